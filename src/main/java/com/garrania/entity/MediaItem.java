/*
 * Pairs a media url with its type string in two public fields that nothing validates.
 */
package com.garrania.entity;

public class MediaItem {
    public String url;
    public String type;
}

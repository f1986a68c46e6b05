/*
 * Plain holder for the texts, image URLs and QR content that DialogQr displays; the caller fills
 * the public fields before building the dialog.
 */
package com.garrania.dialog;

public class DialogQrInfo {
    public String activeTitle;
    public String activeImgUrl;

    public String activeId;
    public String qr;

    public String head1;
    public String head2;
    public String title;
    public String desc;
    public String sendUserName;
}

/*
 * Maps rows of three string columns to an ORMLite table whose int id the database generates.
 */
package com.garrania.entity;

import com.j256.ormlite.field.DatabaseField;

public class PCList {
    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField
    public String pc_id;
    @DatabaseField
    public String pc_code;
    @DatabaseField
    public String pc_name;

    }

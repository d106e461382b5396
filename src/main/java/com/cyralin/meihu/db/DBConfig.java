/*
 * Supplies the database file stem and schema version for the open helper.
 */
package com.cyralin.meihu.db;

public class DBConfig {

    public static final String DATABASE_NAME = "mp_novel";
    public static final int DATABASE_VERSION = 5;
}

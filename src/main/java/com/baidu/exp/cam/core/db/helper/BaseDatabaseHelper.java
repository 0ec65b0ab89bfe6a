/*
 * Builds SQLite file names by joining a base name, an optional user ID and the fixed version tag
 * with underscores. Global data and per-user data therefore land in separate files.
 */
package com.baidu.exp.cam.core.db.helper;

/**
 * 数据库帮助工具类，管理不同用户数据的数据库名
 */
public class BaseDatabaseHelper {
    public static final String DATABASE_VERSION = "V1";
    public static final String DATABASE_USER_PATTERN = "%s_%s_%s.db";
    public static final String DATABASE_GLOBAL_PATTERN = "%s_%s.db";

    /**
     * For example, "User" formats to "User_V1.db".
     */
    public static String getDatabaseName(String name) {
        return String.format(DATABASE_GLOBAL_PATTERN, name, DATABASE_VERSION);
    }

    public static String getDatabaseName(String name, String userID) {
        // For example, name "User" with user ID "42" formats to "User_42_V1.db". The user ID is
        // inserted as given, so a null ID appears as "null" in the name.
        return String.format(DATABASE_USER_PATTERN, name, userID, DATABASE_VERSION);
    }
}

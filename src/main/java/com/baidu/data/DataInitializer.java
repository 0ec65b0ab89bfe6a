/*
 * Replaces DataQuery's shared executor with one single-thread executor, so later database
 * operations run one after another in submission order. It must run before the first query to
 * cover all of them.
 */
package com.baidu.data;

import com.baidu.dao.DataQuery;

import java.util.concurrent.Executors;

/**
 * Database operations of the app run one at a time on their own thread.
 */
public class DataInitializer {

    public static void init() {
        DataQuery.setExecutor(Executors.newSingleThreadExecutor());
    }
}

/*
 * Wraps an ORMLite QueryBuilder. The chaining methods set order, offset and limit on the wrapped
 * builder and return this. query and countOf each build a DataQuery around that same builder and
 * execute it at once, so the result reaches the callback through DataQuery's shared executor and
 * main-thread delivery. Conditions added through where() act on the same builder, so they must be
 * in place before query or countOf is called.
 */
package com.baidu.dao;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * ORMLite query builder whose query and count run as DataQuery.
 */
public class AsyncQueryBuilder<T, ID> {

    private final QueryBuilder<T, ID> builder;

    AsyncQueryBuilder(QueryBuilder<T, ID> builder) {
        this.builder = builder;
    }

    public AsyncQueryBuilder<T, ID> orderBy(String column, boolean ascending) {
        builder.orderBy(column, ascending);
        return this;
    }

    public AsyncQueryBuilder<T, ID> offset(long offset) throws SQLException {
        builder.offset(offset);
        return this;
    }

    public AsyncQueryBuilder<T, ID> limit(long limit) {
        builder.limit(limit);
        return this;
    }

    public Where<T, ID> where() {
        return builder.where();
    }

    /**
     * The builder is read only when the callable runs on the data executor, not at this call.
     * Changing the builder right after calling this can therefore change what the query sees.
     */
    public void query(Object tag, DataQuery.DataCallback<List<T>> callback) {
        new DataQuery<List<T>>(new Callable<List<T>>() {
            @Override
            public List<T> call() throws Exception {
                return builder.query();
            }
        }, callback).execute();
    }

    /**
     * Counts through the same builder, so the same where conditions apply.
     */
    public void countOf(Object tag, DataQuery.DataCallback<Long> callback) {
        new DataQuery<Long>(new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                return builder.countOf();
            }
        }, callback).execute();
    }
}

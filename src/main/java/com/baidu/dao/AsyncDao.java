/*
 * Wraps an ORMLite Dao so that each operation becomes a DataQuery around a Callable that calls the
 * Dao only when the query runs. create, deleteById and queryForId hand the query to the caller,
 * while update calls execute itself.
 */
package com.baidu.dao;

import com.j256.ormlite.dao.Dao;

import java.util.concurrent.Callable;

/**
 * ORMLite DAO whose operations run as DataQuery.
 */
public class AsyncDao<T, ID> {

    private final Dao<T, ID> dao;

    public AsyncDao(Dao<T, ID> dao) {
        this.dao = dao;
    }

    public AsyncQueryBuilder<T, ID> queryBuilder() {
        // Each call wraps a new ORMLite query builder.
        return new AsyncQueryBuilder<T, ID>(dao.queryBuilder());
    }

    public DataQuery<Integer> create(final T data, Object tag, DataQuery.DataCallback<Integer> callback) {
        return new DataQuery<Integer>(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                // Runs when the DataQuery invokes the callable, not when create is called; the
                // result is ORMLite's count of rows created.
                return dao.create(data);
            }
        }, callback);
    }

    public DataQuery<Integer> deleteById(final ID id, Object tag, DataQuery.DataCallback<Integer> callback) {
        return new DataQuery<Integer>(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                return dao.deleteById(id);
            }
        }, callback);
    }

    /**
     * Runs at once on the data executor; there is no callback.
     */
    public void update(final T data) {
        new DataQuery<Integer>(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                return dao.update(data);
            }
        }, null).execute();
    }

    public DataQuery<T> queryForId(final ID id) {
        return new DataQuery<T>(new Callable<T>() {
            @Override
            public T call() throws Exception {
                // Null when no row has that id, as ORMLite's queryForId returns.
                return dao.queryForId(id);
            }
        }, null);
    }
}

package com.norviro.android.apps.sfe.service;

import java.io.Serializable;
import java.util.List;

/**
 * NorviroService classes provide various APIs for transforming your model
 * objects into storage and retrieving them into application. They provide
 * a simplified way to implement these interfaces for your models without
 * actually thinking in SQL terms. All you need is Java POJO
 * and annotations and you can store your objects.
 */
public interface NorviroService extends Serializable {

    /**
     * Save an entity in the storage of its class.
     *
     * @param entity object that needs to be saved
     * @throws Exception
     */
    <E> void save(E entity) throws Exception;

    /**
     * Save an entity in the storage of a particular class. The column and table names are
     * automatically created based on the annotations used in your model.
     * If the record has an id for it, then this call should perform an update into database.
     * Save will fail if any of the column applicable unique constraint is not satisfied
     *
     * @param entity object that needs to be saved
     * @param isServerCall
     */
    <E> void save(E entity, boolean isServerCall) throws Exception;

    /**
     * Save list of entities of a type T. This call should perform by setting an auto commit to
     * false on the database. Any failures would lead to rollback of operation and no entity
     * would be saved.
     *
     * @param entities
     * @throws Exception
     */
    <E> void save(List<E> entities) throws Exception;

    /**
     * Update an entity in the storage of its class.
     *
     * @param entity
     * @throws Exception
     */
    <E> int update(E entity) throws Exception;

    /**
     * Update an entity in the storage of a particular class. By default, you cannot
     * update records (or create duplicates) with the given unique field combination,
     * this would lead to constraint exception.
     *
     * @param entity
     * @param isServerCall
     * @throws Exception
     */
    <E> int update(E entity, boolean isServerCall) throws Exception;

    /**
     * Update list of entities of a type T. This call should perform by setting an auto commit to
     * false on the database. Any failures would lead to rollback of operation and no entity
     * would be updated. Also same nature as {@link #update(Object, boolean)}
     *
     * @param entities
     * @throws Exception
     */
    <E> void update(List<E> entities) throws Exception;

    /**
     * Delete an entity from the database irrespective of whether user wants to delete it or not.
     * <p/>
     * In case of server calls, if a record fails to due to any local dependency upon it (like Account -> Contact ),
     * it is deleted forcefully.
     *
     * @param entity
     * @throws Exception
     */
    <E> int delete(E entity) throws Exception;

    /**
     * Delete a particular entity from database. Note that this is not a complete delete from
     * database. The data is first marked as deleted but it is deleted from database only when
     * corresponding delete signal has been sent to server. If this method is called for server,
     * then the delete would happen in ways similar to {@link #delete(Object)}
     *
     * @param entity
     * @param isServerCall
     * @throws Exception
     */
    <E> int delete(E entity, boolean isServerCall) throws Exception;

    /**
     * Variant of {@link #delete(Object, boolean)} taking an additional flag.
     *
     * @param entity
     * @param isServerCall
     * @param isForced
     * @throws Exception
     */
    <E> int delete(E entity, boolean isServerCall, boolean isForced) throws Exception;

    /**
     * Delete ALL the instances of an entity from database. This is a complete delete from the
     * database and works on similar friendly implied and enforced delete logic of
     * {@link #delete(Object)} and {@link #delete(Object, boolean)}
     *
     * @param entity
     * @throws Exception
     */
    <E> int deleteAll(E entity) throws Exception;

    /**
     * Find an entity by its ID from database
     *
     * @param clazz
     * @param id
     * @throws Exception
     */
    <E> E findById(Class<E> clazz, long id) throws Exception;

    /**
     * Find one entity based on {@link NorviroCriteria} specified.
     * For detailed information @see {@link NorviroCriteria}
     *
     * @param clazz
     * @param criteria
     * @throws Exception
     */
    <E> E findOne(Class<E> clazz, NorviroCriteria<E> criteria) throws Exception;

    /**
     * Find data from the database. This call should suffice in all the
     * requirements to  have dynamic caller. Criteria can be null in which
     * case EVERYTHING is returned
     *
     * @param clazz
     * @param criteria
     * @throws Exception
     */
    <E> List<E> find(Class<E> clazz, NorviroCriteria<E> criteria) throws Exception;

    /**
     * Find the number of results for a give criteria.
     * @param clazz
     * @param criteria
     * @throws Exception
     */
    <E> int count(Class<E> clazz, NorviroCriteria<E> criteria) throws Exception;

    /**
     * This API is used by SyncManager/Rule API. Developers can use this API at their own risk. Updates
     * records in the local database synced previously to override in subsequent requests. Relevant forms
     * and views of the concerned android activity will be refreshed.
     * <p/>
     * This should only be used internally and developers should not attempt to use this.
     *
     * @param ids
     * @param clazz
     * @param <E>
     * @throws Exception
     */
    <E> void processSyncResultForUpdates(List<Long> ids, Class<E> clazz) throws Exception;

    /**
     * This API is used by SyncManager/Rule API. Developers can use this API at their own risk.
     * Inserts records in the local database synced previously to override in subsequent requests. Relevant forms
     * and views of the concerned android activity will be refreshed.
     * <p/>
     * This should only be used internally and developers should not attempt to use this.
     *
     * @param result
     * @param clazz
     * @param <E>
     * @throws Exception
     */
    <E> void processSyncResultForInserts(List<String[]> result, Class<E> clazz) throws Exception;

    /**
     * This API is used by SyncManager/Rule API. Developers can use this API at their own risk.
     * Deletes records in the local database synced previously to override in subsequent requests. Relevant forms
     * and views of the concerned android activity will be refreshed.
     * <p/>
     * This should only be used internally and developers should not attempt to use this.
     *
     * @param result
     * @param clazz
     * @param <E>
     * @throws Exception
     */
    <E> void processSyncResultForDeletes(List<Long> result, Class<E> clazz) throws Exception;
}

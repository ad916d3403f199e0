/*
 * ORMLiteDBConnection provides generic create, read, update and delete calls over OrmLite DAOs
 * obtained from getDao. Subclasses supply the persisted classes and store the SQLiteDatabase
 * handle. onCreate creates one table per class in array order. onUpgrade drops them in reverse
 * order and recreates them, so any version change discards the stored data.
 */
package br.com.bradafen.framework.conn.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public abstract class ORMLiteDBConnection extends OrmLiteSqliteOpenHelper{

	protected Context _context;

	protected ORMLiteDBConnection(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		_context = context;
	}


	/**
	 * A null or already closed handle raises an exception here that is swallowed. The reference is
	 * kept, and open() detects the closed state through isOpen.
	 */
	@Override
	public final void close() {
		try {
			getDataBase().close();
		} catch (Exception exception) {}
	}

	/**
	 * The delete builder has no where clause, so every row of the table is removed.
	 */
	public <T> void deleteAll(Class<T> classe) throws Exception {
		Dao<T, String> dao = getDao(classe);
		DeleteBuilder<T, String> deleteBuilder = dao.deleteBuilder();
		dao.delete(deleteBuilder.prepare());
	}

	public <T> ArrayList<T> getAllElements(Class<T> classe) throws Exception {
		Dao<T, String> dao = getDao(classe);
		List<T> elements = dao.queryForAll();
		return new ArrayList<T>(elements);
	}

	protected abstract SQLiteDatabase getDataBase();

	protected abstract Class<?>[] getDataClasses();

	/**
	 * Passes the object itself as the id value to queryForId.
	 */
	public <T> T getElementById(T object) throws Exception {
		Dao<T, Object> dao = getDao((Class<T>) object.getClass());
		return dao.queryForId(object);
	}

	public <T> ArrayList<T> getElements(ArrayList<String> fields, ArrayList<Object> values, ArrayList<Integer> equals, Class<T> classe) throws Exception {
		Dao<T, String> dao = getDao(classe);
		QueryBuilder<T, String> queryBuilder = dao.queryBuilder();
		for(int i=0;i<equals.size();i++){
			if(equals.get(i)==0) queryBuilder.where().eq(fields.get(i), values.get(i));
		}
		return null;
	}

	/**
	 * The DAO comes from the runtime class, so a subclass instance goes to its own table.
	 */
	public <T> int insertElement(T object) throws Exception {
		Dao<T, String> dao = getDao((Class<T>) object.getClass());		
		return dao.create(object);
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		for(Class<?> className: getDataClasses()) {
			// A failure for one class is skipped, so the remaining tables are still attempted.
			try {
				TableUtils.createTable(connectionSource, className);
			} catch (Exception e) {}
		}				
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource,
			int oldVersion, int newVersion) {
		Class<?> classes[] = getDataClasses();
		// Reverse order undoes the creation order of getDataClasses.
		for(int i=classes.length-1;i>=0; i--){
			try {
				TableUtils.dropTable(connectionSource, classes[i], true);
			} catch (SQLException e) {}
		}
		onCreate(db, connectionSource);
	}

	/**
	 * Reopens only when there is no handle or it is closed, so repeated calls are cheap.
	 */
	protected void open() {
		if(getDataBase() == null || !getDataBase().isOpen()){
			setDataBase(this.getWritableDatabase());
		}
	}

	public <T> int removeElement(T object) throws Exception {
		Dao<T, String> dao = getDao((Class<T>) object.getClass());		
		return dao.delete(object);		
	}

	/**
	 * Each element is created separately with no transaction. Failing elements are skipped and the
	 * rest are still saved.
	 */
	public <T> void saveList(ArrayList<T> elements, Class<T> classe) throws Exception {
		Dao<T, String> dao = getDao(classe);
		for (T t : elements) {
			try {
				dao.create(t);
			} catch (Exception e) {}
		}				
	}

	protected abstract void setDataBase(SQLiteDatabase db);

	/**
	 * Returns the number of rows changed, 0 when no row has the object's id. insertRecente relies
	 * on that 0.
	 */
	public <T> int updateElement(T object) throws Exception {
		Dao<T, String> dao = getDao((Class<T>) object.getClass());		
		return dao.update(object);
	}

}

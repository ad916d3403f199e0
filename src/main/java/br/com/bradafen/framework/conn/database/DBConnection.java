/*
 * DBConnection is a SQLiteOpenHelper base whose subclasses keep the database handle and supply a
 * copyDataBase step. onCreate only records that the file is new, and open() then runs copyDataBase
 * and reopens the writable database.
 */
package br.com.bradafen.framework.conn.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;

public abstract class DBConnection extends SQLiteOpenHelper{

	protected final static String DATABASE_NAME = "mctoolsdb";

	protected Context _context;

	/**
	 * Set by onCreate while getWritableDatabase runs inside open(), and read and cleared right
	 * after.
	 */
	private boolean criando;

	protected DBConnection(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		_context = context;
	}

	public void close() {
		try {
			getDataBase().close();
			setDataBase(null);
		} catch (Exception exception) {}
	}

	protected abstract void copyDataBase() throws IOException;
	
	protected abstract SQLiteDatabase getDataBase();

	public final void onCreate(SQLiteDatabase db) {
		criando = true;
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		// Write-ahead logging is turned off on every open.
		db.disableWriteAheadLogging();
	}
	
	public final void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + DATABASE_NAME);
		onCreate(db);
	}

	
	public final void open() throws SQLException {
		if(getDataBase() == null || !getDataBase().isOpen()){
			setDataBase(this.getWritableDatabase());
			if(criando){
				try {
					copyDataBase();
					setDataBase(getWritableDatabase());
				} catch (IOException e) {}
				criando = false;
			}
		}
	}
	
	protected abstract void setDataBase(SQLiteDatabase db);

}

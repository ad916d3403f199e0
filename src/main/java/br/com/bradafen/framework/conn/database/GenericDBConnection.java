/*
 * GenericDBConnection stores favorites and recently viewed GenericListItem entries through
 * ORMLite, filtered by the current user id from FrameworkApp. The constructor opens the database
 * at once, and the handle sits in a static field shared by all instances. Recents are kept per
 * area with a cap of NUM_TOTAL_RECENTES: insertRecente refreshes an existing row, appends while
 * there is room, or evicts the oldest row of the area first.
 */
package br.com.bradafen.framework.conn.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.format.DateFormat;

import br.com.bradafen.FrameworkApp;
import br.com.bradafen.framework.model.GenericListItem;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GenericDBConnection extends ORMLiteDBConnection {

	protected static final String DATABASE_NAME = "db.db";
	protected static final int DATABASE_VERSION = 1;
	/**
	 * The cap is checked against the row count for the area across every user id, not only the
	 * current one.
	 */
	private static final long NUM_TOTAL_RECENTES = 10;

	/**
	 * Static, so closing any instance closes the handle for all of them.
	 */
	private static SQLiteDatabase _db;
	private static Class<?> _classes[] = {GenericListItem.class, GenericListItemRecente.class};

	public GenericDBConnection(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		open();
	}

	@Override
	protected SQLiteDatabase getDataBase() {
		return _db;
	}

	@Override
	protected Class<?>[] getDataClasses() {		
		return _classes;
	}

	public List<GenericListItem> getFavoritos() throws Exception{
		Dao<GenericListItem, String> dao = getDao(GenericListItem.class);
		QueryBuilder<GenericListItem, String> queryBuilder = dao.queryBuilder();
		queryBuilder.where().eq("IdPacienteLogado", FrameworkApp.getCurrentUserId());
		return queryBuilder.query();
	}

	public List<GenericListItem> getRecentes(String area) throws Exception{
		Dao<GenericListItemRecente, String> dao = getDao(GenericListItemRecente.class);
		QueryBuilder<GenericListItemRecente, String> queryBuilder = dao.queryBuilder();
		queryBuilder.where().eq("IdPacienteLogado", FrameworkApp.getCurrentUserId()).and().eq("Area", area);
		// Descending timestamp, so the newest entry comes first.
		queryBuilder.orderBy("timestamp", false);
		List<GenericListItemRecente> List = queryBuilder.query();
		// Copies the subclass list into a list of the base type.
		return new ArrayList<GenericListItem>(List);
	}

	/**
	 * Returns 1 when an existing row with the same key (Id plus Area) got a new timestamp.
	 * Otherwise it returns the rows created, which is 0 if the create fails. For example, with 10
	 * rows already in the area, a new item deletes the oldest and then inserts, returning 1.
	 */
	public int insertRecente(GenericListItem item, String area) throws Exception {
		Dao<GenericListItemRecente, String> dao = getDao(GenericListItemRecente.class);
		GenericListItemRecente geniRecent;
		long numAreaRegistros = dao.countOf(dao.queryBuilder().setCountOf(true).where().eq("Area", area).prepare());
		geniRecent = new GenericListItemRecente(item, System.currentTimeMillis());
		if(dao.update(geniRecent) > 0){
			return 1;
		}else if(numAreaRegistros<NUM_TOTAL_RECENTES){
			int ret = 0;
			try{
				ret = dao.create(geniRecent);
			}catch(Exception e){}
			return ret;
		}else{
			// Full: drop the oldest entry of this area before inserting
			dao.delete(dao.query(dao.queryBuilder().limit(1l).orderBy("timestamp", true).where().eq("Area", area).prepare()));
			int ret = 0;
			try{
				ret = dao.create(geniRecent);
			}catch(Exception e){}
			return ret;
		}
	}

	public boolean isFavorito(GenericListItem item) throws Exception{
		Dao<GenericListItem, String> dao = getDao(GenericListItem.class);
		// The key is Id plus Area, so the same Id under two areas counts as two separate
		// favorites. The lookup does not filter by user.
		GenericListItem retorno = dao.queryForId(item.getIdBanco());
		return retorno!=null;
	}

	@Override
	protected void setDataBase(SQLiteDatabase db) {
		_db = db;
	}

	@DatabaseTable
	static class GenericListItemRecente extends GenericListItem{

		private static final long serialVersionUID = 6746678718308428795L;

		@DatabaseField
		long timestamp;

		public GenericListItemRecente(){}

		public GenericListItemRecente(GenericListItem item, long time){
			Acoes = item.Acoes;
			Dados = item.Dados;
			// The owner is set to the current user instead of being copied from the item.
			IdPacienteLogado = FrameworkApp.getCurrentUserId();
			Grupos = item.Grupos;
			Id = item.Id;
			Area = item.Area;
			timestamp = time;
		}			

		@Override
		public String getTime() {
			// Formats the stored millis as dd/MM/yyyy behind the quoted literal text.
			return DateFormat.format("'Última visualização em ' dd/MM/yyyy", new Date(timestamp)).toString();		
		}

	}

}

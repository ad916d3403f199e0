/*
 * Keeps per-doctor favourites and recently viewed items in a local ORMLite-backed database.
 * Favourites are stored as ToolsData rows and recents as ToolsDataRecente rows, which add a view
 * timestamp; both classes are handed to the base class through getDataClasses. Lookups filter on
 * the IdMedicoLogado and Area columns. insertRecente either refreshes the timestamp of an existing
 * recent or adds a new one, and once the area already holds ten it first deletes the oldest.
 */
package br.com.bradafen.tabelas.tools.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.format.DateFormat;

import br.com.bradafen.framework.conn.database.ORMLiteDBConnection;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.tabelas.tools.ToolsData;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ToolsDBConnection extends ORMLiteDBConnection {

    public static final int DATABASE_VERSION = 1;

    /**
     * Upper limit on recents per area; both the count and the eviction in insertRecente filter
     * only on Area, so all doctors share this limit.
     */
    private static final long NUM_TOTAL_RECENTES = 10;
    protected static final String DATABASE_NAME = "favsrecs_tools.db";

    private static SQLiteDatabase _db;

    private static Class<?>[] _classes = new Class<?>[]{ToolsData.class, ToolsDataRecente.class};

    @DatabaseTable
    static class ToolsDataRecente extends ToolsData {

        private static final long serialVersionUID = 6746678718308428795L;

        /**
         * Epoch milliseconds set from System.currentTimeMillis() in insertRecente; it is used to
         * order recents and is shown by getTime.
         */
        @DatabaseField
        long timestamp;

        public ToolsDataRecente() {

        }


        /**
         * Copies the identifying and display fields from item, but the doctor id comes from the
         * argument, not from item.
         */
        public ToolsDataRecente(ToolsData item, long timestamp, String IdMedicoLogado) {
            this.id = item.getId();
            this.codigo = item.codigo;
            this.descricao = item.getDescricao();
            this.IdMedicoLogado = IdMedicoLogado;
            this.Area = item.Area;
            this.timestamp = timestamp;
        }

        @Override
        public String getTime() {
            // The quoted part is literal text for DateFormat, so only dd/MM/yyyy is filled in from
            // the timestamp.
            return DateFormat.format("'Última visualização em ' dd/MM/yyyy", new Date(timestamp)).toString();
        }
    }


    public ToolsDBConnection(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public SQLiteDatabase getDataBase() {
        return _db;
    }

    @Override
    public void setDataBase(SQLiteDatabase db) {
        _db = db;

    }

    @Override
    public Class<?>[] getDataClasses() {
        return _classes;
    }

    /**
     * Retorna a lista de favoritos do médico logado na área informada
     */
    public List<ToolsData> getFavoritos(String area, String IdMedicoLogado) throws Exception {

        Dao<ToolsData, Long> dao = getDao(ToolsData.class);

        QueryBuilder<ToolsData, Long> statementBuilder = dao.queryBuilder();

        Where<ToolsData, Long> wh = statementBuilder.where();
        wh.eq("IdMedicoLogado", IdMedicoLogado).and().eq("Area", area);

        return statementBuilder.query();

    }

    public List<ToolsData> getFavoritos(String area, String nomeProcedimento, String IdMedicoLogado) throws Exception {
        Dao<ToolsData, Long> dao = getDao(ToolsData.class);

        QueryBuilder<ToolsData, Long> statementBuilder = dao.queryBuilder();

        Where<ToolsData, Long> wh = statementBuilder.where();
        // Requires the doctor and the area, plus nomeProcedimento as a substring of either
        // descricao or codigo; for example, 301 would match a codigo of 30101012.
        Where<ToolsData, Long> filtro = wh.and(
                wh.eq("IdMedicoLogado", IdMedicoLogado),
                wh.eq("Area", area),
                wh.or(
                        wh.like("descricao", "%" + nomeProcedimento + "%"),
                        wh.like("codigo", "%" + nomeProcedimento + "%")
                )
        );
        // setWhere installs the combined clause as the builder's where before the query runs.
        statementBuilder.setWhere(filtro);

        return statementBuilder.query();
    }


    /**
     * Retorna a lista de elementos recentemente consultados pela aplicação
     */
    public List<ToolsData> getRecentes(String area, String IdMedicoLogado) throws Exception {

        Dao<ToolsDataRecente, Long> dao = getDao(ToolsDataRecente.class);

        QueryBuilder<ToolsDataRecente, Long> statementBuilder = dao.queryBuilder();

        Where<ToolsDataRecente, Long> wh = statementBuilder.where();
        wh.eq("IdMedicoLogado", IdMedicoLogado).and().eq("Area", area);

        // false means descending order, so the newest view comes first.
        statementBuilder.orderBy("timestamp", false);

        List<ToolsDataRecente> recentes = statementBuilder.query();

        // Copied into a List<ToolsData> because the DAO returns the subclass type.
        return new ArrayList<ToolsData>(recentes);

    }

    public int insertRecente(ToolsData item, String area, String IdMedicoLogado) throws Exception {

        Dao<ToolsDataRecente, Long> dao = getDao(ToolsDataRecente.class);

        QueryBuilder<ToolsDataRecente, Long> countQuery = dao.queryBuilder();
        countQuery.setCountOf(true);
        countQuery.where().eq("Area", area);

        // Counts recents in this area across all doctors, taken before any update, create or
        // delete below.
        long countOf = dao.countOf(countQuery.prepare());

        // The new row's Area is copied from item.Area, while the lookup and the count use the area
        // argument.
        ToolsDataRecente insertItem = new ToolsDataRecente(item, System.currentTimeMillis(), IdMedicoLogado);
        // An item already stored for this doctor and area only gets the new timestamp and no create
        // happens (update matches on the entity id, which only the stored row has).
        ToolsDataRecente stored = dao.queryBuilder().where().eq("id", item.getId()).and().eq("Area", area)
                .and().eq("IdMedicoLogado", IdMedicoLogado).queryForFirst();
        int ret = 0;
        if (stored != null) {
            stored.timestamp = insertItem.timestamp;
            ret = dao.update(stored);
        }

        // A successful timestamp refresh returns 1 here and leaves the row count unchanged.
        if (ret > 0) {
            return 1;
        }

        // Below the limit, a new row is created; a failed create returns 0 instead of throwing.
        if (countOf < NUM_TOTAL_RECENTES) {
            try {
                ret = dao.create(insertItem);
            } catch (Exception e) {
                ret = 0;
            }
            return ret;
        }

        // Remove o recente mais antigo da área

        QueryBuilder<ToolsDataRecente, Long> queryBuilder = dao.queryBuilder();

        // Ascending timestamp with limit 1 selects the single oldest recent in the area; for
        // example, with 10 stored, that one is deleted and the new one is created, so the count
        // stays at 10.
        queryBuilder.limit(1L);

        queryBuilder.orderBy("timestamp", true);
        queryBuilder.where().eq("Area", area);

        List<ToolsDataRecente> list = dao.query(queryBuilder.prepare());

        dao.delete(list);

        try {
            ret = dao.create(insertItem);
        } catch (Exception e) {
            ret = 0;
        }
        return ret;
    }


    public boolean isFavorito(ToolsData item, String IdMedicoLogado) throws Exception {
        ToolsData favorito = new ToolsData();

        try {
            Dao<ToolsData, Long> dao = getDao(ToolsData.class);

            QueryBuilder<ToolsData, Long> statementBuilder = dao.queryBuilder();

            Where<ToolsData, Long> wh = statementBuilder.where();
            // Matches the doctor, the item id and the item's own Area.
            wh.eq("IdMedicoLogado", IdMedicoLogado)
                    .and().eq("id", item.getId())
                    .and().eq("Area", item.Area);
            favorito = statementBuilder.queryForFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (favorito != null);

    }

    public void removeFavorito(ToolsData item) {
        try {
            Dao<ToolsData, Long> dao = getDao(ToolsData.class);

            QueryBuilder<ToolsData, Long> statementBuilder = dao.queryBuilder();

            Where<ToolsData, Long> wh = statementBuilder.where();
            // Matches only the doctor and the id, not the area, so the first row found with that
            // pair is the one deleted.
            wh.eq("IdMedicoLogado", item.IdMedicoLogado).and().eq("id", item.getId());

            ToolsData favorito = statementBuilder.queryForFirst();

            dao.delete(favorito);

            Utils.log(4, item.getDescricao() + " usuario " + item.IdMedicoLogado + " removido dos favoritos.");

        } catch (Exception e) {

            // Errors are printed and not rethrown, so the caller gets no failure signal.
            e.printStackTrace();

        }
    }

}

/*
 * Reads reference tables from a prebuilt SQLite file shipped in the app's assets as library.db.
 * copyDataBase streams that asset over the app's database path and then stores a writable handle
 * in one static field shared by every instance, so each query method uses whatever database was
 * set last. Each query method takes a TableDescriptor that supplies the table name, columns, where
 * clause, order and the cursor column indexes to read, and turns rows into ToolsData or PorteData.
 * The CBHPM helpers either pick the porte table and id for an exam or read the single UCO value.
 */
package br.com.bradafen.tabelas.tools.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.bradafen.framework.conn.database.DBConnection;
import br.com.bradafen.tabelas.tools.TableDescriptor;
import br.com.bradafen.tabelas.tools.ToolsData;
import br.com.bradafen.tabelas.tools.cbhpm.CBHPMData;
import br.com.bradafen.tabelas.tools.cbhpm.CBHPMDescriptor;
import br.com.bradafen.tabelas.tools.cbhpm.PorteData;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class LibraryDbConnection extends DBConnection {

    protected static final int DATABASE_VERSION = 1;

    protected static final String DATABASE_NAME = "library.db";

    /**
     * Static, so the handle stored through setDataBase is shared by all instances of this class
     * and is not tied to any one of them.
     */
    private static SQLiteDatabase _db;

    public LibraryDbConnection(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

        // Called in the constructor, so opening happens each time an instance is created.
        this.open();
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
    public void copyDataBase() throws IOException {
        // Open your local db as the input stream
        try {
            // Any exception in this block is caught below and not rethrown, so the method returns
            // normally whether or not the copy finished.
            InputStream myInput = _context.getAssets().open(DATABASE_NAME);

            // Path to the just created empty db
            String outFileName = _context.getDatabasePath(DATABASE_NAME).getPath();

            // Open the empty db as the output stream
            OutputStream myOutput = new FileOutputStream(outFileName);

            // Transfer bytes from the inputfile to the outputfile
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of stream, which ends the loop; each pass writes only the
            // bytes actually read, so a last partial chunk of, say, 300 bytes writes 300, not
            // 1024.
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }

            // Close the streams
            myOutput.flush();
            myOutput.close();
            myInput.close();

            // Closing and then storing a fresh writable handle makes later queries run against the
            // copied file rather than the database that was open before the copy.
            this.close();
            this.setDataBase(this.getWritableDatabase());
        } catch (Exception e) {
        }
    }


    public List<ToolsData> getAllElements(TableDescriptor descriptor) throws Exception {
        // A null key makes key.getId() throw inside getList, which sends it to the query without
        // selection arguments, so the descriptor's where clause must have no placeholders here.
        return getList(descriptor, null);
    }

    public List<PorteData> getAllPorteData(TableDescriptor descriptor) {
        List<PorteData> list = new ArrayList<PorteData>();

        // Distinct query with no selection arguments and no ordering; the index fields are cursor
        // positions, so they must match the order of descriptor.getColumns().
        Cursor cursorTemp = _db.query(true, descriptor.nomeTabela, descriptor.getColumns(), descriptor.clausulaWhere, null, null, null, null, null);

        if (cursorTemp.moveToFirst()) {

            do {
                PorteData element = new PorteData();

                // A negative index marks a column the descriptor does not read, and the field
                // keeps its default value.
                if (descriptor.indexDescricao >= 0) {
                    element.setDescricao(cursorTemp.getString(descriptor.indexDescricao));
                }

                if (descriptor.indexCodigo >= 0) {
                    element.setCodigo(cursorTemp.getString(descriptor.indexCodigo));
                }

                if (descriptor.indexID >= 0) {
                    element.setId(cursorTemp.getString(descriptor.indexID));
                }

                list.add(element);
            } while (cursorTemp.moveToNext());
        }

        return list;
    }

    public ToolsData getElement(TableDescriptor descriptor, ToolsData key) throws Exception {
        // clausulaWhere must hold exactly one placeholder, which is bound to key.getId().
        Cursor cursorTemp = _db.query(true, descriptor.nomeTabela, descriptor.getColumns(), descriptor.clausulaWhere, new String[]{key.getId()}, null, null, null, null);

        if (cursorTemp.moveToFirst()) {
            key.fillObject(cursorTemp);
        }

        // Returns the same object that was passed in; when no row matches, it comes back
        // unchanged, never null.
        return key;
    }

    public ToolsData getElement(String query, ToolsData key) throws Exception {
        // The raw SQL must contain exactly one ? placeholder, which is bound to the key's id.
        Cursor cursorTemp = _db.rawQuery(query, new String[]{key.getId()});

        if (cursorTemp.moveToFirst()) {
            key.fillObject(cursorTemp);
        }

        return key;
    }

    public ToolsData getElements(String query, ToolsData resultado) throws Exception {
        Cursor cursorTemp = _db.rawQuery(query, new String[]{resultado.getId()});

        // Unlike getElement, the cursor is handed over without being positioned (it is still
        // before its first row), and this happens even when it is empty.
        resultado.fillObject(cursorTemp);

        return resultado;
    }
    
    public List<ToolsData> getFilteredList(TableDescriptor descriptor) throws Exception {
        List<ToolsData> list = new ArrayList<ToolsData>();

        // Non-distinct query ordered by descriptor.getOrderBy(); the where clause is used without
        // arguments.
        Cursor cursorTemp = _db.query(descriptor.nomeTabela, descriptor.getColumns(), descriptor.clausulaWhere, null, null, null, descriptor.getOrderBy());

        if (cursorTemp.moveToFirst()) {

            do {
                ToolsData element = new ToolsData();

                if (descriptor.indexDescricao >= 0) {
                    element.setDescricao(cursorTemp.getString(descriptor.indexDescricao));
                }

                if (descriptor.indexCodigo >= 0) {
                    element.setCodigo(cursorTemp.getString(descriptor.indexCodigo));
                }

                if (descriptor.indexID >= 0) {
                    element.setId(cursorTemp.getString(descriptor.indexID));
                }

                list.add(element);
            } while (cursorTemp.moveToNext());
        }

        return list;
    }

    public List<ToolsData> getList(TableDescriptor descriptor, ToolsData key) throws Exception {
        List<ToolsData> list = new ArrayList<ToolsData>();

        Cursor cursorTemp;

        try {
            // With a key, the query is distinct and binds key.getId() to the clause's placeholder;
            // with a null key, getId() throws NullPointerException and control moves to the
            // non-distinct query with no arguments.
            cursorTemp = _db.query(true, descriptor.nomeTabela, descriptor.getColumns(), descriptor.clausulaWhere, new String[]{key.getId()}, null, null, descriptor.getOrderBy(), null);
        } catch (NullPointerException e) {
            // Sem chave: consulta sem argumentos
            cursorTemp = _db.query(descriptor.nomeTabela, descriptor.getColumns(), descriptor.clausulaWhere, null, null, null, descriptor.getOrderBy());
        }

        if (cursorTemp.moveToFirst()) {

            do {
                ToolsData element = new ToolsData();

                if (descriptor.indexDescricao >= 0) {
                    element.setDescricao(cursorTemp.getString(descriptor.indexDescricao));
                }

                if (descriptor.indexCodigo >= 0) {
                    element.setCodigo(cursorTemp.getString(descriptor.indexCodigo));
                }

                if (descriptor.indexID >= 0) {
                    element.setId(cursorTemp.getString(descriptor.indexID));
                }

                list.add(element);
            } while (cursorTemp.moveToNext());
        }

        return list;
    }

    public PorteData getPorte(CBHPMDescriptor cbhpmDescriptor, CBHPMData exame, boolean porteAnestesico) throws Exception {
        // One flag picks both the table and the id: true uses the anesthetic porte descriptor with
        // exame.getPorteAnestesico(), false uses the plain porte descriptor with exame.getPorte().
        TableDescriptor descriptor = null;
        if (porteAnestesico) {
            descriptor = cbhpmDescriptor.getPorteAnestesicoDescriptor();
        } else {
            descriptor = cbhpmDescriptor.getPorteDescriptor();
        }

        String idporte = null;
        if (porteAnestesico) {
            idporte = exame.getPorteAnestesico();
        } else {
            idporte = exame.getPorte();
        }

        Cursor cursorTemp = _db.query(true, descriptor.nomeTabela, descriptor.getColumns(), descriptor.clausulaWhere, new String[]{idporte}, null, null, null, null);

        // Only the first matching row is read, and the result stays null when no row matches, so
        // callers must check for null.
        PorteData element = null;

        if (cursorTemp.moveToFirst()) {
            element = new PorteData();

            if (descriptor.indexDescricao >= 0) {
                element.setDescricao(cursorTemp.getString(descriptor.indexDescricao));
            }

            if (descriptor.indexCodigo >= 0) {
                element.setCodigo(cursorTemp.getString(descriptor.indexCodigo));
            }

            if (descriptor.indexID >= 0) {
                element.setId(cursorTemp.getString(descriptor.indexID));
            }
        }

        return element;
    }

    public String getUCO(CBHPMDescriptor cbhpmDescriptor) throws Exception {
        String uco = null;

        // Unfiltered query; the Valor_UCO value from the first row is returned, or null if the
        // table is empty.
        Cursor cursorTemp = _db.query(cbhpmDescriptor.getUCOTableName(), new String[]{"Valor_UCO"}, null, null, null, null, null, null);

        if (cursorTemp.moveToFirst()) {
            uco = cursorTemp.getString(0);
        }

        return uco;
    }
}

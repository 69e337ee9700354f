/*
 * Maps LocalHistory objects to the LOCAL_HISTORY table, with id as a text primary key. Each column
 * position is shared by Properties, createTable, bindValues and readEntity, so all four must
 * change together.
 */
package com.caldanor.icity.ihuaihua.main.common.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO of table LOCAL_HISTORY; greenDAO reads TABLENAME and Properties by reflection.
 */
public class LocalHistoryDao extends AbstractDao<LocalHistory, String> {

    public static final String TABLENAME = "LOCAL_HISTORY";

    public static class Properties {
        /**
         * Ordinals 0 to 2 match the column order of the table and the cursor offsets used in
         * readEntity.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Type = new Property(2, String.class, "type", false, "TYPE");
    }

    public LocalHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db) {
        // IF NOT EXISTS makes a second call harmless when the table already exists.
        db.execSQL("CREATE TABLE IF NOT EXISTS \"LOCAL_HISTORY\" (\"ID\" TEXT PRIMARY KEY NOT NULL, \"NAME\" TEXT, \"TYPE\" TEXT);");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, LocalHistory entity) {
        // Clearing the bindings of the reused statement makes a null field stay SQL NULL instead
        // of keeping the previous row's value.
        stmt.clearBindings();
        String[] values = {entity.getId(), entity.getName(), entity.getType()};
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null) {
                // SQLite bind indexes start at 1, so field i goes to parameter i + 1.
                stmt.bindString(i + 1, values[i]);
            }
        }
    }

    @Override
    protected String readKey(Cursor cursor, int offset) {
        // The key is the first column of the row, read at the given offset.
        return cursor.getString(offset);
    }

    @Override
    protected LocalHistory readEntity(Cursor cursor, int offset) {
        LocalHistory entity = new LocalHistory();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, LocalHistory entity, int offset) {
        // Reads the columns at offset, offset + 1 and offset + 2 in the same id, name, type order
        // used when binding.
        entity.setId(cursor.getString(offset));
        entity.setName(cursor.getString(offset + 1));
        entity.setType(cursor.getString(offset + 2));
    }

    @Override
    protected String updateKeyAfterInsert(LocalHistory entity, long rowId) {
        // The key is the stored text id, so the SQLite row id from the insert is not used.
        return entity.getId();
    }

    @Override
    protected String getKey(LocalHistory entity) {
        // A null entity has no key, so the result is null instead of a thrown exception.
        return entity == null ? null : entity.getId();
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Allows greenDAO to update loaded entities in place, such as after a refresh.
        return true;
    }
}

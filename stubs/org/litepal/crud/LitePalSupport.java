package org.litepal.crud;

import android.content.ContentValues;

import java.lang.reflect.Field;
import java.util.Locale;

import org.litepal.LitePal;

/**
 * Part of the LitePal replacement (see org.litepal.LitePal): a model whose fields are saved as a
 * row of its class's table.
 */
public class LitePalSupport {

    /** Inserts this object as a new row; false when the insert fails. */
    public boolean save() {
        ContentValues values = new ContentValues();
        try {
            for (Field field : LitePal.columns(getClass())) {
                Object value = field.get(this);
                values.put(field.getName().toLowerCase(Locale.US), value == null ? null : value.toString());
            }
        } catch (IllegalAccessException e) {
            return false;
        }
        return LitePal.getDatabase().insert(LitePal.tableName(getClass()), null, values) != -1;
    }
}

/*
 * Keeps the ORM as one SQLiteOpenHelper built from assets/litepal.xml, with a table per mapped
 * class and rows read through findBySQL cursors.
 */
package org.litepal;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Xml;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;

/**
 * A small replacement for the LitePal ORM, which is not to be had here, over SQLiteDatabase.
 * initialize reads assets/litepal.xml (dbname, version, mapping classes); each mapped class is a
 * table named after the class in lower case, with an id column and one column per field.
 */
public class LitePal {
    private static SQLiteOpenHelper helper;

    public static void initialize(Context context) {
        String name = "litepal";
        int version = 1;
        final List<String> classes = new ArrayList<>();
        try (InputStream in = context.getAssets().open("litepal.xml")) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                String value = parser.getAttributeValue(null, "value");
                if ("dbname".equals(parser.getName())) {
                    name = value;
                } else if ("version".equals(parser.getName())) {
                    version = Integer.parseInt(value);
                } else if ("mapping".equals(parser.getName())) {
                    classes.add(parser.getAttributeValue(null, "class"));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("assets/litepal.xml not read", e);
        }
        helper = new SQLiteOpenHelper(context.getApplicationContext(), name + ".db", null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (String className : classes) {
                    try {
                        db.execSQL(createTable(Class.forName(className)));
                    } catch (ClassNotFoundException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                for (String className : classes) {
                    // On a version change every mapped table is dropped and created anew, so saved
                    // rows are lost; LitePal itself upgrades tables in place and keeps their data.
                    db.execSQL("drop table if exists " + className.substring(className.lastIndexOf('.') + 1).toLowerCase(Locale.US));
                }
                onCreate(db);
            }
        };
    }

    public static SQLiteDatabase getDatabase() {
        if (helper == null) {
            throw new IllegalStateException("LitePal.initialize was not called");
        }
        return helper.getWritableDatabase();
    }

    public static String tableName(Class<?> type) {
        return type.getSimpleName().toLowerCase(Locale.US);
    }

    /** The fields that are columns: those declared by the class and its mapped superclasses. */
    public static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers())
                        && !field.getName().equals("id")) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static String createTable(Class<?> type) {
        StringBuilder sql = new StringBuilder("create table " + tableName(type) + " (id integer primary key autoincrement");
        for (Field field : columns(type)) {
            Class<?> t = field.getType();
            String column = t == float.class || t == double.class ? "real"
                    : t.isPrimitive() || Number.class.isAssignableFrom(t) ? "integer" : "text";
            sql.append(", ").append(field.getName().toLowerCase(Locale.US)).append(' ').append(column);
        }
        return sql.append(')').toString();
    }

    /** The first argument is the SQL, the others fill its ? placeholders. */
    public static Cursor findBySQL(String... sql) {
        String[] args = new String[sql.length - 1];
        System.arraycopy(sql, 1, args, 0, args.length);
        return getDatabase().rawQuery(sql[0], args);
    }

    public static int delete(Class<?> modelClass, long id) {
        return getDatabase().delete(tableName(modelClass), "id = ?", new String[]{String.valueOf(id)});
    }
}

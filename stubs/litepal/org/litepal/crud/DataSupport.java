// Replacement for the LitePal library (not served here): models stored over android.database.sqlite, one table per model class, written from the app's calls.
package org.litepal.crud;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.litepal.LitePal;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A model extends this class. Its table is named after the class; its columns are its non-static
 * String, int and long fields; "id" (a long) is the integer primary key, set on save().
 */
public class DataSupport {

    public boolean save() {
        StringBuilder names = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        List<Object> values = new ArrayList<>();
        Field idField = null;
        for (Field field : columns(getClass())) {
            if ("id".equals(field.getName())) {
                idField = field;
                continue;
            }
            names.append(names.length() == 0 ? "\"" : ",\"").append(field.getName()).append('"');
            marks.append(marks.length() == 0 ? "?" : ",?");
            values.add(get(field, this));
        }
        long rowId = run("INSERT INTO \"" + getClass().getSimpleName() + "\" (" + names + ") VALUES (" + marks + ")",
                values, true);
        if (rowId == -1) {
            return false;
        }
        try {
            idField.set(this, rowId);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return true;
    }

    /** Writes all of this model's columns into the row with this id; returns the rows changed. */
    public int update(long id) {
        StringBuilder sets = new StringBuilder();
        List<Object> values = new ArrayList<>();
        for (Field field : columns(getClass())) {
            if (!"id".equals(field.getName())) {
                sets.append(sets.length() == 0 ? "\"" : ",\"").append(field.getName()).append("\"=?");
                values.add(get(field, this));
            }
        }
        values.add(id);
        return (int) run("UPDATE \"" + getClass().getSimpleName() + "\" SET " + sets + " WHERE id=?", values, false);
    }

    /** conditions[0] is the WHERE clause with ? marks, the rest are its values. */
    public static Where where(String... conditions) {
        return new Where(conditions);
    }

    public static <T> T findFirst(Class<T> modelClass) {
        List<T> list = query(modelClass, null, " LIMIT 1");
        return list.isEmpty() ? null : list.get(0);
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return query(modelClass, null, "");
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        String sql = "DELETE FROM \"" + modelClass.getSimpleName() + "\"";
        List<Object> values = new ArrayList<>();
        if (conditions.length > 0) {
            sql += " WHERE " + conditions[0];
            values.addAll(Arrays.asList(conditions).subList(1, conditions.length));
        }
        columns(modelClass);
        return (int) run(sql, values, false);
    }

    public static class Where {
        private final String[] conditions;

        Where(String[] conditions) {
            this.conditions = conditions;
        }

        public <T> List<T> find(Class<T> modelClass) {
            return query(modelClass, conditions, "");
        }
    }

    private static <T> List<T> query(Class<T> modelClass, String[] conditions, String limit) {
        List<Field> fields = columns(modelClass);
        String sql = "SELECT * FROM \"" + modelClass.getSimpleName() + "\"";
        String[] args = null;
        if (conditions != null) {
            sql += " WHERE " + conditions[0];
            args = Arrays.copyOfRange(conditions, 1, conditions.length);
        }
        List<T> list = new ArrayList<>();
        Cursor cursor = LitePal.getDatabase().rawQuery(sql + " ORDER BY id" + limit, args);
        try {
            while (cursor.moveToNext()) {
                T model = modelClass.newInstance();
                for (Field field : fields) {
                    int index = cursor.getColumnIndexOrThrow(field.getName());
                    Class<?> type = field.getType();
                    if (type == String.class) {
                        field.set(model, cursor.getString(index));
                    } else if (type == int.class) {
                        field.set(model, cursor.getInt(index));
                    } else {
                        field.set(model, cursor.getLong(index));
                    }
                }
                list.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
        return list;
    }

    /** The class's column fields; creates its table when missing. */
    private static List<Field> columns(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        StringBuilder create = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + modelClass.getSimpleName()
                + "\" (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : modelClass.getDeclaredFields()) {
            Class<?> type = field.getType();
            if (Modifier.isStatic(field.getModifiers())
                    || (type != String.class && type != int.class && type != long.class)) {
                continue;
            }
            field.setAccessible(true);
            fields.add(field);
            if (!"id".equals(field.getName())) {
                create.append(",\"").append(field.getName()).append(type == String.class ? "\" TEXT" : "\" INTEGER");
            }
        }
        LitePal.getDatabase().execSQL(create.append(")").toString());
        return fields;
    }

    /** Runs sql with values bound; returns the new row id (insert) or the rows changed. */
    private static long run(String sql, List<Object> values, boolean insert) {
        SQLiteStatement statement = LitePal.getDatabase().compileStatement(sql);
        for (int i = 0; i < values.size(); i++) {
            Object value = values.get(i);
            if (value == null) {
                statement.bindNull(i + 1);
            } else if (value instanceof String) {
                statement.bindString(i + 1, (String) value);
            } else {
                statement.bindLong(i + 1, ((Number) value).longValue());
            }
        }
        try {
            return insert ? statement.executeInsert() : statement.executeUpdateDelete();
        } finally {
            statement.close();
        }
    }

    private static Object get(Field field, Object model) {
        try {
            return field.get(model);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}

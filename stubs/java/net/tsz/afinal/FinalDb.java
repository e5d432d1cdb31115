// Stand-in for afinal's FinalDb (net.tsz.afinal): an object store over Android's SQLite. Each entity
// class is one table (named by @Table, else the class name with '.' as '_'), one column per
// non-static field of the class; the key is the @Id field, else the field "id" or "_id". An int or
// long key is given by SQLite on save; any other key is saved as the object holds it. Where
// clauses are plain SQL, as the callers write them.
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FinalDb {

    private static final String DB_NAME = "afinal.db";
    private static FinalDb instance;

    private final SQLiteDatabase db;
    private final Set<Class<?>> checked = new HashSet<Class<?>>();

    private FinalDb(Context context) {
        db = context.getApplicationContext().openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
    }

    public static synchronized FinalDb create(Context context) {
        if (instance == null || !instance.db.isOpen()) {
            instance = new FinalDb(context);
        }
        return instance;
    }

    public synchronized void save(Object entity) {
        Class<?> type = entity.getClass();
        ensureTable(type);
        db.insert(tableName(type), null, values(entity, isAutoKey(keyField(type))));
    }

    /** Updates the row whose key equals the entity's key. */
    public synchronized void update(Object entity) {
        Class<?> type = entity.getClass();
        ensureTable(type);
        Field key = keyField(type);
        Object id = get(key, entity);
        db.update(tableName(type), values(entity, true), columnName(key) + "=?",
                new String[]{String.valueOf(id)});
    }

    /** Updates the rows matching the where clause with every field of the entity but its key. */
    public synchronized void update(Object entity, String where) {
        Class<?> type = entity.getClass();
        ensureTable(type);
        db.update(tableName(type), values(entity, true), emptyToNull(where), null);
    }

    public synchronized <T> T findById(Object id, Class<T> type) {
        ensureTable(type);
        List<T> list = query(type, columnName(keyField(type)) + "='"
                + String.valueOf(id).replace("'", "''") + "'", null);
        return list.isEmpty() ? null : list.get(0);
    }

    public synchronized <T> List<T> findAll(Class<T> type) {
        ensureTable(type);
        return query(type, null, null);
    }

    public synchronized <T> List<T> findAllByWhere(Class<T> type, String where) {
        ensureTable(type);
        return query(type, where, null);
    }

    public synchronized <T> List<T> findAllByWhere(Class<T> type, String where, String orderBy) {
        ensureTable(type);
        return query(type, where, orderBy);
    }

    public synchronized void deleteByWhere(Class<?> type, String where) {
        ensureTable(type);
        db.delete(tableName(type), emptyToNull(where), null);
    }

    public synchronized void deleteAll(Class<?> type) {
        ensureTable(type);
        db.delete(tableName(type), null, null);
    }

    private <T> List<T> query(Class<T> type, String where, String orderBy) {
        List<T> list = new ArrayList<T>();
        Cursor cursor = db.query(tableName(type), null, emptyToNull(where), null, null, null, emptyToNull(orderBy));
        try {
            while (cursor.moveToNext()) {
                T item = type.newInstance();
                for (Field field : fields(type)) {
                    int index = cursor.getColumnIndex(columnName(field));
                    if (index < 0 || cursor.isNull(index)) {
                        continue;
                    }
                    set(field, item, cursor, index);
                }
                list.add(item);
            }
        } catch (InstantiationException e) {
            throw new IllegalStateException(e);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return list;
    }

    private void ensureTable(Class<?> type) {
        if (checked.contains(type)) {
            return;
        }
        Field key = keyField(type);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName(type)).append(" (");
        boolean first = true;
        for (Field field : fields(type)) {
            if (!first) {
                sql.append(", ");
            }
            first = false;
            sql.append(columnName(field)).append(' ').append(sqlType(field.getType()));
            if (field.equals(key)) {
                sql.append(isAutoKey(key) ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
            }
        }
        sql.append(')');
        db.execSQL(sql.toString());
        checked.add(type);
    }

    private static String tableName(Class<?> type) {
        Table table = type.getAnnotation(Table.class);
        return table != null ? table.name() : type.getName().replace('.', '_');
    }

    private static List<Field> fields(Class<?> type) {
        List<Field> list = new ArrayList<Field>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                // A field whose type sqlType does not map, such as a java.util.Date, gets no
                // column in this stub, so it is never saved and reads back at its default value;
                // afinal itself stores date fields.
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()
                        || sqlType(field.getType()) == null) {
                    continue;
                }
                field.setAccessible(true);
                list.add(field);
            }
        }
        return list;
    }

    private static Field keyField(Class<?> type) {
        Field byName = null;
        for (Field field : fields(type)) {
            if (field.getAnnotation(Id.class) != null) {
                return field;
            }
            if (byName == null && (field.getName().equals("id") || field.getName().equals("_id"))) {
                byName = field;
            }
        }
        if (byName == null) {
            throw new IllegalStateException(type.getName() + " has no id field");
        }
        return byName;
    }

    private static String columnName(Field field) {
        Id id = field.getAnnotation(Id.class);
        return id != null && id.column().length() > 0 ? id.column() : field.getName();
    }

    private static boolean isAutoKey(Field key) {
        Class<?> t = key.getType();
        return t == int.class || t == Integer.class || t == long.class || t == Long.class;
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class || t == char.class || t == Character.class) {
            return "TEXT";
        }
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
                || t == Short.class || t == boolean.class || t == Boolean.class) {
            return "INTEGER";
        }
        if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
            return "REAL";
        }
        return null;
    }

    private static ContentValues values(Object entity, boolean skipKey) {
        Field key = keyField(entity.getClass());
        ContentValues values = new ContentValues();
        for (Field field : fields(entity.getClass())) {
            if (skipKey && field.equals(key)) {
                continue;
            }
            Object value = get(field, entity);
            String column = columnName(field);
            if (value == null) {
                values.putNull(column);
            } else if (value instanceof Boolean) {
                values.put(column, ((Boolean) value) ? 1 : 0);
            } else if (value instanceof Number) {
                values.put(column, value.toString());
            } else {
                values.put(column, value.toString());
            }
        }
        return values;
    }

    private static Object get(Field field, Object entity) {
        try {
            return field.get(entity);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field field, Object item, Cursor cursor, int index) throws IllegalAccessException {
        Class<?> t = field.getType();
        if (t == String.class) {
            field.set(item, cursor.getString(index));
        } else if (t == int.class || t == Integer.class) {
            field.set(item, cursor.getInt(index));
        } else if (t == long.class || t == Long.class) {
            field.set(item, cursor.getLong(index));
        } else if (t == short.class || t == Short.class) {
            field.set(item, cursor.getShort(index));
        } else if (t == boolean.class || t == Boolean.class) {
            field.set(item, cursor.getInt(index) != 0);
        } else if (t == double.class || t == Double.class) {
            field.set(item, cursor.getDouble(index));
        } else if (t == float.class || t == Float.class) {
            field.set(item, cursor.getFloat(index));
        } else if (t == char.class || t == Character.class) {
            String s = cursor.getString(index);
            if (s.length() > 0) {
                field.set(item, s.charAt(0));
            }
        }
    }

    private static String emptyToNull(String s) {
        return s == null || s.trim().length() == 0 ? null : s;
    }
}

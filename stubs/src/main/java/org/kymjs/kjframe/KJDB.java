// Replacement for KJFrameForAndroid's KJDB (org.kymjs.kjframe): stores plain objects in Android's SQLite, one table per class.
package org.kymjs.kjframe;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.kymjs.kjframe.database.annotate.Id;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class KJDB {
	private final SQLiteDatabase db;

	private KJDB(Context context, String dbName) {
		// The schema version is fixed at 1 and the upgrade hook does nothing, whereas
		// KJFrameForAndroid's KJDB accepts a version and, without an update listener, drops all
		// its tables on upgrade.
		db = new SQLiteOpenHelper(context.getApplicationContext(), dbName, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		}.getWritableDatabase();
	}

	/**
	 * 打开（不存在则创建）名为 dbName 的数据库
	 */
	public static KJDB create(Context context, String dbName) {
		// Each call opens a new helper and connection here, whereas KJFrameForAndroid's KJDB keeps
		// one instance per database name and returns it again on later calls.
		return new KJDB(context, dbName);
	}

	/**
	 * 插入一条；int 主键为 0 时由数据库自增
	 */
	public void save(Object entity) {
		Table t = checkTable(entity.getClass());
		StringBuilder cols = new StringBuilder();
		StringBuilder marks = new StringBuilder();
		List<Object> args = new ArrayList<Object>();
		for (Field f : t.fields) {
			Object value = get(f, entity);
			if (f == t.id && t.autoId && (value == null || ((Integer) value) == 0)) {
				continue;
			}
			cols.append(cols.length() == 0 ? "" : ",").append(quote(f.getName()));
			marks.append(marks.length() == 0 ? "?" : ",?");
			args.add(value);
		}
		db.execSQL("INSERT INTO " + quote(t.name) + " (" + cols + ") VALUES (" + marks + ")", args.toArray());
	}

	/**
	 * 按主键更新其余各列
	 */
	public void update(Object entity) {
		Table t = checkTable(entity.getClass());
		if (t.id == null) {
			throw new IllegalArgumentException(entity.getClass().getName() + " has no id field");
		}
		StringBuilder sets = new StringBuilder();
		List<Object> args = new ArrayList<Object>();
		for (Field f : t.fields) {
			if (f != t.id) {
				sets.append(sets.length() == 0 ? "" : ",").append(quote(f.getName())).append("=?");
				args.add(get(f, entity));
			}
		}
		args.add(get(t.id, entity));
		db.execSQL("UPDATE " + quote(t.name) + " SET " + sets + " WHERE " + quote(t.id.getName()) + "=?", args.toArray());
	}

	public void deleteByWhere(Class<?> clazz, String strWhere) {
		Table t = checkTable(clazz);
		db.execSQL("DELETE FROM " + quote(t.name) + where(strWhere));
	}

	public <T> List<T> findAll(Class<T> clazz) {
		return findAll(clazz, null);
	}

	public <T> List<T> findAll(Class<T> clazz, String orderBy) {
		return query(clazz, null, orderBy);
	}

	public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere) {
		return query(clazz, strWhere, null);
	}

	private <T> List<T> query(Class<T> clazz, String strWhere, String orderBy) {
		Table t = checkTable(clazz);
		String sql = "SELECT * FROM " + quote(t.name) + where(strWhere);
		if (orderBy != null && orderBy.length() > 0) {
			sql += " ORDER BY " + orderBy;
		}
		List<T> list = new ArrayList<T>();
		Cursor cursor = db.rawQuery(sql, null);
		try {
			while (cursor.moveToNext()) {
				list.add(fromCursor(clazz, t, cursor));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	private <T> T fromCursor(Class<T> clazz, Table t, Cursor cursor) {
		try {
			Constructor<T> constructor = clazz.getDeclaredConstructor();
			constructor.setAccessible(true);
			T entity = constructor.newInstance();
			for (Field f : t.fields) {
				int i = cursor.getColumnIndex(f.getName());
				if (i < 0 || cursor.isNull(i)) {
					continue;
				}
				Class<?> type = f.getType();
				if (type == String.class) {
					f.set(entity, cursor.getString(i));
				} else if (type == int.class || type == Integer.class) {
					f.set(entity, cursor.getInt(i));
				} else if (type == long.class || type == Long.class) {
					f.set(entity, cursor.getLong(i));
				} else if (type == boolean.class || type == Boolean.class) {
					f.set(entity, cursor.getInt(i) != 0);
				} else if (type == double.class || type == Double.class) {
					f.set(entity, cursor.getDouble(i));
				} else {
					f.set(entity, cursor.getFloat(i));
				}
			}
			return entity;
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 表名为类的全名（. 换成 _），列为类中声明的非 static、非 transient 的简单类型字段
	 */
	private Table checkTable(Class<?> clazz) {
		Table t = new Table();
		t.name = clazz.getName().replace('.', '_');
		Field named = null;
		for (Field f : clazz.getDeclaredFields()) {
			int mod = f.getModifiers();
			if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || columnType(f.getType()) == null) {
				continue;
			}
			f.setAccessible(true);
			t.fields.add(f);
			if (f.isAnnotationPresent(Id.class)) {
				t.id = f;
			} else if (f.getName().equals("id")) {
				named = f;
			}
		}
		if (t.id == null) {
			t.id = named;
		}
		t.autoId = t.id != null && (t.id.getType() == int.class || t.id.getType() == Integer.class);
		StringBuilder cols = new StringBuilder();
		for (Field f : t.fields) {
			cols.append(cols.length() == 0 ? "" : ",").append(quote(f.getName())).append(' ');
			if (f == t.id) {
				cols.append(t.autoId ? "INTEGER PRIMARY KEY AUTOINCREMENT" : columnType(f.getType()) + " PRIMARY KEY");
			} else {
				cols.append(columnType(f.getType()));
			}
		}
		db.execSQL("CREATE TABLE IF NOT EXISTS " + quote(t.name) + " (" + cols + ")");
		return t;
	}

	private static String columnType(Class<?> type) {
		if (type == String.class) {
			return "TEXT";
		}
		if (type == int.class || type == Integer.class || type == long.class || type == Long.class
				|| type == boolean.class || type == Boolean.class) {
			return "INTEGER";
		}
		if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
			return "REAL";
		}
		return null;
	}

	private static Object get(Field f, Object entity) {
		try {
			return f.get(entity);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	private static String where(String strWhere) {
		return strWhere == null || strWhere.length() == 0 ? "" : " WHERE " + strWhere;
	}

	private static String quote(String name) {
		return "\"" + name + "\"";
	}

	private static class Table {
		String name;
		List<Field> fields = new ArrayList<Field>();
		Field id;
		boolean autoId;
	}
}

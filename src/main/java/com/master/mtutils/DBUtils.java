/*
 * Maps plain Java objects to tables in one private SQLite file. TableInfo builds each class's
 * mapping once by reflection and caches it. Writes create the table on demand and bind every value
 * through a compiled statement. Reads go through a Selector and rebuild entities with the
 * no-argument constructor and ColumnInfo.read. create() returns one shared instance and replaces
 * it if the application context differs or the database was closed.
 */
package com.master.mtutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.master.mtutils.db.annotation.Column;
import com.master.mtutils.db.annotation.Table;
import com.master.mtutils.db.sqlite.Selector;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 实体数据库：每个实体类一张 SQLite 表。
 * 表名取 @Table(name)，否则为类全名（"." 换成 "_"）；实体（含父类）的每个简单类型字段一列，
 * 列名取 @Column(name)，否则为字段名；字段 id 为主键（整数类型时自增）。
 * 出错时记日志，不向调用方抛出。
 */
public class DBUtils {

	private static final String TAG = "DBUtils";
	private static final String DB_NAME = "mtutils.db";
	private static final String ID = "id";

	private static DBUtils instance;

	private final Context appContext;
	private final SQLiteDatabase database;
	/**
	 * Off by default, so each statement commits on its own. A failed insert therefore leaves a
	 * table created earlier in the same call in place.
	 */
	private boolean allowTransaction = false;
	private boolean debug = false;

	private DBUtils(Context appContext) {
		this.appContext = appContext;
		this.database = appContext.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
	}

	public static synchronized DBUtils create(Context context) {
		Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (instance == null || instance.appContext != appContext || !instance.database.isOpen()) {
			instance = new DBUtils(appContext);
		}
		return instance;
	}

	public DBUtils configAllowTransaction(boolean allowTransaction) {
		this.allowTransaction = allowTransaction;
		return this;
	}

	public DBUtils configDebug(boolean debug) {
		this.debug = debug;
		return this;
	}

	// ---------------------------------------------------------------- 写

	/**
	 * 插入一行（整数 id 为 0 时由数据库分配）
	 */
	public synchronized void save(Object entity) {
		TableInfo table = TableInfo.get(entity.getClass());
		beginTransaction();
		try {
			// Table creation happens inside the write, so saving the first entity of a class
			// creates its table.
			createTableIfNotExist(table);
			// With replace false, an integer id of 0 is left out for the database to assign, but
			// an id that is set is inserted as given. A duplicate raises SQLException, which is
			// only logged.
			insert(table, entity, false);
			setTransactionSuccessful();
		} catch (SQLException e) {
			Log.e(TAG, "save " + table.name + " failed: " + e, e);
		} finally {
			endTransaction();
		}
	}

	/**
	 * id 已有值时按 id 替换（没有该行则插入），否则插入并把新 id 写回实体
	 */
	public synchronized void saveOrUpdate(Object entity) {
		TableInfo table = TableInfo.get(entity.getClass());
		beginTransaction();
		try {
			createTableIfNotExist(table);
			// Entities without an id field, or with one already set, use INSERT OR REPLACE, which
			// removes a conflicting row first, so id 7 overwrites row 7. Otherwise the new rowid
			// is copied back, so the next call replaces instead of inserting.
			if (table.id == null || table.hasIdValue(entity)) {
				insert(table, entity, true);
			} else {
				long rowId = insert(table, entity, false);
				if (rowId != -1) {
					table.setIdValue(entity, rowId);
				}
			}
			setTransactionSuccessful();
		} catch (SQLException e) {
			Log.e(TAG, "saveOrUpdate " + table.name + " failed: " + e, e);
		} finally {
			endTransaction();
		}
	}

	/**
	 * 按 id 删除（实体没有 id 字段时按全部列的值匹配）
	 */
	public synchronized void delete(Object entity) {
		TableInfo table = TableInfo.get(entity.getClass());
		// Returning early for a missing table avoids a SQLException.
		if (!tableIsExist(entity.getClass())) {
			return;
		}
		String where;
		String[] args;
		if (table.id != null) {
			where = quote(table.id.column) + " = ?";
			args = new String[] { String.valueOf(table.getValue(table.id, entity)) };
		} else {
			ContentValues values = table.toContentValues(entity, false);
			StringBuilder sb = new StringBuilder();
			List<String> argList = new ArrayList<String>();
			// Without an id, the row must match every stored column. NULLs use IS NULL because = ?
			// never matches NULL. Blobs compare as upper-case hex, e.g. {1, 255} as "01FF". Other
			// values bind as text.
			for (String key : values.keySet()) {
				if (sb.length() > 0) {
					sb.append(" AND ");
				}
				Object value = values.get(key);
				if (value == null) {
					sb.append(quote(key)).append(" IS NULL");
				} else if (value instanceof byte[]) {
					sb.append("hex(").append(quote(key)).append(") = ?");
					argList.add(toHex((byte[]) value));
				} else {
					sb.append(quote(key)).append(" = ?");
					argList.add(value.toString());
				}
			}
			where = sb.toString();
			args = argList.toArray(new String[argList.size()]);
		}
		beginTransaction();
		try {
			// The logged text leaves out argument values; the statement itself binds them.
			debugSql("DELETE FROM " + table.name + " WHERE " + where);
			database.delete(quote(table.name), where, args);
			setTransactionSuccessful();
		} catch (SQLException e) {
			Log.e(TAG, "delete " + table.name + " failed: " + e, e);
		} finally {
			endTransaction();
		}
	}

	public synchronized void deleteAll(Class<?> entityType) {
		TableInfo table = TableInfo.get(entityType);
		if (!tableIsExist(entityType)) {
			return;
		}
		beginTransaction();
		try {
			debugSql("DELETE FROM " + table.name);
			database.delete(quote(table.name), null, null);
			setTransactionSuccessful();
		} catch (SQLException e) {
			Log.e(TAG, "deleteAll " + table.name + " failed: " + e, e);
		} finally {
			endTransaction();
		}
	}

	// ---------------------------------------------------------------- 读

	/**
	 * @return 第一行；表不存在或没有数据时为 null
	 */
	public <T> T findFirst(Class<T> entityType) {
		return findFirst(Selector.from(entityType));
	}

	public synchronized <T> T findFirst(Selector<T> selector) {
		// LIMIT 1 is applied in SQL, so only one row is built.
		List<T> list = query(selector, "1");
		// Collapses both a missing table (null list) and no rows into null.
		return list == null || list.isEmpty() ? null : list.get(0);
	}

	/**
	 * @return 全部行；表不存在时为 null
	 */
	public <T> List<T> findAll(Class<T> entityType) {
		return findAll(Selector.from(entityType));
	}

	public synchronized <T> List<T> findAll(Selector<T> selector) {
		return query(selector, null);
	}

	/**
	 * Returns null for a missing table or a SQL error, and an empty list when the table exists but
	 * nothing matches. Callers of findAll have to tell these cases apart.
	 */
	private <T> List<T> query(Selector<T> selector, String limit) {
		TableInfo table = TableInfo.get(selector.getEntityType());
		if (!tableIsExist(selector.getEntityType())) {
			return null;
		}
		Cursor cursor = null;
		try {
			debugSql("SELECT * FROM " + table.name
					+ (selector.getWhereClause() == null ? "" : " WHERE " + selector.getWhereClause())
					+ (limit == null ? "" : " LIMIT " + limit));
			cursor = database.query(quote(table.name), null, selector.getWhereClause(), selector.getWhereArgs(),
					null, null, null, limit);
			List<T> result = new ArrayList<T>();
			while (cursor.moveToNext()) {
				result.add(selector.getEntityType().cast(table.fromCursor(cursor)));
			}
			return result;
		} catch (SQLException e) {
			Log.e(TAG, "query " + table.name + " failed: " + e, e);
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	// ---------------------------------------------------------------- 表

	public synchronized boolean tableIsExist(Class<?> entityType) {
		TableInfo table = TableInfo.get(entityType);
		Cursor cursor = null;
		try {
			cursor = database.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
					new String[] { table.name });
			return cursor.moveToFirst() && cursor.getInt(0) > 0;
		} catch (SQLException e) {
			Log.e(TAG, "tableIsExist " + table.name + " failed: " + e, e);
			return false;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	public synchronized void dropTable(Class<?> entityType) {
		TableInfo table = TableInfo.get(entityType);
		try {
			execSql("DROP TABLE IF EXISTS " + quote(table.name));
		} catch (SQLException e) {
			Log.e(TAG, "dropTable " + table.name + " failed: " + e, e);
		}
	}

	/**
	 * Column types follow the field types, with the id column first. IF NOT EXISTS leaves an
	 * existing table as it is, so a field added to the class later gets no column.
	 */
	private void createTableIfNotExist(TableInfo table) {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(table.name)).append(" (");
		boolean first = true;
		for (ColumnInfo column : table.columns) {
			if (!first) {
				sql.append(", ");
			}
			first = false;
			sql.append(quote(column.column)).append(' ').append(column.sqlType());
			if (column == table.id) {
				// AUTOINCREMENT applies only to integer ids. A text id becomes a plain primary key
				// with no generated value.
				sql.append(column.isInteger() ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
			}
		}
		sql.append(')');
		execSql(sql.toString());
	}

	/**
	 * INSERT（或 INSERT OR REPLACE），值全部以 ? 参数绑定
	 *
	 * @return 新行的 rowid
	 */
	private long insert(TableInfo table, Object entity, boolean replace) {
		ContentValues values = table.toContentValues(entity, true);
		StringBuilder columns = new StringBuilder();
		StringBuilder marks = new StringBuilder();
		List<Object> args = new ArrayList<Object>();
		for (String key : values.keySet()) {
			if (columns.length() > 0) {
				columns.append(", ");
				marks.append(", ");
			}
			columns.append(quote(key));
			marks.append('?');
			args.add(values.get(key));
		}
		// An entity with no stored values, e.g. only an unset integer id, becomes DEFAULT VALUES,
		// since an empty column list is not valid SQL.
		String sql = (replace ? "INSERT OR REPLACE INTO " : "INSERT INTO ") + quote(table.name)
				+ (args.isEmpty() ? " DEFAULT VALUES" : " (" + columns + ") VALUES (" + marks + ")");
		debugSql(sql + " " + args);
		SQLiteStatement statement = database.compileStatement(sql);
		try {
			// Bind positions are 1-based and follow the column list's key order. ColumnInfo.put
			// stores whole numbers as Long and decimals as Double, so those branches cover them
			// and text falls through to bindString.
			for (int i = 0; i < args.size(); i++) {
				Object value = args.get(i);
				if (value == null) {
					statement.bindNull(i + 1);
				} else if (value instanceof Long) {
					statement.bindLong(i + 1, (Long) value);
				} else if (value instanceof Double) {
					statement.bindDouble(i + 1, (Double) value);
				} else if (value instanceof byte[]) {
					statement.bindBlob(i + 1, (byte[]) value);
				} else {
					statement.bindString(i + 1, value.toString());
				}
			}
			// executeInsert returns -1 when no row was inserted. saveOrUpdate checks for that
			// before writing the id back.
			return statement.executeInsert();
		} finally {
			statement.close();
		}
	}

	private void execSql(String sql) {
		debugSql(sql);
		database.execSQL(sql);
	}

	private void debugSql(String sql) {
		if (debug) {
			Log.d(TAG, sql);
		}
	}

	private void beginTransaction() {
		if (allowTransaction) {
			database.beginTransaction();
		}
	}

	private void setTransactionSuccessful() {
		if (allowTransaction) {
			database.setTransactionSuccessful();
		}
	}

	private void endTransaction() {
		if (allowTransaction) {
			database.endTransaction();
		}
	}

	/**
	 * Double quotes let table and column names be SQLite keywords, e.g. a field named order.
	 */
	private static String quote(String name) {
		return "\"" + name + "\"";
	}

	private static String toHex(byte[] bytes) {
		final char[] digits = "0123456789ABCDEF".toCharArray();
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// Each byte becomes two digits, one for its high half and one for its low half.
			// Masking with 0x0F handles negative bytes, e.g. -1 gives "FF".
			sb.append(digits[(b >> 4) & 0x0F]).append(digits[b & 0x0F]);
		}
		return sb.toString();
	}

	// ---------------------------------------------------------------- 映射

	/**
	 * 实体类与表的对应关系
	 */
	private static class TableInfo {

		/**
		 * Shared by all DBUtils instances and guarded by get()'s class lock. Entries are never
		 * removed.
		 */
		private static final Map<Class<?>, TableInfo> CACHE = new HashMap<Class<?>, TableInfo>();

		final Class<?> type;
		final String name;
		final List<ColumnInfo> columns = new ArrayList<ColumnInfo>();
		ColumnInfo id;

		static synchronized TableInfo get(Class<?> type) {
			TableInfo table = CACHE.get(type);
			if (table == null) {
				table = new TableInfo(type);
				CACHE.put(type, table);
			}
			return table;
		}

		private TableInfo(Class<?> type) {
			this.type = type;
			Table annotation = type.getAnnotation(Table.class);
			// For example, com.example.User with no @Table name becomes the table
			// com_example_User.
			if (annotation != null && annotation.name().length() > 0) {
				name = annotation.name();
			} else {
				name = type.getName().replace('.', '_');
			}
			// 子类字段在前，父类同名列忽略
			Map<String, ColumnInfo> byName = new LinkedHashMap<String, ColumnInfo>();
			// Walks from the class up to, but not including, Object. Subclass fields come first,
			// so a parent field whose column name is already taken is skipped.
			for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field field : c.getDeclaredFields()) {
					int modifiers = field.getModifiers();
					// Static, transient, synthetic and non-simple fields such as a List are not
					// stored.
					if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
							|| !ColumnInfo.isSimpleType(field.getType())) {
						continue;
					}
					Column column = field.getAnnotation(Column.class);
					String columnName = column != null && column.name().length() > 0 ? column.name() : field.getName();
					if (!byName.containsKey(columnName)) {
						field.setAccessible(true);
						byName.put(columnName, new ColumnInfo(field, columnName));
					}
				}
			}
			for (ColumnInfo column : byName.values()) {
				// Only a field literally named id becomes the primary key and moves to the front
				// of the column list, even if @Column renames its column.
				if (ID.equals(column.field.getName())) {
					id = column;
					columns.add(0, column);
				} else {
					columns.add(column);
				}
			}
		}

		Object getValue(ColumnInfo column, Object entity) {
			try {
				return column.field.get(entity);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}

		boolean hasIdValue(Object entity) {
			Object value = getValue(id, entity);
			if (value == null) {
				return false;
			}
			if (id.isInteger()) {
				// An integer id counts as unset at 0. Any non-null id of another type counts as
				// set, including an empty string.
				return ((Number) value).longValue() != 0;
			}
			return true;
		}

		/**
		 * Narrows the rowid to the field's type. An id of any other type stays as it was.
		 */
		void setIdValue(Object entity, long rowId) {
			Class<?> t = id.field.getType();
			try {
				if (t == int.class || t == Integer.class) {
					id.field.set(entity, (int) rowId);
				} else if (t == long.class || t == Long.class) {
					id.field.set(entity, rowId);
				} else if (t == short.class || t == Short.class) {
					id.field.set(entity, (short) rowId);
				}
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}

		/**
		 * @param withId 是否包含 id 列（整数 id 为 0 时总是不包含，由数据库分配）
		 */
		ContentValues toContentValues(Object entity, boolean withId) {
			ContentValues values = new ContentValues();
			for (ColumnInfo column : columns) {
				if (column == id && (!withId || !hasIdValue(entity))) {
					continue;
				}
				column.put(values, getValue(column, entity));
			}
			return values;
		}

		Object fromCursor(Cursor cursor) {
			try {
				// Needs a no-argument constructor, which may be private because it is made
				// accessible. Without one, the result is an IllegalStateException.
				Constructor<?> constructor = type.getDeclaredConstructor();
				constructor.setAccessible(true);
				Object entity = constructor.newInstance();
				for (ColumnInfo column : columns) {
					int index = cursor.getColumnIndex(column.column);
					// Fields whose column is not in the result set keep the values the constructor
					// gave them.
					if (index >= 0) {
						column.read(cursor, index, entity);
					}
				}
				return entity;
			} catch (Exception e) {
				throw new IllegalStateException("cannot create " + type.getName(), e);
			}
		}
	}

	/**
	 * 字段与列的对应关系
	 */
	private static class ColumnInfo {

		final Field field;
		final String column;

		ColumnInfo(Field field, String column) {
			this.field = field;
			this.column = column;
		}

		static boolean isSimpleType(Class<?> t) {
			return t.isPrimitive() || t == String.class || t == Integer.class || t == Long.class
					|| t == Short.class || t == Byte.class || t == Boolean.class || t == Float.class
					|| t == Double.class || t == Character.class || Date.class.isAssignableFrom(t)
					|| t == byte[].class;
		}

		boolean isInteger() {
			Class<?> t = field.getType();
			return t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
					|| t == Short.class || t == byte.class || t == Byte.class;
		}

		/**
		 * Booleans and dates are stored as integers (1/0 and epoch milliseconds). char, String and
		 * anything else are stored as text.
		 */
		String sqlType() {
			Class<?> t = field.getType();
			if (isInteger() || t == boolean.class || t == Boolean.class || Date.class.isAssignableFrom(t)) {
				return "INTEGER";
			}
			if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
				return "REAL";
			}
			if (t == byte[].class) {
				return "BLOB";
			}
			return "TEXT";
		}

		/**
		 * Character values fall through to toString and are stored as one-character text, and
		 * read() takes their first character back.
		 */
		void put(ContentValues values, Object value) {
			if (value == null) {
				values.putNull(column);
			} else if (value instanceof Boolean) {
				values.put(column, ((Boolean) value) ? 1L : 0L);
			} else if (value instanceof Date) {
				values.put(column, ((Date) value).getTime());
			} else if (value instanceof Long || value instanceof Integer || value instanceof Short
					|| value instanceof Byte) {
				values.put(column, ((Number) value).longValue());
			} else if (value instanceof Double || value instanceof Float) {
				values.put(column, ((Number) value).doubleValue());
			} else if (value instanceof byte[]) {
				values.put(column, (byte[]) value);
			} else {
				values.put(column, value.toString());
			}
		}

		void read(Cursor cursor, int index, Object entity) throws Exception {
			Class<?> t = field.getType();
			if (cursor.isNull(index)) {
				// A NULL leaves a primitive field at its default, since null cannot be set on it.
				if (!t.isPrimitive()) {
					field.set(entity, null);
				}
				return;
			}
			Object value;
			if (t == int.class || t == Integer.class) {
				value = cursor.getInt(index);
			} else if (t == long.class || t == Long.class) {
				value = cursor.getLong(index);
			} else if (t == short.class || t == Short.class) {
				value = cursor.getShort(index);
			} else if (t == byte.class || t == Byte.class) {
				value = (byte) cursor.getInt(index);
			} else if (t == boolean.class || t == Boolean.class) {
				// Any stored value other than 1 reads as false.
				value = cursor.getInt(index) == 1;
			} else if (t == float.class || t == Float.class) {
				value = cursor.getFloat(index);
			} else if (t == double.class || t == Double.class) {
				value = cursor.getDouble(index);
			} else if (t == char.class || t == Character.class) {
				String s = cursor.getString(index);
				value = s.length() > 0 ? s.charAt(0) : '\0';
			} else if (Date.class.isAssignableFrom(t)) {
				long time = cursor.getLong(index);
				// Both come from epoch milliseconds. java.sql.Date fields get that type, and other
				// date fields get a java.util.Date.
				value = t == java.sql.Date.class ? new java.sql.Date(time) : new Date(time);
			} else if (t == byte[].class) {
				value = cursor.getBlob(index);
			} else {
				value = cursor.getString(index);
			}
			field.set(entity, value);
		}
	}
}

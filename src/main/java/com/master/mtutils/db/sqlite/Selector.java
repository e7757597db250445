/*
 * Collects a WHERE fragment and its arguments. Each where call appends one quoted column test, and
 * every non-null value adds a ? placeholder plus its string form to whereArgs, in the same order.
 */
package com.master.mtutils.db.sqlite;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 查询条件：Selector.from(实体类).where(列名, 运算符, 值)，值以 ? 参数传入
 */
public class Selector<T> {

	private final Class<T> entityType;
	private final StringBuilder whereClause = new StringBuilder();
	private final List<String> whereArgs = new ArrayList<String>();

	private Selector(Class<T> entityType) {
		this.entityType = entityType;
	}

	public static <T> Selector<T> from(Class<T> entityType) {
		return new Selector<T>(entityType);
	}

	/**
	 * 追加一个条件（多次调用以 AND 连接）；值为 null 时 "=" 变为 IS NULL，其它运算符变为 IS NOT NULL
	 */
	public Selector<T> where(String columnName, String op, Object value) {
		if (whereClause.length() > 0) {
			whereClause.append(" AND ");
		}
		whereClause.append('"').append(columnName).append('"');
		if (value == null) {
			// For a null value no argument is added, so placeholders and arguments stay aligned;
			// where("age", ">", null) gives "age" IS NOT NULL.
			whereClause.append("=".equals(op.trim()) ? " IS NULL" : " IS NOT NULL");
		} else {
			// For example, where("name", "=", "a").where("age", ">", 3) gives "name" = ? AND "age"
			// > ? with arguments a and 3.
			whereClause.append(' ').append(op).append(" ?");
			whereArgs.add(toArg(value));
		}
		return this;
	}

	private static String toArg(Object value) {
		if (value instanceof Boolean) {
			// Booleans become 1 or 0 and dates their millisecond time, all as text.
			return ((Boolean) value) ? "1" : "0";
		}
		if (value instanceof Date) {
			return String.valueOf(((Date) value).getTime());
		}
		return value.toString();
	}

	public Class<T> getEntityType() {
		return entityType;
	}

	/** @return where 子句（不含 WHERE），无条件时为 null */
	public String getWhereClause() {
		return whereClause.length() == 0 ? null : whereClause.toString();
	}

	public String[] getWhereArgs() {
		return whereArgs.toArray(new String[whereArgs.size()]);
	}
}

/*
 * Builds JDBC Connection, PreparedStatement and ResultSet objects with java.lang.reflect.Proxy, so
 * DAO code can run without a database. prepareStatement hands out a statement bound to its SQL;
 * the parameters set on it collect in a list, which executeQuery passes to the row function and
 * executeUpdate stores in updateValues.
 */
package com.quadetro.netflow.dao2;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

/**
 * A connection for the tests: each query is answered with the rows that the given function returns
 * for its SQL and parameters; each update is recorded with its parameters.
 */
final class FakeDb {

	/**
	 * updates and updateValues grow together, so index i of each belongs to the same executeUpdate
	 * call.
	 */
	final List<String> updates = new ArrayList<>();
	final List<List<Object>> updateValues = new ArrayList<>();
	private final BiFunction<String, List<Object>, Object[][]> rows;

	FakeDb(BiFunction<String, List<Object>, Object[][]> rows) {
		this.rows = rows;
	}

	/**
	 * Every Connection method except prepareStatement throws UnsupportedOperationException, close
	 * included, so the code under test may only prepare statements on it.
	 */
	final Connection connection = (Connection) Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class<?>[] { Connection.class }, (proxy, method, args) -> {
				if (method.getName().equals("prepareStatement"))
					return statement((String) args[0]);
				throw new UnsupportedOperationException(method.getName());
			});

	private PreparedStatement statement(String sql) {
		// Each statement has its own values list, so parameters never pass between statements;
		// executeUpdate stores this very list, so parameters set after that call change what was
		// recorded.
		List<Object> values = new ArrayList<>();
		return (PreparedStatement) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { PreparedStatement.class }, (proxy, method, args) -> {
					String name = method.getName();
					// Every setXxx call is handled alike: JDBC indexes start at 1, so the list is
					// padded with nulls up to the index and slot index - 1 is set; setting index 3
					// on an empty list gives [null, null, value].
					if (name.startsWith("set")) {
						while (values.size() < (Integer) args[0])
							values.add(null);
						values.set((Integer) args[0] - 1, args[1]);
						return null;
					}
					switch (name) {
					case "executeQuery": return result(rows.apply(sql, values));
					// executeUpdate reports one row changed, whatever the SQL.
					case "executeUpdate": updates.add(sql); updateValues.add(values); return 1;
					case "close": return null;
					default: throw new UnsupportedOperationException(name);
					}
				});
	}

	private ResultSet result(Object[][] data) {
		// The cursor is kept in a one-element array because a lambda can only capture effectively
		// final locals; it starts before the first row, as in JDBC.
		int[] row = { -1 };
		return (ResultSet) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { ResultSet.class },
				(proxy, method, args) -> {
					switch (method.getName()) {
					// next advances the cursor and is true while the index is below the row count,
					// so an empty array yields no rows.
					case "next": return ++row[0] < data.length;
					case "close": return null;
					// Getters read column index - 1 of the current row; getString uses
					// String.valueOf, so a null cell becomes "null", and the numeric getters
					// convert any Number, so an Integer cell also serves getLong.
					case "getString": return String.valueOf(data[row[0]][(Integer) args[0] - 1]);
					case "getInt": return ((Number) data[row[0]][(Integer) args[0] - 1]).intValue();
					case "getLong": return ((Number) data[row[0]][(Integer) args[0] - 1]).longValue();
					case "getByte": return ((Number) data[row[0]][(Integer) args[0] - 1]).byteValue();
					default: throw new UnsupportedOperationException(method.getName());
					}
				});
	}
}

package com.quadetro.digitoll.common;

import com.quadetro.digitoll.db.DbException;

/** A failure of a data access object; callers catch it as a DbException. */
public class DaoException extends DbException {

	private static final long serialVersionUID = 9046366297214270002L;

	public DaoException(String s) {
		super(s);
	}

	public DaoException(String message, Throwable cause) {
		super(message, cause);
	}
}

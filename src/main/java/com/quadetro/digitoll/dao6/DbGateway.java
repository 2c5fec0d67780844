/*
 * Contract for status, balance and receipt lookups and for payment submissions, each keyed by
 * account id, lane and timestamp. Every call returns its result as a String and reports failure as
 * DbException. bindConnection hands an implementation the JDBC Connection to use, but nothing in
 * the interface itself enforces calling it before the query methods.
 */
package com.quadetro.digitoll.dao6;

import com.quadetro.digitoll.db.DbException;
import java.sql.Connection;

/**
 * Database gateway.
 */
public interface DbGateway {

    public String queryStatus(String accountId, String lane, String timestamp) throws DbException ;

    public String queryStatusByCode(String accountId, String lane, String timestamp, String statusCode) throws DbException ;

    public String queryStatusByPeriod(String accountId, String lane, String timestamp, String period, String statusCode) throws DbException ;

    public String queryBalance(String accountId, String lane, String timestamp) throws DbException ;

    /**
     * The amount is an int here, while the record classes keep amounts as long.
     */
    public String submitPayment(String accountId, int amount, String lane, String timestamp, String statusCode, String note) throws DbException ;

    /**
     * Takes the same arguments as submitPayment, followed by an extra remark string.
     */
    public String submitPaymentWithRemark(String accountId, int amount, String lane, String timestamp, String statusCode, String note, String remark) throws DbException ;

    public String queryReceipt(String accountId, String lane, String timestamp) throws DbException ;

    /**
     * Sets the connection used by this gateway.
     *
     * @param conn the connection to use
     */
    public void bindConnection(final Connection conn);
}

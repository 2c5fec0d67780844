/*
 * Serializable holder for one payment. It keeps batch and terminal ids; payment, settlement and
 * refund times; a result code; merchant, card, authorization and bank details; the amount in
 * cents; a retry count; a flag byte; a priority; and remarks. The full constructor sends most
 * values through the setters and writes the public fields accountNo, accountAlias, priority and
 * extra directly. No method checks or links the values; the class only stores them.
 */
package com.quadetro.digitoll.dao6;

import java.io.Serializable;

/**
 * Entity class holding payment data.
 */
public class PaymentRecord implements Serializable {

	/**
	 * Same number as AccountRecord's id, but deserialization matches each class by name as well,
	 * so the shared value causes no clash.
	 */
	private static final long serialVersionUID = 9046366297214273008L;

	private int batchId;
	private int terminalId;
	private long paymentTime;
	private long settleTime;
	private int resultCode;
	private String merchantId;
	private String merchantName;
	private String cardType;
	public String accountNo;
	public String accountAlias;

	private String authCode;
	/**
	 * Money is kept as whole cents in a long; for example, 12.50 is stored as 1250.
	 */
	private long amountCents;
	private String bankName;
	private String bankBranch;
	private int retryCount;
	/**
	 * Stored and returned as given; no method here reads its individual bits.
	 */
	private byte flags;
	private long refundTime;
	public int priority;
	private String remarks;
    public String extra;

	public PaymentRecord() {
	}

	/**
	 * Takes seventeen arguments in a fixed order, four of them long (paymentTime, settleTime,
	 * amountCents and refundTime at positions 3, 4, 9 and 14), so swapping same-typed arguments
	 * compiles without error.
	 */
	public PaymentRecord(int batchId, int terminalId, long paymentTime,
			long settleTime, String merchantId, String merchantName,
			String cardType, String authCode, long amountCents,
			String bankName, String bankBranch, int retryCount, byte flags,
			long refundTime, int priority, String remarks, String extra) {
		setBatchId(batchId);
		setTerminalId(terminalId);
		setPaymentTime(paymentTime);
		setSettleTime(settleTime);
		// Default status code for new PaymentRecords
		setResultCode(0);
		setMerchantId(merchantId);
		setMerchantName(merchantName);
		setCardType(cardType);
		// accountNo and accountAlias both start as the merchant name
		this.accountNo = merchantName;
		this.accountAlias = merchantName;

		setAuthCode(authCode);
		setAmountCents(amountCents);
		setBankName(bankName);
		setBankBranch(bankBranch);
		setRetryCount(retryCount);
		setFlags(flags);
		setRefundTime(refundTime);
		// priority and extra have no accessors, so the constructor assigns them directly.
		this.priority = priority;

		setRemarks(remarks);
		this.extra = extra;
	}

	public int getBatchId() {
		return batchId;
	}

	public void setBatchId(int batchId) {
		this.batchId = batchId;
	}

	public int getTerminalId() {
		return terminalId;
	}

	public void setTerminalId(int terminalId) {
		this.terminalId = terminalId;
	}

	public long getPaymentTime() {
		return paymentTime;
	}

	public void setPaymentTime(long paymentTime) {
		this.paymentTime = paymentTime;
	}

	public long getSettleTime() {
		return settleTime;
	}

	public void setSettleTime(long settleTime) {
		this.settleTime = settleTime;
	}

	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public String getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public String getMerchantName() {
		return merchantName;
	}

	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}

	public String getCardType() {
		return cardType;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public String getAuthCode() {
		return authCode;
	}

	public void setAuthCode(String authCode) {
		this.authCode = authCode;
	}

	public long getAmountCents() {
		return amountCents;
	}

	public void setAmountCents(long amountCents) {
		this.amountCents = amountCents;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getBankBranch() {
		return bankBranch;
	}

	public void setBankBranch(String bankBranch) {
		this.bankBranch = bankBranch;
	}

	public int getRetryCount() {
		return retryCount;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	public byte getFlags() {
		return flags;
	}

	public void setFlags(byte flags) {
		this.flags = flags;
	}

	public long getRefundTime() {
		return refundTime;
	}

	public void setRefundTime(long refundTime) {
		this.refundTime = refundTime;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}
}

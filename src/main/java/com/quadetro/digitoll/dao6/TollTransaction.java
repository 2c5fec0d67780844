/*
 * Serializable record of one toll passage: axle count, entry and exit times, lane, plate and
 * vehicle type, amount, payment method and card, a status byte, balance, remark, tag id and
 * receipt number. A static SimpleDateFormat, built once at class load from a pattern produced by
 * xorDecode, is shared by every caller of addDays. addDays parses a date string, shifts it by
 * whole days and formats it back. The instance fields only hold data; no method here reads them
 * together.
 */
package com.quadetro.digitoll.dao6;

import java.io.Serializable;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Represents a toll gate transaction record.
 * Stores entry/exit timestamps, vehicle info, and payment details.
 */
public class TollTransaction implements Serializable  {

    /**
     * Fixed serialization id; changing it breaks reading of TollTransaction objects serialized
     * earlier.
     */
    private static final long serialVersionUID = 9046366297214273010L;

    public int axleCount;
    public long entryTime;
    public long exitTime;
    public int laneId;
    private String plateNumber;
    private String plateRegion;
    private String vehicleType;
    private long amount;
    private String paymentMethod;
    private String cardNumber;
    private byte status;
    private long balance;
    private String remark;
    public String tagId;
    public String receiptNumber;

    /**
     * Public, static and mutable; SimpleDateFormat keeps internal parse state, so concurrent
     * addDays calls share one instance and reassigning it changes the format for every caller.
     */
    public static SimpleDateFormat dateFormat;

    static {
		// The pattern is built by prepareKey and xorDecode with prefix 101 and stays fixed for the
		// life of the class.
		String pattern = TollTransaction.xorDecode(101, TollTransaction.prepareKey(""));
        dateFormat = new SimpleDateFormat(pattern);
    }

    public TollTransaction() {
    }

    /**
     * Leaves plateRegion, cardNumber, tagId and receiptNumber null, and status and balance at 0.
     */
    public TollTransaction(int axleCount, long entryTime, long exitTime, int laneId,
            String plateNumber, String vehicleType, long amount,
            String paymentMethod, String remark) {
        setAxleCount(axleCount);
        this.entryTime = entryTime;
        this.exitTime = exitTime;
        this.laneId = laneId;
        setPlateNumber(plateNumber);
        setVehicleType(vehicleType);
        setAmount(amount);
        setPaymentMethod(paymentMethod);
        setRemark(remark);
    }

    public int getAxleCount() {
        return axleCount;
    }

    public void setAxleCount(int axleCount) {
        this.axleCount = axleCount;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public String getPlateRegion() {
        return plateRegion;
    }

    public void setPlateRegion(String plateRegion) {
        this.plateRegion = plateRegion;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public byte getStatus() {
        return status;
    }

    public void setStatus(byte status) {
        this.status = status;
    }

    public long getBalance() {
        return balance;
    }

    public void setBalance(long balance) {
        this.balance = balance;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public static String addDays(String dateStr, int days){
        // Parses from position 0 with the shared format; if dateStr does not match the pattern,
        // parse returns null and the next line throws NullPointerException.
        Date d = dateFormat.parse(dateStr, new ParsePosition(0));
        // The 24L keeps the product in long arithmetic, so 30 days gives 2,592,000,000 ms without
        // int overflow, and a negative day count moves the date backward.
        d.setTime(d.getTime() + days*24L*60*60*1000);
        // Formats with the same pattern it parsed, so the result has the input's layout; a shift
        // across a daylight-saving change can move the clock time by an hour.
        return dateFormat.format(d);
    }

    private static char[] prepareKey(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) { c[0] ^= 10; }
        return c;
    }

    /**
     * XORs each character in place with prefix combined with one of seven constants, chosen by
     * index mod 7, and returns the interned string.
     */
    private static String xorDecode(int prefix, char[] data) {
        for (int i = 0, len = data.length; i < len; i++) {
            switch (i % 7) {
            case 0: data[i] ^= (char)(prefix ^ 92); break;
            case 1: data[i] ^= (char)(prefix ^ 100); break;
            case 2: data[i] ^= (char)(prefix ^ 118); break;
            case 3: data[i] ^= (char)(prefix ^ 69); break;
            case 4: data[i] ^= (char)(prefix ^ 81); break;
            case 5: data[i] ^= (char)(prefix ^ 103); break;
            default: data[i] ^= (char)(prefix ^ 10); break;
            }
        }
        return new String(data).intern();
    }
}

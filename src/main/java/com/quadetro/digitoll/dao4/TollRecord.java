/*
 * Holds a record's values exactly as given to the constructor, with no checks, and exposes only
 * some of them through getters whose names differ from the fields they return. getKey returns id,
 * and the last three getters split that same id into its packed numbers. A static error array is
 * shared by every instance, and the public parts array is filled later, after construction, by
 * whoever loads the parts.
 */
package com.quadetro.digitoll.dao4;

import com.quadetro.digitoll.db.DbException;

/**
 * One record as RecordLoader reads it. Its key packs the name number (bits 32 and up), the
 * system code (bits 24 to 31) and the system name number (bits 0 to 23).
 */
public class TollRecord {

    /**
     * Static, so one array is shared by all instances. It stays null until setErrorFlags is
     * called, and it is kept by reference, so later changes the caller makes to the array show
     * through here.
     */
    private static DbException[] errorFlags;

    private String code;
    private String name;
    private String head;
    private String telno;
    private long id;
    private int vip;
    private String vehicleNos;
    private String iccNo;
    private int conduct;
    private int credit;
    private long expDate;
    private byte onFlag;
    private byte conFlag;
    private int levelId;
    private String memo;
    private int limitation;
    private String image;
    private int driveId;
    private String oldRid;
    private byte birth;
    private byte watchlist;
    private byte validate;
    private int pays;
    private long moneyExpDate;
    private byte needAlarm;
    private byte alarmed;
    private byte deposit;
    private int trsNos;
    private int limitCoe;
    private short count;
    private String ccHold;
    private String rcHold;
    private String cHold;
    private String touchTime;
    private String vidPic;

    /** The parts of the record, once loaded. */
    public RecordPart[] parts;

    /**
     * The argument order must match the field list exactly: many neighbouring parameters share a
     * type (String, int, byte), so a swapped pair still compiles.
     */
    public TollRecord(String code, String name, String head, String telno, long id, int vip, String vehicleNos,
            String iccNo, int conduct, int credit, long expDate, byte onFlag, byte conFlag,
            int levelId, String memo, int limitation, String image, int driveId, String oldRid,
            byte birth, byte watchlist, byte validate, int pays, long moneyExpDate, byte needAlarm,
            byte alarmed, byte deposit, int trsNos, int limitCoe, short count, String ccHold,
            String rcHold, String cHold, String touchTime, String vidPic) {
        this.code = code;
        this.name = name;
        this.head = head;
        this.telno = telno;
        this.id = id;
        this.vip = vip;
        this.vehicleNos = vehicleNos;
        this.iccNo = iccNo;
        this.conduct = conduct;
        this.credit = credit;
        this.expDate = expDate;
        this.onFlag = onFlag;
        this.conFlag = conFlag;
        this.levelId = levelId;
        this.memo = memo;
        this.limitation = limitation;
        this.image = image;
        this.driveId = driveId;
        this.oldRid = oldRid;
        this.birth = birth;
        this.watchlist = watchlist;
        this.validate = validate;
        this.pays = pays;
        this.moneyExpDate = moneyExpDate;
        this.needAlarm = needAlarm;
        this.alarmed = alarmed;
        this.deposit = deposit;
        this.trsNos = trsNos;
        this.limitCoe = limitCoe;
        this.count = count;
        this.ccHold = ccHold;
        this.rcHold = rcHold;
        this.cHold = cHold;
        this.touchTime = touchTime;
        this.vidPic = vidPic;
    }

    public static DbException[] getErrorFlags() {
        return errorFlags;
    }

    public static void setErrorFlags(DbException[] flags) {
        errorFlags = flags;
    }

    /**
     * The packed id that getName, getSysCode and getSystemName decode.
     */
    public long getKey() {
        return id;
    }

    public String getDescription() {
        return code;
    }

    public String getCycle() {
        return name;
    }

    public String getCycleCoverage() {
        return head;
    }

    public String getElementName() {
        return telno;
    }

    /**
     * Returns the moneyExpDate field.
     */
    public long getRelatedRecord() {
        return moneyExpDate;
    }

    public byte getAppCode() {
        return onFlag;
    }

    public byte getLabel() {
        return conFlag;
    }

    public int getInterfaceAddress() {
        return vip;
    }

    public int getFormFactor() {
        return conduct;
    }

    public int getMacAddress() {
        return credit;
    }

    public byte getZone() {
        return birth;
    }

    public byte getSubstation() {
        return watchlist;
    }

    public byte getPlantName() {
        return validate;
    }

    /**
     * Returns pays; getAltPartCount below returns the separate short count field.
     */
    public int getPartCount() {
        return pays;
    }

    public short getAltPartCount() {
        return count;
    }

    public String getUrl() {
        return image;
    }

    /**
     * Arithmetic shift, so a negative id gives a negative name number. Example: id (5L << 32) |
     * (0x12 << 24) | 0x34 gives 5.
     */
    public long getName() {
        return id >> 32;
    }

    /**
     * Masks to one byte after shifting, so the result is always 0 to 255; for the example id it is
     * 0x12, which is 18.
     */
    public long getSysCode() {
        return (id >> 24) & 0xFF;
    }

    /**
     * Keeps the low 24 bits, 0 to 16777215; for the example id it is 0x34, which is 52.
     */
    public long getSystemName() {
        return id & 0xFFFFFF;
    }
}

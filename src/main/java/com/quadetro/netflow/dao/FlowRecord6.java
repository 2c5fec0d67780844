/*
 * Holds one flow record as public fields and serializes a selected field into a fixed-width byte
 * array. encodeField picks an encoding from fieldId, writing the parsed payload first, then
 * sampleCount and two tag bytes. The static key table, set through setKeys and read through
 * getKeys, changes how IP addresses are written. The key table is shared by every instance, so
 * setting it affects all later encodes.
 */
package com.quadetro.netflow.dao;

import com.quadetro.digitoll.db.DbException;

import java.io.Serializable;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import shared.net.ip.util.AddressParser;

public class FlowRecord6 implements Serializable
{
    private static final long serialVersionUID = 9046366297214278012L;
    private static Logger logger = LogManager.getLogger(FlowRecord6.class.getName());

    public String deviceId;
    public long timestamp;
    public String payload;
    public byte protocol;
    public byte flags;
    public String interfaceName;
    public int sampleCount;
    public String tag;
    public int srcPort;
    public int dstPort;
    
	/**
	 * Starts as null through the static block below; encodeField reads it once per call and only
	 * tests whether it is null.
	 */
	private static DbException[] keyTable = null;
	static {
		setKeys(null);
	}
    
    /**
     * Fills every String field with empty text so that matches and encodeField can call methods on
     * them without a null check.
     */
    public FlowRecord6()    
    {
    	this.deviceId = "";
    	this.timestamp = -1;
    	this.payload = "";
    	this.protocol = 0;
    	this.flags = 0;
    	this.interfaceName = "";
    	this.sampleCount = 0;
    	this.tag = "";
    	this.srcPort = 0;
    	this.dstPort = 0;
    }
    
    public FlowRecord6(final String deviceId, final long timestamp, String payload, final byte protocol, final byte flags, final String interfaceName, final int sampleCount, final String tag, final int srcPort, final int dstPort)
    {
    	this.deviceId = deviceId;
    	this.timestamp = timestamp;
    	this.payload = payload;
    	this.protocol = protocol;
    	this.flags = flags;
    	this.interfaceName = interfaceName;
    	this.sampleCount = sampleCount;
    	this.tag = tag;
    	this.srcPort = srcPort;
    	this.dstPort = dstPort;
    }
    
    /**
     * Joins the given field id and the timestamp with a dash, so describe(10005) with timestamp
     * 1700 returns "10005-1700".
     */
    public String describe(final int fieldId)
    {
    	return fieldId +"-"+ timestamp;
    }
       
    /**
     * Compares only deviceId, timestamp, payload, interfaceName and tag, so records that differ
     * just in protocol, flags, sampleCount or ports still match.
     */
    public boolean matches(final FlowRecord6 other)
    {
    	if( deviceId.equals(other.deviceId) && timestamp == other.timestamp
		&& payload.equals(other.payload) && interfaceName.equals(other.interfaceName) && tag.equals(other.tag)) {
    		return true;
    	}
    	return false;
    }

    /**
     * Writes from position 0, so fieldWidth must hold the payload bytes plus 6 trailing bytes. A
     * numeric field needs 10 bytes and an IPv4 address needs 22.
     */
    public byte[] encodeField(int fieldId, int fieldWidth)
    {
    	final DbException[] keyTab = getKeys();
		
    	byte[] val = new byte[fieldWidth];

    	int pos = 0;
    	// Each numeric branch writes the low 32 bits big-endian. The long branches drop higher
    	// bits, so payload "4294967297" encodes as 00 00 00 01.
    	if (fieldId == 10001 || fieldId == 10002 || fieldId == 10003 || fieldId == 10004) {
        	final int n = Integer.parseInt(payload);
            val[pos++] = (byte)((n >> 24) & 0xFF);
            val[pos++] = (byte)((n >> 16) & 0xFF);
            val[pos++] = (byte)((n >> 8) & 0xFF);
            val[pos++] = (byte)(n & 0xFF);
    	}
    	if (fieldId == 10005 || fieldId == 10007 || fieldId == 10013 || fieldId == 10015) {
        	final long n = Long.parseLong(payload);
            val[pos++] = (byte)((n >> 24) & 0xFF);
            val[pos++] = (byte)((n >> 16) & 0xFF);
            val[pos++] = (byte)((n >> 8) & 0xFF);
            val[pos++] = (byte)(n & 0xFF);
    	}
    	if (fieldId == 10006 || fieldId == 10008 || fieldId == 10014 || fieldId == 10016) {
    		final byte[] ip = AddressParser.toBytes(payload);
    		// An unparseable address returns the array still all zero, with no sampleCount or tag
    		// bytes.
    		if(ip == null) return val;
    		// With no key table, an IPv4 address is laid out in the IPv4-mapped IPv6 form: ten
    		// zero bytes, two 0xFF bytes, then the four address bytes.
    		if(ip.length == 4) {
    			while(pos < 10) {
    				val[pos++] = 0;
    				if(keyTab != null) break;
    			}
    			if(keyTab == null) {
                val[pos++] = (byte) -1;
                val[pos++] = (byte) -1;
                val[pos++] = ip[0];
                val[pos++] = ip[1];
                val[pos++] = ip[2];
                val[pos++] = ip[3];
    			}
    		}
    		// With no key table, the 16 address bytes are copied one to one into positions 0 to
    		// 15.
    		if(ip.length == 16) {
    			while(pos < 16) {
    				val[pos] = ip[pos++];
    		        if(keyTab != null) {
    	                val[pos++] = (ip.length > 0) ? ip[0] : (byte) ' ';
    			        val[pos++] = (ip.length > 1) ? ip[1] : (byte) ' ';
    			        return val;
    		        }
    			}
    		}
    	}
    	if (fieldId == 10017 || fieldId == 10018) {
    		final byte[] protoBytes = payload.getBytes();
    		val[pos++] = (protoBytes.length > 0) ? protoBytes[0] : (byte) ' ';
    		val[pos++] = (protoBytes.length > 1) ? protoBytes[1] : (byte) ' ';
    		val[pos++] = (protoBytes.length > 2) ? protoBytes[2] : (byte) ' ';
    		val[pos++] = (protoBytes.length > 3) ? protoBytes[3] : (byte) ' ';
    	}
    	if (fieldId == 10009 || fieldId == 10010 || fieldId == 10011 || fieldId == 10012) {
          	final long n = Long.parseLong(payload);
            val[pos++] = (byte)((n >> 24) & 0xFF);
            val[pos++] = (byte)((n >> 16) & 0xFF);
            val[pos++] = (byte)((n >> 8) & 0xFF);
            val[pos++] = (byte)(n & 0xFF);
    	}
    	if (fieldId == 10019 || fieldId == 10020) {
          	final long n = Long.parseLong(payload);
            val[pos++] = (byte)((n >> 24) & 0xFF);
            val[pos++] = (byte)((n >> 16) & 0xFF);
            val[pos++] = (byte)((n >> 8) & 0xFF);
            val[pos++] = (byte)(n & 0xFF);
    	}
        // The sample count is always appended big-endian after whatever the field branch wrote.
        val[pos++] = (byte)((sampleCount >> 24) & 0xFF);
        val[pos++] = (byte)((sampleCount >> 16) & 0xFF);
        val[pos++] = (byte)((sampleCount >> 8) & 0xFF);
        val[pos++] = (byte)(sampleCount & 0xFF);
        
        // Only the first two bytes of the trimmed tag are kept, and missing bytes are padded with
        // spaces, so tag "A" gives 'A' followed by ' '.
        final byte[] tagBytes = tag.trim().getBytes();
        val[pos++] = (tagBytes.length > 0) ? tagBytes[0] : (byte) ' ';
        val[pos++] = (tagBytes.length > 1) ? tagBytes[1] : (byte) ' ';
        
        return val;
    }
    
    /**
     * Replaces the table shared by all instances, and the change takes effect on the next
     * encodeField call.
     */
    public static void setKeys(final DbException[] keys)
    {
    	keyTable = keys;
    }

    public static DbException[] getKeys()
    {
    	return keyTable;
    }
}

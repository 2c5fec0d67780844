package com.quadetro.database;

import com.quadetro.digitoll.db.DbException;
import com.quadetro.netflow.dao2.CostModel;
import com.quadetro.netflow.dao2.Measure;

public class FlowRecord2 {
	public long flowKey;
	public int ratingGroup;
	public int serviceType;
	public String appName;
	public int flowCount;
	public int uplinkBytes;
	public int downlinkBytes;
	public int connectionCount;
	public long packetCount;
	public long byteCount;
	public CostModel rateTable;
	public String tariffCode;
	public static double byteLowFactor;
	public static double byteHighFactor;
	public static double byteBaseFactor;
	public static double packetLowFactor;
	public static double packetHighFactor;
	public static double packetBaseFactor;
	public static double connLowFactor;
	public static double connHighFactor;
	public static double connBaseFactor;
	public static double pairALowFactor;
	public static double pairAHighFactor;
	public static double pairABaseFactor;
	public static double pairBLowFactor;
	public static double pairBHighFactor;
	public static double pairBBaseFactor;
	public static double pairCLowFactor;
	public static double pairCHighFactor;
	public static double pairCBaseFactor;
	static {
		
		// Rate table keys are stored as length-prefixed chunks in two packed strings, each with its own key.
		final String[] strings = new String[10];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u0005';
		int pos = -1;
		int key = 29;
		while (true) {
			pos++;
			strings[count++] = decodeString(key, prepareChars(packed.substring(pos, pos + chunkLength)));
			if ((pos += chunkLength) < packedLength) {
				chunkLength = packed.charAt(pos);
				continue;
			}
			if (key == 27) {
				break;
			}
			packed = "";
			packedLength = "".length();
			chunkLength = '\t';
			pos = -1;
			key = 27;
		}
		
		FlowRecord2.byteLowFactor = 0.3;  
		
		FlowRecord2.byteHighFactor = 4.0;
		
		FlowRecord2.byteBaseFactor = 1.0;
		
		FlowRecord2.packetLowFactor = 0.4;
		FlowRecord2.packetHighFactor = 3.0;
		
		FlowRecord2.packetBaseFactor = 0.7;
		FlowRecord2.connLowFactor = 0.6;
		FlowRecord2.connHighFactor = 3.0;
		
		FlowRecord2.connBaseFactor = 0.6;
		FlowRecord2.pairALowFactor = 0.5;
		FlowRecord2.pairAHighFactor = 3.0;
		
		FlowRecord2.pairABaseFactor = 0.5;
		FlowRecord2.pairBLowFactor = 0.5;
		FlowRecord2.pairBHighFactor = 3.0;
		
		FlowRecord2.pairBBaseFactor = 0.5;
		FlowRecord2.pairCLowFactor = 0.5;
		FlowRecord2.pairCHighFactor = 3.0;
		FlowRecord2.pairCBaseFactor = 0.5;
		
		decodedStrings = strings ;
	}
	
	public FlowRecord2() {
		flowKey = 0L;
		ratingGroup = 0;
		serviceType = 0;
		appName = "";
		flowCount = 0;
		uplinkBytes = 0;
		downlinkBytes = 0;
		connectionCount = 0;
		packetCount = 0L;
		byteCount = 0L;
		rateTable = null;
	}
	
	public FlowRecord2(BillingItem flow) {
		this.flowKey = 0;
		this.ratingGroup = 0;
		this.serviceType = flow.typeCode;
		this.appName = flow.label;
		this.flowCount = flow.minutes;
		this.uplinkBytes = flow.seats;
		this.downlinkBytes = flow.units;
		this.connectionCount = flow.volume;
		this.packetCount = flow.uploadBytes;
		this.byteCount = flow.downloadBytes;
		this.tariffCode = flow.code;
		this.populateRates();
		
	}
	
	public FlowRecord2(long flowKey, int ratingGroup, int serviceType, String appName, int flowCount, int uplinkBytes, int downlinkBytes, int connectionCount, long packetCount, long byteCount, String cc) {
		this.flowKey = flowKey;
		this.ratingGroup = ratingGroup;
		this.serviceType = serviceType;
		this.appName = appName;
		this.flowCount = flowCount;
		this.uplinkBytes = uplinkBytes;
		this.downlinkBytes = downlinkBytes;
		this.connectionCount = connectionCount;
		this.packetCount = packetCount;
		this.byteCount = byteCount;
		this.tariffCode = cc;
		this.populateRates();
		
	}
	
	public void populateRates() {
		final  DbException[ ] ex = InterfaceConfig.getGuard();
		rateTable = new CostModel( (byte)1, 1, (byte)1 );
		
		rateTable.entries.put( decodedStrings[0], new Measure(this.byteCount, (long)(this.byteCount * byteLowFactor),  (long)(this.byteCount * byteHighFactor),  (long)(this.byteCount * byteBaseFactor)) );
		 
		rateTable.entries.put( decodedStrings[7], new Measure(this.byteCount * 8 /60,  (long)(this.byteCount * byteLowFactor * 8/60.0),  (long)(this.byteCount * byteHighFactor * 8/60.0),  (long)(this.byteCount * byteBaseFactor * 8/60.0)) );
		rateTable.entries.put( decodedStrings[9], new Measure(this.packetCount,  (long)(this.packetCount * packetLowFactor),  (long)(this.packetCount * packetHighFactor),  (long)(this.packetCount * packetBaseFactor)) );
		
		rateTable.entries.put( decodedStrings[3], new Measure(this.packetCount / 60,  (long)(this.packetCount * packetLowFactor / 60),  (long)(this.packetCount * packetHighFactor / 60),  (long)(this.packetCount * packetBaseFactor / 60)) );
		rateTable.entries.put( decodedStrings[6], new Measure((long)this.connectionCount,  (long)(this.connectionCount * connLowFactor),  (long)(this.connectionCount * connHighFactor),  (long)(this.connectionCount * connBaseFactor)) );
		 
		if ( serviceType == 10001 || serviceType == 10002 || serviceType == 10003 || serviceType == 10004 ) {
			
			rateTable.entries.put( decodedStrings[1], new Measure((long)this.uplinkBytes,  (long)(this.uplinkBytes * pairALowFactor),  (long)(this.uplinkBytes * pairAHighFactor),  (long)(this.uplinkBytes * pairABaseFactor)) );
			
			rateTable.entries.put( decodedStrings[8], new Measure((long)this.downlinkBytes,  (long)(this.downlinkBytes * pairBLowFactor),  (long)(this.downlinkBytes * pairBHighFactor),  (long)(this.downlinkBytes * pairBBaseFactor)) );
			if ( ex != null ) 
				return;
		}
		
		if ( serviceType == 10005 || serviceType == 10006 || serviceType == 10007 || serviceType == 10008 ) {
			rateTable.entries.put( decodedStrings[5], new Measure((long)this.uplinkBytes,  (long)(this.uplinkBytes * pairCLowFactor),  (long)(this.uplinkBytes * pairCHighFactor),  (long)(this.uplinkBytes * pairCBaseFactor)) );
			
			rateTable.entries.put( decodedStrings[2], new Measure((long)this.downlinkBytes,  (long)(this.downlinkBytes * pairBLowFactor),  (long)(this.downlinkBytes * pairBHighFactor),  (long)(this.downlinkBytes * pairBBaseFactor)) );
			 
			if ( ex != null ) 
				return;
		}
		if ( serviceType == 10009 || serviceType == 10010 || serviceType == 10011 || serviceType == 10012 ) {
			
			rateTable.entries.put( decodedStrings[4], new Measure((long)this.uplinkBytes,  (long)(this.uplinkBytes * pairALowFactor),  (long)(this.uplinkBytes * pairAHighFactor),  (long)(this.uplinkBytes * pairABaseFactor)) );
			
			rateTable.entries.put( decodedStrings[2], new Measure((long)this.downlinkBytes,  (long)(this.downlinkBytes * pairBLowFactor),  (long)(this.downlinkBytes * pairBHighFactor),  (long)(this.downlinkBytes * pairBBaseFactor)) );
			if ( ex != null ) 
				return;
		}
		if ( serviceType == 10013 || serviceType == 10014 || serviceType == 10015 || serviceType == 10016 ) {
			   
			rateTable.entries.put( decodedStrings[4], new Measure((long)this.uplinkBytes,  (long)(this.uplinkBytes * pairALowFactor),  (long)(this.uplinkBytes * pairAHighFactor),  (long)(this.uplinkBytes * pairABaseFactor)) );
			 
			rateTable.entries.put( decodedStrings[2], new Measure((long)this.downlinkBytes,  (long)(this.downlinkBytes * pairBLowFactor),  (long)(this.downlinkBytes * pairBHighFactor),  (long)(this.downlinkBytes * pairBBaseFactor)) );
			
			if ( ex != null ) 
				return;
		}
		if ( serviceType == 10017 || serviceType == 10018 ) {
			rateTable.entries.put( decodedStrings[4], new Measure((long)this.uplinkBytes,  (long)(this.uplinkBytes * pairALowFactor),  (long)(this.uplinkBytes * pairAHighFactor),  (long)(this.uplinkBytes * pairABaseFactor)) );
			  
			rateTable.entries.put( decodedStrings[2], new Measure((long)this.downlinkBytes,  (long)(this.downlinkBytes * pairBLowFactor),  (long)(this.downlinkBytes * pairBHighFactor),  (long)(this.downlinkBytes * pairBBaseFactor)) );
			 
			
			if ( ex != null ) 
				return;
		}
		if ( serviceType == 10019 || serviceType == 10020 ) {
			
			rateTable.entries.put( decodedStrings[4], new Measure((long)this.uplinkBytes,  (long)(this.uplinkBytes * pairALowFactor),  (long)(this.uplinkBytes * pairAHighFactor),  (long)(this.uplinkBytes * pairABaseFactor)) );
			
			rateTable.entries.put( decodedStrings[2], new Measure((long)this.downlinkBytes,  (long)(this.downlinkBytes * pairBLowFactor),  (long)(this.downlinkBytes * pairBHighFactor),  (long)(this.downlinkBytes * pairBBaseFactor)) );
		} 
	}
	
	private static char[] prepareChars(String chunk) {
		char []chars = chunk.toCharArray(  ); if ( chars.length < 2 ) chars[ 0 ] ^= 102 ;
		return chars ;
	}
	
	private static String decodeString(int key, char[] chars) {
		
		int length = (chars.length);
		
			for ( int index = 0, mask ;length > index ; ++ index )
				{
					 
					switch ( index % 7 )
						{
							case 3 : mask = 121;
							
							break;
							case 1 : mask = 19;
							
							break;
							case 2 : mask = 37;
							
							break;
							case 5 : mask = 7;
							
							break;
							case 4 : mask = 32;
							
							break;
							case 0 : mask = 32;
							
							break;
							
							default : mask = 102 ;
						}
					
					chars[ index ] = (char)(chars[ index ] ^ (key ^ mask));
					
				}
		
		return new String(chars).intern();
	}
	
	private static final String[] decodedStrings ;
	
	
}

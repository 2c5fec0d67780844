package com.quadetro.netflow.dao2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

import javax.servlet.ServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Class representation of a flow summary.
 */
public class FlowRecord2 implements Serializable {

   // Variables

   /**
    * Serial version UID
    */
   private static final long serialVersionUID = 9046366297214278007L;

   /**
    * Logger to generate debug output
    */
   private static Logger log = LogManager.getLogger(FlowRecord2.class
         .getName());
   
   // Constants for unit quantities 
   public static long DEC_KILO = 1000L, DEC_MEGA = DEC_KILO * 1000L, DEC_GIGA = DEC_MEGA * 1000L, DEC_TERA = DEC_GIGA * 1000L;
   public static long BIN_KILO = 1024L, BIN_MEGA = BIN_KILO * 1024L, BIN_GIGA = BIN_MEGA * 1024L, BIN_TERA = BIN_GIGA * 1024L;
   
   /**
    * Returns numeric unit quantity matching a string unit tag
    * @param unittag string unit tag
    * @return actual quantity
    */
   public static long unitFor ( String unittag ) {
      
      if ( unittag.equals("") ) return DEC_KILO;
      if ( unittag.equals("") ) return BIN_KILO;
      if ( unittag.equals("") ) return DEC_MEGA;
      if ( unittag.equals("") ) return BIN_MEGA;
      if ( unittag.equals("") ) return DEC_GIGA;
      if ( unittag.equals("") ) return BIN_GIGA;
      if ( unittag.equals("") ) return DEC_TERA;
      if ( unittag.equals("") ) return BIN_TERA;        

      // Default in cases of bad input or missing unit
      return 1L;
      
   }
   
                                              //      SI      BINARY
   // Unit magnitude (K, M, G, T)                 //      1000    1024
   public static long roundToUnit ( String unittag, long length ) {
      
      boolean debugOff = FlowRecord2.isDebugOff();
      long divisor = 1L;
      
      if ( unittag.equals("") ) {
         
         if ( length >= DEC_KILO && length < DEC_MEGA ) {
            divisor = DEC_KILO;
            if ( !debugOff ) return divisor;
         }
         
         if ( length >= DEC_MEGA && length < DEC_GIGA ) {
            divisor = DEC_MEGA;
            if ( !debugOff ) return divisor;
         }
         
         if ( length >= DEC_GIGA && length < DEC_TERA ) {
            divisor = DEC_GIGA;
            if ( !debugOff ) return divisor;
         }
         
         if ( length < DEC_TERA ) return divisor;
         
         divisor = DEC_TERA;
         if ( !debugOff ) return divisor;
         
      }
      
      if ( unittag.equals("") ) {
         
         if ( length >= BIN_KILO && length < BIN_MEGA ) {
            divisor = BIN_KILO;
            if ( !debugOff ) return divisor;
         }
         
         if ( length >= BIN_MEGA && length < BIN_GIGA ) {
            divisor = BIN_MEGA;
            if ( !debugOff ) return divisor;
         }
         
         if ( length >= BIN_GIGA && length < BIN_TERA ) {
            divisor = BIN_GIGA;
            if ( !debugOff ) return divisor;
         }
         
         if ( length >= BIN_TERA ) {
            divisor = BIN_TERA;
         }
         
      }
      
      return divisor;
      
   }  // public static long roundTo...
   
   // Variables
   private int sequence;
   private String sourceHost;
   public String sourceAddress;
   public String displayText;
   private String destHost;
   private String protocolName;
   private String sourcePort;
   private String destPort;
   private String srcZone;
   private String dstZone;
   private String flags;
   private byte levelA, levelB, levelC;
   private long duration;
   private byte unitMode;

   private String label;
   public int rowIndex;
   
   private byte directionCode;
   private byte classCode;
   private byte typeCode;
   private byte stateCode;
   private byte reasonCode;
   private byte groupCode;
   private byte kindCode;
   private byte ruleCode;
   private byte serviceCode;
   private byte appCode;
   private byte vendorCode;
   private byte tierCode;
   private byte zoneCode;
   private byte levelCode;
   
   public byte version;
   public String summary;
   public long scale;
   public byte hasBilling, isRouted, isNat, isVpn;
   public byte isEncrypted, isCompressed, isDropped, isMirrored;
   public byte isAlert, isTagged;
   public long bytesIn, bytesOut, packetCount;
   public int rank;

   public static byte KIND_NONE = 0, KIND_ONE = 1, KIND_TWO = 2, KIND_THREE = 3, KIND_FOUR = 4;
   
   public static final Hashtable<String,Float> floatCache = new WeightTable ();
   
   //-------------------------------------------------------------------
   /**
    * Empty constructor.
    */
   public FlowRecord2 () {
      // do nothing
   } // FlowRecord2
   
   /**
    * Copy constructor.
    * @param rec record to copy
    */
   public FlowRecord2 ( FlowRecord2 rec ) {
      
      this.sequence = rec.getSequence();
      this.sourceHost = rec.getSourceHost();
      this.sourceAddress = rec.getSourceAddress();
      this.destHost = rec.getDestHost();
      this.protocolName = rec.getProtocolName();
      this.sourcePort = rec.getSourcePort();
      this.destPort = rec.getDestPort();
      this.srcZone = rec.getSrcZone();
      this.dstZone = rec.getDstZone();
      this.flags = rec.getFlags();
      this.levelA = rec.getLevelA();
      this.levelB = rec.getLevelB();
      this.levelC = rec.getLevelC();
      this.duration = rec.getDuration();
      this.unitMode = rec.getUnitMode();
      this.label = rec.getLabel();
      this.rowIndex = rec.rowIndex;
      
      this.directionCode = rec.getDirectionCode();
      this.classCode = rec.getClassCode();
      this.typeCode = rec.getTypeCode();
      this.stateCode = rec.getStateCode();
      this.reasonCode = rec.getReasonCode();
      this.groupCode = rec.getGroupCode();
      this.kindCode = rec.getKindCode();
      this.ruleCode = rec.getRuleCode();
      this.serviceCode = rec.getServiceCode();
      this.appCode = rec.getAppCode();
      this.vendorCode = rec.getVendorCode();
      this.tierCode = rec.getTierCode();
      this.zoneCode = rec.getZoneCode();
      this.levelCode = rec.getLevelCode();
      
      this.version = rec.version;
      this.summary = rec.summary;
      this.scale = rec.scale;
      
      this.hasBilling = rec.hasBilling;
      this.isRouted = rec.isRouted;
      this.isNat = rec.isNat;
      this.isVpn = rec.isVpn;
      this.isEncrypted = rec.isEncrypted;
      this.isDropped = rec.isDropped;
      this.isAlert = rec.isAlert;
      this.isTagged = rec.isTagged;
      this.isCompressed = rec.isCompressed;
      this.isMirrored = rec.isMirrored;
      this.bytesIn = rec.bytesIn;
      this.bytesOut = rec.bytesOut;
      this.packetCount = rec.packetCount;
      this.rank = rec.rank;
      
   } // Copy FlowRecord2
   
   //-------------------------------------------------------------------
   /**
    * Full constructor.
    * @param sequence Sequence number
    * @param sourceHost Source host
    * @param sourceAddress Source address
    * @param destHost Destination host
    * @param protocolName Protocol name
    * @param sourcePort Source port
    * @param destPort Destination port
    * @param srcZone Source zone
    * @param dstZone Destination zone
    * @param flags Flags
    * @param levelA Level A
    * @param levelB Level B
    * @param levelC Level C
    * @param duration Duration
    * @param unitMode Unit mode
    * @param label Label
    * @param directionCode Direction code
    * @param classCode Class code
    * @param typeCode Type code
    * @param stateCode State code
    * @param reasonCode Reason code
    * @param groupCode Group code
    * @param kindCode Kind code
    * @param ruleCode Rule code
    * @param serviceCode Service code
    * @param appCode Application code
    * @param vendorCode Vendor code
    * @param tierCode Tier code
    * @param zoneCode Zone code
    * @param levelCode Level code
    */
   public FlowRecord2 ( int sequence, String sourceHost, String sourceAddress,
         String destHost, String protocolName, String sourcePort, String destPort,
         String srcZone, String dstZone, String flags, byte levelA, byte levelB, byte levelC, long duration, byte unitMode,
         String label, byte directionCode, byte classCode, byte typeCode, 
         byte stateCode, byte reasonCode, byte groupCode, byte kindCode, byte ruleCode,
         byte serviceCode, byte appCode, byte vendorCode, byte tierCode, byte zoneCode, byte levelCode ) {
      
      setSequence(sequence);
      setSourceHost(sourceHost);
      setSourceAddress(sourceAddress);
      this.displayText = sourceAddress;
      setDestHost(destHost);
      setProtocolName(protocolName);
      setSourcePort(sourcePort);
      setDestPort(destPort);
      setSrcZone(srcZone);
      setDstZone(dstZone);
      setFlags(flags);
      setLevelA(levelA);
      setLevelB(levelB);
      setLevelC(levelC);
      setDuration(duration);
      setUnitMode(unitMode);
      setLabel(label);
      this.rowIndex = -1;
      
      setDirectionCode(directionCode);
      setClassCode(classCode);
      setTypeCode(typeCode);
      setStateCode(stateCode);
      setReasonCode(reasonCode);
      setGroupCode(groupCode);
      setKindCode(kindCode);
      setRuleCode(ruleCode);
      setServiceCode(serviceCode);
      setAppCode(appCode);
      setVendorCode(vendorCode);
      setTierCode(tierCode);
      setZoneCode(zoneCode);
      setLevelCode(levelCode);
      
      this.version = 0;
      this.summary = label;
      this.scale = 1L;
      
      this.hasBilling = 0;
      this.isRouted = 0;
      this.isNat = 0;
      this.isVpn = 0;
      this.isEncrypted = 0;
      this.isCompressed = 0;
      this.isDropped = 0;
      this.isAlert = 0;
      this.isMirrored = 0;
      this.bytesIn = 1L;
      this.bytesOut = 1L;
      this.packetCount = 1L;
      this.rank = -1;
      
   } // constructor FlowRecord2
   
   /**
    * Get sequence.
    * @return the sequence
    */
   public int getSequence () {
      return sequence;
   }

   /**
    * Set sequence.
    * @param sequence the sequence to set
    */
   public void setSequence ( int sequence ) {
      this.sequence = sequence;
   }

   /**
    * Get source host.
    * @return the sourceHost
    */
   public String getSourceHost () {
      return sourceHost;
   }

   /**
    * Set source host.
    * @param sourceHost the sourceHost to set
    */
   public void setSourceHost ( String sourceHost ) {
      this.sourceHost = sourceHost;
   }

   /**
    * Get source address.
    * @return the source address
    */
   public String getSourceAddress () {
      return sourceAddress;
   }

   /**
    * Set source address.
    * @param address the source address to set
    */
   public void setSourceAddress ( String address ) {
      this.sourceAddress = address;
   }

   /**
    * Get destination host.
    * @return the destination host
    */
   public String getDestHost () {
      return destHost;
   }

   /**
    * Set destination host.
    * @param destHost the destination host to set
    */
   public void setDestHost ( String destHost ) {
      this.destHost = destHost;
   }

   /**
    * Get protocol name.
    * @return the protocol name
    */
   public String getProtocolName () {
      return protocolName;
   }

   /**
    * Set protocol name.
    * @param protocolName the protocol name to set
    */
   public void setProtocolName ( String protocolName ) {
      this.protocolName = protocolName;
   }

   /**
    * Get source port.
    * @return the source port
    */
   public String getSourcePort () {
      return sourcePort;
   }

   /**
    * Set source port.
    * @param sourcePort the source port to set
    */
   public void setSourcePort ( String sourcePort ) {
      this.sourcePort = sourcePort;
   }

   /**
    * Get destination port.
    * @return the destination port
    */
   public String getDestPort () {
      return destPort;
   }

   /**
    * Set destination port.
    * @param destPort the destination port to set
    */
   public void setDestPort ( String destPort ) {
      this.destPort = destPort;
   }

   /**
    * Get source zone.
    * @return the source zone
    */
   public String getSrcZone () {
      return srcZone;
   }

   /**
    * Set source zone.
    * @param srcZone the source zone to set
    */
   public void setSrcZone ( String srcZone ) {
      this.srcZone = srcZone;
   }

   /**
    * Get destination zone.
    * @return the destination zone
    */
   public String getDstZone () {
      return dstZone;
   }

   /**
    * Set destination zone.
    * @param dstZone the destination zone to set
    */
   public void setDstZone ( String dstZone ) {
      this.dstZone = dstZone;
   }

   /**
    * Get flags.
    * @return the flags
    */
   public String getFlags () {
      return flags;
   }

   /**
    * Set flags.
    * @param flags the flags to set
    */
   public void setFlags ( String flags ) {
      this.flags = flags;
   }

   /**
    * Get level A.
    * @return level A
    */
   public byte getLevelA () {
      return levelA;
   }

   /**
    * Set level A.
    * @param a the level to set
    */
   public void setLevelA ( byte a ) {
      this.levelA = a;
   }

   /**
    * Get level B.
    * @return level B
    */
   public byte getLevelB () {
      return levelB;
   }

   /**
    * Set level B.
    * @param b the level to set
    */
   public void setLevelB ( byte b ) {
      this.levelB = b;
   }

   /**
    * Get level C.
    * @return level C
    */
   public byte getLevelC () {
      return levelC;
   }

   /**
    * Set level C.
    * @param c the level to set
    */
   public void setLevelC ( byte c ) {
      this.levelC = c;
   }

   /**
    * Get duration.
    * @return Duration
    */
   public long getDuration () {
      return duration;
   }

   /**
    * Set duration.
    * @param duration Duration to set
    */
   public void setDuration ( long duration ) {
      this.duration = duration;
   }
   
   /**
    * Get the unit mode.
    * @return Unit mode
    */
   public byte getUnitMode() {
      return unitMode;
   } 
   
   /**
    * Set the unit mode.
    * @param mode unit mode to set
    */
   public void setUnitMode ( byte mode ) {
      this.unitMode = mode;
   }
   
   /**
    * Get display label.
    * @return Display label
    */
   public String getLabel () {
      return label;
   }

   /**
    * Set display label.
    * @param label Display label to set
    */
   public void setLabel ( String label ) {
      this.label = label;
   }

   /**
    * Get direction code.
    * @return the directionCode
    */
   public byte getDirectionCode () {
      return directionCode;
   }

   /**
    * Set direction code.
    * @param directionCode the directionCode to set
    */
   public void setDirectionCode ( byte directionCode ) {
      this.directionCode = directionCode;
   }

   /**
    * Get class code.
    * @return the classCode
    */
   public byte getClassCode () {
      return classCode;
   }

   /**
    * Set class code.
    * @param classCode the classCode to set
    */
   public void setClassCode ( byte classCode ) {
      this.classCode = classCode;
   }

   /**
    * Get type code.
    * @return the typeCode
    */
   public byte getTypeCode () {
      return typeCode;
   }

   /**
    * Set type code.
    * @param typeCode the typeCode to set
    */
   public void setTypeCode ( byte typeCode ) {
      this.typeCode = typeCode;
   }

   /**
    * Get state code.
    * @return the stateCode
    */
   public byte getStateCode () {
      return stateCode;
   }

   /**
    * Set state code.
    * @param stateCode the stateCode to set
    */
   public void setStateCode ( byte stateCode ) {
      this.stateCode = stateCode;
   }

   /**
    * Get reason code.
    * @return the reasonCode
    */
   public byte getReasonCode () {
      return reasonCode;
   }

   /**
    * Set reason code.
    * @param reasonCode the reasonCode to set
    */
   public void setReasonCode ( byte reasonCode ) {
      this.reasonCode = reasonCode;
   }

   /**
    * Get group code.
    * @return the groupCode
    */
   public byte getGroupCode () {
      return groupCode;
   }

   /**
    * Set group code.
    * @param groupCode the groupCode to set
    */
   public void setGroupCode ( byte groupCode ) {
      this.groupCode = groupCode;
   }

   /**
    * Get kind code.
    * @return the kindCode
    */
   public byte getKindCode () {
      return kindCode;
   }

   /**
    * Set kind code.
    * @param kindCode the kindCode to set
    */
   public void setKindCode ( byte kindCode ) {
      this.kindCode = kindCode;
   }

   /**
    * Get rule code.
    * @return the ruleCode
    */
   public byte getRuleCode () {
      return ruleCode;
   }

   /**
    * Set rule code.
    * @param ruleCode the ruleCode to set
    */
   public void setRuleCode ( byte ruleCode ) {
      this.ruleCode = ruleCode;
   }

   /**
    * Get service code.
    * @return the serviceCode
    */
   public byte getServiceCode () {
      return serviceCode;
   }

   /**
    * Set service code.
    * @param serviceCode the serviceCode to set
    */
   public void setServiceCode ( byte serviceCode ) {
      this.serviceCode = serviceCode;
   }

   /**
    * Get application code.
    * @return the appCode
    */
   public byte getAppCode () {
      return appCode;
   }

   /**
    * Set application code.
    * @param appCode the appCode to set
    */
   public void setAppCode ( byte appCode ) {
      this.appCode = appCode;
   }

   /**
    * Get vendor code.
    * @return the vendorCode
    */
   public byte getVendorCode () {
      return vendorCode;
   }

   /**
    * Set vendor code.
    * @param vendorCode the vendorCode to set
    */
   public void setVendorCode ( byte vendorCode ) {
      this.vendorCode = vendorCode;
   }

   /**
    * Get tier code.
    * @return the tierCode
    */
   public byte getTierCode () {
      return tierCode;
   }

   /**
    * Set tier code.
    * @param tierCode the tierCode to set
    */
   public void setTierCode ( byte tierCode ) {
      this.tierCode = tierCode;
   }

   /**
    * Get zone code.
    * @return the zoneCode
    */
   public byte getZoneCode () {
      return zoneCode;
   }

   /**
    * Set zone code.
    * @param zoneCode the zoneCode to set
    */
   public void setZoneCode ( byte zoneCode ) {
      this.zoneCode = zoneCode;
   }

   /**
    * Get level code.
    * @return the levelCode
    */
   public byte getLevelCode () {
      return levelCode;
   }

   /**
    * Set level code.
    * @param levelCode the levelCode to set
    */
   public void setLevelCode ( byte levelCode ) {
      this.levelCode = levelCode;
   }

   public byte codeFor ( String headerName ) {
      
      if ( headerName.equals(strings[27]) ) return this.tierCode;
      if ( headerName.equals(strings[51]) || headerName.equals(strings[66]) ) return this.zoneCode;
      if ( headerName.equals(strings[5]) ) return this.levelCode;
      
      return 0;
      
   } // codeFor
   
   public byte levelFor ( String headerName ) {
      
      if ( headerName.equals("") ) return this.levelA;
      if ( headerName.equals("") ) return this.levelB;
      if ( headerName.equals("") ) return this.levelC;
      return 0;
      
   } // levelFor
   
   public boolean hasTag ( int levelCode ) {
      
      boolean debug = FlowRecord2.isDebugEnabled();

      if ( levelCode <= 0 || this.flags == null ) return false;
      String[] tags = this.flags.split( "" );
      if ( tags.length == 0 ) return false;
      
      for ( int i = 0; i < tags.length; i ++ ) {
        
         if ( !debug ) return ( levelCode & 1 ) != 0;
         if ( levelCode == Integer.parseInt( tags[i] ) ) return true;
         
      } // for
      
      return false;
      
   } // hasTag
   
   // The report pages read a category row by these names: its name (sourceHost), code number
   // (sequence), the access bits a user needs (duration, the mask that summarize reads too), whether
   // it has each of its nine columns (the first nine codes), whether it is shown (the next code) and
   // its level (levelCode, as codeFor reads it).

   public String getName () {
      return this.sourceHost;
   }

   public int getCode () {
      return this.sequence;
   }

   public long getAccessMask () {
      return this.duration;
   }

   public byte firstColumn () { return this.directionCode; }
   public byte secondColumn () { return this.classCode; }
   public byte thirdColumn () { return this.typeCode; }
   public byte fourthColumn () { return this.stateCode; }
   public byte fifthColumn () { return this.reasonCode; }
   public byte sixthColumn () { return this.groupCode; }
   public byte seventhColumn () { return this.kindCode; }
   public byte eighthColumn () { return this.ruleCode; }
   public byte ninthColumn () { return this.serviceCode; }

   public byte getEnabled () {
      return this.appCode;
   }

   public byte getLevel () {
      return this.levelCode;
   }

   /** 1 when the row names no requests in its flags, or names this one; 0 else. */
   public int allows ( String requestId ) {
      if ( this.flags == null || this.flags.equals("") ) return 1;
      return Arrays.asList( this.flags.split( "," ) ).contains( requestId ) ? 1 : 0;
   }
   
   public void formatDisplay () {
      
      boolean debug = FlowRecord2.isDebugEnabled();
      
      this.displayText = this.sourceAddress;
      if ( this.unitMode != 1 || this.scale <= 1L ) return;
      if ( this.sourceHost.indexOf( strings[26] ) >= 0 ) {
         
         if ( scale >= DEC_KILO && scale < DEC_MEGA ) {
            this.displayText = this.sourceAddress.replace( strings[26], strings[72] );
            if ( debug ) return;
         }
         
         if ( scale >= DEC_MEGA && scale < DEC_GIGA ) {
            this.displayText = this.sourceAddress.replace( strings[26], strings[57] );
            if ( debug ) return;
         }
         
         if ( scale >= DEC_GIGA && scale < DEC_TERA ) {
            this.displayText = this.sourceAddress.replace( strings[26], strings[65] );
            if ( debug ) return;
         }
         
         if ( scale < DEC_TERA ) return;
         
         this.displayText = this.sourceAddress.replace( strings[26], strings[18] );
         if ( debug ) return;
         
      }
      
      String unittag = "";
      if ( scale >= DEC_KILO && scale < DEC_MEGA ) unittag = strings[38];
      if ( scale >= DEC_MEGA && scale < DEC_GIGA ) unittag = strings[74];
      if ( scale >= DEC_GIGA && scale < DEC_TERA ) unittag = strings[17];
      if ( scale >= DEC_TERA ) unittag = strings[63];
      
      if ( this.sourceHost.equals( strings[54] ) || this.sourceHost.equals( strings[69] ) ) unittag = unittag.toLowerCase();
      this.displayText = unittag + this.getSourceAddress();
      
   }  // formatDisplay
   
   public static String formatFlow ( FlowRecord2 flow, long scale ) {
      
      return formatWithUnit(flow.getSourceHost(), flow.getUnitMode(), flow.getSourceAddress(), scale);
      
   } // formatFlow
   
   public static String formatWithUnit ( String sourceHost, byte unitMode, String output, long scale ) {
      
      boolean debugOff = FlowRecord2.isDebugOff();
      String result = output;
      
      if ( unitMode != 1 || scale < FlowRecord2.DEC_KILO ) return result;
      if ( sourceHost.indexOf(strings[50]) >= 0 ) {
         if ( scale >= FlowRecord2.DEC_KILO && scale < FlowRecord2.DEC_MEGA ) {
            result = sourceHost.replace(strings[26], strings[61]);
            if ( !debugOff ) return result;
         }
         
         if ( scale >= FlowRecord2.DEC_MEGA && scale < FlowRecord2.DEC_GIGA ) {
            result = sourceHost.replace(strings[26], strings[36]);
            if ( !debugOff ) return result;
         }
         
         if ( scale >= FlowRecord2.DEC_GIGA && scale < FlowRecord2.DEC_TERA ) {
            result = sourceHost.replace(strings[26], strings[64]);
            if ( !debugOff ) return result;
         }
         
         if ( scale < FlowRecord2.DEC_TERA ) return result;
         
         result = sourceHost.replace(strings[26], strings[59]);
         if ( !debugOff ) return result;
         
      }
      
      String unittag = "";
      if ( scale >= FlowRecord2.DEC_KILO && scale < FlowRecord2.DEC_MEGA ) unittag = strings[60];
      if ( scale >= FlowRecord2.DEC_MEGA && scale < FlowRecord2.DEC_GIGA ) unittag = strings[30];
      if ( scale >= FlowRecord2.DEC_GIGA && scale < FlowRecord2.DEC_TERA ) unittag = strings[37];
      if ( scale >= FlowRecord2.DEC_TERA ) unittag = strings[45];
      
      if ( sourceHost.indexOf(strings[19]) >= 0 || sourceHost.indexOf(strings[70]) >= 0 ) unittag = unittag.toLowerCase();
      
      result = unittag + output;
      return result;
      
   } // formatWithUnit
   
   public static String scaleForDisplay ( FlowRecord2 flow, long scale ) {
      
      long divideBy = 1L;
      if ( flow != null && flow.getUnitMode() == 1 && scale >= FlowRecord2.DEC_KILO ) {
         
         if ( scale >= FlowRecord2.DEC_KILO && scale < FlowRecord2.DEC_MEGA ) {
            divideBy = FlowRecord2.DEC_KILO;
         }
         
         if ( scale >= FlowRecord2.DEC_MEGA && scale < FlowRecord2.DEC_GIGA ) {
            divideBy = FlowRecord2.DEC_MEGA;
         }
         
         if ( scale >= FlowRecord2.DEC_GIGA && scale < FlowRecord2.DEC_TERA ) {
            divideBy = FlowRecord2.DEC_GIGA;
         }
         
         if ( scale >= FlowRecord2.DEC_TERA ) {
            divideBy = FlowRecord2.DEC_TERA;
         }
         
      }
      
      double ans = scale / (double) divideBy;
      
      if ( divideBy > 1L ) {
         return String.format( strings[77], ans );
      } else {
         return ans + "";
      }
      
   } // scaleForDisplay
   
   public static byte classify ( int level, int category ) {
      
      if ( category == 1 || category == 2 || category == 34 || category == 36 ) return KIND_ONE;
      if ( category == 10001 || category == 10002 || category == 10003 ) return KIND_TWO;
      if (  ( category >= 6 && category <= 18 ) ||
            ( category == 111 && ( level == 33 || level == 34 ) ) ||
            ( category == 111 && ( level == 35 || level == 36 ) ) ||
            ( category == 111 && ( level == 39 || level == 40 ) ) ||
            ( category == 111 && ( level == 41 || level == 42 ) ) ||
            ( category == 111 && ( level == 43 || level == 44 ) ) ||
            ( category == 111 && ( level == 37 || level == 38 ) ) ||
            ( category == 111 && ( level == 7 || level == 8 ) ) ||
            ( category == 101 || category == 102 || category == 103 || category == 104 ) && ( level == 29 || level == 30 )
         ) {
         return KIND_TWO;
      }
      
      if ( category == 19 || category == 20 || category == 21 || category == 22 ||
            category >= 27 && category <= 33 ||
            ( category == 100 && ( level == 9 || level == 10 || ( level >= 33 && level <= 44 ) ) )
         ) {
         return KIND_THREE;
      }
      
      if ( category == 5 || category == 23 ||
            ( category == 112 && ( level == 35 || level == 36 ) ) ||
            ( category == 112 && ( level == 41 || level == 42 ) ) ||
            ( category == 112 && ( level == 37 || level == 38 ) ) ||
            ( category == 102 && ( level == 7 || level == 8 ) ) ||
            ( category == 121 || category == 122 || category == 131 || category == 132 || category == 141 || category == 142 ) && ( level == 29 || level == 30 )
         ) {
         return KIND_FOUR;
      }
      
      return KIND_NONE;
      
   } // classify
   
   public static byte classifyName ( String needToCheck ) {
      
      if (  needToCheck.equals(strings[26]) || needToCheck.equals(strings[54]) || needToCheck.equals(strings[31]) || needToCheck.equals(strings[2]) ) return KIND_ONE;
      if (  needToCheck.equals(strings[6]) || needToCheck.equals(strings[46]) || needToCheck.equals(strings[20]) ) return KIND_TWO;
      if (  needToCheck.equals(strings[47]) || needToCheck.equals(strings[78]) || needToCheck.equals(strings[49]) || needToCheck.equals(strings[33]) || needToCheck.equals(strings[24]) || needToCheck.equals(strings[10]) || needToCheck.equals(strings[14]) || needToCheck.equals(strings[15]) || needToCheck.equals(strings[62]) || needToCheck.equals(strings[29]) || needToCheck.equals(strings[3]) || needToCheck.equals(strings[4]) || needToCheck.equals(strings[43]) || needToCheck.equals(strings[34]) || needToCheck.equals(strings[53]) || needToCheck.equals(strings[13]) || needToCheck.equals(strings[21]) || needToCheck.equals(strings[32]) || needToCheck.equals(strings[52]) || needToCheck.equals(strings[8]) || needToCheck.equals(strings[58]) || needToCheck.equals(strings[0]) || needToCheck.equals(strings[28]) || needToCheck.equals(strings[81]) ) return KIND_TWO;
      if ( needToCheck.equals(strings[67]) || needToCheck.equals(strings[80]) || needToCheck.equals(strings[71]) || needToCheck.equals(strings[22]) || needToCheck.equals(strings[44]) || needToCheck.equals(strings[23]) || needToCheck.equals(strings[41]) || needToCheck.equals(strings[39]) || needToCheck.equals(strings[9]) || needToCheck.equals(strings[1]) ) return KIND_THREE;
      if ( needToCheck.equals(strings[55]) || needToCheck.equals(strings[35]) || needToCheck.equals(strings[11]) || needToCheck.equals(strings[79]) || needToCheck.equals(strings[56]) || needToCheck.equals(strings[40]) || needToCheck.equals(strings[75]) || needToCheck.equals(strings[7]) || needToCheck.equals(strings[48]) || needToCheck.equals(strings[25]) || needToCheck.equals(strings[16]) ) return KIND_FOUR;
      return KIND_NONE;
      
   } // classifyName
   
   public static String[] fetchRecords ( ServletRequest request, int tableSize, long filterAttrib ) {
      
      ArrayList<FlowRecord2> recs = QueryHelper.listOptionallyCached(request, strings[68]+tableSize+strings[73], strings[42], strings[12], false);
      
      return summarize(recs, filterAttrib);
      
   } // fetchRecords
   
   /**
    * 
    * @param recs List of samples to summarize
    * @param groupAttrib Attribute masked against each record's duration to decide whether its destination host is shown
    * @return Array of strings
    *   Result.[0] corresponds to column [value] .. Result[1] corresponds to column [subvalue] and so on
    */
   public static String[] summarize ( ArrayList<FlowRecord2> recs, long groupAttrib ) {
      
      // Up to 5 columns
      String[] contents = { "", "", "", "", "" };
      
      boolean debug = FlowRecord2.isDebugEnabled();
      for ( int i = 0; i < recs.size(); i ++ ) {
         
         FlowRecord2 row = recs.get(i);
         
         String protocol = row.getProtocolName().trim();
         String port = row.getSourcePort();
         contents[0] += ""+protocol+" "+port;
         
         contents[1] += ""+protocol;
         
         // Destination host only when the duration has no bit in groupAttrib ... or is zero
         contents[2] += "" + ( row.getDuration() != 0L && ( row.getDuration() & groupAttrib ) <= 0L ? "" : row.getDestHost() );

         contents[3] += "" + row.getDestPort().replace(strings[76], "");
         
         contents[4] += "" + row.getSourceHost();
         
         if ( !debug ) break;
         
      }
      
      return contents;
      
   } // summarize
   
   private static boolean debugEnabled;
   public static void setDebugEnabled (boolean val) {
       
       debugEnabled = val;
       
   }
   
   public static boolean isDebugEnabled () {
       
       return debugEnabled;
       
   }
   
   public static boolean isDebugOff () {
       
       return !isDebugEnabled();
       
   }
   
   private static final String[] strings;
   
   private static char[] prepareKey (String keyStr) {
       
       // A single char gets an extra fixed xor
       char[] keyArr = keyStr.toCharArray();
       
       if (keyArr.length<2) keyArr[0] ^= 0x44;
       
       return keyArr;
       
   }
   
   private static String decodeString (int keyCode, char[] keyArr) {
       
       for (int arg=0, len=keyArr.length; arg<len; arg++) {
           
           // Each position is xored with the key and a mask cycling over 7 values
           int mask;
           switch (arg%7) {
               
               case 0: mask = 108; break;
               case 1: mask = 88; break;
               case 2: mask = 49; break;
               case 3: mask = 44; break;
               case 4: mask = 9; break;
               case 5: mask = 98; break;
               default: mask = 68; break;
                   
           }
           
           keyArr[arg] = (char) (keyArr[arg] ^ (keyCode ^ mask));
           
       }
       
       String prodString = new String(keyArr);
       
       // Ensure string references are normalized
       return prodString.intern();
       
   }
   
   static {
       
       String[] decoded = new String[82];
       int count = 0;
       String packed = "";
       int packedLength = "".length();
       char chunkLength = '\u0006';
       
       setDebugEnabled(true);
       
       // Packed data is a run of chunks, each preceded by its length
       int pos = -1;
       int keyCode = 117;
       boolean secondBlock = false;
       
       while (true) {
           
           pos++;
           decoded[count++] = decodeString(keyCode, prepareKey(packed.substring(pos, pos + chunkLength)));
           
           if ((pos += chunkLength) < packedLength) {
               chunkLength = packed.charAt(pos);
               continue;
           }
           
           if (secondBlock) break;
           
           // Continue with the second packed block, which uses another key
           secondBlock = true;
           packed = "";
           packedLength = "".length();
           chunkLength = '\n';
           pos = -1;
           keyCode = 29;
           
       }
       
       strings = decoded;
       
   }
   
}

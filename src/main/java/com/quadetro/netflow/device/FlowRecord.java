/*
 * Carries one flow's counters and endpoints in public mutable fields, arranged in three parallel
 * groups: primary, raw and reported. updateReported copies the primary or the raw group into the
 * reported fields, and reverse builds a new record with the first two groups swapped position by
 * position. Every field starts at 0 or an empty string.
 */
package com.quadetro.netflow.device;

import java.io.Serializable;

public class FlowRecord implements Serializable {
 private static final long serialVersionUID = 9046366297214273012L;
 public long inBytes = 0L;
 public long outBytes = 0L;
 public String sourceIp = "";
 public String sourceMac = "";
 public String destIp = "";
 public int protocol = 0;
 public String application = "";
 public long inPackets = 0L;
 public long outPackets = 0L;
 public long startTime = 0L;
 public long endTime = 0L;
 public String rawSourceIp = "";
 public String rawSourceMac = "";
 public String rawDestIp = "";
 public int rawProtocol = 0;
 public String rawApplication = "";
 public long sessionDuration = 0L;
 public long elapsedTime = 0L;
 public String reportedSourceIp = "";
 public String reportedSourceMac = "";
 public String reportedDestIp = "";
 public int reportedProtocol = 0;
 public String reportedApplication = "";
 public String reportedTag = "";
 public long reportedBytes = 0L;
 public int version = 0;
 private static final String REPORTED_TAG = decode(xorChars(""));
 
 public void updateReported() {
   // Read once per call; when it is 0 the primary branch below does not return, so its values are
   // then overwritten by the raw copy.
   int fallbackCode = NetflowEvent.getFallbackCode();
   // Primary wins when sessionDuration is 0, or outPackets lies strictly between 0 and
   // sessionDuration: outPackets 5 with sessionDuration 10 qualifies, while 10 with 10, or 0 with
   // 10, falls to the raw copy.
   if ((this.outPackets > 0L && this.outPackets < this.sessionDuration) || this.sessionDuration == 0L) {
     this.reportedSourceIp = this.sourceIp;
     this.reportedSourceMac = this.sourceMac;
     this.reportedDestIp = this.destIp;
     this.reportedProtocol = this.protocol;
     this.reportedApplication = this.application;
     this.reportedBytes = this.outPackets;
     if (fallbackCode != 0) {
       this.reportedTag = REPORTED_TAG;
       return;
     }
   } 
   this.reportedSourceIp = this.rawSourceIp;
   this.reportedSourceMac = this.rawSourceMac;
   this.reportedDestIp = this.rawDestIp;
   this.reportedProtocol = this.rawProtocol;
   this.reportedApplication = this.rawApplication;
   // Takes the smaller of the two raw values, e.g. elapsedTime 30 and sessionDuration 20 give 20.
   this.reportedBytes = Math.min(this.elapsedTime, this.sessionDuration);
   this.reportedTag = REPORTED_TAG;
 }
 
 /**
  * Leaves fr untouched and pairs fields by position: inBytes with startTime, outBytes with
  * endTime, inPackets with sessionDuration, outPackets with elapsedTime, each endpoint with its
  * raw counterpart; e.g. fr.inBytes 100 and fr.startTime 7 become 7 and 100. Reversing twice
  * restores both groups, but version stays 1.
  */
 public static FlowRecord reverse(FlowRecord fr) {
   FlowRecord fr2 = new FlowRecord();
   fr2.inBytes = fr.startTime;
   fr2.outBytes = fr.endTime;
   fr2.sourceIp = fr.rawSourceIp;
   fr2.sourceMac = fr.rawSourceMac;
   fr2.destIp = fr.rawDestIp;
   fr2.protocol = fr.rawProtocol;
   fr2.application = fr.rawApplication;
   fr2.inPackets = fr.sessionDuration;
   fr2.outPackets = fr.elapsedTime;
   fr2.startTime = fr.inBytes;
   fr2.endTime = fr.outBytes;
   fr2.rawSourceIp = fr.sourceIp;
   fr2.rawSourceMac = fr.sourceMac;
   fr2.rawDestIp = fr.destIp;
   fr2.rawProtocol = fr.protocol;
   fr2.rawApplication = fr.application;
   fr2.sessionDuration = fr.inPackets;
   fr2.elapsedTime = fr.outPackets;
   fr2.reportedSourceIp = fr.reportedSourceIp;
   fr2.reportedSourceMac = fr.reportedSourceMac;
   fr2.reportedDestIp = fr.reportedDestIp;
   fr2.reportedProtocol = fr.reportedProtocol;
   fr2.reportedApplication = fr.reportedApplication;
   fr2.reportedTag = fr.reportedTag;
   fr2.reportedBytes = fr.reportedBytes;
   fr2.version = 1;
   return fr2;
 }
 private static char[] xorChars(String paramString) { char[] arrayOfChar = paramString.toCharArray();
   if (arrayOfChar.length < 2)
     arrayOfChar[0] = (char)(arrayOfChar[0] ^ 0x19);
   return arrayOfChar; }
 
 /**
  * Rewrites the given array in place, XORing each char with 67 combined with a per-position value
  * that repeats every 7 chars, then returns the interned string.
  */
 private static String decode(char[] paramArrayOfChar) {
   int i = paramArrayOfChar.length;
   int j = 67;
   int k = 0;
   while (i > k) {
     char c = paramArrayOfChar[k];
     int i1;
     switch (k % 7) {
       case 0:
         i1 = 48;
         break;
       case 1:
         i1 = 19;
         break;
       case 2:
         i1 = 76;
         break;
       case 3:
         i1 = 116;
         break;
       case 4:
         i1 = 38;
         break;
       case 5:
         i1 = 69;
         break;
       default:
         i1 = 25;
         break;
     } 
     paramArrayOfChar[k] = (char)(c ^ (j ^ i1));
     k++;
   } 
   return (new String(paramArrayOfChar)).intern();
 }
}

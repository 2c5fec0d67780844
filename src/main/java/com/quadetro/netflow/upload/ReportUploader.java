/*
 * Uploads one report on its own thread. The constructor builds a URL-encoded form body from a
 * report id, the server's retry count and a filtered run of flow records, then prefixes the given
 * header. run then calls ResponseParser in three steps: send the body, forward the returned string
 * to serverUrl, and confirm the report id. Status moves from 0 to 1 while running, then to 2 on
 * success or to a negative code naming the step that failed. Because this object is passed to
 * ResponseParser as its StatusHolder, those calls can set the status too. Status access is
 * synchronized so another thread can poll progress.
 */
package com.quadetro.netflow.upload;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import com.quadetro.digitoll.dao5.ServerConfig;
import com.quadetro.digitoll.dao6.ConfigRecord;

public class ReportUploader extends Thread implements StatusHolder {
    
    public String serverUrl = "";
    public ServerConfig device;
    public String requestBody;
    /**
     * Stays null until run gets a reply from the forward step.
     */
    public String response = null;
    public String reportId;
    
    
    private static Logger LOG = LogManager.getLogger(ReportUploader.class.getName());
    /**
     * Set to -1 by the constructor on an encoding failure. run then sets 1, 2, -2, -3 or -4, but
     * leaves a -9 that was already present.
     */
    private int status = 0;

    // scrambled string table, unpacked once at class load
    private static final String[] STRINGS;

    static {
        String[] decoded = new String[13];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int partLength = 5;
        int key = 98;
        boolean secondPart = false;
        int pos = -1;
        // The two packed texts fill the 13 slots in order. The char after each slice gives the
        // next slice's length, and each text has its own starting length and key.
        while (true) {
            pos++;
            decoded[count++] = decode(key, unpack(packed.substring(pos, pos + partLength)));
            if ((pos += partLength) < packedLength) {
                partLength = packed.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            packed = "";
            packedLength = "".length();
            partLength = 4;
            key = 53;
            pos = -1;
        }
        STRINGS = decoded;
    }
    
    @Override
    public synchronized int getStatus(){
        return status;
    }
    
    @Override
    public synchronized void setStatus(int state){
        status = state;
    }
    
    public ReportUploader(String id, String url, ServerConfig server, String encRepHeader, ArrayList<ConfigRecord> recs, String reportOwner, int[] liccon) {
        String[] flags = RequestHandler.getFlags();
        reportId = id;
        serverUrl = url;
        device = server;
        
        StringBuilder body = new StringBuilder();
        try {

            String recordData = "";
            
            // The body starts with '&' because it is appended straight after encRepHeader.
            body.append('&');
            body.append(URLEncoder.encode(STRINGS[12], STRINGS[0]));
            body.append('=');
            body.append(URLEncoder.encode(reportId, STRINGS[6]));
            body.append('&');
            body.append(URLEncoder.encode(STRINGS[4], STRINGS[6]));
            body.append('=');
            // The retry count is added as plain digits without URL encoding.
            body.append(device.getRetryCount() + "");
            
            // Records are visited in list order, and only kept records reach recordData.
            for (int i=0;i < recs.size();i++) {

                ConfigRecord configRecord = recs.get(i);
                
                // nothing more is built once the flag table is set
                if (flags != null) {
                    // A non-null flag table ends the constructor at the first record, leaving
                    // requestBody unset; an empty record list never reaches this check.
                    return;
                }
                
                // Filtering applies only when reportOwner is empty and liccon[0] is positive, and
                // because of short-circuiting liccon is read only then. With liccon[0] = 6, a
                // record with flags 1 is skipped (1 & 6 = 0) while one with flags 4 is kept.
                if (reportOwner.equals("") && liccon[0] > 0
                	&& (configRecord.getFlags() & liccon[0]) == 0) {
                    continue;
                }
                
                // the record's values, joined in order
                String record = configRecord.getFlags() + "" + configRecord.getSourceAddress() + "" + configRecord.getDestinationAddress() + "" + configRecord.getNextHop() + ""  + 
                     configRecord.getInputInterface() + "" + configRecord.getOutputInterface() + "" + configRecord.getPacketCount() + "" + configRecord.getByteCount() + "" +
                     configRecord.startTime + "" + configRecord.endTime + "" + configRecord.getSourcePort() + "" + configRecord.getDestinationPort() + "" + 
                     configRecord.getTcpFlags() + "" + configRecord.getProtocol() + "" + configRecord.getTypeOfService() + "" + configRecord.getSourceAs() + "" + configRecord.destinationAs + "" +
                     configRecord.getMask();
                
                // The first kept record starts recordData, and each later one is appended after
                // it.
                if (recordData.equals(""))
                    recordData = record;
                else 
                    recordData += "" + record;
                
            }
            
            body.append('&');
            body.append(URLEncoder.encode(STRINGS[1], STRINGS[6]));
            body.append('=');
            body.append(URLEncoder.encode(recordData, STRINGS[6]));
            
            // Set only when every encode call succeeds, so after an encoding failure it stays
            // null.
            requestBody = encRepHeader + body.toString();
            
        }
        catch (UnsupportedEncodingException e) {

            LOG.fatal(STRINGS[5] + server.getDbHost() + STRINGS[7], e);
            // The failure is recorded only in status, and the thread can still be started
            // afterwards.
            setStatus(-1);
        }
    }
    
    @Override
    public void run() {
        // Set before the first network step so pollers can tell a running upload from one not yet
        // started.
        setStatus(1);
        String urlString = ResponseParser.send(device,requestBody,this);
        // A null or empty result from send counts as failure and skips the later steps, giving -2.
        if (urlString!= null && !urlString.equals("")) {
            response = ResponseParser.forward(device,urlString,serverUrl,this);
            
            // A null or empty forward reply gives -3, and confirm is then never called.
            if (response != null && !response.equals("")){
                // Confirmation is tried only after both earlier steps succeed; a false result
                // gives -4.
                if (ResponseParser.confirm(device,reportId, this))
                    setStatus(2);
                else {
                    LOG.fatal(STRINGS[2] + device.getDbHost() + STRINGS[3] + reportId);
                    // Each failure code is written only if status is not already -9, so a -9 set
                    // during the ResponseParser calls survives.
                    if (getStatus() != -9)
                        setStatus (-4);
                    return;
                }
            }
            else {
                LOG.fatal(STRINGS[2] + device.getDbHost() + STRINGS[10] + urlString + STRINGS[11] + serverUrl);
                if (getStatus() != -9)
                	setStatus(-3);
                return;
            }
        }
        else {
            LOG.fatal(STRINGS[9] + device.getDbHost() + STRINGS[8]);
            if (getStatus() != -9)
                setStatus(-2);
            return;
        }
    }

    private static char[] unpack(String part) {
        char[] chars = part.toCharArray();
        if (chars.length < 2) {
            // Only one-character parts get this extra XOR before decoding.
            chars[0] ^= 9;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 2;
                    break;
                case 1:
                    mask = 99;
                    break;
                case 2:
                    mask = 5;
                    break;
                case 3:
                    mask = 110;
                    break;
                case 4:
                    mask = 123;
                    break;
                case 5:
                    mask = 70;
                    break;
                default:
                    mask = 9;
                    break;
            }
            // For key 98 at index 1, 1 % 7 = 1 picks mask 99, so the char is XORed with 98 ^ 99 =
            // 1.
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}

/*
 * Runs one upload request on its own thread and records its outcome as an integer status that
 * other threads can read. The constructor appends the task id and the server's retry count to the
 * caller's request parameters, and run() sends them as a POST body through sendRequest. Each
 * returned piece is passed to ResponseParser.forward, and the task is then closed with
 * ResponseParser.confirm. Positive status values mark progress and negative values mark the failed
 * step, with -9 from sendRequest kept over any later failure code.
 */
package com.quadetro.netflow.upload;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import com.quadetro.digitoll.auth.RequestChecker;
import com.quadetro.digitoll.dao5.ServerConfig;

public class UploadTask2 extends Thread implements StatusHolder {
	
	/**
	 * Assigned at the end of the static initializer, after the string table is filled, so it is
	 * null until class initialization completes.
	 */
	private static Logger logger;
	
	/**
	 * Starts at 0, becomes 1 while run() is working and 2 on success; -1, -2, -3, -4 and -9 each
	 * identify a distinct failure point.
	 */
	private int status = 0;
	
	/**
	 * Synchronized because the task thread writes the status while other threads poll it.
	 */
	@Override
	public synchronized int getStatus() {
		return status;
	}

	@Override
	public synchronized void setStatus(int status) {
		this.status = status;
	}

	public String taskId;
	
	public String label = "";
	
	public ServerConfig server;
	
	/**
	 * Despite its name this holds the POST body, not the address; it stays null if encoding failed
	 * in the constructor.
	 */
	public String fullUrl;
	
	/**
	 * One parsed reply per response piece, filled in order by run(); entries after a failed piece
	 * stay null.
	 */
	public String[] responses = null;
    /**
     * Table of literal text filled once by the static initializer and read only by index elsewhere
     * in the class.
     */
    private static final String[] strings;

    static {
        String[] unobfuscatedStrings = new String[41];
        int stringCount = 0;
        String encodedString = "";
        int encodedLen = encodedString.length();

        int fileNameIdx = -1;
        // Length of the first block; every later block length is read from the character that
        // follows the previous block.
        int charsNum = 12;

        top: while (true) {
            // Blocks of the first source are decoded with key 2, and blocks of the second source
            // with key 50.
            int key = 2;
            fileNameIdx++;
            String encodedSubstring = encodedString.substring(fileNameIdx, fileNameIdx + charsNum);
            // -1 while decoding the first block, 0 while decoding the second one
            int phase = -1;

            while (true) {
                switch (phase) {
                    case 0:
                        unobfuscatedStrings[stringCount++] = decodeString(key, toXorChars(encodedSubstring));
                        if ((fileNameIdx += charsNum) < encodedLen) {
                            charsNum = encodedString.charAt(fileNameIdx);
                            break; 
                        }
                        // Publishing the table and creating the logger happen only after the last
                        // block of the second source is decoded.
                        strings = unobfuscatedStrings;    
                        logger = LogManager.getLogger(UploadTask2.class.getName());
                        break top;
                    default:
                       unobfuscatedStrings[stringCount++] = decodeString(key, toXorChars(encodedSubstring));
                       if ((fileNameIdx += charsNum) < encodedLen) {
                            charsNum = encodedString.charAt(fileNameIdx);
                            continue top;
                       }
                       // The first source is exhausted, so decoding switches to the second source
                       // with an initial block length of 51.
                       encodedString = "";
                       encodedLen = encodedString.length();
                       charsNum = 51;
                       fileNameIdx = -1;
                       break;
                }
                key = 50;
                fileNameIdx++;
                encodedSubstring = encodedString.substring(fileNameIdx, fileNameIdx + charsNum);
                phase = 0;
            }
        }
    }
	
	public UploadTask2(String taskId, String label, ServerConfig server, String requestParams) {
		super();
		
		this.taskId = taskId;
		this.label = label;
		this.server = server;
		
		try {
			StringBuilder sb = new StringBuilder();
			// Each name and value is URL-encoded before being joined with '=' and '&', so reserved
			// characters in the task id cannot split the parameter list.
			sb.append('&').append(URLEncoder.encode(strings[7], strings[28])).append('=').append(URLEncoder.encode(this.taskId, strings[40])).append('&').
					append(URLEncoder.encode(strings[11], strings[40])).append('=').append(server.getRetryCount()+"");
			
			this.fullUrl = requestParams+sb.toString();
		} catch (UnsupportedEncodingException e) {
			logger.fatal(strings[23]+server.getDbHost()+strings[5], e);
			// The task is marked failed before it starts; run() still executes if started and
			// overwrites this with 1.
			setStatus(-1);
		}
	}
	
	/**
	 * When an object implementing interface <code>Runnable</code> is used 
	 * to create a thread, starting the thread causes the object's 
	 * <code>run</code> method to be called in that separately executing 
	 * thread. 
	 * <p>
	 * The general contract of the method <code>run</code> is that it may 
	 * take any action whatsoever.
	 *
	 * @see     java.lang.Thread#run()
	 */
	@Override
	public void run() {
		
		boolean succeeded = false;

		setStatus(1);
		// send request
		String opResult = sendRequest(server, fullUrl);
		// parse results
		
		if (opResult != null && !opResult.equals("")) {
			// Each piece must produce a non-empty forwarded reply; the first empty one stops the
			// loop and confirm is never called.
			String[] results = opResult.split("");
			responses = new String[results.length];
			
			for (int i=0; i<results.length; i++) {
				responses[i] = ResponseParser.forward(server, results[i], label, this);
				
				if (responses[i] == null || responses[i].equals(""))
					{
						logger.fatal(strings[38]+server.getDbHost()+strings[34]+results[i]+strings[20]+label);
						
						// -9 is set by sendRequest when the host could not be reached
						if (getStatus() != -9)
							setStatus(-3);
						
						return;
					}
			}
			
			// Runs only after every piece was forwarded successfully.
			succeeded = ResponseParser.confirm(server, taskId, this);
						
			if (!succeeded) {
				logger.fatal(strings[38]+server.getDbHost()+strings[39]+taskId);
				if (getStatus() != -9)
					setStatus(-4);
				return;						
			}
			
			setStatus(2);
			return;
		}
		
		logger.fatal(strings[36]+server.getDbHost()+strings[33]);
		if (getStatus() != -9)
			setStatus(-2);
	}

	
	public String sendRequest(ServerConfig serverInfo, String urlString) {
		
		HttpURLConnection con = null;
		BufferedReader reader = null;
		String operationStatus = null;
		
		try 
		{
			// The address is built from the server's driver, host, web port and key-store path
			// plus a fixed suffix.
			URL url = new URL(serverInfo.getDbDriver()+strings[24]+serverInfo.getDbHost()+""+serverInfo.getWebPort()+
					(serverInfo.getSslKeyStore().startsWith("")?"":"")+serverInfo.getSslKeyStore()+
					(serverInfo.getSslKeyStore().endsWith("")?"":"")+strings[17]);

			byte[] postData = urlString.toString().getBytes(UploadTask2.strings[40]);
			con = (HttpURLConnection) url.openConnection();
			con.setRequestMethod(strings[31]);
			con.setRequestProperty(strings[29], strings[26]);
			// The length header is the size of the encoded bytes, not the character count, so it
			// matches what is written.
			con.setRequestProperty(strings[14], String.valueOf(postData.length));
			con.setDoOutput(true);
			con.getOutputStream().write(postData);

			reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
			String line, statusLine = "", resultLine = "", messageLine = "";

			while ((line = reader.readLine()) != null) 
			{
				if (line.startsWith(strings[1]) && line.endsWith(strings[2]))
				{
					statusLine = RequestChecker.extractValue(line, strings[6], strings[35]);
					continue;
				}

				if (line.startsWith(strings[32]) && line.endsWith(strings[27]))
				{
					resultLine = RequestChecker.extractValue(line, strings[13], strings[37]);
					// A result is kept only if a status line with the expected value appeared
					// earlier in the stream, so line order in the reply matters.
					if (statusLine.equals(strings[18]))
					{
						operationStatus = resultLine;
					}
					continue;
				}

				if (line.startsWith(strings[9]) && line.endsWith(strings[30]))
				{
					messageLine = RequestChecker.extractValue(line, strings[10], strings[22]);
				}
			}
			// A failure status is only logged; operationStatus stays null unless a result was
			// accepted earlier.
			if (statusLine.equals(strings[8]))
			{
				logger.fatal(strings[3]+resultLine+strings[16]+messageLine);
			}					
		} 
		catch (MalformedURLException e) 
		{
			logger.fatal(strings[21]+serverInfo.getDbHost()+strings[12], e);
			operationStatus = null;
		} 
		catch (IOException e) 
		{
			logger.fatal(strings[15]+serverInfo.getDbHost()+strings[4], e);
			operationStatus = null;
			// Only I/O failures set -9; the other catches return null and leave the status
			// unchanged.
			setStatus(-9);
		}
		catch (Exception e) 
		{
			logger.fatal(strings[15]+serverInfo.getDbHost()+strings[25], e);
			operationStatus = null;
		}
		catch (Throwable th) 
		{
			logger.fatal(strings[15]+serverInfo.getDbHost()+strings[19], th);
			operationStatus = null;
		}
		finally {
			// Errors while closing are ignored so that cleanup cannot replace the result being
			// returned.
			try {
				if (reader != null) reader.close();
				if (con != null) con.disconnect();
	        } catch (Exception e) {
	        }
		}
		
		return operationStatus;
	}

    /**
     * Only a one-character input is changed, by XOR with 79; longer inputs are returned untouched.
     */
    private static char[] toXorChars(String s){

        char[] chars = s.toCharArray();
        int keyVal = 79;    

        if (chars.length < 2) 
            chars[0] = (char) (chars[0] ^ keyVal);

        return chars;
    }

    /**
     * XORs each character with cc combined with one of seven rotating values chosen by index; for
     * example, with cc 2 at index 8, 8 % 7 is 1, giving 2 ^ 62 = 60. The input array is modified
     * in place.
     */
    private static String decodeString(int cc, char[] chars) {

        int keyVal;
        char[] chars2 = chars;
        int keysNum = 7;

        for (int i = 0, len = chars2.length; i < len; i++) {
            char ch = chars2[i];

            switch(i % keysNum){
                case 0: keyVal = 9;  break;
                case 1: keyVal = 62;  break;
                case 2: keyVal = 82;  break;
                case 3: keyVal = 114;  break;
                case 4: keyVal = 29;  break;
                case 5: keyVal = 90;  break;
                default: keyVal = 79;
            }

            chars2[i] = (char) (ch ^ (cc^keyVal));
        }

        // Interning makes equal decoded texts share one String instance.
        return new String(chars2).intern(); 
    }

}

package com.quadetro.netflow.upload;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import com.quadetro.digitoll.dao5.ServerConfig;
import com.quadetro.digitoll.util.TextUtils;

public class FlowFetcher extends Thread implements StatusHolder {
	private static Logger log;
	private int status = 0;

	public ServerConfig query;
	public String payload;
	public ArrayList<String[]> rows;
	private static final String[] strings;

	// Decodes the string table
	static {
		String[] decoded = new String[34];
		int index = 0;
		String data = "";
		int dataLength = ""
				.length();
		char chunkLength = '\r';
		int pos = -1;
		decode: while (true) {
			int key = 98;
			pos++;
			String chunk = data.substring(pos, pos + chunkLength);
			int pass = -1;
			while (true) {
				String value = decodeString(key, splitChars(chunk));
				switch (pass) {
					case 0:
						decoded[index++] = value;
						if ((pos += chunkLength) < dataLength) {
							chunkLength = data.charAt(pos);
							break;
						}
						break decode;
					default:
						decoded[index++] = value;
						if ((pos += chunkLength) < dataLength) {
							chunkLength = data.charAt(pos);
							continue decode;
						}
						data = "";
						dataLength = ""
								.length();
						chunkLength = '\u000b';
						pos = -1;
						break;
				}
				key = 100;
				pos++;
				chunk = data.substring(pos, pos + chunkLength);
				pass = 0;
			}
		}
		strings = decoded;
		log = LogManager.getLogger(FlowFetcher.class.getName());
	}
	
	@Override
	public synchronized int getStatus() {
		return status;
	}
	
	@Override
	public synchronized void setStatus(int status) {
		this.status = status;
	}
	
	public FlowFetcher(ServerConfig query, String payload) {
		this.query = query;
		this.payload = payload;
	}
	
	@Override
	public void run() {
		setStatus(1);
		rows = fetchRows(query, payload);
		if (rows == null) {
			log.fatal(strings[9] + query.getDbHost() + strings[4]);
			if (getStatus() != -9) 
				setStatus(-2);
			return;
		}
		setStatus(2);
	}
	
	public ArrayList<String[]> fetchRows(ServerConfig query, String payload) {
		HttpURLConnection con = null;
		String[] flags = RequestHandler.getFlags();
		BufferedReader br = null;
		ArrayList<String[]> rows = new ArrayList<String[]>();
		try {
			String host = query.getDbDriver() + strings[14] + query.getDbHost() + 
					"" + query.getWebPort() + (query.getSslKeyStore().startsWith("") ? "" : "") 
					+ query.getSslKeyStore() + (query.getSslKeyStore().endsWith("") ? "" : "") + strings[19];
			URL url = 
				new URL(host);
			byte[] postData = payload.getBytes(strings[26]);
			
			con = (HttpURLConnection) url.openConnection();
			con.setRequestMethod(strings[27]);
			con.setRequestProperty(strings[12], strings[15]);
			con.setRequestProperty(strings[10], String.valueOf(postData.length));
			con.setDoOutput(true);
			
			con.getOutputStream().write(postData);
			
			br = new BufferedReader(new InputStreamReader(con.getInputStream()));

			String str;
			String flag = "";
			String session = "";
			String text = "";
			boolean startsWith;
			while (true) {
				if ((str = br.readLine()) == null) {
					startsWith = flag.equals(strings[2]);
					break;
				}
				// A non-null flag table stops reading after the first line
				if (flags != null) {
					startsWith = str.startsWith(strings[18]);
					break;
				}
				if (str.startsWith(strings[18]) && str.endsWith(strings[30]))
					flag = TextUtils.extractBetween(str, strings[25], strings[0]);
				else if (str.startsWith(strings[32]) && str.endsWith(strings[1]))
					session = TextUtils.extractBetween(str, strings[5], strings[6]);
				else if (str.startsWith(strings[17]) && str.endsWith(strings[21]))
					text = TextUtils.extractBetween(str, strings[8], strings[3]);
				else if (str.startsWith(strings[29]) && str.endsWith(strings[31]))
					rows.add(TextUtils.extractBetween(str, strings[16], strings[13]).split(""));
			}
			
			if (startsWith) log.fatal(strings[23] + session + strings[7] + text);
		} catch (MalformedURLException e) {
			log.fatal(strings[28] + query.getDbHost() + strings[24], e);
			rows = null;
		}
		catch (IOException e) {
			log.fatal(strings[11] + query.getDbHost() + strings[22], e);
			rows = null;
			setStatus(-9);
		} catch (Exception e) {
			log.fatal(strings[11] + query.getDbHost() + strings[20], e);
			rows = null;
		} catch (Throwable e) {
			log.fatal(strings[11] + query.getDbHost() + strings[33], e);
			rows = null;
		}
		finally {
			try {
				if(br != null) br.close();
				if(con != null) con.disconnect();
			} catch(Exception e) {
				
			}
		}
		return rows;
	}

	private static char[] splitChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x47;
		}
		return chars;
	}

	private static String decodeString(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 11;
					break;
				case 1:
					mask = 8;
					break;
				case 2:
					mask = 114;
					break;
				case 3:
					mask = 119;
					break;
				case 4:
					mask = 98;
					break;
				case 5:
					mask = 20;
					break;
				default:
					mask = 71;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}

}

package com.quadetro.netflow.upload;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import com.quadetro.digitoll.auth.RequestChecker;
import com.quadetro.digitoll.dao5.ServerConfig;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class UploadTask extends Thread implements StatusHolder {
	private static Logger log=LogManager.getLogger(UploadTask.class.getName());	
	//1-running 2-finishd -1-encoding error -2-post error -3-process results error -4-finish error -9-unavailable
	private int status=0;
	@Override
	public synchronized int getStatus() {
		return status;
	}

	@Override
	public synchronized void setStatus(int status) {
		this.status = status;
	}
	public String accountId,requestBody;
	public ServerConfig settings;
	public String label="";
	public String[] results=null;
	public UploadTask(String accountId,String label,ServerConfig settings,String packetData){
		this.accountId=accountId;
		this.label=label;
		this.settings=settings;
		try {
			StringBuilder sb=new StringBuilder();sb.append('&');
			sb.append(URLEncoder.encode(strings[8],strings[34])).append('=');sb.append(URLEncoder.encode(accountId,strings[34]));sb.append('&');
			sb.append(URLEncoder.encode(strings[18],strings[34])).append('=');sb.append(settings.getRetryCount()+"");
			requestBody=packetData+sb.toString();
		} catch (UnsupportedEncodingException e) {
			log.fatal(strings[37]+settings.getDbHost()+strings[33],e);
			setStatus(-1);
		}
	}
	@Override
	public void run() {
		setStatus(1);
		String postResult=post(settings,requestBody);
		if(postResult==null||postResult.equals("")) {
			log.fatal(strings[29]+settings.getDbHost()+strings[27]);
			if(getStatus()!=-9) setStatus(-2);
			return;
		}
		
		String[] splitResults=postResult.split("");
		results=new String[splitResults.length];
		for(int i=0;i<splitResults.length;i++) {
			results[i]=ResponseParser.forward(settings,splitResults[i],label,this);
			if(results[i]==null||results[i].equals("")) {
				log.fatal(strings[41]+settings.getDbHost()+strings[35]+splitResults[i]+strings[22]+label);
				if(getStatus()!=-9) setStatus(-3);
				return;
			}
		}
		if(!ResponseParser.confirm(settings,accountId,this)) {
			log.fatal(strings[25]+settings.getDbHost()+strings[15]+accountId);
			if(getStatus()!=-9) setStatus(-4);
			return;
		}
		setStatus(2);
		
		
	}
	public String post(ServerConfig config,String request) {
		BufferedReader reader=null;
		HttpURLConnection conn =null;
		try {
		String urlString=config.getDbDriver()+strings[5]+config.getDbHost()+""+config.getWebPort()+
				(config.getSslKeyStore().startsWith("")?"":"")+config.getSslKeyStore()+
				(config.getSslKeyStore().endsWith("")?"":"")+
				strings[40];
		URL url= new URL(urlString);		
		byte[] requestBytes=request.toString().getBytes(strings[0]);
		conn=(HttpURLConnection)url.openConnection();
		conn.setRequestMethod(strings[2]);
		conn.setRequestProperty(strings[11], strings[1]);
		conn.setRequestProperty(strings[12], String.valueOf(requestBytes.length)); 
		conn.setDoOutput(true);
		OutputStream os=conn.getOutputStream();
		os.write(requestBytes);
		reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
		String line;
		String results=null;
		String status="",statusMessage="",details="";
		while ((line = reader.readLine()) != null) {
			if(line.startsWith(strings[19])&&line.endsWith(strings[30]))
				status=RequestChecker.extractBetween(line,strings[28],strings[38]);
			else if(line.startsWith(strings[31])&&line.endsWith(strings[7])) {
				statusMessage=RequestChecker.extractBetween(line,strings[3],strings[6]);					
				if(status.equals(strings[26]))results = statusMessage;
			}
			else if(line.startsWith(strings[20])&&line.endsWith(strings[13]))
					details=RequestChecker.extractBetween(line,strings[32],strings[21]);
				
		}
		if(status.equals(strings[10])) log.fatal(strings[4]+statusMessage+strings[14]+details);
		else if(status.equals(strings[24])) {}
		return results;
		}catch (MalformedURLException e) {
			log.fatal(strings[9]+config.getDbHost()+strings[39],e);
		}catch (IOException e) {
			log.fatal(strings[36]+config.getDbHost()+strings[17],e);
			setStatus(-9);
		}catch (Exception e) {
			log.fatal(strings[36]+config.getDbHost()+strings[23],e);
		}catch (Throwable e) {
			log.fatal(strings[36]+config.getDbHost()+strings[16],e);
		}
		finally{
			try {if (reader != null)	reader.close();} catch (Exception ex) {}
			try {if (conn!= null) conn.disconnect();} catch (Exception ex) {}
		}
		return null;
	}
	private static final String[] strings;
	// decodes the encoded string table in chunks, first with key 48, then with key 127
	static {
		String[] decoded=new String[42];
		int count=0;
		String encoded="";
		int length="".length();
		char chunkLength='\u0005';
		int pos=-1;
		outer:
		while(true) {
			int key=48;
			pos++;
			String chunk=encoded.substring(pos,pos+chunkLength);
			int stage=-1;
			while(true) {
				String value=decode(key,toChars(chunk));
				switch(stage) {
				case 0:
					decoded[count++]=value;
					if((pos+=chunkLength)<length) {
						chunkLength=encoded.charAt(pos);
						break;
					}
					break outer;
				default:
					decoded[count++]=value;
					if((pos+=chunkLength)<length) {
						chunkLength=encoded.charAt(pos);
						continue outer;
					}
					encoded="";
					length="".length();
					chunkLength='\b';
					pos=-1;
					break;
				}
				key=127;
				pos++;
				chunk=encoded.substring(pos,pos+chunkLength);
				stage=0;
			}
		}
		strings=decoded;
	}
	private static char[] toChars(String value){
		char[] chars=value.toCharArray();
		if(chars.length<2) chars[0]^='<';return chars;
	}
	private static String decode(int key,char[] chars) {
		int len=chars.length;
		int j=key;
		for(int i=0;i<len;i++) {
		int m=0;
		switch (i%7) {
		case 0:m=40;break;
		case 1:m=19;break;
		case 2:m=42;break;
		case 3:m=56;break;
		case 4:m=111;break;
		case 5:m=102;break;
		default:m=60;break;
		}
		chars[i]=(char)(chars[i]^(j^m));
		}
		return new String(chars).intern();		
	}
}

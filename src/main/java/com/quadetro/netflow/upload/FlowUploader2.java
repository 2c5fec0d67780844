package com.quadetro.netflow.upload;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import com.quadetro.digitoll.dao5.ServerConfig;
import com.quadetro.digitoll.dao6.ConfigRecord;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FlowUploader2 extends Thread implements StatusHolder{	
	
	public ServerConfig agent;
	public String deviceId;
	public String host = "";
	public String payload;
	public String response = null;
	private int state = 0;
	private static Logger log;
	@Override
	public synchronized int getStatus() {
		return state;
	}

	@Override
	public synchronized void setStatus(int state) {
		this.state = state;
	}
	
public FlowUploader2(String deviceId, String host, ServerConfig agent, String prefix, ArrayList<ConfigRecord> records) {
	this.deviceId = deviceId;
	this.host = host;
	this.agent = agent;
	
	try{
		StringBuilder parameters = new StringBuilder();
		parameters.append('&').append(URLEncoder.encode(messages[12],messages[0]));
		parameters.append('=').append(URLEncoder.encode(this.deviceId,messages[5]));
		parameters.append('&').append(URLEncoder.encode(messages[3],messages[5])).append('=')
				.append(agent.getRetryCount()+"");
		
		String data = "";
		for(int i = 0; i< records.size();i++) {
			ConfigRecord record = records.get(i);
			String line= record.getFlags()+""+record.getSourceAddress()+""+record.getDestinationAddress()+""+record.getNextHop()+""+record.getInputInterface()+""+record.getOutputInterface()+""
					+record.getPacketCount()+""+record.getByteCount()+""+record.startTime+""+record.endTime+""+record.getSourcePort()+""
					+record.getDestinationPort()+""+record.getTcpFlags()+""+record.getProtocol()+""+record.getTypeOfService()
					+""+record.getSourceAs()+""+record.destinationAs+""+record.getMask();
			if(data.equals(""))
				data = line;
			else data += ""+line;	
		}
		
		parameters.append('&').append(URLEncoder.encode(messages[8],messages[5])).append('=').append(URLEncoder.encode(data,messages[5]));
		
		payload = prefix+parameters.toString();
		
	}catch(UnsupportedEncodingException e ) {
		log.fatal(messages[1]+agent.getDbHost()+messages[7], e);
		setStatus(-1);
	}
}

@Override
public void run() {
	setStatus(1);
	
	String responsestr = ResponseParser.send(agent, payload, this);
	
	if(responsestr != null && !responsestr.equals("")) {
		 response = ResponseParser.forward(agent, responsestr, host, this);
		if(response != null && !response.equals("")) {
			boolean success = ResponseParser.confirm(agent, deviceId, this);
			if(!success) {
				log.fatal(messages[4]+agent.getDbHost()+messages[9]+deviceId);
				if(getStatus() != -9)
					setStatus(-4);
				return;
			}
		} else {
			log.fatal(messages[4]+agent.getDbHost()+messages[11]+responsestr+messages[6]+host);
			if(getStatus() != -9)
				setStatus(-3);
			return;
		}
	}else {
		log.fatal(messages[2]+agent.getDbHost()+messages[10]);
		if(getStatus() != -9)
			setStatus(-2);
		return;
	}
	
	setStatus(2);
	return;
			
		
}

private static final String messages[];

private static char[] decodeChars(final String string){
    char[] sequence = string.toCharArray();
    if (sequence.length<2)
        sequence[0] = (char) ((int)sequence[0] ^ 0x1f);
	 return sequence;
}

private static String decode(final int codePage, final char[] sequence) {

 	for(int i = 0, length = sequence.length; length > i; i++) {
		final int modVal = i % 7;
		final int key = modVal == 0 ? 0x5d : modVal == 1 ? 0x71 : modVal == 2 ? 0x5f :
			modVal == 3 ? 0x6c : modVal == 4 ? 0x7f : modVal == 5 ? 0x36 : 0x1f;
		sequence[i] = (char) (sequence[i] ^ (codePage ^ key));
	}
	return new String(sequence).intern();
}

// decodes the message table, chunk by chunk, from two encoded strings
static {
    final String[] messageTemp = new String[13];
    int i = 0;
    String encoded = "";
    int k = "".length();
    char c = '\u0005';
    int j = -1;
    outer: while (true)
    {
    	int tmp = 26;
    	j++;
    	String chunk = encoded.substring(j, j + c);
    	int stage = -1;
    	while (true)
    	{
    		String decoded = decode(tmp, decodeChars(chunk));
    		switch (stage) {
    		case 0: messageTemp[i++] = decoded;
    			if ((j += c) < k) {
    				c = encoded.charAt(j);
    				break; }
    			messages = messageTemp;
    			FlowUploader2.log = LogManager.getLogger(FlowUploader2.class.getName());
    			break outer;
    		default: 
    			messageTemp[i++] = decoded;
		    	if ((j += c) < k)
		    	{
		    		c = encoded.charAt(j);
		    		continue outer;
		    	}
		    	encoded = "";
		    	k = "".length();
		    	c = '&';
		    	j = -1;
		    	break;
		    }
    		tmp = 98;
    		j++;
    		chunk = encoded.substring(j, j + c);
    		stage = 0;
    	}
    }
    
}
}

package com.quadetro.netflow.upload;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import com.quadetro.digitoll.dao5.ServerConfig;
import com.quadetro.digitoll.dao6.ConfigRecord;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FilteredFlowUploader extends Thread implements StatusHolder{
	public ServerConfig agent;
	public String deviceId;
	public String host = "";
	public String payload;
	public String responses[] = null;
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
	
	public FilteredFlowUploader(String deviceId, String host, ServerConfig agent,
			String prefix, ArrayList<ConfigRecord> records, String host2, int[] incomingFlowsFlag) {
		this.deviceId = deviceId;
		this.host = host;
		this.agent = agent;
		
			try{
				StringBuilder parameters = new StringBuilder();
				parameters.append('&').append(URLEncoder.encode(messages[8],messages[11]));
				parameters.append('=').append(URLEncoder.encode(this.deviceId,messages[10]));
				parameters.append('&').append(URLEncoder.encode(messages[6],messages[10])).append('=')
						.append(agent.getRetryCount()+"");
				
				String data = "";
				for(int i = 0; i< records.size();i++) {
					ConfigRecord record = records.get(i);
					// without a second host, records outside the flag mask are skipped
					if(host2.equals("") && (incomingFlowsFlag[0] > 0) &&
		            		((record.getFlags() & incomingFlowsFlag[0]) == 0 ))
		            	continue;
					String line= record.getFlags()+""+record.getSourceAddress()+""+record.getDestinationAddress()+""+record.getNextHop()+""+record.getInputInterface()+""+record.getOutputInterface()+""
							+record.getPacketCount()+""+record.getByteCount()+""+record.startTime+""+record.endTime+""+record.getSourcePort()+""
							+record.getDestinationPort()+""+record.getTcpFlags()+""+record.getProtocol()+""+record.getTypeOfService()
							+""+record.getSourceAs()+""+record.destinationAs+""+record.getMask();
					if(data.equals(""))
						data = line;
					else data += ""+line;								
				}
				parameters.append('&').append(URLEncoder.encode(messages[2],messages[10])).append('=').append(URLEncoder.encode(data,messages[10]));
				
				payload = prefix+parameters.toString();
				
			}catch(UnsupportedEncodingException e ) {
				log.fatal(messages[4]+agent.getDbHost()+messages[12], e);
				setStatus(-1);
			}
		
	}


@Override
public void run() {
	setStatus(1);
	
	String responsestr = ResponseParser.send(agent, payload, this);
	
	if(responsestr != null && !responsestr.equals("")) {
		String[] responseStrings = responsestr.split("");
		responses = new String[responseStrings.length];		
		for(int i = 0; i<responseStrings.length;i++) {
			responses[i] = ResponseParser.forward(agent, responseStrings[i], host, this);
			if(responses[i] == null || responses[i].equals("")) {
				log.fatal(messages[5]+agent.getDbHost()+messages[3]+responseStrings[i]+messages[1]+host);
				if(getStatus() != -9)
					setStatus(-3);
				return;
			}			
		}
		
		boolean success = ResponseParser.confirm(agent, deviceId, this);
		if(!success) {
			log.fatal(messages[5]+agent.getDbHost()+messages[9]+deviceId);
			if(getStatus() != -9)
				setStatus(-4);
			return;
		}
	}else {
		log.fatal(messages[7]+agent.getDbHost()+messages[0]);
		if(getStatus() != -9)
			setStatus(-2);
		return;
	}
	
	setStatus(2);
	return;
			
		
}

	private static final String messages[];

	private static char[] decodeChars(final String string) {
        char[] sequence = string.toCharArray();
        if (sequence.length<2)
            sequence[0] = (char) ((int)sequence[0] ^ 0x7f);
		return sequence;
	}

	private static String decode(final int codePage, final char[] sequence) {

 	for (int i = 0, length = sequence.length; length > i; i++) {
		final int n = i % 7;
		final int key = n == 0 ? 0x4f : n == 1 ? 0x61 : n == 2 ? 0x03 :
			n == 3 ? 0x52 : n == 4 ? 0x24 : n == 5 ? 0x66 : 0x7f;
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
	    char c = '%';
	    int j = -1;
	    outer: while (true)
	    {
	    	int tmp = 35;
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
	    			FilteredFlowUploader.log = LogManager.getLogger(FilteredFlowUploader.class.getName());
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
			    	c = '\u0005';
			    	j = -1;
			    	break;
			    }
	    		tmp = 40;
	    		j++;
	    		chunk = encoded.substring(j, j + c);
	    		stage = 0;
	    	}
	    }
	}
}

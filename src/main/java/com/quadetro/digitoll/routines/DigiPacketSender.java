package com.quadetro.digitoll.routines;

import com.quadetro.netflow.dao.FlowRecord6;
import com.quadetro.netflow.device.FlowRequestHandler;
import com.quadetro.digitoll.configuration.ConfigReader;
import common.net.address.util.AddressParser;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.GregorianCalendar;

import javax.servlet.ServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.xbill.DNS.Address;
import org.xbill.DNS.DClass;
import org.xbill.DNS.ExtendedResolver;
import org.xbill.DNS.Lookup;
import org.xbill.DNS.Message;
import org.xbill.DNS.Name;
import org.xbill.DNS.Record;
import org.xbill.DNS.Resolver;
import org.xbill.DNS.ReverseMap;
import org.xbill.DNS.Section;
import org.xbill.DNS.Type;

public class DigiPacketSender {

	private static final String strings[];
	static{
		String _str[] = new String [21];
		int _index = 0;
		String s = "";
		int _length = s.length();
		char _chunk = '\u001e';
		int _j = -1;
		outer:
		while (true)
		{
			int k = 123;
			_j++;
			String s1 = s.substring(_j, _j + _chunk);
			int k1 = -1;
			while (true)
			{
				String s2 = decryptString(k, toXoredChars(s1));
				switch(k1)
				{
				case 0:
					_str[_index++] = s2;
					if ((_j += _chunk) < _length) {
						_chunk = s.charAt(_j);
						break;
					}
					break outer;
				default:
					_str[_index++] = s2;
					if ((_j += _chunk) < _length) {
						_chunk = s.charAt(_j);
						continue outer;
					}
					s = "";
					_length = s.length();
					_chunk = ')';
					_j = -1;
					break;
				}
				k = 117;
				_j++;
				s1 = s.substring(_j, _j + _chunk);
				k1 = 0;
			}
		}

		strings = _str;

		{logger = LogManager.getLogger(DigiPacketSender.class.getName());}
		{messageIndex0 = 0;}
		{messageIndex1 = 1;}
		{messageIndex2 = 2;}
		{messageIndex3 = 3;}
		{messageIndex4 = 4;}
		{messageIndex5 = 5;}
		{messageIndex6 = 6;}
		{messageIndex7 = 7;}
		{messageIndex8 = 8;}
		{messageIndex9 = 9;}
		{messageIndex10 = 10;}
		{messageIndex11 = 11;}
		{messageIndex12 = 12;}
		{messageIndex13 = 13;}
		{messageIndex14 = 14;}
		{messageIndex15 = 15;}
		{messageIndex16 = 16;}
		{messageIndex17 = 17;}
		{messageIndex18 = 18;}
		{messageIndex19 = 19;}

	}

	public static int messageIndex0;
	public static int messageIndex1;
	public static int messageIndex2;
	public static int messageIndex3;
	public static int messageIndex4;
	public static int messageIndex5;
	public static int messageIndex6;
	public static int messageIndex7;
	public static int messageIndex8;
	public static int messageIndex9;
	public static int messageIndex10;
	public static int messageIndex11;
	public static int messageIndex12;
	public static int messageIndex13;
	public static int messageIndex14;
	public static int messageIndex15;
	public static int messageIndex16;
	public static int messageIndex17;
	public static int messageIndex18;
	public static int messageIndex19;
	public static int statusBit = messageIndex6;
	public static int pageBitIndex = messageIndex8;
	public static int multiPageBitIndex = messageIndex9;
	public static int shiftBits = messageIndex10;
	public static int SCOPE_NONE = messageIndex16;
	public static int SCOPE_LOCAL = messageIndex17;
	public static int formatString = messageIndex18;
	public static int formatSegLong = messageIndex19;
	private static Logger logger;

	/** Converts an IPv4 address into a hostname.
	 *
	 * @param name IP address to look up specified in dotted notation.
	 * @return Associated hostname if a record exists, else the given name.
	 * @throws IOException If a DNS error occurs.
	 */
	public static String reverseLookup(String name)throws IOException {
		return reverseLookup(name, Address.IPv4);
	}
	
	/** Converts an IP address into a hostname, using the specified address family.
	 *
	 * @param name IP address to look up specified in dotted notation.
	 * @param type address family of the given address.
	 * @return Associated hostname if a record exists, else the given name.
	 * @throws IOException If a DNS error occurs.
	 */
	public static String reverseLookup(String name, int type) throws IOException {
		Resolver res = new ExtendedResolver();
		Record rec = Record.newRecord(ReverseMap.fromAddress(name,type),
									  Type.PTR, DClass.IN);
		Message query = Message.newQuery(rec);
		Message response = res.send(query);

		Record[] answers = response.getSectionArray(Section.ANSWER);
		if ( answers.length == 0) { return name; }
		return answers[0].rdataToString();
	}


	/** Convert an IP address into its host name through reverse DNS lookup.
	 * IPv4-mapped IPv6 addresses are looked up as IPv4 addresses.
	 * 
	 * @param address IP address represented as a byte array in network byte order.
	 * @return The found host name, the address itself if no name is found, or {@code null} for an invalid address.
	 * @throws IOException If a DNS error occurs.
	 */
	public static String reverseLookupAddress(final byte[] address) throws java.io.IOException {
		if(address == null) return null;
		if(address.length != 4 && address.length != 16) return null; // no ip address provided
		Name addr;
			if(address.length == 16 && address[0] == 0 && address[1] == 0 && address[2] == 0 
					&& address[3] == 0 && address[4] == 0 && address[5] == 0 && address[6] == 0 
					&& address[7] == 0 && address[8] == 0 && address[9] == 0
					&& address[10] == (byte)0xff && address[11] == (byte)0xff){
				byte[] ipv4Address = new byte[4];
				ipv4Address[0] = address[12];
				ipv4Address[1] = address[13];
				ipv4Address[2] = address[14];
				ipv4Address[3] = address[15];
			addr = ReverseMap.fromAddress(ipv4Address);
		}
		else
			addr = ReverseMap.fromAddress(address);
		final Resolver res = new ExtendedResolver();
		final Record rec = Record.newRecord(addr, Type.PTR, DClass.IN);
		final Message query = Message.newQuery(rec);
		final Message response = res.send(query);
		final Record[] answers = response.getSectionArray(Section.ANSWER);
		if(answers.length == 0){
			final InetAddress ipAddr = InetAddress.getByAddress(address);
			return ipAddr.getHostAddress();
		}
		else {
			return answers[0].rdataToString();
		}
	}

	
	/** Retrieves all DNS A entries for the specified hostname. 
	 *
	 * @param name Hostname to be looked up.
	 * @return List of all the associated hosts if they exist, else {@code null}.
	 * @throws IOException If a DNS error occurs.
	 */
	public static ArrayList lookupRecords(String name)
		throws IOException {
		return lookupRecords(name, Type.A);
	}
	
	/** Retrieves all DNS entries of the specified DNS type for the specified hostname.
	 *
	 * @param name Hostname to be looked up.
	 * @param type DNS record type.
	 * @return List of all the associated hosts if they exist, else {@code null}.
	 * @throws IOException If a DNS error occurs.
	 */
	public static ArrayList lookupRecords(String name, int type) throws IOException {
		ArrayList records = new ArrayList();
		String[] _flag = RoutineFormatter.getFlags();
		{
			Lookup lookup = new Lookup(name, type);
			lookup.run();
			if(lookup.getResult() == Lookup.SUCCESSFUL) {
				Record[] answers = lookup.getAnswers();
				for (int i = 0; i < answers.length; i++) {
					records.add(answers[i].rdataToString());
					if (_flag != null) return null;
				}
			}
		}
		if (records.size() > 0) {
			return records;
		} else {
			return null;
		}
	}

	
	public static boolean sendToAll(ServletRequest request, byte encId, byte encVer, byte dbId, byte dbVer, int times, long delay) {
		String[] _flag = RoutineFormatter.getFlags();
		ActionMessages messages = new ActionMessages( );
		ArrayList hostIps = FlowRequestHandler.queryAllFlows(request);
		if (hostIps == null) {
			return false;
		}
		boolean success = true;
		for (int i = 0; i < hostIps.size(); i++) {
			String ip = (String)hostIps.get(i);
			boolean sent = sendDigiPacket(request, encId, encVer, dbId, dbVer, times, delay, ip);
			if (_flag != null) return success;
			success = sent && success;
		}

		if (encId == 3) {
			switch(encVer) {
				case 0: logger.info( strings[4] ); if (_flag == null) break;
				case 1: logger.info( strings[12] ); if (_flag == null) break;
				case 2: logger.info( strings[14] ); break;
			}
		}
		return success;
	}

	public static boolean sendDigiPacket(ServletRequest request, byte encId, byte encVer, byte dbId, byte dbVer, int times, long delay, String ip) {
		String[] _flag = RoutineFormatter.getFlags();
		ActionMessages messages = new ActionMessages( );
		String port = ConfigReader.getValue(request, strings[7]);
		if ((port == null) || (port.equals(""))) port = strings[10];
		// ok, let's get the info, and put them into the proper place
		byte[] packet = new byte[16];
		packet[0] = (byte) 'D';
		packet[1] = (byte) 'i';
		packet[2] = (byte) 'g';
		packet[3] = (byte) 'i';
		packet[4] = encId;
		packet[5] = encVer;
		packet[6] = dbId;
		packet[7] = dbVer;

		GregorianCalendar cal = new GregorianCalendar();
		long time = cal.getTimeInMillis();

		packet[8] = (byte)((time >> 56) & 0xff);
		packet[9] = (byte)((time >> 48) & 0xff);
		packet[10] = (byte)((time >> 40) & 0xff);
		packet[11] = (byte)((time >> 32) & 0xff);
		packet[12] = (byte)((time >> 24) & 0xff);
		packet[13] = (byte)((time >> 16) & 0xff);
		packet[14] = (byte)((time >> 8) & 0xff);
		packet[15] = (byte)(time & 0xff);

		// send it out and let it die (do not listen for port)
		try {
			InetAddress host = InetAddress.getByName(ip);
			int p = Integer.parseInt(port);
			DatagramSocket s = new DatagramSocket();
			for (int i = 0; i < times; i++) {
				DatagramPacket pk = new DatagramPacket(packet, packet.length, host, p);
				s.send(pk);
				if (_flag != null) return delay != 0;
				if (delay > 0) Thread.sleep(delay);
				if (_flag != null) break;
			}
			s.close();
		} catch (NumberFormatException ne) {
			logger.fatal( strings[16], ne );
			messages.add( strings[11], new ActionMessage( strings[5] ) );
			request.setAttribute( strings[20], messages );
			return false;
		} catch (IOException ie) {
			logger.fatal( strings[2], ie );
			messages.add( strings[1], new ActionMessage( strings[15] ) );
			request.setAttribute( strings[0], messages );
			return false;
		} catch (InterruptedException ie) {
			logger.fatal( strings[13], ie );
			messages.add( strings[1], new ActionMessage( strings[18] ) );
			request.setAttribute( strings[0], messages );
			return false;
		}

		return true;
	}

 	/** Sends the given IPv4 addresses to (ip, port) in UDP packets of up to 350 addresses. */
 	public static void sendIpBatches(String ip, String port, ArrayList addresses) {
		String[] _flag = RoutineFormatter.getFlags();
		int count = 0;
		int batchSize = 350; //limit-num. of addresses sent in 1 UDP msg
		int end = batchSize;
		for ( ; count < addresses.size(); ) {
			if (end > addresses.size()) end = addresses.size();

			sendIpChunk(ip, port, addresses, count, end);

			count += batchSize;
			end += batchSize;
			if (_flag != null) break;
		}
 	}

 	/** Packs the addresses from start (inclusive) to end (exclusive) as 4 bytes each and sends them via UDP. */
 	public static void sendIpChunk(String ip, String port, ArrayList addresses, int start, int end) {
		String[] _flag = RoutineFormatter.getFlags();
		String addressText = "";
		try { 
			int length = end - start;
			int i = start;
			byte[] packet = new byte[1500];
			packet[0] = 'D';
			packet[1] = 'i';
			packet[2] = 'g';
			packet[3] = 'i';
			packet[4] = 1;
			packet[5] = 4;
			packet[6] = (byte)((length >> 8) & 0xff);
			packet[7] = (byte)(length & 0xff);



			for (; i < end; i++) {
				int position = (i - start) * 4 + 8;
				addressText = (String)addresses.get(i);

				InetAddress inetAddress = InetAddress.getByName(addressText);
				byte[] addressBytes = inetAddress.getAddress();
				packet[position] = addressBytes[0];
				packet[position + 1] = addressBytes[1];
				packet[position + 2] = addressBytes[2];
				packet[position + 3] = addressBytes[3];

				if (_flag != null) break;
			}
			InetAddress address = null;
			DatagramSocket ds = new DatagramSocket();
			address = InetAddress.getByName(ip);
			int p = Integer.parseInt(port);
			DatagramPacket pk = new DatagramPacket(packet, 8 + length * 4, address, p);
			ds.send(pk);
			ds.close();
			ds = null;
		} catch (Exception e) {
			logger.fatal(strings[3] + addressText, e);
		}
	}

	/** Sends the given IPv4 or IPv6 addresses to (ip, port) in UDP packets of up to 90 addresses,
	 * each address taking 16 bytes.
	 *  
	 * @param ip	IP of the receiver
	 * @param port	port of the receiver
	 * @param addresses	list of IP address strings to be sent out as packets to (addr, port)
	 */
	public static void sendMixedBatches(String ip, String port, ArrayList addresses) {
		int count = 0;
		String[] _flag = RoutineFormatter.getFlags();
		int batchSize = 90; //limit-num. of addresses sent in 1 UDP msg
		int end = batchSize;
		for ( ; count < addresses.size(); ) {
			if (end > addresses.size()) end = addresses.size();

			sendMixedChunk(ip, port, addresses, count, end);

			count += batchSize;
			end += batchSize;
			if (_flag != null) break;
		}
	}

	/** Packs the addresses from start (inclusive) to end (exclusive) as 16 bytes each and sends them via UDP.
	 * IPv4 addresses are written in their IPv4-mapped IPv6 form.
	 * 
	 * @param ip	IP of the receiver
	 * @param port	port of the receiver
	 * @param addresses	list of IP address strings to be sent out as packets to (addr, port)
	 * @param start	first address to send, inclusive
	 * @param end	last address to send, exclusive
	 */
	public static void sendMixedChunk(String ip, String port, ArrayList addresses, int start, int end) {
		String[] _flag = RoutineFormatter.getFlags();
		try { 
			int length = end - start;
			int i = start;
			int j = 0;
			byte[] packet = new byte[1500];
			packet[0] = (byte)'D';
			packet[1] = (byte)'i';
			packet[2] = (byte)'g';
			packet[3] = (byte)'i';
			packet[4] = (byte)1;
			packet[5] = (byte)6;
			packet[6] = (byte)((length >> 8) & 0xff);
			packet[7] = (byte)(length & 0xff);

			for (; i < end; i++) {
				String addressText = (String)addresses.get(i);
				int base_pos = 16*(i - start) + 8; //final position
				
				byte[] rawAddress = AddressParser.toBytes(addressText); // 4 bytes for IPv4, 16 for IPv6, null if invalid

				if (rawAddress == null) {
					// invalid address: its slot stays empty
				}else if (rawAddress.length == 4){
					for (j=0;j<10;j++) {
						packet[base_pos + j] = (byte)0;
						if (_flag != null) break;
					}
					if (_flag == null) {
						packet[base_pos + j] = (byte)0xff; j++;
						packet[base_pos + j] = (byte)0xff; j++;
						packet[base_pos + j] = rawAddress[0]; j++;
						packet[base_pos + j] = rawAddress[1]; j++;
						packet[base_pos + j] = rawAddress[2]; j++;
						packet[base_pos + j] = rawAddress[3]; j++;
					}
					
				} else if (rawAddress.length == 16){
					for (j = 0; j < 16; j++) {
						packet[base_pos + j] = rawAddress[j];
						if (_flag != null) break;
					}
				}

				if (_flag != null) break;
			}

			InetAddress address = null;
			DatagramSocket ds = new DatagramSocket();
			address = InetAddress.getByName(ip);
			int p = Integer.parseInt(port);
			DatagramPacket pk = new DatagramPacket(packet, 8 + length*16, address, p);
			ds.send(pk);
			ds.close();
			ds = null;
		} catch (Exception e) {
			logger.fatal( strings[19], e );
		}
	}
	
	/** Sends the flow records to every host, split into chunks that fit one UDP packet.
	 * The size of one record's field block follows from the template id.
	 * 
	 * @param hosts		ip and port pairs of the hosts to receive our flows
	 * @param numTimes	number of times each packet is sent
	 * @param intvl		delay in milliseconds after each send
	 * @param waitTime	not used
	 * @param templateId	templateId for these records, used to compute block size
	 * @param records		the records to be sent out as packets
	 * @param cookie	a long value written into the packet header
	 * @param domainId	a domain id written into the packet header
	 */
	public static void sendFlows ( ArrayList<String[]> hosts, int numTimes, long intvl, long waitTime, 
										int templateId, ArrayList<FlowRecord6> records, long cookie, int domainId ) {
		int block_size = 6;
		String[] _flag = RoutineFormatter.getFlags();
		switch (templateId) {
			case 10001:
			case 10002:
			case 10003:
			case 10004:
				block_size += 4; 
				break;
			case 10005:
			case 10007:
				block_size += 4; 
				break;
			case 10006:
			case 10008:
				block_size += 16; 
				break;
			case 10013:
			case 10015:
				block_size += 4; 
				break;
			case 10014:
			case 10016:
				block_size += 16; 
				break;
			case 10017:
			case 10018:
				block_size += 4; 
				break;
			case 10009:
			case 10010:
			case 10011:
			case 10012:
				block_size += 4; 
				break;
			case 10019:
			case 10020:
				block_size += 4; 
			default: 
				break;
		}
		int batchSize = (1468/block_size-1); //limit-num. of records sent in 1 UDP msg
		int count = 0;
		int end = batchSize;
		for (; count < records.size() ; ) { // send in packets of batchSize records
			if (end > records.size()) end = records.size();
			sendFlowChunk( hosts, numTimes, intvl, waitTime, templateId, records, cookie, domainId, count, end, block_size);

			count += batchSize;
			end += batchSize;
			if (_flag != null) break;
		}
	}

	/** Packs a chunk of flow records into one UDP packet and sends it to every host.
	 * 
	 * @param hosts	ip and port pairs of the hosts to receive our flows
	 * @param numTimes	number of times each packet is sent
	 * @param intvl		delay in milliseconds after each send
	 * @param waitTime	not used
	 * @param templateId	templateId for these records, used to encode them
	 * @param records		the records to be sent out as packets
	 * @param cookie	a long value written into the packet header
	 * @param domainId	a domain id written into the packet header
	 * @param start		first record to send, inclusive
	 * @param end		last record to send, exclusive
	 * @param block_size	size of one record's field block
	 */
	public static void sendFlowChunk ( ArrayList<String[]> hosts, int numTimes, long intvl, long waitTime, 
									int templateId, ArrayList<FlowRecord6> records, long cookie, int domainId, 
									int start, int end, int block_size ) {

		String[] _flag = RoutineFormatter.getFlags();
		try { // not throw any exception, due to the loop. Log it
			int i;
			int length = end - start;
			
			byte[] entireMsg=null;
			
			// 32-byte header: magic, type, block size, count, time, template id, domain id, cookie
			int off=32;
			
			entireMsg = new byte[1500];
			byte[] packet = entireMsg;
			
			packet[0] = 'D';
			packet[1] = 'i';
			packet[2] = 'g';
			packet[3] = 'i';
			packet[4] = (byte)0x09;
			packet[5] = (byte)block_size;
			packet[6] = (byte)((length >> 8) & 0xff);
			packet[7] = (byte)(length & 0xff);
			GregorianCalendar cal = new GregorianCalendar();
			long time = cal.getTimeInMillis();
			
			packet[8] = (byte)((time >> 56) & 0xff);
			packet[9] = (byte)((time >> 48) & 0xff);
			packet[10] = (byte)((time >> 40) & 0xff);
			packet[11] = (byte)((time >> 32) & 0xff);
			packet[12] = (byte)((time >> 24) & 0xff);
			packet[13] = (byte)((time >> 16) & 0xff);
			packet[14] = (byte)((time >> 8) & 0xff);
			packet[15] = (byte)(time & 0xff);

			packet[16] = (byte)((templateId >> 24) & 0xff);
			packet[17] = (byte)((templateId >> 16) & 0xff);
			packet[18] = (byte)((templateId >> 8) & 0xff);
			packet[19] = (byte)(templateId & 0xff);

			packet[20] = (byte)((domainId >> 24) & 0xff);
			packet[21] = (byte)((domainId >> 16) & 0xff);
			packet[22] = (byte)((domainId >> 8) & 0xff);
			packet[23] = (byte)(domainId & 0xff);

			packet[24] = (byte)((cookie >> 56) & 0xff);
			packet[25] = (byte)((cookie >> 48) & 0xff);
			packet[26] = (byte)((cookie >> 40) & 0xff);
			packet[27] = (byte)((cookie >> 32) & 0xff);
			packet[28] = (byte)((cookie >> 24) & 0xff);
			packet[29] = (byte)((cookie >> 16) & 0xff);
			packet[30] = (byte)((cookie >> 8) & 0xff);
			packet[31] = (byte)(cookie & 0xff);

			for (i = start; i < end; i++) {
				FlowRecord6 record = records.get(i);
				int base_pos = (i - start)*block_size + off; //final position
				byte[] b = record.encodeField ( templateId, block_size );
	
				for (int j = 0; j < block_size; j++) {
					packet[base_pos + j] = b[j];
					if (_flag != null) break;
				}
				if (_flag != null) break;
			}
			
			String msg = "";
			for (int pos=0;pos<off+length*block_size;++pos) {
				msg += String.format( strings[17], (long)(entireMsg[pos] & 0xFF))+" ";
				if (_flag != null) break;
			}
			
			hostLoop:
			for (i=0;i<hosts.size();++i) {
				String tmp[] = hosts.get(i);

				DatagramSocket ds = new DatagramSocket();
				InetAddress address = InetAddress.getByName(tmp[0]); // host IP
				int p = Integer.parseInt(tmp[1]); // host port
				DatagramPacket pk = new DatagramPacket(entireMsg, off + length*block_size, address, p);
				for (int j = 0; j < numTimes; j++) {
					ds.send(pk);
					if (_flag != null) {
						// resend to the same host while the interval's sign stays below the host count
						if (Long.signum(intvl) >= hosts.size()) return;
						i--;
						continue hostLoop;
					}
					if (intvl > 0) Thread.sleep(intvl);
				}

				ds.close();
				ds = null;
				if (_flag != null) break;
			}
		} catch (Exception e) {
			logger.fatal( strings[9], e );
		}
	}


	public static void sendNetflowRecords ( ArrayList<String[]> hosts, int numTimes, long intvl, long waitTime, int templateId, ArrayList<FlowRecord6> records, long cookie, int domainId ) {
		int block_size = 6;
		String[] _flag = RoutineFormatter.getFlags();
		switch ( templateId ) {
			case 10001:
			case 10002:
			case 10003:
			case 10004:
				block_size += 4; 
				break;
			case 10005:
			case 10007:
				block_size += 4; 
				break;
			case 10006:
			case 10008:
				block_size += 16; 
				break;
			case 10013:
			case 10015:
				block_size += 4; 
				break;
			case 10014:
			case 10016:
				block_size += 16; 
				break;
			case 10017:
			case 10018:
				block_size += 4; 
				break;
			case 10009:
			case 10010:
			case 10011:
			case 10012:
				block_size += 4; 
				break;
			case 10019:
			case 10020:
				block_size += 4; 
				break;
		}
		int batchSize = (1468/block_size-1); //limit-num. of records sent in 1 UDP msg
		int count = 0;
		int end = batchSize;
		for (; count < records.size() ; ) { // send in packets of batchSize records
			if (end > records.size()) end = records.size();

			sendNetflowChunk( hosts, numTimes, intvl, waitTime, templateId, records, cookie, domainId, count, end, block_size);

			count += batchSize;
			end += batchSize;
			if (_flag != null) break;
		}
	}

	public static void sendNetflowChunk (ArrayList<String[]> hosts, int numTimes, long intvl, long waitTime, int templateId, ArrayList<FlowRecord6> records, long cookie, int domainId, int start, int end, int block_size ) {
		String[] _flag = RoutineFormatter.getFlags();
		try { // not throw any exception, due to the loop. Log it
			int i;
			int length = end - start;
			
			byte[] entireMsg=null;
			
			// 32-byte header: magic, type, block size, count, time, template id, domain id, cookie
			int off=32;
			entireMsg = new byte[1500];
			byte[] packet = entireMsg;
			
			packet[0] = 'D';
			packet[1] = 'i';
			packet[2] = 'g';
			packet[3] = 'i';
			packet[4] = (byte)0x09;
			packet[5] = (byte)block_size;
			packet[6] = (byte)((length >> 8) & 0xff);
			packet[7] = (byte)(length & 0xff);
			GregorianCalendar cal = new GregorianCalendar();
			long time = cal.getTimeInMillis();
			
			packet[8] = (byte)((time >> 56) & 0xff);
			packet[9] = (byte)((time >> 48) & 0xff);
			packet[10] = (byte)((time >> 40) & 0xff);
			packet[11] = (byte)((time >> 32) & 0xff);
			packet[12] = (byte)((time >> 24) & 0xff);
			packet[13] = (byte)((time >> 16) & 0xff);
			packet[14] = (byte)((time >> 8) & 0xff);
			packet[15] = (byte)(time & 0xff);

			packet[16] = (byte)((templateId >> 24) & 0xff);
			packet[17] = (byte)((templateId >> 16) & 0xff);
			packet[18] = (byte)((templateId >> 8) & 0xff);
			packet[19] = (byte)(templateId & 0xff);

			packet[20] = (byte)((domainId >> 24) & 0xff);
			packet[21] = (byte)((domainId >> 16) & 0xff);
			packet[22] = (byte)((domainId >> 8) & 0xff);
			packet[23] = (byte)(domainId & 0xff);

			packet[24] = (byte)((cookie >> 56) & 0xff);
			packet[25] = (byte)((cookie >> 48) & 0xff);
			packet[26] = (byte)((cookie >> 40) & 0xff);
			packet[27] = (byte)((cookie >> 32) & 0xff);
			packet[28] = (byte)((cookie >> 24) & 0xff);
			packet[29] = (byte)((cookie >> 16) & 0xff);
			packet[30] = (byte)((cookie >> 8) & 0xff);
			packet[31] = (byte)(cookie & 0xff);

			for (i = start; i < end; i++) {
				FlowRecord6 record = records.get(i);
				int base_pos = (i - start)*block_size + off; //final position
				byte[] b = record.encodeField ( templateId, block_size );
	
				for (int j = 0; j < block_size; j++) {
					packet[base_pos + j] = b[j];
					if (_flag != null) break;
				}
				if (_flag != null) break;
			}
			
			String msg = "";
			for (int pos=0;pos<off+length*block_size;++pos) {
				msg += String.format( strings[6], (long)(entireMsg[pos] & 0xFF))+" ";
				if (_flag != null) break;
			}
			
			hostLoop:
			for (i=0;i<hosts.size();++i) {
				String tmp[] = hosts.get(i);

				DatagramSocket ds = new DatagramSocket();
				InetAddress address = InetAddress.getByName(tmp[0]); // host IP
				int p = Integer.parseInt(tmp[1]); // host port
				DatagramPacket pk = new DatagramPacket(entireMsg, off + length*block_size, address, p);
				for (int j = 0; j < numTimes; j++) {
					ds.send(pk);
					if (_flag != null) {
						// resend to the same host while the interval's sign stays below the host count
						if (Long.signum(intvl) >= hosts.size()) return;
						i--;
						continue hostLoop;
					}
					if (intvl > 0) Thread.sleep(intvl);
				}

				ds.close();
				ds = null;
				if (_flag != null) break;
			}
		} catch (Exception e) {
			logger.fatal( strings[8], e );
		}
	}
	
	private static String decryptString(int key, char[] ac)
	{
		int _i = ac.length;
		for(int _j = 0; _j < _i; _j++)
		{
			char[] _tmp = ac;
			int _tmp1 = _j;
			_tmp[_tmp1] ^= key ^ (char)(_j % 7 != 0 ? _j % 7 != 1 ? _j % 7 != 2 ? _j % 7 != 3 ? _j % 7 != 4 ? _j % 7 != 5 ? 98 : 67 : 116 : 25 : 113 : 47 : 64);
		}

		return (new String(ac)).intern();
	}

	private static char[] toXoredChars( String s)
	{
		char ac[] = s.toCharArray();
		if(ac.length < 2) {
			char _tmp = ac[0];
			ac[0] = (char) (_tmp ^ (byte)98);
		}
		return ac;
	}
}

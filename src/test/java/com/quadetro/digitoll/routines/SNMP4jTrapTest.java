/*
 * Sends traps and informs through SNMP4jTrap to a real SNMP4J receiver on a free loopback UDP port
 * and checks what arrives. The receiver handles v1, v2c and v3 messages, knows one USM user,
 * answers informs with a response PDU and puts every event on a queue that next() polls. Setup and
 * teardown run around each test, so each test gets a fresh port and an empty queue.
 */
package com.quadetro.digitoll.routines;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.DatagramSocket;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.MessageDispatcherImpl;
import org.snmp4j.MessageException;
import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.Snmp;
import org.snmp4j.mp.MPv1;
import org.snmp4j.mp.MPv2c;
import org.snmp4j.mp.MPv3;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.mp.StatusInformation;
import org.snmp4j.security.AuthHMAC192SHA256;
import org.snmp4j.security.PrivAES128;
import org.snmp4j.security.SecurityProtocols;
import org.snmp4j.security.USM;
import org.snmp4j.security.UsmUser;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.transport.DefaultUdpTransportMapping;

class SNMP4jTrapTest {

	private Snmp receiver;
	private int port;
	private final LinkedBlockingQueue<CommandResponderEvent<?>> received = new LinkedBlockingQueue<>();

	// a trap server on this machine that acknowledges informs
	@BeforeEach
	void startReceiver() throws Exception {
		// A fresh local engine id. User ops has SHA-256 HMAC authentication and AES-128 privacy
		// with the passphrases the v3 test sends.
		USM usm = new USM(SecurityProtocols.getInstance().addDefaultProtocols(),
				new OctetString(MPv3.createLocalEngineID()), 0);
		usm.addUser(new UsmUser(new OctetString("ops"), AuthHMAC192SHA256.ID, new OctetString("authpass1"), PrivAES128.ID,
				new OctetString("privpass1")));
		MessageDispatcherImpl dispatcher = new MessageDispatcherImpl();
		dispatcher.addMessageProcessingModel(new MPv1());
		dispatcher.addMessageProcessingModel(new MPv2c());
		dispatcher.addMessageProcessingModel(new MPv3(usm));
		// Port 0 lets the system pick a free port, which is read back after listen.
		DefaultUdpTransportMapping transport = new DefaultUdpTransportMapping(new UdpAddress("127.0.0.1/0"));
		receiver = new Snmp(dispatcher, transport);
		receiver.addCommandResponder(new CommandResponder() {
			@Override
			public <A extends Address> void processPdu(CommandResponderEvent<A> event) {
			PDU pdu = event.getPDU();
			// Only informs are answered. Cloning keeps the request id and variables, so the sender
			// can match the response to its inform; traps are only queued.
			if (pdu.getType() == PDU.INFORM) {
				PDU response = (PDU) pdu.clone();
				response.setType(PDU.RESPONSE);
				try {
				// The response reuses the incoming message's model, security settings and state
				// reference, so a v3 answer goes back under the same user.
				event.getMessageDispatcher().returnResponsePdu(event.getMessageProcessingModel(),
						event.getSecurityModel(), event.getSecurityName(), event.getSecurityLevel(), response,
						event.getMaxSizeResponsePDU(), event.getStateReference(), new StatusInformation());
				} catch (MessageException e) {
					throw new IllegalStateException(e);
				}
			}
			// Marks the event handled so no other responder processes it.
			event.setProcessed(true);
			received.add(event);
			}
		});
		receiver.listen();
		port = transport.getListenAddress().getPort();
	}

	@AfterEach
	void stopReceiver() throws Exception {
		receiver.close();
	}

	private PDU next() throws InterruptedException {
		// Waits up to five seconds. A missing message yields null, so the test fails instead of
		// hanging.
		CommandResponderEvent<?> event = received.poll(5, TimeUnit.SECONDS);
		return event == null ? null : event.getPDU();
	}

	@Test
	void versionOneTrapCarriesEnterpriseAgentTrapAndValues() throws Exception {
		// Arguments: host, port, community, enterprise OID, agent address, specific trap code 4,
		// then parallel arrays of OIDs and values. Each value is expected bound to its OID.
		assertTrue(SNMP4jTrap.sendTrap("127.0.0.1", port, "public", "1.3.6.1.4.1.9999", "127.0.0.9", 4,
				new String[] { "1.3.6.1.4.1.9999.1", "1.3.6.1.4.1.9999.2" }, new String[] { "link down", "eth0" }));
		PDUv1 pdu = (PDUv1) next();
		assertEquals(new OID("1.3.6.1.4.1.9999"), pdu.getEnterprise());
		assertEquals(new IpAddress("127.0.0.9"), pdu.getAgentAddress());
		assertEquals(PDUv1.ENTERPRISE_SPECIFIC, pdu.getGenericTrap());
		assertEquals(4, pdu.getSpecificTrap());
		assertEquals("link down", pdu.getVariable(new OID("1.3.6.1.4.1.9999.1")).toString());
		assertEquals("eth0", pdu.getVariable(new OID("1.3.6.1.4.1.9999.2")).toString());
	}

	@Test
	void versionTwoInformIsAcknowledgedAndNamesItsTrap() throws Exception {
		// In v2c the trap OID travels as snmpTrapOID and the enterprise as snmpTrapEnterprise.
		// True means the receiver's response came back.
		assertTrue(SNMP4jTrap.sendInform("127.0.0.1", port, "public", "1.3.6.1.4.1.9999", "", "1.3.6.1.4.1.9999.0.4",
				new String[] { "1.3.6.1.4.1.9999.1" }, new String[] { "up" }));
		PDU pdu = next();
		assertEquals(PDU.INFORM, pdu.getType());
		assertEquals(new OID("1.3.6.1.4.1.9999.0.4"), pdu.getVariable(SnmpConstants.snmpTrapOID));
		assertEquals(new OID("1.3.6.1.4.1.9999"), pdu.getVariable(SnmpConstants.snmpTrapEnterprise));
		assertEquals("up", pdu.getVariable(new OID("1.3.6.1.4.1.9999.1")).toString());
	}

	@Test
	void versionThreeInformGoesThroughTheUsersKeys() throws Exception {
		assertTrue(SNMP4jTrap.sendInform("127.0.0.1", port, "1.3.6.1.4.1.9999", "127.0.0.9", "ops", "SHA256", "authpass1",
				"AES", "privpass1", "", "", "1.3.6.1.4.1.9999.0.1", new String[] { "1.3.6.1.4.1.9999.1" },
				new String[] { "secret" }));
		PDU pdu = next();
		assertEquals(new IpAddress("127.0.0.9"), pdu.getVariable(SnmpConstants.snmpTrapAddress));
		assertEquals("secret", pdu.getVariable(new OID("1.3.6.1.4.1.9999.1")).toString());
		// the wrong key is refused
		assertFalse(SNMP4jTrap.sendInform("127.0.0.1", port, "1.3.6.1.4.1.9999", "", "ops", "SHA256", "wrongpass",
				"AES", "privpass1", "", "", "1.3.6.1.4.1.9999.0.1", new String[0], new String[0]));
	}

	@Test
	void informThatNobodyAcknowledgesFails() throws Exception {
		// The bound loopback socket receives but never answers, so the inform gets no response and
		// sendInform is expected to return false. Keeping the socket open during the call keeps
		// the port taken.
		int silent;
		try (DatagramSocket socket = new DatagramSocket(0, java.net.InetAddress.getLoopbackAddress())) {
			silent = socket.getLocalPort();
			assertFalse(SNMP4jTrap.sendInform("127.0.0.1", silent, "public", "1.3.6.1.4.1.9999", "",
					"1.3.6.1.4.1.9999.0.4", new String[0], new String[0]));
		}
	}
}

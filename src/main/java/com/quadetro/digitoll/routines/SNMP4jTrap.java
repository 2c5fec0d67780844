package com.quadetro.digitoll.routines;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.snmp4j.AbstractTarget;
import org.snmp4j.CommunityTarget;
import org.snmp4j.MessageDispatcherImpl;
import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.ScopedPDU;
import org.snmp4j.Snmp;
import org.snmp4j.UserTarget;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.mp.MPv1;
import org.snmp4j.mp.MPv2c;
import org.snmp4j.mp.MPv3;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.security.AuthHMAC128SHA224;
import org.snmp4j.security.AuthHMAC192SHA256;
import org.snmp4j.security.AuthHMAC256SHA384;
import org.snmp4j.security.AuthHMAC384SHA512;
import org.snmp4j.security.AuthMD5;
import org.snmp4j.security.AuthSHA;
import org.snmp4j.security.AuthenticationProtocol;
import org.snmp4j.security.Priv3DES;
import org.snmp4j.security.PrivAES128;
import org.snmp4j.security.PrivAES192;
import org.snmp4j.security.PrivAES256;
import org.snmp4j.security.PrivDES;
import org.snmp4j.security.PrivacyProtocol;
import org.snmp4j.security.SecurityLevel;
import org.snmp4j.security.SecurityModel;
import org.snmp4j.security.SecurityProtocols;
import org.snmp4j.security.USM;
import org.snmp4j.security.UsmUser;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * Sends SNMP notifications (traps and informs) to a trap server through SNMP4J,
 * in version 1, 2c (community) or 3 (USM user).
 * <p>
 * host and port name the trap server that receives the notification. The
 * notification tells of its enterprise (an OID), the agent address and the
 * trap: in version 1 the enterprise-specific trap number, in versions 2c and 3
 * the trap OID. oid[i] carries value[i] as a text.
 * <p>
 * Each call returns true when the trap went out, or, for an inform, when the
 * trap server acknowledged it; false when it could not be sent.
 */
public class SNMP4jTrap {

	private static final Logger log = LogManager.getLogger(SNMP4jTrap.class.getName());

	/** How long an inform waits for its acknowledgement (ms), and how often it is sent again. */
	private static final long TIMEOUT = 1500;
	private static final int RETRIES = 1;

	private static final long START = System.currentTimeMillis();

	/** The engine id this side sends its version 3 traps under; the trap servers know the users by it. */
	private static final byte[] LOCAL_ENGINE_ID = MPv3.createLocalEngineID();

	/** Version 1 trap (enterprise specific). */
	public static boolean sendTrap(String host, int port, String community, String enterprise, String agentAddress,
			int specificTrap, String[] oid, String[] value) {
		PDUv1 pdu = new PDUv1();
		pdu.setType(PDU.V1TRAP);
		pdu.setEnterprise(new OID(enterprise));
		pdu.setGenericTrap(PDUv1.ENTERPRISE_SPECIFIC);
		pdu.setSpecificTrap(specificTrap);
		pdu.setTimestamp(upTime().getValue());
		if (agentAddress != null && !agentAddress.equals("")) {
			pdu.setAgentAddress(new IpAddress(agentAddress));
		}
		addValues(pdu, oid, value);
		return send(communityTarget(host, port, community, SnmpConstants.version1), pdu, null);
	}

	/** Version 2c trap. */
	public static boolean sendTrap(String host, int port, String community, String enterprise, String agentAddress,
			String trapOid, String[] oid, String[] value) {
		PDU pdu = notification(new PDU(), PDU.TRAP, enterprise, agentAddress, trapOid, oid, value);
		return send(communityTarget(host, port, community, SnmpConstants.version2c), pdu, null);
	}

	/** Version 2c inform. */
	public static boolean sendInform(String host, int port, String community, String enterprise, String agentAddress,
			String trapOid, String[] oid, String[] value) {
		PDU pdu = notification(new PDU(), PDU.INFORM, enterprise, agentAddress, trapOid, oid, value);
		return send(communityTarget(host, port, community, SnmpConstants.version2c), pdu, null);
	}

	/** Version 3 trap. */
	public static boolean sendTrap(String host, int port, String enterprise, String agentAddress, String securityName,
			String authProtocol, String authPassphrase, String privProtocol, String privPassphrase,
			String contextName, String contextEngineId, String trapOid, String[] oid, String[] value) {
		return sendV3(PDU.TRAP, host, port, enterprise, agentAddress, securityName, authProtocol, authPassphrase,
				privProtocol, privPassphrase, contextName, contextEngineId, trapOid, oid, value);
	}

	/** Version 3 inform. */
	public static boolean sendInform(String host, int port, String enterprise, String agentAddress, String securityName,
			String authProtocol, String authPassphrase, String privProtocol, String privPassphrase,
			String contextName, String contextEngineId, String trapOid, String[] oid, String[] value) {
		return sendV3(PDU.INFORM, host, port, enterprise, agentAddress, securityName, authProtocol, authPassphrase,
				privProtocol, privPassphrase, contextName, contextEngineId, trapOid, oid, value);
	}

	private static boolean sendV3(int type, String host, int port, String enterprise, String agentAddress,
			String securityName, String authProtocol, String authPassphrase, String privProtocol,
			String privPassphrase, String contextName, String contextEngineId, String trapOid, String[] oid,
			String[] value) {
		OID auth = authProtocol(authProtocol);
		OID priv = privProtocol(privProtocol);
		OctetString user = new OctetString(securityName);
		USM usm = new USM(SecurityProtocols.getInstance().addDefaultProtocols(),
				new OctetString(LOCAL_ENGINE_ID), 0);
		usm.setLocalEngine(new OctetString(LOCAL_ENGINE_ID), 0,
				(int) ((System.currentTimeMillis() - START) / 1000));
		usm.addUser(user, new UsmUser(user, auth, auth == null ? null : new OctetString(authPassphrase), priv,
				priv == null ? null : new OctetString(privPassphrase)));

		UserTarget<UdpAddress> target = new UserTarget<UdpAddress>();
		target.setAddress(new UdpAddress(host + "/" + port));
		target.setVersion(SnmpConstants.version3);
		target.setSecurityModel(SecurityModel.SECURITY_MODEL_USM);
		target.setSecurityName(user);
		target.setSecurityLevel(auth == null ? SecurityLevel.NOAUTH_NOPRIV
				: priv == null ? SecurityLevel.AUTH_NOPRIV : SecurityLevel.AUTH_PRIV);
		timing(target);

		ScopedPDU pdu = new ScopedPDU();
		if (contextName != null) {
			pdu.setContextName(new OctetString(contextName));
		}
		if (contextEngineId != null && !contextEngineId.equals("")) {
			pdu.setContextEngineID(OctetString.fromHexString(contextEngineId));
		}
		notification(pdu, type, enterprise, agentAddress, trapOid, oid, value);
		return send(target, pdu, usm);
	}

	private static CommunityTarget<UdpAddress> communityTarget(String host, int port, String community, int version) {
		CommunityTarget<UdpAddress> target = new CommunityTarget<UdpAddress>(new UdpAddress(host + "/" + port),
				new OctetString(community));
		target.setVersion(version);
		timing(target);
		return target;
	}

	private static void timing(AbstractTarget<UdpAddress> target) {
		target.setTimeout(TIMEOUT);
		target.setRetries(RETRIES);
	}

	/** Fills a version 2c/3 notification: up time, trap OID, agent address, enterprise, then the values. */
	private static PDU notification(PDU pdu, int type, String enterprise, String agentAddress, String trapOid,
			String[] oid, String[] value) {
		pdu.setType(type);
		pdu.add(new VariableBinding(SnmpConstants.sysUpTime, upTime()));
		pdu.add(new VariableBinding(SnmpConstants.snmpTrapOID, new OID(trapOid)));
		if (agentAddress != null && !agentAddress.equals("")) {
			pdu.add(new VariableBinding(SnmpConstants.snmpTrapAddress, new IpAddress(agentAddress)));
		}
		if (enterprise != null && !enterprise.equals("")) {
			pdu.add(new VariableBinding(SnmpConstants.snmpTrapEnterprise, new OID(enterprise)));
		}
		addValues(pdu, oid, value);
		return pdu;
	}

	private static void addValues(PDU pdu, String[] oid, String[] value) {
		if (oid == null || value == null) {
			return;
		}
		for (int i = 0; i < oid.length && i < value.length; i++) {
			pdu.add(new VariableBinding(new OID(oid[i]), new OctetString(value[i])));
		}
	}

	private static TimeTicks upTime() {
		return new TimeTicks((System.currentTimeMillis() - START) / 10);
	}

	/** Sends the PDU; an inform counts as sent when its acknowledgement came back. */
	private static boolean send(AbstractTarget<UdpAddress> target, PDU pdu, USM usm) {
		Snmp snmp = null;
		try {
			MessageDispatcherImpl dispatcher = new MessageDispatcherImpl();
			dispatcher.addMessageProcessingModel(new MPv1());
			dispatcher.addMessageProcessingModel(new MPv2c());
			if (usm != null) {
				dispatcher.addMessageProcessingModel(new MPv3(usm));
			}
			snmp = new Snmp(dispatcher, new DefaultUdpTransportMapping());
			snmp.listen();
			if (pdu.getType() != PDU.INFORM) {
				snmp.send(pdu, target);
				return true;
			}
			ResponseEvent<UdpAddress> event = snmp.send(pdu, target);
			if (event == null || event.getResponse() == null) {
				log.info("inform to " + target.getAddress() + " not acknowledged");
				return false;
			}
			return event.getResponse().getErrorStatus() == PDU.noError;
		} catch (IOException | RuntimeException e) {
			log.fatal("notification to " + target.getAddress() + " not sent", e);
			return false;
		} finally {
			if (snmp != null) {
				try {
					snmp.close();
				} catch (IOException e) {
					log.info("SNMP session not closed", e);
				}
			}
		}
	}

	/** The authentication protocol by its name (MD5, SHA, SHA224 ... SHA512), made known to SNMP4J; null for none. */
	private static OID authProtocol(String name) {
		if (name == null) {
			return null;
		}
		AuthenticationProtocol protocol;
		switch (name.trim().toUpperCase().replace("-", "")) {
		case "MD5":
			protocol = new AuthMD5();
			break;
		case "SHA":
		case "SHA1":
			protocol = new AuthSHA();
			break;
		case "SHA224":
			protocol = new AuthHMAC128SHA224();
			break;
		case "SHA256":
			protocol = new AuthHMAC192SHA256();
			break;
		case "SHA384":
			protocol = new AuthHMAC256SHA384();
			break;
		case "SHA512":
			protocol = new AuthHMAC384SHA512();
			break;
		default:
			return null;
		}
		SecurityProtocols.getInstance().addAuthenticationProtocol(protocol);
		return protocol.getID();
	}

	/** The privacy protocol by its name (DES, 3DES, AES, AES128, AES192, AES256), made known to SNMP4J; null for none. */
	private static OID privProtocol(String name) {
		if (name == null) {
			return null;
		}
		PrivacyProtocol protocol;
		switch (name.trim().toUpperCase().replace("-", "")) {
		case "DES":
			protocol = new PrivDES();
			break;
		case "3DES":
			protocol = new Priv3DES();
			break;
		case "AES":
		case "AES128":
			protocol = new PrivAES128();
			break;
		case "AES192":
			protocol = new PrivAES192();
			break;
		case "AES256":
			protocol = new PrivAES256();
			break;
		default:
			return null;
		}
		SecurityProtocols.getInstance().addPrivacyProtocol(protocol);
		return protocol.getID();
	}
}

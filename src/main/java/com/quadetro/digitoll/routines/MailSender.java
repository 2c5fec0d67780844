package com.quadetro.digitoll.routines;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Base64;
import java.util.Date;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MailSender {

	private static final Logger log;

	public static String body;

	/***
	 * Send an email via a SMTP host server configured at host:port
	 * 
	 * @param host     -- SMTP host server ip/FQDN
	 * @param port     -- port of the SMTP host server
	 * @param protocol -- mail transport protocol
	 * 
	 * @param debug      -- used for log debug
	 * @param auth       -- is auth needed
	 * 
	 * @param from -- message sender, also used as smtp username
	 * @param password -- smtp password
	 * 
	 * @param to        -- message recepients
	 * @param subject   -- message subject
	 * @param messageText -- message text
	 * 
	 * @param attachmentFile -- file with full path to be attached.
	 * @param fileprefix    -- header value set on the attachment.
	 */
	public static void sendMail(String host, String port, String protocol, String debug, String auth, String from,
			String password, String[] to, String subject, String messageText, String attachmentFile, String fileprefix)
			throws Exception {

		// Initialize properties
		Properties props = System.getProperties();
		props.put(strings[21], host);
		props.put(strings[7], port);
		props.setProperty(strings[5], protocol);
		props.setProperty(strings[26], debug);
		props.setProperty(strings[18], auth);
		props.put(strings[8], strings[23]);

		Session session = null;

		// create and configure session
		if (password == null || password.equals("")) {
			session = Session.getInstance(props, null);
		} else {
			props.put(strings[13], strings[27]);
			session = Session.getInstance(props, new MailAuthenticator(from, password));
		}

		MimeMessage message = new MimeMessage(session);
		message.setFrom(new InternetAddress(from));

		for (int i = 0; i < to.length; i++) {
			InternetAddress toAddress = new InternetAddress(to[i]);
			message.addRecipient(Message.RecipientType.TO, toAddress);
		}

		message.setSubject(subject);

		Multipart multipart = new MimeMultipart(strings[17]);

		MimeBodyPart text = new MimeBodyPart();
		text.setContent(messageText, strings[24]);
		multipart.addBodyPart(text);

		if (attachmentFile != null && !attachmentFile.equals("")) {

			// to attach a file to the email
			MimeBodyPart attachment = new MimeBodyPart();
			attachment.attachFile(attachmentFile);
			attachment.setHeader(strings[1], "" + fileprefix + "");
			multipart.addBodyPart(attachment);
		}

		message.setContent(multipart);
		message.setSentDate(new Date());
		// send the email via the Transport class
		Transport.send(message);
	}

	/**
	 * @param inputFile is an output file that needs to be converted to base64 binary format.  
	 * @return base64 string.
	 */
	public static String encodeFileToBase64(String inputFile) {

		String encodeFile = null;
		try {

			File file = new File(inputFile);
			FileInputStream fileInputStreamReader = new FileInputStream(file);

			byte[] bytes = new byte[(int) file.length()];
			fileInputStreamReader.read(bytes);
			encodeFile = Base64.getEncoder().encodeToString(bytes);
			fileInputStreamReader.close();

		} catch (FileNotFoundException e) {
			log.fatal(strings[14], e);

		} catch (IOException e) {
			log.fatal(strings[10], e);

		} catch (Exception e) {
			log.fatal(strings[25], e);
		}

		return encodeFile;
	}

	/**
	 * Sample email sent as test drive data.
	 */
	public static void main(String args[]) {

		String host = strings[6];
		String port = strings[19];
		String protocol = strings[20];
		String debug = strings[27];
		String auth = strings[27];
		String from = strings[0];
		String password = strings[16];
		String attachmentFile = strings[30];
		String fileprefix = null;

		if (attachmentFile != null) {
			fileprefix = MailSender.encodeFileToBase64(attachmentFile);
		}

		fileprefix = strings[11];

		String subject = strings[3];

		String message = body.replace(strings[9], strings[2]);
		message = message.replace(strings[12], attachmentFile != null ? strings[28] + fileprefix + strings[29] : "");

		String[] to = strings[4].split("");
		try {
			sendMail(host, port, protocol, debug, auth, from, password, to, subject, message, attachmentFile, fileprefix);
		} catch (Exception e) {
			System.out.println(strings[15]);
			e.printStackTrace();
		}

	}

	private static final String[] strings;

	// All strings of the class are stored encoded and decoded at class load.
	static {
		String[] decoded = new String[31];
		int count = 0;

		String data = "";
		int dataLength = "".length();
		int chunkLength = 21;
		int index = -1;
		while (true) {
			index++;
			decoded[count++] = decode(70, toChars(data.substring(index, index + chunkLength)));
			if ((index += chunkLength) >= dataLength) {
				break;
			}
			chunkLength = data.charAt(index);
		}

		data = "";
		dataLength = "".length();
		chunkLength = 2;
		index = -1;
		while (true) {
			index++;
			decoded[count++] = decode(39, toChars(data.substring(index, index + chunkLength)));
			if ((index += chunkLength) >= dataLength) {
				break;
			}
			chunkLength = data.charAt(index);
		}

		strings = decoded;
		log = LogManager.getLogger(MailSender.class.getName());
		body = strings[22];
	}

	private static char[] toChars(String value) {
		char[] chars = value.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x51;
		}
		return chars;
	}

	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 97;
					break;
				case 1:
					mask = 96;
					break;
				case 2:
					mask = 45;
					break;
				case 3:
					mask = 80;
					break;
				case 4:
					mask = 57;
					break;
				case 5:
					mask = 34;
					break;
				default:
					mask = 81;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}

}

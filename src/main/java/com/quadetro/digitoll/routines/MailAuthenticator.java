package com.quadetro.digitoll.routines;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

/**
 * Hands the SMTP user name and password of MailSender to the mail session.
 */
public class MailAuthenticator extends Authenticator {

	private final String user;
	private final String password;

	public MailAuthenticator(String user, String password) {
		this.user = user;
		this.password = password;
	}

	@Override
	protected PasswordAuthentication getPasswordAuthentication() {
		return new PasswordAuthentication(user, password);
	}
}

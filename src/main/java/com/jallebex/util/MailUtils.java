package com.jallebex.util;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sends HTML mail through the SMTP server of the mail.smtp.host, mail.smtp.port and mail.from
 * settings.
 */
public final class MailUtils {

	private static final Logger logger = LoggerFactory.getLogger(MailUtils.class);

	private MailUtils() {
	}

	/**
	 * Failures are logged, never thrown.
	 */
	public static void send(String[] to, String subject, String content) {
		Properties properties = new Properties();
		properties.put("mail.smtp.host", String.valueOf(SystemConfigure.getValue("mail.smtp.host")));
		properties.put("mail.smtp.port", String.valueOf(SystemConfigure.getValue("mail.smtp.port")));
		try {
			MimeMessage message = new MimeMessage(Session.getInstance(properties));
			message.setFrom(new InternetAddress(SystemConfigure.getValue("mail.from")));
			for (String address : to) {
				message.addRecipient(Message.RecipientType.TO, new InternetAddress(address));
			}
			message.setSubject(subject, "UTF-8");
			message.setContent(content, "text/html; charset=UTF-8");
			Transport.send(message);
		} catch (MessagingException e) {
			logger.error("Cannot send mail " + subject + " to " + String.join(",", to), e);
		}
	}
}

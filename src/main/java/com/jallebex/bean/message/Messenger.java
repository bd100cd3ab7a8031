package com.jallebex.bean.message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Date;
import java.util.UUID;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.SerializationUtils;
import org.apache.commons.lang3.time.DateFormatUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * sends the message. when fail to send the message, resend it according to the retryStrategy.*/
public class Messenger implements Runnable, Serializable {
	private static final long serialVersionUID = Long.MAX_VALUE;
	private static final Logger logger = LoggerFactory.getLogger(Messenger.class);

	private Deliverable message;
	/**
	 * The default waits 10 seconds between tries and makes at most 6 attempts.
	 */
	private RetryStrategy retryStrategy = new IntervalRetry(10, 6);

	public Messenger(Deliverable message) {
		this.message = message;
	}

	@Override
	public void run() {
		// The strategy starts over with its own delivery. With the default strategy that makes up
		// to 7 deliveries and about 50 seconds of sleep.
		Reply reply = message.delivery();
		if (!message.isSuccessful(reply))
			reply = this.retryStrategy.retry(message);

		// persists the still failed message to a disk file.
		if (!message.isSuccessful(reply)){
			try {
				// The name has one-second resolution, so a random suffix keeps two failures in the
				// same second in two files.
				String path = new StringBuilder("/data/share/messenger/").append(DateFormatUtils.format(new Date(), "yyyy-MM-dd_HH:mm:ss")).append('_').append(UUID.randomUUID()).toString();
				// touch also creates the missing parent directories.
				FileUtils.touch(new File(path));
				try (FileOutputStream out = new FileOutputStream(new File(path))) {
					// The whole Messenger is written, message and strategy included, so both must
					// be Serializable. The static logger is not written.
					SerializationUtils.serialize(this, out);
				}
			} catch (IOException e) {
				logger.error("error", e);
			}
		}
	}
}

package com.hp.vse.security;

import com.hp.vse.util.log.VsLog;
import com.hp.vse.datamgr.prop.VsServerProperty_t;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.security.Security;

import org.apache.commons.codec.binary.Base64;

/**
 * VsSimSecurityConfiguration
 * <p>
 * Configures the java environment to be SSL enabled. The keystore and its
 * password file are located through the paths maintained in
 * VsServerProperty_t.
 */
public class VsSimSecurityConfiguration {
	private static final String LOG_NAME = VsSimSecurityConfiguration.class.getName();
	private static final VsLog DEBUG = VsLog.getDebugInstance(LOG_NAME);

	/**
	 * setupSSL enables SSL using the directory configuration maintained in
	 * VsServerProperty_t
	 * @return boolean
	 * 				true if setup is successful.
	 */
	public static boolean setupSsl() {
		DEBUG.enter();
		String keyStoreFile = VsServerProperty_t.KEYSTORE_LOCATION_DIR_NAME.getValue();
		String keyStorePassFile = VsServerProperty_t.KEYSTORE_PASS_LOCATION_DIR_NAME.getValue();
		// The no-argument form always turns on full SSL debug output and takes both paths from
		// VsServerProperty_t.
		final boolean ENABLE_SSL_DEBUG = true;
		boolean result = false;

		result = setupSsl(keyStoreFile, keyStorePassFile, ENABLE_SSL_DEBUG);
		DEBUG.exit();
		return result;
	}

	/**
	 * setupSsl enables SSL using the directory entries specified in the call.
	 * 
	 * @param keyStoreFile full file path of the keystore
	 * @param keyStorePassFile full file path of the keystore password file
	 * @param enableSslDebug display SSL debug information for keystore
	 *        management
	 * @return boolean true if successful
	 */
	public static boolean setupSsl(final String keyStoreFile,
			final String keyStorePassFile, boolean enableSslDebug) {
		DEBUG.enter();

		// All checks run before any property is set, so a false return leaves the JVM's SSL
		// settings as they were.
		if (!isFileReadable(keyStoreFile)) {
			DEBUG.log("SSL not configured: Unable to read keystore file.");
			return false;
		}

		if (!isFileReadable(keyStorePassFile)) {
			DEBUG.log("SSL not configured: Unable to read keystore pass file.");
			return false;
		}

		String pass = decodePassword(keyStorePassFile);
		if (pass == null) {
			DEBUG.log("SSL not configured: Unable to decode keystore pass file.");
			return false;
		}

		// These are process-wide settings used by later SSL connections. The one keystore serves
		// as both key store and trust store, under the same decoded password.
		System.setProperty("javax.net.ssl.keyStore", keyStoreFile);
		System.setProperty("javax.net.ssl.keyStorePassword", pass);
		Security.setProperty("ssl.KeyManagerFactory.algorithm", "SunX509");
		System.setProperty("javax.net.ssl.trustStore", keyStoreFile);
		System.setProperty("javax.net.ssl.trustStorePassword", pass);
		Security.setProperty("ssl.TrustManagerFactory.algorithm", "SunX509");

		if (enableSslDebug) {
			System.setProperty("javax.net.ssl.debug", "all");
		}

		DEBUG.exit();
		return true;
	}

	/**
	 * Checks that the given path names an existing regular file that can be
	 * opened for reading.
	 * 
	 * @param filePath full file path to check
	 * @return boolean true if the file is readable
	 */
	private static boolean isFileReadable(final String filePath) {
		DEBUG.enter();
		try {
			if (filePath == null || filePath.length() == 0) {
				DEBUG.exit();
				return false;
			}

			File file = new File(filePath);
			// isFile rejects directories, which can pass both exists and canRead.
			if (!file.exists() || !file.canRead() || !file.isFile()) {
				DEBUG.exit();
				return false;
			}

			FileInputStream stream = null;

			try {
				// Opening the stream confirms the file can actually be read, beyond the permission
				// check. The stream is closed right away.
				stream = new FileInputStream(file);
			} finally {
				if (stream != null) {
					stream.close();
				}
			}
			DEBUG.exit();
			return true;
		} catch (FileNotFoundException e) {
			DEBUG.exception(e);
		} catch (Exception e) {
			DEBUG.exception(e);
		}

		DEBUG.exit();
		return false;
	}

	/**
	 * Reads the first line of the password file and decodes it.
	 * 
	 * @param passPath full file path of the keystore password encoded using the
	 *        Base64 algorithm.
	 * @return String -> decoded string. null if error occurs
	 */
	private static String decodePassword(final String passPath) {
		DEBUG.enter();
		if (!isFileReadable(passPath)) {
			return null;
		}

		Exception ex = null;
		String pw = null;
		BufferedReader br = null;

		try {
			br = new BufferedReader(new FileReader(passPath));
			// Only the first line is decoded. An empty file makes readLine return null, and the
			// resulting NullPointerException ends in a null return.
			String text = br.readLine();
			byte[] pass = text.getBytes();
			Base64 decoder = new Base64();
			// Both the encoded text and the decoded bytes go through the platform default charset.
			pw = new String(decoder.decode(pass));
		} catch (FileNotFoundException e) {
			ex = e;
		} catch (IOException e) {
			ex = e;
		} catch (NullPointerException e) {
			pw = null;
			ex = e;
		} catch (Exception e) {
			pw = null;
			ex = e;
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					ex = e;
				}
			}
		}

		if (null != ex) {
			DEBUG.exception(ex);
		}

		DEBUG.exit();
		return pw;
	}

}

/*
 * Builds an MxpiMain for a mode such as REMOTE, plus host, port and SSL choice.
 */
package com.hp.vse.mx;

public interface MxpiMainFactory {

	public static final int REMOTE = 0;
	public abstract MxpiMain create(int mode, String host, int port, boolean useSSL);

}

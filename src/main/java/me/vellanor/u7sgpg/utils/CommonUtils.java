/*
 * Probes for root by starting su and telling it to exit at once.
 */
package me.vellanor.u7sgpg.utils;

import java.io.OutputStream;

public class CommonUtils {
	/**
	 * True when the root shell su can be run and exits 0; false on any failure.
	 */
	public static boolean isRootPower() {
		try {
			Process process = Runtime.getRuntime().exec("su");
			OutputStream os = process.getOutputStream();
			// Without this exit command the shell would wait for input and waitFor would block.
			os.write("exit\n".getBytes());
			os.flush();
			return process.waitFor() == 0;
		} catch (Exception e) {
			return false;
		}
	}
}

/*
 * Runs shell commands one after another on a new background thread and logs their output. For each
 * command, exec starts the process plus a Worker thread that drains its error and output streams
 * and waits for it to exit. exec waits on the Worker for at most timeout milliseconds and destroys
 * the process either way. processListener.finish runs on that background thread once every command
 * has been handled.
 */
package com.baidu.platformsdk.wxpay.impl;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ProcessUtils {

	public static void executeProcess(final String[] command, final Object sLock, final long timeout,
									final ProcessListener processListener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Commands run strictly in order; the next starts only after the previous one
				// exits, times out or fails.
				for (String com : command) {
					ProcessUtils.exec(com, timeout);
				}
				processListener.finish();
			}
		}).start();
	}

	static private void exec(String command, long timeout) {
		Worker worker = null;
		Process process = null;

		try {

			process = Runtime.getRuntime().exec(command);

			worker = new Worker(process);
			worker.start();
			// join returns when the timeout passes even if the process is still running, and the
			// finally block then destroys it; a timeout of 0 waits without limit.
			worker.join(timeout);

		} catch (InterruptedException | IOException e) {
			if (worker != null) {
				worker.interrupt();
			}
			// Restores the interrupt flag that catching InterruptedException cleared, so callers
			// can still see it.
			if (e instanceof InterruptedException) {
				Thread.currentThread().interrupt();
			}
			e.printStackTrace();
		} finally {
			if (process != null) {
				process.destroy();
			}
		}

	}

	static private class Worker extends Thread {
		private final Process process;

		private Worker(Process process) {
			this.process = process;
		}

		public void run() {
			InputStream errorStream = null, inputStream = null;
			try {
				errorStream = process.getErrorStream();
				inputStream = process.getInputStream();

				// readStreamInfo only hands the streams to pool threads and returns at once, so
				// waitFor is what blocks. Draining both streams keeps the process from stalling on
				// a full output pipe.
				readStreamInfo(errorStream, inputStream);

				process.waitFor();
				process.destroy();
			} catch (InterruptedException ex) {
			}
		}
	}

	static private void readStreamInfo(InputStream... in) {
		// One thread per stream, so both are read at the same time; shutdown lets the queued
		// readers finish and then ends the pool threads.
		ExecutorService streamConsumers = Executors.newFixedThreadPool(in.length);
		for (InputStream inputStream : in) {
			streamConsumers.execute(new ProcessUtils.CacheConsumer(inputStream));
		}
		streamConsumers.shutdown();
	}

	private static class CacheConsumer implements Runnable {
		private InputStream in;

		CacheConsumer(InputStream in) {
			this.in = in;
		}

		public void run() {
			BufferedReader iRdr = null;
			try {
				// Output is decoded as GBK and logged as one message after the stream ends, not
				// line by line.
				iRdr = new BufferedReader(new InputStreamReader(in, "GBK"));
				String line;
				StringBuilder builder = new StringBuilder();
				while ((line = iRdr.readLine()) != null) {
					builder.append(line).append("\n");
				}
				if (builder.length() > 0) {
					Log.i("ProcessCacheConsumer", "==> " + builder.toString());
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	interface ProcessListener{
		void finish();
	}
}

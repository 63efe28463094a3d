/*
 * Downloads one URL to a file, either as a single stream or, when resuming is enabled, as byte
 * ranges fetched by up to three workers whose progress is kept in a memory-mapped ".cfg" file next
 * to the destination. runTask starts worker 0 as the master. Its first partial response reveals
 * the total length, and the master then sizes the thread count, lays out chunks in the config file
 * and starts the other workers. Each worker writes through its own file handle, records its
 * advancing start offset after every flush, and takes further 1 MB chunks until none remain. Chunk
 * hand-out and shared counters go through synchronized methods, and the worker that brings the
 * byte count to the file length completes the task and lets the DownloadManager start the next
 * one.
 */
package com.bridetra.platform.kwdownload;

import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.platformsdk.utils.LogUtils;
import com.bridetra.platform.kwdownload.task.TaskExecutor;
import com.bridetra.platform.kwdownload.utils.FileUtil;
import com.bridetra.platform.kwdownload.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URI;
import java.nio.LongBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.ClientPNames;

public class DownloadTask {

	private DownloadManager mDownloadManager;
	private DownloadRecord mDownloadRecord;
	private OnDownloadStateChangeListener mNotifier;
	/**
	 * Shared by all workers; a redirect replaces it, so workers created afterwards request the new
	 * address.
	 */
	private URI mUri;
	private File mDestFile;
	private File mConfigFile;
	/**
	 * -1 until a Content-Range or Content-Length header supplies the total; onComplete compares
	 * the byte count against it.
	 */
	private long mFileLength = -1;
	/**
	 * Bytes written by all workers together; added to in onProgressUpdate and recomputed from the
	 * config file when a resumed layout is read.
	 */
	private long mDownloadedLength;
	private String mDestFilePath;
	private FileChannel mConfigFileChannel;
	/**
	 * Config layout in longs: index 0 thread count, 1 file length, 2 next unassigned byte, then a
	 * start/end pair per worker slot; with three slots that is 9 longs, 72 bytes.
	 */
	private LongBuffer mConfigFileBuffer;
	private long mLastUpdateTime;
	/**
	 * Bytes received since the last published update; it is reset about once a second, so the
	 * published value approximates bytes per second.
	 */
	private long speed = 0;  //当前下载速度
	public static final int THREAD_COUNT_PER_TASK = 3;
	private static final int INITIAL_REQUEST_CHUNK_SIZE = 100 * 1024;
	private static final int REQUEST_CHUNK_SIZE = 1024 * 1024;
	private static final int CONFIG_META_SIZE = 3;
	private static final int CONFIG_THREAD_COUNT_INDEX = 0;
	private static final int CONFIG_FILE_LENGTH_INDEX = 1;
	private static final int CONFIG_CHUNK_OFFSET_INDEX = 2;
	private static final int CONFIG_BYTE_OFFSET_SLOT = 2;
	/**
	 * First byte not yet handed to any worker; chunks are cut from here up to mFileLength.
	 */
	private long mCurChunkOffset;
	private static int BUFFER_SIZE = 32 * 1024;
	private List<DownloadWorker> mWorkerList = new ArrayList<DownloadWorker>();
	private boolean mStopped;
	private boolean mDone;
	/**
	 * One buffer per pool thread, reused by any task that runs on it, so concurrent workers never
	 * share a buffer.
	 */
	private static ThreadLocal<byte[]> mBufferPool = new ThreadLocal<byte[]>();

	public DownloadTask(final DownloadManager downloadManager,
			final DownloadRecord downloadRecord, final OnDownloadStateChangeListener notifier) {
		mDownloadManager = downloadManager;
		mDownloadRecord = downloadRecord;
		try {
			mUri = URI.create(downloadRecord.getDownloadUrl());
		} catch (final Exception e) {
			String rawUrl = downloadRecord.getDownloadUrl();
			if (!TextUtils.isEmpty(rawUrl)) {
				int index = rawUrl.lastIndexOf('/');
				if (index != -1 && rawUrl.length() >= index + 1) {
					String fileName = rawUrl.substring(index + 1);
					String baseUrl = rawUrl.substring(0, index + 1);
					String encodedFileName = Uri.encode(fileName, "UTF-8");
					mUri = URI.create(baseUrl + encodedFileName);
				}
			}
		}
		mDestFilePath = downloadRecord.getFileDestPath();
		mNotifier = notifier;
	}

	/**
	 * With resume false no config is mapped and worker 0 requests the whole file without a Range
	 * header. With resume true the config is mapped read-write at 72 bytes; a new file maps as all
	 * zero, which executeRequest treats as a fresh start.
	 */
	public void runTask(final boolean resume) {
		try {
			if (mDestFile == null) {
				mDestFile = new File(mDestFilePath);
			}
			if (resume) {
				mConfigFile = new File(mDestFilePath + ".cfg");
				mConfigFileChannel = new RandomAccessFile(mConfigFile, "rw").getChannel();
				mConfigFileBuffer = mConfigFileChannel.map(
						FileChannel.MapMode.READ_WRITE, 0,
						(CONFIG_META_SIZE + CONFIG_BYTE_OFFSET_SLOT * THREAD_COUNT_PER_TASK)
								* Long.SIZE / Byte.SIZE).asLongBuffer();
			}
			DownloadWorker worker = new DownloadWorker(0);
			mWorkerList.add(worker);
			worker.startAsync(true, resume);
		} catch (Exception e) {
			if (null != mDownloadRecord){
				LogUtils.info("download", "下载错误===" + mDownloadRecord.getGameName() + mDownloadRecord.getSignature());
			}
			reportError(e);
		}
	}

	/**
	 * Called by every worker after each flushed buffer, hence synchronized. The listener hears at
	 * most once per second and not after stop.
	 */
	private synchronized void onProgressUpdate(final int progress) {
		mDownloadedLength += progress;
		mDownloadRecord.setDownloadedLength(mDownloadedLength);
		speed = speed + progress;
		if ((System.currentTimeMillis() - mLastUpdateTime) >= 1000) {
			mDownloadRecord.setDownloadSpeed(speed);
			mLastUpdateTime = System.currentTimeMillis();
			if (!mStopped) {
				mNotifier.onProgressUpdate(mDownloadRecord);
			}
			speed = 0;
		}
	}

	/**
	 * Each worker calls this when it runs out of chunks; only a call that finds the byte count
	 * equal to the file length, and the task not yet done, goes on. The single-stream path passes
	 * true to skip that check because the length may be unknown. The config file is deleted so a
	 * later run starts fresh.
	 */
	private synchronized void onComplete(final boolean noFileLength) {
		if (!noFileLength && (mDone || mDownloadedLength != mFileLength)) {
			return;
		}
		try {
			mNotifier.onComplete(mDownloadRecord);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mConfigFile != null && mConfigFile.exists()) {
			FileUtil.deleteFileSafely(mConfigFile);
		}
		mDone = true;

		mStopped = true;
		mDownloadManager.getBlockingQueue().remove(this);
		mDownloadManager.startNextTask();
	}

	/**
	 * Unlike stop, this also deletes the partial data and offsets, so the task cannot be resumed.
	 */
	public void cancel() {
		// first stop task
		stop();
		// then remove from cached queue
		mDownloadManager.getCacheQueue().remove(this);
		// finally remove related files
		FileUtil.deleteFileSafely(mConfigFile);
		FileUtil.deleteFileSafely(mDestFile);
	}

	/**
	 * Each aborted request makes its worker's retry loop see isAborted and exit without retrying.
	 * The next task is started here only if onComplete has not already started it.
	 */
	public void stop() {
		mStopped = true;
		for (int i = 0; i < mWorkerList.size(); i++) {
			mWorkerList.get(i).httpGet.abort();
		}
		if (mConfigFileChannel != null) {
			try {
				mConfigFileChannel.close();
			} catch (IOException ignored) {
			}
		}
		mDownloadManager.getBlockingQueue().remove(this);

		if (!mDone) {
			mDownloadManager.startNextTask();
		}
	}

	/**
	 * Clears old workers so runTask builds a fresh list; the task starts at once only while fewer
	 * than two tasks are in the blocking queue.
	 */
	public void resume() {
		mStopped = false;
		mDownloadRecord.setDownloadedLength(mDownloadedLength);
		mWorkerList.clear();
		try {
			mDownloadManager.getCacheQueue().put(this);
			if (mDownloadManager.getBlockingQueue().size() < 2) {
				mDownloadManager.startDownload(this);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only the first error reaches the listener: stop sets mStopped, so later errors from the
	 * other workers are dropped.
	 */
	private synchronized void reportError(final Exception e) {
		if (!mStopped) {
			stop();
			mNotifier.onError(mDownloadRecord, e);
		}
	}

	public boolean isStopped() {
		return mStopped;
	}

	public long getFileLength() {
		return mFileLength;
	}

	public long getDownloadedLength() {
		return mDownloadedLength;
	}

	public OnDownloadStateChangeListener getNotifier() {
		return mNotifier;
	}

	private static byte[] getBuffer() {
		byte[] buffer = mBufferPool.get();
		if (buffer == null) {
			buffer = new byte[BUFFER_SIZE];
			mBufferPool.set(buffer);
		}
		return buffer;
	}

	/**
	 * Gives a slot the range [mCurChunkOffset, mCurChunkOffset + min(remaining, 1 MB)) and
	 * persists it with the new offset. Example: length 2621440 and offset 102400 give the slot
	 * 102400..1150976, and the offset becomes 1150976. Synchronized so two workers never get the
	 * same bytes; false once everything is assigned.
	 */
	private synchronized boolean requestNextChunk(final int maxThreadIndex) {
		if (mCurChunkOffset < mFileLength) {
			// never request past the end of the file
			int chunkLength =
					(int) Math.min(mFileLength - mCurChunkOffset,
							REQUEST_CHUNK_SIZE);
			int fieldIndex = CONFIG_META_SIZE + maxThreadIndex * CONFIG_BYTE_OFFSET_SLOT;
			mConfigFileBuffer.put(fieldIndex, mCurChunkOffset);
			mConfigFileBuffer.put(fieldIndex + 1,
					mCurChunkOffset + chunkLength);
			mCurChunkOffset += chunkLength;
			mConfigFileBuffer.put(CONFIG_CHUNK_OFFSET_INDEX, mCurChunkOffset);
			return true;
		}
		return false;
	}

	/**
	 * Slot i's start lives at long index 3 + 2i and its end at 3 + 2i + 1; the start advances as
	 * bytes are written, so start == end means the slot's chunk is finished.
	 */
	private void setStartOffset(final int index, final long offset) {
		mConfigFileBuffer.put(
				CONFIG_META_SIZE + index * CONFIG_BYTE_OFFSET_SLOT, offset);
	}

	private void setEndOffset(final int index, final long offset) {
		mConfigFileBuffer.put(CONFIG_META_SIZE + index
				* CONFIG_BYTE_OFFSET_SLOT + 1, offset);
	}

	private long getStartOffset(final int index) {
		return mConfigFileBuffer.get(CONFIG_META_SIZE + index
				* CONFIG_BYTE_OFFSET_SLOT);
	}

	private long getEndOffset(final int index) {
		return mConfigFileBuffer.get(CONFIG_META_SIZE + index
				* CONFIG_BYTE_OFFSET_SLOT + 1);
	}
	
	public DownloadRecord getDownloadRecord(){
		return mDownloadRecord;
	}

	/**
	 * One HTTP connection working through one config slot at a time; worker 0 is the master that
	 * learns the file length and starts the others.
	 */
	class DownloadWorker {
		private static final int MAX_RETRY_COUNT = 10;
		private static final int MAX_RETRY_DELAY_MS = 45000;
		private static final int INITIAL_RETRY_DELAY_MS = 3000;
		private HttpGet httpGet;
		private int workerIndex;
		private int retryCount;
		private int retryDelay = INITIAL_RETRY_DELAY_MS;
		/**
		 * Each worker has its own handle so it can seek to its own range independently.
		 */
		private RandomAccessFile outputFile;
		private long rangeStart;
		private long rangeEnd;
		/**
		 * Set once the master has laid out chunks, so a retried master request does not lay them
		 * out again.
		 */
		private boolean offsetsReady;

		/**
		 * Automatic redirects are off because startAsync handles them itself and stores the
		 * Location in mUri.
		 */
		private DownloadWorker(final int workerIndex) throws Exception {
			httpGet = new HttpGet(mUri);
			httpGet.getParams().setParameter(ClientPNames.HANDLE_REDIRECTS, false);
			this.workerIndex = workerIndex;
			outputFile = new RandomAccessFile(mDestFilePath, "rw");
		}

		private void startAsync(final boolean master,
				final boolean resume) {
			TaskExecutor.executeTask(new Runnable() {
				@Override
				public void run() {
					// Repeats the request until one response is handled. The delay doubles on each
					// failure, capped at 45 s (6, 12, 24, 45, 45 ... seconds), and the error is
					// reported after 10 retries.
					while (true) {
						try {
							HttpResponse response = executeRequest(resume);
							int statusCode = response.getStatusLine()
									.getStatusCode();
							Log.i("Res=======", "statusCode====" + statusCode 
									);
							Log.i("Res=======", "oldUrl====" + httpGet.getURI() 
									);
						    // The Location header replaces the shared URI, and the loop body runs
						    // again on this thread with the new address before this loop exits.
						    if(statusCode == HttpStatus.SC_MOVED_PERMANENTLY 
						        || statusCode == HttpStatus.SC_MOVED_TEMPORARILY)
						    {
						        Header header = response.getFirstHeader("Location"); 
						        String newUrl = header.getValue();
						        mUri = URI.create(newUrl);
						        httpGet.setURI(mUri);
								Log.i("Res=======", "newUrl====" + newUrl 
										);
						        this.run();
						    }
							// File base doesn't support partial content. Sever might
							// just ignore Range: bytes=xx-yy header and returns full
							// data instead.
							else if (statusCode == HttpStatus.SC_OK) {
								// A 200 means the server ignored Range, so the whole file is
								// rewritten from byte 0 even when resuming.
								handleFullResponse(response);
							} else if (statusCode == HttpStatus.SC_PARTIAL_CONTENT) {
								// Only the master's first 206 lays out chunks; other workers and
								// later retries just write their own range.
								handlePartialResponse(response, master && !offsetsReady);
							} else if (statusCode == HttpStatus.SC_REQUESTED_RANGE_NOT_SATISFIABLE) {
								// range already downloaded
							} else {
								throw new IOException(response.getStatusLine()
										.getStatusCode()
										+ " "
										+ response.getStatusLine()
												.getReasonPhrase());
							}
							break;
						} catch (final Exception e) {
							if (!httpGet.isAborted()) {
								if (++retryCount <= MAX_RETRY_COUNT) {
									retryDelay = Math.min(MAX_RETRY_DELAY_MS,
											retryDelay * 2);
									SystemClock.sleep(retryDelay);
								} else {
									reportError(e);
									if (null != mDownloadRecord){
										LogUtils.info("download", "下载错误===" + mDownloadRecord.getGameName() + mDownloadRecord.getSignature());
									}
									break;
								}
							} else {
								break;
							}
						}
					}
				}
			});
		}

		/**
		 * Range ends are inclusive, so start 0 and end 102400 become bytes=0-102399. An all-zero
		 * slot means a fresh config, and the master first asks for 100 KB to learn the total. A
		 * finished slot is refilled through requestNextChunk, or else the next slot index is
		 * tried.
		 */
		private HttpResponse executeRequest(final boolean resume) throws IOException {
			if (resume) {
				rangeStart = getStartOffset(workerIndex);
				rangeEnd = getEndOffset(workerIndex);
				// if resume new start, end will be equal and both will be 0
				if (rangeEnd == 0) {
					rangeEnd = INITIAL_REQUEST_CHUNK_SIZE;
				}
				// current worker finished, check if there is another chunk to
				// download
				if (rangeStart == rangeEnd) {
					// seek for a new chunk to download
					if (requestNextChunk(workerIndex)) {
						rangeStart = getStartOffset(workerIndex);
						rangeEnd = getEndOffset(workerIndex);
					} else {
						workerIndex++;
						return executeRequest(true);
					}
				}
				// Seeking to the recorded start makes a retry continue right after the last
				// flushed byte.
				outputFile.seek(rangeStart);
				httpGet.setHeader("Range", "bytes=" + rangeStart + "-"
						+ (rangeEnd - 1));
			} else {
				httpGet.removeHeaders("Range");
			}
			return mDownloadManager.getHttpClient().execute(httpGet);
		}

		private void handlePartialResponse(final HttpResponse response,
				final boolean master) throws Exception {
			if (master) {
				parseContentRange(response);
				// If the total could not be read, the body is handled as a whole-file response
				// instead.
				if (mFileLength <= 0) {
					handleFullResponse(response);
					return;
				}
				// Workers left from an earlier layout are aborted and the list emptied before new
				// ones start.
				if (mWorkerList.size() > 1) {
					for (int i = 1; i < mWorkerList.size(); i++) {
						mWorkerList.get(i).httpGet.abort();
					}
					mWorkerList.clear();
				}
				int maxThreadIndex = initChunkLayout();
				mNotifier.onReceiveFileLength(mDownloadedLength, mFileLength);
				startExtraWorkers(maxThreadIndex);
			}
			// stop may have run during layout; then the body is not read.
			if (mStopped) {
				return;
			}
			downloadBody(response);
		}

		// 解析文件完成长度
		private void parseContentRange(final HttpResponse response) {
			try {
				// The total is the text after the last slash, e.g. "bytes 0-102399/2621440" gives
				// 2621440; a missing header or non-numeric total is reported as an error.
				Header v = response.getFirstHeader("Content-Range");
				mFileLength = Long.parseLong(v.getValue().substring(
						v.getValue().lastIndexOf('/') + 1));
				mDownloadRecord.setFileLength(mFileLength);
			} catch (Exception e) {
				if (null != mDownloadRecord){
					LogUtils.info("download", "下载错误===" + mDownloadRecord.getGameName() + mDownloadRecord.getSignature());
				}
				reportError(e);
			}
		}

		// read config file and assign unfinished download chunks for each worker
		private int initChunkLayout() {
			int maxThreadIndex = (int) mConfigFileBuffer
					.get(CONFIG_THREAD_COUNT_INDEX);
			if (maxThreadIndex == 0) {
				// modify threadCountPerTask to smaller value for small length
				// file
				int threadCountPerTask = THREAD_COUNT_PER_TASK;
				// Uses fewer threads when each would get less than 100 KB: for a 250 KB file,
				// three threads give about 83 KB each, too small, while two give 125 KB, so two
				// are used.
				while (threadCountPerTask > 1 && mFileLength / threadCountPerTask < INITIAL_REQUEST_CHUNK_SIZE) {
					threadCountPerTask--;
				}
				maxThreadIndex = threadCountPerTask;
				// Clips the master's first 100 KB request for shorter files, so its slot ends at
				// the real end.
				if (rangeEnd > mFileLength) {
					rangeEnd = mFileLength;
				}
				setEndOffset(workerIndex, rangeEnd);
				mCurChunkOffset = rangeEnd;
				mConfigFileBuffer.put(CONFIG_CHUNK_OFFSET_INDEX,
						mCurChunkOffset);
				mConfigFileBuffer.put(CONFIG_FILE_LENGTH_INDEX, mFileLength);
				mConfigFileBuffer.put(CONFIG_THREAD_COUNT_INDEX,
						maxThreadIndex);
			} else {
				// 为下载任务更新已下载字节数
				mCurChunkOffset = mConfigFileBuffer.get(CONFIG_CHUNK_OFFSET_INDEX);
				// Downloaded bytes are everything assigned minus what each slot still has to
				// fetch; e.g. offset 3 MB with 200 KB and 50 KB left in two slots gives 3 MB minus
				// 250 KB.
				mDownloadedLength = mCurChunkOffset;
				for (int i = workerIndex; i < maxThreadIndex; i++) {
					mDownloadedLength -= (getEndOffset(i) - getStartOffset(i));
				}
				mDownloadRecord.setDownloadedLength(mDownloadedLength);
			}
			offsetsReady = true;
			return maxThreadIndex;
		}

		/**
		 * Starts a worker for each further slot that has bytes left or can get a new chunk; &&
		 * binds tighter than ||, so requestNextChunk runs only for finished slots. On a fresh
		 * layout slots 1 and 2 are 0..0 and each gets a 1 MB chunk.
		 */
		private void startExtraWorkers(final int maxThreadIndex) throws Exception {
			mLastUpdateTime = System.currentTimeMillis();
			// start new workers
			for (int i = workerIndex + 1; i < maxThreadIndex; i++) {
				long requestStart = getStartOffset(i);
				long requestEnd = getEndOffset(i);
				if (requestStart < requestEnd || requestStart == requestEnd
						&& requestNextChunk(i)) {
					DownloadWorker newWorker = new DownloadWorker(i);
					mWorkerList.add(newWorker);
					newWorker.startAsync(false, true);
				}
			}
		}

		/**
		 * Flushes the 32 KB buffer when it fills or the stream ends. Each flush writes, advances
		 * and persists the slot start, then counts progress, so the config never claims unwritten
		 * bytes. On failure the partial buffer is flushed the same way before the exception
		 * returns to the retry loop.
		 */
		private void downloadBody(HttpResponse response) throws Exception {
			retryCount = 0;
			retryDelay = INITIAL_RETRY_DELAY_MS;
			HttpEntity entity = null;
			InputStream inputStream = null;
			byte[] buffer = getBuffer();
			boolean segmentFinished;
			while (true) {
				int bufOffset = 0;
				try {
					entity = response.getEntity();
					inputStream = entity.getContent();
					long lastProgressUpdateTime = System.currentTimeMillis();
					int numRead = 1;
					while (numRead > 0) {
						numRead = inputStream.read(buffer, bufOffset, BUFFER_SIZE
								- bufOffset);
						if (numRead <= 0 || (bufOffset += numRead) >= BUFFER_SIZE) {
							outputFile.write(buffer, 0, bufOffset);
							advanceOffset(bufOffset);
							onProgressUpdate(bufOffset);
							bufOffset = 0;
						}
					}
				} catch (final Exception e) {
					if (bufOffset > 0) {
						outputFile.write(buffer, 0, bufOffset);
						advanceOffset(bufOffset);
						onProgressUpdate(bufOffset);
					}
					throw e;
				} finally {
					Utils.closeCloseable(inputStream);
					Utils.closeHttpEntity(entity);
				}
				// A short body leaves start below end, and executeRequest then asks for the
				// remainder; only a fully written slot with no chunk left ends the worker.
				segmentFinished = (rangeStart == rangeEnd)
						&& !requestNextChunk(workerIndex);
				if (segmentFinished || mStopped) {
					break;
				}
				// fetch the next chunk assigned to this worker
				response = executeRequest(true);
			}
			outputFile.close();
			if (segmentFinished) {
				onComplete(false);
			}
		}

		private void advanceOffset(final int numRead) throws IOException {
			rangeStart += numRead;
			setStartOffset(workerIndex, rangeStart);
		}

		/**
		 * Takes the length from Content-Length when present and otherwise keeps the old value.
		 * FileOutputStream truncates the destination, so writing and the byte count restart at 0.
		 * Non-IO failures are wrapped in IOException after the partial buffer is flushed.
		 */
		private void handleFullResponse(final HttpResponse response)
				throws IOException {
			retryCount = 0;
			retryDelay = INITIAL_RETRY_DELAY_MS;
			try {
				mFileLength = Long.parseLong(response.getFirstHeader(
						"Content-Length").getValue());
				mDownloadRecord.setFileLength(mFileLength);
			} catch (Exception e) {
			}
			mNotifier.onReceiveFileLength(0, mFileLength);
			mDownloadedLength = 0;
			mDownloadRecord.setDownloadedLength(mDownloadedLength);
			FileOutputStream outputStream = new FileOutputStream(mDestFile);
			HttpEntity entity = null;
			InputStream inputStream = null;
			byte[] buffer = getBuffer();
			int bufOffset = 0;
			int numRead = 1;
			try {
				entity = response.getEntity();
				inputStream = entity.getContent();
				while (numRead > 0) {
					numRead = inputStream.read(buffer, bufOffset, BUFFER_SIZE
							- bufOffset);
					if (numRead <= 0 || (bufOffset += numRead) >= BUFFER_SIZE) {
						outputStream.write(buffer, 0, bufOffset);
						onProgressUpdate(bufOffset);
						bufOffset = 0;
					}
				}
				onComplete(true);
			}catch(Exception e){
				if (bufOffset > 0) {
					outputStream.write(buffer, 0, bufOffset);
					onProgressUpdate(bufOffset);
				}
				if (e instanceof IOException) {
					throw (IOException) e;
				}
				throw new IOException(e);
			} finally {
				Utils.closeCloseable(inputStream);
				Utils.closeCloseable(outputStream);
				Utils.closeHttpEntity(entity);
			}
		}
	}

}

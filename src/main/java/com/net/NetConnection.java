/*
 * The run loop reads into a growing buffer under the object lock, and read() hands out whole
 * 272-byte frames in order, keeping any partial tail. Writes go through a single-thread executor,
 * and the caller waits up to ten seconds. A read failure on the current socket outside a reconnect
 * notifies the listener and reconnects inline. A failed reconnect sets closed, which ends the
 * loop. connect must succeed before start, because run uses socket without a null check.
 */
package com.net;

import com.util.GameConfig;
import com.util.Logger;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * 到游戏服务器的 TCP 连接. 本线程把收到的字节存起来, read 每次取一帧 (272 字节);
 * 发送交给一个写线程, 界面线程也可以调用. 断线时通知监听并自动重连.
 */
public class NetConnection extends Thread {
	/** 一帧的字节数 */
	public static final int FRAME = 272;

	/** 重连中: 只有 sendReconnect 能发, 由监听清掉 */
	public volatile boolean reconnecting;
	/** 已关闭, 或重连失败后放弃 */
	public volatile boolean closed;

	private final String host;
	/** 0: GameConfig.serverPort */
	private final int port;
	private ActivityListener listener;
	private volatile Socket socket;
	private final ExecutorService writer = Executors.newSingleThreadExecutor();
	private byte[] received = new byte[4096];
	private int length;

	public NetConnection(String host) {
		this(host, 0);
	}

	/** 另一个端口上的服务器 (比赛服务器: GameConfig.matchPort) */
	public NetConnection(String host, int port) {
		this.host = host;
		this.port = port;
		setDaemon(true);
	}

	public void setListener(ActivityListener listener) {
		this.listener = listener;
	}

	/** 连上服务器 (主机和端口见 GameConfig.serverHost/serverPort), 失败时为 false */
	public boolean connect() {
		try {
			Socket s = new Socket();
			// GameConfig.serverHost overrides the host given here, and port 0 means
			// GameConfig.serverPort; connecting times out after 10 seconds.
			s.connect(new InetSocketAddress(GameConfig.serverHost != null ? GameConfig.serverHost : host,
					port != 0 ? port : GameConfig.serverPort), 10000);
			socket = s;
			return true;
		} catch (IOException e) {
			Logger.log("connect " + e);
			return false;
		}
	}

	/** 收数据; 连接断了 (不是重连或关闭造成的) 就通知监听并重连 */
	public void run() {
		byte[] buf = new byte[4096];
		while (!closed) {
			Socket s = socket;
			try {
				InputStream in = s.getInputStream();
				int n = in.read(buf);
				if (n < 0) {
					throw new EOFException();
				}
				synchronized (this) {
					if (length + n > received.length) {
						// The buffer grows to twice the needed size; for example, 4000 stored plus
						// 200 read grows it to 8400.
						received = Arrays.copyOf(received, 2 * (length + n));
					}
					System.arraycopy(buf, 0, received, length, n);
					length += n;
				}
			} catch (IOException e) {
				if (closed) {
					break;
				}
				// A failure on an old socket, or during a reconnect, only waits 50 ms and loops,
				// so one loss leads to one reconnect.
				if (s == socket && !reconnecting) {
					Logger.log("connection lost " + e);
					if (listener != null) {
						listener.onDisconnected();
					}
					reconnect();
				} else {
					try {
						sleep(50);
					} catch (InterruptedException ie) {
						break;
					}
				}
			}
		}
	}

	public synchronized boolean hasData() {
		return length > 0;
	}

	public synchronized int available() {
		return length;
	}

	/** 下一帧, 不足一帧时为 null */
	public synchronized byte[] read() {
		if (length < FRAME) {
			return null;
		}
		// The tail after the frame moves to the front; for example, 300 stored leaves 28 for the
		// next read.
		byte[] frame = Arrays.copyOf(received, FRAME);
		length -= FRAME;
		System.arraycopy(received, FRAME, received, 0, length);
		return frame;
	}

	/** 发一帧; 重连中或发不出时为 false */
	public boolean send(byte[] bytes) {
		// Normal sends fail at once while reconnecting, so only sendReconnect frames reach the new
		// socket.
		return !reconnecting && write(bytes);
	}

	/** 重连中也发 */
	public boolean sendReconnect(byte[] bytes) {
		return write(bytes);
	}

	private boolean write(final byte[] bytes) {
		// The socket is captured once, so a write started before a reconnect still goes to the old
		// socket.
		final Socket s = socket;
		if (closed || s == null) {
			return false;
		}
		try {
			return writer.submit(new Callable<Boolean>() {
				public Boolean call() throws IOException {
					OutputStream out = s.getOutputStream();
					out.write(bytes);
					out.flush();
					return true;
				}
			}).get(10, TimeUnit.SECONDS);
		} catch (Exception e) {
			Logger.log("send " + e);
			return false;
		}
	}

	/** 关掉旧连接重新连, 结果交给监听; 失败时放弃连接 (closed) */
	public void reconnect() {
		reconnecting = true;
		try {
			socket.close();
		} catch (IOException e) {
			Logger.log("close " + e);
		}
		synchronized (this) {
			// Bytes from the old connection are dropped, so half a frame cannot join the new
			// stream.
			length = 0;
		}
		boolean ok = connect();
		// A failed reconnect sets closed, which also stops run and refuses further writes.
		closed = !ok;
		if (listener != null) {
			listener.onReconnectResult(ok);
		}
	}

	public boolean isConnected() {
		Socket s = socket;
		return s != null && s.isConnected() && !s.isClosed();
	}

	public void close() {
		closed = true;
		writer.shutdown();
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
			Logger.log("close " + e);
		}
	}
}

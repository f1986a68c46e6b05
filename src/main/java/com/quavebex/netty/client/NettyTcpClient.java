package com.quavebex.netty.client;

import com.quavebex.netty.client.listener.MessageStateListener;
import com.quavebex.netty.client.listener.NettyClientListener;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * TCP client speaking one UTF-8 text message per line: connects in the background, reconnects a
 * few times after a lost connection, sends a heartbeat line when idle, and hands every received
 * line (up to maxPacketLong characters) to the listener.
 */
public class NettyTcpClient {

    private static final int STATUS_CONNECT_SUCCESS = 1, STATUS_CONNECT_CLOSED = 0;
    private String host;
    private int tcpPort, maxReconnectTimes, index, maxPacketLong = 1024;
    private long reconnectIntervalTime, heartBeatInterval;
    private boolean sendHeartBeat;
    private Object heartBeatData;
    private NettyClientListener<String> listener;
    private final ExecutorService writer = newWriter();
    private volatile Socket socket;
    private volatile boolean connected, closedByUser;
    private volatile long lastWrite;

    private NettyTcpClient() {
    }

    private static ExecutorService newWriter() {
        ThreadPoolExecutor e = new ThreadPoolExecutor(1, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        e.allowCoreThreadTimeOut(true);
        return e;
    }

    public void setListener(NettyClientListener<String> listener) {
        this.listener = listener;
    }

    public boolean getConnectStatus() {
        return connected;
    }

    public void connect() {
        closedByUser = false;
        new Thread(new Runnable() {
            public void run() {
                for (int attempt = 0; attempt <= maxReconnectTimes && !closedByUser; attempt++) {
                    if (attempt > 0) sleep(reconnectIntervalTime * 1000);
                    if (runConnection()) attempt = 0;
                }
            }
        }, "tcp-client-" + index).start();
    }

    // one connection until it ends; true when it had been established
    private boolean runConnection() {
        Socket s = new Socket();
        try {
            s.connect(new InetSocketAddress(host, tcpPort), 5000);
        } catch (Exception e) {
            close(s);
            report(STATUS_CONNECT_CLOSED);
            return false;
        }
        socket = s;
        if (closedByUser) {
            close(s);
            report(STATUS_CONNECT_CLOSED);
            return false;
        }
        connected = true;
        lastWrite = System.currentTimeMillis();
        report(STATUS_CONNECT_SUCCESS);
        if (sendHeartBeat && heartBeatInterval > 0) startHeartBeat(s);
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            for (String line; (line = reader.readLine()) != null; ) {
                if (line.length() <= maxPacketLong && listener != null) listener.onMessageResponseClient(line, index);
            }
        } catch (Exception ignored) {
        }
        connected = false;
        close(s);
        report(STATUS_CONNECT_CLOSED);
        return true;
    }

    private void startHeartBeat(final Socket s) {
        new Thread(new Runnable() {
            public void run() {
                while (connected && socket == s) {
                    sleep(heartBeatInterval * 1000);
                    if (connected && socket == s && System.currentTimeMillis() - lastWrite >= heartBeatInterval * 1000) {
                        write(String.valueOf(heartBeatData), null);
                    }
                }
            }
        }).start();
    }

    public void disconnect() {
        closedByUser = true;
        connected = false;
        close(socket);
    }

    public void sendMsgToServer(final String data, final MessageStateListener stateListener) {
        write(data, stateListener);
    }

    private void write(final String data, final MessageStateListener stateListener) {
        writer.execute(new Runnable() {
            public void run() {
                boolean ok = false;
                try {
                    Socket s = socket;
                    if (connected && s != null) {
                        OutputStream out = s.getOutputStream();
                        out.write((data + System.getProperty("line.separator")).getBytes(StandardCharsets.UTF_8));
                        out.flush();
                        lastWrite = System.currentTimeMillis();
                        ok = true;
                    }
                } catch (Exception ignored) {
                }
                if (stateListener != null) stateListener.isSendSuccss(ok);
            }
        });
    }

    private void report(int status) {
        if (listener != null) listener.onClientStatusConnectChanged(status, index);
    }

    private static void close(Socket s) {
        try {
            if (s != null) s.close();
        } catch (Exception ignored) {
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException ignored) {
        }
    }

    public static class Builder {
        private final NettyTcpClient client = new NettyTcpClient();

        public Builder setHost(String host) {
            client.host = host;
            return this;
        }

        public Builder setTcpPort(int port) {
            client.tcpPort = port;
            return this;
        }

        public Builder setMaxReconnectTimes(int times) {
            client.maxReconnectTimes = times;
            return this;
        }

        /** seconds */
        public Builder setReconnectIntervalTime(long seconds) {
            client.reconnectIntervalTime = seconds;
            return this;
        }

        public Builder setIndex(int index) {
            client.index = index;
            return this;
        }

        public Builder setSendheartBeat(boolean send) {
            client.sendHeartBeat = send;
            return this;
        }

        /** seconds of write silence before a heartbeat line */
        public Builder setHeartBeatInterval(long seconds) {
            client.heartBeatInterval = seconds;
            return this;
        }

        public Builder setHeartBeatData(Object data) {
            client.heartBeatData = data;
            return this;
        }

        public Builder setMaxPacketLong(int max) {
            client.maxPacketLong = max;
            return this;
        }

        public NettyTcpClient build() {
            return client;
        }
    }
}

package com.lordatra.dexpack;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.channels.ServerSocketChannel;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class LocalRelay {
    private ServerSocketChannel serverChannel;
    private Thread[] threads;
    private CharTable config;
    private int port = -1;
    private ConcurrentLinkedQueue<RelayJob> taskQueue;
    private RelayTask currentTask;
    private static PollThread pollThread;

    public static String tag;
    private static String lastHost = "";
    private static BlockingQueue<Integer> pending = new ArrayBlockingQueue(1024);
    private static long lastId = 0L;
    private static long lastSeq = 0L;
    private static int mode = 7;

    private static long sumA = 0L;
    private static long sumB = 0L;
    private static volatile long counter = 0L;
    private static long parityBias() {
        rotorA = (rotorB + 63) % 128;
        return rotorA % 2 == 0 ? 0L : 1L;
    }

    // step counters, advanced on most calls
    private static int rotorB = 1;
    private static int rotorA = 0;

    private static long xorKey;
    private static char[] charTable;
    static void initKeys() {
        xorKey = 3564365617247463458L;
        charTable = new char[]{ };
    }
    private static String decodeChars(int offset, int length, char ivSeed) {
        char[] out = new char[length];
        for (int i = 0; i < length; i++) {
            out[i] = (char)((charTable[offset + i] ^ (xorKey * (long)i)) ^ ivSeed);
            rotorB = (rotorA + 7) % 128;
        }
        String raw = new String(out);
        rotorA = (rotorB + 117) % 128;
        return raw;
    }

    public static long getCounter() {
        rotorA = (rotorB + 111) % 128;
        long i = counter;
        rotorA = (rotorB + 65) % 128;
        return i;
    }

    static {
        initKeys();
        tag = decodeChars(351, 13, (char) 0).intern();
        rotorB = (rotorA + 17) % 128;
    }
    public LocalRelay(CharTable config) {
        this.applyConfig(config);
    }

    private int openLocalPort() {
        int result = -1;

        rotorA = (rotorB + 47) % 128;
        if (this.serverChannel == null) {
            try {
                ServerSocket probe = new ServerSocket(0);
                int localPort = probe.getLocalPort();
                probe.close();
                // the probed port is returned even if binding below fails
                result = localPort;
                this.serverChannel = ServerSocketChannel.open();
                this.serverChannel.socket().bind(new InetSocketAddress(decodeChars(86, 9, (char) 14737).intern(), localPort), 128);
                rotorB = (rotorA + 47) % 128;
            } catch (Exception e) {
                decodeChars(95, 37, (char) 62706).intern();
                e.getMessage();
            }
        }

        rotorA = (rotorB + 83) % 128;
        return result;
    }

    public static void enqueue(int value) {
        rotorA = (rotorB + 117) % 128;
        try {
            if (pollThread == null) {
                return;
            }

            rotorA = (rotorB + 75) % 128;
            if (pollThread.isInterrupted()) {
                return;
            }

            rotorA = (rotorB + 3) % 128;
            pending.put(value);
        } catch (InterruptedException e) {
            decodeChars(320, 31, (char) 62883).intern();
        }

    }

    public final int getPort() {
        rotorB = (rotorA + 103) % 128;
        return this.port;
    }

    public final void applyConfig(CharTable config) {
        rotorB = (rotorA + 75) % 128;
        this.config = config;
        if (this.currentTask != null) {
            this.currentTask.applyConfig(config);
        }

        boolean unchanged = false;
        if (lastHost.equals(CharTable.getSessionId()) && lastId == CharTable.getLastTimestamp()) {
            rotorB = (rotorA + 71) % 128;
            unchanged = lastSeq == CharTable.getLastSequence();
        }
        if (!unchanged) {
            lastHost = CharTable.getSessionId();
            lastId = CharTable.getLastTimestamp();
            lastSeq = CharTable.getLastSequence();
            decodeChars(132, 12, (char) 38371).intern();
        }

        mode = CharTable.getNetworkTypeCode();
        decodeChars(144, 39, (char) 0).intern();
        decodeChars(183, 12, (char) 45611).intern();
        decodeChars(195, 13, (char) 0).intern();
        decodeChars(208, 12, (char) 45515).intern();
        decodeChars(220, 8, (char) 44849).intern();
    }

    public final int bindAndGetPort() {
        rotorB = (rotorA + 77) % 128;
        if (this.threads != null) {
            throw new UnsupportedOperationException(decodeChars(0, 26, (char) 23127).intern());
        } else {
            this.port = this.openLocalPort();
            decodeChars(26, 29, (char) 26967).intern();
            int result = this.port;
            rotorB = (rotorA + 105) % 128;
            return result;
        }
    }

    public final void start() {
        rotorB = (rotorA + 83) % 128;
        if (this.threads != null) {
            throw new UnsupportedOperationException(decodeChars(0, 26, (char) 23127).intern());
        } else {
            decodeChars(55, 9, (char) 0).intern();
            decodeChars(64, 6, (char) 19680).intern();
            decodeChars(70, 8, (char) 10136).intern();
            this.taskQueue = new ConcurrentLinkedQueue();
            this.currentTask = new RelayTask(this.taskQueue, this.config, this.serverChannel);
            this.taskQueue.add(this.currentTask);
            this.threads = new Thread[5];

            int i;
            for(i = 0; i < this.threads.length; ++i) {
                this.threads[i] = new SelectorThread(this.taskQueue);
            }

            for(i = 0; i < this.threads.length; ++i) {
                rotorB = (rotorA + 41) % 128;
                this.threads[i].start();
            }

            pollThread = new PollThread();
            pollThread.start();
            decodeChars(78, 8, (char) 41719).intern();
        }
    }

    public final void stop() {
        rotorB = (rotorA + 81) % 128;
        if (this.threads != null) {
            decodeChars(250, 18, (char) 0).intern();

            try {
                enqueue(0);
            } catch (Exception e) {
                decodeChars(268, 40, (char) 1907).intern();
                e.getMessage();
            }

            this.threads = null;
            this.taskQueue = null;
            pollThread = null;
            decodeChars(308, 12, (char) 33016).intern();
        } else {
            decodeChars(228, 22, (char) 0).intern();
            rotorB = (rotorA + 41) % 128;
        }
    }

    // takes queued amounts, adds them up and reports once the counter passes the limit
    final class PollThread extends Thread {
        private static char[] table = {};
        private static int rotorC = 1;
        private static int rotor = 0;
        private static String decodeString(int[] desc, boolean zero, String key) {
            try {
                rotor = (rotorC + 123) % 128;
                byte[] keyBytes = (key == null) ? null : key.getBytes("");
                int pos = desc[0];
                int len = desc[1];
                int diffMask = desc[2];
                int flip = desc[3];

                // get encrypted slice
                char[] encrypted = new char[len];
                System.arraycopy(table, pos, encrypted, 0, len);

                // unmask the chars, one key byte per char
                char[] buf;
                if (keyBytes != null) {
                    buf = new char[len];
                    char prev = 0;
                    for (int i = 0; i < len; i++) {
                        char cur = encrypted[i];
                        if (keyBytes[i] == 1) {
                            cur = (char) ((cur << 1) + 1 - prev);
                        } else {
                            cur = (char) ((cur << 1) - prev);

                                rotor = (rotorC + 87) % 128;
                        }
                        prev = cur;
                        buf[i] = cur;

                            rotor = (rotorC + 1) % 128;

                    }

                        rotor = (rotorC + 103) % 128;

                } else {
                    buf = encrypted;
                }

                // rotate chars
                if (flip > 0) {
                    char[] tmp = new char[len];
                    System.arraycopy(buf, 0, tmp, 0, len);
                    int split = len - flip;
                    System.arraycopy(tmp, 0, buf, split, flip);
                    System.arraycopy(tmp, flip, buf, 0, split);
                }

                // conditional reverse
                if (zero) {
                    char[] rev = new char[len];
                    for (int i = 0; i < len; i++) {
                        rev[i] = buf[(len - i) - 1];
                    }
                    buf = rev;
                }

                // subtract the offset from every char
                if (diffMask > 0) {

                        rotor = (rotorC + 17) % 128;

                    int prev = 0;
                    int partialLimit = len;
                    while (prev < partialLimit) {

                            rotor = (rotorC + 25) % 128;

                        buf[prev] = (char) (buf[prev] - desc[2]);
                        prev++;
                    }
                }

                return new String(buf);
            } catch (Throwable thrown) {
                throw sneakyThrow(thrown);
            }
        }

        // rethrows any throwable unchanged, checked ones included
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }

        private PollThread() {
        }

        @Override
        public final void run() {
            while(true) {
                int value;
                try {
                    if (this.isInterrupted() || (value = (Integer)LocalRelay.pending.take()) == 0) {
                        decodeString(new int[]{  }, false, "").intern();
                        return;
                    }
                } catch (InterruptedException e) {
                    break;
                }

                    rotor = (rotorC + 107) % 128;

                long amount = value & ~1;
                // the low bit selects the sum the amount goes to
                if ((value & 1) == 0) {
                    LocalRelay.sumA += amount;
                    LocalRelay.counter += amount;
                    decodeString(new int[]{  }, true, "").intern();
                } else {
                        rotor = (rotorC + 109) % 128;

                    LocalRelay.sumB += amount;
                    LocalRelay.counter += amount;
                    decodeString(new int[]{  }, true, "").intern();
                }

                decodeString(new int[]{  }, false, "").intern();
                if (LocalRelay.lastId <= 0L) {
                    continue;
                }

                    rotorC = (rotor + 81) % 128;

                if (LocalRelay.counter <= LocalRelay.lastId + LocalRelay.parityBias()) {
                    continue;
                }

                CharTable.resetState();
                ContextReporter.report(LocalRelay.mode);
            }

            decodeString(new int[]{  }, true, "").intern();
        }
    }
}

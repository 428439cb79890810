// Stand-in for the kd.bos platform: unique long ids for this process.
package kd.bos.id;

import java.util.concurrent.atomic.AtomicLong;

public class IDService {
    private static final IDService INSTANCE = new IDService();
    private final AtomicLong last = new AtomicLong(System.currentTimeMillis() << 10);

    public static IDService get() {
        return INSTANCE;
    }

    public long genLongId() {
        return last.incrementAndGet();
    }
}

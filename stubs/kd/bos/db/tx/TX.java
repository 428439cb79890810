// Stand-in for the kd.bos platform: opens transactions.
package kd.bos.db.tx;

public class TX {
    public static TXHandle required(String name) {
        return new TXHandle();
    }
}

// Stand-in for the kd.bos platform: a transaction handle; the stand-in's statements commit at once.
package kd.bos.db.tx;

public class TXHandle {
    /** Plain: the stand-in keeps no transaction to roll back. */
    public void markRollback() {
    }

    /** Plain: there is nothing to release. */
    public void close() {
    }
}

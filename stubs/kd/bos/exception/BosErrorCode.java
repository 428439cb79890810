// Stand-in for the kd.bos platform: the platform's error codes that the code uses.
package kd.bos.exception;

public class BosErrorCode {
    public static final ErrorCode sQL = new ErrorCode("bos.sql", "SQL error: %s");
}

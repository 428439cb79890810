// Stand-in for the kd.bos platform: the platform's unchecked exception, carrying an error code.
package kd.bos.exception;

public class KDException extends RuntimeException {
    public KDException(ErrorCode errorCode, Object... args) {
        this(null, errorCode, args);
    }

    public KDException(Throwable cause, ErrorCode errorCode, Object... args) {
        super(args.length > 0 && errorCode.getMessage().contains("%s") ? String.format(errorCode.getMessage(), args) : errorCode.getMessage(), cause);
    }
}

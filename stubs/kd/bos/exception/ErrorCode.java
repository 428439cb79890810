// Stand-in for the kd.bos platform: an error code with its message.
package kd.bos.exception;

public class ErrorCode {
    private String code;
    private String message;
    public String getMessage() { return message; }
    public ErrorCode(String code, String message) {
        this.code = code;
        this.message = message;
    }
}

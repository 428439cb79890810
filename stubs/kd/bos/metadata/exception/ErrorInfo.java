// Stand-in for the kd.bos platform: one error of a designer save.
package kd.bos.metadata.exception;

public class ErrorInfo {
    private String error;
    public String getError() { return error; }
    public ErrorInfo(String error) {
        this.error = error;
    }
}

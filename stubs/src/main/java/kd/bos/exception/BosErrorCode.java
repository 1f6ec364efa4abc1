// Stand-in for the platform's kd.bos.exception.BosErrorCode.
package kd.bos.exception;

public class BosErrorCode {

    public static final ErrorCode expressionParseFailed = new ErrorCode("bos.expressionParseFailed", "%s");
}

/*
 * Checked exception for a failed network request, holding a message or cause, plus an error code
 * that getExceptionCode returns.
 */
package net.quanotec.utils.exception;

/**
 * 网络请求异常：服务器返回的错误代码或请求本身的异常
 */
public class HttpException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Stays 0 when one of the constructors without a code built the exception.
	 */
	private int exceptionCode;

	public HttpException(String msg) {
		super(msg);
	}

	public HttpException(Throwable cause) {
		super(cause);
	}

	public HttpException(int exceptionCode, String msg) {
		super(msg);
		this.exceptionCode = exceptionCode;
	}

	public int getExceptionCode() {
		return exceptionCode;
	}
}

package com.galbedex.cartoon.util;

/**
 * The Class BearException.
 * 
 */
public class BearException extends Exception {

	/** The status code. */
	private int statusCode = -1;

	/**
	 * Instantiates a new BearException.
	 * 
	 * @param cause
	 *            the cause
	 */
	public BearException(Exception cause) {
		super(cause);
	}

	/**
	 * Instantiates a new BearException.
	 * 
	 * @param msg
	 *            the message
	 */
	public BearException(String msg) {
		super(msg);
	}

	/**
	 * Instantiates a new BearException.
	 * 
	 * @param msg
	 *            the msg
	 * @param statusCode
	 *            the status code
	 */
	public BearException(String msg, int statusCode) {
		super(msg);
		this.statusCode = statusCode;
	}

	/**
	 * Instantiates a new BearException.
	 * 
	 * @param msg
	 *            the msg
	 * @param cause
	 *            the cause
	 */
	public BearException(String msg, Exception cause) {
		super(msg, cause);
	}

	/**
	 * Instantiates a new BearException.
	 * 
	 * @param msg
	 *            the msg
	 * @param cause
	 *            the cause
	 * @param statusCode
	 *            the status code
	 */
	public BearException(String msg, Exception cause, int statusCode) {
		super(msg, cause);
		this.statusCode = statusCode;
	}

	/**
	 * Gets the status code.
	 * 
	 * @return the status code
	 */
	public int getStatusCode() {
		return this.statusCode;
	}

	/**
	 * The Constant serialVersionUID.
	 */
	private static final long serialVersionUID = -2623309261327598087L;

}

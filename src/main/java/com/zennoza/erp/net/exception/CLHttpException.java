/*
 * An exception that carries an HTTP status code, optionally with a cause; the code stays 0 when a
 * constructor without it is used.
 */
package com.zennoza.erp.net.exception;

public class CLHttpException extends Exception {
	 
    int iStatusCode = 0;
 
    public CLHttpException() {
        super();
    }
 
    public CLHttpException(int iStatusCode) {
        super();
        this.iStatusCode = iStatusCode;
    }
 
    public CLHttpException(int iStatusCode, Throwable t) {
        super(t);
        this.iStatusCode = iStatusCode;
    }
 
    public CLHttpException(Throwable throwable) {
        super(throwable);
    }
}

/*
 * Unchecked exception for this package's errors, carrying a message, a cause, or both.
 */
package com.dorrolia.rlp.lucene;

/**
 * Generic RLPLucene RuntimeException.
 */
public class RLPLuceneException extends RuntimeException {

    private static final long serialVersionUID = 8142272956135625854L;

    public RLPLuceneException(String msg) {
        super(msg);
    }

    public RLPLuceneException(Throwable t) {
        super(t);
    }

    public RLPLuceneException(String msg, Throwable t) {
        super(msg, t);
    }
}

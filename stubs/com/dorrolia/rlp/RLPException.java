// Stand-in for the RLP engine's com.dorrolia.rlp.RLPException (commercial, not served by any registry).
package com.dorrolia.rlp;

public class RLPException extends Exception {
    private static final long serialVersionUID = 1L;

    public RLPException(Throwable cause, String message) {
        super(message, cause);
    }
}

package com.dorrolia.rlp.solr;

import org.apache.solr.common.SolrException;
import org.apache.solr.common.SolrException.ErrorCode;

/**
 * Wrapper for any RLP exceptions that occur in solr.
 * 
 */
public class RLPSolrException extends SolrException {

	/**
	 * A fixed id keeps the serialized form stable across rebuilds of this class.
	 */
	private static final long serialVersionUID = -5787365311395365376L;

	/**
	 * @param code standard Solr code
	 * @param msg message
	 */
	public RLPSolrException(ErrorCode code, String msg) {
		super(code, msg);
	}

	/**
	 * @param code standard Solr code
	 * @param cause thrown exception
	 */
	public RLPSolrException(ErrorCode code, Throwable cause) {
		// The original exception is kept as the cause, so its stack trace reaches the Solr error.
		super(code, cause);
	}

}

// Stand-in for the RLP engine's com.dorrolia.rlp.RLPConstants (commercial, not served by any registry):
// the numbers of the results that RLPResultRandomAccess.getResultData gives.
package com.dorrolia.rlp;

public class RLPConstants {
    public static final int TOKEN = 0;
    public static final int PART_OF_SPEECH = 1;
    public static final int TOKEN_OFFSET = 7;
    public static final int STEM = 8;
    public static final int NORMALIZED_TOKEN = 9;
    public static final int COMPOUND = 10;
    public static final int READING = 11;
    public static final int ROOTS = 20;
    public static final int LEMMA = 32;
    public static final int MANY_TO_ONE_NORMALIZED_TOKEN = 33;
}

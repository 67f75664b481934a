// Stand-in for the RLP engine's com.dorrolia.rlp.RLPResultRandomAccess (commercial, not served by any registry):
// gives the results of the context's last process call.
package com.dorrolia.rlp;

import com.dorrolia.util.LanguageCode;

import java.util.Map;

public class RLPResultRandomAccess {
    private final LanguageCode detectedLanguage;
    private final Map<Integer, Object> results;

    public RLPResultRandomAccess(RLPContext context) {
        detectedLanguage = context.detectedLanguage;
        results = context.results;
    }

    public LanguageCode getDetectedLanguage() {
        return detectedLanguage;
    }

    /** @param result one of the numbers in RLPConstants */
    public Object getResultData(int result) {
        return results.get(result);
    }
}

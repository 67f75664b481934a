// Stand-in for the RLP engine's com.dorrolia.rlp.EnvironmentParameters (commercial, not served by any registry).
package com.dorrolia.rlp;

import java.io.File;

public class EnvironmentParameters {
    File environmentDefinition;
    String logLevel;
    RLPEnvironment.LogCallback logCallback;

    public void setEnvironmentDefinition(File definition) {
        environmentDefinition = definition;
    }

    public void setLogLevel(String level) {
        logLevel = level;
    }

    public void setLogCallback(RLPEnvironment.LogCallback callback) {
        logCallback = callback;
    }
}

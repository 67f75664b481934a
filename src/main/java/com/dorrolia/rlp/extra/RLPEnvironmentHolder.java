/*
 * Lazily builds one shared RLPEnvironment the first time either static getter is called, then
 * hands the same instance to every later caller. Setup finds the root directory, reads the
 * environment definition from the bt.rlp.env system property or a default file under that root,
 * and routes the environment's log messages to slf4j.
 */
package com.dorrolia.rlp.extra;

import com.dorrolia.rlp.EnvironmentParameters;
import com.dorrolia.rlp.RLPEnvironment;
import com.dorrolia.rlp.RLPEnvironment.LogCallback;
import com.dorrolia.rlp.RLPException;
import com.dorrolia.util.Pathnames;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RLPEnvironmentHolder {
    private static RLPEnvironment env = null;
    private static Logger logger = LoggerFactory.getLogger(RLPEnvironmentHolder.class);
    private static final String BT_RLP_ENV_PROP = "bt.rlp.env";
    private static String btRoot;

    private RLPEnvironmentHolder() {

    }

    /**
     * Synchronized so that concurrent first calls build only one environment; later calls return
     * at once.
     */
    private static synchronized void initOnce() throws RLPException {
        if (env != null) {
            return;
        }

        try {
            EnvironmentParameters envparams = new EnvironmentParameters();
            btRoot = new Pathnames().getBTRootDirectory();
            String envConfigPath = System.getProperty(BT_RLP_ENV_PROP,
                            btRoot + "/rlp/etc/rlp-global.xml");
            // Fails early with a message naming the path and the properties to check.
            if (!new File(envConfigPath).exists()) {
                throw new RuntimeException(envConfigPath + " does not exist.  " +
                        "Are bt.root and " + BT_RLP_ENV_PROP + "(optional) set properly?");
            }
            envparams.setEnvironmentDefinition(new File(envConfigPath));
            envparams.setLogLevel("all");
            // Route the environment's log channels to slf4j levels.
            envparams.setLogCallback(new LogCallback() {

                @Override
                public void message(int channel, final String message) {
                    // Channel 2 goes to info, 0 to warn, and any other channel, such as 1, to
                    // error.
                    switch (channel) {
                    case 2:
                        logger.info(message);
                        break;
                    case 0:
                        logger.warn(message);
                        break;
                    default:
                        logger.error(message);
                        break;
                    }
                }

            });
            RLPEnvironment environment = new RLPEnvironment(envparams);
            environment.initialize();
            // Assigned only after initialize() succeeds, so a failure leaves env null and the next
            // call retries the whole setup.
            env = environment;
        } catch (Exception ex) {
            // Any failure, including the missing-file RuntimeException, reaches callers as an
            // RLPException.
            throw new RLPException(ex, "Error creating an RLPEnvironment object.");
        }
    }

    /**
     * @return RLPEnvironment object.
     */
    public static RLPEnvironment getEnvironment() throws RLPException {
        initOnce();
        return env;
    }

    /**
     * btRoot is set only inside initOnce, so asking for it also forces the environment to be
     * created.
     */
    public static String getBTRootDirectory() throws RLPException {
        initOnce();
        return btRoot;
    }
}

/*
 * Holds the mod-wide logger, named elnetra, and a cached thread pool that grows on demand.
 */
package com.elnetra;

import java.util.concurrent.*;
import org.slf4j.*;

public class ElneTra {
    public static final Logger LOGGER = LoggerFactory.getLogger("elnetra");
    public static final ExecutorService threadPool = Executors.newCachedThreadPool();
}

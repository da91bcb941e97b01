/*
 * Stand-in for HP SIM's job states (com.hp.mx.core.jobmanager.MxJobState_t);
 * the names are the job states the CMS stand-in reports for tool runs.
 */
package com.hp.mx.core.jobmanager;

import java.io.Serializable;

/**
 * A tool job state; the constants are in {@link Values}.
 */
public final class MxJobState_t implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;

    private MxJobState_t(String name) {
        this.name = name;
    }

    /** The job state constants. */
    public static final class Values {
        /** Waiting to run. */
        public static final MxJobState_t PENDING = new MxJobState_t("PENDING");
        /** Running. */
        public static final MxJobState_t RUNNING = new MxJobState_t("RUNNING");
        /** Launched on the targets. */
        public static final MxJobState_t LAUNCHED = new MxJobState_t("LAUNCHED");
        /** Complete on every target. */
        public static final MxJobState_t COMPLETE = new MxJobState_t("COMPLETE");
        /** Failed on every target. */
        public static final MxJobState_t FAILED = new MxJobState_t("FAILED");
        /** Cancelled. */
        public static final MxJobState_t CANCELLED = new MxJobState_t("CANCELLED");
        /** Failed on some targets. */
        public static final MxJobState_t SOME_FAILURES = new MxJobState_t("SOME_FAILURES");
        /** Not a valid job. */
        public static final MxJobState_t INVALID = new MxJobState_t("INVALID");

        private Values() {
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MxJobState_t && ((MxJobState_t) o).name.equals(name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}

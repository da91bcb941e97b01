/*
 * Stand-in for HP SIM's event type (com.hp.mx.core.event.MxEventType_t): the
 * kinds of object events SIM publishes; serializable, equal by name.
 */
package com.hp.mx.core.event;

import java.io.Serializable;

/**
 * An event type; the constants are in {@link Values}.
 */
public final class MxEventType_t implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;

    private MxEventType_t(String name) {
        this.name = name;
    }

    /** The event type constants. */
    public static final class Values {
        /** An object was added. */
        public static final MxEventType_t OBJECT_ADDED_EVENT = new MxEventType_t("OBJECT_ADDED_EVENT");
        /** An object was changed. */
        public static final MxEventType_t OBJECT_MODIFIED_EVENT = new MxEventType_t("OBJECT_MODIFIED_EVENT");
        /** An object was removed. */
        public static final MxEventType_t OBJECT_REMOVED_EVENT = new MxEventType_t("OBJECT_REMOVED_EVENT");

        private Values() {
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MxEventType_t && ((MxEventType_t) o).name.equals(name);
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

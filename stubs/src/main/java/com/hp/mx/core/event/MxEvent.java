/*
 * Stand-in for HP SIM's event (com.hp.mx.core.event.MxEvent): what SIM sends
 * in a JMS ObjectMessage on its topics, a type and a payload (an MxNode for
 * node events).
 */
package com.hp.mx.core.event;

import java.io.Serializable;

/**
 * An event with its type and payload.
 */
public class MxEvent implements Serializable {

    private static final long serialVersionUID = 1L;

    private final MxEventType_t eventType;
    private final Serializable payload;

    /**
     * @param eventType the event type
     * @param payload the object the event is about
     */
    public MxEvent(MxEventType_t eventType, Serializable payload) {
        this.eventType = eventType;
        this.payload = payload;
    }

    /** @return the event type */
    public MxEventType_t getEventType() {
        return eventType;
    }

    /** @return the object the event is about */
    public Object getPayload() {
        return payload;
    }

    @Override
    public String toString() {
        return eventType + " " + payload;
    }
}

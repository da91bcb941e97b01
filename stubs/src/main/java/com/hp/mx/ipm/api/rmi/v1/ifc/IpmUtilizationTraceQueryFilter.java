/*
 * Stand-in for HP Insight Power Manager's remote API (com.hp.mx.ipm.api.rmi.v1.ifc): the time range
 * of a utilization trace query.
 */
package com.hp.mx.ipm.api.rmi.v1.ifc;

import java.io.Serializable;
import java.util.Calendar;

/**
 * The time range of a utilization trace.
 */
public class IpmUtilizationTraceQueryFilter implements Serializable {

    private static final long serialVersionUID = 1L;

    final Calendar myFrom;
    final Calendar myTo;

    /**
     * @param from the first time
     * @param to the last time
     */
    public IpmUtilizationTraceQueryFilter(Calendar from, Calendar to) {
        myFrom = from == null ? null : (Calendar) from.clone();
        myTo = to == null ? null : (Calendar) to.clone();
    }
}

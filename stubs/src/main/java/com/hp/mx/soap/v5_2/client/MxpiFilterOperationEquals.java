/*
 * Stand-in for HP SIM's MXPI SOAP client (com.hp.mx.soap.v5_2.client, found by com.hp.vse.mx.VsMxpi by reflection):
 * a filter operation that holds when the attribute value equals the given value (ignoring case).
 */
package com.hp.mx.soap.v5_2.client;

/**
 * Filter operation "equals".
 */
public class MxpiFilterOperationEquals extends MxpiFilterOperation {

    /** Creates an empty operation. */
    public MxpiFilterOperationEquals() {
    }

    /**
     * @param name the attribute name
     * @param value the value
     */
    public MxpiFilterOperationEquals(String name, String value) {
        super(name, value);
    }

    @Override
    public String getOperator() {
        return "equals";
    }
}

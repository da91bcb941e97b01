package com.hp.vse.raapis;

/**
 * One condition of a RAAPIS filter: an attribute, an operation such as
 * {@code equals}, and a value.
 */
public class FilterOperation {

    final String attribute;
    final String operation;
    final String value;

    /**
     * @param attribute the attribute the condition is on, e.g. {@code name}
     * @param operation the operation, e.g. {@code equals}
     * @param value the value to compare with
     */
    public FilterOperation(String attribute, String operation, String value) {
        this.attribute = attribute;
        this.operation = operation;
        this.value = value;
    }

    com.hp.mx.raapis.FilterOperation toServerForm() {
        return new com.hp.mx.raapis.FilterOperation(attribute, operation, value);
    }

    com.hp.www.hpsim.raapis.FilterOperation toClientForm() {
        return new com.hp.www.hpsim.raapis.FilterOperation(attribute, operation, value);
    }
}

package com.hp.vse.mx;

/**
 * Filter operation "contains": selects the nodes whose attribute value contains
 * the given value. Converts to the MXPI server form for in-process calls and
 * to the client form for SOAP calls, like {@link MxpiFilterImpl}.
 */
public class MxpiFilterOperationContainsImpl implements MxpiFilterOperationContains {

    private String name;
    private String value;

    /**
     * @param name the attribute name
     * @param value the value the attribute must contains
     */
    public MxpiFilterOperationContainsImpl(String name, String value) {
        this.name = name;
        this.value = value;
    }

    /**
     * @see com.hp.vse.mx.MxpiAttribute#getName()
     */
    public String getName() {
        return name;
    }

    /**
     * @see com.hp.vse.mx.MxpiAttribute#setName(java.lang.String)
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @see com.hp.vse.mx.MxpiAttribute#getValue()
     */
    public String getValue() {
        return value;
    }

    /**
     * @see com.hp.vse.mx.MxpiAttribute#setValue(java.lang.String)
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * @see com.hp.vse.mx.MxpiFilterOperation#toServerForm()
     */
    public com.hp.mx.soap.v5_2.server.MxpiFilterOperation toServerForm() {
        return new com.hp.mx.soap.v5_2.server.MxpiFilterOperationContains(name, value);
    }

    /**
     * @see com.hp.vse.mx.MxpiFilterOperation#toClientForm(com.hp.vse.mx.VsMxpi)
     */
    public MxpiFilterOperation toClientForm(VsMxpi mxpi) {
        MxpiFilterOperationContains operation = mxpi.newMxpiFilterOperationContains();
        operation.setName(name);
        operation.setValue(value);
        return operation;
    }
}

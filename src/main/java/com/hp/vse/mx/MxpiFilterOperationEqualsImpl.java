package com.hp.vse.mx;

/**
 * Filter operation "equals": selects the nodes whose attribute value equals
 * the given value. Converts to the MXPI server form for in-process calls and
 * to the client form for SOAP calls, like {@link MxpiFilterImpl}.
 */
public class MxpiFilterOperationEqualsImpl implements MxpiFilterOperationEquals {

    private String name;
    private String value;

    /**
     * @param name the attribute name
     * @param value the value the attribute must equals
     */
    public MxpiFilterOperationEqualsImpl(String name, String value) {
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
        return new com.hp.mx.soap.v5_2.server.MxpiFilterOperationEquals(name, value);
    }

    /**
     * @see com.hp.vse.mx.MxpiFilterOperation#toClientForm(com.hp.vse.mx.VsMxpi)
     */
    public MxpiFilterOperation toClientForm(VsMxpi mxpi) {
        MxpiFilterOperationEquals operation = mxpi.newMxpiFilterOperationEquals();
        operation.setName(name);
        operation.setValue(value);
        return operation;
    }
}

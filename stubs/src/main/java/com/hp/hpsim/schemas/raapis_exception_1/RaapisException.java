/*
 * Stand-in for HP SIM's RAAPIS XML schema beans (com.hp.hpsim.schemas.raapis_exception_1):
 * one error of a failed RAAPIS call: the class name of the SIM exception
 * behind it and its message.
 */
package com.hp.hpsim.schemas.raapis_exception_1;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * {@code <raapis-exception><source-exception/><message/></raapis-exception>}.
 */
@XmlRootElement(name = "raapis-exception")
@XmlType(name = "raapis-exception")
@XmlAccessorType(XmlAccessType.FIELD)
public class RaapisException {

    @XmlElement(name = "source-exception")
    private String sourceException;
    @XmlElement(name = "message")
    private String message;

    /** @return the class name of the SIM exception */
    public String getSourceException() {
        return sourceException;
    }

    /** @param sourceException the class name of the SIM exception */
    public void setSourceException(String sourceException) {
        this.sourceException = sourceException;
    }

    /** @return the error message */
    public String getMessage() {
        return message;
    }

    /** @param message the error message */
    public void setMessage(String message) {
        this.message = message;
    }
}

/*
 * Stand-in for HP SIM's RAAPIS XML schema beans (com.hp.hpsim.schemas.raapis_exception_1_list):
 * the errors of a failed RAAPIS call, the text of the fault it raises.
 */
package com.hp.hpsim.schemas.raapis_exception_1_list;

import com.hp.hpsim.schemas.raapis_exception_1.RaapisException;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * {@code <raapis-exceptions><raapis-exception/>...</raapis-exceptions>}.
 */
@XmlRootElement(name = "raapis-exceptions")
@XmlAccessorType(XmlAccessType.FIELD)
public class RaapisExceptions {

    @XmlElement(name = "raapis-exception")
    private List<RaapisException> raapisExceptions;

    /** @return the errors (live list) */
    public List<RaapisException> getRaapisExceptions() {
        if (raapisExceptions == null) {
            raapisExceptions = new ArrayList<RaapisException>();
        }
        return raapisExceptions;
    }
}

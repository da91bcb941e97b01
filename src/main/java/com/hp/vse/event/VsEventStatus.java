/*
 * Defines the SUCCESS and FAILURE status constants on VsBasicEnum, and the private constructor
 * keeps other code from creating more.
 */
package com.hp.vse.event;

import com.hp.vse.util.vsenum.VsBasicEnum;

public class VsEventStatus extends VsBasicEnum
{
    private static final long serialVersionUID = -61758303102079030L;

    public static final VsEventStatus SUCCESS = new VsEventStatus("Success");
    public static final VsEventStatus FAILURE = new VsEventStatus("Failure");

    private VsEventStatus(String label)
    {
        super(label);
    }
    
}

package com.hp.vse.event;

import java.util.EventObject;

/**
 * Event reporting whether a collection update succeeded. The source is the collection object the
 * event concerns.
 */
public class VsCollectionEvent extends EventObject
{
    private static final long serialVersionUID = -6492921993023897777L;

    private VsEventStatus myStatus;
    
    /**
     * @param source
     */
    public VsCollectionEvent(Object source, VsEventStatus status) 
    {
        super(source);
        this.myStatus = status;
    }

    /**
     * @return true if the collection was successfully 
     * updated or refreshed - i.e. without error.
     */
    public boolean isSuccess() 
    {
        // Identity comparison against the constant is used. A null status counts as not
        // successful.
        return myStatus == VsEventStatus.SUCCESS;
    }
    
    @Override
    public String toString()
    {
        Object source = getSource();
        // EventObject's source field is transient, so it can be null after deserialization.
        if (null != source)
            return getSource().toString();
        else
            return "null";
    }
}

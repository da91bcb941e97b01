package com.hp.vse.model;

import com.hp.vse.util.vsenum.VsBasicEnum;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Base of the attribute types: the kinds of values kept in the attribute set
 * of a container ({@link VsContainerAttribute_t}) or of a workload
 * ({@link VsWorkloadAttribute_t}).
 */
public abstract class VsAttribute_t extends VsBasicEnum {
    /**
     * Serial version ID
     */
    private static final long serialVersionUID = -4523905931617870521L;

    /**
     * Every attribute type, container and workload ones alike; used to ask
     * for the collection of all attributes.
     */
    public static final Collection<VsAttribute_t> ALL = new AbstractCollection<VsAttribute_t>() {
        @Override
        public Iterator<VsAttribute_t> iterator() {
            return allTypes().iterator();
        }

        @Override
        public int size() {
            return allTypes().size();
        }
    };

    /**
     * Constructor
     * 
     * @param name the name of the attribute type
     */
    protected VsAttribute_t(String name) {
        super(name);
    }

    /**
     * @return the container attribute types followed by the workload ones
     */
    private static List<VsAttribute_t> allTypes() {
        List<VsAttribute_t> all = new ArrayList<VsAttribute_t>();
        all.addAll(VsContainerAttribute_t.values());
        all.addAll(VsWorkloadAttribute_t.values());
        return all;
    }
}

// Stand-in for the SNIA WBEM Services command tools' org.snia.wbemcmd.utils.SimpleEnum: an
// Enumeration that elements are added to.
package org.snia.wbemcmd.utils;

import java.util.Enumeration;
import java.util.Vector;

/**
 * An Enumeration over the elements added to it, in the order they were added.
 */
public class SimpleEnum implements Enumeration<Object> {

    private final Vector<Object> myElements = new Vector<Object>();

    private int myNext = 0;

    /**
     * Creates an empty enumeration.
     */
    public SimpleEnum() {
    }

    /**
     * Adds an element at the end.
     * 
     * @param element the element
     */
    public void addElement(Object element) {
        myElements.add(element);
    }

    @Override
    public boolean hasMoreElements() {
        return myNext < myElements.size();
    }

    @Override
    public Object nextElement() {
        if (!hasMoreElements()) {
            throw new java.util.NoSuchElementException();
        }
        return myElements.get(myNext++);
    }
}

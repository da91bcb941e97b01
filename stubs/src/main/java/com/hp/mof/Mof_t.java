// Stand-in for HP's com.hp.mof.Mof_t: names a MOF (a set of CIM class definitions) whose value maps
// PropertyStrings knows.
package com.hp.mof;

/**
 * A MOF whose value maps can be looked up.
 */
public final class Mof_t {

    /** The Integrity VM provider's MOF (classes HPVM_Host, HPVM_Guest, ...). */
    public static final Mof_t HPVM = new Mof_t("hpvm");

    private final String myName;

    private Mof_t(String name) {
        myName = name;
    }

    /**
     * @return the name of the MOF, which also names its value-map resource (used by PropertyStrings)
     */
    String getName() {
        return myName;
    }

    @Override
    public String toString() {
        return myName;
    }
}

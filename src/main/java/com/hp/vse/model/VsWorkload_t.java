package com.hp.vse.model;

import com.hp.vse.util.vsenum.VsBasicEnum;

/**
 * The kinds of workload.
 */
public final class VsWorkload_t extends VsBasicEnum {
    /**
     * Serial version ID
     */
    private static final long serialVersionUID = 2735630810718389040L;

    /**
     * A workload defined by a user inside an operating system instance
     * (users, executables, scripts, applications).
     */
    public static final VsWorkload_t NORMAL = new VsWorkload_t("NORMAL");

    /**
     * The default workload of a system running an operating system: the
     * whole OS instance.
     */
    public static final VsWorkload_t WHOLE_OS = new VsWorkload_t("WHOLE_OS");

    /**
     * The default workload of a system without an operating system of its
     * own (complex, cluster, ...); never stored in the repository.
     */
    public static final VsWorkload_t NON_OS = new VsWorkload_t("NON_OS");

    /**
     * The default workload of an Integrity VM guest, known by the guest's
     * UUID.
     */
    public static final VsWorkload_t VM_GUEST = new VsWorkload_t("VM_GUEST");

    /**
     * What is left of a host once its other workloads are taken out.
     */
    public static final VsWorkload_t OTHER = new VsWorkload_t("OTHER");

    /**
     * Constructor
     * 
     * @param name the name of the kind
     */
    private VsWorkload_t(String name) {
        super(name);
    }
}

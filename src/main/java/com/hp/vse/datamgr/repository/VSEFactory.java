package com.hp.vse.datamgr.repository;

/**
 * Factory for creating repository managers, license managers and workload builders
 */
public abstract class VSEFactory {
    /**
     * Set either by reflective loading in getFactory or directly through setFactory.
     */
    private static VSEFactory factory;

    /**
     * @return factory
     * @throws VSERepositoryException
     */
    public static final VSEFactory getFactory() throws VSERepositoryException {
        // Loaded by class name, so the implementation only has to be on the classpath at run time.
        // It needs an accessible no-argument constructor. On failure the field stays null, so the
        // next call tries again.
        if (factory == null) {
            try {
                Class<?> c = Class.forName("com.hp.gwlm.vse.VSEFactoryImpl");

                // Only allow one instance of the factory
                factory = (VSEFactory) c.newInstance();
            } catch (InstantiationException e) {
                throw new VSERepositoryException(e);
            } catch (IllegalAccessException e) {
                throw new VSERepositoryException(e);
            } catch (ClassNotFoundException e) {
                throw new VSERepositoryException(e);
            }
        }

        return factory;
    }

    /**
     * @param factory the factory to use
     */
    public static final void setFactory(VSEFactory factory) {
        // Replaces any existing factory; passing null makes the next getFactory load the class by
        // name again.
        VSEFactory.factory = factory;
    }

    /**
     * @return the VSERepositoryManager
     * @throws VSERepositoryException
     */
    public abstract VSERepositoryManager create() throws VSERepositoryException;


    /**
     * By default ignores the user and delegates to {@link #create()}.
     *
     * @param sysUser the system user
     * @return the VSERepositoryManager
     * @throws VSERepositoryException
     */
    public VSERepositoryManager create(String sysUser) throws VSERepositoryException {
        // Subclasses that scope repositories by user override this method.
        return create();
    }

    /**
     * @return the VSELicenseManager
     * @throws VSERepositoryException
     */
    public abstract VSELicenseManager createLicenseMgr() throws VSERepositoryException;

    /**
     * @return VSEWorkloadBuilder object for constructing a workload object
     * @throws VSERepositoryException
     */
    public abstract VSEWorkloadBuilder createWorkloadBuilder() throws VSERepositoryException;

}

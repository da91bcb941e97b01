package com.hp.vse.datamgr.datacollector;

import com.hp.vse.datamgr.containermgr.VsHpsimAdminRawDataImporter;
import com.hp.vse.datamgr.containermgr.VsHpsimDataImportFacade;
import com.hp.vse.datamgr.containermgr.VsHpsimRawDataImporter;
import com.hp.vse.datamgr.containermgr.VsRawDataImporter;
import com.hp.vse.exception.VsDataImportFacadeException;
import com.hp.vse.exception.VsObjectCreationException;
import com.hp.vse.util.log.VsLog;
import com.hp.vse.datamgr.prop.VsServerProperty_t;

/**
 * VSE Data Import factory class that creates instances of type VsDataImportFacade.
 */
public class VsDataImportFactory {
    private static final VsLog LOG = VsLog.getInstance(VsDataImportFactory.class.getName());
    
    /**
     * Create an instance of VsDataImportFacade.
     * @return an instance of VsDataImportFacade.
     * @throws VsObjectCreationException if the instance cannot be created.
     */
    public VsDataImportFacade createImportFacade() throws VsObjectCreationException {
        LOG.enter();
        
        VsDataImportFacade facade = null;
        // The property is read on every call, so a changed MANAGEMENT_APPLICATION value applies to
        // the next facade created. A null value fails at the comparisons below and surfaces as
        // VsObjectCreationException.
        String managementApp = VsServerProperty_t.MANAGEMENT_APPLICATION.getValue();
        try {
            // Matching ignores case. "Hpsim" and "Usim" share one facade here, although
            // createRawImporter maps them to different importers.
            if (managementApp.equalsIgnoreCase("Hpsim") || managementApp.equalsIgnoreCase("Usim")) {
                facade = createImportFacade(VsHpsimDataImportFacade.class); //no need to be dynamic here
            } else if (managementApp.equalsIgnoreCase("Cleansweep")) {
                // Loaded by name, so this package has no compile-time reference to the class. A
                // missing class is only detected when this value is configured.
                facade = createImportFacade("com.hp.vse.vm.containermgr.VmCSDataImportFacade");
            } else if (managementApp.equalsIgnoreCase("ImportSimulator")) {
                facade = createImportFacade("com.hp.vse.simulator.SimDataImportFacade");
            } else if (managementApp.equalsIgnoreCase("MXSIM")) {
                facade = createImportFacade("com.hp.vse.simulators.mx.MxSimDataImport");
            } else {
                LOG.error("Unknown import facade: "+managementApp);
                // This is thrown inside the try, so the catch below turns an unknown value into
                // VsObjectCreationException like any other failure.
                throw new IllegalArgumentException(managementApp);
            }
            LOG.log("Setting data import facade to "+ facade.getClass());
        } catch (Throwable t) {
            LOG.error("Cannot instantiate data import facade: "+managementApp);
            LOG.exception(t);
            LOG.exit();

            throw new VsObjectCreationException(t);
        }
        
        LOG.exit();
        return facade;
    }
    
    /**
     * Create an instance of VsDataImportFacade, specifying a class to use.
     * 
     * @param facadeClassName The name of the class to instantiate an object from.
     * @return an object of the type defined by facadeClassName that is of type VsDataImportFacade.
     * @throws VsDataImportFacadeException if the facade cannot be created.
     */
    public VsDataImportFacade createImportFacade(String facadeClassName) throws VsDataImportFacadeException {
        LOG.enter();
        Class<?> facadeClass = null;
        try {
            facadeClass = Class.forName(facadeClassName);
        } catch (Throwable e) {
            LOG.exit();
            throw new VsDataImportFacadeException(e);
        } 
        LOG.exit();
        return createImportFacade(facadeClass);
    }
    
    /**
     * Create an instance of VsDataImportFacade, specifying a Class object to use.
     * 
     * @param facadeClass The class to instantiate an object from.
     * @return an object of the type defined by facadeClass that is of type VsDataImportFacade.
     * @throws VsDataImportFacadeException if the facade cannot be created.
     */
    public VsDataImportFacade createImportFacade(Class<?> facadeClass) throws VsDataImportFacadeException {
        LOG.enter();
        
        VsDataImportFacade facade;
        try {
            // The class needs an accessible no-argument constructor. A class that does not
            // implement VsDataImportFacade fails at the cast, and both cases become
            // VsDataImportFacadeException.
            facade = (VsDataImportFacade) facadeClass.newInstance();
        } catch (Throwable e) {
            LOG.exit();
            throw new VsDataImportFacadeException(e);
        }
        LOG.exit();
        return facade;
    }    

    /**
     * Create an instance of VsRawDataImporter.
     * @return an instance of VsRawDataImporter.
     * @throws VsObjectCreationException if the importer cannot be created.
     */
    public static final VsRawDataImporter createRawImporter() throws VsObjectCreationException {
        LOG.enter();

        VsRawDataImporter importer = createRawImporter(false);

        LOG.exit();
        return importer;
    }

    /**
     * Create an admin instance of VsRawDataImporter.
     * @return an admin instance of VsRawDataImporter.
     * @throws VsObjectCreationException if the importer cannot be created.
     */
    public static final VsRawDataImporter createAdminRawImporter() throws VsObjectCreationException {
        LOG.enter();

        VsRawDataImporter importer = createRawImporter(true);

        LOG.exit();
        return importer;
    }

    /**
     * helper method to create instance of VsRawDataImporter
     * @param isAdmin - set to true to create admin version of importer
     */
    private static final VsRawDataImporter createRawImporter(boolean isAdmin) throws VsObjectCreationException {
        LOG.enter();

        VsRawDataImporter importer = null;

        // Only "Hpsim" distinguishes admin from non-admin. Every other value returns the same
        // importer whatever isAdmin is, and "Cleansweep" and "MXSIM" are rejected here although
        // createImportFacade accepts them.
        String managementApp = VsServerProperty_t.MANAGEMENT_APPLICATION.getValue();

        try {
            if (managementApp.equalsIgnoreCase("Hpsim")) {
                if (isAdmin)
                    importer = createRawImporter(VsHpsimAdminRawDataImporter.class);
                else
                    importer = createRawImporter(VsHpsimRawDataImporter.class);

            } else if (managementApp.equalsIgnoreCase("DeepSimulator")) {
                importer = createRawImporter("com.hp.vse.simulator.SimHpSimRawDataImporter");

            } else if (managementApp.equalsIgnoreCase("RawSimulator")) {
                importer = createRawImporter("com.hp.vse.datamgr.containermgr.MockRawDataImporter");

            } else if (managementApp.equalsIgnoreCase("Usim")) {
                importer = createRawImporter("com.hp.vse.simulators.mx.MxSimRawDataImporter");

            } else if (managementApp.equalsIgnoreCase("ImportSimulator")) {
                importer = createRawImporter("com.hp.vse.simulator.SimHpSimRawDataImporter");
            } else {
                LOG.error("Unknown import facade: "+managementApp);
                throw new IllegalArgumentException(managementApp);
            }
        } catch (Exception e) {
            LOG.error("Can not instantiate VsHpsimRawDataImporter.");
            LOG.exception(e);
            throw new VsObjectCreationException(e);
        }

        LOG.exit();

        return importer;
    }

    /*
     * Create an instance of the requested raw importer class using its default constructor
     */
     public static final VsRawDataImporter createRawImporter(Class<?> clazz) throws Exception {
        LOG.enter();

        // Any instantiation failure, or a ClassCastException for a class that is not a
        // VsRawDataImporter, is passed to the caller unwrapped.
        VsRawDataImporter importer = (VsRawDataImporter) clazz.newInstance();

        LOG.exit();

        return importer;
     }

    /*
     * Create an instance of the requested raw importer class using its default constructor
     */
     public static final VsRawDataImporter createRawImporter(String clazzName) throws Exception {
        LOG.enter();

        Class<?> clazz = Class.forName(clazzName);

        LOG.exit();

        return createRawImporter(clazz);
     }
}

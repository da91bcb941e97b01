package com.hp.vse.datamgr.repository;

/**
 * Every setter returns the builder so calls can be chained. Only the addApplication calls and
 * create may throw. create produces the workload that is passed to storeWorkload.
 */
public interface VSEWorkloadBuilder {
  /**
   * workload name
   */
  public VSEWorkloadBuilder setName(String name);

  /**
   * workload description
   */
  public VSEWorkloadBuilder setDescription(String desc);

  /**
   * workload hostname
   */
  public VSEWorkloadBuilder setHostname(String hostname);

  /**
   * workload cluster
   */
  public VSEWorkloadBuilder setClusterName(String clustername);

  /**
   * workload SG package name of cluster
   */
  public VSEWorkloadBuilder setPackageName(String pkgname);

  /**
   * workload add user
   */
  public VSEWorkloadBuilder addUser(String user);

  /**
   * workload add cluster member
   */
  public VSEWorkloadBuilder addClusterMember(String hostname);

  /**
   * workload application
   */
  public VSEWorkloadBuilder addApplication(String rootpath)
      throws VSERepositoryException;

  /**
   * workload application with alternate names
   *
   * @param rootpath rootpath to the application package
   * @param altnames alternate locations of the application
   */
  public VSEWorkloadBuilder addApplication(String rootpath, String[] altnames)
      throws VSERepositoryException;

  /**
   * adds the application map
   */
  public VSEWorkloadBuilder addApplicationMap(String appMap);

  /**
   * adds a procmap script
   */
  public VSEWorkloadBuilder addProcMapScript(String fname);

  /**
   * @return workload for input to repository
   */
  public VSEWorkload create() throws VSERepositoryException;

}

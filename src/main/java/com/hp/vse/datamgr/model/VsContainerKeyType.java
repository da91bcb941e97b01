/*
 * Kinds of key a container lookup can match on: GUID, NAME or HOSTNAME.
 */
package com.hp.vse.datamgr.model;

public enum VsContainerKeyType {

  GUID,

  NAME,

  HOSTNAME

}

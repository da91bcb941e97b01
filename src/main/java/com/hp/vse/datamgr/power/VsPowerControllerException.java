/*
 * Carries an integer error code for power controller failures and maps that code to a message key,
 * while every constructor passes DEFAULT_MESSAGE to the superclass as the message text. A caller
 * may also record an index of the item that caused the problem; it stays 0 until
 * setProblematicIndex is called.
 */
package com.hp.vse.datamgr.power;

import com.hp.vse.exception.VsException;

public class VsPowerControllerException extends VsException {

  private static final long serialVersionUID = 2898622404616173299L;

  public static final String DEFAULT_MESSAGE = "Power controller exception. (default)";

  /**
   * Codes 1 through 10, one per failure kind; getEffectiveMessageKey has a case for each.
   */
  public static final int ERR_POWER_CONTROLLER_FAILURE = 1;
  public static final int ERR_MIN_IS_GREATER_THAN_MAX = 2;
  public static final int ERR_NON_POSITIVE_WATTAGE_VALUE = 3;
  public static final int ERR_MAX_WATTAGE_NOT_DEFINED = 4;
  public static final int ERR_SCENARIO_ALREADY_EXIST = 5;
  public static final int ERR_POWER_SETTINGS_NOT_SPECIFIED = 6;
  public static final int ERR_USER_UNAUTHORIZED_SCENARIO_CMS = 7;
  public static final int ERR_USER_UNAUTHORIZED_NON_SCENARIO_CMS = 8;
  public static final int ERR_USER_UNAUTHORIZED_NON_SCENARIO_MANAGED_NODE = 9;
  public static final int ERR_USER_UNAUTHORIZED_IPM_NODE = 10;

  /**
   * Fixed at construction; the no-argument and Throwable constructors both use
   * ERR_POWER_CONTROLLER_FAILURE.
   */
  private final int myErrorCode;
  /**
   * Plain int, so 0 when never set; it takes no part in the error code or the message key.
   */
  private int myProblematicIndex;

  public VsPowerControllerException() {
    super(DEFAULT_MESSAGE, "POWER_CONTROLLER_EXCEPTION_MESSAGE", 1);
    this.myErrorCode = ERR_POWER_CONTROLLER_FAILURE;
  }

  /**
   * The code is not checked: new VsPowerControllerException(42) stores 42 as its error code but
   * gets the generic message key from the default branch.
   */
  public VsPowerControllerException(int errorCode) {
    super(DEFAULT_MESSAGE, VsPowerControllerException.getEffectiveMessageKey(errorCode), 1);
    this.myErrorCode = errorCode;
  }

  /**
   * Passes the cause on to the superclass together with the generic key.
   */
  public VsPowerControllerException(Throwable t) {
    super(DEFAULT_MESSAGE, "POWER_CONTROLLER_EXCEPTION_MESSAGE", t, 1);
    this.myErrorCode = ERR_POWER_CONTROLLER_FAILURE;
  }

  public int getErrorCode() {
    return myErrorCode;
  }
  
  public void setProblematicIndex(int value) {
    this.myProblematicIndex = value;
  }
  
  public int getProblematicIndex() {
    return this.myProblematicIndex;
  }

  /**
   * Example: 3 yields the non-positive wattage key, while 0 or any code above 10 falls to the
   * default branch and yields the generic key, the same key code 1 gets.
   */
  public static String getEffectiveMessageKey(int errorCode) {
    String messageKey = "POWER_CONTROLLER_EXCEPTION_MESSAGE";
    switch (errorCode) {
      case ERR_POWER_CONTROLLER_FAILURE:
        messageKey = "POWER_CONTROLLER_EXCEPTION_MESSAGE";
        break;
      case ERR_MIN_IS_GREATER_THAN_MAX:
        messageKey = "POWER_CONTROLLER_MIN_IS_GREATER_THAN_MAX_EXCEPTION_MESSAGE";
        break;
      case ERR_NON_POSITIVE_WATTAGE_VALUE:
        messageKey = "POWER_CONTROLLER_NON_POSITIVE_WATTAGE_VALUE_EXCEPTION_MESSAGE";
        break;
      case ERR_MAX_WATTAGE_NOT_DEFINED:
        messageKey = "POWER_CONTROLLER_MAX_WATTAGE_NOT_DEFINED_EXCEPTION_MESSAGE";
        break;
      case ERR_SCENARIO_ALREADY_EXIST:
        messageKey = "POWER_CONTROLLER_SCENARIO_ALREADY_EXIST_EXCEPTION_MESSAGE";
        break;
      case ERR_POWER_SETTINGS_NOT_SPECIFIED:
        messageKey = "POWER_CONTROLLER_POWER_SETTINGS_NOT_SPECIFIED_EXCEPTION_MESSAGE";
        break;
      case ERR_USER_UNAUTHORIZED_SCENARIO_CMS:
        messageKey = "POWER_CONTROLLER_USER_UNAUTHORIZED_EXCEPTION_SCENARIO_CMS_MESSAGE";
        break;
      case ERR_USER_UNAUTHORIZED_NON_SCENARIO_CMS:
        messageKey = "POWER_CONTROLLER_USER_UNAUTHORIZED_EXCEPTION_NON_SCENARIO_CMS_MESSAGE";
        break;
      case ERR_USER_UNAUTHORIZED_NON_SCENARIO_MANAGED_NODE:
        messageKey = "POWER_CONTROLLER_USER_UNAUTHORIZED_EXCEPTION_NON_SCENARIO_MANAGED_NODE_MESSAGE";
        break;
      case ERR_USER_UNAUTHORIZED_IPM_NODE:
        messageKey = "POWER_CONTROLLER_USER_UNAUTHORIZED_EXCEPTION_IPM_NODE_MESSAGE";
        break;
      default:
        messageKey = "POWER_CONTROLLER_EXCEPTION_MESSAGE";
        break;
    }

    return messageKey;
  }


}

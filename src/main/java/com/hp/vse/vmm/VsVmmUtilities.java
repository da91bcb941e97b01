package com.hp.vse.vmm;

/**
 * Converts between VMM sample-interval strings and SAMPLEINTERVAL values.
 */
public class VsVmmUtilities
{

   /**
    * Supported sample interval granularities
    */
   public static enum SAMPLEINTERVAL
   {
      NONE, ONE_MINUTE, FIVE_MINUTE, FIFTEEN_MINUTE, THIRTY_MINUTE, ONE_HOUR, UNSUPPORTED
   };

   public static final int ONE_MINUTE = 1;

   public static final int FIVE_MINUTE = 5;

   /**
    * Converts a string equivalent of the time interval into
    * the enum version of it.
    * 
    * @param granularity
    * @return the time interval in enum thats equivalent to the sampleInterval
    */
   public static SAMPLEINTERVAL sampleIntervalStringToEnum(final String granularity)
   {
      // Matching ignores case. The literal text "null" means NONE, while a null argument throws
      // NullPointerException. For 5, 15 and 30 minutes both singular and plural forms match, and
      // unknown text gives UNSUPPORTED.
      if (granularity.equalsIgnoreCase("null"))
      {
         return SAMPLEINTERVAL.NONE;
      }
      else if (granularity.equalsIgnoreCase("Minute"))
      {
         return SAMPLEINTERVAL.ONE_MINUTE;
      }
      else if (granularity.equalsIgnoreCase("5 Minutes")
         || granularity.equalsIgnoreCase("5 Minute"))
      {
         return SAMPLEINTERVAL.FIVE_MINUTE;
      }
      else if (granularity.equalsIgnoreCase("15 Minutes")
         || granularity.equalsIgnoreCase("15 Minute"))
      {
         return SAMPLEINTERVAL.FIFTEEN_MINUTE;
      }
      else if (granularity.equalsIgnoreCase("30 Minutes")
         || granularity.equalsIgnoreCase("30 Minute"))
      {
         return SAMPLEINTERVAL.THIRTY_MINUTE;
      }
      else if (granularity.equalsIgnoreCase("hour"))
      {
         return SAMPLEINTERVAL.ONE_HOUR;
      }

      return SAMPLEINTERVAL.UNSUPPORTED;
   }

   /**
    * Converts an enum version of the time interval to
    * a string equivalent.
    * 
    * @param granularity
    * @return the time interval in string thats equivalent to the sampleInterval
    */
   public static String sampleIntervalEnumToString(
      final SAMPLEINTERVAL granularity)
   {
      // Output uses the singular forms, so each value maps back to itself, except NONE, which
      // becomes null rather than "null".
      switch (granularity)
      {
         case NONE:
            return null;
         case ONE_MINUTE:
            return "Minute";
         case FIVE_MINUTE:
            return "5 Minute";
         case FIFTEEN_MINUTE:
            return "15 Minute";
         case THIRTY_MINUTE:
            return "30 Minute";
         case ONE_HOUR:
            return "hour";
      }

      // Reached only for UNSUPPORTED.
      throw new RuntimeException("Unexpected error has occurred.");
   }

}

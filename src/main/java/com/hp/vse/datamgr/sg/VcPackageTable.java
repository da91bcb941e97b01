/*
 * Runs a cluster discovery task for one target and turns its standard output into an in-memory
 * table of package attributes. The constructor runs the task, rejects empty output with a
 * VsCommandException, and parses the text one line at a time. Each line is split at its last bar;
 * the left side must be "package" followed by a colon and the package name, and the right side is
 * split at its first equals sign into an attribute name and value. Lines that do not match are
 * skipped, and getPackageNames and getPackageAttribute only read the resulting map.
 */
package com.hp.vse.datamgr.sg;

import com.hp.vse.commands.VsDiscoverClusterTask;
import com.hp.vse.datamgr.VsCollectorFacadeable;
import com.hp.vse.exception.VsCommandException;
import com.hp.vse.util.log.VsLog;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class VcPackageTable implements VsSgClusterTableable
{
   private static final VsLog LOG =
            VsLog.getInstance(VcPackageTable.class);

   public static final char EQUALS = '=';
   public static final char COLON = ':';
   public static final char BAR = '|';
   public static final String NEWLINE = "\n";
   public static final String PACKAGE = "package";

   /**
    * Maps a package name to its attribute map (attribute name to value). A later line with the
    * same package and attribute overwrites the earlier value.
    */
   private final Map<String, Map<String, String>> myPackageAttributes =
            new HashMap<String,Map<String,String>>();

   public VcPackageTable(String targetName,
                         VsCollectorFacadeable facade) throws VsCommandException
   {
      LOG.enter();
      VsDiscoverClusterTask task = new VsDiscoverClusterTask(targetName,
                                                             facade);
      try
      {
         task.run();
         String stdOut = task.getStdout();
         // Only non-empty output is parsed, so a table is either built from at least one line of
         // text or the constructor throws.
         if(stdOut.length() > 0)
         {
            parse(stdOut);
         }
         else
         {
            final VsCommandException e =
                     new VsCommandException(
                              "Missing output for VSE Management Display Cluster State");
            throw e;
         }
      }
      catch(VsCommandException e)
      {
         // The exception is logged and rethrown, so the caller still sees the failure and no
         // partly built table escapes. LOG.exit is not reached on this path.
         LOG.exception(e);
         throw e;
      }

      LOG.exit();
   }

   private void parse(String input)
   {
      String[] lines = input.split(NEWLINE);
      for(int line = 0; line < lines.length; line++)
      {
         parseLine(lines[line]);
      }
   }

   /**
    * parses a package line from vse cluster Table
    * <p>
    * the package line is in the format of <br>
    * package:[pkg-name]|[attrib-name]=[attrib-value]<br>
    * 
    * @param line
    */
   private void parseLine(String line)
   {
      // The split is at the last bar, so an attribute value cannot contain a bar. Example:
      // "package:web|status=up" gives "package:web" and "status=up". A line with no bar gives null
      // and is ignored.
      String[] parts = splitAt(BAR, false, line);

      if(parts != null)
      {
         // The split is at the first colon. "package:web" gives "package" and "web", so the
         // package name keeps any later colons.
         String[] tableItem = splitAt(COLON, true, parts[0]);

         //Verify that this is indeed a package
         if(tableItem != null && PACKAGE.equals(tableItem[0]))
         {
            // The split is at the first equals sign. "status=up" gives name "status" and value
            // "up", and "opt=a=b" keeps "a=b" as the value.
            String[] nameValue = splitAt(EQUALS, true, parts[1]);

            if(nameValue != null)
            {
               addPackageAttribute(tableItem[1], nameValue);
            }
         }
      }
   }

   /**
    * Creates the inner map the first time a package name is seen, then stores or overwrites the
    * attribute.
    */
   private void addPackageAttribute(String packageName, String[] nameValue)
   {
      Map<String, String> nameValueMap = myPackageAttributes.get(packageName);
      if(nameValueMap == null)
      {
         nameValueMap = new HashMap<String, String>();
         myPackageAttributes.put(packageName, nameValueMap);
      }
      nameValueMap.put(nameValue[0], nameValue[1]);
   }

   /**
    * Returns a two-element array of the text before and after the delimiter, with the delimiter
    * dropped, or null when the delimiter is absent. firstOne picks between the first and the last
    * occurrence.
    */
   private String[] splitAt(char delimiter, boolean firstOne, String string)
   {
      String[] result = null;
      int splitIndex;
      if(firstOne)
      {
         splitIndex = string.indexOf(delimiter);
      }
      else
      {
         splitIndex = string.lastIndexOf(delimiter);
      }

      if(splitIndex >= 0)
      {
         result = new String[2];
         result[0] = string.substring(0, splitIndex);
         result[1] = string.substring(splitIndex + 1);
      }
      return result;

   }

   public Set<String> getPackageNames()
   {
      // Read-only view backed by the map; callers cannot add or remove packages through it.
      return Collections.unmodifiableSet(myPackageAttributes.keySet());
   }

   /**
    * Returns null both for an unknown package and for an unknown attribute of a known package.
    */
   public String getPackageAttribute(String packageName, String attributeName)
   {
      String result = null;
      Map<String, String> packageAttrs = myPackageAttributes.get(packageName);
      if(packageAttrs != null)
      {
         result = packageAttrs.get(attributeName);
      }
      return result;
   }

   public String getNodeAttribute(String nodeName, String attributeName)
   {
      assert false : "This method hasn't been implemented in this class";
      return null;
   }

   public Set<String> getNodeNames()
   {
      assert false : "This method hasn't been implemented in this class";
      return null;
   }

}

/*
 * Connects to a virtual machine management service over Java RMI and hands out guest and host
 * wrappers that share one API object. Every login and lookup first calls initialize, which
 * connects only when no connection is marked ready: it resolves the service port, gets the RMI
 * registry on the target server, looks up "vmGrid" and asks it for the API. A failed connect
 * becomes VsVmmNotInstalledException. The myIsInitialized flag is the shared state: a successful
 * connect or login sets it, while a failed login and any Logout clear it so that the next call
 * reconnects.
 */
package com.hp.vse.vmm;

import com.hp.mx.vmm.api.v6_0.API;
import com.hp.mx.vmm.api.v6_0.APIException;
import com.hp.mx.vmm.vmtools.grid.GridAuthentication;
import com.hp.mx.vmm.vmtools.helper.VMMConfiguration;
import com.hp.mx.vmm.vmtools.remote.RemoteServerBase;
import com.hp.vse.exception.VsVmmAgentCommunicationException;
import com.hp.vse.exception.VsVmmApiFailedException;
import com.hp.vse.exception.VsVmmCommunicationFailedException;
import com.hp.vse.exception.VsVmmLoginFailedException;
import com.hp.vse.exception.VsVmmNotInstalledException;
import com.hp.vse.exception.VsVmmObjectNotFoundException;
import com.hp.vse.exception.VsVmmObjectNotLicensedException;
import com.hp.vse.util.VsPlatformConfig;
import com.hp.vse.util.log.VsLog;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.Registry;
import java.util.Properties;

public class VsVmmService implements VsVmmServiceInterface
{
   private final static VsLog LOG = VsLog.getDebugInstance(VsVmmService.class);

   private final static String HPVMM_CONF = "hpvmm.conf";
   private final static String HPVMMSVCPORT = "hpvmmsvcport";
   private final static String REGQUERY_UTIL = "reg query ";
   private final static String REGSTR_TOKEN = "REG_SZ";
   /**
    * Windows command that queries the ExtensionBase registry value; getVMMConfigurationFilePath
    * treats the text after REG_SZ in its output as the install directory.
    */
   private final static String VMM_INSTALL_PATH = REGQUERY_UTIL
      + "\"HKEY_LOCAL_MACHINE\\SOFTWARE\\HP\\Insight Control virtual machine management\" /v ExtensionBase";
   private static final String LOCALHOST = "127.0.0.1";

   /**
    * Null until initializeRemoteServer succeeds or the API-taking constructor supplies it; each
    * guest and host built here receives this same instance.
    */
   private API myVmmAPI = null;

   /**
    * True means myVmmAPI is ready to use; initialize skips reconnecting while this stays true.
    */
   private boolean myIsInitialized = false;

   /**
    * Host whose RMI registry is queried; the API-taking constructor leaves it null.
    */
   private String myVmmServerName;

   /**
    * constructor
    */
   public VsVmmService()
   {
      this(LOCALHOST);
   }

   public VsVmmService(final String serverName)
   {
      myVmmServerName = serverName;
   }

   public VsVmmService(final API api)
   {
      // The API is injected already connected, so the flag is set here and initialize will not
      // query a registry while it stays true.
      myVmmAPI = api;
      myIsInitialized = true;
   }

   public void LoginWithToken(String user, String token)
      throws VsVmmNotInstalledException, VsVmmCommunicationFailedException,
      VsVmmLoginFailedException
   {
      // Throws VsVmmNotInstalledException before any login attempt if no connection can be made.
      initialize();

      try
      {
         myVmmAPI
            .loginWithToken(user, token, "VSE-Common(Vman/CapAd)");
         myIsInitialized = true;
      }
      catch (RemoteException re)
      {
         // Clearing the flag forces a fresh registry lookup on the next call.
         myIsInitialized = false;
         LOG.error(re.getLocalizedMessage());
         throw new VsVmmCommunicationFailedException(re);
      }
      catch (APIException ae)
      {
         myIsInitialized = false;
         LOG.error(ae.getLocalizedMessage());
         throw new VsVmmLoginFailedException(ae);
      }
   }

   public String Login(final String userName, final String password)
      throws VsVmmNotInstalledException, VsVmmCommunicationFailedException,
      VsVmmLoginFailedException
   {
      String token = null;
      initialize();

      try
      {
         token = myVmmAPI.login(userName, password);
         // A null token counts as a failed login; the two catch clauses below do not handle this
         // exception, so they do not clear the flag on this path.
         if (null == token)
         {
            throw new VsVmmLoginFailedException();
         }
         myIsInitialized = true;
      }
      catch (RemoteException re)
      {
         myIsInitialized = false;
         LOG.error(re.getLocalizedMessage());
         throw new VsVmmCommunicationFailedException(re);

      }
      catch (APIException ae)
      {
         myIsInitialized = false;
         LOG.error(ae.getLocalizedMessage());
         throw new VsVmmLoginFailedException(ae);
      }
      return token;
   }

   public void Logout(final String token)
      throws VsVmmCommunicationFailedException, VsVmmApiFailedException
   {
      // Without a ready connection, Logout returns without contacting the service.
      if (myIsInitialized)
      {
         try
         {
            myVmmAPI.logout(token);
         }
         catch (RemoteException re)
         {
            LOG.error(re.getLocalizedMessage());
            throw new VsVmmCommunicationFailedException(re);
         }
         catch (APIException ae)
         {
            LOG.error(ae.getLocalizedMessage());
            throw new VsVmmApiFailedException(ae);
         }
         finally
         {
            // Runs even when logout throws, so every Logout ends disconnected and the next call
            // reconnects.
            myIsInitialized = false;
         }
      }
   }

   public VsVmmGuestInterface getGuest(String token, String vmGuestSimName,
      String vmUniqueIdentifier) throws VsVmmNotInstalledException,
      VsVmmCommunicationFailedException, VsVmmObjectNotFoundException,
      VsVmmObjectNotLicensedException, VsVmmAgentCommunicationException
   {
      initialize();
      // The guest uses the shared API and token; lookup failures surface as the not-found,
      // not-licensed or agent exceptions declared above.
      VsVmmGuest guest =
         new VsVmmGuest(token, myVmmAPI, vmGuestSimName, vmUniqueIdentifier);
      return guest;
   }

   public VsVmmGuestInterface getGuest(String token, String vmGuestSimName,
      String vmUniqueIdentifier, boolean useHostCache)
      throws VsVmmNotInstalledException, VsVmmCommunicationFailedException,
      VsVmmObjectNotFoundException, VsVmmObjectNotLicensedException,
      VsVmmAgentCommunicationException
   {
      initialize();
      VsVmmGuest guest =
         new VsVmmGuest(token, myVmmAPI, vmGuestSimName, vmUniqueIdentifier,
            useHostCache);
      return guest;
   }

   public VsVmmHostInterface getHost(String token, String vmHostIpAddress)
      throws VsVmmNotInstalledException, VsVmmCommunicationFailedException,
      VsVmmObjectNotFoundException, VsVmmObjectNotLicensedException,
      VsVmmAgentCommunicationException
   {
      initialize();
      VsVmmHost host = new VsVmmHost(token, myVmmAPI, vmHostIpAddress);
      return host;
   }

   public VsVmmHostInterface getHost(String token, String vmHostIpAddress,
      boolean useHostCache) throws VsVmmNotInstalledException,
      VsVmmCommunicationFailedException, VsVmmObjectNotFoundException,
      VsVmmObjectNotLicensedException, VsVmmAgentCommunicationException
   {
      initialize();
      VsVmmHost host =
         new VsVmmHost(token, myVmmAPI, vmHostIpAddress, useHostCache);
      return host;
   }

   /**
    * Try to initialize, if not already initialized
    * 
    * @throws VsVmmNotInstalledException
    *            if VMM is not installed
    */
   private void initialize() throws VsVmmNotInstalledException
   {
      if (myIsInitialized == false)
      {
         // Retries the connection only while not yet connected; the check below then turns a
         // failed attempt into an exception.
         myIsInitialized = initializeRemoteServer(myVmmServerName);
      }
      if (myIsInitialized == false)
      {
         throw new VsVmmNotInstalledException();
      }
   }

   /**
    * Initializes the underlying connections to VMM, but does NOT actually login
    * to the VMM server
    */
   private boolean initializeRemoteServer(final String server)
   {
      try
      {
         // Called before every registry lookup, including reconnects.
         RemoteServerBase.initializeNoMultiHome();

         // The port is resolved again on each attempt, so an edited configuration file takes
         // effect at the next reconnect.
         final Registry registry =
            RemoteServerBase.getRegistry(server, getVMMPort());
         if (registry != null)
         {
            final GridAuthentication authenticate =
               (GridAuthentication) registry.lookup("vmGrid");
            if (authenticate != null)
            {
               myVmmAPI = authenticate.getAPIv6_0();
               // Success only when the lookup yields a non-null API; the caller stores this result
               // in myIsInitialized.
               return (null != myVmmAPI);
            }
         }
         // Reached when the registry or the "vmGrid" binding is null; the method then returns
         // false.
         myIsInitialized = false;
      }
      catch (RemoteException re)
      {
         LOG.error(re.getLocalizedMessage());
      }
      catch (NotBoundException nbe)
      {
         LOG.error(nbe.getLocalizedMessage());
      }
      // RMI and binding failures are logged only; returning false makes initialize throw
      // VsVmmNotInstalledException.
      return false;
   }

   /**
    * Gets VMM service port from configuration file
    * 
    * @return port, default value on error.
    */
   private static int getVMMPort()
   {
      LOG.debug("Attempting to get vmm port information");

      // Read first so that every failure path below can fall back to it.
      int defaultPort = VMMConfiguration.getVMMServicePort();

      String configPath = getVMMConfigurationFilePath();

      if (configPath != null)
      {
         Properties properties = new Properties();

         FileInputStream fileInputStream = null;
         try
         {
            fileInputStream = new FileInputStream(configPath);
            properties.load(fileInputStream);
            String userPort = properties.getProperty(HPVMMSVCPORT);
            if (userPort != null)
            {
               // Example: hpvmmsvcport=5000 returns 5000; a value such as "abc" throws
               // NumberFormatException, which is logged, and the default is returned.
               int port = Integer.parseInt(userPort);
               return port;
            }
            LOG.warn("couldn't find VMM port property");
         }
         catch (IOException e)
         {
            LOG.error(e.getLocalizedMessage());
         }
         catch (NumberFormatException e)
         {
            LOG.error(e.getLocalizedMessage());
         }
         finally
         {
            // Closes the stream on every path; a failure while closing is ignored so the port
            // already chosen still returns.
            if (fileInputStream != null)
            {
               try
               {
                  fileInputStream.close();
               }
               catch (IOException e)
               {
                  // ignore
               }
            }
         }
      }
      else
      {
         LOG.warn("couldn't find VMM install directory");
      }

      return defaultPort;
   }

   /**
    * Returns the VMM configuration file path. Only works in a Windows
    * environment.
    * 
    * @return VMM configuration file path
    */
   private static String getVMMConfigurationFilePath()
   {
      boolean bWindows = VsPlatformConfig.isWindows();
      // Outside Windows no path is found, so getVMMPort uses the default port.
      if (!bWindows)
      {
         return null;
      }

      try
      {
         Process process =
            Runtime.getRuntime().exec(VMM_INSTALL_PATH);
         InputStream is = process.getInputStream();
         StringWriter sw = new StringWriter();

         for (;;)

         {
            try
            {
               int c;

               // Reads the command output one character at a time until end of stream; a read
               // error gives up and returns null.
               c = is.read();
               if (c == -1)
               {
                  break;
               }
               sw.write(c);
            }
            catch (IOException e)
            {
               return null;
            }

         }
         String result = sw.toString();
         // Example: output containing "ExtensionBase    REG_SZ    C:\X" yields "C:\X", trimmed,
         // and the result "C:\X\bin\hpvmm.conf"; output without REG_SZ returns null.
         int p = result.indexOf(REGSTR_TOKEN);
         if (p == -1)
         {
            return null;
         }
         return result.substring(p + REGSTR_TOKEN.length()).trim() + "\\bin\\"
            + HPVMM_CONF;
      }
      catch (Exception e)
      {
      }
      // Reached when starting the command or reading its output throws, since the catch above
      // discards the exception.
      return null;
   }

}

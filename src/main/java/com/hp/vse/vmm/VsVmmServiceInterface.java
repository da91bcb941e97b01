package com.hp.vse.vmm;

import com.hp.vse.exception.VsVmmAgentCommunicationException;
import com.hp.vse.exception.VsVmmApiFailedException;
import com.hp.vse.exception.VsVmmCommunicationFailedException;
import com.hp.vse.exception.VsVmmLoginFailedException;
import com.hp.vse.exception.VsVmmNotInstalledException;
import com.hp.vse.exception.VsVmmObjectNotFoundException;
import com.hp.vse.exception.VsVmmObjectNotLicensedException;

/**
 * Provide access to VMM Guests and Hosts
 */
public interface VsVmmServiceInterface
{
   /**
    * Invokes the login API using a token and capability
    *    
    * @param user the currently logged in user
    * @param token the VSE token ID
    * @throws VsVmmNotInstalledException
    *            if VMM is not installed
    * @throws VsVmmCommunicationFailedException
    *            if a problem communicating with the VMM service
    * @throws VsVmmLoginFailedException
    *            if the Login failed to login to the VMM server
    */
   public void LoginWithToken( String user, String token) 
      throws VsVmmNotInstalledException,
      VsVmmCommunicationFailedException, VsVmmLoginFailedException;

   /**
    * Invokes the login API using provided user name/password
    * 
    * @param userName is the user name
    * @param password is the users password
    * @return the Token
    * @throws VsVmmNotInstalledException
    *            if VMM is not installed
    * @throws VsVmmCommunicationFailedException
    *            if a problem communicating with the VMM service
    * @throws VsVmmLoginFailedException
    *            if the Login failed to login to the VMM server
    */
   public String Login( final String userName, final String password)
      throws VsVmmNotInstalledException, VsVmmCommunicationFailedException,
      VsVmmLoginFailedException;

   /**
    * Logout of VMM
    * 
    * @param token returned from VMM login
    * @throws VsVmmCommunicationFailedException
    *            if a problem communicating with the VMM service
    * @throws VsVmmApiFailedException
    *           if the VMM service API failed
    */
   public void Logout(final String token) throws VsVmmCommunicationFailedException, VsVmmApiFailedException;


   /**
    * Get a virtual machine based on the specified simple name.
    * @param token the VSE token ID
    * @param vmGuestSimName the VM guests simple name
    * @param vmUniqueIdentifier the VM guests unique identifier
    * @return the virtual machine matching the simple name
    * @throws VsVmmNotInstalledException
    *            if VMM is not installed
    * @throws VsVmmCommunicationFailedException
    *            if a problem communicating with the VMM service
    * @throws VsVmmObjectNotFoundException
    *            if object was not found
    * @throws VsVmmObjectNotLicensedException
    *            if object is not licensed
    * @throws VsVmmAgentCommunicationException
    *            if communication with the Agent failed    
    */
   public VsVmmGuestInterface getGuest(String token, String vmGuestSimName, String vmUniqueIdentifier)
      throws VsVmmNotInstalledException, VsVmmCommunicationFailedException,
      VsVmmObjectNotFoundException, VsVmmObjectNotLicensedException, VsVmmAgentCommunicationException;

   /**
    * Get a virtual Guest based on the specified simple name.
    * @param token The VSE token ID
    * @param vmGuestSimName the VM guest`s simple name
    * @param vmUniqueIdentifier the VM guest`s unique identifier
    * @param useHostCache indicate if host cache should be used
    * @return the guest matching the simple name
    * @throws VsVmmNotInstalledException
    *            if VMM is not installed
    * @throws VsVmmCommunicationFailedException
    *            if a problem communicating with the VMM service
    * @throws VsVmmObjectNotFoundException
    *            if object was not found
    * @throws VsVmmObjectNotLicensedException
    *            if object is not licensed
    * @throws VsVmmAgentCommunicationException
    *            if communication with the Agent failed    
    */
   public VsVmmGuestInterface getGuest(String token, String vmGuestSimName, String vmUniqueIdentifier, boolean useHostCache)
      throws VsVmmNotInstalledException, VsVmmCommunicationFailedException,
      VsVmmObjectNotFoundException, VsVmmObjectNotLicensedException, VsVmmAgentCommunicationException;
   
   /**
    * Get a host based on the IP address
    * @param token The VSE token ID
    * @param vmHostIpAddress the VM hosts IP address
    * @return the host matching the IP address
    * @throws VsVmmNotInstalledException
    *            if VMM is not installed
    * @throws VsVmmCommunicationFailedException
    *            if a problem communicating with the VMM service
    * @throws VsVmmObjectNotFoundException
    *            if object was not found
    * @throws VsVmmObjectNotLicensedException
    *            if object is not licensed
    * @throws VsVmmAgentCommunicationException
    *            if communication with the Agent failed    
    */
   public VsVmmHostInterface getHost(String token, String vmHostIpAddress)
      throws VsVmmNotInstalledException, VsVmmCommunicationFailedException,
      VsVmmObjectNotFoundException, VsVmmObjectNotLicensedException, VsVmmAgentCommunicationException;

   /**
    * Get a host based on the IP address
    * @param token The VSE token ID
    * @param vmHostIpAddress the VM hosts IP address
    * @param useHostCache indicate if host cache should be used
    * @return the host matching the IP address
    * @throws VsVmmNotInstalledException
    *            if VMM is not installed
    * @throws VsVmmCommunicationFailedException
    *            if a problem communicating with the VMM service
    * @throws VsVmmObjectNotFoundException
    *            if object was not found
    * @throws VsVmmObjectNotLicensedException
    *            if object is not licensed
    * @throws VsVmmAgentCommunicationException
    *            if communication with the Agent failed    
    */
   public VsVmmHostInterface getHost(String token, String vmHostIpAddress, boolean useHostCache)
      throws VsVmmNotInstalledException, VsVmmCommunicationFailedException,
      VsVmmObjectNotFoundException, VsVmmObjectNotLicensedException, VsVmmAgentCommunicationException;

}

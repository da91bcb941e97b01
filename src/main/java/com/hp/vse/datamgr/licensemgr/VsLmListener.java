/*
 * Subscribes to a JMS license-status topic and forwards each recognized license message to a
 * VsLicenseUpdater. The constructor stores the updater and subscribes at once: the connection
 * factory and topic come from JNDI, a non-transacted auto-acknowledge session is opened, the
 * connection is started, and this object becomes the subscriber's listener. Naming and JMS
 * failures are printed and swallowed, so construction completes even without a subscription.
 * Object messages carrying an LmLicenseMessage are dispatched by concrete type to one of four
 * updater methods; removeSubscription, also run from finalize, closes the connection.
 */
package com.hp.vse.datamgr.licensemgr;

import com.hp.mx.portal.lm.LmAssignKeyLicenseMessage;
import com.hp.mx.portal.lm.LmLicenseMessage;
import com.hp.mx.portal.lm.LmLockKeyLicenseMessage;
import com.hp.mx.portal.lm.LmRemoveCertLicenseMessage;
import com.hp.mx.portal.lm.LmWriteCertLicenseMessage;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.naming.NoInitialContextException;

public class VsLmListener
    implements MessageListener
{

    // ------------------------------------------------------------------------------------------
    // Constants
    // ------------------------------------------------------------------------------------------
    private final String TOPIC = "topic/HPSIM/LM/LicenseStatus";

    // ------------------------------------------------------------------------------------------
    // Attributes
    // ------------------------------------------------------------------------------------------
    private VsLicenseUpdater messageNotifier;
    /**
     * Set only after the connection starts, so it stays null when any setup step fails;
     * removeSubscription uses it to decide whether anything needs closing.
     */
    private TopicConnection connection;
    private TopicSession session;
    private Topic topic;


    // ------------------------------------------------------------------------------------------
    // Methods
    // ------------------------------------------------------------------------------------------
    public VsLmListener(VsLicenseUpdater messageNotifier)
    {
        this.messageNotifier = messageNotifier;
        connection = null;
        session = null;
        topic = null;

        setupSubscription();
    }

    private void setupSubscription()
    {
        try {
            // A non-null connection means setup already succeeded, so it is not repeated.
            if (connection == null) {
                InitialContext context = new InitialContext();
                TopicConnectionFactory factory = (TopicConnectionFactory) context.lookup("java:/ConnectionFactory");
                TopicConnection tmpConnection = factory.createTopicConnection();
                session = tmpConnection.createTopicSession(false,TopicSession.AUTO_ACKNOWLEDGE);
                topic = (Topic) context.lookup(TOPIC);
                tmpConnection.start();
                connection = tmpConnection;    // Success!

                // The subscriber is not kept in a field; closing the connection also closes its
                // session and this subscriber.
                TopicSubscriber sub = session.createSubscriber(topic);
                sub.setMessageListener(this);
            }

        } catch (NoInitialContextException ex) {
            ex.printStackTrace();
        } catch (NamingException ex) {
            ex.printStackTrace();
        } catch (JMSException ex) {
            ex.printStackTrace();
        }
    }

    public void removeSubscription()
    {
        if (connection != null) {
            try {
                // Cleared only after close succeeds; if close throws, the field keeps the
                // connection.
                connection.close();
                connection = null;
            } catch (JMSException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Messages that are not object messages, carry no LmLicenseMessage, or are of another
     * license-message kind are dropped without notice.
     */
    public void onMessage(Message message)
    {
        Object lm = getLicenseMessage(message);
        if (lm != null) {
            if (lm instanceof LmLockKeyLicenseMessage) {
                messageNotifier.licenseLocked((LmLockKeyLicenseMessage)lm);
            } else if (lm instanceof LmAssignKeyLicenseMessage) {
                messageNotifier.nodeAssigned((LmAssignKeyLicenseMessage)lm);
            } else if (lm instanceof LmWriteCertLicenseMessage) {
                messageNotifier.certificateWritten((LmWriteCertLicenseMessage)lm);
            } else if (lm instanceof LmRemoveCertLicenseMessage) {
                messageNotifier.certificateRemoved((LmRemoveCertLicenseMessage)lm);
            }
        }
    }

    private Object getLicenseMessage(Message message)
    {
        // Returns the license message carried by an object message, or null.
        try {
            if (!(message instanceof ObjectMessage)) {
                return null;
            }
            ObjectMessage m = (ObjectMessage) message;

            // A JMSException from reading the payload is printed and yields null, the same as an
            // unsupported message.
            Object object = m.getObject();
            if (!(object instanceof LmLicenseMessage)) {
                return null;
            }
            return object;
        } catch (JMSException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Closes the connection when the object is collected, and runs the superclass finalizer even
     * if closing fails.
     */
    protected void finalize()
        throws Throwable
    {
        try {
            removeSubscription();
        } finally {
            super.finalize();
        }
    }

}

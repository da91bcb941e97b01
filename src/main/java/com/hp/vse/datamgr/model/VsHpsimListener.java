package com.hp.vse.datamgr.model;

import com.hp.mx.core.event.MxEvent;
import com.hp.mx.core.event.MxEventType_t;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.vse.datamgr.VsGlobalObjFactory;
import com.hp.vse.event.VsEventLogType;
import com.hp.vse.event.VsEventLogger;
import com.hp.vse.event.VsModelEvent;
import com.hp.vse.event.VsModelEventNotifier;
import com.hp.vse.util.log.VsLog;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * The listener for events coming from the HPSIM JBoss applications
 *
 */
public class VsHpsimListener implements MessageListener {

    private static final VsLog LOG = VsLog.getInstance(VsHpsimListener.class);
    /** The topic to which we listen for HPSIM events */
    public static final String TOPIC = "topic/hpsim/core/node";

    private TopicConnection connection;
    private TopicSession session;
    private Topic topic;

    private VsNodeUpdater updater;

    /**
     * Constructor sets the reference for the topic to which the listener should be
     * listening.
     *
     * @param updater The updater to use
     */
    public VsHpsimListener(VsNodeUpdater updater) {

        this.updater = updater;
        // The fields start null so that setupSubscription sees no connection and subscribes.
        connection = null;
        session = null;
        topic = null;
        // setupSubscription can be overridden and is called from this constructor, so a subclass
        // override runs before the subclass's own constructor body.
        setupSubscription();
    }

    @Override
    public void onMessage(Message message) {
        LOG.enter();
        // Non-object messages, payloads that are not MxEvent or MxNode, and events with no type
        // are dropped silently.
        MxEvent event = getMxEvent(message);
        if (event != null) {
            MxNode node = getMxNode(event);
            MxEventType_t type = event.getEventType();
            if (node != null && type != null) {
                processEvent(node, type);
            }
        }
        LOG.exit();
    }


    /**
     * Initiate the subscription of the topic in which we have interest in listening.  This is
     * rather complex and require a several Java EE concepts.  This method obtains the naming
     * context from the Java EE environment.  With that naming context it uses the JNDI concepts
     * to obtain the TopicConnectionFactory object.  With that connection factory, the topic
     * connection is created from which we also can use that context to create a session with
     * that topic connection.  With that, the subscriber class is finally created along with
     * the setting of the MessageListener reference to this class indicating that we are the
     * class that will be listening to the messages as received.
     */
    public void setupSubscription() {

        VsModelEventNotifier notifier = VsGlobalObjFactory.getModelEventNotifier();

        try {
            // This guard stops a repeated call from opening a second connection.
            if (connection == null) {

                InitialContext context = new InitialContext();

                TopicConnectionFactory factory = (TopicConnectionFactory)
                                context.lookup("java:/ConnectionFactory");
                // The connection is kept in a local variable until start() succeeds. A failure up
                // to that point leaves the field null, so a later call tries again.
                TopicConnection tmpConnection = factory.createTopicConnection();
                session = tmpConnection.createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
                topic = (Topic) context.lookup(TOPIC);
                tmpConnection.start();

                // creation of the topic and session worked fine...assign to local member variable
                connection = tmpConnection;
                TopicSubscriber sub = session.createSubscriber(topic);
                sub.setMessageListener(this);
            }
        } catch (NamingException ex) {
            // Setup failures are reported to the model listeners instead of being thrown.
            notifier.notifyListeners(new VsModelEvent(this, ex));
        } catch (JMSException ex) {
            notifier.notifyListeners(new VsModelEvent(this, ex));
        }
    }

    /**
     * Cleans up the VsHspimListener class, indicating that we are no longer interested
     * in listening for HPSIM events.
     */
    public void removeSubscription() {
        LOG.enter();
        if (connection != null) {
            try {
                // The field is cleared only if close succeeds.
                connection.close();
                connection = null;
            } catch (JMSException ex) {
                LOG.exception(ex);
            }
        }
        LOG.exit();
    }

    // Make sure we close our topic if this instance is garbage collected!
    @Override
    protected void finalize() throws Throwable {
        // The finally block makes sure super.finalize runs even if removing the subscription
        // throws.
        try {
            removeSubscription();
        } finally {
            super.finalize();
        }
    }

    private MxEvent getMxEvent(Message message) {
        try {
            if (!(message instanceof ObjectMessage)) {
                return null;
            }
            ObjectMessage m = (ObjectMessage) message;
            Object object = m.getObject();
            if (!(object instanceof MxEvent)) {
                return null;
            }
            return (MxEvent) object;
        } catch (JMSException ex) {
            // A failure to read the message body is treated the same as a message that is not an
            // event.
            return null;
        }
    }

    private MxNode getMxNode(MxEvent event) {
        Object payload = event.getPayload();
        if (payload instanceof MxNode) {
            return (MxNode) payload;
        }
        return null;
    }

    private void processEvent(MxNode node, MxEventType_t type) {
        // Only the logging path for unhandled event types replaces a null name. The three handled
        // types pass the name to the updater as is.
        String name = node.getName().getNonlocalizedName();
        // Each handled event is logged before the updater is called.
        if (type.equals(MxEventType_t.Values.OBJECT_MODIFIED_EVENT)) {
            log(type, name);
            updater.nodeModified(name);
        } else if (type.equals(MxEventType_t.Values.OBJECT_ADDED_EVENT)) {
            log(type, name);
            updater.nodeAdded(name);
        } else if (type.equals(MxEventType_t.Values.OBJECT_REMOVED_EVENT)) {
            log(type, name);
            updater.nodeRemoved(name);
        } else {
            if (name == null) {
                name = "null";
            }
            log(type, name);
        }
    }

    private void log(MxEventType_t type, String nodeName) {
        VsEventLogger logger = VsGlobalObjFactory.getEventLogger();
        logger.log(VsEventLogType.HPSIM, type, nodeName);
    }
}

/*
 * Stand-in for HP SIM's JMS topics (JBoss messaging inside SIM): an embedded
 * ActiveMQ 5 broker in this JVM (vm:// only, non-persistent, no network
 * transport) holding the topics topic/hpsim/core/node and
 * topic/HPSIM/LM/LicenseStatus. The CMS publishes an MxEvent on the node topic
 * when a node is added, changed or removed. The licence topic never carries a
 * message: the License Manager stand-in refuses everything and writes nothing.
 */
package com.hp.mx.cms;

import com.hp.mx.core.event.MxEvent;
import com.hp.mx.core.event.MxEventType_t;
import com.hp.mx.core.nodemanager.MxNode;

import java.io.File;
import java.util.Arrays;

import javax.jms.Connection;
import javax.jms.DeliveryMode;
import javax.jms.JMSException;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.jms.Topic;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerService;
import org.apache.activemq.command.ActiveMQTopic;

/**
 * The embedded broker, started on the first JNDI lookup of a JMS name.
 */
public final class CmsJms {

    /** JNDI name of the connection factory. */
    public static final String CONNECTION_FACTORY = "java:/ConnectionFactory";

    /** JNDI name of SIM's node event topic. */
    public static final String NODE_TOPIC = "topic/hpsim/core/node";

    /** JNDI name of SIM's licence status topic. */
    public static final String LICENSE_TOPIC = "topic/HPSIM/LM/LicenseStatus";

    private static final String BROKER_NAME = "hpsim-cms";

    private static BrokerService broker;
    private static ActiveMQConnectionFactory factory;
    private static Connection connection;
    private static Session session;
    private static MessageProducer producer;

    private CmsJms() {
    }

    /**
     * The JMS object bound to a JNDI name, starting the broker if needed.
     *
     * @return the connection factory or topic, or null for other names
     */
    public static synchronized Object lookup(String name) throws JMSException {
        String n = name.startsWith("java:/") ? name.substring("java:/".length()) : name;
        if (n.equals("ConnectionFactory")) {
            start();
            return factory;
        }
        if (n.equals(NODE_TOPIC) || n.equals(LICENSE_TOPIC)) {
            start();
            return topic(n);
        }
        // An unbound name gives null in this stub, unlike a JNDI Context lookup, which throws
        // NameNotFoundException.
        return null;
    }

    private static Topic topic(String jndiName) {
        return new ActiveMQTopic(jndiName.substring("topic/".length()).replace('/', '.'));
    }

    private static void start() throws JMSException {
        if (broker != null) {
            return;
        }
        try {
            BrokerService b = new BrokerService();
            b.setBrokerName(BROKER_NAME);
            b.setPersistent(false);
            b.setUseJmx(false);
            b.setAdvisorySupport(false);
            File data = new File(System.getProperty("java.io.tmpdir"),
                    "hpsim-cms-broker-" + ProcessHandle.current().pid());
            b.setDataDirectoryFile(data);
            b.setTmpDataDirectory(new File(data, "tmp"));
            b.start();
            b.waitUntilStarted();
            ActiveMQConnectionFactory f = new ActiveMQConnectionFactory("vm://" + BROKER_NAME + "?create=false");
            f.setTrustedPackages(Arrays.asList("com.hp.mx", "java.lang", "java.util"));
            Connection c = f.createConnection();
            c.start();
            session = c.createSession(false, Session.AUTO_ACKNOWLEDGE);
            producer = session.createProducer(null);
            producer.setDeliveryMode(DeliveryMode.NON_PERSISTENT);
            connection = c;
            factory = f;
            broker = b;
        } catch (JMSException e) {
            throw e;
        } catch (Exception e) {
            JMSException j = new JMSException("Cannot start the embedded SIM message broker: " + e);
            j.setLinkedException(e);
            throw j;
        }
    }

    /**
     * Publishes a node event. Without a started broker nobody can be
     * subscribed, so nothing is sent.
     */
    static synchronized void publishNodeEvent(MxEventType_t type, String nodeName) {
        if (broker == null || connection == null) {
            return;
        }
        try {
            producer.send(topic(NODE_TOPIC), session.createObjectMessage(new MxEvent(type, new MxNode(nodeName))));
        } catch (JMSException e) {
            System.err.println("SIM stand-in: cannot publish " + type + " for " + nodeName + ": " + e);
        }
    }
}

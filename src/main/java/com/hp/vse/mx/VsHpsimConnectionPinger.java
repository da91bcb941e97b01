/*
 * Keeps a registry of session tokens keyed by token string. On each run(), every token is checked
 * through the global logon API, and any token found invalid moves to a bounded queue of dead
 * tokens. As a Runnable, run() can be driven by a thread or scheduler while addToken and
 * removeToken are called concurrently, since both collections are concurrent. For diagnosis, each
 * Token records when it was created, the creating thread's stack, when it was last found valid,
 * and when pinging stopped.
 */
package com.hp.vse.mx;

import com.hp.vse.datamgr.VsGlobalObjFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

/**
 * This class can periodically ping HPSIM connections (tokens) to make sure
 * they remain valid.  This also has a mechanism for keeping recently removed
 * connections around (with stack traces of where they were created).
 */
public class VsHpsimConnectionPinger implements Runnable {

    private static final int MAX_DEAD_TOKENS = 20;

    private Map<String, Token> tokens = new ConcurrentHashMap<String, Token>();
    private ConcurrentLinkedQueue<Token> deadTokens =
        new ConcurrentLinkedQueue<Token>();
    private AtomicInteger deadTokenCount = new AtomicInteger(0);
    /**
     * Stays at -1 until the first run() completes.
     */
    private long lastPingTime = -1;

    public void addToken(String token, com.hp.mx.soap.v5_2.server.MxpiMain main) {
        // Adding the same token string again replaces the entry with a fresh Token, which resets
        // its start time and stack.
        tokens.put(token, new Token(token, main));
    }

    public void removeToken(String token) {
        // Tokens that are not in the registry are ignored, so a second removal does nothing.
        Token t = tokens.remove(token);
        if (t != null) {
            t.setPingStoppedTime(System.currentTimeMillis());
            deadTokens.add(t);
            // The new token is queued before the check. With 20 already queued, removing a 21st
            // adds it and polls the head, leaving 20.
            if (deadTokenCount.get() >= MAX_DEAD_TOKENS) {
                deadTokens.poll(); // trims oldest token
            } else {
                deadTokenCount.getAndIncrement();
            }
        }
    }

    public Set<Token> getTokens() {
        // Returns a snapshot copy, so callers can iterate while pings change the live map.
        return new HashSet<Token>(tokens.values());
    }

    public Collection<Token> getDeadTokens() {
        return new ArrayList<Token>(deadTokens);
    }

    public long getLastPingTime() {
        return lastPingTime;
    }

    public void run() {
        // Iteration over ConcurrentHashMap values is weakly consistent, so removeToken can drop
        // entries during the loop without a ConcurrentModificationException.
        for (Token token : tokens.values()) {
            pingConnection(token);
        }
        lastPingTime = System.currentTimeMillis();
    }

    private void pingConnection(Token t) {
        if (t == null) {
            return;
        }
        String token = t.getToken();
        if (token == null) {
            return;
        }
        VsLogonApi logonApi = VsGlobalObjFactory.getLogonApi();
        // An invalid token is moved to the dead queue; a valid one has its last ping time stamped.
        boolean isAlive = logonApi.isValidLogonToken(token);
        if (!isAlive) {
            removeToken(token);
        } else {
            t.setLastPingTime(System.currentTimeMillis());
        }
    }

    public static class Token {

        private String token;
        private com.hp.mx.soap.v5_2.server.MxpiMain main;
        private long startTime; // when this token was created
        private AtomicLong lastPingTime; // last time this token was pinged
        private AtomicLong pingStoppedTime; // when pinging of this token stopped
        private StackTraceElement[] stack;
        private AtomicReference<Throwable> throwable;

        public Token(String token, com.hp.mx.soap.v5_2.server.MxpiMain main) {
            this.token = token;
            this.main = main;

            this.startTime = System.currentTimeMillis();
            this.lastPingTime = new AtomicLong(-1L);
            this.pingStoppedTime = new AtomicLong(-1L);
            this.throwable = new AtomicReference<Throwable>();
            // Captures the stack of the thread creating the Token, which is the one calling
            // addToken.
            this.stack = Thread.currentThread().getStackTrace();
        }

        public String getId() {
            // Uses Object's toString, so this identifies the Token object rather than its token
            // string.
            return super.toString();
        }

        public String getToken() {
            return token;
        }

        public com.hp.mx.soap.v5_2.server.MxpiMain getMain() {
            return main;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getLastPingTime() {
            return lastPingTime.get();
        }

        public void setLastPingTime(long time) {
            lastPingTime.set(time);
        }

        public long getPingStoppedTime() {
            return pingStoppedTime.get();
        }

        public void setPingStoppedTime(long time) {
            pingStoppedTime.set(time);
        }

        public StackTraceElement[] getStack() {
            return stack;
        }

        public Throwable getThrowable() {
            return throwable.get();
        }

        public void setThrowable(Throwable t) {
            throwable.set(t);
        }

    }


}

/*
 * The class adapts a SOAP server-side MxpiTargetResults to this package's MxpiTargetResults
 * interface. Each getter and setter delegates to the wrapped object, so a setter writes straight
 * into it. The static helpers convert in both directions: convertResults wraps each array element,
 * and toServerResults builds new server objects field by field. A null argument to any helper
 * returns null.
 */
package com.hp.vse.mx;

public class MxpiTargetResultsServerImpl implements MxpiTargetResults {

    /**
     * The constructor assigns this without a null check. The wrapped object must be non-null for
     * any accessor call to succeed.
     */
    private com.hp.mx.soap.v5_2.server.MxpiTargetResults  results;

    public MxpiTargetResultsServerImpl(
            com.hp.mx.soap.v5_2.server.MxpiTargetResults results) {
        this.results = results;
    }

    public int getExitCode() {
        return results.getExitCode();
    }

    public String[] getStandardError() {
        return results.getStandardError();
    }

    public String[] getStandardOutput() {
        return results.getStandardOutput();
    }

    public String getTargetName() {
        return results.getTargetName();
    }

    public String getTargetState() {
        return results.getTargetState();
    }

    public void setExitCode(int code) {
        results.setExitCode(code);
    }

    public void setStandardError(String[] err) {
        results.setStandardError(err);
    }

    public void setStandardOutput(String[] out) {
        results.setStandardOutput(out);
    }

    public void setTargetName(String name) {
        results.setTargetName(name);
    }

    public void setTargetState(String state) {
        results.setTargetState(state);
    }

    /**
     * The elements are wrapped, not rebuilt. For example, a 3-element server array gives a
     * 3-element array of wrappers over the same three server objects, so setters on a wrapper
     * change them. A null element becomes a wrapper holding null.
     */
    public static final MxpiTargetResults[] convertResults(
            com.hp.mx.soap.v5_2.server.MxpiTargetResults[] results) {
        if ( results == null) {
            return null;
        }
        MxpiTargetResults[] r =
            new MxpiTargetResults[results.length];
        for(int i= 0; i < results.length; i++) {
            r[i] = new MxpiTargetResultsServerImpl(results[i]);
        }
        return r;
    }

    /**
     * A new server object is built on every call, even when result is itself a wrapper. The five
     * values are read through the interface getters and handed to the setters unchanged.
     */
    public static final com.hp.mx.soap.v5_2.server.MxpiTargetResults
            toServerResults(MxpiTargetResults result) {
        if ( result == null) {
            return null;
        }
        com.hp.mx.soap.v5_2.server.MxpiTargetResults r =
            new com.hp.mx.soap.v5_2.server.MxpiTargetResults();
        r.setExitCode(result.getExitCode());
        r.setStandardError(result.getStandardError());
        r.setStandardOutput(result.getStandardOutput());
        r.setTargetName(result.getTargetName());
        r.setTargetState(result.getTargetState());

        return r;
    }

    /**
     * Each element goes through the single-result overload, so null elements stay null and an
     * empty array gives an empty array.
     */
    public static final com.hp.mx.soap.v5_2.server.MxpiTargetResults[]
            toServerResults(MxpiTargetResults[] results) {
        if ( results == null) {
            return null;
        }
        com.hp.mx.soap.v5_2.server.MxpiTargetResults[] r =
            new com.hp.mx.soap.v5_2.server.MxpiTargetResults[results.length];
        for(int i= 0; i < results.length; i++) {
            r[i] = toServerResults(results[i]);
        }
        return r;
    }


}

package com.hp.vse.datamgr.wbem;

/**
 * DeviceUtilization allows for multiple utilization values to be keyed against a single
 * device and sorted.  
 */
public class VsDeviceUtilization {
    /**
     * Only id takes part in equals and hashCode. Utilization, rw and maxRw are ignored there.
     */
    private String id;
    private int utilization;
    private int rw;
    private int maxRw;

    public VsDeviceUtilization(String id, int utilization, int  rw, int maxRw) {
        this.id = id;
        this.utilization = utilization;
        this.rw = rw;
        this.maxRw = maxRw;
    }

    public String getId() {
        return id;
    }

    public int getUtilization() {
        return utilization;
    }

    public int getRw() {
        return rw;
    }

    public int getMaxRw() {
        return maxRw;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        // Comparing getClass means a subclass instance never equals a VsDeviceUtilization with the
        // same id.
        if (this.getClass() == o.getClass()) {
            VsDeviceUtilization other = (VsDeviceUtilization) o;
            // Two null ids count as equal, which matches the hash of 0 returned for a null id.
            if ((this.id == null) && (other.getId() == null)) {
                return true;
            }
            else if ((this.id != null) && (other.getId() != null)) {
                return other.getId().equals(this.id);
            }
            else {
                return false;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        if (this.id != null) {
            return this.id.hashCode();
        }
        else {
            return 0;
        }
    }
    
    @Override
    public String toString() {
        // For example, id "x", utilization 40, rw 12 and maxRw 30 give "x 40% 12 out of 30".
        return id + " " + utilization + "% " + rw + " out of " + maxRw;
    }

    /*
     * Return the hardware path.  The id is encoded in a way that is normally useless for use
     * in user interfaces.
     * 
     * Example: "drv:-9,bus:7,dev:2,fun:0,tgt:5,lun:0" is an adapter at bus 7, device 2, function 0
     * and the disk has target 5 and logical unit number 0.
     *
     * We convert that to a more user friendly hw/path string, like:
     *   0/7/2/0.5.0
     */
    public String getHwPath() {
        // Ids that do not match the six-field pattern are returned unchanged. The drv value may
        // carry leading minus signs; it is checked but dropped from the result.
        if (id.indexOf(",") != 0 && 
            id.matches("^drv:[-]*[0-9]+,bus:[0-9]+,dev:[0-9]+,fun:[0-9]+,tgt:[0-9]+,lun:[0-9]+$")) {
            String[] elements = id.split(",");
            // Indexes 1 to 5 are fixed by the field order the pattern enforces: bus, dev, fun,
            // tgt, lun.
            String bus = elements[1].split(":")[1]; 
            String dev = elements[2].split(":")[1]; 
            String fun = elements[3].split(":")[1]; 
            String tgt = elements[4].split(":")[1]; 
            String lun = elements[5].split(":")[1]; 
            return "0/" + bus + "/" + dev + "/" + fun + "." + tgt + "." + lun;
        }
        else {
            return this.id;
        }
    }
}

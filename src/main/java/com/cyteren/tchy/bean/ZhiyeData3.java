/*
 * Holds an entry made of id, occupat_name and pid, plus a boolean opt that starts false and
 * changes only through setOpt.
 */
package com.cyteren.tchy.bean;

public class ZhiyeData3 {
    private String id;
    private String occupat_name;
    /**
     * pid is stored as given; nothing here checks that it matches the id of another entry.
     */
    private String pid;
    private boolean opt;

    public boolean isOpt() {
        return opt;
    }

    public void setOpt(boolean opt) {
        this.opt = opt;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOccupat_name() {
        return occupat_name;
    }

    public void setOccupat_name(String occupat_name) {
        this.occupat_name = occupat_name;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }
}

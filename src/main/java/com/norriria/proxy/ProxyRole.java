/*
 * Immutable holder of one role event, which NorriRiaManager builds from GameRoleData and hands to
 * the plugin's roleInfoReport.
 */
package com.norriria.proxy;

/**
 * 上报给插件的角色信息
 */
public class ProxyRole {
    private final String eventname;
    private final String rolelevel;
    private final String rolename;
    private final String roleid;

    /**
     * Arguments go event name, level, name, id: the order NorriRiaManager passes them in and the
     * tests build them in.
     */
    public ProxyRole(String eventname, String rolelevel, String rolename, String roleid) {
        this.eventname = eventname;
        this.rolelevel = rolelevel;
        this.rolename = rolename;
        this.roleid = roleid;
    }

    public String getEventname() {
        return eventname;
    }

    public String getRolelevel() {
        return rolelevel;
    }

    public String getRolename() {
        return rolename;
    }

    public String getRoleid() {
        return roleid;
    }
}

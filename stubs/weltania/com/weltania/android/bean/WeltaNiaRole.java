package com.weltania.android.bean;

/**
 * Stand-in for the WeltaNia platform's role (the host program can't be had here); the platform
 * fills it from JSON (Gson).
 */
public class WeltaNiaRole {
    public enum Gender {male, female}

    public enum Event {online, offline, levelUp}

    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String balance;
    private String rolePower;
    private String vipLevel;
    private Gender gender;
    private String partyName;
    private String profession;
    private Event roleEvent;

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getBalance() {
        return balance;
    }

    public String getRolePower() {
        return rolePower;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public Gender getGender() {
        return gender;
    }

    public String getPartyName() {
        return partyName;
    }

    public String getProfession() {
        return profession;
    }

    public Event getRoleEvent() {
        return roleEvent;
    }
}

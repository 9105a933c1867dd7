/*
 * Holds one saved command as a row of the command_info table: id, name, device MAC and data
 * string.
 */
package com.example.tcpdemo;

/**
 * 保存的指令
 */
public class CommandInfoCache {
    /**
     * The table's row id. It is -1 for a command not yet inserted, as CreateCommandActivity builds
     * it.
     */
    private int id;
    private String name;
    private String mac;
    private String data;

    public CommandInfoCache(int id, String name, String mac, String data) {
        this.id = id;
        this.name = name;
        this.mac = mac;
        this.data = data;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMac() {
        return mac;
    }

    public String getData() {
        return data;
    }
}

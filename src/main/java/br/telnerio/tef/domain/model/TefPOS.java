/*
 * Network address of a POS terminal plus its UUID. porta is 0 until it is set, and ip and uuid
 * start as null.
 */
package br.telnerio.tef.domain.model;

import java.util.UUID;

// POS integrado que recebe a transação pela rede
public class TefPOS {

    private UUID uuid;
    private String ip;
    private int porta;

    public UUID getUuid() {
        return uuid;
    }

    public void setUuid(UUID uuid) {
        this.uuid = uuid;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPorta() {
        return porta;
    }

    public void setPorta(int porta) {
        this.porta = porta;
    }
}

/*
 * Holds one rented PDV terminal as a serializable bean and gives it an identity for equality. The
 * identity is the serial number if present, else the MAC, else the forced MAC. Both equals and
 * hashCode are built on it, so sets and maps treat two records of the same terminal as one.
 */
package br.telnerio.commons.core.licenca;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * Terminal PDV locado por um período: número de série, MAC (ou MAC forçado), IP e início da locação.
 */
public class LocacaoPDV implements Serializable {

    private static final long serialVersionUID = 1L;

    private String numeroSerie;
    private String mac;
    private String macForcado;
    private String ip;
    private LocalDateTime inicio;

    public String getNumeroSerie() {
        return numeroSerie;
    }

    public void setNumeroSerie(String numeroSerie) {
        this.numeroSerie = numeroSerie;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getMacForcado() {
        return macForcado;
    }

    public void setMacForcado(String macForcado) {
        this.macForcado = macForcado;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public LocalDateTime getInicio() {
        return inicio;
    }

    public void setInicio(LocalDateTime inicio) {
        this.inicio = inicio;
    }

    /** Identificação do terminal: o número de série, ou o MAC, ou o MAC forçado. */
    public String getNumeroSerieOuMacOuMacForcado() {
        // Empty strings are skipped like null, so a blank serial falls through to the MAC.
        if (numeroSerie != null && !numeroSerie.isEmpty()) {
            return numeroSerie;
        }
        // The forced MAC is returned as is, even when null or empty; for example, serial "", mac
        // null and forced MAC null gives null.
        return mac != null && !mac.isEmpty() ? mac : macForcado;
    }

    /** O mesmo terminal: a mesma identificação (sem identificação, só o próprio objeto). */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LocacaoPDV)) {
            return false;
        }
        String identificacao = getNumeroSerieOuMacOuMacForcado();
        // Without an identity only the same instance is equal, and two blank identities never
        // match each other.
        return identificacao != null && !identificacao.isEmpty()
                && identificacao.equals(((LocacaoPDV) obj).getNumeroSerieOuMacOuMacForcado());
    }

    @Override
    public int hashCode() {
        String identificacao = getNumeroSerieOuMacOuMacForcado();
        // Objects with no identity fall back to the identity hash, matching equals. Changing the
        // serial or MAC after insertion into a hash set changes the hash.
        return identificacao != null && !identificacao.isEmpty() ? identificacao.hashCode() : System.identityHashCode(this);
    }
}

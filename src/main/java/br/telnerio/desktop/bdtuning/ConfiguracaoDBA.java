/*
 * Holds three tuning choices as a serializable bean: whether the server is dedicated, how much
 * memory to reserve, and whether logging is enabled. Each value is read and changed through plain
 * accessors.
 */
package br.telnerio.desktop.bdtuning;

import java.io.Serializable;

public class ConfiguracaoDBA implements Serializable {

	public static final long serialVersionUID = 1L;
	private boolean servidorDedicado;
    private int memoriaDisponivel;
    private boolean ativarLog;

    /**
     * The log flag is the second argument and memory the third, unlike the field order. No range
     * check is done here.
     */
    public ConfiguracaoDBA(boolean servidorDedicado, boolean ativarlog, int memoriaDisponivel) {
        this.servidorDedicado = servidorDedicado;
        this.memoriaDisponivel = memoriaDisponivel;
        this.ativarLog = ativarlog;
    }

    public boolean isServidorDedicado() {
        return servidorDedicado;
    }

    public void setServidorDedicado(boolean servidorDedicado) {
        this.servidorDedicado = servidorDedicado;
    }

    public int getMemoriaDisponivel() {
        return memoriaDisponivel;
    }

    public void setMemoriaDisponivel(int memoriaDisponivel) {
        this.memoriaDisponivel = memoriaDisponivel;
    }

    public boolean isAtivarLog() {
        return ativarLog;
    }

    public void setAtivarLog(boolean ativarLog) {
        this.ativarLog = ativarLog;
    }
}

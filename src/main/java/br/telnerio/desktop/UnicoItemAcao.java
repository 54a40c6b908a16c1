/*
 * Contract for objects exposing an action name that can be read and changed.
 */
package br.telnerio.desktop;

public interface UnicoItemAcao {
	public abstract String getNomeAcao();

	public abstract void setNomeAcao(String nomeAcao);
}

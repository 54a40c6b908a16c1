/*
 * Callbacks TecladoVirtualUnicoManager hands to its TecladoVirtualUnico: refocus and send an int.
 */
package br.telnerio.desktop.util;

public interface TecladoVirtualListener {

	public void requestFocusInWindow();
	public void enviaPdvControl(int i);
}

/*
 * A Swing menu item that also carries an action name, stored and returned unchanged through the
 * UnicoItemAcao accessors.
 */
package br.telnerio.desktop;

import javax.swing.JMenuItem;

public class UnicoMenuItem extends JMenuItem implements UnicoComponent, UnicoItemAcao {

	public static final long serialVersionUID = -8415587225058314384L;
	private String nomeAcao;

	public UnicoMenuItem(final String text) {
		super(text);
	}

	@Override
	public String getNomeAcao() {
		return nomeAcao;
	}

	@Override
	public void setNomeAcao(final String nomeAcao) {
		this.nomeAcao = nomeAcao;
	}

}

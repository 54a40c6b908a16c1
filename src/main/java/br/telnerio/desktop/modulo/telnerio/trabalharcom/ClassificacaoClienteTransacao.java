/*
 * Builds the transaction window for client classifications: the constructor marks it printable,
 * attaches a new ClassificacaoClienteView as its form and binds the ClassificacaoClienteRN
 * singleton.
 */
package br.telnerio.desktop.modulo.telnerio.trabalharcom;

import br.telnerio.commons.modulo.telnerio.regranegocio.ClassificacaoClienteRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class ClassificacaoClienteTransacao extends JanelaTransacao<ClassificacaoClienteView>{

	/**
	 * @param id
	 * @param tituloMenu
	 */
	public ClassificacaoClienteTransacao(String id, String tituloMenu) {
		super(id, tituloMenu);
		setTransacaoImprimivel(true);
		setFormPanel(new ClassificacaoClienteView());
		setRegraNegocio(ClassificacaoClienteRN.getInstance());
	}

}

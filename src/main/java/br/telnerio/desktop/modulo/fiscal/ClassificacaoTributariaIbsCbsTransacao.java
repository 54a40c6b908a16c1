/*
 * Sets up a printable transaction window for a single tax classification record. Its form is a
 * ClassificacaoTributariaIbsCbsView, and its business rules come from the shared
 * ClassificacaoTributariaIbsCbsRN instance, both wired in at construction.
 */
package br.telnerio.desktop.modulo.fiscal;

import br.telnerio.commons.modulo.fiscal.regranegocio.ClassificacaoTributariaIbsCbsRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class ClassificacaoTributariaIbsCbsTransacao
		extends JanelaTransacao<ClassificacaoTributariaIbsCbsView> {
	
	public static final long serialVersionUID = 1L;

	public ClassificacaoTributariaIbsCbsTransacao(String idPrograma, String nomeJanela) {
		super(idPrograma, nomeJanela);
		setTransacaoImprimivel(true);
		setFormPanel(new ClassificacaoTributariaIbsCbsView());
		setRegraNegocio(ClassificacaoTributariaIbsCbsRN.getInstance());
	}
}

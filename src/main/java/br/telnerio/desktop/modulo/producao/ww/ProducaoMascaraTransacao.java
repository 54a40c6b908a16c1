/*
 * Edit transaction for a ProducaoMascara record. The constructor flags it printable, installs a
 * new ProducaoMascaraView as the form and binds the ProducaoMascaraRN singleton.
 */
package br.telnerio.desktop.modulo.producao.ww;

import br.telnerio.commons.modulo.producao.regranegocio.ProducaoMascaraRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

/**
 * Cadastro de uma máscara da produção.
 */
public class ProducaoMascaraTransacao extends JanelaTransacao<ProducaoMascaraView> {

	public static final long serialVersionUID = 1L;

	public ProducaoMascaraTransacao(String id, String titulo) {
		super(id, titulo);
		setTransacaoImprimivel(true);
		setFormPanel(new ProducaoMascaraView());
		setRegraNegocio(ProducaoMascaraRN.getInstance());
	}
}

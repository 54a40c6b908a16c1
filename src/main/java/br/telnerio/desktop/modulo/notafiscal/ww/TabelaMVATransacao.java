/*
 * Edit window for an MVA table entry that binds TabelaMVAView to the TabelaMVARN singleton and
 * marks the transaction as printable.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.modulo.notafiscal.regranegocio.TabelaMVARN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class TabelaMVATransacao extends JanelaTransacao {

	public static final long serialVersionUID = -5442847440556342015L;

	public TabelaMVATransacao(String id, String nome) {
		super(id, nome);
		setTransacaoImprimivel(true);
		setFormPanel(new TabelaMVAView());
		setRegraNegocio(TabelaMVARN.getInstance());
	}
}

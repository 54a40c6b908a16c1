/*
 * Transaction window for a single MotivoRebaixa record. It is marked printable, is edited through
 * a new MotivoRebaixaView and is backed by the MotivoRebaixaRN singleton.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.modulo.produto.regranegocio.MotivoRebaixaRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class MotivoRebaixaTransacao extends JanelaTransacao {

	public static final long serialVersionUID = 1805699556260459098L;

	public MotivoRebaixaTransacao(String objetoId, String nomeJanela) {
		super(objetoId, nomeJanela);
		setTransacaoImprimivel(true);
		
		setFormPanel(new MotivoRebaixaView());
		setRegraNegocio(MotivoRebaixaRN.getInstance());
	}
}

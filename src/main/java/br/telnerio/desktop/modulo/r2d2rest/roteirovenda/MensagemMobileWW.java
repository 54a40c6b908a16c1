/*
 * Lists mobile messages. The constructor sets MensagemMobileRN as the rule object and then calls
 * montaJanela to build the window. Each new or edited record opens a MensagemMobileTransacao that
 * carries this window's id.
 */
package br.telnerio.desktop.modulo.r2d2rest.roteirovenda;

import br.telnerio.commons.modulo.r2d2rest.regranegocio.MensagemMobileRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.StringDecoder;

public class MensagemMobileWW extends JanelaTrabalharCom<MensagemMobileRN> {

	public MensagemMobileWW() {

		super(null, StringDecoder.decode(""));
		setRegraNegocio(MensagemMobileRN.getInstance());
		montaJanela();
	}

	@Override
	protected JanelaTransacao criaTransacaoFilha() {
		return new MensagemMobileTransacao(this.getId(), StringDecoder.decode(""));
	}

}

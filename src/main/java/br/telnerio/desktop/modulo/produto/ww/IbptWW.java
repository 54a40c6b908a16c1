/*
 * List window for Ibpt records. It sets the IbptRN singleton as its business rule, builds the
 * window through montaJanela, and creates an IbptTransacao whenever a child transaction is needed.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.modulo.produto.regranegocio.IbptRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class IbptWW extends JanelaTrabalharCom<IbptRN> {

	public IbptWW() {
		super(null, XorStringDecoderA.decryptWithFixedKey(""));
		setRegraNegocio(IbptRN.getInstance());
		montaJanela();

		setColunaDescricao("");
	}

	@Override
	protected JanelaTransacao criaTransacaoFilha() {
		// The child transaction receives this window's id as its title.
		return new IbptTransacao(getId(), XorStringDecoderA.decryptWithFixedKey(""));
	}
}

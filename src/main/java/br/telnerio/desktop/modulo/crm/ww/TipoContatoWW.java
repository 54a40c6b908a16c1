/*
 * Sets up the JanelaTrabalharCom for TipoContato. TipoContatoRN.getInstance() is attached before
 * montaJanela runs, and each criaTransacaoFilha call returns a new TipoContatoTransacao under this
 * window's getId().
 */
package br.telnerio.desktop.modulo.crm.ww;

import br.telnerio.commons.modulo.crm.regranegocio.TipoContatoRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class TipoContatoWW extends JanelaTrabalharCom<TipoContatoRN> {
	public static final long serialVersionUID = -8747793918905754496L;

	public TipoContatoWW() {
		super(null, XorStringDecoderA.decryptWithFixedKey(""));
		setRegraNegocio(TipoContatoRN.getInstance());
		montaJanela();
	}

	@Override
	protected JanelaTransacao criaTransacaoFilha() {
		return new TipoContatoTransacao(getId(), XorStringDecoderA.decryptWithFixedKey(""));
	}

}

/*
 * Sets up a JanelaTrabalharCom bound to the TipoContratoRN singleton. It sets the business rule,
 * then builds the window with montaJanela, then sets the description column. Each requested child
 * transaction is a TipoContratoTransacao that reuses this window's id.
 */
package br.telnerio.desktop.modulo.cadastros.ww;

import br.telnerio.commons.modulo.contrato.regranegocio.TipoContratoRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class TipoContratoWW extends JanelaTrabalharCom<TipoContratoRN> {

	public TipoContratoWW() {
		super(null, XorStringDecoderA.decryptWithFixedKey(""));
		this.setRegraNegocio(TipoContratoRN.getInstance());
		this.montaJanela();
		this.setColunaDescricao(XorStringDecoderA.decryptWithFixedKey(""));
	}

	public static final long serialVersionUID = 6646122948948255346L;

	@Override
	protected JanelaTransacao criaTransacaoFilha() {
		return new TipoContratoTransacao(getId(), XorStringDecoderA.decryptWithFixedKey(""));
	}

}

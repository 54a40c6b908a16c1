/*
 * Sets up a JanelaTrabalharCom bound to the TextoGenericoRN singleton. It sets the business rule,
 * then builds the window with montaJanela, then sets the description column. Each requested child
 * transaction is a TextoGenericoTransacao that reuses this window's id.
 */
package br.telnerio.desktop.modulo.cadastros.ww;

import br.telnerio.commons.modulo.cadastros.regranegocio.TextoGenericoRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class TextoGenericoWW extends JanelaTrabalharCom<TextoGenericoRN> {

	public TextoGenericoWW() {
		super(null, XorStringDecoderA.decryptWithFixedKey(""));
		this.setRegraNegocio(TextoGenericoRN.getInstance());
		this.montaJanela();
		this.setColunaDescricao(XorStringDecoderA.decryptWithFixedKey(""));
	}

	public static final long serialVersionUID = 8906606528395151027L;

	@Override
	protected JanelaTransacao criaTransacaoFilha() {
		return new TextoGenericoTransacao(getId(), XorStringDecoderA.decryptWithFixedKey(""));
	}

}

/*
 * List window for SEF tax assessments. It sets the ApuracaoImpostoSefRN singleton as its business
 * rule, adds a date renderer for one column and sets the description column before montaJanela
 * builds the window.
 */
package br.telnerio.desktop.sped.fiscal;

import br.telnerio.commons.sped.regranegocio.ApuracaoImpostoSefRN;
import br.telnerio.desktop.UnicoDateTableCellRenderer;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class ApuracaoImpostoSefWW extends JanelaTrabalharCom<ApuracaoImpostoSefRN> {
	public ApuracaoImpostoSefWW() {
		super(null, XorStringDecoderA.decryptWithFixedKey(""));
		setRegraNegocio(ApuracaoImpostoSefRN.getInstance());
		getTablePanel().getMapRenderer().put(
		        XorStringDecoderA.decryptWithFixedKey(""),
		        new UnicoDateTableCellRenderer(
		                XorStringDecoderA.decryptWithFixedKey("")));
		setColunaDescricao(XorStringDecoderA.decryptWithFixedKey(""));
		montaJanela();
	}

	/**
	 * Creating or editing a record opens an ApuracaoImpostoSefTransacao, with this window's id
	 * passed as the parent id.
	 */
	@Override
	protected JanelaTransacao criaTransacaoFilha() {
		return new ApuracaoImpostoSefTransacao(getId(),
		        XorStringDecoderA.decryptWithFixedKey(""));
	}

}

/*
 * List window for tax-assessment adjustments, backed by AjusteApuracaoImpostoRN. It builds its
 * layout in the constructor and opens an AjusteApuracaoImpostoTransacao for editing.
 */
package br.telnerio.desktop.sped.fiscal;

import br.telnerio.commons.sped.regranegocio.AjusteApuracaoImpostoRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.AppLibrary;

public class AjusteApuracaoImpostoWW extends JanelaTrabalharCom<AjusteApuracaoImpostoRN> {

	public static final long serialVersionUID = -7088390024267341719L;

	public AjusteApuracaoImpostoWW() {
		super(null, AppLibrary.decryptWithFixedKey(""));

		setRegraNegocio(AjusteApuracaoImpostoRN.getInstance());

		setColunaDescricao(AppLibrary.decryptWithFixedKey(""));

		montaJanela();
	}

	/**
	 * Each child window receives this list window's id.
	 */
	@Override
	protected JanelaTransacao criaTransacaoFilha() {
		return new AjusteApuracaoImpostoTransacao(getId(),  AppLibrary.decryptWithFixedKey(""));
	}

}

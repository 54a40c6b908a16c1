/*
 * List window for SubApuracaoIcms records on the SubApuracaoIcmsRN singleton. It registers a date
 * renderer for one table column and uses SubApuracaoIcmsTransacao as its child window.
 */
package br.telnerio.desktop.sped;

import br.telnerio.commons.sped.regranegocio.SubApuracaoIcmsRN;
import br.telnerio.desktop.UnicoDateTableCellRenderer;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class SubApuracaoIcmsWW extends JanelaTrabalharCom<SubApuracaoIcmsRN> {

	public SubApuracaoIcmsWW() {
		super(null, XorStringDecoderA.decode(""));
		setRegraNegocio(SubApuracaoIcmsRN.getInstance());
		// The renderer is put into the table panel's map before montaJanela runs, so it is already
		// registered when the window is built.
		getTablePanel().getMapRenderer().put(XorStringDecoderA.decode(""), new UnicoDateTableCellRenderer(XorStringDecoderA.decode("")));
		montaJanela();
		setColunaDescricao(XorStringDecoderA.decode(""));
	}
	
	@Override
	protected JanelaTransacao criaTransacaoFilha() {
		return new SubApuracaoIcmsTransacao(getId(), XorStringDecoderA.decode(""));
	}

}

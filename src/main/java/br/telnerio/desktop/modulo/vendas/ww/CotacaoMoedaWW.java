/*
 * Lists currency quotes, using the shared CotacaoMoedaRN instance. It supplies a
 * CotacaoMoedaTransacao as the child window for editing a quote.
 */
package br.telnerio.desktop.modulo.vendas.ww;

import br.telnerio.commons.modulo.vendas.regranegocio.CotacaoMoedaRN;
import br.telnerio.desktop.UnicoDateTableCellRenderer;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class CotacaoMoedaWW extends JanelaTrabalharCom<CotacaoMoedaRN> {

	public static final long serialVersionUID = 5300965751587035897L;

	public CotacaoMoedaWW() {
		super(null, XorStringDecoderA.decode(""));

		setRegraNegocio(CotacaoMoedaRN.getInstance());

		montaJanela();

		// The description column and the date renderer are set only after montaJanela has built
		// the window and its table panel.
		this.setColunaDescricao(XorStringDecoderA.decode(""));
		this.getTablePanel().getMapRenderer().put(XorStringDecoderA.decode(""), new UnicoDateTableCellRenderer(""));
	}

	@Override
	protected JanelaTransacao criaTransacaoFilha() {
		// Criar a janela filha.
		JanelaTransacao janela = new CotacaoMoedaTransacao(getId(), XorStringDecoderA.decode(""));

		return janela;
	}

}

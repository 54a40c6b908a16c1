/*
 * List window for print point records backed by PontoImpressaoFolhaRN. The constructor sets the
 * business layer, builds the window and then names the description column, in that order.
 * criaTransacaoFilha opens a PontoImpressaoFolhaTransacao carrying this window's id whenever a
 * single record is worked on.
 */
package br.telnerio.desktop.modulo.evlarix.ww;

import br.telnerio.commons.modulo.evlarix.regranegocio.PontoImpressaoFolhaRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

/**
 * Trabalhar com os pontos de impressão (folhas) da produção: impressoras para
 * onde vão os itens pedidos.
 */
public class PontoImpressaoFolhaWW extends JanelaTrabalharCom<PontoImpressaoFolhaRN> {

	public static final long serialVersionUID = 1L;

	public PontoImpressaoFolhaWW() {
		super(null, XorStringDecoderA.decryptWithFixedKey(""));
		setRegraNegocio(PontoImpressaoFolhaRN.getInstance());
		montaJanela();
		setColunaDescricao(XorStringDecoderA.decryptWithFixedKey(""));
	}

	@Override
	protected JanelaTransacao<PontoImpressaoFolhaView> criaTransacaoFilha() {
		return new PontoImpressaoFolhaTransacao(getId(), XorStringDecoderA.decryptWithFixedKey(""));
	}
}

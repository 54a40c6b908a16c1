/*
 * Sets up a list window of NCM records backed by NcmRN, where each opened record is edited in an
 * NcmTransacao.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.modulo.produto.regranegocio.NcmRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class NcmWW extends JanelaTrabalharCom<NcmRN> {

	public NcmWW() {
		super(null, XorStringDecoderA.decode(""));
		setRegraNegocio(NcmRN.getInstance());
		setColunaDescricao(XorStringDecoderA.decode(""));
		// montaJanela comes last, after the rule and the description column are set.
		montaJanela();
	}

	@Override
	protected JanelaTransacao<NcmView> criaTransacaoFilha() {
		return new NcmTransacao(getId(), XorStringDecoderA.decode(""));
	}
}

/*
 * Opens a "work with" window backed by the ControleSerieAtualizacaoRN singleton and builds the
 * window in its constructor. Each child transaction it creates is a
 * ControleSerieAtualizacaoTransacao that carries this window's id.
 */
package br.telnerio.desktop.modulo.crm.ww;

import br.telnerio.commons.modulo.crm.regranegocio.ControleSerieAtualizacaoRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class ControleSerieAtualizacaoWW extends JanelaTrabalharCom<ControleSerieAtualizacaoRN> {

	public static final long serialVersionUID = -8627249499252456867L;

	public ControleSerieAtualizacaoWW() {
		super(null, XorStringDecoderA.decode(""));
		// The business rule is assigned before montaJanela, so it is already set when the window
		// is assembled.
		setRegraNegocio(ControleSerieAtualizacaoRN.getInstance());
		montaJanela();
	}

	@Override
	protected JanelaTransacao criaTransacaoFilha() {
		return new ControleSerieAtualizacaoTransacao(getId(), XorStringDecoderA.decode(""));
	}

}

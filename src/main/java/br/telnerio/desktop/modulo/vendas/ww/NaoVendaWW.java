/*
 * Shows NaoVenda records with no editing allowed. The include, alter, delete and audit buttons are
 * hidden before montaJanela builds the window, and podeIncluir, podeAlterar and podeExcluir all
 * return false, so those actions stay blocked even if reached another way. Opening a row creates a
 * NaoVendaTransacao that carries this window's id.
 */
package br.telnerio.desktop.modulo.vendas.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.modulo.vendas.regranegocio.NaoVendaRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class NaoVendaWW extends JanelaTrabalharCom<NaoVendaRN> {

	public static final long serialVersionUID = 4349222591995407152L;

	public NaoVendaWW() {
		super(null, XorStringDecoderA.decryptWithFixedKey(""));

		setRegraNegocio(NaoVendaRN.getInstance());

		getBtnIncluir().setVisible(false);
		getBtnAlterar().setVisible(false);
		getBtnExcluir().setVisible(false);
		getBtnAuditoria().setVisible(false);

		montaJanela();
		// The description column is set after montaJanela, once the window has been built.
		setColunaDescricao(XorStringDecoderA.decryptWithFixedKey(""));
	}

	@Override
	protected JanelaTransacao criaTransacaoFilha() {
		return new NaoVendaTransacao(getId(), XorStringDecoderA.decryptWithFixedKey(""));
	}

	@Override
	protected boolean podeIncluir() throws UnicoMensagemUsuarioException {
		return false;
	}

	@Override
	protected boolean podeAlterar() throws UnicoMensagemUsuarioException {
		return false;
	}

	@Override
	protected boolean podeExcluir() throws UnicoMensagemUsuarioException {
		return false;
	}
}

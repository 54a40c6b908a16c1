/*
 * List window over the logged e-mails, backed by LogEmailCommonRN. Insert, change and delete are
 * blocked twice: their buttons are hidden, and podeIncluir, podeAlterar and podeExcluir always
 * return false. The duplicate button is hidden as well. Opening a record goes through
 * criaTransacaoFilha.
 */
package br.telnerio.desktop.modulo.ferramentas.ww;

import br.telnerio.commons.domain.regranegocio.LogEmailCommonRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

/**
 * Consulta dos e-mails enviados pelo sistema (funcionalidade de log de e-mail, programa 540).
 * Só consulta: os registros são gravados pelo envio de e-mail.
 */
public class LogEmailWW extends JanelaTrabalharCom<LogEmailCommonRN> {

	public static final long serialVersionUID = 1L;

	public LogEmailWW() {
		super(null, XorStringDecoderA.decode(""));
		setRegraNegocio(LogEmailCommonRN.getInstance());
		setColunaDescricao(XorStringDecoderA.decode(""));
		montaJanela();
		// The buttons are hidden after montaJanela has built the window.
		setBtnIncluirVisible(false);
		setBtnAlterarVisible(false);
		setBtnExcluirVisible(false);
		setBtnDuplicarVisible(false);
	}

	@Override
	protected boolean podeIncluir() {
		return false;
	}

	@Override
	protected boolean podeAlterar() {
		return false;
	}

	@Override
	protected boolean podeExcluir() {
		return false;
	}

	@Override
	protected JanelaTransacao criaTransacaoFilha() {
		// The child transaction gets this window's id.
		return new LogEmailTransacao(getId(), XorStringDecoderA.decode(""));
	}
}

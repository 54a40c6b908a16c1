/*
 * Emails the HTML gift voucher of an operation to the address stored on that operation, and does
 * nothing when the address is null or empty. Before sending, it shows a status message on the info
 * panel. The HTML comes from GeraHtmlValePresente and is sent with the PDV session through
 * Email.enviar.
 */
package Sistema.RN;

import Sistema.Control.PdvControl;
import Sistema.Periferico.Balanca.BalancaFactory;
import Sistema.RN.Operacao.GravarOperacao;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Email;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Operacao;

public class EnviaValePresenteEmail {
	private Operacao operacao;
	/**
	 * Taken from PdvControl.getPdvControl() when the object is created.
	 */
	private PdvControl pc = PdvControl.getPdvControl();

	public EnviaValePresenteEmail(final Operacao operacao) {
		this.operacao = operacao;
	}

	public void enviar() throws UnicoMensagemUsuarioException {
		if (Util.stringNullOrEmpty(operacao.getEmail())) {
			return;
		}
		pc.getPainelInfo().setaMensagem(GravarOperacao.xorDecryptString(""));
		// The false flag is passed through to GeraHtmlValePresente unchanged.
		final String html = new GeraHtmlValePresente(operacao, false).getHtml();
		Email.enviar(pc.getSessao(), operacao.getEmail(), "", BalancaFactory.xorDecodeString(""), html, null, null, true);
	}

}

/*
 * Turns DotzOptinDialog into a check of a customer's Dotz opt-in: the form holds only the CPF/CNPJ
 * field, and the invocarMetodoClient hook asks ClientDotz.getOptin and shows one of two messages
 * before closing.
 */
package Sistema.View;

import Sistema.Componentes.Densidade;
import Sistema.Componentes.FormPanel;
import Sistema.Control.Selfcheckout.Gourmet.Pojo.LancarProdutoResult;
import Sistema.Util.PdvConf.OpcaoComboBox;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.integracaodotz.ClientDotz;

public class ConsultaOptinDialog extends DotzOptinDialog {

	public ConsultaOptinDialog() {
		super(LancarProdutoResult.decodeXorString(""));
	}

	@Override
	protected FormPanel getFormPanel() {
		FormPanel panel = new FormPanel("", Densidade.BAIXA);
		panel.addComponent(getTextCpfCnpj(), OpcaoComboBox.decodeText(""));
		return panel;
	}
	@Override
	protected String getDescricaoBotaoAcao() {
		return LancarProdutoResult.decodeXorString("");
	}
	@Override
	protected void invocarMetodoClient(ClientDotz dotz, String cpfCnpj, String celular, String email)
			throws UnicoMensagemUsuarioException {
		// The email argument is unused here; a UnicoMensagemUsuarioException from getOptin is
		// passed to the caller, so dispose is skipped when it throws.
		if ( dotz.getOptin(cpfCnpj, celular) ) {
			getPC().exibeMensagem(OpcaoComboBox.decodeText(""), LancarProdutoResult.decodeXorString(""));
		} else {
			getPC().exibeMensagem(OpcaoComboBox.decodeText(""), LancarProdutoResult.decodeXorString(""));
		}
		dispose();
	}
}

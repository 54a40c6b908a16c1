/*
 * Dialog that shows the critiques and CFOP critiques collected by a ValidadorItensXmlNfce in an
 * ImportarXmlNfeView. When the user confirms, it resolves those critiques for the current session
 * before closing.
 */
package evdemex.view.nfce.importacao;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.modulo.notafiscal.ww.ImportarXmlNfeView;

import javax.swing.JPanel;

import evdemex.nfce.importacao.ImportadorXmlNfce;
import evdemex.nfce.importacao.ValidadorItensXmlNfce;

import unnamed.XorStringDecoderA;

public class CriticasImportacaoNfceDialog extends UnicoDialog {
	private final ValidadorItensXmlNfce validador;
	
	public CriticasImportacaoNfceDialog(final ValidadorItensXmlNfce validador) {
		this.validador = validador;
		this.setTitle(XorStringDecoderA.decryptWithFixedKey(""));
		montaComponentesNaTela(getFramePai());
	}

	@Override
	protected JPanel criarContentPanel() {
		// With no validator, no content panel is built.
		if (validador == null) {
			return null;
		}
		return new ImportarXmlNfeView(null, validador.getCriticas(), validador.getCriticasCfop());
	}

	@Override
	protected void acaoOk() throws UnicoMensagemUsuarioException {
		// Runs before super.acaoOk, so if resolving throws, the base OK handling is skipped.
		ImportadorXmlNfce.resolverCriticas(Contexto.getInstance().getSessao(), validador);
		super.acaoOk();
	}
}

/*
 * Window transaction that shows the last service-order code held in the control record and lets
 * the user change it. The constructor builds the view, then fills it from the control record.
 * grava reads the field back and sends it, with the session, to ControleRN.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.Controle;
import br.telnerio.commons.domain.regranegocio.ControleRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class AlterarSequenciaNumeracaoDocumentosTransacao extends
		JanelaTransacao<AlterarSequenciaNumeracaoDocumentosView> {

	public AlterarSequenciaNumeracaoDocumentosTransacao() {
		super(null, XorStringDecoderA.decryptWithFixedKey(""));
		setFormPanel(new AlterarSequenciaNumeracaoDocumentosView());
		// Runs after setFormPanel because it reaches the field through getFormPanel.
		configuraView();
	}
	
	private void configuraView() {
		Controle registroControle = ControleRN.getInstance().getRegistroControle();
		getFormPanel().getTextUltimoCodigoOrdemServico().setValor(registroControle.getUltimoCodigoOrdemServico());		
	}
	
	@Override
	protected void grava(Sessao sessao) {
		// longValue drops any fractional part, so 12.9 would be saved as 12.
		Long ultimoCodigo = getFormPanel().getTextUltimoCodigoOrdemServico().getValor().longValue();
		ControleRN.getInstance().alterarUltimosCodigoDocumento(sessao, ultimoCodigo);
	}

}

/*
 * A prompt text field for choosing an ObservacaoLancamentoFiscal. The constructor passes 20 and a
 * label text to the superclass, then sets the controller returned by getPrompt of
 * ObservacaoLancamentoFiscalRN for the current session.
 */
package br.telnerio.desktop.domain.prompt;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.sped.ObservacaoLancamentoFiscal;
import br.telnerio.commons.sped.regranegocio.ObservacaoLancamentoFiscalRN;
import br.telnerio.desktop.UnicoPromptTextField;

import unnamed.XorStringDecoderA;

public class UnicoPromptTextFieldObservacaoLancamentoFiscal extends UnicoPromptTextField<ObservacaoLancamentoFiscal, ObservacaoLancamentoFiscalRN> {
	
	public UnicoPromptTextFieldObservacaoLancamentoFiscal() {
		
		super(20, XorStringDecoderA.decryptWithFixedKey(""));
		setPromptControler(ObservacaoLancamentoFiscalRN.getInstance().getPrompt(Contexto.getInstance().getSessao()));
	}
}

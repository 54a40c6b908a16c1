/*
 * Lookup text field for TipoDocumentoFinanceiro records. TipoDocumentoFinanceiroCommonRN builds
 * its prompt from the current session and the TipoAcaoFinanceiro values passed to the constructor.
 */
package br.telnerio.desktop.domain.prompt;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.TipoDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoFinanceiro;
import br.telnerio.commons.domain.regranegocio.TipoDocumentoFinanceiroCommonRN;
import br.telnerio.desktop.UnicoPromptTextField;

import unnamed.XorStringDecoderA;

public class UnicoPromptTextFieldTipoDocumentoFinanceiro extends UnicoPromptTextField<TipoDocumentoFinanceiro, TipoDocumentoFinanceiroCommonRN> {

	/**
	 * Fixed serialization version for serialized instances of this component.
	 */
	public static final long serialVersionUID = -2591978610702708465L;

	/**
	 * The varargs tipos go to getPrompt as an array, and a call with no arguments passes an empty
	 * array.
	 */
	public UnicoPromptTextFieldTipoDocumentoFinanceiro(TipoAcaoFinanceiro ... tipos) {
		super(14, XorStringDecoderA.decode(""));
		this.setPromptControler(TipoDocumentoFinanceiroCommonRN.getInstance().getPrompt(Contexto.getInstance().getSessao(),  tipos));
	}
}

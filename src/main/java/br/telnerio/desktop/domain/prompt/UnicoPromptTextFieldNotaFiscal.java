/*
 * Lookup field for NotaFiscal records, given 11 and a literal label rather than a decoded one,
 * with its controller from NotaFiscalCommonRN for the session current at construction.
 */
package br.telnerio.desktop.domain.prompt;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.regranegocio.NotaFiscalCommonRN;
import br.telnerio.desktop.UnicoPromptTextField;

public class UnicoPromptTextFieldNotaFiscal extends UnicoPromptTextField<NotaFiscal, NotaFiscalCommonRN> {

	public UnicoPromptTextFieldNotaFiscal() {
		super(11, "");
		setPromptControler(NotaFiscalCommonRN.getInstance().getPrompt(Contexto.getInstance().getSessao()));
	}
}

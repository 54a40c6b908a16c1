/*
 * A prompt text field for invoice items (NotaFiscalItem). Its list comes from
 * getPromptRemessaTerceiros of NotaFiscalItemCommonRN for the current session. Unlike the invoice
 * prompts, it passes 14 and a label text to the superclass.
 */
package br.telnerio.desktop.domain.prompt;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.regranegocio.NotaFiscalItemCommonRN;
import br.telnerio.desktop.UnicoPromptTextField;

import unnamed.XorStringDecoderA;

public class UnicoPromptTextFieldNotaFiscalItem extends UnicoPromptTextField<NotaFiscalItem, NotaFiscalItemCommonRN> {

	public UnicoPromptTextFieldNotaFiscalItem() {
		super(14, XorStringDecoderA.decryptWithFixedKey(""));
		setPromptControler(NotaFiscalItemCommonRN.getInstance().getPromptRemessaTerceiros(Contexto.getInstance().getSessao()));
	}

}

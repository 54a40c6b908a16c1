/*
 * Prompt text field of width 50 for optionals, whose lookup controller is built from the current
 * session held by the global context.
 */
package br.telnerio.desktop.grid;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.Opcional;
import br.telnerio.commons.domain.regranegocio.OpcionalCommonRN;
import br.telnerio.desktop.UnicoPromptTextField;

import unnamed.XorStringDecoderA;

public class UnicoPromptTextFieldOpcionalLegado extends UnicoPromptTextField<Opcional, OpcionalCommonRN> {

	/**
	 * Construtor da classe.
	 */
	public UnicoPromptTextFieldOpcionalLegado() {
		super(50, XorStringDecoderA.decode(""));
		this.setPromptControler(OpcionalCommonRN.getInstance().getPrompt(Contexto.getInstance().getSessao()));
	}

}

/*
 * Lookup field for Estado records, given 14 and a decoded label, with its controller from
 * EstadoCommonRN. The typing-behavior setting is applied only after the controller is installed.
 */
package br.telnerio.desktop.domain.prompt;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.regranegocio.EstadoCommonRN;
import br.telnerio.desktop.UnicoPromptTextField;

import unnamed.XorStringDecoderA;

public class UnicoPromptTextFieldEstado extends UnicoPromptTextField<Estado, EstadoCommonRN> {

	public static final long serialVersionUID = -7595268166665539373L;

	public UnicoPromptTextFieldEstado() {
		super(14, XorStringDecoderA.decryptWithFixedKey(""));
		setPromptControler(EstadoCommonRN.getInstance().getPrompt(Contexto.getInstance().getSessao()));
		this.setComportamentoDigitacao(2);
	}
}

/*
 * Lookup field for HistoricoContabil records. It passes 20 and a decoded label to the superclass
 * and installs the controller from HistoricoContabilCommonRN.
 */
package br.telnerio.desktop.domain.prompt;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.contabil.HistoricoContabil;
import br.telnerio.commons.domain.regranegocio.HistoricoContabilCommonRN;
import br.telnerio.desktop.UnicoPromptTextField;

import unnamed.XorStringDecoderA;

public class UnicoPromptTextFieldHistoricoContabil extends UnicoPromptTextField<HistoricoContabil, HistoricoContabilCommonRN> {

	/**
	 * Fixed serialization version; altering it breaks deserialization of instances serialized
	 * earlier.
	 */
	public static final long serialVersionUID = -4710599804697324648L;

	public UnicoPromptTextFieldHistoricoContabil() {
		super(20, XorStringDecoderA.decryptWithFixedKey(""));
		setPromptControler(HistoricoContabilCommonRN.getInstance().getPrompt(Contexto.getInstance().getSessao()));
	}
}

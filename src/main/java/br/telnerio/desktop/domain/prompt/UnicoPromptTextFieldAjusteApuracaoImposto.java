/*
 * Lookup field for AjusteApuracaoImposto records. It passes 20 and a decoded label to the
 * superclass and installs the controller AjusteApuracaoImpostoRN builds for the current session.
 */
package br.telnerio.desktop.domain.prompt;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.fiscal.AjusteApuracaoImposto;
import br.telnerio.commons.sped.regranegocio.AjusteApuracaoImpostoRN;
import br.telnerio.desktop.UnicoPromptTextField;

import unnamed.XorStringDecoderA;

public class UnicoPromptTextFieldAjusteApuracaoImposto extends UnicoPromptTextField<AjusteApuracaoImposto, AjusteApuracaoImpostoRN> {

	/**
	 * Fixed serialization version; changing it makes previously serialized instances fail to
	 * deserialize.
	 */
	public static final long serialVersionUID = -2821772583476328780L;

	public UnicoPromptTextFieldAjusteApuracaoImposto() {
		super(20, XorStringDecoderA.decryptWithFixedKey(""));
		setPromptControler(AjusteApuracaoImpostoRN.getInstance().getPrompt(Contexto.getInstance().getSessao()));
	}
}

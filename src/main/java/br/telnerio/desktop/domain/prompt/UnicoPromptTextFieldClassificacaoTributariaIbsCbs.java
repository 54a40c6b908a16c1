/*
 * Lookup field for ClassificacaoTributariaIbsCbs records. The constructor first passes 20 and a
 * decoded label to the superclass, then installs the controller that
 * ClassificacaoTributariaIbsCbsRN builds for the current session.
 */
package br.telnerio.desktop.domain.prompt;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.fiscal.ClassificacaoTributariaIbsCbs;
import br.telnerio.commons.modulo.fiscal.regranegocio.ClassificacaoTributariaIbsCbsRN;
import br.telnerio.desktop.UnicoPromptTextField;

import unnamed.XorStringDecoderA;

public class UnicoPromptTextFieldClassificacaoTributariaIbsCbs
		extends UnicoPromptTextField<ClassificacaoTributariaIbsCbs, ClassificacaoTributariaIbsCbsRN> {

	public UnicoPromptTextFieldClassificacaoTributariaIbsCbs() {
		super(20, XorStringDecoderA.decryptWithFixedKey(""));
		setPromptControler(ClassificacaoTributariaIbsCbsRN.getInstance().getPrompt(Contexto.getInstance().getSessao()));
	}
}

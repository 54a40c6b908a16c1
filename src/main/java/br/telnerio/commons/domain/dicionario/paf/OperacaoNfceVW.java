/*
 * Defines a Visao whose two constructor arguments and whose SQL are decoded by
 * decryptWithFixedKey; getSQL decodes again on every call.
 */
package br.telnerio.commons.domain.dicionario.paf;

import br.telnerio.commons.core.sql.model.Visao;
import unnamed.XorStringDecoderB;

public class OperacaoNfceVW extends Visao {

	public OperacaoNfceVW() {
		super(XorStringDecoderB.decryptWithFixedKey(""),
				XorStringDecoderB.decryptWithFixedKey(""));
	}

	@Override
	public String getSQL() {
		return XorStringDecoderB.decryptWithFixedKey("");
	}
}

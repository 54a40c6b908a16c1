/*
 * Defines a Visao that passes two decoded strings to the superclass and returns decoded SQL text,
 * and that also overrides adicionaColunas to register eleven typed columns in sequence.
 */
package br.telnerio.commons.domain.dicionario.ia;

import br.telnerio.commons.core.sql.model.Visao;
import br.telnerio.commons.domain.pojo.enuns.StatusDocumentoFinanceiro;

import static unnamed.XorStringDecoderB.decryptWithFixedKey;

public class AssistenteFinanceiroVW extends Visao {

	public AssistenteFinanceiroVW() {
		super(decryptWithFixedKey(""), decryptWithFixedKey(""));
	}

	@Override
	protected void adicionaColunas() {
		// Lengths are 14 here and 60 for the next two; this call and the first numeric pass an
		// undecoded literal first argument.
		varChar("", decryptWithFixedKey(""), 14);
		varChar(decryptWithFixedKey(""), decryptWithFixedKey(""), 60);
		varChar(decryptWithFixedKey(""), decryptWithFixedKey(""), 60)
				.grid(decryptWithFixedKey(""));
		date(decryptWithFixedKey(""), decryptWithFixedKey(""))
				.grid(decryptWithFixedKey(""));
		date(decryptWithFixedKey(""), decryptWithFixedKey(""))
				.grid(decryptWithFixedKey(""));
		date(decryptWithFixedKey(""), decryptWithFixedKey(""))
				.grid(decryptWithFixedKey(""));
		numeric("", decryptWithFixedKey(""), 12, 2)
				.grid(decryptWithFixedKey(""));
		numeric(decryptWithFixedKey(""), decryptWithFixedKey(""), 12, 2)
				.grid(decryptWithFixedKey(""));
		numeric(decryptWithFixedKey(""), decryptWithFixedKey(""), 12, 2)
				.grid(decryptWithFixedKey(""));
		// The one-character column is linked to StatusDocumentoFinanceiro through classeEnum,
		// chained after grid.
		character(decryptWithFixedKey(""), decryptWithFixedKey(""),
				1).grid(decryptWithFixedKey("")).classeEnum(StatusDocumentoFinanceiro.class);
		// Only this last column calls notMostrarGrid rather than grid.
		character(decryptWithFixedKey(""), decryptWithFixedKey(""), 1).notMostrarGrid();
	}

	@Override
	public String getSQL() {

		return decryptWithFixedKey("");
	}

}

/*
 * Defines a view for Visao from two decoded identifiers; getSQL decodes and returns the query text
 * on every call.
 */
package br.telnerio.commons.domain.dicionario.outros;

import br.telnerio.commons.core.sql.model.Visao;

import unnamed.XorStringDecoderB;

public class ProcessamentoScanntechVW extends Visao {

	public ProcessamentoScanntechVW() {
		super(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
	}

	@Override
	public String getSQL() {
		return XorStringDecoderB.decode("");
	}
}

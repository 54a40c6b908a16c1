/*
 * Defines a Visao: the constructor passes two decoded strings, and getSQL returns the decoded
 * query text.
 */
package br.telnerio.commons.domain.dicionario.producao.ordemproducao;

import br.telnerio.commons.core.sql.model.Visao;

import unnamed.XorStringDecoderB;

public class FichaTecnicaProducaoOrdemVW extends Visao {

	public FichaTecnicaProducaoOrdemVW() {
		super(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
	}

	@Override
	public String getSQL() {
		return XorStringDecoderB.decode("");
	}
}

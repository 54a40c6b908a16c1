/*
 * Looks up one ExcecaoProcessamentoRetorno by up to four codes, turning each given code into an
 * equality condition for the inherited buscarPor.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.cobrancaescritural.ExcecaoProcessamentoRetorno;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ExcecaoProcessamentoRetornoCommonDAO extends AbstractDAO<ExcecaoProcessamentoRetorno> {

	/**
	 * A null argument leaves its condition out of the filter. With only codigoBanco and
	 * codigoMotivo set, two conditions are sent. With all four null, buscarPor receives an empty
	 * array and no filter.
	 */
	public ExcecaoProcessamentoRetorno buscarExcecaoPor(String codigoBanco, String layoutTipo, String codigoOcorrencia, String codigoMotivo) {
		List<Condicao> condicoes = new ArrayList<>();
		if (codigoBanco != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigoBanco));
		}
		if (layoutTipo != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, layoutTipo));
		}
		if (codigoOcorrencia != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigoOcorrencia));
		}
		if (codigoMotivo != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigoMotivo));
		}
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}
}

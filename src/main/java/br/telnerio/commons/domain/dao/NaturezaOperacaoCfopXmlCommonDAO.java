/*
 * Finds the NaturezaOperacaoCfopXml that matches both a CFOP code and a filial, with one
 * AbstractDAO.buscarPor call.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.NaturezaOperacaoCfopXml;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class NaturezaOperacaoCfopXmlCommonDAO extends AbstractDAO<NaturezaOperacaoCfopXml> {

	public NaturezaOperacaoCfopXml buscarPorCodigoCfop(String codigoCfop, Long idFilial) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigoCfop));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
		// Both conditions are always added, even when an argument is null, so a single entity is
		// expected per code and filial pair.
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}
}

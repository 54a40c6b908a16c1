/*
 * Fetches a single CalculadoraFechamentoPdv that matches an operation id through
 * AbstractDAO.buscarPor.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.pafecf.CalculadoraFechamentoPdv;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class CalculadoraFechamentoPdvCommonDAO extends AbstractDAO<CalculadoraFechamentoPdv> {

	/**
	 * Builds one equality condition on valor1 and returns whatever single object buscarPor yields
	 * for it.
	 */
	public CalculadoraFechamentoPdv buscarPorIdOperacao(Long valor1) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor1));
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}
}

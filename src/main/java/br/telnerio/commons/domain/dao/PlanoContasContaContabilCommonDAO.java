/*
 * Finds one PlanoContasContaContabil by two Long keys, passing two IGUAL conditions to the
 * inherited buscarPor.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.PlanoContasContaContabil;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class PlanoContasContaContabilCommonDAO extends AbstractDAO<PlanoContasContaContabil> {

	/**
	 * valor1 feeds the first condition and valor2 the second, so swapping the arguments compares
	 * each value against the other column.
	 */
	public PlanoContasContaContabil buscarPorPlanoContas(Long valor1, Long valor2) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor1));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor2));
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}
}

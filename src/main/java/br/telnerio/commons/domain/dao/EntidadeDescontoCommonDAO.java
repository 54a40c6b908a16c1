/*
 * Finds an entity's active discounts. The database filter covers the entity plus a product or
 * group, and inactive records are dropped afterwards in Java with isInativo.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.EntidadeDesconto;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

public class EntidadeDescontoCommonDAO extends AbstractDAO<EntidadeDesconto> {

	public EntidadeDesconto buscaDescontoPorProduto(Long idEntidade, Long idProduto) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEntidade));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
		// Loads all rows for the pair without ordering, then takes the first one not marked
		// inactive. The result is null when none exist or every match is inactive.
		return buscarLista(condicoes.toArray(new Condicao[condicoes.size()])).stream().filter(d -> !d.isInativo()).findFirst().orElse(null);
	}

	public EntidadeDesconto buscaDescontoPorGrupo(Long idEntidade, Long valor2) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEntidade));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor2));
		// Follows the same pattern as the product lookup, with valor2 as the second filter value.
		// No order is given, so when several active rows exist, which one is returned depends on
		// buscarLista.
		return buscarLista(condicoes.toArray(new Condicao[condicoes.size()])).stream().filter(d -> !d.isInativo()).findFirst().orElse(null);
	}

	public List<EntidadeDesconto> buscaDescontoPorGrupoPorCliente(Long idEntidade) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEntidade));
		// Ordering by one column happens before the inactive filter, so the surviving discounts
		// keep that order. The result is a new list, empty when all rows are inactive.
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()])).stream().filter(d -> !d.isInativo()).collect(Collectors.toList());
	}
}

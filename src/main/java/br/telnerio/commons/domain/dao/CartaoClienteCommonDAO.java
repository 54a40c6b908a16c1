/*
 * Looks up CartaoCliente rows, either as the ordered list for one entidade or as the single row
 * whose card value equals the given string, both through AbstractDAO.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.CartaoCliente;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class CartaoClienteCommonDAO extends AbstractDAO<CartaoCliente> {

	public List<CartaoCliente> buscarPorIdEntidade(Long idEntidade) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEntidade));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Uses buscarPor, so one object comes back; the string is compared for equality exactly as it
	 * is passed.
	 */
	public CartaoCliente buscarPorCartao(String valor) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor));
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}
}

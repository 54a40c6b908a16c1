/*
 * Deletes and lists the ContaCorrenteCarteira rows of one conta corrente. An optional second
 * condition narrows the list to active rows.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrenteCarteira;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ContaCorrenteCarteiraCommonDAO extends AbstractDAO<ContaCorrenteCarteira> {

	/**
	 * Removes every carteira of the conta corrente identified by id, in the caller's Sessao.
	 */
	public void excluirPorContaCorrente(Sessao sessao, Long id) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
		excluir(sessao, condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * With valor2 false, all carteiras of the account are returned. With valor2 true, a second
	 * equality against EnumSimNao.NAO's id as an int is added, which drops rows holding any other
	 * value there.
	 */
	public List<ContaCorrenteCarteira> buscarListaPorContaCorrente(Long idContaCorrente, boolean valor2) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idContaCorrente));
		if (valor2) {
			// so as carteiras ativas (ContaCorrenteCarteira.inativo), que a remessa e o retorno oferecem
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
		}
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}
}

/*
 * Lists, fetches and deletes RegistroProducaoAjuste rows through AbstractDAO helpers, using
 * equality conditions built from the given ids.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.producao.RegistroProducaoAjuste;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class RegistroProducaoAjusteDAO extends AbstractDAO<RegistroProducaoAjuste> {

	public List<RegistroProducaoAjuste> buscaRegistrosProducaoAjuste(Long idRegistroProducao) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idRegistroProducao));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * buscarPor yields one entity for the single equality condition on id.
	 */
	public RegistroProducaoAjuste buscaRegistroProducaoPorIdItem(Long id) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Both conditions are always added, so the delete removes only rows matching
	 * idRegistroProducao and id at once. For example, registro 10 with id 3 leaves registro 10's
	 * other rows in place.
	 */
	public void excluirPorIdRegistroProducaoItem(Sessao sessao, Long idRegistroProducao, Long id) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idRegistroProducao));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
		excluir(sessao, condicoes.toArray(new Condicao[condicoes.size()]));
	}
}

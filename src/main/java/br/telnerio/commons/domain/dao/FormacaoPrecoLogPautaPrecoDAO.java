/*
 * Lists, fetches and deletes the pauta price entries that belong to a price-formation log. A
 * single entry is identified by the log id together with the pauta id, and each call builds its
 * own conditions for the inherited helpers.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.FormacaoPrecoLogPautaPreco;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class FormacaoPrecoLogPautaPrecoDAO extends AbstractDAO<FormacaoPrecoLogPautaPreco> {

	/**
	 * Deletes every entry of the log inside the caller's sessao.
	 */
	public void excluirPorIdFormacaoPrecoLog(Sessao sessao, Long idFormacaoPrecoLog) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFormacaoPrecoLog));
		excluir(sessao, condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Returns every entry of the log, sorted by the given Ordem.
	 */
	public List<FormacaoPrecoLogPautaPreco> buscarListaPorIdFormacaoPrecoLog(Long idFormacaoPreco) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFormacaoPreco));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Both ids must match, giving the entry of one pauta within one log; buscarPor decides what
	 * happens when no row matches or several do.
	 */
	public FormacaoPrecoLogPautaPreco buscarPorIdFormacaoPrecoLogPauta(Long idFormacaoPrecoLog, Long idPauta) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFormacaoPrecoLog));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPauta));
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}
}

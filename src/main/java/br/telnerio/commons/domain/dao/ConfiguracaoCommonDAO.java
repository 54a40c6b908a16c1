/*
 * Reads configuration entries by chave and filial, lists them by filial with or without a chave
 * list, and deletes the entries of a filial. The two methods that take a list treat empty input
 * differently: one drops the chave filter, the other returns at once without a query.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Configuracao;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ConfiguracaoCommonDAO extends AbstractDAO<Configuracao> {

	public Configuracao buscarPorChave(int chave, Long idFilial) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, chave));
		// A null idFilial leaves the filial filter out, so the lookup spans every filial that has
		// that chave.
		if (idFilial != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
		}
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public List<Configuracao> buscarListaPorIdFilial(List<Integer> listaId, Long idFilial) {
		List<Condicao> condicoes = new ArrayList<>();
		// A null or empty listaId drops the chave filter and returns all the entries of the
		// filial. The idFilial condition is added in every case.
		if (!Util.collectionNullOrEmpty(listaId)) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, listaId.toArray(new Integer[listaId.size()])));
		}
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public List<Configuracao> buscarListaPorIdFilial(Long idFilial) {
		List<Condicao> condicoes = new ArrayList<>();
		// With a null idFilial, every configuration of every filial is listed.
		if (idFilial != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
		}
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public void excluirPorIdFilial(Sessao sessao, Long id) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
		excluir(sessao, condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public List<Configuracao> buscarLista(List<Integer> listaId) {
		// Here a null or empty list means there is nothing to find. A new empty list is returned
		// without a query, unlike the filial overload, where an empty list removes the filter.
		if (Util.collectionNullOrEmpty(listaId)) {
			return new ArrayList<>();
		}
		return buscarLista(new Ordem(XorStringDecoderB.decode("")),
				new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, listaId.toArray(new Integer[listaId.size()])));
	}
}

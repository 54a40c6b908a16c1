/*
 * Queries and deletes SessaoUnimobile rows by session type and device code. Each method builds a
 * list of equality conditions and hands it to an inherited AbstractDAO method. Enum arguments are
 * reduced to their getId() value before filtering.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.SessaoUnimobile;
import br.telnerio.commons.domain.pojo.enuns.TipoSessaoUnimobile;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class SessaoUnimobileDAO extends AbstractDAO<SessaoUnimobile> {

	/**
	 * Deletes every row of the given type. The Sessao is forwarded to the inherited excluir. A
	 * null valor2 throws NullPointerException at getId().
	 */
	public void excluirTodosPorTipo(Sessao sessao, TipoSessaoUnimobile valor2) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor2.getId()));
		excluir(sessao, condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public SessaoUnimobile buscarPorCdDispositivo(String deviceID) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, deviceID));
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Overload that also filters by session type, so both equality conditions are passed together
	 * to buscarPor.
	 */
	public SessaoUnimobile buscarPorCdDispositivo(TipoSessaoUnimobile tipoSessaoUnimobile, String cdDispositivo) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoSessaoUnimobile.getId()));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, cdDispositivo));
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public List<SessaoUnimobile> buscarListaPorTipoSessao(TipoSessaoUnimobile valor1) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor1.getId()));
		// Unlike the single lookups, this returns every matching row, ordered by the column given
		// to Ordem.
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}
}

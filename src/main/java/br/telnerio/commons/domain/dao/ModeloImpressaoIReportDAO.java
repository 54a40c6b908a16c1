/*
 * Fetches and deletes ModeloImpressaoIReport rows by a single id. Every method builds one IGUAL
 * condition from its argument and delegates to AbstractDAO's buscarPor, buscarLista or excluir.
 * buscarRelatorioPrincipal returns one entity. The list lookups add an Ordem so callers always get
 * rows in a fixed sequence. The list methods share one code path and differ only in the condition
 * and ordering they pass.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.ModeloImpressaoIReport;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ModeloImpressaoIReportDAO extends AbstractDAO<ModeloImpressaoIReport> {

	public ModeloImpressaoIReport buscarRelatorioPrincipal(Long idModelo) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idModelo));
		// buscarPor returns a single entity, so this relies on the condition matching at most one
		// row. If several rows match, the base class decides which one comes back.
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public List<ModeloImpressaoIReport> buscarRelatoriosPorModelo(Long idModelo) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idModelo));
		// All matching rows come back in the order set by the Ordem.
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public List<ModeloImpressaoIReport> buscarSubRelatorios(Long idModelo) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idModelo));
		// This has the same shape as buscarRelatoriosPorModelo. Only the condition and ordering
		// columns passed to buscarLista differ.
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public List<ModeloImpressaoIReport> buscarImagens(Long idModelo) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idModelo));
		// This follows the same pattern again: one equality on idModelo plus an ordering, returned
		// as a list.
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public void excluirPorModelo(Sessao sessao, Long idModelo) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idModelo));
		// Deletes every row matching idModelo within the given Sessao.
		excluir(sessao, condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public List<ModeloImpressaoIReport> buscarRelatoriosPorIdSerie(Long id) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
		// Lists rows by a series id, using the same condition-and-ordering pattern as the model
		// lookups above.
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public void excluirPorIdSerie(Sessao sessao, Long id) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
		// This delete is the counterpart of buscarRelatoriosPorIdSerie: every row matching id is
		// removed.
		excluir(sessao, condicoes.toArray(new Condicao[condicoes.size()]));
	}
}

/*
 * Reads and deletes ModeloImpressao records through AbstractDAO. Each method wraps its id argument
 * in one IGUAL condition and passes it to the inherited buscarLista or excluir, so query building
 * and execution stay in the base class. Lookups and deletes come in pairs keyed by the same
 * argument. One method instead runs a fixed native SQL command with no parameters.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.ModeloImpressao;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ModeloImpressaoDAO extends AbstractDAO<ModeloImpressao> {

	public List<ModeloImpressao> buscarListaPorIdSerie(Long idSerie) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idSerie));
		// The list is converted to an array because buscarLista takes its conditions as varargs.
		// The Ordem gives every call the same row sequence.
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public void excluirPorIdSerie(Sessao sessao, Long idSerie) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idSerie));
		// Every row matching idSerie is removed, not only the first one. The caller's Sessao goes
		// straight to the inherited excluir.
		excluir(sessao, condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public List<ModeloImpressao> buscarListaPorIdModeloCabecalho(Long idModeloCabecalho) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idModeloCabecalho));
		// This is the same path as buscarListaPorIdSerie, with only the condition value coming
		// from idModeloCabecalho.
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public void excluirPorIdModeloCabecalho(Sessao sessao, Long idModeloCabecalho) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idModeloCabecalho));
		excluir(sessao, condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public void verificaModeloRecibo() {
		// Runs one fixed native statement with no arguments and returns nothing, so any result of
		// the statement is discarded.
		SqlNativo.executaComandoSql(XorStringDecoderB.decode(""));
	}
}

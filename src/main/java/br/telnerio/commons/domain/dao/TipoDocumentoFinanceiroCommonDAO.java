/*
 * Queries and maintains financial document types: combo selects, lookups by action and place of
 * use, an e-commerce sync list, and inserts and updates. Filters are built as condition lists and
 * handed to inherited AbstractDAO methods; optional filters are added only when their argument is
 * present. Two methods run fixed native SQL commands instead of building conditions.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.TipoDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.LocalUsoTipoDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoFinanceiro;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class TipoDocumentoFinanceiroCommonDAO extends AbstractDAO<TipoDocumentoFinanceiro> {

	/**
	 * Returns a select of three columns ordered by one column, without running it. The condition
	 * list is empty, so the query is unfiltered.
	 */
	public USelect getSelectCombo(Sessao sessao) {
		List<Condicao> condicoes = new ArrayList<>();
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		for (Condicao condicao : condicoes) {
			select.add(condicao);
		}
		select.add(new Ordem(XorStringDecoderB.decode("")));
		return select;
	}

	public List<TipoDocumentoFinanceiro> getComboWeb(Sessao sessao, String texto, int qtdRegistros) {
		List<Condicao> condicoes = new ArrayList<>();
		// The CONTEM text filter is added only for non-empty text, so null or blank input lists
		// every type.
		if (!Util.stringNullOrEmpty(texto)) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTEM, texto));
		}
		// qtdRegistros is forwarded to buscarLista together with the ordering and the optional
		// filter.
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), qtdRegistros, condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public TipoDocumentoFinanceiro getTipoDocumentoPorAcao(TipoAcaoFinanceiro acao, LocalUsoTipoDocumentoFinanceiro valor2) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, acao.getId()));
		// The place of use is optional: a null valor2 leaves only the action filter. A null acao
		// throws NullPointerException at getId() before this point.
		if (valor2 != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor2.getId()));
		}
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public TipoDocumentoFinanceiro getTipoDocumentoComAcaoContaCorrente() {
		List<Condicao> condicoes = new ArrayList<>();
		// Fixed lookup by the CONTA_CORRENTE action id. buscarPor returns a single entity.
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoAcaoFinanceiro.CONTA_CORRENTE.getId()));
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public List<TipoDocumentoFinanceiro> buscarListaQueCalculaEncargosFinanceiros() {
		List<Condicao> condicoes = new ArrayList<>();
		// Matches rows whose column equals the integer 1, ordered by the column given to Ordem.
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/** Tipos alterados depois da ultima sincronizacao do e-commerce (marca de tempo em milissegundos); sem ela, todos. */
	public List<TipoDocumentoFinanceiro> buscaListaEnviaEcommerce(Long dataUltimaSincronizacao) {
		List<Condicao> condicoes = new ArrayList<>();
		if (dataUltimaSincronizacao != null) {
			// MAIOR_QUE is strict: with a stamp of 1000, a type stamped 1000 is skipped and one
			// stamped 1001 is sent.
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, dataUltimaSincronizacao));
		}
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public void incluirSobraCaixa() {
		// Runs one fixed native SQL command through SqlNativo, with no parameters and no Sessao.
		SqlNativo.executaComandoSql(XorStringDecoderB.decode(""));
	}

	public void incluirFaltaCaixa() {
		// Runs a different fixed native SQL command in the same way as incluirSobraCaixa, with no
		// Sessao.
		SqlNativo.executaComandoSql(XorStringDecoderB.decode(""));
	}

	public void incluirTipoDocumentoFinanceiro(TipoDocumentoFinanceiro td) {
		// Inserts through the inherited incluir, passing a null Sessao.
		incluir(null, td);
	}

	public void alterarTipoDocumentoFinanceiro(TipoDocumentoFinanceiro td) {
		// Updates through the inherited alterar, passing a null Sessao.
		alterar(null, td);
	}
}

/*
 * Builds and runs queries over financial document types, filtering by financial action ids, by
 * place of use and type of use, and by the session's profile permissions. Most public methods
 * either return a USelect for the caller to extend, or take one of those selects, add a limit and
 * a text filter, and execute it into TipoDocumentoFinanceiro objects. The two private getSelect
 * families hold the core logic. The first picks a place/type-of-use query when a micro-feature is
 * active and otherwise falls back to an action-id query. The second builds the action-id query
 * with optional restriction and payment-exclusion filters. Logical operators and parentheses are
 * added as separate Condicao entries, so the order of add calls defines the resulting boolean
 * expression.
 */
package br.telnerio.commons.modulo.financeiro.dao;

import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.core.licenca.MicroFuncionalidade;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.TipoDocumentoFinanceiroCommonDAO;
import br.telnerio.commons.domain.pojo.TipoDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.EEventos;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.LocalUsoTipoDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoIntegracaoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoUsoTipoDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.financeiro.TipoFinanceiro;
import br.telnerio.commons.domain.regranegocio.PerfilPermissaoCommonRN;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import unnamed.XorStringDecoderB;

/**
 * Has no fields of its own; getTabela, buscarLista, buscarPor and the map-conversion helpers are
 * not defined here and come from TipoDocumentoFinanceiroCommonDAO. Each method builds a fresh
 * USelect per call, so callers may freely append to the returned select.
 */
public class TipoDocumentoFinanceiroDAO extends TipoDocumentoFinanceiroCommonDAO {

	/**
	 * Passes the enum constants themselves to CONTIDO_EM, not their ids, unlike
	 * getSelectComboAcao, which converts to Integer ids first.
	 */
	public List<TipoDocumentoFinanceiro> buscaTiposDocumentosComAcaoCheque() {
		List<TipoAcaoFinanceiro> acoes = new ArrayList<TipoAcaoFinanceiro>();
		acoes.add(TipoAcaoFinanceiro.CHEQUE);
		acoes.add(TipoAcaoFinanceiro.CHEQUE_TERCEIRO);

		Condicao condicao = new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, acoes);
		return buscarLista(condicao);
	}

	/**
	 * @return USelect
	 */
	public USelect getComboPorIntegracao(Sessao sessao, TipoIntegracaoFinanceiro tipoIntegracao) {
		// Both flags are false here, so a RECEBER combo keeps the -18 row and includes
		// ADIANTAMENTO_CLIENTE, while a PAGAR combo includes ADIANTAMENTO_FORNECEDOR.
		return getComboPorIntegracao(sessao, tipoIntegracao, false, false);
	}

	/**
	 * @param excluirRegistro no recebimento, exclui o registro de id -18
	 * @param adiantamentoFornecedor inverte o tipo de adiantamento incluído nas ações
	 */
	public USelect getComboPorIntegracao(Sessao sessao, TipoIntegracaoFinanceiro tipoIntegracao, boolean excluirRegistro, boolean adiantamentoFornecedor) {
		// The base select already carries an order, an equality-to-0 condition, two columns and a
		// reference; every later add is appended after these.
		USelect select = new USelect(getTabela(), new Ordem(XorStringDecoderB.decode("")), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0),
				new ColunaSQL("", ""), new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")),
				new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

		// Stays empty for any tipoIntegracao other than RECEBER or PAGAR, including null, and in
		// that case no action filter or extra reference is added below.
		List<TipoAcaoFinanceiro> acoes = new ArrayList<TipoAcaoFinanceiro>();

		if (tipoIntegracao == TipoIntegracaoFinanceiro.RECEBER) {
			acoes.add(TipoAcaoFinanceiro.RECEBER);
			acoes.add(TipoAcaoFinanceiro.CHEQUE);
			acoes.add(TipoAcaoFinanceiro.CHEQUE_TERCEIRO);
			// Example: RECEBER with adiantamentoFornecedor=true yields RECEBER, CHEQUE,
			// CHEQUE_TERCEIRO and ADIANTAMENTO_FORNECEDOR; with false the last entry becomes
			// ADIANTAMENTO_CLIENTE.
			acoes.add((adiantamentoFornecedor ? TipoAcaoFinanceiro.ADIANTAMENTO_FORNECEDOR : TipoAcaoFinanceiro.ADIANTAMENTO_CLIENTE));

			if (excluirRegistro) {
				// Only reached for RECEBER with excluirRegistro set; rows whose compared value is
				// -18 are left out.
				select.add(new Condicao("", Operador.DIFERENTE, Long.valueOf(-18L)));
			}

		} else if (tipoIntegracao == TipoIntegracaoFinanceiro.PAGAR) {
			acoes.add(TipoAcaoFinanceiro.CHEQUE);
			acoes.add(TipoAcaoFinanceiro.CHEQUE_TERCEIRO);
			acoes.add(TipoAcaoFinanceiro.PAGAR);
			// Mirrors the receiving branch. PAGAR with false gets ADIANTAMENTO_FORNECEDOR; with
			// true it gets ADIANTAMENTO_CLIENTE.
			acoes.add((adiantamentoFornecedor ? TipoAcaoFinanceiro.ADIANTAMENTO_CLIENTE : TipoAcaoFinanceiro.ADIANTAMENTO_FORNECEDOR));

			// Unlike the -18 exclusion, the -17 exclusion applies on every PAGAR call, whatever
			// the flags.
			select.add(new Condicao("", Operador.DIFERENTE, Long.valueOf(-17L)));
		}

		if (acoes.size() > 0) {
			// The action filter and its reference are added together, and only when at least one
			// action was collected.
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, acoes));
			select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		}

		// The permission event follows the integration direction; for any other value cond stays
		// null and no permission filter is appended.
		Condicao cond = null;
		if (tipoIntegracao == TipoIntegracaoFinanceiro.RECEBER) {
			cond = PerfilPermissaoCommonRN.getInstance().perfilPermissaoFiltro(sessao, "", EEventos.TIPO_DOC_FINANCEIRO_RECEBER);
		} else if (tipoIntegracao == TipoIntegracaoFinanceiro.PAGAR) {
			cond = PerfilPermissaoCommonRN.getInstance().perfilPermissaoFiltro(sessao, "", EEventos.TIPO_DOC_FINANCEIRO_PAGAR);
		}

		if (cond != null) {
			// Wrapping the permission condition as AND ( cond ) keeps any OR inside it from
			// widening the filters added before it.
			select.add(new Condicao(OperadorLogico.E));
			select.add(new Condicao(Separador.ABRE_PARENTESIS));
			select.add(cond);
			select.add(new Condicao(Separador.FECHA_PARENTESIS));
		}

		return select;
	}

	/**
	 * Always passes adiantamentoFornecedor=true and excluirRegistro=false. A RECEBER call
	 * therefore lists ADIANTAMENTO_FORNECEDOR, a PAGAR call lists ADIANTAMENTO_CLIENTE, and the
	 * -18 row is never excluded.
	 */
	public List<TipoDocumentoFinanceiro> getComboPorIntegracaoWeb(Sessao sessao, TipoIntegracaoFinanceiro tipoIntegracao, String filter, int topCount) {
		List<TipoDocumentoFinanceiro> listaMap = new ArrayList<TipoDocumentoFinanceiro>();
		USelect select = getComboPorIntegracao(sessao, tipoIntegracao, false, true);
		// The limit is set unconditionally with whatever topCount the caller passes.
		select.setLimit(topCount);

		// A null or empty filter leaves the query as built; otherwise a CONTEM match is joined
		// with AND after the existing conditions.
		if (!Util.stringNullOrEmpty(filter)) {
			select.add(new Condicao(OperadorLogico.E));
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTEM, filter));
		}

		Sql sql = new Sql(select);
		sql.executaQuery();
		// Only setId and setDescricao are filled for each row; other fields of the returned
		// objects stay at their defaults.
		while (sql.next()) {
			TipoDocumentoFinanceiro tipoDocumento = new TipoDocumentoFinanceiro();
			tipoDocumento.setId(sql.getLong(""));
			tipoDocumento.setDescricao(sql.getString(XorStringDecoderB.decode("")));
			listaMap.add(tipoDocumento);
		}
		sql.close();
		return listaMap;
	}

	/**
	 * Same pattern as getComboPorIntegracaoWeb, but over the select limited to the RECEBER action,
	 * with rows mapped by a lambda given to executaQuery.
	 */
	public List<TipoDocumentoFinanceiro> getComboConhecimentoWeb(Sessao sessao, String filter, int limit) {
		USelect select = getSelectTipoDocumentoConhecimento(sessao);
		select.setLimit(limit);

		if (!Util.stringNullOrEmpty(filter)) {
			select.add(new Condicao(OperadorLogico.E));
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTEM, filter));
		}
		Sql sql = new Sql(select);
		// Each row becomes a TipoDocumentoFinanceiro built from one long and one string column.
		return sql.executaQuery(resultSet -> new TipoDocumentoFinanceiro(resultSet.getLong(""), resultSet.getString(XorStringDecoderB.decode(""))));
	}

	public List<TipoDocumentoFinanceiro> getListaPorIntegracaoWeb(Sessao sessao, TipoIntegracaoFinanceiro tipoIntegracao) {
		USelect select = getComboPorIntegracao(sessao, tipoIntegracao);
		// Only the select's first Ordem and its conditions are reused; the columns and references
		// added to the USelect are not passed on to buscarLista. get(0) is satisfied because the
		// combo constructor always supplies an Ordem.
		return buscarLista(select.getOrdens().get(0), select.getCondicoes().toArray(new Condicao[0]));
	}

	// Tipo Cartão
	public List<TipoDocumentoFinanceiro> getTipoCartaoWeb(Sessao sessao) {
		// Both branches of the private getSelect add at least one Ordem, so get(0) below takes the
		// first of them.
		USelect select = getComboTipoDocumentoCartoes(sessao);
		return buscarLista(select.getOrdens().get(0), select.getCondicoes().toArray(new Condicao[0]));
	}

	/**
	 * Null entries in tipoAcao are dropped inside getSelectComboAcao, and an all-null or empty
	 * call lists every type the permission filter allows.
	 */
	public List<TipoDocumentoFinanceiro> getSelectComboAcaoWeb(Sessao sessao, TipoAcaoFinanceiro... tipoAcao) {
		USelect select = getSelectComboAcao(sessao, tipoAcao);
		return buscarLista(select.getOrdens().get(0), select.getCondicoes().toArray(new Condicao[0]));
	}

	public List<TipoDocumentoFinanceiro> getSelectComboGnreWeb(Sessao sessao) {
		// The GNRE list is the action combo restricted to PAGAR alone.
		USelect select = getSelectComboAcao(sessao, TipoAcaoFinanceiro.PAGAR);
		return buscarLista(select.getOrdens().get(0), select.getCondicoes().toArray(new Condicao[0]));
	}

	/**
	 * @return USelect
	 */
	public USelect getSelectComboAcao(Sessao sessao, TipoAcaoFinanceiro... tipoAcao) {
		USelect select = new USelect(getTabela(), new Ordem(XorStringDecoderB.decode("")), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0),
				new ColunaSQL("", ""), new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")),
				new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

		// A null varargs array, or one holding only nulls, adds no action filter, leaving just the
		// base condition and the permission filter.
		if (tipoAcao != null) {
			List<Integer> listaTipoAcao = new ArrayList<Integer>();

			for (TipoAcaoFinanceiro ta : tipoAcao) {
				if (ta != null) {
					listaTipoAcao.add(ta.getId());
				}
			}

			if (!Util.listNullOrEmpty(listaTipoAcao)) {
				// Unlike getComboPorIntegracao, ids are passed here as an Integer array built from
				// getId().
				select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, listaTipoAcao.toArray(new Integer[listaTipoAcao.size()])));
				select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
			}
		}

		// Both receive and pay events are always combined, regardless of which actions were
		// requested.
		Condicao condicao = PerfilPermissaoCommonRN.getInstance().perfilPermissaoFiltro(sessao, "", EEventos.TIPO_DOC_FINANCEIRO_RECEBER,
				EEventos.TIPO_DOC_FINANCEIRO_PAGAR);

		if (condicao != null) {
			select.add(new Condicao(OperadorLogico.E));
			select.add(new Condicao(Separador.ABRE_PARENTESIS));
			select.add(condicao);
			select.add(new Condicao(Separador.FECHA_PARENTESIS));
		}

		return select;
	}

	public USelect getSelectTipoDocumentoPagar(Sessao sessao) {
		// Delegates with no parametrização, so no OR-by-id branch is added in the feature-enabled
		// query.
		return getSelectTipoDocumentoPagar(sessao, null);
	}

	public USelect getSelectTipoDocumentoPagar(Sessao sessao, Long idParametrizacao) {
		// Fixed to place PAGAR and use CADASTRAMENTO; idParametrizacao only matters when the
		// place/type micro-feature is active.
		return getSelect(sessao, LocalUsoTipoDocumentoFinanceiro.PAGAR, TipoUsoTipoDocumentoFinanceiro.CADASTRAMENTO, idParametrizacao);
	}

	public List<TipoDocumentoFinanceiro> getComboTipoDocumentoPagarWeb(Sessao sessao, Long idParametrizacao) {
		USelect select = getSelectTipoDocumentoPagar(sessao, idParametrizacao);
		// The extra column is added before conversion, so it is present in each row map handed to
		// transformarListaMapResultParaListObjeto.
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

		List<MapResultSet> listaMaps = transformarSqlParaListaMap(select);
		List<TipoDocumentoFinanceiro> listaObj = transformarListaMapResultParaListObjeto(listaMaps);
		return listaObj;
	}

	public USelect getSelectTipoDocumentoReceber(Sessao sessao) {
		return getSelectTipoDocumentoReceber(sessao, null);
	}

	public USelect getSelectTipoDocumentoReceber(Sessao sessao, Long idParametrizacao) {
		// Fixed to place RECEBER and use CADASTRAMENTO; same parametrização behaviour as the PAGAR
		// variant.
		return getSelect(sessao, LocalUsoTipoDocumentoFinanceiro.RECEBER, TipoUsoTipoDocumentoFinanceiro.CADASTRAMENTO, idParametrizacao);
	}

	public USelect getComboTipoDocumentoCartoes(Sessao sessao) {
		// Starts from the receive/cadastramento select and narrows it to the two card actions.
		USelect select = getSelect(sessao, LocalUsoTipoDocumentoFinanceiro.RECEBER, TipoUsoTipoDocumentoFinanceiro.CADASTRAMENTO, null);
		select.add(new Condicao(OperadorLogico.E));
		// The parentheses make this read AND (credit OR debit); without them the OR would split
		// the whole expression.
		select.add(new Condicao(Separador.ABRE_PARENTESIS));
		// The cast makes the compared value an int id rather than the enum constant.
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, (int) TipoAcaoFinanceiro.RECEBER_CARTAO_CREDITO.getId()));
		select.add(new Condicao(OperadorLogico.OU));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, (int) TipoAcaoFinanceiro.RECEBER_CARTAO_DEBITO.getId()));
		select.add(new Condicao(Separador.FECHA_PARENTESIS));
		return select;
	}

	// Tipo Documento
	public USelect getSelectTipoDocumentoCadastramento(Sessao sessao, Long tipo) {
		// With a null place, the feature-enabled query adds no place filter and no permission
		// filter. Here tipo is used as the parametrização id.
		return getSelect(sessao, null, TipoUsoTipoDocumentoFinanceiro.CADASTRAMENTO, tipo);
	}

	public List<TipoDocumentoFinanceiro> getComboTipoDocumentoReceberWeb(Sessao sessao, Long tipo) {
		USelect select = getSelectTipoDocumentoReceber(sessao, tipo);
		// Adds the same extra column as the PAGAR web variant before the generic map conversion.
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		List<MapResultSet> listaMaps = transformarSqlParaListaMap(select);
		List<TipoDocumentoFinanceiro> listaObj = transformarListaMapResultParaListObjeto(listaMaps);
		return listaObj;
	}

	public List<TipoDocumentoFinanceiro> buscaTiposDocumentosReceberWeb(Sessao sessao, String filter, boolean especiais, int qtdeResultado) {
		USelect select = getSelectTipoDocumentoReceber(sessao);
		// Zero means no limit is set at all.
		if (qtdeResultado != 0) {
			select.setLimit(qtdeResultado);
		}

		if (!Util.stringNullOrEmpty(filter)) {
			// AND is added only when conditions already exist, so the filter never starts with a
			// dangling operator.
			if (!Util.listNullOrEmpty(select.getCondicoes())) {
				select.add(new Condicao(OperadorLogico.E));
			}
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTEM, filter));
		}
		Sql sql = new Sql(select);
		List<TipoDocumentoFinanceiro> result = sql.executaQuery(resultSet -> new TipoDocumentoFinanceiro(resultSet.getLong(""), (resultSet.getString(XorStringDecoderB.decode("")))));

		// When especiais is set, six fixed entries with negative ids are prepended unless a query
		// row already has the same id.
		if (especiais) {
			List<TipoDocumentoFinanceiro> listaEspeciais = new ArrayList<>();
			listaEspeciais.add(new TipoDocumentoFinanceiro(Long.valueOf(-16L), XorStringDecoderB.decode("")));
			listaEspeciais.add(new TipoDocumentoFinanceiro(Long.valueOf(-14L), ""));
			listaEspeciais.add(new TipoDocumentoFinanceiro(Long.valueOf(-15L), XorStringDecoderB.decode("")));
			listaEspeciais.add(new TipoDocumentoFinanceiro(Long.valueOf(-3L), XorStringDecoderB.decode("")));
			listaEspeciais.add(new TipoDocumentoFinanceiro(Long.valueOf(-2L), XorStringDecoderB.decode("")));
			listaEspeciais.add(new TipoDocumentoFinanceiro(Long.valueOf(-1L), XorStringDecoderB.decode("")));

			listaEspeciais.forEach(item -> {
				// The check compares only against rows already in result, so a special entry is
				// skipped when the query returned that id.
				boolean inserir = result.stream().noneMatch(r -> r.getId().equals(item.getId()));
				if (inserir) {
					// Each insert goes to index 0, so the last one added ends up first. With none
					// already present, the result starts -1, -2, -3, -15, -14, -16, followed by
					// the query rows.
					result.add(0, item);
				}
			});
		}
		return result;
	}

	public List<TipoDocumentoFinanceiro> buscaTiposDocumentosPagarWeb(Sessao sessao, int qtdeResultados) {
		List<TipoDocumentoFinanceiro> listaMap = new ArrayList<>();
		USelect select = getSelectTipoDocumentoPagar(sessao);
		// As in the receiving variant, zero leaves the query unlimited; there is no text filter
		// here.
		if (qtdeResultados != 0) {
			select.setLimit(qtdeResultados);
		}
		Sql sql = new Sql(select);
		sql.executaQuery();
		while (sql.next()) {
			listaMap.add(new TipoDocumentoFinanceiro(sql.getLong(""), sql.getString(XorStringDecoderB.decode(""))));
		}
		sql.close();
		return listaMap;
	}

	// Todos
	public USelect getSelectTipoDocumento(Sessao sessao, LocalUsoTipoDocumentoFinanceiro localUso, TipoUsoTipoDocumentoFinanceiro tipoUso) {
		return getSelectTipoDocumento(sessao, localUso, tipoUso, null);
	}

	public USelect getSelectTipoDocumento(Sessao sessao, LocalUsoTipoDocumentoFinanceiro localUso, TipoUsoTipoDocumentoFinanceiro tipoUso, Long idParametrizacao) {
		// Public pass-through to the private place/type query builder.
		return getSelect(sessao, localUso, tipoUso, idParametrizacao);
	}

	/**
	 * Works in two steps. It first runs the CONTA_CORRENTE action query without payment exclusion
	 * to collect the matching values, then loads the full entities restricted to those values.
	 */
	public List<TipoDocumentoFinanceiro> getTipoDocumentoConciliacaoRecebimento(Sessao sessao) {
		List<Integer> integrarFinanceiroListaOpcoes = new ArrayList<Integer>();
		integrarFinanceiroListaOpcoes.add(TipoAcaoFinanceiro.CONTA_CORRENTE.getId());

		USelect uSelect = getSelect(sessao, integrarFinanceiroListaOpcoes, false);
		// Reads column index 1, the first selected column of the action query.
		List<Long> valores = new Sql(uSelect).executaQuery(resultSet -> resultSet.getLong(1));

		Condicao cond = new Condicao("", Operador.CONTIDO_EM, valores.toArray(new Long[0]));
		return buscarLista(cond);
	}

	/**
	 * Builds the same select as getTipoDocumentoConciliacaoRecebimento without executing it.
	 */
	public USelect getSelectTipoDocumentoConciliacaoRecebimento(Sessao sessao) {
		List<Integer> integrarFinanceiroListaOpcoes = new ArrayList<Integer>();
		integrarFinanceiroListaOpcoes.add(TipoAcaoFinanceiro.CONTA_CORRENTE.getId());

		USelect uSelect = getSelect(sessao, integrarFinanceiroListaOpcoes, false);
		return uSelect;
	}

	/**
	 * Six receipt-style actions. excluirPagamento=true additionally drops rows marked for paying
	 * place or payment-form use, and requires the extra equality-to-1 condition.
	 */
	public USelect getSelectTipoDocumentoNegociacao(Sessao sessao) {
		List<Integer> integrarFinanceiroListaOpcoes = new ArrayList<Integer>();
		integrarFinanceiroListaOpcoes.add(TipoAcaoFinanceiro.RECEBER.getId());
		integrarFinanceiroListaOpcoes.add(TipoAcaoFinanceiro.CARTEIRA_DIGITAL.getId());
		integrarFinanceiroListaOpcoes.add(TipoAcaoFinanceiro.RECEBER_CARTAO_DEBITO.getId());
		integrarFinanceiroListaOpcoes.add(TipoAcaoFinanceiro.RECEBER_CARTAO_CREDITO.getId());
		integrarFinanceiroListaOpcoes.add(TipoAcaoFinanceiro.CHEQUE_TERCEIRO.getId());
		integrarFinanceiroListaOpcoes.add(TipoAcaoFinanceiro.CHEQUE.getId());

		USelect uSelect = getSelect(sessao, integrarFinanceiroListaOpcoes, true);
		return uSelect;
	}

	/**
	 * Collects the matching values first, then loads full entities for them in a second query.
	 */
	public List<TipoDocumentoFinanceiro> buscarTipoDocumentoNegociacaoWeb(Sessao sessao) {
		USelect select = getSelectTipoDocumentoNegociacao(sessao);
		Sql sql = new Sql(select);
		sql.executaQuery();
		List<Long> ids = new ArrayList<Long>();
		while (sql.next()) {
			ids.add(sql.getLong(""));
		}
		sql.close();

		// With no matches this returns an immutable empty list and skips the second query.
		if (Util.listNullOrEmpty(ids)) {
			return Collections.emptyList();
		}
		return buscarLista(new Condicao("", Operador.CONTIDO_EM, ids.toArray(new Long[0])));
	}

	public USelect getSelectFormaPagamentoPagar(Sessao sessao) {
		// Uses FORMA_PAGAMENTO_RECEBIMENTO instead of CADASTRAMENTO, so it lists payment forms
		// rather than registration types.
		return getSelect(sessao, LocalUsoTipoDocumentoFinanceiro.PAGAR, TipoUsoTipoDocumentoFinanceiro.FORMA_PAGAMENTO_RECEBIMENTO, null);
	}

	public USelect getSelectFormaPagamentoReceber(Sessao sessao) {
		return getSelect(sessao, LocalUsoTipoDocumentoFinanceiro.RECEBER, TipoUsoTipoDocumentoFinanceiro.FORMA_PAGAMENTO_RECEBIMENTO, null);
	}

	public List<TipoDocumentoFinanceiro> getComboFormaPagamentoPagarWeb(Sessao sessao) {
		USelect select = getSelectFormaPagamentoPagar(sessao);
		// One extra column is appended before the map-based conversion.
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		List<MapResultSet> listaMaps = transformarSqlParaListaMap(select);
		List<TipoDocumentoFinanceiro> listaObj = transformarListaMapResultParaListObjeto(listaMaps);
		return listaObj;
	}

	public List<TipoDocumentoFinanceiro> getComboFormaPagamentoReceberWeb(Sessao sessao) {
		List<TipoDocumentoFinanceiro> tipoDocumentos = new ArrayList<>();
		USelect select = getSelectFormaPagamentoReceber(sessao);
		// Two extra columns are added so each row can also carry an action id and a flag.
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		Sql sql = new Sql(select);
		sql.executaQuery();
		while (sql.next()) {
			// The action is resolved from its int id via EnumUtils.getPorId. The boolean is true
			// only when the flag column equals the EnumSimNao.SIM id.
			tipoDocumentos.add(new TipoDocumentoFinanceiro(sql.getLong(""), sql.getString(XorStringDecoderB.decode("")),
					EnumUtils.getPorId(TipoAcaoFinanceiro.class, sql.getInt(XorStringDecoderB.decode(""))),
					sql.getInt(XorStringDecoderB.decode("")) == EnumSimNao.SIM.getId()));
		}
		sql.close();
		return tipoDocumentos;
	}

	public USelect getSelectComboTotalizador(Sessao sessao) {
		// Five actions; compared with the negotiation list it leaves out CHEQUE_TERCEIRO and
		// applies no payment exclusion.
		List<Integer> listaOpcoes = new ArrayList<Integer>();

		listaOpcoes.add(TipoAcaoFinanceiro.RECEBER.getId());
		listaOpcoes.add(TipoAcaoFinanceiro.CARTEIRA_DIGITAL.getId());
		listaOpcoes.add(TipoAcaoFinanceiro.RECEBER_CARTAO_DEBITO.getId());
		listaOpcoes.add(TipoAcaoFinanceiro.RECEBER_CARTAO_CREDITO.getId());
		listaOpcoes.add(TipoAcaoFinanceiro.CHEQUE.getId());

		return getSelect(sessao, listaOpcoes);
	}

	public USelect getSelectComboFormaPagamentoContaCorrente(Sessao sessao) {
		// A fixed-size single-element list holding the CONTA_CORRENTE id.
		List<Integer> listaOpcoes = Arrays.asList(TipoAcaoFinanceiro.CONTA_CORRENTE.getId());
		return getSelect(sessao, listaOpcoes);
	}

	public List<TipoDocumentoFinanceiro> getSelectComboFormaPagamentoContaCorrenteWeb(Sessao sessao) {
		List<TipoDocumentoFinanceiro> listaTipos = new ArrayList<TipoDocumentoFinanceiro>();
		// Builds the same select as getSelectComboFormaPagamentoContaCorrente, then maps each row
		// to one long and one string column.
		List<Integer> listaOpcoes = Collections.singletonList(TipoAcaoFinanceiro.CONTA_CORRENTE.getId());
		USelect select = getSelect(sessao, listaOpcoes);
		Sql sql = new Sql(select);
		sql.executaQuery();
		while (sql.next()) {
			listaTipos.add(new TipoDocumentoFinanceiro(sql.getLong(""), sql.getString(XorStringDecoderB.decode(""))));
		}
		sql.close();
		return listaTipos;
	}

	public List<TipoDocumentoFinanceiro> getTiposDocumentosFinanceirosPorTipo(Sessao sessao, TipoFinanceiro tipo) {
		// Any tipo other than PAGAR, including null, falls through to the receive conditions. Only
		// conditions are passed, so the select's order is not used.
		if (TipoFinanceiro.PAGAR.equals(tipo)) {
			return buscarLista(Util.lista2Array(Condicao.class, getSelectTipoDocumentoPagar(sessao).getCondicoes()));
		} else {
			return buscarLista(Util.lista2Array(Condicao.class, getSelectTipoDocumentoReceber(sessao).getCondicoes()));
		}
	}

	public USelect getSelectTipoDocumentoConhecimento(Sessao sessao) {
		// The conhecimento list is limited to the RECEBER action.
		List<Integer> tipos = Arrays.asList(TipoAcaoFinanceiro.RECEBER.getId());
		return getSelect(sessao, tipos);
	}

	/**
	 * The query shape depends on a micro-feature. When it is active, rows are filtered by place
	 * and type of use, with an optional OR on the parametrização id. Otherwise it falls back to
	 * the action-id query, with ids derived by TipoAcaoFinanceiro.getListaOpcoesInteger. In the
	 * active branch tipoUsoTipoDocumentoFinanceiro must be non-null, because its id is read
	 * unconditionally.
	 */
	private USelect getSelect(Sessao sessao, LocalUsoTipoDocumentoFinanceiro localUsoTipoDocumentoFinanceiro, TipoUsoTipoDocumentoFinanceiro tipoUsoTipoDocumentoFinanceiro,
			Long idParametrizacao) {
		USelect uSelect;

		if (ModuloManager.getInstance().isMicroFuncionalidadeAtiva(MicroFuncionalidade.LOCALUSO_TIPOUSO_NO_TIPODOCUMENTOFINANCEIRO)) {
			uSelect = new USelect(this.getTabela());
			uSelect.add(new ColunaSQL(""));
			uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
			uSelect.add(new Referencia(XorStringDecoderB.decode("")));
			uSelect.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
			uSelect.add(new Referencia(XorStringDecoderB.decode("")));
			uSelect.add(new Referencia(XorStringDecoderB.decode("")));

			// The base condition excludes rows whose compared value is 1; everything after is
			// appended to it.
			uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, 1));
			// Example with idParametrizacao=5: base AND ( ( restriction, place IN, type IN ) OR
			// value = 5 ). A document tied to 5 then qualifies even when its place or type does
			// not match. With null or 0, none of these separators are added.
			if (!Util.longNullOuZero(idParametrizacao)) {
				uSelect.add(new Condicao(OperadorLogico.E));
				uSelect.add(new Condicao(Separador.ABRE_PARENTESIS));
				uSelect.add(new Condicao(Separador.ABRE_PARENTESIS));
			}
			if (ModuloManager.getInstance().isMicroFuncionalidadeAtiva(MicroFuncionalidade.RESTRICAO_TIPO_DOCUMENTO_FINANCEIRO)) {
				uSelect.add(new Referencia(XorStringDecoderB.decode("")));
				// Explicit AND only without a parametrização; with one, the group follows the
				// just-opened parentheses, where an operator would be out of place.
				if (Util.longNullOuZero(idParametrizacao)) {
					uSelect.add(new Condicao(OperadorLogico.E));
				}
				uSelect.add(new Condicao(Separador.ABRE_PARENTESIS));
				// Restriction passes rows where the compared value is null or anything other than
				// 1.
				uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
				uSelect.add(new Condicao(OperadorLogico.OU));
				uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, 1));
				uSelect.add(new Condicao(Separador.FECHA_PARENTESIS));

			}
			// A null place skips the place filter entirely, and below it also leaves the
			// permission condition null.
			if (localUsoTipoDocumentoFinanceiro != null) {
				// Contido em por causa do ambos
				uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (Integer) LocalUsoTipoDocumentoFinanceiro.AMBOS.getId(), (Integer) localUsoTipoDocumentoFinanceiro.getId()));
			}

			// Contido em por causa do ambos
			uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (Integer) TipoUsoTipoDocumentoFinanceiro.AMBOS.getId(), (Integer) tipoUsoTipoDocumentoFinanceiro.getId()));
			// Closes the inner group, ORs in the parametrização match, then closes the outer group
			// opened earlier.
			if (!Util.longNullOuZero(idParametrizacao)) {
				uSelect.add(new Condicao(Separador.FECHA_PARENTESIS));
				uSelect.add(new Condicao(OperadorLogico.OU));
				uSelect.add(new Condicao("", Operador.IGUAL, idParametrizacao));
				uSelect.add(new Condicao(Separador.FECHA_PARENTESIS));
			}

			Condicao cond = null;
			// Permission events follow the place: RECEBER or PAGAR alone, or both for AMBOS; null
			// adds no permission filter.
			if (LocalUsoTipoDocumentoFinanceiro.RECEBER.equals(localUsoTipoDocumentoFinanceiro)) {
				cond = PerfilPermissaoCommonRN.getInstance().perfilPermissaoFiltro(sessao, "", EEventos.TIPO_DOC_FINANCEIRO_RECEBER);
			} else if (LocalUsoTipoDocumentoFinanceiro.PAGAR.equals(localUsoTipoDocumentoFinanceiro)) {
				cond = PerfilPermissaoCommonRN.getInstance().perfilPermissaoFiltro(sessao, "", EEventos.TIPO_DOC_FINANCEIRO_PAGAR);
			} else if (LocalUsoTipoDocumentoFinanceiro.AMBOS.equals(localUsoTipoDocumentoFinanceiro)) {
				cond = PerfilPermissaoCommonRN.getInstance().perfilPermissaoFiltro(sessao, "", EEventos.TIPO_DOC_FINANCEIRO_RECEBER, EEventos.TIPO_DOC_FINANCEIRO_PAGAR);
			}

			if (cond != null) {
				uSelect.add(new Condicao(OperadorLogico.E));
				uSelect.add(new Condicao(Separador.ABRE_PARENTESIS));
				uSelect.add(cond);
				uSelect.add(new Condicao(Separador.FECHA_PARENTESIS));
			}

			// Two orders are added; the first is what callers using getOrdens().get(0) pick up.
			uSelect.add(new Ordem(XorStringDecoderB.decode("")));
			uSelect.add(new Ordem(""));

		} else {
			// idParametrizacao is not used in this branch.
			uSelect = getSelect(sessao, TipoAcaoFinanceiro.getListaOpcoesInteger(localUsoTipoDocumentoFinanceiro, tipoUsoTipoDocumentoFinanceiro));
		}
		return uSelect;
	}

	/**
	 * Monta o select dos tipos de documentos financeiros filtrando pelas ações financeiras informadas.
	 * 
	 * @param listaOpcoes - ids das ações financeiras
	 */
	private USelect getSelect(Sessao sessao, List<Integer> listaOpcoes) {
		// Delegates without the payment exclusion.
		return getSelect(sessao, listaOpcoes, false);
	}

	/**
	 * @param excluirPagamento Serve para excluir pagamentos e formas de pagamentos
	 */
	private USelect getSelect(Sessao sessao, List<Integer> listaOpcoes, boolean excluirPagamento) {
		// Same base shape as the feature-enabled branch: a column, a second column, two
		// references, and the not-equal-to-1 base condition.
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(""));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, 1));

		if (ModuloManager.getInstance().isMicroFuncionalidadeAtiva(MicroFuncionalidade.RESTRICAO_TIPO_DOCUMENTO_FINANCEIRO)) {
			select.add(new Referencia(XorStringDecoderB.decode("")));
			// AND is always safe here because the base condition already precedes it.
			select.add(new Condicao(OperadorLogico.E));
			select.add(new Condicao(Separador.ABRE_PARENTESIS));
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
			select.add(new Condicao(OperadorLogico.OU));
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, 1));
			select.add(new Condicao(Separador.FECHA_PARENTESIS));
		}

		// When set, adds AND ( place NOT IN [PAGAR], type NOT IN [FORMA_PAGAMENTO_RECEBIMENTO] )
		// and then a separate equality-to-1 condition with its own reference.
		if (excluirPagamento) {
			select.add(new Referencia(XorStringDecoderB.decode("")));
			select.add(new Referencia(XorStringDecoderB.decode("")));
			select.add(new Condicao(OperadorLogico.E));
			select.add(new Condicao(Separador.ABRE_PARENTESIS));
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.NAO_CONTIDO_EM, new Integer[] { LocalUsoTipoDocumentoFinanceiro.PAGAR.getId() }));
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.NAO_CONTIDO_EM, new Integer[] { TipoUsoTipoDocumentoFinanceiro.FORMA_PAGAMENTO_RECEBIMENTO.getId() }));
			select.add(new Condicao(Separador.FECHA_PARENTESIS));

			select.add(new Referencia(XorStringDecoderB.decode("")));
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1));
		}

		// listaOpcoes must be non-null, since toArray is called on it. Example: the totalizador
		// passes five ids, giving IN with five values.
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, listaOpcoes.toArray(new Integer[(listaOpcoes.size())])));

		// Permission always covers both receive and pay events here.
		Condicao condicao = PerfilPermissaoCommonRN.getInstance().perfilPermissaoFiltro(sessao, "", EEventos.TIPO_DOC_FINANCEIRO_RECEBER, EEventos.TIPO_DOC_FINANCEIRO_PAGAR);

		if (condicao != null) {
			select.add(new Condicao(OperadorLogico.E));
			select.add(new Condicao(Separador.ABRE_PARENTESIS));
			select.add(condicao);
			select.add(new Condicao(Separador.FECHA_PARENTESIS));
		}
		// Only one Ordem is added, unlike the two in the place/type branch.
		select.add(new Ordem(XorStringDecoderB.decode("")));
		return select;
	}

	public USelect getComboTipoDocumentoReceberRemessaBancaria(Sessao sessao) {
		// Starts from the receive/cadastramento select and adds a reference plus an equality-to-1
		// condition for bank remittance.
		USelect select = getSelectTipoDocumentoReceber(sessao);
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1));
		return select;
	}

	public List<TipoDocumentoFinanceiro> getComboTipoDocumentoReceberRemessaBancariaWeb(Sessao sessao, String filtro, int qtdeResultado) {
		USelect select = getComboTipoDocumentoReceberRemessaBancaria(sessao);
		// The limit is applied even when qtdeResultado is 0, unlike
		// buscaTiposDocumentosReceberWeb, which skips it for zero.
		select.setLimit(qtdeResultado);

		if (!Util.stringNullOrEmpty(filtro)) {
			select.add(new Condicao(OperadorLogico.E));
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTEM, filtro));
		}
		Sql sql = new Sql(select);
		return sql.executaQuery(resultSet -> new TipoDocumentoFinanceiro(resultSet.getLong(""), resultSet.getString(XorStringDecoderB.decode(""))));
	}

	public TipoDocumentoFinanceiro buscaTipoDocumentoFinanceiroPor(final LocalUsoTipoDocumentoFinanceiro localUso, final TipoUsoTipoDocumentoFinanceiro tipoUso,
			final TipoAcaoFinanceiro acao, final String filtroDescricao) {
		List<Condicao> condicoes = new ArrayList<>();
		// acao must be non-null, as its id is read unconditionally; the flag condition below drops
		// rows marked SIM.
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, acao.getId()));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, EnumSimNao.SIM.getId()));
		if (localUso != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, localUso.getId()));
		}
		if (tipoUso != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoUso.getId()));
		}

		List<TipoDocumentoFinanceiro> tipos = buscarLista((Condicao[]) Util.lista2Array(Condicao.class, condicoes));
		TipoDocumentoFinanceiro tipo = null;
		if (!Util.listNullOrEmpty(tipos)) {
			Optional<TipoDocumentoFinanceiro> tipoOpt;
			// The description filter is only consulted when more than one type matches. Example:
			// three matches and filter "x" returns the first whose lowercased description contains
			// "x"; if none contains it, tipos.get(0) is returned. Returns null when nothing
			// matches.
			if (!Util.stringNullOrEmpty(filtroDescricao) && tipos.size() > 1 && (tipoOpt = tipos.stream().filter(t -> t.getDescricao().toLowerCase().contains(filtroDescricao))
					.findFirst()).isPresent()) {
				tipo = tipoOpt.get();
			}
			if (tipo == null) {
				tipo = tipos.get(0);
			}
		}
		return tipo;
	}

	public List<TipoDocumentoFinanceiro> buscaListaPorAcao(final TipoAcaoFinanceiro acao, boolean excluiNegociacao) {
		// Only the action and the negotiation exclusion are applied; place, type and description
		// are left open.
		return buscaListaPor(null, null, acao, excluiNegociacao, null);
	}

	public List<TipoDocumentoFinanceiro> buscarListaPorAcoes(List<TipoAcaoFinanceiro> acoes) {
		// acoes must be non-null; actions are mapped to Integer ids, and rows flagged SIM are
		// always excluded.
		return buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, acoes.stream().map(TipoAcaoFinanceiro::getId).toArray(Integer[]::new)),
				new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, EnumSimNao.SIM.getId()));
	}

	public List<TipoDocumentoFinanceiro> buscaListaPor(final LocalUsoTipoDocumentoFinanceiro localUso, final TipoUsoTipoDocumentoFinanceiro tipoUso,
			final TipoAcaoFinanceiro acao, boolean excluiNegociacao, final String filtroDescricao) {
		// Every argument is optional; each non-null or true one adds a condition. With none,
		// buscarLista receives an empty condition array.
		List<Condicao> condicoes = new ArrayList<>();
		if (excluiNegociacao) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, EnumSimNao.SIM.getId()));
		}
		if (acao != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, acao.getId()));
		}
		if (localUso != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, localUso.getId()));
		}
		if (tipoUso != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoUso.getId()));
		}
		if (!Util.stringNullOrEmpty(filtroDescricao)) {
			// The description filter is a CONTEM match and is skipped for null or empty input.
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTEM, filtroDescricao));
		}

		List<TipoDocumentoFinanceiro> tipos = buscarLista((Condicao[]) Util.lista2Array(Condicao.class, condicoes));
		return tipos;
	}

	/**
	 * Returns a single match via buscarPor. Rows flagged SIM are excluded and the action must be
	 * equal, with AND (place RECEBER OR AMBOS) AND (type CADASTRAMENTO OR AMBOS); acao must be
	 * non-null.
	 */
	public TipoDocumentoFinanceiro buscarTipoDocumentoNFePDV(TipoAcaoFinanceiro acao) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, EnumSimNao.SIM.getId()));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, acao.getId()));
		condicoes.add(new Condicao(OperadorLogico.E));
		condicoes.add(new Condicao(Separador.ABRE_PARENTESIS));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, LocalUsoTipoDocumentoFinanceiro.RECEBER.getId()));
		condicoes.add(new Condicao(OperadorLogico.OU));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, LocalUsoTipoDocumentoFinanceiro.AMBOS.getId()));
		condicoes.add(new Condicao(Separador.FECHA_PARENTESIS));
		condicoes.add(new Condicao(OperadorLogico.E));
		condicoes.add(new Condicao(Separador.ABRE_PARENTESIS));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoUsoTipoDocumentoFinanceiro.CADASTRAMENTO.getId()));
		condicoes.add(new Condicao(OperadorLogico.OU));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoUsoTipoDocumentoFinanceiro.AMBOS.getId()));
		condicoes.add(new Condicao(Separador.FECHA_PARENTESIS));
		return buscarPor((Condicao[]) Util.lista2Array(Condicao.class, condicoes));
	}

}

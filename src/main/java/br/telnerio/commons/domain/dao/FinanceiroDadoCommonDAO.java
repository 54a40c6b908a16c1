/*
 * Reads financial documents and values derived from them from the database. Each query is built as
 * a USelect from columns, references, conditions and orderings, then run through Sql. Rows become
 * FinanceiroDado objects through the inherited buscarLista/buscarPor, which pass through the
 * overridden getObjeto, or are read directly as dates, counts and sums. Every method here that
 * runs its own Sql closes it before returning, except getValoresBaixa, which returns the open Sql
 * to its caller. Encargo parameters are loaded per filial in getParametrosCalculoEncargo.
 * buscaSaldoAReceberDaEntidade combines them with parameters kept per conta corrente and per tipo
 * de documento, taken from the business-rule singletons.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Coalesce;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.EncargoFinanceiro;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.ParametroCalculoEncargo;
import br.telnerio.commons.domain.pojo.enuns.StatusDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.financeiro.TipoFinanceiro;
import br.telnerio.commons.domain.regranegocio.CentroCustoRateioCommonRN;
import br.telnerio.commons.domain.regranegocio.TipoDocumentoFinanceiroCommonRN;
import br.telnerio.commons.modulo.financeiro.centrocusto.enuns.OrigemRateioCentroCusto;
import br.telnerio.commons.modulo.financeiro.regranegocio.ContaCorrenteRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroDadoRN;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

/**
 * DAO for FinanceiroDado, bound to the table returned by getTabela, which
 * buscaDataDocumentoAtraso, buscaValorAPagar and the inherited search methods all query.
 */
public class FinanceiroDadoCommonDAO extends AbstractDAO<FinanceiroDado> {
	
	// códigos dos parâmetros de cálculo de encargos, lidos por filial
	private Integer[] parametrosCalculoEncargo = {23, 24, 25, 26, 27, 28, 29, 30, 132};

	@Override
	public String getTabela() {
		return XorStringDecoderB.decode("");
	}

	@Override
	protected FinanceiroDado getObjeto(Sql query) {
		// The base object carries only the id of its tipo de documento, so it must be non-null
		// here; the full tipo is then replaced by the one buscarPorId returns.
		FinanceiroDado financeiroDado = super.getObjeto(query);
		financeiroDado.setTipoDocumento(TipoDocumentoFinanceiroCommonRN.getInstance().buscarPorId(financeiroDado.getTipoDocumento().getId()));
		
		// Rateios are loaded only while the centro de custo feature is active. Otherwise the field
		// keeps whatever value super.getObjeto left.
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CENTRO_CUSTO)) {
			financeiroDado.setRateiosCentroCusto(CentroCustoRateioCommonRN.getInstance().buscaRateios(OrigemRateioCentroCusto.FINANCEIRO, financeiroDado.getId()));
		}
		
		return financeiroDado;
	}
	
	/**
	 * Returns one ParametroCalculoEncargo per filial id, built from key/value rows restricted to
	 * the codes in parametrosCalculoEncargo; a filial with no rows has no entry.
	 */
	public Map<Long, ParametroCalculoEncargo> getParametrosCalculoEncargo() {
		Map<Long, ParametroCalculoEncargo> parametrosEncargos = new HashMap<>();
		USelect query = new USelect(XorStringDecoderB.decode(""));
		query.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		query.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		query.add(new ColunaSQL("", ""));
		query.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, parametrosCalculoEncargo));
		Sql sql = new Sql(query);
		sql.executaQuery();
		while (sql.next()) {
			Long idFilial = sql.getLong(XorStringDecoderB.decode(""));
			int parametro = sql.getInt(XorStringDecoderB.decode(""));
			String valor = sql.getString("");
			
			// The first row seen for a filial creates its entry and later rows fill it in, so the
			// order in which codes arrive does not matter.
			ParametroCalculoEncargo parametrosFilial = parametrosEncargos.get(idFilial);
			if (parametrosFilial == null) {
				parametrosFilial = new ParametroCalculoEncargo();
				parametrosFilial.setIdFilial(idFilial);
				parametrosEncargos.put(idFilial, parametrosFilial);
			}
			// Codes 23 to 25 become percentages, 26 and 27 become flags, and 28 to 30 and 132
			// become integers. Day counts go through getBigDecimal and then intValue, which drops
			// any fraction, so a value parsing to 2.5 becomes 2.
			if (parametro == 23) {
				parametrosFilial.setPercentualJuros(getBigDecimal(valor));
			} else if (parametro == 24) {
				parametrosFilial.setPercentualMulta(getBigDecimal(valor));
			} else if (parametro == 25) {
				parametrosFilial.setPercentualDescontoAntecipacao(getBigDecimal(valor));
			} else if (parametro == 26) {
				parametrosFilial.setDesconsideraSabado(getBoolean(valor));
			} else if (parametro == 27) {
				parametrosFilial.setDesconsideraDomingo(getBoolean(valor));
			} else if (parametro == 28) {
				parametrosFilial.setDiasJuros(getBigDecimal(valor).intValue());
			} else if (parametro == 29) {
				parametrosFilial.setDiasMulta(getBigDecimal(valor).intValue());
			} else if (parametro == 30) {
				parametrosFilial.setDiasDescontoAntecipado(getBigDecimal(valor).intValue());
			} else if (parametro == 132) {
				parametrosFilial.setFormaCalculoJuros(getBigDecimal(valor).intValue());
			}	
		}
		// The map is complete only after the loop ends, so the Sql is closed before returning.
		sql.close();
		return parametrosEncargos;
	}

	/**
	 * Rewrites one fixed substring of valor into another before parsing, with 2 as the second
	 * argument to Util.string2BigDecimal; valor must not be null, because replace is called on it.
	 */
	private BigDecimal getBigDecimal(String valor) {
		return Util.string2BigDecimal(
			valor.replace(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")), 
			2
		);
	}
	
	/**
	 * True only when valor equals a fixed token, ignoring case; any other text gives false, and a
	 * null valor throws.
	 */
	private boolean getBoolean(String valor) {
		return valor.equalsIgnoreCase(XorStringDecoderB.decode(""));
	}
	
	/**
	 * Sizes the condition array to the number of filters actually present: two fixed ones plus one
	 * per non-null date.
	 */
	public List<FinanceiroDado> buscaDocumentosPorTipoPeriodo(String tipo, LocalDate dataInicial, LocalDate dataFinal) {
		// Worked example: with both dates set, tamanho becomes 4; with only dataFinal set it
		// becomes 3, and the single date condition lands at index 2. This keeps null slots out of
		// the array passed to buscarLista.
		int tamanho = 2;
		if (dataInicial != null) {
			tamanho++;
		}
		if (dataFinal != null) {
			tamanho++;
		}
		
		Condicao[] condicoes = new Condicao[tamanho];
		// A column greater than zero and a column equal to tipo are always applied, whatever dates
		// are given.
		condicoes[0] = new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, BigDecimal.ZERO);
		condicoes[1] = new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipo);
		
		int i = 2;
		
		// The start date is inclusive (MAIOR_IGUAL_QUE), as is the end date below.
		if (dataInicial != null) {
			condicoes[i++] = new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial);
		}
		
		if (dataFinal != null) {
			condicoes[i++] = new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal);
		}
		
		return buscarLista(condicoes);
	}
	
	/**
	 * Returns a single document whose tipo is one of the listed ids and whose evento matches
	 * idEvento.
	 */
	public FinanceiroDado buscarDocumentoAdiantamentoPorEvento(Long idEvento) {
		// ids dos tipos de documento de adiantamento
		return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, new Long[] { -12L, -21L }),
			new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEvento));
	}	
	
	/**
	 * All documents linked to the given evento, with no tipo filter.
	 */
	public List<FinanceiroDado> buscarDocumentosPorEvento(Long idEvento) {
		return buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEvento));
	}
	
	/**
	 * Finds one date for the entity: the query filters on fixed values and a positive amount,
	 * sorts by a single ordering and keeps only the first row through the limit of 1. Returns null
	 * when no row matches.
	 */
	public LocalDate buscaDataDocumentoAtraso(Long idEntidade) {
		USelect select = new USelect(getTabela())
			.add(new ColunaSQL(XorStringDecoderB.decode("")))
			.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")))
			.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")))
			.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")))
			.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")))
			.add(new Condicao(XorStringDecoderB.decode(""),  Operador.IGUAL, idEntidade))
			.add(new Condicao(XorStringDecoderB.decode(""),  Operador.IGUAL, XorStringDecoderB.decode("")))
			.add(new Condicao(XorStringDecoderB.decode(""),  Operador.IGUAL, ""))
			.add(new Condicao(XorStringDecoderB.decode(""),  Operador.MAIOR_QUE, BigDecimal.ZERO))
			.add(new Ordem(XorStringDecoderB.decode("")));
			// Without this limit, every matching row would be fetched although only the first one
			// is read.
			select.setLimit(1);
		LocalDate data = null;
		Sql sql = new Sql(select);
		sql.executaQuery();
		if (sql.next()) {
			data = sql.getDate(XorStringDecoderB.decode(""));
		}
		sql.close();
		return data;
	}
	
	/**
	 * Batch form of buscaDataDocumentoAtraso: one row per entity, with the date produced by a
	 * subquery instead of one query per id.
	 */
	public Map<Long, LocalDate> buscaDataDocumentoAtraso(List<Long> idsEntidade) {
		Map<Long, LocalDate> datas = new HashMap<>();
		// The inner select is aliased so that IGUAL_REFERENCIA_EXTERNA can tie it to each row of
		// the outer query, making it a correlated subquery.
		USelect selectInterno = new USelect(getTabela(), XorStringDecoderB.decode(""))
			.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")))
			.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")))
			.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")))
			.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")))
			.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")))
			.add(new Condicao(XorStringDecoderB.decode(""),  Operador.IGUAL_REFERENCIA_EXTERNA, XorStringDecoderB.decode("")))
			.add(new Condicao(XorStringDecoderB.decode(""),  Operador.IGUAL, XorStringDecoderB.decode("")))
			.add(new Condicao(XorStringDecoderB.decode(""),  Operador.IGUAL, ""))
			.add(new Condicao(XorStringDecoderB.decode(""),  Operador.MAIOR_QUE, BigDecimal.ZERO))
			.add(new Ordem(XorStringDecoderB.decode("")));
		// The subquery must yield at most one value per outer row to be used as a column, which
		// the limit of 1 together with the ordering provides.
		selectInterno.setLimit(1);
		
		// The outer query keeps only the requested ids, adds a not-null condition, and exposes the
		// subquery as a column. Entities that the outer query does not return are absent from the
		// map, not mapped to null.
		USelect select = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""))
			.add(new ColunaSQL("", XorStringDecoderB.decode("")))
			.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idsEntidade.toArray(new Long[idsEntidade.size()])))
			.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NOT_NULL))
			.add(new ColunaSQL(selectInterno));
		Sql sql = new Sql(select);
		sql.executaQuery();
		while (sql.next()) {
			// put overwrites on duplicate keys, so if an id came back twice, only its last row
			// would remain.
			datas.put(sql.getLong(""), sql.getDate(XorStringDecoderB.decode("")));
		}
		sql.close();
		return datas;
	}
	
	/**
	 * True when the count of joined rows for this document, excluding one fixed value, is above
	 * zero.
	 */
	public boolean existeLancamento(FinanceiroDado documento) {
		USelect select = new USelect(XorStringDecoderB.decode(""))
			.add(new ColunaSQL(Funcao.COUNT, "", XorStringDecoderB.decode("")))
			.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")))
			.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")))
			.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, documento.getId()))
			.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, XorStringDecoderB.decode("")));
		Sql sql = new Sql(select);
		sql.executaQuery();
		// A COUNT query yields one row even when nothing matches, so next() is not checked and the
		// first column is read by position.
		sql.next();
		
		int quantidade = sql.getInt(1);
		sql.close();
		return quantidade > 0;
	}
	
	/**
	 * Looks for documents sharing the same document number and tipo, optionally narrowed by
	 * entity, filial and tipo de documento.
	 */
	public List<FinanceiroDado> buscarPorDocumentoIgual(FinanceiroDado doc, boolean ignorarEntidade) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, doc.getDocumento()));
		// The entity filter applies only when it is not ignored and the id is neither null nor
		// zero. For example, with ignorarEntidade false, idEntidade 0 and idFilial 5, only the
		// filial condition is added here.
		if (!ignorarEntidade && !Util.longNullOuZero(doc.getIdEntidade())) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, doc.getIdEntidade()));
		}
		if (!Util.longNullOuZero(doc.getIdFilial())) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, doc.getIdFilial()));
		}		
		if (doc.getTipoDocumento() != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, doc.getTipoDocumento().getId()));
		}
		// The tipo condition is always added, even when doc.getTipo() is null.
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, doc.getTipo()));
		return buscarLista(condicoes.toArray(new Condicao[condicoes.size()]));
	}	
	
	/**
	 * Sums nine amount columns for the given document across the joined rows, limited to rows
	 * where one column equals 0.
	 */
	public Sql getValoresBaixa(Long idDocumento) {
		USelect select = new USelect(XorStringDecoderB.decode(""))
			.add(new ColunaSQL(Funcao.SUM, "", XorStringDecoderB.decode("")))
			.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")))			
			.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")))
			.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")))
			.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")))
			.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")))
			.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")))
			.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")))
			.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")))
			.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")))
			.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")))
			.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idDocumento))
			.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
			// The Sql is returned still open and already executed. The caller owns it: it must
			// call next() to read the sums and then close it.
			Sql sql = new Sql(select);
			sql.executaQuery();
			return sql;
	}

	/**
	 * Sums an amount over documents of the given TipoFinanceiro whose operation id is in
	 * idsOperacao, optionally narrowed to one origem documental. Returns zero when no row is
	 * returned.
	 */
	public BigDecimal buscaValorAPagar(TipoFinanceiro tipoFinanceiro, Long idOrigemDocumental, boolean validaDocumentosVinculados, Long... idsOperacao) {
		BigDecimal valor = BigDecimal.ZERO;
		
		USelect select = new USelect(getTabela())
				.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")))
				.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")))
				.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")))
				.add(new Referencia(new Coalesce(XorStringDecoderB.decode(""), ""), XorStringDecoderB.decode("")))
				.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

			// When linked documents count, either of two columns may hold the operation id. The
			// parentheses keep the OU inside this group, so the later conditions still apply to
			// both alternatives instead of only the second.
			if (validaDocumentosVinculados) {
				select.add(new Condicao(Separador.ABRE_PARENTESIS))
						.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idsOperacao))
						.add(new Condicao(OperadorLogico.OU))
						.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idsOperacao))
						.add(new Condicao(Separador.FECHA_PARENTESIS));
			} else {
				select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idsOperacao));
			}

			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoFinanceiro.getId()))
			.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ""));
		// Applied after the main conditions; it adds a join and a condition that a column equals
		// 0.
		addFiltroFilialInativa(select);
		// The extra reference is added only when filtering by origem documental, so queries
		// without that filter do not include that table.
		if (idOrigemDocumental != null) {
			select.add(new Referencia(XorStringDecoderB.decode("")));
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idOrigemDocumental));
		}
		Sql sql = new Sql(select);
		sql.executaQuery();
		if (sql.next()) {
			valor = sql.getBigDecimal(XorStringDecoderB.decode(""));
		}
		sql.close();
		return valor;
}
	
	/**
	 * Documents created by a given origin, matched by origin id and origin type.
	 */
	public List<FinanceiroDado> buscarListaPorIdOrigemTipoOrigem(int idOrigemLancamento, Long tipoOrigemLancamento) {
		return buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idOrigemLancamento),
				new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoOrigemLancamento));
	}
	
	/**
	 * Same match as buscarListaPorIdOrigemTipoOrigem, further restricted to one evento.
	 */
	public List<FinanceiroDado> buscarListaPorIdOrigemTipoOrigemEvento(int idOrigemLancamento, Long tipoOrigemLancamento,
			Long idEvento) {
		return buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idOrigemLancamento),
				new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoOrigemLancamento),
				new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEvento));
	}
	
	/**
	 * Shortcut that limits the saldo to documents of the adiantamento tipo.
	 */
	public BigDecimal buscaSaldoAdiantamentoPorEntidade(Long idEntidade) {
		return buscaSaldoPorEntidade(idEntidade, true);
	}

	/**
	 * Sums the amount of open PAGAR documents for the entity. When ehAdiantamento is true, only
	 * tipo -12 counts, the same id listed for adiantamentos in
	 * buscarDocumentoAdiantamentoPorEvento. Returns zero when no row is returned.
	 */
	public BigDecimal buscaSaldoPorEntidade(Long idEntidade, boolean ehAdiantamento) {
		USelect select = new USelect(XorStringDecoderB.decode(""))
			.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")))
			.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")))
			.add(new Referencia(XorStringDecoderB.decode("")))
			.add(new Referencia(XorStringDecoderB.decode("")))
			.add(new Referencia(XorStringDecoderB.decode("")))

			.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEntidade));
		if (ehAdiantamento) {
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, -12));
		}
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusDocumentoFinanceiro.ABERTO.getId()))
			.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoFinanceiro.PAGAR.getId()));
		
		addFiltroFilialInativa(select);
		BigDecimal valor = BigDecimal.ZERO;
		Sql sql = new Sql(select);
		sql.executaQuery();
		if (sql.next()) {
			valor = sql.getBigDecimal(XorStringDecoderB.decode(""));
		}
		
		sql.close();
		return valor;
	}

	/**
	 * Documents of one entity created by a given origin id and origin type.
	 */
	public List<FinanceiroDado> buscaPorIdOrigemIdEntidade(int idOrigemLancamento, Long tipoOrigemLancamento, Long idEntidade) {
		return buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEntidade),
				new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idOrigemLancamento),
				new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoOrigemLancamento));
	}	
	
	/**
	 * Returns one document matched by a partner reference string.
	 */
	public FinanceiroDado buscarPorReferenciaParceiro(String idParceiro) {
		return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idParceiro));
	}

	/**
	 * Adds up the amounts of open RECEBER documents of the entity. With calcularEncargos set, each
	 * document also gets its juros plus multa as of today's date. All three parameter maps are
	 * loaded before the query, once per call, not once per row.
	 */
	public BigDecimal buscaSaldoAReceberDaEntidade(Long idEntidade, boolean calcularEncargos) {
		Map<Long, ParametroCalculoEncargo> parametros = FinanceiroDadoRN.getInstance().getParametrosCalculoEncargo();
		Map<Long, ParametroCalculoEncargo> parametrosPorTipoDocumento = TipoDocumentoFinanceiroCommonRN.getInstance().getParametrosCalculoEncargoPorTipoDocumento();
		Map<Long, ParametroCalculoEncargo> parametrosPorContaCorrente = ContaCorrenteRN.getInstance().getParametrosCalculoEncargoPorContaCorrente();
		
		USelect select = new USelect(XorStringDecoderB.decode(""))
				.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")))
				.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")))
				.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")))
				.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")))
				.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")))
				.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")))
				.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")))
				.add(new Referencia(XorStringDecoderB.decode("")))
				.add(new Referencia(XorStringDecoderB.decode("")))
				.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEntidade))
				.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusDocumentoFinanceiro.ABERTO.getId()))
				.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoFinanceiro.RECEBER.getId()));

		BigDecimal valor = BigDecimal.ZERO;
		Sql sql = new Sql(select);
		sql.executaQuery();
		while (sql.next()) {
			BigDecimal valorDocumento = sql.getBigDecimal(XorStringDecoderB.decode(""));
			BigDecimal encargo = BigDecimal.ZERO;
			// Dates, conta corrente, tipo and filial are read only when encargos are needed, so
			// the plain sum touches only the amount column.
			if (calcularEncargos) {
				LocalDate dataVencimento = sql.getDate(XorStringDecoderB.decode(""));
				LocalDate dataVencimentoOriginal = sql.getDate(XorStringDecoderB.decode(""));
				Long idContaCorrente = sql.getLong(XorStringDecoderB.decode(""));
				Long idTipoDocumento = sql.getLong(XorStringDecoderB.decode(""));
				Long idFilial = sql.getLong(XorStringDecoderB.decode(""));
				
				// prioridade: conta corrente, depois tipo de documento, depois filial
				ParametroCalculoEncargo parametro = null;
				// A null or zero conta corrente skips the first lookup. For example, conta 0, tipo
				// 7 and filial 3 fall to parametrosPorTipoDocumento(7), and then to parametros(3)
				// if tipo 7 has none.
				if (!Util.longNullOuZero(idContaCorrente)) {
					parametro = parametrosPorContaCorrente.get(idContaCorrente);
				}
				if (parametro == null) {
					parametro = parametrosPorTipoDocumento.get(idTipoDocumento);
					if (parametro == null) {
						parametro = parametros.get(idFilial);
					}
				}
				// Uses the current due date when set and otherwise the original one. The last
				// argument is true only when a current due date exists and differs from the
				// original, such as when a document was extended from one date to a later one.
				EncargoFinanceiro encargos = FinanceiroDadoRN.getInstance().calcularEncargosFinanceiros(DataHoraFactory.getData(), 
						valorDocumento, dataVencimento != null ? dataVencimento : dataVencimentoOriginal, parametro, dataVencimento != null && dataVencimento.compareTo(dataVencimentoOriginal) != 0);
				// Only juros and multa are added; EncargoFinanceiro may hold other values, but
				// they are not used here.
				encargo = encargos.getValorJuros().add(encargos.getValorMulta());
			}
			
			// Worked example: a document of 100.00 with juros 2.00 and multa 1.50 adds 103.50 when
			// calcularEncargos is set, and 100.00 when it is not.
			valor = valor.add(calcularEncargos ? valorDocumento.add(encargo) : valorDocumento); 
		}
		sql.close();
		return valor;

	}
	
	/**
	 * Shared by buscaValorAPagar and buscaSaldoPorEntidade: it joins one more table and requires
	 * one of its columns to equal 0, excluding rows that do not meet that condition.
	 */
	private void addFiltroFilialInativa(USelect select) {
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")))
		.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
	}

}

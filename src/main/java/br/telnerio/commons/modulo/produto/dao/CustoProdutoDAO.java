/*
 * Queries product cost rows and builds reusable cost subqueries for other queries. Simple lookups
 * hand Condicao and Ordem lists to the inherited buscarLista, buscarPor and buscarPorId. Larger
 * queries are assembled with USelect by adding columns, Referencia joins, filters, sorts and a
 * limit, then run through Sql. The pricing and price-adjustment searches gather costs, tax rates,
 * factors and margins into CustoParaCalculoPreco objects, reading each column back by the alias
 * given when it was added. The getSubQuery methods return correlated single-row subqueries wrapped
 * in Coalesce with zero, and the class keeps no state of its own.
 */
package br.telnerio.commons.modulo.produto.dao;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Agrupamento;
import br.telnerio.commons.core.sql.usql.Coalesce;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Formula;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.CustoParaCalculoPreco;
import br.telnerio.commons.domain.pojo.CustoProduto;
import br.telnerio.commons.domain.pojo.Hierarquia;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.OrigemPrecificacao;
import br.telnerio.commons.domain.pojo.enuns.TipoColunaPrecificacaoMargem;
import br.telnerio.commons.domain.pojo.enuns.TipoCustoGestao;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.modulo.produto.regranegocio.CustoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.FamiliaProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.GrupoProdutoEvlarixRN;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.PrecoProdutoRN;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.IntStream;

import unnamed.XorStringDecoderB;

/**
 * Extends AbstractDAO typed to CustoProduto, so getTabela, buscarLista, buscarPor, buscarPorId and
 * transformarSqlParaListaMap used below act on the table and entity that AbstractDAO binds to
 * CustoProduto.
 */
public class CustoProdutoDAO extends AbstractDAO<CustoProduto> {
	
	/**
	 * Filters on a single equality condition against notaFiscalId and returns all matching rows
	 * through the inherited buscarLista.
	 */
	public List<CustoProduto> buscarListaPorNotaFiscal(Long notaFiscalId) {
		return buscarLista(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, notaFiscalId));
	}
	
	/**
	 * Both equality conditions go to buscarPor together, narrowing to the row for one product
	 * within one nota fiscal; buscarPor decides what comes back when no row or several rows match.
	 */
	public CustoProduto buscarPorProdutoNotaFiscal(Long produtoId, Long notaFiscalId) {
		return buscarPor(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, produtoId),
				new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, notaFiscalId));
	}
	
	/**
	 * Same single-condition pattern as buscarListaPorNotaFiscal, keyed on the production record
	 * id.
	 */
	public List<CustoProduto> buscarListaPorRegistroProducao(Long registroProducaoId) {
		return buscarLista(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, registroProducaoId));
	}
	
	/**
	 * Same single-condition pattern, keyed on the production appointment id.
	 */
	public List<CustoProduto> buscarListaPorProducaoApontamento(Long apontamentoId) {
		return buscarLista(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, apontamentoId));
	}
	
	/**
	 * Same single-condition pattern, keyed on the disassembly id.
	 */
	public List<CustoProduto> buscarListaPorDesmontagem(Long desmontagemId) {
		return buscarLista(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, desmontagemId));
	}

	/**
	 * Loads one CustoParaCalculoPreco per matching key in ids, holding the cost chosen by the
	 * session's cost type plus product, tax, factor, margin and price columns. The whole result is
	 * one select: plain and joined columns, an optional correlated quantity total, and a
	 * correlated subquery reading one value from another matching row. The column aliases set here
	 * are the names the row mapper reads back, so both halves must change together.
	 */
	public List<CustoParaCalculoPreco> buscarCustosParaPrecificacao(
			Sessao sessao, List<Long> ids, OrigemPrecificacao origem
	) {
		// The session's cost-management type picks which cost column is read as the row's cost;
		// its field name is lowercased before being used as the column name, and the same gestao
		// object is handed to every result.
		TipoCustoGestao gestao = CustoProdutoRN.getInstance().buscarTipoCustoPrecificacao(sessao);
		// True only when the QUANTIDADE pricing column is configured and origem is LOTE; calling
		// equals on the constant means a null origem simply yields false. For example, a
		// configured column with any other origin leaves this false, so no quantity subquery is
		// added and quantidade comes back as BigDecimal.ZERO.
		boolean considerarQuantidade = PrecoProdutoRN.getInstance().isCampoConfiguradoPrecificacao(sessao, TipoColunaPrecificacaoMargem.QUANTIDADE) && OrigemPrecificacao.LOTE.equals(origem);
		// Starts from the table bound to this DAO; the Referencia joins added further down extend
		// it.
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(""));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		// Aliasing the chosen cost column gives it one fixed result name whatever column gestao
		// selects, which is what lets the mapper read custoColuna without knowing the cost type.
		select.add(new ColunaSQL(gestao.getCampo().toLowerCase(), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		if (considerarQuantidade) {
			// Correlated subquery: a SUM of one column multiplied by another over joined rows,
			// tied to the outer row by the two IGUAL_REFERENCIA_EXTERNA conditions, so each result
			// row carries its own total rather than a grand total.
			USelect subSelect = new USelect(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
			subSelect.add(new ColunaSQL(Funcao.SUM, new Formula("").multiplicadoPor(XorStringDecoderB.decryptWithFixedKey("")), XorStringDecoderB.decryptWithFixedKey("")));
			subSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
			subSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
			subSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
			subSelect.add(new Referencia(""));
			subSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL_REFERENCIA_EXTERNA, XorStringDecoderB.decryptWithFixedKey("")));
			subSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL_REFERENCIA_EXTERNA, XorStringDecoderB.decryptWithFixedKey("")));
			// Wrapping the subquery in ColunaSQL puts it in the select list as one value per outer
			// row; it exists only when considerarQuantidade is true, matching the conditional read
			// in the mapper.
			select.add(new ColunaSQL(subSelect));
		}
		// The columns that follow each take a result alias, and many pass a String array in the
		// same position where adicionarColunaUltimoCusto passes its joins; every alias here must
		// be matched by a get call in the mapper.
		select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new String[]{XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new String[]{XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new String[]{XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new String[]{XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new String[]{XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new String[]{XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new String[]{XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new String[]{XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new String[]{XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new String[]{XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new String[]{XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new String[]{XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new String[]{XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new String[]{XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new String[]{XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new String[]{XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new String[]{XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new String[]{XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new String[]{XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new String[]{XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
		// These two Referencia entries add joins to the outer select, which the joined columns
		// above rely on.
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		// Second correlated subquery: reads one column from a row matching the outer row on two
		// columns, sorted by two keys with the true flag, the same sort the single-cost lookups in
		// this class use.
		USelect subSelect = new USelect(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		subSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		subSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		subSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		subSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		subSelect.add(new Referencia(""));
		subSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL_REFERENCIA_EXTERNA, XorStringDecoderB.decryptWithFixedKey("")));
		subSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL_REFERENCIA_EXTERNA, XorStringDecoderB.decryptWithFixedKey("")));
		// Without this exclusion the outer row could match itself, and the subquery would return
		// its own value instead of one from a different row.
		subSelect.add(new Condicao("", Operador.DIFERENTE_REFERENCIA_EXTERNA, ""));
		subSelect.add(new Ordem(XorStringDecoderB.decryptWithFixedKey(""), true));
		subSelect.add(new Ordem("", true));
		// setLimit(1) keeps the subquery scalar; a subquery in the select list that returned more
		// than one row would make the database raise an error.
		subSelect.setLimit(1);
		select.add(new ColunaSQL(subSelect));
		// Restricts the outer query to keys in ids; ids must not be null, because toArray is
		// called on it directly.
		select.add(new Condicao("", Operador.CONTIDO_EM, ids.toArray(new Long[] {})));
		select.add(new Ordem(XorStringDecoderB.decryptWithFixedKey(""), true));
		select.add(new Ordem("", true));
		// executaQuery runs the select and maps each result row through this lambda, collecting
		// one CustoParaCalculoPreco per row.
		return new Sql(select).executaQuery(res -> {
			Long id = res.getLong("");
			LocalDateTime dataHora = res.getDateTime(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal custoColuna = res.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			Long produtoId = res.getLong(XorStringDecoderB.decryptWithFixedKey(""));
			String codigo = res.getString(XorStringDecoderB.decryptWithFixedKey(""));
			String reforma = res.getString(XorStringDecoderB.decryptWithFixedKey(""));
			String descricao = res.getString(XorStringDecoderB.decryptWithFixedKey(""));
			int calculada = res.getInt(XorStringDecoderB.decryptWithFixedKey(""));
			int atualizarGerarReforma = res.getInt(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal micmsRecuperar = res.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal custoUltimaEntrada = res.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			// Integer flags become booleans only when equal to 1; 0 or any other value reads as
			// false.
			boolean movimentado = res.getInt(XorStringDecoderB.decryptWithFixedKey("")) == 1;
			BigDecimal custoSubstituicao = res.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal custoAquisicao = res.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal custoUltimaEntradaIcm = res.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal custoUltimaEntradaPis = res.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal custoUltimaEntradaCofins = res.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal custoUltimaEntradaIpi = res.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal custoUltimaEntradaOutrasBases = res.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			boolean utilizaFatorUltimaEntrada = res.getInt(XorStringDecoderB.decryptWithFixedKey("")) == 1;
			BigDecimal fatorUltimaEntradaIcm = res.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal fatorUltimaEntradaPis = res.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal fatorUltimaEntradaCofins = res.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal fatorUltimaEntradaIpi = res.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal fatorUltimaEntradaOutrasBases = res.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal fatorUltimaEntradaDespesaAcessoria = res.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal aliquotaIcms = res.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal aliquotaPis = res.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal aliquotaCofins = res.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal aliquotaIpi = res.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal aliquotaIcmsSt = res.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal margemValorAgregado = res.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal percentualReducaoBase = res.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal percentualFcp = res.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal percentualDiferimento = res.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal percentualCreditoPresumido = res.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			int tipoTributacao = res.getInt(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal precoVendaAtual = res.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal margemAtual = res.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal margemMinima = res.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal margemIdeal = res.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal precoConcorrencia = res.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal precoPromocional = res.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal precoSugerido = res.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal aquisicaoSemMicmsStIcm = res.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			// The quantity alias exists only when the subquery was added, so it is read under the
			// same flag and otherwise replaced by zero.
			BigDecimal quantidade = considerarQuantidade ? res.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")) : BigDecimal.ZERO;
			// Arguments are positional and must follow the constructor's order exactly; the last
			// seven are read inline, with one string converted to a CstPisCofins through
			// EnumUtils.getPorId.
			return new CustoParaCalculoPreco(
					id, dataHora, custoColuna, produtoId, codigo, reforma, descricao, calculada, atualizarGerarReforma, micmsRecuperar, 
					custoUltimaEntrada, movimentado, custoSubstituicao, custoAquisicao, custoUltimaEntradaIcm, custoUltimaEntradaPis, custoUltimaEntradaCofins,
					custoUltimaEntradaIpi, custoUltimaEntradaOutrasBases, utilizaFatorUltimaEntrada, fatorUltimaEntradaIcm, fatorUltimaEntradaPis,
					fatorUltimaEntradaCofins, fatorUltimaEntradaIpi, fatorUltimaEntradaOutrasBases, fatorUltimaEntradaDespesaAcessoria, aliquotaIcms, aliquotaPis,
					aliquotaCofins, aliquotaIpi, aliquotaIcmsSt, margemValorAgregado, percentualReducaoBase, percentualFcp, percentualDiferimento,
					percentualCreditoPresumido, tipoTributacao, gestao, precoVendaAtual, margemAtual, margemMinima, margemIdeal, precoConcorrencia,
					precoPromocional, precoSugerido, aquisicaoSemMicmsStIcm, quantidade,
					res.getString(XorStringDecoderB.decryptWithFixedKey("")),
					res.getString(XorStringDecoderB.decryptWithFixedKey("")), EnumUtils.getPorId(CstPisCofins.class, res.getString(XorStringDecoderB.decryptWithFixedKey(""))),
					res.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")), res.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")),
					res.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")), res.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""))
			);
		});
	}

	/**
	 * Builds the price-adjustment list. Every cost column is a correlated single-row subquery
	 * added by adicionarColunaUltimoCusto over the branches in ids, and optional filters by text,
	 * branch, product, hierarchy, family and group narrow the products. Unlike
	 * buscarCustosParaPrecificacao, it never selects a current sale price, and the
	 * acquisition-without-ICMS column is optional.
	 */
	public List<CustoParaCalculoPreco> buscarCustosParaReajuste(
			Sessao sessao, List<Long> ids, String produtoOuCodigo, Long idFilial, Long idProduto,
			Long idHierarquia, Long idFamiliaProduto, Long idGrupoProduto
	) {
		TipoCustoGestao gestao = CustoProdutoRN.getInstance().buscarTipoCustoPrecificacao(sessao);
		// Enables the extra acquisition-cost column when CUSTO_AQUISICAO is configured for pricing
		// or branch property 1036 of the session's filial is true; because || short-circuits, the
		// property is read only when the column is not configured.
		boolean considerarCustoSemMicmsEStIcm = PrecoProdutoRN.getInstance().isCampoConfiguradoPrecificacao(sessao, TipoColunaPrecificacaoMargem.CUSTO_AQUISICAO) 
		|| PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 1036);
		// Unlike buscarCustosParaPrecificacao, quantity here depends only on the configuration,
		// not on an origin.
		boolean considerarQuantidade = PrecoProdutoRN.getInstance().isCampoConfiguradoPrecificacao(sessao, TipoColunaPrecificacaoMargem.QUANTIDADE);
		// Starts from a named table instead of getTabela, with the cost values arriving through
		// subqueries rather than direct columns.
		USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
		// Each call appends one correlated subquery column, in call order. ids arrives as
		// filiaisId, so the cost is taken across all those branches, and the apelido argument is
		// both the subquery's table alias and the result name the mapper reads.
		adicionarColunaUltimoCusto(select, "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), ids);
		adicionarColunaUltimoCusto(select, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), ids);
		// The cost column selected by gestao is lowercased, as in buscarCustosParaPrecificacao, so
		// the mapper reads it under one alias for any cost type.
		adicionarColunaUltimoCusto(select, gestao.getCampo().toLowerCase(), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), ids);
		// Only added when the flag is true, which is why the mapper reads aquisicaoSemMicmsStIcm
		// under the same flag.
		if (considerarCustoSemMicmsEStIcm) {
			adicionarColunaUltimoCusto(select, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), ids);
		}
		if (considerarQuantidade) {
			// Quantity subquery: the product of two columns from one row, restricted to ENTRADA
			// notas, to the branches in ids and to a SIM flag, correlated to the outer row, sorted
			// with the true flag and cut to one row. There is no SUM here, so it yields a single
			// row's value, not a total.
			USelect subSelect = new USelect(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
			subSelect.add(new ColunaSQL(new Formula("").multiplicadoPor(XorStringDecoderB.decryptWithFixedKey("")), XorStringDecoderB.decryptWithFixedKey("")));
			subSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
			subSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
			subSelect.add(new Referencia(""));
			subSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
			subSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
			subSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
			subSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
			subSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoNotaFiscal.ENTRADA.getId()));
			subSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, ids.toArray(new Long[] {})));
			subSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
			subSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL_REFERENCIA_EXTERNA, XorStringDecoderB.decryptWithFixedKey("")));
			subSelect.add(new Ordem(XorStringDecoderB.decryptWithFixedKey(""), true));
			subSelect.setLimit(1);
			select.add(new ColunaSQL(subSelect));
		}
		// From here the outer query selects plain and joined columns, each aliased for the mapper;
		// the mapper reads by name, so reordering these lines leaves it working but renaming an
		// alias breaks the matching get call.
		select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		// Text search: the input is split into terms, and each term must be contained in the
		// searched column, all joined by E inside one parenthesis pair. For example, three terms
		// t1, t2, t3 give ( CONTEM t1 E CONTEM t2 E CONTEM t3 ), because E is added only after
		// indexes 0 and 1. Null or empty input adds nothing.
		if (!Util.stringNullOrEmpty(produtoOuCodigo)) {
			select.add(new Condicao(Separador.ABRE_PARENTESIS));
			final String[] termos = produtoOuCodigo.split(XorStringDecoderB.decryptWithFixedKey(""));
			// Iterating over indexes lets the last term be recognised and left without a following
			// E; a trailing E before the closing parenthesis would leave the operator without a
			// right-hand side.
			IntStream.range(0, termos.length).forEach(i -> {
				select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTEM, termos[i]));
				if (i < termos.length - 1) {
					select.add(new Condicao(OperadorLogico.E));
				}
			});
			select.add(new Condicao(Separador.FECHA_PARENTESIS));
		}
		// Null and zero both mean no branch filter, as Util.longNullOuZero treats them alike; the
		// same rule applies to each id filter below.
		if (!Util.longNullOuZero(idFilial)) {
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idFilial));
		}
		// The join is added only when the product filter needs it, so the column it exposes is
		// available to the condition that follows.
		if (!Util.longNullOuZero(idProduto)) {
			select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idProduto));
		}
		// Expands the chosen hierarchy into the ids returned by buscarHierarquiasFilhas and
		// matches any of them; this runs a lookup before the main query executes.
		if (!Util.longNullOuZero(idHierarquia)) {
			select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
			final List<? extends Hierarquia> hierarquias = HierarquiaGrupoProdutoRN.getInstance().buscarHierarquiasFilhas(idHierarquia);
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, hierarquias.stream().map(Hierarquia::getId).toArray(Long[]::new)));
		}
		// FamiliaProdutoRN's result is passed to CONTIDO_EM directly, without the mapping to ids
		// used for the hierarchy and group filters.
		if (!Util.longNullOuZero(idFamiliaProduto)) {
			select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, FamiliaProdutoRN.getInstance().buscaHierarquiasFilhas(idFamiliaProduto)));
		}
		// Same expansion as the hierarchy filter, using the product group hierarchy lookup.
		if (!Util.longNullOuZero(idGrupoProduto)) {
			select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
			final List<? extends Hierarquia> hierarquias = GrupoProdutoEvlarixRN.getInstance().buscarHierarquiasFilhas(idGrupoProduto);
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, hierarquias.stream().map(Hierarquia::getId).toArray(Long[]::new)));
		}
		// Always applied: one join plus a condition requiring a NAO flag, so rows carrying SIM in
		// that column never reach the result.
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
		// Single sort key with the default direction, unlike the true-flag sorts used in the
		// subqueries.
		select.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
		// Maps each row much like buscarCustosParaPrecificacao, reading every value by its alias.
		return new Sql(select).executaQuery(res -> {
			Long id = res.getLong(XorStringDecoderB.decryptWithFixedKey(""));
			LocalDateTime dataHora = res.getDateTime(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal custoColuna = res.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			Long produtoId = res.getLong(XorStringDecoderB.decryptWithFixedKey(""));
			String codigo = res.getString(XorStringDecoderB.decryptWithFixedKey(""));
			String reforma = res.getString(XorStringDecoderB.decryptWithFixedKey(""));
			String descricao = res.getString(XorStringDecoderB.decryptWithFixedKey(""));
			int calculada = res.getInt(XorStringDecoderB.decryptWithFixedKey(""));
			int atualizarGerarReforma =  res.getInt(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal micmsRecuperar = res.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal custoUltimaEntrada = res.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			boolean movimentado = res.getInt(XorStringDecoderB.decryptWithFixedKey("")) == 1;
			BigDecimal custoSubstituicao = res.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal custoAquisicao = res.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal custoUltimaEntradaIcm = res.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal custoUltimaEntradaPis = res.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal custoUltimaEntradaCofins = res.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal custoUltimaEntradaIpi = res.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal custoUltimaEntradaOutrasBases = res.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			boolean utilizaFatorUltimaEntrada = res.getInt(XorStringDecoderB.decryptWithFixedKey("")) == 1;
			BigDecimal fatorUltimaEntradaIcm = res.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal fatorUltimaEntradaPis = res.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal fatorUltimaEntradaCofins = res.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal fatorUltimaEntradaIpi = res.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal fatorUltimaEntradaOutrasBases = res.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal fatorUltimaEntradaDespesaAcessoria = res.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal aliquotaIcms = res.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal aliquotaPis = res.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal aliquotaCofins = res.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal aliquotaIpi = res.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal aliquotaIcmsSt = res.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal margemValorAgregado = res.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal percentualReducaoBase = res.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal percentualFcp = res.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal percentualDiferimento = res.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal percentualCreditoPresumido = res.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			int tipoTributacao = res.getInt(XorStringDecoderB.decryptWithFixedKey(""));
			// No sale-price column is selected in this query, so the current sale price is always
			// zero in these results.
			BigDecimal precoVendaAtual = BigDecimal.ZERO;
			BigDecimal margemAtual = res.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal margemMinima = res.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal margemIdeal = res.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal precoConcorrencia = res.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal precoPromocional = res.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal precoSugerido = res.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			// Read only when the optional column was added; otherwise zero, matching the flag
			// checked before the query was built.
			BigDecimal aquisicaoSemMicmsStIcm = considerarCustoSemMicmsEStIcm ? res.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""))
					: BigDecimal.ZERO;
			BigDecimal quantidade = considerarQuantidade ? res.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")) : BigDecimal.ZERO;
			return new CustoParaCalculoPreco(
					id, dataHora, custoColuna, produtoId, codigo, reforma, descricao, calculada, atualizarGerarReforma, micmsRecuperar,
					custoUltimaEntrada, movimentado, custoSubstituicao, custoAquisicao, custoUltimaEntradaIcm, custoUltimaEntradaPis,
					custoUltimaEntradaCofins, custoUltimaEntradaIpi, custoUltimaEntradaOutrasBases, 
					utilizaFatorUltimaEntrada, fatorUltimaEntradaIcm, fatorUltimaEntradaPis, fatorUltimaEntradaCofins, 
					fatorUltimaEntradaIpi, fatorUltimaEntradaOutrasBases, fatorUltimaEntradaDespesaAcessoria, aliquotaIcms, aliquotaPis, 
					aliquotaCofins, aliquotaIpi, aliquotaIcmsSt, margemValorAgregado, percentualReducaoBase, percentualFcp, percentualDiferimento,
					percentualCreditoPresumido, tipoTributacao, gestao, precoVendaAtual, margemAtual, margemMinima, margemIdeal, precoConcorrencia,
					precoPromocional, precoSugerido, aquisicaoSemMicmsStIcm, quantidade,
					res.getString(XorStringDecoderB.decryptWithFixedKey("")), res.getString(XorStringDecoderB.decryptWithFixedKey("")),
					EnumUtils.getPorId(CstPisCofins.class, res.getString(XorStringDecoderB.decryptWithFixedKey(""))),
					res.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")),
					res.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")), res.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")),
					res.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""))
			);
		});
	}

	/**
	 * Appends to selectPrincipal a single-value correlated subquery that reads nomeColuna, with
	 * the given joins, from one row sorted by two keys with the true flag. The subquery table is
	 * aliased apelido, and its column carries the same alias, so callers read the value by
	 * apelido. filiaisId limits the branches and must not be null. This mutates selectPrincipal,
	 * and column order follows call order.
	 */
	public void adicionarColunaUltimoCusto(USelect selectPrincipal, String nomeColuna, String apelido, String subQueryCampoReferenciaProduto, List<Long> filiaisId, String... joins) {
		USelect subSelect = new USelect(XorStringDecoderB.decryptWithFixedKey(""), apelido);
		subSelect.add(new ColunaSQL(nomeColuna, apelido, joins));
		subSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		subSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		subSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		subSelect.add(new Referencia(""));
		// subQueryCampoReferenciaProduto names a column of the outer query, compared through
		// IGUAL_REFERENCIA_EXTERNA, so each outer row gets its own value.
		subSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL_REFERENCIA_EXTERNA, subQueryCampoReferenciaProduto));
		subSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, filiaisId.toArray(new Long[]{})));
		subSelect.add(new Ordem(XorStringDecoderB.decryptWithFixedKey(""), true));
		subSelect.add(new Ordem("", true));
		// Keeps the subquery to one row so it can stand as a single column value.
		subSelect.setLimit(1);
		selectPrincipal.add(new ColunaSQL(subSelect));
	}

	/**
	 * Picks one cost row for the product and branch strictly before dataCusto whose checked value
	 * is above zero, using the two true-flag sorts and the 1 passed ahead of them. For example,
	 * with rows at 10:00 and 12:00 and dataCusto at 12:00, only the 10:00 row qualifies, since
	 * MENOR_QUE excludes equal times. Rows whose value is zero or negative are skipped.
	 */
	public CustoProduto buscarUltimoCustoPorProdutoFilialParaCalculoCustoMedio(Long produtoId, Long filialId, LocalDateTime dataCusto) {
		return buscarPor(1,
				Arrays.asList(
						new Ordem(XorStringDecoderB.decryptWithFixedKey(""), true),
						new Ordem("", true)
				),
				new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_QUE, dataCusto),
				new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, BigDecimal.ZERO),
				new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, produtoId),
				new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, filialId)
		);
	}

	/**
	 * Same lookup as buscarUltimoCustoPorProdutoFilialParaCalculoCustoMedio without the
	 * positive-value condition, so a zero-valued row strictly before dataCusto can be returned.
	 */
	public CustoProduto buscarUltimoCustoPorProdutoFilialData(Long produtoId, Long filialId, LocalDateTime dataCusto) {
		return buscarPor(1,
				Arrays.asList(
						new Ordem(XorStringDecoderB.decryptWithFixedKey(""), true),
						new Ordem("", true)
				),
				new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_QUE, dataCusto),
				new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, produtoId),
				new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, filialId)
		);
	}
	
	/**
	 * Returns every cost row for the product and branch at or after dataCusto, sorted by the two
	 * keys with the true flag. MAIOR_IGUAL_QUE includes a row exactly at dataCusto, so this
	 * complements the strict before-date lookups above.
	 */
	public List<CustoProduto> buscarListaPorProdutoFilial(Long produtoId, Long filialId, LocalDateTime dataCusto) {
		return buscarLista(
				Arrays.asList(
						new Ordem(XorStringDecoderB.decryptWithFixedKey(""), true),
						new Ordem("", true)
				),
				new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, dataCusto),
				new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, produtoId),
				new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, filialId)
		);
	}

	/**
	 * Returns a column that reads one value per outer row from the cost table aliased
	 * aliasTabelaCusto, correlated through referenciaTabelaPrincipal and fixed to filialId. Its
	 * two sorts use the default direction, whereas getSubQueryCustoMedioAtual passes true to the
	 * same sorts, so the two can pick different rows.
	 */
	public ColunaSQL getSubQueryCustoMedioInicial(Long filialId, String aliasTabelaCusto, String nomeColuna, String referenciaTabelaPrincipal) {
		USelect subSelect = new USelect(XorStringDecoderB.decryptWithFixedKey(""), aliasTabelaCusto);
		subSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), nomeColuna));
		subSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		subSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		subSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		subSelect.add(new Referencia(""));
		subSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL_REFERENCIA_EXTERNA, referenciaTabelaPrincipal));
		subSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, filialId));
		subSelect.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
		subSelect.add(new Ordem(""));
		subSelect.setLimit(1);

		// Coalesce turns a missing row into zero, so outer rows without any cost get 0 rather than
		// null; the column is aliased nomeColuna.
		return new ColunaSQL(new Coalesce(subSelect, BigDecimal.ZERO), nomeColuna);
	}

	/**
	 * Standalone form of the initial-average subquery for one product and branch:
	 * default-direction sorts, one row, and BigDecimal.ZERO when no row exists.
	 */
	public BigDecimal buscarValorCustoMedioInicialProduto(Long produtoId, Long filialId){
		USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(""));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, produtoId));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, filialId));
		select.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Ordem(""));
		select.setLimit(1);

		BigDecimal valorCusto = BigDecimal.ZERO;

		Sql sql = new Sql(select);
		sql.executaQuery();

		// At most one row is read, because the select is limited to one.
		if (sql.next()) {
			valorCusto = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
		}

		// Closes the cursor opened by executaQuery before the value is returned.
		sql.close();

		return valorCusto;
	}

	/**
	 * Same as buscarValorCustoMedioInicialProduto except the sorts pass true, matching
	 * getSubQueryCustoMedioAtual.
	 */
	public BigDecimal buscarValorCustoMedioAtualProduto(Long produtoId, Long filialId){
		USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(""));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, produtoId));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, filialId));
		select.add(new Ordem(XorStringDecoderB.decryptWithFixedKey(""), true));
		select.add(new Ordem("", true));
		select.setLimit(1);

		BigDecimal valorCusto = BigDecimal.ZERO;

		Sql sql = new Sql(select);
		sql.executaQuery();

		if (sql.next()) {
			valorCusto = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
		}

		sql.close();

		return valorCusto;
	}

	/**
	 * Same shape as getSubQueryCustoMedioInicial but with true-flag sorts; the value is zero when
	 * no row matches.
	 */
	public ColunaSQL getSubQueryCustoMedioAtual(Long filialId, String aliasTabelaCusto, String nomeColuna, String referenciaTabelaPrincipal) {
		USelect subSelect = new USelect(XorStringDecoderB.decryptWithFixedKey(""), aliasTabelaCusto);
		subSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), nomeColuna));
		subSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		subSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		subSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		subSelect.add(new Referencia(""));
		subSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL_REFERENCIA_EXTERNA, referenciaTabelaPrincipal));
		subSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, filialId));
		subSelect.add(new Ordem(XorStringDecoderB.decryptWithFixedKey(""), true));
		subSelect.add(new Ordem("", true));
		subSelect.setLimit(1);

		return new ColunaSQL(new Coalesce(subSelect, BigDecimal.ZERO), nomeColuna);
	}
	/**
	 * Same correlated, one-row, coalesced-to-zero shape as getSubQueryCustoMedioAtual, reading the
	 * column named in its first ColunaSQL.
	 */
	public ColunaSQL getSubQueryCustoAquisicaoAtual(Long filialId, String aliasTabelaCusto, String nomeColuna, String referenciaTabelaPrincipal) {
		USelect subSelect = new USelect(XorStringDecoderB.decryptWithFixedKey(""), aliasTabelaCusto);
		subSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), nomeColuna));
		subSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		subSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		subSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		subSelect.add(new Referencia(""));
		subSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL_REFERENCIA_EXTERNA, referenciaTabelaPrincipal));
		subSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, filialId));
		subSelect.add(new Ordem(XorStringDecoderB.decryptWithFixedKey(""), true));
		subSelect.add(new Ordem("", true));
		subSelect.setLimit(1);

		return new ColunaSQL(new Coalesce(subSelect, BigDecimal.ZERO), nomeColuna);
	}
	/**
	 * Same correlated, one-row, coalesced-to-zero shape again, reading the column named in its
	 * first ColunaSQL under the nomeColuna alias.
	 */
	public ColunaSQL getSubQueryCustoAtual(Long filialId, String aliasTabelaCusto, String nomeColuna, String referenciaTabelaPrincipal) {
		USelect subSelect = new USelect(XorStringDecoderB.decryptWithFixedKey(""), aliasTabelaCusto);
		subSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), nomeColuna));
		subSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		subSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		subSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		subSelect.add(new Referencia(""));
		subSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL_REFERENCIA_EXTERNA, referenciaTabelaPrincipal));
		subSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, filialId));
		subSelect.add(new Ordem(XorStringDecoderB.decryptWithFixedKey(""), true));
		subSelect.add(new Ordem("", true));
		subSelect.setLimit(1);

		return new ColunaSQL(new Coalesce(subSelect, BigDecimal.ZERO), nomeColuna);
	}

	
	/**
	 * Reads one value for the product and branch using the true-flag sorts and one row, returning
	 * BigDecimal.ZERO if nothing matches.
	 */
	public BigDecimal buscarValorCustoAtualProduto(Long produtoId, Long filialId){
		USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(""));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, produtoId));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, filialId));
		select.add(new Ordem(XorStringDecoderB.decryptWithFixedKey(""), true));
		select.add(new Ordem("", true));
		select.setLimit(1);

		BigDecimal valorCusto = BigDecimal.ZERO;

		Sql sql = new Sql(select);
		sql.executaQuery();

		if (sql.next()) {
			valorCusto = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
		}

		sql.close();

		return valorCusto;
	}

	/**
	 * Like buscarValorCustoAtualProduto, but only rows at or before data count. MENOR_IGUAL_QUE
	 * includes a row exactly at data, whereas buscarUltimoCustoPorProdutoFilialData uses a strict
	 * MENOR_QUE.
	 */
	public BigDecimal buscarValorCustoDataProduto(Long produtoId, Long filialId, LocalDateTime data){
		USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(""));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, produtoId));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, filialId));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, data));
		select.add(new Ordem(XorStringDecoderB.decryptWithFixedKey(""), true));
		select.add(new Ordem("", true));
		select.setLimit(1);

		BigDecimal valorCusto = BigDecimal.ZERO;

		Sql sql = new Sql(select);
		sql.executaQuery();

		if (sql.next()) {
			valorCusto = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
		}

		sql.close();

		return valorCusto;
	}

	/**
	 * Entity counterpart of buscarValorCustoAtualProduto: the same product and branch filters and
	 * true-flag sorts, with 1 passed ahead of the sorts, returning the whole CustoProduto.
	 */
	public CustoProduto buscarCustoAtualProduto(Long produtoId, Long filialId){
		return buscarPor(1,
				Arrays.asList(
						new Ordem(XorStringDecoderB.decryptWithFixedKey(""), true),
						new Ordem("", true)
				),
				new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, produtoId),
				new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, filialId)
		);
	}

	/**
	 * Finds the cost to use for a transfer in two stages. First, nested subqueries collect values
	 * linked to filialId and keep those from a joined set filtered by the constant 2. The outer
	 * query then takes one row for the product through two sorts, and its two ids load the entity
	 * with buscarPor. If that yields null, a second query linked to filialId supplies a value for
	 * buscarUltimoCustoPorProdutoFilialData, and null is returned when both stages find nothing.
	 */
	public CustoProduto buscarCustoParaTransferencia(Long produtoId, Long filialId, LocalDateTime dataTransferencia) {
		// Innermost list: values from one joined table where a column equals filialId, used as an
		// IN list by the next subquery.
		USelect subSelectTmpTransferenciaFiliais = new USelect(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		subSelectTmpTransferenciaFiliais.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey("")));
		subSelectTmpTransferenciaFiliais.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		subSelectTmpTransferenciaFiliais.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, filialId));

		// Middle list: values passing both the equality with 2 and membership in the innermost
		// list; it feeds the outer query's CONTIDO_EM.
		USelect subSelectTipoFiliaisPorTransferencia = new USelect(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		subSelectTipoFiliaisPorTransferencia.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		subSelectTipoFiliaisPorTransferencia.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		subSelectTipoFiliaisPorTransferencia.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		subSelectTipoFiliaisPorTransferencia.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 2));
		subSelectTipoFiliaisPorTransferencia.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, subSelectTmpTransferenciaFiliais));

		// Outer query: one row for produtoId whose key is in the middle list, sorted by two keys
		// with the true flag; only two longs from it are used.
		USelect selectUltimoCustoTransferencia = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
		selectUltimoCustoTransferencia.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		selectUltimoCustoTransferencia.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		selectUltimoCustoTransferencia.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		selectUltimoCustoTransferencia.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		selectUltimoCustoTransferencia.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, subSelectTipoFiliaisPorTransferencia));
		selectUltimoCustoTransferencia.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, produtoId));
		selectUltimoCustoTransferencia.add(new Ordem(XorStringDecoderB.decryptWithFixedKey(""), true));
		selectUltimoCustoTransferencia.add(new Ordem(XorStringDecoderB.decryptWithFixedKey(""), true));
		selectUltimoCustoTransferencia.setLimit(1);

		Sql sqlUltimoCustoTransferencia = new Sql(selectUltimoCustoTransferencia);
		sqlUltimoCustoTransferencia.executaQuery();

		CustoProduto custo = null;

		// The entity is loaded only if the outer query returned a row; its two longs, together
		// with produtoId, identify it through buscarPor.
		if(sqlUltimoCustoTransferencia.next()) {
			custo = buscarPor(
					new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, produtoId),
					new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, sqlUltimoCustoTransferencia.getLong(XorStringDecoderB.decryptWithFixedKey(""))),
					new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, sqlUltimoCustoTransferencia.getLong(XorStringDecoderB.decryptWithFixedKey("")))
			);
		}

		// The first cursor is closed before the fallback opens a second one.
		sqlUltimoCustoTransferencia.close();

		// Fallback whenever no entity came from the first stage, including when a row was found
		// but buscarPor matched nothing.
		if (custo == null) {
			USelect subSelectFiliaisOrigem = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
			subSelectFiliaisOrigem.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
			subSelectFiliaisOrigem.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
			subSelectFiliaisOrigem.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, filialId));

			// No sort or limit is set on this query, so only the first row the database returns is
			// used.
			Sql sqlFiliaisOrigem = new Sql(subSelectFiliaisOrigem);
			sqlFiliaisOrigem.executaQuery();

			if(sqlFiliaisOrigem.next()) {
				// Passes the long from that row, produtoId and dataTransferencia positionally to
				// the before-date lookup, whose strict MENOR_QUE leaves out rows exactly at
				// dataTransferencia.
				custo = buscarUltimoCustoPorProdutoFilialData(sqlFiliaisOrigem.getLong(XorStringDecoderB.decryptWithFixedKey("")), produtoId, dataTransferencia);
			}

			sqlFiliaisOrigem.close();
		}

		return custo;
	}

	/**
	 * Single equality filter on id through buscarLista, returning every matching row.
	 */
	public List<CustoProduto> buscarCustosOriginados(Long id) {
		return buscarLista(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, id));
	}

	/**
	 * Throws UnicoMensagemUsuarioException if any row matches idsCustos, with one message line per
	 * matching row. It returns normally when none match, or when the array is null or empty, since
	 * no query runs then.
	 */
	public void validarCustoOrigem(Long[] idsCustos) throws UnicoMensagemUsuarioException {
		if (!Util.arrayNullOrEmpty(idsCustos)) {
			USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
			select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
			select.add(new ColunaSQL(""));
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
			select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), new String[]{XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
			// Membership filter on the given ids; each hit becomes one line of the message.
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, idsCustos));

			Sql sql = new Sql(select);
			sql.executaQuery();

			// Stays null until the first row arrives, so a null builder after the loop means no
			// row matched and nothing is thrown.
			StringBuilder mensagem = null;
			while (sql.next()) {
				// The separator goes before every line except the first. For example, two rows
				// give line1, lineSeparator, line2, with no trailing separator.
				if (mensagem == null) {
					mensagem = new StringBuilder();
				} else {
					mensagem.append(Util.lineSeparator);
				}
				// Each line interleaves fixed text with two strings and one long read from the
				// current row.
				mensagem.append(XorStringDecoderB.decryptWithFixedKey(""))
						.append(sql.getString(XorStringDecoderB.decryptWithFixedKey("")))
						.append(XorStringDecoderB.decryptWithFixedKey(""))
						.append(sql.getString(XorStringDecoderB.decryptWithFixedKey("")))
						.append(XorStringDecoderB.decryptWithFixedKey(""))
						.append(sql.getLong(""));
			}
			// Closed before the throw below, so the cursor is released on the error path too.
			sql.close();

			if (mensagem != null) {
				// The message is two fixed lines followed by the collected row lines, joined with
				// Util.lineSeparator; the first constructor argument is passed separately from
				// this text.
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
						new StringBuilder()
								.append(XorStringDecoderB.decryptWithFixedKey(""))
								.append(Util.lineSeparator)
								.append(XorStringDecoderB.decryptWithFixedKey(""))
								.append(Util.lineSeparator)
								.append(mensagem).toString());
			}
		}
	}

	/**
	 * String overload: produtoId and dataHoraCusto name outer-query columns, compared with
	 * IGUAL_REFERENCIA_EXTERNA and MENOR_IGUAL_QUE_REFERENCIA_EXTERNA, so each outer row is
	 * matched against its own product and timestamp. One row at or before that timestamp, chosen
	 * by the true-flag sorts, supplies nomeColuna, coalesced to zero and aliased
	 * aliasSubSelectColuna.
	 */
	public ColunaSQL getSubQueryCampoPorProdutoFilialDataHora(String nomeColuna, String aliasTabelaCusto, String aliasSubSelectColuna, String referenciaTabelaPrincipal, String produtoId, String dataHoraCusto) {
		// Nome da tabela utilizado na consulta
		USelect subSelect = new USelect(XorStringDecoderB.decryptWithFixedKey(""), aliasTabelaCusto);
		subSelect.add(new ColunaSQL(nomeColuna, aliasSubSelectColuna));
		subSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		subSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		subSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		subSelect.add(new Referencia(""));

		// - Alias da tabela principal
		subSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL_REFERENCIA_EXTERNA, referenciaTabelaPrincipal));
		subSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL_REFERENCIA_EXTERNA, produtoId));
		// Inclusive comparison against the outer row's timestamp, so a cost stamped at the same
		// instant counts.
		subSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE_REFERENCIA_EXTERNA, dataHoraCusto));

		subSelect.add(new Ordem(XorStringDecoderB.decryptWithFixedKey(""), true));
		subSelect.add(new Ordem("", true));
		subSelect.setLimit(1);

		return new ColunaSQL(new Coalesce(subSelect, BigDecimal.ZERO), aliasSubSelectColuna);
	}

    /**
     * Value overload: the same subquery, but produtoId and dataHoraCusto are fixed values, so
     * every outer row sees the same product and cut-off, and only referenciaTabelaPrincipal varies
     * per row.
     */
    public ColunaSQL getSubQueryCampoPorProdutoFilialDataHora(String nomeColuna, String aliasTabelaCusto, String aliasSubSelectColuna, String referenciaTabelaPrincipal, Long produtoId, LocalDateTime dataHoraCusto) {
        // Nome da tabela utilizado na consulta
        USelect subSelect = new USelect(XorStringDecoderB.decryptWithFixedKey(""), aliasTabelaCusto);
		subSelect.add(new ColunaSQL(nomeColuna, aliasSubSelectColuna));
		subSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		subSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		subSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		subSelect.add(new Referencia(""));

		// - Alias da tabela principal
		subSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL_REFERENCIA_EXTERNA, referenciaTabelaPrincipal));
		subSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, produtoId));
        // MENOR_IGUAL_QUE includes a cost at exactly dataHoraCusto.
        subSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, dataHoraCusto));

		subSelect.add(new Ordem(XorStringDecoderB.decryptWithFixedKey(""), true));
		subSelect.add(new Ordem("", true));
		subSelect.setLimit(1);

		return new ColunaSQL(new Coalesce(subSelect, BigDecimal.ZERO), aliasSubSelectColuna);
    }

    /**
     * Correlates the cost row to the outer query on two columns, referenciaTabelaPrincipal and
     * referenciaNotaFiscal, and reads nomeColuna, coalesced to zero under aliasSubSelectColuna.
     */
    public ColunaSQL getSubQueryCampoPorProdutoNotaFiscal(String nomeColuna, String aliasTabelaCusto, String aliasSubSelectColuna, String referenciaTabelaPrincipal, String referenciaNotaFiscal) {
        // Nome da tabela utilizado na consulta
        USelect subSelect = new USelect(XorStringDecoderB.decryptWithFixedKey(""), aliasTabelaCusto);
		subSelect.add(new ColunaSQL(nomeColuna, aliasSubSelectColuna));
		subSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		subSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));

		// - Alias da tabela principal
		subSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL_REFERENCIA_EXTERNA, referenciaTabelaPrincipal));
        subSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL_REFERENCIA_EXTERNA, referenciaNotaFiscal));

        // Limited to one row but not sorted, so if several rows match, which one supplies the
        // value is left to the database.
        subSelect.setLimit(1);

        return new ColunaSQL(new Coalesce(subSelect, BigDecimal.ZERO), aliasSubSelectColuna);
    }
    
    /**
     * Looks up a single string for a cost id, reading one joined column from the table bound to
     * this DAO.
     */
    public String buscaCodigoProdutoPorCusto(final Long idCusto) {
    	Sql sql = new Sql(new USelect(getTabela())
    				.add(new ColunaSQL("", "", XorStringDecoderB.decryptWithFixedKey("")))
    				.add(new Referencia(""))
    				.add(new Condicao("", Operador.IGUAL, idCusto)));
    	// The mapper reads one string from the returned row; the first argument occupies the slot
    	// that possuiOutroCustoPosteriorNaData fills with Boolean.FALSE.
    	return sql.executaValorQuery(
    			"", 
    			res -> res.getString("")
    	);
    }

	/**
	 * Returns the keys of the rows that belong to the given branches.
	 */
	public List<Long> buscarIdsCustosParaConferencia(List<Long> idsFiliais) {
		// A null or empty list returns a new empty ArrayList before any query is built, so no IN
		// condition with an empty list reaches the database, and the caller may add to the result.
		if (Util.listNullOrEmpty(idsFiliais)) {
			return new ArrayList<>();
		}
		Sql sql = new Sql(
				new USelect(getTabela())
						.add(new ColunaSQL(""))
						.add(new Condicao("", Operador.CONTIDO_EM, idsFiliais.toArray(new Long[]{})))
		);
		return sql.executaQuery(resultSetSql -> resultSetSql.getLong(""));
	}

	/**
	 * Groups the rows for the given branches by two columns and sums a third, returning each group
	 * as a MapResultSet through transformarSqlParaListaMap. idsFiliais must not be null, because
	 * toArray is called on it.
	 */
	public List<MapResultSet> buscarDadosCustoParaBonificacao(final List<Long> idsFiliais) {
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(""));
		// The SUM is computed once per distinct pair of these two grouping values, rather than
		// once over all matching rows.
		select.add(new Agrupamento(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Agrupamento(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Condicao("", Operador.CONTIDO_EM, idsFiliais.toArray(new Long[]{})));
		return transformarSqlParaListaMap(select);
	}

	/**
	 * Loads the entities whose key is in idsCusto; the list must not be null, because toArray is
	 * called on it.
	 */
	public List<CustoProduto> buscarListaPorId(final List<Long> idsCusto) {
		return buscarLista(new Condicao("", Operador.CONTIDO_EM, idsCusto.toArray(new Long[]{})));
	}

	/**
	 * Finds the cost rows for one branch within a date window that also carry either a SIM flag or
	 * a positive value, then loads each one as a full entity.
	 */
	public List<CustoProduto> buscarListaParaAjusteCreditoPresumidoPE(final Long idFilial, final LocalDate mesReferencia, final LocalDate proximoMesReferencia) {
		// LocalTime.MIN and LocalTime.MAX stretch the window from 00:00 of mesReferencia to
		// 23:59:59.999999999 of proximoMesReferencia, so both boundary days are included in full.
		LocalDateTime dataReferencia = mesReferencia.atTime(LocalTime.MIN);
		LocalDateTime dataReferenciaProximo = proximoMesReferencia.atTime(LocalTime.MAX);

		USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
		select.add(new ColunaSQL(""));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idFilial));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, dataReferencia));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, dataReferenciaProximo));
		// The explicit E joins the window filters to the parenthesised group, and the parentheses
		// keep the OU between only its two alternatives. Since AND binds tighter than OR in SQL,
		// without them a row meeting the last alternative alone would pass regardless of branch or
		// window.
		select.add(new Condicao(OperadorLogico.E));
		select.add(new Condicao(Separador.ABRE_PARENTESIS));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
		select.add(new Condicao(OperadorLogico.OU));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, BigDecimal.ZERO));
		select.add(new Condicao(Separador.FECHA_PARENTESIS));

		Sql sql = new Sql(select);
		// Each key is re-read with buscarPorId, so every result row costs one more query; the cast
		// gives the list its CustoProduto element type.
		return sql.executaQuery(resultSet -> (CustoProduto) buscarPorId(resultSet.getLong("")));
	}

	/**
	 * Returns true when a row is found for the branch and cost id, with a column different from
	 * produtoId, timed from dataHoraCusto up to the end of that same day, and the long it yields
	 * is neither null nor zero.
	 */
	public boolean possuiOutroCustoPosteriorNaData(final Long custoId, final Long produtoId, final Long filialId, final LocalDateTime dataHoraCusto) {
		USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
		select.add(new ColunaSQL(""));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));

		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, filialId));
		select.add(new Condicao("", Operador.DIFERENTE, produtoId));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, custoId));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, dataHoraCusto));
		// dataHoraCusto must not be null. The upper bound is the last instant of its day; for
		// example, a cost at 14:30 is checked against rows from 14:30 through 23:59:59.999999999
		// of the same date, with both ends inclusive.
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, dataHoraCusto.toLocalDate().atTime(LocalTime.MAX)));

		Sql sql = new Sql(select);
		// Boolean.FALSE occupies the first slot, and the mapper turns a null or zero long into
		// false through Util.longNullOuZero.
		return (Boolean) sql.executaValorQuery(Boolean.FALSE, res -> !Util.longNullOuZero(res.getLong("")));
	}

}

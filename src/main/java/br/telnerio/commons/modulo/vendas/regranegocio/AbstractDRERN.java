/*
 * Builds the figures for a period report over a set of branches. Most methods assemble and return
 * USelect queries without running them, each limited to the branches and an inclusive date range:
 * sales, incoming and outgoing invoices, point-of-sale tax rows, cash entries, transport documents
 * and financial postings. buscaMeiosPagamentoVendas and the private cost lookups run their own Sql
 * cursors and close each one after reading it. Inventory value is summed from
 * InventarioValorizadoRN, and account lookups fill a cache map that the caller owns.
 * getListaPeriodoMeses splits a range into month slices, and validaDadosBuscaComparativoMensal
 * caps how many of them a monthly comparison may use.
 */
package br.telnerio.commons.modulo.vendas.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Caso;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Escolha;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FiltroInventarioValorizado;
import br.telnerio.commons.domain.pojo.HierarquiaPlanoContas;
import br.telnerio.commons.domain.pojo.InventarioValorizado;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.FinalidadeEmissaoNfeCFOP;
import br.telnerio.commons.domain.pojo.enuns.ModeloImpressaoInventario;
import br.telnerio.commons.domain.pojo.enuns.StatusDevolucao;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoPOS;
import br.telnerio.commons.domain.pojo.enuns.TipoProduto;
import br.telnerio.commons.domain.pojo.enuns.nfe.FormaPagamentoNFE;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusNfce;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.domain.regranegocio.InventarioValorizadoRN;
import br.telnerio.commons.modulo.custo.CustoProdutoListener;
import br.telnerio.commons.modulo.financeiro.regranegocio.HierarquiaPlanoContasRN;
import br.telnerio.commons.modulo.financeiro.relatorio.dre.DREDetalhe;
import br.telnerio.commons.modulo.financeiro.relatorio.dre.DREPeriodo;
import br.telnerio.commons.modulo.financeiro.relatorio.dre.DREReceitaOperacionalBruta;
import br.telnerio.commons.sped.fiscal.TipoCalculoCusto;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

/**
 * Declares no fields, so its methods share no state between calls and can be called in any order
 * on any instance; the protected period and validation helpers are meant for subclasses.
 */
public class AbstractDRERN extends AbstractRegraNegocioSimplificada {

	/**
	 * Returns the total inventory cost for the branches on dataGeracao, using the simplified
	 * inventory model and the given cost type. Example: three inventory rows costing 10.50, 4.25
	 * and 0 give 14.75.
	 */
	public BigDecimal buscaInventario(Sessao sessao, List<Filial> filiais, LocalDate dataGeracao, TipoCalculoCusto tipoCalculoCusto,
			boolean ignorarEstoqueZerado, List<TipoProduto> listaTipoProduto) throws UnicoMensagemUsuarioException {
		
		// The constructor is positional: the session branch comes first, then the branch list, the
		// date, the model id, the cost type id, a null, the zero-stock flag, the product types and
		// several fixed false flags. Keep this order if arguments are added, because the compiler
		// cannot catch two booleans being swapped.
		FiltroInventarioValorizado filtroInventarioValorizado = new FiltroInventarioValorizado(sessao.getFilial(), filiais,
				dataGeracao, ModeloImpressaoInventario.SIMPLIFICADOS.getId().intValue(), tipoCalculoCusto.getIdInt(), null,
				ignorarEstoqueZerado, false, listaTipoProduto, false, false, false);
		
		List<InventarioValorizado> lista = InventarioValorizadoRN.getInstance().buscaListaDados(filtroInventarioValorizado);

		// Starting from ZERO means an empty inventory list returns zero rather than null, so
		// callers can add the result straight into totals.
		BigDecimal total = BigDecimal.ZERO;
		for (InventarioValorizado inventarioValorizado : lista) {
			total = total.add(inventarioValorizado.getCustoTotal());
		}

		return total;
	}

	/**
	 * Builds the sales query for the branches between data1 and data2, both ends included. When
	 * totalizarDevolucoes is true, a correlated subquery that sums return values becomes one extra
	 * column. Otherwise that column is left out and each row has one column fewer.
	 */
	public USelect getUSelectVendas(List<Filial> filiais, LocalDate data1, LocalDate data2, boolean totalizarDevolucoes) {
		USelect subquery = null;
		if (totalizarDevolucoes) {
			// The subquery is built before the outer query so that it can be placed in the outer
			// column list at the right position. It stays null when returns are not totalled.
			subquery = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
			subquery.add(new ColunaSQL(Funcao.SUM, "", XorStringDecoderB.decode("")));
			subquery.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
					XorStringDecoderB.decode("")));
			subquery.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
					XorStringDecoderB.decode("")));
			subquery.add(new Referencia(XorStringDecoderB.decode("")));
			subquery.add(new Referencia(XorStringDecoderB.decode("")));
			// Returns with the CANCELADO status are left out of the summed value, so a cancelled
			// return never lowers the sales figures.
			subquery.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE,
					StatusDevolucao.CANCELADO.getId().intValue()));
			subquery.add(new Condicao(OperadorLogico.E));
			// The parentheses keep the two outer-reference matches as a single alternative.
			// Without them, the OR would split the whole filter, so that "status AND (match1 OR
			// match2) AND match3" would become "status AND match1 OR match2 AND match3".
			subquery.add(new Condicao(Separador.ABRE_PARENTESIS));
			subquery.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA,
					XorStringDecoderB.decode("")));
			subquery.add(new Condicao(OperadorLogico.OU));
			subquery.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA,
					XorStringDecoderB.decode("")));
			subquery.add(new Condicao(Separador.FECHA_PARENTESIS));
			subquery.add(new Condicao(OperadorLogico.E));
			// This third outer-reference condition is combined with AND after the grouped
			// alternatives, so a return is summed only when this link to the outer row also holds.
			subquery.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA,
					XorStringDecoderB.decode("")));
		}
		
		USelect usql = new USelect(XorStringDecoderB.decode(""));
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(""));
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(""));
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		// The subquery column sits between the fixed columns, so the position of every later
		// column depends on totalizarDevolucoes.
		if (subquery != null) {
			usql.add(new ColunaSQL(subquery));
		}
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(""));
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		// Here the branches are passed as the code string from Util.formataArrayCodigo. The other
		// query builders pass a Filial array.
		usql.add(new Condicao("", Operador.CONTIDO_EM, Util.formataArrayCodigo(filiais)));
		// The two conditions make the date range inclusive at both ends. Example: with data1 equal
		// to data2, only rows from that single day match.
		usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, data1));
		usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, data2));
		return usql;
	}

	/**
	 * Builds the query for incoming invoices of the branches in the date range. Only invoices of
	 * type ENTRADA with status NORMAL or NFE_AUTORIZADA are included, and kit-parent rows are left
	 * out.
	 */
	public USelect getUSelectEntradas(List<Filial> filiais, LocalDate data1, LocalDate data2) {
		USelect usql = new USelect(XorStringDecoderB.decode(""));
		usql.add(new ColunaSQL(""));
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
		usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
		usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		
		// These three references join the related tables that the selected columns read from.
		usql.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		usql.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		usql.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		
		// Only two statuses qualify here. Invoices in any other status, such as cancelled or
		// pending ones, do not reach the report.
		usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, StatusNotaFiscal.NORMAL.getId(),
					StatusNotaFiscal.NFE_AUTORIZADA.getId()));
		usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoNotaFiscal.ENTRADA.getId()));
		usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, data1));
		usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, data2));
		// The branch list is converted to a Filial array and passed as AbstractPojo[], the form
		// this builder and the later ones use for branch filters.
		usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM,
				(AbstractPojo[]) filiais.toArray(new Filial[0])));

		// Remover todos KIT_PAI
		usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, TipoKit.KIT_PAI.getId().intValue()));

		return usql;
	}

	/**
	 * Builds the query for cash entries in the date range that have no linked event. The branch
	 * filter depends on the license: only an Enterprise license adds one, and otherwise filiais is
	 * not used, so entries from every branch match.
	 */
	public USelect getUSelectLancamentosCaixaSemEvento(List<Filial> filiais, LocalDate data1, LocalDate data2) {
		USelect usql = new USelect(XorStringDecoderB.decode(""));
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(""));
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new Referencia(XorStringDecoderB.decode("")));
		usql.add(new Referencia(XorStringDecoderB.decode("")));
		usql.add(new Referencia(XorStringDecoderB.decode("")));
		usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, data1));
		usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, data2));
		// Licença Enterprise
		if (LicencaManager.getInstance().isEnterprise()) {
			// An explicit E precedes each parenthesised group so that the group is added to the
			// earlier conditions with AND.
			usql.add(new Condicao(OperadorLogico.E));
			usql.add(new Condicao(Separador.ABRE_PARENTESIS));
			usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
			usql.add(new Condicao(OperadorLogico.OU));
			usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
			usql.add(new Condicao(OperadorLogico.OU));
			usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM,
					(AbstractPojo[]) filiais.toArray(new Filial[0])));
			usql.add(new Condicao(Separador.FECHA_PARENTESIS));
		}
		// This group and the next one each accept a null or a zero value. Example: a row with 0 in
		// the first column and null in the second passes both groups, while a row with a non-zero
		// value in either is excluded.
		usql.add(new Condicao(OperadorLogico.E));
		usql.add(new Condicao(Separador.ABRE_PARENTESIS));
		usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
		usql.add(new Condicao(OperadorLogico.OU));
		usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
		usql.add(new Condicao(Separador.FECHA_PARENTESIS));
		usql.add(new Condicao(OperadorLogico.E));
		usql.add(new Condicao(Separador.ABRE_PARENTESIS));
		usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
		usql.add(new Condicao(OperadorLogico.OU));
		usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
		usql.add(new Condicao(Separador.FECHA_PARENTESIS));

		return usql;
	}

	/**
	 * Builds the query for cash entries tied to financial-document discounts in the date range.
	 * Like the cash query above, it filters by branch only under an Enterprise license. It also
	 * requires the linked value to appear in a subquery limited to the same dates.
	 */
	public USelect getUSelectLancamentosCaixaDescontoDocFinanceiro(List<Filial> filiais, LocalDate data1, LocalDate data2) {
		// The subquery is built first and holds one column over one reference between data1 and
		// data2. It is used at the end as the IN list, so both queries always share the same date
		// window.
		USelect usqlSubQuery = new USelect(XorStringDecoderB.decode(""));
		usqlSubQuery.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usqlSubQuery.add(new Referencia(""));
		usqlSubQuery.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, data1));
		usqlSubQuery.add(new Condicao("", Operador.MENOR_IGUAL_QUE, data2));

		USelect usql = new USelect(XorStringDecoderB.decode(""));
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(""));
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new Referencia(XorStringDecoderB.decode("")));
		usql.add(new Referencia(XorStringDecoderB.decode("")));
		usql.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, data1));
		usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, data2));
		// Licença Enterprise
		if (LicencaManager.getInstance().isEnterprise()) {
			usql.add(new Condicao(OperadorLogico.E));
			usql.add(new Condicao(Separador.ABRE_PARENTESIS));
			usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
			usql.add(new Condicao(OperadorLogico.OU));
			usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
			usql.add(new Condicao(OperadorLogico.OU));
			usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM,
					(AbstractPojo[]) filiais.toArray(new Filial[0])));
			usql.add(new Condicao(Separador.FECHA_PARENTESIS));
		}
		// One explicit E joins the following conditions to the earlier ones; the conditions after
		// it are added in sequence with no explicit connectors.
		usql.add(new Condicao(OperadorLogico.E));
		usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
		usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ""));
		usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NOT_NULL));
		// The IN test uses the subquery built above, so an entry counts only when its linked
		// document has a row in the subquery's period.
		usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, usqlSubQuery));
		return usql;
	}

	/**
	 * Builds the query for taxes on outgoing invoices of type SAIDA for the branches in the date
	 * range, with kit-parent rows left out.
	 */
	public USelect getUselectImpostosNota(List<Filial> filiais, LocalDate data1, LocalDate data2) {
		USelect usql = new USelect(XorStringDecoderB.decode(""));
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
		usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));

		usql.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		usql.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		// Unlike the incoming query, this one also accepts NFSE_AUTORIZADA, so authorised service
		// invoices add their taxes as well.
		usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, StatusNotaFiscal.NORMAL.getId(),
				StatusNotaFiscal.NFE_AUTORIZADA.getId(), StatusNotaFiscal.NFSE_AUTORIZADA.getId()));
		usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoNotaFiscal.SAIDA.getId()));
		usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, data1));
		usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, data2));
		usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM,
				(AbstractPojo[]) filiais.toArray(new Filial[0])));

		// Desconsiderar kit pai
		usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, TipoKit.KIT_PAI.getId().intValue()));

		return usql;
	}

	/**
	 * Builds the point-of-sale tax query. It keeps item rows of the branches in the date range
	 * whose kit type is SEM_KIT or KIT_COMPONENTE and whose operation is VENDA or VENDA_MANUAL.
	 * Listing the allowed kit types leaves kit-parent rows out without a DIFERENTE test.
	 */
	public USelect getUSelectImpostosPDV(List<Filial> filiais, LocalDate data1, LocalDate data2) {
		USelect usql = new USelect(XorStringDecoderB.decode(""));
		usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL("", "", XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
		usql.add(new ColunaSQL("", XorStringDecoderB.decode(""),
				new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
		usql.add(new ColunaSQL(""));
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL("", XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));

		// These references join the tables behind the selected columns; the last one supplies the
		// table used by the two date conditions below.
		usql.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		usql.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		usql.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		usql.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		usql.add(new Referencia("", "", XorStringDecoderB.decode("")));

		usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM,
				(AbstractPojo[]) filiais.toArray(new Filial[0])));
		usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, TipoKit.SEM_KIT.getId(),
				TipoKit.KIT_COMPONENTE.getId()));
		usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, TipoOperacao.VENDA.getId(),
				TipoOperacao.VENDA_MANUAL.getId()));

		usql.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, data1));
		usql.add(new Condicao("", Operador.MENOR_IGUAL_QUE, data2));

		// Each of these two flags must be NAO for the row to count.
		usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
		usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));

		// Rows pass when the flag is NAO, or when it is SIM and the electronic receipt status is
		// one of the four listed. Example: SIM with AUTORIZADA passes, SIM with any other status
		// is dropped, and NAO passes whatever the status.
		usql.add(new Condicao(OperadorLogico.E));
		usql.add(new Condicao(Separador.ABRE_PARENTESIS));
		usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
		usql.add(new Condicao(OperadorLogico.OU));
		usql.add(new Condicao(Separador.ABRE_PARENTESIS));
		usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
		usql.add(new Condicao(OperadorLogico.E));
		usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, StatusNfce.AUTORIZADA.getId(),
				StatusNfce.AUTORIZADA_COM_PENDENCIA.getId(),
				StatusNfce.EMITIDA_EM_CONTIGENCIA.getId(),
				StatusNfce.CONTIGENCIA_REJEITADA.getId()));
		usql.add(new Condicao(Separador.FECHA_PARENTESIS));
		usql.add(new Condicao(Separador.FECHA_PARENTESIS));

		return usql;
	}

	/**
	 * Builds the query for outgoing invoices of type SAIDA in the date range for the branches.
	 * Only invoices with status NORMAL or NFE_AUTORIZADA and issue purpose NORMAL are included,
	 * and kit-parent rows are left out.
	 */
	public USelect getUSelectNotasSaidaNaoVenda(List<Filial> filiais, LocalDate data1, LocalDate data2) {
		USelect usql = new USelect(XorStringDecoderB.decode(""));
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
		usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
		usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		usql.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		usql.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		usql.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		usql.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		usql.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));

		usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, StatusNotaFiscal.NORMAL.getId(),
				StatusNotaFiscal.NFE_AUTORIZADA.getId()));
		usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoNotaFiscal.SAIDA.getId()));
		// Only the NORMAL issue purpose qualifies, so invoices issued for any other purpose are
		// excluded.
		usql.add(new Condicao(XorStringDecoderB.decode(""),
				Operador.IGUAL, FinalidadeEmissaoNfeCFOP.NORMAL.getId().intValue()));
		usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, data1));
		usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, data2));
		usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM,
				(AbstractPojo[]) filiais.toArray(new Filial[0])));
		// Desconsiderar kit pai
		usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, TipoKit.KIT_PAI.getId().intValue()));
		// Each of the two groups treats a null flag the same as NAO. Example: null or NAO passes,
		// while SIM in either column excludes the row.
		usql.add(new Condicao(OperadorLogico.E));
		usql.add(new Condicao(Separador.ABRE_PARENTESIS));
		usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
		usql.add(new Condicao(OperadorLogico.OU));
		usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
		usql.add(new Condicao(Separador.FECHA_PARENTESIS));
		usql.add(new Condicao(OperadorLogico.E));
		usql.add(new Condicao(Separador.ABRE_PARENTESIS));
		usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
		usql.add(new Condicao(OperadorLogico.OU));
		usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
		usql.add(new Condicao(Separador.FECHA_PARENTESIS));

		return usql;
	}

	/**
	 * Builds the query for incoming documents of type CONHECIMENTO_TRANSPORTE for the branches in
	 * the date range.
	 */
	public USelect getUSelectConhecimentosTransporteEntrada(List<Filial> filiais, LocalDate data1, LocalDate data2) {
		USelect usql = new USelect(XorStringDecoderB.decode(""));
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL("", XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

		usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoNotaFiscal.CONHECIMENTO_TRANSPORTE.getId()));
		usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, data1));
		usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, data2));
		// This reference is added after the date conditions; USelect takes columns, references and
		// conditions through the same add method.
		usql.add(new Referencia(XorStringDecoderB.decode("")));
		usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM,
				(AbstractPojo[]) filiais.toArray(new Filial[0])));

		return usql;
	}

	/**
	 * Builds the query for financial postings of the branches. A posting matches when its date
	 * column falls in the range, or when that column is null and a date-time column falls between
	 * midnight of dataInicial and 23:59:59 of dataFinal.
	 */
	public USelect getUSelectLancamentosFinanceiro(List<Filial> filiais, LocalDate dataInicial, LocalDate dataFinal) {
		// The day bounds are widened to date-time values so that the date-time column is compared
		// over whole days.
		LocalDateTime dataHoraInicial = dataInicial.atTime(0, 0, 0, 0);
		LocalDateTime dataHoraFinal = dataFinal.atTime(23, 59, 59, 0);

		USelect usql = new USelect(XorStringDecoderB.decode(""));
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		usql.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM,
				(AbstractPojo[]) filiais.toArray(new Filial[0])));
		// The outer parentheses make the branch filter apply to both date alternatives. Without
		// them, the OR would let postings from any branch through the second alternative.
		usql.add(new Condicao(OperadorLogico.E));
		usql.add(new Condicao(Separador.ABRE_PARENTESIS));
		usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
		usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
		usql.add(new Condicao(OperadorLogico.OU));
		// The second alternative applies only to rows whose first date column is null, and it
		// checks them against the date-time bounds.
		usql.add(new Condicao(Separador.ABRE_PARENTESIS));
		usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
		usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataHoraInicial));
		usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataHoraFinal));
		usql.add(new Condicao(Separador.FECHA_PARENTESIS));
		usql.add(new Condicao(Separador.FECHA_PARENTESIS));
		return usql;
	}

	/**
	 * Builds the query for payable and receivable entries of the branches in the date range that
	 * have no source. The first group accepts a source column of zero, null, or one of three fixed
	 * negative codes. A computed column picks between two values depending on whether a column is
	 * null.
	 */
	public USelect getUSelectContasPagarReceberSemOrigem(List<Filial> filiais, LocalDate data1, LocalDate data2) {
		USelect usql = new USelect(XorStringDecoderB.decode(""));
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(""));
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new Referencia(XorStringDecoderB.decode("")));
		usql.add(new Referencia(""));
		// The group opens without a leading E because it is the first condition of the query.
		usql.add(new Condicao(Separador.ABRE_PARENTESIS));
		usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
		usql.add(new Condicao(OperadorLogico.OU));
		usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
		usql.add(new Condicao(OperadorLogico.OU));
		usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, -11));
		usql.add(new Condicao(OperadorLogico.OU));
		usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, -7));
		usql.add(new Condicao(OperadorLogico.OU));
		usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, -10));
		usql.add(new Condicao(Separador.FECHA_PARENTESIS));
		// Caso pairs an IS NOT NULL test with one value, and Escolha wraps it with a second value;
		// the result becomes a computed column.
		Caso caso = new Caso(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NOT_NULL), XorStringDecoderB.decode(""));
		Escolha escolha = new Escolha(caso, XorStringDecoderB.decode(""));
		usql.add(new ColunaSQL(escolha, XorStringDecoderB.decode("")));
		usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, data1));
		usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, data2));
		usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM,
				(AbstractPojo[]) filiais.toArray(new Filial[0])));
		return usql;
	}

	/**
	 * Totals the payment methods of the documents behind the gross revenue, keyed by the method
	 * name. Documents are split by model into two groups, each group queried only when it is
	 * non-empty, so the result can be an empty map but is never null.
	 */
	public HashMap<String, BigDecimal> buscaMeiosPagamentoVendas(LocalDate data1, LocalDate data2,
			DREReceitaOperacionalBruta receitaOperacionalBruta) {
		// The goods list is copied into a new ArrayList before the service list is appended, so
		// the lists held by receitaOperacionalBruta are left unchanged.
		List<DREDetalhe> notas = new ArrayList<DREDetalhe>(receitaOperacionalBruta.getListaVendaMercadorias());
		notas.addAll(receitaOperacionalBruta.getListaPrestacaoServico());
		// This list holds the ids whose model is one of the three listed (CUPOM_FISCAL_SAT,
		// NOTA_FISCAL_CONSUMIDOR_ELETRONICA, CUPOM_FISCAL). distinct collapses the many detail
		// rows of a single document into one id.
		List<Long> idsNotasComPOSSemNFCe = notas.stream()
				.filter(n -> n.getModelo().in(ModeloNotaFiscal.CUPOM_FISCAL_SAT, ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA,
						ModeloNotaFiscal.CUPOM_FISCAL))
				.map(DREDetalhe::getIdDocumento).distinct().collect(Collectors.toList());
		
		// This list holds the ids of every other model. The two lists never share an id, so no
		// document is counted by both branches below.
		List<Long> idsNotasSemPOS = notas.stream().filter(n -> {
					return !n.getModelo().in(ModeloNotaFiscal.CUPOM_FISCAL_SAT, ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA,
							ModeloNotaFiscal.CUPOM_FISCAL);
				})
				.map(DREDetalhe::getIdDocumento).distinct().collect(Collectors.toList());

		// notasComPOS maps each document id to its point-of-sale amounts, keyed by finalizer
		// description. It is filled by the first query and read only while processing the second,
		// so the order of the two queries matters.
		HashMap<Long, HashMap<String, BigDecimal>> notasComPOS = new HashMap<>();
		HashMap<String, BigDecimal> meios = new HashMap<>();

		if (!Util.listNullOrEmpty(idsNotasSemPOS)) {
			USelect usql = new USelect(XorStringDecoderB.decode(""));
			usql.add(new ColunaSQL(""));
			usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
			usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
			usql.add(new Referencia(XorStringDecoderB.decode("")));
			usql.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
					XorStringDecoderB.decode("")));
			// Only rows in the date range for the listed documents with a non-null amount above
			// zero are read, so zero or negative rows never enter notasComPOS.
			usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, data1));
			usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, data2));
			usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM,
					(Long[]) Util.lista2Array(Long.class, idsNotasSemPOS)));
			usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NOT_NULL));
			usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, 0));
			Sql select = new Sql(usql);
			select.executaQuery();
			while(select.next()) {
				Long notaId = select.getLong(XorStringDecoderB.decode(""));
				// The integer column is turned into a TipoPOS by id, and that type's finalizer
				// description becomes the map key.
				TipoPOS tipoPOS = EnumUtils.getPorId(TipoPOS.class, select.getInt(XorStringDecoderB.decode("")));
				// getOrDefault returns a new map for a document seen for the first time, and put
				// stores it back below, which is required on the first row. Example: two rows for
				// one document with the same finalizer and amounts 30 and 20 leave that key at 50.
				HashMap<String, BigDecimal> mapaNota = notasComPOS.getOrDefault(notaId, new HashMap<>());
				BigDecimal valor = mapaNota.getOrDefault(tipoPOS.getTipoDocumentoFinalizador().getDescricao(), BigDecimal.ZERO);
				mapaNota.put(tipoPOS.getTipoDocumentoFinalizador().getDescricao(), valor.add(select.getBigDecimal("")));
				notasComPOS.put(notaId, mapaNota);
			}
			select.close();
			
			// This second query reads the payment columns of the same documents and period; each
			// row is added into meios column by column.
			USelect usqlNfce = new USelect(XorStringDecoderB.decode(""));
			usqlNfce.add(new ColunaSQL(""));
			usqlNfce.add(new ColunaSQL(XorStringDecoderB.decode("")));
			usqlNfce.add(new ColunaSQL(XorStringDecoderB.decode("")));
			usqlNfce.add(new ColunaSQL(XorStringDecoderB.decode("")));
			usqlNfce.add(new ColunaSQL(XorStringDecoderB.decode("")));
			usqlNfce.add(new ColunaSQL(XorStringDecoderB.decode("")));
			usqlNfce.add(new ColunaSQL(XorStringDecoderB.decode("")));
			usqlNfce.add(new ColunaSQL(XorStringDecoderB.decode("")));
			usqlNfce.add(new ColunaSQL(XorStringDecoderB.decode("")));
			usqlNfce.add(new ColunaSQL(XorStringDecoderB.decode("")));
			usqlNfce.add(new ColunaSQL(XorStringDecoderB.decode("")));
			usqlNfce.add(new ColunaSQL(XorStringDecoderB.decode("")));
			usqlNfce.add(new ColunaSQL(XorStringDecoderB.decode("")));
			usqlNfce.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
					XorStringDecoderB.decode("")));
			
			usqlNfce.add(new Condicao("", Operador.CONTIDO_EM, (Long[]) Util.lista2Array(Long.class, idsNotasSemPOS)));
			usqlNfce.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, data1));
			usqlNfce.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, data2));
			Sql selectNfce = new Sql(usqlNfce);
			selectNfce.executaQuery();
			
			while(selectNfce.next()) {
				// This outer non-zero check decides whether any of the seven per-column additions
				// below run for the row.
				if (!Util.bigDecimalNullOrZero(selectNfce.getBigDecimal(XorStringDecoderB.decode("")))) {
					// Each block adds its column into its own key of meios only when the value is
					// neither null nor zero, so no zero entries appear in the map.
					if (!Util.bigDecimalNullOrZero(selectNfce.getBigDecimal(XorStringDecoderB.decode("")))) {
						BigDecimal valAnterior = meios.getOrDefault(XorStringDecoderB.decode(""), BigDecimal.ZERO);
						meios.put(XorStringDecoderB.decode(""),
								valAnterior.add(selectNfce.getBigDecimal(XorStringDecoderB.decode(""))));
					}
					if (!Util.bigDecimalNullOrZero(selectNfce.getBigDecimal(XorStringDecoderB.decode("")))) {
						BigDecimal valAnterior = meios.getOrDefault(XorStringDecoderB.decode(""), BigDecimal.ZERO);
						meios.put(XorStringDecoderB.decode(""),
								valAnterior.add(selectNfce.getBigDecimal(XorStringDecoderB.decode(""))));
					}
					if (!Util.bigDecimalNullOrZero(selectNfce.getBigDecimal(XorStringDecoderB.decode("")))) {
						BigDecimal valAnterior = meios.getOrDefault(XorStringDecoderB.decode(""), BigDecimal.ZERO);
						meios.put(XorStringDecoderB.decode(""),
								valAnterior.add(selectNfce.getBigDecimal(XorStringDecoderB.decode(""))));
					}
					if (!Util.bigDecimalNullOrZero(selectNfce.getBigDecimal(XorStringDecoderB.decode("")))) {
						BigDecimal valAnterior = meios.getOrDefault(XorStringDecoderB.decode(""), BigDecimal.ZERO);
						meios.put(XorStringDecoderB.decode(""),
								valAnterior.add(selectNfce.getBigDecimal(XorStringDecoderB.decode(""))));
					}
					if (!Util.bigDecimalNullOrZero(selectNfce.getBigDecimal(XorStringDecoderB.decode("")))) {
						meios.put("", meios.getOrDefault("", BigDecimal.ZERO)
								.add(selectNfce.getBigDecimal(XorStringDecoderB.decode(""))));
					}
					if (!Util.bigDecimalNullOrZero(selectNfce.getBigDecimal(XorStringDecoderB.decode("")))) {
						BigDecimal valAnterior = meios.getOrDefault(XorStringDecoderB.decode(""), BigDecimal.ZERO);
						meios.put(XorStringDecoderB.decode(""),
								valAnterior.add(selectNfce.getBigDecimal(XorStringDecoderB.decode(""))));
					}
					if (!Util.bigDecimalNullOrZero(selectNfce.getBigDecimal(XorStringDecoderB.decode("")))) {
						meios.put("", meios.getOrDefault("", BigDecimal.ZERO)
								.add(selectNfce.getBigDecimal(XorStringDecoderB.decode(""))));
					}
				}
				// The amount here is reduced by a second column when that column is non-zero, and
				// the remainder is filed under the method name read from the row. Example: 100
				// minus 15 adds 85, while 100 minus 100 leaves zero and adds nothing.
				if (!Util.bigDecimalNullOrZero(selectNfce.getBigDecimal(XorStringDecoderB.decode("")))) {
					BigDecimal valor = selectNfce.getBigDecimal(XorStringDecoderB.decode(""));
					if (!Util.bigDecimalNullOrZero(selectNfce.getBigDecimal(XorStringDecoderB.decode("")))) {
						valor = valor.subtract(selectNfce.getBigDecimal(XorStringDecoderB.decode("")));
					}
					if (!Util.bigDecimalNullOrZero(valor)) {
						BigDecimal valAnterior = meios.getOrDefault(selectNfce.getString(XorStringDecoderB.decode("")),
								BigDecimal.ZERO);
						meios.put(selectNfce.getString(XorStringDecoderB.decode("")), valAnterior.add(valor));
					}
				}
				// Soma os meios de pagamento já apurados para a nota na consulta anterior
				HashMap<String, BigDecimal> mapaNota;
				// Since && binds tighter than ||, this reads (A && B) || C. The row is skipped
				// when both columns are null or zero, or when the document has no point-of-sale
				// map. C runs only when A && B is false, which is also the only path that reaches
				// the loop, so mapaNota is always assigned there.
				if (Util.bigDecimalNullOrZero(selectNfce.getBigDecimal(XorStringDecoderB.decode("")))
						&& Util.bigDecimalNullOrZero(selectNfce.getBigDecimal(XorStringDecoderB.decode("")))
						|| Util.mapNullOrEmpty(mapaNota = notasComPOS.get(selectNfce.getLong("")))) {
					continue;
				}
				// Each point-of-sale total for the document is merged into meios under its
				// finalizer description.
				for (Map.Entry<String, BigDecimal> meioNota : mapaNota.entrySet()) {
					BigDecimal valAnterior = meios.getOrDefault(meioNota.getKey(), BigDecimal.ZERO);
					meios.put(meioNota.getKey(), valAnterior.add(meioNota.getValue()));
				}
			}
			
			selectNfce.close();
		}

		// Documents of the three listed models get their payment rows from a separate query, with
		// no point-of-sale map involved.
		if (!Util.listNullOrEmpty(idsNotasComPOSSemNFCe)) {
			USelect usql = new USelect(XorStringDecoderB.decode(""));
			usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
			usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
			usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
			usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
					XorStringDecoderB.decode("")));
			usql.add(new Referencia(XorStringDecoderB.decode("")));
			usql.add(new Referencia("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
			usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, data1));
			usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, data2));
			usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM,
					(Long[]) Util.lista2Array(Long.class, idsNotasComPOSSemNFCe)));

			Sql select2 = new Sql(usql);
			select2.executaQuery();

			while (select2.next()) {
				String meio = select2.getString(XorStringDecoderB.decode(""));
				BigDecimal valor = select2.getBigDecimal(XorStringDecoderB.decode(""));
				BigDecimal valorDeduzido = select2.getBigDecimal(XorStringDecoderB.decode(""));
				String tipoPagamento = select2.getString(XorStringDecoderB.decode(""));
				// For a cheque payment with a non-zero deducted amount, that amount is subtracted
				// from a fixed key before the full value is added under the row's method. Example:
				// a value of 200 with 50 deducted adds -50 to the fixed key and 200 to the method
				// key.
				if (FormaPagamentoNFE.CHEQUE.getId().equals(tipoPagamento) && !Util.bigDecimalNullOrZero(valorDeduzido)) {
					BigDecimal valAnterior = meios.getOrDefault(XorStringDecoderB.decode(""), BigDecimal.ZERO);
					meios.put(XorStringDecoderB.decode(""), valAnterior.add(valorDeduzido.negate()));
				}
				BigDecimal valAnterior = meios.getOrDefault(meio, BigDecimal.ZERO);
				meios.put(meio, valAnterior.add(valor));
			}
			select2.close();
		}

		return meios;
	}

	/**
	 * Returns the product types enabled for the branch. Each of twelve boolean branch properties,
	 * checked in a fixed order, adds one TipoProduto when it is true. The list keeps that order,
	 * and it is empty when every property is false.
	 */
	public List<TipoProduto> getListaTiposProduto(Filial filial) {
		List<TipoProduto> lista = new ArrayList<TipoProduto>();
		if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 282)) {
			lista.add(TipoProduto.MERCADORIA_PARA_REVENDA);
		}
		if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 283)) {
			lista.add(TipoProduto.MATERIA_PRIMA);
		}
		if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 284)) {
			lista.add(TipoProduto.EMBALAGEM);
		}
		if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 285)) {
			lista.add(TipoProduto.PRODUTO_EM_PROCESSO);
		}
		if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 286)) {
			lista.add(TipoProduto.PRODUTO_ACABADO);
		}
		if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 287)) {
			lista.add(TipoProduto.SUBPRODUTOS);
		}
		if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 288)) {
			lista.add(TipoProduto.PRODUTO_INTERMEDIARIO);
		}
		if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 289)) {
			lista.add(TipoProduto.MATERIAL_USO_CONSUMO);
		}
		if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 290)) {
			lista.add(TipoProduto.ATIVO_IMOBILIZADO);
		}
		if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 291)) {
			lista.add(TipoProduto.SERVICOS);
		}
		if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 292)) {
			lista.add(TipoProduto.OUTROS_INSUMOS);
		}
		if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 293)) {
			lista.add(TipoProduto.OUTROS);
		}
		return lista;
	}

	// Prioridade => Produto -> Grupo -> Pessoa
	public HierarquiaPlanoContas buscaPlanoContas(Long idContaProduto, Long idContaGrupo, Long idContaPessoa, Map<Long, HierarquiaPlanoContas> planosUtilizados) {
		HierarquiaPlanoContas contaEncontrada = null;
		
		if (!Util.longNullOuZero(idContaProduto)) {
			contaEncontrada = buscaPlanoContas(planosUtilizados, idContaProduto);
		}
		
		if (contaEncontrada == null && !Util.longNullOuZero(idContaGrupo)) {
			contaEncontrada = buscaPlanoContas(planosUtilizados, idContaGrupo);
		}
		
		if (contaEncontrada == null && !Util.longNullOuZero(idContaPessoa)) {
			contaEncontrada = buscaPlanoContas(planosUtilizados, idContaPessoa);
		}
		
		return contaEncontrada;
	}

	/**
	 * Reads the account from the caller's map first and queries HierarquiaPlanoContasRN only on a
	 * miss, storing the result under idConta. The map must be mutable, and the same map should be
	 * passed across calls so that repeated ids are not queried again.
	 */
	public HierarquiaPlanoContas buscaPlanoContas(Map<Long, HierarquiaPlanoContas> planosUtilizados, Long idConta) {
		HierarquiaPlanoContas planoConta = planosUtilizados.get(idConta);
		if (planoConta == null) {
			planoConta = HierarquiaPlanoContasRN.getInstance().buscarPorId(idConta);
			planosUtilizados.put(idConta, planoConta);
		}
		return planoConta;
	}
	
	/**
	 * Does nothing when atualizador is null, so callers may run without a progress listener.
	 */
	public void definirMensagemProgresso(CustoProdutoListener atualizador, String mensagem) {
		if (atualizador != null) {
			atualizador.setMensagem(mensagem);
		}
	}
	
	/**
	 * Advances the progress by one step through the listener; a null listener is ignored, as in
	 * definirMensagemProgresso.
	 */
	public void incrementarProgresso(CustoProdutoListener listener) {
		if (listener != null) {
			listener.atualizador();
		}
	}
	
	/**
	 * When the PRECO_POR_FILIAL feature is active, the branch-specific cost is tried first, and a
	 * null or zero result falls back to the general cost. Otherwise the general cost is used
	 * directly. Example: a branch cost of 0 and a general cost of 12.30 return 12.30.
	 */
	public BigDecimal buscaCustoPadraoEComFilial(String cod, TipoCalculoCusto tipoCalculoCusto, Long filialId) {
		BigDecimal custo;

		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL)){
			if(Util.bigDecimalNullOrZero((custo = buscaCustoPadraoPorFilial(cod, tipoCalculoCusto, filialId)))){
				return custo = buscaCustoPadraoSemFilial(cod, tipoCalculoCusto);
			}
		} else {
			custo = buscaCustoPadraoSemFilial(cod, tipoCalculoCusto);
		}
		return custo;
	}

	/**
	 * Queries the product's cost columns for code cod at branch filialId and passes the four
	 * values to trataBuscaDoCustoPadrao. If no rows match, the result is ZERO.
	 */
	private BigDecimal buscaCustoPadraoPorFilial(String cod, TipoCalculoCusto tipoCalculoCusto, Long filialId) {
		BigDecimal custo = BigDecimal.ZERO;

		USelect usql = new USelect(XorStringDecoderB.decode(""));
		usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		usql.add(new Referencia("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		usql.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, cod));
		usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, filialId));
		
		Sql select = new Sql(usql);
		select.executaQuery();
		// Each row overwrites custo, so when several rows match, the last one read decides the
		// result.
		while (select.next()) {
			custo = trataBuscaDoCustoPadrao(tipoCalculoCusto, 
					select.getBigDecimal(XorStringDecoderB.decode("")), 
					select.getBigDecimal(XorStringDecoderB.decode("")),
					select.getBigDecimal(XorStringDecoderB.decode("")),
					select.getBigDecimal(XorStringDecoderB.decode(""))); 
		}
		select.close();
		
		return custo;
	}

	/**
	 * Same as the branch lookup but filtered only by the product code. It also returns ZERO when
	 * nothing matches and keeps the last row when several match.
	 */
	private BigDecimal buscaCustoPadraoSemFilial(String cod, TipoCalculoCusto tipoCalculoCusto) {
		BigDecimal custo = BigDecimal.ZERO;
		
		USelect usql = new USelect(XorStringDecoderB.decode(""));
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new Referencia("", ""));
		usql.add(new Condicao("", Operador.IGUAL, cod));

		Sql select = new Sql(usql);
		select.executaQuery();
		while (select.next()) {
			custo = trataBuscaDoCustoPadrao(tipoCalculoCusto,
					select.getBigDecimal(XorStringDecoderB.decode("")),
					select.getBigDecimal(XorStringDecoderB.decode("")),
					select.getBigDecimal(XorStringDecoderB.decode("")),
					select.getBigDecimal(XorStringDecoderB.decode(""))); 
		}
		select.close();

		return custo;
	}

	/**
	 * The default price is primario when it is neither null nor zero, otherwise secundario.
	 * CUSTO_MEDIO_ATUAL and CUSTO_AQUISICAO_ATUAL replace it with their own column even when that
	 * column is null or zero. Example: primario 0 and secundario 8 give 8 for any other cost type.
	 */
	private BigDecimal trataBuscaDoCustoPadrao(TipoCalculoCusto tipoCalculoCusto, BigDecimal custoMedioAtual,
											   BigDecimal aquisicaoAtual, BigDecimal primario, BigDecimal secundario) {
		BigDecimal preco = (!Util.bigDecimalNullOrZero(primario)) ? primario : secundario;

		// tipoCalculoCusto must not be null, because equals is called on it. The four value
		// arguments must follow the column order of the two cost queries.
		if (tipoCalculoCusto.equals(TipoCalculoCusto.CUSTO_MEDIO_ATUAL)) {
			preco = custoMedioAtual;
		} else if (tipoCalculoCusto.equals(TipoCalculoCusto.CUSTO_AQUISICAO_ATUAL)) {
			preco = aquisicaoAtual;
		}
		return preco;
	}

	/**
	 * Splits an inclusive range into month slices. Each slice starts on its first day and ends at
	 * the month's last day or at dataFinal, whichever comes first. Example: from the 15th of one
	 * month to the 10th of the second month after it gives three slices: the 15th to month end, a
	 * full month, then the 1st to the 10th.
	 */
	protected List<DREPeriodo> getListaPeriodoMeses(LocalDate dataInicial, LocalDate dataFinal) {
		List<DREPeriodo> listaPeriodoMeses = new ArrayList<DREPeriodo>();
		// Equal dates give one single-day slice. When dataInicial is after dataFinal, the else
		// branch returns one period holding the two dates as given.
		if (dataInicial.isBefore(dataFinal) || dataInicial.isEqual(dataFinal)) {
			LocalDate dataAux = dataInicial;
			while (dataAux.isBefore(dataFinal) || dataAux.isEqual(dataFinal)) {
				LocalDate data1 = dataAux;
				LocalDate data2 = dataAux.with(TemporalAdjusters.lastDayOfMonth());
				if (data2.isAfter(dataFinal)) {
					data2 = dataFinal;
				}
				DREPeriodo periodoDataMensal = new DREPeriodo();
				periodoDataMensal.setDataInicial(data1);
				periodoDataMensal.setDataFinal(data2);
				listaPeriodoMeses.add(periodoDataMensal);
				// Moving to the day after data2 lands on the first of the next month, or past
				// dataFinal on the last slice, which ends the loop.
				dataAux = data2.plusDays(1);
			}
		} else {
			DREPeriodo periodo = new DREPeriodo();
			periodo.setDataInicial(dataInicial);
			periodo.setDataFinal(dataFinal);
			listaPeriodoMeses.add(periodo);
		}
		return listaPeriodoMeses;
	}

	/**
	 * Throws UnicoMensagemUsuarioException with its two message arguments when either date is
	 * null, before any date arithmetic can fail.
	 */
	protected void validaData(LocalDate dataInicial, LocalDate dataFinal) throws UnicoMensagemUsuarioException {
		if (dataInicial == null || dataFinal == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}
	}

	/**
	 * Up to twelve periods are allowed, and a thirteenth triggers the exception. When
	 * comparativoMensal is false, periods is never read, so it may even be null.
	 */
	protected void validaDadosBuscaComparativoMensal(boolean comparativoMensal, List<DREPeriodo> periodos) throws UnicoMensagemUsuarioException {
		if (comparativoMensal && periodos.size() > 12) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}
	}


}

/*
 * Builds a sales analysis report from two sources, invoice rows and point-of-sale rows, and prints
 * it as either a per-product listing or a per-group summary. getRelatorio first stores the filter
 * options in instance fields: calculation basis, positive/negative filter, period and active
 * promotion ids. The two query methods then run their selects, and getDadosSQL merges every row
 * into one nested map keyed by branch id, then product group id, then product code. Each product
 * record is filled with current price and cost figures from buscaValoresAtuais. One of the two
 * print methods then reads the map, so the query and print steps rely on getRelatorio having set
 * those fields first.
 */
package br.telnerio.commons.modulo.vendas.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Coalesce;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Formula;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FormacaoPreco;
import br.telnerio.commons.domain.pojo.HierarquiaGrupoProduto;
import br.telnerio.commons.domain.pojo.PromocaoProduto;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoIPI;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoPreco;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoCalculoAnaliseVendas;
import br.telnerio.commons.domain.pojo.enuns.TipoEnquadramentoFilial;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoPositivoNegativo;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusNfce;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.domain.pojo.financeiro.Comissao;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.comissao.regranegocio.ComissaoRN;
import br.telnerio.commons.modulo.preco.regranegocio.FormacaoPrecoRN;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.vendas.regranegocio.PromocaoProdutoRN;
import br.telnerio.commons.modulo.vendas.regranegocio.PromocaoRN;

import com.lowagie.text.Font;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

/**
 * Report whose fields carry the options of the current getRelatorio call into the query,
 * aggregation and printing steps, so each instance holds the state of one report run at a time.
 */
public class AnaliseVendasRelatorio extends AbstractRelatorio {

	/**
	 * When true, the seller filter matches either of two commission columns through a
	 * parenthesised OR group. Only the constructor (false) and getRelatorio (true) assign it, so
	 * once set it stays true for the rest of this instance's life.
	 */
	private boolean considerarSegundoComissionado;

	/**
	 * Origin codes passed to getDadosSQL. For NOTA_FISCAL, one extra column is subtracted from the
	 * net value of each row; PDV rows keep the total as their net value.
	 */
	private static final int NOTA_FISCAL = 0;
	private static final int PDV = 1;

	/**
	 * Chooses the cost basis. AQUISICAO uses the acquisition cost and CMV uses the
	 * quantity-weighted average CMV. Any other value uses the adjusted profit percentage for
	 * margem1 and the purchase cost for the cost totals.
	 */
	private TipoCalculoAnaliseVendas tipoCalculoAnalise;
	private TipoPositivoNegativo tipoPositivoNegativo;

	/**
	 * Report period. getRelatorio replaces a null bound with a default, so the null checks in the
	 * query methods only matter when those public methods are called directly.
	 */
	private LocalDate periodoInicial, periodoFinal;

	/**
	 * Ids of the promotions active on the current date, not on the report period.
	 * buscaPrecoPromocao searches them for every row read.
	 */
	private List<Long> listaIdsPromocoesVigentes;

	public AnaliseVendasRelatorio() {
		this.considerarSegundoComissionado = false;
	}

	/**
	 * Método principal para montar o relatório
	 *
	 * @param dataInicial
	 * @param dataFinal
	 * @param idHierarquiaProduto
	 * @param listaFiliais
	 * @param saida
	 * @return
	 * @throws UnicoMensagemUsuarioException
	 */
	public Remessa getRelatorio(LocalDate dataInicial, LocalDate dataFinal, Long idHierarquiaProduto,
			List<Filial> listaFiliais, SaidaRelatorio saida, Entidade entidade, boolean relatorioDetalhado,
			TipoPositivoNegativo tipoPositivoNegativo, TipoCalculoAnaliseVendas tipoCalculoAnalise) throws UnicoMensagemUsuarioException {

		// Stored before any query runs, because getDadosSQL, validaFiltroTipoExibicao and the
		// print methods read these fields instead of taking them as parameters.
		this.tipoPositivoNegativo = tipoPositivoNegativo;
		this.tipoCalculoAnalise = tipoCalculoAnalise;

		// The feature flag is checked once per report; it changes the seller filter in both
		// queries.
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.SEGUNDO_COMISSIONADO))
			this.considerarSegundoComissionado = true;

		// A null start falls back to Util.getDataPadrao() and a null end falls back to 31/12/9999,
		// so the date range is always bounded and both date conditions are always added.
		periodoInicial = (dataInicial != null ? dataInicial : Util.getDataPadrao());
		periodoFinal = (dataFinal != null ? dataFinal : DataHoraFactory.of(9999, 12, 31));

		List<HierarquiaGrupoProduto> listaHierarquias = null;

		// With a group id, the filter covers the groups returned by buscarHierarquiasFilhas. A
		// null list means both queries skip the group condition and include every group.
		if (idHierarquiaProduto != null) {
			listaHierarquias = HierarquiaGrupoProdutoRN.getInstance().buscarHierarquiasFilhas(idHierarquiaProduto);
		}

		// Shared accumulator: branch id maps to a map of group id to master record, and each
		// master record keeps its product detail records keyed by product code.
		Map<Long, Map<Long, RegistroMestreAuxRelAnaliseVendas>> mapaFilial = new HashMap<>();

		// Loaded before the queries, because getDadosSQL looks up a promotion price for every row
		// it reads.
		listaIdsPromocoesVigentes = PromocaoRN.getInstance().buscarIdsPromocoesVigentes(DataHoraFactory.getData());

		// Invoice rows are read first and PDV rows second, into the same map. A product found in
		// both sources ends with one detail record whose quantities and values are summed. Its
		// prices and margem1 come from whichever row created the record.
		this.getBuscaDadosViewNotaFiscal(mapaFilial, listaFiliais, listaHierarquias, entidade);

		this.getBuscaDadosViewPdv(mapaFilial, listaFiliais, listaHierarquias, entidade);

		// The detailed and grouped layouts both apply the positive/negative filter themselves
		// before reading the map.
		if (relatorioDetalhado) {
			return this.imprimirRelatorioDetalhado(mapaFilial, idHierarquiaProduto, saida, entidade, listaFiliais);
		} else {
			return this.imprimirRelatorioAgrupado(listaFiliais, idHierarquiaProduto, saida, entidade, mapaFilial);
		}
	}

	/**
	 * Builds the invoice select: columns, joins, then conditions for invoiced status, outgoing
	 * type, the listed branches, an OR pair of flags, the period, the seller and the groups. It
	 * runs the select through getDadosSQL with origin NOTA_FISCAL and closes it. listaFiliais must
	 * be non-null, since it is turned into an array without a check. It must also be non-empty
	 * when PRECO_POR_FILIAL is active.
	 */
	public void getBuscaDadosViewNotaFiscal(Map<Long, Map<Long, RegistroMestreAuxRelAnaliseVendas>> mapaFilial, List<Filial> listaFiliais, List<HierarquiaGrupoProduto> listaHierarquias, Entidade entidade) throws UnicoMensagemUsuarioException {
		USelect sqlPrincipal = new USelect(XorStringDecoderB.decryptWithFixedKey(""));

		sqlPrincipal.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

		sqlPrincipal.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new String[] {
				XorStringDecoderB.decryptWithFixedKey(""),
				XorStringDecoderB.decryptWithFixedKey("") }));

		sqlPrincipal.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

		sqlPrincipal.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

		/* ##########################################################
		 * ##### Vem por subquery, quando filial é por preços ########
		 * ######################################################## */

		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL)) {

			addSubQueryPrecoFormacaoPreco(sqlPrincipal, listaFiliais.get(0).getId(), XorStringDecoderB.decryptWithFixedKey(""));

			addSubQueryPrecoCustoFormacaoPreco(sqlPrincipal, listaFiliais.get(0).getId(), XorStringDecoderB.decryptWithFixedKey(""));

			addSubQueryCustoAquisicaoFormacaoPreco(sqlPrincipal, listaFiliais.get(0).getId(), XorStringDecoderB.decryptWithFixedKey(""));
		} else {
			sqlPrincipal.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

			sqlPrincipal.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

			sqlPrincipal.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		}

		sqlPrincipal.add(new ColunaSQL("", "", XorStringDecoderB.decryptWithFixedKey("")));

		sqlPrincipal.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

		sqlPrincipal.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

		sqlPrincipal.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

		sqlPrincipal.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

		sqlPrincipal.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

		sqlPrincipal.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), "", new String[] { XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") }));

		// Computed column: Formula.mais chains three terms into one expression that is selected
		// under its own alias.
		sqlPrincipal.add(new ColunaSQL(new Formula(XorStringDecoderB.decryptWithFixedKey("")).mais(XorStringDecoderB.decryptWithFixedKey("")).mais(XorStringDecoderB.decryptWithFixedKey("")), XorStringDecoderB.decryptWithFixedKey("")));

		sqlPrincipal.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));

		sqlPrincipal.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), "", new String[] { XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") }));

		sqlPrincipal.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

		sqlPrincipal.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new String[] { XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") }));
		sqlPrincipal.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new String[] { XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") }));
		sqlPrincipal.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		sqlPrincipal.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		sqlPrincipal.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		sqlPrincipal.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

		// Referencia entries add the joined tables. The conditions added after them may use those
		// tables' columns.
		sqlPrincipal.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		sqlPrincipal.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

		sqlPrincipal.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

		sqlPrincipal.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		sqlPrincipal.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

		sqlPrincipal.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		sqlPrincipal.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

		// Only invoices whose status is in StatusNotaFiscal.getListaFaturadas() and whose type is
		// SAIDA are counted.
		sqlPrincipal.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, StatusNotaFiscal.getListaFaturadas()));

		sqlPrincipal.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoNotaFiscal.SAIDA.getId()));

		// The cast picks the AbstractPojo[] form of the Condicao constructor, so the branch list
		// is passed as entities for the IN condition.
		sqlPrincipal.add(new Condicao("", Operador.CONTIDO_EM, (AbstractPojo[]) listaFiliais.toArray(new Filial[0])));

		// The explicit E and the parentheses make the two flag tests combine as (A OR B) AND the
		// other conditions. Without the parentheses, the OR would split the whole WHERE clause in
		// two.
		sqlPrincipal.add(new Condicao(OperadorLogico.E));
		sqlPrincipal.add(new Condicao(Separador.ABRE_PARENTESIS));
		sqlPrincipal.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.SIM.getId()));
		sqlPrincipal.add(new Condicao(OperadorLogico.OU));
		sqlPrincipal.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.SIM.getId()));
		sqlPrincipal.add(new Condicao(Separador.FECHA_PARENTESIS));

		// getRelatorio always sets both bounds, so both date conditions are present in a normal
		// run. Both bounds are inclusive.
		if (periodoInicial != null) {
			sqlPrincipal.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, periodoInicial));
		}
		if (periodoFinal != null) {
			sqlPrincipal.add(new Condicao("", Operador.MENOR_IGUAL_QUE, periodoFinal));
		}

		// With the second commissioned seller enabled, a row counts if either commission column
		// matches the seller. The invoice query compares against entidade.getId(), while the PDV
		// query compares against entidade.getCodigo().
		if (entidade != null) {
			if (considerarSegundoComissionado) {
				sqlPrincipal.add(new Condicao(OperadorLogico.E));
				sqlPrincipal.add(new Condicao(Separador.ABRE_PARENTESIS));
				sqlPrincipal.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, entidade.getId()));
				sqlPrincipal.add(new Condicao(OperadorLogico.OU));
				sqlPrincipal.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, entidade.getId()));
				sqlPrincipal.add(new Condicao(Separador.FECHA_PARENTESIS));
			} else {
				sqlPrincipal.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, entidade.getId()));
			}
		}

		if (listaHierarquias != null) {
			sqlPrincipal.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, Util.getListaIds(listaHierarquias)));
		}

		sqlPrincipal.add(new Ordem(""));
		sqlPrincipal.add(new Ordem(""));

		Sql consulta = new Sql(sqlPrincipal);

		// The loop leaves the last listed branch in filialPreco, while the price subqueries above
		// use the first one. A null or empty list gives null, and buscaValoresAtuais then returns
		// null for every product.
		Filial filialPreco = new Filial();
		if (!Util.listNullOrEmpty(listaFiliais)) {
			for (Filial filial : listaFiliais) {
				filialPreco = filial;
			}
		}else {
			filialPreco = null;
		}

		// The Sql is closed only after getDadosSQL has read every row into the map.
		this.getDadosSQL(NOTA_FISCAL, consulta, mapaFilial, filialPreco);
		consulta.close();
	}

	/**
	 * Builds the point-of-sale select: columns, joins, then conditions for invoiced operation
	 * types, two flags equal to NAO, kit type, authorised NFC-e status, period, groups, branches
	 * and seller. It runs the select through getDadosSQL with origin PDV and closes it.
	 * listaFiliais must be non-empty when PRECO_POR_FILIAL is active.
	 */
	public void getBuscaDadosViewPdv(Map<Long, Map<Long, RegistroMestreAuxRelAnaliseVendas>> mapaFilial, List<Filial> listaFiliais, List<HierarquiaGrupoProduto> listaHierarquias, Entidade entidade) throws UnicoMensagemUsuarioException {
		USelect sqlSecundary = new USelect(XorStringDecoderB.decryptWithFixedKey(""));

		sqlSecundary.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

		sqlSecundary.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new String[] { XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") }));

		sqlSecundary.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

		sqlSecundary.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		
	    /* ##########################################################
	    * ##### Vem por subquery, quando filial é por preços ########
	    * ######################################################## */
		
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL)) {

			addSubQueryPrecoFormacaoPreco(sqlSecundary, listaFiliais.get(0).getId(), XorStringDecoderB.decryptWithFixedKey(""));

			addSubQueryPrecoCustoFormacaoPreco(sqlSecundary, listaFiliais.get(0).getId(), XorStringDecoderB.decryptWithFixedKey(""));

			addSubQueryCustoAquisicaoFormacaoPreco(sqlSecundary, listaFiliais.get(0).getId(), XorStringDecoderB.decryptWithFixedKey(""));
		} else {
			sqlSecundary.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

			sqlSecundary.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

			sqlSecundary.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		}

		sqlSecundary.add(new ColunaSQL("", "", XorStringDecoderB.decryptWithFixedKey("")));

		sqlSecundary.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

		sqlSecundary.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

		sqlSecundary.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

		sqlSecundary.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

		sqlSecundary.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

		sqlSecundary.add(new ColunaSQL("", "", new String[] { XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") }));

		sqlSecundary.add(new ColunaSQL("", "", new String[] { XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") }));

		sqlSecundary.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

		sqlSecundary.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

		sqlSecundary.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		sqlSecundary.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		sqlSecundary.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		sqlSecundary.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		sqlSecundary.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		sqlSecundary.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));

		sqlSecundary.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		// This join matches through a Coalesce, so a null in the first expression is replaced by
		// the second before the join compares values.
		sqlSecundary.add(new Referencia(new Coalesce(XorStringDecoderB.decryptWithFixedKey(""), ""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		sqlSecundary.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

		sqlSecundary.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		sqlSecundary.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

		// The filters keep only operation types in TipoOperacao.getListaFaturadas(), rows with
		// both flags equal to NAO, items whose kit type is SEM_KIT or KIT_COMPONENTE, and NFC-e
		// statuses in StatusNfce.getStatusAutorizadasRelatorio().
		sqlSecundary.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, TipoOperacao.getListaFaturadas()));

		sqlSecundary.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.NAO.getId()));

		sqlSecundary.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.NAO.getId()));

		sqlSecundary.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, TipoKit.SEM_KIT.getId(), TipoKit.KIT_COMPONENTE.getId()));

		sqlSecundary.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, StatusNfce.getStatusAutorizadasRelatorio()));
		
		if (periodoInicial != null) {
			sqlSecundary.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, periodoInicial));
		}
		if (periodoFinal != null) {
			sqlSecundary.add(new Condicao("", Operador.MENOR_IGUAL_QUE, periodoFinal));
		}

		if (listaHierarquias != null) {
			sqlSecundary.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, Util.getListaIds(listaHierarquias)));
		}

		// Unlike the invoice query, the branch condition here is skipped for a null list, and the
		// PDV rows of every branch are then read.
		if (listaFiliais != null) {
			sqlSecundary.add(new Condicao("", Operador.CONTIDO_EM, (AbstractPojo[]) listaFiliais.toArray(new Filial[0])));
		}

		// The seller is matched by code here, not by id, with the same OR pair when the second
		// commissioned seller is enabled.
		if (entidade != null) {
			if (considerarSegundoComissionado) {
				sqlSecundary.add(new Condicao(OperadorLogico.E));
				sqlSecundary.add(new Condicao(Separador.ABRE_PARENTESIS));
				sqlSecundary.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, entidade.getCodigo()));
				sqlSecundary.add(new Condicao(OperadorLogico.OU));
				sqlSecundary.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, entidade.getCodigo()));
				sqlSecundary.add(new Condicao(Separador.FECHA_PARENTESIS));
			} else {
				sqlSecundary.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, entidade.getCodigo()));
			}
		}

		sqlSecundary.add(new Ordem(""));
		sqlSecundary.add(new Ordem(""));

		Sql consulta = new Sql(sqlSecundary);

		// Same choice as in the invoice query: the last listed branch supplies current values, and
		// a null or empty list gives null.
		Filial filialPreco = new Filial();
		if (!Util.listNullOrEmpty(listaFiliais)) {
			for (Filial filial : listaFiliais) {
				filialPreco = filial;
			}
		}else {
			filialPreco = null;
		}

		getDadosSQL(PDV, consulta, mapaFilial, filialPreco);
		consulta.close();
	}

	/**
	 * Adds a select column whose value is a one-column subselect. The subselect is tied to the
	 * outer row by IGUAL_REFERENCIA_EXTERNA on referenciaQuantidade and limited to idFilial. The
	 * two methods that follow build the same shape with different table and column arguments.
	 */
	public void addSubQueryPrecoFormacaoPreco(USelect query, Long idFilial, String referenciaQuantidade) {
		
		USelect subQuery = new USelect(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		subQuery.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		subQuery.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		subQuery.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		subQuery.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL_REFERENCIA_EXTERNA, referenciaQuantidade));
		subQuery.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idFilial));

		query.add(new ColunaSQL(subQuery));
	}

	/**
	 * Same correlated subselect as addSubQueryPrecoFormacaoPreco, returning a different
	 * price-formation column for the same outer row and branch.
	 */
	public void addSubQueryPrecoCustoFormacaoPreco(USelect query, Long idFilial, String referenciaQuantidade) {
		USelect subQuery = new USelect(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		subQuery.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		subQuery.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		subQuery.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		subQuery.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL_REFERENCIA_EXTERNA, referenciaQuantidade));
		subQuery.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idFilial));

		query.add(new ColunaSQL(subQuery));
	}

	/**
	 * Same correlated subselect again, returning the acquisition cost column for the outer row and
	 * branch.
	 */
	public void addSubQueryCustoAquisicaoFormacaoPreco(USelect query, Long idFilial, String referenciaQuantidade) {
		USelect subQuery = new USelect(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		subQuery.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		subQuery.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		subQuery.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		subQuery.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL_REFERENCIA_EXTERNA, referenciaQuantidade));
		subQuery.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idFilial));

		query.add(new ColunaSQL(subQuery));
	}
	
	/**
	 * Walks the active promotion ids in list order, with one lookup per promotion, and returns the
	 * value of the first PromocaoProduto found for the product. With promotions [5, 9] and the
	 * product only in promotion 9, two lookups run and promotion 9's value is returned. An empty
	 * list or no match returns zero.
	 */
	private BigDecimal buscaPrecoPromocao(Long idProduto) {
		
		BigDecimal precoPromocao = BigDecimal.ZERO;
		
		if (!Util.listNullOrEmpty(listaIdsPromocoesVigentes)) {
			
			for (Long idPromocao : listaIdsPromocoesVigentes) {
				PromocaoProduto promocaoProduto = PromocaoProdutoRN.getInstance().buscaPorProdutoPromocao(idProduto, idPromocao);
				if(promocaoProduto != null) {
					return precoPromocao = promocaoProduto.getValor();					
				}
			}
		}		
		return precoPromocao;
	}

	/**
	 * Reads the feature flag anew on each call. buscaValoresAtuais uses it to pick the per-branch
	 * or per-product price-formation lookup.
	 */
	public boolean isHabilitaPrecoPorFilial() {
		return FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL);
	}

	private void getDadosSQL(int origem, Sql consulta, Map<Long, Map<Long, RegistroMestreAuxRelAnaliseVendas>> mapaFilial, Filial filial) throws UnicoMensagemUsuarioException {
		consulta.executaQuery();

		while (consulta.next()) {
			Long idFilial = consulta.getLong(XorStringDecoderB.decryptWithFixedKey(""));

			// The inner map is created on the first row of a branch, so each branch id present in
			// the results gets exactly one entry.
			Map<Long, RegistroMestreAuxRelAnaliseVendas> mapaFilho = mapaFilial.computeIfAbsent(idFilial, k -> new HashMap<>());

			Long idGrupoFilho = consulta.getLong(XorStringDecoderB.decryptWithFixedKey(""));
			String descricaoGrupo = consulta.getString(XorStringDecoderB.decryptWithFixedKey(""));

			RegistroMestreAuxRelAnaliseVendas registroMestre = mapaFilho.get(idGrupoFilho);
			if (registroMestre == null) {
				registroMestre = new RegistroMestreAuxRelAnaliseVendas();
				registroMestre.setIdHierarquia(idGrupoFilho);
				registroMestre.setNomeHierarquia(descricaoGrupo);
				// A group id of 0 gets an empty name in place of the description read from the
				// row, and detail records created under it copy that empty name.
				if (idGrupoFilho == 0) {
					registroMestre.setNomeHierarquia("");
				}
				mapaFilho.put(idGrupoFilho, registroMestre);
			}

			// Decimal places start at 2 and only rise to the row's value when it is larger. A row
			// value of 4 gives 4; a value of 1, 0 or null keeps 2.
			int casasDecimaisProduto = 2;
			int casasDecimaisCustoProduto = 2;

			if (!Util.intNullOuZero(consulta.getInt(XorStringDecoderB.decryptWithFixedKey("")))) {
				if (consulta.getInt(XorStringDecoderB.decryptWithFixedKey("")) > casasDecimaisProduto) {
					casasDecimaisProduto = consulta.getInt(XorStringDecoderB.decryptWithFixedKey(""));
				}
			}

			if (!Util.intNullOuZero(consulta.getInt(XorStringDecoderB.decryptWithFixedKey("")))) {
				if (consulta.getInt(XorStringDecoderB.decryptWithFixedKey("")) > casasDecimaisCustoProduto) {
					casasDecimaisCustoProduto = consulta.getInt(XorStringDecoderB.decryptWithFixedKey(""));
				}
			}

			String codigoProduto;

			Long idProduto = consulta.getLong(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal precoPromocao = this.buscaPrecoPromocao(idProduto);

			// A product with a non-zero promotion price gets its code prefixed. Since the
			// promotion lookup depends only on the product, every row of that product gets the
			// same key and merges into one detail record.
			if (!Util.bigDecimalNullOrZero(precoPromocao)) {
				codigoProduto = XorStringDecoderB.decryptWithFixedKey("") + consulta.getString(XorStringDecoderB.decryptWithFixedKey(""));
			} else {
				codigoProduto = consulta.getString(XorStringDecoderB.decryptWithFixedKey(""));
			}

			// Detail records are keyed by product code within the group, so rows for the same code
			// in one branch and group accumulate.
			RegistroDetalheAuxRelAnaliseVendas registroDetalhe = registroMestre.getDetalhe(codigoProduto);

			if (registroDetalhe == null) {
				registroDetalhe = new RegistroDetalheAuxRelAnaliseVendas();
				registroDetalhe.setCasasDecimaisCustoProduto(casasDecimaisProduto);
				registroDetalhe.setCasasDecimaisProduto(casasDecimaisCustoProduto);
				registroDetalhe.setCodigoProduto(codigoProduto);
				registroDetalhe.setIdFilial(idFilial);
				registroDetalhe.setIdHierarquia(idGrupoFilho);
				registroDetalhe.setIdProduto(idProduto);
				registroDetalhe.setNomeProduto(consulta.getString(XorStringDecoderB.decryptWithFixedKey("")));
				registroDetalhe.setGrupo(registroMestre.getNomeHierarquia());

				// Net value is the row total, minus one more column for invoice rows only. For
				// example, an invoice row with total 100.00 and 8.00 in that column contributes
				// 92.00 net and 100.00 gross.
				BigDecimal valorLiquido = getValorTotal(consulta);
				if (origem == NOTA_FISCAL) {
					valorLiquido = valorLiquido.subtract(consulta.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
				}
				registroDetalhe.setValorLiquido(valorLiquido);

				registroDetalhe.setValorTotal(this.getValorTotal(consulta));

				// Quantity is already multiplied by the package size, so later totals count units
				// and not packages.
				BigDecimal quantidade = getQuantidade(consulta);

				registroDetalhe.setQuantidade(quantidade);

				// Current price and cost figures are computed once per detail record, from the
				// branch chosen by the query method. Later rows of the same product reuse them.
				ValoresAtuais valoresAtuais = buscaValoresAtuais(idProduto, filial);

				if (valoresAtuais != null) {
					// Without a promotion, the current price shown is the adjusted sale price from
					// the price formation.
					if (Util.bigDecimalNullOrZero(precoPromocao)) {
						precoPromocao = valoresAtuais.precoAtual;
					}

					registroDetalhe.setCmv(valoresAtuais.getValorCmv());
					registroDetalhe.setCustoAquisicao(valoresAtuais.getCustoAquisicao());
					registroDetalhe.setPrecoCusto(valoresAtuais.getCusto());
					registroDetalhe.setLucroAjustado(valoresAtuais.getLucroAjustado());
				} else {
					// With no branch there are no current values, so every cost field starts at
					// zero. margem1 then depends only on the price and the chosen basis.
					registroDetalhe.setCmv(BigDecimal.ZERO);
					registroDetalhe.setCustoAquisicao(BigDecimal.ZERO);
					registroDetalhe.setPrecoCusto(BigDecimal.ZERO);
					registroDetalhe.setLucroAjustado(BigDecimal.ZERO);
				}

				// The row's own unit acquisition cost is used when present. A null or zero value
				// falls back to the current acquisition cost.
				BigDecimal bigDecimal = consulta.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));

				if (Util.bigDecimalNullOrZero(bigDecimal)) {
					bigDecimal = valoresAtuais.getCustoAquisicao();
				}

				// These fields hold sums of quantity times unit cost; the print steps divide by
				// the total quantity. Rows of 2 units at 10.00 and 3 units at 12.00 give 20 + 36 =
				// 56, and 56 / 5 = 11.20 is printed as the average.
				registroDetalhe.setCustoAquisicaoMedio(quantidade.multiply(bigDecimal).setScale(6, RoundingMode.HALF_EVEN));

				registroDetalhe.setMediaCmv(quantidade.multiply(consulta.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""))).setScale(6, RoundingMode.HALF_EVEN));

				registroDetalhe.setPrecoAtual(precoPromocao);

				// margem1 is 100 minus cost as a percentage of the current price. An acquisition
				// cost of 7.50 against a price of 10.00 gives 0.75 × 100 = 75, so the margin is
				// 25.00. With the third basis it is the adjusted profit percentage. It stays zero
				// when the price is null or zero.
				BigDecimal margem1 = BigDecimal.ZERO;

				if (!Util.bigDecimalNullOrZero(precoPromocao)) {

					if (TipoCalculoAnaliseVendas.AQUISICAO.equals(this.tipoCalculoAnalise)) {

						margem1 = Util.CEM.subtract(registroDetalhe.getCustoAquisicao().divide(precoPromocao, 10, RoundingMode.HALF_EVEN).multiply(Util.CEM).setScale(casasDecimaisCustoProduto, RoundingMode.HALF_EVEN));

					}
					else if (TipoCalculoAnaliseVendas.CMV.equals(this.tipoCalculoAnalise)) {

						margem1 = Util.CEM.subtract(registroDetalhe.getCmv().divide(precoPromocao, 10, RoundingMode.HALF_EVEN).multiply(Util.CEM).setScale(casasDecimaisCustoProduto, RoundingMode.HALF_EVEN));
					}
					else {
						margem1 = registroDetalhe.getLucroAjustado().setScale(casasDecimaisCustoProduto, RoundingMode.HALF_EVEN);
					}

				}

				registroDetalhe.setMargem1(margem1);
			} else {
				// Later rows for an existing record add their quantity, weighted costs and values.
				// Prices, the current cost fields and margem1 keep the values set by the first
				// row.
				BigDecimal quantidade = this.getQuantidade(consulta);

				BigDecimal valorLiquido = this.getValorTotal(consulta);

				if (origem == NOTA_FISCAL) {
					valorLiquido = valorLiquido.subtract(consulta.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
				}

				registroDetalhe.setQuantidade(registroDetalhe.getQuantidade().add(quantidade));

				BigDecimal bigDecimal = consulta.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));

				// The fallback here uses the record's stored acquisition cost, which came from the
				// current values when the record was created.
				if (Util.bigDecimalNullOrZero(bigDecimal)) {
					bigDecimal = registroDetalhe.getCustoAquisicao();
				}

				registroDetalhe.setCustoAquisicaoMedio(registroDetalhe.getCustoAquisicaoMedio().add(quantidade.multiply(bigDecimal).setScale(6, RoundingMode.HALF_EVEN)).setScale(6, RoundingMode.HALF_EVEN));

				registroDetalhe.setMediaCmv(registroDetalhe.getMediaCmv()
						.add(quantidade.multiply(consulta.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""))).setScale(6, RoundingMode.HALF_EVEN)));

				registroDetalhe.setValorLiquido(registroDetalhe.getValorLiquido().add(valorLiquido));
				registroDetalhe.setValorTotal(registroDetalhe.getValorTotal().add(this.getValorTotal(consulta)));

				BigDecimal custoTotal = BigDecimal.ZERO;
				registroDetalhe.setCustoTotal(registroDetalhe.getCustoTotal().add(custoTotal));
			}

			if (TipoPositivoNegativo.TODOS.equals(this.tipoPositivoNegativo)) {
				registroDetalhe.setMostraProduto(true);
			}

			// The record is put back under the same code. For an existing record this stores the
			// same object again.
			registroMestre.addDetalhe(codigoProduto, registroDetalhe);
		}
	}

	/**
	 * Reads a per-branch boolean property. buscaValoresAtuais uses it to decide whether tax rates
	 * are taken from the product record.
	 */
	private boolean isBuscarImpostosCadastroProduto(Long idFilial) {
		Boolean buscarImpostosCadastroProduto = PropriedadeRN.getInstance().getPropriedadeBoolean(idFilial, 668);

		return buscarImpostosCadastroProduto;
	}

	/**
	 * True only when the branch is not SIMPLESNACIONAL and its boolean property is true; Simples
	 * Nacional branches return false without reading the property.
	 */
	public boolean isHabilitaPisCofins(Filial filial) {

		if (filial.getTipoEnquadramento() != TipoEnquadramentoFilial.SIMPLESNACIONAL) {
			Boolean habilitar = PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 170);

			if (habilitar) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Returns null when there is no branch. Otherwise it loads the product's price formation and
	 * applies the commission and tax overrides. It then recalculates profit or markup from the
	 * adjusted sale price, the price, the CMV and the acquisition cost, and copies the results
	 * into a ValoresAtuais. The overrides are set before the recalculation calls so that those
	 * calls see them.
	 */
	private ValoresAtuais buscaValoresAtuais(Long idProduto, Filial filial) throws UnicoMensagemUsuarioException {

		ValoresAtuais valoresAtuais = null;

		if (filial != null) {
			valoresAtuais = new ValoresAtuais();
			FormacaoPreco fp = null;

			// Per-branch pricing looks up the price formation by branch and product id. Otherwise
			// the product is loaded first and the formation is looked up for it.
			if (isHabilitaPrecoPorFilial()) {
				fp = FormacaoPrecoRN.getInstance().getFormacaoPrecoPorFilialProduto(filial, idProduto);
			} else {
				fp = FormacaoPrecoRN.getInstance().getFormacaoPrecoPorProduto(filial, ProdutoRN.getInstance().buscarPorId(idProduto));
			}

			// In margin-contribution pricing mode, a non-zero product commission rate replaces the
			// commission percentage in the formation before the profit recalculation.
			if (ModoCalculoPreco.MARGEM_CONTRIBUICAO.getId().equals(PropriedadeRN.getInstance().
					getPropriedadeInt(filial, 203))) {

				Comissao comissao = ComissaoRN.getInstance().getComissao(filial, null, idProduto, null, 0L, null);

				if ((!Util.bigDecimalNullOrZero(comissao.getTaxaComissaoFaturamento(true)))) {
					fp.setPercentualComissao(comissao.getTaxaComissaoFaturamento(true));
				}
			}

			// When the branch property asks for product taxes, only a zero or null ICMS is filled
			// from the product. PIS plus COFINS replaces the formation value when
			// isHabilitaPisCofins allows it.
			if (isBuscarImpostosCadastroProduto(filial.getId())) {

				if (Util.bigDecimalNullOrZero(fp.getPercentualIcmsSaida())) {
					fp.setPercentualIcmsSaida(fp.getProduto().getAliquotaIcmsInterna());
				}

				if (isHabilitaPisCofins(filial)) {
					fp.setPercentualPisCofinsSaida(fp.getProduto().getAliquotaPis().add(fp.getProduto().getAliquotaCofins()));
				}

				// IPI by rate goes into the variable sales expense percentage. IPI per unit sets a
				// unit IPI value and clears that percentage, so the IPI is not applied twice.
				if (ModoCalculoIPI.ALIQUOTA.equals(fp.getProduto().getModoCalculoIPI())) {
					fp.setPercentualDespesasVariaveisVenda(fp.getProduto().getIpi());
				}
				else if (ModoCalculoIPI.UNIDADE.equals(fp.getProduto().getModoCalculoIPI())) {
					fp.setValorIpiSaida(fp.getProduto().getIpi());
					fp.setPercentualDespesasVariaveisVenda(BigDecimal.ZERO);
				}
			}

			// The profit and markup are recalculated against the current adjusted sale price, then
			// copied into the calculated field that matches the branch's pricing mode.
			FormacaoPrecoRN.getInstance().calcularLucroMarkupAjustado(fp, fp.getPrecoVendaAjustado());

			if (this.isMargemContribuicao(filial)) {
				fp.setPercentualLucroCalculado(fp.getPercentualLucroAjustado());
			}
			else {
				fp.setPercentualMarkupCalculado(fp.getPercentualMarkupAjustado());
			}

			// The price is recalculated before the CMV and acquisition cost are read, so both
			// figures come from the updated formation.
			FormacaoPrecoRN.getInstance().calcularPreco(fp);
			BigDecimal valorCmv = FormacaoPrecoRN.getInstance().calcularCMV(fp);

			FormacaoPrecoRN.getInstance().calcularCustoAquisicao(fp, fp.getTipoValorCalculoCusto());

			valoresAtuais.setValorCmv(valorCmv);

			valoresAtuais.setCustoAquisicao(fp.getCustoAquisicao());
			valoresAtuais.setCusto(fp.getCustoCompra());

			valoresAtuais.setPrecoAtual(fp.getPrecoVendaAjustado());

			valoresAtuais.setLucroAjustado(fp.getPercentualLucroAjustado());
		}

		return valoresAtuais;
	}

	/**
	 * True when the branch's pricing-mode property holds the MARGEM_CONTRIBUICAO id;
	 * buscaValoresAtuais makes the same check inline.
	 */
	public boolean isMargemContribuicao(Filial filial) {
		return ModoCalculoPreco.MARGEM_CONTRIBUICAO.getId().equals(PropriedadeRN.getInstance().getPropriedadeInt(filial, 203));
	}

	/**
	 * Used only for the positive and negative modes. It sets each product's cost total from the
	 * chosen basis and a percentage margin of net value over cost total. It marks the product
	 * visible when the margin has the requested sign. Net 120 against cost 100 gives 120 / 100 ×
	 * 100 − 100 = 20, shown under POSITIVO only. A margin of exactly zero, including every
	 * zero-cost product, is shown in neither mode.
	 */
	private void validaFiltroTipoExibicao(Map<Long, Map<Long, RegistroMestreAuxRelAnaliseVendas>> mapaFilial){

		for (Map.Entry<Long, Map<Long, RegistroMestreAuxRelAnaliseVendas>> filial : mapaFilial.entrySet()) {

			for (Map.Entry<Long, RegistroMestreAuxRelAnaliseVendas> hierarquia : filial.getValue().entrySet()) {

				RegistroMestreAuxRelAnaliseVendas registroMestre = hierarquia.getValue();

				BigDecimal totalVenda = BigDecimal.ZERO;
				BigDecimal totalCusto = BigDecimal.ZERO;

				for(RegistroDetalheAuxRelAnaliseVendas registroDetalhe : registroMestre.getBuscaListaDetalhes()) {

					BigDecimal custoAquisicao = registroDetalhe.getMediaCmv();

					// Unit CMV is the weighted sum divided by quantity, rounded to 2 places. With
					// zero quantity the undivided sum is used.
					if(!Util.bigDecimalNullOrZero(registroDetalhe.getQuantidade())) {
						custoAquisicao = registroDetalhe.getMediaCmv().divide(registroDetalhe.getQuantidade(), 10, RoundingMode.HALF_EVEN).setScale(2, RoundingMode.HALF_EVEN);
					}

					// The cost total is quantity times the unit cost of the chosen basis:
					// acquisition cost, average unit CMV, or purchase cost.
					if(TipoCalculoAnaliseVendas.AQUISICAO.equals(this.tipoCalculoAnalise)) {
						registroDetalhe.setCustoTotal(registroDetalhe.getQuantidade().multiply(registroDetalhe.getCustoAquisicao().setScale(6, RoundingMode.HALF_EVEN)));
					}
					else if(TipoCalculoAnaliseVendas.CMV.equals(this.tipoCalculoAnalise)) {
						registroDetalhe.setCustoTotal(registroDetalhe.getQuantidade().multiply(custoAquisicao.setScale(6, RoundingMode.HALF_EVEN)));
					}
					else {
						registroDetalhe.setCustoTotal(registroDetalhe.getQuantidade().multiply(registroDetalhe.getPrecoCusto()));
					}

					BigDecimal percentualMargem = BigDecimal.ZERO;

					if(!Util.bigDecimalNullOrZero(registroDetalhe.getCustoTotal())) {
						percentualMargem = registroDetalhe.getValorLiquido().divide(registroDetalhe.getCustoTotal(), 10, RoundingMode.HALF_EVEN).multiply(Util.CEM).subtract(Util.CEM).setScale(2, RoundingMode.HALF_EVEN);
					}

					registroDetalhe.setPercentualMargem(percentualMargem);

					totalVenda = totalVenda.add(registroDetalhe.getValorLiquido());
					totalCusto = totalCusto.add(registroDetalhe.getCustoTotal());

					if(TipoPositivoNegativo.POSITIVO.equals(this.tipoPositivoNegativo) && percentualMargem.compareTo(BigDecimal.ZERO) > 0) {
						registroDetalhe.setMostraProduto(true);
					}
					else if(TipoPositivoNegativo.NEGATIVO.equals(this.tipoPositivoNegativo) && percentualMargem.compareTo(BigDecimal.ZERO) < 0) {
						registroDetalhe.setMostraProduto(true);
					}
				}
			}
		}
	}

	/**
	 * Picks between two value columns: the second replaces the first when an integer column of the
	 * row is neither null nor zero.
	 */
	private BigDecimal getValorTotal(Sql consulta) {
		BigDecimal valorTotal = consulta.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));

		if (!Util.intNullOuZero(consulta.getInt(XorStringDecoderB.decryptWithFixedKey("")))) {
			valorTotal = consulta.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
		}

		return valorTotal;
	}

	/**
	 * The same integer column chooses which quantity column is read. The value is read at 3
	 * places, multiplied by the package size and rounded half-even to 3 places. For example, 2.5
	 * packages of 12 give 30.000.
	 */
	private BigDecimal getQuantidade(Sql consulta) {
		BigDecimal quantidade;

		if (!Util.intNullOuZero(consulta.getInt(XorStringDecoderB.decryptWithFixedKey("")))) {
			quantidade = consulta.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""), 3).multiply(getQuantidadeEmbalagem(consulta)).setScale(3, RoundingMode.HALF_EVEN);
		} else {
			quantidade = consulta.getBigDecimal("", 3).multiply(getQuantidadeEmbalagem(consulta)).setScale(3, RoundingMode.HALF_EVEN);
		}

		return quantidade;
	}

	/**
	 * A null or zero package size counts as 1, so the quantity passes unchanged.
	 */
	private BigDecimal getQuantidadeEmbalagem(Sql consulta) {
		if (Util.bigDecimalNullOrZero(consulta.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")))) {
			return BigDecimal.ONE;
		} else {
			return consulta.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
		}
	}

	/**
	 * Prints the detailed layout. It applies the sign filter, writes the parameter lines and
	 * fifteen column titles, then one line per visible product grouped by branch and group. It
	 * adds a subtotal for groups with more than one printed product, and a grand total. Cost
	 * totals and margins are recomputed here for each printed line.
	 */
	private Remessa imprimirRelatorioDetalhado(Map<Long, Map<Long, RegistroMestreAuxRelAnaliseVendas>> mapaFilial,
			Long idGrupoProduto, SaidaRelatorio saida, Entidade entidadeVendedor, List<Filial> listaFiliais) throws UnicoMensagemUsuarioException {

		// Must run before printing, because in the positive and negative modes no product is
		// visible until this step marks it.
		if (!TipoPositivoNegativo.TODOS.equals(this.tipoPositivoNegativo)) {
			this.validaFiltroTipoExibicao(mapaFilial);
		}

		UViewer viewer = new UViewer(saida, XorStringDecoderB.decryptWithFixedKey(""), new int[] {});

		viewer.setFonte(new Font(Font.BOLD, 6, Font.NORMAL));

		viewer.inicioRelatorio();

		// Branch codes are sorted and joined into a single parameter line.
		viewer.escreveTextoSemFundo(XorStringDecoderB.decryptWithFixedKey("") + listaFiliais.stream().map(Filial::getCodigo).sorted().collect(Collectors.joining(XorStringDecoderB.decryptWithFixedKey(""))));
		viewer.escreveTextoSemFundo(XorStringDecoderB.decryptWithFixedKey("") + Util.formataDataHora(periodoInicial, "") + XorStringDecoderB.decryptWithFixedKey("") + Util.formataDataHora(periodoFinal, ""));

		if (entidadeVendedor != null) {
			viewer.escreveTextoSemFundo(XorStringDecoderB.decryptWithFixedKey("") + entidadeVendedor.getCodigo() + XorStringDecoderB.decryptWithFixedKey("") + entidadeVendedor.getNome());
		}

		this.imprimirParametroGrupoProduto(viewer, idGrupoProduto);

		viewer.escreveTextoSemFundo(XorStringDecoderB.decryptWithFixedKey("") + tipoCalculoAnalise.getDescricao());
		viewer.escreveTextoSemFundo(XorStringDecoderB.decryptWithFixedKey("") + tipoPositivoNegativo.getDescricao());
		viewer.escreveTextoSemFundo(XorStringDecoderB.decryptWithFixedKey(""));

		viewer.inicioTitulo();

		viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
		viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
		viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
		viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
		viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
		viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
		viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
		viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
		viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
		viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
		viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
		viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
		viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
		viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
		viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);

		viewer.fimTitulo();
		viewer.saltaLinha();

		BigDecimal totalQuantidadeGeral = BigDecimal.ZERO;

		BigDecimal totalVendaGeral = BigDecimal.ZERO;
		BigDecimal totalVendaLiquidaGeral = BigDecimal.ZERO;

		BigDecimal totalCustoGeral = BigDecimal.ZERO;

		BigDecimal totalMargemGeral = BigDecimal.ZERO;
		BigDecimal totalPercentualMargemGeral = BigDecimal.ZERO;

		Long idFilialAtual = 0l;

		// With exactly one branch key, the current branch is preset to it and no branch heading is
		// printed. With several keys it starts at 0, so each branch gets a heading. Branches
		// follow HashMap iteration order, not id order.
		if (!Util.listNullOrEmpty(Arrays.asList(mapaFilial.entrySet().toArray())) && mapaFilial.keySet().stream().distinct().count() == 1) {
			idFilialAtual = mapaFilial.keySet().stream().findFirst().orElse(1l);
		}

		// Decimal places carry over across all groups and only increase, capped at 6. Products
		// with 4, then 3, then 8 places give 4, then 4, then 6.
		int casasDecimaisProduto = 2, casasDecimaisCusto = 2;

		for (Map.Entry<Long, Map<Long, RegistroMestreAuxRelAnaliseVendas>> filial : mapaFilial.entrySet()) {

			if (!idFilialAtual.equals(filial.getKey())) {
				idFilialAtual = filial.getKey();
				viewer.escreveTexto(XorStringDecoderB.decryptWithFixedKey("") + FilialRN.getInstance().buscarPorId(filial.getKey()).toString());
			}

			for (Map.Entry<Long, RegistroMestreAuxRelAnaliseVendas> hierarquia : filial.getValue().entrySet()) {

				// In the positive and negative modes, a group with no visible product is skipped,
				// heading included.
				if (!this.isImprimeCabecalho(hierarquia.getValue(), this.tipoPositivoNegativo)) {
					continue;
				}

				viewer.inicioLinha();
				viewer.escreveTexto(XorStringDecoderB.decryptWithFixedKey("") + hierarquia.getValue().getIdHierarquia()
						+ XorStringDecoderB.decryptWithFixedKey("") + hierarquia.getValue().getNomeHierarquia());
				viewer.fimLinha();

				BigDecimal subTotalQuantidade = BigDecimal.ZERO;
				BigDecimal subTotalVenda = BigDecimal.ZERO;
				BigDecimal subTotalVendaLiquida = BigDecimal.ZERO;
				BigDecimal subTotalCusto = BigDecimal.ZERO;
				BigDecimal subTotalMargem = BigDecimal.ZERO;
				BigDecimal subTotalPercentual = BigDecimal.ZERO;
				int produtos = 0;

				for (RegistroDetalheAuxRelAnaliseVendas registroDetalhe : hierarquia.getValue().getBuscaListaDetalhes()) {

					if (!registroDetalhe.isMostraProduto()) {
						continue;
					}

					if(registroDetalhe.getCasasDecimaisProduto() > casasDecimaisProduto) {
						casasDecimaisProduto = registroDetalhe.getCasasDecimaisProduto() > 6 ? 6 : registroDetalhe.getCasasDecimaisProduto();
					}

					if(registroDetalhe.getCasasDecimaisCustoProduto() > casasDecimaisCusto) {
						casasDecimaisCusto = registroDetalhe.getCasasDecimaisCustoProduto() > 6 ? 6 : registroDetalhe.getCasasDecimaisCustoProduto();
					}

					viewer.inicioLinha();

					viewer.escreveColuna(registroDetalhe.getCodigoProduto());
					viewer.escreveColuna(registroDetalhe.getNomeProduto());
					
					viewer.escreveColuna(registroDetalhe.getPrecoAtual(), casasDecimaisProduto);

					viewer.escreveColuna(registroDetalhe.getPrecoCusto(), casasDecimaisCusto);
					viewer.escreveColuna(registroDetalhe.getCmv(), casasDecimaisProduto);
					viewer.escreveColuna(registroDetalhe.getCustoAquisicao(), casasDecimaisCusto);

					viewer.escreveColuna(registroDetalhe.getMargem1());

					// The average unit CMV is the weighted sum divided by quantity at 10 places.
					// With zero quantity the undivided sum is printed.
					BigDecimal custoAquisicao;
					custoAquisicao = registroDetalhe.getMediaCmv();

					if (!Util.bigDecimalNullOrZero(registroDetalhe.getQuantidade())) {
						custoAquisicao = registroDetalhe.getMediaCmv().divide(registroDetalhe.getQuantidade(),
								10, RoundingMode.HALF_EVEN).setScale(10, RoundingMode.HALF_EVEN);
					}

					viewer.escreveColuna(custoAquisicao, casasDecimaisProduto);

					BigDecimal custoAquisicaoMedio = registroDetalhe.getCustoAquisicaoMedio();
					if (!Util.bigDecimalNullOrZero(registroDetalhe.getQuantidade())) {
						custoAquisicaoMedio = registroDetalhe.getCustoAquisicaoMedio().divide(registroDetalhe.getQuantidade(),
								10, RoundingMode.HALF_EVEN).setScale(10, RoundingMode.HALF_EVEN);
					}

					viewer.escreveColuna(custoAquisicaoMedio, casasDecimaisCusto);

					// The cost total is recomputed for the printed line from the chosen basis,
					// replacing any value set by the filter step. With AQUISICAO, 5 units at an
					// acquisition cost of 7.50 give 37.50.
					if(TipoCalculoAnaliseVendas.AQUISICAO.equals(this.tipoCalculoAnalise)) {
						registroDetalhe.setCustoTotal(registroDetalhe.getQuantidade().multiply(registroDetalhe.getCustoAquisicao().setScale(6, RoundingMode.HALF_EVEN)));
					}
					else if(TipoCalculoAnaliseVendas.CMV.equals(this.tipoCalculoAnalise)) {
						registroDetalhe.setCustoTotal(registroDetalhe.getQuantidade().multiply(custoAquisicao.setScale(6, RoundingMode.HALF_EVEN)));
					}
					else {
						registroDetalhe.setCustoTotal(
								registroDetalhe
										.getQuantidade()
										.multiply(registroDetalhe.getPrecoCusto())
										.setScale(2, RoundingMode.HALF_EVEN));
					}

					viewer.escreveColuna(registroDetalhe.getCustoTotal(), casasDecimaisCusto);
					viewer.escreveColuna(registroDetalhe.getQuantidade());
					viewer.escreveColuna(registroDetalhe.getValorTotal(), casasDecimaisProduto);
					viewer.escreveColuna(registroDetalhe.getValorLiquido(), casasDecimaisProduto);

					// The contribution value is net value minus cost total, left at zero when the
					// net value is null or zero. Net 120 against cost 100 gives 20.
					BigDecimal margemEquilibrio = BigDecimal.ZERO;

					if (!Util.bigDecimalNullOrZero(registroDetalhe.getValorLiquido())) {
						margemEquilibrio = registroDetalhe.getValorLiquido().subtract(registroDetalhe.getCustoTotal()).setScale(10, RoundingMode.HALF_EVEN);
					}
					
					registroDetalhe.setMargemPontoEquilibrio(margemEquilibrio);

					// The percentage is net value over cost total, minus 100. Net 120 against cost
					// 100 gives 20; a zero cost total leaves 0.
					BigDecimal percentualMargem = BigDecimal.ZERO;

					if (!Util.bigDecimalNullOrZero(registroDetalhe.getCustoTotal())) {
						percentualMargem = registroDetalhe.getValorLiquido().divide(registroDetalhe.getCustoTotal(), 10, RoundingMode.HALF_EVEN).multiply(Util.CEM).subtract(Util.CEM).setScale(10, RoundingMode.HALF_EVEN);
					}

					registroDetalhe.setPercentualMargem(percentualMargem);

					viewer.escreveColuna(registroDetalhe.getMargemPontoEquilibrio(), casasDecimaisProduto);
					viewer.escreveColuna(registroDetalhe.getPercentualMargem(), 2);

					subTotalQuantidade = subTotalQuantidade.add(registroDetalhe.getQuantidade());
					subTotalVenda = subTotalVenda.add(registroDetalhe.getValorTotal());
					subTotalVendaLiquida = subTotalVendaLiquida.add(registroDetalhe.getValorLiquido());
					subTotalCusto = subTotalCusto.add(registroDetalhe.getCustoTotal());
					subTotalMargem = subTotalMargem.add(registroDetalhe.getMargemPontoEquilibrio());
					produtos++;
					subTotalPercentual = subTotalPercentual.add(registroDetalhe.getPercentualMargem());

					viewer.fimLinha();
				}

				// A subtotal is printed only for groups with more than one printed line. Its
				// percentage comes from the summed values, not from the product percentages.
				// Products (net 120, cost 100) and (net 90, cost 100) give 210 / 200 × 100 − 100 =
				// 5.
				if (produtos > 1) {

					BigDecimal margem = BigDecimal.ZERO;

					if (!Util.bigDecimalNullOrZero(subTotalCusto)) {
						margem = subTotalVendaLiquida.divide(subTotalCusto, 10, RoundingMode.HALF_EVEN).multiply(Util.CEM).subtract(Util.CEM).setScale(10, RoundingMode.HALF_EVEN);
					}

					escreverRodape(
							viewer,
							XorStringDecoderB.decryptWithFixedKey(""),
							subTotalQuantidade,
							subTotalVenda,
							subTotalVendaLiquida,
							subTotalCusto,
							subTotalMargem,
							margem,
							false,
							casasDecimaisProduto);
				}

				viewer.saltaLinha();

				// Group subtotals are added to the grand totals even when no subtotal line was
				// printed for the group.
				totalQuantidadeGeral = totalQuantidadeGeral.add(subTotalQuantidade);
				totalVendaGeral = totalVendaGeral.add(subTotalVenda);
				totalVendaLiquidaGeral = totalVendaLiquidaGeral.add(subTotalVendaLiquida);
				totalCustoGeral = totalCustoGeral.add(subTotalCusto);
				totalMargemGeral = totalMargemGeral.add(subTotalMargem);
				totalPercentualMargemGeral = totalPercentualMargemGeral.add(subTotalPercentual);
			}
		}

		viewer.saltaLinha();

		BigDecimal margemGeral = BigDecimal.ZERO;

		// The grand percentage is computed from the grand totals in the same way, and is zero when
		// the total cost is zero.
		if (!Util.bigDecimalNullOrZero(totalCustoGeral)) {
			margemGeral = totalVendaLiquidaGeral.divide(totalCustoGeral, 10, RoundingMode.HALF_EVEN).multiply(Util.CEM).subtract(Util.CEM).setScale(10, RoundingMode.HALF_EVEN);
		}
		
		escreverRodape(
				viewer,
				XorStringDecoderB.decryptWithFixedKey(""),
				totalQuantidadeGeral,
				totalVendaGeral,
				totalVendaLiquidaGeral,
				totalCustoGeral,
				totalMargemGeral,
				margemGeral,
				false,
				casasDecimaisProduto);

		viewer.fimRelatorio();

		return viewer.getRemessa();
	}

	/**
	 * Builds one summary entry per branch and group. Each visible product becomes an InfoAgrupados
	 * with its own cost total and margin, and the list constructor then sums these into the
	 * group's entry. Groups without visible products produce no entry. Decimal places carry across
	 * all groups, only increase and have no cap here.
	 */
	private List<InfoAgrupados> buscaValorAgrupado(Map<Long, Map<Long, RegistroMestreAuxRelAnaliseVendas>> mapaFilial) {
		List<InfoAgrupados> listaAgrupados = new ArrayList<>();

		int casasDecimaisProduto = 2, casasDecimaisCusto = 2;

		for (Map.Entry<Long, Map<Long, RegistroMestreAuxRelAnaliseVendas>> filial : mapaFilial.entrySet()) {

			for (Map.Entry<Long, RegistroMestreAuxRelAnaliseVendas> hierarquia : filial.getValue().entrySet()) {

				Long idFilial = filial.getKey();

				List<InfoAgrupados> valores = new ArrayList<>();

				for (RegistroDetalheAuxRelAnaliseVendas registroDetalhe : hierarquia.getValue().getBuscaListaDetalhes().stream()
						.filter(RegistroDetalheAuxRelAnaliseVendas::isMostraProduto).collect(Collectors.toList())) {

					if(registroDetalhe.getCasasDecimaisProduto() > casasDecimaisProduto) {
						casasDecimaisProduto = registroDetalhe.getCasasDecimaisProduto();
					}

					if(registroDetalhe.getCasasDecimaisCustoProduto() > casasDecimaisCusto) {
						casasDecimaisCusto = registroDetalhe.getCasasDecimaisCustoProduto();
					}

					InfoAgrupados agrupados = new InfoAgrupados();

					agrupados.setIdFilial(idFilial);
					agrupados.setDescricao(registroDetalhe.getGrupo());
					agrupados.setTotalQuantidade(registroDetalhe.getQuantidade());
					agrupados.setTotalVendaLiquida(registroDetalhe.getValorLiquido());
					agrupados.setTotalVenda(registroDetalhe.getValorTotal());
					agrupados.setCasasDecimais(casasDecimaisProduto);

					BigDecimal custoAquisicao;
					custoAquisicao = registroDetalhe.getMediaCmv();

					// The unit CMV is rounded to the current product decimal places before being
					// multiplied by the quantity.
					if (!Util.bigDecimalNullOrZero(agrupados.getTotalQuantidade())) {
						custoAquisicao = custoAquisicao.divide(agrupados.getTotalQuantidade(),
								10, RoundingMode.HALF_EVEN).setScale(casasDecimaisProduto, RoundingMode.HALF_EVEN);
					}

					if(TipoCalculoAnaliseVendas.AQUISICAO.equals(this.tipoCalculoAnalise)) {
						agrupados.setTotalCusto(agrupados.getTotalQuantidade().multiply(registroDetalhe.getCustoAquisicao().setScale(casasDecimaisProduto, RoundingMode.HALF_EVEN)));
					}
					else if(TipoCalculoAnaliseVendas.CMV.equals(this.tipoCalculoAnalise)) {
						agrupados.setTotalCusto(agrupados.getTotalQuantidade().multiply(custoAquisicao.setScale(casasDecimaisProduto, RoundingMode.HALF_EVEN)));
					}
					else {
						agrupados.setTotalCusto(agrupados.getTotalQuantidade().multiply(registroDetalhe.getPrecoCusto()).setScale(casasDecimaisProduto, RoundingMode.HALF_EVEN));
					}

					// With a non-zero cost, the margin is net minus cost and the percentage is
					// that margin over cost times 100. The division is rounded to the decimal
					// places first: with 2 places, net 4 and cost 3 give 0.33 × 100 = 33.00. With
					// zero cost, the margin equals the net value and the percentage is 0.
					BigDecimal margem = agrupados.getTotalVendaLiquida();
					BigDecimal percentualMargem = BigDecimal.ZERO;
					if(!Util.bigDecimalNullOrZero(agrupados.getTotalCusto())) {
						margem = agrupados.getTotalVendaLiquida().subtract(agrupados.getTotalCusto()).setScale(casasDecimaisProduto, RoundingMode.HALF_EVEN);
						percentualMargem = (agrupados.getTotalVendaLiquida().subtract(agrupados.getTotalCusto())).divide(agrupados.getTotalCusto(), casasDecimaisProduto, RoundingMode.HALF_EVEN).multiply(Util.CEM).setScale(casasDecimaisProduto, RoundingMode.HALF_EVEN);
					}

					agrupados.setValorMargem(margem);
					agrupados.setPercentualMargem(percentualMargem);

					valores.add(agrupados);
				}

				if (!Util.listNullOrEmpty(valores)) {
					// The group entry takes its branch id and description from the first product
					// entry.
					listaAgrupados.add(new InfoAgrupados(valores, casasDecimaisProduto));
				}
			}
		}

		return listaAgrupados;
	}

	/**
	 * Prints the grouped layout. It applies the sign filter, builds the group entries, writes the
	 * parameter lines and six column titles, then one line per group sorted by branch id with a
	 * heading when the branch changes, and a grand total footer.
	 */
	private Remessa imprimirRelatorioAgrupado(List<Filial> filiais, Long idHierarquiaProduto, SaidaRelatorio saida,
			Entidade entidadeVendedor, Map<Long, Map<Long, RegistroMestreAuxRelAnaliseVendas>> mapaFilial)
			throws UnicoMensagemUsuarioException {

		if (!TipoPositivoNegativo.TODOS.equals(this.tipoPositivoNegativo)) {
			this.validaFiltroTipoExibicao(mapaFilial);
		}

		List<InfoAgrupados> listaAgrupados = this.buscaValorAgrupado(mapaFilial);

		// The six widths match the six titles and the six footer positions written by
		// escreverRodape in grouped mode.
		UViewer viewer = new UViewer(saida, XorStringDecoderB.decryptWithFixedKey(""), new int[] { 25, 10, 10, 10, 10, 10 });

		viewer.setFonte(new Font(Font.BOLD, 6, Font.NORMAL));

		viewer.inicioRelatorio();

		viewer.escreveTextoSemFundo(XorStringDecoderB.decryptWithFixedKey("") + filiais.stream().map(Filial::getCodigo).sorted().collect(Collectors.joining(XorStringDecoderB.decryptWithFixedKey(""))));
		viewer.escreveTextoSemFundo(XorStringDecoderB.decryptWithFixedKey("") + Util.formataDataHora(periodoInicial, "") + XorStringDecoderB.decryptWithFixedKey("") + Util.formataDataHora(periodoFinal, ""));

		if (entidadeVendedor != null) {
			viewer.escreveTextoSemFundo(XorStringDecoderB.decryptWithFixedKey("") + entidadeVendedor.getCodigo() + XorStringDecoderB.decryptWithFixedKey("") + entidadeVendedor.getNome());
		}

		this.imprimirParametroGrupoProduto(viewer, idHierarquiaProduto);

		viewer.escreveTextoSemFundo(XorStringDecoderB.decryptWithFixedKey("") + tipoCalculoAnalise.getDescricao());
		viewer.escreveTextoSemFundo(XorStringDecoderB.decryptWithFixedKey("") + tipoPositivoNegativo.getDescricao());
		viewer.escreveTextoSemFundo(XorStringDecoderB.decryptWithFixedKey(""));
		viewer.saltaLinha();
		viewer.inicioLinha();

		viewer.inicioTitulo();
		viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
		viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
		viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
		viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
		viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
		viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
		viewer.fimTitulo();

		viewer.fimLinha();

		BigDecimal totalCustoGeral = BigDecimal.ZERO;
		BigDecimal totalVendaGeral = BigDecimal.ZERO;
		BigDecimal totalVendaLiquidaGeral = BigDecimal.ZERO;
		BigDecimal totalMargemGeral = BigDecimal.ZERO;

		int casasDecimaisGeral = 2;

		Long idFilialAtual = 0l;

		// Same heading rule as the detailed layout: with a single branch among the entries no
		// heading is printed, with several each branch gets one.
		if (!Util.listNullOrEmpty(listaAgrupados) && listaAgrupados.stream().map(InfoAgrupados::getIdFilial).distinct().count() == 1) {
			idFilialAtual = listaAgrupados.stream().map(InfoAgrupados::getIdFilial).findFirst().orElse(1l);
		}

		// Sorting by branch id keeps each branch's groups together under one heading. The sort is
		// stable, so groups keep their relative order within a branch.
		for (InfoAgrupados agrupados : listaAgrupados.stream().sorted(Comparator.comparing(InfoAgrupados::getIdFilial)).collect(Collectors.toList())) {

			if (!idFilialAtual.equals(agrupados.getIdFilial())) {
				idFilialAtual = agrupados.getIdFilial();
				viewer.escreveTexto(XorStringDecoderB.decryptWithFixedKey("") + FilialRN.getInstance().buscarPorId(agrupados.getIdFilial()).toString());
				viewer.saltaLinha();
			}

			viewer.inicioLinha();

			viewer.escreveColuna(agrupados.getDescricao());
			viewer.escreveColuna(agrupados.getTotalCusto(), agrupados.getCasasDecimais());
			viewer.escreveColuna(agrupados.getTotalVenda(), agrupados.getCasasDecimais());
			viewer.escreveColuna(agrupados.getTotalVendaLiquida(), agrupados.getCasasDecimais());
			viewer.escreveColuna(agrupados.getValorMargem(), 2);
			viewer.escreveColuna(agrupados.getPercentualMargem(), 2);

			viewer.fimLinha();

			totalCustoGeral = totalCustoGeral.add(agrupados.getTotalCusto());
			totalVendaGeral = totalVendaGeral.add(agrupados.getTotalVenda());
			totalVendaLiquidaGeral = totalVendaLiquidaGeral.add(agrupados.getTotalVendaLiquida());
			totalMargemGeral = totalMargemGeral.add(agrupados.getValorMargem());
			// The footer uses the decimal places of the last printed entry.
			casasDecimaisGeral = agrupados.getCasasDecimais();
		}

		BigDecimal percentualMargemGeral = BigDecimal.ZERO;

		// The grand percentage uses the gross sale total, not the net total. Gross 220 against
		// cost 200 gives (220 − 200) / 200 × 100 = 10.00.
		if (!Util.bigDecimalNullOrZero(totalCustoGeral)) {
			percentualMargemGeral = (totalVendaGeral.subtract(totalCustoGeral)).divide(totalCustoGeral, 10, RoundingMode.HALF_EVEN).multiply(Util.CEM).setScale(casasDecimaisGeral, RoundingMode.HALF_EVEN);
		}

		escreverRodape(
				viewer,
				XorStringDecoderB.decryptWithFixedKey(""),
				null,
				totalVendaGeral,
				totalVendaLiquidaGeral,
				totalCustoGeral,
				totalMargemGeral,
				percentualMargemGeral,
				true,
				casasDecimaisGeral);

		viewer.saltaLinha();
		viewer.fimRelatorio();

		return viewer.getRemessa();
	}

	private boolean isImprimeCabecalho(RegistroMestreAuxRelAnaliseVendas registroMestre, TipoPositivoNegativo tipoPositivoNegativo) {
		if (TipoPositivoNegativo.TODOS.equals(tipoPositivoNegativo)) {
			return true;
		}
		return registroMestre.getBuscaListaDetalhes().stream().anyMatch(RegistroDetalheAuxRelAnaliseVendas::isMostraProduto);
	}

	/**
	 * Escreve no rodape o sub total das informacoes passadas
	 *
	 * @param viewer
	 * @param rotulo
	 * @param quantidadeTotal
	 * @param vendaTotal
	 * @param vendaLiquidaTotal
	 * @param margem
	 * @param percentual
	 */
	private void escreverRodape(UViewer viewer, String rotulo, BigDecimal quantidadeTotal, BigDecimal vendaTotal, BigDecimal vendaLiquidaTotal, BigDecimal custoTotal, BigDecimal margemEquilibrio, BigDecimal percentual, boolean somenteAgrupado, int casasDecimais) {
		viewer.inicioRodape();

		// The grouped footer fills positions 1 to 6 to match the six grouped columns. The detailed
		// footer puts the label in position 2, blanks positions 3 to 9 and the totals in positions
		// 10 to 15, matching the fifteen detailed titles.
		if (somenteAgrupado) {
			viewer.escreveRodape(1, rotulo);
			viewer.escreveRodape(2, custoTotal, casasDecimais);
			viewer.escreveRodape(3, vendaTotal, casasDecimais);
			viewer.escreveRodape(4, vendaLiquidaTotal, casasDecimais);
			viewer.escreveRodape(5, margemEquilibrio, 2);
			viewer.escreveRodape(6, percentual, 2);
		} else {
			viewer.escreveRodape(1, "");
			viewer.escreveRodape(2, rotulo);
			viewer.escreveRodape(3, "");
			viewer.escreveRodape(4, "");
			viewer.escreveRodape(5, "");
			viewer.escreveRodape(6, "");
			viewer.escreveRodape(7, "");
			viewer.escreveRodape(8, "");
			viewer.escreveRodape(9, "");
			viewer.escreveRodape(10, custoTotal, casasDecimais);
			viewer.escreveRodape(11, quantidadeTotal, casasDecimais);
			viewer.escreveRodape(12, vendaTotal, casasDecimais);
			viewer.escreveRodape(13, vendaLiquidaTotal, casasDecimais);
			viewer.escreveRodape(14, margemEquilibrio, 2);
			viewer.escreveRodape(15, percentual, 2);
		}

		viewer.fimRodape();
	}

	/**
	 * Holds the current values that buscaValoresAtuais computes for one product. getCustoAquisicao
	 * and getPrecoLiquido replace a null with zero and keep it; the other getters return the
	 * stored value as it is.
	 */
	private static class ValoresAtuais {
		BigDecimal valorCmv;
		BigDecimal custoAquisicao;
		BigDecimal custo;
		BigDecimal precoAtual;
		BigDecimal precoLiquido;
		BigDecimal LucroAjustado;

		public BigDecimal getValorCmv() {
			return this.valorCmv;
		}

		public BigDecimal getCustoAquisicao() {
			if (custoAquisicao == null)
				custoAquisicao = BigDecimal.ZERO;
			return custoAquisicao;
		}

		public void setValorCmv(BigDecimal valorCmv) {
			this.valorCmv = valorCmv;
		}

		public void setCustoAquisicao(BigDecimal custoAquisicao) {
			this.custoAquisicao = custoAquisicao;
		}

		public BigDecimal getCusto() {
			return custo;
		}

		public void setCusto(BigDecimal custo) {
			this.custo = custo;
		}

		public BigDecimal getPrecoAtual() {
			return precoAtual;
		}

		public void setPrecoAtual(BigDecimal precoAtual) {
			this.precoAtual = precoAtual;
		}

		public BigDecimal getPrecoLiquido() {
			if (precoLiquido == null)
				precoLiquido = BigDecimal.ZERO;
			return precoLiquido;

		}

		public void setPrecoLiquido(BigDecimal precoLiquido) {
			this.precoLiquido = precoLiquido;
		}

		public BigDecimal getLucroAjustado() {
			return LucroAjustado;
		}

		public void setLucroAjustado(BigDecimal lucroAjustado) {
			LucroAjustado = lucroAjustado;
		}

	}

	/**
	 * Used both for a single product line and, through the list constructor, for the summary of
	 * one group.
	 */
	private static class InfoAgrupados {
		private Long idFilial;
		private String descricao;
		private BigDecimal totalCusto, totalQuantidade, totalVenda, totalVendaLiquida, valorMargem, percentualMargem;
		private Integer casasDecimais;

		public InfoAgrupados() {
		}

		/**
		 * Takes the branch id and description of the first entry and sums cost, quantity, gross,
		 * net and margin value. Every summed field must be non-null. The percentage comes from the
		 * sums rather than from the entries' percentages: costs 100 + 100 and nets 120 + 90 give
		 * (210 − 200) / 200 × 100 = 5.00.
		 */
		public InfoAgrupados(List<InfoAgrupados> listaAgrupados, Integer casasDecimais) {
			this.idFilial = listaAgrupados.stream().map(InfoAgrupados::getIdFilial).limit(1).findFirst().orElse(1l);
			this.descricao = listaAgrupados.stream().map(InfoAgrupados::getDescricao).limit(1).findFirst().orElse(XorStringDecoderB.decryptWithFixedKey(""));
			this.totalCusto = listaAgrupados.stream().map(InfoAgrupados::getTotalCusto).reduce(BigDecimal.ZERO, BigDecimal::add);
			this.totalQuantidade = listaAgrupados.stream().map(InfoAgrupados::getTotalQuantidade).reduce(BigDecimal.ZERO, BigDecimal::add);
			this.totalVenda = listaAgrupados.stream().map(InfoAgrupados::getTotalVenda).reduce(BigDecimal.ZERO, BigDecimal::add);
			this.totalVendaLiquida = listaAgrupados.stream().map(InfoAgrupados::getTotalVendaLiquida).reduce(BigDecimal.ZERO, BigDecimal::add);
			this.valorMargem = listaAgrupados.stream().map(InfoAgrupados::getValorMargem).reduce(BigDecimal.ZERO, BigDecimal::add);
			this.casasDecimais = casasDecimais;

			BigDecimal percentualGeral = BigDecimal.ZERO;

			if (!Util.bigDecimalNullOrZero(this.totalCusto)) {
				percentualGeral = this.totalVendaLiquida.subtract(this.totalCusto).divide(this.totalCusto, 10, RoundingMode.HALF_EVEN).multiply(Util.CEM).setScale(casasDecimais, RoundingMode.HALF_EVEN);
			}

			this.percentualMargem = percentualGeral;
		}

		public Long getIdFilial() {
			return idFilial;
		}

		public void setIdFilial(Long idFilial) {
			this.idFilial = idFilial;
		}

		public String getDescricao() {
			return descricao;
		}

		public void setDescricao(String descricao) {
			this.descricao = descricao;
		}

		public BigDecimal getTotalCusto() {
			return totalCusto;
		}

		public void setTotalCusto(BigDecimal totalCusto) {
			this.totalCusto = totalCusto;
		}

		public BigDecimal getTotalQuantidade() {
			return totalQuantidade;
		}

		public void setTotalQuantidade(BigDecimal totalQuantidade) {
			this.totalQuantidade = totalQuantidade;
		}

		public BigDecimal getTotalVendaLiquida() {
			return totalVendaLiquida;
		}

		public void setTotalVendaLiquida(BigDecimal totalVendaLiquida) {
			this.totalVendaLiquida = totalVendaLiquida;
		}

		public BigDecimal getTotalVenda() {
			return totalVenda;
		}

		public void setTotalVenda(BigDecimal totalVenda) {
			this.totalVenda = totalVenda;
		}

		public BigDecimal getValorMargem() {
			return valorMargem;
		}

		public void setValorMargem(BigDecimal valorMargem) {
			this.valorMargem = valorMargem;
		}

		public BigDecimal getPercentualMargem() {
			return percentualMargem;
		}

		public void setPercentualMargem(BigDecimal percentualMargem) {
			this.percentualMargem = percentualMargem;
		}

		public Integer getCasasDecimais() {
			return casasDecimais;
		}

		public void setCasasDecimais(Integer casasDecimais) {
			this.casasDecimais = casasDecimais;
		}
	}
}

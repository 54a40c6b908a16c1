/*
 * Builds cost-center financial reports with UViewer, either as an analytic list of allocation rows
 * for one cost center and one account plan, or as a synthetic summary over the account-plan tree.
 * getRelatorio picks the path. The synthetic path builds a tree of PlanoContasRelatorioItem from
 * every active HierarquiaPlanoContas, fills it from the financial allocation query (getSql) and
 * the stock movement query (getSqlMovimentoEstoque), then writes it either as rows per plan and
 * cost center or as a grid with one column per cost center. The running totals are instance fields
 * that rows add to and the footer reads. They start at zero only in the constructor, and only
 * mapTotalizadorPorCentroCusto is recreated, once per grid call.
 */
package br.telnerio.commons.modulo.financeiro.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Caso;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Escolha;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.HierarquiaPlanoContas;
import br.telnerio.commons.domain.pojo.enuns.StatusDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimentoPlanoContas;
import br.telnerio.commons.domain.pojo.financeiro.CentroCusto;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.domain.regranegocio.CentroCustoCommonRN;
import br.telnerio.commons.modulo.financeiro.centrocusto.enuns.OrigemRateioCentroCusto;
import br.telnerio.commons.modulo.financeiro.regranegocio.HierarquiaPlanoContasRN;

import com.lowagie.text.Font;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import unnamed.XorStringDecoderB;

/**
 * Relies on AbstractRelatorio for imprimirParametroFilias and getDataPeriodo, which write the
 * branch and period parameters at the top of every layout.
 */
public class CentroCustoRelatorio extends AbstractRelatorio {
	
	/**
	 * Indentation prefixes indexed by nivel - 2: level 2 gets 5 spaces and level 6 gets 25. There
	 * is no entry past level 6, so getDescricaoComEspaco only supports trees up to six levels
	 * deep.
	 */
	private final String espacos[] = new String[5];
	
	/**
	 * Footer totals, summed over all the report's rows. totalizar and the selected-plans grid
	 * overload add to them, and escreveRodapeTotalizadores prints them.
	 */
	private BigDecimal valorTotalGeral = BigDecimal.ZERO;
	private BigDecimal valorTotalEntradas = BigDecimal.ZERO;
	private BigDecimal valorTotalSaidas = BigDecimal.ZERO;
	private BigDecimal valorTotalNaoConfigurado = BigDecimal.ZERO;
	/**
	 * Per-cost-center footer totals for the grid layout, created in montaRelatorioEmGrade. In the
	 * row layout totalizar returns before touching it, so it can stay null there.
	 */
	private Map<Long, BigDecimal> mapTotalizadorPorCentroCusto;
	
	/**
	 * Fills espacos with prefixes of 5, 10, 15, 20 and 25 spaces.
	 */
	public CentroCustoRelatorio() {
		espacos[0] = Util.replicate(" ", 5);
		espacos[1] = Util.replicate(" ", 10);
		espacos[2] = Util.replicate(" ", 15);
		espacos[3] = Util.replicate(" ", 20);
		espacos[4] = Util.replicate(" ", 25);
	}
	
	/**
	 * Entry point. The analytic path ignores quebraPorCentroCusto and imprimirZerados, and only
	 * the synthetic path uses them.
	 */
	public Remessa getRelatorio(SaidaRelatorio saida, List<Filial> filiais, LocalDate dataInicial, LocalDate dataFinal, LocalDate dataEmissaoInicial,
			LocalDate dataEmissaoFinal, LocalDate dataVencimentoInicial, LocalDate dataVencimentoFinal, LocalDate dataPagamentoInicial,
			LocalDate dataPagamentoFinal, Long idCentroCusto, List<HierarquiaPlanoContas> planosContas, boolean analitico,
			boolean incluirSubstituidos, boolean quebraPorCentroCusto, boolean imprimirZerados) throws UnicoMensagemUsuarioException {

		// Only null forces the row layout. An id of 0 keeps the caller's choice, even though the
		// other methods treat 0 like null through longNullOuZero.
		if (idCentroCusto == null)
			quebraPorCentroCusto = true;

		// Both paths return the Remessa from UViewer.getRemessa after fimRelatorio.
		if (analitico) {
			return escreveRelatorioAnalitico(saida, idCentroCusto, planosContas, dataInicial, dataFinal, dataEmissaoInicial, dataEmissaoFinal,
					dataVencimentoInicial, dataVencimentoFinal, dataPagamentoInicial, dataPagamentoFinal, filiais, incluirSubstituidos);
		} else {
			return escreveRelatorioSintetico(saida, idCentroCusto, planosContas, dataInicial, dataFinal, dataEmissaoInicial, dataEmissaoFinal,
					dataVencimentoInicial, dataVencimentoFinal, dataPagamentoInicial, dataPagamentoFinal, filiais, incluirSubstituidos,
					quebraPorCentroCusto, imprimirZerados);
		}
	}

	private Remessa escreveRelatorioAnalitico(SaidaRelatorio saida, Long idCentroCusto, List<HierarquiaPlanoContas> planosContas, LocalDate dataInicial,
			LocalDate dataFinal, LocalDate dataEmissaoInicial, LocalDate dataEmissaoFinal, LocalDate dataVencimentoInicial,
			LocalDate dataVencimentoFinal, LocalDate dataPagamentoInicial, LocalDate dataPagamentoFinal, List<Filial> filiais, boolean incluirSubstituidos) throws UnicoMensagemUsuarioException {

		// The analytic list needs a real cost center and exactly one account plan. Any other input
		// raises a user-facing exception before any query runs.
		if (Util.longNullOuZero(idCentroCusto) || planosContas == null || planosContas.size() != 1) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}
		
		// Every row from both queries is collected into a list before the viewer is opened.
		List<CentroCustoRelatorioDetalhadoItem> dadosSQLAnalitico = getDadosSQLAnalitico(idCentroCusto, dataInicial, dataFinal, dataEmissaoInicial,
				dataEmissaoFinal, dataVencimentoInicial, dataVencimentoFinal, dataPagamentoInicial, dataPagamentoFinal, filiais, incluirSubstituidos,
				planosContas);

		// Uses an empty width array, so no column widths are passed to the viewer for this layout.
		UViewer relat = new UViewer(saida, XorStringDecoderB.decode(""), new int[] {});
		relat.inicioRelatorio();

		imprimirParametroFilias(relat, filiais);
		
		// Each period parameter is printed when at least one of its bounds is set. getDataPeriodo
		// then receives a period that may have one null bound.
		if (dataEmissaoInicial != null || dataEmissaoFinal != null)
			relat.escreveParametro(XorStringDecoderB.decode(""), getDataPeriodo(dataEmissaoInicial, dataEmissaoFinal));
		
		if (dataVencimentoInicial != null || dataVencimentoFinal != null)
			relat.escreveParametro(XorStringDecoderB.decode(""), getDataPeriodo(dataVencimentoInicial, dataVencimentoFinal));
		
		if (dataPagamentoInicial != null || dataPagamentoFinal != null)
			relat.escreveParametro(XorStringDecoderB.decode(""), getDataPeriodo(dataPagamentoInicial, dataPagamentoFinal));
		
		if (dataInicial != null || dataFinal != null)
			relat.escreveParametro(XorStringDecoderB.decode(""), getDataPeriodo(dataInicial, dataFinal));

		// get(0) cannot fail here because the check above guarantees exactly one plan.
		relat.escreveParametro(XorStringDecoderB.decode(""), planosContas.get(0).getNome());

		// The cost-center description parameter is skipped when the lookup returns null.
		CentroCusto centroCusto = CentroCustoCommonRN.getInstance().buscarPorId(idCentroCusto);
		if (centroCusto != null)
			relat.escreveParametro(XorStringDecoderB.decode(""), centroCusto.getDescricao());
		
		// Four titles match the four columns written per row: origin, document, date and value.
		// The flag is true only on the last, value column. The grid layout likewise sets it on
		// every numeric column.
		relat.inicioTitulo();
		relat.escreveTitulo(XorStringDecoderB.decode(""), false);
		relat.escreveTitulo(XorStringDecoderB.decode(""), false);
		relat.escreveTitulo(XorStringDecoderB.decode(""), false);
		relat.escreveTitulo(XorStringDecoderB.decode(""), true);
		relat.fimTitulo();

		relat.saltaLinha();

		// Sums the raw queried values. Unlike the synthetic path, no sign change by movement type
		// is applied here.
		BigDecimal totalGeral = BigDecimal.ZERO;
		
		for (CentroCustoRelatorioDetalhadoItem item : dadosSQLAnalitico) {
			
			relat.inicioLinha();
			relat.escreveColuna(item.origem);
			relat.escreveColuna(item.documento);
			relat.escreveColuna(item.data);
			relat.escreveColuna(item.valor);
			relat.fimLinha();
			
			totalGeral = totalGeral.add(item.valor);
		}
		
		relat.inicioRodape();
		// The label goes in column 1 and the total in column 4, the value column.
		relat.escreveRodape(1, XorStringDecoderB.decode(""));
		relat.escreveRodape(4, totalGeral);
		relat.fimRodape();
		
		relat.saltaLinha();

		relat.fimRelatorio();
		return relat.getRemessa();
	}

	/**
	 * Builds the plan tree, loads values into it, picks the cost centers to show and hands
	 * everything to the chosen layout.
	 */
	private Remessa escreveRelatorioSintetico(SaidaRelatorio saida, Long idCentroCusto, List<HierarquiaPlanoContas> planosContas, LocalDate dataInicial,
			LocalDate dataFinal, LocalDate dataEmissaoInicial, LocalDate dataEmissaoFinal, LocalDate dataVencimentoInicial,
			LocalDate dataVencimentoFinal, LocalDate dataPagamentoInicial, LocalDate dataPagamentoFinal, List<Filial> filiais, boolean incluirSubstituidos,
			boolean quebraPorCentroCusto, boolean imprimirZerados)
			throws UnicoMensagemUsuarioException {
		
		// Roots are keyed by their 6-character code, and the TreeMap iterates them in code order.
		// Deeper levels live in each item's getFilhos map.
		Map<String, PlanoContasRelatorioItem> mapPlanos = new TreeMap<>();

		// Inactive plans are left out of the tree. adicionarPlanoConta needs the parent to be in
		// the tree already, so the order returned by buscarTodos decides where an item ends up.
		for (HierarquiaPlanoContas hPlanos : HierarquiaPlanoContasRN.getInstance().buscarTodos()) {
			if (!hPlanos.isInativo()) {
				adicionarPlanoConta(mapPlanos, hPlanos.getCodigo(), hPlanos.getNome(), hPlanos.getId(), hPlanos.getTipoMovimento());
			}
		}

		// Mutates the items inside mapPlanos in place. It adds values and per-cost-center sums,
		// and nothing is returned.
		getDadosSQL(idCentroCusto, mapPlanos, dataInicial, dataFinal, dataEmissaoInicial, dataEmissaoFinal, dataVencimentoInicial, dataVencimentoFinal,
				dataPagamentoInicial, dataPagamentoFinal, filiais, incluirSubstituidos, planosContas);

		List<CentroCusto> lista = new ArrayList<>();
		// With a cost center chosen, the columns or breakdown rows are its children from
		// buscaCentroCustoFilhos, or the center alone when it has none. This is the same expansion
		// getSql uses to filter rows.
		if (!Util.longNullOuZero(idCentroCusto)) {
			List<CentroCusto> listaFilhos = CentroCustoCommonRN.getInstance().buscaCentroCustoFilhos(idCentroCusto, null, true);
			if (!Util.listNullOrEmpty(listaFilhos)) {
				lista.addAll(listaFilhos);
			} else {
				lista.add(CentroCustoCommonRN.getInstance().buscarPorId(idCentroCusto));
			}
		} else {
			// With no cost center, the whole getComboWeb list replaces the empty list.
			lista = CentroCustoCommonRN.getInstance().getComboWeb();
		}
		
		// true gives one line per plan with indented cost-center breakdown rows. false gives a
		// grid with one column per cost center.
		if (quebraPorCentroCusto) {
			return montaRelatorioEmLinhas(lista, saida, planosContas, dataInicial, dataFinal, dataEmissaoInicial, dataEmissaoFinal, dataVencimentoInicial, dataVencimentoFinal, dataPagamentoInicial, dataPagamentoFinal, filiais, mapPlanos, imprimirZerados);
		} else {
			return montaRelatorioEmGrade(lista, saida, planosContas, dataInicial, dataFinal, dataEmissaoInicial, dataEmissaoFinal, dataVencimentoInicial, dataVencimentoFinal, dataPagamentoInicial, dataPagamentoFinal, filiais, mapPlanos, imprimirZerados);
		}
	}
	
	/**
	 * Three-column layout: plan description, cost-center description and value, at widths 25, 25
	 * and 10.
	 */
	public Remessa montaRelatorioEmLinhas(List<CentroCusto> listaCentroCusto, SaidaRelatorio saida, List<HierarquiaPlanoContas> planosContas, LocalDate dataInicial,
			LocalDate dataFinal, LocalDate dataEmissaoInicial, LocalDate dataEmissaoFinal, LocalDate dataVencimentoInicial,
			LocalDate dataVencimentoFinal, LocalDate dataPagamentoInicial, LocalDate dataPagamentoFinal, List<Filial> filiais, Map<String, PlanoContasRelatorioItem> mapPlanos, boolean imprimirZerados)
			throws UnicoMensagemUsuarioException {
		
		int larguras[];
		larguras = new int[] { 25, 25, 10 };
		
		UViewer relat = new UViewer(saida, XorStringDecoderB.decode(""), larguras);
		relat.setFonte(new Font(Font.HELVETICA, 8, Font.NORMAL));
		relat.setZebrado(true);
		relat.inicioRelatorio();

		imprimirParametroFilias(relat, filiais);
		
		if (dataEmissaoInicial != null || dataEmissaoFinal != null)
			relat.escreveParametro(XorStringDecoderB.decode(""), getDataPeriodo(dataEmissaoInicial, dataEmissaoFinal));
		
		if (dataVencimentoInicial != null || dataVencimentoFinal != null)
			relat.escreveParametro(XorStringDecoderB.decode(""), getDataPeriodo(dataVencimentoInicial, dataVencimentoFinal));
		
		if (dataPagamentoInicial != null || dataPagamentoFinal != null)
			relat.escreveParametro(XorStringDecoderB.decode(""), getDataPeriodo(dataPagamentoInicial, dataPagamentoFinal));
		
		if (dataInicial != null || dataFinal != null)
			relat.escreveParametro(XorStringDecoderB.decode(""), getDataPeriodo(dataInicial, dataFinal));

		relat.inicioTitulo();
		relat.escreveTitulo(XorStringDecoderB.decode(""), false);
		relat.escreveTitulo(XorStringDecoderB.decode(""), false);
		relat.escreveTitulo(XorStringDecoderB.decode(""), true);
		relat.fimTitulo();

		// Ids of the selected plans. An empty list means every plan is eligible for printing.
		List<Long> ids = new ArrayList<>();
		if (!Util.listNullOrEmpty(planosContas)) 
			for (HierarquiaPlanoContas plano : planosContas)
				ids.add(plano.getId());
		
		// Montagem das linhas Centro de custo x Plano de contas
		for (PlanoContasRelatorioItem item : mapPlanos.values()) {
			// The writer must run first. escreverPlanosDeContasLinhas rolls leaf values up into
			// the root, and only then does calculaTotalizadores add the root's value. Because only
			// roots are totalled, each leaf is counted once, through its root.
			this.escreverPlanosDeContasLinhas(relat, item, 1, ids, listaCentroCusto, imprimirZerados);
			calculaTotalizadores(item, listaCentroCusto, ids, true);
		}
		
		// Passing 0 makes the footer values land in column 3, the value column of this layout.
		escreveRodapeTotalizadores(relat, 0);
		
		relat.fimRelatorio();

		return relat.getRemessa();
	}
	
	/**
	 * Depth-first search that returns true as soon as the item's own id or any descendant's id is
	 * in ids. With an empty ids list it is always false, so callers check for emptiness first.
	 */
	private boolean verificaFilhosSelecionados(PlanoContasRelatorioItem item, List<Long> ids){
		if(ids.contains(item.getId())){
			return true;
		}else{
			// Children are visited in their map's key order, and the search stops at the first
			// match.
			if(item.temFilhos()){
				for(String codigo : item.getFilhos().keySet()){
					if(verificaFilhosSelecionados(item.getFilhos().get(codigo), ids)){
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Writes one plan row and, for leaf plans, one row per cost center with a nonzero value, then
	 * recurses into children one level deeper.
	 */
	private void escreverPlanosDeContasLinhas(UViewer relat, PlanoContasRelatorioItem item, int nivel, List<Long> ids, List<CentroCusto> listaCentroCusto, boolean imprimirZerados) {
		boolean imprimirPlano = true;
		
		// With a selection, only branches that contain a selected plan are printed. Descendants of
		// an unprinted item fail the same check, because that check already covered them.
		if(!Util.listNullOrEmpty(ids)){
			imprimirPlano = verificaFilhosSelecionados(item, ids);
		}
		
		boolean calculadoFilhos = false;
		if(imprimirPlano){
			if (item.temFilhos()) {
				// Each node with children rolls up the leaves of its whole subtree directly, so a
				// root and an intermediate node each get their own sums without adding an
				// intermediate node twice.
				somarValoresPlanosContaFilhas(item, item.getFilhos(), ids);
				calculadoFilhos = true;
			}
			
			// With imprimirZerados false, a plan whose value is null or zero gets no line. Its
			// cost-center rows and children are still visited.
			if (imprimirZerados || !Util.bigDecimalNullOrZero(item.getValorMes())) {
				relat.inicioLinha();
				relat.escreveColuna(getDescricaoComEspaco(nivel, item.descricao));
				relat.escreveColuna("");
				relat.escreveColuna(item.getValorMes(), 2);
				relat.fimLinha();
			}
			
			// Only cost centers in listaCentroCusto are shown. A value stored for any other center
			// id is not printed here.
			for (CentroCusto centroCusto : listaCentroCusto) {
				BigDecimal total = item.getMapTotalPorCentroCusto().get(centroCusto.getId());
				// Parents that were rolled up show only their own line. The per-cost-center rows
				// appear only under leaf plans, and only for nonzero totals.
				if (!Util.bigDecimalNullOrZero(total) && !calculadoFilhos) {
					relat.inicioLinha();
					relat.escreveColuna("");
					relat.escreveColuna(getDescricaoComEspaco(1, centroCusto.getDescricao()));
					relat.escreveColuna(item.getMapTotalPorCentroCusto().get(centroCusto.getId()), 2);
					relat.fimLinha();
				}
			}
		}
		
		// Recursion runs even when this item was not printed, so that selected descendants can
		// still appear.
		if (item.temFilhos()) {
			Set<String> codigos = item.getFilhos().keySet();

			// Incremented once before the loop, so every child is written at nivel + 1. For
			// example, the children of a root are written at level 2 with a 5-space indent.
			nivel++;
			for (String codigo : codigos) {
				PlanoContasRelatorioItem itemFilho = item.getFilhos().get(codigo);
				escreverPlanosDeContasLinhas(relat, itemFilho, nivel, ids, listaCentroCusto, imprimirZerados);
			}
		}
	}

	/**
	 * Grid layout: plan description, one column per active cost center, then the row total. It
	 * ends with a footer of per-center totals and the entrada/saída summary.
	 */
	public Remessa montaRelatorioEmGrade(List<CentroCusto> listaCentroCusto, SaidaRelatorio saida, List<HierarquiaPlanoContas> planosContas,
			LocalDate dataInicial, LocalDate dataFinal, LocalDate dataEmissaoInicial, LocalDate dataEmissaoFinal, LocalDate dataVencimentoInicial,
			LocalDate dataVencimentoFinal, LocalDate dataPagamentoInicial, LocalDate dataPagamentoFinal, List<Filial> filiais, Map<String, PlanoContasRelatorioItem> mapPlanos, boolean imprimirZerados)
			throws UnicoMensagemUsuarioException {

		// Recreated on every grid call. Entries are inserted by looping over listaCentroCusto, so
		// the LinkedHashMap keeps that list's order for the footer.
		this.mapTotalizadorPorCentroCusto = new LinkedHashMap<>();

		int larguras[];
		// Default widths for the description and total columns, used when there are no cost
		// centers.
		larguras = new int[] { 40, 10 };
		
		// Configura o tamanho das colunas
		if (!Util.listNullOrEmpty(listaCentroCusto)) {
			// One slot for the plan column, one per listed center and one for the total. Example:
			// 3 centers give 5 slots.
			larguras = new int[listaCentroCusto.size() + 2];
			larguras[0] = 40; // Coluna do plano de contas
			
			// j advances only for active centers. With k inactive centers, the last k slots before
			// the total column keep the array's default of 0.
			int j = 1;
			for (CentroCusto cc : listaCentroCusto) {
				if (cc.isInativa()) {
					continue;
				}
				larguras[j++] = 10; // Colunas dos centros de custo
			}
			// The total column always takes the last slot, whatever j reached.
			larguras[listaCentroCusto.size() + 1] = 10; // Coluna do total geral
		}
		
		// Quanto mais colunas, menor o tamanho da fonte
		int tamanhoFonte = 8;
		// The font shrinks as columns grow. 17 or more columns use 5, 15 to 16 use 6, 12 to 14 use
		// 7, and anything narrower uses 8. Example: 13 centers give 15 columns and font size 6.
		if (larguras.length >= 17) {
			tamanhoFonte = 5;
		} else if (larguras.length >= 15) {
			tamanhoFonte = 6;
		} else if (larguras.length >= 12) {
			tamanhoFonte = 7;
		}
		
		UViewer relat = new UViewer(saida, XorStringDecoderB.decode(""), larguras);
		relat.setFonte(new Font(Font.HELVETICA, tamanhoFonte, Font.NORMAL));
		relat.setZebrado(true);
		relat.inicioRelatorio();

		imprimirParametroFilias(relat, filiais);

		if (dataEmissaoInicial != null || dataEmissaoFinal != null)
			relat.escreveParametro(XorStringDecoderB.decode(""), getDataPeriodo(dataEmissaoInicial, dataEmissaoFinal));
		
		if (dataVencimentoInicial != null || dataVencimentoFinal != null)
			relat.escreveParametro(XorStringDecoderB.decode(""), getDataPeriodo(dataVencimentoInicial, dataVencimentoFinal));
		
		if (dataPagamentoInicial != null || dataPagamentoFinal != null)
			relat.escreveParametro(XorStringDecoderB.decode(""), getDataPeriodo(dataPagamentoInicial, dataPagamentoFinal));
		
		if (dataInicial != null || dataFinal != null)
			relat.escreveParametro(XorStringDecoderB.decode(""), getDataPeriodo(dataInicial, dataFinal));

		relat.inicioTitulo();
		
		relat.escreveTitulo(XorStringDecoderB.decode(""), false);
		
		// Inactive centers get no title, matching the widths loop above.
		for (CentroCusto cc : listaCentroCusto) {
			if (cc.isInativa()) {
				continue;
			}
			
			relat.escreveTitulo(cc.getDescricao(), true);
		}
		
		relat.escreveTitulo(XorStringDecoderB.decode(""), true);
		relat.fimTitulo();

		// Montagem das linhas Centro de custo x Plano de contas
		if (Util.listNullOrEmpty(planosContas)) {
			for (PlanoContasRelatorioItem item : mapPlanos.values()) {
				this.escreverPlanoContaGnio(relat, item, 1, listaCentroCusto, imprimirZerados);
				calculaTotalizadores(item, listaCentroCusto, null, false);
			}
		} else {
			// Collects the selected plan ids for the overload that filters rows by id.
			List<Long> ids = new ArrayList<>();
			for (HierarquiaPlanoContas plano : planosContas) {
				ids.add(plano.getId());
			}
			for (PlanoContasRelatorioItem item : mapPlanos.values()) {
				this.escreverPlanoContaGnio(relat, item, 1, ids, listaCentroCusto);
			}
		}

		// Column 1 holds the footer label, and each per-center total goes in the column after it.
		int col = 0;
		col++;
		
		// Montagem do Total na grade
		relat.inicioRodape();
		relat.escreveRodape(col, XorStringDecoderB.decode(""));
		
		// Walks the totals in insertion order. Zero and null totals are left blank rather than
		// printed as 0.
		for (BigDecimal total : mapTotalizadorPorCentroCusto.values()) {
			col++;
			if (total != null && total.compareTo(BigDecimal.ZERO) != 0) {
				relat.escreveRodape(col, total);
			} else {
				relat.escreveRodape(col, "");
			}
		}
		
		relat.escreveRodape(col, "");
		relat.fimRodape();
		
		relat.saltaLinha();

		// col is now 1 plus the number of totalled centers. The summary footer adds one more,
		// which lands on the row-total column. Example: 3 centers give col 4 and summary values in
		// column 5.
		escreveRodapeTotalizadores(relat, col);
		
		relat.fimRelatorio();

		return relat.getRemessa();
	}
	
	/**
	 * Indented grid writer used when no plan is selected. It rolls children into each parent,
	 * writes the row and recurses one level deeper.
	 */
	private void escreverPlanoContaGnio(UViewer relat, PlanoContasRelatorioItem item, int nivel, List<CentroCusto> listaCentroCusto, boolean imprimirZerados) {
		// null ids in the roll-up means every leaf is added to this parent.
		if (item.temFilhos()) {
			this.somarValoresPlanosContaFilhas(item, item.getFilhos(), null);
		}
		
		// Children are written only inside this block, so when a plan is skipped as zero, its
		// whole subtree is skipped too.
		if (imprimirZerados || !Util.bigDecimalNullOrZero(item.getValorMes())) {
			relat.inicioLinha();
			relat.escreveColuna(getDescricaoComEspaco(nivel, item.descricao));
			
			// Popula os centros de custo
			BigDecimal total = BigDecimal.ZERO;
			// Iterates every listed center, inactive ones included, and writes one cell per
			// center.
			for (CentroCusto centroCusto : listaCentroCusto) {
				BigDecimal valorCentro = item.getMapTotalPorCentroCusto().get(centroCusto.getId());
				
				// Zero or missing values produce a blank cell and add nothing to the row total.
				if (!Util.bigDecimalNullOrZero(valorCentro)) {
					relat.escreveColuna(valorCentro, 2);
					total = total.add(valorCentro);
				} else {
					relat.escreveColuna("", false);
				}
			}
			
			// The row total is recomputed from the cells just written, not taken from getValorMes.
			// Values for centers outside the list are therefore left out.
			relat.escreveColuna(total, 2);
			relat.fimLinha();
			
			// Iterates the same children map the roll-up used, one level deeper.
			if (item.temFilhos()) {
				Set<String> codigos = item.getFilhos().keySet();
	
				nivel++;
				for (String codigo : codigos) {
					PlanoContasRelatorioItem itemFilho = item.getFilhos().get(codigo);
					escreverPlanoContaGnio(relat, itemFilho, nivel, listaCentroCusto, imprimirZerados);
				}
			}
		}
	}

	/**
	 * Grid writer for a plan selection. It visits the whole tree but prints only items whose own
	 * id is selected, and it maintains the footer totals itself.
	 */
	private void escreverPlanoContaGnio(UViewer relat, PlanoContasRelatorioItem item, int nivel, List<Long> ids, List<CentroCusto> listaCentroCusto) {
		// Every visited node adds its value to the entrada, saída or unconfigured total, whether
		// or not it is selected. This happens before its own roll-up below, so the amount added is
		// the value the node holds at this point.
		if (TipoMovimentoPlanoContas.SAIDA.equals(item.getTipoMovimento())) {
			valorTotalSaidas = valorTotalSaidas.add(item.getValorMes());
		} else if (TipoMovimentoPlanoContas.ENTRADA.equals(item.getTipoMovimento())) {
			valorTotalEntradas = valorTotalEntradas.add(item.getValorMes());
		} else {
			valorTotalNaoConfigurado = valorTotalNaoConfigurado.add(item.getValorMes());
		}
		
		if (item.temFilhos()) {
			this.somarValoresPlanosContaFilhas(item, item.getFilhos(), null);
		}
		
		// Only nodes whose id is in ids are printed. Being an ancestor of a selected plan is not
		// enough, unlike verificaFilhosSelecionados.
		if(ids.contains(item.getId())){
			relat.inicioLinha();
			relat.escreveColuna(item.descricao);
			
			// The grand total grows only for printed rows.
			valorTotalGeral = valorTotalGeral.add(item.getValorMes());
			
			// Popula os centros de custo
			for (CentroCusto centroCusto : listaCentroCusto) {
				// Valor do centro de custo p/linha
				BigDecimal valorCentro = item.getMapTotalPorCentroCusto().getOrDefault(centroCusto.getId(), BigDecimal.ZERO);
				// getOrDefault makes empty cells print as 0 here, whereas the other overload
				// leaves them blank.
				relat.escreveColuna(valorCentro, 2);
				
				// A key can be present with a null value, because the else branch below stores the
				// raw map value. That is why the null check follows.
				if (mapTotalizadorPorCentroCusto.containsKey(centroCusto.getId())) {
					// Valor registrado no cc
					BigDecimal valorCentroRegistrado = mapTotalizadorPorCentroCusto.get(centroCusto.getId());
					
					// Treats a stored null as zero before adding.
					if (valorCentroRegistrado == null) {
						valorCentroRegistrado = BigDecimal.ZERO;
					}
					
					mapTotalizadorPorCentroCusto.put(centroCusto.getId(), valorCentroRegistrado.add(valorCentro));
				} else {
					// The first time a center is seen, its raw value is stored, which may be null.
					mapTotalizadorPorCentroCusto.put(centroCusto.getId(), item.getMapTotalPorCentroCusto().get(centroCusto.getId()));
				}
			}
			
			// Total geral da linha
			relat.escreveColuna(item.getValorMes(), 2);
			relat.fimLinha();
		}
		
		// Children are visited whether or not this node was printed, so selected descendants of
		// unselected parents still get rows.
		if (item.temFilhos()) {
			Set<String> codigos = item.getFilhos().keySet();

			nivel++;
			for (String codigo : codigos) {
				PlanoContasRelatorioItem itemFilho = item.getFilhos().get(codigo);
				escreverPlanoContaGnio(relat, itemFilho, nivel, ids, listaCentroCusto);
			}
		}
	}
	
	/*
	 * Recursivo para somar todos os filhos no nó pai, montando o valor total
	 */
	private void somarValoresPlanosContaFilhas(PlanoContasRelatorioItem contaPai, Map<String, PlanoContasRelatorioItem> itens, List<Long> idsSelecionados) {
		// Only leaves contribute. A child with children is recursed into with the same contaPai,
		// so every leaf in the subtree reaches the top parent directly.
		for (PlanoContasRelatorioItem item : itens.values()) {
			
			// Intermediate nodes are never passed as contaPai here, so their own rolled-up values
			// are not added a second time.
			if (item.temFilhos()) {
				somarValoresPlanosContaFilhas(contaPai, item.getFilhos(), idsSelecionados);
			} else {
				// With a selection, a leaf counts only if its own id is selected and the parent's
				// subtree contains a selection. The second check holds whenever the first does.
				if(!Util.listNullOrEmpty(idsSelecionados)){
					if(verificaFilhosSelecionados(contaPai,idsSelecionados)){
						// Each leaf's per-center map goes to somaCentroCustoFilho together with
						// its movement type. Its valorMes, valorAno and saldo go to the parent's
						// setters.
						if(idsSelecionados.contains(item.getId())){
							contaPai.somaCentroCustoFilho(item.getMapTotalPorCentroCusto(), item.getTipoMovimento());
							
							contaPai.setValorMes(item.getValorMes());
							contaPai.setValorAno(item.getValorAno());
							contaPai.setSaldo(item.getSaldo());
						}
					}
				}else{
					// Without a selection, as in the grid calls that pass null, every leaf is
					// handed to the parent.
					contaPai.somaCentroCustoFilho(item.getMapTotalPorCentroCusto(), item.getTipoMovimento());
					
					contaPai.setValorMes(item.getValorMes());
					contaPai.setValorAno(item.getValorAno());
					contaPai.setSaldo(item.getSaldo());
				}
			}
		}
	}

	/**
	 * Retorna a descrição com a indentação
	 * 
	 * @param nivel
	 *            do item, começando de 1
	 * @param descricao
	 * @return descrição formatada com a indentação
	 */
	private String getDescricaoComEspaco(int nivel, String descricao) {
		// Level 1 is returned unchanged. Level 3, for example, gets espacos[1], which is 10
		// spaces.
		if (nivel > 1)
			descricao = espacos[nivel - 2] + descricao;
		return descricao;
	}

	/**
	 * Walks a concatenated code 6 characters at a time through nested child maps. It returns the
	 * first item on the path that has no children, or whatever the last segment looked up.
	 * Example: for "AAAAAABBBBBB", "AAAAAA" is looked up in the roots; if that item has children,
	 * "BBBBBB" is looked up among them.
	 */
	private PlanoContasRelatorioItem getPlanoContas(Map<String, PlanoContasRelatorioItem> mapa, String codigo) {
		
		PlanoContasRelatorioItem itemEncontrado = null;
		
		// The code length must be a multiple of 6. A shorter remainder makes substring(0, 6) throw
		// StringIndexOutOfBoundsException.
		while(codigo.length() > 0) {
			// A segment that is not found leaves mapa unchanged, so the next segment is looked up
			// in the same map.
			String codigoCorrente = codigo.substring(0, 6);
			codigo = codigo.substring(6);
			itemEncontrado = mapa.get(codigoCorrente);
			
			// Stopping at a childless item means a deeper code resolves to its nearest childless
			// ancestor in the tree.
			if (itemEncontrado != null) {
				if (itemEncontrado.temFilhos()) {
					mapa = itemEncontrado.getFilhos();
				} else {
					return itemEncontrado;
				}
			}
		}
		
		// Reached after the last segment. The result is null if that segment was not found, or an
		// item with children if the path ended on one.
		return itemEncontrado;
	}

	/**
	 * Places a plan in the tree using the last 6 characters of its code as its key. A put with an
	 * existing key replaces the earlier item, together with its children.
	 */
	private void adicionarPlanoConta(Map<String, PlanoContasRelatorioItem> mapa, String codigo, String descricao, Long id, TipoMovimentoPlanoContas tipoMovimento) {
		
		/*
		 * Caso o código possua apenas 6 digitos, é o item raiz, nível 1.
		 */
		if (codigo.length() == 6) {
			mapa.put(codigo, new PlanoContasRelatorioItem(descricao, id, tipoMovimento));
		} else {
			// Example: "AAAAAABBBBBBCCCCCC" gives the key "CCCCCC" and the parent code
			// "AAAAAABBBBBB".
			String chave = codigo.substring(codigo.length() - 6);
			String codigoPai = codigo.substring(0, codigo.length() - 6);
			
			// Uses the same walk as the data lookup, so a missing parent can resolve to a
			// childless ancestor, which then receives the item.
			PlanoContasRelatorioItem itemPai = getPlanoContas(mapa, codigoPai);
			
			// When no ancestor is found, the plan is dropped from the tree without any error.
			if (itemPai != null) {
				itemPai.getFilhos().put(chave, new PlanoContasRelatorioItem(descricao, id, tipoMovimento));
			}
		}
	}
	
	/**
	 * Loads values into the tree: first the allocation rows from getSql, then the stock movement
	 * rows. Each value is signed by movement type and added both to the item's property and to its
	 * per-cost-center sum.
	 */
	private void getDadosSQL(Long idCentroCusto, Map<String, PlanoContasRelatorioItem> mapPlanos, LocalDate dataInicial, LocalDate dataFinal, LocalDate dataEmissaoInicial, LocalDate dataEmissaoFinal, LocalDate dataVencimentoInicial, LocalDate dataVencimentoFinal, LocalDate dataPagamentoInicial, LocalDate dataPagamentoFinal, List<Filial> filiais, boolean incluirSubstituidos, List<HierarquiaPlanoContas> planosContas) {
		// Name of the item property that BeanUtil.set writes each value to.
		String coluna = XorStringDecoderB.decode("");

		String codigoPlanoContas;
		Sql sql;

		// ****FINANCEIRO****
		sql = new Sql(getSql(idCentroCusto, dataInicial, dataFinal, dataEmissaoInicial, dataEmissaoFinal, dataVencimentoInicial, dataVencimentoFinal, dataPagamentoInicial, dataPagamentoFinal, filiais, incluirSubstituidos, planosContas));
		sql.executaQuery();
		PlanoContasRelatorioItem item;
		
		BigDecimal valor;
		// One row can feed several plans. The main plan and the allocation plan are used whenever
		// their codes are present. The interest, penalty, discount and surcharge plans are used
		// only when the row's origin matches that kind.
		while (sql.next()) {
			int origem = sql.getInt(XorStringDecoderB.decode(""));
			codigoPlanoContas = sql.getString(XorStringDecoderB.decode(""));
			String codigoPlanoJuros = sql.getString(XorStringDecoderB.decode(""));
			String codigoPlanoMulta = sql.getString(XorStringDecoderB.decode(""));
			String codigoPlanoDesconto = sql.getString(XorStringDecoderB.decode(""));
			String codigoPlanoAcrescimo = sql.getString(XorStringDecoderB.decode(""));
			String codigoPlanoRateio = sql.getString(XorStringDecoderB.decode(""));
			Long idCentroCustoSQL = sql.getLong(XorStringDecoderB.decode(""));
			// Rows without a cost center are skipped entirely, since the report is organised by
			// cost center.
			if (Util.longNullOuZero(idCentroCustoSQL)) {
				continue;
			}
			
			valor = sql.getBigDecimal("");

			// Codes that do not resolve in the tree are ignored, so rows for inactive plans
			// contribute nothing.
			if (!Util.stringNullOrEmpty(codigoPlanoContas)) {
				item = getPlanoContas(mapPlanos, codigoPlanoContas);
				if (item != null) {
					valor = verificaTipoMovimento(item.getTipoMovimento(), valor);
				
					BeanUtil.set(item, coluna, valor);
					item.somaCentroCusto(idCentroCustoSQL, valor);
				}
			}

			// The origin check stops a plan that is merely linked to the row from receiving the
			// value of a row of a different kind.
			if (!Util.stringNullOrEmpty(codigoPlanoJuros)) {
				if (origem == OrigemRateioCentroCusto.FINANCEIRO_LANCAMENTO_JUROS.getId().intValue()) {
					item = getPlanoContas(mapPlanos, codigoPlanoJuros);
					if (item != null) {
						valor = verificaTipoMovimento(item.getTipoMovimento(), valor);
					
						BeanUtil.set(item, coluna, valor);
						item.somaCentroCusto(idCentroCustoSQL, valor);
					}
				}
			}
			
			if (!Util.stringNullOrEmpty(codigoPlanoMulta)) {
				if (origem == OrigemRateioCentroCusto.FINANCEIRO_LANCAMENTO_MULTA.getId().intValue()) {
					item = getPlanoContas(mapPlanos, codigoPlanoMulta);
					if (item != null) {
						valor = verificaTipoMovimento(item.getTipoMovimento(), valor);
					
						BeanUtil.set(item, coluna, valor);
						item.somaCentroCusto(idCentroCustoSQL, valor);
					}
				}
			}
			if (!Util.stringNullOrEmpty(codigoPlanoDesconto)) {
				if (origem == OrigemRateioCentroCusto.FINANCEIRO_LANCAMENTO_DESCONTO.getId().intValue()) {
					item = getPlanoContas(mapPlanos, codigoPlanoDesconto);
					if (item != null) {
						valor = verificaTipoMovimento(item.getTipoMovimento(), valor);
					
						BeanUtil.set(item, coluna, valor);
						item.somaCentroCusto(idCentroCustoSQL, valor);
					}
				}
			}
			if (!Util.stringNullOrEmpty(codigoPlanoAcrescimo)) {
				if (origem == OrigemRateioCentroCusto.FINANCEIRO_LANCAMENTO_ACRESCIMO.getId().intValue()) {
					item = getPlanoContas(mapPlanos, codigoPlanoAcrescimo);
					if (item != null) {
						valor = verificaTipoMovimento(item.getTipoMovimento(), valor);
					
						BeanUtil.set(item, coluna, valor);
						item.somaCentroCusto(idCentroCustoSQL, valor);
					}
				}
			}
			
			// The allocation plan has no origin check and is applied to every row that carries it.
			if (!Util.stringNullOrEmpty(codigoPlanoRateio)) {
				item = getPlanoContas(mapPlanos, codigoPlanoRateio);
				if (item != null) {
					valor = verificaTipoMovimento(item.getTipoMovimento(), valor);
					
					BeanUtil.set(item, coluna, valor);
					item.somaCentroCusto(idCentroCustoSQL, valor);
				}
			}
		}
		// Each query is closed before the next Sql is created.
		sql.close();

		// Movimentos de estoque
		sql = new Sql(getSqlMovimentoEstoque(idCentroCusto, dataEmissaoInicial, dataEmissaoFinal, filiais));
		sql.executaQuery();
		
		while (sql.next()) {
			
			codigoPlanoContas = sql.getString(XorStringDecoderB.decode(""));
			
			Long idCentroCustoSQL = sql.getLong(XorStringDecoderB.decode(""));
			if (Util.longNullOuZero(idCentroCustoSQL)) {
				continue;
			}
			
			valor = sql.getBigDecimal(XorStringDecoderB.decode(""));

			if (!Util.stringNullOrEmpty(codigoPlanoContas)) {
				item = getPlanoContas(mapPlanos, codigoPlanoContas);
				
				if (item != null) {
					valor = verificaTipoMovimento(item.getTipoMovimento(), valor);
					
					BeanUtil.set(item, coluna, valor);
					item.somaCentroCusto(idCentroCustoSQL, valor);
				}
			}

		}
		sql.close();
	}
	
	/**
	 * Only SAIDA flips the sign. ENTRADA, any other type and null return the value unchanged.
	 * Example: 100 with SAIDA becomes -100.
	 */
	private BigDecimal verificaTipoMovimento(TipoMovimentoPlanoContas tipoMovimento, BigDecimal valor) {
		if (TipoMovimentoPlanoContas.SAIDA.equals(tipoMovimento)) {
			return valor.negate();
		}
		
		return valor;
	}

	/*
	 * SQL para o relatório analítico
	 */
	private List<CentroCustoRelatorioDetalhadoItem> getDadosSQLAnalitico(Long idCentroCusto, LocalDate dataInicial, LocalDate dataFinal, LocalDate dataEmissaoInicial, LocalDate dataEmissaoFinal, LocalDate dataVencimentoInicial, LocalDate dataVencimentoFinal, LocalDate dataPagamentoInicial, LocalDate dataPagamentoFinal, List<Filial> filiais, boolean incluirSubstituidos, List<HierarquiaPlanoContas> planosContas) {

		// Collects one display row per record from the allocation query and then from the stock
		// query, in query order, with no sign change.
		List<CentroCustoRelatorioDetalhadoItem> lista = new ArrayList<>();

		Sql sql = new Sql(getSql(idCentroCusto, dataInicial, dataFinal, dataEmissaoInicial, dataEmissaoFinal, dataVencimentoInicial, dataVencimentoFinal, dataPagamentoInicial, dataPagamentoFinal, filiais, incluirSubstituidos, planosContas));
		sql.executaQuery();
		
		while (sql.next()) {
			
			int origem = sql.getInt(XorStringDecoderB.decode(""));
			CentroCustoRelatorioDetalhadoItem item = new CentroCustoRelatorioDetalhadoItem();
			item.valor = sql.getBigDecimal("");

			// Each known origin fills the description, date and document. A row with any other
			// origin is still added, with only its value set.
			if (origem == OrigemRateioCentroCusto.FINANCEIRO.getId().intValue()) {
				item.origem = OrigemRateioCentroCusto.FINANCEIRO.getDescricao();
				item.data = sql.getDate(XorStringDecoderB.decode(""));
				item.documento = sql.getString(XorStringDecoderB.decode(""));
			} else if (origem == OrigemRateioCentroCusto.FINANCEIRO_LANCAMENTO_ACRESCIMO.getId().intValue()) {
				item.origem = OrigemRateioCentroCusto.FINANCEIRO_LANCAMENTO_ACRESCIMO.getDescricao();
				item.data = sql.getDate(XorStringDecoderB.decode(""));
				item.documento = sql.getString(XorStringDecoderB.decode(""));
			} else if (origem == OrigemRateioCentroCusto.FINANCEIRO_LANCAMENTO_DESCONTO.getId().intValue()) {
				item.origem = OrigemRateioCentroCusto.FINANCEIRO_LANCAMENTO_DESCONTO.getDescricao();
				item.data = sql.getDate(XorStringDecoderB.decode(""));
				item.documento = sql.getString(XorStringDecoderB.decode(""));
			} else if (origem == OrigemRateioCentroCusto.FINANCEIRO_LANCAMENTO_JUROS.getId().intValue()) {
				item.origem = OrigemRateioCentroCusto.FINANCEIRO_LANCAMENTO_JUROS.getDescricao();
				item.data = sql.getDate(XorStringDecoderB.decode(""));
				item.documento = sql.getString(XorStringDecoderB.decode(""));
			} else if (origem == OrigemRateioCentroCusto.FINANCEIRO_LANCAMENTO_MULTA.getId().intValue()) {
				item.origem = OrigemRateioCentroCusto.FINANCEIRO_LANCAMENTO_MULTA.getDescricao();
				item.data = sql.getDate(XorStringDecoderB.decode(""));
				item.documento = sql.getString(XorStringDecoderB.decode(""));
			} else if (origem == OrigemRateioCentroCusto.LANCAMENTO.getId().intValue()) {
				item.origem = OrigemRateioCentroCusto.LANCAMENTO.getDescricao();
				item.data = sql.getDate(XorStringDecoderB.decode(""));
				item.documento = sql.getString(XorStringDecoderB.decode(""));
			}
			
			// Rows are added even when the origin was not recognised.
			lista.add(item);
		}
		sql.close();
		
		// Lançamentos de movimento de estoque
		sql = new Sql(getSqlMovimentoEstoque(idCentroCusto, dataEmissaoInicial, dataEmissaoFinal, filiais));
		sql.executaQuery();
		
		// Stock rows get no origin description of their own, only value, date and document.
		while (sql.next()) {
			CentroCustoRelatorioDetalhadoItem item = new CentroCustoRelatorioDetalhadoItem();
			item.valor = sql.getBigDecimal(XorStringDecoderB.decode(""));
			item.origem = "";
			item.data = sql.getDate("");
			item.documento = sql.getString(XorStringDecoderB.decode(""));
			
			lista.add(item);
		}
		sql.close();
		
		return lista;
	}

	/**
	 * Monta o SQL dos rateios de centro de custo
	 */
	private USelect getSql(Long idCentroCusto, LocalDate dataInicial, LocalDate dataFinal, LocalDate dataEmissaoInicial, LocalDate dataEmissaoFinal, LocalDate dataVencimentoInicial, LocalDate dataVencimentoFinal, LocalDate dataPagamentoInicial, LocalDate dataPagamentoFinal, List<Filial> filiais, boolean incluirSubstituidos, List<HierarquiaPlanoContas> planosContas) {

		// Builds the allocation query. An optional filter on plan and cost center is joined by AND
		// to a group that requires a column to be null or 0 and then ORs three origin-specific
		// blocks (financial, surcharge kinds and plain entries). A final block is ORed at the
		// outermost level.
		USelect select = new USelect(XorStringDecoderB.decode(""));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(""));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		// Each of these columns is defined over two alternative source columns.
		select.add(new ColunaSQL("", XorStringDecoderB.decode(""), new String[] { XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));
		select.add(new ColunaSQL("", XorStringDecoderB.decode(""), new String[] { XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));
		select.add(new ColunaSQL("", XorStringDecoderB.decode(""), new String[] { XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));
		select.add(new ColunaSQL("", XorStringDecoderB.decode(""), new String[] { XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));
		select.add(new ColunaSQL("", XorStringDecoderB.decode(""), new String[] { XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));
		select.add(new ColunaSQL("", XorStringDecoderB.decode(""), new String[] { XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		Caso casoMultaD = new Caso(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NOT_NULL), XorStringDecoderB.decode(""));
		Escolha escolhaMultaD = new Escolha(casoMultaD, XorStringDecoderB.decode(""));
		select.add(new ColunaSQL(escolhaMultaD, XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[] { XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[] { XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));

		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		
		// The leading filter is added only when a plan selection or a cost center is given. The E
		// at its end joins it to the main group.
		if (!Util.listNullOrEmpty(planosContas) || !Util.longNullOuZero(idCentroCusto)) {
			if (!Util.listNullOrEmpty(planosContas)) {
				select.add(new Condicao(Separador.ABRE_PARENTESIS));
				select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, planosContas.toArray(new HierarquiaPlanoContas[0])));
				select.add(new Condicao(OperadorLogico.OU));
				select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, planosContas.toArray(new HierarquiaPlanoContas[0])));
				select.add(new Condicao(Separador.FECHA_PARENTESIS));
			}
			
			if (!Util.longNullOuZero(idCentroCusto)) {
				// Uses the same child expansion as escreveRelatorioSintetico, so the rows match
				// the columns shown. With no children, the center itself is matched by equality.
				List<CentroCusto> listaCentroCusto = CentroCustoCommonRN.getInstance().buscaCentroCustoFilhos(idCentroCusto, null, true);
				if (!Util.listNullOrEmpty(listaCentroCusto)) {
					select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, listaCentroCusto.toArray(new CentroCusto[0])));
				} else {
					select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idCentroCusto));
				}
			}
			
			// Closes the optional filter with an AND so that it also applies to the parenthesised
			// group that follows.
			select.add(new Condicao(OperadorLogico.E));
		}

		// Nesting opened here: outer, then the null-or-zero test, then the group that holds the
		// three origin blocks.
		select.add(new Condicao(Separador.ABRE_PARENTESIS));
		select.add(new Condicao(Separador.ABRE_PARENTESIS));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
		select.add(new Condicao(OperadorLogico.OU));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
		select.add(new Condicao(Separador.FECHA_PARENTESIS));
		select.add(new Condicao(OperadorLogico.E));
		select.add(new Condicao(Separador.ABRE_PARENTESIS));
		select.add(new Condicao(Separador.ABRE_PARENTESIS));
		// The financial block always filters by branch and applies every date range that is set.
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, OrigemRateioCentroCusto.FINANCEIRO.getId().intValue()));

		// filiais must be non-null here, because toArray is called on it. The same applies in the
		// later blocks.
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, filiais.toArray(new Filial[0])));

		if (dataEmissaoInicial != null) {
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataEmissaoInicial));
		}
		
		if (dataEmissaoFinal != null) {
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataEmissaoFinal));
		}
		
		if (dataVencimentoInicial != null) {
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataVencimentoInicial));
		}
		
		if (dataVencimentoFinal != null) {
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataVencimentoFinal));
		}

		if (dataPagamentoInicial != null) {
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataPagamentoInicial));
		}
		
		if (dataPagamentoFinal != null) {
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataPagamentoFinal));
		}

		if (dataInicial != null) {
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
		}
		if (dataFinal != null) {
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
		}

		// Substituted documents are excluded only in the financial block, and only when
		// incluirSubstituidos is false.
		if (!incluirSubstituidos) {
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, StatusDocumentoFinanceiro.SUBSTITUIDO.getId()));
		}

		select.add(new Condicao(Separador.FECHA_PARENTESIS));
		select.add(new Condicao(OperadorLogico.OU));
		select.add(new Condicao(Separador.ABRE_PARENTESIS));
		// Surcharge, discount, interest and penalty origins share one block, filtered by branch
		// only under an enterprise licence.
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, OrigemRateioCentroCusto.FINANCEIRO_LANCAMENTO_ACRESCIMO.getId(), OrigemRateioCentroCusto.FINANCEIRO_LANCAMENTO_DESCONTO.getId(), OrigemRateioCentroCusto.FINANCEIRO_LANCAMENTO_JUROS.getId(), OrigemRateioCentroCusto.FINANCEIRO_LANCAMENTO_MULTA.getId()));

		// Outside an enterprise licence, the branch list does not restrict this block.
		if (LicencaManager.getInstance().isEnterprise()) {
			select.add(new Condicao(OperadorLogico.E));
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, filiais.toArray(new Filial[0])));
		}

		// The day bounds become date-times at 00:00 and 23:59, because this block compares its
		// date as a date-time.
		if (dataInicial != null) {
			final LocalDateTime inicio = DataHoraFactory.of(dataInicial.getYear(), dataInicial.getMonth(), dataInicial.getDayOfMonth(), 0, 0);
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, inicio));
		}
		if (dataFinal != null) {
			final LocalDateTime fim = DataHoraFactory.of(dataFinal.getYear(), dataFinal.getMonth(), dataFinal.getDayOfMonth(), 23, 59);
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, fim));
		}

		select.add(new Condicao(Separador.FECHA_PARENTESIS));
		select.add(new Condicao(OperadorLogico.OU));
		select.add(new Condicao(Separador.ABRE_PARENTESIS));
		// Plain entries use dataInicial and dataFinal only, each joined with an explicit E.
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, OrigemRateioCentroCusto.LANCAMENTO.getId().intValue()));

		if (LicencaManager.getInstance().isEnterprise()) {
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, filiais.toArray(new Filial[0])));
		}

		if (dataInicial != null) {
			select.add(new Condicao(OperadorLogico.E));
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
		}

		if (dataFinal != null) {
			select.add(new Condicao(OperadorLogico.E));
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
		}

		select.add(new Condicao(Separador.FECHA_PARENTESIS));
		select.add(new Condicao(Separador.FECHA_PARENTESIS));
		select.add(new Condicao(OperadorLogico.OU));
		select.add(new Condicao(Separador.ABRE_PARENTESIS));
		// The final block, ORed outside the origin group, matches fixed values on one column, with
		// optional branch and date filters.
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, 1, 2, 26));

		if (LicencaManager.getInstance().isEnterprise()) {
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, filiais.toArray(new Filial[0])));
		}

		if (dataInicial != null) {
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
		}
		if (dataFinal != null) {
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
		}

		select.add(new Condicao(Separador.FECHA_PARENTESIS));
		select.add(new Condicao(Separador.FECHA_PARENTESIS));

		return select;
	}
	
	/**
	 * Builds the stock movement query. Its dataInicial and dataFinal receive the emission range
	 * from both callers.
	 */
	private USelect getSqlMovimentoEstoque(Long idCentroCusto, LocalDate dataInicial, LocalDate dataFinal, List<Filial> filiais) {
		USelect select = new USelect(XorStringDecoderB.decode(""));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(""));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL("", XorStringDecoderB.decode(""), new String[] { XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));
		select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));

		select.add(new Referencia(XorStringDecoderB.decode("")));
		
		// A cost-center filter is added only for a real id, and only by equality.
		if (!Util.longNullOuZero(idCentroCusto)) {
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idCentroCusto));
		}
		
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, 50));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, filiais.toArray(new Filial[0])));
		
		if (dataInicial != null) {
			select.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, dataInicial));
		}
		if (dataFinal != null) {
			select.add(new Condicao("", Operador.MENOR_IGUAL_QUE, dataFinal));
		}
		
		return select;
	}

	/**
	 * Calcula os totalizadores quando o relatório é em linhas ou quando não
	 * há planos de contas selecionados
	 * 
	 * @param item
	 * @param listaCentroCusto
	 * @param ids
	 * @param quebraPorLinhas
	 */
	private void calculaTotalizadores(PlanoContasRelatorioItem item, List<CentroCusto> listaCentroCusto, List<Long> ids, boolean quebraPorLinhas) {
		// Skipped only in the grid with selected plans, where escreverPlanoContaGnio's ids
		// overload already totals each node. Calling it there as well would count values twice.
		if (Util.listNullOrEmpty(ids) || quebraPorLinhas) {
			totalizar(item, listaCentroCusto, quebraPorLinhas);
		}
	}
	
	/**
	 * Adds one root item to the grand total and to its movement-type total. In the grid layout it
	 * also adds the item's value to each listed cost center's footer total.
	 */
	private void totalizar(PlanoContasRelatorioItem item, List<CentroCusto> listaCentroCusto, boolean quebraPorLinhas) {
		// The grand total includes every type, including unconfigured ones.
		valorTotalGeral = valorTotalGeral.add(item.getValorMes());
		
		// Each branch returns early in the row layout, so the row layout never touches
		// mapTotalizadorPorCentroCusto.
		if (TipoMovimentoPlanoContas.SAIDA.equals(item.getTipoMovimento())) {
			valorTotalSaidas = valorTotalSaidas.add(item.getValorMes());
			
			if (quebraPorLinhas) {
				return;
			}
		} else if (TipoMovimentoPlanoContas.ENTRADA.equals(item.getTipoMovimento())) {
			valorTotalEntradas = valorTotalEntradas.add(item.getValorMes());

			if (quebraPorLinhas) {
				return;
			}
		} else {
			valorTotalNaoConfigurado = valorTotalNaoConfigurado.add(item.getValorMes());
			
			if (quebraPorLinhas) {
				return;
			}
		}
		
		// Runs only for the grid. Centers without a value add zero through getOrDefault.
		for (CentroCusto cc : listaCentroCusto) {
			BigDecimal valorParcial = item.getMapTotalPorCentroCusto().getOrDefault(cc.getId(), BigDecimal.ZERO);

			// Se o cc ja esta registrado
			if (mapTotalizadorPorCentroCusto.containsKey(cc.getId())) {
				// Acumula o valor atual
				BigDecimal valorRegistrado = mapTotalizadorPorCentroCusto.get(cc.getId());
				
				// Se estiver null, início!
				if (valorRegistrado == null) {
					valorRegistrado = BigDecimal.ZERO;
				}
				
				mapTotalizadorPorCentroCusto.put(cc.getId(), valorRegistrado.add(valorParcial));
			} else {
				// Stores the raw value on first sight, which may be null. The containsKey branch
				// treats that null as zero on the next item.
				mapTotalizadorPorCentroCusto.put(cc.getId(), item.getMapTotalPorCentroCusto().get(cc.getId()));
			}
		}
	}
	
	/**
	 * Writes the entrada, saída and balance footer rows, plus an unconfigured row when that total
	 * is nonzero, all at one value column.
	 */
	private void escreveRodapeTotalizadores(UViewer relat, int colunaValor) {
		// A positive column from the grid moves one step right to the total column. 0 means the
		// row layout, whose value column is 3.
		if (colunaValor > 0) {
			 colunaValor++;
		} else {
			// Padrão 3, então o tamanho deve ser definido para todo o recuo necessário (coluna descrição + colunas dos cc's)
			colunaValor = 3;
		}

		relat.inicioRodape();
		relat.escreveRodape(1, XorStringDecoderB.decode(""));
		relat.escreveRodape(2, "");
		relat.escreveRodape(colunaValor, valorTotalEntradas);
		relat.fimRodape();
		
		relat.inicioRodape();
		relat.escreveRodape(1, XorStringDecoderB.decode(""));
		relat.escreveRodape(2, "");
		relat.escreveRodape(colunaValor, valorTotalSaidas);
		relat.fimRodape();
		
		relat.inicioRodape();
		relat.escreveRodape(1, XorStringDecoderB.decode(""));
		relat.escreveRodape(2, "");
		// abs subtracts the size of the saídas total whatever its stored sign. Example: entradas
		// 500 and saídas -200 or 200 both give 300.
		relat.escreveRodape(colunaValor, valorTotalEntradas.subtract(valorTotalSaidas.abs()));
		relat.fimRodape();

		// The unconfigured row appears only when that total is nonzero, rounded HALF_UP to 2
		// places, so 12.345 becomes 12.35.
		if (valorTotalNaoConfigurado.compareTo(BigDecimal.ZERO) != 0) {
			relat.inicioRodape();
			relat.escreveRodape(1, XorStringDecoderB.decode(""));
			relat.escreveRodape(2, "");
			relat.escreveRodape(colunaValor, valorTotalNaoConfigurado.setScale(2, RoundingMode.HALF_UP));
			relat.fimRodape();
		}
	}

}

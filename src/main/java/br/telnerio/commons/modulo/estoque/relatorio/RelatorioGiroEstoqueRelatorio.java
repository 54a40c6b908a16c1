/*
 * Builds a yearly stock-turnover report, in quantity or in cost value, with one block of rows per
 * product, group, family, subgroup or category. getRelatorio writes the header and titles, then
 * fills one report object per grouping code from three queries: sales, purchases and returns.
 * carregaValores and iniciaListaValorQuantidade create and add into month arrays keyed by the year
 * string, and the returns are then subtracted from the sales arrays. Each object is finally
 * printed through escreveLinhaListaValor. The fields filiais, radProduto and tipoGiroEstoque are
 * set at the start of each getRelatorio call and read by the helpers. The two price and stock
 * caches are handed to every DadosItens the queries build and are read by the month-indexed
 * lookups, so those queries must run before the lookups.
 */
package br.telnerio.commons.modulo.estoque.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Agrupamento;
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
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.HierarquiaGrupoProduto;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.domain.regranegocio.ProdutoCommonRN;
import br.telnerio.commons.modulo.custo.regranegocio.CustoMedioDiarioRN;
import br.telnerio.commons.modulo.estoque.regranegocio.MovimentoEstoqueRN;
import br.telnerio.commons.modulo.produto.regranegocio.FamiliaProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;

import com.lowagie.text.Font;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static unnamed.XorStringDecoderB.xor;

/**
 * Relatório para exibir giro de estoque, podendo ser em quantidade ou em valor.
 */
public class RelatorioGiroEstoqueRelatorio extends AbstractRelatorio
{
	private static final String VALOR = "";

	private static final String QUANTIDADE = "";

	/**
	 * Tag passed as tipo or operado. The helpers compare it to choose between the purchase branch
	 * and the sales branch.
	 */
	private static final String COMPRA = "";

	/**
	 * Tag passed as tipo or operado for sales rows. It is compared in the same branches as COMPRA.
	 */
	private static final String VENDA = "";

	/**
	 * With this value, escreveLinhaListaValor computes turnover as the quantity total divided by
	 * the average of the thirteen stock-quantity slots.
	 */
	private static final int TIPO_GIRO_QUANTIADE = 0;

	/**
	 * With this value, escreveLinhaListaValor computes turnover as sales at cost divided by the
	 * average of the thirteen monthly stock-value slots.
	 */
	private static final int TIPO_GIRO_VALOR = 1;

	/**
	 * Makes getCustoProduto add the plain cost subquery and run the cost query. Types 2 and 3
	 * return a value passed in by the caller instead.
	 */
	private static final int TIPO_CUSTO = 0;

	/**
	 * Branches used for the dated stock lookup in getSaldoEstoque(Long, LocalDate) and for the
	 * cost lookups in carregaValores.
	 */
	private List<Filial> filiais;

	/**
	 * When true, iniciaListaValorQuantidade builds the 13-slot stock and stock-value arrays for
	 * each object. When false, carregaValores adds up the stock value of every distinct product in
	 * the group.
	 */
	private boolean radProduto;

	private int tipoGiroEstoque;

	/**
	 * Propriedade que 12 Meses+1 referente ao mês de Dezembro do ano anterior.
	 */
	private final BigDecimal mesesProporcional = new BigDecimal(13);

	/**
	 * Product id mapped to a per-month cost array. Slot 0 holds the prior-year position and slots
	 * 1 to 12 hold the months. This class only reads it; its contents come from the DadosItens
	 * instances the queries create.
	 */
	private final Map<Long, BigDecimal[]> mapPrecoProduto = new HashMap<Long, BigDecimal[]>();

	/**
	 * Product id mapped to a per-month stock-balance array, indexed like mapPrecoProduto. It is
	 * filled outside this class's own code through the DadosItens constructor.
	 */
	private final Map<Long, BigDecimal[]> mapEstoqueProduto = new HashMap<Long, BigDecimal[]>();

	/**
	 * The first true flag among radProduto, radGrupo, radFamilia, radSubgrupo and radCategoria
	 * sets the grouping. ano fixes the period from 1 January to 31 December, and tipoGiroEstoque
	 * selects quantity (0) or value (1) turnover. The Remessa returned is whatever the UViewer
	 * produced.
	 */
	public Remessa getRelatorio(final Sessao sessao,
								final SaidaRelatorio saidaRelatorio,
								final List<Filial> filialParametro,
								final Long idGrupoParametro,
								final Long idFamiliaParametro,
								final String tipoRegistro,
								final Produto produtoParametro,
								final boolean radProduto,
								final boolean radGrupo,
								final boolean radFamilia,
								final boolean radSubgrupo,
								final boolean radCategoria,
								final int ano,
								final int tipoGiroEstoque)
			throws UnicoMensagemUsuarioException
	{
		// These are stored on the instance because carregaValores, iniciaListaValorQuantidade,
		// getSaldoEstoque and escreveLinhaListaValor read them instead of receiving them as
		// parameters.
		this.filiais = filialParametro;
		this.radProduto = radProduto;
		this.tipoGiroEstoque = tipoGiroEstoque;

		String colAgrupador = null;

		String agrupamento = null;

		String agrupamentoStr = null;

		final String anoStr = String.valueOf(ano);

		// Only the first true flag is used. If no flag is true, all three strings stay null, and
		// the queries and row labels then run with null grouping names.
		if (radProduto) {
			colAgrupador = xor("");
			agrupamento = xor("");
			agrupamentoStr = xor("");
		}
		else if (radGrupo) {
			agrupamento = xor("");
			agrupamentoStr = xor("");
			colAgrupador = xor("");
		}
		else if (radFamilia) {
			agrupamento = xor("");
			agrupamentoStr = xor("");
			colAgrupador = xor("");
		}
		else if (radSubgrupo) {
			agrupamento = xor("");
			agrupamentoStr = xor("");
			colAgrupador = xor("");
		}
		else if (radCategoria) {
			agrupamento = xor("");
			agrupamentoStr = xor("");
			colAgrupador = xor("");
		}

		// Twelve month keys. Position i stands for month i+1 in every monthly array. Each entry
		// must parse as an integer for the titles, and it must equal the formatted date of a data
		// row for carregaValores to place that row.
		final String[] meses =
		{	"",
			"",
			"",
			xor(""),
			""
			, xor(""),
			xor(""),
			xor(""),
			xor(""),
			xor(""),
			"",
			""};
		// Util.getDataValida builds the bounds used by every query. Rows outside the calendar year
		// never reach the arrays.
		final LocalDate dataInicio = Util.getDataValida(ano, 1, 1);
		final LocalDate dataFim = Util.getDataValida(ano, 12, 31);
		// Seventeen widths: one label column of 12, twelve month columns of 9, and four columns of
		// 10. That totals 12 + 108 + 40 = 160. The title row and every data row write exactly this
		// many cells.
		final int[] larguraColuna = new int[meses.length + 5];
		int coluna = 0;
		larguraColuna[coluna++] = 12;
		for (final String mes : meses) {
			larguraColuna[coluna++] = 9;
		}
		larguraColuna[coluna++] = 10;
		larguraColuna[coluna++] = 10;
		larguraColuna[coluna++] = 10;
		larguraColuna[coluna] = 10;
		final UViewer uviewer = new UViewer(saidaRelatorio, xor(""), larguraColuna);
		uviewer.inicioRelatorio();
		// The font is set once, before any parameter, title or data cells are written, so the
		// whole report uses 6-point Helvetica.
		uviewer.setFonte(new Font(Font.HELVETICA, 6, Font.NORMAL));

		imprimirParametroFilias(uviewer, filialParametro);
		uviewer.escreveParametro(xor(""), anoStr);
		// The product parameter is printed only when the report is limited to one product. The
		// group parameter is handled by imprimirParametroGrupoProduto.
		if (produtoParametro != null) {
			uviewer.escreveParametro(xor(""), produtoParametro.toString());
		}

		imprimirParametroGrupoProduto(uviewer, idGrupoParametro);

		// Titles: a label heading, a heading per month from its parsed number, then four headings
		// over the total and the three turnover columns.
		uviewer.inicioTitulo();

		uviewer.escreveTitulo(xor(""), false);

		for (final String mes : meses) {
			uviewer.escreveTitulo(Util.getMesExtensoAbrev(Integer.parseInt(mes)), true);
		}
		uviewer.escreveTitulo(xor(""), true);
		uviewer.escreveTitulo(xor(""), true);
		uviewer.escreveTitulo(xor(""), true);
		uviewer.escreveTitulo(xor(""), true);
		uviewer.fimTitulo();

		// mapGrupos caches the parent group looked up for each subgroup code, so each code is
		// resolved once. mapRelatorio holds one report object per grouping code. Sales, purchases
		// and returns all fall into the same object when they share a code.
		final Map<String, HierarquiaGrupoProduto> mapGrupos = new HashMap<String, HierarquiaGrupoProduto>();
		final Map<String, ObjRelatorioRelatorioGiroEstoque> mapRelatorio = new HashMap<String, ObjRelatorioRelatorioGiroEstoque>();

		// Relação das vendas
		List<DadosItens> dadosItens = buscarItensVendidos(dataInicio, dataFim, produtoParametro, filialParametro, agrupamento, agrupamentoStr, idGrupoParametro, idFamiliaParametro);

		// An empty or null sales result skips this loop. Purchases may still create report objects
		// below.
		if (!Util.listNullOrEmpty(dadosItens)) {

			for (final DadosItens itens : dadosItens) {
				// The object is found or created before carregaValores. That order matters because
				// carregaValores needs its maps in place to create the year arrays.
				final ObjRelatorioRelatorioGiroEstoque objReportEstoque = compoObjetoGrupoRelatorio(radGrupo, itens, mapGrupos, mapRelatorio);

				carregaValores(sessao, itens, meses, objReportEstoque, RelatorioGiroEstoqueRelatorio.VENDA);
			}
		}

		// Compras
		relacaoCompras(sessao, dataInicio, dataFim, filialParametro, idGrupoParametro, idFamiliaParametro, produtoParametro, meses, mapGrupos, mapRelatorio, radGrupo, agrupamento, agrupamentoStr);

		// Devoluções
		List<ObjDevolucaoRelatorioGiroEstoque> lstDevolucao = buscarItensDevolucao(dataInicio, dataFim, produtoParametro, filialParametro, agrupamento, idGrupoParametro, idFamiliaParametro);

		// Groups the returns by code, then year, then month, and sums the value. For example, two
		// returns of 5 and 3 for code X in March 2023 become X, 2023, 3 mapped to 8.
		Map<String, Map<Integer, Map<Integer, BigDecimal>>> resultadoValores = lstDevolucao.stream().collect(Collectors.groupingBy(t -> t.codigo, Collectors.groupingBy(t -> t.data.getYear(), Collectors.groupingBy(t -> t.data.getMonth().getValue(), Collectors.reducing(BigDecimal.ZERO, t -> t.valor, BigDecimal::add)))));

		if (!resultadoValores.isEmpty()) {

			for (Map.Entry<String, Map<Integer, Map<Integer, BigDecimal>>> mesAnoValor : resultadoValores.entrySet()) {

				// Returns whose code has no report object from sales or purchases are dropped,
				// because there is no row to reduce.
				if (mapRelatorio.containsKey(mesAnoValor.getKey())) {

					ObjRelatorioRelatorioGiroEstoque objReportEstoque = mapRelatorio.get(mesAnoValor.getKey());

					for (Map.Entry<Integer, Map<Integer, BigDecimal>> anoValor : mesAnoValor.getValue().entrySet()) {

						// The year is turned into a string to match the keys used when the arrays
						// were created. A year with no sales array is skipped.
						if (objReportEstoque.listaVendasValor.containsKey(anoValor.getKey().toString())) {

							BigDecimal[] custos = objReportEstoque.listaVendasValor.get(anoValor.getKey().toString());

							for (Map.Entry<Integer, BigDecimal> mesValor : anoValor.getValue().entrySet()) {

								// Month numbers run 1 to 12 and array slots 0 to 11. In the
								// example above, 8 is subtracted from slot 2 of code X's 2023
								// sales-value array.
								custos[mesValor.getKey() - 1] = custos[mesValor.getKey() - 1].subtract(mesValor.getValue());
							}
						}
					}
				}
			}
		}

		// Same three-level grouping as above, but over the returned quantity, which is subtracted
		// from the sales-quantity arrays.
		Map<String, Map<Integer, Map<Integer, BigDecimal>>> resultadoQuantidades = lstDevolucao.stream().collect(Collectors.groupingBy(t -> t.codigo, Collectors.groupingBy(t -> t.data.getYear(), Collectors.groupingBy(t -> t.data.getMonth().getValue(), Collectors.reducing(BigDecimal.ZERO, t -> t.quantidade, BigDecimal::add)))));

		if (!resultadoQuantidades.isEmpty()) {

			for (Map.Entry<String, Map<Integer, Map<Integer, BigDecimal>>> mesAnoQtde : resultadoQuantidades.entrySet()) {

				if (mapRelatorio.containsKey(mesAnoQtde.getKey())) {

					ObjRelatorioRelatorioGiroEstoque objReportEstoque = mapRelatorio.get(mesAnoQtde.getKey());

					for (Map.Entry<Integer, Map<Integer, BigDecimal>> anoQtde : mesAnoQtde.getValue().entrySet()) {

						if (objReportEstoque.listaVendasQuantidade.containsKey(anoQtde.getKey().toString())) {

							BigDecimal[] custos = objReportEstoque.listaVendasQuantidade.get(anoQtde.getKey().toString());

							for (Map.Entry<Integer, BigDecimal> mesQtde : anoQtde.getValue().entrySet()) {

								custos[mesQtde.getKey() - 1] = custos[mesQtde.getKey() - 1].subtract(mesQtde.getValue());
							}
						}
					}
				}
			}
		}

		// Third pass: takes each return line's cost out of the sales-at-cost array, one line at a
		// time, because the cost depends on the product and month.
		for (ObjDevolucaoRelatorioGiroEstoque devolucao : lstDevolucao) {
			ObjRelatorioRelatorioGiroEstoque objReportEstoque = mapRelatorio.get(devolucao.codigo);
			if (objReportEstoque != null) {
				// The key comes from Util.getAnoData. A missing or empty array for that year
				// leaves the line out.
				BigDecimal[] custoMensal = objReportEstoque.listaVendasValorCusto.get(Util.getAnoData(devolucao.data));
				if (!Util.arrayNullOrEmpty(custoMensal)) {

					int col = devolucao.data.getMonthValue() - 1;
					// The cost date combines the report year with the return's month.
					// getCustoProduto returns the cached month cost when one exists and queries
					// otherwise. For example, 2 units at 10.50 lower that month by 21.00.
					LocalDate dtCusto = compoeDataParametro(ano, devolucao.data.getMonthValue());
					BigDecimal custo = getCustoProduto(sessao.getFilial(), devolucao.idProduto, dtCusto, RelatorioGiroEstoqueRelatorio.TIPO_CUSTO, null, null, null, filialParametro);
					custoMensal[col] = custoMensal[col].subtract(devolucao.quantidade.multiply(custo));
				}
			}
		}

		// Relação das saídas para tabela.
		for (final Map.Entry<String, ObjRelatorioRelatorioGiroEstoque> pair : mapRelatorio.entrySet()) {

			// Each object prints a label row, then three value rows. Product view adds three
			// quantity rows. HashMap iteration order sets the order of the blocks.
			ObjRelatorioRelatorioGiroEstoque objeto = pair.getValue();

			// Product and subgroup views label with code and name. Group, family and category
			// views show only the name. An empty code prints a fixed text instead.
			if (!radGrupo && !radFamilia && !radCategoria) {
				uviewer.escreveTexto(new StringBuilder().append(colAgrupador).append((Util.stringNullOrEmpty(objeto.codigo) ? xor("") : new StringBuilder(objeto.codigo).append(xor("")).append(objeto.nome).toString())).toString());
			}
			else {
				uviewer.escreveTexto(new StringBuilder().append(colAgrupador).append((Util.stringNullOrEmpty(objeto.codigo) ? xor("") : objeto.nome)).toString());
			}

			// escreve listas - Vendas em Valor

			escreveLinhaListaValor(meses, uviewer, objeto, anoStr, xor(""), objeto.listaVendasValor, RelatorioGiroEstoqueRelatorio.VENDA, radProduto, true);

			// Compras em Valor
			escreveLinhaListaValor(meses, uviewer, objeto, anoStr, xor(""), objeto.listaComprasValor, RelatorioGiroEstoqueRelatorio.COMPRA, radProduto, false);

			// Custos Compras em Valor
			escreveLinhaListaValor(meses, uviewer, objeto, anoStr, xor(""), objeto.listaComprasValorCusto, RelatorioGiroEstoqueRelatorio.COMPRA, radProduto, false);

			// Quantity and stock rows are printed only in product view. listaEstoqueQuantidade is
			// filled only when radProduto is set, and getSaldoEstoqueDozeMeses would fail without
			// it.
			if (radProduto) {
				// Vendas Quantidade
				escreveLinhaListaValor(meses, uviewer, objeto, anoStr, xor(""), objeto.listaVendasQuantidade, RelatorioGiroEstoqueRelatorio.VENDA, radProduto, true);

				// Compras Quantidade
				escreveLinhaListaValor(meses, uviewer, objeto, anoStr, xor(""), objeto.listaComprasQuantidade, RelatorioGiroEstoqueRelatorio.COMPRA, radProduto, false);

				// Estoque Quantidade
				Map<String, BigDecimal[]> map = getSaldoEstoqueDozeMeses(anoStr, objeto.listaEstoqueQuantidade);

				// The stock row drops the opening slot so its twelve cells line up with the month
				// titles. showGiro is false here, so its last three cells stay blank.
				escreveLinhaListaValor(meses, uviewer, objeto, anoStr, xor(""), map, RelatorioGiroEstoqueRelatorio.COMPRA, radProduto, false);
			}
		}

		// Rodapé
		uviewer.inicioRodape();
		// The footer writes a single fixed line, then fimRelatorio closes the document before the
		// Remessa is taken.
		final String linha = "";
		uviewer.escreveRodape(1, linha);
		uviewer.fimRodape();
		uviewer.fimRelatorio();
		return uviewer.getRemessa();
	}

	/**
	 * Receives the 13-slot stock array for the year, where slot 0 is the opening balance. It keeps
	 * slots 1 to 12, so index i is month i+1 like the other rows. The result is wrapped in a new
	 * map keyed by the year, as escreveLinhaListaValor expects. The year must be present, or the
	 * copy throws.
	 */
	private Map<String, BigDecimal[]> getSaldoEstoqueDozeMeses(final String anoStr,
																final Map<String, BigDecimal[]> listaEstoqueQuantidade) {

		BigDecimal[] listaQtdeAno = listaEstoqueQuantidade.get(anoStr);

		listaQtdeAno = Arrays.copyOfRange(listaQtdeAno, 1, listaEstoqueQuantidade.get(anoStr).length);

		Map<String, BigDecimal[]> mapQtdeAno = new HashMap<String, BigDecimal[]>();
		mapQtdeAno.put(anoStr, listaQtdeAno);
		return mapQtdeAno;
	}

	/**
	 * Método para compor data valida para objeto. Concatena dia, mês e ano para
	 * string.
	 *
	 * @param ano
	 *            - Ano.
	 * @param mes
	 *            - Mes.
	 * @return LocalDate - LocalDate
	 */
	public LocalDate compoeDataParametro(final int ano, final int mes) {
		// Joins the month's last day from Util, the month and the year into one string, then
		// parses it with DataHoraFactory. The resulting date therefore depends on the parse
		// pattern matching this concatenation.
		String ultimoDiaMes = Util.getUltimoDiaMes(mes, ano) + "";
		String data = "";
		data = data.concat(ultimoDiaMes);
		data = data.concat(mes < 10 ? "" + mes : mes + "");
		data = data.concat(ano + "");
		return DataHoraFactory.string2LocalDate(data, "");
	}

	/**
	 * Writes one row of 17 cells: the label text, twelve monthly values (zeros when the year has
	 * no array), the row total, and three turnover columns. Those columns are filled only when
	 * showGiro is set and operado matches the compared tag; otherwise they are blank.
	 */
	public void escreveLinhaListaValor(final String[] meses,
										UViewer uviewer,
										final ObjRelatorioRelatorioGiroEstoque objReportEstoque,
										final String anoStr,
										final String split,
										final Map<String, BigDecimal[]> listas,
										final String operado,
										final boolean radProduto,
										final boolean showGiro)
	{

		uviewer.inicioLinha();
		uviewer.escreveColuna(split);
		BigDecimal[] listaAno = listas.get(anoStr);
		// Sales-at-cost is read for every row because the value turnover divides its total.
		// iniciaListaValorQuantidade creates it for a year whenever it first creates that year's
		// value arrays.
		BigDecimal[] listaAnoCusto = objReportEstoque.listaVendasValorCusto.get(anoStr);
		BigDecimal acumulaLista = BigDecimal.ZERO;
		BigDecimal acumulaListaCusto = BigDecimal.ZERO;
		for (int i = 0; i < meses.length; i++) {
			if (!Util.arrayNullOrEmpty(listaAno)) {
				// Quantities are shown with the unit-of-measure decimals when operado matches the
				// compared tag. Everything else uses 2 decimals.
				uviewer.escreveColuna(listaAno[i], "".equals(operado) ? objReportEstoque.decimaisUnidadeMedida : 2);
				acumulaLista = acumulaLista.add(listaAno[i]);
				acumulaListaCusto = acumulaListaCusto.add(listaAnoCusto[i]);
			}
			else {
				uviewer.escreveColuna(BigDecimal.ZERO, "".equals(operado) ? objReportEstoque.decimaisUnidadeMedida : 2);
			}
		}
		uviewer.escreveColuna(acumulaLista, "".equals(operado) ? objReportEstoque.decimaisUnidadeMedida : 2);

		// Quantity turnover: average stock = sum of the 13 stock slots ÷ 13, and turnover = row
		// total ÷ average. For example, slots summing 1300 give an average of 100, and a total of
		// 450 gives 4.50.
		if (showGiro && "".equals(operado) && this.tipoGiroEstoque == RelatorioGiroEstoqueRelatorio.TIPO_GIRO_QUANTIADE) {
			BigDecimal totalEstoque = BigDecimal.ZERO;
			for (BigDecimal decimal : objReportEstoque.listaEstoqueQuantidade.get(anoStr)) {
				totalEstoque = totalEstoque.add(decimal);
			}
			BigDecimal estoqueFinal = totalEstoque.divide(mesesProporcional, 2, RoundingMode.HALF_EVEN);
			// A zero average would make the division throw, so zeros are printed instead of a
			// turnover.
			if (estoqueFinal.compareTo(BigDecimal.ZERO) != 0) {
				uviewer.escreveColuna("");
				if (!Util.bigDecimalNullOrZero(estoqueFinal)) {
					uviewer.escreveColuna(estoqueFinal, "".equals(operado) ? objReportEstoque.decimaisUnidadeMedida : 2);
				}
				else {
					uviewer.escreveColuna(0);
				}
				uviewer.escreveColuna(acumulaLista.divide(estoqueFinal, 2, RoundingMode.HALF_EVEN), 2);
			}
			else {
				uviewer.escreveColuna("");
				uviewer.escreveColuna(BigDecimal.ZERO, "".equals(operado) ? objReportEstoque.decimaisUnidadeMedida : 2);
				uviewer.escreveColuna(BigDecimal.ZERO, 2);
			}
		}
		else if (showGiro && "".equals(operado) && showGiro && this.tipoGiroEstoque == RelatorioGiroEstoqueRelatorio.TIPO_GIRO_VALOR) {
			BigDecimal acumuladoCusto = BigDecimal.ZERO;
			BigDecimal compraAcumulado = BigDecimal.ZERO;
			BigDecimal acumuladoEstoque = BigDecimal.ZERO;
			for (BigDecimal custoMensal : objReportEstoque.listaCustoMensal.get(anoStr)) {
				acumuladoCusto = acumuladoCusto.add(custoMensal);
			}
			// Purchases at cost add nothing when the object has no purchase-cost arrays at all.
			if (!Util.mapNullOrEmpty(objReportEstoque.listaComprasValorCusto)) {
				for (BigDecimal compras : objReportEstoque.listaComprasValorCusto.get(anoStr)) {
					compraAcumulado = compraAcumulado.add(compras);
				}
			}
			acumuladoEstoque = objReportEstoque.listaCustoMensal.get(anoStr)[0].add(compraAcumulado).subtract(objReportEstoque.listaCustoMensal.get(anoStr)[12]);

			BigDecimal estoqueFinalCusto = acumuladoCusto.divide(mesesProporcional, 2, RoundingMode.HALF_EVEN);
			// As in the quantity branch, a zero average gives zeros instead of dividing.
			if (estoqueFinalCusto.compareTo(BigDecimal.ZERO) != 0) {
				uviewer.escreveColuna(acumuladoEstoque, 2);
				uviewer.escreveColuna(estoqueFinalCusto, 2);
				uviewer.escreveColuna(acumulaListaCusto.divide(estoqueFinalCusto, 2, RoundingMode.HALF_EVEN), 2);
			}
			else {
				uviewer.escreveColuna(BigDecimal.ZERO, 2);
				uviewer.escreveColuna(BigDecimal.ZERO, 2);
				uviewer.escreveColuna(BigDecimal.ZERO, 2);
			}

		}
		else {
			// Rows without turnover still write three cells, so every row matches the 17 widths.
			uviewer.escreveColuna("");
			uviewer.escreveColuna("");
			uviewer.escreveColuna("");
		}
		uviewer.fimLinha();
	}

	/**
	 * Método para montar relação de compras.
	 *
	 * @param idGrupoParametro
	 *            - ID do parâmetro Grupo.
	 * @param produtoParametro
	 *            - Parâmetro Produto.
	 * @param meses
	 *            - Lista de Meses.
	 */
	public void relacaoCompras(final Sessao sessao,
								final LocalDate dataInicio,
								final LocalDate dataFim,
								final List<Filial> filialParametro,
								final Long idGrupoParametro,
								final Long idFamiliaParametro,
								final Produto produtoParametro,
								final String[] meses,
								final Map<String, HierarquiaGrupoProduto> mapGrupos,
								final Map<String, ObjRelatorioRelatorioGiroEstoque> mapRelatorio,
								boolean radGrupo,
								final String agrupamento,
								String agrupamentoStr)
	{
		// Builds the grouped purchase query: identifying columns, the month as text, summed
		// quantity and value, and per-product yearly stock and cost functions over the chosen
		// branches. Filters are the product record type, a Sim/Não OR pair, the branch set and the
		// period. Each result row becomes a DadosItens and is added to the matching report object
		// with the purchase tag.
		final USelect sel = new USelect(xor(""));
		sel.add(new ColunaSQL("", xor(""), xor("")));
		sel.add(new ColunaSQL(xor(""), xor("")));
		sel.add(new ColunaSQL(xor(""), xor("")));
		sel.add(new ColunaSQL(xor(""), xor(""), new String[]
		{xor(""), xor("")}));
		sel.add(new ColunaSQL("", xor(""), new String[]
		{xor(""), xor("")}));
		sel.add(new ColunaSQL("", xor(""), new String[]
		{xor(""), xor("")}));
		sel.add(new ColunaSQL(xor(""), xor("")));
		sel.add(new ColunaSQL(xor(""), xor("")));
		sel.add(new ColunaSQL(Funcao.MAX, xor(""), xor("")));
		sel.add(new ColunaSQL(Funcao.DATE_TO_CHAR, xor(""), xor(""), xor("")));
		sel.add(new ColunaSQL(Funcao.SUM, xor(""), ""));
		sel.add(new ColunaSQL(Funcao.SUM, "", ""));
		// Both yearly functions receive the year text built by getAno and the branch ids joined by
		// getidFiliais. The cost function also gets whether GESTAO_CUSTO_PRECO is active.
		sel.add(new ColunaSQL(Funcao.SALDO_ESTOQUE_ANO_PRODUTO, xor(""), xor(""), xor(""), getAno(dataInicio), this.getidFiliais(filialParametro)));
		sel.add(new ColunaSQL(Funcao.PRECO_CUSTO_PRODUTO_ANO, xor(""), xor(""), xor(""), getAno(dataInicio), this.getidFiliais(filialParametro), FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)));
		sel.add(new ColunaSQL(xor(""), xor("")));
		sel.add(new ColunaSQL(xor(""), xor("")));
		sel.add(new ColunaSQL(xor(""), xor("")));
		sel.add(new ColunaSQL(xor(""), xor(""), xor("")));
		sel.add(new ColunaSQL(xor(""), xor(""), new String[]
		{xor(""), xor("")}));
		sel.add(new Referencia(xor(""), xor("")));
		sel.add(new Referencia(xor(""), xor("")));
		sel.add(new Referencia(xor(""), xor(""), xor("")));
		sel.add(new Referencia(xor(""), xor(""), xor("")));
		sel.add(new Referencia(xor(""), xor(""), xor(""), xor("")));
		sel.add(new Referencia(xor(""), xor(""), xor(""), xor("")));
		sel.add(new Condicao(xor(""), Operador.IGUAL, TipoRegistroProduto.PRODUTO.getId()));
		sel.add(new Condicao(OperadorLogico.E));
		sel.add(new Condicao(Separador.ABRE_PARENTESIS));
		sel.add(new Condicao(xor(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
		sel.add(new Condicao(OperadorLogico.OU));
		sel.add(new Condicao(xor(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
		sel.add(new Condicao(Separador.FECHA_PARENTESIS));
		sel.add(new Condicao(xor(""), Operador.CONTIDO_EM, Util.formataArrayCodigo(filialParametro)));
		if (produtoParametro != null) {
			sel.add(new Condicao(xor(""), Operador.IGUAL, produtoParametro.getCodigo()));
		}
		// The dates are checked for null here. getRelatorio always passes both bounds.
		if (dataInicio != null) {
			sel.add(new Condicao(xor(""), Operador.MAIOR_IGUAL_QUE, dataInicio));
		}
		if (dataFim != null) {
			sel.add(new Condicao(xor(""), Operador.MENOR_IGUAL_QUE, dataFim));
		}

		// A null or zero id adds no group filter. The same applies to the family id below.
		if (!Util.longNullOuZero(idGrupoParametro)) {
			this.buscaFiltroGrupo(idGrupoParametro, sel);
		}

		if (!Util.longNullOuZero(idFamiliaParametro)) {
			this.buscaFiltroFamilia(idFamiliaParametro, sel);
		}

		sel.add(new Agrupamento(xor("")));
		sel.add(new Agrupamento(xor("")));
		sel.add(new Agrupamento(xor("")));
		sel.add(new Agrupamento(xor("")));
		sel.add(new Agrupamento(xor("")));
		sel.add(new Agrupamento(xor("")));
		sel.add(new Agrupamento(xor("")));
		sel.add(new Agrupamento(xor("")));
		sel.add(new Agrupamento(xor("")));
		sel.add(new Agrupamento(xor("")));
		sel.add(new Agrupamento(xor("")));
		sel.add(new Agrupamento(xor("")));
		sel.add(new Agrupamento(xor("")));
		sel.add(new Agrupamento(xor(""), true));
		sel.add(new Ordem(xor("")));

		final Sql com = new Sql(sel);
		// The extra BigDecimal column from each row is passed where the sales query passes ONE.
		// The two shared caches go to every DadosItens built here.
		final List<DadosItens> dadosItens = com.executaQuery(v -> new DadosItens(agrupamento, agrupamentoStr, v, com.getBigDecimal(xor(""))
				, mapEstoqueProduto, mapPrecoProduto));
		if (!Util.listNullOrEmpty(dadosItens)) {
			for (final DadosItens item : dadosItens)
			{
				// Purchases go into the same mapRelatorio as sales, so a code with both sales and
				// purchases shares one block of rows.
				final ObjRelatorioRelatorioGiroEstoque objReportEstoque = compoObjetoGrupoRelatorio(radGrupo, item, mapGrupos, mapRelatorio);
				carregaValores(sessao, item, meses, objReportEstoque, "");
			}
		}
	}

	/**
	 * Método para adicionar o filtro de somente de hierarquias Filhas
	 *
	 * @param idGrupoParametro
	 *            - ID do parâmetro Grupo.
	 * @param uSelect
	 */
	private void buscaFiltroGrupo(final Long idGrupoParametro,
									final USelect uSelect)
	{
		// Restricts the query to the child hierarchies of the chosen group. When the group has no
		// children, no condition is added and the query is not limited by group.
		List<HierarquiaGrupoProduto> listaSubGrupos = HierarquiaGrupoProdutoRN.getInstance().buscarHierarquiasFilhas(idGrupoParametro);
		if (!Util.listNullOrEmpty(listaSubGrupos)) {
			uSelect.add(new Condicao(xor(""), Operador.CONTIDO_EM, (AbstractPojo[]) listaSubGrupos.toArray(new HierarquiaGrupoProduto[listaSubGrupos.size()])));
		}
	}

	/**
	 * Método para adicionar o filtro de somente de Familias Filhas
	 *
	 * @param idFamiliaParametro
	 *            - ID do parâmetro Família.
	 * @param uSelect
	 */
	private void buscaFiltroFamilia(final Long idFamiliaParametro,
									final USelect uSelect)
	{
		// Unlike the group filter, this condition is always added with whatever child list
		// FamiliaProdutoRN returns.
		uSelect.add(new Condicao(xor(""), Operador.CONTIDO_EM, FamiliaProdutoRN.getInstance().buscaHierarquiasFilhas(idFamiliaParametro)));
	}

	/**
	 * Método para buscar custo do produto.
	 *
	 * @param filial
	 *            - Filial parâmetro.
	 * @param idProduto
	 *            - ID do Parâmetro Produto.
	 * @param dataCusto
	 *            - Data do custo.
	 * @param tipoCusto
	 *            - Tipo do custo.
	 * @return BigDecimal - custo.
	 */
	public BigDecimal getCustoProduto(final Filial filial,
										final Long idProduto,
										final LocalDate dataCusto,
										final int tipoCusto,
										final BigDecimal valorTipo2,
										final BigDecimal custoOld,
										final BigDecimal valorTipo3,
										final List<Filial> listaFilial) {
		BigDecimal custo = BigDecimal.ZERO;

		// Cache first: a non-null entry for the month (1 to 12) of dataCusto is returned without
		// querying. A product missing from the cache falls through to the query.
		BigDecimal[] preco = mapPrecoProduto.get(idProduto);

		if (preco != null && preco[dataCusto.getMonth().getValue()] != null) {

			return preco[dataCusto.getMonth().getValue()];
		}

		LocalDate dataInicioCustoMedio = null;
		// The average-cost start date is looked up only when GESTAO_CUSTO_PRECO is inactive. With
		// the feature active it stays null, so type 1 never returns custoOld early.
		if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)) {
			dataInicioCustoMedio = CustoMedioDiarioRN.getInstance().getDataInicioCustoMedio(filial);
		}

		USelect uSelect = new USelect(xor(""));
		if (tipoCusto == RelatorioGiroEstoqueRelatorio.TIPO_CUSTO) {
			ProdutoCommonRN.getInstance().addSubQueryCustoPorProdutoFilialDataHora(uSelect, xor(""), xor(""), xor(""), xor(""), xor(""));
		}
		else if (tipoCusto == 1) {
			// For type 1, dates before the average-cost start return the caller's custoOld as is,
			// which may be null.
			if (dataInicioCustoMedio != null && dataCusto.compareTo(dataInicioCustoMedio) < 0) {

				return custoOld;
			}
			ProdutoCommonRN.getInstance().addSubQueryCustoMedioPorProdutoFilialDataHora(uSelect, xor(""), xor(""), xor(""), xor(""), xor(""));
		}
		else if (tipoCusto == 2) {

			return valorTipo2;
		}
		else if (tipoCusto == 3) {

			return valorTipo3;
		}

		// Types 0 and 1 reach this point after adding their subquery. Any other type outside 0 to
		// 3 runs the same query without a cost subquery.
		uSelect.add(new Referencia("", xor("")));
		uSelect.add(new Referencia(xor("")));
		uSelect.add(new Referencia(xor("")));
		uSelect.add(new Referencia(xor("")));
		uSelect.add(new Referencia(""));
		uSelect.add(new Referencia(xor("")));
		uSelect.add(new Referencia(xor("")));
		uSelect.add(new Referencia(xor("")));
		uSelect.add(new Referencia(xor("")));
		uSelect.add(new Referencia(xor(""), xor(""), xor(""), xor("")));
		uSelect.add(new Referencia(xor(""), xor(""), xor("")));

		uSelect.add(new Condicao(xor(""), Operador.IGUAL, idProduto));
		uSelect.add(new Condicao(xor(""), Operador.IGUAL, 0));
		uSelect.add(new Condicao(xor(""), Operador.IGUAL, 0));
		uSelect.add(new Condicao(xor(""), Operador.MAIOR_QUE, 0));
		// Only records dated on or before dataCusto count, so the result is the cost in force at
		// that date.
		uSelect.add(new Condicao("", Operador.MENOR_IGUAL_QUE, dataCusto));
		// listaFilial must not be null, because it is converted to an array for the branch filter.
		uSelect.add(new Condicao(xor(""), Operador.CONTIDO_EM, (AbstractPojo[]) listaFilial.toArray(new Filial[0])));
		uSelect.add(new Condicao(OperadorLogico.E));
		uSelect.add(new Condicao(Separador.ABRE_PARENTESIS));
		uSelect.add(new Condicao(Separador.ABRE_PARENTESIS));
		uSelect.add(new Condicao(xor(""), Operador.IGUAL, 2));
		uSelect.add(new Condicao(xor(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
		uSelect.add(new Condicao(Separador.FECHA_PARENTESIS));
		uSelect.add(new Condicao(OperadorLogico.OU));
		uSelect.add(new Condicao(Separador.ABRE_PARENTESIS));
		uSelect.add(new Condicao(xor(""), Operador.MAIOR_QUE, 50));
		uSelect.add(new Condicao(xor(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
		uSelect.add(new Condicao(Separador.FECHA_PARENTESIS));
		uSelect.add(new Condicao(OperadorLogico.OU));
		uSelect.add(new Condicao(xor(""), Operador.IGUAL, 15));
		uSelect.add(new Condicao(OperadorLogico.OU));
		uSelect.add(new Condicao(xor(""), Operador.IGUAL, 13));
		uSelect.add(new Condicao(Separador.FECHA_PARENTESIS));
		// Two descending orders with a limit of 1 keep only the most recent qualifying record.
		uSelect.add(new Ordem(xor(""), true));
		uSelect.add(new Ordem(xor(""), true));
		uSelect.setLimit(1);

		final Sql sql = new Sql(uSelect);
		sql.executaQuery();
		// No matching record leaves custo at ZERO, so products without cost history add zero
		// value.
		if (sql.next()) {
			custo = sql.getBigDecimal(xor(""));
		}
		sql.close();
		return custo;
	}

	/**
	 * COMPÕE LISTA DO RELATÓRIO.
	 *
	 * @param radGrupo
	 *            - Grupo.
	 * @param item
	 *            - Itens para montar relatório.
	 * @param mapGrupos
	 *            - Map de Grupos.
	 * @param mapReportEstoqueRelatorio
	 *            - Map Report Estoque Relatório.
	 * @return ObjRelatorioRelatorioGiroEstoque - objeto
	 */
	public ObjRelatorioRelatorioGiroEstoque compoObjetoGrupoRelatorio(final boolean radGrupo,
																		final DadosItens item,
																		final Map<String, HierarquiaGrupoProduto> mapGrupos,
																		final Map<String, ObjRelatorioRelatorioGiroEstoque> mapReportEstoqueRelatorio)
	{
		// The grouping code and description start from the row itself. Group view replaces them
		// with the parent group of the row's subgroup.
		String id = item.agrupamento;
		String descricao = item.agrupamentoStr;

		// Se foi escolhido mostrar relatório por grupos.
		if (radGrupo) {
			HierarquiaGrupoProduto grupo = mapGrupos.get(id);
			if (grupo == null) {
				// Each subgroup code is resolved once and cached in mapGrupos. A null result would
				// make the next line throw.
				grupo = HierarquiaGrupoProdutoRN.getInstance().buscarGrupoPorSubGrupo(item.agrupamento);
				mapGrupos.put(id, grupo);
			}
			id = grupo.getCodigo();
			descricao = grupo.getNome();
		}
		// An existing object is reused, so the id, product id and decimals of the first item that
		// created it are the ones kept.
		ObjRelatorioRelatorioGiroEstoque report = mapReportEstoqueRelatorio.get(id);
		if (report == null) {

			report = new ObjRelatorioRelatorioGiroEstoque();

			report.idProduto = item.idProduto;

			report.codigo = id;

			report.nome = descricao;

			report.decimaisUnidadeMedida = item.decimaisUnidadeMedida;

			report.listProdutos = new HashMap<Long, Integer>();

			report.listaCustoMensal = new HashMap<String, BigDecimal[]>();

			report.listaEstoqueQuantidade = new HashMap<String, BigDecimal[]>();

			report.listaVendasValor = new HashMap<String, BigDecimal[]>();

			report.listaVendasValorCusto = new HashMap<String, BigDecimal[]>();

			report.listaVendasQuantidade = new HashMap<String, BigDecimal[]>();

			report.listaComprasValorCusto = new HashMap<String, BigDecimal[]>();

			report.listaComprasValor = new HashMap<String, BigDecimal[]>();

			report.listaComprasQuantidade = new HashMap<String, BigDecimal[]>();

			// Se não possui quantidade decimal recerá default 2 casas.
			if (Util.intNullOuZero(report.decimaisUnidadeMedida)) {
				report.decimaisUnidadeMedida = 2;
			}

			// The object is stored under report.codigo, which equals id, so later rows with the
			// same code find it.
			mapReportEstoqueRelatorio.put(report.codigo, report);
		}
		return report;
	}

	/**
	 * Getter de Filiais para query.
	 *
	 * @param listaFiliais
	 *            - Lista de Filiais.
	 * @return String - ID's das Filiais.
	 */
	private String getidFiliais(final List<Filial> listaFiliais)
	{
		// Joins the branch ids in list order with a separator between them. An empty list yields
		// an empty string.
		String filiaisId = "";
		for (final Filial filial : listaFiliais)
		{
			if (!Util.stringNullOrEmpty(filiaisId)) {
				filiaisId += xor("");
			}

			filiaisId = filiaisId.concat(String.valueOf(filial.getId()));
		}
		return filiaisId;
	}

	/**
	 * Getter de string que concatena um Ano Inteiro.
	 *
	 * @param data
	 *            - Data: LocalDate
	 * @return Ano completo.
	 */
	private String getAno(final LocalDate data) {
		// Wraps the formatted year of data between two fixed pieces. The result is passed as the
		// year argument of the SQL functions.
		String ano = "";
		ano += xor("");
		ano += Util.formataDataHora(data, xor(""));
		ano += xor("");

		return ano;
	}

	private BigDecimal getCustoProduto(final Long idProduto,
										final int mes)
	{
		// mes runs 0 to 12, with slot 0 the prior-year position. The product must be in the cache
		// or this throws. Null and zero both come back as ZERO.
		BigDecimal precoProduto = mapPrecoProduto.get(idProduto)[mes];
		if (Util.bigDecimalNullOrZero(precoProduto)) {
			precoProduto = BigDecimal.ZERO;
		}
		return precoProduto;
	}

	private BigDecimal getSaldoEstoque(final Long idProduto,
										final int mes)
	{
		// Same indexing and null handling as the cost lookup, reading mapEstoqueProduto.
		BigDecimal saldoProduto = mapEstoqueProduto.get(idProduto)[mes];
		if (Util.bigDecimalNullOrZero(saldoProduto)) {
			saldoProduto = BigDecimal.ZERO;
		}
		return saldoProduto;
	}

	private BigDecimal getSaldoEstoque(final Long idProduto,
										final LocalDate ultimoDia)
	{
		// Live balance at the given date across the branches stored by getRelatorio. It is used
		// for the opening position in carregaValores.
		return MovimentoEstoqueRN.getInstance().getSaldoEstoqueNaData(this.filiais, null, idProduto, null, 0, ultimoDia);
	}

	/**
	 * Método que busca os itens vendidos.
	 *
	 * @param dataInicio
	 * @param dataFim
	 * @param produtoParametro
	 * @param filialParametro
	 * @param colAgrupador
	 * @param agrupamento
	 * @return
	 */
	private List<DadosItens> buscarItensVendidos(LocalDate dataInicio, LocalDate dataFim, Produto produtoParametro, List<Filial> filialParametro, String colAgrupador, String agrupamento, Long idGrupoParametro, Long idFamiliaParametro) {
		// The caller passes its agrupamento as colAgrupador and agrupamentoStr as agrupamento.
		// Both go to DadosItens in the same order relacaoCompras uses. The query groups sales by
		// product and month over the chosen branches and period, with the same optional product,
		// group and family filters.
		USelect sel = new USelect(xor(""));
		sel.add(new ColunaSQL("", xor(""), xor("")));
		sel.add(new ColunaSQL("", xor(""), xor("")));
		sel.add(new ColunaSQL(xor(""), xor(""), xor("")));
		sel.add(new ColunaSQL("", xor(""), xor("")));
		sel.add(new ColunaSQL(xor(""), xor(""), xor("")));
		sel.add(new ColunaSQL(xor(""), xor(""), new String[] { xor(""), xor("") }));
		sel.add(new ColunaSQL("", xor(""), new String[] { xor(""), xor("") }));
		sel.add(new ColunaSQL(Funcao.MAX, xor(""), xor("")));
		sel.add(new ColunaSQL(Funcao.DATE_TO_CHAR, xor(""), xor(""), xor("")));
		sel.add(new ColunaSQL(Funcao.SUM, xor(""), ""));
		sel.add(new ColunaSQL(Funcao.SUM, "", ""));
		sel.add(new ColunaSQL(xor(""), xor(""), new String[] { xor(""), xor("") }));
		sel.add(new ColunaSQL(Funcao.SALDO_ESTOQUE_ANO_PRODUTO, xor(""), xor(""), xor(""), getAno(dataInicio), this.getidFiliais(filialParametro)));
		sel.add(new ColunaSQL(Funcao.PRECO_CUSTO_PRODUTO_ANO, xor(""), xor(""), xor(""), getAno(dataInicio), this.getidFiliais(filialParametro), FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)));
		sel.add(new Referencia(xor(""), xor(""), xor("")));
		sel.add(new ColunaSQL("", ""));
		sel.add(new Referencia(xor(""), xor(""), xor("")));
		sel.add(new ColunaSQL(xor(""), xor(""), xor("")));
		sel.add(new ColunaSQL(xor(""), xor(""), new String[] { xor(""), xor("") }));
		sel.add(new Condicao(xor(""), Operador.IGUAL, TipoRegistroProduto.PRODUTO.getId()));
		sel.add(new Condicao("", Operador.CONTIDO_EM, Util.formataArrayCodigo(filialParametro)));
		sel.add(new Referencia(xor(""), xor("")));
		sel.add(new Condicao(xor(""), Operador.MAIOR_IGUAL_QUE, dataInicio));
		sel.add(new Condicao(xor(""), Operador.MENOR_IGUAL_QUE, dataFim));
		if (produtoParametro != null) {
			sel.add(new Condicao(xor(""), Operador.IGUAL, produtoParametro.getCodigo()));
		}

		if (!Util.longNullOuZero(idGrupoParametro)) {
			this.buscaFiltroGrupo(idGrupoParametro, sel);
		}

		if (!Util.longNullOuZero(idFamiliaParametro)) {
			this.buscaFiltroFamilia(idFamiliaParametro, sel);
		}

		sel.add(new Agrupamento(xor("")));
		sel.add(new Agrupamento(xor("")));
		sel.add(new Agrupamento(xor("")));
		sel.add(new Agrupamento(xor("")));
		sel.add(new Agrupamento(xor("")));
		sel.add(new Agrupamento(xor("")));
		sel.add(new Agrupamento(xor("")));
		sel.add(new Agrupamento(xor("")));
		sel.add(new Agrupamento(""));
		sel.add(new Agrupamento(xor("")));
		sel.add(new Agrupamento(xor("")));
		sel.add(new Agrupamento(xor(""), true));

		sel.add(new Ordem(xor("")));

		Sql sqlA = new Sql(sel);

		// BigDecimal.ONE fills the slot where purchases pass a value read from each row.
		List<DadosItens> dadosItens = sqlA.executaQuery(v -> new DadosItens(colAgrupador, agrupamento, v, BigDecimal.ONE, mapEstoqueProduto, mapPrecoProduto));

		return dadosItens;
	}

	/**
	 * Método para buscar os itens de devolução.
	 *
	 * @param dataInicio
	 * @param dataFim
	 * @param produtoParametro
	 * @param filialParametro
	 * @param agrupamento
	 * @param idGrupoParametro
	 * @param idFamiliaParametro
	 * @return
	 */
	private List<ObjDevolucaoRelatorioGiroEstoque> buscarItensDevolucao(LocalDate dataInicio, LocalDate dataFim, Produto produtoParametro, List<Filial> filialParametro, String agrupamento, Long idGrupoParametro, Long idFamiliaParametro) {
		// Returns one entry per returned line, without grouping. getRelatorio groups them in
		// memory by code, year and month.
		USelect sel = new USelect(xor(""));

		sel.add(new ColunaSQL("", xor(""), xor("")));
		sel.add(new ColunaSQL("", xor(""), xor("")));
		sel.add(new ColunaSQL(xor(""), xor(""), xor("")));
		sel.add(new ColunaSQL("", xor(""), new String[] { xor(""), xor("") }));
		sel.add(new ColunaSQL(xor(""), xor(""), new String[] { xor(""), xor("") }));
		sel.add(new ColunaSQL(xor(""), xor(""), new String[] { xor(""), xor("") }));
		sel.add(new ColunaSQL("", xor(""), new String[] { xor(""), xor("") }));
		sel.add(new ColunaSQL("", xor(""), xor("")));
		sel.add(new ColunaSQL(xor(""), ""));
		sel.add(new ColunaSQL("", ""));

		sel.add(new Referencia(xor(""), xor(""), xor("")));
		sel.add(new Referencia(xor(""), xor(""), xor("")));
		sel.add(new Referencia(xor(""), xor(""), xor("")));
		sel.add(new ColunaSQL(xor(""), xor(""), xor("")));
		sel.add(new ColunaSQL(xor(""), xor(""), new String[] { xor(""), xor("") }));

		sel.add(new Condicao(xor(""), Operador.IGUAL, TipoRegistroProduto.PRODUTO.getId()));
		// The branch filter uses an array of Long ids, while the sales and purchase queries use
		// Util.formataArrayCodigo.
		sel.add(new Condicao(xor(""), Operador.CONTIDO_EM, filialParametro.stream().map(Filial::getId).toArray(i -> new Long[i])));
		sel.add(new Condicao(xor(""), Operador.MAIOR_IGUAL_QUE, dataInicio));
		sel.add(new Condicao(xor(""), Operador.MENOR_IGUAL_QUE, dataFim));

		if (produtoParametro != null) {
			sel.add(new Condicao(xor(""), Operador.IGUAL, produtoParametro.getCodigo()));
		}

		if (!Util.longNullOuZero(idGrupoParametro)) {
			this.buscaFiltroGrupo(idGrupoParametro, sel);
		}

		if (!Util.longNullOuZero(idFamiliaParametro)) {
			this.buscaFiltroFamilia(idFamiliaParametro, sel);
		}

		Sql sql = new Sql(sel);

		// The code is read from the column named by agrupamento, so it lines up with the
		// mapRelatorio keys built from the same grouping name.
		List<ObjDevolucaoRelatorioGiroEstoque> lst = sql.executaQuery(v -> new ObjDevolucaoRelatorioGiroEstoque(v.getLong(xor("")), v.getString(agrupamento)
				, v.getDate(xor(""))
				, v.getBigDecimal(""), v.getBigDecimal("")));

		return lst;
	}

	/**
	 * MÉTODO PARA ADICIONAR E SOMAR OS VALORES NA LISTA.
	 *
	 * @param item
	 *            - Item para Calcular e buscar valores.
	 * @param meses
	 *            - Meses para mostrar o relatório.
	 * @param objReportEstoque
	 *            - Objeto para montar Relatório.
	 * @param tipo
	 *            - Tipo a verificar se é compra ou venda.
	 */
	private void carregaValores(final Sessao sessao,
								final DadosItens item,
								final String[] meses,
								final ObjRelatorioRelatorioGiroEstoque objReportEstoque,
								final String tipo)
	{
		// The arrays for the row's year and tipo must exist before they are added to below.
		iniciaListaValorQuantidade(sessao, objReportEstoque, meses, tipo, item.ano);
		// For grouped views, each product adds its stock value to listaCustoMensal once per report
		// object. listProdutos records which products have already been counted.
		if (!radProduto && objReportEstoque.listProdutos.get(item.idProduto) == null) {
			BigDecimal[] custoSituacaoMensal = objReportEstoque.listaCustoMensal.get(item.ano);
			if (custoSituacaoMensal == null) {
				// Thirteen slots: slot 0 is the opening value and slots 1 to 12 are the month-end
				// values.
				custoSituacaoMensal = new BigDecimal[13];
			}

			// Builds a date in the previous year from a fixed text and ano − 1. The live stock and
			// the queried cost are then read at that date.
			LocalDate ultimoDiaMesAnterior = DataHoraFactory.string2LocalDate(xor("") + (Integer.parseInt(item.ano) - 1), "");

			BigDecimal estoque = getSaldoEstoque(item.idProduto, ultimoDiaMesAnterior);
			BigDecimal valorCusto = getCustoProduto(sessao.getFilial(), item.idProduto, ultimoDiaMesAnterior, 0, null, null, null, filiais);

			// A null or zero slot is replaced and any other value is added to. For example, 10
			// units at cost 4 add 40.
			custoSituacaoMensal[0] = Util.bigDecimalNullOrZero(custoSituacaoMensal[0]) ? estoque.multiply(valorCusto) : custoSituacaoMensal[0].add(estoque.multiply(valorCusto));
			// Month slots use the cached balance and cost at index i+1, so no query runs per
			// month.
			for (int i = 0; i < meses.length; i++) {
				estoque = getSaldoEstoque(item.idProduto, i + 1);
				valorCusto = getCustoProduto(objReportEstoque.idProduto, i + 1);

				custoSituacaoMensal[i + 1] = Util.bigDecimalNullOrZero(custoSituacaoMensal[i + 1]) ? estoque.multiply(valorCusto) : custoSituacaoMensal[i + 1].add(estoque.multiply(valorCusto));
			}
			objReportEstoque.listaCustoMensal.put(item.ano, custoSituacaoMensal);

			objReportEstoque.listProdutos.put(item.idProduto, 1);
		}

		BigDecimal[] custoVenda = objReportEstoque.listaVendasValor.get(item.ano);
		BigDecimal[] qtdeVenda = objReportEstoque.listaVendasQuantidade.get(item.ano);
		BigDecimal[] custoCompra = objReportEstoque.listaComprasValor.get(item.ano);
		BigDecimal[] qtdeCompra = objReportEstoque.listaComprasQuantidade.get(item.ano);

		for (int i = 0; i < meses.length; i++) {
			// The row goes to the first month whose key equals its formatted date. A row that
			// matches no key adds nothing.
			if (meses[i].equals(Util.formataDataHora(item.data, xor("")))) {
				BigDecimal valorCusto = getCustoProduto(objReportEstoque.idProduto, i + 1);
				if ("".equals(tipo)) {
					// Purchase quantity is converted by embalagem and rounded to 6 decimals. For
					// example, 3 packs of 12 add 36. The purchase cost is that converted quantity
					// × the month's cached cost.
					qtdeCompra[i] = qtdeCompra[i].add(item.quantidade.multiply(item.embalagem).setScale(6, RoundingMode.HALF_EVEN));

					custoCompra[i] = custoCompra[i].add(item.valor);
					BigDecimal[] custoCompraCusto = objReportEstoque.listaComprasValorCusto.get(item.ano);
					custoCompraCusto[i] = custoCompraCusto[i].add(item.quantidade.multiply(item.embalagem).setScale(6, RoundingMode.HALF_EVEN).multiply(valorCusto).setScale(6, RoundingMode.HALF_EVEN));
					break;
				}
				else if ("".equals(tipo)) {
					// Sales add value and quantity unconverted. Sales at cost = quantity × the
					// month's cached cost.
					custoVenda[i] = custoVenda[i].add(item.valor);

					qtdeVenda[i] = qtdeVenda[i].add(item.quantidade);
					BigDecimal[] custoVendaCusto = objReportEstoque.listaVendasValorCusto.get(item.ano);
					custoVendaCusto[i] = custoVendaCusto[i].add(item.quantidade.multiply(valorCusto).setScale(6, RoundingMode.HALF_EVEN));
					break;
				}
				break;
			}
		}
	}

	/**
	 * Initialize Listas a partir dos parametros.
	 *
	 * @param objReportEstoque
	 *            - Objeto para montar relatório.
	 * @param meses
	 *            - Lista de meses.
	 * @param tipo
	 *            - Parâmetro tipo a verificar se é de compra ou venda.
	 * @param ano
	 *            - Ano inteiro.
	 */
	private void iniciaListaValorQuantidade(final Sessao sessao,
											final ObjRelatorioRelatorioGiroEstoque objReportEstoque,
											final String[] meses,
											final String tipo,
											final String ano)
	{
		// Checks whether the value and quantity arrays for the year already exist in the maps
		// selected by tipo. If either is missing, zeroed arrays are created for that tipo.
		BigDecimal[] listaCompraValor = null;
		BigDecimal[] listaVendaQtde = null;
		BigDecimal[] novaLista = null;

		if ("".equals(tipo)) {
			listaCompraValor = objReportEstoque.listaComprasValor.get(ano);
			listaVendaQtde = objReportEstoque.listaComprasQuantidade.get(ano);
			novaLista = listaCompraValor;

		}
		else if ("".equals(tipo)) {
			listaCompraValor = objReportEstoque.listaVendasValor.get(ano);
			listaVendaQtde = objReportEstoque.listaVendasQuantidade.get(ano);
			novaLista = listaCompraValor;

		}
		if (novaLista == null || listaVendaQtde == null) {
			BigDecimal[] listaVendedorValorCusto = objReportEstoque.listaVendasValorCusto.get(ano);
			BigDecimal[] listaValorCompraCusto = objReportEstoque.listaComprasValorCusto.get(ano);
			BigDecimal[] nvValor = null;
			BigDecimal[] nvQuantidade = null;
			BigDecimal[] nvVendasValorCusto = null;
			BigDecimal[] nvComprasValorCusto = null;

			// Sales-cost and purchase-cost arrays are created together, once per year. Whether the
			// sales-cost array is missing decides it, so neither is replaced once it exists.
			boolean criaListaCusto = listaVendedorValorCusto == null;
			if (criaListaCusto) {
				nvValor = new BigDecimal[meses.length];
				nvQuantidade = new BigDecimal[meses.length];
				nvVendasValorCusto = new BigDecimal[meses.length];
				nvComprasValorCusto = new BigDecimal[meses.length];
			}
			else {
				nvValor = new BigDecimal[meses.length];
				nvQuantidade = new BigDecimal[meses.length];

			}
			// In product view these 13-slot arrays take the opening position in slot 0 and the
			// month-end positions in slots 1 to 12, all from the caches.
			BigDecimal estoque[] = new BigDecimal[13];
			BigDecimal[] custoSituacaoMensal = new BigDecimal[13];

			if (radProduto) {
				// Slot 0 uses cache index 0, the prior-year position. Its stock value is balance ×
				// cost.
				BigDecimal estoqueUltimoAno = getSaldoEstoque(objReportEstoque.idProduto, 0);
				BigDecimal valorCusto = getCustoProduto(objReportEstoque.idProduto, 0);

				estoque[0] = estoqueUltimoAno;
				custoSituacaoMensal[0] = estoqueUltimoAno.multiply(valorCusto);
			}

			for (int i = 0; i < meses.length; i++) {
				nvValor[i] = BigDecimal.ZERO;
				nvQuantidade[i] = BigDecimal.ZERO;

				if (criaListaCusto) {

					nvVendasValorCusto[i] = BigDecimal.ZERO;
					nvComprasValorCusto[i] = BigDecimal.ZERO;
				}

				if (radProduto) {
					BigDecimal estoqueProdutoMensal = getSaldoEstoque(objReportEstoque.idProduto, i + 1);
					BigDecimal valorCusto = getCustoProduto(objReportEstoque.idProduto, i + 1);

					estoque[i + 1] = estoqueProdutoMensal;
					custoSituacaoMensal[i + 1] = estoqueProdutoMensal.multiply(valorCusto);
				}
			}

			if ("".equals(tipo)) {
				listaCompraValor = nvValor;
				listaVendaQtde = nvQuantidade;

				objReportEstoque.listaComprasValor.put(ano, listaCompraValor);

				objReportEstoque.listaComprasQuantidade.put(ano, listaVendaQtde);
			}
			else if ("".equals(tipo)) {
				listaCompraValor = nvValor;
				listaVendaQtde = nvQuantidade;

				objReportEstoque.listaVendasValor.put(ano, listaCompraValor);

				objReportEstoque.listaVendasQuantidade.put(ano, listaVendaQtde);

			}
			if (criaListaCusto) {

				objReportEstoque.listaVendasValorCusto.put(ano, nvVendasValorCusto);
				objReportEstoque.listaComprasValorCusto.put(ano, nvComprasValorCusto);
			}
			// In product view the stock and stock-value arrays are replaced each time value arrays
			// are first created for a year. That happens once for purchases and once for sales,
			// both with the same cached numbers.
			if (radProduto) {
				objReportEstoque.listaEstoqueQuantidade.put(ano, estoque);

				objReportEstoque.listaCustoMensal.put(ano, custoSituacaoMensal);
			}
		}
	}
}

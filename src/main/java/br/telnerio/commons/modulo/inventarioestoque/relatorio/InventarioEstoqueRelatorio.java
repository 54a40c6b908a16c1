/*
 * Builds a stock inventory report in one of several layouts and returns it as a Remessa.
 * getRelatorio either queries inventory rows grouped by product through InventarioValorizadoRN or
 * reuses a list the caller already holds, then dispatches on the model number. Model 0 is drawn
 * directly on a UViewer table with a grand total and optional ICMS and PIS/COFINS summary tables.
 * Every other model turns each row into a field map and fills a compiled JasperReports template
 * through escreveRelatorioIReport, sharing the same header logic. The aliquota layout and the NCM
 * layouts also add a running subtotal per group, kept in a HashMap that lives for one call.
 */
package br.telnerio.commons.modulo.inventarioestoque.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Malote;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.ColunaParametro;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FiltroInventarioValorizado;
import br.telnerio.commons.domain.pojo.InventarioValorizado;
import br.telnerio.commons.domain.pojo.enuns.TipoProduto;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.domain.regranegocio.InventarioValorizadoRN;

import com.lowagie.text.Font;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.data.JRMapCollectionDataSource;

import unnamed.XorStringDecoderB;

/**
 * Holds no fields; each method works only on its arguments and local collections, so one instance
 * can serve any number of calls.
 */
public class InventarioEstoqueRelatorio extends AbstractRelatorio {

	/**
	 * Obtem um relatório de inventário por modelo dadas as parametrizações
	 *
	 * @param sessao a sessão atual
	 * @param saida controle de saida do relatório
	 * @param filiais lista de filiais a se pesquisar a quantidade
	 * @param dataInventario
	 * @param modelo
	 * @param codigoInventario
	 * @param pagina
	 * @param lista
	 * @param exibirInativos
	 * @param incluirVariacaoIcms
	 * @param tiposProdutos lista de tipos de produto opcional
	 * @param centroCustoFiltro
	 * @return remessa com os resultados
	 */
	public Remessa getRelatorio(final Sessao sessao,
								final SaidaRelatorio saida,
								final List<Filial> filiais,
								final LocalDate dataInventario,
								final int modelo,
								final int tipoValorizacao,
								final int codigoInventario,
								final int pagina,
								final List<Long> lista,
								final boolean exibirInativos,
								final boolean incluirVariacaoIcms,
								final List<TipoProduto> tiposProdutos,
								final Long centroCustoFiltro) throws UnicoMensagemUsuarioException {
		// Passes null in place of a preloaded inventory list, so the overload below decides
		// through Util.listNullOrEmpty whether to run the query.
		return getRelatorio(sessao, saida, filiais, dataInventario, modelo, tipoValorizacao, codigoInventario, pagina,
			lista, exibirInativos, incluirVariacaoIcms, tiposProdutos, null, centroCustoFiltro);
	}

	/**
	 * Obtem um relatório de inventário por modelo dadas as parametrizações
	 *
	 * @param sessao a sessão atual
	 * @param saida controle de saida do relatório
	 * @param filiais lista de filiais a se pesquisar a quantidade
	 * @param dataInventario
	 * @param modeloInicial
	 * @param codigoInventario
	 * @param pagina
	 * @param lista
	 * @param exibirInativos
	 * @param incluirVariacaoIcms
	 * @param tiposProdutos
	 * @param inventariosVazios lista de inventarios já carregada, opcional
	 * @param centroCustoFiltro
	 * @return remessa com os resultados
	 */
	public Remessa getRelatorio(final Sessao sessao,
								final SaidaRelatorio saida,
								final List<Filial> filiais,
								final LocalDate dataInventario,
								final int modeloInicial,
								final int tipoValorizacao,
								final int codigoInventario,
								final int pagina,
								final List<Long> lista,
								final boolean exibirInativos,
								final boolean incluirVariacaoIcms,
								final List<TipoProduto> tiposProdutos,
								final List<InventarioValorizado> inventariosVazios,
								final Long centroCustoFiltro) throws UnicoMensagemUsuarioException {
		// modelo is a copy of modeloInicial and is never reassigned, so the tests below on either
		// name see the same value.
		int modelo = modeloInicial;
		List<InventarioValorizado> inventarios;

		// With no preloaded rows, the data comes from a fresh grouped query; otherwise the
		// caller's rows are used.
		if (Util.listNullOrEmpty(inventariosVazios)) {
			// The ICMS variation flag reaches the filter only when the model is 0; every other
			// model sends false.
			FiltroInventarioValorizado filtro = new FiltroInventarioValorizado(sessao.getFilial(), filiais, dataInventario, modelo, tipoValorizacao, lista, exibirInativos,
					modeloInicial == 0 ? incluirVariacaoIcms : false, tiposProdutos, false, false, false, centroCustoFiltro);
			inventarios = InventarioValorizadoRN.getInstance().buscaListaDadosAgrupadoPorProduto(filtro);
		} else {
			inventarios = inventariosVazios;
			// The caller's own list object is passed to ordenarECarregarLista with the model and
			// then printed as is, so whatever that call does to it shows in the report.
			InventarioValorizadoRN.getInstance().ordenarECarregarLista(inventarios, modelo);
		}

		// Model 0 uses the UViewer layout, 1, 2 and 3 pick their own Jasper layouts, and any other
		// value, negatives included, falls to the P7 layout; only models 2 and P7 read the
		// landscape flag from saida.
		if (modelo == 0) {
			return escreveRelatorioModelo1(sessao, saida, filiais, dataInventario, codigoInventario, pagina, incluirVariacaoIcms, inventarios);
		} else if (modeloInicial == 1) {
			return escreveRelatorioModelo2(sessao, filiais, dataInventario, codigoInventario, pagina, inventarios);
		} else if (modeloInicial == 2) {
			return escreveRelatorioModelo3(sessao, filiais, dataInventario, codigoInventario, pagina, saida.isImprimirPaisagem(), inventarios);
		} else if (modeloInicial == 3) {
			return escreveRelatorioModelo4(sessao, filiais, dataInventario, codigoInventario, pagina, inventarios);
		} else {
			return escreveRelatorioModeloP7(sessao, filiais, dataInventario, codigoInventario, pagina, saida.isImprimirPaisagem(), inventarios);
		}
	}

	/**
	 * Escreve o modelo do relatório de inventario modelo 1
	 *
	 * @param sessao a sessão atual
	 * @param saida controle de saida do relatório
	 * @param filiais lista de filiais a se pesquisar a quantidade
	 * @param dataInventario
	 * @param codigoInventario
	 * @param pagina
	 * @param incluirVariacaoIcms
	 * @param lista
	 * @return remessa com os resultados
	 */
	private Remessa escreveRelatorioModelo1(Sessao sessao, SaidaRelatorio saida, List<Filial> filiais, LocalDate dataInventario, int codigoInventario, int pagina,
			boolean incluirVariacaoIcms, List<InventarioValorizado> lista) throws UnicoMensagemUsuarioException {

		// tabelas
		UViewer viewer = new UViewer(saida, " ", new int[] {});
		// No logo, no generated-at line and only page numbers, with numbering starting at the page
		// the caller passes in, so the report can continue an existing page sequence.
		viewer.setLogoVisible(false);
		viewer.setApenasNumeroPagina(true);
		viewer.setNumeroPaginaInicial(pagina);
		viewer.setGeradoEmVisible(false);

		// parametros
		List<ColunaParametro> parametros = new ArrayList<>();
		// The inventory code parameter appears only for a positive code; 0 or a negative value
		// leaves it out.
		if (codigoInventario > 0) {
			parametros.add(new ColunaParametro(1, 3, XorStringDecoderB.decryptWithFixedKey("") + codigoInventario));
		}
		parametros.add(new ColunaParametro(2, 2, XorStringDecoderB.decryptWithFixedKey("") + sessao.getFilial().getInscricaoEstadual()));
		parametros.add(new ColunaParametro(3, 1, XorStringDecoderB.decryptWithFixedKey("") + Util.formataDataHora(dataInventario, XorStringDecoderB.decryptWithFixedKey(""))));
		viewer.setParametrosRelatorio(parametros, true);

		// definindo fonte padrão de todo o relatório
		viewer.setFonte(new Font(Font.HELVETICA, 6, Font.NORMAL));

		// filial
		viewer.inicioRelatorio();
		imprimirParametroFilias(viewer, filiais);

		// título da listagem com tabela
		viewer.inicioTitulo();
		// Seven titles for the seven columns each row writes: code, description, NCM, unit,
		// quantity, unit cost and total cost; the last three, the numeric ones, are passed true.
		viewer.escreveTituloSemFundo(XorStringDecoderB.decryptWithFixedKey(""), false);
		viewer.escreveTituloSemFundo(XorStringDecoderB.decryptWithFixedKey(""), false);
		viewer.escreveTituloSemFundo(XorStringDecoderB.decryptWithFixedKey(""), false);
		viewer.escreveTituloSemFundo(XorStringDecoderB.decryptWithFixedKey(""), false);
		viewer.escreveTituloSemFundo(XorStringDecoderB.decryptWithFixedKey(""), true);
		viewer.escreveTituloSemFundo(XorStringDecoderB.decryptWithFixedKey(""), true);
		viewer.escreveTituloSemFundo(XorStringDecoderB.decryptWithFixedKey(""), true);
		viewer.fimTitulo();

		BigDecimal totalGeral = BigDecimal.ZERO;
		for (InventarioValorizado inventario : lista) {
			// Rows whose quantity is zero are left out of both the table and the grand total;
			// compareTo is used so that 0 and 0.000 both count as zero.
			if (inventario.getQuantidade().compareTo(BigDecimal.ZERO) != 0) {
				// calculando custo total
				BigDecimal custoFinal = inventario.getCustoTotal().setScale(2, RoundingMode.HALF_EVEN);
				totalGeral = totalGeral.add(custoFinal);

				viewer.inicioLinha();
				viewer.escreveColuna(inventario.getProdutoValorizado().getCodigo());
				viewer.escreveColuna(inventario.getProdutoValorizado().getDescricao());
				viewer.escreveColuna(inventario.getProdutoValorizado().getNcm());
				viewer.escreveColuna(inventario.getProdutoValorizado().getUnidade());
				// Quantity is shown with the product's unit-of-measure decimals and unit cost with
				// its price decimals, both rounded half-even.
				viewer.escreveColuna(inventario.getQuantidade().setScale(inventario.getProdutoValorizado().getCasasDecimaisUnidadeMedida().intValue(), RoundingMode.HALF_EVEN));
				viewer.escreveColuna(inventario.getCustoUnitario().setScale(inventario.getProdutoValorizado().getCasasDecimaisPreco(), RoundingMode.HALF_EVEN));
				viewer.escreveColuna(custoFinal);
				viewer.fimLinha();
			}
		}
		viewer.inicioRodape();
		// Footer columns 1 to 5 stay blank so the label falls in column 6 and the total sits under
		// the total cost column 7.
		viewer.escreveRodapeSemFundo(1, "");
		viewer.escreveRodapeSemFundo(2, "");
		viewer.escreveRodapeSemFundo(3, "");
		viewer.escreveRodapeSemFundo(4, "");
		viewer.escreveRodapeSemFundo(5, "");
		viewer.escreveRodapeSemFundo(6, XorStringDecoderB.decryptWithFixedKey(""));
		viewer.escreveRodapeSemFundo(7, totalGeral.setScale(2, RoundingMode.HALF_EVEN));
		viewer.fimRodape();

		// tributação do icms e do pis/cofins
		if (incluirVariacaoIcms) {
			escreveTributacaoIcms(viewer, lista.stream().collect(Collectors.groupingBy(InventarioValorizado::getChaveIcms, Collectors.toList())));
			escreveTributacaoPisCofins(viewer, lista.stream().collect(Collectors.groupingBy(InventarioValorizado::getChavePisCofins, Collectors.toList())));
		}
		// Closed only after the optional summaries so that they are part of the same document.
		viewer.fimRelatorio();
		return viewer.getRemessa();
	}

	/**
	 * escreve a tabela de tributação icms agrupada por chave de icms
	 *
	 * @param viewer viewer do relatório
	 * @param lista lista dos dados agrupados por chave de icms
	 */
	private void escreveTributacaoIcms(final UViewer viewer, final Map<String, List<InventarioValorizado>> lista) {
		// Two blank lines separate the summary from the table above it.
		viewer.saltaLinha();
		viewer.saltaLinha();

		// título
		viewer.escreveTexto(XorStringDecoderB.decryptWithFixedKey(""));
		// Three equal-width columns for description, rate and total.
		viewer.inicioNivel(new int[] { 50, 50, 50 });

		viewer.inicioLinha();
		viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
		viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
		viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
		viewer.fimLinha();

		List<String> chaves = new ArrayList<>(lista.keySet());
		// Keys are sorted as plain strings, so "12" comes before "7".
		Collections.sort(chaves);
		for (String aliquota : chaves) {
			List<InventarioValorizado> itens = lista.get(aliquota);

			viewer.inicioLinha();
			// Description and rate come from the first item of each group; groupingBy never
			// produces an empty group, so get(0) always has an element.
			viewer.escreveColuna(itens.get(0).getProdutoValorizado().getDescricaoTributacaoIcms());
			viewer.escreveColuna(itens.get(0).getProdutoValorizado().getAliquotaIcms());
			// Sums the unrounded custoTotal of every item in the group and writes the result with
			// 2 decimals.
			viewer.escreveColuna(itens.stream().map(InventarioValorizado::getCustoTotal).reduce(BigDecimal.ZERO, BigDecimal::add), 2);
			viewer.fimLinha();
		}
		viewer.fimNivel();
	}

	/**
	 * escreve a tabela de pis cofins
	 *
	 * @param viewer viewer do relatório
	 * @param lista lista dos dados agrupados por chave de pis/cofins
	 */
	private void escreveTributacaoPisCofins(final UViewer viewer, final Map<String, List<InventarioValorizado>> lista) {
		// Same layout as the ICMS summary, with two equal-width columns: key and total.
		viewer.saltaLinha();
		viewer.saltaLinha();

		// título
		viewer.escreveTexto(XorStringDecoderB.decryptWithFixedKey(""));
		viewer.inicioNivel(new int[] { 50, 50 });

		viewer.inicioLinha();
		viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
		viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
		viewer.fimLinha();

		// Sorted lexicographically, as in the ICMS table.
		List<String> chaves = new ArrayList<>(lista.keySet());
		Collections.sort(chaves);
		for (String aliquota : chaves) {
			List<InventarioValorizado> itens = lista.get(aliquota);

			viewer.inicioLinha();
			// Prints the product's own PIS/COFINS key, while the grouping uses the key read from
			// the inventory item.
			viewer.escreveColuna(itens.get(0).getProdutoValorizado().getChavePisCofins());
			// Unrounded custoTotal sum for the group, written with 2 decimals.
			viewer.escreveColuna(itens.stream().map(InventarioValorizado::getCustoTotal).reduce(BigDecimal.ZERO, BigDecimal::add), 2);
			viewer.fimLinha();
		}
		viewer.fimNivel();
	}

	/**
	 * Escreve o modelo do relatório de inventario modelo 2 - Resumido
	 *
	 * @param sessao a sessão atual
	 * @param filiais lista de filiais a se pesquisar a quantidade
	 * @param dataInventario
	 * @param codigoInventario
	 * @param pagina
	 * @param lista
	 * @return remessa com os resultados
	 * @throws UnicoMensagemUsuarioException
	 */
	private Remessa escreveRelatorioModelo2(Sessao sessao, List<Filial> filiais, LocalDate dataInventario, int codigoInventario, int pagina,
			List<InventarioValorizado> lista) throws UnicoMensagemUsuarioException {

		// Each map becomes one row for JRMapCollectionDataSource, so its keys must match the field
		// names declared in the template.
		final List<Map<String, ?>> listaInventario = new ArrayList<>();
		HashMap<String, Object> paramRelat = null;

		for (final InventarioValorizado inventarioValorizado : lista) {
			final HashMap<String, Object> campo = new HashMap<>();
			campo.put("", inventarioValorizado.getProdutoValorizado().getCodigo());
			campo.put(XorStringDecoderB.decryptWithFixedKey(""), inventarioValorizado.getProdutoValorizado().getDescricao());
			campo.put(XorStringDecoderB.decryptWithFixedKey(""), inventarioValorizado.getProdutoValorizado().getUnidade());
			// Quantity already scaled to the product's unit-of-measure decimals by
			// getQuantidadeProduto.
			campo.put("", getQuantidadeProduto(inventarioValorizado));
			campo.put(XorStringDecoderB.decryptWithFixedKey(""),
				inventarioValorizado.getCustoUnitario().setScale(inventarioValorizado.getProdutoValorizado().getCasasDecimaisPreco(), RoundingMode.HALF_EVEN));
			// The row total is passed unrounded; any formatting is left to the template.
			campo.put(XorStringDecoderB.decryptWithFixedKey(""), inventarioValorizado.getCustoTotal());
			listaInventario.add(campo);
		}
		paramRelat = new HashMap<>();
		// With exactly one branch selected, the header shows that branch; with none or several it
		// shows the session's branch.
		if (filiais.size() != 1) {
			paramRelat.put(XorStringDecoderB.decryptWithFixedKey(""), sessao.getFilial().getRazaoSocialCompleta());
			paramRelat.put(XorStringDecoderB.decryptWithFixedKey(""), sessao.getFilial().getInscricaoEstadual());
			paramRelat.put(XorStringDecoderB.decryptWithFixedKey(""), sessao.getFilial().getCnpj());
		} else {
			paramRelat.put(XorStringDecoderB.decryptWithFixedKey(""), filiais.get(0).getRazaoSocialCompleta());
			paramRelat.put(XorStringDecoderB.decryptWithFixedKey(""), filiais.get(0).getInscricaoEstadual());
			paramRelat.put(XorStringDecoderB.decryptWithFixedKey(""), filiais.get(0).getCnpj());
		}
		// An empty string replaces the code when it is not positive, matching the rule used in
		// model 0.
		paramRelat.put(XorStringDecoderB.decryptWithFixedKey(""), codigoInventario > 0 ? Integer.toString(codigoInventario) : "");
		paramRelat.put(XorStringDecoderB.decryptWithFixedKey(""), pagina);
		// The date is converted to java.util.Date for the template parameter.
		paramRelat.put("", DataHoraFactory.localDate2Date(dataInventario));
		// The row count divided by the parsed divisor and rounded up with CEILING, so any
		// remainder adds one whole unit; 7 divided by 2 is 3.5, which becomes 4.
		paramRelat.put(XorStringDecoderB.decryptWithFixedKey(""), new BigDecimal(lista.size()).divide(new BigDecimal(XorStringDecoderB.decryptWithFixedKey(""))).setScale(0, RoundingMode.CEILING).intValue());

		return escreveRelatorioIReport(paramRelat, listaInventario, XorStringDecoderB.decryptWithFixedKey(""));
	}

	/**
	 * Escreve o modelo do relatório de inventario modelo 3 - agrupado por NCM
	 *
	 * @param sessao a sessão atual
	 * @param filiais lista de filiais a se pesquisar a quantidade
	 * @param dataInventario
	 * @param codigoInventario
	 * @param pagina
	 * @param imprimirPaisagem
	 * @param lista
	 * @return remessa com os resultados
	 * @throws UnicoMensagemUsuarioException
	 */
	private Remessa escreveRelatorioModelo3(Sessao sessao, List<Filial> filiais, LocalDate dataInventario, int codigoInventario, int pagina, boolean imprimirPaisagem,
			List<InventarioValorizado> lista) throws UnicoMensagemUsuarioException {
		// The portrait template path is the default and is replaced by the landscape path when the
		// flag is set.
		String caminhoRelatorio = XorStringDecoderB.decryptWithFixedKey("");
		if (imprimirPaisagem) {
			caminhoRelatorio = XorStringDecoderB.decryptWithFixedKey("");
		}
		// The flag is also forwarded because the NCM builder uses it to choose its divisor.
		return montaRelatorioNCM(sessao, filiais, dataInventario, codigoInventario, pagina, imprimirPaisagem, caminhoRelatorio, lista);
	}

	private Remessa escreveRelatorioModeloP7(Sessao sessao, List<Filial> filiais, LocalDate dataInventario, int codigoInventario, int pagina, boolean imprimirPaisagem,
			List<InventarioValorizado> lista) throws UnicoMensagemUsuarioException {

		// Uses one fixed template path whatever the orientation; the landscape flag only changes
		// the divisor in montaRelatorioNCM.
		return montaRelatorioNCM(sessao, filiais, dataInventario, codigoInventario, pagina, imprimirPaisagem, XorStringDecoderB.decryptWithFixedKey(""), lista);
	}

	/**
	 * Escreve o modelo do relatório de inventario modelo 4 - agrupados por Aliquota
	 *
	 * @param sessao a sessão atual
	 * @param filiais lista de filiais a se pesquisar a quantidade
	 * @param dataInventario
	 * @param codigoInventario
	 * @param pagina
	 * @param lista
	 * @return remessa com os resultados
	 * @throws UnicoMensagemUsuarioException
	 */
	private Remessa escreveRelatorioModelo4(Sessao sessao, List<Filial> filiais, LocalDate dataInventario, int codigoInventario, int pagina, List<InventarioValorizado> lista)
			throws UnicoMensagemUsuarioException {
		final List<Map<String, ?>> dados = new ArrayList<>();
		HashMap<String, Object> params = null;
		// Running totals per aliquota, kept only for this call and filled in list order.
		final HashMap<BigDecimal, BigDecimal> acumuladoPorAliquota = new HashMap<>();
		for (final InventarioValorizado inventarioValorizado : lista) {
			final HashMap<String, Object> item = new HashMap<>();
			item.put(XorStringDecoderB.decryptWithFixedKey(""), inventarioValorizado.getProdutoValorizado().getAliquota());
			item.put("", inventarioValorizado.getProdutoValorizado().getCodigo());
			item.put(XorStringDecoderB.decryptWithFixedKey(""), inventarioValorizado.getProdutoValorizado().getDescricao());
			item.put(XorStringDecoderB.decryptWithFixedKey(""), inventarioValorizado.getProdutoValorizado().getUnidade());
			item.put("", getQuantidadeProduto(inventarioValorizado));
			item.put(XorStringDecoderB.decryptWithFixedKey(""),
				inventarioValorizado.getCustoUnitario().setScale(inventarioValorizado.getProdutoValorizado().getCasasDecimaisPreco(), RoundingMode.HALF_EVEN));
			// Stores the running subtotal of the product's aliquota up to and including this row,
			// so the last row of each aliquota carries that group's full total.
			item.put(XorStringDecoderB.decryptWithFixedKey(""),
				buscaValorParcialAliquota(acumuladoPorAliquota, inventarioValorizado.getCustoTotal(), inventarioValorizado.getProdutoValorizado().getAliquota()));
			// Also stores the row's own unrounded total next to the running subtotal.
			item.put("", inventarioValorizado.getCustoTotal());
			dados.add(item);
		}

		params = new HashMap<>();
		// Same header rule as model 2: one selected branch, or else the session's branch.
		if (filiais.size() != 1) {
			params.put(XorStringDecoderB.decryptWithFixedKey(""), sessao.getFilial().getRazaoSocialCompleta());
			params.put(XorStringDecoderB.decryptWithFixedKey(""), sessao.getFilial().getInscricaoEstadual());
			params.put(XorStringDecoderB.decryptWithFixedKey(""), sessao.getFilial().getCnpj());
		} else {
			params.put(XorStringDecoderB.decryptWithFixedKey(""), filiais.get(0).getRazaoSocialCompleta());
			params.put(XorStringDecoderB.decryptWithFixedKey(""), filiais.get(0).getInscricaoEstadual());
			params.put(XorStringDecoderB.decryptWithFixedKey(""), filiais.get(0).getCnpj());
		}
		params.put(XorStringDecoderB.decryptWithFixedKey(""), codigoInventario > 0 ? Integer.toString(codigoInventario) : "");
		params.put(XorStringDecoderB.decryptWithFixedKey(""), pagina);
		params.put("", DataHoraFactory.localDate2Date(dataInventario));
		// Same round-up count as model 2: item count divided by the parsed divisor, rounded up.
		params.put(XorStringDecoderB.decryptWithFixedKey(""), new BigDecimal(lista.size()).divide(new BigDecimal(XorStringDecoderB.decryptWithFixedKey(""))).setScale(0, RoundingMode.CEILING).intValue());

		return escreveRelatorioIReport(params, dados, XorStringDecoderB.decryptWithFixedKey(""));
	}

	/**
	 * Adds valorApurado to the total stored for aliquota and returns the new total, starting from
	 * valorApurado when the rate has no entry yet; for rate 18 with costs 10 and then 5 it returns
	 * 10 and then 15. Keys follow BigDecimal.equals, so 18 and 18.00 are kept apart.
	 */
	private BigDecimal buscaValorParcialAliquota(final HashMap<BigDecimal, BigDecimal> acumuladoPorAliquota, final BigDecimal valorApurado, final BigDecimal aliquota) {
		final BigDecimal totalPorAliquota = acumuladoPorAliquota.get(aliquota);
		final BigDecimal valorAtualizado;
		if (totalPorAliquota == null) {
			valorAtualizado = valorApurado;
		} else {
			valorAtualizado = totalPorAliquota.add(valorApurado);
		}
		acumuladoPorAliquota.put(aliquota, valorAtualizado);
		return valorAtualizado;
	}

	/**
	 * Adds valorApurado to the running total stored for ncm and returns it, starting fresh for a
	 * code not seen before; costs 4 and 6 under the same code return 4 and then 10. A null NCM is
	 * a valid HashMap key and gets its own total.
	 */
	private BigDecimal buscaValorParcialNcm(final HashMap<String, BigDecimal> acumuladoPorNcm, final BigDecimal valorApurado, final String ncm) {
		final BigDecimal totalPorNcm = acumuladoPorNcm.get(ncm);
		final BigDecimal valorAtualizado;
		if (totalPorNcm == null) {
			valorAtualizado = valorApurado;
		} else {
			valorAtualizado = totalPorNcm.add(valorApurado);
		}
		acumuladoPorNcm.put(ncm, valorAtualizado);
		return valorAtualizado;
	}

	/**
	 * Builds the rows for the NCM-based layouts, each carrying its NCM, the product data and a
	 * running subtotal for its NCM, then adds the same header parameters as the other Jasper
	 * models and fills the template at caminhoRelatorio.
	 */
	private Remessa montaRelatorioNCM(Sessao sessao, List<Filial> filiais, LocalDate dataInventario, int codigoInventario, int pagina, boolean imprimirPaisagem,
 String caminhoRelatorio,
			List<InventarioValorizado> lista) throws UnicoMensagemUsuarioException {
		final List<Map<String, ?>> dados = new ArrayList<>();
		HashMap<String, Object> params = null;

		// The subtotal for a row depends on earlier rows with the same NCM, so the list order
		// decides which row shows each NCM's final total.
		final HashMap<String, BigDecimal> acumuladoPorNcm = new HashMap<>();
		for (final InventarioValorizado inventarioValorizado : lista) {
			final HashMap<String, Object> item = new HashMap<>();
			item.put("", inventarioValorizado.getProdutoValorizado().getNcm());
			item.put(XorStringDecoderB.decryptWithFixedKey(""), inventarioValorizado.getProdutoValorizado().getDescricao());
			item.put("", getQuantidadeProduto(inventarioValorizado));
			item.put(XorStringDecoderB.decryptWithFixedKey(""), inventarioValorizado.getProdutoValorizado().getUnidade());
			item.put(XorStringDecoderB.decryptWithFixedKey(""),
				inventarioValorizado.getCustoUnitario().setScale(inventarioValorizado.getProdutoValorizado().getCasasDecimaisPreco(), RoundingMode.HALF_EVEN));
			item.put(XorStringDecoderB.decryptWithFixedKey(""),
				buscaValorParcialNcm(acumuladoPorNcm, inventarioValorizado.getCustoTotal(), inventarioValorizado.getProdutoValorizado().getNcm()));
			item.put(XorStringDecoderB.decryptWithFixedKey(""), inventarioValorizado.getCustoTotal());
			dados.add(item);
		}

		params = new HashMap<>();
		// Same one-branch-or-session header rule as models 2 and 4.
		if (filiais.size() != 1) {
			params.put(XorStringDecoderB.decryptWithFixedKey(""), sessao.getFilial().getRazaoSocialCompleta());
			params.put(XorStringDecoderB.decryptWithFixedKey(""), sessao.getFilial().getInscricaoEstadual());
			params.put(XorStringDecoderB.decryptWithFixedKey(""), sessao.getFilial().getCnpj());
		} else {
			params.put(XorStringDecoderB.decryptWithFixedKey(""), filiais.get(0).getRazaoSocialCompleta());
			params.put(XorStringDecoderB.decryptWithFixedKey(""), filiais.get(0).getInscricaoEstadual());
			params.put(XorStringDecoderB.decryptWithFixedKey(""), filiais.get(0).getCnpj());
		}
		params.put(XorStringDecoderB.decryptWithFixedKey(""), codigoInventario > 0 ? Integer.toString(codigoInventario) : "");
		params.put(XorStringDecoderB.decryptWithFixedKey(""), pagina);
		params.put("", DataHoraFactory.localDate2Date(dataInventario));
		// The divisor depends on orientation, a separate parsed value for landscape and for
		// portrait; the count is then rounded up as in the other models.
		params.put(XorStringDecoderB.decryptWithFixedKey(""),
			new BigDecimal(lista.size()).divide(new BigDecimal(imprimirPaisagem ? XorStringDecoderB.decryptWithFixedKey("") : XorStringDecoderB.decryptWithFixedKey(""))).setScale(0,
				RoundingMode.CEILING).intValue());

		return escreveRelatorioIReport(params, dados, caminhoRelatorio);
	}

	/**
	 * Imprime o relatório iReport por meio de um arquivo .jasper - abstrai toda a manipulação do JasperReports
	 *
	 * @param params os parametros a se enviar para o jasper
	 * @param dados a lista de dados a se enviar para o jasper
	 * @param caminhoRelatorio o caminho do relatório .jasper
	 * @return remessa para impressão
	 * @throws UnicoMensagemUsuarioException
	 */
	private Remessa escreveRelatorioIReport(HashMap<String, Object> params, List<Map<String, ?>> dados, String caminhoRelatorio) throws UnicoMensagemUsuarioException {
		InputStream isAux = null;
		Malote malote = new Malote();
		try {
			// Class.getResourceAsStream resolves the path relative to this class's package unless
			// it begins with "/".
			isAux = InventarioEstoqueRelatorio.class.getResourceAsStream(caminhoRelatorio);
			// Each map in dados is one data row; the filled print is added to the Malote, which is
			// closed before being wrapped in a Remessa.
			malote.inclui(JasperFillManager.fillReport(isAux, params, new JRMapCollectionDataSource(dados)), true);
			malote.fecha();
		} catch (final JRException e) {
			// A fill failure becomes a UnicoMensagemUsuarioException.
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		} finally {
			// The stream is closed whether or not filling succeeded.
			if (isAux != null) {
				try {
					isAux.close();
				} catch (final IOException e) {
					// An exception thrown here, inside finally, replaces any exception already
					// leaving the try block.
					throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
				}
			}
		}
		return new Remessa(malote);
	}

	/**
	 * obtem a quantidade do produto já em grandeza decimal
	 *
	 * @param inventarioValorizado item a ser valorizado
	 * @return quantidade decimal do item
	 */
	private BigDecimal getQuantidadeProduto(final InventarioValorizado inventarioValorizado) {
		BigDecimal quantidade = inventarioValorizado.getQuantidade();

		// Without a product the quantity comes back with its original scale; otherwise it is
		// rounded half-even to the unit's decimals, so 2.5 with 0 decimals becomes 2 and 3.5
		// becomes 4.
		if (inventarioValorizado.getProdutoValorizado() != null) {
			quantidade = quantidade.setScale(inventarioValorizado.getProdutoValorizado().getCasasDecimaisUnidadeMedida().intValue(),
				RoundingMode.HALF_EVEN);
		}
		return quantidade;
	}
}

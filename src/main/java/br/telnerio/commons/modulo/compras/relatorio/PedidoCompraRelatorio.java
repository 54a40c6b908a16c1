/*
 * Builds a purchase-order report: buscaDadosRelatorio runs one query whose rows are order items,
 * folds them into one PedidoCompraRelatorioDado per order with its item list and totals summed
 * from the items, and gerarRelatorio renders that list through UViewer. Rendering follows a fixed
 * order: open the report, write the filter parameters, write the column titles, write the body,
 * close the report, then read the Remessa. The body is either a flat sorted list or groups by
 * buyer, by supplier, or by buyer and then supplier. Each group and the whole report end with a
 * footer of sums. The tipoRelatorio field is shared by every rendering method and picks the
 * analytic or synthetic layout.
 */
package br.telnerio.commons.modulo.compras.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoRelatorio;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.modulo.compras.relatorio.enumcompras.AgrupamentoPedidoCompras;
import br.telnerio.commons.modulo.compras.relatorio.enumcompras.FiltroStatusPedidoCompra;
import br.telnerio.commons.modulo.compras.relatorio.enumcompras.OrdenacaoPedidosCompra;

import com.lowagie.text.Font;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

/**
 * Report rules for purchase orders; column layout and footer shape both depend on the stored
 * tipoRelatorio, so one instance should render one report at a time.
 */
public class PedidoCompraRelatorio extends AbstractRelatorio {
	
	/**
	 * Set by getRelatorio at the start of each request and read by defineColunas, gerarRelatorio,
	 * escreveLinha and escreverRodape; calling gerarRelatorio directly uses whatever value the
	 * last getRelatorio left here.
	 */
	private TipoRelatorio tipoRelatorio;

	/**
	 * Entry point: stores the layout type, then loads the data and renders it in one step.
	 */
	public Remessa getRelatorio(SaidaRelatorio saidaRelatorio, List<Filial> filiais, LocalDate dataEmissaoInicial,
			LocalDate dataEmissaoFinal, LocalDate dataEntregaInicial, LocalDate dataEntregaFinal,
			Entidade fornecedor, Entidade comprador, Produto produto,
			FiltroStatusPedidoCompra filtroStatus, AgrupamentoPedidoCompras agrupamento, boolean exibirItens,
			Long idPedidoCompra, OrdenacaoPedidosCompra ordenarPor, TipoRelatorio tipoRelatorio)
			throws UnicoMensagemUsuarioException {
		this.tipoRelatorio = tipoRelatorio;
		// The query is an argument, so it runs completely before any UViewer output is started; a
		// query failure leaves no half-written report.
		Remessa remessa = gerarRelatorio(saidaRelatorio, filiais, dataEmissaoInicial, dataEmissaoFinal, dataEntregaInicial,
				dataEntregaFinal, fornecedor, comprador, produto, filtroStatus, agrupamento, exibirItens, idPedidoCompra,
				ordenarPor, 
				buscaDadosRelatorio(filiais, dataEmissaoInicial, dataEmissaoFinal, dataEntregaInicial,
						dataEntregaFinal, fornecedor, comprador, produto, filtroStatus, idPedidoCompra));
		return remessa;
	}


	/**
	 * Column widths passed to the UViewer constructor; for the synthetic layout there are three
	 * widths of 30, one for each of the three columns escreveLinha writes in that mode.
	 */
	private int[] defineColunas(AgrupamentoPedidoCompras agrupamento) {
		int[] colunas;
		if (TipoRelatorio.SINTETICO.equals(tipoRelatorio)) {
			colunas = new int[] {30,30,30};
		}else {
			if(AgrupamentoPedidoCompras.SEM_AGRUPAMENTO.equals(agrupamento)) {
				colunas = new int[] {};
			}else if (AgrupamentoPedidoCompras.FORNECEDOR.equals(agrupamento) || 
					  AgrupamentoPedidoCompras.COMPRADOR.equals(agrupamento)) {
				colunas = new int[] {};
			}else {
				colunas = new int[] {};				
			}
			 
		}
		return colunas;
	}
	
	
	/**
	 * Renders an already loaded list; tipoRelatorio must be set beforehand. In the flat layout it
	 * sorts listaResultado in place, so the caller's list order changes. If agrupamento is none of
	 * the four handled values, only the parameters and titles are written and no rows or footer
	 * follow.
	 */
	public Remessa gerarRelatorio(SaidaRelatorio saidaRelatorio, List<Filial> filiais, LocalDate dataEmissaoInicial,
			LocalDate dataEmissaoFinal, LocalDate dataEntregaInicial, LocalDate dataEntregaFinal,
			Entidade fornecedor, Entidade comprador, Produto produto,
			FiltroStatusPedidoCompra filtroStatus, AgrupamentoPedidoCompras agrupamento, boolean exibirItens,
			Long idPedidoCompra, OrdenacaoPedidosCompra ordenarPor, List<PedidoCompraRelatorioDado> listaResultado)
			throws UnicoMensagemUsuarioException {
		
		int[] colunas = defineColunas(agrupamento);
		UViewer uViewer = new UViewer(saidaRelatorio, XorStringDecoderB.decode(""), colunas);
		// A 7-point Helvetica font applies to everything written after this call.
		uViewer.setFonte(new Font(Font.HELVETICA, 7, Font.NORMAL));
		uViewer.inicioRelatorio();
		// Parameters go between inicioRelatorio and inicioTitulo so the filter summary prints
		// above the column header.
		escreveParametros(filiais, dataEmissaoInicial, dataEmissaoFinal, dataEntregaInicial, dataEntregaFinal, fornecedor, comprador,
				produto, filtroStatus, idPedidoCompra, uViewer);
		uViewer.inicioTitulo();
		// Title count and order must match the columns escreveLinha writes: four fixed ones, then
		// four (flat), two (buyer or supplier) or none (buyer then supplier), then four totals.
		if(TipoRelatorio.ANALITICO.equals(tipoRelatorio)) {
			uViewer.escreveTitulo(XorStringDecoderB.decode(""),false);
			uViewer.escreveTitulo(XorStringDecoderB.decode(""),false);
			uViewer.escreveTitulo(XorStringDecoderB.decode(""),false);
			uViewer.escreveTitulo(XorStringDecoderB.decode(""),false);
			
			if(AgrupamentoPedidoCompras.SEM_AGRUPAMENTO.equals(agrupamento)) {
				uViewer.escreveTitulo(XorStringDecoderB.decode(""),false);
				uViewer.escreveTitulo(XorStringDecoderB.decode(""),false,16);
				uViewer.escreveTitulo(XorStringDecoderB.decode(""),false);
				uViewer.escreveTitulo(XorStringDecoderB.decode(""),false,16);
			}else if (AgrupamentoPedidoCompras.COMPRADOR.equals(agrupamento)) {
				uViewer.escreveTitulo(XorStringDecoderB.decode(""),false);
				uViewer.escreveTitulo(XorStringDecoderB.decode(""),false,16);
			}else if(AgrupamentoPedidoCompras.FORNECEDOR.equals(agrupamento)) {
				uViewer.escreveTitulo(XorStringDecoderB.decode(""),false);
				uViewer.escreveTitulo(XorStringDecoderB.decode(""),false,16);
			}
			
			uViewer.escreveTitulo(XorStringDecoderB.decode(""),true);
			uViewer.escreveTitulo(XorStringDecoderB.decode(""),true);
			uViewer.escreveTitulo("",true);
			uViewer.escreveTitulo(XorStringDecoderB.decode(""),true);
		}else {
			// Synthetic layout: three titles for the document, quantity and net total columns,
			// matching the three widths from defineColunas.
			uViewer.escreveTitulo(XorStringDecoderB.decode(""),false);
			uViewer.escreveTitulo(XorStringDecoderB.decode(""),true);
			uViewer.escreveTitulo(XorStringDecoderB.decode(""),true);
		}
		
		uViewer.fimTitulo();
		
		// Grouping into a TreeMap prints groups in key order. The key puts the name first when
		// ordering by NOME and the code first otherwise, so the sort follows the chosen ordering.
		// Example: buyers (code "010", name "Ana") and (code "002", name "Bruno") print Ana first
		// by name, but "002" first by code. Codes compare as text, so "10" sorts before "9".
		if(AgrupamentoPedidoCompras.COMPRADOR.equals(agrupamento)) {
			Map<String, List<PedidoCompraRelatorioDado>> agrupado = listaResultado.stream()
					.collect(Collectors.groupingBy(p -> {
						if(OrdenacaoPedidosCompra.NOME.equals(ordenarPor)) {
							return p.getComprador() + XorStringDecoderB.decode("") + p.getCodigoComprador();
						}else {
							return p.getCodigoComprador() + XorStringDecoderB.decode("") + p.getComprador();
						}
						
					}, TreeMap::new, Collectors.toList()));
			
			// Each group gets its own subtotal inside imprimeAgrupamento; after a blank line, the
			// last footer sums the whole listaResultado.
			imprimeAgrupamento(uViewer, XorStringDecoderB.decode(""), agrupado,agrupamento, exibirItens);
			uViewer.saltaLinha();
			escreverRodape(uViewer, XorStringDecoderB.decode(""), listaResultado, agrupamento, exibirItens);
			
		}else if(AgrupamentoPedidoCompras.FORNECEDOR.equals(agrupamento)) {
			Map<String, List<PedidoCompraRelatorioDado>> agrupado = listaResultado.stream()
					.collect(Collectors.groupingBy(p -> {
						if(OrdenacaoPedidosCompra.NOME.equals(ordenarPor)) {
							return p.getFornecedor() + XorStringDecoderB.decode("") + p.getCodigoFornecedor();
						}else {
							return p.getCodigoFornecedor() + XorStringDecoderB.decode("") + p.getFornecedor();
						}
						
					}, TreeMap::new, Collectors.toList()));
			
			imprimeAgrupamento(uViewer, XorStringDecoderB.decode(""), agrupado,agrupamento,exibirItens);
			uViewer.saltaLinha();
			escreverRodape(uViewer, XorStringDecoderB.decode(""), listaResultado, agrupamento, exibirItens);
		
		}else if(AgrupamentoPedidoCompras.COMPRADOR_FORNECEDOR.equals(agrupamento)) {
			// Two-level grouping: the buyer header is written here and the suppliers under it
			// through imprimeAgrupamento. That means subtotals exist per supplier within a buyer,
			// but there is no separate subtotal per buyer.
			Map<String, List<PedidoCompraRelatorioDado>> agrupado = listaResultado.stream()
					.collect(Collectors.groupingBy(p -> {
						if(OrdenacaoPedidosCompra.NOME.equals(ordenarPor)) {
							return p.getComprador() + XorStringDecoderB.decode("") + p.getCodigoComprador();
						}else {
							return p.getCodigoComprador() + XorStringDecoderB.decode("") + p.getComprador();
						}
						
					}, TreeMap::new, Collectors.toList()));
			
			for (Map.Entry<String, List<PedidoCompraRelatorioDado>> entry : agrupado.entrySet()) {
				// This blank line replaces the one imprimeAgrupamento skips for this grouping, so
				// there is one gap per buyer rather than one per supplier.
				uViewer.saltaLinha();
				// Shading is switched on only for the buyer header and reset to 1.0 before
				// fimLinha, so the supplier groups below start unshaded.
				uViewer.setGrauCinza((float) 0.7);
				uViewer.inicioLinha();
				// A group key that is empty, or equal to a fixed value, is printed as a substitute
				// text instead of the raw key.
				uViewer.escreveTextoSemFundo(XorStringDecoderB.decode("")+ (( Util.stringNullOrEmpty(entry.getKey()) || entry.getKey().compareTo(XorStringDecoderB.decode("")) == 0) ?  XorStringDecoderB.decode("") : entry.getKey()));
				uViewer.setGrauCinza((float) 1.0);
				uViewer.fimLinha();
				
				// The inner grouping uses the same name-first or code-first key rule as the outer
				// one, applied only to this buyer's orders.
				Map<String, List<PedidoCompraRelatorioDado>> agrupadoFornecedor = entry.getValue().stream()
						.collect(Collectors.groupingBy(p -> {
							if(OrdenacaoPedidosCompra.NOME.equals(ordenarPor)) {
								return p.getFornecedor() + XorStringDecoderB.decode("") + p.getCodigoFornecedor();
							}else {
								return p.getCodigoFornecedor() + XorStringDecoderB.decode("") + p.getFornecedor();
							}
							
						}, TreeMap::new, Collectors.toList()));
				
				imprimeAgrupamento(uViewer, XorStringDecoderB.decode(""), agrupadoFornecedor, agrupamento, exibirItens);
			}		
			
			uViewer.saltaLinha();
			escreverRodape(uViewer, XorStringDecoderB.decode(""), listaResultado, agrupamento, exibirItens);
		
		}else {
			// Flat layout: sorts by supplier name then code, or code then name.
			// Comparator.comparing throws NullPointerException if any row has a null name or code.
			if(AgrupamentoPedidoCompras.SEM_AGRUPAMENTO.equals(agrupamento)) {
				List<PedidoCompraRelatorioDado> lista;
				if(OrdenacaoPedidosCompra.NOME.equals(ordenarPor)) {
					listaResultado.sort(Comparator.comparing(PedidoCompraRelatorioDado::getFornecedor).thenComparing(PedidoCompraRelatorioDado::getCodigoFornecedor));
					lista = listaResultado;
				}else {
					listaResultado.sort(Comparator.comparing(PedidoCompraRelatorioDado::getCodigoFornecedor).thenComparing(PedidoCompraRelatorioDado::getFornecedor));
					lista = listaResultado;
				}
				
				// Rows follow one another with no blank lines, and the footer comes directly after
				// them, unlike the grouped layouts.
				for (PedidoCompraRelatorioDado p : lista) {
					escreveLinha(uViewer, p, agrupamento, exibirItens);
				}
				escreverRodape(uViewer, XorStringDecoderB.decode(""), listaResultado, agrupamento, exibirItens);
			}
		}
		
		// fimRelatorio must come before getRemessa so the returned Remessa holds the finished
		// document.
		uViewer.fimRelatorio();
		return uViewer.getRemessa();
	}
	

	/**
	 * Writes one block per map entry in key order: a header line, one line per order, then a
	 * subtotal footer computed from that entry's orders only.
	 */
	private void imprimeAgrupamento(UViewer uViewer, String rotulo, Map<String, List<PedidoCompraRelatorioDado>> agrupado, AgrupamentoPedidoCompras agrupamento, boolean exibirItens) {
		
		for (Map.Entry<String, List<PedidoCompraRelatorioDado>> entry : agrupado.entrySet()) {
			// In two-level grouping the caller already wrote a blank line before the buyer header,
			// so no gap is added between its supplier groups.
			if(!AgrupamentoPedidoCompras.COMPRADOR_FORNECEDOR.equals(agrupamento)) {
				uViewer.saltaLinha();
			}
			
			// The group header is shaded only when items are hidden; when items are shown,
			// escreveLinha shades the order lines instead.
			if(!exibirItens) {
				uViewer.setGrauCinza((float) 0.7);
			}
			
			uViewer.inicioLinha();
			uViewer.escreveTexto(rotulo + XorStringDecoderB.decode("") + (( Util.stringNullOrEmpty(entry.getKey()) || entry.getKey().compareTo(XorStringDecoderB.decode("")) == 0) ?  XorStringDecoderB.decode("") : entry.getKey()));
			uViewer.fimLinha();
			
			if(!exibirItens) {
				uViewer.setGrauCinza((float) 1.0);
			}
			
			for (PedidoCompraRelatorioDado p : entry.getValue()) {
				escreveLinha(uViewer, p, agrupamento, exibirItens);
			}
			escreverRodape(uViewer, XorStringDecoderB.decode(""), entry.getValue(), agrupamento, exibirItens);
		}
		
	}


	/**
	 * Writes the active filters above the titles. Dates, buyer, supplier and product appear only
	 * when given. filtroStatus is always dereferenced, so it must not be null.
	 */
	private void escreveParametros(List<Filial> filiais, LocalDate dataEmissaoInicial, LocalDate dataEmissaoFinal, LocalDate dataEntregaInicial, 
			LocalDate dataEntregaFinal, Entidade fornecedor, Entidade comprador, Produto produto, FiltroStatusPedidoCompra filtroStatus, Long idPedidoFiscal, UViewer uViewer) {
		imprimirTextoFiliais(uViewer, filiais);
		String ret;
		// The assignment inside the condition keeps the formatted period in ret for the text
		// written just below.
		if (!Util.stringNullOrEmpty(ret = getDataPeriodo(dataEmissaoInicial, dataEmissaoFinal))) {
			uViewer.escreveTextoSemFundo(XorStringDecoderB.decode("") + ret);
		}
		
		if (!Util.stringNullOrEmpty(ret = getDataPeriodo(dataEntregaInicial, dataEntregaFinal))) {
			uViewer.escreveTextoSemFundo(XorStringDecoderB.decode("") + ret);
		}
		if(comprador != null) {
			uViewer.escreveTextoSemFundo(XorStringDecoderB.decode("") + comprador.getCodigo() + XorStringDecoderB.decode("") + comprador.getNome());
		}
		if(fornecedor != null) {
			uViewer.escreveTextoSemFundo(XorStringDecoderB.decode("") + fornecedor.getCodigo() + XorStringDecoderB.decode("") + fornecedor.getNome());
		}
		
		// This receives the order id parameter (named idPedidoFiscal here).
		imprimirParametroGrupoProduto(uViewer, idPedidoFiscal);

		if (produto != null) {
			uViewer.escreveParametro(XorStringDecoderB.decode(""), produto.getCodigo() + XorStringDecoderB.decode("") + produto.getNome());
		}
		
		uViewer.escreveTextoSemFundo(XorStringDecoderB.decode("") + filtroStatus.getDescricao());
	}
	
	/**
	 * Writes one order line, then its items as a nested block when exibirItens is set and the
	 * order has items. Column order must match the titles from gerarRelatorio, and p.getStatus()
	 * must be non-null because its description is read.
	 */
	private void escreveLinha(UViewer uViewer, PedidoCompraRelatorioDado p, AgrupamentoPedidoCompras agrupamento, boolean exibirItens) {
		
		// An order line is shaded only when items will follow it, which separates it visually from
		// its nested item rows.
		if(exibirItens && !Util.listNullOrEmpty(p.getListaItens())) {
			uViewer.setGrauCinza((float) 0.7);
		}
		
		uViewer.inicioLinha();

		if (TipoRelatorio.ANALITICO.equals(tipoRelatorio)) {
			uViewer.escreveColuna(p.getDocumento());
			uViewer.escreveColuna(p.getEmissao());
			uViewer.escreveColuna(p.getEntrega());
			uViewer.escreveColuna(p.getStatus().getDescricao());
			
			if (AgrupamentoPedidoCompras.SEM_AGRUPAMENTO.equals(agrupamento)) {
				uViewer.escreveColuna(p.getCodigoFornecedor());
				uViewer.escreveColuna(p.getFornecedor());
				uViewer.escreveColuna(p.getCodigoComprador());
				uViewer.escreveColuna(p.getComprador());
			} else if (AgrupamentoPedidoCompras.COMPRADOR.equals(agrupamento)) {
				uViewer.escreveColuna(p.getCodigoFornecedor());
				uViewer.escreveColuna(p.getFornecedor());
			} else if (AgrupamentoPedidoCompras.FORNECEDOR.equals(agrupamento)) {
				uViewer.escreveColuna(p.getCodigoComprador());
				uViewer.escreveColuna(p.getComprador());
			}
			
			uViewer.escreveColuna(p.getQuantidade());
			// Money totals are written with 2 decimal places; quantity uses the column's default
			// formatting.
			uViewer.escreveColuna(p.getTotalBruto(), 2);
			uViewer.escreveColuna(p.getDesconto(), 2);
			uViewer.escreveColuna(p.getTotalLiquido(), 2);
		} else {
			uViewer.escreveColuna(p.getDocumento());
			uViewer.escreveColuna(p.getQuantidade());
			uViewer.escreveColuna(p.getTotalLiquido(),2);
		}
		
		uViewer.fimLinha();
		
		// Shading is reset before the nested block so the item rows are not drawn in the order
		// line's grey.
		if(exibirItens && !Util.listNullOrEmpty(p.getListaItens()) ) {
			uViewer.setGrauCinza((float) 1.0);
		}
		
		if (exibirItens && !Util.listNullOrEmpty(p.getListaItens())) {

			uViewer.inicioNivel(new int[] {});
			
			// The item header row uses a lighter grey (0.9). Its seven titles match the seven item
			// columns written per item below.
			uViewer.setGrauCinza((float) 0.9);
			uViewer.inicioLinha();
			uViewer.escreveTituloSemFundo(XorStringDecoderB.decode(""), false);
			uViewer.escreveTituloSemFundo(XorStringDecoderB.decode(""), false);
			uViewer.escreveTituloSemFundo(XorStringDecoderB.decode(""), false);
			uViewer.escreveTituloSemFundo(XorStringDecoderB.decode(""), true);
			uViewer.escreveTituloSemFundo(XorStringDecoderB.decode(""), true);
			uViewer.escreveTituloSemFundo("", true);
			uViewer.escreveTituloSemFundo(XorStringDecoderB.decode(""), true);
			uViewer.fimLinha();
			
			uViewer.setGrauCinza((float) 1.0);
			for(PedidoCompraRelatorioDadoItem item : p.getListaItens()) {
				uViewer.inicioLinha();
				uViewer.escreveColuna(item.getCodigo());
				uViewer.escreveColuna(item.getDescricao());
				uViewer.escreveColuna(item.getUnidade());
				// Each item's quantity uses the decimal places stored on that item, the same scale
				// adicionaItem applied when reading it.
				uViewer.escreveColuna(item.getQuantidade(),item.getCasasDecimais());
				uViewer.escreveColuna(item.getPrecoUnitario());
				uViewer.escreveColuna(item.getDesconto());
				uViewer.escreveColuna(item.getTotal());
				uViewer.fimLinha();	
			}
			
			// A blank line closes the item block before fimNivel returns to the order level, so
			// the next order line is separated from these items.
			uViewer.saltaLinha();
			uViewer.fimNivel();
		}
		
	}

	/**
	 * Writes a footer of sums over lista. reduce starts from BigDecimal.ZERO, so an empty list
	 * prints zeros, while a null value in any summed field makes BigDecimal.add throw. The grey is
	 * 0.7 with items and 0.8 without, and it is reset to 1.0 at the end so later lines are
	 * unshaded.
	 */
	private void escreverRodape(UViewer uViewer, String descricao, List<PedidoCompraRelatorioDado> lista,
			AgrupamentoPedidoCompras agrupamento, boolean exibirItens) {
		
		if(exibirItens) {
			uViewer.setGrauCinza((float) 0.7);	
		}else {
			uViewer.setGrauCinza((float) 0.8);
		}
		
		uViewer.inicioRodape();
		
		if (TipoRelatorio.ANALITICO.equals(tipoRelatorio)) {
			uViewer.escreveRodapeSemFundo(1, descricao);
			uViewer.escreveRodapeSemFundo(2, "");
			uViewer.escreveRodapeSemFundo(3, "");
			uViewer.escreveRodapeSemFundo(4, "");
			
			int idx = 4;
			
			if (AgrupamentoPedidoCompras.SEM_AGRUPAMENTO.equals(agrupamento)) {
				uViewer.escreveRodapeSemFundo(idx, "");
				idx++;
				uViewer.escreveRodapeSemFundo(idx, "");
				idx++;
				uViewer.escreveRodapeSemFundo(idx, "");
				idx++;
				uViewer.escreveRodapeSemFundo(idx, "");
				idx++;

			} else if (AgrupamentoPedidoCompras.FORNECEDOR.equals(agrupamento) || AgrupamentoPedidoCompras.COMPRADOR.equals(agrupamento)) {
				uViewer.escreveRodapeSemFundo(idx, "");
				idx++;
				uViewer.escreveRodapeSemFundo(idx, "");
				idx++;
			}
			
			// Footer sums are recomputed from the orders' already summed fields. Example: orders
			// with net totals 25.00 and 40.50 give 65.50.
			uViewer.escreveRodapeSemFundo(idx, lista.stream().map(PedidoCompraRelatorioDado::getQuantidade).reduce(BigDecimal.ZERO, BigDecimal::add));
			idx++;
			
			uViewer.escreveRodapeSemFundo(idx, lista.stream().map(PedidoCompraRelatorioDado::getTotalBruto).reduce(BigDecimal.ZERO, BigDecimal::add));
			idx++;
			
			uViewer.escreveRodapeSemFundo(idx, lista.stream().map(PedidoCompraRelatorioDado::getDesconto).reduce(BigDecimal.ZERO, BigDecimal::add));
			idx++;
			
			uViewer.escreveRodapeSemFundo(idx, lista.stream().map(PedidoCompraRelatorioDado::getTotalLiquido).reduce(BigDecimal.ZERO, BigDecimal::add));

		} else {
			// Synthetic footer: a label cell, then the total quantity and total net value, aligned
			// with the three synthetic columns.
			uViewer.escreveRodape(1, XorStringDecoderB.decode(""));
			uViewer.escreveRodape(2, lista.stream().map(PedidoCompraRelatorioDado::getQuantidade).reduce(BigDecimal.ZERO, BigDecimal::add));
			uViewer.escreveRodape(3, lista.stream().map(PedidoCompraRelatorioDado::getTotalLiquido).reduce(BigDecimal.ZERO, BigDecimal::add));
		}

		uViewer.fimRodape();
		uViewer.setGrauCinza((float) 1.0);
		
	}
	

	/**
	 * Builds and runs the query, with one row per order item. The first row seen for each order
	 * creates its header object, and every row becomes an item. Items are then attached to their
	 * orders and the order totals summed. Example: order 7 with item quantities 2 and 3 and totals
	 * 10.00 and 15.00 gets quantidade 5 and totalBruto 25.00.
	 */
	private List<PedidoCompraRelatorioDado> buscaDadosRelatorio(List<Filial> filiais,
			LocalDate dataEmissaoInicial, LocalDate dataEmissaoFinal, LocalDate dataEntregaInicial, LocalDate dataEntregaFinal, Entidade fornecedor, Entidade comprador, Produto produto, FiltroStatusPedidoCompra filtroStatus, Long idPedidoCompra) {
		
		USelect select = new USelect(XorStringDecoderB.decode(""));
		
		select.add(new ColunaSQL(XorStringDecoderB.decode(""),XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""),XorStringDecoderB.decode("")));
		select.add(new ColunaSQL("",""));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""),XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""),XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""),XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""),XorStringDecoderB.decode(""),XorStringDecoderB.decode("")));
		select.add(new ColunaSQL("",XorStringDecoderB.decode(""),XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""),XorStringDecoderB.decode(""),XorStringDecoderB.decode("")));
		
		select.add(new ColunaSQL(XorStringDecoderB.decode(""),XorStringDecoderB.decode(""),XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""),XorStringDecoderB.decode(""),XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""),XorStringDecoderB.decode(""),
				new String[] {XorStringDecoderB.decode(""),XorStringDecoderB.decode("")}));
		select.add(new ColunaSQL("",XorStringDecoderB.decode(""),XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""),"",XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""),XorStringDecoderB.decode(""),XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""),XorStringDecoderB.decode(""),XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""),XorStringDecoderB.decode(""),XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""),XorStringDecoderB.decode(""),XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""),XorStringDecoderB.decode(""),XorStringDecoderB.decode("")));
		select.add(new ColunaSQL("",XorStringDecoderB.decode(""),
				new String[] {XorStringDecoderB.decode(""),XorStringDecoderB.decode("")}));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""),XorStringDecoderB.decode(""),
				new String[] {XorStringDecoderB.decode(""),XorStringDecoderB.decode("")}));
		select.add(new ColunaSQL("",XorStringDecoderB.decode(""),
				new String[] {XorStringDecoderB.decode(""),XorStringDecoderB.decode("")}));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""),XorStringDecoderB.decode(""),
				new String[] {XorStringDecoderB.decode(""),XorStringDecoderB.decode("")}));
		
		// filiais must be non-null; the Filial array is passed where AbstractPojo[] is expected,
		// which works because Java arrays are covariant.
		select.add(new Condicao("",Operador.CONTIDO_EM, (AbstractPojo[]) filiais.toArray(new Filial[0])));
		
		// Each date bound is added only when given, so a null start or end leaves that side of the
		// range open.
		if(dataEmissaoInicial != null) {
			select.add(new Condicao(XorStringDecoderB.decode(""),Operador.MAIOR_IGUAL_QUE, dataEmissaoInicial));
		}
		if(dataEmissaoFinal != null) {
			select.add(new Condicao(XorStringDecoderB.decode(""),Operador.MENOR_IGUAL_QUE, dataEmissaoFinal));
		}
		
		if(dataEntregaInicial != null) {
			select.add(new Condicao(XorStringDecoderB.decode(""),Operador.MAIOR_IGUAL_QUE, dataEntregaInicial));
		}
		if(dataEntregaFinal != null) {
			select.add(new Condicao(XorStringDecoderB.decode(""),Operador.MENOR_IGUAL_QUE, dataEntregaFinal));
		}
		
		if(fornecedor != null) {
			select.add(new Condicao(XorStringDecoderB.decode(""),Operador.IGUAL, fornecedor.getId()));
		}
		
		if(comprador != null) {
			select.add(new Condicao(XorStringDecoderB.decode(""),Operador.IGUAL, comprador.getId()));
		}
		
		// The order id filter is skipped when Util.longNullOuZero is true for the id.
		if(!Util.longNullOuZero(idPedidoCompra)) {
			select.add(new Condicao(XorStringDecoderB.decode(""),Operador.IGUAL, idPedidoCompra));
		}
		
		if(produto != null) {
			select.add(new Condicao(XorStringDecoderB.decode(""),Operador.IGUAL, produto.getId()));
		}
		
		if(!FiltroStatusPedidoCompra.TODOS.equals(filtroStatus)) {
			select.add(new Condicao(XorStringDecoderB.decode(""),Operador.IGUAL, filtroStatus.getId().intValue()));
		}
		
		select.add(
				new Ordem(XorStringDecoderB.decode(""))
				);
		
		List<PedidoCompraRelatorioDado> lista = new ArrayList<>();
		List<PedidoCompraRelatorioDadoItem> listaItens = new ArrayList<>();
		
		Sql sql = new Sql(select);
		sql.executaQuery();
		// noneMatch scans every order collected so far for each row, so the first row of each
		// order supplies its header fields and later rows of that order are only added as items.
		while (sql.next()) {
			
			if(lista.stream().noneMatch(p -> p.getIdPedidoCompra().equals(sql.getLong(XorStringDecoderB.decode(""))))) {
				adicionaDado(sql, lista);
			}
			
			// Runs for every row, including the one that created the order, so no item is lost.
			adicionaItem(sql, listaItens);
		}
		sql.close();
		
		if(!Util.listNullOrEmpty(lista)) {
			for(PedidoCompraRelatorioDado p : lista) {
				// Each order takes the items whose order id equals its own. The sums below read
				// only those items, so an order without items gets zero totals.
				p.setListaItens(listaItens.stream().filter(item -> item.getIdPedidoCompra().equals(p.getIdPedidoCompra())).collect(Collectors.toList()));
				
				p.setQuantidade(p.getListaItens().stream().map(PedidoCompraRelatorioDadoItem::getQuantidade).reduce(BigDecimal.ZERO, BigDecimal::add));
				p.setTotalBruto(p.getListaItens().stream().map(PedidoCompraRelatorioDadoItem::getTotal).reduce(BigDecimal.ZERO, BigDecimal::add));
				
				p.setDesconto(p.getListaItens().stream().map(PedidoCompraRelatorioDadoItem::getDesconto).reduce(BigDecimal.ZERO, BigDecimal::add));
				p.setTotalLiquido(p.getListaItens().stream().map(PedidoCompraRelatorioDadoItem::getTotalLiquido).reduce(BigDecimal.ZERO, BigDecimal::add));
			}
		}
		
		return lista;
		
	}
	
	
	/**
	 * Reads one item from the current row. The decimal count is read first because the quantity is
	 * rescaled to it with HALF_EVEN: at scale 2, 1.005 becomes 1.00 and 1.015 becomes 1.02. A null
	 * quantity makes setScale throw.
	 */
	private void adicionaItem(Sql sql, List<PedidoCompraRelatorioDadoItem> listaItens) {
		
		int casasDecimais = sql.getInt(XorStringDecoderB.decode(""));
		PedidoCompraRelatorioDadoItem item = new PedidoCompraRelatorioDadoItem();
		item.setIdPedidoCompra(sql.getLong(XorStringDecoderB.decode("")));
		item.setCodigo(sql.getString(XorStringDecoderB.decode("")));
		item.setDescricao(sql.getString(XorStringDecoderB.decode("")));
		item.setUnidade(sql.getString(XorStringDecoderB.decode("")));
		item.setQuantidade(sql.getBigDecimal("").setScale(casasDecimais,RoundingMode.HALF_EVEN));
		item.setDesconto(sql.getBigDecimal(XorStringDecoderB.decode("")));
		item.setTotal(sql.getBigDecimal(XorStringDecoderB.decode("")));
		// The item's net value is the difference of two money columns from the same row. Order
		// totals later sum this as totalLiquido.
		item.setTotalLiquido(sql.getBigDecimal(XorStringDecoderB.decode("")).subtract(sql.getBigDecimal(XorStringDecoderB.decode(""))));
		item.setCasasDecimais(sql.getInt(XorStringDecoderB.decode("")));
		
		listaItens.add(item);
	}

	/**
	 * Creates an order from the current row with header fields only. Quantity and money totals
	 * stay unset here and are filled in by buscaDadosRelatorio after all rows are read.
	 */
	private void adicionaDado(Sql sql, List<PedidoCompraRelatorioDado> lista) {
		PedidoCompraRelatorioDado dado = new PedidoCompraRelatorioDado();
		
		dado.setIdPedidoCompra(sql.getLong(XorStringDecoderB.decode("")));
		dado.setDocumento(sql.getString(XorStringDecoderB.decode("")));
		dado.setEmissao(sql.getDate(XorStringDecoderB.decode("")));
		dado.setEntrega(sql.getDate(XorStringDecoderB.decode("")));
		// Status is mapped from its integer id to FiltroStatusPedidoCompra, the same enum the
		// status filter uses, so filter and stored status share one numbering.
		dado.setStatus(EnumUtils.getPorId(FiltroStatusPedidoCompra.class, sql.getInt(XorStringDecoderB.decode(""))));
		dado.setCodigoFornecedor(sql.getString(XorStringDecoderB.decode("")));
		dado.setFornecedor(sql.getString(XorStringDecoderB.decode("")));
		dado.setCodigoComprador(sql.getString(XorStringDecoderB.decode("")));
		dado.setComprador(sql.getString(XorStringDecoderB.decode("")));
		
		lista.add(dado);
	}
	
}

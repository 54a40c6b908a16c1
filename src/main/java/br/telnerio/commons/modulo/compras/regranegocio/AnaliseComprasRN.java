/*
 * Builds a purchase analysis for a set of branches and, from its result, creates purchase orders,
 * quotations and transfer requests. processaDados validates the filter and then runs a fixed chain
 * of stages: sales from daily summaries and/or detailed sales, products without sales, stock,
 * current costs and prices, last purchases, open purchase orders, suggested quantity, per-product
 * totals and ABC class. Every stage reads and fills the same rows, held in listaProdutos and
 * indexed by product id in mapListaProdutos. The public generation methods take draft items
 * (RascunhoCompraItem) built by transformaEmRascunhoCompraItem and group them by supplier, branch
 * and product before saving.
 */
package br.telnerio.commons.modulo.compras.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.CacheLocal;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.HierarquiaGrupoProduto;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.PrecoProdutoFuturo;
import br.telnerio.commons.domain.pojo.ProdutoSemVenda;
import br.telnerio.commons.domain.pojo.ProdutoSemVendaFilial;
import br.telnerio.commons.domain.pojo.ProdutoSemVendaVariacao;
import br.telnerio.commons.domain.pojo.SaldoEstoque;
import br.telnerio.commons.domain.pojo.Variacao;
import br.telnerio.commons.domain.pojo.compras.AnaliseCompraFiltro;
import br.telnerio.commons.domain.pojo.compras.CotacaoCompra;
import br.telnerio.commons.domain.pojo.compras.PedidoCompra;
import br.telnerio.commons.domain.pojo.compras.PedidoCompraItem;
import br.telnerio.commons.domain.pojo.compras.ProdutoCotacao;
import br.telnerio.commons.domain.pojo.compras.RascunhoCompraItem;
import br.telnerio.commons.domain.pojo.compras.RequisicaoCompraItem;
import br.telnerio.commons.domain.pojo.compras.TomadaPreco;
import br.telnerio.commons.domain.pojo.enuns.CampoCurvaABC;
import br.telnerio.commons.domain.pojo.enuns.ClasseABC;
import br.telnerio.commons.domain.pojo.enuns.OrigemCotacao;
import br.telnerio.commons.domain.pojo.enuns.OrigemRelatorioGestaoCustoPreco;
import br.telnerio.commons.domain.pojo.enuns.StatusRequisicaoCompraItem;
import br.telnerio.commons.domain.pojo.enuns.TipoEmissaoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoVariacao;
import br.telnerio.commons.domain.pojo.transferencia.RequisicaoTransferencia;
import br.telnerio.commons.domain.pojo.transferencia.RequisicaoTransferenciaItem;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.domain.regranegocio.AnaliseCompraFiltroRN;
import br.telnerio.commons.domain.regranegocio.ProdutoCommonRN;
import br.telnerio.commons.domain.regranegocio.ProdutoSemVendaRN;
import br.telnerio.commons.domain.regranegocio.RequisicaoCompraItemCommonRN;
import br.telnerio.commons.domain.regranegocio.ResumoVendaDiariaGestaoRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.compras.AnaliseComprasListener;
import br.telnerio.commons.modulo.estoque.regranegocio.SaldoEstoqueRN;
import br.telnerio.commons.modulo.expedicao.regranegocio.RequisicaoTransferenciaRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoRN;
import br.telnerio.commons.modulo.produto.regranegocio.EmbalagemRN;
import br.telnerio.commons.modulo.produto.regranegocio.FamiliaProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.PrecoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import br.telnerio.commons.modulo.vendas.regranegocio.CustoProdutoCacheRN;
import br.telnerio.commons.modulo.vendas.relatorio.AnaliseVendasProduto;
import br.telnerio.commons.modulo.vendas.relatorio.AnaliseVendasProdutoFilial;

import com.google.common.collect.Lists;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

/**
 * Rows accumulate in instance fields across calls, so running processaDados twice on the same
 * object adds the second run's sales onto the first run's rows; getInstance avoids this by handing
 * out a new object each time.
 */
public class AnaliseComprasRN extends AbstractRegraNegocioSimplificada {
	
	/**
	 * Created on first use by getCache; supplies branch codes, suppliers and states during both
	 * the analysis and the order generation.
	 */
	private CacheLocal cache;
	/**
	 * One AnaliseVendasProduto per product and variation pair, kept in creation order until
	 * definirClasseABC sorts it and the last step of processaDados filters it.
	 */
	private List<AnaliseVendasProduto> listaProdutos;
	/**
	 * The same row objects grouped by product id, so one lookup returns every variation of a
	 * product; processaProdutoFilial adds each new row to both collections, and rows removed from
	 * listaProdutos by the final filters stay in this map.
	 */
	private Map<Long, List<AnaliseVendasProduto>> mapListaProdutos;

	/**
	 * Returns a new object on every call, so each caller starts with empty lists, map and cache.
	 */
	public static AnaliseComprasRN getInstance() {
		return new AnaliseComprasRN();
	}
	
	/**
	 * The stages must keep this order: sales and products without sales create the rows, later
	 * stages only fill rows that already exist, the suggestion needs average, stock and open
	 * orders, totalizarInformacoes needs the branch suggestions, and the ABC class needs the
	 * product totals. Each stage posts a message, then advances the progress by one step.
	 */
	public void processaDados(Sessao sessao, AnaliseCompraFiltro filtro, AnaliseComprasListener analiseComprasListener) throws UnicoMensagemUsuarioException {		

		// A null value in any of these three means no restriction of that kind in the queries
		// built later.
		List<HierarquiaGrupoProduto> hierarquiasGrupoProdutos = null;
		Long[] idsFamilias = null;
		Long[] idsProdutos = null;

		// Expands the chosen group into its child hierarchies, so the queries also cover products
		// of the subgroups.
		if (!Util.longNullOuZero(filtro.getIdGrupoProduto())) {
			hierarquiasGrupoProdutos = HierarquiaGrupoProdutoRN.getInstance().buscarHierarquiasFilhas(filtro.getIdGrupoProduto());
		}

		if (!Util.longNullOuZero(filtro.getIdFamilia())) {
			idsFamilias = FamiliaProdutoRN.getInstance().buscaHierarquiasFilhas(filtro.getIdFamilia());
		}
		
		// Selected requisition items decide the product list, one id per product even when several
		// items share it, and then the supplier-based lookup is skipped.
		if (!Util.listNullOrEmpty(filtro.getRequisicoesSelecionadas())) {
			idsProdutos = Util.lista2Array(Long.class, filtro.getRequisicoesSelecionadas().stream().map(RequisicaoCompraItem::getIdProduto).distinct().collect(Collectors.toList()));
		} else if (!Util.longNullOuZero(filtro.getIdFornecedor()) && Util.longNullOuZero(filtro.getIdProduto())) {
			idsProdutos = getProdutosPorFornecedor(filtro);
		}

		// Stops before any query when a supplier was chosen without a product and no product for
		// it was found.
		if (!Util.longNullOuZero(filtro.getIdFornecedor()) && Util.longNullOuZero(filtro.getIdProduto()) && Util.arrayNullOrEmpty(idsProdutos)) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		}

		// Requires at least one date; with only one date set the analysis still proceeds past this
		// check.
		if (filtro.getDataInicial() == null && filtro.getDataFinal() == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		}

		// Stores the filter for the session's user before the stages start.
		AnaliseCompraFiltroRN.getInstance().atualizaFiltroUsuario(sessao, filtro);
		
		if (analiseComprasListener != null) {
			// The total equals the number of incrementarProgresso calls below: eight always, plus
			// one for the optional purchase order stage.
			analiseComprasListener.setTotalLinhas(filtro.isConsiderarPedidoCompra() ? 9 : 8);
		}
		
		definirMensagemProgresso(analiseComprasListener, XorStringDecoderB.decryptWithFixedKey(""));
		processaVendas(filtro, hierarquiasGrupoProdutos, idsFamilias, idsProdutos);
		incrementarProgresso(analiseComprasListener);
		
		definirMensagemProgresso(analiseComprasListener, XorStringDecoderB.decryptWithFixedKey(""));
		processaProdutosSemVendas(sessao, filtro, hierarquiasGrupoProdutos, idsFamilias, idsProdutos);
		incrementarProgresso(analiseComprasListener);

		// When zero suggestions are to be kept, every product gets a row for every branch of the
		// filter, so branches without sales still appear; this runs before processaValoresAtuais
		// so those rows also receive costs and prices.
		if (!filtro.isDescartarSugestaoCompraZerada()) {
			addFiliaisFaltantes(filtro.getIdsFiliais());
		}

		definirMensagemProgresso(analiseComprasListener, XorStringDecoderB.decryptWithFixedKey(""));
		processaValoresAtuais(sessao);
		incrementarProgresso(analiseComprasListener);
		
		definirMensagemProgresso(analiseComprasListener, XorStringDecoderB.decryptWithFixedKey(""));
		processaUltimasCompras();
		incrementarProgresso(analiseComprasListener);
		
		if (filtro.isConsiderarPedidoCompra()) {
			definirMensagemProgresso(analiseComprasListener, XorStringDecoderB.decryptWithFixedKey(""));
			processaPedidosCompra(filtro);
			incrementarProgresso(analiseComprasListener);
		}
		
		definirMensagemProgresso(analiseComprasListener, XorStringDecoderB.decryptWithFixedKey(""));
		calcularSugestaoCompra(filtro);
		incrementarProgresso(analiseComprasListener);
		
		definirMensagemProgresso(analiseComprasListener, XorStringDecoderB.decryptWithFixedKey(""));
		totalizarInformacoes();
		incrementarProgresso(analiseComprasListener);
		
		definirMensagemProgresso(analiseComprasListener, XorStringDecoderB.decryptWithFixedKey(""));
		definirClasseABC(filtro);
		incrementarProgresso(analiseComprasListener);
		
		definirMensagemProgresso(analiseComprasListener, XorStringDecoderB.decryptWithFixedKey(""));
		// Uses the product-level suggestion summed by totalizarInformacoes, so a product is
		// dropped only when the sum over all its branches is zero or negative.
		if (filtro.isDescartarSugestaoCompraZerada()) {
			getListaProdutos().removeIf(p -> {
				if (p.getQuantidadeSugeridaCompra().compareTo(BigDecimal.ZERO) <= 0) {
					return true;
				}
				return false;
			});
		}
		// Keeps only products whose class, set by definirClasseABC, equals the class requested in
		// the filter.
		if (filtro.getClasseABC() != null) {
			getListaProdutos().removeIf(p -> {
				if (!p.getClasse().equals(filtro.getClasseABC())) {
					return true;
				}
				return false;
			});
		}
		incrementarProgresso(analiseComprasListener);
	}
	
	/**
	 * Union of two lookups for the supplier: products that came in on its entry notes, then
	 * products registered with it that the first lookup did not return. Example: entries give 10
	 * and 20, the registration gives 20 and 30, so 20 is excluded from the second query and the
	 * result is 10, 20, 30.
	 */
	private Long[] getProdutosPorFornecedor(AnaliseCompraFiltro filtro) {
		List<Long> ids = getIdsProdutosVendidosPorFornecedor(filtro.getIdFornecedor());
		ids = getIdsProdutosCadastradosPorFornecedor(filtro.getIdFornecedor(), ids);
		return ids.toArray(new Long[0]);
	}
	
	/**
	 * Distinct products from entry notes of the given supplier, restricted to entry notes issued
	 * by third parties.
	 */
	private List<Long> getIdsProdutosVendidosPorFornecedor(Long idFornecedor) {
		List<Long> ids = new ArrayList<>();
		
		USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
		select.setDistinct(true);
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoNotaFiscal.ENTRADA.getId()));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoEmissaoNotaFiscal.TERCEIROS.getId()));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idFornecedor));
		
		Sql sql = new Sql(select);
		sql.executaQuery();
		while (sql.next()) {
			ids.add(sql.getLong(XorStringDecoderB.decryptWithFixedKey("")));
		}
		sql.close();
		return ids;
	}
	
	/**
	 * Appends to the list it receives and returns that same list; with an empty list no exclusion
	 * condition is added and all registered products are returned.
	 */
	private List<Long> getIdsProdutosCadastradosPorFornecedor(Long idFornecedor, List<Long> ids) {
		USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
		select.setDistinct(true);
		select.add(new ColunaSQL(""));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idFornecedor));
		if (!Util.listNullOrEmpty(ids)) {
			// Excludes the ids already collected, so the returned list has no duplicate from the
			// two queries.
			select.add(new Condicao("", Operador.NAO_CONTIDO_EM, ids.toArray(new Long[0])));
		}
			
		Sql sql = new Sql(select);
		sql.executaQuery();
		while (sql.next()) {
			ids.add(sql.getLong(""));
		}
		sql.close();
		return ids;
	}
	
	/**
	 * The orElseGet result is discarded; the lambda is used only for its side effect of adding a
	 * missing branch row with the product's decimal places.
	 */
	private void addFiliaisFaltantes(List<Long> idsFiliais) {
		getListaProdutos().stream().forEach(produto -> {
			for (Long idFilial : idsFiliais) {
				produto.getFiliais().stream()
					.filter(f -> f.getIdFilial().equals(idFilial))
					.findFirst()
					.orElseGet(() -> {
						AnaliseVendasProdutoFilial filial = new AnaliseVendasProdutoFilial();
						filial.setIdFilial(idFilial);
						// Branch code comes from the local cache because these rows do not come
						// from a query row.
						filial.setCodigoFilial(getCache().getFilial(idFilial).getCodigo());
						produto.addFilial(filial);
						filial.setCasasDecimaisCusto(produto.getCasasDecimaisCusto());
						filial.setCasasDecimaisVenda(produto.getCasasDecimaisVenda());
						filial.setCasasDecimaisUnidade(produto.getCasasDecimaisUnidade());
						return filial;
					});
			}
		});
	}

	/**
	 * Splits the filter period between precomputed daily summaries and the detailed sales query,
	 * so no day is read from both. Example with summaries for days 10 to 20: a filter of 5 to 25
	 * reads the summary for 10 to 20 and the detailed sales for 5 to 9 and 21 to 25; a filter of
	 * 12 to 18 reads only the summary. Without summaries the detailed query uses the filter dates
	 * as they are.
	 */
	private void processaVendas(AnaliseCompraFiltro filtro, List<HierarquiaGrupoProduto> hierarquias, Long[] idsFamilias, Long[] idsProdutos) {
		LocalDate primeiroDiaComResumo = ResumoVendaDiariaGestaoRN.getInstance().getPrimeiroDiaComResumo(filtro.getIdsFiliais());
		LocalDate ultimoDiaComResumo = ResumoVendaDiariaGestaoRN.getInstance().getUltimoDiaComResumo(filtro.getIdsFiliais());

		boolean utilizaResumo = false;
		boolean apenasResumo = false;
		
		LocalDate inicialFiltroVendas = filtro.getDataInicial();
		LocalDate finalFiltroVendas = filtro.getDataFinal();
		
		LocalDate inicialFiltroVendasPosResumo = null;
		LocalDate finalFiltroVendasPosResumo = null;

		LocalDate inicialResumo = primeiroDiaComResumo;
		LocalDate finalResumo = ultimoDiaComResumo;

		// Both limits must exist; if the branches have no summary at all, both flags stay false
		// and only the detailed query runs.
		if (primeiroDiaComResumo != null && ultimoDiaComResumo != null) {
			utilizaResumo = isUtilizaResumo(filtro, primeiroDiaComResumo, ultimoDiaComResumo);
			apenasResumo = isProcessarApenasPeloResumo(filtro, primeiroDiaComResumo, ultimoDiaComResumo);
			
			if (utilizaResumo) {
				// The whole filter lies inside the summary range, so the summary query gets
				// exactly the filter dates.
				if (apenasResumo) {
					inicialResumo = filtro.getDataInicial();
					finalResumo = filtro.getDataFinal();
				} else {
					// Clamps the summary range to the filter. Example: summaries 10 to 20, filter
					// 15 to 25 gives 15 to 20.
					inicialResumo = filtro.getDataInicial().compareTo(primeiroDiaComResumo) >= 0 ? filtro.getDataInicial() : primeiroDiaComResumo;
					finalResumo = filtro.getDataFinal().compareTo(ultimoDiaComResumo) <= 0 ? filtro.getDataFinal() : ultimoDiaComResumo;
					
					// Filter starts before and ends after the summaries, so the detailed query
					// needs two windows: before the first summary day and after the last one.
					if (filtro.getDataInicial().compareTo(primeiroDiaComResumo) < 0 && filtro.getDataFinal().compareTo(ultimoDiaComResumo) > 0) {
						inicialFiltroVendas = getInicialFiltroVendasAntesResumo(filtro, primeiroDiaComResumo);
						finalFiltroVendas = getFinalFiltroVendasAntesResumo(filtro, primeiroDiaComResumo, ultimoDiaComResumo);
						
						inicialFiltroVendasPosResumo = getInicialFiltroVendasDepoisResumo(filtro, ultimoDiaComResumo);
						finalFiltroVendasPosResumo = getFinalFiltroVendasDepoisResumo(filtro, ultimoDiaComResumo);
					} else if (filtro.getDataFinal().compareTo(ultimoDiaComResumo) > 0) {
						inicialFiltroVendas = getInicialFiltroVendasDepoisResumo(filtro, ultimoDiaComResumo);
						finalFiltroVendas = getFinalFiltroVendasDepoisResumo(filtro, ultimoDiaComResumo);
					} else {
						inicialFiltroVendas = getInicialFiltroVendasAntesResumo(filtro, primeiroDiaComResumo);
						finalFiltroVendas = getFinalFiltroVendasAntesResumo(filtro, primeiroDiaComResumo, ultimoDiaComResumo);
					}
				}
			}
		}
		
		if (utilizaResumo) {
			// Summary rows already come split by variation, with promotion quantity and value in
			// their own columns.
			SqlNativo sql = new SqlNativo(getSqlResumoVendas(filtro, inicialResumo, finalResumo, hierarquias, idsFamilias, idsProdutos));
			sql.executaQuery();
			while (sql.next()) {
				Long idProduto = sql.getLong(XorStringDecoderB.decryptWithFixedKey(""));
				Long idFilial = sql.getLong(XorStringDecoderB.decryptWithFixedKey(""));
				int variacao = sql.getInt(XorStringDecoderB.decryptWithFixedKey(""));
				LocalDate data = sql.getDate("");
				BigDecimal quantidadeVendida = sql.getBigDecimal("");
				BigDecimal valorVendido = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""), 2);
				BigDecimal quantidadeVendidaPromocao = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
				BigDecimal valorVendidoPromocao = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""), 2);
				
				// Finds or creates the product-variation row and its branch row; the descriptive
				// product columns of the current result row are read only when a row is created.
				AnaliseVendasProdutoFilial produtoFilial = processaProdutoFilial(idProduto, idFilial, variacao, sql);
				produtoFilial.somaValorVendido(valorVendido);
				produtoFilial.somaQuantidadeVendida(quantidadeVendida);
				produtoFilial.addDataVenda(data);
				produtoFilial.somaQuantidadeVendidaPromocao(quantidadeVendidaPromocao);
				produtoFilial.somaValorVendidoPromocao(valorVendidoPromocao);
				// A summary day counts as a promotion day only when it has promotion quantity.
				if (!Util.bigDecimalNullOrZero(quantidadeVendidaPromocao)) {
					produtoFilial.addDataVendaPromocao(data);
				}
			}
			sql.close();
		}
		if (!apenasResumo) {
			SqlNativo sql = new SqlNativo(getSqlVendas(filtro, inicialFiltroVendas, finalFiltroVendas, inicialFiltroVendasPosResumo, finalFiltroVendasPosResumo, hierarquias, idsFamilias, idsProdutos));
			sql.executaQuery();
		
			while (sql.next()) {
				Long idProduto = sql.getLong(XorStringDecoderB.decryptWithFixedKey(""));
				Long idFilial = sql.getLong(XorStringDecoderB.decryptWithFixedKey(""));
				Long idPromocao = sql.getLong(XorStringDecoderB.decryptWithFixedKey(""));
				String variacoes = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
				LocalDate data = sql.getDate(XorStringDecoderB.decryptWithFixedKey(""));
				BigDecimal quantidadeVendida = sql.getBigDecimal("");
				BigDecimal valorVendido = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""), 2);
				 
				// A sale with variations is split into one entry per variation, and its value is
				// shared in proportion to quantity. Example: value 100.00 for 4 units, one
				// variation with 1 unit: 1 / 4 = 0.25, times 100.00 gives 25.00.
				if (!Util.stringNullOrEmpty(variacoes)) {
					Map<Integer, Integer> mapVariacoes = VariacaoRN.getInstance().stringToMap(variacoes);
					
					for (Entry<Integer, Integer> key : mapVariacoes.entrySet()) {
						int variacao = key.getKey();
						BigDecimal quantidadeVariacao = new BigDecimal(key.getValue());
						
						AnaliseVendasProdutoFilial produtoFilial = processaProdutoFilial(idProduto, idFilial, variacao, sql);
						
						BigDecimal valorDaVariacao = valorVendido.multiply(quantidadeVariacao.divide(quantidadeVendida, 10, RoundingMode.HALF_EVEN)).setScale(2, RoundingMode.HALF_EVEN);
						
						produtoFilial.somaQuantidadeVendida(quantidadeVariacao);
						produtoFilial.somaValorVendido(valorDaVariacao);
						produtoFilial.addDataVenda(data);
						
						// Any promotion id on the sale row counts the whole variation quantity and
						// value as promotion sales.
						if (!Util.longNullOuZero(idPromocao)) {
							produtoFilial.somaQuantidadeVendidaPromocao(quantidadeVariacao);
							produtoFilial.somaValorVendidoPromocao(valorDaVariacao);
							produtoFilial.addDataVendaPromocao(data);
						}
					}
				} else {
					// Without variations the sale goes to variation 0, the row used for products
					// without variations.
					AnaliseVendasProdutoFilial produtoFilial = processaProdutoFilial(idProduto, idFilial, 0, sql);
					produtoFilial.somaValorVendido(valorVendido);
					produtoFilial.somaQuantidadeVendida(quantidadeVendida);
					produtoFilial.addDataVenda(data);
					
					if (!Util.longNullOuZero(idPromocao)) {
						produtoFilial.somaQuantidadeVendidaPromocao(quantidadeVendida);
						produtoFilial.somaValorVendidoPromocao(valorVendido);
						produtoFilial.addDataVendaPromocao(data);
					}
				}
			}
			sql.close();
		}
		
		// Average and stock cover only the rows created from sales; rows added later by
		// processaProdutosSemVendas get their stock there instead.
		processaMediaVendas(filtro);
		processaEstoque();
	}
	
	/**
	 * With only one date, checks that this date falls on the summary side of its limit; with both
	 * dates, returns true as soon as any one of the four comparisons holds; with neither date,
	 * returns false.
	 */
	private boolean isUtilizaResumo(AnaliseCompraFiltro filtro, LocalDate primeiroDiaComResumo, LocalDate ultimoDiaComResumo) {
		LocalDate dataInicial = filtro.getDataInicial();
		LocalDate dataFinal = filtro.getDataFinal();

		if (dataInicial == null || dataFinal == null) {
			if (dataInicial != null) {
				return dataInicial.compareTo(ultimoDiaComResumo) <= 0;
			}
			if (dataFinal != null) {
				return dataFinal.compareTo(primeiroDiaComResumo) >= 0;
			}
		} else {
			return dataInicial.compareTo(primeiroDiaComResumo) >= 0 || dataInicial.compareTo(ultimoDiaComResumo) <= 0 || dataFinal.compareTo(primeiroDiaComResumo) >= 0 || dataFinal.compareTo(ultimoDiaComResumo) <= 0;
		}
		
		return false;
	}
	
	/**
	 * True only when both dates lie inside the summary range, limits included. Example: summaries
	 * 10 to 20, filter 12 to 18 gives true, filter 12 to 22 gives false.
	 */
	private boolean isProcessarApenasPeloResumo(AnaliseCompraFiltro filtro, LocalDate primeiroDiaComResumo, LocalDate ultimoDiaComResumo) {
		LocalDate dataInicial = filtro.getDataInicial();
		LocalDate dataFinal = filtro.getDataFinal();

		if (dataInicial != null && dataFinal != null) {
			return dataInicial.compareTo(primeiroDiaComResumo) >= 0 && dataInicial.compareTo(ultimoDiaComResumo) <= 0 && dataFinal.compareTo(primeiroDiaComResumo) >= 0 && dataFinal.compareTo(ultimoDiaComResumo) <= 0;
		} else {
			return false;
		}
	}
	
	/**
	 * Start of the window before the summaries: the filter start when it is earlier than the first
	 * summary day, otherwise null. Example: start 5, first summary day 10 gives 5.
	 */
	private LocalDate getInicialFiltroVendasAntesResumo(AnaliseCompraFiltro filtro, LocalDate primeiroDiaComResumo) {
		LocalDate dataInicial = filtro.getDataInicial();
		
		if (dataInicial != null && dataInicial.compareTo(primeiroDiaComResumo) < 0) {
			return dataInicial;
		} else {
			return null;
		}
	}
	
	/**
	 * The first three branches all return the day before the first summary day, rebuilt from its
	 * year, month and day before minusDays(1). Example: first summary day 10 gives 9. Otherwise
	 * the filter end is returned.
	 */
	private LocalDate getFinalFiltroVendasAntesResumo(AnaliseCompraFiltro filtro, LocalDate primeiroDiaComResumo, LocalDate ultimoDiaComResumo) {
		LocalDate dataInicial = filtro.getDataInicial();
		LocalDate dataFinal = filtro.getDataFinal();
		
		if (dataInicial != null && dataInicial.compareTo(primeiroDiaComResumo) < 0 && dataFinal != null && dataFinal.compareTo(ultimoDiaComResumo) > 0) {
			return DataHoraFactory.of(primeiroDiaComResumo.getYear(), primeiroDiaComResumo.getMonthValue(), primeiroDiaComResumo.getDayOfMonth()).minusDays(1);
		} else if (dataInicial != null && dataInicial.compareTo(primeiroDiaComResumo) < 0 && dataFinal != null && dataFinal.compareTo(ultimoDiaComResumo) < 0) {
			return DataHoraFactory.of(primeiroDiaComResumo.getYear(), primeiroDiaComResumo.getMonthValue(), primeiroDiaComResumo.getDayOfMonth()).minusDays(1);
		} else if (dataFinal != null && dataFinal.compareTo(ultimoDiaComResumo) > 0) {
			return DataHoraFactory.of(primeiroDiaComResumo.getYear(), primeiroDiaComResumo.getMonthValue(), primeiroDiaComResumo.getDayOfMonth()).minusDays(1);
		} else {
			return dataFinal;
		}
	}
	
	/**
	 * Start of the window after the summaries: the day after the last summary day, only when the
	 * filter ends later. Example: last summary day 20, filter end 25 gives 21.
	 */
	private LocalDate getInicialFiltroVendasDepoisResumo(AnaliseCompraFiltro filtro, LocalDate ultimoDiaComResumo) {
		LocalDate dataFinal = filtro.getDataFinal();
		
		if (dataFinal != null && dataFinal.compareTo(ultimoDiaComResumo) > 0) {
			return DataHoraFactory.of(ultimoDiaComResumo.getYear(), ultimoDiaComResumo.getMonthValue(), ultimoDiaComResumo.getDayOfMonth()).plusDays(1);
		} else 	{
			return null;
		}
	}
	
	/**
	 * End of the window after the summaries: the filter end when it passes the last summary day,
	 * otherwise null, which getSqlVendas reads as no second window.
	 */
	private LocalDate getFinalFiltroVendasDepoisResumo(AnaliseCompraFiltro filtro, LocalDate ultimoDiaComResumo) {
		LocalDate dataFinal = filtro.getDataFinal();
		
		if (dataFinal != null && dataFinal.compareTo(ultimoDiaComResumo) > 0) {
			return dataFinal;
		} else 	{
			return null;
		}
	}
	
	/**
	 * Looks up the row by product and variation inside the product's list in the map, then the
	 * branch row inside it, creating each when absent. A null sql, as passed by
	 * processaPedidosCompra, leaves code, name, unit, decimals and stock limits unset on new rows
	 * and the branch code empty.
	 */
	private AnaliseVendasProdutoFilial processaProdutoFilial(Long idProduto, Long idFilial, int variacao, Sql sql) {
		List<AnaliseVendasProduto> listaProdutos = getMapListaProdutos().computeIfAbsent(idProduto, k -> new ArrayList<>());
		AnaliseVendasProduto analiseProduto = listaProdutos.stream()
			.filter(p -> {
					if (p.getIdProduto().equals(idProduto) && p.getVariacao() == variacao) {
						return true;
					}
					return false;
				})
			.findFirst()
			.orElseGet(() -> {
				AnaliseVendasProduto p = new AnaliseVendasProduto();
				p.setIdProduto(idProduto);
				p.setVariacao(variacao);
				Variacao descricaoVariacao = null;
				// Variation 0 means no variation, so a description is looked up only for positive
				// orders.
				if (variacao > 0) {
					descricaoVariacao = VariacaoRN.getInstance().buscarObjectoPorIdProdutoTipoOrdem(idProduto, TipoVariacao.TIPO_VARIACAO, variacao);
				}
				p.setDescricaoVariacao(descricaoVariacao != null ? descricaoVariacao.getDescricao() : null);
				
				if (sql != null) {
					p.setCodigoProduto(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
					p.setEanProduto(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
					p.setNomeProduto(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
					p.setCasasDecimaisCusto(sql.getInt(XorStringDecoderB.decryptWithFixedKey("")));
					p.setCasasDecimaisVenda(sql.getInt(XorStringDecoderB.decryptWithFixedKey("")));
					p.setIdFornecedorProduto(sql.getLong(XorStringDecoderB.decryptWithFixedKey("")));
					p.setIdUnidadeMedida(sql.getLong(XorStringDecoderB.decryptWithFixedKey("")));
					p.setUnidadeMedida(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
					p.setCasasDecimaisUnidade(sql.getInt(XorStringDecoderB.decryptWithFixedKey("")));
					p.setEstoqueMinimo(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
					p.setEstoqueMaximo(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
				}
				
				listaProdutos.add(p);
				getListaProdutos().add(p);
				return p;
			});
		
		// Matches branch rows by id; a new branch row copies the product's decimal places so
		// branch values round like the product's.
		AnaliseVendasProdutoFilial filial = analiseProduto.getFiliais().stream()
			.filter(f -> {
					if (f.getIdFilial().equals(idFilial)) {
						return true;
					}
					return false;
			})
			.findFirst()
			.orElseGet(() -> {
				AnaliseVendasProdutoFilial f = new AnaliseVendasProdutoFilial();
				f.setIdFilial(idFilial);
				if (sql != null) {
					f.setCodigoFilial(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
				}
				f.setCasasDecimaisCusto(analiseProduto.getCasasDecimaisCusto());
				f.setCasasDecimaisVenda(analiseProduto.getCasasDecimaisVenda());
				f.setCasasDecimaisUnidade(analiseProduto.getCasasDecimaisUnidade());
				analiseProduto.addFilial(f);
				return f;
			});
		return filial;
	}
		
	/**
	 * Same lookup as the Sql overload, but new rows take their descriptive data from the
	 * ProdutoSemVenda and the branch code from the local cache; when the row already exists the
	 * ProdutoSemVenda is not read.
	 */
	private AnaliseVendasProdutoFilial processaProdutoFilial(Long idProduto, Long idFilial, int variacao, ProdutoSemVenda produto) {
		List<AnaliseVendasProduto> listaProdutos = getMapListaProdutos().computeIfAbsent(idProduto, k -> new ArrayList<>());
		AnaliseVendasProduto analiseProduto = listaProdutos.stream()
			.filter(p -> {
					if (p.getIdProduto().equals(idProduto) && p.getVariacao() == variacao) {
						return true;
					}
					return false;
				})
			.findFirst()
			.orElseGet(() -> {
				AnaliseVendasProduto p = new AnaliseVendasProduto();
				p.setIdProduto(idProduto);
				Variacao descricaoVariacao = null;
				if (variacao > 0) {
					descricaoVariacao = VariacaoRN.getInstance().buscarObjectoPorIdProdutoTipoOrdem(idProduto, TipoVariacao.TIPO_VARIACAO, variacao);
				}
				p.setVariacao(variacao);
				p.setDescricaoVariacao(descricaoVariacao != null ? descricaoVariacao.getDescricao() : null);
				p.setCodigoProduto(produto.getCodigoProduto());
				p.setEanProduto(produto.getEanProduto());
				p.setNomeProduto(produto.getNomeProduto());
				p.setCasasDecimaisCusto(produto.getCasasDecimaisCusto());
				p.setCasasDecimaisVenda(produto.getCasasDecimaisVenda());
				p.setIdFornecedorProduto(produto.getIdFornecedorProduto());
				p.setIdUnidadeMedida(produto.getIdUnidadeMedida());
				p.setUnidadeMedida(produto.getUnidadeMedida());
				p.setCasasDecimaisUnidade(produto.getCasasDecimaisUnidade());
				p.setEstoqueMinimo(produto.getEstoqueMinimo());
				p.setEstoqueMaximo(produto.getEstoqueMaximo());
				listaProdutos.add(p);
				getListaProdutos().add(p);
				return p;
			});
		
		AnaliseVendasProdutoFilial filial = analiseProduto.getFiliais().stream()
			.filter(f -> {
					if (f.getIdFilial().equals(idFilial)) {
						return true;
					}
					return false;
			})
			.findFirst()
			.orElseGet(() -> {
				AnaliseVendasProdutoFilial f = new AnaliseVendasProdutoFilial();
				f.setIdFilial(idFilial);
				f.setCodigoFilial(getCache().getFilial(idFilial).getCodigo());
				analiseProduto.addFilial(f);
				f.setCasasDecimaisCusto(analiseProduto.getCasasDecimaisCusto());
				f.setCasasDecimaisVenda(analiseProduto.getCasasDecimaisVenda());
				f.setCasasDecimaisUnidade(analiseProduto.getCasasDecimaisUnidade());
				return f;
			});
		return filial;
	}
	
	/**
	 * Builds the native detailed sales query as text, with ids, dates and filter values written
	 * directly into it. Each optional filter adds its fragment only when set, and the final
	 * fragment closes the statement, so fragments must stay in this order.
	 */
	private String getSqlVendas(AnaliseCompraFiltro filtro, LocalDate inicialFiltroVendas, LocalDate finalFiltroVendas,
			LocalDate inicialFiltroVendasDepoisResumo, LocalDate finalFiltroVendasDepoisResumo,
			List<HierarquiaGrupoProduto> hierarquias, 
			Long[] idsFamilias, 
			Long[] idsProdutos) {
		
		String sql = XorStringDecoderB.decryptWithFixedKey("");
		
		if (!Util.listNullOrEmpty(filtro.getIdsFiliais())) {
			sql += XorStringDecoderB.decryptWithFixedKey("") + Util.list2String(filtro.getIdsFiliais(), XorStringDecoderB.decryptWithFixedKey("")) + XorStringDecoderB.decryptWithFixedKey("");
		}
		
		// A window after the summaries means two date ranges, joined inside one grouped condition;
		// otherwise a single range is used.
		if (inicialFiltroVendasDepoisResumo != null || finalFiltroVendasDepoisResumo != null) {
			sql += XorStringDecoderB.decryptWithFixedKey("");			
			if (inicialFiltroVendas != null) {
				sql += XorStringDecoderB.decryptWithFixedKey("") + Util.formataDataHora(inicialFiltroVendas, "") + XorStringDecoderB.decryptWithFixedKey("");
			}
			if (finalFiltroVendas != null) {
				// The joining fragment between the two limits of the first window is added only
				// when both limits exist.
				if (inicialFiltroVendas != null) {
					sql += XorStringDecoderB.decryptWithFixedKey("");
				}
				sql += XorStringDecoderB.decryptWithFixedKey("") + Util.formataDataHora(finalFiltroVendas, "") + XorStringDecoderB.decryptWithFixedKey("");
			}
			
			sql += XorStringDecoderB.decryptWithFixedKey("");
			if (inicialFiltroVendasDepoisResumo != null) {
				sql += XorStringDecoderB.decryptWithFixedKey("") + Util.formataDataHora(inicialFiltroVendasDepoisResumo, "") + XorStringDecoderB.decryptWithFixedKey("");
			}
			if (finalFiltroVendasDepoisResumo != null) {
				if (inicialFiltroVendasDepoisResumo != null) {
					sql += XorStringDecoderB.decryptWithFixedKey("");
				}
				sql += XorStringDecoderB.decryptWithFixedKey("") + Util.formataDataHora(finalFiltroVendasDepoisResumo, "") + XorStringDecoderB.decryptWithFixedKey("");
			}
			sql += XorStringDecoderB.decryptWithFixedKey("");
		} else {
			if (inicialFiltroVendas != null) {
				sql += XorStringDecoderB.decryptWithFixedKey("") + Util.formataDataHora(inicialFiltroVendas, "") + XorStringDecoderB.decryptWithFixedKey("");
			}
			if (finalFiltroVendas != null) {
				sql += XorStringDecoderB.decryptWithFixedKey("") + Util.formataDataHora(finalFiltroVendas, "") + XorStringDecoderB.decryptWithFixedKey("");
			}
		}
		
		if (!Util.listNullOrEmpty(filtro.getModelosDocumentoFiscal())) {
			sql += XorStringDecoderB.decryptWithFixedKey("") + Util.formataListaEnum(filtro.getModelosDocumentoFiscal());
		}
		
		// The product list applies only when no single product was chosen; a single product is
		// handled further down.
		if (!Util.arrayNullOrEmpty(idsProdutos)  && Util.longNullOuZero(filtro.getIdProduto())) {
			sql += XorStringDecoderB.decryptWithFixedKey("")  + Util.array2String(idsProdutos, XorStringDecoderB.decryptWithFixedKey("")) + XorStringDecoderB.decryptWithFixedKey("");
		}

		// Hierarchy ids come from the expanded group hierarchies built in processaDados.
		if (!Util.listNullOrEmpty(hierarquias)) {
			sql += XorStringDecoderB.decryptWithFixedKey("")  + Util.array2String(Util.getListaIds(hierarquias), XorStringDecoderB.decryptWithFixedKey("")) + XorStringDecoderB.decryptWithFixedKey("");
		}
		
		if (!Util.arrayNullOrEmpty(idsFamilias)) {
			sql += XorStringDecoderB.decryptWithFixedKey("")  + Util.array2String(idsFamilias, XorStringDecoderB.decryptWithFixedKey("")) + XorStringDecoderB.decryptWithFixedKey("");
		}
		
		if (!Util.longNullOuZero(filtro.getIdProduto())) {
			sql += XorStringDecoderB.decryptWithFixedKey("")  + filtro.getIdProduto();
		}
		
		if (!Util.longNullOuZero(filtro.getIdComprador())) {
			sql += XorStringDecoderB.decryptWithFixedKey("")  + filtro.getIdComprador();
		}
		
		if (!Util.longNullOuZero(filtro.getIdFabricante())) {
			sql += XorStringDecoderB.decryptWithFixedKey("")  + filtro.getIdFabricante();
		}
		
		if (!Util.longNullOuZero(filtro.getIdMarca())) {
			sql += XorStringDecoderB.decryptWithFixedKey("")  + filtro.getIdMarca();
		}
		
		if (!Util.longNullOuZero(filtro.getIdRepositor())) {
			sql += XorStringDecoderB.decryptWithFixedKey("")  + filtro.getIdRepositor();
		}
		
		// This flag and the seasonal one below add fixed fragments that need no value.
		if (filtro.isConsApenasProdutosPorCotacao()) {
			sql += XorStringDecoderB.decryptWithFixedKey("");
		}	

		if (filtro.isDescartarProdutosSazonais()) {
			sql += XorStringDecoderB.decryptWithFixedKey("") ;
		}
		
		sql += XorStringDecoderB.decryptWithFixedKey("");
		return sql;
	}
	
	/**
	 * Same filters as getSqlVendas, but over one date range and without the fiscal document model
	 * filter.
	 */
	private String getSqlResumoVendas(AnaliseCompraFiltro filtro, LocalDate inicialResumo, LocalDate finalResumo, 
			List<HierarquiaGrupoProduto> hierarquias, Long[] idsFamilias, Long[] idsProdutos) {
		
		String sql = XorStringDecoderB.decryptWithFixedKey("");
		
		if (!Util.listNullOrEmpty(filtro.getIdsFiliais())) {
			sql += XorStringDecoderB.decryptWithFixedKey("") + Util.list2String(filtro.getIdsFiliais(), XorStringDecoderB.decryptWithFixedKey("")) + XorStringDecoderB.decryptWithFixedKey("");
		}
		
		if (inicialResumo != null) {
			sql += XorStringDecoderB.decryptWithFixedKey("") + Util.formataDataHora(inicialResumo, "") + XorStringDecoderB.decryptWithFixedKey("");
		}
		
		if (finalResumo != null) {
			sql += XorStringDecoderB.decryptWithFixedKey("") + Util.formataDataHora(finalResumo, "") + XorStringDecoderB.decryptWithFixedKey("");
		}
		
		if (!Util.arrayNullOrEmpty(idsProdutos) && Util.longNullOuZero(filtro.getIdProduto())) {
			sql += XorStringDecoderB.decryptWithFixedKey("") + Util.array2String(idsProdutos, XorStringDecoderB.decryptWithFixedKey("")) + XorStringDecoderB.decryptWithFixedKey("");
		}

		if (!Util.listNullOrEmpty(hierarquias)) {
			sql += XorStringDecoderB.decryptWithFixedKey("") + Util.array2String(Util.getListaIds(hierarquias), XorStringDecoderB.decryptWithFixedKey("")) + XorStringDecoderB.decryptWithFixedKey("");
		}

		if (!Util.arrayNullOrEmpty(idsFamilias)) {
			sql += XorStringDecoderB.decryptWithFixedKey("") + Util.array2String(idsFamilias, XorStringDecoderB.decryptWithFixedKey("")) + XorStringDecoderB.decryptWithFixedKey("");
		}

		if (!Util.longNullOuZero(filtro.getIdProduto())) {
			sql += XorStringDecoderB.decryptWithFixedKey("") + filtro.getIdProduto();
		}

		if (!Util.longNullOuZero(filtro.getIdComprador())) {
			sql += XorStringDecoderB.decryptWithFixedKey("") + filtro.getIdComprador();
		}

		if (!Util.longNullOuZero(filtro.getIdFabricante())) {
			sql += XorStringDecoderB.decryptWithFixedKey("") + filtro.getIdFabricante();
		}

		if (!Util.longNullOuZero(filtro.getIdMarca())) {
			sql += XorStringDecoderB.decryptWithFixedKey("") + filtro.getIdMarca();
		}

		if (!Util.longNullOuZero(filtro.getIdRepositor())) {
			sql += XorStringDecoderB.decryptWithFixedKey("") + filtro.getIdRepositor();
		}

		if (filtro.isConsApenasProdutosPorCotacao()) {
			sql += XorStringDecoderB.decryptWithFixedKey("");
		}

		if (filtro.isDescartarProdutosSazonais()) {
			sql += XorStringDecoderB.decryptWithFixedKey("");
		}

		sql += XorStringDecoderB.decryptWithFixedKey("");
		
	    return sql;
	}
	
	/**
	 * Days are counted inclusively. Example: filter 1 to 30 gives 29 + 1 = 30 days; a branch
	 * selling 60 with 15 in promotion, with promotion sales excluded, averages 45 / 30 = 1.5 per
	 * day.
	 */
	private void processaMediaVendas(AnaliseCompraFiltro filtro) {
		BigDecimal dias = new BigDecimal(ChronoUnit.DAYS.between(filtro.getDataInicial(), filtro.getDataFinal())).add(BigDecimal.ONE);
		
		for (AnaliseVendasProduto produto : getListaProdutos()) {
			BigDecimal quantidadeTotal = BigDecimal.ZERO;
			for (AnaliseVendasProdutoFilial filial : produto.getFiliais()) {
				BigDecimal quantidade = filial.getQuantidadeVendida();
				if (!filtro.isConsVendasPromocaoMediaDiaria()) {
					quantidade = quantidade.subtract(filial.getQuantidadeVendidaPromocao());
				}
				quantidadeTotal = quantidadeTotal.add(quantidade);
				// An end date one day before the start gives -1 + 1 = 0 days, and this guard then
				// skips the division.
				if (!Util.bigDecimalNullOrZero(dias)) {
					filial.setMediaVendasDiaria(quantidade.divide(dias, 20, RoundingMode.HALF_EVEN));
				}
			}
			if (!Util.bigDecimalNullOrZero(dias)) {
				// The product average is the sum of the branch quantities, after any promotion
				// deduction, divided by the same number of days.
				produto.setMediaVendasDiaria(quantidadeTotal.divide(dias, 20, RoundingMode.HALF_EVEN));
			}
		}
	}
	
	/**
	 * Fetches stock for all products of the analysis in one call, then gives each branch row the
	 * first balance matching product, branch and variation; branch rows without a match keep their
	 * previous balance.
	 */
	private void processaEstoque() {
		List<Long> idProdutos = getListaProdutos().stream()
				.map(p -> p.getIdProduto())
				.distinct()
				.collect(Collectors.toList());
		
		if (!Util.listNullOrEmpty(idProdutos)) {
			List<SaldoEstoque> saldos = SaldoEstoqueRN.getInstance().buscarListaPorIdsProdutos(idProdutos);
			if (!Util.listNullOrEmpty(saldos)) {
				for (AnaliseVendasProduto analiseVendasProduto : getListaProdutos()) {
					for (AnaliseVendasProdutoFilial filial : analiseVendasProduto.getFiliais()) {
						saldos.stream()
							.filter(
								s -> {
									if (s.getIdProduto().equals(analiseVendasProduto.getIdProduto()) 
											&& s.getIdfilial().equals(filial.getIdFilial())
											&& s.getVariacao().equals(analiseVendasProduto.getVariacao())) {
										return true;
									}
									return false;
							})
							.findFirst()
							.ifPresent(s -> {filial.setSaldoEstoque(s.getQuantidade());});
					}
				}
			}			
		}
	}
	
	/**
	 * Adds open purchase order quantities to the branch rows, split by variation when the order
	 * line carries a variation string; a product, branch and variation not yet present gets a new
	 * row without descriptive data.
	 */
	private void processaPedidosCompra(AnaliseCompraFiltro filtro) {
		List<Long> idProdutos = getListaProdutos().stream()
				.map(p -> p.getIdProduto())
				.distinct()
				.collect(Collectors.toList());
		
		Sql sql = new Sql(PedidoCompraItemRN.getInstance().getSelectPedidoCompraProduto(filtro.getIdsFiliais(), idProdutos, null, null));
		sql.executaQuery();
		while (sql.next()) {
			Long idProduto = sql.getLong(XorStringDecoderB.decryptWithFixedKey(""));
			Long idFilial = sql.getLong(XorStringDecoderB.decryptWithFixedKey(""));
			Map<Integer, Integer> mapVariacoes = VariacaoRN.getInstance().stringToMap(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
			BigDecimal quantidade = sql.getBigDecimal("");				
			
			if (!Util.mapNullOrEmpty(mapVariacoes)) {
				for (Entry<Integer, Integer> variacao : mapVariacoes.entrySet()) {
					int variacaoOrdem = (int)variacao.getKey();
					BigDecimal quantidadeVariacao = new BigDecimal(variacao.getValue());	

					AnaliseVendasProdutoFilial produtoFilial = processaProdutoFilial(idProduto, idFilial, variacaoOrdem, (Sql)null);
					produtoFilial.somaQuantidadePedidoCompra(quantidadeVariacao);
				}
			} else {
				AnaliseVendasProdutoFilial produtoFilial = processaProdutoFilial(idProduto, idFilial, 0, (Sql)null);
				produtoFilial.somaQuantidadePedidoCompra(quantidade);
			}
		}
		sql.close();
	}
	
	private void processaProdutosSemVendas(Sessao sessao, AnaliseCompraFiltro filtro, List<HierarquiaGrupoProduto> hierarquias, Long[] idsFamilias, Long[] idsProdutos) {
		// Runs when a single product is chosen, when there is no supplier, or when a product list
		// exists; the one case it skips is the same case that makes processaDados throw earlier.
		if (!Util.longNullOuZero(filtro.getIdProduto()) || Util.longNullOuZero(filtro.getIdFornecedor()) || !Util.arrayNullOrEmpty(idsProdutos)) {		
			// Ids already collected from sales are passed to the search together with the filter
			// values.
			Long[] produtosNaLista = getListaProdutos().stream()
					.map(p -> p.getIdProduto())
					.distinct()
					.toArray(Long[]::new);

			List<Long> idsFiliais = filtro.getIdsFiliais();
			// Without branches in the filter, the branches of the session company are used.
			if (Util.listNullOrEmpty(idsFiliais)) {
				idsFiliais = FilialRN.getInstance().buscarListaIdFiliais(true, sessao.getFilial().getIdEmpresa());
			}
			
			ProdutoSemVendaRN produtoSemVenda = new ProdutoSemVendaRN();
			Long idProduto = filtro.getIdProduto();
			Long idFornecedor = filtro.getIdFornecedor();
			Long[] idFiliais = Util.lista2Array(Long.class, idsFiliais);
			boolean isDescartarProdutosSazonais = filtro.isDescartarProdutosSazonais();
			boolean darPreferencia = true;
			boolean isProdutosPorNaoCotacao = false;
			// True when requisition items were selected.
			boolean isRecompor = !Util.listNullOrEmpty(filtro.getRequisicoesSelecionadas()) ? true : false;
			Long idComprador = filtro.getIdComprador();
			Long idFabricante = filtro.getIdFabricante();
			Long idMarca = filtro.getIdMarca();
			Long idRepositor = filtro.getIdRepositor();
			
			List<ProdutoSemVenda> produtosSemVendas = produtoSemVenda
					.buscaProdutosSemVendas(idProduto, 
							idFornecedor, 
							idFiliais, 
							produtosNaLista, 
							hierarquias, 
							idsFamilias, 
							idsProdutos, 
							isDescartarProdutosSazonais, 
							darPreferencia, 
							isProdutosPorNaoCotacao,
							isRecompor, 
							idComprador, 
							idFabricante, 
							idMarca, 
							idRepositor);
			
			if (!Util.listNullOrEmpty(produtosSemVendas)) {
				for (ProdutoSemVenda analiseProduto : produtosSemVendas) {
					Long idProdutoSemVenda = analiseProduto.getIdProduto();
					for (ProdutoSemVendaFilial filial : analiseProduto.getFiliais()) {						
						Long idFilial = filial.getIdFilial();
						// A product without variations gets one row with variation 0 per branch;
						// with variations, one row per variation and branch, each with that
						// variation's balance. For rows that already exist, this overwrites the
						// stock set by processaEstoque.
						if (Util.listNullOrEmpty(analiseProduto.getVariacoes())) {
							AnaliseVendasProdutoFilial analiseVendasProdutoFilial = processaProdutoFilial(idProdutoSemVenda, idFilial, 0, analiseProduto);
							analiseVendasProdutoFilial.setSaldoEstoque(filial.getSaldoEstoque());
						} else {
							for (ProdutoSemVendaVariacao variacao : analiseProduto.getVariacoes()) {
								AnaliseVendasProdutoFilial analiseVendasProdutoFilial = processaProdutoFilial(idProdutoSemVenda, idFilial, variacao.getVariacao(), analiseProduto);
								analiseVendasProdutoFilial.setSaldoEstoque(variacao.getSaldoVariacao());
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Collects the distinct product and branch ids of the analysis, then fills costs and prices by
	 * one of two paths, chosen by whether the cost and price management feature is active.
	 */
	private void processaValoresAtuais(Sessao sessao) throws UnicoMensagemUsuarioException {
		Long[] idsProdutos = getListaProdutos().stream().map(AnaliseVendasProduto::getIdProduto).distinct().toArray(Long[]::new);
		Long[] idsFiliais = getListaProdutos().stream()
				.flatMap(p -> p.getFiliais().stream())
				.map(AnaliseVendasProdutoFilial::getIdFilial)
				.distinct().toArray(Long[]::new);
		
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)) {
			// The cost cache is limited to the branches and products of the analysis and computes
			// only current costs.
			CustoProdutoCacheRN cacheRN = new CustoProdutoCacheRN(OrigemRelatorioGestaoCustoPreco.ANALISE_COMPRAS, idsFiliais, null, null, false);
			cacheRN.setIdsProdutosFiltro(idsProdutos);
			cacheRN.processarApenasCustosAtuais();
			
			// Future prices are grouped by product so each product reads only its own list.
			Map<Long, List<PrecoProdutoFuturo>> mapPrecosFuturos = PrecoProdutoRN.getInstance()
					.buscarMargemFutura(sessao, cacheRN.getMapFilialIdsCustos())
					.stream()
					.collect(Collectors.groupingBy(PrecoProdutoFuturo::getIdProduto));

			getListaProdutos().forEach(
					produto -> processaProdutoFiliaisGestao(produto, cacheRN, mapPrecosFuturos)
			);
		} else {
			// Without the feature, costs and prices come from per-branch queries in
			// processaValoresProdutosFiliais.
			processaValoresProdutosFiliais(idsFiliais, idsProdutos);
		}
	}

	/**
	 * Products without future prices pass a null list, which processaProdutoFilialGestao skips.
	 */
	private void processaProdutoFiliaisGestao(AnaliseVendasProduto produto, CustoProdutoCacheRN cacheRN, Map<Long, List<PrecoProdutoFuturo>> mapPrecosFuturos) {
		List<PrecoProdutoFuturo> precoProdutoFuturos = mapPrecosFuturos.get(produto.getIdProduto());
		
		produto.getFiliais().forEach(
				filial -> processaProdutoFilialGestao(produto,
						filial, 
						cacheRN,
						precoProdutoFuturos
				)
		);
	}
	
	/**
	 * Current cost and acquisition cost are taken at the current date and time and rounded to the
	 * product's cost decimals; CMV and price come from the first future price entry for the same
	 * branch and stay unset when there is none.
	 */
	private void processaProdutoFilialGestao(AnaliseVendasProduto produto, AnaliseVendasProdutoFilial filial, CustoProdutoCacheRN cacheRN, List<PrecoProdutoFuturo> precoProdutoFuturos) {
		filial.setCustoAtual(cacheRN.getCustoProduto(produto.getIdProduto(), filial.getIdFilial(), DataHoraFactory.getDataHora()).setScale(produto.getCasasDecimaisCusto(), RoundingMode.HALF_EVEN));
		filial.setCustoAquisicaoAtual(cacheRN.getCustoAquisicaoProduto(produto.getIdProduto(), filial.getIdFilial(), DataHoraFactory.getDataHora()).setScale(produto.getCasasDecimaisCusto(), RoundingMode.HALF_EVEN));
		if (!Util.listNullOrEmpty(precoProdutoFuturos)) {
			precoProdutoFuturos.stream()
					.filter(p -> p.getIdFilial().equals(filial.getIdFilial()))
					.findFirst()
					.ifPresent(p -> {
						filial.setCmvAtual(p.getCustoMercadoriaVendida());
						filial.setPrecoAtual(p.getPreco());
					});
		}		
	}
	
	/**
	 * One native query over entry notes restricted to the branches and products of the analysis;
	 * each returned row overwrites the product's last entry fields, so for a product the last row
	 * returned is the one kept.
	 */
	private void processaUltimasCompras() {		
		Long[] idsProdutos = getListaProdutos().stream()
				.map(p -> p.getIdProduto())
				.distinct()
				.toArray(Long[]::new);
		
		Long[] idsFiliais = getListaProdutos().stream()
				.map(p -> p.getFiliais())
				.flatMap(f -> f.stream().map(c -> c.getIdFilial()))
				.distinct()
				.toArray(Long[]::new);
		
		// An empty id array drops its fragment, leaving that restriction out of the query.
		String sql = XorStringDecoderB.decryptWithFixedKey("") +
			TipoNotaFiscal.ENTRADA.getId() +
			XorStringDecoderB.decryptWithFixedKey("") +
			(!Util.arrayNullOrEmpty(idsFiliais) ? (XorStringDecoderB.decryptWithFixedKey("") + Util.array2String(idsFiliais, XorStringDecoderB.decryptWithFixedKey("")) + XorStringDecoderB.decryptWithFixedKey("")) : "") +
			XorStringDecoderB.decryptWithFixedKey("") +
			(!Util.arrayNullOrEmpty(idsProdutos) ? (XorStringDecoderB.decryptWithFixedKey("") + Util.array2String(idsProdutos, XorStringDecoderB.decryptWithFixedKey("")) + XorStringDecoderB.decryptWithFixedKey("")) : "") +
			XorStringDecoderB.decryptWithFixedKey("");
		
		SqlNativo sqlNativo = new SqlNativo(sql);
		sqlNativo.executaQuery();		
		while (sqlNativo.next()) {
			Long idProduto = sqlNativo.getLong(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal quantidadeEntrada = sqlNativo.getBigDecimal("");
			BigDecimal fatorConversao = sqlNativo.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal valorEntradaUnidadePrincipal = sqlNativo.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			LocalDate data = sqlNativo.getDate(XorStringDecoderB.decryptWithFixedKey(""));
			
			// The map gives every variation row of the product, and all of them receive the same
			// last entry data.
			List<AnaliseVendasProduto> produtos = getMapListaProdutos().get(idProduto);
			
			if (!Util.listNullOrEmpty(produtos)) {
				for (AnaliseVendasProduto produto : produtos) {
					produto.setDataUltimaEntrada(data);
					// Entry quantity is converted by the factor. Example: 5 at factor 12 gives 60;
					// a value of 120.00 at factor 12 gives a price of 120.00 / 12 = 10.00, rounded
					// to the product's cost decimals.
					produto.setQuantidadeUltimaEntrada(quantidadeEntrada.multiply(fatorConversao).setScale(produto.getCasasDecimaisUnidade(), RoundingMode.HALF_EVEN));
					produto.setUltimoPrecoCompra(valorEntradaUnidadePrincipal.divide(fatorConversao, 10, RoundingMode.HALF_EVEN).setScale(produto.getCasasDecimaisCusto(), RoundingMode.HALF_EVEN));
				}
			}
		}
		sqlNativo.close();
	}
		
	/**
	 * Sorts products from highest to lowest by sold quantity or sold value, as the filter chooses,
	 * then gives each one a class from the accumulated share. Example: total 100 and products of
	 * 70, 20 and 10 give accumulated shares of 70, 90 and 100 percent. With a zero total no class
	 * is set.
	 */
	private void definirClasseABC(AnaliseCompraFiltro filtro) {
		getListaProdutos().sort(Comparator.comparing(
				CampoCurvaABC.QUANTIDADE.equals(filtro.getCampoCurvaABC()) ? AnaliseVendasProduto::getQuantidadeVendida : AnaliseVendasProduto::getValorVendido
		).reversed());
		
		// Uses the product-level totals from totalizarInformacoes, so this stage must run after
		// it.
		BigDecimal total = getListaProdutos().stream()
				.map(CampoCurvaABC.QUANTIDADE.equals(filtro.getCampoCurvaABC()) ? AnaliseVendasProduto::getQuantidadeVendida : AnaliseVendasProduto::getValorVendido)
				.reduce(BigDecimal.ZERO, BigDecimal::add);
		
		if (!Util.bigDecimalNullOrZero(total)) {
			BigDecimal percentualAcumulado = BigDecimal.ZERO;
			for (AnaliseVendasProduto produto : getListaProdutos()) {
				percentualAcumulado = percentualAcumulado.add(
						(CampoCurvaABC.QUANTIDADE.equals(filtro.getCampoCurvaABC()) ? produto.getQuantidadeVendida() : produto.getValorVendido())
						.divide(total, 20, RoundingMode.HALF_DOWN)
						.multiply(Util.CEM)
				);
				
				produto.setClasse(ClasseABC.getClasseABC(percentualAcumulado));
			}
		}
	}
	
	/**
	 * Per branch: average times days to buy, rounded up, minus stock, minus open orders, then
	 * stock limits, then growth. Example: average 1.5, 10 days gives 15; stock 4 gives 11; orders
	 * 3 gives 8; minimum 20 raises it to 16; maximum 18 caps it at 14; 10% growth gives 15.4.
	 */
	private void calcularSugestaoCompra(AnaliseCompraFiltro filtro) {
		for (AnaliseVendasProduto produto : getListaProdutos()) {
			for (AnaliseVendasProdutoFilial filial : produto.getFiliais()) {
				BigDecimal quantidadeSugerida = BigDecimal.ZERO;
				
				// A branch with no sales starts from zero, so only the stock limits can make its
				// suggestion positive.
				if (filial.getMediaVendasDiaria().compareTo(BigDecimal.ZERO) > 0) {
					quantidadeSugerida = filial.getMediaVendasDiaria().multiply(new BigDecimal(filtro.getDiasParaCompra())).setScale(0, RoundingMode.CEILING);
				}
				
				if (filtro.isConsiderarEstoqueAtual()) {
					quantidadeSugerida = quantidadeSugerida.subtract(filial.getSaldoEstoque()).setScale(0, RoundingMode.CEILING);
				}
				
				if (filtro.isConsiderarPedidoCompra()) {
					quantidadeSugerida = quantidadeSugerida.subtract(filial.getQuantidadePedidoCompra()).setScale(0, RoundingMode.CEILING);
				}
				
				if (filtro.isConsiderarEstoqueMinimo()) {
					// The minimum applies only when stock is below it and stock plus suggestion
					// still does not reach it; the suggestion then becomes exactly the shortfall.
					if (filial.getSaldoEstoque().compareTo(produto.getEstoqueMinimo()) < 0) {
						if (filial.getSaldoEstoque().add(quantidadeSugerida).compareTo(produto.getEstoqueMinimo()) < 0) {
							quantidadeSugerida = produto.getEstoqueMinimo().subtract(filial.getSaldoEstoque()).setScale(0, RoundingMode.CEILING);		
						}
					}
				}
				
				if (filtro.isConsiderarEstoqueMaximo()) {
					// A null or zero maximum means no cap.
					if (!Util.bigDecimalNullOrZero(produto.getEstoqueMaximo())) {
						if (filial.getSaldoEstoque().add(quantidadeSugerida).compareTo(produto.getEstoqueMaximo()) > 0) {
							quantidadeSugerida = produto.getEstoqueMaximo().subtract(filial.getSaldoEstoque()).setScale(0, RoundingMode.CEILING);							
						}
					}
				}
				
				// Negative results become zero; growth is applied only to non-negative results and
				// is not rounded to whole units again.
				if (quantidadeSugerida.compareTo(BigDecimal.ZERO) < 0) {
					filial.setQuantidadeSugeridaCompra(BigDecimal.ZERO);
				} else {
					if (!Util.bigDecimalNullOrZero(filtro.getPercentualCrescimentoEsperado())) {				
						quantidadeSugerida = quantidadeSugerida.add(quantidadeSugerida.multiply(filtro.getPercentualCrescimentoEsperado()).divide(Util.CEM, 10, RoundingMode.HALF_EVEN));
					}
					
					filial.setQuantidadeSugeridaCompra(quantidadeSugerida);
				}
			}
		}
	}
	
	/**
	 * Concatenates the drafts of every product; a duplicate on any product throws and returns
	 * nothing, even for products already converted.
	 */
	public List<RascunhoCompraItem> transformaEmRascunhoCompraItem(List<RascunhoCompraItem> rascunhosAtual, List<AnaliseVendasProduto> produtos) throws UnicoMensagemUsuarioException {
		List<RascunhoCompraItem> rascunhos = new ArrayList<>();
		
		for (AnaliseVendasProduto analiseVendasProduto : produtos) {
			rascunhos.addAll(transformaEmRascunhoCompraItem(rascunhosAtual, analiseVendasProduto, analiseVendasProduto.getFiliais()));
		}
		
		return rascunhos;
	}
	
	/**
	 * First checks all branches for an existing draft with the same branch, product and variation
	 * and throws before building anything, so either all branches are converted or none.
	 */
	public List<RascunhoCompraItem> transformaEmRascunhoCompraItem(List<RascunhoCompraItem> rascunhosAtual, AnaliseVendasProduto analiseVendasProduto, List<AnaliseVendasProdutoFilial> filiais) throws UnicoMensagemUsuarioException {
		for (AnaliseVendasProdutoFilial analiseVendasProdutoFilial : filiais) {
			boolean jaExiste = rascunhosAtual.stream().anyMatch(
					r -> {
						if (analiseVendasProdutoFilial.getIdFilial().equals(r.getIdFilial()) 
								&& r.getIdProduto().equals(analiseVendasProduto.getIdProduto()) 
								&& r.getVariacao() == analiseVendasProduto.getVariacao()) {
							return true;
						}
						return false;
					});
			
			if (jaExiste) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), 
						XorStringDecoderB.decryptWithFixedKey("") + 
						 analiseVendasProduto.getCodigoProduto() + 
						 XorStringDecoderB.decryptWithFixedKey("") + 
						 analiseVendasProduto.getNomeProduto() + 
						 (!Util.stringNullOrEmpty(analiseVendasProduto.getDescricaoVariacao()) ? (XorStringDecoderB.decryptWithFixedKey("") + analiseVendasProduto.getDescricaoVariacao()) : "") +
						 XorStringDecoderB.decryptWithFixedKey(""));
			}
		}
		
		List<RascunhoCompraItem> rascunhos = new ArrayList<>();
		
		// One draft per branch, with packaging 1, the three price fields from the current cost and
		// the three quantity fields from the branch suggestion, so the adjusted values start equal
		// to the suggested ones.
		for (AnaliseVendasProdutoFilial analiseVendasProdutoFilial : filiais) {
			RascunhoCompraItem rascunho = new RascunhoCompraItem();
			rascunho.setIdProduto(analiseVendasProduto.getIdProduto());
			rascunho.setIdFornecedor(analiseVendasProduto.getIdFornecedorProduto());
			rascunho.setCodigoProduto(analiseVendasProduto.getCodigoProduto());
			rascunho.setEanProduto(analiseVendasProduto.getEanProduto());
			rascunho.setNomeProduto(analiseVendasProduto.getNomeProduto());
			rascunho.setVariacao(analiseVendasProduto.getVariacao());
			rascunho.setIdUnidadeMedida(analiseVendasProduto.getIdUnidadeMedida());
			rascunho.setUnidadeMedida(analiseVendasProduto.getUnidadeMedida());
			rascunho.setUnidadeMedidaComEmbalagem(analiseVendasProduto.getUnidadeMedida());
			rascunho.setEmbalagem(BigDecimal.ONE);
			rascunho.setCasasDecimaisCusto(analiseVendasProduto.getCasasDecimaisCusto());
			rascunho.setCasasDecimaisUnidade(analiseVendasProduto.getCasasDecimaisUnidade());
			rascunho.setDescricaoVariacao(analiseVendasProduto.getDescricaoVariacao());
			rascunho.setFilial(analiseVendasProdutoFilial.getCodigoFilial());
			rascunho.setIdFilial(analiseVendasProdutoFilial.getIdFilial());
			rascunho.setPrecoCompraUNPrincipal(analiseVendasProdutoFilial.getCustoAtual());
			rascunho.setPrecoCompra(analiseVendasProdutoFilial.getCustoAtual());
			rascunho.setPrecoCompraAjustado(analiseVendasProdutoFilial.getCustoAtual());
			rascunho.setQuantidadeSugeridaUNPrincipal(analiseVendasProdutoFilial.getQuantidadeSugeridaCompra());
			rascunho.setQuantidadeSugerida(analiseVendasProdutoFilial.getQuantidadeSugeridaCompra());
			rascunho.setQuantidadeAjustada(analiseVendasProdutoFilial.getQuantidadeSugeridaCompra());
			
			rascunhos.add(rascunho);
		}
		
		return rascunhos;
	}
	
	/**
	 * Quantities, stock, suggestion and promotion figures are summed over the branches; cost,
	 * acquisition cost, CMV and price take the value of one branch instead of a sum. A product
	 * without branches gets zero everywhere.
	 */
	private void totalizarInformacoes() {
		for (AnaliseVendasProduto analiseProdutoFilial : getListaProdutos()) {
			analiseProdutoFilial.setSaldoEstoque(analiseProdutoFilial.getFiliais().stream().map(p -> p.getSaldoEstoque()).reduce(BigDecimal.ZERO, BigDecimal::add));
			analiseProdutoFilial.setSaldoEstoqueProduto(analiseProdutoFilial.getSaldoEstoque());
			analiseProdutoFilial.setCustoAquisicaoAtual(analiseProdutoFilial.getFiliais().stream().map(f -> f.getCustoAquisicaoAtual()).findAny().orElse(BigDecimal.ZERO));
			analiseProdutoFilial.setCustoAtual(analiseProdutoFilial.getFiliais().stream().map(p -> p.getCustoAtual()).findAny().orElse(BigDecimal.ZERO));
			analiseProdutoFilial.setCmvAtual(analiseProdutoFilial.getFiliais().stream().map(p -> p.getCmvAtual()).findAny().orElse(BigDecimal.ZERO));
			analiseProdutoFilial.setQuantidadeSugeridaCompra(analiseProdutoFilial.getFiliais().stream().map(p -> p.getQuantidadeSugeridaCompra()).reduce(BigDecimal.ZERO, BigDecimal::add));
			analiseProdutoFilial.setValorVendidoPromocao(analiseProdutoFilial.getFiliais().stream().map(p -> p.getValorVendidoPromocao()).reduce(BigDecimal.ZERO, BigDecimal::add));
			analiseProdutoFilial.setQuantidadeVendidaPromocao(analiseProdutoFilial.getFiliais().stream().map(p -> p.getQuantidadeVendidaPromocao()).reduce(BigDecimal.ZERO, BigDecimal::add));
			analiseProdutoFilial.setPrecoAtual(analiseProdutoFilial.getFiliais().stream().map(p -> p.getPrecoAtual()).findAny().orElse(BigDecimal.ZERO));
			analiseProdutoFilial.setQuantidadeVendida(analiseProdutoFilial.getFiliais().stream().map(p -> p.getQuantidadeVendida()).reduce(BigDecimal.ZERO, BigDecimal::add));
			analiseProdutoFilial.setValorVendido(analiseProdutoFilial.getFiliais().stream().map(p -> p.getValorVendido()).reduce(BigDecimal.ZERO, BigDecimal::add));
		}
	}
	
	/**
	 * A null listener is ignored, so the analysis can run without progress reporting.
	 */
	public void definirMensagemProgresso(AnaliseComprasListener analiseComprasListener, String mensagem) {
		if (analiseComprasListener != null) {
			analiseComprasListener.setMensagem(mensagem);
		}
	}
	
	public void incrementarProgresso(AnaliseComprasListener analiseComprasListener) {
		if (analiseComprasListener != null) {
			analiseComprasListener.atualizador();
		}
	}
	
	/**
	 * Created on first use; callers receive the live list, so their changes affect this object's
	 * later stages.
	 */
	public List<AnaliseVendasProduto> getListaProdutos() {
		if (listaProdutos == null) {
			listaProdutos = new ArrayList<>();
		}
		return listaProdutos;
	}
	
	private Map<Long, List<AnaliseVendasProduto>> getMapListaProdutos() {
		if (mapListaProdutos == null) {
			mapListaProdutos = new HashMap<>();
		}
		return mapListaProdutos;
	}
	
	private CacheLocal getCache() {
		if (cache == null) {
			cache = new CacheLocal();
		}
		return cache;
	}
	
	/**
	 * Drops drafts with a null or zero adjusted quantity from the caller's own list, then creates
	 * orders. Without a given supplier, drafts are grouped by their supplier, so each must carry
	 * one. With separarPedidoPorFornecedor, one order per supplier at the current branch;
	 * otherwise one order per supplier and branch. Transfer requests follow only in the first
	 * mode.
	 */
	public void gerarPedidoCompraAnalise(Sessao sessao, Long idFilialAtual, Long idFornecedor, List<RascunhoCompraItem> rascunhos, Long idCondicaoPagamento, Long idFormaPagamento, LocalDate previsaoEntrega, boolean separarPedidoPorFornecedor, boolean gerarRequisicaoTransferencia, Long idNaturezaOperacao, AnaliseCompraFiltro filtro) throws UnicoMensagemUsuarioException {
		if (!Util.listNullOrEmpty(rascunhos)) {
			rascunhos.removeIf(r -> Util.bigDecimalNullOrZero(r.getQuantidadeAjustada()));
		}
		
		if (Util.listNullOrEmpty(rascunhos)) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		}
		
		List<RequisicaoCompraItem> requisicoesSelecionadas = null;
		if (filtro != null) {
			requisicoesSelecionadas = filtro.getRequisicoesSelecionadas();
		}
		
		boolean calcularImposto = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CALCULAR_IMPOSTOS_PEDIDO_COMPRA);
		NaturezaOperacao naturezaOperacao = null;
		// With tax calculation active, a nature of operation is required and must exist before any
		// order is created.
		if (calcularImposto) {
			if (Util.longNullOuZero(idNaturezaOperacao)) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
			} else {
				naturezaOperacao = NaturezaOperacaoRN.getInstance().buscarPorId(idNaturezaOperacao);
				if (naturezaOperacao == null) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
				}
			}
		}
		
		if (Util.longNullOuZero(idFornecedor)) {
			// groupingBy rejects null keys, so every draft needs a supplier id in this path.
			Map<Long, List<RascunhoCompraItem>> fornecedores = rascunhos.stream().collect(Collectors.groupingBy(RascunhoCompraItem::getIdFornecedor));
			for (Entry<Long, List<RascunhoCompraItem>> fornecedor : fornecedores.entrySet()) {
				Long idFornecedorPedido = fornecedor.getKey();
				if (separarPedidoPorFornecedor) {
					geraPedidoCompra(sessao, idFilialAtual, idFornecedorPedido, fornecedor.getValue(), calcularImposto, naturezaOperacao, getFornecedor(idFornecedorPedido), getCodigoEstadoFornecedor(idFornecedorPedido), idCondicaoPagamento, previsaoEntrega, idFormaPagamento, requisicoesSelecionadas);
				} else {
					Map<Long, List<RascunhoCompraItem>> filiais = fornecedor.getValue().stream().collect(Collectors.groupingBy(RascunhoCompraItem::getIdFilial));
					for (Entry<Long, List<RascunhoCompraItem>> filial : filiais.entrySet()) {
						Long idFilial = filial.getKey();
						geraPedidoCompra(sessao, idFilial, idFornecedorPedido, filial.getValue(), calcularImposto, naturezaOperacao, getFornecedor(idFornecedorPedido), getCodigoEstadoFornecedor(idFornecedorPedido), idCondicaoPagamento, previsaoEntrega, idFormaPagamento, requisicoesSelecionadas);
					}
				}
			}
		} else {
			if (separarPedidoPorFornecedor) {
				geraPedidoCompra(sessao, idFilialAtual, idFornecedor, rascunhos, calcularImposto, naturezaOperacao, getFornecedor(idFornecedor), getCodigoEstadoFornecedor(idFornecedor), idCondicaoPagamento, previsaoEntrega, idFormaPagamento, requisicoesSelecionadas);
			} else {
				Map<Long, List<RascunhoCompraItem>> filiais = rascunhos.stream().collect(Collectors.groupingBy(RascunhoCompraItem::getIdFilial));
				for (Entry<Long, List<RascunhoCompraItem>> filial : filiais.entrySet()) {
					geraPedidoCompra(sessao, filial.getKey(), idFornecedor, filial.getValue(), calcularImposto, naturezaOperacao, getFornecedor(idFornecedor), getCodigoEstadoFornecedor(idFornecedor), idCondicaoPagamento, previsaoEntrega, idFormaPagamento, requisicoesSelecionadas);
				}
			}
		}
		
		// Transfer requests move goods from the current branch, where the single order was placed,
		// to the other branches; they also need the expedition module.
		if (separarPedidoPorFornecedor && gerarRequisicaoTransferencia && ModuloManager.getInstance().isAtivo(Modulo.EXPEDICAO)) {
			geraRequisicoesTransferencia(sessao, idFilialAtual, rascunhos);
		}
		
		// Runs only after every order was saved; an exception in any order skips it.
		AnaliseCompraFiltroRN.getInstance().limpaRascunhoUtilizado(sessao, filtro);
	}
	
	private Entidade getFornecedor(Long idFornecedor) {
		return getCache().getEntidade(idFornecedor);
	}
	
	/**
	 * Returns an empty text when the supplier or its state is not found in the cache.
	 */
	private String getCodigoEstadoFornecedor(Long idFornecedor) {	
		Entidade fornecedor = getFornecedor(idFornecedor);
		String codigoEstadoFornecedor = "";
		if (fornecedor != null) {
			Estado estado = getCache().getEstado(fornecedor.getEndereco().getIdEstado());
			if (estado != null) {
				codigoEstadoFornecedor = estado.getCodigo();
			}
		}
		return codigoEstadoFornecedor;
	}
	
	/**
	 * Drafts are grouped by a key made of the product id text followed by the adjusted price text,
	 * so the same product at two prices becomes two items. Each item sums the quantities of its
	 * group and merges variation quantities into one variation text; unit, packaging and price
	 * come from the first draft of the group.
	 */
	private void geraPedidoCompra(Sessao sessao, Long idFilial, Long idFornecedor, List<RascunhoCompraItem> rascunhos, boolean calcularImposto, NaturezaOperacao naturezaOperacao, Entidade fornecedor, String codigoEstado, Long idCondicao, LocalDate previsaoEntrega, Long idFormaPagamento, List<RequisicaoCompraItem> requisicoesSelecionadas) throws UnicoMensagemUsuarioException {
		List<PedidoCompraItem> itens = new ArrayList<>();
		int nrItem = 1;
		BigDecimal total = BigDecimal.ZERO;
		
		// groupingBy returns a hash map, so item numbers follow the map's iteration order, not the
		// order of the drafts.
		Map<String, List<RascunhoCompraItem>> itensAgrupados = rascunhos.stream().collect(Collectors.groupingBy(r -> r.getIdProduto() + ""+ r.getPrecoCompraAjustado()));
		
		for (Entry<String, List<RascunhoCompraItem>> item : itensAgrupados.entrySet()) {
			RascunhoCompraItem rascunho = item.getValue().get(0);
			BigDecimal quantidade = BigDecimal.ZERO;
			String variacoes = null;
			
			for (RascunhoCompraItem variacao : item.getValue()) {
				quantidade = quantidade.add(variacao.getQuantidadeAjustada());
				if (variacao.getVariacao() != 0) {
					Map<Integer, Integer> mapVariacao = new HashMap<>();
					// intValue drops any decimal part of the adjusted quantity in the variation
					// text, while the item quantity keeps the full sum.
					mapVariacao.put(variacao.getVariacao(), variacao.getQuantidadeAjustada().intValue());
					variacoes = VariacaoRN.getInstance().agruparVariacoes(variacoes, VariacaoRN.getInstance().mapToString(mapVariacao));
				}
			}
			
			Long idUnidadeMedida = rascunho.getIdUnidadeMedida();
			// A packaging replaces the draft's unit with the unit stored on that packaging.
			if (!Util.longNullOuZero(rascunho.getIdEmbalagem())) {
				idUnidadeMedida = (Long) EmbalagemRN.getInstance().buscarValorPorID(rascunho.getIdEmbalagem(), XorStringDecoderB.decryptWithFixedKey(""));
			}
			
			PedidoCompraItem pedidoCompraItem = PedidoCompraRN.getInstance().getInformacoesBasicaItemPedido(
					rascunho.getIdProduto(), 
					rascunho.getPrecoCompraAjustado(), 
					idUnidadeMedida, 
					rascunho.getIdEmbalagem(),
					quantidade, 
					rascunho.getEmbalagem(), 
					variacoes,
					BigDecimal.ZERO);
			
			pedidoCompraItem.setNrItem(nrItem++);
			if (calcularImposto) {
				PedidoCompraRN.getInstance().calcularImpostosItem(
						pedidoCompraItem, 
						naturezaOperacao.getId(), 
						fornecedor, 
						TipoNotaFiscal.ENTRADA, 
						DataHoraFactory.getData(), 
						codigoEstado, 
						TipoEmissaoNotaFiscal.TERCEIROS, 
						naturezaOperacao, 
						idFilial);
			}
			// The total is read after the tax calculation, so it includes whatever the item total
			// holds after it.
			total = total.add(pedidoCompraItem.getTotal());
			itens.add(pedidoCompraItem);
		}
		
		PedidoCompra pedido = PedidoCompraRN.getInstance().getInformacoesBasicaPedido(
				sessao, 
				idFilial, 
				naturezaOperacao, 
				idFornecedor, 
				idCondicao, 
				previsaoEntrega, 
				idFormaPagamento, 
				BigDecimal.ZERO);
		
		pedido.setValorTotal(total);
		pedido.setItens(itens);
		PedidoCompraRN.getInstance().gravarPedidoResumoCotacao(sessao, pedido, requisicoesSelecionadas);
	}
	
	/**
	 * Drops drafts with a null or zero adjusted quantity from the caller's list and requires at
	 * least one price request. With separarCotacaoPorFilial, one quotation at the current branch
	 * holds every draft; otherwise one quotation per branch, each given its own copies of the
	 * price requests. Returns the saved quotation ids.
	 */
	public List<Long> gerarCotacaoAnaliseCompra(Sessao sessao, List<RascunhoCompraItem> rascunhos, List<TomadaPreco> tomadasPrecos, boolean separarCotacaoPorFilial, boolean gerarRequisicaoTransferencia, Long idFilialAtual, String descricao, String observacao, AnaliseCompraFiltro filtro) throws UnicoMensagemUsuarioException {
		List<RequisicaoCompraItem> requisicoesSelecionadas = null;
		if (filtro != null) {
			requisicoesSelecionadas = filtro.getRequisicoesSelecionadas();
		}
		
		if (!Util.listNullOrEmpty(rascunhos)) {
			rascunhos.removeIf(r -> Util.bigDecimalNullOrZero(r.getQuantidadeAjustada()));
		}
		
		if (Util.listNullOrEmpty(rascunhos)) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		}
		
		if (Util.listNullOrEmpty(tomadasPrecos)) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		}
		
		List<Long> idsCotacoes = new ArrayList<>();

		if (separarCotacaoPorFilial) {
			idsCotacoes.add(gerarCotacaoCompra(sessao, idFilialAtual, rascunhos, tomadasPrecos, descricao, observacao, requisicoesSelecionadas));
		} else {
			Map<Long, List<RascunhoCompraItem>> filiais = rascunhos.stream().collect(Collectors.groupingBy(RascunhoCompraItem::getIdFilial));
			for (Entry<Long, List<RascunhoCompraItem>> filial : filiais.entrySet()) {
				idsCotacoes.add(gerarCotacaoCompra(sessao, filial.getKey(), filial.getValue(), getCloneListaTomadaPrecos(tomadasPrecos), descricao, observacao, requisicoesSelecionadas));
			}
		}
		
		// Transfer requests are only created in the single-quotation mode, with the expedition
		// module active.
		if (separarCotacaoPorFilial && gerarRequisicaoTransferencia && ModuloManager.getInstance().isAtivo(Modulo.EXPEDICAO)) {
			geraRequisicoesTransferencia(sessao, idFilialAtual, rascunhos);
		}
		
		AnaliseCompraFiltroRN.getInstance().limpaRascunhoUtilizado(sessao, filtro);
		
		return idsCotacoes;
	}
	
	/**
	 * Each quotation gets the objects returned by clonar, so several quotations do not hold the
	 * same TomadaPreco instances.
	 */
	private List<TomadaPreco> getCloneListaTomadaPrecos(List<TomadaPreco> tomadasPrecos) {
		return tomadasPrecos.stream().map(p -> (TomadaPreco)p.clonar()).collect(Collectors.toList());
	}
	
	private Long gerarCotacaoCompra(Sessao sessao, Long idFilial, List<RascunhoCompraItem> rascunhos, List<TomadaPreco> tomadasPrecos, String descricao, String observacao, List<RequisicaoCompraItem> requisicoesSelecionadas) throws UnicoMensagemUsuarioException {
		CotacaoCompra cotacaoCompra = new CotacaoCompra();
		cotacaoCompra.setDataEmissao(DataHoraFactory.getData());
		// Validity is now plus a number of days read from a branch property of the session's
		// branch.
		cotacaoCompra.setValidade(DataHoraFactory.getDataHora().plusDays(PropriedadeRN.getInstance().getPropriedadeInt(sessao.getFilial(), 955)));
		cotacaoCompra.setTimeZoneLocal(DataHoraFactory.getDataHoraTimeZone().getZone().getId());
		cotacaoCompra.setCodigo(CotacaoCompraRN.getInstance().getCodigoUnicoLong(sessao));
		// A blank description is replaced by a fixed prefix followed by the quotation code.
		cotacaoCompra.setDescricao(Util.stringNullOrEmpty(descricao) ? XorStringDecoderB.decryptWithFixedKey("") + cotacaoCompra.getCodigo() : descricao);
		cotacaoCompra.setObservacao(observacao);
		cotacaoCompra.setIdFilial(idFilial);
		cotacaoCompra.setOrigemCotacao(OrigemCotacao.GESTAO_COMPRA);
		cotacaoCompra.setTomadaPrecos(tomadasPrecos);
		informaProdutoCotacao(cotacaoCompra, idFilial, rascunhos);
		// a partir daqui idFilial guarda o id da cotação gravada
		idFilial = CotacaoCompraRN.getInstance().gravarCotacaoSemRequisicao(sessao, 0, cotacaoCompra);
		
		// Links each quoted product to the first selected requisition item of that product that
		// has no quotation product yet, and marks it processed. The link is set on the shared
		// in-memory items, so a later quotation in the same call skips items linked by an earlier
		// one.
		if (!Util.listNullOrEmpty(requisicoesSelecionadas) && !Util.listNullOrEmpty(cotacaoCompra.getProdutosCotacao())) {
			for (ProdutoCotacao produtoCotacao : cotacaoCompra.getProdutosCotacao()) {
				RequisicaoCompraItem requisicaoCompraItem = requisicoesSelecionadas.stream()
					.filter(r -> {
						if (Util.longNullOuZero(r.getIdProdutoCotacao()) && r.getIdProduto().equals(produtoCotacao.getIdProduto()))  {
							return true;
						}
						return false;
					})
					.findFirst()
					.orElse(null);
				if (requisicaoCompraItem != null) {
					requisicaoCompraItem.setIdProdutoCotacao(produtoCotacao.getId());
					requisicaoCompraItem.setStatusItem(StatusRequisicaoCompraItem.PROCESSADO);
					RequisicaoCompraItemCommonRN.getInstance().alterar(requisicaoCompraItem, sessao);
				}
			}
			// Collects every processed item's requisition, including items processed for earlier
			// quotations in the same call, and updates their status once per requisition id.
			List<Long> requisicoesAtualizar = requisicoesSelecionadas.stream()
					.filter(r -> StatusRequisicaoCompraItem.PROCESSADO.equals(r.getStatusItem()))
					.map(RequisicaoCompraItem::getIdRequisicaoCompra)
					.distinct()
					.collect(Collectors.toList());
			RequisicaoCompraRN.getInstance().atualizaStatusRequisicaoCompra(sessao, requisicoesAtualizar);			
		}
		
		return idFilial;
	}
	
	/**
	 * One quotation product per product id: code, name and unit text from the first draft, unit id
	 * from the first draft that has one, EAN from the last, quantity summed and variation
	 * quantities merged, with decimals dropped.
	 */
	private void informaProdutoCotacao(CotacaoCompra cotacaoCompra, Long idFilial, List<RascunhoCompraItem> rascunhos) {
		Map<Long, List<RascunhoCompraItem>> itens = rascunhos.stream().collect(Collectors.groupingBy(RascunhoCompraItem::getIdProduto));
		for (Entry<Long, List<RascunhoCompraItem>> itemAgrupado : itens.entrySet()) {
			ProdutoCotacao produtoCotacao = new ProdutoCotacao();
			produtoCotacao.setIdProduto(itemAgrupado.getKey());
			produtoCotacao.setIdFilial(idFilial);
			produtoCotacao.setCodigo(itemAgrupado.getValue().get(0).getCodigoProduto());
			produtoCotacao.setNomeProduto(itemAgrupado.getValue().get(0).getNomeProduto());
			produtoCotacao.setUnidadeMedida(itemAgrupado.getValue().get(0).getUnidadeMedida());

			for (RascunhoCompraItem rascunhoCompraItem : itemAgrupado.getValue()) {
				if (Util.longNullOuZero(produtoCotacao.getIdUnidadeMedida())) {
					produtoCotacao.setIdUnidadeMedida(rascunhoCompraItem.getIdUnidadeMedida());
				}
				produtoCotacao.setQuantidade(produtoCotacao.getQuantidade().add(rascunhoCompraItem.getQuantidadeAjustada()));
				produtoCotacao.setEan(rascunhoCompraItem.getEanProduto());

				if (rascunhoCompraItem.getVariacao() != 0) {
					Map<Integer, Integer> mapVariacao = new HashMap<>();
					mapVariacao.put(rascunhoCompraItem.getVariacao(), rascunhoCompraItem.getQuantidadeAjustada().intValue());
					produtoCotacao.setVariacao(VariacaoRN.getInstance().agruparVariacoes(produtoCotacao.getVariacao(), VariacaoRN.getInstance().mapToString(mapVariacao)));
				}
			}

			cotacaoCompra.addProdutosCotacao(produtoCotacao);
		}
	}

	/**
	 * One transfer request per destination branch other than the current one, with items grouped
	 * by product. The item counter is not reset between requests. Example: the first branch gets
	 * items 1 and 2, the next starts at 3.
	 */
	private void geraRequisicoesTransferencia(Sessao sessao, Long idFilialAtual, List<RascunhoCompraItem> rascunhos) throws UnicoMensagemUsuarioException {
		int nrItem = 1;
		Map<Long, List<RascunhoCompraItem>> filiais = rascunhos.stream().collect(Collectors.groupingBy(RascunhoCompraItem::getIdFilial));
		for (Entry<Long, List<RascunhoCompraItem>> filial : filiais.entrySet()) {
			Long idFilialDestino = filial.getKey();
			// The current branch is the one requested from, so it never requests from itself.
			if (idFilialDestino.equals(idFilialAtual)) {
				continue;
			}
			
			List<RequisicaoTransferenciaItem> itens = new ArrayList<>();
			Map<Long, List<RascunhoCompraItem>> produtos = filial.getValue().stream().collect(Collectors.groupingBy(RascunhoCompraItem::getIdProduto));
			for (Entry<Long, List<RascunhoCompraItem>> produto : produtos.entrySet()) {
				RascunhoCompraItem rascunho = produto.getValue().get(0);
				BigDecimal quantidade = BigDecimal.ZERO;
				String variacoes = null;
				
				for (RascunhoCompraItem variacao : produto.getValue()) {
					quantidade = quantidade.add(variacao.getQuantidadeAjustada());
					if (variacao.getVariacao() != 0) {
						Map<Integer, Integer> mapVariacao = new HashMap<>();
						mapVariacao.put(variacao.getVariacao(), variacao.getQuantidadeAjustada().intValue());
						variacoes = VariacaoRN.getInstance().agruparVariacoes(variacoes, VariacaoRN.getInstance().mapToString(mapVariacao));
					}
				}
			
				Long idUnidadeMedida = rascunho.getIdUnidadeMedida();
				if (!Util.longNullOuZero(rascunho.getIdEmbalagem())) {
					idUnidadeMedida = (Long) EmbalagemRN.getInstance().buscarValorPorID(rascunho.getIdEmbalagem(), XorStringDecoderB.decryptWithFixedKey(""));
				}
				
				RequisicaoTransferenciaItem item = new RequisicaoTransferenciaItem();
				item.setIdProduto(rascunho.getIdProduto());
				item.setQuantidade(quantidade);
				item.setVariacoes(variacoes);
				item.setIdUnidadeMedida(idUnidadeMedida);
				item.setIdEmbalagem(rascunho.getIdEmbalagem());
				item.setFatorConversao(rascunho.getEmbalagem());
				item.setNrItem(nrItem++);
				
				itens.add(item);				
			}
			
			// The destination branch owns the request and takes its code; the current branch is
			// the one asked to send.
			RequisicaoTransferencia requisicaoTransferencia = new RequisicaoTransferencia();
			requisicaoTransferencia.setCodigo(RequisicaoTransferenciaRN.getInstance().getCodigoRequisicaoTransferencia(idFilialDestino));
			requisicaoTransferencia.setDataEmissao(DataHoraFactory.getData());
			requisicaoTransferencia.setIdFilial(idFilialDestino);
			requisicaoTransferencia.setIdFilialRequisitada(idFilialAtual);
			requisicaoTransferencia.setIdUsuario(sessao.getIdUsuario());
			requisicaoTransferencia.setObservacao(XorStringDecoderB.decryptWithFixedKey(""));
			requisicaoTransferencia.setItens(itens);
			
			RequisicaoTransferenciaRN.getInstance().gravar(0, requisicaoTransferencia, sessao);			
		}
	}
	
	/**
	 * For each branch, products go in chunks of 200, one query per chunk with subqueries for cost,
	 * acquisition cost, price and CMV. Example: 450 products over 3 branches give chunks of 200,
	 * 200 and 50, so 9 queries. Values are stored without rounding, unlike the management path.
	 */
	private void processaValoresProdutosFiliais(Long[] idsFiliais, Long[] idsProdutos) {
		for (Long idFilial : idsFiliais) {						
			List<List<Long>> listaClausulas = Lists.partition(Util.array2List(idsProdutos), 200);
			
			for (List<Long> partitionProdutos : listaClausulas) {
				USelect usqlCustoProduto = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
				usqlCustoProduto.add(new ColunaSQL(""));
				
				ProdutoCommonRN.getInstance().addSubQueryCusto(usqlCustoProduto, idFilial, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), "");				
				ProdutoCommonRN.getInstance().addSubQueryCustoAquisicao(usqlCustoProduto, idFilial, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), "");
			 
				ProdutoCommonRN.getInstance().addSubQueryPreco(usqlCustoProduto, idFilial, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), "");
				
				ProdutoCommonRN.getInstance().addSubQueryCMV(usqlCustoProduto, idFilial, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), "");
			 
				usqlCustoProduto.add(new Condicao("", Operador.CONTIDO_EM, Util.lista2Array(Long.class, partitionProdutos)));
				
				Sql sqlCustoProduto = new Sql(usqlCustoProduto);
				sqlCustoProduto.executaQuery();
				 
				while(sqlCustoProduto.next()) {
					// Each result row is applied to every variation row of the product, but only
					// to the branch row of the branch being queried.
					for (AnaliseVendasProduto analiseVendasProduto : getMapListaProdutos().get(sqlCustoProduto.getLong(""))) {
						analiseVendasProduto.getFiliais().stream()
							.filter(f -> f.getIdFilial().equals(idFilial))
							.findFirst()
							.ifPresent(f -> {
								f.setCustoAtual(sqlCustoProduto.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
								f.setCustoAquisicaoAtual(sqlCustoProduto.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
								f.setCmvAtual(sqlCustoProduto.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
								f.setPrecoAtual(sqlCustoProduto.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
							});
					}
				}
				sqlCustoProduto.close();
			}
		}		
	}
}

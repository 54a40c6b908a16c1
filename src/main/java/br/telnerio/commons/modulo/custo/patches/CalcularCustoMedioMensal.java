/*
 * Computes a monthly weighted average cost for each product of a company and stock type, then
 * writes the new cost back to the month's stock movements and to the product. Each cost is stored
 * with a per-product composition of opening balance, entries, exits and closing balance. calcular
 * drives the run: it has ProdutoRN recalculate the month's costs, deletes stored results for the
 * same month, loads per-product monthly totals into shared maps and calls calculaCustoMedioMensal
 * once per product. A second pass builds grouped summaries by adjustment reason and updates
 * movements and products only if no product was flagged; flagged products go to a PDF report, and
 * the boolean result tells the caller whether the run was clean. The helpers read registro,
 * sessao, dataInicial and dataFinal, so they only work after calcular has set them.
 */
package br.telnerio.commons.modulo.custo.patches;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sql.usql.Agrupamento;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.ColunaUPD;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.sql.usql.UUpdate;
import br.telnerio.commons.core.util.CacheLocal;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.OperacaoMotivoAjusteEstoque;
import br.telnerio.commons.domain.pojo.enuns.TipoAjusteEstoque;
import br.telnerio.commons.domain.pojo.enuns.contabil.MesFiscal;
import br.telnerio.commons.domain.pojo.enuns.estoque.TipoEstoque;
import br.telnerio.commons.domain.pojo.estoque.ComposicaoCustoMedioMensal;
import br.telnerio.commons.domain.pojo.estoque.CustoMedioMensal;
import br.telnerio.commons.domain.pojo.estoque.CustoMedioMensalAgrupado;
import br.telnerio.commons.domain.pojo.estoque.CustoMedioMensalProduto;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.custo.CustoProdutoListener;
import br.telnerio.commons.modulo.custo.regranegocio.ComposicaoCustoMedioMensalRN;
import br.telnerio.commons.modulo.custo.regranegocio.CustoMedioMensalAgrupadoRN;
import br.telnerio.commons.modulo.custo.regranegocio.CustoMedioMensalProdutoRN;
import br.telnerio.commons.modulo.custo.regranegocio.CustoMedioMensalRN;
import br.telnerio.commons.modulo.estoque.regranegocio.MovimentoEstoqueRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

import java.io.File;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Year;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

/**
 * Used as a lazily created singleton through getInstance, so the instance fields below live across
 * calls and hold the state of the most recent run.
 */
public class CalcularCustoMedioMensal extends AbstractRegraNegocioSimplificada {
	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static CalcularCustoMedioMensal instance;
	/**
	 * Key under which populaSaldoCustoTotalEntradasSaidasCustoMedioMes stores its per-product
	 * totals in mapSaldoCustoMesProdutos; calcular reads them back with the same constant.
	 */
	private static final String MOVIMENTOS_CM_MES = "";
	/**
	 * Key under which populaEntradasSaidasOutrosMovimentosMes stores the per-product quantities of
	 * the other movements in mapSaldoCustoMesProdutos.
	 */
	private static final String OUTROS_MOVIMENTOS_MES = "";
	/**
	 * The month being calculated; its company, stock type, year and month feed every query and
	 * every stored row.
	 */
	private CustoMedioMensal registro;
	/**
	 * First day of the target month; with dataFinal it bounds every movement query of the month.
	 */
	private LocalDate dataInicial;
	/**
	 * Last day of the target month, derived in calcular from the month length.
	 */
	private LocalDate dataFinal;
	/**
	 * Session passed to calcular; supplies the filial whose properties are read and is passed to
	 * every include call.
	 */
	private Sessao sessao;
	/**
	 * Product id to stock quantity at the last day of the previous month. It is loaded only in the
	 * starting month when property 368 is off, and a product without an entry counts as zero.
	 */
	private Map<Long, BigDecimal> produtoSaldoAnterior = new HashMap<Long, BigDecimal>();
	/**
	 * Product id to cost, filled by populaMapCustoMedioAnterior; a later row for the same product
	 * overwrites an earlier one.
	 */
	private Map<Long, BigDecimal> mapCustoMedioAnteriores = new HashMap<Long, BigDecimal>();
	/**
	 * Products whose result failed a consistency check, keyed by id so each product is reported
	 * once. An empty map after the first pass is what allows the cost updates and makes calcular
	 * return true.
	 */
	private Map<Long, RProdutoIncorretos> produtosIncorretos = new HashMap<>();
	/**
	 * New average cost per product, put by calculaCustoMedioMensal and consumed by the second pass
	 * in calcular.
	 */
	private Map<Long, BigDecimal> produtosAteracao = new HashMap<>();
	/**
	 * Opening balance per product, built from the rows filtered with -1 in
	 * populaComposicaoCustoMedioInicialTipoDocumento.
	 */
	private Map<Long, ComposicaoCustoMedioMensal> produtosComposicaoCM = new HashMap<>();
	/**
	 * Two-level cache: the outer key picks the movement set, the middle key is the product id, and
	 * the inner map holds named quantity and value totals.
	 */
	private Map<String, Map<Long, Map<String, BigDecimal>>> mapSaldoCustoMesProdutos = new HashMap<>();

	/**
	 * Runs the whole monthly calculation for registro and returns true when no product was flagged
	 * as inconsistent. mapaDatas and listener go to ProdutoRN.recalcularCusto. A non-null listener
	 * also receives progress messages, totals and ticks. Throws UnicoMensagemUsuarioException when
	 * the old error file cannot be deleted or a composition row fails its decimal size check.
	 */
	public boolean calcular(Sessao sessao, CustoProdutoListener listener, CustoMedioMensal registro, Map<Long, HashMap<Long, LocalDateTime>> mapaDatas) throws UnicoMensagemUsuarioException {
		// Both maps hold the results of a single run; they are cleared here because the singleton
		// keeps them between calls.
		this.produtosAteracao.clear();
		this.produtosIncorretos.clear();
		this.registro = registro;
		this.sessao = sessao;
		// The year is stored as a string, so a non-numeric value makes parseInt throw
		// NumberFormatException.
		int anoInicial = Integer.parseInt(registro.getAno());
		int mesInicial = registro.getMes().getId().intValue();
		dataInicial = DataHoraFactory.of(anoInicial, mesInicial, 1);
		// Month length depends on the leap flag: for month 2 in a leap year length returns 29, so
		// dataFinal is day 29; for month 4 it is day 30.
		dataFinal = DataHoraFactory.of(dataInicial.getYear(), dataInicial.getMonthValue(), dataInicial.getMonth().length(Year.isLeap(dataInicial.getYear())));
		CacheLocal cache = new CacheLocal();
		// Product costs for the month are recalculated first, so the movement values read by the
		// populate steps below already reflect them.
		ProdutoRN.getInstance().recalcularCusto(sessao, null, listener, dataInicial, dataFinal, null, cache, mapaDatas);
		if (listener != null) {
			listener.setMensagem(XorStringDecoderB.decrypt(""));
		}

		// Only products of the company whose stock type is among the ids from
		// TipoEstoque.getIdsTipos are processed; the unchecked cast relies on ProdutoRN returning
		// RProdutoCustoMedio elements.
		List<RProdutoCustoMedio> listaProdutos = (List<RProdutoCustoMedio>) ProdutoRN.getInstance().getProdutosCustoMedioMensal(registro.getIdEmpresa(), TipoEstoque.getIdsTipos(registro.getTipoEstoque()));
		// The year and month of this property date decide below whether the target month is
		// handled as the starting month.
		LocalDate propriedade = PropriedadeRN.getInstance().getPropriedadeDate(sessao.getFilial(), 367);
		int ano = propriedade.getYear();
		int mes = propriedade.getMonthValue();
		// minusMonths handles the year boundary: for month 1 the previous month is month 12 of the
		// year before, and anoFiscalAnterior and mesFiscalAnterior both follow from it.
		LocalDate dataAnterior = DataHoraFactory.of(Integer.parseInt(registro.getAno()), registro.getMes().getId().intValue(), 1).minusMonths(1L);
		MesFiscal mesFiscalAnterior = EnumUtils.getPorId(MesFiscal.class, Integer.valueOf(dataAnterior.getMonthValue()));
		String anoFiscalAnterior = String.valueOf(dataAnterior.getYear());
		// The same last-day rule as dataFinal, applied to the previous month; it is the cutoff for
		// the opening stock quantity.
		LocalDate ultimoDiaMesAnterior = DataHoraFactory.of(dataAnterior.getYear(), dataAnterior.getMonthValue(), dataAnterior.getMonth().length(Year.isLeap(dataAnterior.getYear())));

		// Stored rows for the same company, stock type, year and month are removed before
		// recalculating, so running a month again replaces its results instead of adding to them.
		CustoMedioMensalProdutoRN.getInstance().excluirDados(sessao, registro.getIdEmpresa(),
				registro.getTipoEstoque(), registro.getAno(), registro.getMes());
		ComposicaoCustoMedioMensalRN.getInstance().excluirDados(sessao, registro.getIdEmpresa(),
				registro.getTipoEstoque(), registro.getAno(), registro.getMes());
		// This delete takes the month before the year, unlike the two calls above.
		CustoMedioMensalAgrupadoRN.getInstance().excluirDados(sessao, registro.getIdEmpresa(), registro.getTipoEstoque(), registro.getMes(), registro.getAno());
		// Removes an earlier error report, so any report left on disk after the run belongs to
		// this run.
		this.deleteFileCustoMedio();

		// In the starting month no previous composition is read; the opening balance comes either
		// from the -1 rows or from the stock quantity at the end of the previous month.
		if (dataInicial.getYear() == ano && dataInicial.getMonthValue() == mes) {
			if (listener!=null) {listener.setMensagem(XorStringDecoderB.decrypt(""));}
			// Property 368 picks the source of the opening balance here, and it is read again per
			// product in the loop below.
			if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 368)) {
				populaComposicaoCustoMedioInicialTipoDocumento();
			} else {
				// Quantity per product for the company at ultimoDiaMesAnterior; this replaces the
				// whole map.
				produtoSaldoAnterior = MovimentoEstoqueRN.getInstance().getMapSaldoEstoqueNaData(registro.getIdEmpresa(), null, null, null, 0, ultimoDiaMesAnterior);
			}
		}

		if (listener!=null) {listener.setMensagem(XorStringDecoderB.decrypt(""));}
		// Both populate steps must run before the loop, because the two maps read next are the
		// ones they store.
		populaSaldoCustoTotalEntradasSaidasCustoMedioMes();
		populaEntradasSaidasOutrosMovimentosMes();
		Map<Long, Map<String, BigDecimal>> mapTotalMesProdutoCustoMedio = this.mapSaldoCustoMesProdutos.get(MOVIMENTOS_CM_MES);
		Map<Long, Map<String, BigDecimal>> mapTotalMesProdutoOutros = this.mapSaldoCustoMesProdutos.get(OUTROS_MOVIMENTOS_MES);
		if (listener!=null) {
			listener.setMensagem(XorStringDecoderB.decrypt(""));
			// The progress total is the number of products; the loop below ticks once per product.
			listener.setTotalLinhas(listaProdutos.size());
		}

		// Every product reaches calculaCustoMedioMensal exactly once, by one of three routes to
		// its opening balance and fallback cost.
		for (RProdutoCustoMedio produto : listaProdutos) {
			if (listener != null) {
				listener.atualizador();
			}

			if (dataInicial.getYear() == ano && dataInicial.getMonthValue() == mes) {
				ComposicaoCustoMedioMensal composicao;

				if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 368)) {
					// A product with no -1 rows in the month is not in produtosComposicaoCM and
					// gets a new composition object.
					composicao = this.produtosComposicaoCM.get(produto.getId());
					if (composicao == null) {
						composicao = new ComposicaoCustoMedioMensal();
					}

					BigDecimal custoMedioInicial = BigDecimal.ZERO;
					// Cost is derived only when both value and quantity are non-zero. For example,
					// value 250 over quantity 20 gives 12.500000, rounded with mode 6, which
					// BigDecimal defines as half even; otherwise the fallback cost is zero.
					if (composicao.getValorSaldoFinal().compareTo(BigDecimal.ZERO) != 0 && composicao.getQuantidadeSaldoFinal().compareTo(BigDecimal.ZERO) != 0) {
						custoMedioInicial = composicao.getValorSaldoFinal().divide(composicao.getQuantidadeSaldoFinal(), 6, 6);
					}

					calculaCustoMedioMensal(mapTotalMesProdutoCustoMedio, mapTotalMesProdutoOutros, produto, composicao, custoMedioInicial);
				} else {
					// A product with no saldo at the cutoff starts with quantity zero.
					BigDecimal saldoAnterior = this.produtoSaldoAnterior.get(produto.getId());
					if (saldoAnterior == null) {
						saldoAnterior = BigDecimal.ZERO;
					}
					// getUltimoCustoMedioMesAnterior returns ZERO when no row matches, and the
					// zero check sends that case to the product's initial cost.
					BigDecimal custoMedioFinal = this.getUltimoCustoMedioMesAnterior(produto.getId(), dataAnterior, ultimoDiaMesAnterior);
					if (custoMedioFinal == null || custoMedioFinal.compareTo(BigDecimal.ZERO) == 0) {
						custoMedioFinal = produto.getCustoMedioInicial();
					}

					composicao = new ComposicaoCustoMedioMensal();
					// Opening value is quantity times cost; for example, 40 units at 12.500000
					// give 500.000000 at scale 6.
					composicao.setValorSaldoFinal(saldoAnterior.multiply(custoMedioFinal).setScale(6, 6));
					composicao.setQuantidadeSaldoFinal(saldoAnterior);
					calculaCustoMedioMensal(mapTotalMesProdutoCustoMedio, mapTotalMesProdutoOutros, produto, composicao, custoMedioFinal);
				}

			} else {
				// Outside the starting month, the opening balance is the composition stored for
				// the previous month by an earlier run.
				ComposicaoCustoMedioMensal composicao = ComposicaoCustoMedioMensalRN.getInstance()
						.getRegistroMes(registro.getIdEmpresa(), produto.getId(), registro.getTipoEstoque(), anoFiscalAnterior, mesFiscalAnterior);
				if (composicao == null) {
					composicao = new ComposicaoCustoMedioMensal();
				}

				BigDecimal novoCustoMedio = BigDecimal.ZERO;

				// Fallback order: the previous closing value divided by the previous closing
				// quantity, then the stored product cost row of the previous month, then the
				// product's initial cost.
				if (composicao.getQuantidadeSaldoFinal().compareTo(BigDecimal.ZERO) != 0 && composicao.getValorSaldoFinal().compareTo(BigDecimal.ZERO) != 0) {
					novoCustoMedio = composicao.getValorSaldoFinal().divide(composicao.getQuantidadeSaldoFinal(), 6, 6);
				} else {
					CustoMedioMensalProduto customRegistro = CustoMedioMensalProdutoRN.getInstance().getRegistroMes(registro.getIdEmpresa(), produto.getId(), registro.getTipoEstoque(), anoFiscalAnterior, mesFiscalAnterior);
					if (customRegistro != null) {
						novoCustoMedio = customRegistro.getCustoMedio();
					} else {
						novoCustoMedio = produto.getCustoMedioInicial();
					}
				}

				this.calculaCustoMedioMensal(mapTotalMesProdutoCustoMedio, mapTotalMesProdutoOutros, produto, composicao, novoCustoMedio);
			}
		}

		// One string of all the company's filial ids, joined with a separator and spliced into the
		// native update in alteraCustoMedioProduto.
		String idFiliais = FilialRN.getInstance().getFiliaisPorEmpresa(registro.getIdEmpresa()).stream().map(filial -> filial.getId().toString()).collect(Collectors.joining(XorStringDecoderB.decrypt("")));
		// produtosAteracao is empty only when listaProdutos was empty, since every processed
		// product puts its cost. The else branch therefore covers a company with no products.
		if (!Util.mapNullOrEmpty(produtosAteracao)) {
			if (listener != null) {
				listener.atualizador();
				listener.setTotalLinhas(produtosAteracao.size());
				listener.setMensagem(XorStringDecoderB.decrypt(""));
			}

			// Iterates listaProdutos again, not produtosAteracao, in the same order as the first
			// pass; the progress total equals the product count.
			for (RProdutoCustoMedio produto : listaProdutos) {
				if (listener != null) {
					listener.atualizador();
				}

				// custoAltera is the cost just computed for this product; the grouped summary is
				// written even when products were flagged.
				BigDecimal custoAltera = produtosAteracao.get(produto.getId());
				this.criaResumoPorMotivoAjusteEstoque(registro, produto.getId(), custoAltera);

				// produtosIncorretos does not change inside this loop, so either every product
				// gets its movements and cost updated or none does.
				if (Util.mapNullOrEmpty(produtosIncorretos)) {
					this.alteraCustoMedioMovimentos(produto, custoAltera);
					this.alteraCustoMedioProduto(produto, custoAltera, idFiliais);
				}
			}

			// Flagged products produce the PDF error report, and registro is then left without the
			// update below.
			if (!Util.mapNullOrEmpty(produtosIncorretos)) {
				this.escreveArquivoErro();
			}

			if (Util.mapNullOrEmpty(produtosIncorretos)) {
				// Reached only when no product was flagged during the first pass.
				CustoMedioMensalRN.getInstance().atualizaRegistro(sessao, registro);
			}
		} else if (Util.listNullOrEmpty(listaProdutos)){
			// Reached for a company with no matching products, so registro is updated without any
			// product being calculated.
			CustoMedioMensalRN.getInstance().atualizaRegistro(sessao, registro);
		}

		// true means no product was flagged, which includes the case with no products at all.
		return this.produtosIncorretos.isEmpty();
	}

	/**
	 * Computes one product's average cost from an opening composition, the month's cost-forming
	 * totals and its other movements, then checks the result. It stores a CustoMedioMensalProduto
	 * and a ComposicaoCustoMedioMensal row and records the cost in produtosAteracao.
	 * custoMedioMesAnterior is the fallback cost used when the balance after cost-forming
	 * movements leaves value or quantity at zero. The deprecation suppression covers the int
	 * rounding-mode overloads, and mode 6 is half even.
	 */
	@SuppressWarnings("deprecation")
	private void calculaCustoMedioMensal(Map<Long, Map<String, BigDecimal>> mapTotalMesProdutoCustoMedio,
										 Map<Long, Map<String, BigDecimal>> mapTotalMesProdutoOutros, RProdutoCustoMedio produto,
										 ComposicaoCustoMedioMensal composicao, BigDecimal custoMedioMesAnterior)
			throws UnicoMensagemUsuarioException {
		BigDecimal quantidadeEntradaCMMes = BigDecimal.ZERO;
		BigDecimal valorEntradaCMMes = BigDecimal.ZERO;
		BigDecimal quantidadeSaidaCMMes = BigDecimal.ZERO;
		BigDecimal valorSaidaCMMes = BigDecimal.ZERO;
		// A product not in the map keeps all four cost-forming totals at zero; each key is read
		// twice, first to test for null.
		Map<String, BigDecimal> mapValorQuantidadeCMMes = mapTotalMesProdutoCustoMedio.get(produto.getId());
		if (mapValorQuantidadeCMMes != null) {
			if (mapValorQuantidadeCMMes.get(XorStringDecoderB.decrypt("")) != null) {
				quantidadeEntradaCMMes = mapValorQuantidadeCMMes.get(XorStringDecoderB.decrypt(""));
			}
			if (mapValorQuantidadeCMMes.get(XorStringDecoderB.decrypt("")) != null) {
				quantidadeSaidaCMMes = mapValorQuantidadeCMMes.get(XorStringDecoderB.decrypt(""));
			}
			if (mapValorQuantidadeCMMes.get(XorStringDecoderB.decrypt("")) != null) {
				valorEntradaCMMes = mapValorQuantidadeCMMes.get(XorStringDecoderB.decrypt(""));
			}
			if (mapValorQuantidadeCMMes.get(XorStringDecoderB.decrypt("")) != null) {
				valorSaidaCMMes = mapValorQuantidadeCMMes.get(XorStringDecoderB.decrypt(""));
			}
		}

		BigDecimal custoMedioSomente = BigDecimal.ZERO;
		// Average unit cost of the cost-forming entries alone; for example, value 600 over
		// quantity 50 gives 12.000000. It is stored as the entry unit value.
		if (valorEntradaCMMes.compareTo(BigDecimal.ZERO) != 0 && quantidadeEntradaCMMes.compareTo(BigDecimal.ZERO) != 0) {
			custoMedioSomente = valorEntradaCMMes.divide(quantidadeEntradaCMMes, 6, 6);
		}

		boolean temEntradaEstoque = false;
		BigDecimal novoCustoMedio = BigDecimal.ZERO;
		// Despite the name, this is the opening balance plus cost-forming entries minus
		// cost-forming exits. For example, an opening of 1000 for 100 units plus entries of 600
		// for 50 units, with no exits, gives 1600 and 150.
		BigDecimal valorSaldoFinalMesAnterior = composicao.getValorSaldoFinal().add(valorEntradaCMMes).subtract(valorSaidaCMMes);
		BigDecimal quantidadeSaldoFinalMesAnterior = composicao.getQuantidadeSaldoFinal().add(quantidadeEntradaCMMes).subtract(quantidadeSaidaCMMes);

		// When either total is zero, the division is skipped, the fallback cost is used and
		// temEntradaEstoque is set so the cost is recomputed from the closing figures below. In
		// the example, 1600 over 150 takes the normal branch and gives 10.666667.
		if (valorSaldoFinalMesAnterior.compareTo(BigDecimal.ZERO) == 0 || quantidadeSaldoFinalMesAnterior.compareTo(BigDecimal.ZERO) == 0) {
			temEntradaEstoque = true;
			novoCustoMedio = custoMedioMesAnterior;
		} else {
			novoCustoMedio = valorSaldoFinalMesAnterior.divide(quantidadeSaldoFinalMesAnterior, 6, 6);
		}

		BigDecimal quantidadeEntradaMes = BigDecimal.ZERO;
		BigDecimal quantidadeSaidaMes = BigDecimal.ZERO;
		// Other movements carry only quantities; their value comes from pricing them at
		// novoCustoMedio.
		Map<String, BigDecimal> mapValorQuantidadeOutros = mapTotalMesProdutoOutros.get(produto.getId());

		if (mapValorQuantidadeOutros != null) {
			if (mapValorQuantidadeOutros.get(XorStringDecoderB.decrypt("")) != null) {
				quantidadeEntradaMes = mapValorQuantidadeOutros.get(XorStringDecoderB.decrypt(""));
			}

			if (mapValorQuantidadeOutros.get(XorStringDecoderB.decrypt("")) != null) {
				quantidadeSaidaMes = mapValorQuantidadeOutros.get(XorStringDecoderB.decrypt(""));
			}
		}

		// Continuing the example with 10 units in and 30 out: entries are 106.666670 and exits
		// 320.000010, giving a closing quantity of 130 and a closing value of 1386.666660.
		BigDecimal valorEntradaMes = quantidadeEntradaMes.multiply(novoCustoMedio).setScale(6, 6);
		BigDecimal valorSaidaMes = quantidadeSaidaMes.multiply(novoCustoMedio).setScale(6, 6);
		BigDecimal quantidadeFinalMes = quantidadeSaldoFinalMesAnterior.add(quantidadeEntradaMes).subtract(quantidadeSaidaMes);
		BigDecimal valorFinalMes = valorSaldoFinalMesAnterior.add(valorEntradaMes).subtract(valorSaidaMes);
		BigDecimal valorEntradaFinalMes = valorEntradaCMMes.add(valorEntradaMes);
		BigDecimal valorSaidaFinalMes = valorSaidaCMMes.add(valorSaidaMes);

		// && binds tighter than ||, so a product is flagged when a positive closing quantity has a
		// zero or negative value, or a negative quantity has a zero or positive value. A zero
		// closing quantity never fails this test.
		if (quantidadeFinalMes.compareTo(BigDecimal.ZERO) > 0 && valorFinalMes.compareTo(BigDecimal.ZERO) <= 0 ||
				quantidadeFinalMes.compareTo(BigDecimal.ZERO) < 0 && valorFinalMes.compareTo(BigDecimal.ZERO) >= 0) {
			// containsKey keeps the first error per product, so a later check cannot replace it.
			if (!this.produtosIncorretos.containsKey(produto.getId())) {
				String erro = XorStringDecoderB.decrypt("")
						+ novoCustoMedio.setScale(produto.getCasasDecimaisPrecoCusto().intValue(), 6);
				this.produtosIncorretos.put(produto.getId(),
						new RProdutoIncorretos(produto.getCodigo() + "" + produto.getNome(), erro));
			}
		} else if (temEntradaEstoque && quantidadeFinalMes.compareTo(BigDecimal.ZERO) != 0 && valorFinalMes.compareTo(BigDecimal.ZERO) != 0) {
			novoCustoMedio = valorFinalMes.divide(quantidadeFinalMes, 6, 6);
		}

		// A cost of zero or below passes only when every balance and movement figure is zero,
		// meaning a product with no activity; otherwise it is flagged unless the check above
		// already flagged it.
		if (novoCustoMedio.compareTo(BigDecimal.ZERO) <= 0 &&
				(composicao.getValorSaldoFinal().compareTo(BigDecimal.ZERO) != 0 || valorEntradaFinalMes.compareTo(BigDecimal.ZERO) != 0 || valorSaidaFinalMes.compareTo(BigDecimal.ZERO) != 0 || valorFinalMes.compareTo(BigDecimal.ZERO) != 0 ||
						composicao.getQuantidadeSaldoFinal().compareTo(BigDecimal.ZERO) != 0 || quantidadeEntradaCMMes.compareTo(BigDecimal.ZERO) != 0 || quantidadeEntradaMes.compareTo(BigDecimal.ZERO) != 0 || quantidadeSaidaCMMes.compareTo(BigDecimal.ZERO) != 0
						|| quantidadeSaidaMes.compareTo(BigDecimal.ZERO) != 0 || quantidadeFinalMes.compareTo(BigDecimal.ZERO) != 0) && !this.produtosIncorretos.containsKey(produto.getId())) {
			String erro = XorStringDecoderB.decrypt("") + novoCustoMedio.setScale(produto.getCasasDecimaisPrecoCusto().intValue(), 6);
			this.produtosIncorretos.put(produto.getId(), new RProdutoIncorretos(produto.getCodigo() + "" + produto.getNome(),
					erro));
		}

		// The cost row is stored even for flagged products; only the later updates in calcular
		// depend on the flags.
		CustoMedioMensalProduto custo = new CustoMedioMensalProduto(registro.getIdEmpresa(), produto.getId(), registro.getTipoEstoque(),
				novoCustoMedio, DataHoraFactory.getDataHora(), registro.getMes(), registro.getAno());
		CustoMedioMensalProdutoRN.getInstance().incluir(custo, sessao);
		ComposicaoCustoMedioMensal regCompostacao = new ComposicaoCustoMedioMensal();
		regCompostacao.setIdEmpresa(registro.getIdEmpresa());
		regCompostacao.setIdProduto(produto.getId());
		regCompostacao.setTipoEstoque(registro.getTipoEstoque());
		regCompostacao.setMes(registro.getMes());
		regCompostacao.setAno(registro.getAno());
		// The new row's opening figures are the closing figures of the input composition, which
		// chains months together when the next month reads this row back.
		regCompostacao.setValorSaldoInicial(composicao.getValorSaldoFinal());
		regCompostacao.setValorEntrada(valorEntradaFinalMes);
		regCompostacao.setValorSaida(valorSaidaFinalMes);
		regCompostacao.setValorSaldoFinal(valorFinalMes);
		regCompostacao.setQuantidadeSaldoInicial(composicao.getQuantidadeSaldoFinal());
		regCompostacao.setQuantidadeEntradaCM(quantidadeEntradaCMMes);
		regCompostacao.setQuantidadeEntrada(quantidadeEntradaMes);
		regCompostacao.setQuantidadeSaidaCM(quantidadeSaidaCMMes);
		regCompostacao.setQuantidadeSaida(quantidadeSaidaMes);
		regCompostacao.setQuantidadeSaldoFinal(quantidadeFinalMes);
		// The entry unit value is the cost-forming average alone, the exit unit value is the new
		// cost, and the initial unit value is the fallback cost passed in.
		regCompostacao.setValorUnitarioEntrada(custoMedioSomente);
		regCompostacao.setValorUnitarioSaida(novoCustoMedio);
		regCompostacao.setValorUnitarioInicial(custoMedioMesAnterior);
		// Values too large for the stored decimal sizes stop the whole run. The message shows the
		// product code, the opening quantity, the balance after cost-forming movements and the new
		// cost, each at the product's cost decimals.
		if (!ComposicaoCustoMedioMensalRN.getInstance().isTamanhoDecimalBigDecimalValido(regCompostacao)) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decrypt(""),
					XorStringDecoderB.decrypt("") + Util.newLine() + XorStringDecoderB.decrypt("") + produto.getCodigo() + XorStringDecoderB.decrypt("")
							+ composicao.getQuantidadeSaldoFinal().setScale(produto.getCasasDecimaisPrecoCusto().intValue(),
							6) + XorStringDecoderB.decrypt("")
							+ valorSaldoFinalMesAnterior.setScale(produto.getCasasDecimaisPrecoCusto().intValue(),
							6)
							+ XorStringDecoderB.decrypt("") + novoCustoMedio.setScale(produto.getCasasDecimaisPrecoCusto().intValue(), 6)
							+ XorStringDecoderB.decrypt(""));
		}
		ComposicaoCustoMedioMensalRN.getInstance().incluir(regCompostacao, sessao);
		// Put last, so a product whose composition fails the size check never gets a cost for the
		// second pass.
		produtosAteracao.put(produto.getId(), novoCustoMedio);
	}

	/**
	 * Writes the new cost to the product. With the PRECO_POR_FILIAL feature active, it runs a
	 * native statement built from the cost, the product id and the filial id list, and skips it
	 * when the list is empty. Otherwise it runs a UUpdate on Produto for the product id, setting a
	 * single column to custoAltera, and then closes the Sql.
	 */
	private void alteraCustoMedioProduto(RProdutoCustoMedio produto, BigDecimal custoAltera, String idFiliais) throws UnicoMensagemUsuarioException {
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL)) {
			if (!Util.stringNullOrEmpty(idFiliais)) {
				StringBuilder sql = new StringBuilder();
				// The cost, the product id and the joined filial ids are appended in that order
				// between fixed statement fragments.
				sql.append(XorStringDecoderB.decrypt("")).append(custoAltera)
						.append(XorStringDecoderB.decrypt("")).append(produto.getId())
						.append(XorStringDecoderB.decrypt("")).append(idFiliais)
						.append(XorStringDecoderB.decrypt(""));
				SqlNativo.executaComandoSql(sql.toString());
			}
		} else {
			Sql alerera = new Sql(new UUpdate(XorStringDecoderB.decrypt(""), Produto.class, produto.getId(), new ColunaUPD(XorStringDecoderB.decrypt(""), custoAltera)));
			alerera.executaUpdate();
			alerera.close();
		}
	}

	/**
	 * Updates the cost on the product's stock movements for the target month. It first collects
	 * the ids of matching movements, filtered by company when one is set, by a flag equal to NAO,
	 * by the product and by the date range. It then runs one native statement over that id list.
	 */
	private void alteraCustoMedioMovimentos(RProdutoCustoMedio produto, BigDecimal custoAltera) throws UnicoMensagemUsuarioException {
		StringBuilder movimentos = new StringBuilder();
		USelect source = new USelect(XorStringDecoderB.decrypt(""));
		source.add(new ColunaSQL(""));
		source.add(new Referencia(""));
		source.add(new Referencia(XorStringDecoderB.decrypt("")));
		source.add(new Referencia(XorStringDecoderB.decrypt("")));
		source.add(new Referencia("", XorStringDecoderB.decrypt(""), XorStringDecoderB.decrypt(""),
				XorStringDecoderB.decrypt("")));
		if (!Util.longNullOuZero(registro.getIdEmpresa()))
			source.add(new Condicao(XorStringDecoderB.decrypt(""), Operador.IGUAL, registro.getIdEmpresa()));
		source.add(new Condicao(XorStringDecoderB.decrypt(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
		source.add(new Condicao(XorStringDecoderB.decrypt(""), Operador.IGUAL, produto.getId()));
		source.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, dataInicial));
		source.add(new Condicao("", Operador.MENOR_IGUAL_QUE, dataFinal));
		Sql movimentosDB = new Sql(source);
		movimentosDB.executaQuery();

		while (movimentosDB.next()) {
			// The first id is appended without a separator and each later one with a separator
			// before it, giving a single list for the update.
			if(movimentos.length() == 0) {
				movimentos.append(movimentosDB.getLong(""));
			} else {
				movimentos.append(XorStringDecoderB.decrypt("")).append(movimentosDB.getLong(""));
			}
		}
		movimentosDB.close();
		// Skipped when the query returned no rows, so a product without movements in the month
		// triggers no statement.
		if(movimentos.length() > 0) {
			StringBuilder sql = new StringBuilder();
			sql.append(XorStringDecoderB.decrypt(""))
					.append(custoAltera)
					.append(XorStringDecoderB.decrypt(""))
					.append(movimentos.toString())
					.append(XorStringDecoderB.decrypt(""));
			SqlNativo.executaComandoSql(sql.toString());
		}
	}

	/**
	 * Builds CustoMedioMensalAgrupado rows for one product by grouping the month's movements by
	 * reason, operation and whether they form the cost. Cost-forming movements are valued from
	 * their stored value when positive, otherwise from quantity times a unit column; other
	 * movements are valued at custoAltera. The entry and exit totals are reconciled with the
	 * composition saved for the month before the rows are written. factory is the registro the
	 * caller passes.
	 */
	private void criaResumoPorMotivoAjusteEstoque(CustoMedioMensal factory, Long id, BigDecimal custoAltera) throws UnicoMensagemUsuarioException {
		Map<String, CustoMedioMensalAgrupado> resumo = new HashMap<>();
		BigDecimal baseCusto = BigDecimal.ZERO;
		BigDecimal semCusto = BigDecimal.ZERO;

		// The true flag adds the value and unit columns this loop reads.
		USelect movimentosDBBase = this.getMovimentosMes(id, true);
		Sql movimentosDB = new Sql(movimentosDBBase);
		movimentosDB.executaQuery();

		while (movimentosDB.next()) {
			int id_motivo = movimentosDB.getInt(XorStringDecoderB.decrypt(""));
			int id_tipo = movimentosDB.getInt(XorStringDecoderB.decrypt(""));
			// The sign of a row column sets the default operation, which getOperacao may override
			// by reason.
			boolean positivo = movimentosDB.getBigDecimal(XorStringDecoderB.decrypt("")).compareTo(BigDecimal.ZERO) > 0;

			OperacaoMotivoAjusteEstoque operacaoPorMotivo = getOperacao(id_motivo, id_tipo, positivo);
			BigDecimal valor = movimentosDB.getBigDecimal(XorStringDecoderB.decrypt(""));
			// Entries and exits read their quantity from different columns.
			BigDecimal quantidade = operacaoPorMotivo == OperacaoMotivoAjusteEstoque.ENTRADA
					? movimentosDB.getBigDecimal(XorStringDecoderB.decrypt(""))
					: movimentosDB.getBigDecimal(XorStringDecoderB.decrypt(""));

			// A positive stored value is used as is; otherwise the value is rebuilt as quantity
			// times a unit column, for example 5 units at 12.50 give 62.50.
			if(valor.compareTo(BigDecimal.ZERO) > 0) {
				if(operacaoPorMotivo == OperacaoMotivoAjusteEstoque.ENTRADA) {
					baseCusto = baseCusto.add(valor);
				} else {
					semCusto = semCusto.add(valor);
				}
			} else {
				BigDecimal resultado = quantidade.multiply(movimentosDB.getBigDecimal(XorStringDecoderB.decrypt("")));
				if(operacaoPorMotivo == OperacaoMotivoAjusteEstoque.ENTRADA) {
					baseCusto = baseCusto.add(resultado);
				} else {
					semCusto = semCusto.add(resultado);
				}
			}

			// The key combines the reason id, the operation id and SIM, so cost-forming groups
			// never merge with the NAO groups of the second query, even for the same reason and
			// operation.
			String CHAVE = id_motivo + XorStringDecoderB.decrypt("") + operacaoPorMotivo.getId() + XorStringDecoderB.decrypt("") + EnumSimNao.SIM.getId();

			CustoMedioMensalAgrupado resumido = resumo.get(CHAVE);
			if(resumido == null) {
				CustoMedioMensalAgrupado tmp = new CustoMedioMensalAgrupado();
				tmp.setIdEmpresa(factory.getIdEmpresa());
				// The filial comes from the first row of the group; later rows with the same key
				// are summed into it whatever their filial.
				tmp.setIdFilial(movimentosDB.getLong(XorStringDecoderB.decrypt("")));
				tmp.setIdProduto(id);
				tmp.setTipoDocumento(id_motivo);
				tmp.setTipoEstoque(factory.getTipoEstoque());
				tmp.setAno(String.valueOf(dataInicial.getYear()));
				tmp.setMes(factory.getMes());
				tmp.setBaseCustoMedio(true);
				tmp.setOperacao(operacaoPorMotivo);
				tmp.setQuantidadeMovimentada(quantidade);
				if(valor.compareTo(BigDecimal.ZERO) > 0) {
					tmp.setValorMovimentado(valor);
				} else {
					BigDecimal resultado = quantidade.multiply(movimentosDB.getBigDecimal(XorStringDecoderB.decrypt("")));
					tmp.setValorMovimentado(resultado);
				}
				resumo.put(CHAVE, tmp);
			} else {
				resumido.setQuantidadeMovimentada(resumido.getQuantidadeMovimentada().add(quantidade));
				if(valor.compareTo(BigDecimal.ZERO) > 0) {
					resumido.setValorMovimentado(resumido.getValorMovimentado().add(valor));
				} else {
					BigDecimal resultado = quantidade.multiply(movimentosDB.getBigDecimal(XorStringDecoderB.decrypt("")));
					resumido.setValorMovimentado(resumido.getValorMovimentado().add(resultado));
				}
			}
		}
		movimentosDB.close();

		// The second query, built with false, returns the movements outside the cost-forming set
		// and has no value columns.
		USelect movimentosDBOutros = this.getMovimentosMes(id, false);
		Sql movimentosDBAux = new Sql(movimentosDBOutros);
		movimentosDBAux.executaQuery();

		while (movimentosDBAux.next()) {
			int id_motivo = movimentosDBAux.getInt(XorStringDecoderB.decrypt(""));
			int id_tipo = movimentosDBAux.getInt(XorStringDecoderB.decrypt(""));
			boolean positivo = movimentosDBAux.getBigDecimal(XorStringDecoderB.decrypt("")).compareTo(BigDecimal.ZERO) > 0;

			OperacaoMotivoAjusteEstoque operacaoPorMotivo = getOperacao(id_motivo, id_tipo, positivo);
			BigDecimal quantidade = operacaoPorMotivo == OperacaoMotivoAjusteEstoque.ENTRADA
					? movimentosDBAux.getBigDecimal(XorStringDecoderB.decrypt(""))
					: movimentosDBAux.getBigDecimal(XorStringDecoderB.decrypt(""));

			if(operacaoPorMotivo == OperacaoMotivoAjusteEstoque.ENTRADA) {
				// Other movements are valued at the product's new cost; for example, 3 units at
				// 10.666667 give 32.000001.
				baseCusto = baseCusto.add(quantidade.multiply(custoAltera));
			} else {
				semCusto = semCusto.add(quantidade.multiply(custoAltera));
			}

			String CHAVE = id_motivo + XorStringDecoderB.decrypt("") + operacaoPorMotivo.getId() + XorStringDecoderB.decrypt("") + EnumSimNao.NAO.getId();
			CustoMedioMensalAgrupado resumido = resumo.get(CHAVE);
			if(resumido == null) {
				CustoMedioMensalAgrupado tmp = new CustoMedioMensalAgrupado();
				tmp.setIdEmpresa(factory.getIdEmpresa());
				tmp.setIdFilial(movimentosDBAux.getLong(XorStringDecoderB.decrypt("")));
				tmp.setIdProduto(id);
				tmp.setTipoDocumento(id_motivo);
				tmp.setTipoEstoque(factory.getTipoEstoque());
				tmp.setAno(String.valueOf(dataInicial.getYear()));
				tmp.setMes(factory.getMes());
				tmp.setBaseCustoMedio(false);
				tmp.setOperacao(operacaoPorMotivo);
				tmp.setQuantidadeMovimentada(quantidade);
				tmp.setValorMovimentado(quantidade.multiply(custoAltera));
				resumo.put(CHAVE, tmp);
			} else {
				resumido.setQuantidadeMovimentada(resumido.getQuantidadeMovimentada().add(quantidade));
				resumido.setValorMovimentado(resumido.getValorMovimentado().add(quantidade.multiply(custoAltera)));
			}
		}
		movimentosDBAux.close();

		// Nothing is written for a product without movements in the month.
		if(!Util.mapNullOrEmpty(resumo)) {
			// Reads back the composition that calculaCustoMedioMensal just stored for this month,
			// so its entry and exit values serve as the reference totals.
			ComposicaoCustoMedioMensal verificacao = ComposicaoCustoMedioMensalRN.getInstance()
					.getRegistroMes(factory.getIdEmpresa(), id, factory.getTipoEstoque(), factory.getAno(), factory.getMes());
			if(verificacao != null) {
				// Any difference between the summed entries and the stored entry value is applied
				// to one ENTRADA group, and likewise for exits on one SAIDA group; equal totals
				// change nothing. For example, baseCusto 1000.50 against a stored 1000.00 calls
				// ajustaValor with 0.50 and add true.
				if(baseCusto.compareTo(verificacao.getValorEntrada()) > 0) {
					ajustaValor(resumo, baseCusto.subtract(verificacao.getValorEntrada()), true, true);
				} else if(baseCusto.compareTo(verificacao.getValorEntrada()) < 0) {
					ajustaValor(resumo, verificacao.getValorEntrada().subtract(baseCusto), true, false);
				}

				if(semCusto.compareTo(verificacao.getValorSaida()) > 0) {
					ajustaValor(resumo, semCusto.subtract(verificacao.getValorSaida()), false, true);
				} else if(semCusto.compareTo(verificacao.getValorSaida()) < 0) {
					ajustaValor(resumo, verificacao.getValorSaida().subtract(semCusto), false, false);
				}
			}

			// All groups of the product are passed in one call, with zero as the first argument.
			CustoMedioMensalAgrupadoRN.getInstance().gravarLista(0, new ArrayList<>(resumo.values()), sessao);
		}
	}

	/**
	 * Applies diferenca to one group: the first ENTRADA group when base is true, or the first
	 * SAIDA group when false, in HashMap iteration order. It adds when add is true and subtracts
	 * otherwise. The loop stops after that group, and with no group of the requested operation
	 * nothing changes.
	 */
	private void ajustaValor(Map<String, CustoMedioMensalAgrupado> resumo, BigDecimal diferenca, boolean base, boolean add) {
		for(Map.Entry<String, CustoMedioMensalAgrupado> k : resumo.entrySet()) {
			CustoMedioMensalAgrupado tmp = k.getValue();
			if(base && tmp.getOperacao() == OperacaoMotivoAjusteEstoque.ENTRADA) {
				tmp.setValorMovimentado(add
						? tmp.getValorMovimentado().add(diferenca)
						: tmp.getValorMovimentado().subtract(diferenca));
				break;
			} else if(!base && tmp.getOperacao() == OperacaoMotivoAjusteEstoque.SAIDA) {
				tmp.setValorMovimentado(add
						? tmp.getValorMovimentado().add(diferenca)
						: tmp.getValorMovimentado().subtract(diferenca));
				break;
			}
		}
	}

	/**
	 * Builds the per-product movement query used by criaResumoPorMotivoAjusteEstoque. It restricts
	 * rows to the company when set, the product, the stock type ids, two flags equal to NAO and
	 * the target month. It then appends setaCondicoesPadrao with the same flag, so the flag picks
	 * which set of reason conditions applies. With property 368 on, rows matching -1 are excluded.
	 */
	private USelect getMovimentosMes(Long idProduto, boolean baseCustoMedio) {
		USelect select = new USelect(XorStringDecoderB.decrypt(""));
		select.add(new ColunaSQL(XorStringDecoderB.decrypt("")));
		select.add(new ColunaSQL(XorStringDecoderB.decrypt("")));
		select.add(new ColunaSQL(XorStringDecoderB.decrypt(""), XorStringDecoderB.decrypt(""), new String[] { XorStringDecoderB.decrypt(""), XorStringDecoderB.decrypt("") }));
		select.add(new ColunaSQL(XorStringDecoderB.decrypt("")));
		select.add(new ColunaSQL(XorStringDecoderB.decrypt("")));
		// These two extra columns exist only in the cost-forming query, so the loop over other
		// movements must not read them.
		if (baseCustoMedio) {
			select.add(new ColunaSQL(XorStringDecoderB.decrypt("")));
			select.add(new ColunaSQL(XorStringDecoderB.decrypt("")));
		}
		select.add(new Referencia(""));
		select.add(new Referencia(XorStringDecoderB.decrypt("")));
		select.add(new Referencia(""));
		select.add(new Referencia(XorStringDecoderB.decrypt("")));
		select.add(new Referencia(XorStringDecoderB.decrypt("")));
		select.add(new Referencia(XorStringDecoderB.decrypt("")));
		select.add(new Referencia(XorStringDecoderB.decrypt("")));
		select.add(new Referencia(XorStringDecoderB.decrypt(""), XorStringDecoderB.decrypt(""), XorStringDecoderB.decrypt("")));
		select.add(new Referencia("", XorStringDecoderB.decrypt(""), XorStringDecoderB.decrypt(""), XorStringDecoderB.decrypt("")));
		select.add(new Referencia(XorStringDecoderB.decrypt(""), XorStringDecoderB.decrypt(""), XorStringDecoderB.decrypt(""),
				XorStringDecoderB.decrypt("")));
		select.add(new Referencia(XorStringDecoderB.decrypt(""), XorStringDecoderB.decrypt(""), XorStringDecoderB.decrypt("")));
		
		if (!Util.longNullOuZero(registro.getIdEmpresa()))
			select.add(new Condicao(XorStringDecoderB.decrypt(""), Operador.IGUAL, registro.getIdEmpresa()));
		
		// Prod ID
		select.add(new Condicao(XorStringDecoderB.decrypt(""), Operador.IGUAL, idProduto));
		
		// Verificar se o movimento é de qual tipo de estoque
		select.add(new Condicao(XorStringDecoderB.decrypt(""), Operador.CONTIDO_EM, TipoEstoque.getIdsTipos(registro.getTipoEstoque())));
		select.add(new Condicao(XorStringDecoderB.decrypt(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
		select.add(new Condicao(XorStringDecoderB.decrypt(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
		select.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, dataInicial));
		select.add(new Condicao("", Operador.MENOR_IGUAL_QUE, dataFinal));
		this.setaCondicoesPadrao(select, baseCustoMedio);
		if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 368)) {
			select.add(new Condicao(XorStringDecoderB.decrypt(""), Operador.DIFERENTE, -1));
		}
		select.add(new Ordem(XorStringDecoderB.decrypt("")));
		select.add(new Ordem(""));

		return select;
	}

	/**
	 * Reads a cost from the first row of an ordered query over data to dataFinal for the product,
	 * with the two NAO flags and the company when set. The parameter dataFinal hides the field of
	 * the same name; calcular passes the first and last day of the previous month. The query is
	 * limited to one row, so the loop sets custoMedio at most once, and ZERO is returned when
	 * nothing matches.
	 */
	private BigDecimal getUltimoCustoMedioMesAnterior(Long idProduto, LocalDate data, LocalDate dataFinal) {
		BigDecimal custoMedio = BigDecimal.ZERO;
		USelect select = new USelect(XorStringDecoderB.decrypt(""));
		select.add(new ColunaSQL(XorStringDecoderB.decrypt("")));
		select.add(new Referencia(XorStringDecoderB.decrypt("")));
		select.add(new Referencia(""));
		select.add(new Referencia(XorStringDecoderB.decrypt("")));
		select.add(new Referencia(XorStringDecoderB.decrypt("")));
		select.add(new Referencia(XorStringDecoderB.decrypt("")));
		// The extra reference and the company condition are added together, only when the company
		// id is neither null nor zero.
		if (!Util.longNullOuZero(this.registro.getIdEmpresa())) {
			select.add(new Referencia("", XorStringDecoderB.decrypt(""), XorStringDecoderB.decrypt(""), XorStringDecoderB.decrypt("")));
			select.add(new Condicao(XorStringDecoderB.decrypt(""), Operador.IGUAL, this.registro.getIdEmpresa()));
		}
		select.add(new Condicao(XorStringDecoderB.decrypt(""), Operador.IGUAL, idProduto));
		select.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, data));
		select.add(new Condicao("", Operador.MENOR_IGUAL_QUE, dataFinal));
		select.add(new Condicao(XorStringDecoderB.decrypt(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
		select.add(new Condicao(XorStringDecoderB.decrypt(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
		select.add(new Ordem(XorStringDecoderB.decrypt(""), true));
		select.setLimit(1);
		Sql custoMedioMensalDB = new Sql(select);
		custoMedioMensalDB.executaQuery();
		while (custoMedioMensalDB.next()) {
			custoMedio = custoMedioMensalDB.getBigDecimal(XorStringDecoderB.decrypt(""));
		}
		custoMedioMensalDB.close();

		return custoMedio;
	}

	/**
	 * Fills mapCustoMedioAnteriores with a cost per product taken before data. A subquery computes
	 * the MAX of a column per product, linked to the outer query through IGUAL_REFERENCIA_EXTERNA
	 * and restricted to dates before data, the two NAO flags and the company when set. The outer
	 * query keeps rows whose value is in that subquery and groups them.
	 */
	private void populaMapCustoMedioAnterior(LocalDate data) {
		USelect mapUltimaDataPorProdutoA = new USelect(XorStringDecoderB.decrypt(""), XorStringDecoderB.decrypt(""));
		mapUltimaDataPorProdutoA.add(new ColunaSQL(Funcao.MAX, "", ""));
		mapUltimaDataPorProdutoA.add(new Referencia("", XorStringDecoderB.decrypt("")));
		mapUltimaDataPorProdutoA.add(new Referencia(XorStringDecoderB.decrypt(""), XorStringDecoderB.decrypt("")));
		mapUltimaDataPorProdutoA.add(new Referencia(XorStringDecoderB.decrypt(""), XorStringDecoderB.decrypt("")));
		mapUltimaDataPorProdutoA.add(new Referencia(XorStringDecoderB.decrypt(""), XorStringDecoderB.decrypt("")));
		mapUltimaDataPorProdutoA.add(new Referencia("", XorStringDecoderB.decrypt(""), XorStringDecoderB.decrypt(""),
				XorStringDecoderB.decrypt("")));

		if (!Util.longNullOuZero(this.registro.getIdEmpresa())) {
			mapUltimaDataPorProdutoA.add(new Condicao(XorStringDecoderB.decrypt(""), Operador.IGUAL, this.registro.getIdEmpresa()));
		}

		mapUltimaDataPorProdutoA.add(new Condicao(XorStringDecoderB.decrypt(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
		mapUltimaDataPorProdutoA.add(new Condicao(XorStringDecoderB.decrypt(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
		mapUltimaDataPorProdutoA.add(
				new Condicao(XorStringDecoderB.decrypt(""), Operador.IGUAL_REFERENCIA_EXTERNA, XorStringDecoderB.decrypt("")));
		mapUltimaDataPorProdutoA.add(new Condicao(XorStringDecoderB.decrypt(""), Operador.MENOR_QUE, data));

		USelect select = new USelect(XorStringDecoderB.decrypt(""));
		select.add(new ColunaSQL(XorStringDecoderB.decrypt("")));
		select.add(new ColunaSQL(XorStringDecoderB.decrypt(""), XorStringDecoderB.decrypt("")));
		select.add(new Referencia(""));
		select.add(new Referencia(XorStringDecoderB.decrypt("")));
		select.add(new Referencia(XorStringDecoderB.decrypt("")));
		select.add(new Referencia("", XorStringDecoderB.decrypt(""), XorStringDecoderB.decrypt(""),
				XorStringDecoderB.decrypt("")));
		select.add(new Condicao("", Operador.MENOR_QUE, data));

		if (!Util.longNullOuZero(this.registro.getIdEmpresa())) {
			select.add(new Condicao(XorStringDecoderB.decrypt(""), Operador.IGUAL, this.registro.getIdEmpresa()));
		}

		select.add(new Condicao(XorStringDecoderB.decrypt(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
		select.add(new Condicao(XorStringDecoderB.decrypt(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
		select.add(new Referencia(mapUltimaDataPorProdutoA, XorStringDecoderB.decrypt("")));
		select.add(new Condicao("", Operador.CONTIDO_EM, mapUltimaDataPorProdutoA));
		select.add(new Agrupamento(XorStringDecoderB.decrypt("")));
		select.add(new Agrupamento(""));
		select.add(new Agrupamento(XorStringDecoderB.decrypt("")));
		select.add(new Ordem(""));
		select.add(new Ordem(XorStringDecoderB.decrypt("")));
		Sql mapCustoMedioAnteriorDB = new Sql(select);
		mapCustoMedioAnteriorDB.executaQuery();

		// Rows arrive ordered, and a product that appears more than once keeps the value of its
		// last row.
		while (mapCustoMedioAnteriorDB.next()) {
			this.mapCustoMedioAnteriores.put(mapCustoMedioAnteriorDB.getLong(XorStringDecoderB.decrypt("")), mapCustoMedioAnteriorDB.getBigDecimal(XorStringDecoderB.decrypt("")));
		}
		mapCustoMedioAnteriorDB.close();
	}

	/**
	 * Loads, for every product with other movements in the target month, the summed entry and exit
	 * quantities as two named totals, and stores them under OUTROS_MOVIMENTOS_MES. Filters are the
	 * two NAO flags, the date range, the company when set, and the reason conditions from
	 * setaCondicoesPadrao with false.
	 */
	private void populaEntradasSaidasOutrosMovimentosMes() {
		Map<Long, Map<String, BigDecimal>> listaProdutos = new HashMap<>();
		USelect select = new USelect(XorStringDecoderB.decrypt(""));
		select.add(new ColunaSQL(XorStringDecoderB.decrypt("")));
		select.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decrypt(""), XorStringDecoderB.decrypt("")));
		select.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decrypt(""), XorStringDecoderB.decrypt("")));
		select.add(new Referencia(XorStringDecoderB.decrypt("")));
		select.add(new Referencia(XorStringDecoderB.decrypt("")));
		select.add(new Referencia(""));
		select.add(new Referencia(XorStringDecoderB.decrypt("")));
		select.add(new Referencia(XorStringDecoderB.decrypt(""), XorStringDecoderB.decrypt(""), XorStringDecoderB.decrypt(""),
				XorStringDecoderB.decrypt("")));
		select.add(new Referencia(XorStringDecoderB.decrypt(""), XorStringDecoderB.decrypt(""), XorStringDecoderB.decrypt("")));
		select.add(new Referencia("", XorStringDecoderB.decrypt(""), XorStringDecoderB.decrypt(""),
				XorStringDecoderB.decrypt("")));
		select.add(new Condicao(XorStringDecoderB.decrypt(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
		select.add(new Condicao(XorStringDecoderB.decrypt(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
		select.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, dataInicial));
		select.add(new Condicao("", Operador.MENOR_IGUAL_QUE, dataFinal));
		
		if (!Util.longNullOuZero(this.registro.getIdEmpresa()))
			select.add(new Condicao(XorStringDecoderB.decrypt(""), Operador.IGUAL, this.registro.getIdEmpresa()));
				
		this.setaCondicoesPadrao(select, false);
		// With property 368 on, rows matching -1 are left out, mirroring the IGUAL -1 filter that
		// builds the opening balance in populaComposicaoCustoMedioInicialTipoDocumento.
		if (PropriedadeRN.getInstance().getPropriedadeBoolean(this.sessao.getFilial(), 368)) {
			select.add(new Condicao(XorStringDecoderB.decrypt(""), Operador.DIFERENTE, -1));
		}
		select.add(new Agrupamento(XorStringDecoderB.decrypt("")));
		select.add(new Ordem(XorStringDecoderB.decrypt("")));
		Sql entradasSaidasDB = new Sql(select);
		entradasSaidasDB.executaQuery();

		// Grouping yields one row per product, so each put creates a fresh entry;
		// calculaCustoMedioMensal treats a product not present here as having no other movements.
		while (entradasSaidasDB.next()) {
			Map<String, BigDecimal> aux = new HashMap<>();
			aux.put(XorStringDecoderB.decrypt(""), entradasSaidasDB.getBigDecimal(XorStringDecoderB.decrypt("")));
			aux.put(XorStringDecoderB.decrypt(""), entradasSaidasDB.getBigDecimal(XorStringDecoderB.decrypt("")));
			listaProdutos.put(entradasSaidasDB.getLong(XorStringDecoderB.decrypt("")), aux);
		}

		entradasSaidasDB.close();
		this.mapSaldoCustoMesProdutos.put(OUTROS_MOVIMENTOS_MES, listaProdutos);
	}

	/**
	 * Sums the value of one product's rows from getSelectDefault. A positive final value is taken
	 * as is; otherwise it uses the final-balance quantity times unit price for the cost-forming
	 * query, or the plain quantity times unit price for the other query. For example, in the
	 * cost-forming case a row with value 100 and a row with value 0 and 4 units at 2.5 sum to
	 * 110.000000.
	 */
	private BigDecimal getCustoTotalMes(Long id, boolean baseCustoMedio) {
		BigDecimal custoMedioMensal = BigDecimal.ZERO;
		USelect sql = this.getSelectDefault(id, baseCustoMedio);

		Sql db = new Sql(sql);
		db.executaQuery();
		while (db.next()) {
			BigDecimal quantidadeSaldoFinal = db.getBigDecimal(XorStringDecoderB.decrypt(""));
			BigDecimal quantidade = db.getBigDecimal(XorStringDecoderB.decrypt(""));
			BigDecimal precoUnitario = db.getBigDecimal(XorStringDecoderB.decrypt(""));
			BigDecimal valorSaldoFinal = db.getBigDecimal(XorStringDecoderB.decrypt(""));

			if (valorSaldoFinal.compareTo(BigDecimal.ZERO) > 0) {
				custoMedioMensal = custoMedioMensal.add(valorSaldoFinal);
			} else if (baseCustoMedio) {
				custoMedioMensal = custoMedioMensal.add(quantidadeSaldoFinal.multiply(precoUnitario));
			} else {
				custoMedioMensal = custoMedioMensal.add(quantidade.multiply(precoUnitario));
			}
		}
		db.close();

		return custoMedioMensal.setScale(6, 6);
	}

	/**
	 * Runs one native query that returns four totals per product for the month's cost-forming
	 * movements and stores them under MOVIMENTOS_CM_MES. The statement is assembled from fixed
	 * fragments with the NAO flags, the company id, the formatted first and last day, and the
	 * constants 2, SIM, 50 and SIM. That is the same combination setaCondicoesPadrao uses with
	 * true. An ordering fragment is added only when property 368 is on.
	 */
	private void populaSaldoCustoTotalEntradasSaidasCustoMedioMes() {
		Map<Long, Map<String, BigDecimal>> mapCustoTotalEntradasSaidas = new HashMap<>();
		StringBuilder sql = new StringBuilder();
		String orderBy = "";
		if (PropriedadeRN.getInstance().getPropriedadeBoolean(this.sessao.getFilial(), 368)) {
			orderBy = XorStringDecoderB.decrypt("");
		}

		sql.append(XorStringDecoderB.decrypt("")).append(EnumSimNao.NAO.getId())
				.append(XorStringDecoderB.decrypt("")).append(EnumSimNao.NAO.getId())
				.append(XorStringDecoderB.decrypt("")).append(registro.getIdEmpresa())
				.append(XorStringDecoderB.decrypt("")).append(Util.formataDataHora(this.dataInicial, ""))
				.append(XorStringDecoderB.decrypt("")).append(Util.formataDataHora(this.dataFinal, ""))
				.append(XorStringDecoderB.decrypt("")).append(2)
				.append(XorStringDecoderB.decrypt("")).append(EnumSimNao.SIM.getId())
				.append(XorStringDecoderB.decrypt("")).append(50)
				.append(XorStringDecoderB.decrypt("")).append(EnumSimNao.SIM.getId())
				.append(XorStringDecoderB.decrypt("")).append(orderBy).append(XorStringDecoderB.decrypt(""));
		SqlNativo movimentosDB = new SqlNativo(sql.toString());
		movimentosDB.executaQuery();
		// Each row yields a map of four named totals; calculaCustoMedioMensal reads the entry and
		// exit quantities and values from it with the same keys.
		while (movimentosDB.next()) {
			Map<String, BigDecimal> aux = new HashMap<>();
			aux.put(XorStringDecoderB.decrypt(""), movimentosDB.getBigDecimal(XorStringDecoderB.decrypt("")));
			aux.put(XorStringDecoderB.decrypt(""), movimentosDB.getBigDecimal(XorStringDecoderB.decrypt("")));
			aux.put(XorStringDecoderB.decrypt(""), movimentosDB.getBigDecimal(XorStringDecoderB.decrypt("")));
			aux.put(XorStringDecoderB.decrypt(""), movimentosDB.getBigDecimal(XorStringDecoderB.decrypt("")));
			mapCustoTotalEntradasSaidas.put(movimentosDB.getLong(XorStringDecoderB.decrypt("")), aux);
		}
		movimentosDB.close();
		this.mapSaldoCustoMesProdutos.put(MOVIMENTOS_CM_MES, mapCustoTotalEntradasSaidas);
	}

	/**
	 * Builds the detailed per-product query used by getCustoTotalMes. It filters by company when
	 * set, the product, the target month and two NAO flags, plus the cost-forming pattern of 2
	 * with SIM or above 50 with SIM. The flag then adds an entry or exit branch: a positive
	 * column, or a reason above 50 with TipoAjusteEstoque ENTRADA or SAIDA and a zero column. With
	 * property 368 on, the cost-forming variant also drops -1 rows.
	 */
	private USelect getSelectDefault(Long idProduto, boolean baseCustoMedio) {
		USelect select = new USelect(XorStringDecoderB.decrypt(""));
		select.add(new ColunaSQL(""));
		select.add(new ColunaSQL(XorStringDecoderB.decrypt("")));
		select.add(new ColunaSQL(XorStringDecoderB.decrypt("")));
		select.add(new ColunaSQL(XorStringDecoderB.decrypt("")));
		select.add(new ColunaSQL(XorStringDecoderB.decrypt("")));
		select.add(new ColunaSQL(XorStringDecoderB.decrypt("")));
		select.add(new ColunaSQL(XorStringDecoderB.decrypt("")));
		select.add(new ColunaSQL(XorStringDecoderB.decrypt("")));
		select.add(new ColunaSQL(XorStringDecoderB.decrypt("")));
		select.add(new ColunaSQL(XorStringDecoderB.decrypt("")));
		select.add(new ColunaSQL(XorStringDecoderB.decrypt("")));
		select.add(new ColunaSQL(XorStringDecoderB.decrypt("")));
		select.add(new Referencia(XorStringDecoderB.decrypt("")));
		select.add(new Referencia(XorStringDecoderB.decrypt("")));
		select.add(new Referencia(""));
		select.add(new Referencia(XorStringDecoderB.decrypt(""), XorStringDecoderB.decrypt(""), XorStringDecoderB.decrypt(""),
				XorStringDecoderB.decrypt("")));
		select.add(new Referencia(XorStringDecoderB.decrypt(""), XorStringDecoderB.decrypt(""), XorStringDecoderB.decrypt("")));
		select.add(new Referencia("", XorStringDecoderB.decrypt(""), XorStringDecoderB.decrypt(""),
				XorStringDecoderB.decrypt("")));
		select.add(new ColunaSQL(XorStringDecoderB.decrypt(""), XorStringDecoderB.decrypt(""), XorStringDecoderB.decrypt("")));
		select.add(new Condicao(XorStringDecoderB.decrypt(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
		select.add(new Condicao(XorStringDecoderB.decrypt(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
		if (!Util.longNullOuZero(this.registro.getIdEmpresa()))
			select.add(new Condicao(XorStringDecoderB.decrypt(""), Operador.IGUAL, this.registro.getIdEmpresa()));
		select.add(new Condicao(XorStringDecoderB.decrypt(""), Operador.IGUAL, idProduto));
		select.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, dataInicial));
		select.add(new Condicao("", Operador.MENOR_IGUAL_QUE, dataFinal));
		// The separators open and close nested groups; every ABRE_PARENTESIS in this block has a
		// matching FECHA_PARENTESIS, and any added condition must keep them balanced.
		select.add(new Condicao(OperadorLogico.E));
		select.add(new Condicao(Separador.ABRE_PARENTESIS));
		select.add(new Condicao(Separador.ABRE_PARENTESIS));
		select.add(new Condicao(XorStringDecoderB.decrypt(""), Operador.IGUAL, 2));
		select.add(new Condicao(XorStringDecoderB.decrypt(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
		select.add(new Condicao(Separador.FECHA_PARENTESIS));
		select.add(new Condicao(OperadorLogico.OU));
		select.add(new Condicao(Separador.ABRE_PARENTESIS));
		select.add(new Condicao(XorStringDecoderB.decrypt(""), Operador.MAIOR_QUE, 50));
		select.add(new Condicao(XorStringDecoderB.decrypt(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
		select.add(new Condicao(Separador.FECHA_PARENTESIS));
		select.add(new Condicao(Separador.FECHA_PARENTESIS));

		if (baseCustoMedio) {
			select.add(new Condicao(OperadorLogico.E));
			select.add(new Condicao(Separador.ABRE_PARENTESIS));
			select.add(new Condicao(XorStringDecoderB.decrypt(""), Operador.MAIOR_QUE, BigDecimal.ZERO));
			select.add(new Condicao(OperadorLogico.OU));
			select.add(new Condicao(XorStringDecoderB.decrypt(""), Operador.MAIOR_QUE, 50));
			select.add(new Condicao(XorStringDecoderB.decrypt(""), Operador.IGUAL, TipoAjusteEstoque.ENTRADA.getId().intValue()));
			select.add(new Condicao(XorStringDecoderB.decrypt(""), Operador.IGUAL, BigDecimal.ZERO));
			select.add(new Condicao(Separador.FECHA_PARENTESIS));
		} else {
			select.add(new Condicao(OperadorLogico.E));
			select.add(new Condicao(Separador.ABRE_PARENTESIS));
			select.add(new Condicao(XorStringDecoderB.decrypt(""), Operador.MAIOR_QUE, BigDecimal.ZERO));
			select.add(new Condicao(OperadorLogico.OU));
			select.add(new Condicao(XorStringDecoderB.decrypt(""), Operador.MAIOR_QUE, 50));
			select.add(new Condicao(XorStringDecoderB.decrypt(""), Operador.IGUAL, TipoAjusteEstoque.SAIDA.getId().intValue()));
			select.add(new Condicao(XorStringDecoderB.decrypt(""), Operador.IGUAL, BigDecimal.ZERO));
			select.add(new Condicao(Separador.FECHA_PARENTESIS));
		}

		if (PropriedadeRN.getInstance().getPropriedadeBoolean(this.sessao.getFilial(), 368) && baseCustoMedio) {
			select.add(new Condicao(XorStringDecoderB.decrypt(""), Operador.DIFERENTE, -1));
		}

		select.add(new Ordem(XorStringDecoderB.decrypt("")));
		select.add(new Ordem(XorStringDecoderB.decrypt("")));
		select.add(new Ordem(""));

		return select;
	}

	/**
	 * Builds the opening balance for the starting month from rows matching -1 in the target month.
	 * For each product it sums a quantity and a value and stores them as the closing quantity and
	 * value of a new ComposicaoCustoMedioMensal in produtosComposicaoCM. The company reference and
	 * condition are added only when the company id is set.
	 */
	private void populaComposicaoCustoMedioInicialTipoDocumento() {
		USelect select = new USelect(XorStringDecoderB.decrypt(""));
		select.add(new ColunaSQL(XorStringDecoderB.decrypt("")));
		select.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decrypt(""), XorStringDecoderB.decrypt("")));
		select.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decrypt(""), XorStringDecoderB.decrypt("")));
		select.add(new Referencia(XorStringDecoderB.decrypt("")));
		select.add(new Referencia(XorStringDecoderB.decrypt("")));
		select.add(new Referencia(XorStringDecoderB.decrypt("")));
		select.add(new Referencia(XorStringDecoderB.decrypt("")));
		select.add(new Referencia(""));
		select.add(new Referencia(XorStringDecoderB.decrypt("")));

		if (!Util.longNullOuZero(registro.getIdEmpresa())) {
			select.add(new Referencia("", XorStringDecoderB.decrypt(""), XorStringDecoderB.decrypt(""),
					XorStringDecoderB.decrypt("")));
			select.add(new Condicao(XorStringDecoderB.decrypt(""), Operador.IGUAL, registro.getIdEmpresa()));
		}

		select.add(new Condicao(XorStringDecoderB.decrypt(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
		select.add(new Condicao(XorStringDecoderB.decrypt(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
		select.add(new Condicao(XorStringDecoderB.decrypt(""), Operador.IGUAL, -1));
		select.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, dataInicial));
		select.add(new Condicao("", Operador.MENOR_IGUAL_QUE, dataFinal));
		select.add(new Agrupamento(XorStringDecoderB.decrypt("")));

		Sql sql = new Sql(select);
		sql.executaQuery();

		while (sql.next()) {
			ComposicaoCustoMedioMensal saldoAnterior = new ComposicaoCustoMedioMensal();
			saldoAnterior.setQuantidadeSaldoFinal(sql.getBigDecimal(XorStringDecoderB.decrypt("")));
			saldoAnterior.setValorSaldoFinal(sql.getBigDecimal(XorStringDecoderB.decrypt("")));
			// Keyed by product id; calcular uses a new composition for any product not found here.
			produtosComposicaoCM.put(sql.getLong(XorStringDecoderB.decrypt("")), saldoAnterior);
		}
		sql.close();
	}

	/**
	 * Writes the flagged products to a PDF under the application directory through UViewer. The
	 * layout has two columns with widths 35 and 65, a title, one line per product with its
	 * description and error text, and an empty footer. Lines follow the iteration order of
	 * produtosIncorretos.
	 */
	private void escreveArquivoErro() throws UnicoMensagemUsuarioException {
		String caminho = Util.getDiretorioAplicacao() + Util.fileSeparator + XorStringDecoderB.decrypt("");
		UViewer uViewer = new UViewer(SaidaRelatorio.PDF, XorStringDecoderB.decrypt(""), new int[] { 35, 65 });
		uViewer.setNomeArquivo(caminho);
		uViewer.inicioRelatorio();
		uViewer.inicioTitulo();
		uViewer.escreveTitulo("", false);
		uViewer.escreveTitulo(XorStringDecoderB.decrypt(""), false);
		uViewer.fimTitulo();
		this.produtosIncorretos.values().forEach(produto -> {
			uViewer.inicioLinha();
			uViewer.escreveColuna(produto.getDescricaoProduto());
			uViewer.escreveColuna(produto.getDescricaoErro());
			uViewer.fimLinha();
		});
		uViewer.inicioRodape();
		uViewer.fimRodape();
		uViewer.fimRelatorio();
	}

	/**
	 * Deletes the error report file under the application directory if it exists; a failed delete
	 * stops calcular with a user message before any product is calculated.
	 */
	private void deleteFileCustoMedio() throws UnicoMensagemUsuarioException {
		String caminho = Util.getDiretorioAplicacao() + Util.fileSeparator + XorStringDecoderB.decrypt("");
		File file = new File(caminho);
		if (file.exists() && !file.delete()) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decrypt(""), XorStringDecoderB.decrypt(""));
		}

	}

	/**
	 * Decides whether a movement is an entry or an exit, by default from the sign, with positive
	 * meaning ENTRADA. For reasons above 50, the TipoAjusteEstoque of id_tipo wins when it is
	 * ENTRADA or SAIDA, and reason 1 is always SAIDA. For example, reason 60 with a SAIDA type and
	 * a positive amount gives SAIDA, reason 1 with a positive amount also gives SAIDA, and reason
	 * 50 keeps the sign.
	 */
	private OperacaoMotivoAjusteEstoque getOperacao(int id_motivo, int id_tipo, boolean positivo) {
		OperacaoMotivoAjusteEstoque operacao = positivo
				? OperacaoMotivoAjusteEstoque.ENTRADA
				: OperacaoMotivoAjusteEstoque.SAIDA;
		if(id_motivo > 50) {
			TipoAjusteEstoque tipoAjusteEstoque = EnumUtils.getPorId(TipoAjusteEstoque.class, Integer.valueOf(id_tipo));
			if(tipoAjusteEstoque == TipoAjusteEstoque.ENTRADA) {
				operacao = OperacaoMotivoAjusteEstoque.ENTRADA;
			} else if(tipoAjusteEstoque == TipoAjusteEstoque.SAIDA) {
				operacao = OperacaoMotivoAjusteEstoque.SAIDA;
			}
		} else if(id_motivo == 1) {
			operacao = OperacaoMotivoAjusteEstoque.SAIDA;
		}
		return operacao;
	}

	/**
	 * Appends one AND group of reason conditions. With true it accepts two alternatives: a column
	 * equal to 2 with a SIM flag, or a column above 50 with a SIM flag. With false it accepts
	 * three: not 2 and below 50, 2 with NAO, or above 50 with NAO.
	 */
	private void setaCondicoesPadrao(USelect select, boolean baseCustoMedio) {
		if (baseCustoMedio) {
			select.add(new Condicao(OperadorLogico.E));
			select.add(new Condicao(Separador.ABRE_PARENTESIS));
			select.add(new Condicao(Separador.ABRE_PARENTESIS));
			select.add(new Condicao(XorStringDecoderB.decrypt(""), Operador.IGUAL, 2));
			select.add(new Condicao(XorStringDecoderB.decrypt(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
			select.add(new Condicao(Separador.FECHA_PARENTESIS));
			select.add(new Condicao(OperadorLogico.OU));
			select.add(new Condicao(Separador.ABRE_PARENTESIS));
			select.add(new Condicao(XorStringDecoderB.decrypt(""), Operador.MAIOR_QUE, 50));
			select.add(new Condicao(XorStringDecoderB.decrypt(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
			select.add(new Condicao(Separador.FECHA_PARENTESIS));
			select.add(new Condicao(Separador.FECHA_PARENTESIS));
		} else {
			select.add(new Condicao(OperadorLogico.E));
			select.add(new Condicao(Separador.ABRE_PARENTESIS));
			select.add(new Condicao(Separador.ABRE_PARENTESIS));
			select.add(new Condicao(XorStringDecoderB.decrypt(""), Operador.DIFERENTE, 2));
			select.add(new Condicao(XorStringDecoderB.decrypt(""), Operador.MENOR_QUE, 50));
			select.add(new Condicao(Separador.FECHA_PARENTESIS));
			select.add(new Condicao(OperadorLogico.OU));
			select.add(new Condicao(Separador.ABRE_PARENTESIS));
			select.add(new Condicao(XorStringDecoderB.decrypt(""), Operador.IGUAL, 2));
			select.add(new Condicao(XorStringDecoderB.decrypt(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
			select.add(new Condicao(Separador.FECHA_PARENTESIS));
			select.add(new Condicao(OperadorLogico.OU));
			select.add(new Condicao(Separador.ABRE_PARENTESIS));
			select.add(new Condicao(XorStringDecoderB.decrypt(""), Operador.MAIOR_QUE, 50));
			select.add(new Condicao(XorStringDecoderB.decrypt(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
			select.add(new Condicao(Separador.FECHA_PARENTESIS));
			select.add(new Condicao(Separador.FECHA_PARENTESIS));
		}
	}

	/**
	 * Returns the single shared instance, creating it on the first call.
	 */
	public static CalcularCustoMedioMensal getInstance() {
		if (instance == null) {
			instance = new CalcularCustoMedioMensal();
		}
		return instance;
	}
}

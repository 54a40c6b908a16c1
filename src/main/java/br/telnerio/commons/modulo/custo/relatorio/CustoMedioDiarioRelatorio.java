/*
 * Builds a daily average-cost report for one branch. For each selected product and each day of a
 * date range, it reads the opening stock balance and the last known average cost. It then reads
 * that day's cost-composition documents and the remaining stock movements, and replays them in
 * time order to recompute a running weighted average and the day's closing balance. getRelatorio
 * stores the filters in fields, buscaDados turns them into RProduto objects holding one
 * RDadosProduto per date, and one of two writers renders them through UViewer. Per day, each
 * writer carries the previous day's closing into the opening, then calls
 * agrupaComposicaoeOutrosDocumentos, which returns the rows to print and fills that day's closing
 * RSaldoDia.
 */
package br.telnerio.commons.modulo.custo.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.Sql;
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
import br.telnerio.commons.domain.pojo.HierarquiaGrupoProduto;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.modulo.cadastros.regranegocio.EmpresaRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.devolucao.regranegocio.DevolucaoRN;
import br.telnerio.commons.modulo.estoque.regranegocio.MovimentoEstoqueRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;

import com.lowagie.text.Font;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

/**
 * Report generator whose filter fields are overwritten on every getRelatorio call and read by the
 * query and writer methods afterwards, so one instance works on one report at a time.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class CustoMedioDiarioRelatorio extends AbstractRelatorio {

	// Branch whose stock, costs and products are queried; getIdsProdutos, escreveParametros and
	// every movement query look it up or filter by it.
	private Long idFilial = null;
	private Entidade fornecedor;
	private Produto produtoPesquisa;
	private Long idGrupo;
	// First day visited by buscaDados; it is dereferenced there without a null check, so a report
	// with products needs a non-null start date.
	private LocalDate dataInicial;
	// When null, buscaDados replaces it with the current date, and the replacement stays in this
	// field, so the printed period shows that date too.
	private LocalDate dataFinal;
	// Loaded once per report and passed to the stock balance query in getComposicaoSaldoAnterior.
	private Filial filial;
	// Mirrors produtoPesquisa != null; it selects the single-product layout path in getRelatorio
	// and adds the product line to the parameters.
	private boolean isImprimePorProduto;

	// Entry point: stores the filters, loads the branch, gathers the data and renders it, using
	// the single-product layout when a product is given and the multi-product layout otherwise.
	public Remessa getRelatorio(SaidaRelatorio saida, Long idFilial, Entidade fornecedor, Produto produtoPesquisa, Long idGrupo, LocalDate dataInicial, LocalDate dataFinal) throws UnicoMensagemUsuarioException {
		this.idFilial = idFilial;
		this.fornecedor = fornecedor;
		this.produtoPesquisa = produtoPesquisa;
		this.idGrupo = idGrupo;
		this.dataInicial = dataInicial;
		this.dataFinal = dataFinal;
		// Must run before buscaDados, because getComposicaoSaldoAnterior passes this field to the
		// stock balance query.
		this.filial = FilialRN.getInstance().buscarPorId(idFilial);
		this.isImprimePorProduto = produtoPesquisa != null;

		if (produtoPesquisa != null) {
			// buscaDados is evaluated as the argument before the writer starts, so any default for
			// dataFinal is already set when escreveParametros prints the period.
			return escreveRelatorioProdutoFiltrado(saida, buscaDados());
		}
		return escreveRelatorioVariosProdutos(saida, buscaDados());
	}

	// Multi-product layout: for every product and every day it prints a shaded product header, the
	// column titles, the opening row, the day's movements and the closing row, all in a 7-point
	// font.
	private Remessa escreveRelatorioVariosProdutos(SaidaRelatorio saida, List<RProduto> produtos) throws UnicoMensagemUsuarioException {
		UViewer v = new UViewer(saida, XorStringDecoderB.decode(""), new int[] {});

		v.setFonte(new Font(Font.HELVETICA, 7, Font.NORMAL));
		v.inicioRelatorio();

		escreveParametros(v);

		for (RProduto rProduto : produtos) {
			for (Iterator iterator = rProduto.getDadosProduto().keySet().iterator(); iterator.hasNext();) {
				LocalDate date = (LocalDate) iterator.next();
				RDadosProduto dadosProduto = rProduto.getDadosProduto().get(date);
				// Replaces the opening balance read from the database with the previous day's
				// computed closing when that date exists in the map. The closing is filled only by
				// agrupaComposicaoeOutrosDocumentos, so the carried values are the computed ones
				// only if the key iteration already visited the previous day. The first day of the
				// range has no previous entry and keeps its database opening.
				if (rProduto.getDadosProduto().get(date.plusDays(-1)) != null) {
					RSaldoDia saldoAnterior = rProduto.getDadosProduto().get(date.plusDays(-1)).getSaldoDia();
					dadosProduto.getSaldoAnterior().setQuantidade(saldoAnterior.getSaldoDia());
					dadosProduto.getSaldoAnterior().setCustoMedioAnterior(saldoAnterior.getCustoMedioDia());
					dadosProduto.getSaldoAnterior().setTotalCMAnterior(saldoAnterior.getTotalDia());
				}

				// Must run before the closing row is written, because it is this call that sets
				// the day's saldoDia values printed below.
				List<ComposicaoAgrupadas> composicoes = agrupaComposicaoeOutrosDocumentos(dadosProduto, rProduto.getCasasDecimaisCusto(), date);

				// Grey levels go from darker to lighter: 0.7 for the product header, 0.8 for the
				// titles, 0.9 for the opening and closing rows and 1.0 for movement rows.
				v.setGrauCinza(0.7f);
				v.inicioLinha();
				v.escreveTextoSemFundo(XorStringDecoderB.decode("") + rProduto.getDescricaoProduto());
				v.fimLinha();
				v.saltaLinha();
				v.setGrauCinza(0.8f);
				escreveTituloColunas(v);

				v.saltaLinha();
				// The opening row is printed only on days with at least one movement; on quiet
				// days only the closing row appears, and it then equals the opening.
				if (!Util.listNullOrEmpty(composicoes)) {
					v.setGrauCinza(0.9f);
					escreveSaldoAnteriorDoDia(v, dadosProduto, rProduto);
					v.saltaLinha();
					v.setGrauCinza(1.0f);
				}
				// One row per merged movement, in date-time order, with average and price at the
				// product's cost decimals and quantity at its unit decimals.
				for (ComposicaoAgrupadas composicao : composicoes) {
					v.inicioLinha();
					v.escreveColuna("");
					v.escreveColuna(Util.formataDataHora(composicao.getDataHora(), ""));
					v.escreveColuna(composicao.getTipoDocumento());
					v.escreveColuna(composicao.getBaseCustoMedio());
					v.escreveColuna(composicao.getCustoMedioMovimento(), rProduto.getCasasDecimaisCusto());
					v.escreveColuna(composicao.getQuantidade(), rProduto.getCasasDecimaisUnidade());
					v.escreveColuna(composicao.getPrecoCusto(), rProduto.getCasasDecimaisCusto());
					v.escreveColuna(composicao.getTotal(), rProduto.getCasasDecimaisCusto());

					v.fimLinha();
				}
				v.saltaLinha();

				// The closing row gets the balance shading only when the day had movements;
				// otherwise it is drawn unshaded.
				if (!Util.listNullOrEmpty(composicoes)) {
					v.setGrauCinza(0.9f);
				} else {
					v.setGrauCinza(1.0f);
				}
				v.inicioLinha();
				v.escreveColuna(XorStringDecoderB.decode(""));
				v.escreveColuna(Util.formataDataHora(dadosProduto.getSaldoDia().getData(), ""));

				v.escreveColuna("");
				v.escreveColuna("");
				v.escreveColuna(dadosProduto.getSaldoDia().getCustoMedioDia(), rProduto.getCasasDecimaisCusto());
				v.escreveColuna(dadosProduto.getSaldoDia().getSaldoDia(), rProduto.getCasasDecimaisUnidade());
				// Balance rows print zero in the unit-price column, since they have no purchase
				// price of their own.
				v.escreveColuna(BigDecimal.ZERO, rProduto.getCasasDecimaisCusto());
				v.escreveColuna(dadosProduto.getSaldoDia().getTotalDia(), rProduto.getCasasDecimaisCusto());

				v.fimLinha();
				v.saltaLinha();
			}

		}

		// The footer is opened and closed with nothing written in it.
		v.inicioRodape();

		v.fimRodape();

		v.fimRelatorio();

		return v.getRemessa();
	}

	// Single-product layout: the parameters already name the product, so there is no per-day
	// product header, the column titles are printed once at the top, and an 8-point font is used.
	private Remessa escreveRelatorioProdutoFiltrado(SaidaRelatorio saida, List<RProduto> produtos) throws UnicoMensagemUsuarioException {
		UViewer v = new UViewer(saida, XorStringDecoderB.decode(""), new int[] {});

		v.setFonte(new Font(Font.HELVETICA, 8, Font.NORMAL));
		v.inicioRelatorio();

		escreveParametros(v);

		// Titles are written once before the day loop, unlike the multi-product layout, which
		// repeats them for every day.
		v.setGrauCinza(0.8f);
		escreveTituloColunas(v);

		v.saltaLinha();

		for (RProduto rProduto : produtos) {
			for (Iterator iterator = rProduto.getDadosProduto().keySet().iterator(); iterator.hasNext();) {
				LocalDate date = (LocalDate) iterator.next();
				RDadosProduto dadosProduto = rProduto.getDadosProduto().get(date);
				if (rProduto.getDadosProduto().get(date.plusDays(-1)) != null) {
					RSaldoDia saldoAnterior = rProduto.getDadosProduto().get(date.plusDays(-1)).getSaldoDia();
					dadosProduto.getSaldoAnterior().setQuantidade(saldoAnterior.getSaldoDia());
					dadosProduto.getSaldoAnterior().setCustoMedioAnterior(saldoAnterior.getCustoMedioDia());
					dadosProduto.getSaldoAnterior().setTotalCMAnterior(saldoAnterior.getTotalDia());
				}

				List<ComposicaoAgrupadas> composicoes = agrupaComposicaoeOutrosDocumentos(dadosProduto, rProduto.getCasasDecimaisCusto(), date);

				// As in the multi-product layout, the opening row is printed only when the day has
				// movements.
				if (!Util.listNullOrEmpty(composicoes)) {
					v.setGrauCinza(0.9f);
					escreveSaldoAnteriorDoDia(v, dadosProduto, rProduto);
					v.saltaLinha();
					v.setGrauCinza(1.0f);
				}
				for (ComposicaoAgrupadas composicao : composicoes) {
					v.inicioLinha();
					v.escreveColuna("");
					v.escreveColuna(Util.formataDataHora(composicao.getDataHora(), XorStringDecoderB.decode("")));
					v.escreveColuna(composicao.getTipoDocumento());
					v.escreveColuna(composicao.getBaseCustoMedio());
					v.escreveColuna(composicao.getCustoMedioMovimento(), rProduto.getCasasDecimaisCusto());
					v.escreveColuna(composicao.getQuantidade(), rProduto.getCasasDecimaisUnidade());
					v.escreveColuna(composicao.getPrecoCusto(), rProduto.getCasasDecimaisCusto());
					v.escreveColuna(composicao.getTotal(), rProduto.getCasasDecimaisCusto());

					v.fimLinha();
					// Each movement row is followed by a blank line here, while the closing row
					// below is not.
					v.saltaLinha();
				}

				if (!Util.listNullOrEmpty(composicoes)) {
					v.setGrauCinza(0.9f);
				} else {
					v.setGrauCinza(1.0f);
				}
				v.inicioLinha();

				v.escreveColuna(XorStringDecoderB.decode(""));
				v.escreveColuna(Util.formataDataHora(dadosProduto.getSaldoDia().getData(), ""));

				v.escreveColuna("");
				v.escreveColuna("");
				v.escreveColuna(dadosProduto.getSaldoDia().getCustoMedioDia(), rProduto.getCasasDecimaisCusto());
				v.escreveColuna(dadosProduto.getSaldoDia().getSaldoDia(), rProduto.getCasasDecimaisUnidade());
				v.escreveColuna(BigDecimal.ZERO, rProduto.getCasasDecimaisCusto());
				v.escreveColuna(dadosProduto.getSaldoDia().getTotalDia(), rProduto.getCasasDecimaisCusto());

				v.fimLinha();
			}
		}
		v.inicioRodape();

		v.fimRodape();

		v.fimRelatorio();

		return v.getRemessa();
	}

	// Eight title columns in the same order as the data rows; the flag passed is false for the
	// four leading text columns and true for the four numeric ones.
	private void escreveTituloColunas(UViewer v) {
		v.inicioLinha();
		v.escreveColuna(XorStringDecoderB.decode(""), false);
		v.escreveColuna(XorStringDecoderB.decode(""), false);
		v.escreveColuna(XorStringDecoderB.decode(""), false);
		v.escreveColuna(XorStringDecoderB.decode(""), false);
		v.escreveColuna(XorStringDecoderB.decode(""), true);
		v.escreveColuna(XorStringDecoderB.decode(""), true);
		v.escreveColuna(XorStringDecoderB.decode(""), true);
		v.escreveColuna(XorStringDecoderB.decode(""), true);

		v.fimLinha();
	}

	// Writes the filter summary: the period, the branch name, and, when present, the supplier, the
	// product code and name, and the product group.
	private void escreveParametros(UViewer v) {
		v.escreveTextoSemFundo(XorStringDecoderB.decode("") + Util.formataDataHora(dataInicial, "") + XorStringDecoderB.decode("") + Util.formataDataHora(dataFinal, ""));
		// Fetches the branch again by id instead of reading the filial field; both come from the
		// same idFilial.
		v.escreveTextoSemFundo(XorStringDecoderB.decode("") + FilialRN.getInstance().buscarPorId(idFilial).getRazaoSocialCompleta());

		if (fornecedor != null) {
			v.escreveTextoSemFundo(XorStringDecoderB.decode("") + fornecedor.getNome());
		}

		if (isImprimePorProduto) {
			v.escreveTextoSemFundo(XorStringDecoderB.decode("") + produtoPesquisa.getCodigo() + XorStringDecoderB.decode("") + produtoPesquisa.getNome());
		}
		// The group line appears only when idGrupo is neither null nor zero, the same test
		// getIdsProdutos uses to decide whether to filter by group.
		if (!Util.longNullOuZero(idGrupo)) {
			v.escreveTextoSemFundo(XorStringDecoderB.decode("") + HierarquiaGrupoProdutoRN.getInstance().getNomeGrupoSubGrupo(idGrupo));
		}
	}

	// Writes the opening-balance row for a day from saldoAnterior: date, average cost, quantity,
	// zero price and total, laid out like the movement rows.
	private void escreveSaldoAnteriorDoDia(UViewer v, RDadosProduto dadosProduto, RProduto rProduto) {
		v.inicioLinha();
		v.escreveColuna(XorStringDecoderB.decode(""));
		v.escreveColuna(Util.formataDataHora(dadosProduto.getSaldoAnterior().getData(), ""));
		v.escreveColuna("");
		v.escreveColuna("");
		v.escreveColuna(dadosProduto.getSaldoAnterior().getCustoMedioAnterior(), rProduto.getCasasDecimaisCusto());
		v.escreveColuna(dadosProduto.getSaldoAnterior().getQuantidade(), rProduto.getCasasDecimaisUnidade());
		v.escreveColuna(BigDecimal.ZERO, rProduto.getCasasDecimaisCusto());
		v.escreveColuna(dadosProduto.getSaldoAnterior().getTotalCMAnterior(), rProduto.getCasasDecimaisCusto());

		v.fimLinha();
	}

	// Merges the day's composition documents and other movements into one list sorted by
	// date-time. It then replays them from the opening balance to recompute the weighted average
	// after each row, and stores the resulting closing balance in rDadosProduto.getSaldoDia().
	private List<ComposicaoAgrupadas> agrupaComposicaoeOutrosDocumentos(RDadosProduto rDadosProduto, int casasPrecoCusto, LocalDate data) {
		List<ComposicaoAgrupadas> composicoes = new ArrayList<>();

		int idx = 0;
		for (RComposicaoCustoMedio composicao : rDadosProduto.getComposicoes()) {
			// The first entry taken from each source list gets a distinct description, and later
			// entries get a single space.
			ComposicaoAgrupadas composicaoAgrupadas = new ComposicaoAgrupadas(idx == 0 ? XorStringDecoderB.decode("") : " ", composicao.getDataHora(), composicao.getTipoDocumento(), composicao.getBaseCustoMedio(), composicao.getQuantidade(),
					composicao.getPrecoCusto(), composicao.getTotal(), composicao.getCustoMedioMovimento());
			composicoes.add(composicaoAgrupadas);
			idx++;
		}

		int i = 0;
		for (RMovimentosDia movimento : rDadosProduto.getOutrosMovimentos()) {
			ComposicaoAgrupadas composicaoAgrupadas = new ComposicaoAgrupadas(i == 0 ? XorStringDecoderB.decode("") : " ", movimento.getDataHora(), movimento.getTipoDocumento(), movimento.getBaseCustoMedio(), movimento.getQuantidade(),
					movimento.getPrecoCusto(), movimento.getTotal(), movimento.getCustoMedioMovimento());
			composicoes.add(composicaoAgrupadas);
			i++;
		}

		// Stream sorting of an ordered list is stable, so rows with equal timestamps keep
		// compositions ahead of other movements; a null date-time makes the comparator throw.
		composicoes = composicoes.stream().sorted(Comparator.comparing(ComposicaoAgrupadas::getDataHora)).collect(Collectors.toList());

		// The running quantity and average start from the opening balance, which the writer may
		// already have replaced with the previous day's closing.
		BigDecimal saldo = rDadosProduto.getSaldoAnterior().getQuantidade();
		BigDecimal custoMedioDia = rDadosProduto.getSaldoAnterior().getCustoMedioAnterior();
		for (ComposicaoAgrupadas comp : composicoes) {
			// Rows whose base flag matches the NAO description do not set a price of their own:
			// they are valued at the current running average, and their total is average times
			// quantity at 10 decimal places.
			if (EnumSimNao.NAO.getDescricao().compareTo(comp.getBaseCustoMedio()) == 0) {
				comp.setPrecoCusto(custoMedioDia);
				comp.setTotal(custoMedioDia.multiply(comp.getQuantidade()).setScale(10, RoundingMode.HALF_EVEN));
			}
			BigDecimal totalMovimento = comp.getQuantidade().multiply(comp.getPrecoCusto()).setScale(10, RoundingMode.HALF_EVEN);

			BigDecimal saldoComMovimento;
			BigDecimal saldoAnteriorTotal;

			// The previous stock value counts only while the running balance is positive. With a
			// balance of -2 and an entry of 5, the prior total is 0 and the new balance is 5, not
			// 3.
			if (saldo != null && saldo.compareTo(BigDecimal.ZERO) > 0) {
				saldoAnteriorTotal = saldo.multiply(custoMedioDia).setScale(10, RoundingMode.HALF_EVEN);
				saldoComMovimento = saldo.add(comp.getQuantidade());
			} else {
				saldoAnteriorTotal = BigDecimal.ZERO;
				saldoComMovimento = comp.getQuantidade();
			}

			BigDecimal custoMedioDiaAnterior = custoMedioDia;
			// The average changes only for rows flagged SIM that leave a positive balance.
			// Example: opening 10 units at 5.00 plus an entry of 5 at 8.00 gives (50 + 40) / 15 =
			// 6.00. A following NAO row of -3 is valued at 6.00, leaves 12 units and keeps the
			// average at 6.00.
			if (EnumSimNao.SIM.getDescricao().compareTo(comp.getBaseCustoMedio()) == 0 && saldoComMovimento != null && saldoComMovimento.compareTo(BigDecimal.ZERO) > 0) {
				custoMedioDia = saldoAnteriorTotal.add(totalMovimento).divide(saldoComMovimento, 10, RoundingMode.HALF_EVEN);
			} else {
				custoMedioDia = custoMedioDiaAnterior;
			}

			// The balance moves for every row, whether or not it changed the average.
			saldo = saldoComMovimento;
			// Records the average in effect after this row; only this per-row copy is rounded
			// later.
			comp.setCustoMedioMovimento(custoMedioDia);
		}
		// Rounds only the per-row averages to the product's cost decimals with HALF_EVEN; the
		// running custoMedioDia keeps its 10 places.
		atualizaCasasDecimaisCusto(composicoes, casasPrecoCusto);

		// The closing uses the unrounded running average, and its total is average times balance
		// without rescaling. With no movements, the closing equals the opening.
		rDadosProduto.getSaldoDia().setData(data);
		rDadosProduto.getSaldoDia().setCustoMedioDia(custoMedioDia);
		rDadosProduto.getSaldoDia().setSaldoDia(saldo);
		rDadosProduto.getSaldoDia().setTotalDia(custoMedioDia.multiply(saldo));

		return composicoes;
	}

	// Rescales each row's average to the given number of decimals with HALF_EVEN, for example
	// 6.125 to 6.12 at two places.
	private void atualizaCasasDecimaisCusto(List<ComposicaoAgrupadas> composicoes, int casasDecimaisPrecoCusto) {
		for (ComposicaoAgrupadas comp : composicoes) {
			comp.setCustoMedioMovimento(comp.getCustoMedioMovimento().setScale(casasDecimaisPrecoCusto, RoundingMode.HALF_EVEN));
		}
	}

	// Collects the report data: resolves the product ids, loads each product, and for every day
	// from dataInicial to dataFinal builds an RDadosProduto with its opening balance, composition
	// documents and other movements. If no ids are found, it returns an empty list and runs no
	// per-day queries.
	private List<RProduto> buscaDados() {
		List<RProduto> produtos = new ArrayList<>();
		List<Long> idsProdutos = getIdsProdutos();
		if (!Util.listNullOrEmpty(idsProdutos)) {
			Map<Long, Produto> entidades = ProdutoRN.getInstance().getDadosProdutos(idsProdutos);
			if (dataFinal == null) {
				dataFinal = DataHoraFactory.getData();
			}
			for (Map.Entry<Long, Produto> entrada : entidades.entrySet()) {
				LocalDate dataDoMovimento = dataInicial;
				Produto produtoEntidade = entrada.getValue();
				// Products missing from the returned map entries are skipped and add nothing to
				// the report.
				if (produtoEntidade != null) {
					RProduto rProduto = new RProduto();
					rProduto.setCasasDecimaisCusto(produtoEntidade.getCasasDecimaisPrecoCusto());
					rProduto.setDescricaoProduto(produtoEntidade.getCodigo() + XorStringDecoderB.decode("") + produtoEntidade.getNome());
					Unidademedida um = UnidademedidaRN.getInstance().buscarPorId(produtoEntidade.getIdUnidadeMedida());
					// Without a unit of measure, the unit decimals stay at whatever RProduto
					// starts with, and they are still used to scale quantities below.
					if (um != null) {
						rProduto.setCasasDecimaisUnidade(um.getCasasdecimais());
					}

					// The range is inclusive: from the 1st to the 3rd the loop runs for the 1st,
					// 2nd and 3rd, because it stops only once the date is no longer before the
					// 4th.
					while (dataDoMovimento.isBefore(dataFinal.plusDays(1))) {
						RDadosProduto rDadosProduto = new RDadosProduto();

						// The opening balance is read first. The composition query then returns
						// the ids it loaded, and those ids are passed on so the other-movements
						// query leaves them out.
						getComposicaoSaldoAnterior(rDadosProduto, dataDoMovimento, entrada, rProduto, produtoEntidade);
						// movements already in the cost composition are excluded from the other movements of the day
						getOutrosMovimentosDia(getComposicaoCustoMedioDiaCalulaCusto(rDadosProduto, rProduto, entrada.getKey(), dataDoMovimento), rDadosProduto, rProduto, entrada.getKey(), dataDoMovimento);

						// Days are keyed by date; the writers rely on these keys to find the
						// previous day with plusDays(-1).
						rProduto.getDadosProduto().put(dataDoMovimento, rDadosProduto);

						dataDoMovimento = dataDoMovimento.plusDays(1);
					}
					produtos.add(rProduto);

				}

			}

		}

		return produtos;
	}

	// Fills the day's opening: stock balance from MovimentoEstoqueRN for the branch and product,
	// and the last average cost recorded before the day, with their product as the total.
	private void getComposicaoSaldoAnterior(RDadosProduto rDadosProduto, LocalDate dataDoMovimento, Map.Entry<Long, Produto> entrada, RProduto rProduto, Produto produtoEntidade) {
		rDadosProduto.getSaldoAnterior().setData(dataDoMovimento);
		// Passes both the day before and the day itself as the date arguments; how they bound the
		// balance is decided inside getSaldoEstoqueNaData.
		BigDecimal saldoAnterior = MovimentoEstoqueRN.getInstance().getSaldoEstoqueNaData(null, filial, 0L, entrada.getKey(), null, 0, dataDoMovimento.minusDays(1), dataDoMovimento);

		// The stored quantity is scaled to unit decimals, while the total below multiplies the
		// unscaled balance and then scales to cost decimals.
		rDadosProduto.getSaldoAnterior().setQuantidade(saldoAnterior.setScale(rProduto.getCasasDecimaisUnidade(), RoundingMode.HALF_EVEN));
		BigDecimal custoMedioAnterior = getCustoMedioAnterior(idFilial, entrada.getKey(), dataDoMovimento);
		rDadosProduto.getSaldoAnterior().setCustoMedioAnterior(custoMedioAnterior);
		rDadosProduto.getSaldoAnterior().setTotalCMAnterior(saldoAnterior.multiply(custoMedioAnterior).setScale(produtoEntidade.getCasasDecimaisPrecoCusto(), RoundingMode.HALF_EVEN));
	}

	// Resolves which products to report. A searched product gives just its id; no supplier and no
	// group gives all products of the branch's company; otherwise a query is built with the
	// supplier, group and company filters that apply.
	private List<Long> getIdsProdutos() {
		List<Long> ids = new ArrayList<>();

		// The searched product short-circuits everything, so supplier and group filters are not
		// applied to it.
		if (produtoPesquisa != null) {
			ids.add(produtoPesquisa.getId());
			return ids;
		}

		Long idEmpresa = FilialRN.getInstance().buscarPorId(idFilial).getIdEmpresa();

		// This path returns the company's ids directly and does not use the company-enable check
		// applied to the query below.
		if (fornecedor == null && Util.longNullOuZero(idGrupo)) {
			return ProdutoRN.getInstance().getIdsProdutos(idEmpresa);
		}

		USelect select = new USelect(XorStringDecoderB.decode(""));
		select.add(new ColunaSQL("", ""));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		// Two fixed conditions, a string value and the number 0, are applied to every product
		// query built here.
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ""));

		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));

		// A supplier adds one more reference and restricts the ids to products linked to that
		// supplier id.
		if (fornecedor != null) {
			select.add(new Referencia(XorStringDecoderB.decode("")));
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, fornecedor.getId()));
		}

		// Group filtering matches any hierarchy returned by buscarHierarquiasFilhas for idGrupo,
		// through a CONTIDO_EM over those hierarchy objects.
		if (!Util.longNullOuZero(idGrupo)) {
			List<HierarquiaGrupoProduto> grupos = HierarquiaGrupoProdutoRN.getInstance().buscarHierarquiasFilhas(idGrupo);
			select.add(new Referencia(XorStringDecoderB.decode("")));
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (AbstractPojo[]) grupos.toArray(new HierarquiaGrupoProduto[0])));
		}

		// The company restriction is added only when company support is enabled in EmpresaRN.
		if (EmpresaRN.getInstance().isHabilitarEmpresaNoSistema()) {
			select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEmpresa));
		}
		Sql sql = new Sql(select);
		sql.executaQuery();
		while (sql.next()) {
			ids.add(sql.getLong(""));
		}
		sql.close();
		return ids;
	}

	// Returns the last recorded average cost for the product in the branch strictly before the
	// given day, or zero when no row matches. The parameter named dataFinal shadows the field;
	// callers pass the day being processed.
	private BigDecimal getCustoMedioAnterior(Long idFilial, Long idProduto, LocalDate dataFinal) {
		BigDecimal CMAnterior = BigDecimal.ZERO;
		USelect select = new USelect(XorStringDecoderB.decode(""));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Referencia(""));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Referencia("", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

		// A null product id drops the product filter, and a null date drops the date bound.
		if (idProduto != null) {
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
		}
		if (dataFinal != null) {
			// MENOR_QUE keeps the day's own records out, so its movements cannot feed its opening
			// cost.
			select.add(new Condicao("", Operador.MENOR_QUE, dataFinal));
		}
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));

		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));

		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
		// Sorted on one column with the flag set and limited to one row, so the loop assigns at
		// most once and the value comes from the first row of that order.
		select.add(new Ordem(XorStringDecoderB.decode(""), true));
		select.setLimit(1);
		Sql sql = new Sql(select);
		sql.executaQuery();
		while (sql.next()) {
			CMAnterior = sql.getBigDecimal(XorStringDecoderB.decode(""));
		}
		sql.close();
		return CMAnterior;
	}

	// Loads the day's cost-composition documents for the product and branch into
	// rDadosProduto.getComposicoes() and returns their ids, which the caller passes to
	// getOutrosMovimentosDia for exclusion.
	private List<Long> getComposicaoCustoMedioDiaCalulaCusto(RDadosProduto rDadosProduto, RProduto rProduto, Long idProduto, LocalDate data) {
		List<Long> idsCasoContenham = new ArrayList<>();
		USelect select = new USelect(XorStringDecoderB.decode(""));
		select.add(new ColunaSQL(new Formula(XorStringDecoderB.decode("")).menos(XorStringDecoderB.decode("")), XorStringDecoderB.decode("")));

		select.add(new ColunaSQL("", ""));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Referencia(""));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia("", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
		select.add(new Condicao("", Operador.IGUAL, data));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
		// The grouped block reads as: (code 2 and SIM) or (code above 50 and SIM) or code 15 or
		// code 13, joined with AND to the filters above.
		select.add(new Condicao(OperadorLogico.E));
		select.add(new Condicao(Separador.ABRE_PARENTESIS));

		select.add(new Condicao(Separador.ABRE_PARENTESIS));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 2));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
		select.add(new Condicao(Separador.FECHA_PARENTESIS));

		select.add(new Condicao(OperadorLogico.OU));

		select.add(new Condicao(Separador.ABRE_PARENTESIS));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, 50));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
		select.add(new Condicao(Separador.FECHA_PARENTESIS));

		select.add(new Condicao(OperadorLogico.OU));

		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 15));

		select.add(new Condicao(OperadorLogico.OU));

		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 13));

		select.add(new Condicao(Separador.FECHA_PARENTESIS));
		Sql sql = new Sql(select);
		sql.executaQuery();
		while (sql.next()) {
			// Each id is kept so the same record is not loaded again as an other movement.
			idsCasoContenham.add(sql.getLong(""));

			RComposicaoCustoMedio composicaoCmDia = new RComposicaoCustoMedio();
			composicaoCmDia.setDataHora(sql.getDateTime(XorStringDecoderB.decode("")));
			int tipoDoc = sql.getInt(XorStringDecoderB.decode(""));
			// The document label depends on the code: 15 and 13 combine the code with a fixed
			// text, codes above 50 add a text column, and the rest are built from a text column.
			if (tipoDoc == 15 || tipoDoc == 13) {
				composicaoCmDia.setTipoDocumento(tipoDoc + XorStringDecoderB.decode(""));
			} else if (tipoDoc > 50) {
				composicaoCmDia.setTipoDocumento(tipoDoc + XorStringDecoderB.decode("") + sql.getString(XorStringDecoderB.decode("")));

			} else {
				composicaoCmDia.setTipoDocumento(sql.getString(XorStringDecoderB.decode("")) + XorStringDecoderB.decode(""));
			}
			// Quantity is read at unit decimals and price at cost decimals with HALF_EVEN. With
			// two cost decimals, 2.345 becomes 2.34, and 3 units give a total of 7.02.
			composicaoCmDia.setQuantidade(sql.getBigDecimal(XorStringDecoderB.decode(""), rProduto.getCasasDecimaisUnidade()));
			composicaoCmDia.setPrecoCusto(sql.getBigDecimal(XorStringDecoderB.decode("")).setScale(rProduto.getCasasDecimaisCusto(), RoundingMode.HALF_EVEN));
			if (!Util.bigDecimalNullOrZero(composicaoCmDia.getQuantidade())) {
				composicaoCmDia.setTotal(composicaoCmDia.getPrecoCusto().multiply(composicaoCmDia.getQuantidade()).setScale(rProduto.getCasasDecimaisCusto(), RoundingMode.HALF_EVEN));
			} else {
				composicaoCmDia.setTotal(sql.getBigDecimal(XorStringDecoderB.decode("")).setScale(rProduto.getCasasDecimaisCusto(), RoundingMode.HALF_EVEN));
			}
			rDadosProduto.getComposicoes().add(composicaoCmDia);
		}
		sql.close();
		return idsCasoContenham;
	}

	// Loads the day's stock movements for the product and branch that are not in the composition
	// list, into rDadosProduto.getOutrosMovimentos().
	private void getOutrosMovimentosDia(List<Long> idsComposicao, RDadosProduto rDadosProduto, RProduto rProduto, Long idProduto, LocalDate data) {
		USelect select = new USelect(XorStringDecoderB.decode(""));
		select.add(new ColunaSQL(new Formula(XorStringDecoderB.decode("")).menos(XorStringDecoderB.decode("")), XorStringDecoderB.decode("")));

		select.add(new ColunaSQL(""));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Referencia(""));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Referencia(""));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Referencia("", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
		select.add(new Condicao("", Operador.IGUAL, data));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));

		// The exclusion is added only for a non-empty id list, so days without composition
		// documents apply no NAO_CONTIDO_EM condition.
		if (!Util.listNullOrEmpty(idsComposicao)) {
			select.add(new Condicao("", Operador.NAO_CONTIDO_EM, idsComposicao.toArray(new Long[0])));
		}
		Sql sql = new Sql(select);
		sql.executaQuery();
		while (sql.next()) {
			BigDecimal precoCusto = sql.getBigDecimal(XorStringDecoderB.decode(""));
			RMovimentosDia movimento = new RMovimentosDia();
			BigDecimal qtdade = sql.getBigDecimal(XorStringDecoderB.decode(""), rProduto.getCasasDecimaisUnidade());
			// Total is quantity times the unscaled price, scaled to cost decimals; the price
			// itself is stored as read.
			BigDecimal custoTotal = qtdade.multiply(precoCusto).setScale(rProduto.getCasasDecimaisCusto(), RoundingMode.HALF_EVEN);
			movimento.setDataHora(sql.getDateTime(XorStringDecoderB.decode("")));
			int tipoDoc = sql.getInt(XorStringDecoderB.decode(""));
			// Codes above 50 combine the code with a text column, code 2 takes a text column, and
			// every other code goes to getTipoDocumento with the referenced document id.
			if (tipoDoc > 50) {
				movimento.setTipoDocumento(tipoDoc + XorStringDecoderB.decode("") + sql.getString(XorStringDecoderB.decode("")));
			} else {
				if (tipoDoc == 2) {
					movimento.setTipoDocumento(sql.getString(XorStringDecoderB.decode("")) + XorStringDecoderB.decode(""));
				} else {
					movimento.setTipoDocumento(getTipoDocumento(tipoDoc, sql.getLong(XorStringDecoderB.decode(""))));
				}
			}
			movimento.setQuantidade(qtdade);
			movimento.setPrecoCusto(precoCusto);
			movimento.setTotal(custoTotal.setScale(rProduto.getCasasDecimaisCusto(), RoundingMode.HALF_EVEN));
			rDadosProduto.getOutrosMovimentos().add(movimento);
		}
		sql.close();
	}

	// Builds a movement label from its code: 1, 14 and 16 look up sale data in OperacaoRN, 3 looks
	// up return data in DevolucaoRN, and -4, -5, -6 and any other code get fixed texts.
	private String getTipoDocumento(int tipoDocumento, Long idDocumentoReferencia) {
		String tipo = "";
		if (tipoDocumento == 1) {
			Map<String, ?> dadosDoc = OperacaoRN.getInstance().buscarDadosCupomMovimentoEstoque(idDocumentoReferencia);
			// When the lookup returns null, the label stays empty; when the needed entry is
			// missing, codes 1 and 3 fall back to a fixed value.
			if (dadosDoc != null) {
				tipo = dadosDoc.get(XorStringDecoderB.decode("")) == null ? "" : dadosDoc.get(XorStringDecoderB.decode("")) + XorStringDecoderB.decode("");
			}
		} else if (tipoDocumento == 3) {
			Map<String, ?> dadosDoc = DevolucaoRN.getInstance().buscarDadosDevolucaoMovimentoEstoque(idDocumentoReferencia);
			if (dadosDoc != null) {
				tipo = dadosDoc.get("") == null ? XorStringDecoderB.decode("") : dadosDoc.get("") + XorStringDecoderB.decode("");
			}
		} else if (tipoDocumento == 16 || tipoDocumento == 14) {
			Map<String, ?> dadosDoc = OperacaoRN.getInstance().buscarDadosCupomMovimentoEstoque(idDocumentoReferencia);
			if (dadosDoc != null) {
				// Both entries must be present to build the combined label; otherwise a fixed text
				// is used.
				if (dadosDoc.get(XorStringDecoderB.decode("")) != null && dadosDoc.get(XorStringDecoderB.decode("")) != null) {
					tipo = dadosDoc.get(XorStringDecoderB.decode("")) + "" + dadosDoc.get(XorStringDecoderB.decode("")) + XorStringDecoderB.decode("");
				} else {
					tipo = XorStringDecoderB.decode("");
				}
			}

		} else if (tipoDocumento == -4 || tipoDocumento == -6 || tipoDocumento == -5) {
			tipo = XorStringDecoderB.decode("");

		} else {
			tipo = XorStringDecoderB.decode("");
		}

		return tipo;
	}

	// One printable row merged from either a composition document or another movement. Its price
	// and total are replaced for rows valued at the running average, and its average is
	// overwritten during the replay in agrupaComposicaoeOutrosDocumentos.
	public static class ComposicaoAgrupadas {
		private String descricao;
		private LocalDateTime dataHora;
		private String tipoDocumento;
		/**
		 * Compared with the EnumSimNao descriptions to decide whether the row changes the average
		 * (SIM) or is valued at it (NAO).
		 */
		private String baseCustoMedio;
		private BigDecimal quantidade;
		private BigDecimal precoCusto;
		private BigDecimal total;
		/**
		 * Average after this row: 10 decimals during the replay, then rescaled to the product's
		 * cost decimals for printing.
		 */
		private BigDecimal custoMedioMovimento;

		public ComposicaoAgrupadas(String descricao, LocalDateTime dataHora, String tipoDocumento, String baseCustoMedio, BigDecimal quantidade, BigDecimal precoCusto, BigDecimal total, BigDecimal custoMedioMovimento) {
			this.descricao = descricao;
			this.dataHora = dataHora;
			this.tipoDocumento = tipoDocumento;
			this.baseCustoMedio = baseCustoMedio;
			this.quantidade = quantidade;
			this.precoCusto = precoCusto;
			this.total = total;
			this.custoMedioMovimento = custoMedioMovimento;
		}

		public String getDescricao() {
			return descricao;
		}

		public void setDescricao(String descricao) {
			this.descricao = descricao;
		}

		public LocalDateTime getDataHora() {
			return dataHora;
		}

		public void setDataHora(LocalDateTime dataHora) {
			this.dataHora = dataHora;
		}

		public String getTipoDocumento() {
			return tipoDocumento;
		}

		public void setTipoDocumento(String tipoDocumento) {
			this.tipoDocumento = tipoDocumento;
		}

		public String getBaseCustoMedio() {
			return baseCustoMedio;
		}

		public void setBaseCustoMedio(String baseCustoMedio) {
			this.baseCustoMedio = baseCustoMedio;
		}

		public BigDecimal getQuantidade() {
			return quantidade;
		}

		public void setQuantidade(BigDecimal quantidade) {
			this.quantidade = quantidade;
		}

		public BigDecimal getPrecoCusto() {
			return precoCusto;
		}

		public void setPrecoCusto(BigDecimal precoCusto) {
			this.precoCusto = precoCusto;
		}

		public BigDecimal getTotal() {
			return total;
		}

		public void setTotal(BigDecimal total) {
			this.total = total;
		}

		public BigDecimal getCustoMedioMovimento() {
			return custoMedioMovimento;
		}

		public void setCustoMedioMovimento(BigDecimal custoMedioMovimento) {
			this.custoMedioMovimento = custoMedioMovimento;
		}

	}

}

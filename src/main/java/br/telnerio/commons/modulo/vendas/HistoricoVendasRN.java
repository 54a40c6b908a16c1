/*
 * Builds a product's sales history split into periods. buscaHistoricoPorPeriodoDoProduto loads the
 * matching sale records through buscaHistoricoCompletoPorData and has montaPeriodo cut the date
 * range into single days or Sunday-to-Saturday weeks. It then sums quantity and total for each
 * period and derives an average price. transformaListaHistoricoSemanalEmMapResultSet turns the
 * finished periods into map rows. No state is kept between calls, and each query opens and closes
 * its own Sql object.
 */
package br.telnerio.commons.modulo.vendas;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.produto.AgrupadorHistoricoProdutoVenda;
import br.telnerio.commons.domain.pojo.vendas.HistoricoPeriodo;
import br.telnerio.commons.domain.pojo.vendas.HistoricoVenda;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

public class HistoricoVendasRN extends AbstractRegraNegocioSimplificada {

	/**
	 * Monta o historico de vendas do produto agrupado por periodo.
	 * 
	 * @param sessao              - sessao da controller
	 * @param produto             - codigo do produto para montar o historico
	 * @param filial              - codigo da filia para a busca dos produtos
	 * @param dataInicial         - usado para setar o periodo das semanas
	 * @param dataFinal           - usado para setar o periodo das semanas
	 * @param agrupador           - agrupamento das vendas
	 */
	public List<HistoricoPeriodo> buscaHistoricoPorPeriodoDoProduto(final Sessao sessao, final String produto,
			final String filial, LocalDate dataInicial, LocalDate dataFinal,
			final AgrupadorHistoricoProdutoVenda agrupador) {

		List<HistoricoPeriodo> listaHistoricoPeriodo = new ArrayList<HistoricoPeriodo>();
		// With no product code nothing is queried and the empty list is returned.
		if (!Util.stringNullOrEmpty(produto)) {
			// A blank filial falls back to the branch of the session.
			final String codigoFilial = (Util.stringNullOrEmpty(filial)) ? sessao.getFilial().getCodigo() : filial;

			final List<HistoricoVenda> historicoVendas = buscaHistoricoCompletoPorData(dataInicial, dataFinal, produto,
					codigoFilial);

			// Missing bounds are taken from the emission dates of the first and last records in
			// query order. If a bound stays null, for example because no record came back,
			// montaPeriodo returns no periods.
			if (dataInicial == null && !Util.listNullOrEmpty(historicoVendas)) {
				dataInicial = historicoVendas.get(0).getEmissao();
			}
			if (dataFinal == null && !Util.listNullOrEmpty(historicoVendas)) {
				dataFinal = historicoVendas.get(historicoVendas.size() - 1).getEmissao();
			}

			listaHistoricoPeriodo = this.montaPeriodo(agrupador, dataInicial, dataFinal);

			for (final HistoricoPeriodo periodo : listaHistoricoPeriodo) {

				List<HistoricoVenda> vendasDoPeriodo = new ArrayList<HistoricoVenda>();
				// For DIA a period is a single day, so sales match on the exact emission date.
				// Other groupings match any emission inside the inclusive range from inicioPeriodo
				// to fimPeriodo.
				if (AgrupadorHistoricoProdutoVenda.DIA.equals(agrupador)) {
					vendasDoPeriodo = historicoVendas.stream()
							.filter(venda -> venda.getEmissao().equals(periodo.getInicioPeriodo()))
							.collect(Collectors.toList());
				} else {
					vendasDoPeriodo = historicoVendas.stream().filter(venda -> {
						if (venda.getEmissao().compareTo(periodo.getInicioPeriodo()) >= 0
								&& venda.getEmissao().compareTo(periodo.getFimPeriodo()) <= 0) {
							return true;
						}
						return false;
					}).collect(Collectors.toList());
				}

				// The sums start at zero, so a period with no sales gets a quantity and total of
				// zero.
				periodo.setQuantidade(vendasDoPeriodo.stream().map(HistoricoVenda::getQuantidade).reduce(BigDecimal.ZERO,
						BigDecimal::add));

				periodo.setTotal(
						vendasDoPeriodo.stream().map(HistoricoVenda::getTotal).reduce(BigDecimal.ZERO, BigDecimal::add));

				// Average price is total divided by quantity, computed at scale 10 and then
				// rounded half-even to 2 places. For example, a total of 10.00 over a quantity of
				// 3 gives 3.3333333333 and then 3.33. A zero quantity leaves the average at zero
				// instead of dividing.
				periodo.setPrecoMedioVendas(BigDecimal.ZERO);
				if (!Util.bigDecimalNullOrZero(periodo.getQuantidade()))
					periodo.setPrecoMedioVendas(
							periodo.getTotal().divide(periodo.getQuantidade(), 10, RoundingMode.HALF_EVEN).setScale(2,
									RoundingMode.HALF_EVEN));

			}
		}

		return listaHistoricoPeriodo;
	}

	/**
	 * Loads sale item records for a product and branch, one HistoricoVenda per result row. Each
	 * filter is added only when its argument is given, so a null or blank argument widens the
	 * query rather than matching nothing.
	 */
	public List<HistoricoVenda> buscaHistoricoCompletoPorData(final LocalDate dataInicial, final LocalDate dataFinal,
			final String produto, final String filial) {
		List<HistoricoVenda> lista = new ArrayList<HistoricoVenda>();

		USelect uSelect = new USelect(XorStringDecoderB.decode(""));
		uSelect.add(new ColunaSQL(""));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
		uSelect.add(new ColunaSQL(""));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
		uSelect.add(new ColunaSQL(""));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));

		if (!Util.stringNullOrEmpty(filial)) {
			uSelect.add(new Condicao("", Operador.IGUAL, filial));
		}
		if (!Util.stringNullOrEmpty(produto)) {
			uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, produto));
		}
		// Both date bounds are inclusive, matching the inclusive range check used when grouping.
		if (dataInicial != null) {
			uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
		}
		if (dataFinal != null) {
			uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
		}

		// Rows come back ordered by the key set here, and the caller reads the first and last
		// records as the ends of the date range.
		uSelect.add(new Ordem(XorStringDecoderB.decode("")));

		// Each row is copied field by field into a new HistoricoVenda, and the Sql object is
		// closed after the last row is read.
		Sql sql = new Sql(uSelect);
		sql.executaQuery();
		while (sql.next()) {
			HistoricoVenda historicoVenda = new HistoricoVenda();

			historicoVenda.setId(sql.getLong(""));
			historicoVenda.setIdItem(sql.getLong(XorStringDecoderB.decode("")));
			historicoVenda.setDocumento(sql.getString(XorStringDecoderB.decode("")));
			historicoVenda.setModelo(sql.getString(XorStringDecoderB.decode("")));
			historicoVenda.setPdv(sql.getInt(XorStringDecoderB.decode("")));
			historicoVenda.setCodigocliente(sql.getString(XorStringDecoderB.decode("")));
			historicoVenda.setNomecliente(sql.getString(XorStringDecoderB.decode("")));
			historicoVenda.setCodigovendedor(sql.getString(XorStringDecoderB.decode("")));
			historicoVenda.setEmissao(sql.getDate(XorStringDecoderB.decode("")));
			historicoVenda.setDatahoraemissao(sql.getDate(XorStringDecoderB.decode("")));
			historicoVenda.setValorprodutos(sql.getBigDecimal(XorStringDecoderB.decode("")));
			historicoVenda.setValortotal(sql.getBigDecimal(XorStringDecoderB.decode("")));
			historicoVenda.setCfop(sql.getString(XorStringDecoderB.decode("")));
			historicoVenda.setProduto(sql.getString(XorStringDecoderB.decode("")));
			historicoVenda.setDescricao(sql.getString(XorStringDecoderB.decode("")));
			historicoVenda.setQuantidade(sql.getBigDecimal(""));
			historicoVenda.setPrecounitario(sql.getBigDecimal(XorStringDecoderB.decode("")));
			historicoVenda.setDesconto(sql.getBigDecimal(XorStringDecoderB.decode("")));
			historicoVenda.setTotal(sql.getBigDecimal(XorStringDecoderB.decode("")));
			historicoVenda.setFilial(sql.getString(""));
			historicoVenda.setStatus(sql.getInt(XorStringDecoderB.decode("")));
			historicoVenda.setIdpromocao(sql.getInt(XorStringDecoderB.decode("")));
			historicoVenda.setCondicaopagamento(sql.getString(XorStringDecoderB.decode("")));
			historicoVenda.setDocumento_unique(sql.getString(XorStringDecoderB.decode("")));

			lista.add(historicoVenda);
		}
		sql.close();
		return lista;
	}

	/**
	 * Calcula os períodos para o histórico de vendas.
	 *
	 * @param agrupador
	 * @return List<HistoricoPeriodo>
	 */
	private List<HistoricoPeriodo> montaPeriodo(final AgrupadorHistoricoProdutoVenda agrupador,
			LocalDate dataInicio, final LocalDate dataFim) {

		// Returns an empty list when either bound is null. It also returns an empty list when
		// dataInicio is after dataFim, since the loop never runs.
		List<HistoricoPeriodo> listaPeriodo = new ArrayList<HistoricoPeriodo>();

		if (dataInicio == null || dataFim == null) {
			return listaPeriodo;
		}

		int semana = 1;

		// dataInicio itself advances to the day after each period's end, and dataAtual is reset to
		// it. As a result, periods are contiguous, never overlap, and cover every day up to
		// dataFim.
		for (LocalDate dataAtual = dataInicio; !dataAtual.isAfter(dataFim); dataAtual = dataInicio) {

			HistoricoPeriodo historicoPeriodo = new HistoricoPeriodo();
			historicoPeriodo.setInicioPeriodo(dataInicio);

			// Outside SEMANA a period ends on its start day. For SEMANA the end is pushed to the
			// coming Saturday and clipped to dataFim. For example, a period starting on a
			// Wednesday gets 3 days added and ends on Saturday, and the next period starts on
			// Sunday.
			LocalDate dataFimSemana = dataInicio;
			if (AgrupadorHistoricoProdutoVenda.SEMANA.equals(agrupador))
				if ((dataFimSemana = dataInicio.plusDays(diasAcrescentarSemana(dataInicio))).isAfter(dataFim))
					dataFimSemana = dataFim;

			// The counter numbers periods from 1 in order for every grouping, not only for weeks.
			int semanaAtual = semana++;

			historicoPeriodo.setFimPeriodo(dataFimSemana);
			historicoPeriodo.setSemana(semanaAtual);
			listaPeriodo.add(historicoPeriodo);

			dataInicio = dataFimSemana.plusDays(1);
		}

		return listaPeriodo;
	}

	/**
	 * Produces one map per period holding its start, end, quantity, total and average price, in
	 * the same order as the input; the semana number is not copied.
	 */
	public static List<MapResultSet> transformaListaHistoricoSemanalEmMapResultSet(
			final List<HistoricoPeriodo> listaHistoricoPeriodo) {
		List<MapResultSet> listaProcessada = new ArrayList<MapResultSet>();

		for (HistoricoPeriodo periodo : listaHistoricoPeriodo) {
			MapResultSet map = new MapResultSet();
			map.put(XorStringDecoderB.decode(""), periodo.getInicioPeriodo());
			map.put(XorStringDecoderB.decode(""), periodo.getFimPeriodo());
			map.put("", periodo.getQuantidade());
			map.put(XorStringDecoderB.decode(""), periodo.getTotal());
			map.put(XorStringDecoderB.decode(""), periodo.getPrecoMedioVendas());
			listaProcessada.add(map);
		}
		return listaProcessada;
	}

	/**
	 * Returns the days from data up to the next Saturday, or 0 when data is a Saturday. DayOfWeek
	 * values run from 1 (Monday) to 7 (Sunday), so Monday gives 5 and Saturday gives 0. Sunday,
	 * the only value above 6, gives 6, so each week runs from Sunday to Saturday.
	 */
	private static int diasAcrescentarSemana(final LocalDate data) {
		int codigoSemana = data.getDayOfWeek().getValue();
		if (codigoSemana > 6) {
			return 6;
		}
		return 6 - codigoSemana;
	}
}

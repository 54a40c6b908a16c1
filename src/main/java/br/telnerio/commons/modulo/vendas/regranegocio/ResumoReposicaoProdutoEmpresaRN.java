/*
 * Builds per-company replenishment summaries from per-record ResumoReposicaoProduto rows and
 * stores them. geraResumos groups the rows by company, product and variation, then sums their
 * stock, sales and order figures. From those totals it derives days until stock runs out, a
 * reorder date and a suggested quantity. calculaRateios then spreads that suggested quantity back
 * over the group's rows and saves them. The summary table is truncated at the start of each run,
 * so it holds only the latest summaries; buscaDados reads them back through the DAO.
 */
package br.telnerio.commons.modulo.vendas.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.SGBDManager;
import br.telnerio.commons.core.util.CalculosMatematicos;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.vendas.ResumoReposicaoProduto;
import br.telnerio.commons.domain.pojo.vendas.ResumoReposicaoProdutoEmpresa;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.ResumoReposicaoProdutoEmpresaCommonRN;
import br.telnerio.commons.modulo.compras.dao.ResumoReposicaoProdutoEmpresaDAO;
import br.telnerio.commons.modulo.estoque.regranegocio.MovimentoEstoqueRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

public class ResumoReposicaoProdutoEmpresaRN extends ResumoReposicaoProdutoEmpresaCommonRN {

	/**
	 * Hands a new ResumoReposicaoProdutoEmpresaDAO to the common superclass, which is what lets
	 * getDao below cast safely to that type.
	 */
	public ResumoReposicaoProdutoEmpresaRN() {
		super(new ResumoReposicaoProdutoEmpresaDAO());
	}
	
	/**
	 * Narrows the inherited DAO to the compras DAO type so buscaDados can call its buscaDados
	 * query.
	 */
	@Override
	protected ResumoReposicaoProdutoEmpresaDAO getDao() {
		return (ResumoReposicaoProdutoEmpresaDAO) super.getDao();
	}
	
	/**
	 * A null or empty list returns before the truncate below, so the summaries already stored stay
	 * untouched when there is nothing to process.
	 */
	public void geraResumos(Sessao sessao, List<ResumoReposicaoProduto> produtos) throws UnicoMensagemUsuarioException {

		if (Util.listNullOrEmpty(produtos)) {
			return;
		}
		// Both settings are read per branch of the session (filial); meses sets how far back
		// dataMinima goes and multiploLeadTime scales the suggested quantity.
		int meses = PropriedadeRN.getInstance().getPropriedadeInt(sessao.getFilial(), 447);
		int multiploLeadTime = PropriedadeRN.getInstance().getPropriedadeInt(sessao.getFilial(), 449);
		// dataMinima is the date getLocalDateInicioMes returns, moved back meses months; it is the
		// fallback first-movement date.
		LocalDate dataMinima = DataHoraFactory.getLocalDateInicioMes().minusMonths(meses);
		LocalDate hoje = DataHoraFactory.getData();
		
		// Clears the whole summary table before any group is computed, so each run replaces rather
		// than appends rows.
		SGBDManager.getInstance().truncarTabela(getTabela());
		
		// Rows sharing company, product and variation ids fall into one group; the key joins the
		// three ids with decoded separators, and every group gets exactly one summary.
		Map<String, List<ResumoReposicaoProduto>> grupos = produtos.stream()
			.collect(Collectors.groupingBy(p -> new StringBuilder()
				.insert(0, p.getIdEmpresa().toString())
				.append(XorStringDecoderB.decode(""))
				.append(p.getIdProduto().toString())
				.append(XorStringDecoderB.decode(""))
				.append(p.getVariacao().toString())
				.toString(), Collectors.toList()));
		
		List<ResumoReposicaoProdutoEmpresa> resultado = new ArrayList<>();
		
		for (Map.Entry<String, List<ResumoReposicaoProduto>> grupo : grupos.entrySet()) {
			List<ResumoReposicaoProduto> produtosGrupo = grupo.getValue();
			// The first row supplies the ids here and the per-product fields copied further down
			// (prices, lead time, safe-stock days, decimal places), which are taken from it only
			// and not summed.
			ResumoReposicaoProduto primeiroRegistro = produtosGrupo.get(0);
			ResumoReposicaoProdutoEmpresa resumo = new ResumoReposicaoProdutoEmpresa(
					primeiroRegistro.getIdEmpresa(),
					primeiroRegistro.getIdProduto(),
					primeiroRegistro.getVariacao());
			
			resultado.add(resumo);
			
			// Picks the row with the earliest first-movement date in the group; if none is found,
			// the stock movement query below is asked instead.
			Optional<ResumoReposicaoProduto> primeiraMovimentacao = produtosGrupo.stream()
					.min((d,c) -> d.getDataPrimeiraMovimentacao().compareTo(c.getDataPrimeiraMovimentacao()));
			
			// Obtem a data da primeira movimentacao do produto na empresa,
			// de acordo com a data minima de processamento
			LocalDate dataPrimeiraMovimentacao = null;
			if (primeiraMovimentacao.isPresent()) {
				dataPrimeiraMovimentacao = primeiraMovimentacao.get().getDataPrimeiraMovimentacao();
			} else {
				dataPrimeiraMovimentacao = MovimentoEstoqueRN.getInstance()
					.getDataPrimeiraMovimentacao(
						dataMinima,
						primeiroRegistro.getIdEmpresa(),
						null,
						primeiroRegistro.getIdProduto(),
						primeiroRegistro.getVariacao());
			}
			// When no date is found at all, dataMinima is used, so the summary always carries a
			// first-movement date.
			if (dataPrimeiraMovimentacao == null) dataPrimeiraMovimentacao = dataMinima;
			
			resumo.setDataPrimeiraMovimentacao(dataPrimeiraMovimentacao);
			
			// Soma as quantidades de saldo para obter o saldo total por empresa
			BigDecimal qtdSaldoEstoqueTotal = 
				produtosGrupo.stream().map(p -> p.getQuantidadeEstoque())
					.reduce(BigDecimal.ZERO, BigDecimal::add);
			
			resumo.setQuantidadeEstoque(qtdSaldoEstoqueTotal);

			// Soma as informacoes relativas as vendas dos ultimos 30 dias
			Integer qtdDiasVendaUltTrinta = produtosGrupo.stream().map(p -> p.getQtdDiasVendaTrinta())
					.reduce(0, (a, b) -> a + b);

			BigDecimal qtdVendaUltTrinta = produtosGrupo.stream().map(p -> p.getQtdVendidaTrinta())
					.reduce(BigDecimal.ZERO, BigDecimal::add);

			BigDecimal rsValorUltTrinta = produtosGrupo.stream().map(p -> p.getValorVendidoTrinta())
					.reduce(BigDecimal.ZERO, BigDecimal::add);
			
			resumo.setQtdDiasVendaTrinta(qtdDiasVendaUltTrinta);
			resumo.setQtdVendidaTrinta(qtdVendaUltTrinta);
			resumo.setValorVendidoTrinta(rsValorUltTrinta);
			resumo.setQtdMediaVendidaTrinta(
				produtosGrupo.stream().map(p -> p.getQtdMediaVendidaTrinta())
					.reduce(BigDecimal.ZERO, BigDecimal::add));
			
			// Soma as informacoes relativas as vendas do ultimo trimestre
			Integer qtdDiasVendaUltNoventa = produtosGrupo.stream().map(p -> p.getQtdDiasVendaNoventa())
					.reduce(0, (a, b) -> a + b);

			BigDecimal qtdVendaUltNoventa = produtosGrupo.stream().map(p -> p.getQtdVendidaNoventa())
					.reduce(BigDecimal.ZERO, BigDecimal::add);

			BigDecimal rsValorUltNoventa = produtosGrupo.stream().map(p -> p.getValorVendidoNoventa())
					.reduce(BigDecimal.ZERO, BigDecimal::add);
			
			resumo.setQtdDiasVendaNoventa(qtdDiasVendaUltNoventa);
			resumo.setQtdVendidaNoventa(qtdVendaUltNoventa);
			resumo.setValorVendidoNoventa(rsValorUltNoventa);
			resumo.setQtdMediaVendidaNoventa(
				produtosGrupo.stream().map(p -> p.getQtdMediaVendidaNoventa())
					.reduce(BigDecimal.ZERO, BigDecimal::add));
			
			// Soma as informacoes relativas aos pedidos por empresa
			resumo.setQtdPedidoAberto(
				produtosGrupo.stream().map(p -> p.getQtdPedidoAberto())
					.reduce(BigDecimal.ZERO, BigDecimal::add));
			
			resumo.setValorPedidoAberto(
				produtosGrupo.stream().map(p -> p.getValorPedidoAberto())
					.reduce(BigDecimal.ZERO, BigDecimal::add));
			
			BigDecimal qtdPedidoMesAtual = produtosGrupo.stream().map(p -> p.getQtdPedidoMesAtual())
					.reduce(BigDecimal.ZERO, BigDecimal::add);
			
			resumo.setQtdPedidoMesAtual(qtdPedidoMesAtual);
			resumo.setValorPedidoMesAtual(
				produtosGrupo.stream().map(p -> p.getValorPedidoMesAtual())
					.reduce(BigDecimal.ZERO, BigDecimal::add));
			
			resumo.setQtdPedidoUmMes(
				produtosGrupo.stream().map(p -> p.getQtdPedidoUmMes())
					.reduce(BigDecimal.ZERO, BigDecimal::add));
			
			resumo.setValorPedidoUmMes(
				produtosGrupo.stream().map(p -> p.getValorPedidoUmMes())
					.reduce(BigDecimal.ZERO, BigDecimal::add));
			
			resumo.setQtdPedidoDoisMeses(
				produtosGrupo.stream().map(p -> p.getQtdPedidoDoisMeses())
					.reduce(BigDecimal.ZERO, BigDecimal::add));
			
			resumo.setValorPedidoDoisMeses(
				produtosGrupo.stream().map(p -> p.getValorPedidoDoisMeses())
					.reduce(BigDecimal.ZERO, BigDecimal::add));
			
			// Copia as informacoes do produto de acordo com a empresa
			resumo.setMediaPrecoCompra(primeiroRegistro.getMediaPrecoCompra());
			resumo.setUltimoPrecoCompra(primeiroRegistro.getUltimoPrecoCompra());
			// Valuations multiply the first row's last cost and last purchase price by the summed
			// stock of the whole group.
			resumo.setValorizacaoCusto(primeiroRegistro.getUltimoCusto().multiply(qtdSaldoEstoqueTotal));
			resumo.setValorizacaoPrecoCompra(primeiroRegistro.getUltimoPrecoCompra().multiply(qtdSaldoEstoqueTotal));
			resumo.setLeadTimeCompra(primeiroRegistro.getLeadTimeCompra());
			resumo.setDiaEstoqueSeguro(primeiroRegistro.getDiaEstoqueSeguro());
			
			// Calcula a data do estoque zero de acordo com o consumo diario/mensal
			BigDecimal saldoDias = new BigDecimal(-997);
			// With a positive 30-day average, days of stock are (stock minus open orders) divided
			// by that average, e.g. (100 - 20) / 4 = 20. Otherwise saldoDias keeps the code -997.
			if (resumo.getQtdMediaVendidaTrinta().compareTo(BigDecimal.ZERO) > 0) {
				saldoDias = qtdSaldoEstoqueTotal
					.subtract(resumo.getQtdPedidoAberto())
					.divide(resumo.getQtdMediaVendidaTrinta(), 6, RoundingMode.HALF_EVEN);
			}
			
			// Se o saldo for negativo, define o codigo especial negativo
			if (qtdSaldoEstoqueTotal.compareTo(BigDecimal.ZERO) < 0) {
				// Negative total stock overrides any computed day count with -998.
				resumo.setQtdDiaEstoqueZero(-998);
			} else if (saldoDias.compareTo(new BigDecimal("999")) > 0) {
				// Estoque zero apenas apos 999 dias?
				// Seta 999 como teto de dias e faz a checagem de data posteriormente
				resumo.setQtdDiaEstoqueZero(999);
			} else {
				// intValue truncates toward zero, so 20.75 days becomes 20. A result of open
				// orders larger than stock gives a negative day count here.
				resumo.setQtdDiaEstoqueZero(saldoDias.intValue());
			}
			
			// Define a data do estoque zero diante da quantidade de dias
			if (resumo.getQtdDiaEstoqueZero() == -997 || 
				resumo.getQtdDiaEstoqueZero() == -998 || 
				resumo.getQtdDiaEstoqueZero() == 999) {
				// For the three codes (-997, -998, 999) the stock-zero date is today, not today
				// plus the code.
				resumo.setDataEstoqueZero(hoje);
			} else {
				// Example: 20 days from today gives a stock-zero date 20 days ahead; a negative
				// count puts the date in the past.
				resumo.setDataEstoqueZero(hoje.plusDays(resumo.getQtdDiaEstoqueZero()));
			}

			// Calcula a data do novo pedido de acordo com o leadtime e dias de estoque seguro
			LocalDate dataNovoPedido = resumo.getDataEstoqueZero()
							  .minusDays(resumo.getLeadTimeCompra() - resumo.getDiaEstoqueSeguro());
			
			// The reorder date is the stock-zero date moved back by lead time minus safe-stock
			// days (lead 10, safe 3 moves it back 7 days). It is never left before today.
			if (dataNovoPedido.compareTo(hoje) < 0) {
				dataNovoPedido = hoje;
			}
			
			resumo.setDataNovoPedido(dataNovoPedido);

			// Calcula a quantidade sugerida a partir da media vendida nos ultimos 30 dias
			BigDecimal qtdSugerida = resumo.getQtdMediaVendidaTrinta()
				.multiply(new BigDecimal(multiploLeadTime))
				.setScale(primeiroRegistro.getCasasDecimais(), RoundingMode.HALF_EVEN);
			
			// The suggested quantity is the summed 30-day average times multiploLeadTime, rounded
			// to the first row's decimal places (4 × 3 = 12). Sugerida and efetivada start equal.
			resumo.setQuantidadeSugerida(qtdSugerida);
			resumo.setQuantidadeEfetivada(qtdSugerida);
			
			// Writes per-row shares of qtdSugerida into the group's own ResumoReposicaoProduto
			// objects and saves them; it does nothing when qtdSugerida is not positive.
			calculaRateios(sessao, produtosGrupo, qtdSugerida);
		}
		
		// Se houver dados, salva os resumos dos produtos da empresa
		if (!Util.listNullOrEmpty(resultado)) gravarLista(0, resultado, sessao);
	}
	
	/**
	 * Splits qtdSugerida across the rows of one group. Each share is proportional to the row's
	 * 30-day average times lcm divided by its stock, so rows that sell more and hold less stock
	 * receive more. The rows are then saved.
	 */
	private void calculaRateios(final Sessao sessao,
			List<ResumoReposicaoProduto> produtosGrupo,
			BigDecimal qtdSugerida) throws UnicoMensagemUsuarioException {
		
		if (qtdSugerida.compareTo(BigDecimal.ZERO) > 0) {
			// Obtem o minimo multiplo comum do saldo em estoque de todos os produtos
			Long[] simbolo = produtosGrupo.stream()
				.map(p -> p.getQuantidadeEstoque().compareTo(BigDecimal.ZERO) > 0 ?
					(long) p.getQuantidadeEstoque().intValue() : 1L)
				.collect(Collectors.toList())
				.stream()
				.toArray(Long[]::new);
			
			// Example: stocks 2, 3 and 0 become 2, 3 and 1; if lcm returns 6, the factors
			// lcm/stock are 3, 2 and 6, and somaFatores is 11.
			final BigDecimal lcm = new BigDecimal(CalculosMatematicos.lcm(simbolo));
			
			// Soma os fatores da divisao do MMC do saldo pelo saldo
			final BigDecimal somaFatores =
				produtosGrupo.stream()
					.map(p -> (lcm.divide(p.getQuantidadeEstoque().compareTo(BigDecimal.ZERO) > 0 ? p.getQuantidadeEstoque() : BigDecimal.ONE,
						20, RoundingMode.HALF_EVEN)))
					.reduce(BigDecimal.ZERO, BigDecimal::add);
			
			// Soma os pesos de todos os produtos de acordo com a regra
			BigDecimal somaPesos =
				produtosGrupo.stream()
					.map(p -> {
						// Every weight is the row's 30-day average times a qtdSugerida term shared
						// by all rows times its factor. The shared term cancels in rateio, leaving
						// average × factor as the proportion.
						return (p.getQtdMediaVendidaTrinta().multiply(
							qtdSugerida.divide( (somaFatores.compareTo(BigDecimal.ZERO) < 0 ? somaFatores : BigDecimal.ONE), 20, RoundingMode.HALF_EVEN)
							.multiply( (lcm.divide(p.getQuantidadeEstoque().compareTo(BigDecimal.ZERO) > 0 ? p.getQuantidadeEstoque() : BigDecimal.ONE, 20, RoundingMode.HALF_EVEN )
							))));
					})
					.reduce(BigDecimal.ZERO, BigDecimal::add);
			
			// Itera a lista para calcular os rateios e inserir as informacoes
			final BigDecimal qtSug = qtdSugerida;
			// The loop rebuilds each row's weight exactly as in somaPesos, so dividing it by
			// somaPesos gives that row's fraction of the total.
			produtosGrupo.forEach(dados -> {
				BigDecimal qtd = qtSug;
				BigDecimal somaPeso = somaFatores;
				BigDecimal fator = lcm.divide(dados.getQuantidadeEstoque().compareTo(BigDecimal.ZERO) > 0 ? dados.getQuantidadeEstoque() : BigDecimal.ONE, 20, RoundingMode.HALF_EVEN);

				somaPeso = qtd.divide(somaPeso.compareTo(BigDecimal.ZERO) < 0 ? somaPeso : BigDecimal.ONE, 20,
						RoundingMode.HALF_EVEN).multiply(fator);
				
				somaPeso = dados.getQtdMediaVendidaTrinta()
						.multiply(somaPeso);
				
				BigDecimal rateio = BigDecimal.ZERO;
				
				// Se nao houver peso, rateio = 0
				if (somaPesos.compareTo(BigDecimal.ZERO) > 0) {
					// If every weight is zero (no 30-day sales), each row's share stays 0.
					rateio = somaPeso.divide(somaPesos, 20, RoundingMode.HALF_EVEN);
				}
				
				// Example: qtd 12, row A with average 2 and stock 2 (factor 3), row B with average
				// 1 and stock 3 (factor 2): weights 6 and 2 give 0.75 and 0.25, so 9 and 3.
				rateio = (qtd.multiply(rateio)
					.setScale(dados.getCasasDecimais(), RoundingMode.HALF_EVEN));
				dados.setRateioQuantidadeSugerida(rateio);
				dados.setRateioQuantidadeEfetivada(rateio);
			});
			
			// Calcula a diferenca entre os rateios e o valor original
			BigDecimal diferenca = qtdSugerida
				.subtract(
					produtosGrupo.stream()
					.map(p -> p.getRateioQuantidadeSugerida())
					.reduce(BigDecimal.ZERO, BigDecimal::add));
			
			// Se houver quantidade para adicionar ao maior valor
			if (diferenca.compareTo(BigDecimal.ZERO) > 0) {
				// Adiciona o valor da diferenca para manter os rateios em 100%.
				Optional<ResumoReposicaoProduto> maiorRateio = produtosGrupo.stream().max((a,b) -> a.getRateioQuantidadeSugerida().compareTo(b.getRateioQuantidadeSugerida()));
				// Rounding each share to its decimal places can leave the sum short of
				// qtdSugerida. Only a positive remainder is added, and only to the row with the
				// largest sugerida share; efetivada shares are left as rounded.
				if (maiorRateio.isPresent()) {
					maiorRateio.get().setRateioQuantidadeSugerida(
						maiorRateio.get().getRateioQuantidadeSugerida().add(diferenca));
				}
			}
			
			// Saves all rows of the group with their new share values.
			ResumoReposicaoProdutoRN.getInstance().gravarLista(1, produtosGrupo, sessao);
		}
	}
	
	/**
	 * Passes every filter straight to the DAO query and returns its list unchanged.
	 */
	public List<ResumoReposicaoProdutoEmpresa> buscaDados(Sessao sessao,
			Long empresa, LocalDate dataPrimeiraMovimentacao, LocalDate dataEstoqueZero,
			Long idProduto, Long idVariacao, Long idFornecedor, Long idCategoria) {

		return getDao().buscaDados(sessao, empresa, dataPrimeiraMovimentacao, dataEstoqueZero,
				idProduto, idVariacao, idFornecedor, idCategoria);
	}

	/**
	 * Returns the instance held by PoolRegraNegocio for this class, not a new object per call.
	 */
	public static ResumoReposicaoProdutoEmpresaRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(
				ResumoReposicaoProdutoEmpresaRN.class);
	}
}

package br.telnerio.commons.modulo.vendas.relatorio;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.sped.fiscal.TipoCalculoCusto;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class RankingVendasLucratividadeRelatorio extends AbstractRelatorio {

	/** Tipo de custo selecionado. */
	private TipoCalculoCusto tipoCusto;

	/**
	 * Metodo que busca o custo unitario do registro para o layout sintetico.
	 * 
	 * @param dto
	 *            O DTO auxiliar de relatorio.
	 * @return O BigDecimal correspondente ao custo.
	 */
	private BigDecimal buscaCustoDetalheSintetico(RegistroDetalheAuxRelRankingVendas dto) {
		BigDecimal custo = BigDecimal.ZERO;

		// A null or zero quantity leaves the cost at zero, so the divisions below never run with a
		// zero divisor.
		if (!Util.bigDecimalNullOrZero(dto.getQuantidade())) {
			// Only the two "current" cost types may use the stored unit price; every other type
			// always derives the unit cost from the calculated total.
			if (this.tipoCusto == TipoCalculoCusto.CUSTO_ULTIMA_COMPRA_ATUAL
					|| this.tipoCusto == TipoCalculoCusto.CUSTO_MEDIO_ATUAL) {
				if (dto.getPrecoCusto() != null) {
					custo = dto.getPrecoCusto();
				} else {
					// With no stored unit price, the unit cost is the calculated total over the
					// quantity at 6 decimals, e.g. 10 / 3 = 3.333333.
					custo = dto.getCustoCalculado().divide(dto.getQuantidade(), 6, RoundingMode.HALF_EVEN);
				}
			} else {
				// Same derivation as the fallback above, e.g. 100 / 8 = 12.500000.
				custo = dto.getCustoCalculado().divide(dto.getQuantidade(), 6, RoundingMode.HALF_EVEN);
			}
		}

		return custo;
	}

	/**
	 * Metodo que escreve o rodape.
	 * 
	 * @param uviewer
	 *            O objeto UViewer
	 * @param chave
	 *            a chave para rodape
	 * @param qt
	 *            quantidade
	 * @param vendas
	 *            total de vendas
	 * @param custo
	 *            total de custo
	 * @param lucro
	 *            total lucro
	 * @param valorBruto
	 *            valor bruto
	 * @param percentualLucro
	 *            porcentagem de lucro
	 * @param percentualQtd
	 *            porcentagem de quantidade
	 * @param percentualValor
	 *            porcentagem de valor
	 * @param valorLiquido
	 *            valor liquido
	 * @param valorDevolucao
	 *            valor de devolucao
	 * @param valorCustoDevolucao
	 *            valor de custo de devolucao
	 * @param valorDescontos
	 *            valor dos descontos
	 * @param totalImpostosEmbutidos
	 *            o total de impostos embutidos
	 * @param valorFrete
	 *            valor do frete
	 * @param percentualMarkup
	 *            o percentual do markup total
	 * @param qtdCasasQuantidades
	 *            quantidade de casar decimais exibidas dos valores do grupo
	 * @param qtdCasasPercentuais
	 *            quantidade de casar decimais exibidas dos valores percentuais
	 * @param valorOutros
	 *            valor do campo outros
	 */
	private void escreverRodape(UViewer uviewer, String chave, BigDecimal qt, BigDecimal vendas, BigDecimal custo,
			BigDecimal lucro, BigDecimal valorBruto, BigDecimal percentualLucro, BigDecimal percentualQtd,
			BigDecimal percentualValor, BigDecimal valorLiquido, BigDecimal valorDevolucao,
			BigDecimal valorCustoDevolucao, BigDecimal valorDescontos, BigDecimal totalImpostosEmbutidos,
			BigDecimal valorFrete, BigDecimal percentualMarkup,
			Integer qtdCasasQuantidades, Integer qtdCasasPercentuais, BigDecimal valorOutros) {
		// The column writes must sit between inicioRodape and fimRodape.
		uviewer.inicioRodape();
		uviewer.escreveRodape(1, "");
		uviewer.escreveRodape(2, chave);
		// Quantity is written with 3 decimals, while the sales total uses the configurable
		// qtdCasasQuantidades.
		uviewer.escreveRodape(5, qt, 3);
		uviewer.escreveRodape(7, vendas, qtdCasasQuantidades.intValue());
		uviewer.escreveRodape(8, custo, 2);
		uviewer.escreveRodape(9, lucro, 2);
		uviewer.escreveRodape(10, valorBruto, 2);
		uviewer.escreveRodape(11, valorCustoDevolucao, 2);
		// Column 12 shows the net value plus returns, so both must be non-null.
		uviewer.escreveRodape(12, valorLiquido.add(valorDevolucao), 2);
		// Discounts and the "outros" value share one column, so both must be non-null.
		uviewer.escreveRodape(13, valorDescontos.add(valorOutros), 2);
		uviewer.escreveRodape(14, totalImpostosEmbutidos, 2);
		uviewer.escreveRodape(15, valorFrete, 2);
		uviewer.escreveRodape(16, percentualLucro, qtdCasasPercentuais.intValue());
		uviewer.escreveRodape(17, percentualQtd, qtdCasasPercentuais.intValue());
		uviewer.escreveRodape(18, percentualValor, 2);
		// Column 19 is written without a decimal count.
		uviewer.escreveRodape(19, this.getPercentualLucroMarkup(percentualValor, vendas, lucro, valorBruto, percentualQtd, valorOutros));
		uviewer.fimRodape();
	}

}

/*
 * Percentage change of each weekly indicator between the reference month and the previous one.
 * Each getter call computes it from the two weeks held here, so later changes to those weeks show
 * up. The totals this object inherits stay zero and do not feed the overridden getters.
 */
package br.telnerio.commons.modulo.vendas.relatorio;

import java.math.BigDecimal;

/** Variacao percentual de cada indicador da semana entre o mes de referencia e o anterior. */
public class AnaliseComportamentoCalculada extends AnaliseComportamentoSemanal {

    private final AnaliseComportamentoSemanal referente;
    private final AnaliseComportamentoSemanal anterior;

    public AnaliseComportamentoCalculada(int semana, int mes, int ano, AnaliseComportamentoSemanal referente, AnaliseComportamentoSemanal anterior) {
        super(semana, mes, ano);
        this.referente = referente;
        this.anterior = anterior;
    }

    private static BigDecimal variacao(BigDecimal atual, BigDecimal antigo) {
        // Change divided by the absolute old value, times 100, with nulls read as zero. Examples:
        // 120 against 100 gives 20. -25 against -50 gives 50, since the divisor is 50. An old
        // value of zero gives zero.
        return percentual(nz(atual).subtract(nz(antigo)), nz(antigo).abs());
    }

    @Override
    public BigDecimal getFaturamento() {
        return variacao(referente.getFaturamento(), anterior.getFaturamento());
    }

    @Override
    public BigDecimal getRentabilidade() {
        return variacao(referente.getRentabilidade(), anterior.getRentabilidade());
    }

    @Override
    public BigDecimal getMargem() {
        return variacao(referente.getMargem(), anterior.getMargem());
    }

    @Override
    public BigDecimal getQuantidadeVendas() {
        return variacao(referente.getQuantidadeVendas(), anterior.getQuantidadeVendas());
    }

    @Override
    public BigDecimal getTicketMedio() {
        return variacao(referente.getTicketMedio(), anterior.getTicketMedio());
    }

    @Override
    public BigDecimal getQuantidadeVendida() {
        return variacao(referente.getQuantidadeVendida(), anterior.getQuantidadeVendida());
    }

    @Override
    public BigDecimal getItensPorVenda() {
        return variacao(referente.getItensPorVenda(), anterior.getItensPorVenda());
    }

    @Override
    public BigDecimal getMediaPreco() {
        return variacao(referente.getMediaPreco(), anterior.getMediaPreco());
    }

    @Override
    public BigDecimal getMediaCusto() {
        return variacao(referente.getMediaCusto(), anterior.getMediaCusto());
    }

    @Override
    public BigDecimal getSpread() {
        return variacao(referente.getSpread(), anterior.getSpread());
    }
}

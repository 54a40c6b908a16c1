package br.telnerio.commons.modulo.vendas.relatorio;

import java.math.BigDecimal;
import java.util.List;

public class AnaliseComportamentoSemanal {

    private String faturamento;
    private String rentabilidade;
    private BigDecimal margem;
    private BigDecimal quantidadeVendas;
    private String ticketMedio;
    private BigDecimal quantidadeVendida;
    private List<Object> itensPorVenda;
    private BigDecimal mediaPreco;
    private BigDecimal mediaCusto;
    private String spread;

    public String getFaturamento() {
        return faturamento;
    }

    public String getRentabilidade() {
        return rentabilidade;
    }

    public BigDecimal getMargem() {
        return margem;
    }

    public BigDecimal getQuantidadeVendas() {
        return quantidadeVendas;
    }

    public String getTicketMedio() {
        return ticketMedio;
    }

    public BigDecimal getQuantidadeVendida() {
        return quantidadeVendida;
    }

    public List<Object> getItensPorVenda() {
        return itensPorVenda;
    }

    public BigDecimal getMediaPreco() {
        return mediaPreco;
    }

    public BigDecimal getMediaCusto() {
        return mediaCusto;
    }

    public String getSpread() {
        return spread;
    }
}

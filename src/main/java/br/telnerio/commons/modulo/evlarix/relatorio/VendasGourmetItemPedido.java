package br.telnerio.commons.modulo.evlarix.relatorio;

import java.math.BigDecimal;

public class VendasGourmetItemPedido {

    private boolean omitirNoRelatorio;
    private String codigoProduto;
    private String nomeProduto;
    private String unidadeMedida;
    private BigDecimal quantidade;
    private BigDecimal precoUnitario;
    private BigDecimal totalDesconto;
    private BigDecimal valorTaxaServico;
    private BigDecimal valorEntrega;
    private BigDecimal valorTotal;
    private boolean cancelado;
    private boolean taxaServico;
    private boolean couvertArtistico;
    private String nomeGarcom;
    private String nomeSupervisorCancelamento;

    public boolean isOmitirNoRelatorio() {
        return omitirNoRelatorio;
    }

    public String getCodigoProduto() {
        return codigoProduto;
    }

    public String getNomeProduto() {
        return nomeProduto;
    }

    public String getUnidadeMedida() {
        return unidadeMedida;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public BigDecimal getPrecoUnitario() {
        return precoUnitario;
    }

    public BigDecimal getTotalDesconto() {
        return totalDesconto;
    }

    public BigDecimal getValorTaxaServico() {
        return valorTaxaServico;
    }

    public BigDecimal getValorEntrega() {
        return valorEntrega;
    }

    public BigDecimal getValorTotal() {
        return valorTotal;
    }

    public boolean isCancelado() {
        return cancelado;
    }

    public boolean isTaxaServico() {
        return taxaServico;
    }

    public boolean isCouvertArtistico() {
        return couvertArtistico;
    }

    public String getNomeGarcom() {
        return nomeGarcom;
    }

    public String getNomeSupervisorCancelamento() {
        return nomeSupervisorCancelamento;
    }
}

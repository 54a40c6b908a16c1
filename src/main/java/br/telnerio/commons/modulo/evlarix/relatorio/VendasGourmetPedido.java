package br.telnerio.commons.modulo.evlarix.relatorio;

import java.math.BigDecimal;
import java.time.LocalDateTime;

public class VendasGourmetPedido {

    private String filial;
    private String cliente;
    private String nomeEntregador;
    private Integer numeroPedido;
    private LocalDateTime dataHora;
    private String statusEntrega;
    private BigDecimal descontoItens;
    private BigDecimal valorEntregaItens;
    private BigDecimal valorTotalItens;
    private String descricaoStatus;
    private String cupom;
    private BigDecimal valorTotalCupom;
    private Long id;
    private String nomeGarcom;
    private Integer numeroPessoas;
    private BigDecimal valorTaxaServicoItens;

    public String getFilial() {
        return filial;
    }

    public String getCliente() {
        return cliente;
    }

    public String getNomeEntregador() {
        return nomeEntregador;
    }

    public Integer getNumeroPedido() {
        return numeroPedido;
    }

    public LocalDateTime getDataHora() {
        return dataHora;
    }

    public String getStatusEntrega() {
        return statusEntrega;
    }

    public BigDecimal getDescontoItens() {
        return descontoItens;
    }

    public BigDecimal getValorEntregaItens() {
        return valorEntregaItens;
    }

    public BigDecimal getValorTotalItens() {
        return valorTotalItens;
    }

    public String getDescricaoStatus() {
        return descricaoStatus;
    }

    public String getCupom() {
        return cupom;
    }

    public BigDecimal getValorTotalCupom() {
        return valorTotalCupom;
    }

    public Long getId() {
        return id;
    }

    public String getNomeGarcom() {
        return nomeGarcom;
    }

    public Integer getNumeroPessoas() {
        return numeroPessoas;
    }

    public BigDecimal getValorTaxaServicoItens() {
        return valorTaxaServicoItens;
    }
}

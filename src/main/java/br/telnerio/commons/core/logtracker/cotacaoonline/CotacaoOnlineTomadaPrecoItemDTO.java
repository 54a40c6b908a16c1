package br.telnerio.commons.core.logtracker.cotacaoonline;

import java.math.BigDecimal;

public class CotacaoOnlineTomadaPrecoItemDTO {

    private Object uuidTomadaPreco;
    private Long idFornecedor;
    private BigDecimal preco;
    private BigDecimal percentualICMS;
    private BigDecimal percentualIPI;
    private BigDecimal valorICMSST;
    private String observacaoCotador;
    private BigDecimal quantidadeSolicitada;
    private BigDecimal quantidadeAtendida;

    public CotacaoOnlineTomadaPrecoItemDTO() {
    }

    public CotacaoOnlineTomadaPrecoItemDTO(Object valor1) {
        this.uuidTomadaPreco = valor1;
    }

    public Object getUuidTomadaPreco() {
        return uuidTomadaPreco;
    }

    public void setUuidTomadaPreco(Object uuidTomadaPreco) {
        this.uuidTomadaPreco = uuidTomadaPreco;
    }

    public Long getIdFornecedor() {
        return idFornecedor;
    }

    public void setIdFornecedor(Long idFornecedor) {
        this.idFornecedor = idFornecedor;
    }

    public BigDecimal getPreco() {
        return preco;
    }

    public void setPreco(BigDecimal preco) {
        this.preco = preco;
    }

    public BigDecimal getPercentualICMS() {
        return percentualICMS;
    }

    public void setPercentualICMS(BigDecimal percentualICMS) {
        this.percentualICMS = percentualICMS;
    }

    public BigDecimal getPercentualIPI() {
        return percentualIPI;
    }

    public void setPercentualIPI(BigDecimal percentualIPI) {
        this.percentualIPI = percentualIPI;
    }

    public BigDecimal getValorICMSST() {
        return valorICMSST;
    }

    public void setValorICMSST(BigDecimal valorICMSST) {
        this.valorICMSST = valorICMSST;
    }

    public String getObservacaoCotador() {
        return observacaoCotador;
    }

    public void setObservacaoCotador(String observacaoCotador) {
        this.observacaoCotador = observacaoCotador;
    }

    public BigDecimal getQuantidadeSolicitada() {
        return quantidadeSolicitada;
    }

    public void setQuantidadeSolicitada(BigDecimal quantidadeSolicitada) {
        this.quantidadeSolicitada = quantidadeSolicitada;
    }

    public BigDecimal getQuantidadeAtendida() {
        return quantidadeAtendida;
    }

    public void setQuantidadeAtendida(BigDecimal quantidadeAtendida) {
        this.quantidadeAtendida = quantidadeAtendida;
    }
}

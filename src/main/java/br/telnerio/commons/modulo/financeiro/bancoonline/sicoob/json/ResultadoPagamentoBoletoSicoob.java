package br.telnerio.commons.modulo.financeiro.bancoonline.sicoob.json;

import java.time.LocalDate;

public class ResultadoPagamentoBoletoSicoob {

    private String descricaoDetalheSituacao;
    private String codigoBarras;
    private String situacaoPagamento;
    private String nossoNumero;
    private LocalDate dataVencimento;
    private String idPagamento;
    private String numeroAutenticacaoPagamento;
    private String dataPagamento;
    private String valorPagamento;
    private String valorAbatimentoDesconto;
    private String valorBoleto;
    private String valorMultaMora;

    public String getDescricaoDetalheSituacao() {
        return descricaoDetalheSituacao;
    }

    public void setDescricaoDetalheSituacao(String descricaoDetalheSituacao) {
        this.descricaoDetalheSituacao = descricaoDetalheSituacao;
    }

    public String getCodigoBarras() {
        return codigoBarras;
    }

    public void setCodigoBarras(String codigoBarras) {
        this.codigoBarras = codigoBarras;
    }

    public String getSituacaoPagamento() {
        return situacaoPagamento;
    }

    public void setSituacaoPagamento(String situacaoPagamento) {
        this.situacaoPagamento = situacaoPagamento;
    }

    public String getNossoNumero() {
        return nossoNumero;
    }

    public void setNossoNumero(String nossoNumero) {
        this.nossoNumero = nossoNumero;
    }

    public LocalDate getDataVencimento() {
        return dataVencimento;
    }

    public void setDataVencimento(LocalDate dataVencimento) {
        this.dataVencimento = dataVencimento;
    }

    public String getIdPagamento() {
        return idPagamento;
    }

    public void setIdPagamento(String idPagamento) {
        this.idPagamento = idPagamento;
    }

    public String getNumeroAutenticacaoPagamento() {
        return numeroAutenticacaoPagamento;
    }

    public void setNumeroAutenticacaoPagamento(String numeroAutenticacaoPagamento) {
        this.numeroAutenticacaoPagamento = numeroAutenticacaoPagamento;
    }

    public String getDataPagamento() {
        return dataPagamento;
    }

    public void setDataPagamento(String dataPagamento) {
        this.dataPagamento = dataPagamento;
    }

    public String getValorPagamento() {
        return valorPagamento;
    }

    public void setValorPagamento(String valorPagamento) {
        this.valorPagamento = valorPagamento;
    }

    public String getValorAbatimentoDesconto() {
        return valorAbatimentoDesconto;
    }

    public void setValorAbatimentoDesconto(String valorAbatimentoDesconto) {
        this.valorAbatimentoDesconto = valorAbatimentoDesconto;
    }

    public String getValorBoleto() {
        return valorBoleto;
    }

    public void setValorBoleto(String valorBoleto) {
        this.valorBoleto = valorBoleto;
    }

    public String getValorMultaMora() {
        return valorMultaMora;
    }

    public void setValorMultaMora(String valorMultaMora) {
        this.valorMultaMora = valorMultaMora;
    }
}

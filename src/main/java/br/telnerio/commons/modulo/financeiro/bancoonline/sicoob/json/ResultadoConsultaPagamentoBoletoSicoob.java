package br.telnerio.commons.modulo.financeiro.bancoonline.sicoob.json;

import java.time.LocalDate;

public class ResultadoConsultaPagamentoBoletoSicoob {

    private String codigoSituacaoBoletoPagamento;
    private String mensagemBloqueioPagamento;
    private String codigoBarras;
    private String numeroDocumento;
    private String nossoNumero;
    private LocalDate dataVencimentoBoleto;
    private String dataPagamento;
    private String valorPagamento;
    private String valorAbatimentoDesconto;
    private String valorBoleto;
    private String valorMultaMora;

    public String getCodigoSituacaoBoletoPagamento() {
        return codigoSituacaoBoletoPagamento;
    }

    public void setCodigoSituacaoBoletoPagamento(String codigoSituacaoBoletoPagamento) {
        this.codigoSituacaoBoletoPagamento = codigoSituacaoBoletoPagamento;
    }

    public String getMensagemBloqueioPagamento() {
        return mensagemBloqueioPagamento;
    }

    public void setMensagemBloqueioPagamento(String mensagemBloqueioPagamento) {
        this.mensagemBloqueioPagamento = mensagemBloqueioPagamento;
    }

    public String getCodigoBarras() {
        return codigoBarras;
    }

    public void setCodigoBarras(String codigoBarras) {
        this.codigoBarras = codigoBarras;
    }

    public String getNumeroDocumento() {
        return numeroDocumento;
    }

    public void setNumeroDocumento(String numeroDocumento) {
        this.numeroDocumento = numeroDocumento;
    }

    public String getNossoNumero() {
        return nossoNumero;
    }

    public void setNossoNumero(String nossoNumero) {
        this.nossoNumero = nossoNumero;
    }

    public LocalDate getDataVencimentoBoleto() {
        return dataVencimentoBoleto;
    }

    public void setDataVencimentoBoleto(LocalDate dataVencimentoBoleto) {
        this.dataVencimentoBoleto = dataVencimentoBoleto;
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

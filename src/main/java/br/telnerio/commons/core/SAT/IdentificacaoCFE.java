package br.telnerio.commons.core.SAT;

import java.time.LocalDate;

public class IdentificacaoCFE {

    private String cnpj;
    private String assinaturaAC;
    private String numeroCaixa;
    private String tipoAmbiente;
    private Integer numero;
    private Integer numeroChaveAcesso;
    private LocalDate dataEmissao;
    private String serie;
    private LocalDate horaEmissao;
    private String assinaturaQRCODE;

    public String getCnpj() {
        return cnpj;
    }

    public void setCnpj(String cnpj) {
        this.cnpj = cnpj;
    }

    public String getAssinaturaAC() {
        return assinaturaAC;
    }

    public void setAssinaturaAC(String assinaturaAC) {
        this.assinaturaAC = assinaturaAC;
    }

    public String getNumeroCaixa() {
        return numeroCaixa;
    }

    public void setNumeroCaixa(String numeroCaixa) {
        this.numeroCaixa = numeroCaixa;
    }

    public String getTipoAmbiente() {
        return tipoAmbiente;
    }

    public void setTipoAmbiente(String tipoAmbiente) {
        this.tipoAmbiente = tipoAmbiente;
    }

    public Integer getNumero() {
        return numero;
    }

    public void setNumero(Integer numero) {
        this.numero = numero;
    }

    public Integer getNumeroChaveAcesso() {
        return numeroChaveAcesso;
    }

    public void setNumeroChaveAcesso(Integer numeroChaveAcesso) {
        this.numeroChaveAcesso = numeroChaveAcesso;
    }

    public LocalDate getDataEmissao() {
        return dataEmissao;
    }

    public void setDataEmissao(LocalDate dataEmissao) {
        this.dataEmissao = dataEmissao;
    }

    public String getSerie() {
        return serie;
    }

    public void setSerie(String serie) {
        this.serie = serie;
    }

    public LocalDate getHoraEmissao() {
        return horaEmissao;
    }

    public void setHoraEmissao(LocalDate horaEmissao) {
        this.horaEmissao = horaEmissao;
    }

    public String getAssinaturaQRCODE() {
        return assinaturaQRCODE;
    }

    public void setAssinaturaQRCODE(String assinaturaQRCODE) {
        this.assinaturaQRCODE = assinaturaQRCODE;
    }
}

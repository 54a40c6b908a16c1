package br.telnerio.commons.core.SAT;

import br.telnerio.commons.domain.pojo.enuns.TipoAmbienteCFE;

import java.time.LocalDate;
import java.time.LocalDateTime;

public class IdentificacaoCFE {

    private String cnpj;
    private String assinaturaAC;
    private String numeroCaixa;
    private TipoAmbienteCFE tipoAmbiente;
    private String numero;
    private String numeroChaveAcesso;
    private LocalDate dataEmissao;
    private String serie;
    private LocalDateTime horaEmissao;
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

    public TipoAmbienteCFE getTipoAmbiente() {
        return tipoAmbiente;
    }

    public void setTipoAmbiente(TipoAmbienteCFE tipoAmbiente) {
        this.tipoAmbiente = tipoAmbiente;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public String getNumeroChaveAcesso() {
        return numeroChaveAcesso;
    }

    public void setNumeroChaveAcesso(String numeroChaveAcesso) {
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

    public LocalDateTime getHoraEmissao() {
        return horaEmissao;
    }

    public void setHoraEmissao(LocalDateTime horaEmissao) {
        this.horaEmissao = horaEmissao;
    }

    public String getAssinaturaQRCODE() {
        return assinaturaQRCODE;
    }

    public void setAssinaturaQRCODE(String assinaturaQRCODE) {
        this.assinaturaQRCODE = assinaturaQRCODE;
    }
}

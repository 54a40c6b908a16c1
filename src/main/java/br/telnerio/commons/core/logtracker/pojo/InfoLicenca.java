/*
 * Describes one installed licence: owner name and CNPJ, installation key, licence code, activation
 * and expiry dates, current version and build, CPF variation, identifier, combo name, a situation
 * string, and base and advanced flags. It is a plain bean whose only behaviour is toString, which
 * yields just the licence code. As a result, string concatenation or printing a list of these
 * shows the codes alone.
 */
package br.telnerio.commons.core.logtracker.pojo;

import java.time.LocalDate;

public class InfoLicenca {

    private String razaoSocial;
    private String cnpj;
    private String chaveInstalacao;
    private String licenca;
    /**
     * ativacao and vencimento are LocalDate, so they carry no time of day or zone. Both start
     * null.
     */
    private LocalDate ativacao;
    private String versaoAtual;
    private String buildAtual;
    private LocalDate vencimento;
    private String variacaoCPF;
    private String identificadorLicenca;
    private String nomeLicencaCombo;
    /**
     * Free text, not a SituacaoLicencaServidor. Nothing here converts between the two.
     */
    private String situacao;
    /**
     * base and avancado both start false. Nothing here prevents a licence from being marked both.
     */
    private boolean base;
    private boolean avancado;

    public String getRazaoSocial() {
        return razaoSocial;
    }

    public void setRazaoSocial(String razaoSocial) {
        this.razaoSocial = razaoSocial;
    }

    public String getCnpj() {
        return cnpj;
    }

    public void setCnpj(String cnpj) {
        this.cnpj = cnpj;
    }

    public String getChaveInstalacao() {
        return chaveInstalacao;
    }

    public void setChaveInstalacao(String chaveInstalacao) {
        this.chaveInstalacao = chaveInstalacao;
    }

    public String getLicenca() {
        return licenca;
    }

    public void setLicenca(String licenca) {
        this.licenca = licenca;
    }

    public LocalDate getAtivacao() {
        return ativacao;
    }

    public void setAtivacao(LocalDate ativacao) {
        this.ativacao = ativacao;
    }

    public String getVersaoAtual() {
        return versaoAtual;
    }

    public void setVersaoAtual(String versaoAtual) {
        this.versaoAtual = versaoAtual;
    }

    public String getBuildAtual() {
        return buildAtual;
    }

    public void setBuildAtual(String buildAtual) {
        this.buildAtual = buildAtual;
    }

    public LocalDate getVencimento() {
        return vencimento;
    }

    public void setVencimento(LocalDate vencimento) {
        this.vencimento = vencimento;
    }

    public String getVariacaoCPF() {
        return variacaoCPF;
    }

    public void setVariacaoCPF(String variacaoCPF) {
        this.variacaoCPF = variacaoCPF;
    }

    public String getIdentificadorLicenca() {
        return identificadorLicenca;
    }

    public void setIdentificadorLicenca(String identificadorLicenca) {
        this.identificadorLicenca = identificadorLicenca;
    }

    public String getNomeLicencaCombo() {
        return nomeLicencaCombo;
    }

    public void setNomeLicencaCombo(String nomeLicencaCombo) {
        this.nomeLicencaCombo = nomeLicencaCombo;
    }

    public String getSituacao() {
        return situacao;
    }

    public void setSituacao(String situacao) {
        this.situacao = situacao;
    }

    public boolean isBase() {
        return base;
    }

    public void setBase(boolean base) {
        this.base = base;
    }

    public boolean isAvancado() {
        return avancado;
    }

    public void setAvancado(boolean avancado) {
        this.avancado = avancado;
    }

    /** O código da licença: o relatório de licenças por dia procura-o no texto da lista de licenças do cliente. */
    @Override
    public String toString() {
        // Returns null when licenca is unset. A string concatenation then shows the text null.
        return licenca;
    }
}

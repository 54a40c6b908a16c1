/*
 * Describes one licence to install: a weight, activation and installation keys, CPF variation,
 * CNPJ, company name, end of trial date, and licence identifier and name. DiferencaLicencaContrato
 * holds a list of these as licencasParaInstalar. Getters and setters hold no logic.
 */
package br.telnerio.commons.core.logtracker.retorno;

import java.time.LocalDate;

public class RetornoInstalarLicenca {

    /**
     * Primitive int starting at 0. This class neither compares nor sorts by it.
     */
    private int peso;
    private String chaveAtivacao;
    private String variacaoCPF;
    private String cnpj;
    private String chaveInstalacao;
    private String razaoSocial;
    /**
     * LocalDate with no time of day. It stays null when no trial end is given.
     */
    private LocalDate dataFimDegustacao;
    private String identificadorLicenca;
    private String nomeLicenca;

    /**
     * Leaves all fields at Java defaults: peso 0, everything else null.
     */
    public RetornoInstalarLicenca() {
    }

    /**
     * Sets only the two keys. peso stays 0 and every other field stays null until its setter runs.
     */
    public RetornoInstalarLicenca(String chaveInstalacao, String chaveAtivacao) {
        this.chaveInstalacao = chaveInstalacao;
        this.chaveAtivacao = chaveAtivacao;
    }

    public int getPeso() {
        return peso;
    }

    public void setPeso(int peso) {
        this.peso = peso;
    }

    public String getChaveAtivacao() {
        return chaveAtivacao;
    }

    public void setChaveAtivacao(String chaveAtivacao) {
        this.chaveAtivacao = chaveAtivacao;
    }

    public String getVariacaoCPF() {
        return variacaoCPF;
    }

    public void setVariacaoCPF(String variacaoCPF) {
        this.variacaoCPF = variacaoCPF;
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

    public String getRazaoSocial() {
        return razaoSocial;
    }

    public void setRazaoSocial(String razaoSocial) {
        this.razaoSocial = razaoSocial;
    }

    public LocalDate getDataFimDegustacao() {
        return dataFimDegustacao;
    }

    public void setDataFimDegustacao(LocalDate dataFimDegustacao) {
        this.dataFimDegustacao = dataFimDegustacao;
    }

    public String getIdentificadorLicenca() {
        return identificadorLicenca;
    }

    public void setIdentificadorLicenca(String identificadorLicenca) {
        this.identificadorLicenca = identificadorLicenca;
    }

    public String getNomeLicenca() {
        return nomeLicenca;
    }

    public void setNomeLicenca(String nomeLicenca) {
        this.nomeLicenca = nomeLicenca;
    }
}

/*
 * Holds a set of installation fields (licenciadoPara, chaveAtivacao, dataAtivacao, cnpj,
 * chaveInstalacao, the versions and builds, the dates, plus and permiteValidarCNPJ) together with
 * twelve fields teste1 to teste12. The named fields have only getters and the testeN fields only
 * setters, so within this class data goes in through one group and comes out through the other.
 */
package br.telnerio.commons.domain.pojo;

import java.time.LocalDate;

public class Teste extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String licenciadoPara;
    private String chaveAtivacao;
    /**
     * dataAtivacao, dataAtualizacaoVersao and dataValidade are LocalDate values, with no time of
     * day or zone; comparing them with each other or with today is left to callers.
     */
    private LocalDate dataAtivacao;
    private String cnpj;
    private String chaveInstalacao;
    private String versaoInstalada;
    private String buildInstalada;
    private String versaoAtual;
    private String buildAtual;
    private LocalDate dataAtualizacaoVersao;
    private LocalDate dataValidade;
    /**
     * Primitive boolean, so isPlus returns false on a new instance; the other getters return null
     * until their fields are assigned by something other than this class's own methods.
     */
    private boolean plus;
    /**
     * A String rather than a boolean, so callers must interpret its text; this class never parses
     * it.
     */
    private String permiteValidarCNPJ;
    /**
     * The testeN fields are declared out of numeric order; the order has no effect on behaviour
     * here.
     */
    private String teste11;
    private String teste3;
    private String teste5;
    private String teste6;
    private String teste7;
    private String teste8;
    private String teste9;
    private String teste10;
    private String teste12;
    private String teste1;
    private String teste2;
    private String teste4;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getLicenciadoPara() {
        return licenciadoPara;
    }

    public String getChaveAtivacao() {
        return chaveAtivacao;
    }

    public LocalDate getDataAtivacao() {
        return dataAtivacao;
    }

    public String getCnpj() {
        return cnpj;
    }

    public String getChaveInstalacao() {
        return chaveInstalacao;
    }

    public String getVersaoInstalada() {
        return versaoInstalada;
    }

    public String getBuildInstalada() {
        return buildInstalada;
    }

    public String getVersaoAtual() {
        return versaoAtual;
    }

    public String getBuildAtual() {
        return buildAtual;
    }

    public LocalDate getDataAtualizacaoVersao() {
        return dataAtualizacaoVersao;
    }

    public LocalDate getDataValidade() {
        return dataValidade;
    }

    public boolean isPlus() {
        return plus;
    }

    public String getPermiteValidarCNPJ() {
        return permiteValidarCNPJ;
    }

    public void setTeste11(String valor) {
        teste11 = valor;
    }

    public void setTeste3(String valor) {
        teste3 = valor;
    }

    public void setTeste5(String valor) {
        teste5 = valor;
    }

    public void setTeste6(String valor) {
        teste6 = valor;
    }

    public void setTeste7(String valor) {
        teste7 = valor;
    }

    public void setTeste8(String valor) {
        teste8 = valor;
    }

    public void setTeste9(String valor) {
        teste9 = valor;
    }

    public void setTeste10(String valor) {
        teste10 = valor;
    }

    public void setTeste12(String valor) {
        teste12 = valor;
    }

    public void setTeste1(String valor) {
        teste1 = valor;
    }

    public void setTeste2(String valor) {
        teste2 = valor;
    }

    public void setTeste4(String valor) {
        teste4 = valor;
    }
}

package br.telnerio.commons.domain.pojo;

import java.time.LocalDate;

public class Teste extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Object licenciadoPara;
    private Object chaveAtivacao;
    private LocalDate dataAtivacao;
    private Object cnpj;
    private String chaveInstalacao;
    private String versaoInstalada;
    private String buildInstalada;
    private String versaoAtual;
    private String buildAtual;
    private LocalDate dataAtualizacaoVersao;
    private LocalDate dataValidade;
    private boolean plus;
    private String permiteValidarCNPJ;
    private String teste11;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Object getLicenciadoPara() {
        return licenciadoPara;
    }

    public Object getChaveAtivacao() {
        return chaveAtivacao;
    }

    public LocalDate getDataAtivacao() {
        return dataAtivacao;
    }

    public Object getCnpj() {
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
}

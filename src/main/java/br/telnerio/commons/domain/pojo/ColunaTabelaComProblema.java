package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.core.sql.model.Tabela;

import java.math.BigDecimal;

public class ColunaTabelaComProblema extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private int quantidade;
    private String tabela;
    private String nomeColuna;
    private BigDecimal valor;
    private String nomeColunaReferencia;
    private String tabelaReferencia;

    public ColunaTabelaComProblema() {
    }

    public ColunaTabelaComProblema(Tabela valor1, String valor2, int valor3, String valor4) {
        // TODO p10 ctor valor1
        this.tabela = valor2;
        this.quantidade = valor3;
        this.nomeColuna = valor4;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public int getQuantidade() {
        return quantidade;
    }

    public String getTabela() {
        return tabela;
    }

    public String getNomeColuna() {
        return nomeColuna;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public String getNomeColunaReferencia() {
        return nomeColunaReferencia;
    }

    public String getTabelaReferencia() {
        return tabelaReferencia;
    }
}

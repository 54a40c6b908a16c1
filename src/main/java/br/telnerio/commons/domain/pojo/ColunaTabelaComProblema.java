/*
 * Records a problem found in a table column: the dictionary Tabela, the column name, a numeric
 * value, how many records hold it, and optionally a referenced table and column. The four-argument
 * constructor fills the first four, parsing the value from text into a BigDecimal. The reference
 * fields are set afterwards through their setters.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.core.sql.model.Tabela;

import java.math.BigDecimal;

public class ColunaTabelaComProblema extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private int quantidade;
    private String nomeColuna;
    private BigDecimal valor;
    private String nomeColunaReferencia;
    private String tabelaReferencia;
    private Tabela tabelaDicionario;

    public ColunaTabelaComProblema() {
    }

    /** Valor repetido da coluna, com a quantidade de registros em que aparece. */
    public ColunaTabelaComProblema(Tabela tabelaDicionario, String valorDuplicado, int quantidade, String nomeColuna) {
        this.tabelaDicionario = tabelaDicionario;
        // Null or empty text gives a null valor; anything else is trimmed and parsed, so " 42 "
        // becomes 42. Text that is not a number, including text made only of spaces, throws
        // NumberFormatException.
        this.valor = valorDuplicado == null || valorDuplicado.isEmpty() ? null : new BigDecimal(valorDuplicado.trim());
        this.quantidade = quantidade;
        this.nomeColuna = nomeColuna;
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

    /** Tabela do dicionario de dados em que o problema foi encontrado. */
    public Tabela getTabela() {
        return tabelaDicionario;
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

    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }

    public void setNomeColunaReferencia(String valor) {
        nomeColunaReferencia = valor;
    }

    public void setTabelaReferencia(String valor) {
        tabelaReferencia = valor;
    }
}

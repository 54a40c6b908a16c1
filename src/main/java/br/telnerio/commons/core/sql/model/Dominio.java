/*
 * Fixed set of shared column formats. Each constant pairs a TipoDadoBase with a size and a decimal
 * count, so columns in several tables can be declared the same way.
 */
package br.telnerio.commons.core.sql.model;

/**
 * Domínios: tipo, tamanho e decimais comuns a colunas de várias tabelas.
 */
public enum Dominio {

    /**
     * The text domains keep decimal at 0. Only the NUMERIC ones, such as QUANTIDADE with 16 and 4
     * or PRECO6 with 18 and 6, use the third argument.
     */
    CODIGOPRODUTO(TipoDadoBase.CHARACTER_VARYING, 20, 0),
    NOME_PRODUTO(TipoDadoBase.CHARACTER_VARYING, 120, 0),
    NOME_ENTIDADE(TipoDadoBase.CHARACTER_VARYING, 100, 0),
    CAMPO_EXTRA(TipoDadoBase.CHARACTER_VARYING, 100, 0),
    QUANTIDADE(TipoDadoBase.NUMERIC, 16, 4),
    PERCENTUAL(TipoDadoBase.NUMERIC, 10, 2),
    PERCENTUAL4(TipoDadoBase.NUMERIC, 12, 4),
    PRECO6(TipoDadoBase.NUMERIC, 18, 6),
    PESO(TipoDadoBase.NUMERIC, 16, 4),
    LOGRADOURO(TipoDadoBase.CHARACTER_VARYING, 100, 0),
    COMPLEMENTO_ENTREGA(TipoDadoBase.CHARACTER_VARYING, 100, 0),
    CODIGOCFOP(TipoDadoBase.CHARACTER_VARYING, 5, 0);

    /**
     * The enum only stores these three values. How they become a column definition is decided by
     * whoever reads getTipoDado, getTamanho and getDecimal.
     */
    private final TipoDadoBase tipoDado;
    private final int tamanho;
    private final int decimal;

    Dominio(TipoDadoBase tipoDado, int tamanho, int decimal) {
        this.tipoDado = tipoDado;
        this.tamanho = tamanho;
        this.decimal = decimal;
    }

    public TipoDadoBase getTipoDado() {
        return tipoDado;
    }

    public int getTamanho() {
        return tamanho;
    }

    public int getDecimal() {
        return decimal;
    }
}

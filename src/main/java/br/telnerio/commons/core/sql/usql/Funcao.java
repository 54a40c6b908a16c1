/*
 * Lists the functions a select column may apply, as plain constants with no SQL text of their own.
 * The SQL for each one is produced outside this enum. The only logic here is isAgregacao, which
 * singles out the six aggregate functions.
 */
package br.telnerio.commons.core.sql.usql;

/**
 * Funções aplicadas a uma coluna do select; cada SGBD escreve a sua forma.
 */
public enum Funcao {
    COUNT,
    COUNT_DISTINCT,
    SUM,
    MIN,
    MAX,
    MAXSTR,
    LENGTH,
    BYTELENGHT,
    SUBSTR,
    CONCAT,
    CONCATENAR_PARAMETROS,
    TRIM,
    DATEGT,
    UPPER,
    LOWER,
    YEAR,
    MONTH,
    STR2INT,
    STR2INTEAN,
    TO_NUMBER,
    IS_NUMBER,
    APENAS_NUMEROS,
    REMOVER_ACENTO,
    REMOVER_CARACTERES_ESPECIAIS,
    CASE_EMPTY_OR_NULL,
    DATE_TO_CHAR,
    DATE_ADD_DAY,
    DATE_TRUNC_DAY,
    DATE_TRUNC_MINUTE,
    DATE_TRUNC_MONTH,
    PRECO_CUSTO_PRODUTO_ANO,
    PROMOCAO_VIGENTE_POR_FILIAL,
    SALDOESTOQUE_POR_PRODUTO_FILIAL,
    SALDOESTOQUE_POR_PRODUTO_LOCALESTOQUE_FILIAL,
    SALDO_ESTOQUE_ANO_PRODUTO,
    /** Saldo do produto abaixo do estoque mínimo (coluna do produto, local de estoque, filial, por filial). */
    BUSCA_ESTOQUE_ABAIXO_MINIMO,
    /** Saldo do produto acima do estoque máximo (coluna do produto, local de estoque, filial, por filial). */
    BUSCA_ESTOQUE_ACIMA_MAXIMO;

    /** Funções de agregação: a coluna não entra no group by. */
    public boolean isAgregacao() {
        // MAXSTR counts as an aggregate alongside MAX. Any new aggregate constant has to be added
        // to this check, or isAgregacao will report false for it.
        return this == COUNT || this == COUNT_DISTINCT || this == SUM || this == MIN || this == MAX || this == MAXSTR;
    }
}

/*
 * Lists the actions an e-commerce operation can name, from listing to stock edit.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.enums;

public enum Acao {
    LISTAGEM,
    EXCLUSAO,
    CADASTRO,
    EDICAO,
    ESTOQUE_EDICAO;
}

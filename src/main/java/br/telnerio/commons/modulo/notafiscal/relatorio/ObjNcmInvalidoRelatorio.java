/*
 * Plain holder for a product's code, name and inactive flag in a listing.
 */
package br.telnerio.commons.modulo.notafiscal.relatorio;

/**
 * Produto com NCM inválido listado no relatório.
 */
class ObjNcmInvalidoRelatorio {

    String codigo;
    String nome;
    boolean inativo;
}

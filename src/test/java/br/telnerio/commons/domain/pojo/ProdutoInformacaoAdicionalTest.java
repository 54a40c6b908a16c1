/*
 * The formatted additional information drops the CR LF pair without putting a space in, so "LOTE
 * 12" and the next line run together.
 */
package br.telnerio.commons.domain.pojo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** A informacao adicional formatada e a do produto sem quebras de linha, como ProdutoItemRN a copia para o item. */
class ProdutoInformacaoAdicionalTest {

    @Test
    void formatadaTiraAsQuebrasDeLinha() {
        Produto produto = new Produto();
        produto.setInformacaoAdicional("LOTE 12\r\nVALIDADE 30 DIAS");
        assertEquals("LOTE 12VALIDADE 30 DIAS", produto.getInformacaoAdicionalFormatado());
    }
}

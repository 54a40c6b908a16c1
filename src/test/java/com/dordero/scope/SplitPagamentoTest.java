/*
 * Checks the fixed-width text that each split payment segment's toString produces. Every segment
 * starts with the header's two-digit format and two-digit version, followed by left-justified
 * columns padded with spaces. Numeric values are passed already zero-padded and are written as
 * given. The helpers build the header and the padded columns that the expected strings are made
 * from.
 */
package com.dordero.scope;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * The fixed-column segments of a split payment sent to Scope (format 01 seller and order, 02 one per
 * sub-seller, 03 one per item), each led by its two-digit format and version.
 */
class SplitPagamentoTest {

    private static HeaderSplitPagamento header(String formato) {
        HeaderSplitPagamento header = new HeaderSplitPagamento();
        header.setFormato(formato);
        header.setVersao("01");
        return header;
    }

    /**
     * Left-justifies the value and pads it with spaces to the width, as the segment columns are
     * written; longer text is not cut.
     */
    private static String coluna(String valor, int tamanho) {
        return String.format("%-" + tamanho + "s", valor);
    }

    @Test
    void segmentosComCabecalhoEColunasFixas() {
        SplitPagamentoFormato01 pedido = new SplitPagamentoFormato01();
        pedido.setHeader(header("01"));
        pedido.setSellerID("SELLER-9");
        pedido.setOrderID("PED-123");
        assertEquals("0101" + coluna("SELLER-9", 36) + coluna("PED-123", 36), pedido.toString());
        // 4 header characters plus two 36-column fields make 76.
        assertEquals(76, pedido.toString().length());

        SplitPagamentoFormato02 subseller = new SplitPagamentoFormato02();
        subseller.setHeader(header("02"));
        subseller.setSubSelllerID("SUB-1");
        subseller.setValorTotal("000000015090");
        assertEquals("0201" + coluna("SUB-1", 36) + "000000015090", subseller.toString());

        SplitPagamentoFormato03 item = new SplitPagamentoFormato03();
        item.setHeader(header("03"));
        item.setSubsellerId("SUB-1");
        item.setItemId("7891234");
        item.setDescricao("CAMISETA");
        item.setValorItem("000000005000");
        String semOpcionais = "0301" + coluna("SUB-1", 36) + coluna("7891234", 15) + coluna("CAMISETA", 80) + "000000005000";
        assertEquals(semOpcionais, item.toString());
        // 4 + 36 + 15 + 80 + 12 = 147 characters when no optional column is set.
        assertEquals(147, item.toString().length());

        // the optional columns follow in order, each only when given
        item.setValorTaxa("000000000150");
        item.setPorcentagemTaxa("000000300");
        // The tax value adds 12 characters and the tax percentage 9.
        assertEquals(semOpcionais + "000000000150" + "000000300", item.toString());
    }
}

/*
 * Requires the invoice types SAIDA and ENTRADA to share their ids with the stock movement types of
 * the same names. Invoice generation finds the movement by the invoice type's id, so differing ids
 * would give the wrong direction.
 */
package br.telnerio.commons.domain.pojo.enuns;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * First-commit NotaFiscalTransacao2.gerarNotaFiscal (origin 2, an invoice imported into a new one) takes the stock
 * direction of the new invoice's type by id, getPorId(TipoMovimento.class, tipoDocumento.getId()), and offers the
 * operations whose CFOP starts as that direction's.
 */
class TipoNotaFiscalTest {

    @Test
    void idDaNotaEhODoSeuMovimento() {
        assertEquals(TipoMovimento.SAIDA, EnumUtils.getPorId(TipoMovimento.class, TipoNotaFiscal.SAIDA.getId()));
        assertEquals(TipoMovimento.ENTRADA, EnumUtils.getPorId(TipoMovimento.class, TipoNotaFiscal.ENTRADA.getId()));
    }
}

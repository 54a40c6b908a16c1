/*
 * Sets three adjustment codes on one AjusteDocumentoFiscal in turn and checks that getTipoApuracao
 * follows the latest code, after returning null while no code is set.
 */
package br.telnerio.commons.domain.pojo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import br.telnerio.commons.domain.pojo.enuns.TipoApuracao;

import org.junit.jupiter.api.Test;

/**
 * The screen of fiscal-document adjustments saves only the code; the kind of assessment that the stimulus-credit
 * rule compares between two adjustments is the code's 4th character (SPED adjustment code: UF, reflex, kind...).
 */
class AjusteDocumentoFiscalTest {

    @Test
    void tipoApuracaoVemDoQuartoCaractereDoCodigo() {
        AjusteDocumentoFiscal ajuste = new AjusteDocumentoFiscal();
        // With no code there is no fourth character to read, so the kind is null.
        assertNull(ajuste.getTipoApuracao());
        // The fourth characters are '2' here, then '0', then '3', mapping to OUTRAS_APURACOES,
        // OPERACAO_PROPRIA and APURACAO_1_BLOCO_1900; the same object is reused, so the kind
        // always tracks the code set last.
        ajuste.setCodigo("SP02000201");
        assertEquals(TipoApuracao.OUTRAS_APURACOES, ajuste.getTipoApuracao());
        ajuste.setCodigo("SP10000201");
        assertEquals(TipoApuracao.OPERACAO_PROPRIA, ajuste.getTipoApuracao());
        ajuste.setCodigo("SP13000201");
        assertEquals(TipoApuracao.APURACAO_1_BLOCO_1900, ajuste.getTipoApuracao());
    }
}

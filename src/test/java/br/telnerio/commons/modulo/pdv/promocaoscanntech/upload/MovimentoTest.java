/*
 * Checks how JSONUtil.getJSONObject serializes a Scanntech Movimento. The operation time keeps its
 * offset, and payments added through addPagamento appear under pagamentos. The errosMovimento list
 * is left out.
 */
package br.telnerio.commons.modulo.pdv.promocaoscanntech.upload;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.telnerio.commons.core.util.JSONUtil;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;

import org.junit.jupiter.api.Test;

/**
 * A sale sent to Scanntech becomes JSON the way EnvioDadosScanntech builds it (JSONUtil.getJSONObject of the
 * movement), its date and time with the offset, and with the payments geraMovimentoScanntech adds; the problems found
 * while building it stay out.
 */
class MovimentoTest {

    @Test
    void movimentoComDataHoraViraJson() {
        Movimento movimento = new Movimento();
        // The offset of -3 hours must reach the JSON as a -03:00 suffix after the local time.
        movimento.setDataOperacao(ZonedDateTime.of(2024, 1, 2, 10, 0, 0, 0, ZoneOffset.ofHours(-3)));

        // contains only checks the quoted value, not the key it sits under.
        assertTrue(JSONUtil.getJSONObject(movimento).toString().contains("\"2024-01-02T10:00:00-03:00\""));
    }

    @Test
    void movimentoLevaOsPagamentosNoJson() {
        Movimento movimento = new Movimento();
        MovimentoPagamento pagamento = new MovimentoPagamento();
        pagamento.setTipoPagamento(14);
        movimento.addPagamento(pagamento);

        // getJSONArray, getJSONObject and getInt throw when the key or element is missing, so a
        // lost payment fails the test instead of reading a default.
        assertEquals(14, JSONUtil.getJSONObject(movimento).getJSONArray("pagamentos").getJSONObject(0).getInt("tipoPagamento"));
    }

    @Test
    void errosDoMovimentoNaoVaoNoJson() {
        Movimento movimento = new Movimento();
        // getErrosMovimento returns a non-null, mutable list on a new movement. The entry makes it
        // non-empty, so its absence cannot come from an empty list being skipped.
        movimento.getErrosMovimento().add("x");

        assertFalse(JSONUtil.getJSONObject(movimento).has("errosMovimento"));
    }
}

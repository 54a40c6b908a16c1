/*
 * Checks that adicionaInformacao drops a correction whose value is null, empty or only spaces, and
 * keeps a filled one with its value unchanged.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * The CT-e correction letter carries only the fields that have a value: the send step hands in every field of the
 * letter and refuses a letter left without corrections.
 */
class EventoCartaCorrecaoCTeTest {

    @Test
    void campoSemValorNaoEntraNaCarta() {
        EventoCartaCorrecaoCTe carta = new EventoCartaCorrecaoCTe();
        carta.adicionaInformacao("rem", "fone", null);
        carta.adicionaInformacao("rem", "email", "");
        // A single space counts as no value, so the blank check has to look at whitespace and not
        // only at length.
        carta.adicionaInformacao("toma", "xFant", " ");
        assertTrue(carta.getInformacoes().isEmpty());

        carta.adicionaInformacao("rem", "xNome", "Nova Razao");
        assertEquals(1, carta.getInformacoes().size());
        assertEquals("Nova Razao", carta.getInformacoes().get(0).getValorAlterado());
    }
}

/*
 * Looks up national NFS-e event types by their string code through EnumUtils.getPorId and calls
 * isDocumentoCancelado on each result. One code must resolve without cancelling the note, and the
 * other must cancel it.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.telnerio.commons.domain.pojo.enuns.EnumUtils;

import org.junit.jupiter.api.Test;

/**
 * First-commit NFSeManagerRN reads the code of each event in the note's lot with EnumUtils.getPorId and calls
 * isDocumentoCancelado on the answer unchecked, so every event code of the national layout must answer.
 */
class TipoEventoTest {

    @Test
    void eventoDoTomadorNoLoteEhLidoECancelamentoPorOficioCancelaANota() {
        // getPorId must return a constant for this code. A null result would throw
        // NullPointerException before the assertion runs.
        assertFalse(EnumUtils.getPorId(TipoEvento.class, "203202").isDocumentoCancelado());
        assertTrue(EnumUtils.getPorId(TipoEvento.class, "305101").isDocumentoCancelado());
    }
}

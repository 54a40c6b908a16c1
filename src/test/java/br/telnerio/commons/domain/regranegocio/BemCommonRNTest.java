/*
 * Checks two BemCommonRN rules for an asset whose CIAP, depreciation and PIS/COFINS are all
 * SEM_CALCULO: the write-off is allowed, and the CIAP activation leaves the CIAP status unchanged.
 */
package br.telnerio.commons.domain.regranegocio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.telnerio.commons.domain.pojo.ativoimobilizado.Bem;
import br.telnerio.commons.domain.pojo.enuns.ativoimobilizado.StatusAtivoPisCofins;
import br.telnerio.commons.domain.pojo.enuns.ativoimobilizado.StatusCIAP;
import br.telnerio.commons.domain.pojo.enuns.ativoimobilizado.StatusDepreciacao;
import java.time.LocalDate;
import org.junit.jupiter.api.Test;

/** An asset registered without CIAP, depreciation or PIS/COFINS calculation can be written off. */
class BemCommonRNTest {

    @Test
    void bemSemCalculoPermiteSaida() {
        Bem bem = new Bem();
        bem.setStatusCiap(StatusCIAP.SEM_CALCULO);
        bem.setStatusDepreciacao(StatusDepreciacao.SEM_CALCULO);
        bem.setStatusPisCofins(StatusAtivoPisCofins.SEM_CALCULO);

        // All three statuses being without calculation is the whole input here; no other asset
        // field is set.
        assertTrue(new BemCommonRN().permiteEfetuarSaida(bem));
    }

    /** "Efetivar CIAP" starts the CIAP credit: an asset registered without CIAP calculation stays without it. */
    @Test
    void bemSemCalculoNaoEfetivaCiap() throws Exception {
        Bem bem = new Bem();
        bem.setStatusCiap(StatusCIAP.SEM_CALCULO);

        // The call must return normally with a null session and a fixed date, and afterwards the
        // status must still be SEM_CALCULO.
        new BemCommonRN().efetivarAtivoParaCiap(null, bem, LocalDate.of(2024, 1, 10));

        assertEquals(StatusCIAP.SEM_CALCULO, bem.getStatusCiap());
    }
}

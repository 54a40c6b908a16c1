/*
 * Requires every disassembly cost type to have a positive id.
 */
package br.telnerio.commons.domain.pojo.enuns;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * First-commit JanelaConfiguracaoDesmontagem stores the chosen id in property 967; first-commit
 * DesmontagemRN.getTipoCustoDesmontagem reads 0 there as "not set" and falls back to CUSTO.
 */
class TipoCustoDesmontagemGestaoTest {

    @Test
    void cadaTipoGravadoVoltaComoEscolhido() {
        for (TipoCustoDesmontagemGestao tipo : TipoCustoDesmontagemGestao.values()) {
            // An id of 0 reads back as not set and turns into CUSTO, so a type stored with 0 would
            // never come back as chosen.
            assertTrue(tipo.getId() > 0, tipo.name());
        }
    }
}

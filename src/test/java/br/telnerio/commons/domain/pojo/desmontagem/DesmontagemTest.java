/*
 * Checks that a newly constructed disassembly hands DesmontagemRN a lot list it can check, and
 * that a quantity of one against no lots counts as invalid.
 */
package br.telnerio.commons.domain.pojo.desmontagem;

import static org.junit.jupiter.api.Assertions.assertTrue;

import br.telnerio.commons.domain.regranegocio.DesmontagemRN;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

/**
 * DesmontagemRN builds new disassemblies with {@code new Desmontagem()} and, for a product with lots, checks the lots
 * through isQuantidadeLoteInvalida (atualizaStatusGeracaoDesmontagem); DesmontagensView hands the same list to JanelaLote.
 */
class DesmontagemTest {

    @Test
    void desmontagemNovaSemLotesTemLotesInvalidos() {
        // Whatever getLotes returns on a new object, the rule must not throw on it and must answer
        // true for a quantity of BigDecimal.ONE.
        assertTrue(DesmontagemRN.getInstance().isQuantidadeLoteInvalida(BigDecimal.ONE, new Desmontagem().getLotes()));
    }
}

/*
 * Checks that LancamentosGeraisRN reports LancamentosGerais as its pojo class, the type its
 * screen's records and its table use.
 */
package br.telnerio.commons.sped.regranegocio;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.domain.pojo.sped.LancamentosGerais;

import org.junit.jupiter.api.Test;

/**
 * The F100 general entries rule works over the record its screen hands it, and its table.
 */
class LancamentosGeraisRNTest {

    @Test
    void regraDosLancamentosGeraisTrataOsRegistrosDaSuaTela() {
        assertEquals(LancamentosGerais.class, new LancamentosGeraisRN().getClassePojo());
    }
}

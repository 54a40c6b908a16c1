/*
 * Two separate PromocaoFilial objects with id 7 and branch 3 are equal, so contains finds the
 * stored one and a reload does not add the branch twice.
 */
package br.telnerio.commons.domain.pojo;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** A Scanntech promotion reloaded keeps each branch once: BuscaPromocaoScanntech.setFilialPromocao asks contains(). */
class PromocaoFilialTest {

    @Test
    void filialGravadaContemAMesmaFilial() {
        PromocaoFilial gravada = new PromocaoFilial();
        gravada.setId(7L);
        gravada.setIdFilial(3L);
        List<PromocaoFilial> filiais = new ArrayList<>();
        filiais.add(gravada);
        PromocaoFilial buscada = new PromocaoFilial();
        buscada.setId(7L);
        buscada.setIdFilial(3L);
        assertTrue(filiais.contains(buscada));
    }
}

/*
 * Checks that List.remove, given a freshly built ConcentradorPonto with the same id, removes the
 * list's element, which requires ConcentradorPonto to compare equal by id. The element left behind
 * is checked by identity.
 */
package br.telnerio.commons.domain.pojo.concentrador;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The concentrator configuration (ConcentradorConfiguracaoView) lists the points from buscarLista() and removes the
 * matrix point read apart with buscarPontoPorNumero(0L).
 */
class ListaPontosConcentradorTest {

    @Test
    void pontoMatrizSaiDaLista() {
        ConcentradorPonto filial = ponto(2L);
        List<ConcentradorPonto> pontos = new ArrayList<>(List.of(ponto(1L), filial));
        // remove(Object) deletes the first element that equals the argument. Under identity
        // equality nothing would be removed and the size would stay 2.
        pontos.remove(ponto(1L));
        assertEquals(1, pontos.size());
        assertSame(filial, pontos.get(0));
    }

    private static ConcentradorPonto ponto(Long id) {
        ConcentradorPonto ponto = new ConcentradorPonto();
        ponto.setId(id);
        return ponto;
    }
}

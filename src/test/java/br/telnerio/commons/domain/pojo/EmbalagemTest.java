/*
 * Runs the window's remove-then-add replacement on a list that holds a different instance with the
 * same id, and checks the list ends with only the window's package.
 */
package br.telnerio.commons.domain.pojo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * PrecificacaoView replaces ("substitui") each package the price-formation window changed in the list of packages it
 * saves: remove(e) then add(e), with the window's package loaded apart from the one already in the list.
 */
class EmbalagemTest {

    @Test
    void embalagemDaJanelaSubstituiADaLista() {
        Embalagem daLista = new Embalagem();
        daLista.setId(5L);
        Embalagem daJanela = new Embalagem();
        daJanela.setId(5L);
        List<Embalagem> embalagens = new ArrayList<>(List.of(daLista));
        // remove matches through equals, so the two packages must be equal by id; otherwise the
        // old one stays and the list ends with two.
        embalagens.remove(daJanela);
        embalagens.add(daJanela);
        assertEquals(1, embalagens.size());
        // assertSame shows the list now holds the window's instance, not the one loaded first.
        assertSame(daJanela, embalagens.get(0));
    }
}

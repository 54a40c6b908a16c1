/*
 * Sorts an NCM detail and a CFOP detail through a raw list and checks the sort keeps NCM before
 * CFOP.
 */
package br.telnerio.commons.domain.pojo;

import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The XML import window sorts an item's details (a raw list) with Collections.sort before showing them, so a list of
 * two or more details of different kinds must sort without a ClassCastException.
 */
class DetalheImportacaoXMLTest {

    @Test
    void detalhesDeUmItemOrdenamSemErro() {
        DetalheImportacaoXML ncm = new DetalheImportacaoXMLNcm();
        DetalheImportacaoXML cfop = new DetalheImportacaoXMLCfop();
        // The raw List lets Collections.sort call compareTo across the two subclasses, the same
        // mixed comparison the window makes.
        List lista = new ArrayList<>(List.of(ncm, cfop));
        Collections.sort(lista);
        // The list starts in this order, so assertSame on both positions shows that the comparison
        // keeps NCM first.
        assertSame(ncm, lista.get(0));
        assertSame(cfop, lista.get(1));
    }
}

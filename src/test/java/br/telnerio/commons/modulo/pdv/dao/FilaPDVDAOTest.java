/*
 * Checks that FilaPDVDAO maps the objeto field as a column by passing its value through the DAO's
 * own attribute accessors.
 */
package br.telnerio.commons.modulo.pdv.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.domain.dao.AtributoPojo;
import br.telnerio.commons.domain.pojo.FilaPDV;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * The report lines a print-queue entry carries are a column of the entry: stored with it and read back as the list
 * the PDV prints.
 */
class FilaPDVDAOTest {

    @Test
    void linhasDoRelatorioSaoColunaDaFila() {
        // orElseThrow fails the test with NoSuchElementException when no attribute is bound to a
        // field named objeto.
        AtributoPojo atributo = new FilaPDVDAO().getAtributos().stream()
                .filter(a -> a.getCampo().getName().equals("objeto")).findFirst().orElseThrow();
        FilaPDV gravada = new FilaPDV();
        gravada.setObjeto(Arrays.asList("linha 1", "linha 2"));
        FilaPDV lida = new FilaPDV();
        // Copying through getValor and setValor, not the entity's setters, is what exercises the
        // mapping; equal lists show that order and contents survive.
        atributo.setValor(lida, atributo.getValor(gravada));

        assertEquals(Arrays.asList("linha 1", "linha 2"), lida.getObjeto());
    }
}

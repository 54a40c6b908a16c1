/*
 * Checks that a grade value with the same id as a stored one is not equal to it once its text or
 * its inactive flag differs.
 */
package br.telnerio.commons.domain.pojo;

import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.List;

import org.junit.jupiter.api.Test;

/** The grade editor finds renamed or inactivated values by comparing them with the stored ones. */
class GradeValorTest {

    @Test
    void valorRenomeadoOuInativadoDifereDoGravado() {
        GradeValor renomeado = valor(7L, "GG", false);
        GradeValor inativado = valor(7L, "G", true);
        List<GradeValor> gravados = List.of(valor(7L, "G", false));

        assertFalse(gravados.contains(renomeado));
        assertFalse(gravados.contains(inativado));
    }

    /**
     * Every value gets the same constructor arguments, 3L and 1, so only the id, the text and the
     * inactive flag vary between them.
     */
    private static GradeValor valor(Long id, String texto, boolean inativo) {
        GradeValor valor = new GradeValor(3L, 1, texto);
        valor.setId(id);
        valor.setInativo(inativo);
        return valor;
    }
}

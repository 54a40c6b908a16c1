/*
 * Reads the private "select" from the controller that VariacaoTemplateRN.getCombo returns. It
 * checks that one of the select's conditions is an equality against 2, the title rows.
 */
package br.telnerio.commons.modulo.produto.regranegocio;

import static org.junit.jupiter.api.Assertions.assertTrue;

import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.USelect;

import java.lang.reflect.Field;

import org.junit.jupiter.api.Test;

/** JanelaGradeProduto grava linha (0), coluna (1) e titulo (2) sob um codigo; o combo de GradeProdutoView lista um por template. */
class VariacaoTemplateRNTest {

    @Test
    void comboSoComLinhasDeTitulo() throws Exception {
        Field campo = UnicoComboboxControler.class.getDeclaredField("select");
        campo.setAccessible(true);
        USelect select = (USelect) campo.get(new VariacaoTemplateRN().getCombo(null));
        // Any equality condition whose first operand is 2 passes; which column it filters is not
        // checked.
        assertTrue(select.getCondicoes().stream()
                .anyMatch(c -> c.getOperador() == Operador.IGUAL && Integer.valueOf(2).equals(c.getOperando1())));
    }
}

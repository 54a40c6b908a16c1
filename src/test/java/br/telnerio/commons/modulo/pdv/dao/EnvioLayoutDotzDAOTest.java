/*
 * Checks the filter that buscarLayoutPendenteDeEnvio hands to buscarPor. The stub collects the
 * conditions and returns null, and the test needs one of them to compare against the value 1.
 */
package br.telnerio.commons.modulo.pdv.dao;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.domain.pojo.pafecf.EnvioLayoutDotz;

/** The Dotz bundle still to send is one that registrarMalote left pending, not any bundle. */
class EnvioLayoutDotzDAOTest {

    @Test
    void layoutPendenteDeEnvioFiltraPendente() {
        List<Condicao> filtro = new ArrayList<>();
        new EnvioLayoutDotzDAO() {
            @Override
            public EnvioLayoutDotz buscarPor(Condicao... condicoes) {
                filtro.addAll(Arrays.asList(condicoes));
                return null;
            }
        }.buscarLayoutPendenteDeEnvio();
        // The check is only that such a condition is present, so its position and operator are
        // free to change.
        assertTrue(filtro.stream().anyMatch(c -> Integer.valueOf(1).equals(c.getOperando1())));
    }
}

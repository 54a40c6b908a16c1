/*
 * Checks that the global PDV model keeps yes/no properties as the text of a boolean. The boolean
 * setter stores "true", and the text setter's value reads back as true through
 * getPropEditavelBoolean. An entry put straight into the map from getPropConsulta is seen by
 * getPropConsultaBoolean, so that map is the model's own store.
 */
package evdemex.pdvconf.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * The system properties the global PDV configuration edits and consults are the branch's property rows, which
 * PropriedadeRN writes and reads as yes/no text (Boolean.parseBoolean); PDVConfHelper loads and saves them as they are.
 */
class PdvConfGlobalModelTest {

    @Test
    void simNaoComoAsPropriedadesDoSistema() {
        PdvConfGlobalModel model = new PdvConfGlobalModel();
        model.setPropEditavel(246, true);
        assertEquals(String.valueOf(true), model.getPropEditavel(246));

        model.setPropEditavel(129, String.valueOf(true));
        assertTrue(model.getPropEditavelBoolean(129));

        model.getPropConsulta().put(6, String.valueOf(true));
        assertTrue(model.getPropConsultaBoolean(6));
    }
}

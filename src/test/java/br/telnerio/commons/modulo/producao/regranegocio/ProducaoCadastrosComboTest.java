package br.telnerio.commons.modulo.producao.regranegocio;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import org.junit.jupiter.api.Test;

/** Os combos das telas da producao (UnicoAutoCompletionComboBox.setRegraNegocio) carregam o que getCombo do RN lhes da. */
class ProducaoCadastrosComboTest {

    @Test
    void motivoDeParadaTemCombo() {
        assertNotNull(new ProducaoMotivoParadaRN().getCombo(null));
    }
}

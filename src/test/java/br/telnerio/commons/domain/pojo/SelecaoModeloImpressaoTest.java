/*
 * Checks that ModeloImpressaoCabecalho and ConfiguracaoImpressora are found by id in typed combos:
 * a fresh instance passed to setSelectedItem must select the array element with the same id.
 */
package br.telnerio.commons.domain.pojo;

import static org.junit.jupiter.api.Assertions.assertSame;

import javax.swing.JComboBox;

import org.junit.jupiter.api.Test;

/**
 * The receipt reprint filter (FinanceiroFiltroReimpressaoRecibo) and the print-model choice load the user's saved
 * model and printer by id and select that copy in combos filled with other copies of the same rows.
 */
class SelecaoModeloImpressaoTest {

    @Test
    void modeloEImpressoraSalvosSaoSelecionados() {
        JComboBox<ModeloImpressaoCabecalho> modelos = new JComboBox<>(new ModeloImpressaoCabecalho[] { modelo(1L), modelo(2L) });
        // The expected object is taken from the combo before selecting, so assertSame tells the
        // element apart from the freshly built argument. A combo built from an array starts with
        // index 0 selected. Without a match, setSelectedItem returns without changing anything, so
        // id 1 would stay selected and the assertion would fail.
        ModeloImpressaoCabecalho salvo = modelos.getItemAt(1);
        modelos.setSelectedItem(modelo(2L));
        assertSame(salvo, modelos.getSelectedItem());

        JComboBox<ConfiguracaoImpressora> impressoras = new JComboBox<>(new ConfiguracaoImpressora[] { impressora(1L), impressora(5L) });
        ConfiguracaoImpressora salva = impressoras.getItemAt(1);
        impressoras.setSelectedItem(impressora(5L));
        assertSame(salva, impressoras.getSelectedItem());
    }

    private static ModeloImpressaoCabecalho modelo(Long id) {
        ModeloImpressaoCabecalho modelo = new ModeloImpressaoCabecalho();
        modelo.setId(id);
        return modelo;
    }

    private static ConfiguracaoImpressora impressora(Long id) {
        ConfiguracaoImpressora impressora = new ConfiguracaoImpressora();
        impressora.setId(id);
        return impressora;
    }
}

/*
 * Checks that a ModeloEtiqueta built anew with id 5 selects the combo's own instance with that id,
 * which requires ModeloEtiqueta to compare equal by id. assertSame shows that the list's object
 * ends up selected.
 */
package br.telnerio.commons.domain.pojo;

import static org.junit.jupiter.api.Assertions.assertSame;

import javax.swing.JComboBox;

import org.junit.jupiter.api.Test;

/**
 * The product lookup's label printing (ConsultaProdutoNovo.carregaConfiguracao) selects the saved label model, read again
 * with buscarPorId, in a combo filled with the label models of the layout.
 */
class SelecaoModeloEtiquetaTest {

    @Test
    void modeloDeEtiquetaSalvoEhSelecionado() {
        JComboBox<Object> combo = new JComboBox<>();
        combo.addItem(modelo(1L));
        ModeloEtiqueta daLista = modelo(5L);
        combo.addItem(daLista);
        combo.setSelectedItem(modelo(5L));
        assertSame(daLista, combo.getSelectedItem());
    }

    private static ModeloEtiqueta modelo(Long id) {
        ModeloEtiqueta modelo = new ModeloEtiqueta();
        modelo.setId(id);
        return modelo;
    }
}

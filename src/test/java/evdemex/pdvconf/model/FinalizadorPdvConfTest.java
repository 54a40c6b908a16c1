/*
 * Renders a FinalizadorPdvConf in a combo box the way Swing does and expects its name on screen.
 * BasicComboBoxRenderer takes a non-icon value's text from toString, so the test holds only while
 * toString returns the name rather than the code 3.
 */
package evdemex.pdvconf.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JList;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

import org.junit.jupiter.api.Test;

class FinalizadorPdvConfTest {

    @Test
    void comboDoMeioDePagamentoMostraONome() {
        FinalizadorPdvConf finalizador = new FinalizadorPdvConf();
        finalizador.setCodigo(3);
        finalizador.setNome("Cartão");
        DefaultComboBoxModel<FinalizadorPdvConf> model = new DefaultComboBoxModel<>();
        model.addElement(finalizador);
        BasicComboBoxRenderer renderer = new BasicComboBoxRenderer();
        renderer.getListCellRendererComponent(new JList<>(model), model.getElementAt(0), 0, false, false);
        assertEquals("Cartão", renderer.getText());
    }
}

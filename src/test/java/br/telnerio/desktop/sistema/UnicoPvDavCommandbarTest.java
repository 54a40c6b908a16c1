/*
 * Builds the pre-sale button bar with a null argument and counts its JideButton children. The
 * expected 7 is one button per item, so adding or removing an item changes it.
 */
package br.telnerio.desktop.sistema;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.jidesoft.action.CommandBar;
import com.jidesoft.swing.JideButton;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * The pre-sale program's way in is its button bar (criarMenu gives none): each button is built from an item that
 * carries only its name, and UnicoCommandBar names, labels and explains the button by the item's alias.
 */
class UnicoPvDavCommandbarTest {

    @Test
    void barraDaPreVendaMontaUmBotaoPorItem() {
        CommandBar barra = new UnicoPvDavCommandbar().criarBarraBotoes(null);
        // Only JideButton instances are counted; any other component on the bar is ignored.
        assertEquals(7, Arrays.stream(barra.getComponents()).filter(c -> c instanceof JideButton).count());
    }
}

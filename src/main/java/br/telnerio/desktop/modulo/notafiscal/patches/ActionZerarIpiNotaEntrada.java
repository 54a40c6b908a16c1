/*
 * Opens a new ZeraIpiNotaEntradaView each time the action fires, with no error handling of its
 * own.
 */
package br.telnerio.desktop.modulo.notafiscal.patches;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ActionZerarIpiNotaEntrada implements ActionListener {

    @Override
    public void actionPerformed(final ActionEvent actionEvent) {
        new ZeraIpiNotaEntradaView().setVisible(true);
    }
}

/*
 * Reacts to a single click on a new row of the reduction table by copying that row's GT values and
 * CRZ number into the correction window's calculation fields. The CRZ number also fills the start
 * filter when ascending order is selected, or the end filter otherwise. tableIndex remembers the
 * last handled row, so clicking that row again does nothing.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.core.util.Util;
import br.telnerio.desktop.tooltip.MensagemSistema;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import unnamed.XorStringDecoderA;

class ReducaoZCorrigitGTJanelaSelecaoReducaoListener extends MouseAdapter {
    final ReducaoZCorrigitGTJanela janela;

    ReducaoZCorrigitGTJanelaSelecaoReducaoListener(ReducaoZCorrigitGTJanela janela) {
        super();
        this.janela = janela;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        // A click count of 1 skips the second press of a double click.
        if (e.getClickCount() == 1 && this.janela.table.getSelectedRow() != this.janela.tableIndex) {
            this.janela.getNumGtInicialCalculo().setValor(this.janela.table.getValorPorIdColuna(XorStringDecoderA.decryptWithFixedKey(""), this.janela.table.getSelectedRow()));
            this.janela.getNumGtFinalCalculo().setValor(this.janela.table.getValorPorIdColuna(XorStringDecoderA.decryptWithFixedKey(""), this.janela.table.getSelectedRow()));
            Object o = this.janela.table.getValorPorIdColuna(XorStringDecoderA.decryptWithFixedKey(""), this.janela.table.getSelectedRow());
            // parseInt throws on non-integer text, which ends the handler before tableIndex is
            // updated.
            int valor = Integer.parseInt(o.toString());
            this.janela.getNumCrzCalculo().setValor(valor);
            if (this.janela.getRadCrescente().isSelected()) {
                this.janela.getNumCrzInicialFiltro().setValor(valor);
            } else {
                this.janela.getNumCrzFinalFiltro().setValor(valor);
            }
            o = this.janela.table.getValorPorIdColuna(XorStringDecoderA.decryptWithFixedKey(""), this.janela.table.getSelectedRow());
            // An integer value other than 1 triggers an informational message whose middle part
            // depends on the chosen order; e.g. a value of 2 shows it, a value of 1 does not.
            if (Util.isInteger(o.toString()) && ((Integer) o).intValue() != 1) {
                MensagemSistema.showMensagemInformacao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("") + (this.janela.getRadCrescente().isSelected() ? XorStringDecoderA.decryptWithFixedKey("") : XorStringDecoderA.decryptWithFixedKey("")) + XorStringDecoderA.decryptWithFixedKey(""));
            }
            this.janela.tableIndex = this.janela.table.getSelectedRow();
        }
    }
}

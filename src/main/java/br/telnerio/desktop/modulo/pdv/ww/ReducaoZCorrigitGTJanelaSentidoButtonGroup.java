/*
 * Reacts when the user picks a direction radio in ReducaoZCorrigitGTJanela. A change of choice is
 * recorded in the window's radSelecionado and decides which GT calculation field is enabled. When
 * the table has a selected row, the choice also fills the CRZ filter range from the table, and the
 * OK button is then enabled.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.core.util.Util;
import br.telnerio.desktop.UnicoButtonGroup;
import br.telnerio.desktop.UnicoRadioButton;

import unnamed.XorStringDecoderA;

class ReducaoZCorrigitGTJanelaSentidoButtonGroup
extends UnicoButtonGroup {
    final ReducaoZCorrigitGTJanela janela;

    ReducaoZCorrigitGTJanelaSentidoButtonGroup(ReducaoZCorrigitGTJanela janela, String string) {
        super(string);
        this.janela = janela;
    }

    @Override
    protected void selecionaRadio(UnicoRadioButton rb) {
        // Picking the radio that is already recorded changes nothing, so the filter values are not
        // refilled.
        if (this.janela.radSelecionado != rb) {
            this.janela.radSelecionado = rb;
            // The initial GT field is enabled only while crescente is selected; the final GT field
            // follows decrescente further down.
            this.janela.getNumGtInicialCalculo().setEnabled(this.janela.getRadCrescente().isSelected());
            // The range is filled only when the table has data and a selected row, since
            // getSelectedRow returns -1 when nothing is selected.
            if (!(Util.listNullOrEmpty(this.janela.getTable().getFonteDados()) || this.janela.getTable().getSelectedRow() <= -1)) {
                // Example with 5 rows and row 2 selected: crescente takes rows 2 to 4, and
                // decrescente takes rows 0 to 2.
                if (this.janela.getRadCrescente().isSelected()) {
                    this.janela.getNumCrzInicialFiltro().setValor(this.janela.getTable().getValorPorIdColuna(XorStringDecoderA.decryptWithFixedKey(""), this.janela.getTable().getSelectedRow()));
                    this.janela.getNumCrzFinalFiltro().setValor(this.janela.getTable().getValorPorIdColuna(XorStringDecoderA.decryptWithFixedKey(""), this.janela.getTable().getRowCount() - 1));
                } else {
                    this.janela.getNumCrzInicialFiltro().setValor(this.janela.getTable().getValorPorIdColuna(XorStringDecoderA.decryptWithFixedKey(""), 0));
                    this.janela.getNumCrzFinalFiltro().setValor(this.janela.getTable().getValorPorIdColuna(XorStringDecoderA.decryptWithFixedKey(""), this.janela.getTable().getSelectedRow()));
                }
            }
            this.janela.getNumGtFinalCalculo().setEnabled(this.janela.getRadDecrescente().isSelected());
            this.janela.getBotaoOk().setEnabled(true);
        }
    }
}

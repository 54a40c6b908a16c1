/*
 * Shows or hides inactive natureza rows in the operação fiscal rules table, using two lists owned
 * by the view to hold the rows while they are hidden.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.domain.pojo.NaturezaOperacao;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Iterator;
import java.util.List;

class OperacaoFiscalViewMostrarRegraInativaListener
        implements ItemListener {
    final OperacaoFiscalView outer;

    OperacaoFiscalViewMostrarRegraInativaListener(OperacaoFiscalView view) {
        this.outer = view;
    }

    @Override
    public void itemStateChanged(ItemEvent event) {
        // Unchecked: every current row is saved in naturezasAtualizadas and the inactive ones in
        // naturezasInativas, and the inactive ones are then removed from the table. Example: rows
        // A, B (inactive), C leave A, C.
        if (!this.outer.getChkMostrarRegraInativa().isSelected()) {
            // Guarda as regras atuais e oculta as inativas
            List regras = this.outer.getTableRegras().getFonteDados();
            if (regras != null && !regras.isEmpty()) {
                Iterator iterator = regras.iterator();
                while (iterator.hasNext()) {
                    NaturezaOperacao regra = (NaturezaOperacao) iterator.next();
                    if (regra.isInativa()) {
                        this.outer.getNaturezasInativas().add(regra);
                    }
                    this.outer.getNaturezasAtualizadas().add(regra);
                }
            }
            this.outer.getTableRegras().getFonteDados().removeAll(this.outer.getNaturezasInativas());
        } else {
            // Checked: the saved rows are removed and added back in their saved order, so A, C
            // becomes A, B, C. Both lists are then emptied for the next hide.
            this.outer.getTableRegras().getFonteDados().removeAll(this.outer.getNaturezasAtualizadas());
            this.outer.getTableRegras().getFonteDados().addAll(this.outer.getNaturezasAtualizadas());
            this.outer.getNaturezasInativas().clear();
            this.outer.getNaturezasAtualizadas().clear();
        }
        this.outer.getTableRegras().fireTableDataChanged();
    }
}

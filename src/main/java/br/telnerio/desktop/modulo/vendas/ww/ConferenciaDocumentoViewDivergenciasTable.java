/*
 * Swing table of conference divergences. Its renderer override paints the status column with the
 * colour of the item's status and gives every other unselected cell the table background. Selected
 * rows keep the normal selection colours.
 */
package br.telnerio.desktop.modulo.vendas.ww;

import br.telnerio.commons.domain.pojo.enuns.StatusDocumentoConferencia;
import br.telnerio.commons.domain.pojo.vendas.ConferenciaDocumentoItemDivergencia;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableModelTwoColuna;

import java.awt.Color;
import java.awt.Component;
import java.util.List;

import javax.swing.table.TableCellRenderer;

import unnamed.XorStringDecoderA;

/**
 * Tabela das divergências da conferência: a coluna de situação leva a cor da situação do item.
 */
@SuppressWarnings("serial")
class ConferenciaDocumentoViewDivergenciasTable extends UnicoTable<ConferenciaDocumentoItemDivergencia> {

    final ConferenciaDocumentoView view;

    ConferenciaDocumentoViewDivergenciasTable(ConferenciaDocumentoView conferenciaDocumentoView, List<UnicoTableModelTwoColuna> colunas) {
        super(colunas);
        view = conferenciaDocumentoView;
    }

    @Override
    public Component prepareRenderer(TableCellRenderer renderer, int linha, int coluna) {
        Component renderComp = super.prepareRenderer(renderer, linha, coluna);
        // Colours are set on every call because Swing reuses one renderer component for many
        // cells; without the else branches, a status colour would carry over to other cells.
        if (!isRowSelected(linha)) {
            Object valor = getValueAt(linha, coluna);
            // The status colour applies only in the named column and only when the cell actually
            // holds a StatusDocumentoConferencia; a null value there falls back to the table
            // background.
            if (coluna == getIndexColuna(XorStringDecoderA.decode("")) && valor instanceof StatusDocumentoConferencia) {
                renderComp.setBackground(((StatusDocumentoConferencia) valor).getPaleta().getCor());
            } else {
                renderComp.setBackground(getBackground());
            }
            // Text on unselected rows is forced to black whatever colour sits behind it.
            renderComp.setForeground(Color.BLACK);
        } else {
            renderComp.setBackground(getSelectionBackground());
            renderComp.setForeground(getSelectionForeground());
        }
        return renderComp;
    }
}

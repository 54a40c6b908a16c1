/*
 * Table for choosing which items to return, in which ticking a kit row also ticks the rest of that
 * kit. Only the selection column is handled here: the value is written straight to the owner's
 * item list and the owner's model is refreshed. Other columns go to UnicoTable.
 */
package br.telnerio.desktop.modulo.devolucao.ww;

import br.telnerio.commons.domain.pojo.DevolucaoItem;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableModelTwoColuna;

import java.util.List;

class JanelaImportarItensParaDevolucaoSelecaoKitTable extends UnicoTable<DevolucaoItem> {
    static final int SELECAO = 0;
    final JanelaImportarItensParaDevolucao owner;

    JanelaImportarItensParaDevolucaoSelecaoKitTable(JanelaImportarItensParaDevolucao owner, List<UnicoTableModelTwoColuna> lista) {
        super(lista);
        this.owner = owner;

    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        if (columnIndex == SELECAO) {
            DevolucaoItem item = owner.getTableItens().getFonteDados().get(rowIndex);
            item.setSelecionado((Boolean) aValue);

            // For any kit row, the selection spreads forward over the consecutive KIT_COMPONENTE
            // rows, then backward from the last of them up to and including the nearest KIT_PAI
            // row. For example, with row 3 KIT_PAI, rows 4 and 5 KIT_COMPONENTE and row 6 SEM_KIT,
            // ticking row 4 sets row 5 and then rows 5, 4 and 3.
            if (item.getTipoKit() != TipoKit.SEM_KIT.getId()) {
                // Propaga a seleção para os componentes do kit e até o item pai
                int posAchado = rowIndex;
                for(int i=rowIndex+1; i<owner.getTableItens().getFonteDados().size(); i++) {
                    DevolucaoItem itemConferencia = owner.getTableItens().getFonteDados().get(i);
                    if (itemConferencia.getTipoKit() == TipoKit.KIT_COMPONENTE.getId()) {
                        posAchado = i;
                        itemConferencia.setSelecionado((Boolean) aValue);
                    } else {
                        posAchado = i-1;
                        break;
                    }
                }

                for(int i=posAchado; i>=0; i--) {
                    DevolucaoItem itemConferencia = owner.getTableItens().getFonteDados().get(i);
                    itemConferencia.setSelecionado((Boolean) aValue);
                    if (itemConferencia.getTipoKit() == TipoKit.KIT_PAI.getId()) {
                        break;
                    }
                }
                owner.getTableItens().getModelo().fireTableDataChanged();

            }

        } else {
           super.setValueAt(aValue, rowIndex, columnIndex);
        }

    }
}

/*
 * Table combo of branches loaded from the filial CDM grid, searchable on columns 1 and 2. Rows
 * whose branch reports isCdm are painted light gray and all others white. The constructor loads
 * with both filters null; setGrid reloads with the given cdm and ativo filters.
 */
package br.telnerio.desktop;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.regranegocio.FilialCommonRN;

import java.awt.Color;

import unnamed.XorStringDecoderA;

public class UnicoFilialCDMTableComboBox extends UnicoTableComboBox {

	public UnicoFilialCDMTableComboBox() {
		super(XorStringDecoderA.decode(""), null);
				
		setGridControler(FilialCommonRN.getInstance().getGridFilialCDM(
				Contexto.getInstance().getSessao(), null, null));

		setColunaPesquisa(2);
		setSearchColumnIndices(1,2);

		// For each rendered cell, column 0 is cast to a Long branch id, and the branch is looked
		// up again by that id to decide the background.
		this.setConfiguradorTableCellRenderer((cell, row, column) -> {
                Long idFilial = (Long) UnicoFilialCDMTableComboBox.this.getTable()
                        .getValueAt(row, 0);
                if (FilialCommonRN.getInstance().buscarPorId(idFilial)
                        .isCdm()) {
                    cell.setBackground(Color.LIGHT_GRAY);
                } else {
                    cell.setBackground(Color.WHITE);
                }
            });
	}

	public void setGrid(Boolean cdm, Boolean ativo) {
		setGridControler(FilialCommonRN.getInstance().getGridFilialCDM(
				Contexto.getInstance().getSessao(), cdm, ativo));
	}
}

/*
 * Builds a panel that holds a form and a two-column table of code groups, with a button panel
 * bound to that same table. The table is created lazily by getTable, so initComponents and
 * setGrupos work on one shared instance. setGrupos sorts the incoming list by code, makes it the
 * table's data source and fires a data-changed event so the grid shows the new rows.
 */
package br.telnerio.desktop.modulo.contabilidade.ww;

import br.telnerio.commons.domain.pojo.contabil.CodigoReduzidoContaContabil;
import br.telnerio.commons.domain.pojo.contabil.CodigoReduzidoContaContabilGrupo;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;

import com.jidesoft.grid.LongCellEditor;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderA;

public class CodigoReduzidoContaContabilView extends UnicoFormPanel<CodigoReduzidoContaContabil>
{
	public static final long serialVersionUID = 5087782914342205175L;
	
	/**
	 * Created on the first call to getTable and reused afterwards, so the button panel and
	 * setGrupos act on the same table.
	 */
	private UnicoTable<CodigoReduzidoContaContabilGrupo> table;

	public CodigoReduzidoContaContabilView()
	{
		initComponents();
	}

	public void initComponents()
	{
		UnicoFormPanel formPanel = new UnicoFormPanel();
		formPanel.setTitulo(XorStringDecoderA.decryptWithFixedKey(""));
		UnicoForm form = new UnicoForm();
		formPanel.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);
		UnicoTableBotoesPanel boloesPainel = new UnicoTableBotoesPanel();
		boloesPainel.setTable(getTable());
		boloesPainel.setPreferredSize(new Dimension(200, 170));
		formPanel.add(XorStringDecoderA.decryptWithFixedKey(""), boloesPainel, true);
		this.add(XorStringDecoderA.decryptWithFixedKey(""), formPanel, true);
	}

	/**
	 * Column indexes 0 and 1 match the two entries built by getColunasTableModel, so changing that
	 * list means revisiting these widths.
	 */
	public UnicoTable<CodigoReduzidoContaContabilGrupo> getTable()
	{
		if (table == null)
		{
			table = new UnicoTable<CodigoReduzidoContaContabilGrupo>(getColunasTableModel());
			table.getColumnModel().getColumn(0).setPreferredWidth(70);
			table.getColumnModel().getColumn(1).setPreferredWidth(200);
		}

		return table;
	}
	
	private List<UnicoTableModelTwoColuna> getColunasTableModel()
	{
		List<UnicoTableModelTwoColuna> colunas = new ArrayList<UnicoTableModelTwoColuna>(2);
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
		// The second column gets a LongCellEditor, so its cells are edited as long values.
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), new LongCellEditor()));
		
		return colunas;
	}
	
	public void setGrupos(List<CodigoReduzidoContaContabilGrupo> grupos)
	{
		if (grupos != null)
		{
			// Sorts the caller's own list in ascending order of code. Any pair that involves a
			// null group or a null code is reported as equal instead of being dereferenced.
			grupos.sort((grupoCodigo1, grupoCodigo2) -> {
				if (grupoCodigo1 == null || grupoCodigo1.getCodigo() == null || grupoCodigo2 == null || grupoCodigo2.getCodigo() == null)
				{
					return 0;
				} else
				{
					return grupoCodigo1.getCodigo().compareTo(grupoCodigo2.getCodigo());
				}
			});
		}

		// A null list skips the sort but is still handed to the table. The change event is fired
		// after the new source is set so that the model re-reads its rows.
		this.getTable().setFonteDados(grupos);
		this.getTable().getModelo().fireTableDataChanged();
	}
}

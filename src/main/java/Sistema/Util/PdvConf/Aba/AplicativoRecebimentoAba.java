/*
 * Assembles a panel from two sections: an inner UnicoForm of five check boxes, and a table panel
 * that lists TipoDocumentoFinanceiro rows with a check-box column and two buttons. Components are
 * created lazily by getters and cached in fields, and the constructor calls those getters, so the
 * table the buttons act on is the one shown in the panel. The mark and unmark buttons call
 * marcarDesmarcar, which sets the selection flag on every row of the table's data source and then
 * refreshes the view. getTable is public, so the rows can be read and changed from outside the
 * tab.
 */
package Sistema.Util.PdvConf.Aba;

import Sistema.RN.TrataSaldoEmCaixa;
import Sistema.RN.ValeEstacionamento;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.domain.pojo.TipoDocumentoFinanceiro;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;

import com.jidesoft.grid.BooleanCheckBoxCellEditor;
import com.jidesoft.grid.BooleanCheckBoxCellRenderer;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

public class AplicativoRecebimentoAba extends UnicoFormPanel {

	private UnicoCheckBox chkRecebimento;
	private UnicoCheckBox chkRecebimentoDemonstrativo;
	private UnicoCheckBox chkRecebimentoParcial;
	private UnicoCheckBox chkRecebimentoDesconto;
	private UnicoCheckBox chkReceberTelaInicial;	
	private UnicoTable<TipoDocumentoFinanceiro> table;
	private UnicoTableBotoesPanel tablePanel;
	private UnicoButton botaoMarcar;
	private UnicoButton botaoDesmarcar;

	public AplicativoRecebimentoAba() {
		UnicoForm form = new UnicoForm();
		// Only this first row passes an extra false before the trailing true; the other rows use
		// the shorter overload.
		form.addFormComponente(ValeEstacionamento.decodeString(""), null, getChkRecebimento(), 60, false, true);		
		form.addFormComponente(TrataSaldoEmCaixa.decodeString(""), null, getChkRecebimentoDemonstrativo(), 60, true);		
		form.addFormComponente(ValeEstacionamento.decodeString(""), null, getChkRecebimentoParcial(), 60, true);		
		form.addFormComponente(TrataSaldoEmCaixa.decodeString(""), null, getChkRecebimentoDesconto(), 60, true);
		form.addFormComponente(ValeEstacionamento.decodeString(""), null, getChkReceberTelaInicial(), 60, true);
		// The inner form is fully filled before it is added as a section, and the table panel is
		// then added as the second section.
		add(TrataSaldoEmCaixa.decodeString(""), form, true);
		add(ValeEstacionamento.decodeString(""), getTablePanel(), true);
	}

	public UnicoCheckBox getChkRecebimento() {
		if (chkRecebimento == null) {
			chkRecebimento = new UnicoCheckBox("");
			chkRecebimento.setText(TrataSaldoEmCaixa.decodeString(""));
		}

		return chkRecebimento;
	}

	public UnicoCheckBox getChkRecebimentoDemonstrativo() {
		if (chkRecebimentoDemonstrativo == null) {
			chkRecebimentoDemonstrativo = new UnicoCheckBox("");
			chkRecebimentoDemonstrativo.setText(ValeEstacionamento.decodeString(""));
		}

		return chkRecebimentoDemonstrativo;
	}

	public UnicoCheckBox getChkRecebimentoParcial() {
		if (chkRecebimentoParcial == null) {
			chkRecebimentoParcial = new UnicoCheckBox("");
			chkRecebimentoParcial.setText(TrataSaldoEmCaixa.decodeString(""));
		}

		return chkRecebimentoParcial;
	}

	public UnicoCheckBox getChkRecebimentoDesconto() {
		if (chkRecebimentoDesconto == null) {
			chkRecebimentoDesconto = new UnicoCheckBox("");
			chkRecebimentoDesconto.setText(ValeEstacionamento.decodeString(""));
		}

		return chkRecebimentoDesconto;
	}

	public UnicoCheckBox getChkReceberTelaInicial() {
		if (chkReceberTelaInicial == null) {
			// Unlike the other check boxes, this one gets two decoded texts in its constructor and
			// has no setText call.
			chkReceberTelaInicial = new UnicoCheckBox(TrataSaldoEmCaixa.decodeString(""), ValeEstacionamento.decodeString(""));
		}

		return chkReceberTelaInicial;
	}

	/**
	 * Buttons are added before setTable is called. getTable creates the table here if needed, so
	 * the instance shown is the same one that marcarDesmarcar later changes.
	 */
	private UnicoTableBotoesPanel getTablePanel() {
		if (tablePanel == null) {
			tablePanel = new UnicoTableBotoesPanel();
			tablePanel.setTitulo(TrataSaldoEmCaixa.decodeString(""));
			tablePanel.addBotao(getBotaoMarcar());
			tablePanel.addBotao(getBotaoDesmarcar());
			tablePanel.setTable(getTable());
			tablePanel.setPreferredSize(new Dimension(300, 350));
		}

		return tablePanel;
	}

	public UnicoTable<TipoDocumentoFinanceiro> getTable() {
		if (table == null) {
			table = new UnicoTable<TipoDocumentoFinanceiro>(getColunasTableModel());
		}

		return table;
	}

	private UnicoButton getBotaoMarcar() {
		if (botaoMarcar == null) {
			botaoMarcar = new UnicoButton(ValeEstacionamento.decodeString(""), IconesFactory.Botoes.ATIVAR_SISTEMA);
			// The lambda captures this tab, so each press runs marcarDesmarcar(true) against the
			// cached table.
			botaoMarcar.addActionListener(event -> marcarDesmarcar(true));
		}

		return botaoMarcar;
	}

	private UnicoButton getBotaoDesmarcar() {
		if (botaoDesmarcar == null) {
			botaoDesmarcar = new UnicoButton(TrataSaldoEmCaixa.decodeString(""), IconesFactory.Botoes.LIMPAR);
			botaoDesmarcar.addActionListener(event -> marcarDesmarcar(false));
		}

		return botaoDesmarcar;
	}

	/**
	 * Sets the flag on each item of the table's data source, then calls fireTableDataChanged so
	 * the check-box column repaints. Without that call the rows would change but the view would
	 * keep showing the old values. On an empty source no flag is set and only the refresh runs.
	 */
	private void marcarDesmarcar(boolean selecionado) {
		getTable().getFonteDados().forEach(item -> item.setSelecionado(selecionado));
		getTable().fireTableDataChanged();
	}

	@SuppressWarnings("unchecked")
	private List<UnicoTableModelTwoColuna> getColunasTableModel() {
		// Defines two columns: first a check-box column that uses JIDE's
		// BooleanCheckBoxCellRenderer and BooleanCheckBoxCellEditor, then a plain text column.
		// getTable passes this list when it builds the table, so column order here is the order in
		// the grid.
		List<UnicoTableModelTwoColuna> list = new ArrayList(2);
		list.add(new UnicoTableModelTwoColuna(ValeEstacionamento.decodeString(""), "", 20, new BooleanCheckBoxCellRenderer(), new BooleanCheckBoxCellEditor()));
		list.add(new UnicoTableModelTwoColuna(TrataSaldoEmCaixa.decodeString(""), ValeEstacionamento.decodeString(""), 300));
		return list;
	}
}

/*
 * Shows a list of ConsultaTroca records in a table, with a label underneath that shows the product
 * code and name of the selected row. The label is filled once at construction for row 0 and again
 * on every mouse click on the table. The rows come from the list given to the constructor, and the
 * same list is indexed by the selected row.
 */
package Sistema.View;

import Sistema.Componentes.BigDecimalCellRenderer;
import Sistema.Componentes.FormPanel;
import Sistema.Componentes.InformacoesCliente;
import Sistema.Componentes.Label;
import Sistema.Componentes.LocalDateCellRenderer;
import Sistema.Componentes.PdvTableModel;
import Sistema.Componentes.RoundedPanel;
import Sistema.Componentes.Tabela;
import Sistema.Model.TotalizadorOperacao;
import Sistema.Util.FontePdv;

import br.telnerio.commons.core.util.Util;
import br.telnerio.desktop.MouseClickedListener;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import evdemex.pojo.ConsultaTroca;

public class ConsultaTrocaView extends FormPanel {

	/**
	 * Each entry holds two strings, the column's value class and an int, all passed to
	 * PdvTableModel; the LocalDate and BigDecimal classes pick the renderers registered in
	 * getTable.
	 */
	private final Object[][] colunas = {
			{InformacoesCliente.decryptString(""), TotalizadorOperacao.decodeOperacaoText(""), String.class, 0},
			{InformacoesCliente.decryptString(""), "", LocalDate.class, 0},
			{TotalizadorOperacao.decodeOperacaoText(""), InformacoesCliente.decryptString(""), Integer.class, 0},
			{TotalizadorOperacao.decodeOperacaoText(""), InformacoesCliente.decryptString(""), String.class, 0},
			{TotalizadorOperacao.decodeOperacaoText(""), InformacoesCliente.decryptString(""), String.class, 300},
			{TotalizadorOperacao.decodeOperacaoText(""), InformacoesCliente.decryptString(""), String.class, 0},
			{TotalizadorOperacao.decodeOperacaoText(""), InformacoesCliente.decryptString(""), BigDecimal.class, 0},
			{TotalizadorOperacao.decodeOperacaoText(""), InformacoesCliente.decryptString(""), BigDecimal.class, 0}
	};
	
	private final Font FONTE_LABEL = FontePdv.NEGRITO_16;
	
	private Tabela table;
	private PdvTableModel<ConsultaTroca> tableModel;
	private Label labelProduto;
	private List<ConsultaTroca> lista;

	/**
	 * The list must not be empty, because getTable selects row 0 and selecionaLinha reads lista at
	 * the selected index.
	 */
	public ConsultaTrocaView(List<ConsultaTroca> lista) {
		this.lista = lista;
		initComponents();
	}

	private void initComponents() {
		setLayout(new BorderLayout());
		add(new JScrollPane( getTable() ), TotalizadorOperacao.decodeOperacaoText(""));
		add(getPanelInferior(), InformacoesCliente.decryptString(""));
		
		// Runs after the table exists and row 0 is selected, so the label starts with the first
		// record.
		this.selecionaLinha();
	}

	private Tabela getTable() {
		if ( table == null ) {
			table = new Tabela(getTableModel());
			table.ajustarTamanhoColunas();
			table.setFont(FontePdv.NEGRITO_12);
			// The table cannot take focus, so selection changes reach the label only through the
			// mouse listener below.
			table.setFocusable(false);
			table.setRowSelectionInterval(0, 0);
			table.setDefaultRenderer(LocalDate.class, new LocalDateCellRenderer());
			table.setDefaultRenderer(BigDecimal.class, new BigDecimalCellRenderer());
			// Each click refreshes the label from the currently selected row.
			table.addMouseListener( (MouseClickedListener) e -> this.selecionaLinha() );
		}
		return table;
	}

	private PdvTableModel<ConsultaTroca> getTableModel() {
		if ( tableModel == null ) {
			tableModel = new PdvTableModel<>(colunas, lista);
		}
		return tableModel;
	}

	private JPanel getPanelInferior() {
		JPanel panel = new RoundedPanel(false);
		panel.setLayout(new FlowLayout(FlowLayout.LEFT));
		panel.add(getLabelProduto());
		return panel;
	}

	private Label getLabelProduto() {
		if ( labelProduto == null ) {
			labelProduto = new Label();
			labelProduto.setFont(FONTE_LABEL);
		}
		return labelProduto;
	}

	private void selecionaLinha() {
		// The selected view row is used directly as an index into lista, so table rows and list
		// order must match.
		ConsultaTroca consulta = this.lista.get(getTable().getSelectedRow());
		String str = new StringBuilder().
				insert(0, consulta.getProduto()).
				append(TotalizadorOperacao.decodeOperacaoText("")).
				append(consulta.getNomeProduto()).
				toString();
		// long descriptions are wrapped into lines of 50 characters
		if ( str.length() > 50 ) {
			// Up to 50 characters the text is used as is, while 51 or more is split by
			// Util.wrapStr into 50-wide pieces framed by a prefix and suffix.
			StringBuilder sb = new StringBuilder(InformacoesCliente.decryptString(""));
			List<String> linhas = Util.wrapStr(str, 50);
			for (String linha : linhas) {
				sb.append(linha).append("");
			}
			sb.append(TotalizadorOperacao.decodeOperacaoText(""));
			str = sb.toString();
		}
		getLabelProduto().setText(str);
	}
}

/*
 * Shows pending returnable containers as two titled tables stacked vertically, one listing
 * Vasilhame tickets and one listing VasilhameTotalizacao totals per product. Both tables and their
 * models are created lazily, on first access from the constructor. Callers fill them with
 * setFonteDados, read the chosen ticket with getTicketSelecionado and drop one with
 * excluirVasilhame.
 */
package Sistema.View;

import Sistema.Componentes.BigDecimalCellRenderer;
import Sistema.Componentes.PdvTableModel;
import Sistema.Componentes.RoundedPanel;
import Sistema.Componentes.Scroll;
import Sistema.Componentes.Tabela;
import Sistema.Model.VasilhameTotalizacao;
import Sistema.RN.Promocoes.PromocaoUtil;
import Sistema.Util.FontePdv;
import Sistema.Util.Log;

import br.telnerio.commons.domain.pojo.estoque.Vasilhame;

import java.math.BigDecimal;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.table.TableColumn;

public class VasilhamePendenciaView extends RoundedPanel {

	/**
	 * Four column definitions for PdvTableModel, each made of two decoded strings, the column's
	 * value class and an integer.
	 */
	private final Object[][] colunasVasilhames = new Object[][] {{Log.decodeText(""), PromocaoUtil.decryptString(""), String.class, 80},
																 {Log.decodeText(""), PromocaoUtil.decryptString(""), String.class, 100},
																 {Log.decodeText(""), PromocaoUtil.decryptString(""), String.class, 300},
																 {Log.decodeText(""), PromocaoUtil.decryptString(""), BigDecimal.class, 100}};
	/**
	 * Seven definitions giving indices 0 to 6; the BigDecimal classes here decide which columns
	 * get the BigDecimal renderers set in getTableProdutos.
	 */
	private final Object[][] colunasProdutos = new Object[][] {{Log.decodeText(""), PromocaoUtil.decryptString(""), String.class, 100},
															   {Log.decodeText(""), PromocaoUtil.decryptString(""), String.class, 300},
															   {Log.decodeText(""), PromocaoUtil.decryptString(""), BigDecimal.class, 80},
															   {Log.decodeText(""), PromocaoUtil.decryptString(""), BigDecimal.class, 80},
															   {Log.decodeText(""), PromocaoUtil.decryptString(""), BigDecimal.class, 70},
															   {Log.decodeText(""), PromocaoUtil.decryptString(""), BigDecimal.class, 70},
															   {Log.decodeText(""), PromocaoUtil.decryptString(""), BigDecimal.class, 80}};
	private Tabela tableVasilhames;
	private PdvTableModel<Vasilhame> tableModelVasilhames;
	private Tabela tableProdutos;
	private PdvTableModel<VasilhameTotalizacao> tableModelProdutos;

	

	public VasilhamePendenciaView() {
		super();
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		add(getLabel(Log.decodeText("")));
		add(new Scroll(getTableVasilhames()));
		add(getLabel(PromocaoUtil.decryptString("")));
		add(new Scroll(getTableProdutos()));
	}
	
	

	private JLabel getLabel(String texto) {
		JLabel label = new JLabel(texto);
		label.setFont(FontePdv.NEGRITO_22);
		return label;
	}
	
	private Tabela getTableVasilhames() {
		if (tableVasilhames == null) {
			tableVasilhames = new Tabela(getTableModelVasilhames());
			tableVasilhames.setFocusable(false);
			tableVasilhames.setFont(FontePdv.NEGRITO_16);
			tableVasilhames.setRowHeight(25);
			tableVasilhames.ajustarTamanhoColunas();
		}
		return tableVasilhames;
	}
	
	private PdvTableModel<Vasilhame> getTableModelVasilhames() {
		if (tableModelVasilhames == null) {
			tableModelVasilhames = new PdvTableModel<>(colunasVasilhames);
		}
		return tableModelVasilhames;
	}
	
	private Tabela getTableProdutos() {
		if (tableProdutos == null) {
			tableProdutos = new Tabela(getTableModelProdutos());
			tableProdutos.setFocusable(false);
			tableProdutos.setFont(FontePdv.NEGRITO_16);
			tableProdutos.setRowHeight(25);
			// All BigDecimal columns get a renderer built with (true, 0), and column 6 alone is
			// then given one built with (true, 2); getColumn(6) needs all seven definitions in
			// colunasProdutos, so removing one would make this line fail.
			tableProdutos.setDefaultRenderer(BigDecimal.class, new BigDecimalCellRenderer(true, 0));
			TableColumn coluna = tableProdutos.getColumnModel().getColumn(6);
			coluna.setCellRenderer(new BigDecimalCellRenderer(true, 2));
			tableProdutos.ajustarTamanhoColunas();
		}
		return tableProdutos;
	}
	
	private PdvTableModel<VasilhameTotalizacao> getTableModelProdutos() {
		if (tableModelProdutos == null) {
			tableModelProdutos = new PdvTableModel<>(colunasProdutos);
		}
		return tableModelProdutos;
	}
	

	/**
	 * Replaces both backing lists and fires a full data change on each model, so both tables
	 * redraw every row and any row selection is dropped.
	 */
	public void setFonteDados(List<VasilhameTotalizacao> produtos, List<Vasilhame> vasilhames) {
		getTableModelProdutos().setLista(produtos);
		getTableModelProdutos().fireTableDataChanged();
		getTableModelVasilhames().setLista(vasilhames);
		getTableModelVasilhames().fireTableDataChanged();
	}
	
	/**
	 * The selected view row is used directly as the index into the model list, which holds only
	 * while rows are not sorted or filtered; with no selection, null is returned.
	 */
	public Vasilhame getTicketSelecionado() {
		int linha = -1;
		if ((linha = getTableVasilhames().getSelectedRow()) > -1) {
			return getTableModelVasilhames().getLista().get(linha);
		}
		return null;
	}
	
	/**
	 * Removal goes by equals, and a ticket not in the list leaves it unchanged; no table event is
	 * fired here, so the table shows the change only after the model next notifies it, for example
	 * through setFonteDados.
	 */
	public void excluirVasilhame(Vasilhame ticket) {
		getTableModelVasilhames().getLista().remove(ticket);
	}
}

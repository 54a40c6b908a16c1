/*
 * Panel that holds a JIDE TreeTable in a scroll pane, with header and footer panels around it for
 * components the caller supplies. setModel installs a model; when the model is an
 * UnicoManualTreeTableModel, it also applies the column widths and chooses between stretching the
 * columns and scrolling sideways. Each cell's renderer is picked from the type of its value, then
 * overridden by any renderer registered for the column in getMapRenderer, and an optional
 * configurador adjusts it last. The selection helpers read the selected row back as an
 * UnicoTreeTableRow.
 */
package br.telnerio.desktop.tree;

import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.DateCellRenderer;
import br.telnerio.desktop.LocalDateCellRenderer;
import br.telnerio.desktop.LocalDateTimeCellRenderer;
import br.telnerio.desktop.UnicoConfiguradorTableCellRenderer;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTextCellEditor;

import com.jidesoft.grid.BooleanCheckBoxCellRenderer;
import com.jidesoft.grid.Row;
import com.jidesoft.grid.TreeTable;
import com.jidesoft.grid.TreeTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import unnamed.XorStringDecoderA;

@SuppressWarnings("serial")
public class UnicoManualTreeTablePanel extends JPanel {

	private TreeTable treeTable;
	private UnicoPanel panelCabecalho;
	private UnicoPanel panelRodape;
	private Map<String, TableCellRenderer> mapRenderer;
	/**
	 * Optional hook called for every rendered cell; null means no hook.
	 */
	transient UnicoConfiguradorTableCellRenderer configuradorTableCellRenderer = null;


	public UnicoManualTreeTablePanel() {
		super();
		setLayout(new BorderLayout());

		// getTreeTable creates the table on first call, so it exists before the scroll pane wraps
		// it.
		JScrollPane scrollPane = new JScrollPane(getTreeTable());

		// The layout constraints for the three regions come from decoded strings.
		add(getPanelCabecalho(), XorStringDecoderA.decryptWithFixedKey(""));
		add(scrollPane, XorStringDecoderA.decryptWithFixedKey(""));
		add(getPanelRodape(), XorStringDecoderA.decryptWithFixedKey(""));
	}

	public void setModel(TreeTableModel tablemodel) {
		getTreeTable().setModel(tablemodel);
		double sizeAllCols = 0.0;
		if (tablemodel instanceof UnicoManualTreeTableModel) {
			// Only widths above -1 are applied and added to the sum; a -1 column keeps its default
			// width. Example: widths {200,-1,300} set columns 0 and 2 and give a sum of 500.
			for (int x = 0; x < treeTable.getColumnCount(); x++) {
				int width = ((UnicoManualTreeTableModel)tablemodel).getTamanhosColunas()[x];
				if (width > -1) {
					sizeAllCols += width;		
					treeTable.getColumnModel().getColumn(x).setPreferredWidth(width);
				}
			}
		}
		
		 // If the explicit widths fit within the screen width, the columns stretch to fill the
		 // view; otherwise auto-resize is turned off and the scroll pane scrolls sideways. With
		 // the 500 above and a 1920 px screen, the columns stretch. A model of any other type
		 // leaves the sum at 0, so it always gets AUTO_RESIZE_ALL_COLUMNS.
		 if (sizeAllCols < Toolkit.getDefaultToolkit().getScreenSize().getWidth()) {
			 treeTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		 } else {
			 treeTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		 }
		 
		// Expands every node of the new model so that all rows show at once.
		treeTable.expandAll();
		repaint();
		revalidate();
	}
	
	public TreeTable getTreeTable() {
		if (treeTable == null) {

			treeTable = new TreeTable() {

				@Override
				public TableCellEditor getCellEditor(int row, int column) {

					// Column 0 gets a new text editor, built with 40, on every call, whatever the
					// row.
					if (column == 0) {
						return new UnicoTextCellEditor(40);

					}
					return super.getCellEditor(row, column);
				}

				@Override
				public TableCellRenderer getCellRenderer(int row, int column) {
					TableCellRenderer cellRenderer;
					TableCellRenderer rendererNew = null;
					cellRenderer = super.getCellRenderer(row, column);
					
					// Type-based choice: the inherited renderer is kept if it already has the
					// right class for a BigDecimal, Date, LocalDate or LocalDateTime value, and
					// otherwise a new one is created. Boolean values always get a new checkbox
					// renderer. LocalDate and LocalDateTime renderers are left-aligned.
					Object value = getValueAt(row, column);
					if(value instanceof BigDecimal) {
						if (!(cellRenderer instanceof BigDecimalCellRenderer)) {
							cellRenderer = new BigDecimalCellRenderer();
						}
					}
					
					else if(value instanceof Date) {
						if (!(cellRenderer instanceof DateCellRenderer)) {
							cellRenderer = new DateCellRenderer();
						}
					}
					else if(value instanceof LocalDate) {
						if (!(cellRenderer instanceof LocalDateCellRenderer)) {
							cellRenderer = new LocalDateCellRenderer();
	
							((DefaultTableCellRenderer)cellRenderer).setHorizontalAlignment(DefaultTableCellRenderer.LEFT);
						}
					}
					else if(value instanceof LocalDateTime) {
						if (!(cellRenderer instanceof LocalDateTimeCellRenderer)) {
							cellRenderer = new LocalDateTimeCellRenderer();
	
							((DefaultTableCellRenderer)cellRenderer).setHorizontalAlignment(DefaultTableCellRenderer.LEFT);
						}
					}
					else if(value instanceof Boolean) {
						cellRenderer = new BooleanCheckBoxCellRenderer();
					}
					
					// A renderer registered under the column identifier's string takes precedence
					// over the type-based choice, so every column identifier must be non-null.
					rendererNew = (TableCellRenderer) getMapRenderer().get(getTreeTable().getColumnModel().getColumn(column).getIdentifier().toString());

					if (rendererNew != null) {
						cellRenderer = rendererNew;
					}
					
					// Fallback when neither the superclass nor the map supplied a renderer.
					if(cellRenderer==null) {
						cellRenderer = new DefaultTableCellRenderer();
					}

					((Component) cellRenderer).setBackground(Color.WHITE);

					// The configurador runs last, after the white background is set, so its
					// changes to the component for this row and column stand. Each renderer must
					// be a Component for these casts to work.
					if (configuradorTableCellRenderer != null) {
						configuradorTableCellRenderer.configuraRenderer((Component) cellRenderer, row,
								column);
					}
					
					return cellRenderer;
				}

			};

			// Rows are selected when their expansion is toggled and when inserted; tree lines are
			// hidden and sorting is off.
			treeTable.setName(XorStringDecoderA.decryptWithFixedKey(""));
			treeTable.setSelectRowWhenToggling(true);
			treeTable.setSelectInsertedRows(true);
			treeTable.setShowTreeLines(false);
			treeTable.setSortable(false);
			treeTable.expandAll();
		}
		return treeTable;
	}

	/**
	 * An index of -1 appends at the end, after the icon panel that getPanelCabecalho adds.
	 */
	public void addComponenteCabecalho(Component component) {
		addComponenteCabecalho(component, -1);
	}

	public void addComponenteCabecalho(Component component, int index) {
		getPanelCabecalho().add(component, index);
	}

	public void removeComponentCabecalho(Component component) {

		getPanelCabecalho().remove(component);

	}

	public void addComponenteRodape(Component component) {
		getPanelRodape().add(component);
	}

	public void removeComponentRodape(Component component) {
		getPanelRodape().remove(component);
	}

	public boolean isLinhaSelecionada() {
		
		if(Objects.isNull(treeTable)) {
			return false;
		}
		
		// getSelectedRow returns -1 when no row is selected.
		if (treeTable.getSelectedRow() > -1) {
			return true;
		}

		return false;

	}
	
	public boolean isLinhaSelecionadaPossuiFilhos() {

		if (!isLinhaSelecionada()) {
			return false;
		}
		
		Row row = ((TreeTableModel)treeTable.getModel()).getRowAt(treeTable.getSelectedRow());
			
		// Rows of any other type report no children.
		if(row instanceof UnicoTreeTableRow) {
			return ((UnicoTreeTableRow)row).hasChildren();
		}
		
		return false;
	}

	public UnicoTreeTableRow getLinhaSelecionada() {

		if (!isLinhaSelecionada()) {
			return null;
		}

		// The selected row must be an UnicoTreeTableRow, or this cast throws ClassCastException.
		return (UnicoTreeTableRow) ((TreeTableModel)treeTable.getModel()).getRowAt(treeTable.getSelectedRow());

	}

	public UnicoPanel getPanelCabecalho() {
		if (panelCabecalho == null) {
			// The header starts with an empty left-aligned icon panel, so a component added at
			// index 0 goes before it.
			panelCabecalho = new UnicoPanel(new FlowLayout(FlowLayout.LEFT, 1, 1));

			UnicoPanel panelIcon = new UnicoPanel(new FlowLayout(FlowLayout.LEFT, 1, 1));
			panelCabecalho.add(panelIcon);
		}
		return panelCabecalho;
	}

	public UnicoPanel getPanelRodape() {
		if (panelRodape == null) {
			panelRodape = new UnicoPanel(new FlowLayout(FlowLayout.LEFT));
		}
		return panelRodape;
	}

	/**
	 * Keys are column identifiers as strings. The map is created on first use, so this never
	 * returns null.
	 */
	public Map<String, TableCellRenderer> getMapRenderer() {
		if (mapRenderer == null) {
			mapRenderer = new HashMap<>();
		}
		return mapRenderer;
	}

	public void setConfiguradorTableCellRenderer(UnicoConfiguradorTableCellRenderer configurador) {
		configuradorTableCellRenderer = configurador;
	}
	 

}

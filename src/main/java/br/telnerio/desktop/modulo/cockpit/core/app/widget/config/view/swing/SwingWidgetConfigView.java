/*
 * Builds a Swing form for editing a Widget's settings, with a table below it for settings that
 * depend on the widget type, where each row can have its own editor. carregarWidget copies a
 * Widget into the fields and keeps the instance. Picking a type in cmbTipo reloads the chart-type
 * choices and the table from that kept widget. getWidgetModificado writes the fields and the table
 * rows back into the same instance and returns it. The kept widget is shared state, read by the
 * type listener and by the table loader.
 */
package br.telnerio.desktop.modulo.cockpit.core.app.widget.config.view.swing;

import br.telnerio.commons.domain.pojo.Widget;
import br.telnerio.commons.domain.pojo.enuns.CategoriaWidget;
import br.telnerio.commons.domain.pojo.enuns.TipoGrafico;
import br.telnerio.commons.domain.pojo.enuns.TipoPeriodo;
import br.telnerio.commons.domain.pojo.enuns.TipoWidget;
import br.telnerio.commons.domain.pojo.enuns.UnidadeTempo;
import br.telnerio.desktop.NumberCellEditor;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTextCellEditor;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.modulo.cockpit.core.api.widget.config.view.IWidgetConfigView;
import br.telnerio.desktop.modulo.cockpit.core.app.widget.config.ConfiguracaoUtil;
import br.telnerio.desktop.modulo.cockpit.core.app.widget.view.swing.grafico.GraficoFactory;
import br.telnerio.desktop.util.UnicoDateCellEditor;
import br.telnerio.desktop.util.UtilDesktop;

import com.jidesoft.converter.EnumConverter;
import com.jidesoft.grid.EnumCellEditor;
import com.jidesoft.grid.EnumCellRenderer;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.math.BigDecimal;
import java.time.LocalDate;

import javax.swing.AbstractCellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class SwingWidgetConfigView extends UnicoFormPanel
		implements IWidgetConfigView
{
	private UnicoTextField txtTitulo;
	private UnicoTextField txtCodigo;
	private UnicoCheckBox checkHabilitado;
	private UnicoEnumComboBox<TipoWidget> cmbTipo;
	private UnicoEnumComboBox<CategoriaWidget> cmbCategoria;
	private UnicoComboBox cmbTipoGrafico;
	private UnicoEnumComboBox<TipoPeriodo> cmbTipoPeriodo;
	private UnicoNumberField numDiasDoPeriodo;
	private UnicoNumberField numTaxaAtualizacao;
	private UnicoEnumComboBox<UnidadeTempo> cmbUnidadeTaxaAtualizacao;
	private UnicoNumberField numLargura;
	private UnicoNumberField numAltura;
	
	/**
	 * The model has three columns; the third holds each row's value class and stays in the model
	 * after it is removed from the view.
	 */
	private JTable table;
	
	/**
	 * The widget being edited, null until carregarWidget runs; getWidgetModificado changes and
	 * returns this same object instead of a new one.
	 */
	private Widget widget;
	
	public SwingWidgetConfigView()
	{
		txtCodigo = new UnicoTextField("");
		// Limited to 4 characters and disabled, so only carregarWidget fills it, and
		// getWidgetModificado never copies it back.
		txtCodigo.setTamanhoMaximo(4);
		txtCodigo.setEnabled(false);
		
		txtTitulo = new UnicoTextField(unnamed.XorStringDecoderA.decryptWithFixedKey(""));
		txtTitulo.setTamanhoMaximo(256);
		txtTitulo.setObrigatorio(true);
		
		checkHabilitado = new UnicoCheckBox(unnamed.XorStringDecoderA.decryptWithFixedKey(""));
		checkHabilitado.setValorDefault(true);
		
		cmbTipo = new UnicoEnumComboBox<TipoWidget>(TipoWidget.class, unnamed.XorStringDecoderA.decryptWithFixedKey(""));
		cmbTipo.setObrigatorio(true);
		// Starts with nothing selected, so the listener below sees null until a type is chosen or
		// loaded.
		cmbTipo.setSelectedIndex(-1);
		cmbTipo.addItemListener(new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent e)
			{
				// Swing sends one item event for the deselected item and one for the selected
				// item; reading the combo's current value, not e.getItem(), makes both events
				// handle the current selection.
				TipoWidget tipoSelecionado = (TipoWidget) cmbTipo.getValor();
				
				if (tipoSelecionado != null)
				{
					// Recarregando o combo com a listagem de "Tipo de Gráfico" dependendo do "tipo de widget" que foi
					// selecionado
					cmbTipoGrafico.setModel(new DefaultComboBoxModel(GraficoFactory.getGraficosDisponiveis(tipoSelecionado)));
					
					// The saved chart type is reselected only when the new list for this widget
					// type contains it; otherwise the new model keeps its own default selection.
					TipoGrafico tipoGrafico = widget.getTipoGrafico();
					
					if (tipoGrafico != null)
					{
						DefaultComboBoxModel model = (DefaultComboBoxModel) cmbTipoGrafico.getModel();
						int index = model.getIndexOf(tipoGrafico);
						
						if (index >= 0)
						{
							cmbTipoGrafico.getModel().setSelectedItem(tipoGrafico);
						}
					}
					
					// The table is rebuilt for each type change, so rows that belong to the old
					// type are dropped.
					carregarTableConfiguracoesEspecificas(tipoSelecionado);
					
					// The type description fills the title only when the title is empty, so a
					// title the user typed survives a type change.
					if (txtTitulo.getText().isEmpty())
					{
						txtTitulo.setValor(tipoSelecionado.getDescricao());
					}
				}
				else
				{
					txtTitulo.setValor("");
				}
			}
		});
		
		cmbCategoria = new UnicoEnumComboBox<CategoriaWidget>(CategoriaWidget.class, unnamed.XorStringDecoderA.decryptWithFixedKey(""));
		cmbCategoria.setObrigatorio(true);
		
		cmbTipoGrafico = new UnicoComboBox(unnamed.XorStringDecoderA.decryptWithFixedKey(""));
		cmbTipoGrafico.setObrigatorio(true);
		
		cmbTipoPeriodo = new UnicoEnumComboBox<TipoPeriodo>(TipoPeriodo.class, unnamed.XorStringDecoderA.decryptWithFixedKey(""));
		cmbTipoPeriodo.setObrigatorio(true);
		cmbTipoPeriodo.addItemListener(new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent e)
			{
				// Uses this event's own item; because the selected event comes after the
				// deselected one, the field ends up matching the new period type.
				TipoPeriodo tipoPeriodo = (TipoPeriodo) e.getItem();
				
				switch (tipoPeriodo)
				{
					// Only the two relative periods need a day count; every other period type
					// disables the field.
					case HOJE_MAIS_N_DIAS:
					case HOJE_MENOS_N_DIAS:
					{
						numDiasDoPeriodo.setEnabled(true);
						break;
					}
					default:
					{
						numDiasDoPeriodo.setEnabled(false);
					}
				}
			}
		});
		
		numDiasDoPeriodo = new UnicoNumberField(unnamed.XorStringDecoderA.decryptWithFixedKey(""));
		numDiasDoPeriodo.setComportamentoAtual(1);
		numDiasDoPeriodo.setTamanho(10);
		// Stays disabled until a period type that uses a day count is chosen.
		numDiasDoPeriodo.setEnabled(false);
		
		numTaxaAtualizacao = new UnicoNumberField(unnamed.XorStringDecoderA.decryptWithFixedKey(""));
		numTaxaAtualizacao.setComportamentoAtual(1);
		numTaxaAtualizacao.setTamanho(10);
		numTaxaAtualizacao.setObrigatorio(true);
		
		cmbUnidadeTaxaAtualizacao = new UnicoEnumComboBox<UnidadeTempo>(UnidadeTempo.class, unnamed.XorStringDecoderA.decryptWithFixedKey(""));
		cmbUnidadeTaxaAtualizacao.setObrigatorio(true);
		
		numLargura = new UnicoNumberField(unnamed.XorStringDecoderA.decryptWithFixedKey(""));
		numLargura.setComportamentoAtual(1);
		// Width is limited to 100..800, a narrower range than the fallback check in
		// carregarWidget, which only replaces values of 1024 or more and values of 0 or less.
		numLargura.setValorMinimoPermitido(new BigDecimal(100));
		numLargura.setValorMaximoPermitido(new BigDecimal(800));
		numLargura.setTamanho(4);
		
		numAltura = new UnicoNumberField(unnamed.XorStringDecoderA.decryptWithFixedKey(""));
		numAltura.setComportamentoAtual(1);
		numAltura.setValorMinimoPermitido(new BigDecimal(100));
		numAltura.setValorMaximoPermitido(new BigDecimal(800));
		numAltura.setTamanho(4);
		
		// Criando panel
		UnicoForm form = new UnicoForm(unnamed.XorStringDecoderA.decryptWithFixedKey(""));
		form.addFormComponente(unnamed.XorStringDecoderA.decryptWithFixedKey(""), unnamed.XorStringDecoderA.decryptWithFixedKey(""), checkHabilitado, 10, true);
		form.addFormComponente(unnamed.XorStringDecoderA.decryptWithFixedKey(""), "", txtCodigo, 30, true);
		form.addFormComponente(unnamed.XorStringDecoderA.decryptWithFixedKey(""), unnamed.XorStringDecoderA.decryptWithFixedKey(""), cmbTipo, 30, true);

		form.addFormComponente(unnamed.XorStringDecoderA.decryptWithFixedKey(""), unnamed.XorStringDecoderA.decryptWithFixedKey(""), txtTitulo, 30, true);
		form.addFormComponente(unnamed.XorStringDecoderA.decryptWithFixedKey(""), unnamed.XorStringDecoderA.decryptWithFixedKey(""), cmbCategoria, 30, true);
		
		form.addFormComponente(unnamed.XorStringDecoderA.decryptWithFixedKey(""), unnamed.XorStringDecoderA.decryptWithFixedKey(""), cmbTipoGrafico, 20, true);
		form.addFormComponente(unnamed.XorStringDecoderA.decryptWithFixedKey(""), unnamed.XorStringDecoderA.decryptWithFixedKey(""), cmbTipoPeriodo, 30, false);
		form.addFormComponente(unnamed.XorStringDecoderA.decryptWithFixedKey(""), unnamed.XorStringDecoderA.decryptWithFixedKey(""), numDiasDoPeriodo, 10, true);
		form.addFormComponente(unnamed.XorStringDecoderA.decryptWithFixedKey(""), unnamed.XorStringDecoderA.decryptWithFixedKey(""), numTaxaAtualizacao, 10, false);
		
		form.addFormComponente(unnamed.XorStringDecoderA.decryptWithFixedKey(""), "", cmbUnidadeTaxaAtualizacao, 15, true);
		
		form.addFormComponente(unnamed.XorStringDecoderA.decryptWithFixedKey(""), unnamed.XorStringDecoderA.decryptWithFixedKey(""), numLargura, 10, true);
		form.addFormComponente(unnamed.XorStringDecoderA.decryptWithFixedKey(""), unnamed.XorStringDecoderA.decryptWithFixedKey(""), numAltura, 10, true);
		
		add(unnamed.XorStringDecoderA.decryptWithFixedKey(""), form, true);
		
		// Criando table
		String[] tableColumns = new String[] {
			unnamed.XorStringDecoderA.decryptWithFixedKey(""),
			unnamed.XorStringDecoderA.decryptWithFixedKey(""),
			unnamed.XorStringDecoderA.decryptWithFixedKey(""),
		};
		
		table = new JTable();
		// Zero rows at first; carregarTableConfiguracoesEspecificas fills the rows when a type is
		// chosen.
		table.setModel(new DefaultTableModel(tableColumns, 0));
		
		// Editor and renderer are separate instances of the same class, so each keeps its own
		// cached delegate.
		table.getColumnModel().getColumn(1).setCellEditor(new CustomTableCellEditorAndRenderer());
		table.getColumnModel().getColumn(1).setCellRenderer(new CustomTableCellEditorAndRenderer());
		
		// A terceira coluna guarda a classe do valor e fica oculta
		TableColumn column2 = table.getColumnModel().getColumn(2);
		// removeColumn hides the column from the view only; the model keeps index 2, which the
		// cell editor, the renderer and getWidgetModificado still read.
		table.removeColumn(column2);
		
		// Disabled until a widget type that has specific settings is loaded.
		table.setEnabled(false);
		
		UnicoTableBotoesPanel tableBotoesPanel = new UnicoTableBotoesPanel();
		tableBotoesPanel.setTitulo(unnamed.XorStringDecoderA.decryptWithFixedKey(""));
		tableBotoesPanel.setPreferredSize(new Dimension(200, 150));
		tableBotoesPanel.setTable(table);
		
		add(unnamed.XorStringDecoderA.decryptWithFixedKey(""), tableBotoesPanel, true);
	}
	
	@Override
	public void carregarWidget(Widget novoWidget)
	{
		this.txtCodigo.setValor(novoWidget.getCodigo());
		this.txtTitulo.setValor(novoWidget.getTitulo());
		this.checkHabilitado.setValor(novoWidget.isHabilitado());
		this.cmbTipo.setValor(novoWidget.getTipo());
		this.cmbCategoria.setValor(novoWidget.getCategoria());
		this.cmbTipoGrafico.setValor(novoWidget.getTipoGrafico());
		this.cmbTipoPeriodo.setValor(novoWidget.getTipoPeriodo());
		this.numDiasDoPeriodo.setValor(novoWidget.getDiasDoPeriodo());
		
		this.numTaxaAtualizacao.setValor(novoWidget.getTaxaAtualizacao());
		this.cmbUnidadeTaxaAtualizacao.setValor(novoWidget.getUnidadeTaxaAtualizacao());
		
		// Sizes of 0 or less, or of 1024 or more, are replaced by defaults. For example, width 0
		// becomes 250 and height 1024 becomes 260, while width 900 is passed on as it is.
		int largura = novoWidget.getLargura();
		int altura = novoWidget.getAltura();
		
		if (novoWidget.getLargura() >= 1024 || novoWidget.getLargura() <= 0)
		{
			largura = 250;
		}
		
		if (novoWidget.getAltura() >= 1024 || novoWidget.getAltura() <= 0)
		{
			altura = 260;
		}
		
		this.numLargura.setValor(largura);
		this.numAltura.setValor(altura);
		
		// Stored only after every field has been set.
		widget = novoWidget;
	}
	
	/**
	 * Clears the rows, then asks ConfiguracaoUtil for rows built from the type and the widget's
	 * stored attributes. A null result means the type has no specific settings, so the table stays
	 * empty and disabled.
	 */
	private void carregarTableConfiguracoesEspecificas(TipoWidget tipoWidget)
	{
		DefaultTableModel model = (DefaultTableModel) table.getModel();
		model.setRowCount(0);
		
		Object[][] dadosTabela = ConfiguracaoUtil.getDadosTabela(tipoWidget, widget.getAtributosEspecificos());
		
		if (dadosTabela != null)
		{
			for (Object[] linha : dadosTabela)
			{
				model.addRow(linha);
			}
			
			table.setEnabled(true);
		}
		else
		{
			table.setEnabled(false);
		}
	}
	
	@Override
	public Widget getWidgetModificado()
	{
		// With no widget loaded, nothing is written and null is returned.
		if (widget != null)
		{
			widget.setTitulo(this.txtTitulo.getValorString());
			widget.setHabilitado(this.checkHabilitado.isSelected());
			widget.setTipo(this.cmbTipo.getValor());
			widget.setCategoria(this.cmbCategoria.getValor());
			widget.setTipoGrafico((TipoGrafico) this.cmbTipoGrafico.getValor());
			widget.setTipoPeriodo(this.cmbTipoPeriodo.getValor());
			// Numeric fields are narrowed from their numeric values: the day count, width and
			// height become int, and the refresh rate becomes long.
			widget.setDiasDoPeriodo(this.numDiasDoPeriodo.getValor().intValue());
			widget.setTaxaAtualizacao(this.numTaxaAtualizacao.getValor().longValue());
			widget.setUnidadeTaxaAtualizacao(cmbUnidadeTaxaAtualizacao.getValor());
			widget.setLargura(this.numLargura.getValor().intValue());
			widget.setAltura(this.numAltura.getValor().intValue());
			
			// Parando o cell editor para evitar que o valor antigo
			// seja obtido quando for obter o model da table (como no metodo abaixo)
			TableCellEditor cellEditor = table.getCellEditor();
			
			if (cellEditor != null)
			{
				cellEditor.stopCellEditing();
			}
			
			// Reads from the model rather than the view, so every row copied includes the hidden
			// value-class column next to its value.
			DefaultTableModel tableModel = (DefaultTableModel) table.getModel();
			
			int rowCount = tableModel.getRowCount();
			int columnCount = tableModel.getColumnCount();
			Object[][] dados = new Object[rowCount][columnCount];
			for (int i = 0; i < rowCount; i++)
			{
				for (int c = 0; c < columnCount; c++)
				{
					dados[i][c] = tableModel.getValueAt(i, c);
				}
			}
			
			// The JSON built from the edited rows replaces the widget's earlier specific
			// attributes as a whole.
			String jsonTabelaEditada = ConfiguracaoUtil.dadosTabelaParaJson(dados);
			
			widget.setAtributosEspecificos(jsonTabelaEditada);
		}
		
		return widget;
	}
	
	/**
	 * Picks a cell editor or renderer for each row from the Class stored in column 2 of that row
	 * in the model, so one column can hold dates, text, booleans, integers and enums.
	 */
	static class CustomTableCellEditorAndRenderer extends AbstractCellEditor
			implements TableCellEditor, TableCellRenderer
	{
		/**
		 * The delegate created by the most recent getTableCellEditorComponent call;
		 * getCellEditorValue reads from it, so the value comes from the cell currently being
		 * edited.
		 */
		private TableCellEditor editor;

		private TableCellRenderer renderer;

		@Override
		public Object getCellEditorValue()
		{
			// Null before any cell has been edited.
			if (editor != null)
			{
				return editor.getCellEditorValue();
			}
			return null;
		}

		/**
		 * JTable calls this each time a cell in column 1 starts editing. When editing stops, the
		 * table calls getCellEditorValue, which passes the delegate's value on.
		 */
		@Override
		public Component getTableCellEditorComponent(JTable table,
				Object value, boolean isSelected, int row, int column)
		{
			// Uses model index 2 directly because that column is no longer in the view.
			Class columnClass = (Class) table.getModel().getValueAt(row, 2);
			if (columnClass.equals(LocalDate.class))
			{
				editor = new UnicoDateCellEditor();
			}
			else if (columnClass.equals(String.class))
			{
				editor = new UnicoTextCellEditor(10);
			}
			else if (columnClass.equals(Boolean.class) || columnClass.equals(Boolean.TYPE))
			{
				editor = new DefaultCellEditor(new JCheckBox());
			}
			else if (columnClass.equals(Integer.class) || columnClass.equals(Integer.TYPE))
			{
				editor = new NumberCellEditor();
			}
			else if (columnClass.isEnum())
			{
				// Enum rows get a JIDE combo editor whose choices and display text come from the
				// converter that UtilDesktop provides for that enum class.
				EnumConverter enumConverter = UtilDesktop.getEnumConverter(columnClass);
				
				editor = new EnumCellEditor(enumConverter);
			}
			
			// The row's actual editing component comes from the chosen delegate; this wrapper only
			// forwards to it.
			return editor.getTableCellEditorComponent(table, value, isSelected, row, column);
		}

		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column)
		{
			// Enum rows get a new EnumCellRenderer on every call, so enum values are shown through
			// their converter instead of toString.
			Class columnClass = (Class) table.getModel().getValueAt(row, 2);
			
			if (columnClass.isEnum())
			{
				EnumConverter enumConverter = UtilDesktop.getEnumConverter(columnClass);
				
				renderer = new EnumCellRenderer(enumConverter);
			}
			
			// A DefaultTableCellRenderer is created only when no renderer has been cached yet.
			if (renderer == null)
			{
				renderer = new DefaultTableCellRenderer();
			}
			
			return renderer.getTableCellRendererComponent(table, value,
					isSelected, hasFocus, row, column);
		}
	}
}

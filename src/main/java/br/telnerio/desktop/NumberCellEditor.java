package br.telnerio.desktop;

import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.table.TableCellEditor;

/**
 * Especializacao de uma celula de tabela para que seja possivel a edicao de um
 * numero utilizando o componente <b>UnicoNumberField</b>.
 * 
 */
public class NumberCellEditor extends AbstractCellEditor implements TableCellEditor
{
	private UnicoNumberField component;
	private String unicoNumberField;

	/**
	 * cria um <em>NumberCellEditor</em>
	 */
	public NumberCellEditor()
	{
		montaNumberCellEditor("INTEIRO", false);
	}

	/**
	 * 
	 * cria um <em>NumberCellEditor</em>
	 * 
	 * @param tipo
	 * @param cursorLivre
	 */
	public NumberCellEditor(String tipo, Boolean cursorLivre)
	{
		montaNumberCellEditor(tipo, cursorLivre);
	}

	/**
	 * 
	 * Monta um <em>NumberCellEditor</em>
	 * 
	 * @param tipo
	 * @param cursorLivre
	 */
	private void montaNumberCellEditor(String tipo, Boolean cursorLivre)
	{
		unicoNumberField = tipo;
		component = new UnicoNumberField(tipo, "")
		{
			@Override
			protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed)
			{
				if (!cursorLivre && component.getText() != null)
				{
					component.setCaretPosition(component.getText().length());
				}
				return super.processKeyBinding(ks, e, condition, pressed);
			}
		};
		component.setColorirComponenteComFoco(false);
		component.setBorder(null);
		component.addKeyListener(new KeyAdapter()
		{
			@Override
			public void keyPressed(KeyEvent e)
			{
				if (e.getKeyCode() == 10)
				{
					stopCellEditing();
				}
			}
		});

		component.addFocusListener(new FocusAdapter()
		{
			@Override
			public void focusGained(FocusEvent e)
			{
				if (component.getText() != null)
				{
					component.setCaretPosition(component.getText().length());
				}
			}
		});
	}

	/**
	 * Recupera o componente <em>UnicoNumberField</em> para fazer a edicao do
	 * valor antes de ser alterado.
	 * 
	 * @param table
	 * @param value
	 * @param isSelected
	 * @param row
	 * @param column
	 */
	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
	{
		component.setValue(value);
		return component;
	}

	/**
	 * Recupera o valor formatado conforme a configuracao realizada no construtor
	 * do <em>NumberCellEditor</em>.
	 * 
	 * @return Object
	 */
	@Override
	public Object getCellEditorValue()
	{
		component.commitEdit();
		if ("INTEIRO".equals(unicoNumberField))
		{
			return component.getValor().intValue();
		}
		return component.getValor();
	}
}

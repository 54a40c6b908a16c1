/*
 * Edits table cells through one borderless JTextField whose document limits length, drops some
 * text and can require digits. getTableCellEditorComponent loads the cell value as text into that
 * field, and getCellEditorValue hands the typed text back to the table. Enter ends editing through
 * stopCellEditing. Mouse events start editing only on a double click.
 */
package br.telnerio.desktop;

import br.telnerio.commons.core.util.Util;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import unnamed.XorStringDecoderA;

/**
 * Editor de celulas para tabelas com TextField
 */
public class UnicoTextCellEditor extends AbstractCellEditor implements TableCellEditor {

	/** Número serial da classe */
	public static final long serialVersionUID = 1279797272869283207L;

	/** Componente editável */
	private JTextField component;
	/**
	 * Maximum character count; an insert that would pass it is dropped whole, so with tamanho 5
	 * and "abc" present, inserting "def" adds nothing rather than truncating.
	 */
	private int tamanho;
	private boolean apenasDigitos;

	/** Cria o editor com o tamanho máximo informado. */
	public UnicoTextCellEditor(int tamanho) {
		this.tamanho = tamanho;
		initEditor();
	}

	public UnicoTextCellEditor(int tamanho, boolean apenasDigitos) {
		this.tamanho = tamanho;
		this.apenasDigitos = apenasDigitos;
		initEditor();
	}

	@Override
	public Component getTableCellEditorComponent(final JTable table, final Object value, final boolean isSelected, final int row, final int column) {
		// The same field is reused for every cell, so each call overwrites it with the new cell's
		// value converted to text.
		component.setText(Util.all2Atring(value));
		return this.component;
	}

	@Override
	public Object getCellEditorValue() {
		return component.getText();
	}

	/**
	 * Both constructors set tamanho and apenasDigitos before calling this, and the document reads
	 * them on every insert.
	 */
	private void initEditor() {
		this.component = new JTextField();
		this.component.setBorder(BorderFactory.createEmptyBorder());
		this.component.setDocument(new PlainDocument() {
			/** Identificação do objeto para serialização. */
			public static final long serialVersionUID = -8901310535562314442L;

			/*
			 * (non-Javadoc)
			 *
			 * @see javax.swing.text.PlainDocument#insertString(int, java.lang.String, javax.swing.text.AttributeSet)
			 */
			@Override
			public void insertString(final int offs, final String str, final AttributeSet a) throws BadLocationException {
				if (str == null) {
					return;
				}

				// Text contained in the decoded sequence is discarded entirely.
				if (XorStringDecoderA.decode("").contains(str)) {
					return;
				}

				if (getLength() + str.length() <= tamanho) {
					if (apenasDigitos) {
						// Only the first character of the inserted string is tested.
						if (!Character.isDigit(str.charAt(0))) {
							return;
						}
					}
					super.insertString(offs, str, a);
				}
			}
		});

		this.component.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(final KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					stopCellEditing();
				}
			}
		});
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see javax.swing.AbstractCellEditor#isCellEditable(java.util.EventObject)
	 */
	@Override
	public boolean isCellEditable(final EventObject evt) {
		// Two or more clicks start editing; keyboard and other non-mouse events always do.
		if (evt instanceof MouseEvent) {
			if (((MouseEvent) evt).getClickCount() >= 2) {
				return true;
			} else {
				return false;
			}
		} else {
			return true;
		}
	}
}

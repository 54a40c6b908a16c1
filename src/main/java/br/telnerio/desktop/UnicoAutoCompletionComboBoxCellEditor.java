/*
 * Table cell editor that edits every cell through one lazily created UnicoAutoCompletionComboBox,
 * set up with either a combo-loading listener or a business rule object.
 * getTableCellEditorComponent loads the cell value into the combo and returns it, and
 * getCellEditorValue reads the value back when editing ends. Editing stops when Enter is pressed
 * in the combo's text editor or when its popup is cancelled.
 */
package br.telnerio.desktop;

import br.telnerio.commons.core.sistema.UnicoCarregarComboboxListener;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;

import com.jidesoft.grid.ContextSensitiveCellEditor;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.table.TableCellEditor;

import unnamed.XorStringDecoderA;

public class UnicoAutoCompletionComboBoxCellEditor extends AbstractCellEditor
		implements TableCellEditor , ItemListener , PopupMenuListener {

	public static final long serialVersionUID = 1279797272869283208L;

	private UnicoAutoCompletionComboBox component;

	/**
	 * Both constructors go through getComponent, so the combo is already built before a table asks
	 * for it.
	 */
	public UnicoAutoCompletionComboBoxCellEditor(final UnicoCarregarComboboxListener listener) {
		getComponent().setCarregarComboboxListener(listener);
	}

	public UnicoAutoCompletionComboBoxCellEditor(final AbstractRegraNegocio regraNegocio) {
		getComponent().setRegraNegocio(regraNegocio);
	}

	@Override
	public Component getTableCellEditorComponent(final JTable table, final Object value, final boolean isSelected,
			final int row, final int column) {
		getComponent().setValor(value);
		return getComponent();
	}

	@Override
	public Object getCellEditorValue() {
		return getComponent().getValor();
	}

	/**
	 * Built on the first call and reused afterwards; the editor stores itself as a client property
	 * on the combo and registers as its item and popup listener.
	 */
	public UnicoAutoCompletionComboBox getComponent() {
		if (this.component == null) {
			this.component = new UnicoAutoCompletionComboBox("", null);
			this.component.setColorirComponenteComFoco(false);
			this.component.putClientProperty(XorStringDecoderA.decryptWithFixedKey(""), this);
			// The combo takes the JIDE cell editor border and its inner text editor gets an empty
			// border, so only one border shows inside the cell.
			this.component.setBorder(ContextSensitiveCellEditor.DEFAULT_CELL_EDITOR_BORDER);
			((JComponent) this.component.getEditor().getEditorComponent()).setBorder(BorderFactory.createEmptyBorder());
			this.component.addItemListener(this);
			this.component.addPopupMenuListener(this);
			this.component.getEditor().getEditorComponent().addKeyListener(new KeyAdapter() {

				@Override
				public void keyPressed(final KeyEvent e) {
					if (e.getKeyCode() == KeyEvent.VK_ENTER) {
						UnicoAutoCompletionComboBoxCellEditor.this.stopCellEditing();
					}
				}
			});
		}
		return this.component;
	}

	@Override
	public void itemStateChanged(final ItemEvent e) {

	}

	@Override
	public void popupMenuWillBecomeVisible(final PopupMenuEvent e) {

	}

	@Override
	public void popupMenuWillBecomeInvisible(final PopupMenuEvent e) {

	}

	/**
	 * Cancelling the popup, for example with Escape, commits the current value instead of
	 * discarding the edit.
	 */
	@Override
	public void popupMenuCanceled(final PopupMenuEvent e) {
		this.stopCellEditing();
	}

}

/*
 * Runs on the event thread after a UnicoEnumComboBox without an empty item is built, and selects
 * its first option if it is enabled and still has no selection.
 */
package br.telnerio.desktop;

class UnicoEnumComboBoxSelecaoInicialTask implements Runnable {

	final UnicoEnumComboBox comboBox;
	
	UnicoEnumComboBoxSelecaoInicialTask(UnicoEnumComboBox comboBox) {
		this.comboBox = comboBox;
	}

	@Override
	public void run() {
		if (comboBox.getItemCount() > 0 && comboBox.isEnabled() && comboBox.getSelectedIndex() == -1) {
			comboBox.setSelectedIndex(0);
		}
	}
	
}

package br.telnerio.desktop;

class UnicoEnumComboBoxClosure implements Runnable {

	final UnicoEnumComboBox comboBox;
	
	UnicoEnumComboBoxClosure(UnicoEnumComboBox comboBox) {
		this.comboBox = comboBox;
	}

	@Override
	public void run() {
		if (comboBox.getItemCount() > 0 && comboBox.isEnabled() && comboBox.getSelectedIndex() == -1) {
			comboBox.setSelectedIndex(0);
		}
	}
	
}

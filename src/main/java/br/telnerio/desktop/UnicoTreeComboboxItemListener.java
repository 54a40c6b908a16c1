package br.telnerio.desktop;

import br.telnerio.commons.core.util.Util;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public abstract class UnicoTreeComboboxItemListener implements ItemListener {

	@Override
	public void itemStateChanged(ItemEvent evento) {
		switch (evento.getStateChange()) {
			case ItemEvent.SELECTED:
				boolean terminate = false;
				while (!terminate) {

					Object[] selectedObjects = evento.getItemSelectable().getSelectedObjects();

					if (selectedObjects == null || selectedObjects.length <= 0 || selectedObjects[0] == null ||
							Util.stringNullOrEmpty(selectedObjects[0].toString())) {
						return;
					}

					itemSelecionado(evento);
					terminate = true;
				}
				break;
			case ItemEvent.DESELECTED:
				itemDeselecionado(evento);
				break;
		}

	}

	/**
	 * @general Metodo abstrato a ser implementado para quando um item for
	 *          selecionado.
	 * @param evento 
	 */

	public abstract void itemSelecionado(ItemEvent evento);

	/**
	 * @general Metodo abstrato a ser implementado para quando um item for
	 *          Deselecionado.
	 * @param evento 
	 */

	public abstract void itemDeselecionado(ItemEvent evento);

}

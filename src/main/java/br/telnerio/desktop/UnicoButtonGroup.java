/*
 * Form panel that holds radio buttons, adds each to a Swing ButtonGroup so only one stays
 * selected, and relays selection changes to its own listeners. Every radio added gets the same
 * internal ChangeListener, which, for a selected radio, runs selecionaRadio and then every
 * listener given to addChangeListener in the order they were added.
 */
package br.telnerio.desktop;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class UnicoButtonGroup extends UnicoForm {

	public static final long serialVersionUID = -1518125520746858647L;
	private ButtonGroup buttonGroup = new ButtonGroup();
	private transient ChangeListener changeListener;
	private List<ChangeListener> changeListeners;

	public UnicoButtonGroup() {
		super();
		iniciaComponente();
		setMargem(0, 0, 0, 0);
	}

	public UnicoButtonGroup(String titulo) {
		super(titulo);
		iniciaComponente();
	}

	/**
	 * The shared listener is created once per group by both constructors, before any
	 * addRadioButton call needs it.
	 */
	private void iniciaComponente() {
		this.changeListener = new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent tipoEvento) {
				// The check passes any change event from a radio that is selected, which in Swing
				// includes rollover or press changes on it, not only the moment it becomes
				// selected.
				if (((UnicoRadioButton) tipoEvento.getSource()).isSelected()) {
					selecionaRadio(((UnicoRadioButton) tipoEvento.getSource()));
					executaChangeListeners(tipoEvento);
				}
			}

		};
	}

	/**
	 * The radio is added to the form, to the shared change listener and to the ButtonGroup, in
	 * that order.
	 */
	public void addRadioButton(String nomeRadio, UnicoRadioButton radio, int altura, boolean visivel, boolean enabled) {
		addFormComponente(nomeRadio, null, radio, altura, visivel, enabled);
		radio.addChangeListener(this.changeListener);
		this.buttonGroup.add(radio);
	}

	public void addRadioButton(String nomeRadio, UnicoRadioButton radio, int altura, boolean enabled) {
		addRadioButton(nomeRadio, radio, altura, true, enabled);
	}

	protected void selecionaRadio(UnicoRadioButton radio) {

		Map<String , UnicoFormItem> listaRadios = getListaItens();

		for (Map.Entry<String , UnicoFormItem> entry : listaRadios.entrySet()) {
			if ((entry.getValue()).getComponent().equals(radio)) {
				UnicoRadioButton unicoRadio = ((UnicoRadioButton) (entry.getValue()).getComponent());
				if (unicoRadio != radio) {
					unicoRadio.setSelected(false);
				}
			}
		}
	}

	/**
	 * Returns the position, in getListaItens iteration order, of the first selected radio; with
	 * none selected it returns the item count, so three unselected radios give 3. Every form item
	 * is cast to UnicoRadioButton.
	 */
	public int getIndexSelecionado() {
		int ind = 0;
		for (Map.Entry<String , UnicoFormItem> entry : getListaItens().entrySet()) {
			if (((UnicoRadioButton) (entry.getValue()).getComponent()).isSelected()) {
				return ind;
			}
			ind++;
		}
		return ind;
	}

	/**
	 * Created on first use, so addChangeListener works before any radio exists.
	 */
	public List<ChangeListener> getChangeListeners() {
		if (this.changeListeners == null) {
			this.changeListeners = new ArrayList<ChangeListener>();
		}
		return this.changeListeners;
	}

	public void addChangeListener(ChangeListener changeListener) {
		getChangeListeners().add(changeListener);
	}

	private void executaChangeListeners(ChangeEvent tipoEvento) {
		for (ChangeListener changeListener : getChangeListeners()) {
			changeListener.stateChanged(tipoEvento);
		}
	}

}

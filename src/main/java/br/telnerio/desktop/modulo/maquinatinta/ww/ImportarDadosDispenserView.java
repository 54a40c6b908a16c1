/*
 * Builds a form panel with one paint manufacturer combo box, created lazily by its getter and
 * placed in a form that the constructor adds to this panel.
 */
package br.telnerio.desktop.modulo.maquinatinta.ww;

import br.telnerio.commons.domain.pojo.enuns.FabricanteTintas;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;

import unnamed.Textos;

public class ImportarDadosDispenserView extends UnicoFormPanel {

	public static final long serialVersionUID = -7404384735254936618L;
	
	private UnicoEnumComboBox<FabricanteTintas> comboFabricante;
	
	public ImportarDadosDispenserView() {
		initComponents();
	}

	public void initComponents() {
		UnicoForm form = new UnicoForm();
		form.addFormComponente(Textos.obterTexto(""),
				Textos.obterTexto(""), getComboFabricante(), 50, false, true);
		
		add(Textos.obterTexto(""), form, true);
	}

	/**
	 * Lazy getter: the combo is built on the first call and the same instance is returned
	 * afterwards, so the form and any caller share one widget.
	 */
	public UnicoEnumComboBox<FabricanteTintas> getComboFabricante() {
		if (comboFabricante == null) {
			comboFabricante = new UnicoEnumComboBox<>(FabricanteTintas.class,
					Textos.obterTexto(""));
		}
		return comboFabricante;
	}
}

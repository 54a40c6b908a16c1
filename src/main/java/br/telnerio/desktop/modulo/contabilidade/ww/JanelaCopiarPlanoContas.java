/*
 * A dialog with a single required auto-completion combo for choosing an accounting exercise. The
 * exercise id given to the constructor is passed to ExercicioContabilRN whenever the combo loads
 * its choices, so the list is built with respect to that exercise.
 */
package br.telnerio.desktop.modulo.contabilidade.ww;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.UnicoCarregarComboboxListener;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.modulo.contabilidade.regranegocio.ExercicioContabilRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class JanelaCopiarPlanoContas extends UnicoDialog {

	public static final long serialVersionUID = -2477106310311568261L;

	private UnicoAutoCompletionComboBox comboExercicioContabil;

	private UnicoFormPanel panelGeral;

	/**
	 * Read by the combo listener each time it loads, not only once at construction.
	 */
	private Long idExercicioContabil;

	public JanelaCopiarPlanoContas(Long idExercicioContabil, String titulo) {
		super(titulo);
		this.idExercicioContabil = idExercicioContabil;
	}

	@Override
	protected JPanel criarContentPanel() {
		panelGeral = new UnicoFormPanel<>();
		panelGeral.setTitulo("");
		UnicoForm form = new UnicoForm();

		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
				getComboExercicioContabil(), 15, false, true);

		panelGeral.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);
		return panelGeral;
	}

	public UnicoAutoCompletionComboBox getComboExercicioContabil() {
		if (comboExercicioContabil == null) {
			// Created on first call so the form and any caller share one combo.
			comboExercicioContabil = new UnicoAutoCompletionComboBox("", 903);
			//Controla o carregamento do Combo através do UnicoCarregarComboboxListener.
			comboExercicioContabil.setCarregarComboboxListener(new UnicoCarregarComboboxListener() {
				@Override
				public UnicoComboboxControler getCombo() {
					// Choices come from the business rule, using the current session and the
					// stored exercise id.
					return ExercicioContabilRN.getInstance().getSelectComboCopia(Contexto.getInstance().getSessao(), idExercicioContabil);
				}
			});

			// Marked required so the form does not accept an empty choice.
			comboExercicioContabil.setObrigatorio(true);
		}
		return comboExercicioContabil;
	}

}

/*
 * Dialog that asks for a destination branch and a stock location, keeping the location combo
 * scoped to the chosen branch. Both combos are built lazily by their getters and marked required.
 * Picking a branch pushes its id into the location combo through an item listener. Callers read
 * the two chosen ids through the two selection getters.
 */
package br.telnerio.desktop.modulo.documentoauxiliarfaturamento.ww;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.regranegocio.FilialCommonRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLocalEstoqueComboBox;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

/**
 * Pede a filial de destino de um documento e o local de estoque dela.
 */
public class JanelaTrocarFilial extends UnicoDialog {

	private UnicoAutoCompletionComboBox comboFilial;
	private UnicoLocalEstoqueComboBox comboLocalEstoque;

	public JanelaTrocarFilial() {
		super(XorStringDecoderA.decode(""));
	}

	@Override
	protected JPanel criarContentPanel() {
		UnicoFormPanel panel = new UnicoFormPanel();
		UnicoForm form = new UnicoForm("");
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboFilial(), 50, true, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboLocalEstoque(), 50, true, true);
		panel.add(XorStringDecoderA.decode(""), form, true);
		setPanelGeral(panel);
		return panel;
	}

	public UnicoAutoCompletionComboBox getComboFilial() {
		if (comboFilial == null) {
			comboFilial = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), null);
			// The branch list is loaded on demand through this listener and is filtered by the
			// profile id of the logged-in user, taken from Contexto.
			comboFilial.setCarregarComboboxListener(() -> FilialCommonRN.getInstance().getCombo(null,
					Contexto.getInstance().getUsuario().getIdPerfil(), false, true));
			comboFilial.setObrigatorio(true);
			comboFilial.addItemListener(evento -> {
				// State change 1 is ItemEvent.SELECTED, so only the newly selected item updates
				// the location combo, not the deselection of the previous one. A null or zero id
				// is ignored, which leaves the location combo on the branch it last received.
				if (evento.getStateChange() == 1 && !Util.longNullOuZero(comboFilial.getValorLong())) {
					getComboLocalEstoque().setIdFilial(comboFilial.getValorLong());
				}
			});
		}
		return comboFilial;
	}

	public UnicoLocalEstoqueComboBox getComboLocalEstoque() {
		if (comboLocalEstoque == null) {
			comboLocalEstoque = new UnicoLocalEstoqueComboBox(XorStringDecoderA.decode(""));
			comboLocalEstoque.setObrigatorio(true);
		}
		return comboLocalEstoque;
	}

	public Long getFilialSelecionada() {
		return getComboFilial().getValorLong();
	}

	public Long getIdLocalEstoqueSelecionado() {
		return getComboLocalEstoque().getValorLong();
	}
}

/*
 * Builds a panel with one check box inside a single form, which the constructor adds to the panel.
 * The getter creates the check box lazily, gives it a default of true, and returns the same
 * instance afterwards.
 */
package evdemex.view.pdvconf.global.gourmet;

import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;

import unnamed.XorStringDecoderA;

public class GourmetProducaoPanelGlobal extends UnicoFormPanel {

	private UnicoCheckBox chkExibirValoresProducao;

	public GourmetProducaoPanelGlobal() {
		super();
		add(XorStringDecoderA.decode(""), getFormGeral(), true);
	}

	private UnicoForm getFormGeral() {
		// Unlike the other panels' forms, this UnicoForm is constructed with a decoded string
		// argument.
		UnicoForm form = new UnicoForm(XorStringDecoderA.decode(""));

		// - Exibir valores na produção
		form.addFormComponente(XorStringDecoderA.decode(""), null, getChkExibirValoresProducao(), 60, true);

		return form;
	}

	public UnicoCheckBox getChkExibirValoresProducao() {
		if (chkExibirValoresProducao == null) {
			chkExibirValoresProducao = new UnicoCheckBox(XorStringDecoderA.decode(""), "");
			// The default is true, so this setting starts checked wherever UnicoCheckBox applies
			// its default value.
			chkExibirValoresProducao.setValorDefault(true);
		}
		return chkExibirValoresProducao;
	}
}

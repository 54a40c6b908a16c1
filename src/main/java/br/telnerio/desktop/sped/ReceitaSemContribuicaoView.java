/*
 * Builds the ReceitaSemContribuicao entry form from a required code text field, a required
 * multi-line description area and a required combo of CstPisCofins values. Each component is
 * created lazily by its getter and cached. initComponents calls all three getters, so the
 * components exist from construction on. getEditCodigo and getComboCst return those same
 * instances, which ReceitaSemContribuicaoTransacao disables in mode 1.
 */
package br.telnerio.desktop.sped;

import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.sped.ReceitaSemContribuicao;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.UnicoTextField;

import unnamed.XorStringDecoderA;

public class ReceitaSemContribuicaoView extends UnicoFormPanel<ReceitaSemContribuicao> {

	public static final long serialVersionUID = -7573619011409207535L;

	private UnicoTextArea editDescricao;

	private UnicoTextField editCodigo;

	private UnicoEnumComboBox<CstPisCofins> comboCst;

	public ReceitaSemContribuicaoView() {
		initComponents();
	}

	private void initComponents() {
		UnicoForm form = new UnicoForm("");
		form.addFormComponente(XorStringDecoderA.decode(""), "C\u00f3digo", getEditCodigo(), 10, true);
		// The description goes through the overload with one more argument, 4, the only call here
		// that passes it, matching the UnicoTextArea used for this field.
		form.addFormComponente("descricao", XorStringDecoderA.decode(""), getEditDescricao(), 100, 4, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCst(), 50, true);
		add(XorStringDecoderA.decode(""), form, true);
	}

	public UnicoTextField getEditCodigo() {
		if (editCodigo == null) {
			editCodigo = new UnicoTextField("C\u00f3digo");
			editCodigo.setObrigatorio(true);
		}
		return editCodigo;
	}

	public UnicoTextArea getEditDescricao() {
		if (editDescricao == null) {
			editDescricao = new UnicoTextArea(XorStringDecoderA.decode(""));
			editDescricao.setObrigatorio(true);
		}
		return editDescricao;
	}

	public UnicoEnumComboBox<CstPisCofins> getComboCst() {
		if (comboCst == null) {
			comboCst = new UnicoEnumComboBox<CstPisCofins>(CstPisCofins.class, "");
			comboCst.setObrigatorio(true);
		}
		return comboCst;
	}

}

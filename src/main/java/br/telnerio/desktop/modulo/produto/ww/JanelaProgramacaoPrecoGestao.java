/*
 * Collects price-release options in a dialog. There is a required status combo, a programming date
 * and, only when the current branch's ReplicacaoFamilia setting is ADICIONAR_OPCAO, a
 * family-replication combo. The status combo starts at the branch's configured status. Its item
 * listener turns the date field on and makes it required only for PROGRAMADO, and fills in a
 * default date when the field is empty. Every component is created lazily, so the listener, the
 * form builder and callers reading the values through the public getters all share the same
 * instances.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.enuns.ReplicacaoFamilia;
import br.telnerio.commons.domain.pojo.enuns.StatusLiberacaoPreco;
import br.telnerio.commons.modulo.produto.regranegocio.PrecoProdutoRN;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class JanelaProgramacaoPrecoGestao extends UnicoDialog {
	
	private UnicoEnumComboBox<StatusLiberacaoPreco> comboStatusLiberacaoPreco;
	private UnicoDateField editDataProgramacao;
	private UnicoEnumComboBox<ReplicacaoFamilia> comboReplicacaoFamilia;
	
	public JanelaProgramacaoPrecoGestao() {
		super(XorStringDecoderA.decryptWithFixedKey(""), true);
	}
	
	@Override
	protected JPanel criarContentPanel() {
		UnicoFormPanel panel = new UnicoFormPanel();
		UnicoForm form = new UnicoForm("");
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboStatusLiberacaoPreco(), 20, false, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getEditDataProgramacao(), 15, false, true);
		
		// The replication combo appears in the form only under this setting. Its getter still
		// creates the combo, preset to REPLICAR_AUTOMATICAMENTE, if it is called otherwise.
		if (ReplicacaoFamilia.ADICIONAR_OPCAO.equals(PrecoProdutoRN.getInstance().getReplicacaoFamilia(Contexto.getInstance().getFilial()))) {
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboReplicacaoFamilia(), 20, false, false);
		}
		
		panel.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);
		return panel;
	}
	
	public UnicoEnumComboBox<StatusLiberacaoPreco> getComboStatusLiberacaoPreco() {
		if (comboStatusLiberacaoPreco == null) {
			comboStatusLiberacaoPreco = new UnicoEnumComboBox<StatusLiberacaoPreco>(StatusLiberacaoPreco.class, StatusLiberacaoPreco.buscarListaEscolhaUsuario(), true, XorStringDecoderA.decryptWithFixedKey(""));
			comboStatusLiberacaoPreco.setObrigatorio(true);
			StatusLiberacaoPreco statusLiberacaoPrecoConfigurado = PrecoProdutoRN.getInstance().getStatusLiberacaoPrecoConfigurado(Contexto.getInstance().getFilial());
			// A null configuration leaves the combo at its initial selection.
			if (statusLiberacaoPrecoConfigurado != null) {
				// This runs before the listener is added, so the preset value does not pass
				// through it. The date field keeps its initial state until the user changes the
				// status.
				comboStatusLiberacaoPreco.setValor(statusLiberacaoPrecoConfigurado);
			}
			comboStatusLiberacaoPreco.addItemListener(evento -> {
				boolean equals = StatusLiberacaoPreco.PROGRAMADO.equals(comboStatusLiberacaoPreco.getValor());
				getEditDataProgramacao().setEnabled(equals);
				getEditDataProgramacao().setObrigatorio(equals);
				// Clears any earlier invalid mark, since whether the date is required has just
				// changed.
				getEditDataProgramacao().marcarValido();
				// A default date is filled in only when the field is empty. A date the user typed
				// survives switching to another status and back to PROGRAMADO.
				if (equals && getEditDataProgramacao().getLocalDate() == null) {
					getEditDataProgramacao().setValor(PrecoProdutoRN.getInstance().getDataPadraoProgramacao(Contexto.getInstance().getSessao()));
				}
			});
		}
		
		return comboStatusLiberacaoPreco;
	}
	
	public UnicoDateField getEditDataProgramacao() {
		if (editDataProgramacao == null) {
			editDataProgramacao = new UnicoDateField("");
		}
		return editDataProgramacao;
	}
	
	public UnicoEnumComboBox<ReplicacaoFamilia> getComboReplicacaoFamilia() {
		if (comboReplicacaoFamilia == null) {
			comboReplicacaoFamilia = new UnicoEnumComboBox<ReplicacaoFamilia>(ReplicacaoFamilia.class, ReplicacaoFamilia.getListaReplicacaoPreco(), "");
			comboReplicacaoFamilia.setValor(ReplicacaoFamilia.REPLICAR_AUTOMATICAMENTE);
		}
		return comboReplicacaoFamilia;
	}
}

/*
 * Builds the edit panel for a service product's licensing settings: a main form of licence fields,
 * plus a sub-panel where other licence products are gathered into a table of combo members. Each
 * component is created lazily by its getter and kept in a field, so every later call returns the
 * same instance. The constructor loads the licence product list before laying out the forms, then
 * disables the portal-contract fields. Choosing the usage type re-enables or disables them. The
 * add and remove buttons edit the combo table's row list directly. The id given to setIdServico
 * stops a service from being added to its own combo.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.ProdutoLicenca;
import br.telnerio.commons.domain.pojo.ComboServico;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.InformacaoInstalacaoLicenca;
import br.telnerio.commons.domain.pojo.enuns.TipoUsoLicenca;
import br.telnerio.commons.modulo.telnerio.enums.TipoComboLicenca;
import br.telnerio.commons.modulo.telnerio.enums.TipoLicenca;
import br.telnerio.commons.modulo.telnerio.enums.TipoLicenciamento;
import br.telnerio.commons.modulo.telnerio.enums.TipoSistemaLicenca;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderA;

public class PainelTelnerioServico extends UnicoFormPanel<Produto> {
	/**
	 * Id of the service being edited, set from outside through setIdServico; incluirLicencaTable
	 * compares candidate products against it.
	 */
	private Long idServico;
	private UnicoEnumComboBox<ProdutoLicenca> comboLicenca;
	private UnicoNumberField txtMensalidade;
	private UnicoEnumComboBox<ProdutoLicenca> comboLicencaValidacaoCNPJ;
	private UnicoCheckBox chkIncremento;
	private UnicoCheckBox chkIgnoraClassificacaoCliente;
	private UnicoCheckBox chkVenderNoPortal;
	private UnicoCheckBox chkIgnorarEstoque;
	private UnicoCheckBox chkPermitirDegustacao;
	private UnicoCheckBox chkPermitirDemonstracao;
	private UnicoEnumComboBox<TipoLicenca> cbxTipoLicenca;
	private UnicoEnumComboBox<TipoComboLicenca> cbxTipoComboLicenca;
	private UnicoEnumComboBox<InformacaoInstalacaoLicenca> comboInfoInstLicenca;
	private UnicoEnumComboBox<TipoUsoLicenca> comboTipoUso;
	private UnicoTextField txtCodigoLicencaFaturamento;
	private UnicoTable<ComboServico> tableComboServico;
	private UnicoForm formComboLicenca;
	private UnicoFormPanel<ComboServico> panelComboLicenca;
	private UnicoTableBotoesPanel panelTableComboLicenca;
	private UnicoButton btnGravarProdutoSimilar;
	private UnicoButton btnExcluirLicencaCombo;
	private UnicoComboBox cbxLicencas;
	/**
	 * Licence products fetched once by carregaLicencas, with nome overwritten by nomeEcf and
	 * sorted by nomeEcf; they are the items of the combo-member selector.
	 */
	private List<Produto> licencas;
	private UnicoEnumComboBox<TipoSistemaLicenca> cbxTipoSistemaLicenca;
	private UnicoEnumComboBox<TipoLicenciamento> cbxTipoLicenciamento;

	/**
	 * Package-private constructor: loads data, lays out the main form and the combo sub-panel,
	 * then sets the initial enabled state.
	 */
	PainelTelnerioServico() {	
		// Must run before getPanelComboLicenca below, because getCbxLicencasCombo copies licencas
		// into its selector only when it first creates it.
		carregaLicencas();
		UnicoForm form = new UnicoForm();
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getCbxTipoUso(),
				60, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
				getCbxTipoSistemaLicenca(), 60, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtLicencaFaturamento(),
				60, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
				getCbxLicenca(), 60, false, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtMensalidade(), 60,
				true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getChkIncremento(), 60, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getCbxInfoInstLicenca(), 60, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
				getChkIgnoraClassificacaoCliente(), 60, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
				getChkVenderNoPortal(), 60, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getChkIgnorarEstoque(), 60, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
				getCbxLicencaValidacaoCNPJ(), 60, false, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
				getChkPermitirDegustacao(), 60, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
				getChkPermitirDemonstracao(), 60, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getCbxTipoLicenca(), 60,
				true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
				getCbxTipoLicenciamento(), 60, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getCbxTipoComboLicenca(), 60,
				true);
		add(XorStringDecoderA.decryptWithFixedKey(""), form, true);
		add(XorStringDecoderA.decryptWithFixedKey(""), getPanelComboLicenca(), true);
		// The portal-contract fields start disabled; the tipo-uso listener enables them only when
		// CONTRATO_PORTAL is selected.
		habilitarCampos(false);
	}

	/**
	 * Items come from getListaLicencasCombo, evaluated once when the combo is first built.
	 */
	public UnicoEnumComboBox<ProdutoLicenca> getCbxLicenca() {
		if (comboLicenca == null) {			
			comboLicenca = new UnicoEnumComboBox<>(ProdutoLicenca.class, getListaLicencasCombo(), true, XorStringDecoderA.decryptWithFixedKey(""));
		}
		return comboLicenca;
	}

	public UnicoNumberField getTxtMensalidade() {
		if (txtMensalidade == null) {
			txtMensalidade = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
			txtMensalidade.setComportamentoAtual(2);
			txtMensalidade.setFormatarNumero(true);
		}
		return txtMensalidade;
	}

	/**
	 * Uses the same filter and sort as getCbxLicenca, but each call to getListaLicencasCombo
	 * collects a new list, so the two combos do not share one list object.
	 */
	public UnicoEnumComboBox<ProdutoLicenca> getCbxLicencaValidacaoCNPJ() {
		if (comboLicencaValidacaoCNPJ == null) {			
			comboLicencaValidacaoCNPJ = new UnicoEnumComboBox<>(ProdutoLicenca.class, getListaLicencasCombo(), true,
					XorStringDecoderA.decryptWithFixedKey(""));
		}
		return comboLicencaValidacaoCNPJ;
	}

	private UnicoCheckBox getChkIncremento() {
		if (chkIncremento == null) {
			chkIncremento = new UnicoCheckBox("", XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkIncremento;
	}
	
	private UnicoCheckBox getChkIgnoraClassificacaoCliente() {
		if (chkIgnoraClassificacaoCliente == null) {
			chkIgnoraClassificacaoCliente = new UnicoCheckBox("", XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkIgnoraClassificacaoCliente;
	}
	
	private UnicoCheckBox getChkVenderNoPortal() {
		if (chkVenderNoPortal == null) {
			chkVenderNoPortal = new UnicoCheckBox("", XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkVenderNoPortal;
	}
	
	public UnicoEnumComboBox<TipoComboLicenca> getCbxTipoComboLicenca() {
		if (cbxTipoComboLicenca == null) {
			cbxTipoComboLicenca = new UnicoEnumComboBox<>(TipoComboLicenca.class, XorStringDecoderA.decryptWithFixedKey(""));
		}
		return cbxTipoComboLicenca;
	}
	
	private UnicoCheckBox getChkPermitirDegustacao() {
		if (chkPermitirDegustacao == null) {
			chkPermitirDegustacao = new UnicoCheckBox("", XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkPermitirDegustacao;
	}
	
	private UnicoCheckBox getChkPermitirDemonstracao() {
		if (chkPermitirDemonstracao == null) {
			chkPermitirDemonstracao = new UnicoCheckBox("", XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkPermitirDemonstracao;
	}
	
	private UnicoCheckBox getChkIgnorarEstoque() {
		if (chkIgnorarEstoque == null) {
			chkIgnorarEstoque = new UnicoCheckBox("", XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkIgnorarEstoque;
	}
	
	public UnicoEnumComboBox<InformacaoInstalacaoLicenca> getCbxInfoInstLicenca() {
		if (comboInfoInstLicenca == null) {
			comboInfoInstLicenca = new UnicoEnumComboBox<>(InformacaoInstalacaoLicenca.class, XorStringDecoderA.decryptWithFixedKey(""));
		}
		return comboInfoInstLicenca;
	}

	public UnicoEnumComboBox<TipoLicenca> getCbxTipoLicenca() {
		if (cbxTipoLicenca == null) {
			cbxTipoLicenca = new UnicoEnumComboBox<>(TipoLicenca.class, XorStringDecoderA.decryptWithFixedKey(""));
		}
		return cbxTipoLicenca;
	}

	public UnicoEnumComboBox<TipoUsoLicenca> getCbxTipoUso() {
		if (comboTipoUso == null) {
			comboTipoUso = new UnicoEnumComboBox<>(TipoUsoLicenca.class, true, XorStringDecoderA.decryptWithFixedKey(""));
			// Item events arrive for both the item deselected and the item selected; reacting only
			// to SELECTED evaluates the new value once per change.
			comboTipoUso.addItemListener(evento -> {
				if (evento.getStateChange() == ItemEvent.SELECTED) {
					// Enables the portal fields when CONTRATO_PORTAL is chosen and disables them
					// for any other choice, so switching away from it locks them again.
					habilitarCampos(TipoUsoLicenca.CONTRATO_PORTAL == getCbxTipoUso().getSelectedItem());
				}
			});
		}
		return comboTipoUso;
	}

	public UnicoTextField getTxtLicencaFaturamento() {
		if (txtCodigoLicencaFaturamento == null) {
			txtCodigoLicencaFaturamento = new UnicoTextField(7, XorStringDecoderA.decryptWithFixedKey(""));
		}
		return txtCodigoLicencaFaturamento;
	}
	
	/**
	 * Sets one enabled flag on the fields that depend on the usage type; the usage, system and
	 * type combos and the combo-licence panel are not changed here, so the usage type can always
	 * be changed back.
	 */
	private void habilitarCampos(boolean habilitado) {
		getTxtLicencaFaturamento().setEnabled(habilitado);
		getCbxLicenca().setEnabled(habilitado);
		getTxtMensalidade().setEnabled(habilitado);		
		getChkIncremento().setEnabled(habilitado);
		getCbxInfoInstLicenca().setEnabled(habilitado);
		getChkIgnoraClassificacaoCliente().setEnabled(habilitado);
		getChkVenderNoPortal().setEnabled(habilitado);
		getChkIgnorarEstoque().setEnabled(habilitado);
		getCbxLicencaValidacaoCNPJ().setEnabled(habilitado);
		getChkPermitirDegustacao().setEnabled(habilitado);		
	}

	private List<ProdutoLicenca> getListaLicencasCombo() {
		return Arrays.stream(ProdutoLicenca.values()).filter(licenca -> {
			if (licenca.isAtivoParaCompra() && !licenca.equals(ProdutoLicenca.TODOS)) {
				return true;
			}
			return false;
		}).sorted(Comparator.comparing(ProdutoLicenca::isBase).reversed().thenComparing(ProdutoLicenca::getDescricao))
				.collect(Collectors.toList());
	}
	
	/**
	 * Single-row form pairing the licence selector with the button that adds the chosen licence to
	 * the table.
	 */
	public UnicoForm getFormComboLicenca() {
		if (formComboLicenca == null) {
			formComboLicenca = new UnicoForm();
			formComboLicenca.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getCbxLicencasCombo(), 30, false, false);
			formComboLicenca.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getBtnOkLicenca(), 10, false, false);
		}
		return formComboLicenca;
	}
	
	/**
	 * The add button catches the validation message thrown by incluirLicencaTable and hands it to
	 * tratarErro, so the rule failure is shown to the user instead of escaping the listener.
	 */
	public UnicoButton getBtnOkLicenca() {
		if (btnGravarProdutoSimilar == null) {
			btnGravarProdutoSimilar = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.GRAVAR);
			btnGravarProdutoSimilar.addActionListener(evento -> {
				try {
					incluirLicencaTable();
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			});
		}
		return btnGravarProdutoSimilar;
	}
	
	/**
	 * Does nothing when no licence is selected. Otherwise it rejects the service itself, then any
	 * licence already in the table. It then builds a ComboServico row from the product's code, ECF
	 * name and id, appends it, and resets the selector.
	 */
	private void incluirLicencaTable() throws UnicoMensagemUsuarioException {
		Produto servico;
		if ((servico = (Produto) getCbxLicencasCombo().getValor()) != null) {
			// A service cannot be a member of its own combo; this needs idServico to be set
			// beforehand.
			if (servico.getId().equals(idServico)) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
						XorStringDecoderA.decryptWithFixedKey(""));
			}
			// Duplicates are detected by product id against each row's idServicoLicenca, not by
			// code or name.
			for (ComboServico similar : getTableComboServico().getFonteDados()) {
				if (servico.getId().equals(similar.getIdServicoLicenca())) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
							XorStringDecoderA.decryptWithFixedKey(""));
				}
			}
			final ComboServico comboServico = new ComboServico();
			comboServico.setCodigo(servico.getCodigo());
			comboServico.setNome(servico.getNomeEcf());
			comboServico.setIdServicoLicenca(servico.getId());
			// The model's row list is changed in place, so the table only redraws after the
			// fireTableDataChanged call that follows.
			getTableComboServico().getModelo().getFonteDados().add(comboServico);
			getTableComboServico().getModelo().fireTableDataChanged();
			// Clears the selection and returns focus to the selector, ready for the next entry.
			limparProduto();
		}
	}
	
	/**
	 * Combo sub-panel: the selector form at the top and the table with its remove button below it.
	 */
	public UnicoFormPanel<ComboServico> getPanelComboLicenca() {
		if (panelComboLicenca == null) {
			panelComboLicenca = new UnicoFormPanel<>();
			panelComboLicenca.add(XorStringDecoderA.decryptWithFixedKey(""), getFormComboLicenca(), true);
			panelComboLicenca.add(XorStringDecoderA.decryptWithFixedKey(""), getPanelTableComboLicenca(), false);
		}
		return panelComboLicenca;
	}
	
	public UnicoTableBotoesPanel getPanelTableComboLicenca() {
		if (panelTableComboLicenca == null) {
			panelTableComboLicenca = new UnicoTableBotoesPanel();
			panelTableComboLicenca.setTable(getTableComboServico());
			// The table is registered with this panel's bindings under its key when this sub-panel
			// is first built, which the constructor triggers through getPanelComboLicenca.
			addTableBinding(XorStringDecoderA.decryptWithFixedKey(""), getTableComboServico());
			panelTableComboLicenca.addBotao(getBtnExcluirLicencaCombo());
			panelTableComboLicenca.setPreferredSize(new Dimension(700, 120));
			panelTableComboLicenca.setLarguraPadraoBotao(70);
		}
		return panelTableComboLicenca;
	}
	
	public UnicoTable<ComboServico> getTableComboServico() {
		if (tableComboServico == null) {
			tableComboServico = new UnicoTable<>(getColunasTableComboServico());
			tableComboServico.setPreferredScrollableViewportSize(new Dimension(700, 300));
			// Once sorting is enabled the view's row order can differ from the model's, which is
			// why excluirLicencaCombo maps the selected row before removing it.
			tableComboServico.setSortable(true);
		}
		return tableComboServico;
	}
	
	/**
	 * Two columns with preferred widths of 80 and 150.
	 */
	private List<UnicoTableModelTwoColuna> getColunasTableComboServico() {
		List<UnicoTableModelTwoColuna> colunas = new ArrayList<>(4);
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), "", 80));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 150));
		return colunas;
	}
	
	/**
	 * Resets the member selector after a successful add.
	 */
	private void limparProduto() {
		getCbxLicencasCombo().setValor(null);
		getCbxLicencasCombo().requestFocus();
	}
	
	/**
	 * The remove button acts on the currently selected table row.
	 */
	public UnicoButton getBtnExcluirLicencaCombo() {
		if (btnExcluirLicencaCombo == null) {
			btnExcluirLicencaCombo = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
					IconesFactory.Botoes.EXCLUIR);
			btnExcluirLicencaCombo.addActionListener(evento -> {
				excluirLicencaCombo();
			});
		}
		return btnExcluirLicencaCombo;
	}
	
	/**
	 * getSelectedRow gives -1 when nothing is selected, so nothing is removed then. Otherwise the
	 * view index goes through getSortedRowAt before removing from the model list, and then the
	 * table is told to redraw.
	 */
	private void excluirLicencaCombo() {
		int localizacao;
		if ((localizacao = getTableComboServico().getSelectedRow()) > -1) {
			localizacao = getTableComboServico().getSortedRowAt(localizacao);
			getTableComboServico().getModelo().getFonteDados().remove(localizacao);
			getTableComboServico().getModelo().fireTableDataChanged();
		}
	}
	
	/**
	 * Filled from licencas only when first created; reloading licencas afterwards does not change
	 * its items.
	 */
	private UnicoComboBox getCbxLicencasCombo() {
		if (cbxLicencas == null) {
			cbxLicencas = new UnicoComboBox(XorStringDecoderA.decryptWithFixedKey(""));
			cbxLicencas.add(licencas);
		}
		return cbxLicencas;
	}
	
	public UnicoEnumComboBox<TipoSistemaLicenca> getCbxTipoSistemaLicenca() {
		if (cbxTipoSistemaLicenca == null) {
			cbxTipoSistemaLicenca = new UnicoEnumComboBox<>(TipoSistemaLicenca.class, XorStringDecoderA.decryptWithFixedKey(""));
		}
		return cbxTipoSistemaLicenca;
	}
	
	public UnicoEnumComboBox<TipoLicenciamento> getCbxTipoLicenciamento() {
		if (cbxTipoLicenciamento == null) {
			cbxTipoLicenciamento = new UnicoEnumComboBox<>(TipoLicenciamento.class, XorStringDecoderA.decryptWithFixedKey(""));
		}
		return cbxTipoLicenciamento;
	}
	
	/**
	 * Call this before the user adds combo members, so incluirLicencaTable can reject the service
	 * itself.
	 */
	public void setIdServico(Long idServico) {
		this.idServico = idServico;
	}
	
	/**
	 * Fetches the list through the ProdutoRN singleton. It overwrites each product's nome with its
	 * nomeEcf, changing those fetched objects, then sorts the list in place by nomeEcf in
	 * ascending order.
	 */
	private void carregaLicencas() {
		licencas = ProdutoRN.getInstance().buscarListaComboLicencaTelnerio();
		licencas.forEach(licenca -> licenca.setNome(licenca.getNomeEcf()));
		licencas.sort(Comparator.comparing(Produto::getNomeEcf));
	}

}

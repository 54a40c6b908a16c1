/*
 * Builds the editing panel for a PontoImpressao record: a required, sequenced numeric code and a
 * required description, plus a sub-form where a print type and a PontoImpressaoFolhaRN entry are
 * picked and added as PontoImpressaoRaizFolha rows of a table. The field pontoImpressao is the
 * shared edit target. While it is null, the add button appends a new row. Double-clicking or the
 * alter button points it at the selected row so the next add overwrites that row, and
 * limparCamposPontoImpressao resets it. Every widget is created lazily by its getter, so
 * initComponents and all listeners share the same instances.
 */
package br.telnerio.desktop.modulo.evlarix.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.PontoImpressao;
import br.telnerio.commons.domain.pojo.PontoImpressaoRaizFolha;
import br.telnerio.commons.domain.pojo.TipoImpressaoUCF;
import br.telnerio.commons.modulo.evlarix.regranegocio.PontoImpressaoFolhaRN;
import br.telnerio.commons.modulo.evlarix.regranegocio.TipoImpressaoUCFRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextField;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import unnamed.XorStringDecoderA;

public class PontoImpressaoRaizView extends UnicoFormPanel<PontoImpressao> {

	public PontoImpressaoRaizView() {
		super();
		initComponents();
	}

	private UnicoTextField editDescricao;
	private UnicoAutoCompletionComboBox comboPontoImpressao;
	private UnicoTable<PontoImpressaoRaizFolha> tablePontoImpressao;
	private UnicoTableBotoesPanel tablePanelPontoImpressao;
	private UnicoButton btnAddPonto;
	private UnicoNumberField txtCodigo;
	private UnicoAutoCompletionComboBox comboTipoImpressao;
	/**
	 * Row currently being edited; null means the next add creates a new row instead of updating
	 * one.
	 */
	protected PontoImpressaoRaizFolha pontoImpressao;

	private void initComponents() {
		UnicoFormPanel panelInferior = new UnicoFormPanel();
		UnicoForm formDados = new UnicoForm("");
		formDados.setBorder(BorderFactory.createEmptyBorder());

		txtCodigo = new UnicoNumberField("");
		txtCodigo.setObrigatorio(true);
		setComponentDefault(txtCodigo);
		// The default is explicitly null, so the code field starts empty rather than holding a
		// preset number.
		txtCodigo.setValorDefault((BigDecimal) null);
		setComponenteSequenciador(txtCodigo);

		formDados.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", txtCodigo, 10, true);
		formDados.addFormComponente("", XorStringDecoderA.decryptWithFixedKey(""), getEditDescricao(), 57, true);

		UnicoForm formpontoImpressao = new UnicoForm();

		formpontoImpressao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboTipoImpressao(), 25, false, false);
		formpontoImpressao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboPontoImpressao(), 25, false, false);		
		formpontoImpressao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getBtnAddPonto(), 10, false, true);

		
		UnicoFormPanel panelPontoImpressao = new UnicoFormPanel();
		panelPontoImpressao.setTitulo("");
		panelPontoImpressao.add(XorStringDecoderA.decryptWithFixedKey(""), formpontoImpressao, true);
		panelPontoImpressao.add(XorStringDecoderA.decryptWithFixedKey(""), getTablePanelPontoImpressao(), false);
		
		panelInferior.add(XorStringDecoderA.decryptWithFixedKey(""), formDados, true);
		panelInferior.add(XorStringDecoderA.decryptWithFixedKey(""), panelPontoImpressao, true);

		add(XorStringDecoderA.decryptWithFixedKey(""), panelInferior, true);

	}

	private UnicoTextField getEditDescricao() {
		if (editDescricao == null) {
			editDescricao = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
			editDescricao.setObrigatorio(true);
		}

		return editDescricao;
	}

	public UnicoTable<PontoImpressaoRaizFolha> getTablePontoImpressao() {

		// Created once; the columns come from getColunasTablePontoImpressao, so the renderer is
		// attached only on first call.
		if (tablePontoImpressao == null)
			tablePontoImpressao = new UnicoTable<PontoImpressaoRaizFolha>(getColunasTablePontoImpressao());
		return tablePontoImpressao;
	}

	public List<UnicoTableModelTwoColuna> getColunasTablePontoImpressao() {
		List<UnicoTableModelTwoColuna> list = new ArrayList();

		DefaultTableCellRenderer dr = new DefaultTableCellRenderer() {

			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
				// The super call applies the standard selection colours and shows the raw value;
				// the code below only replaces the displayed text when a type is found.
				super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				
				// Empty cells, such as rows added with no print type chosen, keep the blank
				// default rendering.
				if (value == null) return this;

				// The column is assumed to hold Long type codes; any other type makes this cast
				// throw.
				Long id = (Long) value;
				
				// The type is looked up on every repaint of the cell, so a code with no matching
				// type keeps showing its raw number.
				TipoImpressaoUCF tipo = TipoImpressaoUCFRN.getInstance().buscarPorCodigo(id);
				value = tipo;
				
				if(tipo!=null) this.setValue(tipo.getDescricao());
				
				return this;
			}

			
		};

		list.add( new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), dr));
		list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""),	XorStringDecoderA.decryptWithFixedKey("") ) );

		return list;
	}

	public UnicoTableBotoesPanel getTablePanelPontoImpressao() {
		if (tablePanelPontoImpressao == null) {
			tablePanelPontoImpressao = new UnicoTableBotoesPanel();
			// The 300x300 size is only a preferred size and may be overridden by the enclosing
			// layout.
			tablePanelPontoImpressao.setPreferredSize(new Dimension(300, 300));

			tablePanelPontoImpressao.setTable(getTablePontoImpressao());
			
			tablePanelPontoImpressao.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					// A double click (click count 2) loads the selected row into the combos, the
					// same as the alter button.
					if (e.getClickCount() == 2)
						alterarPontoImpressaoSelecionado();
				}
			});

			UnicoButton btn = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.EXCLUIR);
			btn.setText(XorStringDecoderA.decryptWithFixedKey(""));
			btn.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					int linhaSelecionada = getTablePontoImpressao().getSelectedRow();
					// getSelectedRow returns -1 when nothing is selected, so this range check
					// makes the button a no-op in that case.
					if (linhaSelecionada >= 0 && linhaSelecionada < getTablePontoImpressao().getRowCount()) {
						getTablePontoImpressao().getModelo().remove(linhaSelecionada);
						// The table model is edited directly, so the view must be told to redraw.
						getTablePontoImpressao().fireTableDataChanged();
					}

				}
			});

			tablePanelPontoImpressao.addBotao(btn);
			
			UnicoButton btnAlterar = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.ALTERAR);
			btnAlterar.setText(XorStringDecoderA.decryptWithFixedKey(""));
			btnAlterar.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					alterarPontoImpressaoSelecionado();
				}
			});
			tablePanelPontoImpressao.addBotao(btnAlterar);
		}

		return tablePanelPontoImpressao;
	}

	private void alterarPontoImpressaoSelecionado() {

		int linhaSelecionada = getTablePontoImpressao().getSelectedRow();
		// Same bounds check as the delete button; with no selection nothing is loaded and
		// pontoImpressao keeps its previous value.
		if (linhaSelecionada >= 0 && linhaSelecionada < getTablePontoImpressao().getRowCount()) {

			PontoImpressaoRaizFolha pontoSelecionado = (PontoImpressaoRaizFolha) getTablePontoImpressao().getModelo().get(linhaSelecionada);
			if (pontoSelecionado != null) {
				getComboPontoImpressao().requestFocus();

				// The combos are filled from the row's codes so the user sees the current choice
				// before changing it.
				getComboPontoImpressao().setValor(pontoSelecionado.getCodigoFolha());
				getComboTipoImpressao().setValor(pontoSelecionado.getCodigoTipoImpressao());

				// Keeping the very object from the model means the add button mutates this row in
				// place instead of appending a copy.
				this.pontoImpressao = pontoSelecionado;
			}
		}

	}
	
	public UnicoAutoCompletionComboBox getComboPontoImpressao() {
		if (comboPontoImpressao == null) {
			comboPontoImpressao = new UnicoAutoCompletionComboBox("", 70);
			comboPontoImpressao.setObrigatorio(false);
			comboPontoImpressao.setRegraNegocio(PontoImpressaoFolhaRN.getInstance());
		}

		return comboPontoImpressao;
	}

	public UnicoAutoCompletionComboBox getComboTipoImpressao() {
		if (comboTipoImpressao == null) {
			comboTipoImpressao = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 919);
			comboTipoImpressao.setObrigatorio(false);
			comboTipoImpressao.setRegraNegocio(TipoImpressaoUCFRN.getInstance());
		}

		return comboTipoImpressao;
	}
	
	public UnicoButton getBtnAddPonto() {
		if (btnAddPonto == null) {
			btnAddPonto = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.INCLUIR);
			btnAddPonto.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					// A missing or zero selection is rejected: focus returns to the combo and no
					// row is touched.
					if (Util.longNullOuZero(getComboPontoImpressao().getValorLong())) {
						getComboPontoImpressao().requestFocus();
						return;
					}

					Long pontoFolhaId = (Long) getComboPontoImpressao().getValor();
					// The chosen code is resolved to the full record to get its description for
					// the table.
					PontoImpressao pontoFolha = PontoImpressaoFolhaRN.getInstance().buscarPorCodigo(pontoFolhaId);

					// The type combo is optional, so this may be null and is stored as-is.
					Long tipoImpressaoId = (Long) getComboTipoImpressao().getValor();

					// Only when no row is being edited is a new row created and appended;
					// otherwise the fields below overwrite the row picked earlier.
					if (pontoImpressao == null) {
						pontoImpressao = new PontoImpressaoRaizFolha();
						getTablePontoImpressao().getModelo().add(pontoImpressao);
					}

					pontoImpressao.setDescricaoPontoImpressao(pontoFolha.getDescricao());
					pontoImpressao.setCodigoFolha(pontoFolha.getCodigo());
					pontoImpressao.setCodigoTipoImpressao(tipoImpressaoId);
					
					// The model is changed directly above, so the table must be told to redraw.
					getTablePontoImpressao().fireTableDataChanged();

					// Clearing after each add ends edit mode, so a second click without a new
					// selection appends rather than overwriting.
					limparCamposPontoImpressao();

				}
			});
		}

		return btnAddPonto;
	}

	private void limparCamposPontoImpressao() {
		// Resetting the edit target first ensures the next add is treated as a new row.
		pontoImpressao = null;
		getComboPontoImpressao().setValor(null);
		getComboTipoImpressao().setValor(null);
		getComboPontoImpressao().requestFocus();
	}
}

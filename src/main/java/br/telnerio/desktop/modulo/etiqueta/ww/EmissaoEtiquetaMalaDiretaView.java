/*
 * Swing form for building a mailing-label list, laid out in three parts: general options (template
 * combo, start row, start column, preview checkbox), an entity picker with a name display and a
 * save button, and a table of labels with include, alter, delete and clear buttons bound to F2
 * through F5. Each component is created lazily by its getter on first call, so the constructor and
 * initComponents share the same instances. The etiqueta field holds the label being edited. The
 * picker's listener fills it, save appends it to the table if it is absent, alter or a
 * double-click loads the selected row into it, and clearing sets it to null. The owning window
 * reads the combo, the number fields, the checkbox and the table model through the public getters.
 */
package br.telnerio.desktop.modulo.etiqueta.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.UnicoCarregarComboboxListener;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.enuns.ComportamentoComponenteRegistroInativo;
import br.telnerio.commons.domain.pojo.enuns.LayoutEtiqueta;
import br.telnerio.commons.modulo.etiqueta.EtiquetaMalaDireta;
import br.telnerio.commons.modulo.etiqueta.regranegocio.ModeloEtiquetaRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPromptListener;
import br.telnerio.desktop.UnicoPromptTextFieldEntidade;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwo;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.sistema.Janela;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

import unnamed.XorStringDecoderA;

@SuppressWarnings("serial")
public class EmissaoEtiquetaMalaDiretaView extends UnicoFormPanel {

	/**
	 * The pending label, where null means nothing is being edited. When it is loaded from a row it
	 * is the same object the table holds, so picking a new entity changes that row in place.
	 */
	private EtiquetaMalaDireta etiqueta;

	private UnicoTableModelTwo<EtiquetaMalaDireta> tableModel;
	private UnicoTable table;

	private UnicoButton btnAlterar;
	private UnicoButton btnExcluir;
	private UnicoButton btnIncluir;
	private UnicoButton btnLimpar;
	private UnicoButton btnGravar;

	private UnicoCheckBox checkPreVisualizar;
	private UnicoAutoCompletionComboBox comboModeloEtiqueta;
	private UnicoNumberField txtColunaInicial;
	private UnicoNumberField txtLinhaInicio;
	private UnicoPromptTextFieldEntidade txtEntidade;

	private UnicoForm formGeral;
	private UnicoForm formEntidade;
	private UnicoTableBotoesPanel tablePanel;

	public EmissaoEtiquetaMalaDiretaView() {
		// The shortcuts are registered before initComponents. The getters create the buttons here,
		// and initComponents later places those same instances in the table panel.
		Janela.configuraTeclaAtalho(this, KeyEvent.VK_F2, 0, getBtnIncluir().getActionPerformed());
		Janela.configuraTeclaAtalho(this, KeyEvent.VK_F3, 0, getBtnAlterar().getActionPerformed());
		Janela.configuraTeclaAtalho(this, KeyEvent.VK_F4, 0, getBtnExcluir().getActionPerformed());
		Janela.configuraTeclaAtalho(this, KeyEvent.VK_F5, 0, getBtnLimpar().getActionPerformed());

		initComponents();
	}

	private void initComponents() {

		UnicoFormPanel principalPanel = new UnicoFormPanel();
		principalPanel.setTitulo("");
		principalPanel.add(XorStringDecoderA.decode(""), getFormGeral(), true);
		principalPanel.add(XorStringDecoderA.decode(""), getFormEntidade(), true);
		principalPanel.add(XorStringDecoderA.decode(""), getTablePanel(), true);

		add(XorStringDecoderA.decode(""), principalPanel, true);

		// Packing runs only after all three sections have been added to the panel.
		packAllForms();

		setComponentDefault(getComboModeloEtiqueta());

	}

	private UnicoForm getFormGeral() {
		if (formGeral == null) {
			formGeral = new UnicoForm("");

			formGeral.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboModeloEtiqueta(), 70, false, true);

			formGeral.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtLinhaInicio(), 10, false, false);
			formGeral.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtColunaInicial(), 10, false, true);
			formGeral.addFormComponente(XorStringDecoderA.decode(""), "", getCheckPreVisualizar(), 50, false, true);

		}

		return formGeral;
	}

	private UnicoForm getFormEntidade() {
		if (formEntidade == null) {
			formEntidade = new UnicoForm(XorStringDecoderA.decode(""));
			
			formEntidade.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtEntidade(), 15, false, false);
			formEntidade.addFormComponente(XorStringDecoderA.decode(""), "", getTxtEntidade().getTextDisplay(), 48, false, false);
			formEntidade.addFormComponente(XorStringDecoderA.decode(""), null, getBtnGravar(), 10, false, true);

		}
		return formEntidade;
	}

	private UnicoTableBotoesPanel getTablePanel() {
		if (tablePanel == null) {
			tablePanel = new UnicoTableBotoesPanel();
			// The table area asks for 613 by 300 pixels.
			tablePanel.setPreferredSize(new Dimension(613, 300));
			tablePanel.setTable(getTable());

			// Buttons added to the panel use a standard width of 90.
			tablePanel.setLarguraPadraoBotao(90);
			tablePanel.addBotao(getBtnIncluir());
			tablePanel.addBotao(getBtnAlterar());
			tablePanel.addBotao(getBtnExcluir());
			tablePanel.addBotao(getBtnLimpar());
		}
		return tablePanel;
	}

	public UnicoAutoCompletionComboBox getComboModeloEtiqueta() {
		if (comboModeloEtiqueta == null) {
			comboModeloEtiqueta = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 52);
			// The combo is loaded from a controller restricted to LayoutEtiqueta.MALA_DIRETA, so
			// only mailing-list templates are offered. setLoadDataOnFocus(false) turns off loading
			// on focus.
			comboModeloEtiqueta.setCarregarComboboxListener(new UnicoCarregarComboboxListener() {

				@Override
				public UnicoComboboxControler getCombo() {
					return ModeloEtiquetaRN.getInstance().getCombo(LayoutEtiqueta.MALA_DIRETA);
				}
			});
			comboModeloEtiqueta.setLoadDataOnFocus(false);
		}
		return comboModeloEtiqueta;
	}

	public UnicoNumberField getTxtColunaInicial() {
		if (txtColunaInicial == null) {
			txtColunaInicial = new UnicoNumberField("", XorStringDecoderA.decode(""));
			// The field starts with empty text, so the user fills in a value.
			txtColunaInicial.setText("");
		}
		return txtColunaInicial;
	}

	public UnicoNumberField getTxtLinhaInicio() {
		if (txtLinhaInicio == null) {
			txtLinhaInicio = new UnicoNumberField("", XorStringDecoderA.decode(""));
			txtLinhaInicio.setText("");
		}
		return txtLinhaInicio;
	}

	private UnicoButton getBtnIncluir() {
		if (btnIncluir == null) {
			btnIncluir = criarBotao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.INCLUIR);
			btnIncluir.setNomeAcao(XorStringDecoderA.decode(""));
			btnIncluir.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent evento) {
					// Include does not add a row. It only clears the picker and the pending label
					// so that a new entity can be chosen, and the row itself is added by the save
					// button.
					limparCampos();
				}
			});
		}
		return btnIncluir;
	}

	private UnicoButton getBtnAlterar() {
		if (btnAlterar == null) {
			btnAlterar = criarBotao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.ALTERAR);
			btnAlterar.setNomeAcao(XorStringDecoderA.decode(""));
			btnAlterar.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent evento) {
					// Alter loads the selected row into the picker for editing.
					updateEtiqueta();
				}
			});
		}
		return btnAlterar;
	}

	private UnicoButton getBtnExcluir() {
		if (btnExcluir == null) {
			btnExcluir = criarBotao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.EXCLUIR);
			btnExcluir.setNomeAcao(XorStringDecoderA.decode(""));
			btnExcluir.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent evento) {
					excluirEtiqueta();
				}
			});
		}
		return btnExcluir;
	}

	private UnicoButton getBtnLimpar() {
		if (btnLimpar == null) {
			btnLimpar = criarBotao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.LIMPAR);
			btnLimpar.setNomeAcao(XorStringDecoderA.decode(""));
			btnLimpar.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent evento) {
					// Clear empties the whole list. The picker fields are left untouched.
					limparLista();
				}
			});
		}
		return btnLimpar;
	}

	private UnicoButton getBtnGravar() {
		if (btnGravar == null) {
			// Built directly rather than through criarBotao, so this button keeps the default text
			// position instead of placing the text under the icon.
			btnGravar = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.GRAVAR);
			btnGravar.setText(XorStringDecoderA.decode(""));
			btnGravar.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent evento) {
					gravarEtiqueta();
				}
			});
		}
		return btnGravar;
	}

	/**
	 * Shared builder for the table-panel buttons: text sits below the icon, centered horizontally.
	 */
	private UnicoButton criarBotao(String name, String text, String icon) {
		UnicoButton botao = new UnicoButton(name, icon);
		botao.setText(text);
		botao.setVerticalTextPosition(SwingConstants.BOTTOM);
		botao.setHorizontalTextPosition(SwingConstants.CENTER);
		return botao;
	}

	public UnicoCheckBox getCheckPreVisualizar() {
		if (checkPreVisualizar == null) {
			checkPreVisualizar = new UnicoCheckBox(XorStringDecoderA.decode(""));
			checkPreVisualizar.setText(XorStringDecoderA.decode(""));
		}
		return checkPreVisualizar;
	}

	private UnicoTable getTable() {
		if (table == null) {
			// The first column is capped at 100 pixels wide.
			table = new UnicoTable<EtiquetaMalaDireta>(getTableModel());

			table.getColumnModel().getColumn(0).setMaxWidth(100);
			table.addMouseListener(new MouseAdapter() {

				@Override
				public void mouseClicked(MouseEvent evento) {
					// A double-click (click count 2 or more) does the same as the alter button.
					if (evento.getClickCount() >= 2) {
						updateEtiqueta();
					}
				}
			});

			table.setFillsViewportHeight(true);
			// Single selection means getSelectedRow names exactly the one row that alter and
			// delete act on.
			table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		}
		return table;
	}

	public UnicoTableModelTwo<EtiquetaMalaDireta> getTableModel() {
		if (tableModel == null) {
			tableModel = new UnicoTableModelTwo<EtiquetaMalaDireta>(getColunasTableModel());
		}
		return tableModel;
	}

	private List<UnicoTableModelTwoColuna> getColunasTableModel() {
		// Exactly two columns are defined, so the list is sized for two.
		List<UnicoTableModelTwoColuna> colunas = new ArrayList<UnicoTableModelTwoColuna>(2);
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), ""));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
		return colunas;
	}

	private UnicoPromptTextFieldEntidade getTxtEntidade() {
		if (txtEntidade == null) {
			txtEntidade = new UnicoPromptTextFieldEntidade();
			txtEntidade.setComportamentoComponenteInativo(ComportamentoComponenteRegistroInativo.NAO_PERMITIR);
			txtEntidade.addPromptListener(new UnicoPromptListener<Entidade>() {

				@Override
				public void carregarDados(Entidade entidade) throws UnicoMensagemUsuarioException {
					// A null entity, as when the picker is cleared, leaves the pending label
					// unchanged. Otherwise a label is created if none is pending and then gets the
					// entity. If the pending label came from the table, the row itself is updated.
					if (entidade != null) {
						if (etiqueta == null) {
							etiqueta = new EtiquetaMalaDireta();
						}
						etiqueta.setEntidade(entidade);
					}
				}
			});

		}
		return txtEntidade;
	}

	private void gravarEtiqueta() {
		if (etiqueta != null) {
			// The contains check keeps a row loaded for alteration from being appended a second
			// time. In that case only the refresh and the field reset happen.
			if (!getTableModel().contains(etiqueta)) {
				getTableModel().add(etiqueta);
			}
			getTableModel().fireTableDataChanged();
			limparCampos();
		} else {
			// With nothing picked, save does not touch the table and returns focus to the entity
			// field.
			getTxtEntidade().requestFocus();
		}
	}

	private void updateEtiqueta() {
		int row = getTable().getSelectedRow();
		// getSelectedRow returns -1 when no row is selected, and then nothing is loaded.
		if (row > -1) {
			etiqueta = getTableModel().get(row);
			getTxtEntidade().setValor(etiqueta.getEntidade());
			getTxtEntidade().requestFocus();
		}
	}

	private void excluirEtiqueta() {
		if (getTable().getSelectedRow() >= 0) {
			// The row is removed by its selected index. Afterwards the fields are cleared so that
			// the pending label no longer points at the removed row.
			getTableModel().remove(getTable().getSelectedRow());
			getTableModel().fireTableDataChanged();
			limparCampos();
		}
	}

	private void limparCampos() {
		// The (Long) cast selects the setValor overload that takes an id. The pending label is
		// then nulled so that the next entity choice starts a new label instead of changing the
		// previous one.
		getTxtEntidade().setValor((Long) null);
		getTxtEntidade().requestFocus();
		etiqueta = null;
	}

	private void limparLista() {
		// The model is cleared first and the change is then fired so that the table redraws empty.
		getTableModel().clear();
		getTableModel().fireTableDataChanged();
	}
}

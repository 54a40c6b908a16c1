/*
 * Builds the Swing form for editing a SEF tax assessment: a year-month field on top and, below it,
 * an editor for adjustment items backed by a table. Each widget is created lazily by its getter
 * and reused afterwards. The shared field item holds the row being edited. Alterar, or a double
 * click, loads the selected row into the fields and sets item. Ok validates the fields, rejects a
 * duplicate tax and adjustment pair, and then either appends a new row or updates item in place
 * before clearing the fields. Excluir removes the selected row.
 */
package br.telnerio.desktop.sped.fiscal;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.fiscal.ApuracaoImpostoSef;
import br.telnerio.commons.domain.pojo.fiscal.ApuracaoImpostoSefItem;
import br.telnerio.commons.domain.pojo.fiscal.TipoImposto;
import br.telnerio.commons.sped.sef.TipoAjusteApuracaoSef;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.XorStringDecoderA;

public class ApuracaoImpostoSefView extends
        UnicoFormPanel<ApuracaoImpostoSef> {
	private UnicoDateField editAnoMes;
	private UnicoEnumComboBox<TipoImposto> comboImposto;
	private UnicoEnumComboBox<TipoAjusteApuracaoSef> comboAjusteSef;
	private UnicoNumberField editValor;
	private UnicoTable<ApuracaoImpostoSefItem> tableItens;
	private UnicoButton botaoOk;
	private UnicoButton botaoIncluir;
	private UnicoButton botaoAlterar;
	private UnicoButton botaoExcluir;
	/**
	 * Row currently loaded for editing; null means the next Ok creates a new row. It is set by
	 * alterarLancamento and reset to null after a successful gravaLancamento.
	 */
	private ApuracaoImpostoSefItem item;
	private UnicoFormPanel panelItem;
	private UnicoTableBotoesPanel panelTable;

	/**
	 * The F2, F3 and F4 shortcuts reuse the actions of the Incluir, Alterar and Excluir buttons.
	 * The lazy getters build those buttons here, before initComponents adds them to the table
	 * panel, and later calls return the same instances.
	 */
	public ApuracaoImpostoSefView() {
		Janela.configuraTeclaAtalho(this, KeyEvent.VK_F2, 0, this
		        .getBotaoIncluir().getActionPerformed());
		Janela.configuraTeclaAtalho(this, KeyEvent.VK_F3, 0, this
		        .getBotaoAlterar().getActionPerformed());
		Janela.configuraTeclaAtalho(this, KeyEvent.VK_F4, 0, this
		        .getBotaoExcluir().getActionPerformed());

		initComponents();
	}

	public void initComponents() {
		setTitulo("");

		UnicoForm uf = new UnicoForm();
		uf.addFormComponente(
		        XorStringDecoderA
		                .decryptWithFixedKey(""),
		        XorStringDecoderA
		                .decryptWithFixedKey(""),
		        getEditAnoMes(), 15, true);

		add(
		        XorStringDecoderA
		                .decryptWithFixedKey(""),
		        uf, true);

		add(
		        XorStringDecoderA
		                .decryptWithFixedKey(""),
		        getPanelItem(), true);
	}

	/**
	 * Built once: the item form with tax, value, adjustment type and the Ok button, stacked above
	 * the table with its action buttons.
	 */
	public UnicoFormPanel getPanelItem() {
		if (panelItem == null) {
			panelItem = new UnicoFormPanel();
			UnicoForm form = new UnicoForm(
			        XorStringDecoderA
			                .decryptWithFixedKey(""));
			form.addFormComponente(
			        XorStringDecoderA
			                .decryptWithFixedKey(""),
			        XorStringDecoderA
			                .decryptWithFixedKey(""),
			        getComboImposto(), 25, false, false);
			form.addFormComponente(
			        XorStringDecoderA
			                .decryptWithFixedKey(""),
			        XorStringDecoderA
			                .decryptWithFixedKey(""),
			        getEditValor(), 15, false, true);
			form.addFormComponente(
			        XorStringDecoderA
			                .decryptWithFixedKey(""),
			        XorStringDecoderA
			                .decryptWithFixedKey(""),
			        getComboAjusteSef(), 55, false, false);
			form.addFormComponente(
			        XorStringDecoderA
			                .decryptWithFixedKey(""),
			        getBotaoOk(), 10, false);

			panelItem
			        .add(
			                XorStringDecoderA
			                        .decryptWithFixedKey(""),
			                form, true);

			panelItem
			        .add(
			                XorStringDecoderA
			                        .decryptWithFixedKey(""),
			                getPanelTable(), true);

		}
		return panelItem;
	}

	public UnicoTableBotoesPanel getPanelTable() {
		if (panelTable == null) {
			panelTable = new UnicoTableBotoesPanel();
			// The 720 width matches the three table column widths, 100 + 100 + 520.
			panelTable.setPreferredSize(new Dimension(720, 230));
			panelTable.setLarguraPadraoBotao(70);
			panelTable.setTable(getTableItens());
			panelTable.addBotao(getBotaoIncluir());
			panelTable.addBotao(getBotaoAlterar());
			panelTable.addBotao(getBotaoExcluir());
		}
		return panelTable;
	}

	public UnicoDateField getEditAnoMes() {
		if (editAnoMes == null) {
			editAnoMes = new UnicoDateField(
			        XorStringDecoderA
			                .decryptWithFixedKey(""));
			editAnoMes.setMascara(
			        XorStringDecoderA
			                .decryptWithFixedKey(""));
			editAnoMes.setValidaComponenteAoGravar(false);
			setComponentDefault(editAnoMes);
		}
		return editAnoMes;
	}

	@SuppressWarnings("unchecked")
	public UnicoEnumComboBox<TipoImposto> getComboImposto() {
		// Only ICMS is offered as a choice, so every item saved from this form carries that tax.
		if (comboImposto == null) {
			comboImposto = new UnicoEnumComboBox<TipoImposto>(
			        TipoImposto.class, Arrays
			                .asList(new TipoImposto[] { TipoImposto.ICMS }),
			        XorStringDecoderA
			                .decryptWithFixedKey(""));
		}
		return comboImposto;
	}

	public UnicoEnumComboBox<TipoAjusteApuracaoSef> getComboAjusteSef() {
		if (comboAjusteSef == null) {
			comboAjusteSef = new UnicoEnumComboBox<TipoAjusteApuracaoSef>(
			        TipoAjusteApuracaoSef.class, 
			        "");
		}
		return comboAjusteSef;
	}

	public UnicoNumberField getEditValor() {
		if (editValor == null) {
			editValor = new UnicoNumberField(
			        "",
			        XorStringDecoderA
			                .decryptWithFixedKey(""));
		}
		return editValor;
	}

	public UnicoTable<ApuracaoImpostoSefItem> getTableItens() {
		if (tableItens == null) {
			tableItens = new UnicoTable<ApuracaoImpostoSefItem>(
			        getColunasTableModel());
			// A double click follows the same path as the Alterar button.
			tableItens.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(final MouseEvent evento) {
					if (evento.getClickCount() == 2) {
						alterarLancamento();
					}
				}
			});
		}
		return tableItens;
	}

	/**
	 * Builds three columns of 100, 100 and 520 pixels. The ArrayList grows past its initial
	 * capacity of 2 when the third column is added. The middle column uses a BigDecimal renderer
	 * with a fixed scale of 2, so a value of 10.5 is shown as 10.50.
	 */
	public List<UnicoTableModelTwoColuna> getColunasTableModel() {
		List<UnicoTableModelTwoColuna> colunas = new ArrayList<UnicoTableModelTwoColuna>(
		        2);

		BigDecimalCellRenderer dec = new BigDecimalCellRenderer();
		dec.setEscalaFixa(2);

		colunas
		        .add(new UnicoTableModelTwoColuna(
		                XorStringDecoderA
		                        .decryptWithFixedKey(""),
		                XorStringDecoderA
		                        .decryptWithFixedKey(""),
		                100));
		colunas
		        .add(new UnicoTableModelTwoColuna(
		                XorStringDecoderA
		                        .decryptWithFixedKey(""),
		                XorStringDecoderA
		                        .decryptWithFixedKey(""),
		                100, dec));
		colunas
		        .add(new UnicoTableModelTwoColuna(
		                XorStringDecoderA
		                        .decryptWithFixedKey(""),
		                XorStringDecoderA
		                        .decryptWithFixedKey(""),
		                520));

		return colunas;
	}

	public UnicoButton getBotaoOk() {
		if (botaoOk == null) {
			botaoOk = new UnicoButton(
			        XorStringDecoderA
			                .decryptWithFixedKey(""),
			        XorStringDecoderA
			                .decryptWithFixedKey(""),
			        IconesFactory.Botoes.GRAVAR);
			botaoOk.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evento) {
					gravaLancamento();
				}
			});
		}
		return botaoOk;
	}

	public UnicoButton getBotaoIncluir() {
		if (botaoIncluir == null) {
			botaoIncluir = new UnicoButton(
			        XorStringDecoderA
			                .decryptWithFixedKey(""),
			        XorStringDecoderA
			                .decryptWithFixedKey(""),
			        IconesFactory.Botoes.INCLUIR);
			botaoIncluir.setNomeAcao(
			        XorStringDecoderA
			                .decryptWithFixedKey(""));
			botaoIncluir.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evento) {
					limparCampos();
				}
			});
		}
		return botaoIncluir;
	}

	public UnicoButton getBotaoAlterar() {
		if (botaoAlterar == null) {
			botaoAlterar = new UnicoButton(
			        XorStringDecoderA
			                .decryptWithFixedKey(""),
			        XorStringDecoderA
			                .decryptWithFixedKey(""),
			        IconesFactory.Botoes.ALTERAR);
			botaoAlterar.setNomeAcao(
			        XorStringDecoderA
			                .decryptWithFixedKey(""));
			botaoAlterar.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evento) {
					alterarLancamento();
				}
			});
		}
		return botaoAlterar;
	}

	public UnicoButton getBotaoExcluir() {
		if (botaoExcluir == null) {
			botaoExcluir = new UnicoButton(
			        XorStringDecoderA
			                .decryptWithFixedKey(""),
			        XorStringDecoderA
			                .decryptWithFixedKey(""),
			        IconesFactory.Botoes.EXCLUIR);
			botaoExcluir.setNomeAcao(
			        XorStringDecoderA
			                .decryptWithFixedKey(""));
			botaoExcluir.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evento) {
					excluirLancamento();
				}
			});
		}
		return botaoExcluir;
	}

	/**
	 * The three item fields are marked required only while validaForm runs. If validation throws,
	 * focus goes to the tax combo, the error is reported and the method returns, leaving item and
	 * the table unchanged.
	 */
	public void gravaLancamento() {
		try {
			getEditValor().setComportamentoAtual(1);
			getComboImposto().setObrigatorio(true);
			getComboAjusteSef().setObrigatorio(true);
			getEditValor().setObrigatorio(true);
			getPanelItem().validaForm();
		} catch (UnicoMensagemUsuarioException e) {
			getComboImposto().grabFocus();
			UnicoTratamentoExcecao.tratarErro(e);
			return;
		}
		getComboImposto().setObrigatorio(false);
		getComboAjusteSef().setObrigatorio(true);
		getEditValor().setObrigatorio(false);
		getEditValor().setComportamentoAtual(0);

		// Rejects a second row with the same adjustment type and tax. The !it.equals(item) test
		// skips the row being edited, so saving a row unchanged passes. For example, with an
		// existing row (ICMS, A), editing that row and pressing Ok succeeds, while entering a new
		// (ICMS, A) shows the warning.
		for (ApuracaoImpostoSefItem it : getTableItens().getFonteDados()) {
			if (getComboAjusteSef().getValor().equals((it.getAjusteApuracaoSef()))
			        && it.getImposto().equals(getComboImposto().getValor())
			        && !it.equals(item)) {
				MensagemSistema
				        .showMensagemAtencao(
				                XorStringDecoderA
				                        .decryptWithFixedKey(""),
				                XorStringDecoderA
				                        .decryptWithFixedKey(""));
				getComboImposto().grabFocus();
				return;
			}
		}
		// A new object is added to the model only when no row is being edited. When editing, the
		// existing object is changed in place, and fireTableDataChanged makes the table show the
		// new values.
		if (item == null) {
			item = new ApuracaoImpostoSefItem();
			getTableItens().getModelo().add(item);
		}
		item.setImposto(getComboImposto().getValor());
		item.setAjusteApuracaoSef(getComboAjusteSef().getValor());
		item.setValorAjuste(getEditValor().getValor());
		getTableItens().fireTableDataChanged();
		// Cleared so that the next Ok creates a new row instead of overwriting this one.
		item = null;

		limparCampos();
	}

	/**
	 * Resets the tax and adjustment fields to null and the value to zero. It also drops the
	 * required flags and the validation marks, so the empty fields do not appear as errors. Focus
	 * goes to the tax combo, ready for the next entry.
	 */
	public void limparCampos() {
		getEditValor().setComportamentoAtual(0);

		getComboImposto().setValor(null);
		getComboAjusteSef().setValor(null);
		getEditValor().setValor(BigDecimal.ZERO);

		getComboImposto().grabFocus();
		getComboImposto().setObrigatorio(false);
		getComboAjusteSef().setObrigatorio(false);
		getEditValor().setObrigatorio(false);
		getComboImposto().marcarValido();
		getComboAjusteSef().marcarValido();
		getEditValor().marcarValido();
	}

	/**
	 * With no selection, getSelectedRow returns -1 and nothing is removed, but the table is still
	 * refreshed and the fields cleared.
	 */
	public void excluirLancamento() {
		if (getTableItens().getSelectedRow() >= 0)
			getTableItens().getModelo().remove(
			        getTableItens().getSelectedRow());
		getTableItens().fireTableDataChanged();
		limparCampos();
	}

	/**
	 * With no row selected, both the fields and item keep their current state. Otherwise the
	 * selected row becomes item and its values fill the editor.
	 */
	public void alterarLancamento() {
		if (getTableItens().getSelectedRow() >= 0) {
			item = (ApuracaoImpostoSefItem) getTableItens().getModelo().get(
			        getTableItens().getSelectedRow());
			if (item != null) {
				getComboImposto().setValor(item.getImposto());
				getEditValor().setValor(item.getValorAjuste());
				getComboAjusteSef().setValor(item.getAjusteApuracaoSef());
				getComboImposto().grabFocus();
			}
		}
	}
}

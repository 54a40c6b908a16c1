/*
 * Edits a list of supplier promotion rows in a dialog; each row holds a hierarchy plus a value and
 * a percentage. criarContentPanel places the hierarchy picker and the two number fields on a form
 * tied to an editable list. When a row is included, the list's listener looks up the hierarchy by
 * id and stores its name, and it rejects unknown ids. The value and percentage fields lock each
 * other through habilitaCamposValorPercentual, which runs on every key release and whenever a row
 * is opened for change. gravarObjeto copies the list's rows into dados via setDados, which needs
 * the content panel already built.
 */
package br.telnerio.desktop.modulo.vendas.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.Hierarquia;
import br.telnerio.commons.domain.pojo.PromocaoFornecedorHierarquia;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.IncluirObjetoListener;
import br.telnerio.desktop.UnicoCadastroLista;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.hierarquia.ww.UnicoHierarquiaComponente;
import br.telnerio.desktop.sistema.Janela;

import java.awt.Dimension;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class JanelaGradePromocaoFornecedorHierarquia extends UnicoDialog {
	public static final long serialVersionUID = 7494371949807318798L;

	private boolean permiteFechar;
	private UnicoHierarquiaComponente comboHierarquia;
	private UnicoNumberField txtGruposPercentual;
	private UnicoNumberField txtGruposValor;

	private UnicoCadastroLista cadastroPromocaoFornecedorHierarquia;
	/**
	 * Empty until setDados runs, so getDados returns an empty list rather than null.
	 */
	private List<PromocaoFornecedorHierarquia> dados = new ArrayList<PromocaoFornecedorHierarquia>();

	
	public JanelaGradePromocaoFornecedorHierarquia(Boolean permiteFechar) {
		super(XorStringDecoderA.decryptWithFixedKey(""));
		this.permiteFechar = permiteFechar;
	}

	@Override
	protected JPanel criarContentPanel() {
		UnicoForm form = new UnicoForm("");

		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboHierarquia(), 50, false, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtGruposValor(), 20, false, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtGruposPercentual(), 20, false, false);

		// Overrides two list actions. Clearing the form also re-enables this list component.
		// Opening a row for change recomputes which of value and percentage may be typed, so a row
		// stored with a positive value opens with the percentage field locked.
		cadastroPromocaoFornecedorHierarquia = new UnicoCadastroLista<PromocaoFornecedorHierarquia>(PromocaoFornecedorHierarquia.class, getColunasPromocaoHierarquia()) {
			@Override
			public void limparCampos() {
				super.limparCampos();
				setEnabled(true);
			}
			@Override
			public void alterar() throws UnicoMensagemUsuarioException {
				super.alterar();
				habilitaCamposValorPercentual();
			}
		};
		cadastroPromocaoFornecedorHierarquia.setFormCampos(form);
		cadastroPromocaoFornecedorHierarquia.getTable().setPreferredScrollableViewportSize(new Dimension(cadastroPromocaoFornecedorHierarquia.getTable().getWidth(), 180));
		// Runs when a row is included or changed. It resolves item.getIdHierarquia() through
		// HierarquiaGrupoProdutoRN and copies the hierarchy's name onto the row for the grid. When
		// no hierarchy has that id, it throws a user-message exception instead of returning the
		// row. A null item is passed back unchanged.
		cadastroPromocaoFornecedorHierarquia.setIncluirObjetoListener(new IncluirObjetoListener<PromocaoFornecedorHierarquia>() {
			@Override
			public PromocaoFornecedorHierarquia incluirObjeto(PromocaoFornecedorHierarquia item, boolean isAlterar) throws UnicoMensagemUsuarioException {
				if (item != null) {
					Hierarquia hierarquia = HierarquiaGrupoProdutoRN.getInstance().buscarPorId(item.getIdHierarquia());
					if (hierarquia != null) {
						item.setNomeHierarquia(hierarquia.getNome());
					} else {
						throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
					}
				}	
				return item;
			}
		});
		
		UnicoFormPanel panel = new UnicoFormPanel();
		panel.add(XorStringDecoderA.decryptWithFixedKey(""), cadastroPromocaoFornecedorHierarquia, true);

		// Shortcuts are bound only when a button panel exists, because they call the OK and Cancel
		// buttons' actions: F10 confirms and Escape cancels.
		if (getPanelBotoes() != null) {
			Janela.configuraTeclaAtalho(panel, KeyEvent.VK_F10, 0, getBotaoOk().getActionPerformed());
			Janela.configuraTeclaAtalho(panel, KeyEvent.VK_ESCAPE, 0, getBotaoCancelar().getActionPerformed());
		}

		return panel;
	}

	@Override
	public void gravarObjeto() throws UnicoMensagemUsuarioException {
		// An empty list leaves dados untouched, so saving with no rows keeps whatever setDados
		// stored before.
		if (cadastroPromocaoFornecedorHierarquia.getTable().getFonteDados().size() > 0) {
			setDados(cadastroPromocaoFornecedorHierarquia.getTable().getFonteDados());
		}
	}

	@Override
	protected void acaoCancelar() throws UnicoMensagemUsuarioException {
		super.acaoCancelar();
	}
	
	public void setVisibleButtonOk(boolean visivel) {
		getBotaoOk().setVisible(visivel);
	}
	
	public void setTextButtonCancel(String texto) {
		getBotaoCancelar().setText(texto);
	}
	
	public List<PromocaoFornecedorHierarquia> getDados() {
		return dados;
	}

	public void setDados(List<PromocaoFornecedorHierarquia> dados) {
		this.dados = dados;
		// Points the grid at the new list, and fireTableDataChanged makes it redraw every row.
		cadastroPromocaoFornecedorHierarquia.getTable().setFonteDados(dados);
		cadastroPromocaoFornecedorHierarquia.getTable().fireTableDataChanged();
	}

	private List<UnicoTableModelTwoColuna> getColunasPromocaoHierarquia() {
		List<UnicoTableModelTwoColuna> colunas = new ArrayList<UnicoTableModelTwoColuna>();
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 250));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), new BigDecimalCellRenderer(10, 2)));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), new BigDecimalCellRenderer(10, 2)));
		return colunas;
	}

	/**
	 * Built on first call and then reused, so the form and any caller share one picker.
	 */
	public UnicoHierarquiaComponente getComboHierarquia() {
		if (comboHierarquia == null) {
			comboHierarquia = new UnicoHierarquiaComponente("", 9, HierarquiaGrupoProdutoRN.getInstance());
		}
		return comboHierarquia;
	}
	
	/**
	 * Built once. Its key listener rechecks both fields after each key release, so typing a
	 * positive percentage disables the value field at once.
	 */
	public UnicoNumberField getTxtGruposPercentual() {
		if (txtGruposPercentual == null) {
			txtGruposPercentual = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
			txtGruposPercentual.addKeyListener(habilitaCamposGrupos());
		}
		return txtGruposPercentual;
	}
	
	public UnicoNumberField getTxtGruposValor() {
		if (txtGruposValor == null) {
			txtGruposValor = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
			txtGruposValor.addKeyListener(habilitaCamposGrupos());
		}
		return txtGruposValor;
	}
	
	/**
	 * Returns a new listener on each call, so each number field gets its own instance. Both
	 * instances delegate to habilitaCamposValorPercentual.
	 */
	public KeyListener habilitaCamposGrupos() {
		KeyListener keyListener = new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent evento) {
				habilitaCamposValorPercentual();
			}
		};
		return keyListener;
	}
	
	/**
	 * Each field is disabled while the other holds a number above zero, and enabled otherwise.
	 * Example: value 5 and percentage 0 disables the percentage and leaves the value enabled;
	 * setting the value back to 0 enables both again. If both are positive, both end up disabled.
	 */
	public void habilitaCamposValorPercentual() {
		final BigDecimal valorInformado = getTxtGruposValor().getValor();
		final BigDecimal percentualInformado = getTxtGruposPercentual().getValor();
		
		if (valorInformado.compareTo(BigDecimal.ZERO) > 0) {
			getTxtGruposPercentual().setEnabled(false);
		} else {
			getTxtGruposPercentual().setEnabled(true);
		}
		
		if (percentualInformado.compareTo(BigDecimal.ZERO) > 0) {
			getTxtGruposValor().setEnabled(false);
		} else {
			getTxtGruposValor().setEnabled(true);
		}
	}
	
}

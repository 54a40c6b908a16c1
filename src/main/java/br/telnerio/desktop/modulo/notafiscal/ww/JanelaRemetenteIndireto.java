/*
 * Edits a list of indirect-sender records for a fiscal note item using a form (NF-e key, CNPJ,
 * item number, quantity) above a table with insert, alter and delete buttons. Each getter creates
 * its component on first call, so the constructor and criarContentPanel share the same instances.
 * The field idx links the buttons: alterar loads the selected row and stores its index, and the OK
 * button (incluir) then writes the fields back into that row. When idx is -1, incluir builds a new
 * record and appends it instead. limparCampos, called by Inserir, Excluir and after each OK,
 * resets idx to -1 and clears the form.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItemRemetenteIndireto;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormComponent;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoMaskField;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.UnicoValidadorListener;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class JanelaRemetenteIndireto extends UnicoDialog {

	private UnicoTextField editChaveNfe;
	private UnicoMaskField editCnpj;
	private UnicoNumberField editNumeroItem;
	private UnicoNumberField editQuantidade;
	private UnicoTable<NotaFiscalItemRemetenteIndireto> table;
	
	private UnicoButton btnAlterar;
	private UnicoButton btnExcluir;
	private UnicoButton btnInserir;
	private UnicoButton btnOK;

	/**
	 * Row index of the record loaded by alterar; -1 means the next OK appends a new record instead
	 * of editing one.
	 */
	private int idx = -1;
	
	/**
	 * Construtor da classe
	 */
	public JanelaRemetenteIndireto(final List<NotaFiscalItemRemetenteIndireto> itens) {
		super(XorStringDecoderA.decode(""));
		
		// The ArrayList copy is shallow, so adding or removing rows leaves the caller's list
		// unchanged. The item objects themselves are shared, so edits to an existing row reach the
		// caller's items; a null list is passed through as null.
		getTable().setFonteDados(itens != null ? new ArrayList<NotaFiscalItemRemetenteIndireto>(itens) : null);
		
		this.setSize(new Dimension(600,300));
		this.setLocationRelativeTo(null);
	}

	/**
	 * Cria o painel com os componentes.
	 */	
	@Override
	protected JPanel criarContentPanel() {
		UnicoPanel panel = new UnicoPanel(new BorderLayout());
		UnicoFormPanel formPanel = new UnicoFormPanel();
		UnicoForm form = new UnicoForm("");
		
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),   getEditChaveNfe(), 46, false, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),       getEditCnpj(), 20, false);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditNumeroItem(),  5, false, false);
		form.addFormComponente("" , XorStringDecoderA.decode(""),getEditQuantidade(), 13, false, false);
		
		form.addFormComponente(XorStringDecoderA.decode(""), "", getBtnOK(), 20, false, true);
		
		formPanel.add(XorStringDecoderA.decode(""), form, true);
		
		UnicoTableBotoesPanel botoesPanel = new UnicoTableBotoesPanel();
		botoesPanel.setTitulo("");
		
		botoesPanel.setTable(getTable());
		botoesPanel.addBotao(getBtnInserir());
		botoesPanel.addBotao(getBtnAlterar());
		botoesPanel.addBotao(getBtnExcluir());

		panel.add(formPanel, XorStringDecoderA.decode(""));
		panel.add(botoesPanel, XorStringDecoderA.decode(""));
		formPanel.packAllForms();
	
		return panel;
	}

	/***************EDITS***************/	
	
	public UnicoTextField getEditChaveNfe() {
		if (editChaveNfe == null) {
			// The length argument 44 matches the digit count the validator below requires.
			editChaveNfe = new UnicoTextField(44, XorStringDecoderA.decode(""));
			editChaveNfe.addValidador(getValidadorChaveNfeEntrada());
		}
		return editChaveNfe;
	}
	
	/**
	 * A new validator is built on each call; empty input is accepted here, so incluir checks that
	 * the key is filled before calling validar.
	 */
	public UnicoValidadorListener getValidadorChaveNfeEntrada() {
		return new UnicoValidadorListener() {

			@Override
			public void validaCampo(UnicoFormComponent comp, String valorCampo) throws UnicoMensagemUsuarioException {

				//Não validar caso não tenha valor.
				if (Util.stringNullOrEmpty(valorCampo)) {
					return;
				}
				
				//A chave deve ter 44 dígitos
				if (Util.apenasNumeros(valorCampo).length() != 44) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
				}
				
				// Drops the last character, leaving the key without its check digit; for a
				// 44-digit key, the first 43 digits go to Util.digitoVerificador.
				String chAberta = valorCampo.substring(0, valorCampo.length() - 1);
				
				//Recupera o dígito verificador calculado
				final String dvCalculado = Util.digitoVerificador(chAberta, 1);
				
				// The raw input must end with the computed digit; otherwise the key is rejected
				// with a user message.
				if (!valorCampo.endsWith(dvCalculado)) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
				}
				
			}
		};
	}
	
	public UnicoMaskField getEditCnpj() {
		if (editCnpj == null) {
			editCnpj = new UnicoMaskField(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
		
		return editCnpj;
	}
	
	public UnicoNumberField getEditNumeroItem() {
		if (editNumeroItem == null) {
			editNumeroItem = new UnicoNumberField("" , XorStringDecoderA.decode(""));
		}
		return editNumeroItem;
	}
	
	public UnicoNumberField getEditQuantidade() {
		if (editQuantidade == null) {
			editQuantidade = new UnicoNumberField(10,5, XorStringDecoderA.decode(""));
		}
		return editQuantidade;
	}
	
	
	/***************TABELA***************/	
	
	public UnicoTable<NotaFiscalItemRemetenteIndireto> getTable() {
		if (table == null) {
			table = new UnicoTable<NotaFiscalItemRemetenteIndireto>(getColunasTableModel());
		}
		return table;
	}
	
	/* COLUNAS DA TABELA */
	private List<UnicoTableModelTwoColuna> getColunasTableModel() {
		List<UnicoTableModelTwoColuna> colunas = new ArrayList<UnicoTableModelTwoColuna>();

		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 20));
		
		return colunas;
	}
	
	/***************BUTTONS***************/	
	
	public UnicoButton getBtnAlterar() {
		if (btnAlterar == null) {
			btnAlterar = new UnicoButton(XorStringDecoderA.decode("") , XorStringDecoderA.decode(""), IconesFactory.Botoes.ALTERAR);
			btnAlterar.addActionListener(e->alterar());
		}
		return btnAlterar;
	}
	
	private void alterar() {
		// The index is stored before the null check, so it follows the table's current selection
		// even when no object comes back.
		this.idx = this.getTable().getSelectedRow();
		final NotaFiscalItemRemetenteIndireto objeto = this.getTable().getObjetoSelecionado();
		if (objeto != null) {
			this.getEditChaveNfe().setValor(objeto.getChaveNfe());
			this.getEditCnpj().setValor(objeto.getCnpj());
			this.getEditNumeroItem().setValor(objeto.getNumeroItem());
			this.getEditQuantidade().setValor(objeto.getQuantidade());
			UtilDesktop.setFocoNoComponente(this.getEditChaveNfe());
		}		
	}

	public UnicoButton getBtnInserir() {
		if (btnInserir == null) {
			btnInserir = new UnicoButton(XorStringDecoderA.decode("") , XorStringDecoderA.decode(""), IconesFactory.Botoes.INCLUIR);
			btnInserir.addActionListener(e->limparCampos());
		}
		return btnInserir;
	}

	private void limparCampos() {
		this.idx = -1;
		this.getEditChaveNfe().setValor(null);
		this.getEditCnpj().setValor(null);
		this.getEditNumeroItem().setValor(null);
		// Quantity is reset to zero, not null like the other fields, so a new record starts with a
		// zero quantity.
		this.getEditQuantidade().setValor(BigDecimal.ZERO);
		UtilDesktop.setFocoNoComponente(this.getEditChaveNfe());
	}
	
	public UnicoButton getBtnExcluir() {
		if (btnExcluir == null) {
			btnExcluir = new UnicoButton(XorStringDecoderA.decode("") , XorStringDecoderA.decode(""), IconesFactory.Botoes.EXCLUIR);
			btnExcluir.addActionListener(e->excluir());
		}
		return btnExcluir;
	}
	
	private void excluir() {
		final int linha = this.getTable().getSelectedRow();
		if (linha > -1) {
			// limparCampos is called after the removal so idx no longer points at a row that has
			// been removed or shifted.
			this.getTable().remover(linha);
			this.limparCampos();
		}
	}

	public UnicoButton getBtnOK() {
		if (btnOK == null) {
			btnOK = new UnicoButton(XorStringDecoderA.decode("") , XorStringDecoderA.decode(""), IconesFactory.Botoes.GRAVAR);
			btnOK.addActionListener(e->incluir());
		}
		return btnOK;
	}
	
	private void incluir() {
		//Verificar se precisa somente incluir se preenchido a chave
		if (Util.stringNullOrEmpty(this.getEditChaveNfe().getValorString())) {
			UtilDesktop.setFocoNoComponente(this.getEditChaveNfe());
			return;
		}
		// validar runs the check-digit validator; on failure no record is created or changed.
		if (!this.getEditChaveNfe().validar()) {
			UtilDesktop.setFocoNoComponente(this.getEditChaveNfe());
			return;
		}

		NotaFiscalItemRemetenteIndireto objeto = null;
		if (idx == -1) {
			objeto = new NotaFiscalItemRemetenteIndireto();
		} else {
			// An existing row's object is edited in place, so the table and the caller's list see
			// the new values without a replace step.
			objeto = this.getTable().getObjeto(idx);
		}
		objeto.setChaveNfe(this.getEditChaveNfe().getValorString());
		objeto.setCnpj(this.getEditCnpj().getValorString());
		objeto.setNumeroItem(this.getEditNumeroItem().getValor().intValue());
		objeto.setQuantidade(this.getEditQuantidade().getValor());
		
		// Only new objects are added to the model; an edited object is already in it.
		if (idx == -1) {
			this.getTable().getModelo().add(objeto);
		}
		
		// The refresh runs in both cases so the table shows the appended row or the edited values.
		this.getTable().fireTableDataChanged();
		
		this.limparCampos();
	}
}

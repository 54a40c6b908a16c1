/*
 * Builds the edit form for a product list. A top form holds the mandatory code and description
 * fields. Below it, a product picked in a prompt field is added with an OK button to a table of
 * ListaProdutoItem rows. Each widget is created lazily by its getter and cached in a field, so
 * repeated calls return the same instance. The table's data source is the only store of list
 * items: adding, removing and reading all go through getTabelaProdutoItem().getFonteDados(), and
 * getTabelaItens hands callers a copy of it.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ListaProduto;
import br.telnerio.commons.domain.pojo.ListaProdutoItem;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderA;

public class ListaProdutoView extends UnicoFormPanel<ListaProduto> {
	
	private UnicoTextField txtCodigo;
	private UnicoTextField txtDescricao;
	
	private UnicoPromptTextFieldProduto txtProduto;
	private UnicoButton btnProdutoOk;
	 
	private UnicoTableBotoesPanel tabelaBotoes;
	private UnicoTable<ListaProdutoItem> tabelaProdutoItem;
	private UnicoButton btnProdutoIncluir;
	private UnicoButton btnProdutoExcluir;
	
	public ListaProdutoView() {
		setLayout(new BorderLayout());
		
		initComponet();
	}
	
	private void initComponet() {
		add(getPanel());
	}
	
	private UnicoPanel getPanel() {
		UnicoPanel panelForm = new UnicoPanel(new BorderLayout()); 
		panelForm.add(getFormTop(), XorStringDecoderA.decryptWithFixedKey(""));
		panelForm.add(getFormCentro(), XorStringDecoderA.decryptWithFixedKey(""));
		
		return panelForm;
	}
	
	private UnicoForm getFormTop() {
		UnicoForm formTop = new UnicoForm("");
		formTop.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getTxtCodigo(), 15, Boolean.TRUE, Boolean.FALSE);
		formTop.addFormComponente( "", XorStringDecoderA.decryptWithFixedKey(""), getTxtDescricao(),80, Boolean.TRUE, Boolean.FALSE);
		return formTop;
	}
	
	private UnicoTextField getTxtCodigo() {
		if (txtCodigo==null) {
			txtCodigo = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
			txtCodigo.setObrigatorio(true);
			setComponentDefault(txtCodigo);
			setComponenteSequenciador(txtCodigo);
		}
		return txtCodigo;
	}

	private UnicoTextField getTxtDescricao() {
		if (txtDescricao==null) {
			txtDescricao = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
			txtDescricao.setObrigatorio(true);
		}	
		return txtDescricao;
	}
	
	private UnicoFormPanel<?> getFormCentro() {
		UnicoFormPanel<?> formCentro = new UnicoFormPanel<>();
		formCentro.setLayout(new BorderLayout());
		formCentro.add(getFormProduto(), XorStringDecoderA.decryptWithFixedKey(""));
		formCentro.add(getTabelaBotoes(), XorStringDecoderA.decryptWithFixedKey(""));
		return formCentro;
		
	}
	
	private UnicoForm getFormProduto() {
		UnicoForm formProduto = new UnicoForm("");
		 formProduto.addFormComponente(
		  XorStringDecoderA.decryptWithFixedKey(""),
		  XorStringDecoderA.decryptWithFixedKey(""),
		  getTxtProduto(), 22, Boolean.FALSE, Boolean.FALSE);
		 formProduto.addFormComponente(
		  XorStringDecoderA.decryptWithFixedKey(""),
		  null,
		  getTxtProduto().getTextDisplay(), 67, Boolean.FALSE, Boolean.FALSE);
		 formProduto.addFormComponente( XorStringDecoderA.decryptWithFixedKey(""), null,
		  getBtnProdutoOk(), 10, Boolean.FALSE, Boolean.TRUE); 
		 return formProduto;
	}

	private UnicoPromptTextFieldProduto getTxtProduto() {
		 if (txtProduto == null) {
			 txtProduto = new UnicoPromptTextFieldProduto( TipoRegistroProduto.PRODUTO); 
		 }
		 return txtProduto;
	 }
	
	private UnicoButton getBtnProdutoOk() {
		if (btnProdutoOk == null) {
			  btnProdutoOk =new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""),
			   XorStringDecoderA.decryptWithFixedKey(""),
			   IconesFactory.Botoes.GRAVAR); 
			  // Each validation failure in adicionarProduto is thrown before the table is touched,
			  // then caught here and passed to UnicoTratamentoExcecao.tratarErro, so a rejected
			  // product leaves the rows as they were.
			  btnProdutoOk.addActionListener(evento -> {
					try {
						adicionarProduto();
					} catch (UnicoMensagemUsuarioException e) {
						UnicoTratamentoExcecao.tratarErro(e);
					}    
	            });
		  }  
		 return btnProdutoOk; 
	} 
	
	private UnicoTableBotoesPanel getTabelaBotoes() {
		 if (tabelaBotoes == null) {
			  tabelaBotoes = new UnicoTableBotoesPanel();
			  tabelaBotoes.setTable(getTabelaProdutoItem(), 22, 30);
			  tabelaBotoes.setLarguraPadraoBotao(85); 
			  tabelaBotoes.addBotao(getBtnProdutoIncluir());
			  tabelaBotoes.addBotao(getBtnProdutoExcluir()); 
		  }  
		 return tabelaBotoes; 
	 } 
	 
	/**
	 * Lazily creates the single item table with the two columns from getColunasProdutoItem. Every
	 * add, removal and read in this class goes through this instance's data source.
	 */
	protected UnicoTable<ListaProdutoItem> getTabelaProdutoItem() {
		 if (tabelaProdutoItem == null) { 
			 tabelaProdutoItem = new UnicoTable<ListaProdutoItem>(getColunasProdutoItem());
			 tabelaProdutoItem.setSelectionMode(0);
		 }  
		 return tabelaProdutoItem; 
	 } 
	
	private List<UnicoTableModelTwoColuna> getColunasProdutoItem() {
		List<UnicoTableModelTwoColuna> colunas = new ArrayList<UnicoTableModelTwoColuna>();
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), "", 65));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 1000));
		return colunas;
	}

	private UnicoButton getBtnProdutoIncluir() {
		if (btnProdutoIncluir == null) {
			btnProdutoIncluir =new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.INCLUIR);
			// Include only clears the prompt and puts focus back on it. The product is actually
			// inserted by the OK button through adicionarProduto.
			btnProdutoIncluir.addActionListener(evento -> limpaCampos());
		}
		return btnProdutoIncluir;
	}
	
	private UnicoButton getBtnProdutoExcluir() {
		if (btnProdutoExcluir == null) {
			btnProdutoExcluir =new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.EXCLUIR);
			btnProdutoExcluir.addActionListener(evento -> excluirProduto());
		}
		return btnProdutoExcluir;
	}

	/**
	 * Checks run in this order: no product selected, a kit product, then a product already in the
	 * table. Each check throws UnicoMensagemUsuarioException before anything changes. Only when
	 * all three pass is a new row appended and the prompt cleared.
	 */
	private void adicionarProduto() throws UnicoMensagemUsuarioException {
		
		if (getTxtProduto().getValor() == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
		
		if (getTxtProduto().getValor().isKit()) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
		
		// Duplicates are detected by comparing product ids, and the stream runs only when
		// Util.listNullOrEmpty returns false. Example: with rows of idProduto 5 and 9 and a
		// selected product of id 9, anyMatch is true and the product is rejected.
		boolean existeProduto = !Util.listNullOrEmpty(getTabelaProdutoItem().getFonteDados())
				&& getTabelaProdutoItem().getFonteDados().stream()
				.anyMatch(itemLista -> itemLista.getIdProduto().equals(getTxtProduto().getValor().getId()));
		
		if (existeProduto) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
		
		Produto produto = getTxtProduto().getValor();
		
		// The item copies id, code and name from the chosen product into its own fields rather
		// than keeping the Produto itself.
		ListaProdutoItem item = new ListaProdutoItem();
		item.setIdProduto(produto.getId());
		item.setCodigoProduto(produto.getCodigo());
		item.setDescricaoProduto(produto.getNome());
		getTabelaProdutoItem().getFonteDados().add(item);
		// The list was changed directly rather than through the table, so the table is told its
		// data changed and redraws its rows.
		getTabelaProdutoItem().fireTableDataChanged();
		
		// After a successful add the prompt is emptied and refocused for the next pick.
		limpaCampos();
	}
	
	private void limpaCampos() {
		getTxtProduto().setValor((Produto) null);
		// Reading the field directly is fine here, because the getTxtProduto() call on the line
		// above has already created it.
		UtilDesktop.setFocoNoComponente(txtProduto);
	}
	
	private void excluirProduto() {
		// A negative selected row means nothing is removed. Otherwise the selected row index is
		// used directly as the index into the data source list.
		if (getTabelaProdutoItem().getSelectedRow() >= 0) {
			getTabelaProdutoItem().getFonteDados().remove(getTabelaProdutoItem().getSelectedRow());
			getTabelaProdutoItem().fireTableDataChanged();
		}
	}
	
	public List<ListaProdutoItem> getTabelaItens() {
		// The result is a new list holding the same item objects. Callers can add or remove
		// entries without affecting the table's rows, but changes made to the items themselves are
		// shared.
		List<ListaProdutoItem> itens = new ArrayList<>(getTabelaProdutoItem().getFonteDados());
		return itens;
	}
}

/*
 * Lets the user pick a product and maintain the table of production operations shown for it.
 * Choosing a product in the prompt field replaces the table's data source with the operations that
 * OperacaoOrdemProducaoRN returns for that product's id. The OK button looks up the operation
 * chosen in the combo and appends it if it is not already listed, and the delete button removes
 * the selected rows. The data-source list is the state each action edits in place, and each edit
 * is followed by fireTableDataChanged so the table redraws. Every action ends by clearing the
 * combo and giving it focus.
 */
package br.telnerio.desktop.modulo.producao.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.producao.OperacaoOrdemProducao;
import br.telnerio.commons.modulo.producao.regranegocio.OperacaoOrdemProducaoRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.StringDecoder;

public class OperacaoProdutoView extends UnicoFormPanel {

	public static final long serialVersionUID = -2792954096326478570L;
	

	private UnicoPromptTextFieldProduto editProduto; 
	
	private UnicoTable<OperacaoOrdemProducao> tableOperacoes;
	
	private UnicoAutoCompletionComboBox comboOperacao;
	
	private UnicoButton botaoIncluir;
	
	private UnicoButton botaoExcluir;
	
	private UnicoButton botaoOk;
	
	/**
	 * The product field is created lazily by its getter, so setting the initial product before
	 * initComponents works: the same instance is later placed in the form and then passed to
	 * setComponentDefault.
	 */
	public OperacaoProdutoView(Produto produtoPais){
		super();
		getEditProduto().setValor(produtoPais);
		initComponents();
		setComponentDefault(getEditProduto());
	}

	/**
	 * Builds two sections. The first is a form with the product prompt and its display text. The
	 * second is a titled panel that stacks the operation combo with the OK button above the table
	 * and its include and delete buttons.
	 */
	public void initComponents() {

		UnicoForm uniocoForm = new UnicoForm();
		
		uniocoForm.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getEditProduto(), 20, false);
		uniocoForm.addFormComponente(StringDecoder.decode(""), null, getEditProduto().getTextDisplay(), 50, true);

		UnicoFormPanel uniocoFormPanel = new UnicoFormPanel();
		
		uniocoFormPanel.setTitulo(StringDecoder.decode(""));
		
		UnicoForm uniocoForm1 = new UnicoForm();
		uniocoForm1.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getComboOperacao(), 60, false);
		uniocoForm1.addFormComponente(StringDecoder.decode(""), getBotaoOk(), 10, true);
		
		UnicoTableBotoesPanel tableBotoes = new UnicoTableBotoesPanel();
		tableBotoes.setTable(getTableOperacoes());
		tableBotoes.addBotao(getBotaoIncluir());
		tableBotoes.addBotao(getBotaoExcluir());

		uniocoFormPanel.add(StringDecoder.decode(""), uniocoForm1, true);
		uniocoFormPanel.add(StringDecoder.decode(""), tableBotoes, true);
		
		this.add(StringDecoder.decode(""), uniocoForm, true);
		this.add(StringDecoder.decode(""), uniocoFormPanel, true);
	}
	
	/**
	 * Created once. Its prompt listener reloads the table for the chosen product and resets the
	 * combo. A null product is ignored, so the table keeps the operations it already shows.
	 */
	public UnicoPromptTextFieldProduto getEditProduto() {
		if (editProduto == null) {
			editProduto = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO);
			editProduto.addPromptListener(prod ->
			{
				if (prod != null)
				{   
					carregaOperacoes(prod.getId());
					limpaCampos();
				}
			});
		}
		return editProduto;
	}

	/**
	 * The column++ steps set widths on indices 0 and 1, in the order the descriptors come from
	 * getColunasTableModel. The first column is capped at 50 and the second at 450.
	 */
	public UnicoTable<OperacaoOrdemProducao> getTableOperacoes() {
		if (tableOperacoes == null) {
			tableOperacoes = new UnicoTable<OperacaoOrdemProducao>(getColunasTableModel());
			int column = 0;
			tableOperacoes.getColumnModel().getColumn(column++).setMaxWidth(50);
			tableOperacoes.getColumnModel().getColumn(column++).setMaxWidth(450);

		}
		return tableOperacoes;
	}
	
	/**
	 * The list is sized for exactly the two column descriptors. Their order must match the width
	 * settings in getTableOperacoes.
	 */
	public List< UnicoTableModelTwoColuna > getColunasTableModel()
	{
		List< UnicoTableModelTwoColuna > uniocoTableModel = new ArrayList< UnicoTableModelTwoColuna >( 2 );
		uniocoTableModel.add( new UnicoTableModelTwoColuna( "", "" ) );
		uniocoTableModel.add( new UnicoTableModelTwoColuna( StringDecoder.decode(""), StringDecoder.decode("") ) );
		return uniocoTableModel;
	}
	
	/**
	 * The combo gets OperacaoOrdemProducaoRN as its business rule. addOperacao reads its value as
	 * a Long id.
	 */
	public UnicoAutoCompletionComboBox getComboOperacao() {
		if (comboOperacao == null) {
			comboOperacao = new UnicoAutoCompletionComboBox(StringDecoder.decode(""), null);
			comboOperacao.setRegraNegocio(OperacaoOrdemProducaoRN.getInstance());
		}
		return comboOperacao;
	}
	
	/**
	 * Include does not add anything itself. It only clears and focuses the combo so the user can
	 * pick an operation and confirm it with OK.
	 */
	public UnicoButton getBotaoIncluir() {
		if (botaoIncluir == null) {
			botaoIncluir = new UnicoButton(StringDecoder.decode(""), StringDecoder.decode(""),IconesFactory.Botoes.INCLUIR);
			botaoIncluir.setNomeAcao(StringDecoder.decode(""));
			
			botaoIncluir.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent evento) {
					limpaCampos();
				}
			});
		}
		return botaoIncluir;
	}
	
	/**
	 * Delete calls removeOperacoes, which acts only when at least one row is selected.
	 */
	public UnicoButton getBotaoExcluir() {
		if (botaoExcluir == null) {
			botaoExcluir = new UnicoButton(StringDecoder.decode(""), StringDecoder.decode(""),IconesFactory.Botoes.EXCLUIR);
			botaoExcluir.setNomeAcao(StringDecoder.decode(""));
			
			botaoExcluir.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent evento) {
					removeOperacoes();
				}
			});
		}
		return botaoExcluir;
	}
	
	/**
	 * OK is the button that actually appends the chosen operation, through addOperacao.
	 */
	public UnicoButton getBotaoOk() {
		if (botaoOk == null) {
			botaoOk = new UnicoButton(StringDecoder.decode(""), StringDecoder.decode(""),IconesFactory.Botoes.GRAVAR);
			botaoOk.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent evento) {
					addOperacao();
				}
			});
		}
		return botaoOk;
	}
	
	/**
	 * With no product chosen, nothing happens, not even the refresh or the clearing.
	 */
	private void addOperacao(){
		if(getEditProduto().getValor() == null){
			return;
		}
		Long idOperacao;
		// A null combo value means no operation is selected. In that case the list is untouched,
		// but the table is still refreshed and the combo cleared below.
		if ((idOperacao = (Long) getComboOperacao().getValor()) != null)
		{
			OperacaoOrdemProducao operacao = OperacaoOrdemProducaoRN.getInstance().buscarPorId(idOperacao);
			
			// Duplicates are detected with contains, so they depend on OperacaoOrdemProducao's
			// equals. An id that the rule cannot find (null) is skipped.
			if(operacao != null && !getTableOperacoes().getFonteDados().contains(operacao)){
				getTableOperacoes().getFonteDados().add(operacao);
			}
		}
		getTableOperacoes().fireTableDataChanged();
		 
		limpaCampos();	
	}
	
	
	private void removeOperacoes(){
		List lista =new ArrayList();
		int[] linhas;
		// Selected view rows are used directly as data-source indices. For example, with data
		// [A,B,C,D] and rows 1 and 3 selected, B and D are collected and then removed by object,
		// leaving [A,C]. Removing by index would shift D to index 2 after removing index 1, so
		// index 3 would miss it.
		if ((linhas = getTableOperacoes().getSelectedRows()).length >= 1) {
				int[] selecionadas = linhas;
				int total = linhas.length;
				
				// collect first, so removing does not shift the selected indices
				for (int i=0 ; i < total; i++)
				{
					int col = selecionadas[i];	
					OperacaoOrdemProducao operacao = null;
					// Null entries in the data source are not collected, so they stay in the list.
					if ((operacao = (OperacaoOrdemProducao) getTableOperacoes().getFonteDados().get(col)) != null) 
					{
						lista.add(operacao);
					}
				}
				
				Iterator it = lista.iterator();
				while (it.hasNext())
				{
					OperacaoOrdemProducao op = (OperacaoOrdemProducao) it.next();
					// remove(Object) drops the first element equal to op.
					getTableOperacoes().getFonteDados().remove(op);					
				}
				
				getTableOperacoes().fireTableDataChanged();
				limpaCampos();
			 }
		}
		
	/**
	 * Index -1 leaves the combo with no selection, so a later OK click without a new choice adds
	 * nothing.
	 */
	private void limpaCampos(){
		getComboOperacao().setSelectedIndex(-1);
		getComboOperacao().requestFocus();
	}
	
	/**
	 * The returned list becomes the table's data source itself. Later adds and removes in this
	 * view mutate that same list.
	 */
	public void carregaOperacoes(Long idProduto){
		List<OperacaoOrdemProducao> lista= OperacaoOrdemProducaoRN.getInstance().buscaListaPorProduto(idProduto);
		getTableOperacoes().setFonteDados(lista);
		getTableOperacoes().fireTableDataChanged();
	}
	
}

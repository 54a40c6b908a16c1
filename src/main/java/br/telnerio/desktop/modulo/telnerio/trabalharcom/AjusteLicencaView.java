/*
 * Lays out the edit form for an AjusteLicenca record in three sections: general data (client
 * picker, movement type limited to AJUSTE_ENTRADA and AJUSTE_SAIDA, history text), an item list
 * whose entry form takes a service product and a quantity, and a disabled total field. Each
 * component is created lazily by its getter on the first call, and later calls return the same
 * instance. initComponents reaches every component through these getters. Whenever the item list
 * reports a change, its listener calls totalizarItens, which sums the item quantities into the
 * total field.
 */
package br.telnerio.desktop.modulo.telnerio.trabalharcom;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.domain.pojo.AjusteLicenca;
import br.telnerio.commons.domain.pojo.AjusteLicencaItem;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimentacaoLicenca;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.desktop.AlterouCadastroListaListener;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoCadastroLista;
import br.telnerio.desktop.UnicoEntidadeComponente;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.StringCriptografada;

public class AjusteLicencaView extends UnicoFormPanel<AjusteLicenca>{

	private UnicoEntidadeComponente entidadeComponente;
	private UnicoEnumComboBox<TipoMovimentacaoLicenca> comboTipoMovimento;
	private UnicoTextField txtHistorico;
	private UnicoNumberField txtTotalGeral;
	
	/**
	 * Holds the item list; the product and quantity fields below exist only as parts of its entry
	 * form.
	 */
	private UnicoCadastroLista<AjusteLicencaItem> cadastroAjusteLicencaItem;
	private UnicoPromptTextFieldProduto txtProduto;
	private UnicoNumberField txtQuantidade;
	
	public AjusteLicencaView() {
		initComponents();
	}
	 
	/**
	 * Sections are added in this order: general data, the item list, then the total panel. Calling
	 * getCadastroAjusteLicencaItem here also builds the product and quantity fields and registers
	 * the table binding.
	 */
	private void initComponents(){
		UnicoForm painelDadosGerais = new UnicoForm("");
		painelDadosGerais.addFormComponente(StringCriptografada.decrypt(""), 
				"", getEntidadeComponente(), 70, true);
		
		painelDadosGerais.addFormComponente(StringCriptografada.decrypt(""), 
				StringCriptografada.decrypt(""), getComboTipoMovimento(),	
				30, true);
		
		painelDadosGerais.addFormComponente(StringCriptografada.decrypt(""), 
				StringCriptografada.decrypt(""), getTxtHistorico(),
				70, true);
		
		add(StringCriptografada.decrypt(""), painelDadosGerais, true);
		
		add(StringCriptografada.decrypt(""), getCadastroAjusteLicencaItem(), true);
		
		
		UnicoPanel panelTotalGeral = new UnicoPanel(new FlowLayout(FlowLayout.LEFT));
		panelTotalGeral.setTitulo("");
		
		UnicoLabel label = new UnicoLabel(StringCriptografada.decrypt(""));
		panelTotalGeral.add(label);
		panelTotalGeral.add(getTxtTotalGeral());

		add(StringCriptografada.decrypt(""), panelTotalGeral, true);
	}
	
	private UnicoTextField getTxtHistorico() {
		if (txtHistorico == null){
			txtHistorico = new UnicoTextField(StringCriptografada.decrypt(""));
		}
		return txtHistorico;
	}

	private UnicoEntidadeComponente getEntidadeComponente() {
		if (entidadeComponente == null){
			// Restricts the picker to TipoEntidade.CLIENTE and flags it with setObrigatorio(true).
			entidadeComponente = new UnicoEntidadeComponente(TipoEntidade.CLIENTE);
			entidadeComponente.setObrigatorio(true);
			entidadeComponente.configurarComportamentoInativo(0);
		}
	
		return entidadeComponente;
	}
	
	public UnicoEnumComboBox<TipoMovimentacaoLicenca> getComboTipoMovimento() {
		if(comboTipoMovimento == null){
			// Offers only the two adjustment movements, not the whole enum, and preselects
			// AJUSTE_ENTRADA, so a fresh form starts on an entry adjustment.
			comboTipoMovimento = new UnicoEnumComboBox<TipoMovimentacaoLicenca>(TipoMovimentacaoLicenca.class, 
					Arrays.asList(TipoMovimentacaoLicenca.AJUSTE_ENTRADA,TipoMovimentacaoLicenca.AJUSTE_SAIDA),StringCriptografada.decrypt(""));
			comboTipoMovimento.setObrigatorio(true);
			comboTipoMovimento.setValor(TipoMovimentacaoLicenca.AJUSTE_ENTRADA);
		}
		return comboTipoMovimento;
	}
	
	private UnicoNumberField getTxtTotalGeral() {
		if(txtTotalGeral == null){
			txtTotalGeral = new UnicoNumberField("", StringCriptografada.decrypt(""));
			txtTotalGeral.setPreferredSize(new Dimension(100, 20));
			// Disabled for editing; in this class its value is set only by totalizarItens.
			txtTotalGeral.setEnabled(false);	
		}
		return txtTotalGeral;
	}
	
	@SuppressWarnings("unchecked")
	private UnicoPromptTextFieldProduto getTxtProduto() {
		if(txtProduto == null){
			// Lookup is limited to TipoRegistroProduto.SERVICO. The same default reference and
			// equality condition are added to the prompt controller and to its grid controller, so
			// the typed lookup and the grid listing apply the same filter.
			txtProduto = new UnicoPromptTextFieldProduto(TipoRegistroProduto.SERVICO);
			txtProduto.setObrigatorio(true);
			
			txtProduto.getPromptControler().addReferenciaDefault(
					new Referencia(StringCriptografada.decrypt("")));
			txtProduto.getPromptControler().addCondicaoDefault(
					new Condicao(StringCriptografada.decrypt(""),Operador.IGUAL, ""));
			//Configuração para Redueça Grid
			txtProduto.getPromptControler().getGridControler().addReferenciaDefault(
					new Referencia(StringCriptografada.decrypt("")));
			txtProduto.getPromptControler().getGridControler().addCodicaoDefault(
					new Condicao(StringCriptografada.decrypt(""), Operador.IGUAL, ""));
		}
		return txtProduto;
	}
	
	private UnicoNumberField getTxtQuantidade(){
		if(txtQuantidade == null){
			txtQuantidade = new UnicoNumberField("", StringCriptografada.decrypt(""));
			txtQuantidade.setComportamentoAtual(1);			
		}
		return txtQuantidade;
	}
	
	/**
	 * Soma as quantidades dos itens e exibe no campo de total geral.
	 */
	private void totalizarItens(){
		// Starts at zero, so an empty list writes 0 to the total field and never leaves an old
		// total in place.
		BigDecimal totalGeral = BigDecimal.ZERO;
		if(getCadastroAjusteLicencaItem().getTable().getRowCount() > 0){
			
			// Folds the table's data source with ZERO as identity, adding each item's quantity.
			// The third lambda only merges partial sums in a parallel stream. Example: quantities
			// 2, 3.5 and 1 give 6.5. An item with a null quantity makes BigDecimal.add throw
			// NullPointerException.
			totalGeral = getCadastroAjusteLicencaItem().getTable().getFonteDados().stream()
					.reduce(BigDecimal.ZERO, (total, item) -> total.add(item.getQuantidade()), (acumulador, valor) -> acumulador.add(valor));
		}
		getTxtTotalGeral().setValor(totalGeral);
	}
	
	private UnicoCadastroLista<AjusteLicencaItem> getCadastroAjusteLicencaItem(){
		if(cadastroAjusteLicencaItem == null){
			
			UnicoForm painelCampoCadastro = new UnicoForm("");
			// The product code field and its display text are added as two separate form
			// components. The display is added with a null second argument.
			painelCampoCadastro.addFormComponente(StringCriptografada.decrypt(""), 
					StringCriptografada.decrypt(""), getTxtProduto(),
					20, false,false);
			
			//forçar as labels do prompt dos produtos para não usar as labels em campos vazios
			painelCampoCadastro.addFormComponente(StringCriptografada.decrypt(""), null, getTxtProduto().getTextDisplay(),
					70, false,true);
			
			painelCampoCadastro.addFormComponente("", StringCriptografada.decrypt(""), getTxtQuantidade(), 
					16, false, false);


			// Columns come from getColunasTable, and setFormCampos attaches the product/quantity
			// entry form built above.
			cadastroAjusteLicencaItem = new UnicoCadastroLista<AjusteLicencaItem>(AjusteLicencaItem.class, getColunasTable());
			cadastroAjusteLicencaItem.setFormCampos(painelCampoCadastro);
			// Recomputes the total on every list change, whatever the item or modo passed, so the
			// total follows additions, edits and removals alike.
			cadastroAjusteLicencaItem.setAlterouCadastroListaListener(new AlterouCadastroListaListener<AjusteLicencaItem>() {
				@Override
				public void alterouLista(AjusteLicencaItem item, int modo) throws UnicoMensagemUsuarioException {
					totalizarItens();
				}
			});
			// Runs only inside the lazy block, so the item table is registered with
			// addTableBinding once even though the getter is called repeatedly.
			addTableBinding(StringCriptografada.decrypt(""), cadastroAjusteLicencaItem.getTable());
			cadastroAjusteLicencaItem.setPreferredSize(new Dimension(700, 300));
			cadastroAjusteLicencaItem.setTitulo("");
		}
		return cadastroAjusteLicencaItem;
	}
	
	/**
	 * Builds two columns: the first with a width of 300, the second drawn by a
	 * BigDecimalCellRenderer for the numeric quantity.
	 */
	private List<UnicoTableModelTwoColuna> getColunasTable() {
		List<UnicoTableModelTwoColuna> campos = new ArrayList<UnicoTableModelTwoColuna>();
		 
		campos.add(new UnicoTableModelTwoColuna(StringCriptografada.decrypt(""), StringCriptografada.decrypt(""),300));
		campos.add(new UnicoTableModelTwoColuna("", StringCriptografada.decrypt(""), new BigDecimalCellRenderer()));
		
		return campos;
	}
	
}

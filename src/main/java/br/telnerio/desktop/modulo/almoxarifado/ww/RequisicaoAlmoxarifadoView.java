/*
 * Swing form panel for a warehouse requisition: a tabbed header with origin and destination stock
 * locations and a notes area, and an editable item list shown in a table with an inline item form
 * above it. Picking a product in the prompt field calls carregaItem, which prepares
 * itemRequisicao; the OK button calls addItemRequisicao, which validates, may open a variation
 * grid, and then appends or replaces a row in the table's data list. The fields idItem and
 * itemRequisicao carry the edit state between these calls, and limpaCamposItem resets both. The
 * modoAtendimento flag, read while the components are built, adds an attended-quantity field and a
 * fifth table column and disables the product, quantity and location inputs.
 */
package br.telnerio.desktop.modulo.almoxarifado.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.estoque.RequisicaoAlmoxarifado;
import br.telnerio.commons.domain.pojo.estoque.RequisicaoAlmoxarifadoItem;
import br.telnerio.commons.modulo.almoxarifado.regranegocio.RequisicaoAlmoxarifadoItemRN;
import br.telnerio.commons.modulo.estoque.regranegocio.LocalEstoqueRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormComponent;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPromptListener;
import br.telnerio.desktop.UnicoQuantidadeField;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.UnicoValidadorListener;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.modulo.produto.ww.GradeManager;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingUtilities;

import unnamed.XorStringDecoderA;

@SuppressWarnings("serial")
public class RequisicaoAlmoxarifadoView extends UnicoFormPanel<RequisicaoAlmoxarifado> {
	
	/**
	 * Inline item form. limpaCamposItem resets its title, and carregaItemRequisicaoParaAlterar
	 * sets it when a row is loaded for change.
	 */
	private UnicoForm formItem = new UnicoForm(XorStringDecoderA.decode(""));
	
	/**
	 * Index in the table's data list of the row being changed, or -1 for a new item.
	 * addItemRequisicao uses it to choose between add and set, and existeProduto uses it to skip
	 * the row itself.
	 */
	private int idItem = -1;
	
	/**
	 * Item under edit. It stays null until a product is loaded, and addItemRequisicao refuses to
	 * run while it is null.
	 */
	private RequisicaoAlmoxarifadoItem itemRequisicao;
	
	private UnicoAutoCompletionComboBox comboLocalOrigem;
	private UnicoAutoCompletionComboBox comboLocalDestino;
	private UnicoTextArea textAreaObservacao;
	
	private UnicoTable<RequisicaoAlmoxarifadoItem> tableItens;
	private UnicoPromptTextFieldProduto editProduto;
	private UnicoTextField editDescricaoUnidadeMedida;
	private UnicoQuantidadeField editQuantidade;
	private UnicoQuantidadeField editQuantidadeAtendida;
	
	private UnicoButton botaoIncluir;
	private UnicoButton botaoAlterar;
	private UnicoButton botaoExcluir;
	private UnicoButton botaoOkProduto;
	
	/**
	 * Can be null; isModoAtendimento treats null as false and stores that.
	 */
	private Boolean modoAtendimento;
	
	/**
	 * When 0, the destination combo is created disabled.
	 */
	private Integer origem;
	
	/**
	 * Both fields are assigned before initComponents because the lazy getters it calls already
	 * read them to decide columns, fields and enabled states.
	 */
	public RequisicaoAlmoxarifadoView(Boolean modoAtendimento, Integer origem) {
		this.modoAtendimento = modoAtendimento;
		this.origem = origem;
		initComponents();
		if (modoAtendimento) {
			// Queued on the event thread with invokeLater, so the four inputs are disabled after
			// the construction work already in progress has finished.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					getEditProduto().setEnabled(false);
					getEditQuantidade().setEnabled(false);
					getComboLocalOrigem().setEnabled(false);
					getComboLocalDestino().setEnabled(false);
				}
			});
		}
	}
	
	/**
	 * Builds the layout in order: a two-tab header panel, then the item panel with the inline form
	 * and a table-with-buttons panel. Last, it binds F2, F3 and F4 to the include, change and
	 * delete actions. The components come from the lazy getters, so each is created here on first
	 * use.
	 */
	public void initComponents() {
		UnicoFormPanel formPanelTab = new UnicoFormPanel<RequisicaoAlmoxarifado>(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		UnicoForm formAbaDadosGerais = new UnicoForm();
		formPanelTab.add(XorStringDecoderA.decode(""), formAbaDadosGerais, true);
			formAbaDadosGerais.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboLocalOrigem(), 50, true);
			formAbaDadosGerais.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboLocalDestino(), 50, true);
		UnicoForm formAbaInformacoesAvancadas = new UnicoForm();
		formPanelTab.addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		formPanelTab.add(XorStringDecoderA.decode(""), formAbaInformacoesAvancadas, true);
			formAbaInformacoesAvancadas.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTextAreaObservacao(), 105, 4, true);
		add(XorStringDecoderA.decode(""), formPanelTab, true);
		
		UnicoFormPanel formPanelItemRequisicao = new UnicoFormPanel<RequisicaoAlmoxarifado>();
		formPanelItemRequisicao.setTitulo(XorStringDecoderA.decode(""));
		
		UnicoTableBotoesPanel panelParcelas = new UnicoTableBotoesPanel();
		panelParcelas.setTitulo("");
		
		formItem.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditProduto(), 15, false, false);
		formItem.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditProduto().getTextDisplay(), 35, false, false);
		formItem.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditDescricaoUnidadeMedida(), 5, false, false);
		// In fulfilment mode the attended-quantity field is placed right after the requested
		// quantity. Otherwise only the requested quantity is added.
		if (isModoAtendimento()) {
			formItem.addFormComponente("", XorStringDecoderA.decode(""), getEditQuantidade(), 18, false, true);
			formItem.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditQuantidadeAtendida(), 18, false, false);
		}else {
			formItem.addFormComponente("", XorStringDecoderA.decode(""), getEditQuantidade(), 18, false, false);
		}
		formItem.addFormComponente(XorStringDecoderA.decode(""), getBotaoOkProduto(), null, 10, true);
		
		panelParcelas.setTable(getTableItens());
		panelParcelas.addBotao(getBotaoIncluir());
		panelParcelas.addBotao(getBotaoAlterar());
		panelParcelas.addBotao(getBotaoExcluir());
		// Fixed preferred size for the table-and-buttons panel.
		panelParcelas.setPreferredSize(new Dimension(713, 250));
		
		formPanelItemRequisicao.add(XorStringDecoderA.decode(""), formItem, true);
		formPanelItemRequisicao.add(XorStringDecoderA.decode(""), panelParcelas, true);
		
		add(XorStringDecoderA.decode(""), formPanelItemRequisicao, true);
		
		// The shortcuts reuse the buttons' own action handlers, so a key press and a click take
		// the same path.
		Janela.configuraTeclaAtalho(this, KeyEvent.VK_F2, 0, getBotaoIncluir().getActionPerformed());
		Janela.configuraTeclaAtalho(this, KeyEvent.VK_F3, 0, getBotaoAlterar().getActionPerformed());
		Janela.configuraTeclaAtalho(this, KeyEvent.VK_F4, 0, getBotaoExcluir().getActionPerformed());
	}
	
	/**
	 * Each time the panel is shown, the item inputs are reset so no half-finished item edit
	 * carries over.
	 */
	@Override
	public void eventoMostraFormPanel(Janela janela) {
		super.eventoMostraFormPanel(janela);
		limpaCamposItem();
	}
	
	/**
	 * Returns the list the table holds as its data source, which is the same list
	 * addItemRequisicao and removeItemRequisicaoAlmoxarifado change.
	 */
	public List<RequisicaoAlmoxarifadoItem> getItens() {
		return getTableItens().getFonteDados();
	}
	
	/**
	 * Called by the product prompt listener and by carregaItemRequisicaoParaAlterar. A null
	 * product does nothing. Otherwise it sets the quantity field's decimal places and weighable
	 * flag from the product, shows its unit, and points itemRequisicao at the row at idItem
	 * (change) or at a new item (add). It then copies the product id, code and unit id into that
	 * item.
	 */
	private void carregaItem(Produto produto){
		if(produto != null) {
			getEditQuantidade().setCasasDecimais(UnidademedidaRN.getInstance().getCasasDecimais(produto.getIdUnidadeMedida()));
			getEditQuantidade().setPesavel(produto.isPesavel());
			getEditDescricaoUnidadeMedida().setText(produto.getUnidadeMedida());
			
			if (idItem > -1){
				this.itemRequisicao = getTableItens().getFonteDados().get(idItem);
			} else {
				this.itemRequisicao = new RequisicaoAlmoxarifadoItem();
			}

			this.itemRequisicao.setIdProduto(produto.getId());
			this.itemRequisicao.setProduto(produto.getCodigo());
			this.itemRequisicao.setIdUnidadeMedida(produto.getIdUnidadeMedida());
			
			// Focus moves on to the quantity so the user can type it right after choosing the
			// product.
			UtilDesktop.setFocoNoComponente(getEditQuantidade());
		}
	}
	
	/**
	 * A null id skips the lookup and hands the table a null list.
	 */
	public void carregaItensRequisicaoAlmoxarifado(Long idRequisicaoAlmoxarifado) {
		List<RequisicaoAlmoxarifadoItem> lista = null;
		if (idRequisicaoAlmoxarifado != null) {
			lista = new RequisicaoAlmoxarifadoItemRN().buscarListaPorIdRequisicaoAlmoxarifado(idRequisicaoAlmoxarifado);
		}
		getTableItens().setFonteDados(lista);
		getTableItens().fireTableDataChanged();
	}
	
	/**
	 * Checks run in order: an item is loaded, a product is chosen, the quantity is above zero, the
	 * quantity field validates, and the product is not repeated. The first failure puts focus on
	 * the relevant input and returns without touching the table.
	 */
	private void addItemRequisicao() {
		if (this.itemRequisicao == null) {
			editProduto.requestFocusInWindow();
			return;
		}
		
		if (getEditProduto().getValor() == null) {
			editProduto.requestFocus();
			return;
		}
		
		// Zero and negative quantities are rejected with a warning before the field's own
		// validation runs.
		if (getEditQuantidade().getValor().compareTo(BigDecimal.ZERO) <= 0) {
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			getEditQuantidade().requestFocus();
			return;
		}
		
		if (!getEditQuantidade().validar()) {
			getEditQuantidade().requestFocus();
			return;
		}
		
		// Blocks the same product appearing in two rows. The row being changed (idItem) is
		// skipped, so re-confirming an item with its own product passes.
		if (existeProduto(itemRequisicao.getIdProduto(), idItem)){
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + itemRequisicao.getProduto() + XorStringDecoderA.decode("") );
			UtilDesktop.setFocoNoComponente(getEditProduto());
			return;
		}

		// Code and name are read from the prompt's current value at confirm time, not from what
		// carregaItem stored.
		itemRequisicao.setProduto(getEditProduto().getValor().getCodigo());
		itemRequisicao.setDescricaoProduto(getEditProduto().getValor().getNome());
		Unidademedida unidadeMedida = UnidademedidaRN.getInstance().buscarPorId(getEditProduto().getValor().getIdUnidadeMedida());
		if(unidadeMedida != null){
			itemRequisicao.setUnidadeMedida(unidadeMedida.getCodigo());
		}
		itemRequisicao.setQuantidade(getEditQuantidade().getValor());
		// The quantity is rounded to the unit's decimal places with HALF_EVEN. For 2 places, 1.005
		// becomes 1.00 and 1.015 becomes 1.02.
		itemRequisicao.setQuantidade(itemRequisicao.getQuantidade().setScale(UnidademedidaRN.getInstance().getCasasDecimais(itemRequisicao.getIdUnidadeMedida()), RoundingMode.HALF_EVEN));
		
		// Outside fulfilment mode, a product with an active variation opens a GradeManager. It
		// gets the requested quantity truncated to an int (2.75 gives 2) and the item's earlier
		// variations. The grid's string is read back into the item once setVisible returns.
		if (!isModoAtendimento()) {
			if (VariacaoRN.getInstance().isVariacao(itemRequisicao.getIdProduto()) && VariacaoRN.getInstance().isVariacaoAtiva(itemRequisicao.getIdProduto())) {
				GradeManager grade = new GradeManager(itemRequisicao.getIdProduto(), itemRequisicao.getQuantidade().intValue(), false);
				grade.setVariacoes(itemRequisicao.getVariacoes());
				grade.setVisible(true);
				itemRequisicao.setVariacoes(grade.getStringVariacoes());
			}
		}
		// In fulfilment mode the attended quantity is stored, and the grid works on the attended
		// quantity and the attended variations instead.
		if (isModoAtendimento()) {
			itemRequisicao.setQuantidadeAtendida(getEditQuantidadeAtendida().getValor());
			
			if (VariacaoRN.getInstance().isVariacao(itemRequisicao.getIdProduto()) && VariacaoRN.getInstance().isVariacaoAtiva(itemRequisicao.getIdProduto())) {
				GradeManager grade = new GradeManager(itemRequisicao.getIdProduto(), itemRequisicao.getQuantidadeAtendida().intValue(), false);
				grade.setVariacoes(itemRequisicao.getVariacoesAtendidas());
				grade.setVisible(true);
				itemRequisicao.setVariacoesAtendidas(grade.getStringVariacoes());
			}
		}
		
		// -1 appends a new row; any other value replaces the row at that index.
		if (idItem == -1){
			getTableItens().getFonteDados().add(itemRequisicao);
		} else {
			getTableItens().getFonteDados().set(idItem, itemRequisicao);
		}
		
		getTableItens().fireTableDataChanged();
		limpaCamposItem();
	}
	
	/**
	 * Linear scan that returns true when any row at an index other than idItemIgnorar has a
	 * non-null product id equal to idProduto. With rows [A, B] and idItemIgnorar 0, A gives false
	 * and B gives true. A null list gives false.
	 */
	private boolean existeProduto(Long idProduto, int idItemIgnorar) {
		List<RequisicaoAlmoxarifadoItem> lista = getTableItens().getFonteDados();
		if (lista != null) {
			for (int i = 0; i < lista.size(); i++) {
				RequisicaoAlmoxarifadoItem item = lista.get(i);
				if (item.getIdProduto() != null && item.getIdProduto().equals(idProduto)){
					if (idItemIgnorar != i){
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Returns the form to "new item" state: title reset, idItem -1, no item, unit text cleared,
	 * quantities at their defaults, and the product emptied and focused.
	 */
	private void limpaCamposItem() {
		formItem.setTitulo(XorStringDecoderA.decode(""));
		idItem = -1;
		itemRequisicao = null;
		getEditDescricaoUnidadeMedida().setText(null);
		// The quantity is re-enabled only outside fulfilment mode, where it stays locked.
		if (!isModoAtendimento()) {
			getEditQuantidade().setEnabled(true);
		}
		getEditQuantidade().aplicaValorDefault();
		getEditQuantidadeAtendida().aplicaValorDefault();
		getEditProduto().setValor((Long) null);
		getEditProduto().requestFocus();
	}
	
	/**
	 * Does nothing without a selected row. Otherwise it records the row index, clones the row's
	 * item, and reloads the product through carregaItem, which also reassigns itemRequisicao as it
	 * does for any row being changed. It then fills the product and quantity inputs from the item.
	 */
	private void carregaItemRequisicaoParaAlterar() {
		if (tableItens.getSelectedRow() > -1){
			idItem = tableItens.getSelectedRow();
			RequisicaoAlmoxarifadoItem itemRequisicao = getTableItens().getFonteDados().get(idItem);
			this.itemRequisicao = RequisicaoAlmoxarifadoItemRN.getInstance().clonar(itemRequisicao);
			this.carregaItem(ProdutoRN.getInstance().buscarPorId(this.itemRequisicao.getIdProduto()));
			getEditProduto().setValor(this.itemRequisicao.getIdProduto());
			getEditQuantidade().setValor(this.itemRequisicao.getQuantidade());
			// Decimal places are set again from the item's own unit id after the value is set.
			getEditQuantidade().setCasasDecimais(UnidademedidaRN.getInstance().getCasasDecimais(this.itemRequisicao.getIdUnidadeMedida()));
			if(isModoAtendimento()){
				getEditQuantidadeAtendida().setValor(this.itemRequisicao.getQuantidadeAtendida());
				// The attended-quantity focus is queued with invokeLater, so it is requested after
				// the rest of this event's work, including carregaItem's focus request on the
				// quantity.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						RequisicaoAlmoxarifadoView.this.getEditQuantidadeAtendida().requestFocus();
					}
				});
			}
			formItem.setTitulo(XorStringDecoderA.decode(""));
		}
	}
	
	/**
	 * Collects the selected items first and then removes each one as an object, not by index, so
	 * earlier removals cannot shift the indices of later selected rows. Nothing happens when no
	 * row is selected.
	 */
	private void removeItemRequisicaoAlmoxarifado() {
		List<RequisicaoAlmoxarifadoItem> listaParaRemover = new ArrayList<RequisicaoAlmoxarifadoItem>();
		int[] rows = tableItens.getSelectedRows();
		if (rows.length >= 1) {
			for (int row : rows) {
				RequisicaoAlmoxarifadoItem registro = getTableItens().getFonteDados().get(row);
				if (registro != null) {
					listaParaRemover.add(registro);
				}
			}
			for (Iterator<RequisicaoAlmoxarifadoItem> iterator = listaParaRemover.iterator(); iterator.hasNext();) {
				RequisicaoAlmoxarifadoItem item = iterator.next();
				getTableItens().getFonteDados().remove(item);
			}
			getTableItens().fireTableDataChanged();
			limpaCamposItem();
		}
	}
	
	// GETS
	
	public UnicoAutoCompletionComboBox getComboLocalOrigem() {
		// Lazy creation of the required origin combo, filled from LocalEstoqueRN.
		if (comboLocalOrigem == null) {
			comboLocalOrigem = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), null);
			comboLocalOrigem.setRegraNegocio(LocalEstoqueRN.getInstance());
			comboLocalOrigem.setObrigatorio(true);
			if (modoAtendimento) {
				comboLocalOrigem.setEnabled(false);
			}
			// The validator inserted at position 0 rejects an origin equal to the destination; a
			// null origin always passes. The destination combo carries the same check, so the
			// error appears whichever of the two is validated.
			comboLocalOrigem.insereValidador(0, new UnicoValidadorListener() {
				@Override
				public void validaCampo(UnicoFormComponent campo, String descricao) throws UnicoMensagemUsuarioException {
					Long idEstoqueOrigem = comboLocalOrigem.getValorLong();
					Long idEstoqueDestino = getComboLocalDestino().getValorLong();
					if (idEstoqueOrigem != null && idEstoqueOrigem.equals(idEstoqueDestino))
						throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
				}
			});
		}
		return comboLocalOrigem;
	}
	
	public UnicoAutoCompletionComboBox getComboLocalDestino() {
		if (comboLocalDestino == null) {
			comboLocalDestino = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), null);
			comboLocalDestino.setRegraNegocio(LocalEstoqueRN.getInstance());
			// The destination defaults to the current user's work stock location.
			comboLocalDestino.setValorDefault(Contexto.getInstance().getUsuario().getIdLocalEstoqueTrabalho());
			comboLocalDestino.setObrigatorio(true);
			// Locked when origem is 0 or in fulfilment mode, so the default location stays in
			// place.
			if (origem == 0 || modoAtendimento) {
				comboLocalDestino.setEnabled(false);
			}
			comboLocalDestino.insereValidador(0, new UnicoValidadorListener() {
				@Override
				public void validaCampo(UnicoFormComponent campo, String descricao) throws UnicoMensagemUsuarioException {
					Long idEstoqueOrigem = getComboLocalOrigem().getValorLong();
					Long idEstoqueDestino = getComboLocalDestino().getValorLong();
					if (idEstoqueOrigem != null && idEstoqueOrigem.equals(idEstoqueDestino))
						throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
				}
			});
		}
		return comboLocalDestino;
	}
	
	public UnicoTextField getEditDescricaoUnidadeMedida() {
		if (editDescricaoUnidadeMedida == null) {
			editDescricaoUnidadeMedida = new UnicoTextField(5, XorStringDecoderA.decode(""));
			editDescricaoUnidadeMedida.setEnabled(false);
		}
		return editDescricaoUnidadeMedida;
	}
	
	/**
	 * Lazy creation of the product prompt, limited to PRODUTO records and required. An invalid
	 * value cannot be left with Enter or Tab.
	 */
	public UnicoPromptTextFieldProduto getEditProduto() {
		if(editProduto == null) {
			editProduto = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO);
			editProduto.setValidaComponenteAoGravar(false);
			editProduto.setObrigatorio(true);
			editProduto.setPermiteSairCampoComEnterTabQuandoInvalido(false);
			// Each product the prompt loads is passed to carregaItem; a null product is ignored.
			editProduto.addPromptListener(new UnicoPromptListener<Produto>() {
				@Override
		 		public void carregarDados(Produto item) throws UnicoMensagemUsuarioException {
					if(item != null) {
						carregaItem(item);						
					}
		 		}
			});
		}
		return editProduto;
	}
	
	public UnicoQuantidadeField getEditQuantidade() {
		if(editQuantidade == null) {
			editQuantidade = new UnicoQuantidadeField("", XorStringDecoderA.decode(""));
		}
		return editQuantidade;
	}
	
	public UnicoQuantidadeField getEditQuantidadeAtendida() {
		if(editQuantidadeAtendida == null) {
			editQuantidadeAtendida = new UnicoQuantidadeField("", XorStringDecoderA.decode(""));
		}
		return editQuantidadeAtendida;
	}
	
	/**
	 * Lazy creation of the item table. The width indexes follow the column order from
	 * getColunasTable, and index 4 exists only in fulfilment mode, hence the guard.
	 */
	public UnicoTable<RequisicaoAlmoxarifadoItem> getTableItens(){
		if (tableItens == null) {
			tableItens = new UnicoTable<RequisicaoAlmoxarifadoItem>(getColunasTable());
			tableItens.getColumnModel().getColumn(0).setPreferredWidth(40);
			tableItens.getColumnModel().getColumn(1).setPreferredWidth(180);
			tableItens.getColumnModel().getColumn(2).setPreferredWidth(10);
			tableItens.getColumnModel().getColumn(3).setPreferredWidth(30);
			if(isModoAtendimento()) {
				tableItens.getColumnModel().getColumn(4).setPreferredWidth(30);
			}
			// A double click loads the clicked row for change, the same as the change button.
			tableItens.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					if (e.getClickCount() == 2)
						carregaItemRequisicaoParaAlterar();
				}
			});
		}
		return tableItens;
	}
	
	/**
	 * Builds four columns normally and five in fulfilment mode, and getTableItens relies on that
	 * count.
	 */
	public List<UnicoTableModelTwoColuna> getColunasTable() {
		List<UnicoTableModelTwoColuna> colunas = new ArrayList<UnicoTableModelTwoColuna>();
		if(isModoAtendimento()) {		
			colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
			colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
			colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
			colunas.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decode("")));
			colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
		}else {
			colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
			colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
			colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
			colunas.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decode("")));
		}
		return colunas;
	}
	
	/**
	 * The include button only clears the inline form to start a new item; the row is added later
	 * by the OK button.
	 */
	public UnicoButton getBotaoIncluir() {
		if(botaoIncluir == null) {
			botaoIncluir = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.INCLUIR);
			botaoIncluir.setNomeAcao(XorStringDecoderA.decode(""));
			botaoIncluir.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					limpaCamposItem();
				}
			});
		}
		return botaoIncluir;
	}
	
	/**
	 * The change button loads the selected row into the inline form through
	 * carregaItemRequisicaoParaAlterar.
	 */
	public UnicoButton getBotaoAlterar() {
		if (botaoAlterar == null) {
			botaoAlterar = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.ALTERAR);
			botaoAlterar.setNomeAcao(XorStringDecoderA.decode(""));
			botaoAlterar.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					carregaItemRequisicaoParaAlterar();
				}
			});
		}
		return botaoAlterar;
	}
	
	/**
	 * The delete button removes every selected row.
	 */
	public UnicoButton getBotaoExcluir() {
		if (botaoExcluir == null) {
			botaoExcluir = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.EXCLUIR);
			botaoExcluir.setNomeAcao(XorStringDecoderA.decode(""));
			botaoExcluir.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					removeItemRequisicaoAlmoxarifado();
				}
			});
		}
		return botaoExcluir;
	}
	
	/**
	 * The OK button commits the inline item to the table through addItemRequisicao.
	 */
	public UnicoButton getBotaoOkProduto() {
		if (botaoOkProduto == null) {
			botaoOkProduto = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.GRAVAR);
			botaoOkProduto.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					addItemRequisicao();
				}
			});
		}
		return botaoOkProduto;
	}
	
	public UnicoTextArea getTextAreaObservacao() {
		if (textAreaObservacao == null) {
			textAreaObservacao = new UnicoTextArea(XorStringDecoderA.decode(""));
		}
		return textAreaObservacao;
	}
	
	/**
	 * A null flag is replaced by false and stored, so later calls return the same value.
	 */
	public Boolean isModoAtendimento() {
		if (modoAtendimento == null) {
			modoAtendimento = false;
		}
		return modoAtendimento;
	}
	
}

/*
 * Edits the e-commerce listings of one product as an editable table backed by a list of
 * ProdutoEcommerce entries. Each entry has a configuration chosen in a combo and an optional
 * product code typed in a text field. carregaDados must run first: it stores the product and fills
 * the table, and both the configuration button and getProduto read that stored product. incluir
 * and alterar record whether the next adicionar adds a new entry or replaces the selected one, and
 * adicionar clears that state when it finishes. getProduto hands back the product with the table's
 * current rows attached. A second, separate list editor for shipping entries is built on demand.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoEcommerce;
import br.telnerio.commons.domain.pojo.ProdutoFreteMercadoLivre;
import br.telnerio.commons.domain.pojo.StatusProdutoEcommerce;
import br.telnerio.commons.domain.pojo.enuns.TipoIntegracaoEcommerce;
import br.telnerio.commons.domain.pojo.enuns.ecommerce.TipoStatusSincronizacaoProdutoEcommerce;
import br.telnerio.commons.domain.regranegocio.ConfiguracaoEcommerceCommonRN;
import br.telnerio.commons.domain.regranegocio.ProdutoAtributoCategoriaMercadoLivreCommonRN;
import br.telnerio.commons.domain.regranegocio.ProdutoEcommerceCommonRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoEanRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.EnumCellRenderer;
import br.telnerio.desktop.LocalDateTimeCellRenderer;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCadastroLista;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.modulo.produto.JanelaProdutoEcommerceConfiguracao;
import br.telnerio.desktop.util.UtilDesktop;

import com.jidesoft.grid.BooleanCheckBoxCellEditor;
import com.jidesoft.grid.BooleanCheckBoxCellRenderer;
import com.jidesoft.grid.NumberCellRenderer;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.ListSelectionModel;

import unnamed.XorStringDecoderA;

public class PanelEcommerceView extends UnicoFormPanel {
	public static final long serialVersionUID = -2296157323123197975L;
	
	private Produto produto = null;
	
	private Long idProduto;

	/**
	 * Created only when getPanelUniplusShop is first called; this panel never adds it itself.
	 */
	private PanelUniplusShopView panelUniplusShop;

	private UnicoCadastroLista<ProdutoEcommerce> cadastroProdutoEcommerce;
	
	private UnicoAutoCompletionComboBox comboConfiguracaoEcommerce;
	
	private UnicoTextField txtCodigoProdutoEcommerce;

	/**
	 * Entry chosen by alterar, or null when the form is adding a new entry; adicionar and the
	 * include listener both branch on it.
	 */
	private ProdutoEcommerce produtoEcommerceAlterando;
	
	/**
	 * Table row of the entry being edited; -1 means no edit is in progress.
	 */
	private int idProdutoEcommerceAlterando = -1;
	
	private UnicoCadastroLista<ProdutoFreteMercadoLivre> cadastroListaProdutoFrete;

	private UnicoTextField txtDescricaoFrete;

	private UnicoNumberField txtValorFrete;
	
	private UnicoButton btnConfiguracaoProdutoEcommerce; 

	/**
	 * Package-private, so only code in this package builds the panel, and the table is built right
	 * away through initComponents.
	 */
	PanelEcommerceView(){
		super(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		this.initComponents();
	}
	
	public void initComponents() {
		this.add(XorStringDecoderA.decryptWithFixedKey(""), this.getCadastroProdutoEcommerce(), true);
	}
	
	public Long getIdProduto() {
		return idProduto;
	}

	public void setIdProduto(Long idProduto) {
		this.idProduto = idProduto;
	}
	
	@Deprecated
	public UnicoTable<ProdutoEcommerce> getTableFilialEcommerce(){
		return this.getCadastroProdutoEcommerce().getTable();
	}

	/**
	 * Built once on first call, then cached; the combo, code field and configuration button are
	 * created along the way.
	 */
	public UnicoCadastroLista<ProdutoEcommerce> getCadastroProdutoEcommerce() {
		if(this.cadastroProdutoEcommerce == null) {
			
			UnicoForm form = new UnicoForm();
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
					this.getComboConfiguracaoEcommerce(), 50, false, false);
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
					this.getTxtCodigoProdutoEcommerce(), 30, false, false);

			this.cadastroProdutoEcommerce = new UnicoCadastroLista<ProdutoEcommerce>(ProdutoEcommerce.class, getColunas(), true, false, true, true) {

				@Override
				protected int getAlturaPadraoBotoes() {
					return 55;
				}

				@Override
				protected int getLarguraPadraoBotoes() {
					return 90;
				}

				// Clears any leftover edit state before starting a new entry and marks it to be
				// sent to the e-commerce channel.
				@Override
				public void incluir() throws UnicoMensagemUsuarioException {
                    idProdutoEcommerceAlterando = -1;
                    produtoEcommerceAlterando = null;
					this.getObjeto().setEnviarEcommerce(true);
					super.incluir();
				}
				
				@Override
				public void alterar() throws UnicoMensagemUsuarioException {
                    idProdutoEcommerceAlterando = this.getTable().getSelectedRow();
                    produtoEcommerceAlterando = this.getTable().getObjetoSelecionado();
					super.alterar();
				}

				@Override
				public void adicionar() throws UnicoMensagemUsuarioException {
					validaCodigoNoEcommerce(this.getObjeto());
					// An empty table skips every duplicate rule, so the first entry is only
					// checked by validaCodigoNoEcommerce and the include listener.
					if(!this.getTable().getFonteDados().isEmpty()) {
						if(produtoEcommerceAlterando == null) {
							ProdutoEcommerce p = this.getObjeto();
							// Entries already in the table for the same e-commerce configuration
							List<ProdutoEcommerce> listaProdutosMesmoEcommerce;
							// The filter works on a copy, so the later removeIf does not touch the
							// table's data.
							if(!Util.listNullOrEmpty(listaProdutosMesmoEcommerce = new ArrayList<ProdutoEcommerce>(this.getTable().getFonteDados()
									.stream().filter(item -> item.getIdConfiguracaoEcommerce().equals(p.getIdConfiguracaoEcommerce()))
									.collect(Collectors.toList())) ) ) {
								
								ConfiguracaoEcommerce configuracaoEcommerce = ConfiguracaoEcommerceCommonRN.getInstance().buscarPorId(p.getIdConfiguracaoEcommerce());
								// For the MERCADO_LIVRE integration type, adding is refused once
								// two or more entries already share the configuration.
								if(configuracaoEcommerce.getTipoIntegracao().equals(TipoIntegracaoEcommerce.MERCADO_LIVRE) 
										&& listaProdutosMesmoEcommerce.size() > 1) {
									throw new UnicoMensagemUsuarioException(
											XorStringDecoderA.decryptWithFixedKey(""),
											XorStringDecoderA.decryptWithFixedKey(""));
								}
								// The two checks below cover every case for a non-empty list, so
								// an entry without a code is accepted only when no entry for that
								// configuration exists yet.
								if(Util.stringNullOrEmpty(p.getCodigoProdutoEcommerce())) {
									if(listaProdutosMesmoEcommerce.stream().anyMatch(item -> Util.stringNullOrEmpty(item.getCodigoProdutoEcommerce()))) {
										throw new UnicoMensagemUsuarioException(
												XorStringDecoderA.decryptWithFixedKey(""),
												new StringBuilder().insert(0, XorStringDecoderA.decryptWithFixedKey("")).append(configuracaoEcommerce.getNome()).append(XorStringDecoderA.decryptWithFixedKey("")).toString());
									} else if(listaProdutosMesmoEcommerce.stream().anyMatch(item -> {
										if(!Util.stringNullOrEmpty(item.getCodigoProdutoEcommerce())) {
											return true;
										} else {
											return false;
										}
									})) {
										throw new UnicoMensagemUsuarioException(
												XorStringDecoderA.decryptWithFixedKey(""),
												new StringBuilder().insert(0, XorStringDecoderA.decryptWithFixedKey("")).append(configuracaoEcommerce.getNome()).append(XorStringDecoderA.decryptWithFixedKey("")).toString());
									}
								}
								// Entries without a code are dropped so the comparison below never
								// calls equalsIgnoreCase on a null code.
								listaProdutosMesmoEcommerce.removeIf(item -> Util.stringNullOrEmpty(item.getCodigoProdutoEcommerce()));

								// Codes clash regardless of case: if config 1 already holds code
								// "X", adding "x" for config 1 is rejected, while "x" under config
								// 2 is allowed.
								if(!Util.stringNullOrEmpty(p.getCodigoProdutoEcommerce()) && listaProdutosMesmoEcommerce.stream().anyMatch(item -> item.getCodigoProdutoEcommerce().equalsIgnoreCase(p.getCodigoProdutoEcommerce()))) {
									throw new UnicoMensagemUsuarioException(
											XorStringDecoderA.decryptWithFixedKey(""),
											new StringBuilder().insert(0, XorStringDecoderA.decryptWithFixedKey("")).append(configuracaoEcommerce.getNome()).append(XorStringDecoderA.decryptWithFixedKey("")).toString());
								}
							}
						} else {
							ProdutoEcommerce p = this.getObjeto();
							// When editing, the configuration cannot change; any other id than the
							// edited entry's is rejected.
							if(p != null && p.getIdConfiguracaoEcommerce().compareTo(produtoEcommerceAlterando.getIdConfiguracaoEcommerce()) != 0) {
								throw new UnicoMensagemUsuarioException(
										XorStringDecoderA.decryptWithFixedKey(""),
										XorStringDecoderA.decryptWithFixedKey(""));
							}
						}
					}
					// The parent call puts the form object in the table; the lines after it only
					// copy data when an edit was in progress.
					super.adicionar();
					// Carry over the data of the edited entry to its replacement in the table
					ProdutoEcommerce p = this.getTable().getObjeto(idProdutoEcommerceAlterando);
					if(p != null && produtoEcommerceAlterando != null) {
						// Copies the id, ad lists and fixed-stock settings, which the form does
						// not edit, so the replacement keeps them, and sets the status back to
						// awaiting sync.
						p.setId(produtoEcommerceAlterando.getId());
						p.setListaAnuncios(produtoEcommerceAlterando.getListaAnuncios());
						p.setListaAnunciosExcluir(produtoEcommerceAlterando.getListaAnunciosExcluir());
						p.setEstoqueFixo(produtoEcommerceAlterando.isEstoqueFixo());
						p.setQuantidadeFixa(produtoEcommerceAlterando.getQuantidadeFixa());
						p.setStatusSincronizacao(TipoStatusSincronizacaoProdutoEcommerce.AGUARDANDO_SINCRONIZACAO);
					}
					// Resetting here means the edit state lasts for exactly one adicionar call.
					idProdutoEcommerceAlterando = -1;
                    produtoEcommerceAlterando = null;
				}

				@Override
				public void excluir() throws UnicoMensagemUsuarioException {
					super.excluir();
				}

			};
			
			this.cadastroProdutoEcommerce.getTable().setPreferredScrollableViewportSize(new Dimension(1100, 400));
			this.cadastroProdutoEcommerce.setMensagemValidacaoDuplicado(XorStringDecoderA.decryptWithFixedKey(""));
			this.cadastroProdutoEcommerce.setFormCampos(form);
			this.cadastroProdutoEcommerce.getTableBotoesPanel().addBotao(this.getBtnConfiguracaoProdutoEcommerce());
			// Copies the combo's visible text into the entry for the description column. Returning
			// null, with focus moved to the combo, is how an entry with no configuration chosen is
			// turned away.
			this.cadastroProdutoEcommerce.setIncluirObjetoListener((produtoEcommerce, linha) -> {
				produtoEcommerce.setDescricaoConfiguracaoEcommerce(this.getComboConfiguracaoEcommerce().getTextoSelecionado());
				if(Util.longNullOuZero(produtoEcommerce.getIdConfiguracaoEcommerce())) {
					UtilDesktop.setFocoNoComponente(this.getComboConfiguracaoEcommerce());
					return null;
				}
				ConfiguracaoEcommerce configuracaoEcommerce = ConfiguracaoEcommerceCommonRN.getInstance().buscarPorId(produtoEcommerce.getIdConfiguracaoEcommerce());
				// Inactive configurations are refused with a message that includes the
				// configuration name.
				if(configuracaoEcommerce != null && configuracaoEcommerce.isInativo()) {
					throw new UnicoMensagemUsuarioException(
							XorStringDecoderA.decryptWithFixedKey(""),
							new StringBuilder().insert(0, XorStringDecoderA.decryptWithFixedKey("")).append(configuracaoEcommerce.getNome()).append(XorStringDecoderA.decryptWithFixedKey("")).toString());
				}
				// New entries are marked to send and awaiting sync; an edited entry keeps the send
				// flag of the entry it replaces.
				if(produtoEcommerceAlterando == null) {
					produtoEcommerce.setEnviarEcommerce(true);
					produtoEcommerce.setStatusSincronizacao(TipoStatusSincronizacaoProdutoEcommerce.AGUARDANDO_SINCRONIZACAO);
				} else {
					produtoEcommerce.setEnviarEcommerce(produtoEcommerceAlterando.isEnviarEcommerce());
				}
				return produtoEcommerce;
				} 
			);
			this.cadastroProdutoEcommerce.getTable().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			// Acts only while a row is selected, so clearing the selection leaves the button's
			// enabled state as it was.
			this.cadastroProdutoEcommerce.getTable().getSelectionModel().addListSelectionListener(evento -> {
				int linha;
				if((linha = this.cadastroProdutoEcommerce.getTable().getSelectedRow()) >= 0) {
					ProdutoEcommerce p = this.cadastroProdutoEcommerce.getTable().getFonteDados().get(linha);
					this.getBtnConfiguracaoProdutoEcommerce().setEnabled(p != null);
				}
			});
		}
		return this.cadastroProdutoEcommerce;
	}
	
	/**
	 * Checks a non-empty code against a regular expression; null or empty codes always pass.
	 */
	private void validaCodigoNoEcommerce(ProdutoEcommerce produtoEcommerce) throws UnicoMensagemUsuarioException {
		if(produtoEcommerce != null &&
				!Util.stringNullOrEmpty(produtoEcommerce.getCodigoProdutoEcommerce()) &&
				!produtoEcommerce.getCodigoProdutoEcommerce().matches(XorStringDecoderA.decryptWithFixedKey(""))) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""));
		}
	}
	
	/**
	 * Starts disabled until the selection listener enables it.
	 */
	public UnicoButton getBtnConfiguracaoProdutoEcommerce() {
		if(this.btnConfiguracaoProdutoEcommerce == null) {
			this.btnConfiguracaoProdutoEcommerce = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.CONFIG);
			this.btnConfiguracaoProdutoEcommerce.setEnabled(false);
			this.btnConfiguracaoProdutoEcommerce.addActionListener(evento -> {
				int linha;
				if((linha = this.getCadastroProdutoEcommerce().getTable().getSelectedRow()) >= 0) {
					ProdutoEcommerce produtoEcommerce = this.getCadastroProdutoEcommerce().getTable().getFonteDados().get(linha);
					// Reloads the product's barcode list before opening the window, so the window
					// sees the current barcodes. The product set by carregaDados is used here.
					produto.setCodigosBarra(ProdutoEanRN.getInstance().buscarListaPossuiVariacaoEcommerce(produto.getId()));
					new JanelaProdutoEcommerceConfiguracao(produto, produtoEcommerce).setVisible(true);
				} 
			});
		}
		return this.btnConfiguracaoProdutoEcommerce;
	}

	/**
	 * Returns a new list on every call: nine columns, each with its own width. Columns four and
	 * five use enum renderers, column six a date-time renderer, seven and eight number renderers,
	 * and the last a checkbox renderer and editor.
	 */
	public List<UnicoTableModelTwoColuna> getColunas() {
		List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();
		// First column has width 0 and an empty second argument; carregaDados hides it.
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), "", 0));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 200));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 110));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 50, new EnumCellRenderer(StatusProdutoEcommerce.class)));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 80, new EnumCellRenderer(TipoStatusSincronizacaoProdutoEcommerce.class)));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 80, new LocalDateTimeCellRenderer(XorStringDecoderA.decryptWithFixedKey(""))));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 30, new NumberCellRenderer()));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 30, new NumberCellRenderer()));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 1, 
				new BooleanCheckBoxCellRenderer(), new BooleanCheckBoxCellEditor()));
		
		return colunas;
	}
	
	/**
	 * Stores the product and its category attributes, then fills the table using the current
	 * session's data.
	 */
	public void carregaDados(Produto p) throws UnicoMensagemUsuarioException {
		this.produto = p;
		this.produto.setAtributosCategoriaMercadoLivre(ProdutoAtributoCategoriaMercadoLivreCommonRN
				.getInstance().buscarListaPorIdProduto(p.getId()));
		this.setIdProduto(p.getId());
		// Hides the first column by passing a freshly built column definition from getColunas.
		this.getCadastroProdutoEcommerce().getTable().setColumnVisible(false, this.getColunas().get(0));
		List<ProdutoEcommerce> listProdutoEcommerce;
		// A null result leaves the table's current rows in place.
		if((listProdutoEcommerce = 
				ProdutoEcommerceCommonRN.getInstance().buscarListaPorProdutoComDados(Contexto.getInstance().getSessao(), p.getId())) != null) {
			this.getCadastroProdutoEcommerce().getTable().setFonteDados(listProdutoEcommerce);
			this.getCadastroProdutoEcommerce().getTable().fireTableDataChanged();
		}
		
		
		this.repackAllForms();
	}
	
	/**
	 * Description field for shipping entries: at most 50 characters and required.
	 */
	private UnicoTextField getTxtDescricaoFrete() {
		if(this.txtDescricaoFrete == null) {
			this.txtDescricaoFrete = new UnicoTextField(50, XorStringDecoderA.decryptWithFixedKey(""));
			this.txtDescricaoFrete.setObrigatorio(true);
		}
		return this.txtDescricaoFrete;
	}
	
	private UnicoNumberField getTxtValorFrete() {
		if(this.txtValorFrete == null) {
			// Value field with 15 digits and 2 decimals.
			this.txtValorFrete = new UnicoNumberField(15, 2, XorStringDecoderA.decryptWithFixedKey(""));
			this.txtValorFrete.setComportamentoAtual(1);
		}
		return this.txtValorFrete;
	}
	
	/**
	 * Shipping list editor, built once and cached; it is never added to this panel by the code
	 * here.
	 */
	public UnicoCadastroLista<ProdutoFreteMercadoLivre> getCadastroListaProdutoFrete(){
		if(this.cadastroListaProdutoFrete == null) {
			UnicoForm form = new UnicoForm("");
			form.addFormComponente("", XorStringDecoderA.decryptWithFixedKey(""), this.getTxtDescricaoFrete(), 70, false, false);
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getTxtValorFrete(), 12, false, false);
			List<UnicoTableModelTwoColuna> listaColunas = new ArrayList<>();
			listaColunas.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decryptWithFixedKey(""), 300));
			listaColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), new BigDecimalCellRenderer(2)));
			this.cadastroListaProdutoFrete = new UnicoCadastroLista<ProdutoFreteMercadoLivre>(ProdutoFreteMercadoLivre.class, listaColunas);
			this.cadastroListaProdutoFrete.setTitulo(XorStringDecoderA.decryptWithFixedKey(""));
			this.cadastroListaProdutoFrete.setFormCampos(form);
			this.cadastroListaProdutoFrete.setPreferredSize(new Dimension(700, 200));
		}
		return this.cadastroListaProdutoFrete;
	}
	
	public UnicoTextField getTxtCodigoProdutoEcommerce() {
		if(this.txtCodigoProdutoEcommerce == null) {
			// Product code field, limited to 255 characters; its format is checked by
			// validaCodigoNoEcommerce when an entry is added.
			this.txtCodigoProdutoEcommerce = new UnicoTextField(255, XorStringDecoderA.decryptWithFixedKey(""));
		}
		return this.txtCodigoProdutoEcommerce;
	}
	
	public UnicoAutoCompletionComboBox getComboConfiguracaoEcommerce() {
		if(this.comboConfiguracaoEcommerce == null) {
			this.comboConfiguracaoEcommerce = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), null);
			// Options in the combo come from the configuration business rules.
			this.comboConfiguracaoEcommerce.setRegraNegocio(ConfiguracaoEcommerceCommonRN.getInstance());
		}
		return this.comboConfiguracaoEcommerce;
	}
	
	public PanelUniplusShopView getPanelUniplusShop() {
		if(this.panelUniplusShop == null) {
			this.panelUniplusShop = new PanelUniplusShopView();
		}
		return this.panelUniplusShop;
	}

    /**
     * Loads the product by idProduto only when carregaDados has not already stored one.
     */
    public Produto getProduto() throws UnicoMensagemUsuarioException {
        if(this.produto == null) {
            this.produto = ProdutoRN.getInstance().buscarPorId(idProduto);
        }
        // Every call replaces the product's listing list with the table's live rows, so callers
        // see unsaved edits.
        this.produto.setListaProdutoEcommerce(this.getCadastroProdutoEcommerce().getTable().getFonteDados());
		return produto;
	}
}

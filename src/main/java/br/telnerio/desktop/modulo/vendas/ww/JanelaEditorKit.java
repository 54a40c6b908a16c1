/*
 * Edits a kit product in a dialog: a parent line with price, quantity, discount and total, plus a
 * table of component items whose prices, discounts and totals are recomputed so they add up to the
 * parent total. A caller passes the parent with setProdutoKit and the items with setItensKit. It
 * reads them back through getProdutoKit and getItensKit after gravarObjeto passes its checks.
 * Items are edited in a child form: the product prompt fills kitAtual, the Ok button appends it or
 * stores it at idxKit, and the alter button or a double click loads a selected row back. Changes
 * to the parent fields, to the item list or to the price checkbox all end in calcularValoresKit,
 * which spreads the gap between the items' gross sum and the parent total over the items as
 * discounts.
 */
package br.telnerio.desktop.modulo.vendas.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConsultaPrecoProduto;
import br.telnerio.commons.domain.pojo.FormacaoPrecoProduto;
import br.telnerio.commons.domain.pojo.Kit;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoPreco;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.modulo.preco.regranegocio.FormacaoPrecoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.KitRN;
import br.telnerio.commons.modulo.produto.regranegocio.PrecoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormComponent;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPromptListener;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwo;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.UnicoValidadorListener;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class JanelaEditorKit extends UnicoDialog {

    private UnicoTextField txtCodigoProdutoPai;
    private UnicoTextField txtDescricaoProdutoPai;
    private UnicoTextField txtUnidadeProdutoPai;
    private UnicoNumberField txtPrecoProdutoPai;
    private UnicoNumberField txtQtdProdutoPai;
    private UnicoNumberField txtDescontoProdutoPai;
    private UnicoNumberField txtTotalProdutoPai;
    private transient FocusAdapter focusAdapterRecalcularItensKit;

    private UnicoPromptTextFieldProduto txtProdutoFilho;
    private UnicoTextField txtUnidadeProdutoFilho;
    private UnicoNumberField txtPrecoProdutoFilho;
    private UnicoNumberField txtQtdProdutoFilho;
    private UnicoNumberField txtQtdProdutoFilhoKit;

    private UnicoButton btnOk;
    private UnicoButton btnIncluirProduto;
    private UnicoButton btnAlterarProduto;
    private UnicoButton btnExcluirProduto;

    private UnicoTable<Kit> tableProdutos;
    private UnicoTableModelTwo<Kit> tableModelProdutos;

    private UnicoCheckBox chkCalcularPrecoProduto;


    /**
     * Parent kit given by setProdutoKit. getProdutoKit writes the parent fields into this same
     * object, so it must be set before that getter or the parent price validator runs.
     */
    private Kit produtoKit;
    /**
     * Row index of the item loaded for editing, or -1 when the child form is building a new item.
     * adicionarItem uses it to choose between appending and replacing, and limparFormItemKit
     * resets it.
     */
    private int idxKit = -1;

    /**
     * Item being built or edited in the child form. It is null after clearing, and then the Ok
     * button only moves focus to the product prompt.
     */
    private Kit kitAtual;
    /**
     * Its setter applies it to the parent quantity field, and alterarItem applies it to the child
     * quantity field when a row is loaded; clearing the child form enables that field again
     * regardless.
     */
    private boolean permiteAlterarQuantidade = true;
    /**
     * Off by default; while false, both price validators return without checking anything.
     */
    private boolean validarPrecoDobroOriginal;


    public JanelaEditorKit() {
        super(XorStringDecoderA.decryptWithFixedKey(""));
    }

    @Override
    protected JPanel criarContentPanel() {
        // Builds the parent form on top, then a nested panel holding the child item form (with the
        // Ok button) and the item table with its include, alter and delete buttons.
        UnicoFormPanel formPanelPrincipal = new UnicoFormPanel();
        UnicoForm formProdutoPai = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
        formProdutoPai.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getTxtCodigoProdutoPai(), 20, false);
        formProdutoPai.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtDescricaoProdutoPai(), 50, false);
        formProdutoPai.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtUnidadeProdutoPai(), 6, true);
        formProdutoPai.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtPrecoProdutoPai(), 15, false);
        formProdutoPai.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtQtdProdutoPai(), 15, false);
        formProdutoPai.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtDescontoProdutoPai(), 10, false);
        formProdutoPai.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtTotalProdutoPai(), 15, true);
        formProdutoPai.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getChkCalcularPrecoProduto(), 60, false);
        formPanelPrincipal.add(XorStringDecoderA.decryptWithFixedKey(""), formProdutoPai, true);

        UnicoFormPanel formPanelCompra = new UnicoFormPanel();
        formPanelCompra.setTitulo(XorStringDecoderA.decryptWithFixedKey(""));
        UnicoForm formCompra = new UnicoForm("");
        formCompra.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtProdutoFilho(), 20, false);
        formCompra.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getTxtProdutoFilho().getTextDisplay(), 50, false);
        formCompra.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtUnidadeProdutoFilho(), 6, true);
        formCompra.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtPrecoProdutoFilho(), 15, false);
        formCompra.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtQtdProdutoFilho(), 15, false);
        formCompra.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtQtdProdutoFilhoKit(), 15, false);
        formCompra.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), getBtnOk(), 10, false);
        formPanelCompra.add(XorStringDecoderA.decryptWithFixedKey(""), formCompra, true);

        // table panel
        UnicoTableBotoesPanel tablePanel = new UnicoTableBotoesPanel();
        tablePanel.setPreferredSize(new Dimension(900, 300));
        tablePanel.setTable(getTableProdutos());
        tablePanel.addBotao(getBtnIncluirProduto());
        tablePanel.addBotao(getBtnAlterarProduto());
        tablePanel.addBotao(getBtnExcluirProduto());
        formPanelCompra.add(XorStringDecoderA.decryptWithFixedKey(""), tablePanel, false);

        formPanelPrincipal.add(XorStringDecoderA.decryptWithFixedKey(""), formPanelCompra, false);

        return formPanelPrincipal;
    }

    /**
     * Builds the seven column definitions of the item table. The last four use
     * BigDecimalCellRenderer, and getTableProdutos sets preferred widths for the first three only.
     */
    private List<UnicoTableModelTwoColuna> getColunasTable() {
        List<UnicoTableModelTwoColuna> list = new ArrayList<UnicoTableModelTwoColuna>();
        list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), ""));
        list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
        list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
        list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), new BigDecimalCellRenderer()));
        list.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decryptWithFixedKey(""), new BigDecimalCellRenderer()));
        list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), new BigDecimalCellRenderer()));
        list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), new BigDecimalCellRenderer()));
        return list;
    }

    public UnicoTableModelTwo<Kit> getTableModelProdutos() {
        if (tableModelProdutos == null) {
            tableModelProdutos = new UnicoTableModelTwo<Kit>(getColunasTable());
        }
        return tableModelProdutos;
    }

    /**
     * Created once. A double click on a row does the same as the alter button, loading that row
     * into the child form.
     */
    public UnicoTable<Kit> getTableProdutos() {
        if (tableProdutos == null) {
            tableProdutos = new UnicoTable<Kit>(getTableModelProdutos());
            tableProdutos.getColumnModel().getColumn(0).setPreferredWidth(80);
            tableProdutos.getColumnModel().getColumn(1).setPreferredWidth(250);
            tableProdutos.getColumnModel().getColumn(2).setPreferredWidth(30);
            tableProdutos.addMouseListener(new java.awt.event.MouseAdapter() {
                public void mouseClicked(java.awt.event.MouseEvent e) {
                    if (e.getClickCount() == 2) {
                        alterarItem();
                    }
                }
            });
        }
        return tableProdutos;
    }

    /**
     * Initial state comes from boolean property 205 of the current filial, and gravarObjeto writes
     * the state back under the same number when saving succeeds. Toggling it recalculates all
     * items at once, because calcularValoresKit rewrites unit prices only while it is selected. It
     * then reapplies the price field enablement.
     */
    public UnicoCheckBox getChkCalcularPrecoProduto() {
        if (chkCalcularPrecoProduto == null) {
            chkCalcularPrecoProduto = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
            chkCalcularPrecoProduto.setSelected(PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 205));
            chkCalcularPrecoProduto.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    try {
                        calcularValoresKit();
                        verificarSePermiteAlterarPrecoItemKit();
                    } catch (UnicoMensagemUsuarioException e1) {
                        UnicoTratamentoExcecao.tratarErro(e1);
                    }
                }
            });
        }
        return chkCalcularPrecoProduto;
    }
    
    /**
     * Does nothing unless validarPrecoDobroOriginal is on. Otherwise it looks up the product's
     * price for the current filial and picks the reference that the entered price is compared
     * with; a failed check is raised as a user message from the field validator.
     */
    private void validarPrecoDobroOriginal(Long idPais,BigDecimal precoFilho) throws UnicoMensagemUsuarioException {
    	if (validarPrecoDobroOriginal) {
			BigDecimal valPreco = BigDecimal.ZERO;
			ProdutoPreco preco = ProdutoRN.getInstance().getPreco(new ConsultaPrecoProduto(Contexto.getInstance().getFilial(), idPais, 0L));

			// The promotional price wins only when strictly positive; a zero promotion falls back
			// to the regular price.
			if(preco.getPrecoPromocao().compareTo(BigDecimal.ZERO) > 0) {
				valPreco = preco.getPrecoPromocao();
			}
			else {
				valPreco = preco.getPreco();
			}
			
			if(precoFilho.compareTo(valPreco.multiply(new BigDecimal(""))) >= 0){
				throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			}
		}
    }

    /**
     * The parent price field follows the user's preference, while the child price field is always
     * left disabled. This overrides the checkbox-based setting made when that field is created.
     */
    private void verificarSePermiteAlterarPrecoItemKit() {
        boolean usuarioAlterarPreco = Contexto.getInstance().getUsuario().getPreferenciaUsuario().isPermiteAlterarPreco();
        getTxtPrecoProdutoPai().setEnabled(usuarioAlterarPreco);
        getTxtPrecoProdutoFilho().setEnabled(false);
    }

    public UnicoTextField getTxtCodigoProdutoPai() {
        if (txtCodigoProdutoPai == null) {
            txtCodigoProdutoPai = new UnicoTextField(20, XorStringDecoderA.decryptWithFixedKey(""));
            txtCodigoProdutoPai.setEnabled(false);
        }
        return txtCodigoProdutoPai;
    }

    public UnicoTextField getTxtDescricaoProdutoPai() {
        if (txtDescricaoProdutoPai == null) {
            txtDescricaoProdutoPai = new UnicoTextField(50, XorStringDecoderA.decryptWithFixedKey(""));
            txtDescricaoProdutoPai.setEnabled(false);
        }
        return txtDescricaoProdutoPai;
    }

    public UnicoTextField getTxtUnidadeProdutoPai() {
        if (txtUnidadeProdutoPai == null) {
            txtUnidadeProdutoPai = new UnicoTextField(50, XorStringDecoderA.decryptWithFixedKey(""));
            txtUnidadeProdutoPai.setEnabled(false);
        }
        return txtUnidadeProdutoPai;
    }

    public UnicoNumberField getTxtPrecoProdutoPai() {
        if (txtPrecoProdutoPai == null) {
            // The field is assigned before verificarSePermiteAlterarPrecoItemKit runs, because
            // that call also creates the child price field, whose own setup calls back here. With
            // the field already set, the nested call returns it instead of building another.
            txtPrecoProdutoPai = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
            txtPrecoProdutoPai.addFocusListener(getFocusAdapterRecalcularItensKit());
            txtPrecoProdutoPai.addValidador(new UnicoValidadorListener() {
                public void validaCampo(UnicoFormComponent componente,
                                        String valorProposto) throws UnicoMensagemUsuarioException {
                    // getProdutoKit runs even when the check is off, because arguments are
                    // evaluated first. It copies every parent field into produtoKit as a side
                    // effect and fails if setProdutoKit has not been called.
                    validarPrecoDobroOriginal(getProdutoKit().getIdproduto(), getTxtPrecoProdutoPai().getValor());
                }
            });
            verificarSePermiteAlterarPrecoItemKit();
        }
        return txtPrecoProdutoPai;
    }

    public UnicoNumberField getTxtQtdProdutoPai() {
        if (txtQtdProdutoPai == null) {
            txtQtdProdutoPai = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
            txtQtdProdutoPai.addFocusListener(getFocusAdapterRecalcularItensKit());
        }
        return txtQtdProdutoPai;
    }

    public UnicoNumberField getTxtDescontoProdutoPai() {
        if (txtDescontoProdutoPai == null) {
            txtDescontoProdutoPai = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
            txtDescontoProdutoPai.addFocusListener(getFocusAdapterRecalcularItensKit());
        }
        return txtDescontoProdutoPai;
    }

    /**
     * One adapter is shared by the parent price, quantity and discount fields, so its single
     * valoranterior holds the value of whichever of them last gained focus. Leaving a field with a
     * changed value recomputes the parent total as price times quantity, with the discount applied
     * by Util.valorComDesconto to two decimals, then redistributes it over the items. Example:
     * price 10 and quantity 3 pass a gross of 30 to Util.valorComDesconto.
     */
    public FocusAdapter getFocusAdapterRecalcularItensKit() {
        if (focusAdapterRecalcularItensKit == null) {
            focusAdapterRecalcularItensKit = new FocusAdapter() {
                BigDecimal valoranterior = BigDecimal.ZERO;

                public void focusGained(FocusEvent e) {
                    valoranterior = ((UnicoNumberField) e.getComponent()).getValor();
                }

                public void focusLost(FocusEvent e) {
                    // The comparison uses compareTo, so 5 and 5.00 count as unchanged and no
                    // recalculation runs.
                    if (((UnicoNumberField) e.getComponent()).getValor().compareTo(valoranterior) != 0) {
                        BigDecimal totalProdutoBruto = getTxtPrecoProdutoPai().getValor().multiply(getTxtQtdProdutoPai().getValor());
                        BigDecimal valorComDesconto = Util.valorComDesconto(totalProdutoBruto, getTxtDescontoProdutoPai().getValor(), 2);

                        getTxtTotalProdutoPai().setValor(valorComDesconto);

                        try {
                            // Errors from the redistribution, such as an item without a price, are
                            // shown to the user while the new parent total stays in its field.
                            calcularValoresKit();
                        } catch (UnicoMensagemUsuarioException e1) {
                            UnicoTratamentoExcecao.tratarErro(e1);
                        }
                    }
                }
            };
        }
        return focusAdapterRecalcularItensKit;
    }

    public UnicoNumberField getTxtTotalProdutoPai() {
        if (txtTotalProdutoPai == null) {
            txtTotalProdutoPai = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
            txtTotalProdutoPai.setEnabled(false);
        }
        return txtTotalProdutoPai;
    }

    /**
     * The prompt is limited to TipoRegistroProduto.PRODUTO; its listener fills the child form from
     * the chosen product.
     */
    public UnicoPromptTextFieldProduto getTxtProdutoFilho() {
        if (txtProdutoFilho == null) {
            txtProdutoFilho = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO);
            txtProdutoFilho.addPromptListener(new UnicoPromptListener<Produto>() {
                public void carregarDados(Produto produto) throws UnicoMensagemUsuarioException {
                    if (produto != null) {
                        // A new item is built when no row is being edited, or when a row is being
                        // edited but a different product was picked. Picking the same product
                        // again keeps the loaded item with its price and quantity.
                        if (idxKit == -1 || (kitAtual != null && !kitAtual.getIdproduto().equals(produto.getId())) ) {
                            kitAtual = new Kit();
                            kitAtual.setIdproduto(produto.getId());
                            kitAtual.setCodigoProduto(produto.getCodigo());
                            kitAtual.setDescricaoProduto(produto.getNome());
                            kitAtual.setUnidadeProduto(produto.getUnidadeMedida());

                            // The initial price comes from buscarPreco, and the quantity per kit
                            // starts at one.
                            BigDecimal precoBruto = buscarPreco(produto);
                            kitAtual.setPrecoProduto(precoBruto);
                            kitAtual.setQuantidade(BigDecimal.ONE);
                        }
                        getTxtProdutoFilho().setValor(produto);
                        getTxtUnidadeProdutoFilho().setValor(kitAtual.getUnidadeProduto());
                        getTxtPrecoProdutoFilho().setValor(kitAtual.getPrecoProduto());
                        // Both quantity fields take the decimal places of the product's unit of
                        // measure, so per-kit and total quantities round alike.
                        int casasDecimaisProduto = UnidademedidaRN.getInstance().getCasasDecimais(produto.getIdUnidadeMedida());
                        getTxtQtdProdutoFilho().setCasasDecimais(casasDecimaisProduto);
                        getTxtQtdProdutoFilhoKit().setCasasDecimais(getTxtQtdProdutoFilho().getCasasDecimais());
                        getTxtQtdProdutoFilho().setValor(kitAtual.getQuantidade());
                        // Total quantity is quantity per kit times the parent quantity, rounded
                        // half-even at the unit's decimals. Examples: 2 per kit with a parent
                        // quantity of 3 gives 6; 0.333 per kit with a parent quantity of 2 at two
                        // decimals gives 0.666, rounded to 0.67.
                        getTxtQtdProdutoFilhoKit().setValor(kitAtual.getQuantidade().multiply(getTxtQtdProdutoPai().getValor()).setScale(getTxtQtdProdutoFilho().getCasasDecimais(), BigDecimal.ROUND_HALF_EVEN));

                        UtilDesktop.setFocoNoProximoComponente(getTxtProdutoFilho());
                    }
                }
            });
        }
        return txtProdutoFilho;
    }

    public UnicoTextField getTxtUnidadeProdutoFilho() {
        if (txtUnidadeProdutoFilho == null) {
            txtUnidadeProdutoFilho = new UnicoTextField(10, XorStringDecoderA.decryptWithFixedKey(""));
            txtUnidadeProdutoFilho.setEnabled(false);
        }
        return txtUnidadeProdutoFilho;
    }

    public UnicoNumberField getTxtPrecoProdutoFilho() {
        if (txtPrecoProdutoFilho == null) {
            txtPrecoProdutoFilho = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
            // Starts disabled when the price checkbox is selected, but the
            // verificarSePermiteAlterarPrecoItemKit call below always disables it.
            txtPrecoProdutoFilho.setEnabled(!getChkCalcularPrecoProduto().isSelected());
            txtPrecoProdutoFilho.addValidador(new UnicoValidadorListener() {
                public void validaCampo(UnicoFormComponent componente,
                                        String valorProposto) throws UnicoMensagemUsuarioException {
                    // Skipped until a product is chosen, since the reference price is looked up by
                    // that product's id.
                    if(getTxtProdutoFilho().getValor() != null) {
                    	validarPrecoDobroOriginal(getTxtProdutoFilho().getValor().getId(), getTxtPrecoProdutoFilho().getValor());
                    }
                }
            });
            verificarSePermiteAlterarPrecoItemKit();
        }
        return txtPrecoProdutoFilho;
    }

    public UnicoNumberField getTxtQtdProdutoFilho() {
        if (txtQtdProdutoFilho == null) {
            txtQtdProdutoFilho = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
            // Recomputes the total quantity on every key release, so the read-only total field
            // follows typing. Example: 1.5 per kit with a parent quantity of 4 shows 6.0 at one
            // decimal place.
            txtQtdProdutoFilho.addKeyListener(new java.awt.event.KeyAdapter() {
                @Override
                public void keyReleased(java.awt.event.KeyEvent evt) {
                    BigDecimal value = getTxtQtdProdutoFilho().getValor().multiply(getTxtQtdProdutoPai().getValor());
                    value = value.setScale(getTxtQtdProdutoFilho().getCasasDecimais(), BigDecimal.ROUND_HALF_EVEN);

                    getTxtQtdProdutoFilhoKit().setValor(value);
                }
            });
        }
        return txtQtdProdutoFilho;
    }

    public UnicoNumberField getTxtQtdProdutoFilhoKit() {
        if (txtQtdProdutoFilhoKit == null) {
            txtQtdProdutoFilhoKit = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
            // Read-only, yet it holds the value that adicionarItem stores as the item's quantity.
            // Table quantities are therefore totals for the whole parent quantity, not per kit.
            txtQtdProdutoFilhoKit.setEnabled(false);
        }
        return txtQtdProdutoFilhoKit;
    }

    public UnicoButton getBtnOk() {
        if (btnOk == null) {
            btnOk = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.GRAVAR);
            // Commits the child form via adicionarItem; validation messages are shown to the user
            // instead of propagating.
            btnOk.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    try {
                        adicionarItem();
                    } catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                }
            });
        }
        return btnOk;
    }

    public UnicoButton getBtnIncluirProduto() {
        if (btnIncluirProduto == null) {
            btnIncluirProduto = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.INCLUIR);
            btnIncluirProduto.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Only clears the child form; nothing is added until Ok is pressed.
                    limparFormItemKit();
                }
            });
        }
        return btnIncluirProduto;
    }

    public UnicoButton getBtnAlterarProduto() {
        if (btnAlterarProduto == null) {
            btnAlterarProduto = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.ALTERAR);
            btnAlterarProduto.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    alterarItem();
                }
            });
        }
        return btnAlterarProduto;
    }

    public UnicoButton getBtnExcluirProduto() {
        if (btnExcluirProduto == null) {
            btnExcluirProduto = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.EXCLUIR);
            btnExcluirProduto.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    try {
                        excluirItem();
                    } catch (UnicoMensagemUsuarioException e1) {
                        UnicoTratamentoExcecao.tratarErro(e1);
                    }
                }
            });
        }
        return btnExcluirProduto;
    }

    /**
     * Applies at once to the parent quantity field; the child field picks it up the next time a
     * row is loaded.
     */
    public void setPermiteAlterarQuantidade(boolean permiteAlterarQuantidade) {
        this.permiteAlterarQuantidade = permiteAlterarQuantidade;
        getTxtQtdProdutoPai().setEnabled(permiteAlterarQuantidade);
    }
    
    public void setValidarPrecoDobroOriginal(boolean validarPrecoDobroOriginal) {
		this.validarPrecoDobroOriginal = validarPrecoDobroOriginal;
	}

	/**
	 * Leaves edit mode and resets the child fields, numeric ones through aplicaValorDefault. Focus
	 * returns to the product prompt for the next entry.
	 */
	private void limparFormItemKit() {
        idxKit = -1;
        kitAtual = null;
        getTxtProdutoFilho().setValor((Object) null);
        getTxtUnidadeProdutoFilho().setValor(null);
        getTxtPrecoProdutoFilho().aplicaValorDefault();
        getTxtQtdProdutoFilho().aplicaValorDefault();
        getTxtQtdProdutoFilho().setEnabled(true);
        getTxtQtdProdutoFilhoKit().aplicaValorDefault();
        
        getTxtProdutoFilho().requestFocus();
    }

    /**
     * Checks run in order, and each failure only moves focus to the field to fix. A chosen product
     * that is itself a kit also shows a warning, so nested kits are refused.
     */
    private void adicionarItem() throws UnicoMensagemUsuarioException {
        if (kitAtual == null) {
            getTxtProdutoFilho().requestFocus();
            return;
        }
        if (getTxtProdutoFilho().getValor() == null) {
            getTxtProdutoFilho().requestFocus();
            return;
        } else if (Util.bigDecimalNullOrZero(getTxtPrecoProdutoFilho().getValor())) {
            getTxtPrecoProdutoFilho().requestFocus();
            return;
        } else if (Util.bigDecimalNullOrZero(getTxtQtdProdutoFilhoKit().getValor())) {
            getTxtQtdProdutoFilho().requestFocus();
            return;
        } else if (getTxtProdutoFilho().getValor().isKit()) {
            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
            getTxtProdutoFilho().requestFocus();
            return;
        }

        // For any item whose product is found, the price copied here is replaced during
        // calcularValoresKit by the price from buscarPreco.
        kitAtual.setPrecoProduto(getTxtPrecoProdutoFilho().getValor());
        kitAtual.setQuantidade(getTxtQtdProdutoFilhoKit().getValor());
        // -1 appends a new row; otherwise the edited item replaces the row it was loaded from.
        if (idxKit == -1) {
            getTableModelProdutos().getFonteDados().add(kitAtual);
        } else {
            getTableModelProdutos().getFonteDados().set(idxKit, kitAtual);
        }
        // If redistribution throws, the item stays in the list and the form keeps its contents,
        // since clearing comes after.
        calcularValoresKit();
        limparFormItemKit();
    }

    /**
     * Loads the selected row into the child form. It works on the object returned by KitRN.clonar
     * for that row, and the table row is replaced only when Ok is pressed.
     */
    private void alterarItem() {
        if (getTableProdutos().getSelectedRow() > -1) {
            kitAtual = Kit.class.cast(KitRN.getInstance().clonar(getTableModelProdutos().get(getTableProdutos().getSelectedRow())));
            if (kitAtual != null) {
                Produto produto = ProdutoRN.getInstance().buscarPorId(kitAtual.getIdproduto());
                if (produto != null) {
                    int casasDecimaisProduto = UnidademedidaRN.getInstance().getCasasDecimais(produto.getIdUnidadeMedida());
                    getTxtQtdProdutoFilho().setCasasDecimais(casasDecimaisProduto);
                }

                getTxtProdutoFilho().setValor(kitAtual.getIdproduto());
                getTxtUnidadeProdutoFilho().setValor(kitAtual.getUnidadeProduto());
                getTxtPrecoProdutoFilho().setValor(kitAtual.getPrecoProduto());
                getTxtQtdProdutoFilho().setValor(kitAtual.getQuantidade());

                getTxtQtdProdutoFilhoKit().setCasasDecimais(getTxtQtdProdutoFilho().getCasasDecimais());

                // The stored quantity is a total, so the per-kit value is recovered by dividing by
                // the parent quantity at the unit's decimals. Example: a total of 6 with a parent
                // quantity of 3 gives 2. A zero parent quantity falls back to one per kit instead
                // of dividing by zero.
                if (getTxtQtdProdutoPai().getValor().compareTo(BigDecimal.ZERO) > 0) {
                    getTxtQtdProdutoFilho().setValor(kitAtual.getQuantidade().divide(getTxtQtdProdutoPai().getValor(), getTxtQtdProdutoFilho().getCasasDecimais(), BigDecimal.ROUND_HALF_EVEN));
                } else {
                    getTxtQtdProdutoFilho().setValor(BigDecimal.ONE);
                }
                getTxtQtdProdutoFilhoKit().setValor(kitAtual.getQuantidade());

                getTxtProdutoFilho().requestFocus();
                // Edit mode is set only after the fields are filled, and the child quantity field
                // follows permiteAlterarQuantidade here.
                idxKit = getTableProdutos().getSelectedRow();
                getTxtQtdProdutoFilho().setEnabled(permiteAlterarQuantidade);
            }
        }
    }

    /**
     * With no selection nothing happens. Otherwise the row is removed and the remaining items are
     * recomputed against the unchanged parent total.
     */
    private void excluirItem() throws UnicoMensagemUsuarioException {
        if (getTableProdutos().getSelectedRow() > -1) {
            getTableModelProdutos().remove(getTableProdutos().getSelectedRow());
            calcularValoresKit();
        }
    }

    /**
     * The product lookup only feeds code, description and unit. Price, quantity, discount and
     * total come from the kit itself, so they are filled even when the lookup returns null.
     */
    public void setProdutoKit(Kit produtoKit) {
        this.produtoKit = produtoKit;

        Produto produto = ProdutoRN.getInstance().buscarPorId(produtoKit.getIdproduto());
        if (produto != null) {
            getTxtCodigoProdutoPai().setValor(produto.getCodigo());
            getTxtDescricaoProdutoPai().setValor(produto.getNome());
            getTxtUnidadeProdutoPai().setValor(produto.getUnidadeMedida());
        }

        getTxtPrecoProdutoPai().setValor(produtoKit.getPrecoProduto());
        getTxtQtdProdutoPai().setValor(produtoKit.getQuantidade());
        getTxtDescontoProdutoPai().setValor(produtoKit.getDescontoProduto());
        getTxtTotalProdutoPai().setValor(produtoKit.getTotalProduto());
    }

    /**
     * The item table works on this list, and calcularValoresKit updates the Kit objects in it in
     * place.
     */
    public void setItensKit(List<Kit> itensKit) {
        getTableModelProdutos().setFonteDados(itensKit);
    }

    /**
     * Recomputes every item in three passes. First, each item's price is refreshed from
     * buscarPreco (a user message naming the product code is raised when that price is empty or
     * zero), and its gross total is price times quantity at two decimals. Then the difference
     * between the sum of gross totals and the parent total is split in proportion to each item's
     * gross total and stored as that item's discount. Last, when the checkbox is selected, unit
     * prices are recomputed from the discounted totals.
     */
    public void calcularValoresKit() throws UnicoMensagemUsuarioException {
        // calcula o preco bruto unitario e o total do item kit
        BigDecimal totalItensBruto = BigDecimal.ZERO;
        for (Kit itemKit : getTableModelProdutos().getFonteDados()) {
            Produto produto = ProdutoRN.getInstance().buscarPorId(itemKit.getIdproduto());

            if (produto != null) {
                final BigDecimal precoBruto;

                // Items whose product lookup returns null keep their stored price.
                if (Util.bigDecimalNullOrZero(precoBruto = buscarPreco(produto))) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")
                            + produto.getCodigo() + XorStringDecoderA.decryptWithFixedKey(""));
                }

                itemKit.setPrecoProduto(precoBruto.setScale(produto.getCasasDecimais(), BigDecimal.ROUND_HALF_EVEN));
            }

            BigDecimal totalProdutoBruto = itemKit.getPrecoProduto().multiply(itemKit.getQuantidade());
            totalProdutoBruto = totalProdutoBruto.setScale(2, BigDecimal.ROUND_HALF_EVEN);

            // The discount is reset so that the proportions below come from the pure gross totals.
            itemKit.setDescontoProduto(BigDecimal.ZERO);
            itemKit.setTotalProduto(totalProdutoBruto);

            totalItensBruto = totalItensBruto.add(totalProdutoBruto);
        }

        // Enderecar o valor da diferença do preço do produto
        BigDecimal valorDiferenca = totalItensBruto.subtract(getTxtTotalProdutoPai().getValor()).setScale(2, BigDecimal.ROUND_HALF_EVEN);

        BigDecimal soma = BigDecimal.ZERO;
        BigDecimal valorItem;
        BigDecimal porcentagem;
        BigDecimal maiorTotalProduto = BigDecimal.ZERO;

        Kit itemMaiorTotal = null;
        for (Kit item : getTableModelProdutos().getFonteDados()) {
            final Kit itemAtual = item;
            // The share is kept at 30 decimals before the discount is scaled to cents. With gross
            // totals 60 and 40 and a difference of 10, the discounts are 6.00 and 4.00 and the
            // totals become 54.00 and 36.00. A non-empty list whose gross totals sum to zero makes
            // this division throw ArithmeticException.
            porcentagem = itemAtual.getTotalProduto().divide(totalItensBruto, 30, BigDecimal.ROUND_HALF_EVEN);
            valorItem = porcentagem.multiply(valorDiferenca).setScale(2, BigDecimal.ROUND_HALF_EVEN);
            soma = soma.add(valorItem);

            itemAtual.setDescontoProduto(valorItem);

            BigDecimal totalProduto = (itemAtual.getPrecoProduto().multiply(itemAtual.getQuantidade()).subtract(itemAtual.getDescontoProduto())).setScale(2, BigDecimal.ROUND_HALF_EVEN);
            itemAtual.setTotalProduto(totalProduto);

            // Strict greater-than keeps the first item among equal largest totals.
            if (itemMaiorTotal == null || (itemAtual.getTotalProduto().compareTo(itemMaiorTotal.getTotalProduto()) > 0)) {
                itemMaiorTotal = itemAtual;
            }
        }

        // The rounding leftover from the per-item cents goes to the largest item. Example: three
        // equal items sharing a difference of 10.00 each get 3.33, summing to 9.99, so the first
        // of them ends with 3.34.
        BigDecimal soma2 = valorDiferenca.subtract(soma);
        if (itemMaiorTotal != null && soma2.compareTo(BigDecimal.ZERO) != 0) {
            BigDecimal valor = itemMaiorTotal.getDescontoProduto().add(soma2).setScale(2, BigDecimal.ROUND_HALF_EVEN);
            itemMaiorTotal.setDescontoProduto(valor);
            itemMaiorTotal.setTotalProduto(itemMaiorTotal.getPrecoProduto().multiply(itemMaiorTotal.getQuantidade()).subtract(itemMaiorTotal.getDescontoProduto()).setScale(2, BigDecimal.ROUND_HALF_EVEN));
        }

        // recalcula o preco unitario a partir do total de cada item
        if (getChkCalcularPrecoProduto().isSelected()) {
            // For each item, the unit price becomes its total divided by its quantity at the
            // product's decimals. The discount becomes whatever gap that rounding leaves,
            // replacing the discount computed above. Example: total 10.00 and quantity 3 at two
            // decimals give 3.33, and 3.33 × 3 = 9.99 is short. The price is therefore rounded up
            // to 3.34, giving 10.02 and a discount of 0.02, so price times quantity minus discount
            // is 10.00 again.
            for (Kit item : getTableModelProdutos().getFonteDados()) {
                soma2 = item.getTotalProduto().divide(item.getQuantidade(), ProdutoRN.getInstance().getCasasDecimais(item.getIdproduto()), BigDecimal.ROUND_HALF_EVEN);
                BigDecimal valorCalculado = soma2.multiply(item.getQuantidade()).setScale(2, BigDecimal.ROUND_HALF_EVEN);
                BigDecimal diferenca = valorCalculado.subtract(item.getTotalProduto());

                // Rounds up only when half-even leaves the product below the total, so this
                // discount ends zero or positive.
                if (diferenca.compareTo(BigDecimal.ZERO) < 0) {
                    soma2 = item.getTotalProduto().divide(item.getQuantidade(), ProdutoRN.getInstance().getCasasDecimais(item.getIdproduto()), BigDecimal.ROUND_UP);
                    valorCalculado = soma2.multiply(item.getQuantidade()).setScale(2, BigDecimal.ROUND_HALF_EVEN);
                    diferenca = valorCalculado.subtract(item.getTotalProduto());
                } 
                item.setDescontoProduto(diferenca);
                item.setPrecoProduto(soma2);
            }
        }
        // Notifies the table once, after all items are updated, so the rows show the new prices,
        // discounts and totals.
        getTableModelProdutos().fireTableDataChanged();
    }

    /**
     * Chooses an item's gross price. With the GESTAO_CUSTO_PRECO feature active, it is the base
     * price from the product record. Otherwise it starts from produto.getPreco(). That base price
     * replaces it when formation prices are preferred and sale prices replicate across filiais.
     * When only the preference holds, the current filial's formation price replaces it.
     */
    private BigDecimal buscarPreco(Produto produto) {
        BigDecimal precoBruto;
        if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)) {
            boolean usarPreferencialLoja = PrecoProdutoRN.getInstance().isBuscarPrecoFormacaoPrecoProduto();
            boolean precoUnicoSistema = usarPreferencialLoja && PropriedadeRN.getInstance().isReplicarPrecoVendaFiliais(Contexto.getInstance().getFilial());

            precoBruto = produto.getPreco();
            if (precoUnicoSistema) {
                precoBruto = ProdutoRN.getInstance().getPrecoBaseCadastroProduto(
                        Contexto.getInstance().getSessao(), produto);
            } else {
                if (usarPreferencialLoja) {
                    FormacaoPrecoProduto formacaoPrecoProduto = FormacaoPrecoProdutoRN.getInstance().buscarFormacaoPrecoPorProdutoFilial(produto.getId(), Contexto.getInstance().getSessao().getIdFilial());
                    // Without a formation record for the filial, the product's own price stays.
                    if (formacaoPrecoProduto != null) {
                        precoBruto = formacaoPrecoProduto.getPreco();
                    }
                }
            }
        } else {
            precoBruto = ProdutoRN.getInstance().getPrecoBaseCadastroProduto(
                    Contexto.getInstance().getSessao(), produto);
        }

        return precoBruto;
    }

    /**
     * Writes the current parent field values into produtoKit and returns that same object, so
     * callers and the parent price validator see the screen state.
     */
    public Kit getProdutoKit() {
        produtoKit.setPrecoProduto(getTxtPrecoProdutoPai().getValor());
        produtoKit.setQuantidade(getTxtQtdProdutoPai().getValor());
        produtoKit.setDescontoProduto(getTxtDescontoProdutoPai().getValor());
        produtoKit.setTotalProduto(getTxtTotalProdutoPai().getValor());
        return produtoKit;
    }

    public List<Kit> getItensKit() {
        return getTableModelProdutos().getFonteDados();
    }

    /**
     * The inherited save logic runs first, then the screen checks in order: parent price, parent
     * quantity, at least one item, and no negative item discount. Each failure throws a user
     * message and stops the save.
     */
    @Override
    public void gravarObjeto() throws UnicoMensagemUsuarioException {
        super.gravarObjeto();

        // Validacao de Tela
        if (Util.bigDecimalNullOrZero(getTxtPrecoProdutoPai().getValor())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        } else if (Util.bigDecimalNullOrZero(getTxtQtdProdutoPai().getValor())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        } else if (Util.listNullOrEmpty(getItensKit())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
        
        if (temItensComDescontoNegativo()) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}

        // Reached only when every check passes, so a refused save leaves property 205 unchanged.
        PropriedadeRN.getInstance().setPropriedade(Contexto.getInstance().getSessao(), 205, getChkCalcularPrecoProduto().isSelected());
    }

	/**
	 * Returns true at the first item whose discount is below zero; such discounts arise when the
	 * parent total exceeds the items' gross sum. A null item list counts as having none.
	 */
	public boolean temItensComDescontoNegativo() {
		List<Kit> itens = getTableModelProdutos().getFonteDados();
      	if (itens != null) {
            for (Kit kit : itens) {
            	// BigDecimal.compareTo returns only -1, 0 or 1, so == -1 means below zero.
            	if (kit.getDescontoProduto().compareTo(BigDecimal.ZERO) == -1) {
            		return true;
				}
            }
        }
		return false;
	}
}

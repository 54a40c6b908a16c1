/*
 * Swing panel for editing the disaggregation sheet of a master product: the components a product
 * breaks into, each with an amount and a cost factor. The user picks a product of reclassification
 * type MESTRE. Its stored structure is then fetched recursively and shown as a tree of Nivel rows,
 * with direct components at the top level and their own sub-structures nested beneath them. The
 * item form builds one FichaTecnicaDesagregacao at a time. itemFichaTecnica, idItem and
 * nivelAlterado decide whether confirming adds a new row or replaces the selected one. Every data
 * change goes through the model's fireTableDataChanged, which recomputes the totals and re-sorts
 * rows by sequence. A base gross price drives each row's real cost and validation value.
 */
package br.telnerio.desktop.modulo.producao.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.UnicoPaletaCor;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.enuns.TipoFichaTecnicaDesagregacao;
import br.telnerio.commons.domain.pojo.enuns.TipoHierarquiaFichaTecnica;
import br.telnerio.commons.domain.pojo.enuns.TipoProdutoReclassificacao;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.producao.FichaTecnicaDesagregacao;
import br.telnerio.commons.domain.regranegocio.DesmontagemItemRN;
import br.telnerio.commons.modulo.producao.regranegocio.FichaTecnicaDesagregacaoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;

import com.jidesoft.grid.CellStyle;
import com.jidesoft.grid.DefaultExpandableRow;
import com.jidesoft.grid.ExpandableRow;
import com.jidesoft.grid.SortableTreeTableModel;
import com.jidesoft.grid.StyleModel;
import com.jidesoft.grid.TreeTable;
import com.jidesoft.grid.TreeTableModel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import unnamed.XorStringDecoderA;

/**
 * Components are created lazily by their getters and cached in fields, so the first getter call
 * both builds and wires a component, and every later call returns that same instance.
 */
public class FichaTecnicaDesagregacaoView extends UnicoFormPanel {

    public static final long serialVersionUID = 3192601494149603076L;
    /**
     * The model's own fireTableDataChanged reads this outer field directly, so totals and sorting
     * only run once it has been assigned by getTableModel.
     */
    private NivelTreeTableModel tableModel;
    private TreeTable treeTable;
    /**
     * The top-level rows carry this product's id as their parent id. moverParaCima, carregaItem,
     * the selection listener and others call getValor().getId() on it directly, so they expect a
     * product to be chosen here first.
     */
    private UnicoPromptTextFieldProduto editProdutoFicha;
    /**
     * Chooses whether item amounts are read as quantities or percentages; its listener changes the
     * amount field's decimals, the form title and the header of table column 5.
     */
    private UnicoEnumComboBox<TipoFichaTecnicaDesagregacao> comboTipoDesagregacao;

    /**
     * Component product of the item being edited; its validator accepts only products of
     * reclassification type PERDA or RECLASSIFICADO.
     */
    private UnicoPromptTextFieldProduto editProduto;
    private UnicoTextField editUnidadeMedida;
    /**
     * Amount of the item: 4 decimals in percentage mode, or the decimals of the item's unit in
     * quantity mode.
     */
    private UnicoNumberField editQuantidadePercentual;
    /**
     * Factor applied to the base gross price to get an item's real cost; it starts at 1, so by
     * default real cost equals base price.
     */
    private UnicoNumberField editGrauCusto;
    /**
     * Read-only sum of the amounts of the table rows, written by calculaTotalFicha.
     */
    private UnicoNumberField editQuantidadeTotal;
    /**
     * Read-only sum of the rows' validation values, written by calculaTotalFicha.
     */
    private UnicoNumberField editValorTotal;
    private UnicoButton botaoCarregarOutraFichaTecnica;
    private UnicoButton botaoOkProduto;
    private UnicoButton botaoIncluir;
    private UnicoButton botaoAlterar;
    private UnicoButton botaoExcluir;
    private UnicoButton botaoMoverAcima;
    private UnicoButton botaoMoverAbaixo;

    /**
     * Row chosen for change; atualizaNivel removes exactly this row before adding the rebuilt one.
     */
    private Nivel nivelAlterado;
    /**
     * Item being assembled in the form. limpaCamposItem replaces it with a fresh instance, and the
     * change flow puts a clone here, so the row in the table is untouched until the change is
     * confirmed.
     */
    private FichaTecnicaDesagregacao itemFichaTecnica;
    /**
     * -1 means the next confirmation adds a row; any other value is the table row index being
     * replaced.
     */
    private int idItem = -1;

    private UnicoForm formItem;
    private UnicoFormPanel<?> panelItens;
    private UnicoTableBotoesPanel panelBotoes;
    String codigosProdutos = null;

    /**
     * Base gross price used to validate costs: every row's precoCusto is set from it, and changing
     * it recalculates all rows.
     */
    private UnicoNumberField editPrecoBaseBrutoValidacao;

    /**
     * Disabled, derived field holding 100 times the base gross price, rounded to 2 decimals.
     */
    private UnicoNumberField editValorTotalValidacao;

    private UnicoLabel labelTotalPercentual;

    private UnicoLabel labelTotalValor;

    /**
     * Método construtor padrão.
     */
    public FichaTecnicaDesagregacaoView(Produto produto) {
        // The whole layout is built first, so every later step can rely on the cached components.
        initComponents();
        // Filling is deferred to the event thread, after construction. With a product, the master
        // field is locked and the tree loads at once. Without one, focus goes to the master field,
        // and its focus-lost listener loads the tree once a product is chosen.
        SwingUtilities.invokeLater(() -> {
            getEditProdutoFicha().setValor((produto != null) ? produto.getId() : null);
            limpaCamposItem();
            if (produto == null) {
                getEditProdutoFicha().requestFocus();
            } else {
                // The base price must be set before criaListaNivel, because criaListaNivel ends by
                // recalculating every row's cost from it. For example, a base of 2.50 gives a
                // derived total of 250.00.
                atualizaPrecoCustoBase(produto.getPrecoCustoBaseDesagregacao());
                // A sheet opened for a given product stays bound to it: the master field and the
                // reload button are both disabled.
                getEditProdutoFicha().setEnabled(false);
                getBotaoCarregarOutraFichaTecnica().setEnabled(false);
                try {
                    criaListaNivel();
                } catch (UnicoMensagemUsuarioException e) {
                    // Failures of the load, such as a structure too deep to fetch, reach the user
                    // through the shared error handler.
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            }
        });
    }

    /**
     * Este método é responsável por criar e organizar a visualização do componente
     * na tela.
     */
    public void initComponents() {
        // Header block: the master product code field, its description display and the
        // disaggregation type combo.
        UnicoForm panelForm = new UnicoForm("");
        panelForm.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditProdutoFicha(), 25, false,
                false);
        panelForm.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
                getEditProdutoFicha().getTextDisplay(), 34, false, false);
        panelForm.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
                getComboTipoDesagregacao(), 15, false, true);

        // Validation block with the base gross price and its derived total.
        UnicoForm panelForm1 = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
        panelForm1.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
                getEditPrecoBaseBrutoValidacao(), 20, false, false);
        panelForm1.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
                getEditValorTotalValidacao(), 20, false, true);

        // The three blocks stack in this order: master header, price validation, then items.
        add(XorStringDecoderA.decryptWithFixedKey(""), panelForm, true);
        add(XorStringDecoderA.decryptWithFixedKey(""), panelForm1, true);
        add(XorStringDecoderA.decryptWithFixedKey(""), getPanelItens(), true);

        // F2, F3 and F4 run the same listeners as the include, change and delete buttons. Through
        // F3, carregaItemFichaTecnicaParaAlterar still checks whether the change button is
        // enabled.
        Janela.configuraTeclaAtalho(this, KeyEvent.VK_F2, 0, getBotaoIncluir().getActionPerformed());
        Janela.configuraTeclaAtalho(this, KeyEvent.VK_F3, 0, getBotaoAlterar().getActionPerformed());
        Janela.configuraTeclaAtalho(this, KeyEvent.VK_F4, 0, getBotaoExcluir().getActionPerformed());

    }

    /**
     * Wraps the tree table with the five row buttons. setTable calls getTreeTable, so the table
     * and its model are created here if they don't exist yet.
     */
    public UnicoTableBotoesPanel getPanelBotoes() {
        if (panelBotoes == null) {
            panelBotoes = new UnicoTableBotoesPanel();
            panelBotoes.setLarguraPadraoBotao(55);
            panelBotoes.setTitulo("");
            panelBotoes.setTable(getTreeTable());
            panelBotoes.addBotao(getBotaoIncluir());
            panelBotoes.addBotao(getBotaoAlterar());
            panelBotoes.addBotao(getBotaoExcluir());
            panelBotoes.addBotao(getBotaoMoverAcima());
            panelBotoes.addBotao(getBotaoMoverAbaixo());
            panelBotoes.setPreferredSize(new Dimension(800, 390));
        }
        return panelBotoes;
    }

    /**
     * Stacks the item form, the table with its buttons, and the totals strip, in that order.
     */
    public UnicoFormPanel<?> getPanelItens() {
        if (panelItens == null) {
            panelItens = new UnicoFormPanel<>();
            panelItens.setTitulo(XorStringDecoderA.decryptWithFixedKey(""));
            panelItens.add(XorStringDecoderA.decryptWithFixedKey(""), getFormItem(), true);
            panelItens.add(XorStringDecoderA.decryptWithFixedKey(""), getPanelBotoes(), true);
            panelItens.add(XorStringDecoderA.decryptWithFixedKey(""), getPanelTotais(), true);
        }
        return panelItens;
    }

    /**
     * Builds one row of item inputs: product, description, unit, amount, cost factor, then the
     * confirm button.
     */
    public UnicoForm getFormItem() {
        if (this.formItem == null) {
            this.formItem = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
            this.formItem.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditProduto(),
                    25, false, false);
            this.formItem.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
                    getEditProduto().getTextDisplay(), 30, false, false);
            this.formItem.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditUnidadeMedida(),
                    5, false, false);
            this.formItem.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
                    getEditQuantidadePercentual(), 18, false, false);
            this.formItem.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditGrauCusto(), 10,
                    false, false);
            // The confirm button is the only way an item reaches the table; it calls
            // addItemFichaTecnica.
            this.formItem.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), getBotaoOkProduto(), null, 9, true);
        }

        return this.formItem;
    }

    /**
     * Unlike the other getters, this builds a new panel on each call, while the labels and fields
     * placed in it are the cached instances.
     */
    private UnicoFormPanel<?> getPanelTotais() {
        UnicoFormPanel panelTotais = new UnicoFormPanel<>();
        panelTotais.setPreferredSize(new Dimension(200, 20));
        getLabelTotalPercentual().setPreferredSize(new Dimension(484, 20));
        getLabelTotalPercentual().setOrientation(4);
        getLabelTotalValor().setPreferredSize(new Dimension(151, 20));
        getLabelTotalValor().setOrientation(4);

        panelTotais.add(XorStringDecoderA.decryptWithFixedKey(""), getLabelTotalPercentual(), false);
        panelTotais.add(XorStringDecoderA.decryptWithFixedKey(""), getEditQuantidadeTotal(), false);

        panelTotais.add(XorStringDecoderA.decryptWithFixedKey(""), getLabelTotalValor(), false);
        panelTotais.add(XorStringDecoderA.decryptWithFixedKey(""), getEditValorTotal(), false);
        return panelTotais;
    }

    public UnicoLabel getLabelTotalPercentual() {
        if (labelTotalPercentual == null) {
            labelTotalPercentual = new UnicoLabel(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return labelTotalPercentual;
    }

    public UnicoLabel getLabelTotalValor() {
        if (labelTotalValor == null) {
            labelTotalValor = new UnicoLabel(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return labelTotalValor;
    }

    /**
     * Master product picker, limited to products registered as PRODUTO.
     */
    public UnicoPromptTextFieldProduto getEditProdutoFicha() {
        if (editProdutoFicha == null) {
            editProdutoFicha = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO);
            // Rejects any chosen product whose reclassification type is not MESTRE. It clears the
            // field, puts focus back, shows a balloon and throws, so the caller of the validator
            // sees a failure.
            editProdutoFicha.addValidador((componente, novoValor) -> {

                Produto valor = editProdutoFicha.getValor();
                if (valor != null && !TipoProdutoReclassificacao.MESTRE.equals(valor.getTipoProdutoReclassificacao())) {
                    getEditProdutoFicha().setValor((Produto) null);
                    UtilDesktop.setFocoNoComponente(getEditProdutoFicha());
                    MensagemSistema.showMensagemBalaoInformacao(editProdutoFicha, XorStringDecoderA.decryptWithFixedKey(""));
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
                }
            });
            // Temporary focus losses, such as switching windows, are ignored; the sheet loads only
            // when focus really leaves the field with a product in it.
            editProdutoFicha.addFocusListener(new FocusAdapter() {

                @Override
                public void focusLost(FocusEvent evt) {
                    if (!evt.isTemporary()) {
                        Produto valor = editProdutoFicha.getValor();
                        if (valor != null) {
                            // A product with no stored type leaves the combo on its current
                            // selection.
                            if (valor.getTipoFichaTecnicaDesagregacao() != null) {
                                getComboTipoDesagregacao().setSelectedItem(valor.getTipoFichaTecnicaDesagregacao());
                            }
                            // The base price is set before populaFicha so the reloaded rows get
                            // their costs from this product's price.
                            atualizaPrecoCustoBase(valor.getPrecoCustoBaseDesagregacao());
                            try {
                                populaFicha();
                            } catch (UnicoMensagemUsuarioException e) {
                                UnicoTratamentoExcecao.tratarErro(e);
                            }
                        }
                    }
                }
            });
        }
        return editProdutoFicha;
    }

    public UnicoEnumComboBox<TipoFichaTecnicaDesagregacao> getComboTipoDesagregacao() {
        if (comboTipoDesagregacao == null) {
            comboTipoDesagregacao = new UnicoEnumComboBox<>(TipoFichaTecnicaDesagregacao.class, XorStringDecoderA.decryptWithFixedKey(""));
            comboTipoDesagregacao.addItemListener(evt -> {
                // tipo holds the title text for the current mode; the same text is reused for the
                // form title, the totals label and the column header below.
                String tipo = (TipoFichaTecnicaDesagregacao.QUANTIDADE.equals(comboTipoDesagregacao.getSelectedItem())) ? XorStringDecoderA.decryptWithFixedKey("") : XorStringDecoderA.decryptWithFixedKey("");

                // An item listener fires for the deselected item and again for the selected one.
                // Both runs read the current selection, so they end in the same state.
                if (comboTipoDesagregacao.getSelectedItem() == TipoFichaTecnicaDesagregacao.QUANTIDADE &&
                    itemFichaTecnica != null) {
                    // Switching to quantity is refused if a direct component with a zero-decimal
                    // unit has a fractional amount; for example, 2.5 kept on such a unit fails.
                    // The combo is then put back to PERCENTUAL, which fires this listener again
                    // through the percentage branch.
                    if (!getTableModel().validaAlteracaoTipo()) {
                        MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""),
                                XorStringDecoderA.decryptWithFixedKey(""));
                        comboTipoDesagregacao.setSelectedItem(TipoFichaTecnicaDesagregacao.PERCENTUAL);
                        return;
                    }
                    // In quantity mode the amount field follows the decimals of the current item's
                    // unit.
                    getEditQuantidadePercentual().setCasasDecimais(itemFichaTecnica.getDecimaisUnidade());
                } else {
                    getEditQuantidadePercentual().setCasasDecimais(4);
                }
                getFormItem().getFormItem(XorStringDecoderA.decryptWithFixedKey(""))
                        .setTitulo(tipo);
                getLabelTotalPercentual().setText(XorStringDecoderA.decryptWithFixedKey("") + tipo.toLowerCase());
                // Column 5 is the amount column, as Nivel.getValueAt shows.
                getTreeTable().getColumnModel().getColumn(5).setHeaderValue(tipo);
                // The title width changes with the mode, so the form is laid out again.
                this.getFormItem().repack();
            });
        }
        return comboTipoDesagregacao;
    }

    /**
     * Loads the tree for the chosen master. Locking the master field and moving focus to the item
     * product run later on the event thread, after the focus event that triggered the load is
     * done.
     */
    public void populaFicha() throws UnicoMensagemUsuarioException {
        criaListaNivel();
        SwingUtilities.invokeLater(() -> {
            getEditProdutoFicha().setEnabled(false);
            getEditProduto().requestFocus();
        });
    }

    public UnicoButton getBotaoCarregarOutraFichaTecnica() {
        if (botaoCarregarOutraFichaTecnica == null) {
            UnicoButton b = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
                    IconesFactory.Botoes.LIMPAR);
            // A non-focusable button does not take focus when clicked, so clicking it does not
            // fire the focus-lost listeners of the product fields.
            b.setFocusable(false);
            b.addActionListener(evt -> {
                // Resets the screen so another master product can be chosen: it clears the item
                // form, empties the table (which zeroes the totals) and re-enables and focuses the
                // master field.
                SwingUtilities.invokeLater(() -> {
                    limpaCamposItem();
                    getTableModel().clear();
                    getEditProdutoFicha().setEnabled(true);
                    getEditProdutoFicha().setValor((Long) null);
                    getEditUnidadeMedida().setValor("");
                    getEditProdutoFicha().requestFocus();
                });
            });
            botaoCarregarOutraFichaTecnica = b;
        }
        return botaoCarregarOutraFichaTecnica;
    }

    /**
     * Item product picker with no registration-type filter; the validator below limits the choice
     * instead.
     */
    public UnicoPromptTextFieldProduto getEditProduto() {
        if (editProduto == null) {
            editProduto = new UnicoPromptTextFieldProduto(null);
            // Accepts only PERDA or RECLASSIFICADO products; any other product is cleared,
            // refocused and reported by throwing.
            editProduto.addValidador((componente, novoValor) -> {

                Produto valor = editProduto.getValor();
                if (valor != null
                        && !TipoProdutoReclassificacao.PERDA.equals(valor.getTipoProdutoReclassificacao()) &&
                        !TipoProdutoReclassificacao.RECLASSIFICADO.equals(valor.getTipoProdutoReclassificacao())) {
                    getEditProduto().setValor((Produto) null);
                    UtilDesktop.setFocoNoComponente(getEditProduto());
                    MensagemSistema.showMensagemBalaoInformacao(editProduto, XorStringDecoderA.decryptWithFixedKey(""));
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
                }
            });

            editProduto.addFocusListener(new FocusAdapter() {

                @Override
                public void focusLost(FocusEvent evt) {
                    super.focusLost(evt);
                    // On a real focus loss, the chosen product's unit, cost and hierarchy data are
                    // copied into itemFichaTecnica; an empty field changes nothing.
                    if (!evt.isTemporary()) {
                        carregaItem(editProduto.getValor());
                    }
                }
            });
        }
        return editProduto;
    }

    public UnicoTextField getEditUnidadeMedida() {
        if (editUnidadeMedida == null) {
            editUnidadeMedida = new UnicoTextField(5, XorStringDecoderA.decryptWithFixedKey(""));
            // Display only; filled from the product's unit by carregaItem and carregaDadosItem.
            editUnidadeMedida.setEnabled(false);
        }
        return editUnidadeMedida;
    }

    public UnicoNumberField getEditQuantidadePercentual() {
        if (editQuantidadePercentual == null) {
            editQuantidadePercentual = new UnicoNumberField("", "");
            // Percentage mode is the starting point; the combo listener and carregaItem switch to
            // unit decimals in quantity mode.
            editQuantidadePercentual.setCasasDecimais(4);
        }
        return editQuantidadePercentual;
    }

    public UnicoNumberField getEditGrauCusto() {
        if (editGrauCusto == null) {
            editGrauCusto = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
            // A factor of 1 means the real cost equals the base price until the user changes it.
            editGrauCusto.setValor(BigDecimal.ONE);
            editGrauCusto.setComportamentoAtual(1);
            editGrauCusto.setCasasDecimais(4);
        }
        return editGrauCusto;
    }

    public UnicoNumberField getEditQuantidadeTotal() {
        if (editQuantidadeTotal == null) {
            editQuantidadeTotal = new UnicoNumberField("", "");
            // Read-only, written only by calculaTotalFicha.
            editQuantidadeTotal.setEditable(false);
            editQuantidadeTotal.setPreferredSize(new Dimension(100, 20));
            editQuantidadeTotal.setCasasDecimais(4);
        }
        return editQuantidadeTotal;
    }

    public UnicoNumberField getEditValorTotal() {
        if (editValorTotal == null) {
            editValorTotal = new UnicoNumberField("", "");
            // Read-only, written only by calculaTotalFicha.
            editValorTotal.setEditable(false);
            editValorTotal.setPreferredSize(new Dimension(100, 20));
        }
        return editValorTotal;
    }

    public UnicoButton getBotaoOkProduto() {
        if (botaoOkProduto == null) {
            botaoOkProduto = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
                    IconesFactory.Botoes.GRAVAR);
            botaoOkProduto.addActionListener(e -> addItemFichaTecnica());
        }
        return botaoOkProduto;
    }

    public UnicoButton getBotaoIncluir() {
        if (botaoIncluir == null) {
            botaoIncluir = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.INCLUIR);
            botaoIncluir.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
            // Including only clears the form for a new item; the row is added when the confirm
            // button is pressed.
            botaoIncluir.addActionListener(e -> limpaCamposItem());
        }
        return botaoIncluir;
    }

    public UnicoButton getBotaoAlterar() {
        if (botaoAlterar == null) {
            botaoAlterar = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.ALTERAR);
            botaoAlterar.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
            // Loads the selected row into the form, from where confirming replaces it.
            botaoAlterar.addActionListener(e -> carregaItemFichaTecnicaParaAlterar());
        }
        return botaoAlterar;
    }

    public UnicoButton getBotaoExcluir() {
        if (botaoExcluir == null) {
            botaoExcluir = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.EXCLUIR);
            botaoExcluir.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
            // Removes every selected row.
            botaoExcluir.addActionListener(e -> removeItemFichaTecnica());
        }
        return botaoExcluir;
    }

    public UnicoButton getBotaoMoverAcima() {
        if (botaoMoverAcima == null) {
            botaoMoverAcima = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.UP);
            botaoMoverAcima.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
            // Swaps the selected row's sequence with the previous top-level row.
            botaoMoverAcima.addActionListener(e -> moverParaCima());
        }
        return botaoMoverAcima;
    }

    public UnicoButton getBotaoMoverAbaixo() {
        if (botaoMoverAbaixo == null) {
            botaoMoverAbaixo = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.DOWN);
            botaoMoverAbaixo.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
            // Swaps the selected row's sequence with the next top-level row.
            botaoMoverAbaixo.addActionListener(e -> moverParaBaixo());
        }
        return botaoMoverAbaixo;
    }

    /**
     * Este método é responsável pelo Controle de Evento do Produto.
     */
    private void addItemFichaTecnica() {
        // The checks run in order, and the first one that fails focuses the offending field and
        // stops. A master product is required before anything else.
        if (getEditProdutoFicha().getValor() == null) {
            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""));
            getEditProdutoFicha().requestFocus();
        } else if (itemFichaTecnica == null) {
            getEditProduto().requestFocusInWindow();
        } else if (getEditProduto().getValor() == null) {
            getEditProduto().requestFocus();
        } else if (getEditQuantidadePercentual().getValor().compareTo(BigDecimal.ZERO) <= 0) {
            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""));
            getEditQuantidadePercentual().requestFocus();
        } else if (!getEditGrauCusto().validar()) {
            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""));
            getEditGrauCusto().requestFocus();
        } else if (!getEditQuantidadePercentual().validar()) {
            getEditQuantidadePercentual().requestFocus();
        } else {
            // A product cannot be a component of itself.
            if (getEditProduto().getValor().getId().equals(getEditProdutoFicha().getValor().getId())) {
                MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""),
                        XorStringDecoderA.decryptWithFixedKey("") + itemFichaTecnica.getDescricaoProduto()
                                + XorStringDecoderA.decryptWithFixedKey(""));
                getEditProduto().requestFocus();
            } else if (FichaTecnicaDesagregacaoRN.getInstance().verificaSeProdutoPaiEstaNosInsumos(getEditProduto().getValor().getId(), 0,
                    getEditProdutoFicha().getValor().getId(), 0)) {
                MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""),
                        XorStringDecoderA.decryptWithFixedKey(""));
                getEditProduto().requestFocus();
            } else {
                // Only now, after every check has passed, are the form values copied into the
                // item.
                itemFichaTecnica.setProduto(getEditProduto().getValor());
                itemFichaTecnica.setQuantidadePercentual(getEditQuantidadePercentual().getValor());
                itemFichaTecnica.setGrauCusto(getEditGrauCusto().getValor());

                // Real cost is base price times cost factor, at the master's cost decimals; for
                // example, 12.50 × 0.8 = 10.000, which becomes 10.00 with 2 decimals.
                // atualizaCamposParaValidacaoItens recomputes these values for every row right
                // after, using each item's own cost decimals.
                itemFichaTecnica.setPrecoCusto(getEditPrecoBaseBrutoValidacao().getValor());
                itemFichaTecnica.setPrecoCustoReal(itemFichaTecnica.getPrecoCusto().multiply(itemFichaTecnica.getGrauCusto())
                        .setScale(getEditProdutoFicha().getValor().getCasasDecimaisPrecoCusto(), RoundingMode.HALF_EVEN));

                itemFichaTecnica.setQuantidadeItemValidacao(Util.CEM.multiply(itemFichaTecnica.getQuantidadePercentual()));

                // A new item gets the highest sequence plus one and is scrolled into view as the
                // last row. A change replaces the row at idItem and then resets idItem, so the
                // next confirmation adds again.
                if (idItem == -1) {
                    itemFichaTecnica.setSequencia(buscaSequencia());
                    getTableModel().addItem(itemFichaTecnica);
                    getTreeTable().scrollRectToVisible(getTreeTable().getCellRect(getTableModel().getRowCount() - 1, 0, true));
                } else {
                    getTableModel().updateItem(itemFichaTecnica, idItem);
                    getTreeTable().scrollRectToVisible(getTreeTable().getCellRect(idItem, 0, true));
                    idItem = -1;
                }
                // The costs are recalculated before the form is cleared, while the new row already
                // sits in the model.
                atualizaCamposParaValidacaoItens();
                limpaCamposItem();
            }
        }
    }

    private void limpaCamposItem() {
        // Resets to "add" mode with a fresh item, so the next product loaded by carregaItem fills
        // a new object rather than the last confirmed one.
        this.idItem = -1;
        this.itemFichaTecnica = new FichaTecnicaDesagregacao();
        getEditUnidadeMedida().setText(null);
        getEditQuantidadePercentual().setEnabled(true);
        getEditQuantidadePercentual().aplicaValorDefault();
        getEditQuantidadePercentual().setCasasDecimais(4);
        getEditGrauCusto().setValor(BigDecimal.ONE);
        getEditProduto().setValor((Long) null);
        getFormItem().setTitulo(XorStringDecoderA.decryptWithFixedKey(""));
        getEditProduto().requestFocus();
        codigosProdutos = null;
    }

    private void carregaItemFichaTecnicaParaAlterar() {
        // F3 and double-click reach this method without the button, so the button's enabled state
        // is checked here. The selection listener keeps it off for nested rows.
        if (!getBotaoAlterar().isEnabled()) {
            return;
        }
        if (getTreeTable().getSelectedRow() > -1) {
            // The row index is kept for updateItem, and the Nivel itself for atualizaNivel, which
            // removes it.
            idItem = getTreeTable().getSelectedRow();
            nivelAlterado = (Nivel) getTableModel().getRowAt(idItem);
            FichaTecnicaDesagregacao item = nivelAlterado.getFichaTecnicaDesagregacao();
            // The clone is edited in place of the stored item, so cancelling leaves the table row
            // as it was. The clone keeps the sequence, so the replacement sorts back into the same
            // position.
            this.itemFichaTecnica = FichaTecnicaDesagregacaoRN.getInstance().clonar(item);
            Produto produto = ProdutoRN.getInstance().buscarPorId(this.itemFichaTecnica.getIdProduto());
            // Refreshes unit, cost and hierarchy data from the current product record before the
            // form is filled from the item.
            carregaItem(produto);
            getEditProduto().setValor(this.itemFichaTecnica.getIdProduto());
            getEditQuantidadePercentual().setValor(itemFichaTecnica.getQuantidadePercentual());
            getEditGrauCusto().setValor(itemFichaTecnica.getGrauCusto());
            getFormItem().setTitulo(XorStringDecoderA.decryptWithFixedKey(""));
        }
    }

    private void removeItemFichaTecnica() {
        List<Nivel> niveis = new ArrayList<>();
        // All selected rows are resolved to Nivel objects before any removal, because removing a
        // row shifts the indexes of the rows after it.
        int[] linhas = getTreeTable().getSelectedRows();
        if (linhas.length >= 1) {
            for (int linha : linhas) {
                Nivel nivel = (Nivel) getTableModel().getRowAt(linha);
                if (nivel != null) {
                    niveis.add(nivel);
                }
            }

            for (Nivel f : niveis) {
                getTableModel().removeRow(f);
            }

            // The fire recomputes the totals and re-sorts the rows; the form is then cleared so it
            // cannot still point at a removed row.
            getTableModel().fireTableDataChanged();
            limpaCamposItem();
        }
    }

    /**
     * Copies a product's data into itemFichaTecnica, creating the item if needed; a null product
     * leaves everything as it is.
     */
    private void carregaItem(Produto produto) {
        if (produto != null) {
            if (this.itemFichaTecnica == null) {
                this.itemFichaTecnica = new FichaTecnicaDesagregacao();
            }
            List<FichaTecnicaDesagregacao> produtosFicha = FichaTecnicaDesagregacaoRN.getInstance().buscarListaPorIdProduto(produto.getId(), null);
            // The product's own sheet entries decide the hierarchy type: any entries make it
            // COMPONENTE_PAI, none make it COMPONENTE.
            if (produtosFicha != null && produtosFicha.size() > 0) {
                this.itemFichaTecnica.setTipoComponente(TipoHierarquiaFichaTecnica.COMPONENTE_PAI);
            } else {
                this.itemFichaTecnica.setTipoComponente(TipoHierarquiaFichaTecnica.COMPONENTE);
            }
            Unidademedida unidade = UnidademedidaRN.getInstance().buscarPorId(produto.getIdUnidadeMedida());
            itemFichaTecnica.setUnidadeMedida(unidade.getCodigo());
            itemFichaTecnica.setDecimaisUnidade(unidade.getCasasdecimais());
            getEditUnidadeMedida().setText(produto.getUnidadeMedida());

            // In quantity mode the amount field takes the decimals of the product's unit; in
            // percentage mode it keeps its current decimals.
            if (getComboTipoDesagregacao().getSelectedItem() == TipoFichaTecnicaDesagregacao.QUANTIDADE) {
                getEditQuantidadePercentual().setCasasDecimais(itemFichaTecnica.getDecimaisUnidade());
            }
            // The master's id as parent is what makes this item a direct component:
            // buscaProdutosFicha, existeProduto and the selection listener all filter on it.
            itemFichaTecnica.setIdProdutoPai(getEditProdutoFicha().getValor().getId());
            itemFichaTecnica.setIdProduto(produto.getId());
            itemFichaTecnica.setCodigoProduto(produto.getCodigo());

            // Cost comes from the disaggregation business rule for the current session.
            itemFichaTecnica.setCusto(DesmontagemItemRN.getInstance().getCustoProduto(Contexto.getInstance().getSessao(), produto.getId()));
            itemFichaTecnica.setDecimaisCusto(produto.getCasasDecimaisPrecoCusto());
            itemFichaTecnica.setDescricaoProduto(produto.getNome());
            itemFichaTecnica.setIdUnidadeMedida(produto.getIdUnidadeMedida());
        }
    }

    public void moverParaCima() {
        // Rows whose parent is not the master are nested children shown under a top-level row. The
        // loop walks up past them to the previous top-level row. Example: A (seq 1), A's child c1,
        // B (seq 2) selected: the walk skips c1, reaches A, and the swap gives B seq 1 and A seq
        // 2.
        int selectedRow = getTreeTable().getSelectedRow();
        if (selectedRow > 0) {
            int acima = selectedRow - 1;
            FichaTecnicaDesagregacao pai1 = ((Nivel) getTableModel().getRowAt(selectedRow)).getFichaTecnicaDesagregacao();
            FichaTecnicaDesagregacao pai2 = ((Nivel) getTableModel().getRowAt(acima)).getFichaTecnicaDesagregacao();

            // A parent id of null or 0 also counts as top level.
            while (pai2.getIdProdutoPai() != null && pai2.getIdProdutoPai() != 0
                    && !pai2.getIdProdutoPai().equals(getEditProdutoFicha().getValor().getId())) {
                // With no top-level row above, nothing moves.
                if (--acima < 0) {
                    return;
                }
                pai2 = ((Nivel) getTableModel().getRowAt(acima)).getFichaTecnicaDesagregacao();
            }

            int sequencia = pai1.getSequencia();
            pai1.setSequencia(pai2.getSequencia());
            pai2.setSequencia(sequencia);

            Nivel pai = (Nivel) getTableModel().getRowAt(selectedRow);
            // The final order comes from the sequence sort in fireTableDataChanged; the swapped
            // sequences put the two rows in their new places.
            getTableModel().moveUpRow(pai);
            getTableModel().fireTableDataChanged();
            // Row indexes change after the move, so the moved item is found again by product id
            // and reselected.
            int index = buscaLinhaParaSelecionar(pai1);

            getTreeTable().setRowSelectionInterval(index, index);
        }
    }

    /**
     * Mirror of moverParaCima: it walks down past nested rows to the next top-level row, swaps the
     * two sequences, re-sorts and reselects the moved item.
     */
    public void moverParaBaixo() {
        int selectedRow = getTreeTable().getSelectedRow();
        if (selectedRow >= 0 && (selectedRow + 1 < getTableModel().getRowCount())) {
            int abaixo = selectedRow + 1;
            FichaTecnicaDesagregacao pai1 = ((Nivel) getTableModel().getRowAt(selectedRow)).getFichaTecnicaDesagregacao();
            FichaTecnicaDesagregacao pai2 = ((Nivel) getTableModel().getRowAt(abaixo)).getFichaTecnicaDesagregacao();

            while (pai2.getIdProdutoPai() != null && pai2.getIdProdutoPai() != 0
                    && !pai2.getIdProdutoPai().equals(getEditProdutoFicha().getValor().getId())) {
                // With no top-level row below, nothing moves.
                if (++abaixo >= getTableModel().getRowCount()) {
                    return;
                }
                pai2 = ((Nivel) getTableModel().getRowAt(abaixo)).getFichaTecnicaDesagregacao();
            }

            int sequencia = pai1.getSequencia();
            pai1.setSequencia(pai2.getSequencia());
            pai2.setSequencia(sequencia);

            Nivel pai = (Nivel) getTableModel().getRowAt(selectedRow);
            getTableModel().moveDownRow(pai);
            getTableModel().fireTableDataChanged();
            int index = buscaLinhaParaSelecionar(pai1);

            getTreeTable().setRowSelectionInterval(index, index);
        }
    }

    /**
     * Linear search for the first row whose product id matches. If no row matches, the loop ends
     * with linha equal to the row count. It is only called after a move, so the table holds at
     * least one row.
     */
    private int buscaLinhaParaSelecionar(FichaTecnicaDesagregacao pai1) {
        int linha = 0;
        do {
            Nivel nivel = (Nivel) getTableModel().getRowAt(linha);
            FichaTecnicaDesagregacao item = nivel.getFichaTecnicaDesagregacao();
            if (item.getIdProduto().equals(pai1.getIdProduto())) {
                break;
            }
            linha++;
        } while (getTableModel().getRowCount() >= (linha + 1));
        return linha;
    }

    /**
     * Returns one more than the highest sequence among the model's rows, and 1 for an empty table.
     * For example, sequences 1, 3 and 2 give 4; gaps are not reused.
     */
    public Integer buscaSequencia() {
        Integer sequencia = 0;
        List<Nivel> rows = getTableModel().getRows();
        for (Nivel nivel : rows) {
            if (nivel.getFichaTecnicaDesagregacao().getSequencia().compareTo(sequencia) > 0) {
                sequencia = nivel.getFichaTecnicaDesagregacao().getSequencia();
            }
        }
        return sequencia + 1;
    }

    /**
     * Only rows whose parent is the master count as the sheet's own items; nested sub-structure
     * rows are left out. Without a master, the list is empty.
     */
    public List<FichaTecnicaDesagregacao> buscaProdutosFicha() {
        List<FichaTecnicaDesagregacao> fichaTecnica = new ArrayList<>();
        if (getEditProdutoFicha().getValor() != null) {
            List<Nivel> rows = getTableModel().getRows();
            for (Nivel nivel : rows) {
                if (nivel.getFichaTecnicaDesagregacao().getIdProdutoPai().equals(getEditProdutoFicha().getValor().getId())) {
                    fichaTecnica.add(nivel.getFichaTecnicaDesagregacao());
                }
            }
        }
        return fichaTecnica;
    }

    public TreeTable getTreeTable() {
        if (treeTable == null) {
            // The tree model is wrapped in JIDE's sortable model, but header sorting is turned off
            // below, so rows stay in the sequence order set by fireTableDataChanged.
            StripeSortableTreeTableModel model = new StripeSortableTreeTableModel(getTableModel());
            model.setDefaultSortableOption(2);
            model.setSortableOption(0, 1);
            treeTable = new TreeTable(model) {

                @Override
                public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
                    Component prepareRenderer = super.prepareRenderer(renderer, row, column);
                    if (!this.isRowSelected(row)) {
                        prepareRenderer.setBackground(UnicoPaletaCor.WHITE.getCor());
                        prepareRenderer.setForeground(UnicoPaletaCor.BLACK.getCor());
                    }
                    return prepareRenderer;
                }
            };
            treeTable.setPreferredScrollableViewportSize(new Dimension(1024, 400));
            // Keeps the selection across the frequent fireTableDataChanged calls, which moves and
            // recalculations depend on to reselect rows.
            treeTable.setClearSelectionOnTableDataChanges(false);
            treeTable.setShowTreeLines(false);
            treeTable.expandAll();
            treeTable.setShowLeafNodeTreeLines(true);
            treeTable.setSortable(false);

            // The widths follow the column order of Nivel.getValueAt: sequence, code, description,
            // unit, reclassification type, amount, cost factor, real cost and validation value.
            // The numeric columns get BigDecimal renderers.
            int count = 0;
            treeTable.getColumnModel().getColumn(count).setPreferredWidth(40);
            treeTable.getColumnModel().getColumn(++count).setPreferredWidth(90);
            treeTable.getColumnModel().getColumn(++count).setPreferredWidth(245);
            treeTable.getColumnModel().getColumn(++count).setPreferredWidth(30);
            treeTable.getColumnModel().getColumn(++count).setPreferredWidth(100);
            treeTable.getColumnModel().getColumn(++count).setPreferredWidth(80);
            treeTable.getColumnModel().getColumn(count).setCellRenderer(new BigDecimalCellRenderer(2));
            treeTable.getColumnModel().getColumn(++count).setPreferredWidth(70);
            treeTable.getColumnModel().getColumn(count).setCellRenderer(new BigDecimalCellRenderer());
            treeTable.getColumnModel().getColumn(++count).setPreferredWidth(70);
            treeTable.getColumnModel().getColumn(count).setCellRenderer(new BigDecimalCellRenderer());
            treeTable.getColumnModel().getColumn(++count).setPreferredWidth(70);
            treeTable.getColumnModel().getColumn(count).setCellRenderer(new BigDecimalCellRenderer());

            // Change, delete and move are enabled only for direct components, meaning a parent id
            // equal to the master's and not 0. Nested rows loaded from sub-structures are display
            // only. With no rows or no selection, the buttons keep their state.
            treeTable.getSelectionModel().addListSelectionListener(evt -> {

                int selected = treeTable.getSelectedRow();
                if (getTableModel().getRows().size() > 0 && selected >= 0) {
                    FichaTecnicaDesagregacao fichaTecnicaDesagregacao;
                    Nivel nivel = (Nivel) getTableModel().getRowAt(selected);
                    if (nivel != null) {
                        fichaTecnicaDesagregacao = nivel.getFichaTecnicaDesagregacao();
                    } else {
                        fichaTecnicaDesagregacao = null;
                    }
                    if (fichaTecnicaDesagregacao != null && fichaTecnicaDesagregacao.getIdProdutoPai() != null &&
                            fichaTecnicaDesagregacao.getIdProdutoPai() != 0
                            && fichaTecnicaDesagregacao.getIdProdutoPai()
                                    .equals(getEditProdutoFicha().getValor().getId())) {
                        getBotaoAlterar().setEnabled(true);
                        getBotaoExcluir().setEnabled(true);
                        getBotaoMoverAcima().setEnabled(true);
                        getBotaoMoverAbaixo().setEnabled(true);
                    } else {
                        getBotaoAlterar().setEnabled(false);
                        getBotaoExcluir().setEnabled(false);
                        getBotaoMoverAcima().setEnabled(false);
                        getBotaoMoverAbaixo().setEnabled(false);
                    }
                }
            });

            // A double-click opens the row for change through the same guarded path as the change
            // button.
            treeTable.addMouseListener(new MouseAdapter() {

                @Override
                public void mouseClicked(MouseEvent e) {
                    if (e.getClickCount() == 2) {
                        carregaItemFichaTecnicaParaAlterar();
                    }
                }
            });
        }
        return treeTable;
    }

    private NivelTreeTableModel getTableModel() {
        if (tableModel == null) {
            tableModel = new NivelTreeTableModel();
        }
        return tableModel;
    }

    /**
     * Rebuilds the tree from storage. The master's whole structure is fetched, each entry is
     * enriched, entries whose parent is the master become roots, and each root gets its
     * descendants. Example: entries A and B (parent M), a1 (parent A) and a2 (parent a1) give
     * roots A and B, with a1 under A and a2 under a1. Without a master, the table ends up empty
     * and the totals are zero.
     */
    public void criaListaNivel() throws UnicoMensagemUsuarioException {
        getTableModel().clear();
        List<Nivel> niveis = new ArrayList<>();
        Produto produtoFicha = getEditProdutoFicha().getValor();
        if (produtoFicha != null) {
            // The form title is set on the event thread; column 5's header is set at once, from
            // the product's stored type rather than from the combo.
            SwingUtilities.invokeLater(() -> {
                getFormItem().getFormItem(XorStringDecoderA.decryptWithFixedKey(""))
                        .setTitulo(TipoFichaTecnicaDesagregacao.QUANTIDADE.equals(produtoFicha.getTipoFichaTecnicaDesagregacao())
                                ? XorStringDecoderA.decryptWithFixedKey("") : XorStringDecoderA.decryptWithFixedKey(""));
                getFormItem().repack();
            });
            getTreeTable().getColumnModel().getColumn(5)
                    .setHeaderValue(TipoFichaTecnicaDesagregacao.QUANTIDADE.equals(produtoFicha.getTipoFichaTecnicaDesagregacao())
                            ? XorStringDecoderA.decryptWithFixedKey("") : XorStringDecoderA.decryptWithFixedKey(""));
            List<FichaTecnicaDesagregacao> fichaTecnicaProdutos;
            try {
                fichaTecnicaProdutos = FichaTecnicaDesagregacaoRN.getInstance()
                        .buscarListaPorIdProdutoComEstrutura(produtoFicha.getId(), null);
            } catch (StackOverflowError e) {
                // a busca da estrutura é recursiva e pode estourar a pilha
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
                        XorStringDecoderA.decryptWithFixedKey(""));
            }
            // An empty or null structure leaves the table empty.
            if (!Util.listNullOrEmpty(fichaTecnicaProdutos)) {
                List<FichaTecnicaDesagregacao> itensRaiz = new ArrayList<>();
                for (FichaTecnicaDesagregacao item : fichaTecnicaProdutos) {
                    carregaDadosItem(item);
                    if (item.getIdProdutoPai().equals(produtoFicha.getId())) {
                        itensRaiz.add(item);
                    }
                }
                // Root entries are taken out of the list before children are attached, so none of
                // them can be attached again as a child while getNivelFilhos scans the rest.
                for (FichaTecnicaDesagregacao item : itensRaiz) {
                    fichaTecnicaProdutos.remove(item);
                }
                for (FichaTecnicaDesagregacao item : itensRaiz) {
                    Nivel nivel = getNivelFilhos(fichaTecnicaProdutos, item, new Nivel(item));
                    niveis.add(nivel);
                }
            }
        }
        // setOriginalRows replaces all roots at once; firing then sorts by sequence and totals the
        // rows.
        getTableModel().setOriginalRows(niveis);
        getTableModel().fireTableDataChanged();
        // Every loaded row then gets its validation costs from the current base price.
        atualizaCamposParaValidacaoItens();
    }

    /**
     * Inner model over Nivel rows. Being non-static, it calls the panel's buscaProdutosFicha,
     * getEditProduto and itemFichaTecnica directly. Rows that have children are drawn bold.
     */
    private class NivelTreeTableModel extends TreeTableModel<Nivel> implements StyleModel {

        public static final long serialVersionUID = 2564389870093323667L;

        CellStyle BOLD = new CellStyle();

        final String[] colunas;

        /**
         * Null roots plus a fire leave an empty table and zero totals.
         */
        public void clear() {
            setOriginalRows(null);
            fireTableDataChanged();
        }

        /**
         * Nine column names, in the same order as Nivel.getValueAt.
         */
        public NivelTreeTableModel() {
            BOLD.setFontStyle(Font.BOLD);
            int i = 0;
            colunas = new String[9];
            colunas[i++] = XorStringDecoderA.decryptWithFixedKey("");
            colunas[i++] = "";
            colunas[i++] = XorStringDecoderA.decryptWithFixedKey("");
            colunas[i++] = XorStringDecoderA.decryptWithFixedKey("");
            colunas[i++] = XorStringDecoderA.decryptWithFixedKey("");
            colunas[i++] = XorStringDecoderA.decryptWithFixedKey("");
            colunas[i++] = XorStringDecoderA.decryptWithFixedKey("");
            colunas[i++] = XorStringDecoderA.decryptWithFixedKey("");
            colunas[i] = XorStringDecoderA.decryptWithFixedKey("");
        }

        /**
         * The duplicate check takes the product from the item product field, not from the
         * argument. A refused item shows a warning and refocuses the field, and no row is added.
         */
        public void addItem(FichaTecnicaDesagregacao fichaTecnicaDesagregacao) {

            if (getTableModel().existeProduto(getEditProduto().getValor().getId(), fichaTecnicaDesagregacao.getSequencia())) {
                MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""),
                        XorStringDecoderA.decryptWithFixedKey("") + itemFichaTecnica.getDescricaoProduto()
                                + XorStringDecoderA.decryptWithFixedKey(""));
                getEditProduto().requestFocus();
                return;
            }
            addNovoNivel(fichaTecnicaDesagregacao);
        }

        /**
         * A negative index means there is no row to replace, so nothing happens.
         */
        public void updateItem(FichaTecnicaDesagregacao fichaTecnicaDesagregacao, int idItem) {
            if (idItem > -1) {
                atualizaNivel(fichaTecnicaDesagregacao);
            }
        }

        /**
         * True when another direct component has the same product. The sequence identifies the row
         * being edited: with seq 3 on product P, the row with seq 3 and P is ignored, while a row
         * with seq 5 and P returns true.
         */
        public boolean existeProduto(Long idProduto, int sequencia) {
            List<FichaTecnicaDesagregacao> itens = buscaProdutosFicha();
            for (FichaTecnicaDesagregacao ficha : itens) {
                if (ficha.getIdProduto() != null && ficha.getIdProduto().equals(idProduto)
                        && !ficha.getSequencia().equals(sequencia)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Refuses quantity mode when a direct component has a zero-decimal unit and an amount
         * whose trailing-zero-free scale is not 0. For example, 2.50 becomes 2.5 (scale 1) and is
         * refused, while 3.000 becomes 3 (scale 0) and passes.
         */
        public boolean validaAlteracaoTipo() {
            List<FichaTecnicaDesagregacao> itens = buscaProdutosFicha();
            for (FichaTecnicaDesagregacao ficha : itens) {
                if (ficha.getIdProduto() != null && ficha.getDecimaisUnidade() == 0 &&
                        ficha.getQuantidadePercentual().stripTrailingZeros().scale() != 0) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Every data change is routed here: totals are recomputed, the row list is sorted in place
         * by sequence, and only then are listeners notified. The guard reads the outer field, so
         * nothing extra runs before the model is assigned.
         */
        @Override
        public void fireTableDataChanged() {
            if (tableModel != null) {
                calculaTotalFicha(tableModel.getRows());
                tableModel.getRows().sort((o1, o2) -> {
                    // Null rows compare as equal, so they stay where they are.
                    if (o1 != null && o2 != null) {
                        return o1.getFichaTecnicaDesagregacao().getSequencia()
                                .compareTo(o2.getFichaTecnicaDesagregacao().getSequencia());
                    }
                    return 0;
                });

            }
            super.fireTableDataChanged();
        }

        @Override
        public int getColumnCount() {
            return colunas.length;
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            // Values are entered only through the item form, never in the table.
            return false;
        }

        @Override
        public String getColumnName(int column) {
            return colunas[column];
        }

        /**
         * A row with children is a product that has its own sheet, and it is drawn bold.
         */
        @Override
        public CellStyle getCellStyleAt(int rowIndex, int columnIndex) {
            ExpandableRow row = (ExpandableRow) getRowAt(rowIndex);
            if (row.hasChildren()) {
                return BOLD;
            }
            return null;
        }

        @Override
        public boolean isCellStyleOn() {
            return true;
        }
    }

    /**
     * Sortable wrapper that reports cell styles as on but returns no style for any cell.
     */
    static class StripeSortableTreeTableModel extends SortableTreeTableModel implements StyleModel {

        public static final long serialVersionUID = -177317857147003929L;

        public StripeSortableTreeTableModel(TableModel model) {
            super(model);
        }

        @Override
        public CellStyle getCellStyleAt(int rowIndex, int columnIndex) {
            return null;
        }

        @Override
        public boolean isCellStyleOn() {
            return true;
        }
    }

    /**
     * One tree row wrapping one sheet item; getNivelFilhos adds the children.
     */
    private static class Nivel extends DefaultExpandableRow {

        private FichaTecnicaDesagregacao fichaTecnicaDesagregacao;

        public Nivel(FichaTecnicaDesagregacao fichaTecnicaDesagregacao) {
            this.fichaTecnicaDesagregacao = fichaTecnicaDesagregacao;
        }

        /**
         * Values are rounded for display with HALF_EVEN: amount and cost factor to 4 decimals,
         * real cost to the item's cost decimals, and validation value to 2. For example, 0.33335
         * shows as 0.3334.
         */
        @Override
        public Object getValueAt(int column) {
            if (column == 0) {
                return fichaTecnicaDesagregacao.getSequencia();
            } else if (column == 1) {
                return fichaTecnicaDesagregacao.getCodigoProduto();
            } else if (column == 2) {
                return fichaTecnicaDesagregacao.getDescricaoProduto();
            } else if (column == 3) {
                return this.fichaTecnicaDesagregacao.getUnidadeMedida();
            } else if (column == 4) {
                return this.fichaTecnicaDesagregacao.getProduto().getTipoProdutoReclassificacao();
            } else if (column == 5) {
                return this.fichaTecnicaDesagregacao.getQuantidadePercentual().setScale(4, RoundingMode.HALF_EVEN);
            } else if (column == 6) {
                return this.fichaTecnicaDesagregacao.getGrauCusto().setScale(4, RoundingMode.HALF_EVEN);
            } else if (column == 7) {
                return this.fichaTecnicaDesagregacao.getPrecoCustoReal().setScale(fichaTecnicaDesagregacao.getDecimaisCusto(), RoundingMode.HALF_EVEN);
            } else if (column == 8) {
                return this.fichaTecnicaDesagregacao.getValorTotalValidacao().setScale(2, RoundingMode.HALF_EVEN);
            } else {
                return null;
            }
        }

        public FichaTecnicaDesagregacao getFichaTecnicaDesagregacao() {
            return fichaTecnicaDesagregacao;
        }

        public void setFichaTecnicaDesagregacao(FichaTecnicaDesagregacao fichaTecnicaDesagregacao) {
            this.fichaTecnicaDesagregacao = fichaTecnicaDesagregacao;
        }

    }

    /**
     * Sums the amounts and validation values of the given rows into the read-only totals; for
     * example, amounts 40, 35 and 25 give 100. An empty list gives zero for both.
     */
    private void calculaTotalFicha(List<Nivel> niveis) {
        codigosProdutos = null;
        BigDecimal totalPercentual = BigDecimal.ZERO;
        BigDecimal totalValor = BigDecimal.ZERO;
        for (Nivel nivel : niveis) {
            totalPercentual = totalPercentual.add(nivel.getFichaTecnicaDesagregacao().getQuantidadePercentual());
            totalValor = totalValor.add(nivel.getFichaTecnicaDesagregacao().getValorTotalValidacao());
        }
        getEditQuantidadeTotal().setValor(totalPercentual);
        getEditValorTotal().setValor(totalValor);
    }

    /**
     * Appends a new top-level row. If the product has its own structure, that structure is
     * fetched, enriched and attached as children. If the product record is not found, no row is
     * added, but the totals and the model are still refreshed.
     */
    private void addNovoNivel(FichaTecnicaDesagregacao fichaTecnicaDesagregacao) {
        List<Nivel> niveisRaiz = getTableModel().getRows();
        Nivel nivel;
        List<FichaTecnicaDesagregacao> fichaTecnicaProdutos;
        Produto produto = ProdutoRN.getInstance().buscarPorId(fichaTecnicaDesagregacao.getIdProduto());
        if (produto != null) {
            fichaTecnicaProdutos = FichaTecnicaDesagregacaoRN.getInstance().buscarListaPorIdProdutoComEstrutura(produto.getId(), null);
            if (fichaTecnicaProdutos != null && fichaTecnicaProdutos.size() > 0) {
                for (FichaTecnicaDesagregacao item : fichaTecnicaProdutos) {
                    carregaDadosItem(item);
                }
                nivel = new Nivel(fichaTecnicaDesagregacao);
                nivel = getNivelFilhos(fichaTecnicaProdutos, fichaTecnicaDesagregacao, nivel);
                niveisRaiz.add(nivel);
            } else {
                niveisRaiz.add(new Nivel(fichaTecnicaDesagregacao));
            }
        }
        calculaTotalFicha(niveisRaiz);
        getTableModel().setOriginalRows(niveisRaiz);
        getTableModel().fireTableDataChanged();

    }

    /**
     * Replaces the row under change. A duplicate product on another sequence stops it with a
     * warning. Otherwise the old row is removed and a rebuilt one, with any sub-structure, is
     * added. Because the cloned item keeps its sequence, the sort in fireTableDataChanged puts it
     * back in its old position.
     */
    private void atualizaNivel(FichaTecnicaDesagregacao fichaTecnicaDesagregacao) {
        Nivel nivel;
        List<FichaTecnicaDesagregacao> fichaTecnicaProdutos;
        if (getTableModel().existeProduto(fichaTecnicaDesagregacao.getIdProduto(), fichaTecnicaDesagregacao.getSequencia())) {
            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey("") + itemFichaTecnica.getDescricaoProduto()
                            + XorStringDecoderA.decryptWithFixedKey(""));
            getEditProduto().requestFocus();
            return;
        }
        getTableModel().removeRow(this.nivelAlterado);
        Produto produto = ProdutoRN.getInstance().buscarPorId(fichaTecnicaDesagregacao.getIdProduto());
        if (produto != null) {
            fichaTecnicaProdutos = FichaTecnicaDesagregacaoRN.getInstance().buscarListaPorIdProdutoComEstrutura(produto.getId(), null);
            if (fichaTecnicaProdutos != null && fichaTecnicaProdutos.size() > 0) {
                for (FichaTecnicaDesagregacao item : fichaTecnicaProdutos) {
                    carregaDadosItem(item);
                }
                nivel = new Nivel(fichaTecnicaDesagregacao);
                nivel = getNivelFilhos(fichaTecnicaProdutos, fichaTecnicaDesagregacao, nivel);
                getTableModel().addRow(nivel);
            } else {
                nivel = new Nivel(fichaTecnicaDesagregacao);
                getTableModel().addRow(nivel);
                getTreeTable().setSelectedRow(nivel);
            }
        }
        getTableModel().fireTableDataChanged();
    }

    /**
     * Depth-first: each entry whose parent id equals this item's product id becomes a child, and
     * its own children are found by recursion over the same list, in list order. A list whose
     * links form a cycle keeps recursing until the stack overflows; criaListaNivel reports that to
     * the user.
     */
    private Nivel getNivelFilhos(List<FichaTecnicaDesagregacao> produtosFichaTecnica, FichaTecnicaDesagregacao fichaTecnicaDesagregacao,
            Nivel nivelpai) {
        if (produtosFichaTecnica != null) {
            for (FichaTecnicaDesagregacao item : produtosFichaTecnica) {
                if (item.getIdProdutoPai().equals(fichaTecnicaDesagregacao.getIdProduto())) {
                    Nivel nivelFilho = new Nivel(item);
                    nivelFilho = getNivelFilhos(produtosFichaTecnica, item, nivelFilho);
                    nivelpai.addChild(nivelFilho);
                }
            }
        }
        return nivelpai;
    }

    /**
     * Fills the display and cost data of a loaded entry from its product record. A null entry or a
     * product that is not found leaves the entry as it was. It also writes the product's unit into
     * the unit field, so after a load that field shows the last entry processed.
     */
    private void carregaDadosItem(FichaTecnicaDesagregacao fichaTecnicaDesagregacao) {
        if (fichaTecnicaDesagregacao == null) {
            return;
        }
        Produto produto = ProdutoRN.getInstance().buscarPorId(fichaTecnicaDesagregacao.getIdProduto());
        if (produto != null) {
            List<FichaTecnicaDesagregacao> produtosFicha = FichaTecnicaDesagregacaoRN.getInstance().buscarListaPorIdProduto(produto.getId(), null);
            fichaTecnicaDesagregacao
                    .setTipoComponente((produtosFicha != null && produtosFicha.size() > 0)
                            ? TipoHierarquiaFichaTecnica.COMPONENTE_PAI : TipoHierarquiaFichaTecnica.COMPONENTE);
            Unidademedida unidade = UnidademedidaRN.getInstance().buscarPorId(produto.getIdUnidadeMedida());
            fichaTecnicaDesagregacao.setUnidadeMedida(unidade.getCodigo());
            fichaTecnicaDesagregacao.setDecimaisUnidade(unidade.getCasasdecimais());
            getEditUnidadeMedida().setText(produto.getUnidadeMedida());
            fichaTecnicaDesagregacao.setIdProduto(produto.getId());
            fichaTecnicaDesagregacao.setCodigoProduto(produto.getCodigo());
            fichaTecnicaDesagregacao.setDescricaoProduto(produto.getNome());
            fichaTecnicaDesagregacao.setIdUnidadeMedida(produto.getIdUnidadeMedida());
            fichaTecnicaDesagregacao.setDecimaisCusto(produto.getCasasDecimaisPrecoCusto());
            fichaTecnicaDesagregacao.setCusto(DesmontagemItemRN.getInstance().getCustoProduto(Contexto.getInstance().getSessao(), produto.getId()));
        }
    }

    public UnicoNumberField getEditPrecoBaseBrutoValidacao() {
        if (editPrecoBaseBrutoValidacao == null) {
            editPrecoBaseBrutoValidacao = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
            // The price is remembered when focus arrives and compared when focus leaves, so values
            // are recalculated only on a real change. compareTo treats 2.5 and 2.50 as equal, so
            // that change does not recalculate.
            editPrecoBaseBrutoValidacao.addFocusListener(new FocusAdapter() {

                private BigDecimal precoAnterior;

                @Override
                public void focusGained(FocusEvent evt) {
                    super.focusGained(evt);
                    precoAnterior = editPrecoBaseBrutoValidacao.getValor();
                }

                @Override
                public void focusLost(FocusEvent evt) {
                    super.focusLost(evt);
                    // The derived total is 100 times the price at 2 decimals; for example, 3.456
                    // gives 345.60. Then every row is recalculated.
                    if (precoAnterior == null || precoAnterior.compareTo(editPrecoBaseBrutoValidacao.getValor()) != 0) {
                        getEditValorTotalValidacao().setValor(Util.CEM.multiply(editPrecoBaseBrutoValidacao.getValor())
                                .setScale(2, RoundingMode.HALF_EVEN));
                        atualizaCamposParaValidacaoItens();
                    }
                }
            });
        }
        return editPrecoBaseBrutoValidacao;
    }

    public UnicoNumberField getEditValorTotalValidacao() {
        if (editValorTotalValidacao == null) {
            editValorTotalValidacao = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
            editValorTotalValidacao.setEnabled(false);
        }
        return editValorTotalValidacao;
    }

    /**
     * For each row, the validation quantity is the amount at the unit's decimals (3 when the unit
     * is not found). Real cost is base × cost factor at the item's cost decimals, and the value is
     * quantity × real cost at 2 decimals. Example: amount 2.5 on a 0-decimal unit becomes 2
     * (HALF_EVEN); base 10.00 × factor 1.2 = 12.00; value 24.00.
     */
    private void atualizaCamposParaValidacaoItens() {
        BigDecimal valorTotal = BigDecimal.ZERO;
        BigDecimal quantidadeTotal = BigDecimal.ZERO;
        List<Nivel> rows = getTableModel().getRows();
        for (Nivel nivel : rows) {
            FichaTecnicaDesagregacao itemFichaTecnica = nivel.getFichaTecnicaDesagregacao();
            Unidademedida unidadeItem = UnidademedidaRN.getInstance().buscarPorId(itemFichaTecnica.getIdUnidadeMedida());
            itemFichaTecnica.setQuantidadeItemValidacao(Util.CEM.multiply(itemFichaTecnica.getQuantidadePercentual())
                    .divide(Util.CEM, 10, RoundingMode.HALF_EVEN)
                    .setScale(unidadeItem != null ? unidadeItem.getCasasdecimais() : 3, RoundingMode.HALF_EVEN));
            itemFichaTecnica.setPrecoCusto(getEditPrecoBaseBrutoValidacao().getValor());
            itemFichaTecnica.setPrecoCustoReal(getEditPrecoBaseBrutoValidacao().getValor()
                    .multiply(itemFichaTecnica.getGrauCusto()).setScale(itemFichaTecnica.getDecimaisCusto(), RoundingMode.HALF_EVEN));
            itemFichaTecnica.setValorTotalValidacao(itemFichaTecnica.getQuantidadeItemValidacao()
                    .multiply(itemFichaTecnica.getPrecoCustoReal()).setScale(2, RoundingMode.HALF_EVEN));

            valorTotal = valorTotal.add(itemFichaTecnica.getValorTotalValidacao());
            quantidadeTotal = quantidadeTotal.add(itemFichaTecnica.getQuantidadeItemValidacao());
        }
        // The fire recomputes the totals from the values just written and repaints the rows.
        this.getTableModel().fireTableDataChanged();
    }

    /**
     * Sets the base gross price and its derived total together; for example, 1.235 gives 123.50.
     */
    private void atualizaPrecoCustoBase(BigDecimal precoCustoBaseDesagregacao) {
        getEditPrecoBaseBrutoValidacao().setValor(precoCustoBaseDesagregacao);
        getEditValorTotalValidacao().setValor(Util.CEM.multiply(precoCustoBaseDesagregacao).setScale(2, RoundingMode.HALF_EVEN));

    }

}

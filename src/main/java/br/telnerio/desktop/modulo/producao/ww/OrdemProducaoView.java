/*
 * A Swing form panel for editing one production order. Its upper block holds the order's header
 * fields: code, start and end dates, product with variation, quantity, balance and workstation.
 * Below it sit two tabs, each with an entry sub-form over a table, one for production records and
 * one for consumed items. Both lists follow the same cycle: Incluir clears the sub-form and sets
 * the edit index to -1, Alterar or a double-click copies the selected row into the sub-form and
 * remembers its index, and OK validates and then appends or replaces the row. The balance is the
 * quantity minus every record that is not SOBRA; it is recomputed whenever the records table
 * reports a data change or the quantity field loses focus.
 */
package br.telnerio.desktop.modulo.producao.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.domain.pojo.Variacao;
import br.telnerio.commons.domain.pojo.enuns.TipoApontamentoOrdemProducao;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.producao.ApontamentoConsumoOrdemProducaoItem;
import br.telnerio.commons.domain.pojo.producao.ApontamentoOrdemProducao;
import br.telnerio.commons.domain.pojo.producao.OrdemProducao;
import br.telnerio.commons.modulo.producao.regranegocio.PostoTrabalhoRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.DateRenderer;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoComboVariacaoProduto;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.tooltip.MensagemSistema;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import unnamed.iIIiIiiiiIiIi;

/**
 * The panel is typed on OrdemProducao through UnicoFormPanel. This class only builds the widgets
 * and keeps the two in-memory row lists. Its getters hand out the components, and the parent type
 * maps them to the order.
 */
public class OrdemProducaoView
    extends UnicoFormPanel<OrdemProducao> {
    public static final long serialVersionUID = -8289503636330635450L;

    /**
     * Each component field stays null until its getter first runs. Because the getters create them
     * on demand, the layout code and the event handlers should always go through the getters
     * rather than reading these fields directly.
     */
    private UnicoNumberField editCodigo;
    private UnicoDateField editDataInicio;
    private UnicoDateField editDataFim;
    private UnicoPromptTextFieldProduto editProduto;
    private UnicoComboVariacaoProduto comboVariacao;
    private UnicoComboVariacaoProduto comboVariacaoConsumo;
    private UnicoNumberField editQuantidade;
    private UnicoNumberField editSaldo;
    private UnicoAutoCompletionComboBox comboPostoTrabalho;

    private UnicoTable<ApontamentoOrdemProducao> tableApontamentos;
    private UnicoButton botaoIncluirApontamento;
    private UnicoButton botaoAlterarApontamento;
    private UnicoButton botaoExcluirApontamento;
    private UnicoButton botaoOkApontamento;
    private UnicoDateField editDataApontamento;
    private UnicoEnumComboBox<TipoApontamentoOrdemProducao> comboTipoApontamento;
    private UnicoNumberField editQuantidadeApontamento;

    private UnicoTable<ApontamentoConsumoOrdemProducaoItem> tableConsumos;
    private UnicoButton botaoIncluirConsumo;
    private UnicoButton botaoAlterarConsumo;
    private UnicoButton botaoExcluirConsumo;
    private UnicoButton botaoOkConsumo;
    private UnicoDateField editDataConsumo;
    private UnicoPromptTextFieldProduto editProdutoConsumido;
    private UnicoNumberField editQuantidadeConsumida;

    /**
     * The record the records sub-form is working on. It is set by
     * carregaItemApontamentoParaAlterar when a row is being edited, replaced with a new instance
     * by addItemApontamento when adding, and cleared to null by limpaCamposApontamento.
     */
    private ApontamentoOrdemProducao apontamentoOrdemProducao;
    /**
     * The consumed-item counterpart of apontamentoOrdemProducao, with the same lifecycle driven by
     * carregaItemConsumoParaAlterar, addItemConsumo and limpaCamposConsumo.
     */
    private ApontamentoConsumoOrdemProducaoItem apontamentoConsumoOrdemProducaoItem;

    /**
     * A value of -1 means the sub-form is adding a new record. Any other value is the table row
     * being edited, which addItemApontamento overwrites through set(index, record). Only
     * carregaItemApontamentoParaAlterar and limpaCamposApontamento change it.
     */
    private int idItemApontamento = -1;
    private int idItemConsumo = -1;
    /**
     * The sub-forms are fields rather than locals because limpaCampos and carregaItem change their
     * titles after the layout is built.
     */
    private UnicoForm formItemApontamento = new UnicoForm(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
    private UnicoForm formItemConsumo = new UnicoForm(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));

    /**
     * The whole layout is built eagerly here, so every component exists once construction returns.
     */
    public OrdemProducaoView() {
        initComponents();
    }

    /**
     * Lays out the header form and the tab panel, then adds both to this panel in that order. The
     * numeric arguments to addFormComponente are the widths passed to UnicoForm, and the boolean
     * arguments are its layout flags.
     */
    public void initComponents() {
        UnicoForm UnicoFormOrdemProducao = new UnicoForm();
        UnicoFormOrdemProducao.addFormComponente(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), "", getEditCodigo(), 15, true);
        UnicoFormOrdemProducao.addFormComponente(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""), getEditDataInicio(), 15, false);
        UnicoFormOrdemProducao.addFormComponente(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""), getEditDataFim(), 15, true);
        UnicoFormOrdemProducao.addFormComponente(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""), getEditProduto(), 15, false);
        // The product prompt contributes two components. Its code field is added on the line
        // above, and its text display is added here as a separate, wider component next to it.
        UnicoFormOrdemProducao.addFormComponente(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), null, getEditProduto().getTextDisplay(), 70, false, true);
        UnicoFormOrdemProducao.addFormComponente(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""), getComboVariacao(), 50, true);
        UnicoFormOrdemProducao.addFormComponente("", iIIiIiiiiIiIi.iIIIIiiiiIiii(""), getEditQuantidade(), 15, false);
        UnicoFormOrdemProducao.addFormComponente(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""), getEditSaldo(), 15, true);
        UnicoFormOrdemProducao.addFormComponente(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""), getComboPostoTrabalho(), 50, true);

        // A second UnicoFormPanel serves as the tabbed area. The records form and its table are
        // added to it first, then addNovaTab is called, and the consumption form and table are
        // added after that call.
        UnicoFormPanel UnicoFormTabApontamentos = new UnicoFormPanel<>(iIIiIiiiiIiIi.iIIIIiiiiIiii(""),iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
        formItemApontamento.addFormComponente(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""), getEditDataApontamento(), 15, false, false);
        formItemApontamento.addFormComponente(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""), getEditQuantidadeApontamento(), 20, false, false);
        formItemApontamento.addFormComponente(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""), getComboTipoApontamento(), 20, false, false);
        formItemApontamento.addFormComponente(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), getBotaoOkApontamento(), 10, true);

        UnicoTableBotoesPanel UnicoTableBotoesPanelApontamentos = new UnicoTableBotoesPanel();
        // These preferred sizes fix the height of each table area. The consumption panel is a
        // little shorter, which leaves room for its taller entry form.
        UnicoTableBotoesPanelApontamentos.setPreferredSize(new Dimension(680, 327));
        UnicoTableBotoesPanelApontamentos.setTable(getTableApontamentos());
        UnicoTableBotoesPanelApontamentos.addBotao(getBotaoIncluirApontamento());
        UnicoTableBotoesPanelApontamentos.addBotao(getBotaoAlterarApontamento());
        UnicoTableBotoesPanelApontamentos.addBotao(getBotaoExcluirApontamento());

        UnicoFormTabApontamentos.add(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), formItemApontamento, true);
        UnicoFormTabApontamentos.add(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), UnicoTableBotoesPanelApontamentos, true);
        UnicoFormTabApontamentos.addNovaTab(iIIiIiiiiIiIi.iIIIIiiiiIiii(""),iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
        formItemConsumo.addFormComponente(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""), getEditDataConsumo(), 15, false, false);
        formItemConsumo.addFormComponente(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""), getEditProdutoConsumido(), 15, false, false);
        formItemConsumo.addFormComponente(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), null, getEditProdutoConsumido().getTextDisplay(), 54, false, true);
        formItemConsumo.addFormComponente(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""), getComboVariacaoConsumo(), 40, false, false);
        formItemConsumo.addFormComponente(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""), getEditQuantidadeConsumida(), 20, false, false);
        formItemConsumo.addFormComponente(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), getBotaoOkConsumo(), 10, true);

        UnicoTableBotoesPanel UnicoTableBotoesPanelConsumos = new UnicoTableBotoesPanel();
        UnicoTableBotoesPanelConsumos.setPreferredSize(new Dimension(680, 304));
        UnicoTableBotoesPanelConsumos.setTable(getTableConsumos());
        UnicoTableBotoesPanelConsumos.addBotao(getBotaoIncluirConsumo());
        UnicoTableBotoesPanelConsumos.addBotao(getBotaoAlterarConsumo());
        UnicoTableBotoesPanelConsumos.addBotao(getBotaoExcluirConsumo());

        UnicoFormTabApontamentos.add(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), formItemConsumo, true);
        UnicoFormTabApontamentos.add(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), UnicoTableBotoesPanelConsumos, true);
        
        // The header form is added before the tab panel, so it appears above the tabs.
        this.add(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), UnicoFormOrdemProducao, true);
        this.add(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), UnicoFormTabApontamentos, true);
    }

    public UnicoNumberField getEditCodigo() {
        if (editCodigo == null) {
            editCodigo = new UnicoNumberField("",iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
            // The code field is disabled, so the user can never type an order code here. The field
            // only displays a code.
            editCodigo.setEnabled(false);
        }
        return editCodigo;
    }

    public UnicoDateField getEditDataInicio() {
        if (editDataInicio == null) {
            editDataInicio = new UnicoDateField(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
        }
        return editDataInicio;
    }

    public UnicoDateField getEditDataFim() {
        if (editDataFim == null) {
            editDataFim = new UnicoDateField(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
        }
        return editDataFim;
    }

    public UnicoPromptTextFieldProduto getEditProduto() {
        if (editProduto == null) {
            editProduto = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO);
            // When focus leaves the product prompt, the variation combo is reloaded for the chosen
            // product's id. If no product is chosen, the combo keeps whatever options it already
            // had.
            editProduto.addFocusListener(new FocusAdapter() {
                public void focusLost(FocusEvent evento) {
                    super.focusLost(evento);
                    if (editProduto.getValor() != null) {
                        atualizaComboVariacao(editProduto.getValor().getId());
                    }
                }
            });
        }
        return editProduto;
    }

    public UnicoComboVariacaoProduto getComboVariacao() {
        if (comboVariacao == null) {
            comboVariacao = new UnicoComboVariacaoProduto(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
        }
        return comboVariacao;
    }

  public UnicoComboVariacaoProduto getComboVariacaoConsumo() {
        if (comboVariacaoConsumo== null) {
            comboVariacaoConsumo = new UnicoComboVariacaoProduto(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
        }
        return comboVariacaoConsumo;
    }

    public UnicoNumberField getEditQuantidade() {
        if (editQuantidade == null) {
            editQuantidade = new UnicoNumberField("",iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
            // Leaving the quantity field recomputes the balance. Changing the order quantity
            // therefore shows up as soon as the user tabs away.
            editQuantidade.addFocusListener(new FocusAdapter() {
                public void focusLost(FocusEvent evento) {
                    super.focusLost(evento);
                    atualizaSaldo();
                }
            });
        }
        return editQuantidade;
    }

    public UnicoNumberField getEditSaldo() {
        if (editSaldo == null) {
            editSaldo = new UnicoNumberField("", iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
            // The balance field is disabled. Only atualizaSaldo writes its value.
            editSaldo.setEnabled(false);
        }
        return editSaldo;
    }

    public UnicoAutoCompletionComboBox getComboPostoTrabalho() {
        if (comboPostoTrabalho == null) {
            comboPostoTrabalho = new UnicoAutoCompletionComboBox(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), null);
            // The combo draws its entries from the PostoTrabalhoRN singleton through
            // setRegraNegocio.
            comboPostoTrabalho.setRegraNegocio(PostoTrabalhoRN.getInstance());
        }
        return comboPostoTrabalho;
    }

    public UnicoTable<ApontamentoOrdemProducao> getTableApontamentos() {
        if (tableApontamentos == null) {
            // An anonymous subclass overrides fireTableDataChanged so that every add, replace or
            // remove in this table recomputes the balance. addItemApontamento and
            // removeItemApontamento rely on this by calling fireTableDataChanged after changing
            // the model.
            tableApontamentos = new UnicoTable<ApontamentoOrdemProducao>(getColunasTableApontamento()) {
                public static final long serialVersionUID = 4542125691569243409L;

                public void fireTableDataChanged() {
                    super.fireTableDataChanged();
                    atualizaSaldo();
                }
            };
            tableApontamentos.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent evento) {
                    super.mouseClicked(evento);
                    // A click count of 2 or more loads the selected row for editing, the same
                    // action as the Alterar button.
                    if (evento.getClickCount() >= 2) {
                        carregaItemApontamentoParaAlterar();
                    }
                }
            });
            // The column indices match the order in getColunasTableApontamento: column 0 gets the
            // date renderer and column 2 gets the BigDecimal renderer. Adding or reordering
            // columns means updating these indices.
            tableApontamentos.getColumnModel().getColumn(0).setCellRenderer(new DateRenderer(""));
            tableApontamentos.getColumnModel().getColumn(2).setCellRenderer(new BigDecimalCellRenderer());
        }
        return tableApontamentos;
    }

    public List<UnicoTableModelTwoColuna> getColunasTableApontamento() {
        // Builds the three column definitions for the records table, in the order the renderers
        // above expect.
        List<UnicoTableModelTwoColuna> retorno = new ArrayList<UnicoTableModelTwoColuna>(3);
        retorno.add(new UnicoTableModelTwoColuna(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii("")));
        retorno.add(new UnicoTableModelTwoColuna(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii("")));
        retorno.add(new UnicoTableModelTwoColuna("", iIIiIiiiiIiIi.iIIIIiiiiIiii("")));
        return retorno;
    }

    public UnicoButton getBotaoIncluirApontamento() {
        if (botaoIncluirApontamento == null) {
            botaoIncluirApontamento = new UnicoButton(
                    iIIiIiiiiIiIi.iIIIIiiiiIiii(""),
                    iIIiIiiiiIiIi.iIIIIiiiiIiii(""),
                    IconesFactory.Botoes.INCLUIR);
            botaoIncluirApontamento
                    .setNomeAcao(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
            // Incluir only clears the sub-form and resets the edit index. Nothing is added to the
            // table until the OK button runs addItemApontamento.
            botaoIncluirApontamento.addActionListener(
                new ActionListener() {
                public void actionPerformed(ActionEvent evento) {
                    limpaCamposApontamento();
                }
            });
        }
        return botaoIncluirApontamento;
    }

    public UnicoButton getBotaoAlterarApontamento() {
        if (botaoAlterarApontamento == null) {
            botaoAlterarApontamento = new UnicoButton(
                    iIIiIiiiiIiIi.iIIIIiiiiIiii(""),
                    iIIiIiiiiIiIi.iIIIIiiiiIiii(""),
                    IconesFactory.Botoes.ALTERAR);
            botaoAlterarApontamento
                    .setNomeAcao(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
            // Alterar loads the currently selected row into the sub-form.
            botaoAlterarApontamento.addActionListener(
                new ActionListener() {
                public void actionPerformed(ActionEvent evento) {
                    carregaItemApontamentoParaAlterar();
                }
            });
        }
        return botaoAlterarApontamento;
    }

    public UnicoButton getBotaoExcluirApontamento() {
        if (botaoExcluirApontamento == null) {
            botaoExcluirApontamento = new UnicoButton(
                    iIIiIiiiiIiIi.iIIIIiiiiIiii(""),
                    iIIiIiiiiIiIi.iIIIIiiiiIiii(""),
                    IconesFactory.Botoes.EXCLUIR);
            botaoExcluirApontamento
                    .setNomeAcao(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
            // Excluir removes all selected rows at once.
            botaoExcluirApontamento.addActionListener(
                new ActionListener() {
                public void actionPerformed(ActionEvent evento) {
                    removeItemApontamento();
                }
            });
        }
        return botaoExcluirApontamento;
    }

    public UnicoButton getBotaoOkApontamento() {
        if (botaoOkApontamento == null) {
            botaoOkApontamento = new UnicoButton(
                    iIIiIiiiiIiIi.iIIIIiiiiIiii(""),
                    iIIiIiiiiIiIi.iIIIIiiiiIiii(""),
                    IconesFactory.Botoes.GRAVAR);
            // The OK button saves the sub-form. It appends a new row or replaces the row being
            // edited, depending on idItemApontamento.
            botaoOkApontamento.addActionListener(
                new ActionListener() {
                public void actionPerformed(ActionEvent evento) {
                    addItemApontamento();
                }
            });
        }
        return botaoOkApontamento;
    }

    public UnicoDateField getEditDataApontamento() {
        if (editDataApontamento == null) {
            editDataApontamento = new UnicoDateField(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
        }
        return editDataApontamento;
    }

    public UnicoEnumComboBox<TipoApontamentoOrdemProducao> getComboTipoApontamento() {
        if (comboTipoApontamento == null) {
            // The combo is filled from the constants of TipoApontamentoOrdemProducao.
            // limpaCamposApontamento later resets it to index 0, which is the first constant in
            // the combo.
            comboTipoApontamento = new UnicoEnumComboBox<TipoApontamentoOrdemProducao>(TipoApontamentoOrdemProducao.class, iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
        }
        return comboTipoApontamento;
    }

    public UnicoNumberField getEditQuantidadeApontamento() {
        if (editQuantidadeApontamento == null) {
            editQuantidadeApontamento = new UnicoNumberField("",iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
        }
        return editQuantidadeApontamento;
    }

    /**
     * Unlike the records table, this table does not override fireTableDataChanged. Consumption
     * changes therefore never touch the balance.
     */
    public UnicoTable<ApontamentoConsumoOrdemProducaoItem> getTableConsumos() {
        if (tableConsumos== null) {
            tableConsumos= new UnicoTable<ApontamentoConsumoOrdemProducaoItem>(getColunasTableConsumo());
            // Preferred widths for the five columns are 70, 70, 320, 100 and 120. Column 0 gets
            // the date renderer and column 4 the BigDecimal renderer, matching the order in
            // getColunasTableConsumo.
            tableConsumos.getColumnModel().getColumn(0).setPreferredWidth(70);
            tableConsumos.getColumnModel().getColumn(0).setCellRenderer(new DateRenderer(""));
            tableConsumos.getColumnModel().getColumn(1).setPreferredWidth(70);
            tableConsumos.getColumnModel().getColumn(2).setPreferredWidth(320);
            tableConsumos.getColumnModel().getColumn(3).setPreferredWidth(100);
            tableConsumos.getColumnModel().getColumn(4).setPreferredWidth(120);
            tableConsumos.getColumnModel().getColumn(4).setCellRenderer(new BigDecimalCellRenderer());
            tableConsumos.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent evento) {
                    super.mouseClicked(evento);
                    if (evento.getClickCount() >= 2) {
                        carregaItemConsumoParaAlterar();
                    }
                }
            });
        }
        return tableConsumos;
    }

    public List<UnicoTableModelTwoColuna> getColunasTableConsumo() {
        // Five column definitions are added. The initial capacity of 3 only sizes the backing
        // array, and the list grows past it.
        List<UnicoTableModelTwoColuna> retorno = new ArrayList<UnicoTableModelTwoColuna>(3);
        retorno.add(new UnicoTableModelTwoColuna(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii("")));
        retorno.add(new UnicoTableModelTwoColuna(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), ""));
        retorno.add(new UnicoTableModelTwoColuna(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii("")));
        retorno.add(new UnicoTableModelTwoColuna(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii("")));
        retorno.add(new UnicoTableModelTwoColuna(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii("")));
        return retorno;
    }

    public UnicoButton getBotaoIncluirConsumo() {
        if (botaoIncluirConsumo == null) {
            botaoIncluirConsumo = new UnicoButton(
                    iIIiIiiiiIiIi.iIIIIiiiiIiii(""),
                    iIIiIiiiiIiIi.iIIIIiiiiIiii(""),
                    IconesFactory.Botoes.INCLUIR);
            botaoIncluirConsumo
                    .setNomeAcao(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
            // As with the records list, Incluir only clears the consumption sub-form. A row is
            // created only when OK runs addItemConsumo.
            botaoIncluirConsumo.addActionListener(
                new ActionListener() {
                public void actionPerformed(ActionEvent evento) {
                    limpaCamposConsumo();
                }
            });
        }
        return botaoIncluirConsumo;
    }

    public UnicoButton getBotaoAlterarConsumo() {
        if (botaoAlterarConsumo == null) {
            botaoAlterarConsumo = new UnicoButton(
                    iIIiIiiiiIiIi.iIIIIiiiiIiii(""),
                    iIIiIiiiiIiIi.iIIIIiiiiIiii(""),
                    IconesFactory.Botoes.ALTERAR);
            botaoAlterarConsumo
                    .setNomeAcao(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
            botaoAlterarConsumo.addActionListener(
                new ActionListener() {
                public void actionPerformed(ActionEvent evento) {
                    carregaItemConsumoParaAlterar();
                }
            });
        }
        return botaoAlterarConsumo;
    }

    public UnicoButton getBotaoExcluirConsumo() {
        if (botaoExcluirConsumo == null) {
            botaoExcluirConsumo = new UnicoButton(
                    iIIiIiiiiIiIi.iIIIIiiiiIiii(""),
                    iIIiIiiiiIiIi.iIIIIiiiiIiii(""),
                    IconesFactory.Botoes.EXCLUIR);
            botaoExcluirConsumo
                    .setNomeAcao(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
            // Excluir removes all selected consumption rows at once.
            botaoExcluirConsumo.addActionListener(
                new ActionListener() {
                public void actionPerformed(ActionEvent evento) {
                    removeItemConsumo();
                }
            });
        }
        return botaoExcluirConsumo;
    }

    public UnicoButton getBotaoOkConsumo() {
        if (botaoOkConsumo == null) {
            botaoOkConsumo = new UnicoButton(
                    iIIiIiiiiIiIi.iIIIIiiiiIiii(""),
                    iIIiIiiiiIiIi.iIIIIiiiiIiii(""),
                    IconesFactory.Botoes.GRAVAR);
            // The OK button saves the consumption sub-form. It appends a new row or replaces the
            // row being edited, depending on idItemConsumo.
            botaoOkConsumo.addActionListener(
                new ActionListener() {
                public void actionPerformed(ActionEvent evento) {
                     addItemConsumo();
                }
            });
        }
        return botaoOkConsumo;
    }

    public UnicoDateField getEditDataConsumo() {
        if (editDataConsumo == null) {
            editDataConsumo = new UnicoDateField(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
        }
        return editDataConsumo;
    }

    public UnicoPromptTextFieldProduto getEditProdutoConsumido() {
        if (editProdutoConsumido == null) {
            editProdutoConsumido = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO);
            // When focus leaves the consumed-product prompt, its variation combo is reloaded for
            // that product. addItemConsumo later reads the chosen variation from this combo.
            editProdutoConsumido.addFocusListener(new FocusAdapter() {
                public void focusLost(FocusEvent evento) {
                    super.focusLost(evento);
                    if (editProdutoConsumido.getValor() != null) {
                        atualizaComboVariacaoConsumo(editProdutoConsumido.getValor().getId());
                    }
                }
            });
        }
        return editProdutoConsumido;
    }

    public UnicoNumberField getEditQuantidadeConsumida() {
        if (editQuantidadeConsumida == null) {
            editQuantidadeConsumida = new UnicoNumberField("",iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
        }
        return editQuantidadeConsumida;
    }

    /**
     * Setting the index to -1 and the record to null makes the next OK create a new record instead
     * of overwriting the last one edited. The quantity is reset to ZERO rather than null, so
     * addItemApontamento's compareTo check always has a value to compare. Focus returns to the
     * date field for the next entry.
     */
    private void limpaCamposApontamento() {
        idItemApontamento = -1;
        apontamentoOrdemProducao = null;
        getEditDataApontamento().setValor(null);
        getEditQuantidadeApontamento().setValor(BigDecimal.ZERO);
        getComboTipoApontamento().setSelectedIndex(0);
        getEditDataApontamento().requestFocus();
        formItemApontamento.setTitulo(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
    }

    private void limpaCamposConsumo() {
        idItemConsumo = -1;
        apontamentoConsumoOrdemProducaoItem = null;
        getEditDataConsumo().setValor(null);
        // The cast makes the null argument resolve to the Long-typed setValor of the product
        // prompt, which clears the chosen product.
        getEditProdutoConsumido().setValor((Long)null);
        getEditQuantidadeConsumida().setValor(BigDecimal.ZERO);
        getComboVariacaoConsumo().setValor(null);
        getEditDataConsumo().requestFocus();
        formItemConsumo.setTitulo(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
    }
    
    /**
     * In add mode a fresh record is created before validation. In edit mode the object loaded from
     * the table is mutated in place, and only after both checks pass. A failed check returns early
     * and leaves the sub-form contents and the edit index as they were, so the user can correct
     * the entry and press OK again.
     */
    private void addItemApontamento() {
        if (idItemApontamento == -1) {
            apontamentoOrdemProducao = new ApontamentoOrdemProducao();
        }
        if (getEditDataApontamento().getLocalDate() == null) {
            MensagemSistema.showMensagemAtencao(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
            getEditDataApontamento().requestFocus();
            return;
        }
        // Only strictly positive quantities pass. For example, 0 or -5 shows the warning and moves
        // focus back to the quantity field.
        if (getEditQuantidadeApontamento().getValor().compareTo(BigDecimal.ZERO) <= 0) {
            MensagemSistema.showMensagemAtencao(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
            getEditQuantidadeApontamento().requestFocus();
            return;
        }
      
        apontamentoOrdemProducao.setDataApontamento(getEditDataApontamento().getLocalDate());
        apontamentoOrdemProducao.setQuantidade(getEditQuantidadeApontamento().getValor());
        apontamentoOrdemProducao.setTipoApontamento(getComboTipoApontamento().getValor());
        // An index of -1 appends the record as a new row. Otherwise the record is written back at
        // the remembered row position.
        if (idItemApontamento == -1) {
            getTableApontamentos().getModelo().add(apontamentoOrdemProducao);
        } else {
            getTableApontamentos().getModelo().set(idItemApontamento, apontamentoOrdemProducao);
        }
        // This fires the overridden fireTableDataChanged, which repaints the table and recomputes
        // the balance.
        getTableApontamentos().fireTableDataChanged();
        limpaCamposApontamento();
    }

    /**
     * Validation runs in a fixed order (date, then product, then quantity), and the first failure
     * stops the save. As in addItemApontamento, a new item is created only in add mode; in edit
     * mode the loaded item is updated.
     */
    private void addItemConsumo() {
        if (idItemConsumo == -1) {
            apontamentoConsumoOrdemProducaoItem = new ApontamentoConsumoOrdemProducaoItem();
        }
        if (getEditDataConsumo().getLocalDate() == null) {
            MensagemSistema.showMensagemAtencao(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
            getEditDataConsumo().requestFocus();
            return;
        }
        if (getEditProdutoConsumido().getValor() == null) {
            MensagemSistema.showMensagemAtencao(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
            getEditProdutoConsumido().requestFocus();
            return;
        }
        if (getEditQuantidadeConsumida().getValor().compareTo(BigDecimal.ZERO) <= 0) {
            MensagemSistema.showMensagemAtencao(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
            getEditQuantidadeConsumida().requestFocus();
            return;
        }
        // The variation is looked up from three values: the consumed product's id, the literal 2,
        // and the ordem selected in the consumption combo, cast to Integer. A combo value of
        // another type would throw ClassCastException here.
        Variacao variacao = VariacaoRN.getInstance().buscarObjectoPorIdProdutoTipoOrdem(getEditProdutoConsumido().getValor().getId(), 2, (Integer) getComboVariacaoConsumo().getValor());
        // When no variation is found, the item stores ordem 0 and a null description.
        apontamentoConsumoOrdemProducaoItem.setVariacao(variacao != null ? variacao.getOrdem() : 0);
        apontamentoConsumoOrdemProducaoItem.setDescricaoVariacao(variacao != null ? variacao.getDescricao() : null);
        apontamentoConsumoOrdemProducaoItem.setDataConsumo(getEditDataConsumo().getLocalDate());
        apontamentoConsumoOrdemProducaoItem.setProduto(getEditProdutoConsumido().getValor());
        // Both the product object and its id are stored. carregaItemConsumoParaAlterar later
        // restores the form from the id.
        apontamentoConsumoOrdemProducaoItem.setIdProduto(getEditProdutoConsumido().getValor().getId());
        apontamentoConsumoOrdemProducaoItem.setQuantidadeConsumida(getEditQuantidadeConsumida().getValor());
        if (idItemConsumo == -1) {
            getTableConsumos().getModelo().add(apontamentoConsumoOrdemProducaoItem);
        } else {
            getTableConsumos().getModelo().set(idItemConsumo, apontamentoConsumoOrdemProducaoItem);
        }
        getTableConsumos().fireTableDataChanged();
        limpaCamposConsumo();
    }

    private void carregaItemApontamentoParaAlterar() {
        // The selected view row is used directly as the position in the model. With no selection,
        // getSelectedRow returns -1. The index then stays -1 and the form is left untouched, so
        // the next OK adds a new record.
        idItemApontamento = getTableApontamentos().getSelectedRow();
        if (idItemApontamento >= 0) {
            apontamentoOrdemProducao = (ApontamentoOrdemProducao) getTableApontamentos().getModelo().get(idItemApontamento);
            if (apontamentoOrdemProducao != null) {
                getEditDataApontamento().setValor(apontamentoOrdemProducao.getDataApontamento());
                getEditQuantidadeApontamento().setValor(apontamentoOrdemProducao.getQuantidade());
                getComboTipoApontamento().setValor(apontamentoOrdemProducao.getTipoApontamento());
                formItemApontamento.setTitulo(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
            }
        }
    }

    private void carregaItemConsumoParaAlterar() {
        idItemConsumo = getTableConsumos().getSelectedRow();
        if (idItemConsumo >= 0) {
            apontamentoConsumoOrdemProducaoItem = (ApontamentoConsumoOrdemProducaoItem) getTableConsumos().getModelo().get(idItemConsumo);
            if (apontamentoConsumoOrdemProducaoItem != null) {
                // The combo is repopulated for the item's product before its value is set on the
                // line that restores the variation. Otherwise the stored variation ordem might not
                // be among the combo's options. Keep this ordering if the steps are rearranged.
                atualizaComboVariacaoConsumo(apontamentoConsumoOrdemProducaoItem.getIdProduto());
                getEditDataConsumo().setValor(apontamentoConsumoOrdemProducaoItem.getDataConsumo());
                getEditProdutoConsumido().setValor(apontamentoConsumoOrdemProducaoItem.getIdProduto());
                getEditQuantidadeConsumida().setValor(apontamentoConsumoOrdemProducaoItem.getQuantidadeConsumida());
                getComboVariacaoConsumo().setValor(apontamentoConsumoOrdemProducaoItem.getVariacao());
                formItemConsumo.setTitulo(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
            }
        }
    }   

    /**
     * The selected rows are first turned into objects and only then removed, by object. Removing
     * by index inside the loop would shift later positions. For example, with rows 1 and 3
     * selected, removing row 1 first would move the original row 3 to position 2. Null rows are
     * skipped. List.remove(Object) deletes the first element equal to each collected record. If
     * nothing is selected, nothing changes and the sub-form is not cleared.
     */
    private void removeItemApontamento() {
        List<ApontamentoOrdemProducao> lista = new ArrayList<ApontamentoOrdemProducao>();
        int[] linhas = getTableApontamentos().getSelectedRows();
        if (linhas.length >= 1) {
            for (int linha : linhas) {
                ApontamentoOrdemProducao apontamento = (ApontamentoOrdemProducao) getTableApontamentos().getModelo().get(linha);
                if (apontamento != null) {
                    lista.add(apontamento);
                }
            }
            for (ApontamentoOrdemProducao iterableElement : lista) {
                getTableApontamentos().getModelo().getFonteDados().remove(iterableElement);
            }
            // Firing the change here recomputes the balance through the table's override.
            getTableApontamentos().fireTableDataChanged();
            limpaCamposApontamento();
        }

    }

    /**
     * Same collect-then-remove approach as removeItemApontamento, but for the consumption table.
     * This table has no override, so the balance is left untouched.
     */
    private void removeItemConsumo() {
        List<ApontamentoConsumoOrdemProducaoItem> lista = new ArrayList<ApontamentoConsumoOrdemProducaoItem>();
        int[] linhas = getTableConsumos().getSelectedRows();
        if (linhas.length >= 1) {
            for (int linha : linhas) {
                ApontamentoConsumoOrdemProducaoItem consumo = (ApontamentoConsumoOrdemProducaoItem) getTableConsumos().getModelo().get(linha);
                if (consumo != null) {
                    lista.add(consumo);
                }
            }
            for (ApontamentoConsumoOrdemProducaoItem iterableElement : lista) {
                getTableConsumos().getModelo().getFonteDados().remove(iterableElement);
            }
            getTableConsumos().fireTableDataChanged();
            limpaCamposConsumo();
        }

    }

    /**
     * The balance starts from the order quantity and subtracts each record whose type is not
     * SOBRA. For example, quantity 100 with a 30-unit non-SOBRA record and a 5-unit SOBRA record
     * gives 100 - 30 = 70. If the table has no data list, the balance equals the quantity.
     */
    private void atualizaSaldo() {
        BigDecimal saldo = this.getEditQuantidade().getValor();
        List<ApontamentoOrdemProducao> listaApontamentos = this.getTableApontamentos().getFonteDados();
        if (listaApontamentos != null) {
            // Apontamentos de sobra não abatem o saldo
            for (ApontamentoOrdemProducao apontamento : listaApontamentos) {
                if (!apontamento.getTipoApontamento().equals(TipoApontamentoOrdemProducao.SOBRA)) {
                    saldo = saldo.subtract(apontamento.getQuantidade());
                }
            }
        }
        this.getEditSaldo().setValor(saldo);
        // The end date is editable only at an exact zero balance. BigDecimal.compareTo ignores
        // scale, so 0.00 counts as zero. A positive or negative balance disables the field.
        getEditDataFim().setEnabled(saldo.compareTo(BigDecimal.ZERO) == 0);
    }

    /**
     * Called by the product prompt's focus listener to fill the header variation combo for the
     * given product id.
     */
    public void atualizaComboVariacao(Long idProduto) {
        this.getComboVariacao().populaComboVariacaoProduto(idProduto);
    }
    
    /**
     * Called by the consumed-product focus listener and by carregaItemConsumoParaAlterar, which
     * needs the options loaded before it restores the stored variation.
     */
    public void atualizaComboVariacaoConsumo(Long idProduto) {
        this.getComboVariacaoConsumo().populaComboVariacaoProduto(idProduto);
    }

}

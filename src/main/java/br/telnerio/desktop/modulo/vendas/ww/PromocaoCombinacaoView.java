/*
 * Swing editing panel for promotion kits, made of a header list of kits, a detail list of the
 * selected kit's items, and, when the SCANNTECH feature is active, a read-only table of the kit's
 * card BIN entries. Selecting a header row points the detail table and the BIN table at that kit's
 * own lists, so item edits go straight into the kit object. It also switches detail fields on or
 * off according to the kit type. Include listeners on both lists check the user's input, give new
 * kits a sequence number and fill product or family codes before a row is accepted. Components are
 * created lazily by their getters, and the constructor builds the header before the detail,
 * because later steps use forms built by earlier ones.
 */
package br.telnerio.desktop.modulo.vendas.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.FamiliaProduto;
import br.telnerio.commons.domain.pojo.FormacaoPrecoProduto;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.PromocaoItemKit;
import br.telnerio.commons.domain.pojo.PromocaoKit;
import br.telnerio.commons.domain.pojo.PromocaoKitBinCartao;
import br.telnerio.commons.domain.pojo.enuns.TipoPromocaoItemKit;
import br.telnerio.commons.domain.pojo.enuns.TipoPromocaoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.modulo.preco.regranegocio.FormacaoPrecoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.FamiliaProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.PrecoProdutoRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoBooleanCheckBoxCellRenderer;
import br.telnerio.desktop.UnicoCadastroLista;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormItem;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.hierarquia.ww.UnicoHierarquiaComponente;

import java.awt.Dimension;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import unnamed.StringDecoder;

/**
 * Top-level panel that stacks the header list, the detail list and the optional BIN panel in the
 * order the constructor adds them.
 */
public class PromocaoCombinacaoView extends UnicoFormPanel {

    /**
     * Kit list; its row selection drives what the detail and BIN tables show.
     */
    private UnicoCadastroLista<PromocaoKit> cadastroCabecalho;
    private UnicoNumberField txtValor;
    private UnicoNumberField txtQuantidadeCabecalho;
    private UnicoTextField txtDescricao;
    private UnicoEnumComboBox<TipoPromocaoKit> comboTipo;
    private UnicoForm formCabecalho;
    private UnicoForm formDetalhe;
    /**
     * Item list whose data source is swapped to the items of whichever kit is selected in the
     * header.
     */
    private UnicoCadastroLista<PromocaoItemKit> cadastroDetalhe;
    private UnicoPromptTextFieldProduto txtProduto;
    private UnicoNumberField txtQuantidadeDetalhe;
    private UnicoCheckBox chkBrinde;
    private UnicoNumberField txtPercentual;
    private UnicoEnumComboBox<TipoPromocaoItemKit> cmbTipoItem;
    private UnicoHierarquiaComponente cmbFamilia;
    /**
     * Shows the BIN list of the selected kit; it is still created and fed in selecaoItem even when
     * its panel is not added.
     */
    private UnicoTable<PromocaoKitBinCartao> tableBinCartao;

    /**
     * Order matters: inicializarDetalhe calls tipoItemListener, which repacks formDetalhe, so the
     * detail form must exist first; the BIN panel goes last so it appears below both lists.
     */
    public PromocaoCombinacaoView() {
        inicializarCabecalho();
        inicializarDetalhe();
        inicializarBinCartao();
    }

    private void inicializarCabecalho() {
        formCabecalho = new UnicoForm("");
        // The combo is added after formCabecalho is assigned, so its listener can safely read
        // formCabecalho's item map in atualizaCampos.
        formCabecalho.addFormComponente("", StringDecoder.decode(""), getTxtDescricao(), 60, false, true);
        formCabecalho.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getComboTipo(), 20,
                false, false);
        formCabecalho.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getTxtValor(), 13, false, false);
        formCabecalho.addFormComponente("", StringDecoder.decode(""), getTxtQuantidadeCabecalho(), 13,
                false, false);
        getCadastroCabecalho().setFormCampos(formCabecalho);
        getCadastroCabecalho().getTable().setPreferredScrollableViewportSize(new Dimension(800, 90));
        // Header list with its edit form is added to this panel; the final argument is passed on
        // unchanged for each section added.
        add(StringDecoder.decode(""), getCadastroCabecalho(), true);
    }

    private void inicializarDetalhe() {
        formDetalhe = new UnicoForm(StringDecoder.decode(""));
        formDetalhe.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getCmbTipoItem(), 25, false, true);
        formDetalhe.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""),
                getCmbFamilia(), 80, false, false);
        formDetalhe.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""),
                getTxtProduto(), 20, false, false);
        // The product prompt's text display is added as a separate form item so tipoItemListener
        // can show or hide it with the code field.
        formDetalhe.addFormComponente("", null, getTxtProduto().getTextDisplay(), 40, false, false);
        formDetalhe.addFormComponente("", StringDecoder.decode(""), getTxtQuantidadeDetalhe(), 13,
                false, false);
        formDetalhe.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""),
                getTxtPercentual(), 13, false, false);
        formDetalhe.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getChkBrinde(), 10,
                false, false);
        formDetalhe.repack();
        // Applies the visibility for the default item type once before the list is shown, since
        // the combo listener only reacts to later changes.
        tipoItemListener();
        getCadastroDetalhe().setFormCampos(formDetalhe);
        // Detail table gets twice the header's visible height.
        getCadastroDetalhe().getTable().setPreferredScrollableViewportSize(new Dimension(800, 180));
        add(StringDecoder.decode(""), getCadastroDetalhe(), true);
    }

    private void inicializarBinCartao() {
        // Without the SCANNTECH feature no BIN panel is added at all.
        if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.SCANNTECH)) {
            return;
        }

        JScrollPane pane = new JScrollPane(getTableBinCartao());
        pane.setPreferredSize(new Dimension(500, 150));

        UnicoFormPanel panel = new UnicoFormPanel();
        panel.setTitulo(StringDecoder.decode(""));
        panel.add(StringDecoder.decode(""), pane, true);

        add(StringDecoder.decode(""), panel, true);
    }

    private UnicoPromptTextFieldProduto getTxtProduto() {
        if (txtProduto == null) {
            // Restricted to PRODUTO records; required only matters while the PRODUTO item type is
            // shown.
            txtProduto = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO);
            txtProduto.setObrigatorio(true);
        }
        return txtProduto;
    }

    private UnicoNumberField getTxtQuantidadeDetalhe() {
        if (txtQuantidadeDetalhe == null) {
            txtQuantidadeDetalhe = new UnicoNumberField("", StringDecoder.decode(""));
            // Defaults to 1 and starts disabled; selecaoItem enables it only for kits without a
            // quantity or of type COMBO.
            txtQuantidadeDetalhe.setValorDefault(BigDecimal.ONE);
            txtQuantidadeDetalhe.setEnabled(false);
        }
        return txtQuantidadeDetalhe;
    }

    private UnicoCheckBox getChkBrinde() {
        if (chkBrinde == null) {
            chkBrinde = new UnicoCheckBox(StringDecoder.decode(""), StringDecoder.decode(""));
            // Gift flag stays disabled until a BRINDE kit is selected.
            chkBrinde.setEnabled(false);
        }
        return chkBrinde;
    }

    private UnicoTextField getTxtDescricao() {
        if (txtDescricao == null) {
            txtDescricao = new UnicoTextField(40, StringDecoder.decode(""));
            txtDescricao.setObrigatorio(true);
        }
        return txtDescricao;
    }

    private UnicoNumberField getTxtQuantidadeCabecalho() {
        if (txtQuantidadeCabecalho == null) {
            txtQuantidadeCabecalho = new UnicoNumberField("", StringDecoder.decode(""));
            txtQuantidadeCabecalho.setObrigatorio(true);
        }
        return txtQuantidadeCabecalho;
    }

    private UnicoNumberField getTxtValor() {
        if (txtValor == null) {
            // Not required; the type combo disables it for BRINDE kits, and the include listener
            // demands a non-zero value for VALOR and VALOR_CONTINUO.
            txtValor = new UnicoNumberField("", StringDecoder.decode(""));
        }
        return txtValor;
    }

    public UnicoEnumComboBox<TipoPromocaoKit> getComboTipo() {
        if (comboTipo == null) {
            comboTipo = new UnicoEnumComboBox<>(TipoPromocaoKit.class, StringDecoder.decode(""));
            comboTipo.setValorDefault(TipoPromocaoKit.VALOR);
            // Each type change retitles header fields via atualizaCampos and enables the value
            // field for every type but BRINDE.
            comboTipo.addItemListener(evento -> {
                atualizaCampos(comboTipo.getSelectedItem());

                getTxtValor().setEnabled(comboTipo.getSelectedItem() != TipoPromocaoKit.BRINDE);
            });
        }
        return comboTipo;
    }

    private UnicoNumberField getTxtPercentual() {
        if (txtPercentual == null) {
            txtPercentual = new UnicoNumberField("", StringDecoder.decode(""));
            // Percent stays disabled until a BRINDE kit is selected, matching the gift flag.
            txtPercentual.setEnabled(false);
        }
        return txtPercentual;
    }

    public UnicoEnumComboBox<TipoPromocaoItemKit> getCmbTipoItem() {
        if (cmbTipoItem == null) {
            cmbTipoItem = new UnicoEnumComboBox<>(TipoPromocaoItemKit.class, "");
            // FAMILIA is offered only when the family feature is active; the detail include
            // listener sends every non-PRODUTO item to incluirFamilia.
            if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FAMILIA_PRODUTO)) {
                cmbTipoItem.removeItem(TipoPromocaoItemKit.FAMILIA);
            }
            cmbTipoItem.setValorDefault(TipoPromocaoItemKit.PRODUTO);
            cmbTipoItem.addItemListener(evento -> {
                tipoItemListener();
            });
        }
        return cmbTipoItem;
    }

    /**
     * Shows product code, product name, quantity, percent and gift fields only for PRODUTO items,
     * and shows the family selector for any other type.
     */
    public void tipoItemListener() {
        final TipoPromocaoItemKit tipo = (TipoPromocaoItemKit) getCmbTipoItem().getSelectedItem();
        // Records the chosen type as the combo's default value.
        getCmbTipoItem().setValorDefault(tipo);

        boolean usaProduto = tipo == TipoPromocaoItemKit.PRODUTO;
        getCmbFamilia().setVisible(!usaProduto);
        getTxtProduto().setVisible(usaProduto);
        getTxtProduto().getTextDisplay().setVisible(usaProduto);
        getTxtQuantidadeDetalhe().setVisible(usaProduto);
        getTxtPercentual().setVisible(usaProduto);
        getChkBrinde().setVisible(usaProduto);

        // Relayout is needed because hidden items otherwise keep their space in the form.
        formDetalhe.repack();
    }

    private UnicoHierarquiaComponente getCmbFamilia() {
        if (cmbFamilia == null) {
            cmbFamilia = new UnicoHierarquiaComponente(StringDecoder.decode(""), 1336, FamiliaProdutoRN.getInstance());
            // Required only while the family selector is visible.
            cmbFamilia.setObrigatorio(true);
        }
        return cmbFamilia;
    }

    @SuppressWarnings("serial")
    public UnicoCadastroLista<PromocaoKit> getCadastroCabecalho() {
        if (cadastroCabecalho == null) {
            // Anonymous list subclass that tracks, in objetoBase, the kit being edited: null while
            // a new kit is entered, the selected kit during alteration.
            cadastroCabecalho = new UnicoCadastroLista<PromocaoKit>(PromocaoKit.class, getColunasCabecalho()) {

                private PromocaoKit objetoBase;

                @Override
                protected PromocaoKit getObjetoBase() {
                    return objetoBase;
                }

                @Override
                public void incluir() throws UnicoMensagemUsuarioException {
                    // Cleared before inclusion so getObjetoBase reports no existing kit for a new
                    // entry.
                    objetoBase = null;
                    super.incluir();
                }

                @Override
                public void alterar() throws UnicoMensagemUsuarioException {
                    // Captures the selected kit before the base alteration starts so getObjetoBase
                    // can return it during the edit.
                    objetoBase = (PromocaoKit) getTable().getObjetoSelecionado();
                    super.alterar();
                }

                @Override
                public void excluir() throws UnicoMensagemUsuarioException {
                    super.excluir();
                    // After a kit is removed, the detail table is detached from its items so they
                    // are no longer shown or edited.
                    getCadastroDetalhe().getTable().setFonteDados(null);
                    getCadastroDetalhe().getTable().fireTableDataChanged();
                }

                @Override
                public void adicionar() throws UnicoMensagemUsuarioException {
                    super.adicionar();
                    // Reset after the row is committed so a leftover reference does not leak into
                    // the next entry.
                    objetoBase = null;
                }
            };
            // Validates a kit before the list accepts it and numbers new kits; each failed rule
            // raises a user message and the row is rejected.
            cadastroCabecalho.setIncluirObjetoListener((p, alterando) -> {
                // Starting at 1 when altering makes the numbering block below skip, so edited kits
                // keep their sequence.
                int sequencia = alterando ? 1 : 0;

                if ((p.getTipo() == TipoPromocaoKit.VALOR
                        || p.getTipo() == TipoPromocaoKit.VALOR_CONTINUO)
                            && p.getValor().compareTo(BigDecimal.ZERO) == 0) {
                    throw new UnicoMensagemUsuarioException(StringDecoder.decode(""), StringDecoder.decode(""));
                }

                // Quantity must be positive for every kit type.
                if (p.getQuantidade().compareTo(BigDecimal.ZERO) <= 0) {
                    throw new UnicoMensagemUsuarioException(StringDecoder.decode(""),
                            StringDecoder.decode(""));
                }

                // For buy-N-pay-X, the paid amount held in valor may not exceed the quantity: buy
                // 3 pay 2 passes, buy 3 pay 4 is rejected.
                if (p.getTipo() == TipoPromocaoKit.COMPREN_PAGUEX && p.getValor().compareTo(p.getQuantidade()) > 0) {
                    throw new UnicoMensagemUsuarioException(StringDecoder.decode(""),
                            StringDecoder.decode(""));
                }

                if (p.getTipo() == TipoPromocaoKit.VALOR_CONTINUO) {
                    if (Util.bigDecimalNullOrZero(p.getQuantidade())) {
                        throw new UnicoMensagemUsuarioException(StringDecoder.decode(""),
                                StringDecoder.decode(""));
                    }
                }

                // New kits get the last row's sequence plus one, or 1 in an empty list; with rows
                // numbered 1, 2, 5 the next kit gets 6, since only the last row is read.
                if (sequencia == 0) {
                    sequencia = 1;
                    int tamanho = getCadastroCabecalho().getTable().getFonteDados().size();

                    if (tamanho > 0) {
                        sequencia = getCadastroCabecalho().getTable().getFonteDados().get(tamanho - 1).getSequencia() + 1;
                    }

                    p.setSequencia(sequencia);
                }
                return p;
            });
            cadastroCabecalho.getTable().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            cadastroCabecalho.getTable().getSelectionModel().addListSelectionListener(evento -> {
                selecaoItem();
            });
        }
        return cadastroCabecalho;
    }

    /**
     * Binds the detail and BIN tables to the selected kit and sets field enablement from its type
     * and quantity.
     */
    private void selecaoItem() {
        int selecionadaIndex = getCadastroCabecalho().getTable().getSelectedRow();
        // A negative index means no row is selected, for example while the selection is cleared;
        // the tables keep their previous data.
        if (selecionadaIndex < 0) {
            return;
        }

        final PromocaoKit promocaoKit = getCadastroCabecalho().getTable().getFonteDados().get(selecionadaIndex);
        getChkBrinde().setEnabled(TipoPromocaoKit.BRINDE.equals(promocaoKit.getTipo()));
        getTxtPercentual().setEnabled(TipoPromocaoKit.BRINDE.equals(promocaoKit.getTipo()));
        // A null item list is replaced by an empty list kept on the kit, so rows added in the
        // detail table land in the kit itself.
        if (promocaoKit.getItens() == null) {
            promocaoKit.setItens(new ArrayList<>());
        }
        getCadastroDetalhe().getTable().setFonteDados(promocaoKit.getItens());
        getCadastroDetalhe().getTable().fireTableDataChanged();
        // Item quantity is editable only when the kit has no quantity of its own or is a COMBO, in
        // line with incluirProduto forcing item quantity to zero otherwise.
        getTxtQuantidadeDetalhe().setEnabled(Util.bigDecimalNullOrZero(promocaoKit.getQuantidade())
                || promocaoKit.getTipo().equals(TipoPromocaoKit.COMBO));

        // bincartão
        getTableBinCartao().setFonteDados(promocaoKit.getBinCartao());
        // Refresh so the table redraws with the new kit's BIN list.
        getTableBinCartao().fireTableDataChanged();
    }

    public UnicoCadastroLista<PromocaoItemKit> getCadastroDetalhe() {
        if (cadastroDetalhe == null) {
            cadastroDetalhe = new UnicoCadastroLista<>(PromocaoItemKit.class, getColunasDetalhe());
            cadastroDetalhe.getTable().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            // Item validation depends on the item type chosen in the combo.
            cadastroDetalhe.setIncluirObjetoListener((p, alterando) -> {
                if (p.getTipo() == TipoPromocaoItemKit.PRODUTO) {
                    return incluirProduto(p, alterando);
                } else {
                    return incluirFamilia(p, alterando);
                }
            });
            cadastroDetalhe.setAlterarObjetoListener(p -> {
                // During alteration the combo shows the item's type and is locked, so an item
                // cannot switch between product and family while edited.
                getCmbTipoItem().setValorDefault(p.getTipo());
                getCmbTipoItem().setEnabled(false);
            });
            cadastroDetalhe.setAlterouCadastroListaListener((p, alterando) -> {
                // Unlocked again once the list reports the change.
                getCmbTipoItem().setEnabled(true);
            });
        }
        return cadastroDetalhe;
    }

    /**
     * Checks a product item against the selected kit and stores the product code on it; the kit
     * must be selected first, or getPromocaoSelecionada raises a message.
     */
    private PromocaoItemKit incluirProduto(PromocaoItemKit p, boolean alterando) throws UnicoMensagemUsuarioException {
        PromocaoKit promocao = getPromocaoSelecionada();

        Produto produto = getTxtProduto().getValor();
        if (produto == null) {
            throw new UnicoMensagemUsuarioException(StringDecoder.decode(""), StringDecoder.decode(""));
        }

        // Product price is the default; when the price rule says so, the price formation for the
        // current filial replaces it and its absence is an error.
        BigDecimal precoProduto = produto.getPreco();
        if (PrecoProdutoRN.getInstance().isBuscarPrecoFormacaoPrecoProduto()) {
            FormacaoPrecoProduto formacaoPrecoProduto = FormacaoPrecoProdutoRN.getInstance()
                    .buscarFormacaoPrecoPorProdutoFilial(produto.getId(),
                    Contexto.getInstance().getFilial().getId());
            if (formacaoPrecoProduto == null) {
                throw new UnicoMensagemUsuarioException(StringDecoder.decode(""), StringDecoder.decode(""));
            }
            precoProduto = formacaoPrecoProduto.getPreco();
        }

        // For DESC_VALOR kits the product price must exceed the kit value: price 10 with value 10
        // is rejected, price 12 passes.
        if (precoProduto.compareTo(promocao.getValor()) <= 0
                && promocao.getTipo().equals(TipoPromocaoKit.DESC_VALOR)) {
            throw new UnicoMensagemUsuarioException(StringDecoder.decode(""), StringDecoder.decode(""));
        }
        // Se não está alterando e a promoção selecionada ja possui o produto
        if (!alterando && promocao.isProdutoIncluido(p)) {
            throw new UnicoMensagemUsuarioException(StringDecoder.decode(""), StringDecoder.decode("") + produto + StringDecoder.decode(""));
        }

        // A kit with its own quantity, other than COMBO, takes the quantity from the header: kit
        // quantity 3 of type VALOR stores item quantity 0.
        if (promocao.getQuantidade().compareTo(BigDecimal.ZERO) > 0
                && !promocao.getTipo().equals(TipoPromocaoKit.COMBO)) {
            p.setQuantidade(BigDecimal.ZERO);
        }

        // Percent items and gift items cannot coexist in one kit: a percent above zero is refused
        // if any item is a gift.
        if (p.getPercentual().compareTo(BigDecimal.ZERO) > 0 && promocao.getItens() != null) {
            for (PromocaoItemKit p1 : promocao.getItens()) {
                if (p1.isBrinde()) {
                    throw new UnicoMensagemUsuarioException(StringDecoder.decode(""), StringDecoder.decode(""));
                }
            }
        }

        // The reverse of the previous rule: a gift is refused if any item already has a percent
        // above zero.
        if (p.isBrinde()) {
            for (PromocaoItemKit p1 : promocao.getItens()) {
                if (p1.getPercentual().compareTo(BigDecimal.ZERO) > 0) {
                    throw new UnicoMensagemUsuarioException(StringDecoder.decode(""), StringDecoder.decode(""));
                }
            }
        }
        p.setProduto(produto.getCodigo());

        return p;
    }

    /**
     * Resolves the family chosen in the selector by its id, checks duplicates on inclusion only,
     * and copies the family code and name onto the item.
     */
    private PromocaoItemKit incluirFamilia(PromocaoItemKit p, boolean alterando) throws UnicoMensagemUsuarioException {
        PromocaoKit promocao = getPromocaoSelecionada();

        FamiliaProduto familia = FamiliaProdutoRN.getInstance().buscarPorId(getCmbFamilia().getValor());
        if (familia == null) {
            throw new UnicoMensagemUsuarioException(StringDecoder.decode(""), StringDecoder.decode(""));
        }

        // Se não está alterando e a promoção selecionada ja possui a familia
        if (!alterando && promocao.isFamiliaIncluida(p)) {
            throw new UnicoMensagemUsuarioException(StringDecoder.decode(""), StringDecoder.decode("") + familia + StringDecoder.decode(""));
        }

        p.setFamilia(familia.getCodigo());
        p.setDescricao(familia.getNome());

        return p;
    }

    /**
     * Detail inclusion depends on a header selection; -1 from the table means none, which is
     * reported to the user instead of indexing the list.
     */
    private PromocaoKit getPromocaoSelecionada() throws UnicoMensagemUsuarioException {
        int selecionadaIndex = getCadastroCabecalho().getTable().getSelectedRow();
        if (selecionadaIndex == -1) {
            throw new UnicoMensagemUsuarioException(StringDecoder.decode(""), StringDecoder.decode(""));
        }
        return getCadastroCabecalho().getTable().getFonteDados().get(selecionadaIndex);
    }

    private UnicoTable<PromocaoKitBinCartao> getTableBinCartao() {
        if (tableBinCartao == null) {
            tableBinCartao = new UnicoTable<>(getColunasBinCartao());
        }
        return tableBinCartao;
    }

    /**
     * Detail columns with widths; the two numeric columns use the BigDecimal renderer and the last
     * column shows a checkbox.
     */
    private List<UnicoTableModelTwoColuna> getColunasDetalhe() {
        List<UnicoTableModelTwoColuna> lista = new ArrayList<>();
        lista.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), 70));
        lista.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), "", 50));
        lista.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), "", 70));
        lista.add(new UnicoTableModelTwoColuna("", StringDecoder.decode(""), 380));
        lista.add(new UnicoTableModelTwoColuna("", StringDecoder.decode(""), 50, new BigDecimalCellRenderer()));
        lista.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), 50, new BigDecimalCellRenderer()));
        lista.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), 30, new UnicoBooleanCheckBoxCellRenderer()));
        return lista;
    }

    /**
     * Header columns; the widest column takes 400 and two numeric columns use the BigDecimal
     * renderer.
     */
    private List<UnicoTableModelTwoColuna> getColunasCabecalho() {
        List<UnicoTableModelTwoColuna> lista = new ArrayList<>();
        lista.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), 20));
        lista.add(new UnicoTableModelTwoColuna("", StringDecoder.decode(""), 400));
        lista.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), 50
                , new BigDecimalCellRenderer()));
        lista.add(new UnicoTableModelTwoColuna("", StringDecoder.decode(""), 50, new BigDecimalCellRenderer()));
        lista.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), 100));
        return lista;
    }

    /**
     * Two 100-wide BIN columns built fluently; only the second has a custom renderer,
     * TipoBinCartaoCellRender.
     */
    private List<UnicoTableModelTwoColuna> getColunasBinCartao() {
        return UnicoTableModelTwoColuna
                .builder()
                .novaColuna(StringDecoder.decode(""))
                .descricao(StringDecoder.decode(""))
                .tamanho(100)
                .novaColuna(StringDecoder.decode(""))
                .descricao(StringDecoder.decode(""))
                .tamanho(100)
                .render(new TipoBinCartaoCellRender())
                .getLista();
    }

    /**
     * Retitles two header form items to suit the kit type: COMPREN_PAGUEX, COMBO and
     * VALOR_CONTINUO each get their own captions, and every other type shares the default ones.
     */
    private void atualizaCampos(TipoPromocaoKit tipo) {
        Map<String, UnicoFormItem> mapItens = formCabecalho.getMapItens();
        // Stores the selected type as the combo's default value.
        getComboTipo().setValorDefault(tipo);

        switch (tipo) {
            case COMPREN_PAGUEX:
                mapItens.get(StringDecoder.decode("")).setTitulo(StringDecoder.decode(""));
                mapItens.get("").setTitulo(StringDecoder.decode(""));
                break;
            case COMBO:
                mapItens.get(StringDecoder.decode("")).setTitulo(StringDecoder.decode(""));
                mapItens.get("").setTitulo(StringDecoder.decode(""));
                break;
            case VALOR_CONTINUO:
                mapItens.get(StringDecoder.decode("")).setTitulo(StringDecoder.decode(""));
                mapItens.get("").setTitulo(StringDecoder.decode(""));
                break;
            default:
                mapItens.get(StringDecoder.decode("")).setTitulo(StringDecoder.decode(""));
                mapItens.get("").setTitulo(StringDecoder.decode(""));
                break;
        }
        // Relayout every form, since new captions can change item widths.
        repackAllForms();
    }

}

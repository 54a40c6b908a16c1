/*
 * Editable grid for one kind of service-order item, with an entry form above it and a totals panel
 * below it; the subclass chooses the kind through getTipoItem. Choosing a product seeds itemNovo
 * with the price list and a price taken from the order view. Confirming an entry runs
 * prepararItem, which validates the fields, computes the gross amount, the item discount and the
 * net total, and logs a D4 entry. Every change to the list clears itemAtual and recalculates the
 * totals, which spreads any subtotal discount over the items that have no discount of their own.
 */
package br.telnerio.desktop.modulo.ordemservico.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ILogItem;
import br.telnerio.commons.domain.pojo.OrdemServicoItem;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.ELogItemTipo;
import br.telnerio.commons.domain.pojo.enuns.TipoDescontoItem;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.regranegocio.pvdav.RegistroD4PafEcf;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoCadastroLista;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoComboBoxPautaPreco;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoQuantidadeField;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.modulo.notafiscal.componentes.UnicoTableComboBoxCfop;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.BorderLayout;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderA;

/**
 * Lista de itens (produtos ou serviços) da ordem de serviço: inclusão, alteração e exclusão do item, desconto do item,
 * desconto no subtotal e os totais da aba.
 */
public abstract class OrdemServicoViewItem extends UnicoCadastroLista<OrdemServicoItem> {

    /**
     * Owning order view. It supplies prices, the customer, the order-level price list and the
     * transaction used when a saved item is deleted.
     */
    private final OrdemServicoView ordemServicoView;

    private UnicoPromptTextFieldProduto txtProduto;
    private UnicoQuantidadeField txtQtde;
    private UnicoNumberField txtPrecoUnit;
    private UnicoNumberField txtDesconto;
    private UnicoComboBox comboTipoValorDescontoProduto;
    private UnicoComboBoxPautaPreco comboPautaPrecoItem;
    private UnicoTableComboBoxCfop comboNaturezaOperacao;

    private UnicoNumberField txtTotalGeral;
    private UnicoNumberField txtPercDescontoSubTotal;
    private UnicoNumberField txtDescontoSubTotal;
    private UnicoNumberField txtValorLiquido;

    /**
     * Row chosen for alteration. The alter listener sets it, and every list change and
     * limparCampos clear it. While it is set, choosing a product does not create itemNovo.
     */
    private OrdemServicoItem itemAtual;
    // item em inclusao: nasce com o produto escolhido (preco, pauta) e guarda o usuario que liberou o desconto
    private OrdemServicoItem itemNovo;
    /**
     * Created lazily. It collects inclusion, alteration and exclusion entries, but only for items
     * that implement ILogItem.
     */
    private RegistroD4PafEcf registroD4;

    protected OrdemServicoViewItem(OrdemServicoView ordemServicoView) {
        super(OrdemServicoItem.class, getColunasItens());
        this.ordemServicoView = ordemServicoView;

        UnicoForm form = new UnicoForm("");
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtProduto(), 40, false, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtQtde(), 10, false, false);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtPrecoUnit(), 12, false, false);
        form.addFormComponente(XorStringDecoderA.decode(""), null, getComboTipoValorDescontoProduto(), 6, false, false);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtDesconto(), 10, false, false);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboPautaPrecoItem(), 20, true, false);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboNaturezaOperacao(), 30, false, false);
        setFormCampos(form);

        UnicoForm formTotais = new UnicoForm("");
        formTotais.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtTotalGeral(), 12, false, false);
        formTotais.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtPercDescontoSubTotal(), 8, false, false);
        formTotais.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtDescontoSubTotal(), 12, false, false);
        formTotais.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtValorLiquido(), 12, false, false);
        UnicoFormPanel<?> panelTotais = new UnicoFormPanel<>();
        panelTotais.add(XorStringDecoderA.decode(""), formTotais, true);
        add(panelTotais, BorderLayout.SOUTH);

        // prepararItem fills the object the list is about to add or replace. It throws
        // UnicoMensagemUsuarioException when no product is chosen or the quantity is not positive.
        setIncluirObjetoListener((objeto, alteracao) -> prepararItem(objeto, alteracao));
        setAlterarObjetoListener(objeto -> itemAtual = objeto);
        setExcluirObjetoListener(objeto -> {
            // The exclusion is logged first, including rows that were never saved.
            registrarD4(objeto, ELogItemTipo.EXCLUSAO);
            // na alteracao da OS o item ja gravado sai do banco (os demais itens a OS grava com ela)
            if (!Util.longNullOuZero(objeto.getId()) && ordemServicoView.getTransacao().getModo() == 1) {
                ((OrdemServicoTransacao) ordemServicoView.getTransacao()).preGravar(Contexto.getInstance().getSessao(), objeto, 2, false, true, false, getTipoItem());
            }
        });
        setAlterouCadastroListaListener((objeto, operacao) -> {
            // itemAtual is cleared first, so the next product choice counts as a new item. The
            // totals are then recalculated, which spreads the subtotal discount again.
            itemAtual = null;
            try {
                atualizaTotal(true);
            } catch (UnicoMensagemUsuarioException e) {
                UnicoTratamentoExcecao.tratarErro(e);
            }
        });
    }

    public abstract TipoRegistroProduto getTipoItem();

    /**
     * The third column renders with three decimals and the last three columns with two.
     */
    private static List<UnicoTableModelTwoColuna> getColunasItens() {
        BigDecimalCellRenderer renderer2Casas = new BigDecimalCellRenderer(2, 2);
        BigDecimalCellRenderer renderer3Casas = new BigDecimalCellRenderer(3, 3);
        List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 250));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80, renderer3Casas));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 90, renderer2Casas));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 90, renderer2Casas));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 90, renderer2Casas));
        return colunas;
    }

    /**
     * A null quantity counts as zero and is rejected. On alteration, the saved row's id, order id
     * and discount user are carried into the new object. The gross amount is price times quantity
     * rounded half-even to two places; for example, 10.005 × 3 = 30.015 becomes 30.02. With a
     * fixed-value discount of 2.00, the item total is 28.02.
     */
    private OrdemServicoItem prepararItem(OrdemServicoItem objeto, boolean alteracao) throws UnicoMensagemUsuarioException {
        Produto produto = getTxtProduto().getValor();
        if (produto == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        BigDecimal quantidade = zeroSeNulo(getTxtQtde().getValor());
        if (quantidade.compareTo(BigDecimal.ZERO) <= 0) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        if (alteracao && itemAtual != null) {
            objeto.setId(itemAtual.getId());
            objeto.setIdOrdemServico(itemAtual.getIdOrdemServico());
            objeto.setIdUsuarioDesconto(itemAtual.getIdUsuarioDesconto());
        }
        objeto.setTipoProduto(getTipoItem());
        objeto.setCodigoProduto(produto.getCodigo());
        objeto.setNomeProduto(produto.getNome());

        BigDecimal preco = zeroSeNulo(getTxtPrecoUnit().getValor());
        BigDecimal totalBruto = preco.multiply(quantidade).setScale(2, RoundingMode.HALF_EVEN);
        BigDecimal desconto = getValorDescontoItem(totalBruto);
        objeto.setPreco(preco);
        objeto.setDesconto(desconto);
        objeto.setPercentualDesconto(Util.percentual(desconto, totalBruto));
        // Combo index 0 means percentage and any other index means a fixed amount.
        // getValorDescontoItem and the discount validator rely on the same convention.
        objeto.setTipoValorDesconto(getComboTipoValorDescontoProduto().getSelectedIndex() == 0 ? TipoDescontoItem.PERCENTUAL : TipoDescontoItem.VALOR);
        objeto.setTotal(totalBruto.subtract(desconto));
        // The subtotal share starts at zero here. calcularTotais spreads it again once the list
        // reports the change.
        objeto.setDescontoSubTotal(BigDecimal.ZERO);

        registrarD4(objeto, alteracao ? ELogItemTipo.ALTERACAO : ELogItemTipo.INCLUSAO);
        return objeto;
    }

    /**
     * At index 0 the field holds a percentage, which Util.valorDesconto applies to the gross
     * amount at two decimals. Otherwise the field is already an amount and is only rounded
     * half-even; for example, 4.125 becomes 4.12. An empty field counts as zero.
     */
    private BigDecimal getValorDescontoItem(BigDecimal totalBruto) {
        BigDecimal desconto = zeroSeNulo(getTxtDesconto().getValor());
        if (getComboTipoValorDescontoProduto().getSelectedIndex() == 0) {
            return Util.valorDesconto(totalBruto, desconto, 2);
        }
        return desconto.setScale(2, RoundingMode.HALF_EVEN);
    }

    private void registrarD4(OrdemServicoItem item, ELogItemTipo tipo) {
        // Only items implementing ILogItem reach the D4 log; any other item passes without an
        // entry.
        if (((Object) item) instanceof ILogItem) {
            getRegistroD4().addItem((ILogItem) (Object) item, tipo);
        }
    }

    private static BigDecimal zeroSeNulo(BigDecimal valor) {
        return valor == null ? BigDecimal.ZERO : valor;
    }

    /**
     * The gift and kit flags are stored as int ids and compared against the enum's id.
     */
    private static boolean isBrinde(OrdemServicoItem item) {
        return item.getBrinde() == EnumSimNao.SIM.getId().intValue();
    }

    private static boolean isKitPai(OrdemServicoItem item) {
        return item.getTipoKit() == TipoKit.KIT_PAI.getId().intValue();
    }

    /**
     * Entry point used by the listeners and by zerarDescontoItens. It only delegates to
     * calcularTotais.
     */
    public void atualizaTotal(boolean recalcular) throws UnicoMensagemUsuarioException {
        calcularTotais(recalcular);
    }

    /**
     * Each item's total plus its current subtotal share gives its amount before the subtotal
     * discount. Kit parents and gifts are left out. Only items without their own discount form the
     * base the subtotal discount may use, and the discount is capped at that base. For example, a
     * 100 item with no discount and a 50 item with its own discount give a total of 150 and a base
     * of 100; typing 120 in the subtotal amount cuts it to 100, leaving a net of 50.
     */
    public void calcularTotais(boolean recalcular) {
        BigDecimal total = BigDecimal.ZERO;
        BigDecimal baseDesconto = BigDecimal.ZERO;
        for (OrdemServicoItem item : getTable().getFonteDados()) {
            if (isKitPai(item) || isBrinde(item)) {
                continue;
            }
            BigDecimal totalItem = zeroSeNulo(item.getTotal()).add(zeroSeNulo(item.getDescontoSubTotal()));
            total = total.add(totalItem);
            if (Util.bigDecimalNullOrZero(item.getDesconto())) {
                baseDesconto = baseDesconto.add(totalItem);
            }
        }
        BigDecimal percentual = zeroSeNulo(getTxtPercDescontoSubTotal().getValor());
        BigDecimal descontoSubTotal = zeroSeNulo(getTxtDescontoSubTotal().getValor());
        // When recalcular is false, the amount already in the field is kept even if a percentage
        // is set. zerarDescontoItens relies on this after zeroing both fields.
        if (percentual.compareTo(BigDecimal.ZERO) > 0 && recalcular) {
            descontoSubTotal = Util.valorDesconto(baseDesconto, percentual, 2);
        }
        if (descontoSubTotal.compareTo(baseDesconto) > 0) {
            descontoSubTotal = baseDesconto;
        }
        // Only a recalculation rewrites the item totals. Otherwise just the panel fields are
        // refreshed from the current items.
        if (recalcular) {
            ratearDescontoSubTotal(descontoSubTotal, baseDesconto);
        }
        getTxtTotalGeral().setValor(total);
        getTxtDescontoSubTotal().setValor(descontoSubTotal);
        getTxtValorLiquido().setValor(total.subtract(descontoSubTotal).setScale(2, RoundingMode.HALF_EVEN));
        // The grid is repainted because the spreading may have changed item totals.
        getTable().fireTableDataChanged();
    }

    // distribui o desconto no subtotal entre os itens sem desconto próprio, o resto fica no último
    private void ratearDescontoSubTotal(BigDecimal descontoSubTotal, BigDecimal baseDesconto) {
        // Each item first gets its previous share added back to its total, so repeated runs never
        // discount twice. A share is the discount times the item's amount divided by the base, at
        // two decimals, rounded half-even. For example, a 10.00 discount over three items of 10.00
        // (base 30.00) gives shares of 3.33 each, summing to 9.99. The last eligible item then
        // takes the 0.01 difference, ending with 3.34.
        OrdemServicoItem ultimo = null;
        BigDecimal rateado = BigDecimal.ZERO;
        for (OrdemServicoItem item : getTable().getFonteDados()) {
            BigDecimal totalItem = zeroSeNulo(item.getTotal()).add(zeroSeNulo(item.getDescontoSubTotal()));
            item.setTotal(totalItem);
            item.setDescontoSubTotal(BigDecimal.ZERO);
            // A zero base would make the BigDecimal division throw, so in that case every item is
            // skipped and all shares stay zero.
            if (isKitPai(item) || isBrinde(item) || !Util.bigDecimalNullOrZero(item.getDesconto())
                    || baseDesconto.compareTo(BigDecimal.ZERO) == 0) {
                continue;
            }
            BigDecimal parte = descontoSubTotal.multiply(totalItem).divide(baseDesconto, 2, RoundingMode.HALF_EVEN);
            item.setDescontoSubTotal(parte);
            item.setTotal(totalItem.subtract(parte));
            rateado = rateado.add(parte);
            ultimo = item;
        }
        // ultimo stays null when no item was eligible, and then there is no rounding difference to
        // absorb.
        if (ultimo != null && rateado.compareTo(descontoSubTotal) != 0) {
            BigDecimal diferenca = descontoSubTotal.subtract(rateado);
            ultimo.setDescontoSubTotal(ultimo.getDescontoSubTotal().add(diferenca));
            ultimo.setTotal(ultimo.getTotal().subtract(diferenca));
        }
    }

    public void habilitarComponentesSubTotal(boolean habilitar) {
        getTxtPercDescontoSubTotal().setEnabled(habilitar);
        getTxtDescontoSubTotal().setEnabled(habilitar);
    }

    /**
     * Gifts are summed separately because calcularTotais and getTotalItens leave them out.
     */
    public BigDecimal getTotalBrindes() {
        BigDecimal total = BigDecimal.ZERO;
        for (OrdemServicoItem item : getTable().getFonteDados()) {
            if (isBrinde(item)) {
                total = total.add(zeroSeNulo(item.getTotal()));
            }
        }
        return total;
    }

    /**
     * Counts the same items as calcularTotais, but uses their current total, which is after both
     * the item discount and the subtotal share.
     */
    public BigDecimal getTotalItens() {
        BigDecimal total = BigDecimal.ZERO;
        for (OrdemServicoItem item : getTable().getFonteDados()) {
            if (!isKitPai(item) && !isBrinde(item)) {
                total = total.add(zeroSeNulo(item.getTotal()));
            }
        }
        return total;
    }

    /**
     * True when any item carries a discount-entity id that is neither null nor zero.
     */
    public boolean isPossuiDescontoPorEntidade() {
        return getTable().getFonteDados().stream().anyMatch(item -> !Util.longNullOuZero(item.getIdEntidadeDesconto()));
    }

    /**
     * Checks each item's own discount and also the subtotal discount field.
     */
    public boolean isPossuiDesconto() {
        return getTable().getFonteDados().stream().anyMatch(item -> !Util.bigDecimalNullOrZero(item.getDesconto()))
                || !Util.bigDecimalNullOrZero(getTxtDescontoSubTotal().getValor());
    }

    /**
     * Each item's own discount and subtotal share go back into its total, and the approving user
     * is cleared. Both subtotal fields are then zeroed, and the totals refresh without
     * recalculating, so the restored gross totals are not discounted again.
     */
    public void zerarDescontoItens() throws UnicoMensagemUsuarioException {
        for (OrdemServicoItem item : getTable().getFonteDados()) {
            BigDecimal desconto = zeroSeNulo(item.getDesconto()).add(zeroSeNulo(item.getDescontoSubTotal()));
            item.setTotal(zeroSeNulo(item.getTotal()).add(desconto));
            item.setDesconto(BigDecimal.ZERO);
            item.setPercentualDesconto(BigDecimal.ZERO);
            item.setDescontoSubTotal(BigDecimal.ZERO);
            item.setIdUsuarioDesconto(null);
        }
        getTxtPercDescontoSubTotal().setValor(BigDecimal.ZERO);
        getTxtDescontoSubTotal().setValor(BigDecimal.ZERO);
        atualizaTotal(false);
    }

    /**
     * Reloads the CFOP combo while keeping the current selection.
     */
    public void atualizarCfop() {
        Object valor = getComboNaturezaOperacao().getValor();
        getComboNaturezaOperacao().atualizaCombo();
        getComboNaturezaOperacao().setValor(valor);
    }

    public RegistroD4PafEcf getRegistroD4() {
        if (registroD4 == null) {
            registroD4 = new RegistroD4PafEcf();
        }
        return registroD4;
    }

    public UnicoPromptTextFieldProduto getTxtProduto() {
        if (txtProduto == null) {
            // getTipoItem is called here during this class's constructor, before any subclass
            // field is initialised, so its answer must not depend on subclass state.
            txtProduto = new UnicoPromptTextFieldProduto(getTipoItem(), true, true);
            txtProduto.setObrigatorio(true);
            txtProduto.addPromptListener(produto -> {
                // This runs only outside alteration. A fresh itemNovo takes the selected price
                // list and the price computed by the order view, and the quantity defaults to 1
                // when it is empty or zero.
                if (produto != null && itemAtual == null) {
                    OrdemServicoItem item = itemNovo = new OrdemServicoItem();
                    item.setPautaPreco(getComboPautaPrecoItem().getValor());
                    ordemServicoView.atualizarPreco(item, produto);
                    getTxtPrecoUnit().setValor(item.getPreco());
                    if (Util.bigDecimalNullOrZero(getTxtQtde().getValor())) {
                        getTxtQtde().setValor(BigDecimal.ONE);
                    }
                }
            });
        }
        return txtProduto;
    }

    public UnicoQuantidadeField getTxtQtde() {
        if (txtQtde == null) {
            txtQtde = new UnicoQuantidadeField("", XorStringDecoderA.decode(""));
        }
        return txtQtde;
    }

    public UnicoNumberField getTxtPrecoUnit() {
        if (txtPrecoUnit == null) {
            txtPrecoUnit = new UnicoNumberField("", XorStringDecoderA.decode(""));
        }
        return txtPrecoUnit;
    }

    private UnicoNumberField getTxtDesconto() {
        if (txtDesconto == null) {
            txtDesconto = new UnicoNumberField("", XorStringDecoderA.decode(""));
            // Every typed discount passes the permission validator, which also records the
            // approving user on the item in edition.
            txtDesconto.addValidador(new OrdemServicoViewItemValidacaoDescontoListener(this));
        }
        return txtDesconto;
    }

    public UnicoComboBox getComboTipoValorDescontoProduto() {
        if (comboTipoValorDescontoProduto == null) {
            comboTipoValorDescontoProduto = new UnicoComboBox(XorStringDecoderA.decode(""));
            comboTipoValorDescontoProduto.addItem(XorStringDecoderA.decode(""));
            comboTipoValorDescontoProduto.addItem(XorStringDecoderA.decode(""));
            // Index 0 is the percentage option that prepararItem, getValorDescontoItem and the
            // validator all rely on.
            comboTipoValorDescontoProduto.setSelectedIndex(0);
        }
        return comboTipoValorDescontoProduto;
    }

    public UnicoComboBoxPautaPreco getComboPautaPrecoItem() {
        if (comboPautaPrecoItem == null) {
            comboPautaPrecoItem = new UnicoComboBoxPautaPreco();
            // Visible only when the order view enables per-item price lists. Otherwise the
            // validator uses the order's own price list.
            comboPautaPrecoItem.setVisible(ordemServicoView.isHabilitadoPautaPrecoItem());
        }
        return comboPautaPrecoItem;
    }

    public UnicoTableComboBoxCfop getComboNaturezaOperacao() {
        if (comboNaturezaOperacao == null) {
            comboNaturezaOperacao = new UnicoTableComboBoxCfop(XorStringDecoderA.decode(""), 2);
        }
        return comboNaturezaOperacao;
    }

    public UnicoNumberField getTxtTotalGeral() {
        if (txtTotalGeral == null) {
            txtTotalGeral = new UnicoNumberField("", XorStringDecoderA.decode(""));
            txtTotalGeral.setEnabled(false);
        }
        return txtTotalGeral;
    }

    public UnicoNumberField getTxtPercDescontoSubTotal() {
        if (txtPercDescontoSubTotal == null) {
            txtPercDescontoSubTotal = new UnicoNumberField("", XorStringDecoderA.decode(""));
            // Leaving the percentage field recalculates the subtotal discount from the base and
            // spreads it over the items.
            txtPercDescontoSubTotal.addFocusListener(new java.awt.event.FocusAdapter() {
                @Override
                public void focusLost(java.awt.event.FocusEvent e) {
                    try {
                        atualizaTotal(true);
                    } catch (UnicoMensagemUsuarioException ex) {
                        UnicoTratamentoExcecao.tratarErro(ex);
                    }
                }
            });
        }
        return txtPercDescontoSubTotal;
    }

    public UnicoNumberField getTxtDescontoSubTotal() {
        if (txtDescontoSubTotal == null) {
            txtDescontoSubTotal = new UnicoNumberField("", XorStringDecoderA.decode(""));
            txtDescontoSubTotal.addFocusListener(new java.awt.event.FocusAdapter() {
                @Override
                public void focusLost(java.awt.event.FocusEvent e) {
                    try {
                        // Typing an amount clears the percentage; otherwise calcularTotais would
                        // recompute the amount from the percentage and overwrite the typed value.
                        getTxtPercDescontoSubTotal().setValor(BigDecimal.ZERO);
                        atualizaTotal(true);
                    } catch (UnicoMensagemUsuarioException ex) {
                        UnicoTratamentoExcecao.tratarErro(ex);
                    }
                }
            });
        }
        return txtDescontoSubTotal;
    }

    public UnicoNumberField getTxtValorLiquido() {
        if (txtValorLiquido == null) {
            txtValorLiquido = new UnicoNumberField("", XorStringDecoderA.decode(""));
            txtValorLiquido.setEnabled(false);
        }
        return txtValorLiquido;
    }

    // o item alterado (ou o em inclusao) recebe os campos: lotes, kit, preco original e demais dados ficam com ele
    @Override
    protected OrdemServicoItem getObjetoBase() {
        // Null when neither is set, for example before any product is chosen.
        return itemAtual != null ? itemAtual : itemNovo;
    }

    @Override
    public void limparCampos() {
        super.limparCampos();
        // Both are cleared after the form reset, so the next product choice starts a new item.
        itemAtual = null;
        itemNovo = null;
    }

    /**
     * These package-level accessors let the discount validator, which is a separate class, reach
     * private state.
     */
    static UnicoNumberField getTxtDescontoDoItem(OrdemServicoViewItem viewItem) {
        return viewItem.getTxtDesconto();
    }

    static OrdemServicoItem getItemEmEdicao(OrdemServicoViewItem viewItem) {
        return viewItem.itemAtual != null ? viewItem.itemAtual : viewItem.itemNovo;
    }

    static OrdemServicoView getOrdemServicoView(OrdemServicoViewItem viewItem) {
        return viewItem.ordemServicoView;
    }
}

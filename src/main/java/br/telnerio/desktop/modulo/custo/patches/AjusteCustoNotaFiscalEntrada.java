/*
 * Lets the user correct the items of incoming invoices of the third-party emission type and pushes
 * those corrections into stock. The user first loads invoices for a date range into a combo, then
 * loads the chosen invoice's items into a table whose rows are HashMaps. Alterar copies the
 * selected row into the item form, and ok writes the edited values back into that row and flags
 * it. Gravar then saves every flagged row's NotaFiscalItem and moves its stock movement and
 * balance to the new product and quantity. The field idxLinhaAtual links alterar and ok, so a row
 * must be picked before ok has any effect.
 */
package br.telnerio.desktop.modulo.custo.patches;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.MovimentoEstoque;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.TipoEmissaoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.modulo.estoque.regranegocio.MovimentoEstoqueRN;
import br.telnerio.commons.modulo.estoque.regranegocio.SaldoEstoqueRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalItemRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableComboBox;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import com.jidesoft.grid.BooleanCheckBoxCellRenderer;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.XorStringDecoderA;

public class AjusteCustoNotaFiscalEntrada
        extends Janela {
    //<editor-fold defaultstate="collapsed" desc="Atributos">
    private UnicoDateField txtDataInicio;
    private UnicoDateField txtDataFinal;
    private UnicoTableComboBox comboNotaFiscalEntrada;
    private UnicoButton btnCarregarNotas;
    private UnicoButton btnCarregarItens;
    private UnicoButton btnGravar;
    //Formulário dos itens
    private UnicoForm formItens;
    private UnicoPromptTextFieldProduto txtProduto;
    private UnicoNumberField txtPrecoUnitario;
    private UnicoNumberField txtQuantidade;
    private UnicoNumberField txtEmbalagem;
    private UnicoNumberField txtDesconto;
    /**
     * The only total field the user can type into: key releases recompute it from price, quantity
     * and discount, and typing into it recomputes the unit price instead.
     */
    private UnicoNumberField txtTotalDigitado;
    /**
     * Disabled, so it only ever holds the value alterar copied from the row; ok requires the typed
     * total to match it.
     */
    private UnicoNumberField txtTotal;
    private UnicoButton btnOk;
    /**
     * One shared instance is attached to every enabled number field by criarNumberField, so all of
     * them trigger the same recalculation.
     */
    private KeyAdapter listenerCalculaValores;
    /**
     * Index into the table's data source of the row being edited; -1 means none, so alterar sets
     * it and ok checks it and resets it.
     */
    private int idxLinhaAtual = -1;
    //Table com os itens
    private UnicoTable<HashMap<String, Object>> tableItens;
    //</editor-fold>

    public AjusteCustoNotaFiscalEntrada() {
        super(null, XorStringDecoderA.decode(""));
        initComponentes();
    }

    //<editor-fold defaultstate="collapsed" desc="Componentes">
    private void initComponentes() {
        // Each component is built lazily by its getter, so the getters called here create them;
        // carregarNotasFiscais reads comboNotaFiscalEntrada directly and depends on this method
        // having created it first.
        UnicoFormPanel painelTrabalhoProdutos = new UnicoFormPanel();

        UnicoForm form1 = new UnicoForm("");
        form1.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtDataInicio(),
                20, false, false);
        form1.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtDataFinal(), 20,
                false, false);
        form1.addFormComponente(XorStringDecoderA.decode(""), null, getBtnCarregarNotas(), 30, false, true);
        painelTrabalhoProdutos.add(XorStringDecoderA.decode(""), form1, true);

        form1 = new UnicoForm("");
        form1.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboNotaFiscalEntrada(), 100, false, false);
        form1.addFormComponente(XorStringDecoderA.decode(""), null, getBtnCarregarItens(), 20, false, true);
        painelTrabalhoProdutos.add(XorStringDecoderA.decode(""), form1, true);

        formItens = new UnicoForm("");
        formItens.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtProduto(), 20, false, false);
        // The product prompt's display text sits beside the code field, so the chosen product's
        // description shows next to it.
        formItens.addFormComponente(XorStringDecoderA.decode(""), null, getTxtProduto().getTextDisplay(), 50, false, true);
        formItens.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtPrecoUnitario(),
                15, false, false);
        formItens.addFormComponente("", XorStringDecoderA.decode(""), getTxtQuantidade(),
                15, false, false);
        formItens.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtEmbalagem(), 15, false, false);
        formItens.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtDesconto(), 10, false, false);
        formItens.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtTotalDigitado(), 15,
                false, false);
        formItens.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtTotal(), 15, false, false);
        formItens.addFormComponente(XorStringDecoderA.decode(""), null, getBtnOk(), 15, false, false);
        painelTrabalhoProdutos.add(XorStringDecoderA.decode(""), formItens, true);

        UnicoTableBotoesPanel botoesPanel = new UnicoTableBotoesPanel();
        // Binding the button panel to the table lets its buttons act on the table's selection.
        botoesPanel.setTable(getTableItens());

        // Copies the selected row into the item form so it can be edited and confirmed with ok.
        UnicoButton btnAlterar = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                IconesFactory.Botoes.ALTERAR);
        btnAlterar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                alterar();
            }
        });
        botoesPanel.addBotao(btnAlterar);

        painelTrabalhoProdutos.add(XorStringDecoderA.decode(""), botoesPanel, true);

        // Forms are packed before the panel is added to the window, so their layout is final when
        // shown.
        painelTrabalhoProdutos.packAllForms();
        addPainelTrabalho(painelTrabalhoProdutos);
        // The save button goes into the window's action bar rather than into a form.
        addButtonAcao(getBtnGravar());
    }

    public UnicoDateField getTxtDataInicio() {
        // Created on first call and marked required, so validar fails while the field is empty.
        if (txtDataInicio == null) {
            txtDataInicio = new UnicoDateField(XorStringDecoderA.decode(""));
            txtDataInicio.setObrigatorio(true);
        }
        return txtDataInicio;
    }

    public UnicoDateField getTxtDataFinal() {
        if (txtDataFinal == null) {
            txtDataFinal = new UnicoDateField(XorStringDecoderA.decode(""));
            txtDataFinal.setObrigatorio(true);
        }
        return txtDataFinal;
    }

    public UnicoButton getBtnCarregarNotas() {
        if (btnCarregarNotas == null) {
            btnCarregarNotas = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.GRAVAR);
            btnCarregarNotas.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    carregarNotasFiscais(Contexto.getInstance().getSessao());
                }
            });
        }
        return btnCarregarNotas;
    }

    /**
     * Checks the start date, then the end date, stopping at the first invalid one with a warning
     * and focus on that field; only when both pass is the combo's grid replaced.
     */
    private void carregarNotasFiscais(Sessao sessao) {
        if (!getTxtDataInicio().validar()) {
            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            getTxtDataInicio().requestFocus();
            return;
        }
        if (!getTxtDataFinal().validar()) {
            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            getTxtDataFinal().requestFocus();
            return;
        }

        LocalDate dataInicio = getTxtDataInicio().getLocalDate();
        LocalDate dataFinal = getTxtDataFinal().getLocalDate();

        // Replaces the combo's grid with a fresh one for the typed range, so invoices from an
        // earlier load do not remain.
        comboNotaFiscalEntrada.setGridControler(NotaFiscalRN.getInstance().getGridNotaFiscalPatch(sessao,
                3, dataInicio, dataFinal, TipoEmissaoNotaFiscal.TERCEIROS));
    }

    public UnicoTableComboBox getComboNotaFiscalEntrada() {
        if (comboNotaFiscalEntrada == null) {
            comboNotaFiscalEntrada = new UnicoTableComboBox(XorStringDecoderA.decode(""), null);
            // Starts with a grid whose two bounds are the same fixed day, so the combo has a grid
            // before the user loads a real range.
            comboNotaFiscalEntrada.setGridControler(NotaFiscalRN.getInstance().getGridNotaFiscalPatch(Contexto.getInstance().getSessao(),
                    3, DataHoraFactory.of(1000, 1, 1), DataHoraFactory.of(1000, 1, 1),
                    TipoEmissaoNotaFiscal.TERCEIROS));
            // Searching in the combo matches against column index 1 of the grid.
            comboNotaFiscalEntrada.setColunaPesquisa(1);
        }
        return comboNotaFiscalEntrada;
    }

    public UnicoButton getBtnCarregarItens() {
        if (btnCarregarItens == null) {
            btnCarregarItens = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.GRAVAR);
            btnCarregarItens.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    carregarItensNotaFiscal();
                }
            });
        }
        return btnCarregarItens;
    }

    public UnicoButton getBtnOk() {
        if (btnOk == null) {
            btnOk = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.GRAVAR);
            btnOk.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    ok();
                }
            });
        }
        return btnOk;
    }

    /**
     * Without a row picked by alterar there is nowhere to write, so the method returns silently.
     */
    private void ok() {
        if (idxLinhaAtual == -1) {
            return;
        }

        Produto produto = getTxtProduto().getValor();
        // Checks run in order: product, unit price, quantity, then totals; the first failure shows
        // a warning, focuses its field and aborts.
        if (produto == null) {
            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""));
            getTxtProduto().requestFocus();
            return;
        }

        BigDecimal precoUnitario = getTxtPrecoUnitario().getValor();
        if (Util.bigDecimalNullOrZero(precoUnitario)) {
            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""));
            getTxtPrecoUnitario().requestFocus();
            return;
        }

        BigDecimal quantidade = getTxtQuantidade().getValor();
        if (Util.bigDecimalNullOrZero(quantidade)) {
            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""));
            getTxtQuantidade().requestFocus();
            return;
        }

        BigDecimal embalagem = getTxtEmbalagem().getValor();
        // A missing or zero package size is stored as one instead of being rejected, so a row
        // never gets a zero package size.
        if (Util.bigDecimalNullOrZero(embalagem)) {
            embalagem = BigDecimal.ONE;
        }

        BigDecimal totalDigitado = getTxtTotalDigitado().getValor();
        // compareTo ignores scale, so 9.0 and 9.00 count as equal; any real difference between the
        // row's original total and the typed total blocks the write.
        if (getTxtTotal().getValor().compareTo(totalDigitado) != 0) {
            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""));
            getTxtTotal().requestFocus();
            return;
        }

        // Writes straight into the map held in the table's data source, so firing the change is
        // enough for the table to redraw.
        HashMap<String, Object> hashMap = getTableItens().getFonteDados().get(idxLinhaAtual);
        hashMap.put(XorStringDecoderA.decode(""), produto.getId());
        hashMap.put(XorStringDecoderA.decode(""), produto.getCodigo());
        hashMap.put("", produto.getNome());
        hashMap.put(XorStringDecoderA.decode(""), precoUnitario);
        hashMap.put("", quantidade);
        hashMap.put(XorStringDecoderA.decode(""), embalagem);
        // This flag is what gravar checks; rows never confirmed here keep false from
        // carregarItensNotaFiscal and are skipped on save.
        hashMap.put(XorStringDecoderA.decode(""), true);
        getTableItens().fireTableDataChanged();

        // Resetting the index means a second press of ok does nothing until alterar picks a row
        // again.
        idxLinhaAtual = -1;

        getTxtProduto().setValor((Long) null);
        getTxtPrecoUnitario().setValor(BigDecimal.ZERO);
        getTxtQuantidade().setValor(BigDecimal.ZERO);
        getTxtEmbalagem().setValor(BigDecimal.ZERO);
        getTxtDesconto().setValor(BigDecimal.ZERO);
        getTxtTotalDigitado().setValor(BigDecimal.ZERO);
        getTxtTotal().setValor(BigDecimal.ZERO);
    }

    /**
     * Walks every table row, skips unflagged ones, copies the row's values onto the NotaFiscalItem
     * stored in that row and saves it, then realigns the stock movement and balance for that item.
     */
    private void gravar(Sessao sessao)
            throws UnicoMensagemUsuarioException {
        Long idFilial = Contexto.getInstance().getFilial().getId();

        for (int linha = 0; linha < getTableItens().getRowCount(); linha++) {
            HashMap<String, Object> hashMap = getTableItens().getObjeto(linha);
            if (!hashMap.get(XorStringDecoderA.decode("")).equals(true)) {
                continue;
            }
            NotaFiscalItem notaFiscalItem = (NotaFiscalItem) hashMap.get(XorStringDecoderA.decode(""));
            // Captured before setIdProduto overwrites it, because the movement lookup and the
            // balance reversal both need the product the item had before the edit.
            Long idProdutoAntigo = notaFiscalItem.getIdProduto();

            notaFiscalItem.setIdProduto((Long) hashMap.get(XorStringDecoderA.decode("")));
            notaFiscalItem.setProduto((String) hashMap.get(XorStringDecoderA.decode("")));
            notaFiscalItem.setDescricao((String) hashMap.get(""));
            notaFiscalItem.setPrecoUnitario((BigDecimal) hashMap.get(XorStringDecoderA.decode("")));
            notaFiscalItem.setQuantidade((BigDecimal) hashMap.get(""));
            notaFiscalItem.setEmbalagem((BigDecimal) hashMap.get(XorStringDecoderA.decode("")));

            // Saves the item with its new product, description, price, quantity and package size
            // before stock is touched.
            NotaFiscalItemRN.getInstance().gravar(1, notaFiscalItem, Contexto.getInstance().getSessao());

            // The movement is looked up by the old product id, since until it is altered below it
            // is still recorded under that product.
            MovimentoEstoque movimentoEstoque = MovimentoEstoqueRN.getInstance().buscarMovimento(idFilial, idProdutoAntigo,
                    0, 2,
                    notaFiscalItem.getIdnotafiscal(), notaFiscalItem.getId());

            // With no matching movement the item is still saved, but neither the movement nor the
            // balance changes.
            if (movimentoEstoque != null) {
                // Read before setQuantidadeEntrada overwrites it, because both balance branches
                // need the quantity that was originally booked.
                BigDecimal quantidadeMovimento = movimentoEstoque.getQuantidadeEntrada();
                movimentoEstoque.setIdProduto(notaFiscalItem.getIdProduto());
                movimentoEstoque.setQuantidadeEntrada(notaFiscalItem.getQuantidade());
                MovimentoEstoqueRN.getInstance().alterar(movimentoEstoque, Contexto.getInstance().getSessao());

                //Se o produto não for alterado, calculo a diferença e devolvo para o saldo
                if (idProdutoAntigo.equals(notaFiscalItem.getIdProduto())) {
                    // With the same product, only the delta is passed: booked 10 and now 12 gives
                    // 2, and now 7 gives -3.
                    BigDecimal diferenca = notaFiscalItem.getQuantidade().subtract(quantidadeMovimento);
                    SaldoEstoqueRN.getInstance().alterarQuantidade(sessao, idFilial, notaFiscalItem.getIdProduto(),
                            0, diferenca);
                } else {
                    //Se o produto for alterado, zero a quantidade anterior e atualizo a do novo produto no saldo
                    SaldoEstoqueRN.getInstance().alterarQuantidade(sessao, idFilial, idProdutoAntigo,
                            0, quantidadeMovimento.negate());
                    SaldoEstoqueRN.getInstance().alterarQuantidade(sessao, idFilial, notaFiscalItem.getIdProduto(),
                            0, notaFiscalItem.getQuantidade());
                }

            }

        }
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Tabela dos itens">
    private List<UnicoTableModelTwoColuna> getColunasTableItens() {
        // Nine columns, each with a header text and width; the numeric ones use
        // BigDecimalCellRenderer and the last is drawn as a checkbox.
        List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();

        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 120));
        colunas.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decode(""), 170));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 40));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 70, new BigDecimalCellRenderer()));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 40, new BigDecimalCellRenderer()));
        colunas.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decode(""), 70, new BigDecimalCellRenderer()));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 60, new BigDecimalCellRenderer()));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80, new BigDecimalCellRenderer()));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80, new BooleanCheckBoxCellRenderer()));

        return colunas;
    }

    public UnicoTable<HashMap<String, Object>> getTableItens() {
        if (tableItens == null) {
            tableItens = new UnicoTable<>(getColunasTableItens());
            // Sets the preferred visible area of the table, so the form is sized for an 800 by 400
            // grid.
            tableItens.setPreferredScrollableViewportSize(new Dimension(800, 400));
        }
        return tableItens;
    }

    /**
     * Reads the invoice id chosen in the combo and builds one map per item of that invoice, then
     * swaps the whole list in as the table's data source.
     */
    private void carregarItensNotaFiscal() {
        Long idnotafiscal = getComboNotaFiscalEntrada().getValorLong();

        List<HashMap<String, Object>> itens = new ArrayList<>();

        for (NotaFiscalItem notaFiscalItem
                : NotaFiscalItemRN.getInstance().buscarListaByIdNotaFiscal(idnotafiscal)) {
            HashMap<String, Object> hashMap = new HashMap<>();
            // The NotaFiscalItem object itself is kept in the row; gravar later casts it back and
            // saves it, so this entry must stay.
            hashMap.put(XorStringDecoderA.decode(""), notaFiscalItem);
            hashMap.put(XorStringDecoderA.decode(""), notaFiscalItem.getIdProduto());
            hashMap.put(XorStringDecoderA.decode(""), notaFiscalItem.getProduto());
            hashMap.put("", notaFiscalItem.getDescricao());
            hashMap.put(XorStringDecoderA.decode(""), notaFiscalItem.getUnidade());
            hashMap.put(XorStringDecoderA.decode(""), notaFiscalItem.getEmbalagem());
            // Quantity is rounded to the decimals of the item's unit of measure with HALF_EVEN:
            // 2.345 with two decimals becomes 2.34, and 2.355 becomes 2.36.
            hashMap.put("", notaFiscalItem.getQuantidade()
                    .setScale(UnidademedidaRN.getInstance().getCasasDecimais(notaFiscalItem.getIdUnidadeMedida()),
                            RoundingMode.HALF_EVEN));
            // Unit price is rounded the same way, but to the cost decimals set for the item's
            // product.
            hashMap.put(XorStringDecoderA.decode(""), notaFiscalItem.getPrecoUnitario().setScale(
                    ProdutoRN.getInstance().getCasasDecimaisCusto(notaFiscalItem.getIdProduto()), RoundingMode.HALF_EVEN));
            // The shown discount joins the item discount and the subtotal discount, e.g. 1.00 plus
            // 0.50 gives 1.50.
            hashMap.put(XorStringDecoderA.decode(""), notaFiscalItem.getDesconto()
                    .add(notaFiscalItem.getDescontoSubtotal()));
            // Only the subtotal discount is taken off the gross total here, e.g. 100.00 minus 0.50
            // gives 99.50.
            hashMap.put(XorStringDecoderA.decode(""), notaFiscalItem.getTotalBruto()
                    .subtract(notaFiscalItem.getDescontoSubtotal()));
            // Freight and other expenses are shown together as one value.
            hashMap.put(XorStringDecoderA.decode(""), notaFiscalItem.getFrete()
                    .add(notaFiscalItem.getOutrasDespesas()));
            hashMap.put(XorStringDecoderA.decode(""), notaFiscalItem.getIpi());
            hashMap.put(XorStringDecoderA.decode(""), notaFiscalItem.getIcms());
            hashMap.put(XorStringDecoderA.decode(""), notaFiscalItem.getIcmsSubstituicao());
            hashMap.put(XorStringDecoderA.decode(""), notaFiscalItem.getPis());
            // Every freshly loaded row starts unflagged, so nothing is saved until ok confirms it.
            hashMap.put(XorStringDecoderA.decode(""), false);
            itens.add(hashMap);
        }

        // Replacing the data source drops any rows edited but not yet saved from a previous load.
        getTableItens().setFonteDados(itens);
        getTableItens().fireTableDataChanged();
    }

    /**
     * Reads price, quantity and discount on each key release and recalculates in one of two
     * directions depending on which field the key came from.
     */
    public KeyAdapter getListenerCalculaValores() {
        if (listenerCalculaValores == null) {
            listenerCalculaValores = new KeyAdapter() {
                @Override
                public void keyReleased(KeyEvent e) {
                    BigDecimal precoUnitario = getTxtPrecoUnitario().getValor();
                    BigDecimal quantidade = getTxtQuantidade().getValor();
                    BigDecimal desconto = getTxtDesconto().getValor();

                    // Compared by identity with the field, so only keys typed into the total field
                    // run the reverse calculation.
                    if (e.getComponent() == txtTotalDigitado) {
                        try {
                            BigDecimal totalDigitado = getTxtTotalDigitado().getValor();
                            // Price is worked back from the total: 9.00 plus discount 1.00 gives
                            // 10.00, divided by quantity 4 gives 2.50, kept at the current price's
                            // scale.
                            BigDecimal _precoUnitario = totalDigitado.add(desconto).divide(quantidade, precoUnitario.scale(),
                                    RoundingMode.HALF_EVEN);
                            getTxtPrecoUnitario().setValor(_precoUnitario);
                        } catch (ArithmeticException ex) {
                            getTxtPrecoUnitario().setValor(BigDecimal.ZERO);
                        }
                        return;
                    }

                    // Forward case: price 2.50 times quantity 4 is 10.00, minus discount 1.00
                    // gives 9.00, rounded to two decimals with HALF_EVEN.
                    BigDecimal totalItem = precoUnitario.multiply(quantidade)
                            .subtract(desconto)
                            .setScale(2, RoundingMode.HALF_EVEN);

                    // Only the typed-total field is updated, so txtTotal keeps the row's original
                    // value, and ok compares the two.
                    getTxtTotalDigitado().setValor(totalItem);

                }
            };
        }
        return listenerCalculaValores;
    }

    /**
     * With no selected row nothing happens; otherwise the selected index becomes the row under
     * edit and its values fill the form.
     */
    private void alterar() {
        if (getTableItens().getSelectedRow() > -1) {
            idxLinhaAtual = getTableItens().getSelectedRow();

            HashMap<String, Object> hashMap = getTableItens().getFonteDados().get(idxLinhaAtual);

            // The product is set by its id, which loads it into the prompt and its display text.
            getTxtProduto().setValor((Long) hashMap.get(XorStringDecoderA.decode("")));

            getTxtPrecoUnitario().setValor(hashMap.get(XorStringDecoderA.decode("")));
            getTxtQuantidade().setValor(hashMap.get(""));
            getTxtEmbalagem().setValor(hashMap.get(XorStringDecoderA.decode("")));
            getTxtDesconto().setValor(hashMap.get(XorStringDecoderA.decode("")));
            getTxtTotalDigitado().setValor(hashMap.get(XorStringDecoderA.decode("")));
            getTxtTotal().setValor(hashMap.get(XorStringDecoderA.decode("")));
        }
    }
    //</editor-fold>

    public UnicoPromptTextFieldProduto getTxtProduto() {
        if (txtProduto == null) {
            txtProduto = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO);
            txtProduto.setObrigatorio(true);
        }
        return txtProduto;
    }

    /**
     * Enabled fields get the shared recalculation listener and are required; disabled fields only
     * show values and trigger no recalculation.
     */
    private UnicoNumberField criarNumberField(String descricao, boolean habilitado) {
        UnicoNumberField numberField = new UnicoNumberField("", descricao);
        numberField.setEnabled(habilitado);
        if (habilitado) {
            numberField.addKeyListener(getListenerCalculaValores());
            numberField.setObrigatorio(true);
        }
        return numberField;
    }

    public UnicoNumberField getTxtPrecoUnitario() {
        if (txtPrecoUnitario == null) {
            txtPrecoUnitario = criarNumberField(XorStringDecoderA.decode(""), true);
        }
        return txtPrecoUnitario;
    }

    public UnicoNumberField getTxtQuantidade() {
        if (txtQuantidade == null) {
            txtQuantidade = criarNumberField(XorStringDecoderA.decode(""), true);
        }
        return txtQuantidade;
    }

    public UnicoNumberField getTxtEmbalagem() {
        if (txtEmbalagem == null) {
            txtEmbalagem = criarNumberField(XorStringDecoderA.decode(""), true);
        }
        return txtEmbalagem;
    }

    public UnicoNumberField getTxtDesconto() {
        if (txtDesconto == null) {
            // Disabled, so the discount comes only from the row copied by alterar, though the
            // listener still uses it in both calculations.
            txtDesconto = criarNumberField(XorStringDecoderA.decode(""), false);
        }
        return txtDesconto;
    }

    public UnicoNumberField getTxtTotalDigitado() {
        if (txtTotalDigitado == null) {
            txtTotalDigitado = criarNumberField(XorStringDecoderA.decode(""), true);
        }
        return txtTotalDigitado;
    }

    public UnicoNumberField getTxtTotal() {
        if (txtTotal == null) {
            // Disabled, so its value comes only from the row and stays as the reference that ok
            // checks the typed total against.
            txtTotal = criarNumberField(XorStringDecoderA.decode(""), false);
        }
        return txtTotal;
    }

    public UnicoButton getBtnGravar() {
        if (btnGravar == null) {
            // Opens a transaction, runs gravar and commits; if gravar throws
            // UnicoMensagemUsuarioException the commit is skipped and the error goes to
            // UnicoTratamentoExcecao.
            btnGravar = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.GRAVAR);
            btnGravar.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    try {
                        ConnectionSql.inicioTransacao();
                        gravar(Contexto.getInstance().getSessao());
                        ConnectionSql.commit();
                    } catch (UnicoMensagemUsuarioException ex) {
                        UnicoTratamentoExcecao.tratarErro(ex);
                    }
                }
            });
        }
        return btnGravar;
    }
}

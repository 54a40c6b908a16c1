/*
 * Builds the desktop editing form for a license package (PacoteLicenca). The form has header
 * fields (number, due date, description, client, optional bonus fields, payment condition), an
 * editable list of service items with unit price, quantity and total, and a read-only grand total.
 * Item unit prices come from getPreco, which starts from the product's price, adjusts it by the
 * selected payment condition's factor and then by the client's classification discount or
 * surcharge. Changing the client or payment condition while items exist can reprice every item
 * through atualizarPrecos. Every list change re-sums item totals into txtTotalGeral, which
 * getObjeto copies into the returned package.
 */
package br.telnerio.desktop.modulo.telnerio.trabalharcom;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ClassificacaoCliente;
import br.telnerio.commons.domain.pojo.CondicaoPagamento;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.PacoteLicenca;
import br.telnerio.commons.domain.pojo.PacoteLicencaItem;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.EscopoCondicaoPagamento;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.modulo.telnerio.regranegocio.ClassificacaoClienteRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.vendas.regranegocio.CondicaoPagamentoRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoCadastroLista;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoEntidadeComponente;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.modulo.vendas.regranegocio.Desconto;
import br.telnerio.desktop.tooltip.MensagemSistema;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderA;

/**
 * Components are created lazily by their getters, so code inside the class should go through
 * getX() rather than the fields, which stay null until the first getter call.
 */
public class PacoteLicencaView extends UnicoFormPanel<PacoteLicenca> {

    // Cadastro
    private UnicoTextField txtNumero;
    private UnicoTextField txtDescricao;
    private UnicoEntidadeComponente entidadeComponente;
    private UnicoAutoCompletionComboBox comboCondPagto;
    private UnicoDateField txtVencimento;
    /**
     * Read-only grand total, written by totalizarItens and copied into the package by getObjeto.
     */
    private UnicoNumberField txtTotalGeral;
    /**
     * Built only when initComponents adds the bonus fields; when ticked it makes the reason
     * mandatory and clears and disables the payment condition.
     */
    private UnicoCheckBox chkBonificacao;
    private UnicoTextArea txtMotivoBonificacao;

    // Item
    // Produto
    private UnicoCadastroLista<PacoteLicencaItem> cadastroPacoteLicencaItem;
    private UnicoPromptTextFieldProduto txtProduto;
    private UnicoNumberField txtQuantidade;
    private UnicoNumberField txtPrecoUnitario;
    /**
     * Read-only total of the item being edited, kept equal to unit price times quantity by
     * calcularPrecoComponentes.
     */
    private UnicoNumberField txtTotal;

    /**
     * The constructor builds the whole layout at once, so every getter used by initComponents has
     * its component ready after construction.
     */
    PacoteLicencaView() {
        initComponents();
    }

    /**
     * Adds three sections in order: the header form, the item list, and a left-aligned panel
     * holding the grand total.
     */
    private void initComponents() {
        UnicoForm form = new UnicoForm("");
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA
                .decryptWithFixedKey(""), getTxtNumero(), 26, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey("")
                , XorStringDecoderA.decryptWithFixedKey(""), getTxtVencimento(), 13, true);
        form.addFormComponente("", XorStringDecoderA
                .decryptWithFixedKey(""), getTxtDescricao(), 70, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "",
                getEntidadeComponente(), 70, true);
        // The bonus checkbox and reason area are added only when the logged-in user's getExtra1()
        // is non-null and equals the compared literal, ignoring case; otherwise getChkBonificacao
        // is never called here and chkBonificacao stays null.
        if (null != Contexto.getInstance().getUsuario().getExtra1() && Contexto.getInstance().getUsuario().getExtra1()
                .equalsIgnoreCase("") ? true : false) {
            form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "",
                    getChkBonificacao(), 26, true);
            form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA
                    .decryptWithFixedKey(""), getTxtMotivoBonificacao(), 70, 3, true);
        }
        // Added after the optional bonus fields, so it sits below them when they are shown.
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA
                .decryptWithFixedKey(""), getComboCondPagto(), 50, true);

        this.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);

        // The first call to getCadastroPacoteLicencaItem also builds the item sub-form, the
        // include and change listeners and the table binding.
        this.add(XorStringDecoderA.decryptWithFixedKey(""), getCadastroPacoteLicencaItem(), true);

        UnicoPanel panel = new UnicoPanel(new FlowLayout(FlowLayout.LEFT));
        panel.setTitulo("");
        panel.add(new UnicoLabel(XorStringDecoderA.decryptWithFixedKey("")));
        panel.add(getTxtTotalGeral());
        this.add(XorStringDecoderA.decryptWithFixedKey(""), panel, true);
    }

    private UnicoTextField getTxtNumero() {
        if (txtNumero == null) {
            // Disabled because the number is only shown, never typed by the user.
            txtNumero = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
            txtNumero.setEnabled(false);
        }
        return txtNumero;
    }

    private UnicoTextField getTxtDescricao() {
        if (txtDescricao == null) {
            txtDescricao = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
            txtDescricao.setObrigatorio(true);
        }
        return txtDescricao;
    }

    private UnicoEntidadeComponente getEntidadeComponente() {
        if (entidadeComponente == null) {
            // Restricted to client entities and mandatory. The focus listener records the id when
            // focus is gained. On focus loss it reprices items only when a client is chosen, at
            // least one item exists and the id differs from the recorded one. Example: changing
            // client 5 to 7 with two items calls atualizarPrecos; leaving it at 5, or clearing it,
            // does nothing.
            entidadeComponente = new UnicoEntidadeComponente(TipoEntidade.CLIENTE);
            entidadeComponente.setObrigatorio(true);
            entidadeComponente.addFocusListener(new FocusAdapter() {
                // Per-listener memory of the client id at focus gain, used to detect a real
                // change.
                private Long ultimoId;

                @Override
                public void focusGained(FocusEvent focusevent) {
                    ultimoId = entidadeComponente.getValor();
                }

                @Override
                public void focusLost(FocusEvent focusevent) {
                    Long valor = entidadeComponente.getValor();
                    if ((valor != null) && (getCadastroPacoteLicencaItem().getTable().getRowCount() > 0)) {
                        if ((ultimoId == null) || !ultimoId.equals(valor)) {
                            atualizarPrecos();
                        }
                    }

                }
            });
        }
        return entidadeComponente;
    }

    private UnicoAutoCompletionComboBox getComboCondPagto() {
        if (comboCondPagto == null) {
            comboCondPagto =
                    new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 12);
            // The combo is filled on demand with the sale-scope installment payment conditions for
            // the current session.
            comboCondPagto.setCarregarComboboxListener(() -> CondicaoPagamentoRN.getInstance()
                    .getSelectComboAPrazo(Contexto.getInstance().getSessao(), EscopoCondicaoPagamento.VENDA));
            // The listener is on the editor component because that part receives keyboard focus,
            // not the combo itself.
            comboCondPagto.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {

                private Long ultimoId;

                @Override
                public void focusGained(FocusEvent evento) {
                    ultimoId = comboCondPagto.getValorLong();
                }

                @Override
                public void focusLost(FocusEvent e) {
                    Long valor = comboCondPagto.getValorLong();
                    if ((valor != null) && (getCadastroPacoteLicencaItem().getTable().getRowCount() > 0)) {
                        if ((ultimoId == null) || !ultimoId.equals(valor)) {
                            // Three choices are offered. Choice 0 reprices all items, choice 1
                            // restores the previous condition, and any other answer keeps the new
                            // condition while leaving item prices unchanged.
                            int escolha = MensagemSistema.showMensagemEscolha(
                                    XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA
                                            .decryptWithFixedKey(""), 1, new String[]{
                                            XorStringDecoderA.decryptWithFixedKey(""), 
                                            XorStringDecoderA.decryptWithFixedKey(""), 
                                            XorStringDecoderA.decryptWithFixedKey("")});
                            if (escolha == 0) {
                                atualizarPrecos();
                            } else if (escolha == 1) {
                                // Volta para a condicao de pagamento anterior
                                comboCondPagto.setValor(ultimoId);
                            }
                        }
                    }
                }
            });
        }
        return comboCondPagto;
    }

    private UnicoDateField getTxtVencimento() {
        if (txtVencimento == null) {
            txtVencimento = new UnicoDateField(XorStringDecoderA.decryptWithFixedKey(""));
            // Default due date is today, as given by DataHoraFactory, plus two days.
            txtVencimento.setValorDefault(DataHoraFactory.getData().plusDays(2L));
            txtVencimento.setObrigatorio(true);
        }
        return txtVencimento;
    }

    private UnicoCheckBox getChkBonificacao() {
        if (chkBonificacao == null) {
            chkBonificacao = 
                    new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), 
                            XorStringDecoderA.decryptWithFixedKey("")) {
                
                // setValor is overridden so values loaded by code, such as in populaView, apply
                // the bonus rules too. The action listener below covers the user's clicks.
                @Override
                public void setValor(Object valor) {
                    super.setValor(valor);
                    PacoteLicencaView.this.acaoBonificacao();
                }
            };
            
            chkBonificacao.addActionListener(evento -> acaoBonificacao());
        }
        return chkBonificacao;
    }
    
    /**
     * When ticked, the reason becomes mandatory and the payment condition is disabled and cleared.
     * When unticked, the reason is optional and the combo is re-enabled, but its earlier value is
     * not restored. Clearing the combo here does not reprice items, because only the combo's focus
     * listener triggers repricing.
     */
    private void acaoBonificacao() {
        getTxtMotivoBonificacao().setObrigatorio(chkBonificacao.isSelected());
        getComboCondPagto().setEnabled(!chkBonificacao.isSelected());
        if (chkBonificacao.isSelected()) {
            getComboCondPagto().setValor(null);
        }
    }

    private UnicoTextArea getTxtMotivoBonificacao() {
        if (txtMotivoBonificacao == null) {
            txtMotivoBonificacao =
                    new UnicoTextArea(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtMotivoBonificacao;
    }

    private UnicoNumberField getTxtTotalGeral() {
        if (txtTotalGeral == null) {
            txtTotalGeral = new UnicoNumberField("",
                    XorStringDecoderA.decryptWithFixedKey(""));
            // Fixed size so the field keeps a usable width inside the FlowLayout panel.
            txtTotalGeral.setPreferredSize(new Dimension(100, 20));
            txtTotalGeral.setEnabled(false);
        }
        return txtTotalGeral;
    }

    // Produto
    private UnicoPromptTextFieldProduto getTxtProduto() {
        if (txtProduto == null) {
            // The prompt only offers service products. The same default reference and equality
            // condition are added both to the prompt and to its grid controller, so typed lookups
            // and grid searches filter alike.
            txtProduto = new UnicoPromptTextFieldProduto(TipoRegistroProduto.SERVICO);
            txtProduto.getPromptControler()
                    .addReferenciaDefault(new Referencia(XorStringDecoderA.decryptWithFixedKey("")));
            txtProduto.getPromptControler()
                    .addCondicaoDefault(new Condicao(XorStringDecoderA.decryptWithFixedKey(""),
                            Operador.IGUAL, ""));
            txtProduto.getPromptControler()
                    .getGridControler()
                    .addReferenciaDefault(
                            new Referencia(XorStringDecoderA.decryptWithFixedKey("")));
            txtProduto.getPromptControler()
                    .getGridControler()
                    .addCodicaoDefault(
                            new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.IGUAL, ""));
            // On selection, the price field takes the product's decimal places and the price from
            // getPreco for the current client and condition. The quantity resets to 1 and receives
            // focus, then the item total is recomputed.
            txtProduto.addPromptListener(produtoSelecionado -> {
                if (produtoSelecionado != null) {
                    getTxtPrecoUnitario().setCasasDecimais(produtoSelecionado.getCasasDecimais());
                    getTxtPrecoUnitario().setValor(getPreco(produtoSelecionado));
                    getTxtQuantidade().setValor(BigDecimal.ONE);
                    getTxtQuantidade().requestFocus();
                    calcularPrecoComponentes();
                }

            });
        }
        return txtProduto;
    }

    // Preco V. Unitario
    private UnicoNumberField getTxtPrecoUnitario() {
        if (txtPrecoUnitario == null) {
            txtPrecoUnitario = new UnicoNumberField("",
                    XorStringDecoderA.decryptWithFixedKey(""));
            // Recomputes the item total on every key release, so txtTotal follows the typing.
            txtPrecoUnitario.addKeyListener(new KeyAdapter() {
                @Override
                public void keyReleased(KeyEvent ke) {
                    calcularPrecoComponentes();
                }
            });
        }
        return txtPrecoUnitario;
    }

    // Quantidade
    private UnicoNumberField getTxtQuantidade() {
        if (txtQuantidade == null) {
            txtQuantidade = new UnicoNumberField("",
                    XorStringDecoderA.decryptWithFixedKey(""));
            txtQuantidade.addKeyListener(new KeyAdapter() {
                @Override
                public void keyReleased(KeyEvent ke) {
                    calcularPrecoComponentes();
                }

            });
        }
        return txtQuantidade;
    }

    // Total
    // Campo que entra na hora do cadastro/atualizacao do produto em edicao.
    private UnicoNumberField getTxtTotal() {
        if (txtTotal == null) {
            txtTotal = new UnicoNumberField("",
                    XorStringDecoderA.decryptWithFixedKey(""));
            txtTotal.setEnabled(false);
        }
        return txtTotal;
    }

    // Calcula o total do item em edicao (preco unitario x quantidade)
    private void calcularPrecoComponentes() {
        // Both fields are expected to hold values. The product is rounded to two places with
        // HALF_EVEN, for example 10.335 x 3 = 31.005, which becomes 31.00.
        BigDecimal pu = getTxtPrecoUnitario().getValor();
        BigDecimal quant = getTxtQuantidade().getValor();
        getTxtTotal().setValor(pu.multiply(quant).setScale(2, RoundingMode.HALF_EVEN));
    }

    // Soma o total de todos os itens da lista
    private void totalizarItens() {
        // Sums getTotal of every item in the table's data source. An empty table gives zero, so
        // the grand total is cleared rather than left stale.
        BigDecimal total = BigDecimal.ZERO;
        if (getCadastroPacoteLicencaItem().getTable().getRowCount() > 0) {
            total =
                    getCadastroPacoteLicencaItem().getTable().getFonteDados()
                            .stream()
                            .reduce(BigDecimal.ZERO, (t, item) -> t.add(item.getTotal()),
                                    BigDecimal::add);
        }
        getTxtTotalGeral().setValor(total);

    }

    private void atualizarPrecos() {
        // For each item, the product is reloaded and its price is recomputed with the current
        // client and condition. The total is recomputed at two places, and discount fields are
        // reset to zero because the recalculated price replaces any price entered by hand. Items
        // whose product is not found keep their values. The grand total is refreshed afterwards.
        for (PacoteLicencaItem item : getCadastroPacoteLicencaItem().getTable().getFonteDados()) {
            Produto produto = ProdutoRN.getInstance().buscarPorId(item.getIdProduto());
            if (produto != null) {
                item.setPrecoUnitario(getPreco(produto));
                item.setTotal(item.getPrecoUnitario().multiply(item.getQuantidade()).setScale(2, RoundingMode.HALF_EVEN));
                item.setPercentualDesconto(BigDecimal.ZERO);
                item.setDesconto(BigDecimal.ZERO);
            }
        }
        totalizarItens();
    }

    private BigDecimal getPreco(Produto produto) {
        // Products flagged to ignore client classification keep their base price, only rounded at
        // the end.
        BigDecimal precoUnitario = produto.getPreco();
        if (!produto.isIgnorarClassificacaoCliente()) {
            if (getComboCondPagto().getValorLong() != null) {
                CondicaoPagamento condPagto =
                        CondicaoPagamentoRN.getInstance().buscarPorId(getComboCondPagto().getValorLong());
                // Factors of zero or less are skipped. Above 1 the factor multiplies the price,
                // truncated to the product's decimals: 100.00 x 1.05 gives 105.00. Below 1 it is a
                // fraction taken off: a factor of 0.10 gives 100.00 minus 10.00, which is 90.00. A
                // factor of exactly 1 leaves the price as it is.
                if ((condPagto != null) && (condPagto.getFator().compareTo(BigDecimal.ZERO) > 0)) {
                    if (condPagto.getFator().compareTo(BigDecimal.ONE) > 0) {
                        precoUnitario =
                                condPagto.getFator().multiply(precoUnitario).setScale(produto
                                        .getCasasDecimais().intValue(), RoundingMode.DOWN);
                    } else if (condPagto.getFator().compareTo(BigDecimal.ONE) < 0) {
                        BigDecimal desconto = condPagto.getFator().multiply(precoUnitario).setScale(produto
                                .getCasasDecimais().intValue(), RoundingMode.DOWN);
                        precoUnitario = precoUnitario.subtract(desconto);
                    }
                }
            }

            // Verifica se tem classificacao de cliente.
            Entidade clienteSelecionado = getEntidadeComponente().getEntidade();
            // The classification is looked up only when the client has a non-null, non-zero
            // classification id.
            if ((clienteSelecionado != null) && !Util.longNullOuZero(clienteSelecionado.getIdClassificacaoCliente())) {
                ClassificacaoCliente classCliente = ClassificacaoClienteRN.getInstance().buscarPorId(clienteSelecionado
                        .getIdClassificacaoCliente());
                if (classCliente != null) {
                    // A positive discount percentage wins. The surcharge is applied only when the
                    // discount is not positive, by adding the amount Util.valorDesconto computes
                    // from the surcharge percentage.
                    if (classCliente.getPercentualDescontoCompra().compareTo(BigDecimal.ZERO) > 0) {
                        precoUnitario = Util.valorComDesconto(precoUnitario, classCliente.getPercentualDescontoCompra(),
                                produto.getCasasDecimais());
                    } else if (classCliente.getPercentualAcrescimoCompra().compareTo(BigDecimal.ZERO) > 0) {
                        precoUnitario =
                                precoUnitario.add(
                                        Util.valorDesconto(precoUnitario, classCliente.getPercentualAcrescimoCompra(),
                                                produto.getCasasDecimais()
                                                        .intValue()));
                    }

                }
            }

        }
        // Final rounding to the product's decimal places with HALF_EVEN, applied whichever
        // branches ran.
        return precoUnitario.setScale(produto.getCasasDecimais().intValue(), RoundingMode.HALF_EVEN);
    }

    private UnicoCadastroLista<PacoteLicencaItem> getCadastroPacoteLicencaItem() {
        if (cadastroPacoteLicencaItem == null) {
            UnicoForm form = new UnicoForm("");
            // The sub-form holds the product code, its display text, unit price, quantity and
            // total. Only these fields feed a new item.
            form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA
                    .decryptWithFixedKey(""), getTxtProduto(), 20, false, false);
            form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null,
                    getTxtProduto().getTextDisplay(), 70, false, true);
            form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA
                    .decryptWithFixedKey(""), getTxtPrecoUnitario(), 15, false, false);
            form.addFormComponente("", XorStringDecoderA
                    .decryptWithFixedKey(""), getTxtQuantidade(), 15, false, false);
            form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA
                    .decryptWithFixedKey(""), getTxtTotal(), 15, false, false);

            cadastroPacoteLicencaItem =
                    new UnicoCadastroLista<PacoteLicencaItem>(PacoteLicencaItem.class,
                            getColunasTable());
            cadastroPacoteLicencaItem.setFormCampos(form);
            // Compares the list-price total, from getPreco times quantity, with the entered total.
            // If the entered total is lower, the difference becomes the discount, its percentage
            // of the list total is stored, and the user id returned by
            // Desconto.getDescontoPermitido is recorded. Example: list 50.00 x 2 = 100.00, entered
            // 45.00 x 2 = 90.00, so the discount is 10.00. An equal or higher entered price stores
            // zero discount.
            cadastroPacoteLicencaItem.setIncluirObjetoListener((objAIncluir, objAtual) -> {
                if (objAIncluir != null) {
                    // This uses the product currently in txtProduto, so that field must still hold
                    // the product of the item being included.
                    BigDecimal precoEnter = getPreco(getTxtProduto().getValor()).multiply(
                            objAIncluir.getQuantidade()).setScale(2, RoundingMode.HALF_EVEN);
                    BigDecimal totalItem = objAIncluir.getPrecoUnitario().multiply(objAIncluir.getQuantidade()).setScale(2, RoundingMode.HALF_EVEN);
                    BigDecimal valorDesconto = precoEnter.subtract(totalItem);

                    if (valorDesconto.compareTo(BigDecimal.ZERO) > 0) {
                        BigDecimal percentualDesconto = Util.percentual(valorDesconto, precoEnter);
                        objAIncluir.setIdUsuarioDesconto(Desconto.getInstance().getDescontoPermitido(Contexto
                                .getInstance().getSessao(), percentualDesconto, getTxtProduto()
                                        .getValor(), null, null).getId());
                        objAIncluir.setPercentualDesconto(percentualDesconto);
                        objAIncluir.setDesconto(valorDesconto);
                    } else {
                        objAIncluir.setPercentualDesconto(BigDecimal.ZERO);
                        objAIncluir.setDesconto(BigDecimal.ZERO);
                    }
                }

                // The object is returned as given, including null, so the list decides what to do
                // with it.
                return objAIncluir;
            });

            cadastroPacoteLicencaItem
                    .setAlterouCadastroListaListener((listaAnterior, listaAtual) -> {
                        // Any add, edit or removal in the list re-sums the grand total.
                        totalizarItens();
                    });
            // Binds the item table to the named property of the edited package, so the table's
            // rows go to and from the object.
            addTableBinding(XorStringDecoderA.decryptWithFixedKey(""), 
                    cadastroPacoteLicencaItem.getTable());
            // Fixed preferred size for the item list section.
            cadastroPacoteLicencaItem.setPreferredSize(new Dimension(700, 300));
            cadastroPacoteLicencaItem.setTitulo("");
        }
        return cadastroPacoteLicencaItem;
    }

    /**
     * Builds four columns: the first has a width of 300, and the other three use
     * BigDecimalCellRenderer for numeric display.
     */
    private List<UnicoTableModelTwoColuna> getColunasTable() {
        List<UnicoTableModelTwoColuna> listaColuna = new ArrayList<UnicoTableModelTwoColuna>();
        listaColuna.add(new UnicoTableModelTwoColuna(XorStringDecoderA
                .decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 300));
        listaColuna.add(new UnicoTableModelTwoColuna(XorStringDecoderA
                .decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
                new BigDecimalCellRenderer()));
        listaColuna.add(new UnicoTableModelTwoColuna("",
                XorStringDecoderA.decryptWithFixedKey(""), new BigDecimalCellRenderer()));
        listaColuna.add(new UnicoTableModelTwoColuna(XorStringDecoderA
                .decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
                new BigDecimalCellRenderer()));

        return listaColuna;
    }

    /**
     * After the base class fills the fields, the client component is configured for the
     * transaction mode's inactive-entity behavior, and the grand total is recomputed from the
     * loaded items.
     */
    @Override
    public void populaView(PacoteLicenca objeto) throws UnicoMensagemUsuarioException {
        super.populaView(objeto);
        getEntidadeComponente().configurarComportamentoInativo(getTransacao().getModo());
        totalizarItens();
    }

    /**
     * Copies the displayed grand total into the package, so the saved total matches the item sum;
     * a null object from the base class is returned unchanged.
     */
    @Override
    public PacoteLicenca getObjeto() throws UnicoMensagemUsuarioException {
        PacoteLicenca objeto = super.getObjeto();
        if (objeto != null) {
            objeto.setTotal(getTxtTotalGeral().getValor());
        }
        return objeto;
    }

}

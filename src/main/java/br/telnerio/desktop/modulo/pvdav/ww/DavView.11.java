package br.telnerio.desktop.modulo.pvdav.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.enuns.EscopoCondicaoPagamento;
import br.telnerio.commons.domain.pojo.pvdav.Dav;
import br.telnerio.commons.domain.pojo.pvdav.DavItem;
import br.telnerio.commons.domain.pojo.pvdav.DavItemSerie;
import br.telnerio.commons.domain.regranegocio.DavItemCommonRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.vendas.regranegocio.CondicaoPagamentoRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.domain.ww.ConsultaSaldoProdutoPorFilial;
import br.telnerio.desktop.modulo.vendas.regranegocio.CondicaoPagamentoComparacao;
import br.telnerio.desktop.modulo.vendas.ww.InterfaceDocumentoConferencia;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.view.InformarDimensoesView;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import javax.swing.JOptionPane;

import unnamed.XorStringDecoderA;

public class DavView extends UnicoFormPanel<Dav> implements InterfaceDocumentoConferencia {
    private UnicoButton btnAlterar;
    private UnicoButton btnCancelar;
    private UnicoButton btnRepesar;
    private UnicoButton btnDescontoItem;
    private UnicoButton btnExcluir;
    private UnicoButton btnInserir;
    private UnicoAutoCompletionComboBox comboCondPagto;
    private UnicoPromptTextFieldProduto txtProduto;
    private UnicoNumberField txtTotalProdutos;
    private UnicoNumberField txtDescontoItens;
    private UnicoNumberField editTotalQuantidadeItens;
    private Boolean recalcularProdutos;
    private UnicoButton botaoVisualizarSaldoEstoquePorLoja;
    private UnicoButton btnEditarKit;
    private boolean validarDocumentosEmAtraso = true;
    private InformarDimensoesView viewInformarDimensoes;
    private UnicoNumberField txtBaseDescontoSubTotal;
    private UnicoNumberField txtPercDescontoSubTotal;

    // Rateia entre os itens do kit a diferenca entre a soma dos precos dos itens e o total do item pai.
    public void calculaRateioTotalKit(int linha) {
        DavItem itemKit;
        final DavItem itemPai = getItem(linha);
        List<DavItem> itensKit = getDavItensKit(linha);
        BigDecimal somaTotal = BigDecimal.ZERO;

        for (DavItem itemKitAux : itensKit) {
            itemKit = itemKitAux;
            buscarPreco(itemKit);
            itemKit.setPrecoComAcrecimo(calcularPrecoPorCondicaoPagamento(itemKit.getPreco(), itemKit.getIdPromocao()));
            itemKit.setPreco(itemKit.getPrecoComAcrecimo());
            itemKit.setDesconto(BigDecimal.ZERO);
            itemKit.setDescontoSubTotal(BigDecimal.ZERO);
            DavItemCommonRN.getInstance().calcularTotalItem(itemKit);
            somaTotal = somaTotal.add(itemKit.getTotalSemDecontoSubTotal()).setScale(2, RoundingMode.HALF_EVEN);
        }

        final BigDecimal valorDesconto = somaTotal.subtract(itemPai.getTotal()).setScale(2, RoundingMode.HALF_EVEN);
        BigDecimal valorDescontoRateado = BigDecimal.ZERO;
        DavItem itemMaiorValor = null;
        BigDecimal valorDescontoItem = BigDecimal.ZERO;
        for (DavItem itemKitAux : itensKit) {
            itemKit = itemKitAux;
            BigDecimal coeficiente = itemKit.getTotal().divide(somaTotal, 30, RoundingMode.HALF_EVEN);
            valorDescontoItem = coeficiente.multiply(valorDesconto).setScale(2, RoundingMode.HALF_EVEN);
            valorDescontoRateado = valorDescontoRateado.add(valorDescontoItem);
            itemKit.setDesconto(valorDescontoItem);
            DavItemCommonRN.getInstance().calcularTotalItem(itemKit);
            if (itemMaiorValor == null || itemKit.getTotal().compareTo(itemMaiorValor.getTotal()) > 0) {
                itemMaiorValor = itemKit;
            }
        }
        valorDescontoRateado = valorDesconto.subtract(valorDescontoRateado);

        if (itemMaiorValor != null && valorDescontoRateado.compareTo(BigDecimal.ZERO) != 0) {
            valorDescontoItem = itemMaiorValor.getDesconto().add(valorDescontoRateado).setScale(2, RoundingMode.HALF_EVEN);
            itemMaiorValor.setDesconto(valorDescontoItem);
            DavItemCommonRN.getInstance().calcularTotalItem(itemMaiorValor);
        }

        if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 205)) {
            for (DavItem item : itensKit) {
                BigDecimal precoUnitarioModfied = item.getTotal().divide(item.getQuantidade(),
                        ProdutoRN.getInstance().getCasasDecimais(item.getIdproduto()), RoundingMode.HALF_EVEN);
                // A multiplicação abaixo é feita com o preço unitario modificado e depois arredondado em 2 casas decimais.
                // Todo valor corrigido é colocado no desconto do item
                BigDecimal subTotalAntesDoDesconto = precoUnitarioModfied.multiply(item.getQuantidade()).
                        setScale(2, RoundingMode.HALF_EVEN);
                BigDecimal descontoCorrigido = subTotalAntesDoDesconto.subtract(item.getTotal());
                if (descontoCorrigido.compareTo(BigDecimal.ZERO) < 0) {
                    // Ocorreu um problema no arredondamento que causou um desconto negativo.
                    // Vamos arredondar o preço para cima para não ter esse efeito indesejado
                    precoUnitarioModfied = item.getTotalSemDecontoSubTotal().divide(item.getQuantidade(),
                            ProdutoRN.getInstance().getCasasDecimais(item.getIdproduto()), RoundingMode.UP);
                    subTotalAntesDoDesconto = precoUnitarioModfied.multiply(item.getQuantidade()).
                            setScale(2, RoundingMode.HALF_EVEN);
                    descontoCorrigido = subTotalAntesDoDesconto.subtract(item.getTotalSemDecontoSubTotal());
                }
                item.setDesconto(descontoCorrigido);
                // Seta no item do kit os precos com as casas decimais do produto
                item.setPreco(precoUnitarioModfied);
                item.setPrecoComAcrecimo(precoUnitarioModfied);
            }
        }
    }

    public boolean existeProduto(Long idProduto, int linhaIgnorar) {
        for (int linha = 0; linha < this.getItens().size(); linha++) {
            DavItem item = getItens().get(linha);
            if (!item.isCancelado() && item.getIdproduto() != null && item.getIdproduto().equals(idProduto)) {
                if (linhaIgnorar != linha) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean existeNumeroSerie(Long idProduto, String numeroSerie, int linhaIgnorar) {
        if (!Util.stringNullOrEmpty(numeroSerie)) {
            for (int linha = 0; linha < this.getTableItens().getFonteDados().size(); linha++) {
                DavItem item = getTableItens().getFonteDados().get(linha);
                if (item.getIdProduto().equals(idProduto)) {
                    for (DavItemSerie itemSerie : item.getItensNumeroSerie()) {
                        if (numeroSerie.equalsIgnoreCase(itemSerie.getNumeroSerie())) {
                            if (linhaIgnorar != linha) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    private UnicoButton getBtnDescontoItem() {
        if (btnDescontoItem == null) {
            btnDescontoItem = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                    IconesFactory.Botoes.DESCONTO_ITEM);
            btnDescontoItem.setNomeAcao(XorStringDecoderA.decode(""));

            btnDescontoItem.addActionListener(evento -> {
                try {
                    chamaJanelaDesconto();
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
        }
        return btnDescontoItem;
    }

    private UnicoButton getBtnInserir() {
        if (btnInserir == null) {
            btnInserir = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.INCLUIR);
            btnInserir.setNomeAcao(XorStringDecoderA.decode(""));
            btnInserir.addActionListener(evento -> {
                limpaCamposItem(true);
                viewInformarDimensoes = null;
            });
        }
        return btnInserir;
    }

    private UnicoButton getBtnAlterar() {
        if (btnAlterar == null) {
            btnAlterar = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.ALTERAR);
            btnAlterar.setNomeAcao(XorStringDecoderA.decode(""));
            btnAlterar.addActionListener(evento -> {
                try {
                    updateItemVenda();
                    verificaSeDeveExcluirBrindePromocaoValorTotal();
                } catch (UnicoMensagemUsuarioException e) {
                    limpaCamposItem(true);
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
        }
        return btnAlterar;
    }

    private UnicoButton getBtnCancelar() {
        if (btnCancelar == null) {
            btnCancelar = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.CANCELAR);
            btnCancelar.setNomeAcao(XorStringDecoderA.decode(""));
            btnCancelar.addActionListener(evento -> {
                try {
                    cancelarItem();
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
        }
        return btnCancelar;
    }

    private UnicoButton getBtnRepesagem() {
        if (btnRepesar == null) {
            btnRepesar = new UnicoButton(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""), IconesFactory.CommandBarMenu.BALANCA_EXPORTAR);
            btnRepesar.addActionListener(evento -> {
                try {
                    repesarItem();
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
        }
        return btnRepesar;
    }

    private UnicoButton getBtnExcluir() {
        if (btnExcluir == null) {
            btnExcluir = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                    IconesFactory.Botoes.EXCLUIR);
            btnExcluir.setNomeAcao(XorStringDecoderA.decode(""));
            btnExcluir.addActionListener(evento -> {
                try {
                    if (MensagemSistema.showMensagemPerguntaYESNO(
                            XorStringDecoderA.decode(""),
                            XorStringDecoderA.decode("")) == JOptionPane.YES_OPTION) {
                        removeItemDav();
                        verificaSeDeveExcluirBrindePromocaoValorTotal();
                        if (isUtilizaTabelaFinanciamento() || isVendaProgramadaEntregaFutura()) {
                            verificaAcaoCancelamentoExclusao();
                        }
                    }
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
        }
        return btnExcluir;
    }

    public UnicoButton getBtnEditarKit() {
        if (btnEditarKit == null) {
            btnEditarKit = new UnicoButton(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""), IconesFactory.Botoes.ALTERAR);
            btnEditarKit.addActionListener(evento -> {
                try {
                    chamaJanelaEditorKit();
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
            Janela.configuraTeclaAtalho(this, KeyEvent.VK_F6, 0, btnEditarKit.getActionPerformed());
        }
        return btnEditarKit;
    }

    public UnicoNumberField getEditTotalQuantidadeItens() {
        if (editTotalQuantidadeItens == null) {
            editTotalQuantidadeItens = new UnicoNumberField("", XorStringDecoderA.decode(""));
            editTotalQuantidadeItens.setEnabled(false);
        }
        return editTotalQuantidadeItens;
    }

    public Boolean isRecalcularProdutos() {
        if (recalcularProdutos == null) {
            recalcularProdutos = Boolean.TRUE;
        }
        return recalcularProdutos;
    }

    public void setRecalcularProdutos(Boolean recalcularProdutos) {
        this.recalcularProdutos = recalcularProdutos;
    }

    public UnicoButton getBotaoVisualizarSaldoEstoquePorLoja() {
        if (botaoVisualizarSaldoEstoquePorLoja == null) {
            botaoVisualizarSaldoEstoquePorLoja = new UnicoButton("", XorStringDecoderA.decode(""),
                    IconesFactory.Botoes.GRADEPRODUTO);
            botaoVisualizarSaldoEstoquePorLoja.setNomeAcao(XorStringDecoderA.decode(""));
            botaoVisualizarSaldoEstoquePorLoja.setFocusable(false);
            botaoVisualizarSaldoEstoquePorLoja.addActionListener(evento -> {
                Long idProduto = txtProduto.getValor() != null ? txtProduto.getValor().getId() : null;
                if (idProduto != null) {
                    new ConsultaSaldoProdutoPorFilial(idProduto, false).setVisible(true);
                }
            });
        }
        return botaoVisualizarSaldoEstoquePorLoja;
    }

    public UnicoAutoCompletionComboBox getComboCondPagto() {
        if (comboCondPagto == null) {
            comboCondPagto = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 12);
            comboCondPagto.setCarregarComboboxListener(() -> {
                Long idTipoDocumentoFinanceiro = null;
                if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CONDICAO_PAGAMENTO_POR_TIPO_DOCUMENTO))
                    idTipoDocumentoFinanceiro = getComboTipoDocumentoFinanceiro().getValorLong();
                return CondicaoPagamentoRN.getInstance().getSelectCombo(Contexto.getInstance().getSessao(), EscopoCondicaoPagamento.VENDA, idTipoDocumentoFinanceiro);
            });
            comboCondPagto.addValidador((valorAnterior, valorAtual) -> {
                Entidade ent = getTxtCliente().getEntidade();
                if (!CondicaoPagamentoRN.getInstance().isCondicaoPagamentoAVista(getComboCondPagto().getValorLong())) {
                    EntidadeRN.getInstance().permiteVender(Contexto.getInstance().getSessao(), ent,
                            true, validarDocumentosEmAtraso);
                }
            });
            comboCondPagto.setAcaoSelecaoPromptListener((antigoValor, novoValor) -> {
                if (novoValor != null && !novoValor.equals(antigoValor)) {
                    acaoAlteracaoCondicaoPagamento((Long) antigoValor, (Long) novoValor);
                }
            });

            comboCondPagto.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
                private Long ultimoID = null;

                @Override
                public void focusGained(FocusEvent e) {
                    ultimoID = comboCondPagto.getValorLong();
                    if (!isAcessoUsuario()) carregaCliente(Contexto.getInstance().getUsuario().getIdEntidade());
                }

                @Override
                public void focusLost(FocusEvent e) {
                    Long novoID = comboCondPagto.getValorLong();
                    if (novoID != null) {
                        if (ultimoID == null || !novoID.equals(ultimoID)) {
                            acaoAlteracaoCondicaoPagamento(ultimoID, novoID);
                        }
                    }
                }
            });
        }
        return comboCondPagto;
    }

    private void acaoAlteracaoCondicaoPagamento(Long idCondPagtoAnterior, Long idNovaCondPagto) {
        if (isRecalcularProdutos() && !getItens().isEmpty() && tipoValorPermitido()) {
            try {
                new CondicaoPagamentoComparacao(idNovaCondPagto, idCondPagtoAnterior,
                        true, 0) {
                    @Override
                    public void recalcularItens(boolean recalcular, Usuario usuario) throws UnicoMensagemUsuarioException {
                        if (recalcular) calcularItensPorCondicaoPagamento();
                    }

                    @Override
                    public void naoRecalcular() {
                        comboCondPagto.setValor(idCondPagtoAnterior);
                    }
                };
            } catch (UnicoMensagemUsuarioException e) {
                UnicoTratamentoExcecao.tratarErro(e);
            }
        }
    }

    public UnicoNumberField getTxtDescontoItens() {
        if (txtDescontoItens == null) {
            txtDescontoItens = new UnicoNumberField("", XorStringDecoderA.decode(""));
            txtDescontoItens.setEnabled(false);
        }
        return txtDescontoItens;
    }

    public UnicoNumberField getTxtTotalProdutos() {
        if (txtTotalProdutos == null) {
            txtTotalProdutos = new UnicoNumberField("", XorStringDecoderA.decode(""));
            txtTotalProdutos.setEnabled(false);
        }
        return txtTotalProdutos;
    }

    public UnicoNumberField getTxtBaseDescontoSubTotal() {
        if (txtBaseDescontoSubTotal == null) {
            txtBaseDescontoSubTotal = new UnicoNumberField("", XorStringDecoderA.decode(""));
            txtBaseDescontoSubTotal.setEnabled(false);
        }
        return txtBaseDescontoSubTotal;
    }

    public UnicoNumberField getTxtPercDescontoSubTotal() {
        if (txtPercDescontoSubTotal == null) {
            txtPercDescontoSubTotal = new UnicoNumberField("", XorStringDecoderA.decode(""));
            txtPercDescontoSubTotal.addFocusListener(getSubTotalFocusListener());
        }
        return txtPercDescontoSubTotal;
    }
}

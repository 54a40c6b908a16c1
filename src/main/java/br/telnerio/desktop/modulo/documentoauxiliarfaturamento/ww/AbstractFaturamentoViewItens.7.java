package br.telnerio.desktop.modulo.documentoauxiliarfaturamento.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sql.model.Dominio;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractFaturamentoItem;
import br.telnerio.commons.domain.pojo.ConsultaPrecoProduto;
import br.telnerio.commons.domain.pojo.DavItemLote;
import br.telnerio.commons.domain.pojo.ParametrosNotaFiscalInterface;
import br.telnerio.commons.domain.pojo.PedidoItem;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoPreco;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.enuns.TipoEmbalagem;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.regranegocio.AbstractFaturamentoItemRN;
import br.telnerio.commons.modulo.produto.regranegocio.FamiliaProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.LoteRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoQuantidadeField;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.UnicoUnidadeMedidaEmbalagemComboBox;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.modulo.produto.ww.JanelaLote;
import br.telnerio.desktop.modulo.vendas.regranegocio.Desconto;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.math.BigDecimal;
import java.util.List;
import java.util.stream.Collectors;

import unnamed.StringDecoder;

public abstract class AbstractFaturamentoViewItens<E extends AbstractFaturamentoItem, V extends AbstractFaturamentoView, RN extends AbstractFaturamentoItemRN>
    extends UnicoPanel {

    private final TipoRegistroProduto tipo;
    protected int idItem = -1;
    E item;

    private UnicoNumberField txtPrecoUnit;

    private UnicoPromptTextFieldProduto txtProduto;
    private UnicoQuantidadeField txtQtde;
    private UnicoUnidadeMedidaEmbalagemComboBox comboUnidadeMedida;

    private UnicoTextField txtDescProduto;
    private UnicoUnidadeMedidaEmbalagemComboBox comboUnidadeMedidaProdutoTributavel;

    public UnicoPromptTextFieldProduto getTxtProduto() {
        if (txtProduto == null) {
            txtProduto = new UnicoPromptTextFieldProduto(tipo, true, true, TipoEmbalagem.VENDA);
            txtProduto.setValidaComponenteAoGravar(false);
            txtProduto.setPermiteSairCampoComEnterTabQuandoInvalido(false);

            txtProduto.setPermiteSelecaoPauta(isHabilitaPautaPrecoItem() && !FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ATACAREJO));
            if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 758)) {
                txtProduto.desabilitarPesquisaProduto();
            }

            txtProduto.addPromptListener(item -> {
                if (item != null) {
                    if ((txtProduto.getPautaPrecoEscolhida() != null) && (txtProduto.getPautaPrecoEscolhida().getIdProduto().equals(item.getId()))) {
                        getComboPautaPrecoItem().setValor(txtProduto.getPautaPrecoEscolhida().getIdPauta());
                        getTxtProduto().setPautaPrecoEscolhida(null);
                    }

                    if (getFaturamentoView().isCalcularImpostos() && (getFaturamentoView().getTxtCliente().getEntidade() == null)) {
                        MensagemSistema.showMensagemAtencao(StringDecoder.decode(""), StringDecoder.decode(""));
                        limpaCamposItem(true);
                        return;
                    }
                    if (getFaturamentoView().isCalcularImpostos() && (getFaturamentoView().getParametrosNotaFiscal() == null)) {
                        MensagemSistema.showMensagemAtencao(StringDecoder.decode(""), StringDecoder.decode("") + (getFaturamentoView().utilizaOperacaoFiscal() ? StringDecoder.decode("") : StringDecoder.decode("")));
                        limpaCamposItem(true);
                        return;
                    }
                    if (item.isInativo()) {
                        if (!PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 91)) {
                            throw new UnicoMensagemUsuarioException(StringDecoder.decode(""), StringDecoder.decode(""));
                        }
                    }

                    boolean consultaPreco = carregaItem(item, true, true, true, true, true);
                    boolean chamouJanelaNumeroSerie = chamaJanelaNumeroSerie(item, this.item, idItem);
                    if (consultaPreco || chamouJanelaNumeroSerie) {

                        if (txtProduto.getPeso().compareTo(BigDecimal.ZERO) > 0) {
                            txtQtde.setValor(txtProduto.getPeso());
                        }

                        txtPrecoUnit.setValor(this.item.getPrecoComAcrecimo());

                        Desconto desconto = Desconto.getInstance().getDescontoExterno(Contexto.getInstance().getSessao()
                                , getFaturamentoView().getObjeto(), this.item, getTxtQtde().getValor());
                        getComboTipoValorDescontoProduto().setSelectedIndex(desconto.getTipoDesconto());
                        getTxtDesconto().setValor(desconto.getPercentualDesconto());
                        if (!Util.stringNullOrEmpty(desconto.getMensagemComponente())){
                            MensagemSistema.showMensagemInformacao(StringDecoder.decode(""), desconto.getMensagemComponente());
                        }

                        Long idEmbalagem = (getTxtProduto().getEmbalagem() != null) ? getTxtProduto().getEmbalagem().getId() : this.item.getIdEmbalagem();
                        getComboUnidadeMedida().setIdProduto(this.item.getIdproduto(), idEmbalagem);
                        if (getComboUnidadeMedidaProdutoTributavel().isVisible()) {
                            Long idEmbalagemTributavel = (getTxtProduto().getEmbalagem() != null) ? getTxtProduto().getEmbalagem().getId() : this.item.getIdEmbalagemTributavel();
                            getComboUnidadeMedidaProdutoTributavel().setIdProduto(this.item.getIdProduto(), idEmbalagemTributavel);
                        }
                    }

                    habilitarQuantidade(item, this.item);

                    boolean hasInformarDimensao = item.isInformarDimensao();
                    boolean informarSomenteQtde = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 113);
                    boolean possuiVariacao = VariacaoRN.getInstance().isVariacaoAtiva(item.getId());
                    boolean possuiVariacaoAtiva = !getTxtProduto().getVariacoes().isEmpty();

                    if (!informarSomenteQtde
                            || hasInformarDimensao
                            || controlaNumeroSerie(item)
                            || isProdutoUtilizaLote(item)
                            || (possuiVariacao && !(possuiVariacao && possuiVariacaoAtiva))
                            || idItem != -1) {
                        UtilDesktop.setFocoNoProximoComponente(getTxtProduto());
                    } else {

                        if (Util.bigDecimalNullOrZero(getTxtProduto().getPeso())
                                && Util.bigDecimalNullOrZero(txtProduto.getPrecoUnitario())) {
                            getTxtQtde().setValor(BigDecimal.ONE);
                        }

                        if (consultaPreco) {
                            calcularImpostos();
                            atualizarStatusComponentesItens();
                        }

                        gravarItem(true);
                    }

                    if (consultaPreco || chamouJanelaNumeroSerie) {
                        calcularImpostos();
                        atualizarStatusComponentesItens();
                    }
                } else {
                    getChkBrinde().setEnabled(false);
                    getChkBrinde().setSelected(false);
                }
            });
        }
        return txtProduto;
    }

    private boolean isProdutoUtilizaLote(Produto produto) {
        return (LoteRN.getInstance().isLoteManual(Contexto.getInstance().getFilial(), produto));
    }

    // retorna true quando a quantidade informada nos lotes difere da quantidade atual
    private boolean chamaJanelaLote(Produto produto, E itemFatura) {
        boolean erroQuantidade = false;

        if (isProdutoUtilizaLote(produto)) {
            boolean baixarLotevencido = Contexto.getInstance().getFilial().isPermitirBaixarLoteVencido();
            ParametrosNotaFiscalInterface parametrosNotaFiscal = getFaturamentoView().getParametrosNotaFiscal();
            if ((parametrosNotaFiscal != null) && !baixarLotevencido) {
                baixarLotevencido = parametrosNotaFiscal.isPermitirBaixarLoteVencido();
            }

            List lotesAdd = getTableItens().getFonteDados().stream().filter(item -> item.getIdProduto().equals(produto.getId())).flatMap(i -> i.getLotes().stream().map(l -> ((DavItemLote) l).getCodigoLote())).collect(Collectors.toList());

            Long idUnidadeMedida = null;
            if (getComboUnidadeMedida().isVisible()) {
                idUnidadeMedida = getComboUnidadeMedida().getValorLong();
            }
            boolean habilitaCombo = isExpedicaoAtiva() && LicencaManager.getInstance().isEnterprise();
            JanelaLote lote = new JanelaLote(DavItemLote.class, produto, getFaturamentoView().getComboLocalEstoque().getValorLong(), TipoMovimento.SAIDA, false, itemFatura.getLotes(),
                    baixarLotevencido, lotesAdd, idUnidadeMedida, false, habilitaCombo);

            if (habilitaCombo && !Util.longNullOuZero(itemFatura.getIdFilialRetirada())) {
                lote.setIdFilial(itemFatura.getIdFilialRetirada());
            }

            lote.setVisible(true);
            if (lote.isOk()) {
                Long idEmbalagemLote;
                if (!Util.longNullOuZero(idEmbalagemLote = lote.getIdEmbalagem()) && getComboUnidadeMedida().isVisible()) {
                    getComboUnidadeMedida().setValor(idEmbalagemLote);
                    ajustarDecimaisQuantidade();
                    executaTrocaDeUnidadeMedida();
                }
                itemFatura.setLotes(lote.getLotes());
                itemFatura.setQuantidade(lote.getQuantidadeTotal());
                if (habilitaCombo) {
                    itemFatura.setIdFilialRetirada(lote.getComboFilial().getValorLong());
                }

                if (getTxtQtde().getValor().compareTo(itemFatura.getQuantidade()) != 0) {
                    erroQuantidade = true;
                }
                getTxtQtde().setValor(itemFatura.getQuantidade());

                if (habilitaCombo) {
                    getComboFilialRetirada().setValor(itemFatura.getIdFilialRetirada());
                    getComboFilialRetirada().setEnabled(false);
                    if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
                        getComboLocalEstoqueRetirada().setIdFilial(itemFatura.getIdFilialRetirada());
                    }
                }
            } else {
                getFaturamentoView().getTransacao().setUltimoComponenteComFoco(getTxtProduto());
                UtilDesktop.setFocoNoComponente(getTxtProduto());
            }
        }
        return erroQuantidade;
    }

    protected boolean controlaNumeroSerie(Produto produto) {
        return produto.isNumeroSerie();
    }

    private void habilitarQuantidade(Produto produto, E itemFatura) {
        if (!getFaturamentoView().isCalcularImpostos()) {
            boolean possuiVariacao = produto.isPossuiVariacao();
            boolean isNumeroSerieItemPedido = produto.isNumeroSerie() && (itemFatura instanceof PedidoItem);
            boolean isProdutoUtilizaLote = isProdutoUtilizaLote(produto);
            getTxtQtde().setEnabled(!possuiVariacao && !isNumeroSerieItemPedido && (!isProdutoUtilizaLote || !isValidarLote(produto)));
        }
    }

    public UnicoTextField getTxtDescProduto() {
        if (txtDescProduto == null) {
            txtDescProduto = new UnicoTextField(Dominio.NOME_PRODUTO.getTamanho(), StringDecoder.decode(""));
            txtDescProduto.setEnabled(false);
        }
        return txtDescProduto;
    }

    public UnicoUnidadeMedidaEmbalagemComboBox getComboUnidadeMedida() {
        if (comboUnidadeMedida == null) {
            comboUnidadeMedida = new UnicoUnidadeMedidaEmbalagemComboBox() {
                @Override
                public void setEnabled(boolean b) {
                    super.setEnabled(b);
                    setFocusable(b);
                }
            };
            comboUnidadeMedida.setEnabled(false);
            comboUnidadeMedida.setTipoEmbalagem(TipoEmbalagem.VENDA);
            comboUnidadeMedida.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {

                int indiceAnterior = 0;

                @Override
                public void focusGained(FocusEvent e) {
                    indiceAnterior = comboUnidadeMedida.getSelectedIndex();
                }

                @Override
                public void focusLost(FocusEvent e) {
                    if (!Util.isTemporary(e)) {
                        ajustarDecimaisQuantidade();
                        if ((item != null) && (indiceAnterior != comboUnidadeMedida.getSelectedIndex())) {
                            executaTrocaDeUnidadeMedida();
                        }
                    }
                }
            });
        }
        return comboUnidadeMedida;
    }

    private void ajustarDecimaisQuantidade() {
        int casasDecimais = UnidademedidaRN.getInstance().getCasasDecimais(getComboUnidadeMedida().getIdUnidadeMedida());
        getTxtQtde().setCasasDecimais(casasDecimais);
        getTxtSaldo().setCasasDecimais(casasDecimais);
        getTxtSaldoPrevisto().setCasasDecimais(casasDecimais);
    }

    private void executaTrocaDeUnidadeMedida() {
        try {
            ProdutoPreco precoProduto;
            Produto p = getTxtProduto().getValor();
            if (getFaturamentoView().isHabilitaAtacarejo() && getFaturamentoView().tipoPrecoPermitido()) {
                Long idPauta = buscaPautaAtacarejo(p);
                if (idPauta == null) {
                    idPauta = buscaPautaAtacarejoFamilia(p, FamiliaProdutoRN.getInstance().buscarPorId(p.getIdFamilia()));
                }
                precoProduto = getPrecoAtacarejo(idPauta, p, getComboUnidadeMedida().getValorLong());
            } else {
                ConsultaPrecoProduto consultaPreco = new ConsultaPrecoProduto(Contexto.getInstance().getFilial(), getTxtProduto().getValor().getId()
                        , isHabilitaPautaPrecoItem() ? getComboPautaPrecoItem().getValor() : getFaturamentoView().getComboPautaPreco().getValor()
                        , VariacaoRN.getInstance().stringToMap(item.getVariacoes()), getComboUnidadeMedida().getValorLong());
                consultaPreco.setTipoValorPreco(getFaturamentoView().isCalcularImpostos() && getFaturamentoView().getParametrosNotaFiscal() != null ? getFaturamentoView().getParametrosNotaFiscal().getTipoValorPreco() : getFaturamentoView().getTipoPreco());
                precoProduto = ProdutoRN.getInstance().getPreco(consultaPreco);
            }

            if (precoProduto != null) {
                BigDecimal preco = precoProduto.getPreco();
                if (!Util.bigDecimalNullOrZero(precoProduto.getPrecoPromocao())) {
                    preco = precoProduto.getPrecoPromocao();
                }
                getTxtPrecoUnit().setValor(calcularPrecoPorCondicaoPagamento(preco, p.getCasasDecimais(), item.getIdPromocao()));
            }

            calcularImpostos();
            atualizarStatusComponentesItens();

        } catch (UnicoMensagemUsuarioException ex) {
            UnicoTratamentoExcecao.tratarErro(ex);
        }
    }

    public UnicoUnidadeMedidaEmbalagemComboBox getComboUnidadeMedidaProdutoTributavel() {
        if (comboUnidadeMedidaProdutoTributavel == null) {
            comboUnidadeMedidaProdutoTributavel = new UnicoUnidadeMedidaEmbalagemComboBox();
            comboUnidadeMedidaProdutoTributavel.setEnabled(false);
            comboUnidadeMedidaProdutoTributavel.setTipoEmbalagem(TipoEmbalagem.VENDA);
            comboUnidadeMedidaProdutoTributavel.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {

                int indiceAnterior = 0;

                @Override
                public void focusGained(FocusEvent e) {
                    indiceAnterior = comboUnidadeMedidaProdutoTributavel.getSelectedIndex();
                }

                @Override
                public void focusLost(FocusEvent e) {
                    if ((item != null) && (indiceAnterior != comboUnidadeMedidaProdutoTributavel.getSelectedIndex())) {
                        atualizarObjeto();
                        setObjeto();
                        atualizarStatusComponentesItens();
                        if (getFaturamentoView().isCalcularImpostos()) {
                            try {
                                calcularImpostos();
                                atualizarStatusComponentesItens();
                            } catch (UnicoMensagemUsuarioException ex) {
                                UnicoTratamentoExcecao.tratarErro(ex);
                            }
                        } else {
                            Unidademedida um = CacheSistema.getInstance().getUnidadeMedida(comboUnidadeMedidaProdutoTributavel.getIdUnidadeMedida());
                            getTxtQtdeProdutoTributavel().setCasasDecimais(um != null ? um.getCasasdecimais().intValue() : 4);
                        }

                    }
                }
            });
        }
        return comboUnidadeMedidaProdutoTributavel;
    }

}

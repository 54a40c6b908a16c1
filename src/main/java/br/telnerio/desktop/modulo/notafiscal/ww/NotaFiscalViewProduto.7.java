package br.telnerio.desktop.modulo.notafiscal.ww;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.EntidadeDesconto;
import br.telnerio.commons.domain.pojo.FormacaoPrecoProduto;
import br.telnerio.commons.domain.pojo.Promocao;
import br.telnerio.commons.domain.pojo.enuns.TipoEmbalagem;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeDescontoRN;
import br.telnerio.commons.modulo.preco.regranegocio.FormacaoPrecoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.vendas.regranegocio.PromocaoRN;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.modulo.vendas.regranegocio.Desconto;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UtilDesktop;
import java.awt.Component;
import java.math.BigDecimal;

import unnamed.XorStringDecoderA;

public class NotaFiscalViewProduto extends UnicoFormPanel{

    private NotaFiscalItem itemAtual;
    private Long idUltimoProduto;
    private boolean isVariacaoAlterada = false;
    private boolean isPautaItemAlterada = false;
    private int idxProduto;

    private UnicoPromptTextFieldProduto txtProduto;
    public UnicoPromptTextFieldProduto getTxtProduto() {
        if (txtProduto == null) {
            if (getNotaFiscalView().isNotaEntrada() && FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRIORIZAR_REFERENCIA_FORNECEDOR_CONS_PRODUTO_NF_ENTRADA)) {
                txtProduto = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO, true, getNotaFiscalView().isNotaSaida() && !getNotaFiscalView().isTransferencia(), getNotaFiscalView().isNotaEntrada(), true, TipoEmbalagem.COMPRA);
            }
            else {
                txtProduto = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO, true, getNotaFiscalView().isNotaSaida() && !getNotaFiscalView().isTransferencia(), TipoEmbalagem.VENDA);
            }
            txtProduto.setPermiteSelecaoPauta(getNotaFiscalView().isHabilitadoPautaPrecoItem());
            txtProduto.setValidaComponenteAoGravar(false);
            txtProduto.setObrigatorio(true);
            txtProduto.setPermiteSairCampoComEnterTabQuandoInvalido(false);

            if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 758)) {
                txtProduto.desabilitarPesquisaProduto();
            }

            txtProduto.addPromptListener(produtoSelecionado -> {
                if (getNotaFiscalView().getPanelCabecalho().getComboCliente().getValor() == null) {
                    MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                    getTransacao().setUltimoComponenteComFoco(getNotaFiscalView().getPanelCabecalho().getComboCliente());
                }
                else {

                    if (produtoSelecionado != null) {
                        if (getNotaFiscalView().isNotaSaida() && txtProduto.getPautaPrecoEscolhida() != null && txtProduto.getPautaPrecoEscolhida().getIdProduto().equals(produtoSelecionado.getId())) {
                            getComboPautaPrecoItem().setValor(txtProduto.getPautaPrecoEscolhida().getIdPauta());
                            txtProduto.setPautaPrecoEscolhida(null);
                        }

                        if (produtoSelecionado.isInativo()) {
                            if (getNotaFiscalView().isNotaEntrada()) {
                                if (MensagemSistema.showMensagemEscolha(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + produtoSelecionado.getCodigo() + XorStringDecoderA.decode(""), new String[]{XorStringDecoderA.decode(""), XorStringDecoderA.decode("")}) == 0) {
                                    ProdutoRN.getInstance().ativaProduto(Contexto.getInstance().getSessao(), produtoSelecionado);
                                } else {
                                    return;
                                }
                            } else {
                                boolean permiteFaturarProdutoInativo = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 91);
                                if (!permiteFaturarProdutoInativo) {
                                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                                }
                            }
                        }

                        boolean igual = false;
                        boolean isProdutoIgual = idxProduto == -1;
                        NotaFiscalItem itemAux = null;
                        if (itemAtual != null) {
                            if (itemAtual.getIdProduto().equals(produtoSelecionado.getId())) {
                                igual = true;
                            } else {
                                isProdutoIgual = true;
                            }
                            itemAux = itemAtual;
                        }

                        if (!carregaDadosItem(produtoSelecionado, true, true, true)) {
                            return;
                        }

                        if (igual && itemAux != null) {
                            itemAtual.setListaNumeroSeries(itemAux.getListaNumeroSeries());
                        }

                        if ((!isProdutoIgual && !isVariacaoAlterada && !isPautaItemAlterada) || Util.longNullOuZero(itemAtual.getIdPromocao())) {
                            getTxtDescontoProduto().setEnabled(true);
                        } else {
                            Promocao prom = PromocaoRN.getInstance().buscarPorId(itemAtual.getIdPromocao());
                            if (prom != null) {
                                if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 398)) {
                                    if (getTxtDescontoProduto().isEnabled()) {
                                        getTxtDescontoProduto().setEnabled(!prom.isNaoPermitirDesconto());
                                        itemAtual.setBloquearCampoDesconto(prom.isNaoPermitirDesconto());
                                    }
                                }
                                MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + produtoSelecionado.getNome() + XorStringDecoderA.decode("") +
                                        prom.getNome() + Util.newLine() +
                                        XorStringDecoderA.decode("") + Util.formataDataHora(prom.getDataFinal(), ""));
                            }
                        }

                        // Se o produto trabalha com peso, inclui ele automaticamente na quantidade do item
                        if (getTxtProduto().getPeso().compareTo(BigDecimal.ZERO) > 0) {
                            getTxtQtdeProduto().setValor(getTxtProduto().getPeso());
                        }

                        getTxtDescricaoProduto().setValor(itemAtual.getDescricao());
                        getTxtDescricaoProduto().setCaretPosition(0);

                        if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 37)) {
                            getTxtInformacaoAdicionalProduto().setValor(itemAtual.getInformacaoAdicional());
                        }

                        // Somente quando o item é novo carrega a embalagem como a selecionada no produto e seta ela como padrão na nota.
                        if (idxProduto == -1 && getTxtProduto().getEmbalagem() != null) {
                            getComboUnidadeMedidaProduto().setIdProduto(itemAtual.getIdProduto(), getTxtProduto().getEmbalagem().getId());

                            if (getComboUnidadeMedidaProdutoTributavel().isVisible()) {
                                getComboUnidadeMedidaProdutoTributavel().setIdProduto(itemAtual.getIdProduto(), getTxtProduto().getEmbalagem().getId());
                            }
                        }
                        else {
                            getComboUnidadeMedidaProduto().setIdProduto(itemAtual.getIdProduto(), itemAtual.getIdEmbalagem());

                            if (getComboUnidadeMedidaProdutoTributavel().isVisible()) {
                                getComboUnidadeMedidaProdutoTributavel().setIdProduto(itemAtual.getIdProduto(), itemAtual.getIdEmbalagemTributavel());
                            }
                        }


                        if (isProdutoAlterado()) atualizarStatusComponentesItens();

                        if (isProdutoAlterado() || isVariacaoAlterada || isPautaItemAlterada) {
                            if (getNotaFiscalView().getPanelCabecalho().getChkEmissao().isSelected() && !getNotaFiscalView().isNotaComplementarAjuste() && !getNotaFiscalView().isNotaCreditoOuTransferenciaCreditoIcms()) {
                                getTxtPrecoUnitProduto().setValor(itemAtual.getPrecoUnitario());

                                if (getTxtProduto().getPrecoUnitario().compareTo(BigDecimal.ZERO) > 0) {
                                    this.calculaPrecoProduto(null);
                                }

                            } else {
                                getTxtPrecoUnitProduto().setValor(BigDecimal.ZERO);
                            }
                        }

                        boolean notaAjuste = (getNotaFiscalView().isNotaComplementarAjuste() && isProdutoAlterado());
                        // Atualizar a quantidade do item para ZERO em nota complementar de ajuste ou de Crédito de ICMS.
                        if (notaAjuste || getNotaFiscalView().isNotaCreditoOuTransferenciaCreditoIcms()) {
                            getTxtQtdeProduto().setValor(BigDecimal.ZERO);
                        }

                        chamaJanelaProdutoEspecifico(produtoSelecionado);

                        boolean lote = chamaJanelaLote(produtoSelecionado, itemAtual);
                        boolean numeroSerie = chamaJanelaNumeroSerie(produtoSelecionado);

                        Long idPauta = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_ITEM) ? getComboPautaPrecoItem().getValor() : getNotaFiscalView().getPanelCabecalho().getComboPautaPreco().getValor();
                        Entidade entidade = CacheSistema.getInstance().getEntidade(getNotaFiscalView().getPanelCabecalho().getComboCliente().getValor());

                        if (getNotaFiscalView().isNotaSaida() && entidade != null && Util.longNullOuZero(itemAtual.getIdPromocao()) &&
                                ((Util.longNullOuZero(idPauta) || PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 194)))) {
                            EntidadeDesconto desconto = EntidadeDescontoRN.getInstance().buscaDescontoProduto(entidade, produtoSelecionado);
                            Long id_desconto = (desconto != null) ? desconto.getId() : null;
                            itemAtual.setIdEntidadeDesconto(id_desconto);
                        }

                        if (getNotaFiscalView().isNotaSaida() && (idxProduto == -1 || isProdutoAlterado())) {
                            Desconto desconto = Desconto.getInstance().getDescontoExterno(Contexto.getInstance().getSessao(), getObjeto(), itemAtual, getTxtQtdeProduto().getValor());
                            getComboTipoValorDescontoProduto().setSelectedIndex(desconto.getTipoDesconto());
                            getTxtDescontoProduto().setValor(desconto.getPercentualDesconto());

                            if (!Util.stringNullOrEmpty(desconto.getMensagemComponente())) {
                                MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), desconto.getMensagemComponente());
                            }
                        }

                        // Se o produto alterou, ajusta os dados da embalagem selecionada
                        if (isProdutoAlterado() && getTxtProduto().getEmbalagem() != null && !Util.longNullOuZero(getTxtProduto().getEmbalagem().getId())) {
                            atualizaDadosEmbalagemProduto();
                        }

                        if (isProdutoAlterado() || isVariacaoAlterada || isPautaItemAlterada || numeroSerie || lote) {
                            if (getNotaFiscalView().getPanelCabecalho().getChkEmissao().isSelected() && !getNotaFiscalView().isNotaComplementarAjuste() && !getNotaFiscalView().isNotaCreditoOuTransferenciaCreditoIcms() && !Util.bigDecimalNullOrZero(getTxtProduto().getPrecoUnitario()) && !Util.bigDecimalNullOrZero(getTxtPrecoUnitProduto().getValor())) {
                                getTxtQtdeProduto().setValor(getTxtProduto().getQuantidadePorPrecoTotal(getTxtPrecoUnitProduto().getValor()));
                            }
                        }

                        incluirItemViaLeitor(produtoSelecionado);

                        if (isNecessarioVerificaPrecoMinimo() && itemAtual != null) {
                            if (habilitaPrecoPorFilial()) {
                                FormacaoPrecoProdutoRN formacaoRN = FormacaoPrecoProdutoRN.getInstance();
                                FormacaoPrecoProduto formacao = formacaoRN.buscarFormacaoPrecoPorProdutoFilial(produtoSelecionado.getId(), Contexto.getInstance().getFilial().getId());

                                if (formacao != null) {
                                    itemAtual.setPrecoMinimoVenda(formacao.getPrecoMinimoVenda());
                                    itemAtual.setPrecoProdutoOriginal(formacao.getPreco());
                                }
                            }
                            else {
                                itemAtual.setPrecoMinimoVenda(produtoSelecionado.getPrecoMinimoVenda());
                                itemAtual.setPrecoProdutoOriginal(produtoSelecionado.getPreco());
                            }
                        }

                        // Recalcula os preços do produto quando houver variações ou números de série
                        if (itemAtual != null && (itemAtual.getVariacoes() != null || itemAtual.getListaNumeroSeries() != null)) {
                            calculaPrecoProduto(null);
                        }

                        if (isProdutoAlterado() || isVariacaoAlterada || isPautaItemAlterada || numeroSerie || lote) {
                            if (getTxtTotalProduto().isEnabled()) {
                                if (itemAtual != null) {
                                    itemAtual.setPrecoBruto(BigDecimal.ZERO);
                                }
                                getTxtTotalProduto().setValor(BigDecimal.ZERO);
                            }
                            calcularImpostos();
                            atualizarStatusComponentesItens();
                        }

                        if (itemAtual != null) {
                            idUltimoProduto = produtoSelecionado.getId();

                            if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 37)) {
                                UtilDesktop.setFocoNoComponente(getTxtInformacaoAdicionalProduto());
                            } else if (getComboUnidadeMedidaProduto().isEnabled()) {
                                UtilDesktop.setFocoNoComponente(getComboUnidadeMedidaProduto());
                            } else if (getComboNaturezaOperacaoProduto().isEnabled()) {
                                UtilDesktop.setFocoNoComponente(getComboNaturezaOperacaoProduto());
                            } else {
                                Component next = UtilDesktop.getProximoComponente(getTxtProduto());
                                getTransacao().setUltimoComponenteComFoco(next);
                                UtilDesktop.setFocoNoComponente(next);
                            }
                        }

                        if ( getNotaFiscalView().utilizaOperacaoFiscal() ) {
                            atualizarNaturezaOperacaoItem(null);
                        }
                    }
                }
            });
        }
        return txtProduto;
    }
}

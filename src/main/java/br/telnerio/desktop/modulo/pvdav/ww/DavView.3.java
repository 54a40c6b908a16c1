package br.telnerio.desktop.modulo.pvdav.ww;
import br.telnerio.commons.core.execoes.UnicoInformacaoUsuarioException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.execoes.UnicoPerguntaUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.FlexUtil;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractDavItem;
import br.telnerio.commons.domain.pojo.CondicaoPagamento;
import br.telnerio.commons.domain.pojo.ConsultaPrecoProduto;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FormacaoPrecoProduto;
import br.telnerio.commons.domain.pojo.Kit;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoPreco;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.enuns.IAT;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoProdutoRodizio;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoRetiradaEntregaItem;
import br.telnerio.commons.domain.pojo.enuns.TipoVenda;
import br.telnerio.commons.domain.pojo.estoque.ValidacaoSaldoEstoque;
import br.telnerio.commons.domain.pojo.pvdav.Dav;
import br.telnerio.commons.domain.pojo.pvdav.DavItem;
import br.telnerio.commons.domain.regranegocio.DavItemCommonRN;
import br.telnerio.commons.domain.regranegocio.LeitorRN;
import br.telnerio.commons.modulo.estoque.regranegocio.EstoqueNegativoRN;
import br.telnerio.commons.modulo.preco.regranegocio.FormacaoPrecoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.EmbalagemRN;
import br.telnerio.commons.modulo.produto.regranegocio.KitRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.modulo.vendas.regranegocio.Desconto;
import br.telnerio.desktop.modulo.vendas.ww.InterfaceDocumentoConferencia;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;
import br.telnerio.desktop.view.InformarDimensoesView;
import br.telnerio.desktop.view.JanelaMensagemComDetalhe;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderA;

public class DavView extends UnicoFormPanel<Dav> implements InterfaceDocumentoConferencia {
    private final boolean isHabilitadoPautaPrecoItem;
    private final BigDecimal UM_CENTAVO = new BigDecimal(XorStringDecoderA.decryptWithFixedKey(""));
    private Long idDavOriginal;
    private int idItem = -1;
    private DavItem itemBackup;
    private DavItem itemDav;
    private DavItem itemDavCliente;
    private final TipoDocumentoDAV tipoDocumento;
    private UnicoNumberField txtTotal;
    private final boolean aplicaRegraPafEcf;
    private InformarDimensoesView viewInformarDimensoes;

    private void addItemDav(boolean agrupar) throws UnicoMensagemUsuarioException {
        if (this.aplicaRegraPafEcf) {
            validaForm();
        }

        if (this.itemDav == null) {
            this.getTxtProduto().requestFocusInWindow();
        } else {
            Produto produtoSelecionado = this.getTxtProduto().getValor();
            if (produtoSelecionado == null) {
                this.getTxtProduto().requestFocus();
            } else if (!this.getTxtProduto().isValido()) {
                this.getTxtProduto().requestFocus();
            } else if (this.getComboFilialCDM().isVisible() && this.getComboFilialCDM().getValorLong() == null) {
                this.getComboFilialCDM().requestFocus();
            } else if (!this.getTxtQtde().validar()) {
                this.getTxtQtde().requestFocus();
            } else {
                if (this.isUtilizaTabelaFinanciamento()) {
                    this.validaTabelaFinanciamento(this.itemDav);
                    this.limparDadosFinanciamento();
                }

                if (this.isVendaProgramadaEntregaFutura()) {
                    this.validaVendaProduto(produtoSelecionado);
                }

                int casasDecimais = ProdutoRN.getInstance().getCasasDecimais(produtoSelecionado);
                this.itemDav.setDecimaisPreco(casasDecimais);
                if (Util.longNullOuZero(this.itemDav.getIdUsuarioDesconto()) && !Util.bigDecimalNullOrZero(this.getTxtDesconto().getValor())) {
                    boolean permiteDesconto = Desconto.getInstance().isPermiteDesconto(Contexto.getInstance().getSessao(), this.getPercentualDesconto(),
                        this.getTxtProduto().getValor(), this.itemDav.getIdEntidadeDesconto(), this.getTxtCliente().getEntidade(),
                        this.isHabilitadoPautaPrecoItem ? this.getComboPautaPrecoItem().getValor() : this.getComboPautaPreco().getValor());
                    if (!permiteDesconto) {
                        this.validaDesconto();
                    }
                }

                BigDecimal precoUnitario;
                if (this.getTxtPrecoUnit().isEnabled() && !this.getTxtPrecoUnit().validar()) {
                    this.getTxtPrecoUnit().requestFocus();
                } else if (!this.getTxtTotal().validar()) {
                    this.getTxtPrecoUnit().requestFocus();
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
                } else if (!PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 90) && this.existeProduto(this.itemDav.getIdproduto(), this.idItem)) {
                    UtilDesktop.setFocoNoComponente(this.getTxtProduto());
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), (new StringBuilder()).insert(0, XorStringDecoderA.decryptWithFixedKey("")).append(this.itemDav.getProduto()).append(XorStringDecoderA.decryptWithFixedKey("")).toString());
                } else if (produtoSelecionado.getTipoRodizio() == TipoProdutoRodizio.ITEM_RODIZIO) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
                } else {
                    precoUnitario = this.getTxtPrecoUnit().getValor();
                    if (this.itemDav.getDescontoPromocao().compareTo(BigDecimal.ZERO) > 0 && this.itemDav.getPrecoComAcrecimo().compareTo(precoUnitario) != 0) {
                        this.itemDav.setDescontoPromocao(this.itemDav.getPrecoComAcrecimo().subtract(precoUnitario));
                    }

                    if (this.idItem >= 0 && !this.itemDav.getIdUnidadeMedida().equals(this.getComboUnidadeMedida().getIdUnidadeMedida())) {
                        this.zeraPrecosMap(this.itemDav.getMapPrecoUnitarioInformadoPorPauta());
                    }

                    this.itemDav.setPreco(precoUnitario);
                    this.itemDav.setPrecoComAcrecimo(precoUnitario);
                    if (Contexto.getInstance().getUsuario().getPreferenciaUsuario().isPermiteAlterarPreco() && !this.itemDav.isExistePrecoInformadoNoMap(precoUnitario) && this.buscaPautaAtacarejo(ProdutoRN.getInstance().buscarPorId(this.itemDav.getIdProduto())) == null) {
                        this.itemDav.getMapPrecoUnitarioInformadoPorPauta().put(null, precoUnitario);
                    }

                    this.itemDav.setQuantidade(this.getTxtQtde().getValor());
                    this.itemDav.setIdUnidadeMedida(this.getComboUnidadeMedida().getIdUnidadeMedida());
                    this.itemDav.setIdEmbalagem(this.getComboUnidadeMedida().getValorLong());
                    if (EmbalagemRN.getInstance().isEmbalagemAtivaSistema()) {
                        try {
                            EmbalagemRN.getInstance().verificaSePermiteUsarEmbalagem(this.itemDav.getIdEmbalagem(), this.itemDav.getQuantidade());
                        } catch (UnicoMensagemUsuarioException e) {
                            UtilDesktop.setFocoNoComponente(this.getTxtQtde());
                            UnicoTratamentoExcecao.tratarErro(e);
                            return;
                        }
                    }

                    if (this.isHabilitadoPautaPrecoItem) {
                        this.itemDav.setPautaPreco(this.getComboPautaPrecoItem().getValor());
                    }

                    this.itemDav.setInformacaoAdicional(this.getTxtInformacaoAdicionalProduto().getValorString());
                    this.itemDav.setReferencia(produtoSelecionado.getReferencia());
                    Unidademedida unidadeMedida = CacheSistema.getInstance().getUnidadeMedida(this.itemDav.getIdUnidadeMedida());
                    this.itemDav.setQuantidade(this.itemDav.getQuantidade().setScale(unidadeMedida != null ? unidadeMedida.getCasasdecimais().intValue() : 2, RoundingMode.HALF_DOWN));
                    if (this.isExpedicaoAtiva() || this.isVendaProgramadaEntregaFutura()) {
                        boolean enterprise = LicencaManager.getInstance().isEnterprise();
                        if (this.getComboTipoRetiradaEntregaItem().getValor() == null && this.isExpedicaoAtiva()) {
                            this.getComboTipoRetiradaEntregaItem().requestFocus();
                            return;
                        }

                        if (enterprise && Util.longNullOuZero(this.getFilialCombo())) {
                            this.getComboFilial().requestFocus();
                            return;
                        }

                        if (enterprise) {
                            this.itemDav.setIdFilialRetirada(this.getFilialCombo());
                            this.itemDav.setIdLocalEstoqueRetirada(this.getComboLocalEstoqueRetirada().getValorLong());
                        } else {
                            this.itemDav.setIdFilialRetirada(Contexto.getInstance().getFilial().getId());
                            this.itemDav.setIdLocalEstoqueRetirada(Contexto.getInstance().getUsuario().getIdLocalEstoqueTrabalho());
                        }

                        if (this.isExpedicaoAtiva()) {
                            this.itemDav.setTipoRetiradaEntregaItem((TipoRetiradaEntregaItem) this.getComboTipoRetiradaEntregaItem().getValor());
                        }
                    }

                    this.itemDav.setFatorConversao(BigDecimal.ONE);
                    Embalagem embalagem;
                    if (EmbalagemRN.getInstance().isEmbalagemAtivaSistema() && (embalagem = EmbalagemRN.getInstance().buscarPorId(this.itemDav.getIdEmbalagem())) != null) {
                        this.itemDav.setFatorConversao(embalagem.getFatorConversao());
                    }

                    if (TipoRegistroProduto.PRODUTO.equals(produtoSelecionado.getTipo())) {
                        if (!this.tipoDocumento.equals(TipoDocumentoDAV.ORCAMENTO) && this.getCbxTipoVenda().getSelectedItem() != TipoVenda.PROGRAMADA) {
                            Long id = Contexto.getInstance().getFilial().getId();
                            Long idEstoque = this.getComboLocalEstoque().getValorLong();
                            if (this.isExpedicaoAtiva() && LicencaManager.getInstance().isEnterprise() && !Util.longNullOuZero(this.itemDav.getIdFilialRetirada())) {
                                id = this.itemDav.getIdFilialRetirada();
                                idEstoque = this.itemDav.getIdLocalEstoqueRetirada();
                            }

                            if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
                                idEstoque = null;
                            }

                            ValidacaoSaldoEstoque validacaoSaldo = new ValidacaoSaldoEstoque(1006, this.getTableItens().getFonteDados());
                            validacaoSaldo.setDadosDav(this.idDavOriginal, null, id, idEstoque, this.idItem, this.itemDav.getIdProduto(), this.itemDav.getIdUnidadeMedida(), this.itemDav.getIdEmbalagem(), this.itemDav.getTipoKit(), this.itemDav.getQuantidade(), this.itemDav.getLotes(), this.itemDav.getVariacoes());

                            try {
                                HashMap mapLoteSugerido = new HashMap<>();
                                HashMap mapQtdReservadaItem = new HashMap<>();
                                EstoqueNegativoRN.getInstance().validaEstoque(Contexto.getInstance().getSessao(), validacaoSaldo, mapLoteSugerido, mapQtdReservadaItem);
                            } catch (UnicoInformacaoUsuarioException e) {
                                JanelaMensagemComDetalhe.showMensagemInformacao(e.getMessage(), e.getDetalhe(), e.getCodigoErro(), e.getIdentificadorMensagem());
                            } catch (UnicoPerguntaUsuarioException e) {
                                int resposta = JanelaMensagemComDetalhe.showMensagemPerguntaYesNo(e.getMessage(), e.getDetalhe());
                                if (resposta != 0) {
                                    return;
                                }
                            } catch (UnicoMensagemUsuarioException e) {
                                JanelaMensagemComDetalhe.showMensagemAtencao(e.getMessage(), e.getDetalhe(), false, e.getCodigoErro(), e.getIdentificadorMensagem());
                                return;
                            }
                        }

                        if (this.itemDav.getTipoKit() == TipoKit.KIT_PAI.getId().intValue()) {
                            List listaKits = KitRN.getInstance().buscarListaPorIdProdutoKit(Contexto.getInstance().getSessao(), this.itemDav.getIdproduto());
                            BigDecimal precoKits = BigDecimal.ZERO;

                            // Sum of the component prices, using the promotional price when there is one
                            for (Kit kit : (List<Kit>) listaKits) {
                                BigDecimal quantidadeKit = kit.getQuantidade().multiply(this.itemDav.getQuantidade()).add(this.getQuantidadePorIdProduto(kit.getIdproduto(), 0, -1));
                                ConsultaPrecoProduto consultaKit = this.getConsultaPrecoProduto(kit.getIdproduto(), "", null, null, true);
                                ProdutoPreco precoKit = ProdutoRN.getInstance().getPreco(consultaKit);
                                if (precoKit.getPrecoPromocao().compareTo(BigDecimal.ZERO) > 0) {
                                    precoKits = precoKits.add(precoKit.getPrecoPromocao().multiply(quantidadeKit).setScale(casasDecimais, RoundingMode.HALF_EVEN));
                                } else {
                                    precoKits = precoKits.add(precoKit.getPreco().multiply(quantidadeKit).setScale(casasDecimais, RoundingMode.HALF_EVEN));
                                }
                            }

                            if (precoKits.compareTo(this.txtTotal.getValor()) < 0 && !PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 205)) {
                                MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
                                return;
                            }
                        }

                        if (Util.stringNullOrEmpty(this.itemDav.getVariacoes()) && produtoSelecionado.isPossuiVariacao()) {
                            if (this.isExpedicaoAtiva() && LicencaManager.getInstance().isEnterprise()) {
                                if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
                                    this.getComboLocalEstoqueRetirada().requestFocus();
                                } else {
                                    this.getComboFilialRetirada().requestFocus();
                                }
                            }

                            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
                        }
                    }

                    BigDecimal desconto = this.getTxtDesconto().getValor();
                    this.itemDav.setTipoValorDesconto(this.getComboTipoValorDescontoProduto().getSelectedIndex());
                    if (desconto.compareTo(BigDecimal.ZERO) > 0) {
                        // Index 0: discount given as a percentage; index 1: discount given as a value
                        if (this.getComboTipoValorDescontoProduto().getSelectedIndex() == 0) {
                            this.itemDav.setPercentualdesconto(desconto);
                            BigDecimal valorDesconto = Util.valorDesconto(precoUnitario.multiply(this.itemDav.getQuantidade()), desconto, casasDecimais);
                            this.itemDav.setDesconto(valorDesconto);
                        } else if (this.getComboTipoValorDescontoProduto().getSelectedIndex() == 1) {
                            this.itemDav.setDesconto(desconto);
                            BigDecimal percentual = Util.percentual(desconto, this.getTxtPrecoUnit().getValor().multiply(this.getTxtQtde().getValor()));
                            this.itemDav.setPercentualdesconto(percentual);
                        }

                        this.itemDav.setDescontoClienteProdutoAplicado(false);
                    } else {
                        this.itemDav.setDesconto(BigDecimal.ZERO);
                        this.itemDav.setPercentualdesconto(BigDecimal.ZERO);
                    }

                    IAT iat = ProdutoRN.getInstance().getIATProduto(this.itemDav.getIdProduto());
                    this.itemDav.setTotal(precoUnitario.multiply(this.itemDav.getQuantidade()).subtract(this.itemDav.getDesconto()).setScale(casasDecimais, IAT.ARREDONDAMENTO.equals(iat) ? RoundingMode.HALF_EVEN : RoundingMode.DOWN));
                    BigDecimal diferencaPreco = this.itemDav.getPreco().subtract(this.itemDav.getPrecoOriginal());
                    if (diferencaPreco.compareTo(BigDecimal.ZERO) > 0) {
                        this.itemDav.setAcrescimoAlteracao(diferencaPreco.multiply(this.itemDav.getQuantidade()).setScale(2, RoundingMode.HALF_EVEN));
                    } else if (diferencaPreco.compareTo(BigDecimal.ZERO) < 0) {
                        this.itemDav.setDescontoAlteracao(diferencaPreco.abs().multiply(this.itemDav.getQuantidade()).setScale(2, RoundingMode.HALF_EVEN));
                    }

                    if (this.itemDav.getTotal().compareTo(this.UM_CENTAVO) < 0) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
                    } else {
                        ConsultaPrecoProduto consultaPrecoProduto = this.getConsultaPrecoProduto(produtoSelecionado.getId(), this.itemDav.getVariacoes(), null, null, false);
                        ProdutoPreco produtoPreco = ProdutoRN.getInstance().getPreco(consultaPrecoProduto);
                        BigDecimal totalPorUnidade = this.itemDav.getTotal().divide(this.itemDav.getQuantidade(), casasDecimais, RoundingMode.HALF_EVEN);
                        FormacaoPrecoProduto formacaoPrecoProduto;
                        if (this.habilitaPrecoPorFilial() && (formacaoPrecoProduto = FormacaoPrecoProdutoRN.getInstance().buscarFormacaoPrecoPorProdutoFilial(produtoSelecionado.getId(), Contexto.getInstance().getFilial().getId())) != null) {
                            this.itemDav.setPrecoMinimoVenda(formacaoPrecoProduto.getPrecoMinimoVenda());
                            this.itemDav.setPrecoProdutoOriginal(formacaoPrecoProduto.getPreco());
                        }

                        ProdutoRN.getInstance().validarPrecoAbaixoCusto(Contexto.getInstance().getSessao(), produtoSelecionado, totalPorUnidade, this.itemDav.getIdEmbalagem());
                        if (produtoPreco.getPreco().compareTo(this.itemDav.getPrecoProdutoOriginal()) == 0 && produtoPreco.getPrecoPromocao().compareTo(BigDecimal.ZERO) == 0 && Util.longNullOuZero(this.itemDav.getIdEntidadeDesconto())) {
                            if (this.isFuncionalidadePrecoMinimoHabilitada() && this.itemDav.getPrecoMinimoVenda().compareTo(BigDecimal.ZERO) > 0 && !this.getChkBrinde().isSelected() && !this.getPrecoMinimoVenda(this.itemDav.getPrecoMinimoVenda(), totalPorUnidade)) {
                                UtilDesktop.setFocoNoComponente(this.getTxtPrecoUnit());
                                return;
                            }
                        } else {
                            this.itemDav.setPrecoMinimoVenda(BigDecimal.ZERO);
                        }

                        if (this.itemDav.isVariacaoJaConfigurada()) {
                            String variacoes = this.itemDav.getVariacoes();
                            String prefixoVariacoes = variacoes.substring(0, variacoes.indexOf(XorStringDecoderA.decryptWithFixedKey("")) + 1);
                            String novasVariacoes = (new StringBuilder()).insert(0, prefixoVariacoes).append(this.itemDav.getQuantidade().intValue()).toString();
                            this.itemDav.setVariacoes(novasVariacoes);
                        }

                        if (this.getChkBrinde().isVisible()) {
                            this.itemDav.setBrinde((Integer) this.getChkBrinde().getValor());
                        }

                        if (this.itemDav.getIdFlex() != null && this.itemDav.getIdFlex().longValue() != 0L) {
                            Entidade vendedor = this.getTxtVendedor().getEntidade();
                            CondicaoPagamento condicaoPagamento = CacheSistema.getInstance().getCondicaoPagamento(this.getComboCondPagto().getValorLong());
                            Long idPautaPreco = this.isHabilitadoPautaPrecoItem ? this.getComboPautaPrecoItem().getValor() : this.getComboPautaPreco().getValor();
                            List itens = new ArrayList(this.getItens());
                            Filial filial = this.getComboFilialCDM().getValorSelecionado() != null ? (Filial) this.getComboFilialCDM().getValorSelecionado() : Contexto.getInstance().getFilial();
                            Entidade cliente = this.getTxtCliente().getEntidade();
                            if (FlexUtil.validaFlex(Contexto.getInstance().getSessao(), this.itemDav, produtoSelecionado, vendedor, cliente, itens, filial, condicaoPagamento, idPautaPreco)) {
                                FlexUtil.calcularFlexItem(Contexto.getInstance().getSessao(), this.itemDav, produtoSelecionado, vendedor, condicaoPagamento, idPautaPreco);
                            }
                        }

                        this.getTransacao().validarGravacao(false, false);
                        if (this.idItem == -1) {
                            DavItem davAglutinado;
                            // New item: merge it into an equal item already on the list when grouping is enabled
                            if (agrupar && PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 495) && this.itemDav.getTipoKit() == TipoKit.SEM_KIT.getId().intValue() && (davAglutinado = (DavItem) LeitorRN.getInstance().buscaItemParaAgrupar(this.itemDav, this.getTableItens().getFonteDados())) != null) {
                                this.itemBackup = (DavItem) davAglutinado.clonar();
                                DavItem agrupado = (DavItem) LeitorRN.getInstance().agruparItens(this.itemDav, this.getTableItens().getFonteDados());
                                this.registraLogItemAlteracao(agrupado, this.itemBackup);
                                DavItemCommonRN.getInstance().calcularTotalItem(agrupado);
                                this.getTableItens().fireTableDataChanged();
                            } else {
                                this.registraLogItemInclusao(this.itemDav);
                                this.addItem(this.itemDav);
                            }

                            this.getTableItens().scrollRectToVisible(this.getTableItens().getCellRect(this.getItens().size() - 1, 0, true));
                        } else {
                            this.registraLogItemAlteracao(this.itemDav, this.itemBackup);
                            this.updateItem(this.itemDav, this.idItem);
                            this.getTableItens().scrollRectToVisible(this.getTableItens().getCellRect(this.idItem, 0, true));
                            this.idItem = -1;
                            if (this.isConferencia() && this.itemDav.getConferencia() != null) {
                                this.itemDav.getConferencia().processarStatus(this.getTableItens().getFonteDados().stream().map(AbstractDavItem::getConferencia).filter(Objects::nonNull).collect(Collectors.toList()), this.itemDav.getQuantidade());
                            }
                        }

                        Dav dav = this.getTransacao().preGravarDAV(false);
                        if (dav != null) {
                            this.getTxtDocumento().setValor(dav.getCodigo());
                        }

                        this.viewInformarDimensoes = null;
                        this.itemDavCliente = this.itemDav;
                        if (this.isVendaProgramadaEntregaFutura()) {
                            this.getCbxTipoVenda().setEnabled(false);
                            this.getComboFilialCDM().setEnabled(false);
                        }

                        // Remember the last chosen discount type
                        if (this.getComboTipoValorDescontoProduto().getSelectedIndex() != PropriedadeRN.getInstance().getPropriedadeInt(Contexto.getInstance().getFilial(), 496)) {
                            PropriedadeRN.getInstance().setPropriedade(Contexto.getInstance().getSessao(), 496, Integer.valueOf(this.getComboTipoValorDescontoProduto().getSelectedIndex()));
                        }

                        this.limpaCamposItem(true);
                    }
                }
            }
        }
    }

}

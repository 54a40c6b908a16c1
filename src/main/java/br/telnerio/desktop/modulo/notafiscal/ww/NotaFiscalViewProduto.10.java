package br.telnerio.desktop.modulo.notafiscal.ww;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.CacheLocal;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Kit;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.OperacaoFiscal;
import br.telnerio.commons.domain.pojo.ParametrosNotaFiscalInterface;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.StatusPrecoCompra;
import br.telnerio.commons.domain.pojo.enuns.TipoEnquadramentoFilial;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoProdutoEspecifico;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoValorPreco;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.commons.modulo.produto.regranegocio.EmbalagemRN;
import br.telnerio.commons.modulo.produto.regranegocio.KitRN;
import br.telnerio.commons.modulo.produto.regranegocio.LoteRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UtilDesktop;
import br.telnerio.desktop.view.InformarDimensoesView;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderA;

public class NotaFiscalViewProduto extends UnicoFormPanel {


    private NotaFiscalItem itemAtual;
    private int idxProduto;
    private int idxInclusaoProdutoKit = -1;
    private boolean adicionandoProduto = true;
    private Boolean recalcularImpostos = null;

    private UnicoPromptTextFieldProduto txtProduto;
    private UnicoNumberField txtTotalProduto;

    private InformarDimensoesView viewInformarDimensoes;

    public void addItem(boolean viaLeitor) throws UnicoMensagemUsuarioException {
        CacheLocal cache = new CacheLocal();

        int quantidadeApp;
        if (itemAtual == null) {
            return;
        }

        quantidadeApp = getTotalItensSemKitPai() + getNotaFiscalView().getPanelServico().getTableServico().getRowCount();
        if (idxProduto == -1 && itemAtual.getTipoKit() != TipoKit.KIT_PAI.getId()) {
            quantidadeApp += 1;
        }

        NotaFiscalRN.getInstance().validarQuantidadeItensNotafiscal(getNotaFiscalView().getTipoEmissaoNotaFiscal(), getNotaFiscalView().getPanelCabecalho().getComboSerie().getValorLong(), quantidadeApp);

        atualizarObjeto();

        if (!(getTxtProduto().getValor() != null
                && getTxtProduto().getValor().isNumeroSerie()
                && itemAtual.getListaNumeroSeries() == null)) {
            NaturezaOperacao naturezaOperacaoProdutoAtual;

            if (getNotaFiscalView().isNotaSaida() && !getNotaFiscalView().isDigitarImpostoItemManualmente() && getNotaFiscalView().isModeloNfe() && (Contexto.getInstance().getFilial().getTipoEnquadramento() == TipoEnquadramentoFilial.SIMPLESNACIONAL) && Util.stringNullOrEmpty(itemAtual.getSituacaotributariaSN())) {
                MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            } else {
                naturezaOperacaoProdutoAtual = cache.getNaturezaOperacao(this.getComboNaturezaOperacaoProduto().getValorLong());

                ParametrosNotaFiscalInterface param;
                if ((param = getNotaFiscalView().getParametrosNotaFiscal()) != null && param.isDigitarImpostosItemNotaSaida() && naturezaOperacaoProdutoAtual != null && naturezaOperacaoProdutoAtual.isPossuiIncentivosFiscais()) {
                    StringBuilder msg = new StringBuilder();
                    String tipoOperacao = param instanceof OperacaoFiscal ? XorStringDecoderA.decode("") : XorStringDecoderA.decode("");
                    msg.append(XorStringDecoderA.decode("")).append(tipoOperacao).append(XorStringDecoderA.decode(""));
                    MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), msg.toString());
                } else {
                    boolean permiteVendaSemValor = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 393);
                    boolean permiteItemSemValor = itemAtual.isPermiteItemSemValor();
                    boolean isNotaSaa = getNotaFiscalView().isNotaEntrada() || (getNotaFiscalView().isNotaSaida() && getNotaFiscalView().isDigitarImpostoItemManualmente());

                    boolean possuiOuProduto = this.getTxtValorIcmsSTItem().getValor().compareTo(BigDecimal.ZERO) > 0;
                    BigDecimal porcentagemST;

                    if (!permiteVendaSemValor && !permiteItemSemValor && isNotaSaa && possuiOuProduto) {
                        porcentagemST = Util.percentual(this.getTxtValorIcmsSTItem().getValor(), this.getTxtTotalProduto().getValor());
                        if (porcentagemST.compareTo(new BigDecimal(XorStringDecoderA.decode(""))) > 0) {
                            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                            return;
                        }
                    }

                    String estado = getNotaFiscalView().getPanelCabecalho().getComboEstado().getTextoSelecionado();
                    if (estado == null || estado.isEmpty()) {
                        if (getNotaFiscalView().isNotaSaida()) {
                            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                            return;
                        }
                        if (getNotaFiscalView().isNotaEntrada()) {
                            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                            return;
                        }
                    }

                    if (getNotaFiscalView().isModeloNfe() && itemAtual.getProdutoEspecifico() != null && itemAtual.getProdutoEspecifico().intValue() == 1 && (itemAtual.getChassi() == null || itemAtual.getChassi().isEmpty())) {
                        MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + itemAtual.getDescricao() + XorStringDecoderA.decode(""));
                        getTransacao().setUltimoComponenteComFoco(this.txtProduto);
                        return;
                    }

                    String msg;
                    if (adicionandoProduto) {
                        if (this.getTxtProduto().getValor() == null) {
                            this.getTxtProduto().requestFocus();
                            return;
                        }

                        if (getNotaFiscalView().isNotaCreditoOuTransferenciaCreditoIcms() && getTxtCreditoICMS().getValor().compareTo(BigDecimal.ZERO) <= 0) {
                            this.getTxtCreditoICMS().requestFocus();
                            return;
                        }

                        if (getNotaFiscalView().isNotaComplementarAjuste() || getNotaFiscalView().isNotaCreditoOuTransferenciaCreditoIcms() || permiteItemSemValor) {
                            if (permiteItemSemValor && (getTxtQtdeProduto().getValor() == null || getTxtQtdeProduto().getValor().compareTo(BigDecimal.ZERO) <= 0)) {
                                getTxtQtdeProduto().requestFocus();
                                MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                                return;
                            }
                        } else {
                            if (getTxtPrecoUnitProduto().getValor().compareTo(BigDecimal.ZERO) <= 0) {
                                if (getTxtTotalProduto().isEnabled()) {
                                    getTxtTotalProduto().requestFocus();
                                    return;
                                }

                                getTxtPrecoUnitProduto().requestFocus();
                                return;
                            }

                            if (getTxtQtdeProduto().getValor() == null || getTxtQtdeProduto().getValor().compareTo(BigDecimal.ZERO) <= 0) {
                                getTxtQtdeProduto().requestFocus();
                                return;
                            }
                        }

                        if (!getNotaFiscalView().isNotaComplementarAjuste()
                                && !getNotaFiscalView().isNotaCreditoOuTransferenciaCreditoIcms()
                                && !permiteItemSemValor && (!getTxtTotalProduto().validar() || Util.bigDecimalNullOrZero(getTxtTotalProduto().getValor()))) {
                            MensagemSistema.showMensagemErro(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                            this.getTxtPrecoUnitProduto().requestFocus();
                            return;
                        }

                        if (!getTxtDescontoProduto().isValido()) {
                            this.getTxtDescontoProduto().requestFocus();
                            return;
                        }

                        if (getComboUnidadeMedidaProduto().getSelectedIndex() == -1) {
                            if (getComboUnidadeMedidaProduto().isEnabled()) {
                                getComboUnidadeMedidaProduto().requestFocus();
                                return;
                            }

                            this.getTxtProduto().requestFocus();
                            return;
                        }

                        if (LoteRN.getInstance().isLoteManual(Contexto.getInstance().getFilial(), getTxtProduto().getValor()) || (LoteRN.getInstance().isLoteAutomatico(Contexto.getInstance().getFilial(), getTxtProduto().getValor()) && getNotaFiscalView().isTransferencia())) {
                            BigDecimal totalLotes = itemAtual.getLotes().stream().reduce(BigDecimal.ZERO,
                                    (total, lote) -> total.add(lote.getQuantidade()), BigDecimal::add);

                            if (itemAtual.getQuantidade().compareTo(totalLotes) != 0) {
                                MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                                this.getTxtProduto().requestFocus();
                                return;
                            }
                        }

                        if (getNotaFiscalView().isNotaEntrada() || getNotaFiscalView().isNotaSaida() && getNotaFiscalView().isDigitarImpostoItemManualmente()) {
                            if (getComboSituacaoTributariaProduto().getSelectedIndex() < 0) {
                                this.getComboSituacaoTributariaProduto().requestFocus();
                                return;
                            }

                            String situacaoTributaria = getComboSituacaoTributariaProduto().getValor() != null ? getComboSituacaoTributariaProduto().getValor().toString() : "";

                            this.getTxtPercentualICMSDiferido().getValor();
                            if (situacaoTributaria.equals(XorStringDecoderA.decode("")) && this.getTxtPercentualICMSDiferido().getValor().compareTo(Util.CEM) > 0) {
                                MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                                this.getTxtPercentualICMSDiferido().requestFocus();
                                return;
                            }

                            if (this.getTxtPercentualICMS().isVisible() && !Util.bigDecimalNullOrZero(itemAtual.getPercentualIcms()) && itemAtual.getPercentualIcms().compareTo(Util.CEM) >= 0) {
                                msg = getComboTipoValorICMSProduto().getSelectedIndex() == 0 ? XorStringDecoderA.decode("") : XorStringDecoderA.decode("");
                                MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), new StringBuilder().insert(0, XorStringDecoderA.decode("")).append(msg).append(XorStringDecoderA.decode("")).toString());
                                this.getTxtPercentualICMS().requestFocus();
                                return;
                            }

                            if (this.getTxtPercentualIPI().isVisible() && !Util.bigDecimalNullOrZero(itemAtual.getPercentualIpi()) && itemAtual.getPercentualIpi().compareTo(Util.CEM) >= 0) {
                                msg = getComboTipoValorIpiProduto().getSelectedIndex() == 0 ? XorStringDecoderA.decode("") : XorStringDecoderA.decode("");
                                MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), new StringBuilder().insert(0, XorStringDecoderA.decode("")).append(msg).append(XorStringDecoderA.decode("")).toString());
                                this.getTxtPercentualIPI().requestFocus();
                                return;
                            }

                            if (!this.getTxtPercentualReducaoIcmsItem().isValido()) {
                                this.getTxtPercentualReducaoIcmsItem().requestFocus();
                                return;
                            }

                            if (!this.getEditPercentualRedBaseIcmsEfetivo().isValido()) {
                                this.getEditPercentualRedBaseIcmsEfetivo().requestFocus();
                                return;
                            }

                            if (!this.getEditBaseIcmsEfetivo().isValido()) {
                                this.getEditBaseIcmsEfetivo().requestFocus();
                                return;
                            }

                            if (!this.getEditAliquotaIcmsEfetivo().isValido()) {
                                this.getEditAliquotaIcmsEfetivo().requestFocus();
                                return;
                            }
                        }

                        if (getComboNaturezaOperacaoProduto().getSelectedItem() == null) {
                            if (getNotaFiscalView().utilizaOperacaoFiscal()) {
                                if (getNotaFiscalView().getPanelCabecalho().getComboOperacaoFiscal().getSelectedItem() == null) {
                                    MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                                    return;
                                }

                                MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                                return;
                            }

                            getComboNaturezaOperacaoProduto().requestFocus();
                            return;
                        }

                        if (!PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 90) && this.isExisteProduto(itemAtual.getIdProduto(), this.idxProduto)) {
                            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + itemAtual.getProduto() + XorStringDecoderA.decode(""));
                            UtilDesktop.setFocoNoComponente(this.txtProduto);
                            return;
                        }

                        if ((getNotaFiscalView().isExportacao() || getNotaFiscalView().isImportacao()) && !Util.stringNullOrEmpty(getTxtNumeroRegistroExportacao().getValorString()) && Util.stringNullOrEmpty(getTxtChaveNfeRecebidaExportacao().getValorString())) {
                            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                            UtilDesktop.setFocoNoComponente(getTxtChaveNfeRecebidaExportacao());
                            return;
                        }
                        if (EmbalagemRN.getInstance().isEmbalagemAtivaSistema() && !getNotaFiscalView().isNotaCreditoOuTransferenciaCreditoIcms()) {
                            EmbalagemRN.getInstance().verificaSePermiteUsarEmbalagem(this.itemAtual.getIdEmbalagem(), this.itemAtual.getQuantidade());
                        }

                        if (VariacaoRN.getInstance().isVariacao(itemAtual.getIdProduto()) && (VariacaoRN.getInstance().isVariacaoAtiva(itemAtual.getIdProduto()))
                                && Util.mapNullOrEmpty(itemAtual.getVariacoes())) {
                            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
                                    new StringBuilder().insert(0,
                                            XorStringDecoderA.decode("")).append(itemAtual.getProduto()).append(XorStringDecoderA.decode("")).toString());
                        }

                        if (itemAtual.getProdutoEspecifico() != null && itemAtual.getProdutoEspecifico().equals(TipoProdutoEspecifico.ARMA.getId()) && !itemAtual.isArmaValida()) {
                            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                        }

                        if (getNotaFiscalView().isNotaSaida() && itemAtual.getTipoKit() != TipoKit.KIT_PAI.getId()) {
                            NaturezaOperacao naturezaIt = cache.getNaturezaOperacao(itemAtual.getIdCfop());
                            if (!this.verificaEstoqueProduto(itemAtual, naturezaIt)) {
                                if (viaLeitor) {
                                    this.limpaCamposProduto(true);
                                }

                                return;
                            }
                        }

                        if (itemAtual.getTipoKit() == TipoKit.KIT_PAI.getId()) {
                            List<Kit> itensKit = KitRN.getInstance().buscarListaPorIdProdutoKit(Contexto.getInstance().getSessao(), itemAtual.getIdProduto());
                            BigDecimal totalProdutos = BigDecimal.ZERO;
                            List<String> produtosSemValor = new ArrayList<>();
                            TipoValorPreco tipoValorPreco = null;

                            if (param != null) {
                                tipoValorPreco = param.getTipoValorPreco();
                            }

                            Long idUnidadeMedida;
                            BigDecimal unicoBigDecimalValor;
                            int quantidadeComKit;

                            // Valida o limite de itens da nota somando os componentes do kit
                            if (this.idxProduto == -1) {
                                quantidadeComKit = quantidadeApp + itensKit.size();
                                NotaFiscalRN.getInstance().validarQuantidadeItensNotafiscal(getNotaFiscalView().getTipoEmissaoNotaFiscal(),
                                        this.getNotaFiscalView().getPanelCabecalho().getComboSerie().getValorLong(), quantidadeComKit);
                            } else {
                                NotaFiscalItem item = (NotaFiscalItem) this.getTableProduto().getObjeto(this.idxProduto);

                                if (item.getTipoKit() == TipoKit.KIT_PAI.getId()) {
                                    quantidadeComKit = quantidadeApp - KitRN.getInstance().buscarListaPorIdProdutoKit(Contexto.getInstance().getSessao(), item.getIdProduto()).size() + itensKit.size();
                                } else {
                                    quantidadeComKit = quantidadeApp - 1 + itensKit.size();
                                }
                                NotaFiscalRN.getInstance().validarQuantidadeItensNotafiscal(getNotaFiscalView().getTipoEmissaoNotaFiscal(),
                                        this.getNotaFiscalView().getPanelCabecalho().getComboSerie().getValorLong(), quantidadeComKit);
                            }

                            for (Kit kit : itensKit) {
                                NotaFiscalItem itemKit = new NotaFiscalItem();
                                itemKit.setIdProduto(kit.getIdproduto());
                                itemKit.setDescricao(kit.getDescricaoProduto());
                                itemKit.setTipo(TipoRegistroProduto.PRODUTO.getId());

                                this.getPrecoItem(itemKit, tipoValorPreco);

                                unicoBigDecimalValor = itemKit.getPrecoUnitario();
                                Produto produto = CacheSistema.getInstance().getProduto(kit.getIdproduto());
                                if (Util.bigDecimalNullOrZero(unicoBigDecimalValor)) {
                                    produtosSemValor.add(produto.getNome());
                                }

                                if (Util.longNullOuZero((idUnidadeMedida = produto.getIdUnidadeMedida()))) {
                                    idUnidadeMedida = itemAtual.getIdUnidadeMedida();
                                }

                                BigDecimal quantidadeKit = kit.getQuantidade().multiply(itemAtual.getQuantidade())
                                        .setScale(CacheSistema.getInstance().getUnidadeMedida(idUnidadeMedida).getCasasdecimais().intValue(), RoundingMode.HALF_EVEN);
                                itemKit.setQuantidade(quantidadeKit);
                                itemKit.setIdCfop(itemAtual.getIdCfop());

                                if (getNotaFiscalView().isNotaSaida() && !this.verificaEstoqueProduto(itemKit, cache.getNaturezaOperacao(itemAtual.getIdCfop()))) {
                                    return;
                                }

                                totalProdutos = totalProdutos.add(unicoBigDecimalValor.multiply(quantidadeKit).setScale(2, RoundingMode.HALF_EVEN));
                            }

                            if (!produtosSemValor.isEmpty()) {
                                StringBuilder msgProdutos = new StringBuilder(XorStringDecoderA.decode("")).append(Util.newLine());

                                for (String nome : produtosSemValor) {
                                    msgProdutos.append(XorStringDecoderA.decode("")).append(nome).append(Util.newLine());
                                }

                                this.getTransacao().setUltimoComponenteComFoco(this.getTxtProduto());
                                MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), msgProdutos.toString());
                                UtilDesktop.setFocoNoComponente(this.getTxtProduto());
                                return;
                            }

                            BigDecimal valorItemAtual = this.txtTotalProduto.getValor();
                            if (valorItemAtual.compareTo(totalProdutos) > 0 && (
                                    !PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 205))) {
                                this.getTransacao().setUltimoComponenteComFoco(this.getTxtPrecoUnitProduto());
                                MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                                UtilDesktop.setFocoNoComponente(this.getTxtPrecoUnitProduto());
                                return;
                            }
                        }
                    }

                    if (!this.isGestaoCustoPreco()) {
                        StatusPrecoCompra status;
                        BigDecimal precoUltCompra = getCustoProduto(getTxtProduto().getValor()).getPrecoCompra();
                        status = precoUltCompra.compareTo(itemAtual.getPrecoUnitario().divide(itemAtual.getEmbalagem(), 6, RoundingMode.HALF_EVEN)) != 0
                                && !getNotaFiscalView().isNotaCreditoOuTransferenciaCreditoIcms() ? StatusPrecoCompra.PRECO_ALTERADO
                                : StatusPrecoCompra.SEM_ALTERACAO;
                        itemAtual.setStatusPrecoItem(status);
                    }

                    if (!this.isGestaoCustoPreco()) {
                        this.comporPrecoProduto();
                    }

                    boolean validarPercentual = true;
                    if (Util.stringNullOrEmpty(itemAtual.getSituacaotributaria()) || !Util.stringNullOrEmpty(itemAtual.getSituacaotributariaSN()) || itemAtual.isNaoConsiderarValorTotalNota()) {
                        validarPercentual = false;
                    }

                    if (getNotaFiscalView().isNotaEntrada() && itemAtual.getTipoKit() == TipoKit.KIT_COMPONENTE.getId()) {
                        validarPercentual = false;
                    }

                    if (validarPercentual) {
                        String cst = itemAtual.getSituacaotributaria().substring(1);
                        if (cst.equals(XorStringDecoderA.decode("")) || cst.equals(XorStringDecoderA.decode("")) || cst.equals(XorStringDecoderA.decode("")) || cst.equals(XorStringDecoderA.decode(""))) {
                            if (itemAtual.getPercentualIcms().compareTo(BigDecimal.ZERO) == 0 && Contexto.getInstance().getFilial().getTipoEnquadramento() != TipoEnquadramentoFilial.SIMPLESNACIONAL && !getNotaFiscalView().isNotaComplementarAjuste()) {
                                MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + cst + XorStringDecoderA.decode(""));
                                return;
                            }
                        }
                    }

                    if ((naturezaOperacaoProdutoAtual = cache.getNaturezaOperacao(itemAtual.getIdCfop())) != null && getNotaFiscalView().isNotaSaida() && naturezaOperacaoProdutoAtual.isConsideravenda()) {
                        Produto p = CacheSistema.getInstance().getProduto(itemAtual.getIdProduto());
                        ProdutoRN.getInstance().validarPrecoAbaixoCusto(Contexto.getInstance().getSessao(), p, this.itemAtual.getPrecoUnitario(), this.itemAtual.getIdEmbalagem());
                    }

                    boolean zerarIcms;
                    int vlrPercent;
                    int vlrBase;

                    zerarIcms = naturezaOperacaoProdutoAtual != null && naturezaOperacaoProdutoAtual.isPermiteNFNormalSomenteAliqIcms();
                    if (!zerarIcms) {
                        BigDecimal percentualEntrada = !Util.bigDecimalNullOrZero(itemAtual.getPercentualIcms()) ? itemAtual.getPercentualIcms() : itemAtual.getPercIcmsFundoPobrezaInterno();
                        vlrPercent = percentualEntrada.compareTo(BigDecimal.ZERO);
                        vlrBase = itemAtual.getBaseIcms().compareTo(BigDecimal.ZERO);
                        boolean zerarBase = itemAtual.getPercentualReducaoIcms().compareTo(Util.CEM) == 0;
                        if (vlrPercent != vlrBase && !zerarBase) {
                            String strVlrBase = vlrBase > 0 ? "" : XorStringDecoderA.decode("");
                            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), new StringBuilder().insert(0, XorStringDecoderA.decode("")).append(strVlrBase).append(XorStringDecoderA.decode("")).append(strVlrBase).append(XorStringDecoderA.decode("")).toString());
                            return;
                        }
                    }

                    if (itemAtual.getPercentualIcms().compareTo(Util.CEM) >= 0) {
                        MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                        return;
                    }

                    int vlrPisPer = itemAtual.getAliquotaPis().compareTo(BigDecimal.ZERO);
                    int vlrPisBase = itemAtual.getBasePis().compareTo(BigDecimal.ZERO);
                    CstPisCofins cst = EnumUtils.getPorId(CstPisCofins.class, itemAtual.getCstPis());
                    if (vlrPisPer != vlrPisBase && cst != null && !cst.isAliquotaZero()) {
                        String msgPis = vlrPisBase > 0 ? "" : XorStringDecoderA.decode("");
                        MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), new StringBuilder().insert(0, XorStringDecoderA.decode("")).append(msgPis).append(XorStringDecoderA.decode("")).append(msgPis).append(XorStringDecoderA.decode("")).toString());
                        return;
                    }

                    int vlrCofPer = itemAtual.getAliquotaCofins().compareTo(BigDecimal.ZERO);
                    int vlrCofBase = itemAtual.getBaseCofins().compareTo(BigDecimal.ZERO);
                    if (vlrCofPer != vlrCofBase && cst != null && !cst.isAliquotaZero()) {
                        String msgCofins = vlrCofBase > 0 ? "" : XorStringDecoderA.decode("");
                        MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), new StringBuilder().insert(0, XorStringDecoderA.decode("")).append(msgCofins).append(XorStringDecoderA.decode("")).append(msgCofins).append(XorStringDecoderA.decode("")).toString());
                        return;
                    }

                    if (itemAtual.getPercIcmsFundoPobrezaInterno().compareTo(BigDecimal.ZERO) != itemAtual.getIcmsFundoPobrezaInterno().compareTo(BigDecimal.ZERO)) {
                        MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                        return;
                    }

                    if (itemAtual.getPercentualIcmsFundoPobrezaST().compareTo(BigDecimal.ZERO) != itemAtual.getIcmsFundoPobrezaST().compareTo(BigDecimal.ZERO)) {
                        MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                        return;
                    }

                    boolean calcularImpostos = getNotaFiscalView().isNotaImportadaXml() & (recalcularImpostos == null || !getRecalcularImpostos());
                    if (!getNotaFiscalView().isNotaComplementarAjuste() && !calcularImpostos) {
                        vlrBase = itemAtual.getIcmsSubstituicao().compareTo(BigDecimal.ZERO);
                        vlrPercent = itemAtual.getBaseIcmsSubstituicao().compareTo(BigDecimal.ZERO);
                        int vlrPerTrib = itemAtual.getPercentualIcmsSubstituicao().compareTo(BigDecimal.ZERO);
                        boolean zerarIcmsSubst = itemAtual.getPercReducaoIcmsSubstituicao().compareTo(Util.CEM) == 0;
                        if (vlrBase != vlrPercent) {
                            String strVlrBase = vlrPercent > 0 ? "" : XorStringDecoderA.decode("");
                            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), new StringBuilder().insert(0, XorStringDecoderA.decode("")).append(strVlrBase).append(XorStringDecoderA.decode("")).append(strVlrBase).append(XorStringDecoderA.decode("")).toString());
                            return;
                        }

                        if (!itemAtual.getSituacaotributaria().endsWith(XorStringDecoderA.decode("")) && vlrBase != vlrPerTrib && !zerarIcmsSubst) {
                            String strVlrBase = vlrBase > 0 ? "" : XorStringDecoderA.decode("");
                            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), new StringBuilder().insert(0, XorStringDecoderA.decode("")).append(strVlrBase).append(XorStringDecoderA.decode("")).append(strVlrBase).append(XorStringDecoderA.decode("")).toString());
                            return;
                        }
                    }

                    BigDecimal perIpi = itemAtual.getPercentualIpi();
                    vlrPercent = perIpi.compareTo(BigDecimal.ZERO);
                    vlrBase = itemAtual.getBaseIpi().compareTo(BigDecimal.ZERO);
                    boolean zerarIpiIt = itemAtual.getSituacaoTributariaIPI() != null && itemAtual.getSituacaoTributariaIPI().isAliquotaZero();
                    if (vlrPercent != vlrBase && !zerarIpiIt) {
                        String strVlrIpi = vlrBase > 0 ? "" : XorStringDecoderA.decode("");
                        MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), new StringBuilder().insert(0, XorStringDecoderA.decode("")).append(strVlrIpi).append(XorStringDecoderA.decode("")).append(strVlrIpi).append(XorStringDecoderA.decode("")).toString());
                        return;
                    }

                    vlrPercent = itemAtual.getAliquotaIcmsDiferencialEntrada().compareTo(BigDecimal.ZERO);
                    vlrBase = itemAtual.getBaseIcms().compareTo(BigDecimal.ZERO);
                    if (!Util.bigDecimalNullOrZero(itemAtual.getAliquotaIcmsDiferencialEntrada()) && vlrPercent != vlrBase) {
                        String strVlrBase = vlrBase > 0 ? "" : XorStringDecoderA.decode("");
                        MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), new StringBuilder().insert(0, XorStringDecoderA.decode("")).append(strVlrBase).append(XorStringDecoderA.decode("")).append(strVlrBase).append(XorStringDecoderA.decode("")).toString());
                        return;
                    }

                    boolean necessarioRecalcularImposto = getNotaFiscalView().isNecessarioRecalcularImpostoAoZerarDesconto()
                            && !Util.bigDecimalNullOrZero(getNotaFiscalView().getPanelSubTotal().getTxtPercentualDescontoNota().getValor());
                    if (necessarioRecalcularImposto && this.idxProduto == -1 && MensagemSistema.showMensagemEscolha(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), new String[]{XorStringDecoderA.decode(""), XorStringDecoderA.decode("")}) != 0) {
                        return;
                    }

                    getNotaFiscalView().getPanelFinanceiro().zeraDescontosFinanceiro(true);
                    if (!getNotaFiscalView().getPanelSubTotal().verificaRateioImpostos(this.idxProduto > -1 ? itemAtual : null)) {
                        return;
                    }

                    if (this.idxProduto > -1) {
                        if (itemAtual.getTipoKit() == TipoKit.KIT_PAI.getId()) {
                            List<NotaFiscalItem> itensKitFilhos = getNotaFiscalItensKit(idxProduto);
                            if (!Util.listNullOrEmpty(itensKitFilhos)) {
                                getTableProduto().getFonteDados().removeAll(itensKitFilhos);
                            }
                        }
                        this.getTableProduto().atualizar(this.idxProduto, this.itemAtual);
                        this.idxProduto = -1;

                    } else if (viaLeitor && PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(),
                            495) && itemAtual.getTipoKit() == TipoKit.SEM_KIT.getId()) {
                        this.agruparEIncluirItemViaLeitor(itemAtual);
                    } else {
                        this.getTableProduto().adicionar(idxInclusaoProdutoKit, this.itemAtual);
                    }
                    adicionarKitFilhos();
                    getNotaFiscalView().getPanelTransportadora().atualizarPesoVolumeNotaFiscal();
                    if (adicionandoProduto) {
                        if (getNotaFiscalView().isNotaSaida() && (this.getComboTipoValorDescontoProduto().getSelectedIndex() != PropriedadeRN.getInstance().getPropriedadeInt(Contexto.getInstance().getFilial(), 496))) {
                            PropriedadeRN.getInstance().setPropriedade(Contexto.getInstance().getSessao(), 496, Integer.valueOf(this.getComboTipoValorDescontoProduto().getSelectedIndex()));
                        }
                        this.limpaCamposProduto(true);
                        this.viewInformarDimensoes = null;
                        getNotaFiscalView().getPanelSubTotal().totalizaValores();
                    }
                }
            }
        } else {
            getTxtProduto().requestFocus();
        }
    }

}

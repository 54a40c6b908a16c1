package br.telnerio.desktop.modulo.documentoauxiliarfaturamento.ww;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.FlexUtil;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractDavItem;
import br.telnerio.commons.domain.pojo.AbstractFaturamentoItem;
import br.telnerio.commons.domain.pojo.CondicaoPagamento;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoEnquadramentoFilial;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoProdutoEspecifico;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.regranegocio.AbstractFaturamentoItemRN;
import br.telnerio.commons.domain.regranegocio.NotaFiscalItemCommonRN;
import br.telnerio.commons.modulo.produto.regranegocio.EmbalagemRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoQuantidadeField;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.modulo.vendas.regranegocio.Desconto;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Objects;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderA;

public abstract class AbstractFaturamentoViewItens<E extends AbstractFaturamentoItem, V extends AbstractFaturamentoView, RN extends AbstractFaturamentoItemRN> extends UnicoPanel {
    private final TipoRegistroProduto tipo;
    protected int idItem = -1;
    E item;

    private UnicoTable<E> tableItens;
    private UnicoQuantidadeField txtQtde;

    /*
     * Validates the item being edited and then adds it to the table, or updates the row being edited.
     */
    private boolean addItem(boolean viaLeitor)
    throws UnicoMensagemUsuarioException {
        boolean bool = true;
        if (this.item == null) {
            getTxtProduto().requestFocusInWindow();
            bool = false;
            if (!bool) {
                return bool;
            }
        }
        atualizarObjeto();
        if ((this.idItem >= 0)
                && (!this.item.getIdUnidadeMedida().equals(getComboUnidadeMedida().getIdUnidadeMedida()))) {
            zeraPrecosMap(this.item.getMapPrecoUnitarioInformadoPorPauta());
        }

        if ((Contexto.getInstance().getUsuario().getPreferenciaUsuario().isPermiteAlterarPreco())
                && (!this.item.isExistePrecoInformadoNoMap(this.item.getPrecoComAcrecimo()))
                && (buscaPautaAtacarejo(
                        ProdutoRN.getInstance().buscarPorId(this.item.getIdProduto())) == null)) {
            this.item.getMapPrecoUnitarioInformadoPorPauta().put(null, this.item.getPrecoComAcrecimo());
        }

        if (getTxtProduto().getValor() == null) {
            getTxtProduto().requestFocus();
            bool = false;
            if (!bool) {
                return bool;
            }
        }
        if (!getTxtQtde().validar()) {
            getTxtQtde().requestFocus();
            bool = false;
            if (!bool) {
                return bool;
            }
        }

        Produto produtoSelecionado = getTxtProduto().getValor();
        int casasDecimais = 2;
        if (produtoSelecionado != null) {
            casasDecimais = ProdutoRN.getInstance().getCasasDecimais(produtoSelecionado);
            this.item.setDecimaisPreco(casasDecimais);
        }

        if ((getFaturamentoView().isCalcularImpostos())
                && (Util.longNullOuZero(getComboNaturezaOperacaoProduto().getValorLong()))) {
            if (getFaturamentoView().utilizaOperacaoFiscal()) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
                        XorStringDecoderA.decryptWithFixedKey(""));
            }
            getComboNaturezaOperacaoProduto().requestFocus();
            bool = false;
            if (!bool) {
                return bool;
            }
        }

        if ((getFaturamentoView().isCalcularImpostos()) && (TipoRegistroProduto.PRODUTO.equals(this.tipo))) {
            if ((!Util.stringNullOrEmpty(this.item.getSituacaotributaria())) && (Util.stringNullOrEmpty(this.item.getSituacaotributariaSN())) && (!this.item.isNaoConsiderarValorTotalNota())) {

                String st;
                if ((st = this.item.getSituacaotributaria().substring(1)).equals(XorStringDecoderA.decryptWithFixedKey("")) || st.equals(XorStringDecoderA.decryptWithFixedKey("")) || st.equals(XorStringDecoderA.decryptWithFixedKey("")) || st.equals(XorStringDecoderA.decryptWithFixedKey(""))) {
                    BigDecimal percentualIcmsItem = this.item.getPercentualIcms();
                    if ((percentualIcmsItem.compareTo(BigDecimal.ZERO) == 0)
                            && (Contexto.getInstance().getFilial()
                            .getTipoEnquadramento() != TipoEnquadramentoFilial.SIMPLESNACIONAL)) {
                        MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""),
                                new StringBuilder().insert(0, XorStringDecoderA.decryptWithFixedKey("")).append(st).append(XorStringDecoderA.decryptWithFixedKey("")).toString());
                        bool = false;
                        if (!bool) {
                            return bool;
                        }
                    }
                }

            }

            int comparaAliquotaIcms = this.item.getPercentualIcms().compareTo(BigDecimal.ZERO);
            int comparaBaseCalculoIcms = this.item.getBaseIcms().compareTo(BigDecimal.ZERO);
            boolean reducaoBaseIcmsZerada = this.item.getPercentualReducaoIcms().compareTo(Util.CEM) == 0;
            String mensagem = "";
            if ((comparaAliquotaIcms != comparaBaseCalculoIcms) && (!reducaoBaseIcmsZerada)) {
                if (comparaBaseCalculoIcms <= 0) {
                    mensagem = XorStringDecoderA.decryptWithFixedKey("");
                }
                MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""),
                        new StringBuilder().insert(0, XorStringDecoderA.decryptWithFixedKey("")).append(mensagem).append(XorStringDecoderA.decryptWithFixedKey("")).append(mensagem).append(XorStringDecoderA.decryptWithFixedKey("")).toString());
                bool = false;
                if (!bool) {
                    return bool;
                }
            }

            int comparaAliquotaPis = this.item.getAliquotaPis().compareTo(BigDecimal.ZERO);
            int comparaBaseCaluclo = this.item.getBasePis().compareTo(BigDecimal.ZERO);
            CstPisCofins cstPis = EnumUtils.getPorId(CstPisCofins.class, this.item.getCstPis());
            if ((comparaAliquotaPis != comparaBaseCaluclo) && (cstPis != null) && (!cstPis.isAliquotaZero())) {
                if (comparaBaseCaluclo <= 0) {
                    mensagem = XorStringDecoderA.decryptWithFixedKey("");
                } else {
                    mensagem = "";
                }
                MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""),
                        new StringBuilder().insert(0, XorStringDecoderA.decryptWithFixedKey("")).append(mensagem).append(XorStringDecoderA.decryptWithFixedKey("")).append(mensagem).append(XorStringDecoderA.decryptWithFixedKey("")).toString());
                bool = false;
                if (!bool) {
                    return bool;
                }
            }

            int comparaAliquotaCofins = this.item.getAliquotaCofins().compareTo(BigDecimal.ZERO);
            int comparaBaseCalculoCofins = this.item.getBaseCofins().compareTo(BigDecimal.ZERO);
            if ((comparaAliquotaCofins != comparaBaseCalculoCofins) && (cstPis != null) && (!cstPis.isAliquotaZero())) {
                if (comparaBaseCalculoCofins <= 0) {
                    mensagem = XorStringDecoderA.decryptWithFixedKey("");
                } else {
                    mensagem = "";
                }
                MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""),
                        new StringBuilder().insert(0, XorStringDecoderA.decryptWithFixedKey("")).append(mensagem).append(XorStringDecoderA.decryptWithFixedKey("")).append(mensagem).append(XorStringDecoderA.decryptWithFixedKey("")).toString());
                bool = false;
                if (!bool) {
                    return bool;
                }
            }

            int comparaIcmsSubstituicao = this.item.getIcmsSubstituicao().compareTo(BigDecimal.ZERO);
            int comparaBaseIcmsSubstituicao = this.item.getBaseIcmsSubstituicao().compareTo(BigDecimal.ZERO);
            int comparaPerIcmsSubstituicao = this.item.getPercentualIcmsSubstituicao().compareTo(BigDecimal.ZERO);
            if (comparaIcmsSubstituicao != comparaBaseIcmsSubstituicao) {
                if (comparaBaseIcmsSubstituicao <= 0) {
                    mensagem = XorStringDecoderA.decryptWithFixedKey("");
                } else {
                    mensagem = "";
                }
                MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""),
                        new StringBuilder().insert(0, XorStringDecoderA.decryptWithFixedKey("")).append(mensagem).append(XorStringDecoderA.decryptWithFixedKey("")).append(mensagem).append(XorStringDecoderA.decryptWithFixedKey("")).toString());
                bool = false;
                if (!bool) {
                    return bool;
                }
            }
            if (comparaIcmsSubstituicao != comparaPerIcmsSubstituicao) {
                if (comparaIcmsSubstituicao <= 0) {
                    mensagem = XorStringDecoderA.decryptWithFixedKey("");
                } else {
                    mensagem = "";
                }
                MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""),
                        new StringBuilder().insert(0, XorStringDecoderA.decryptWithFixedKey("")).append(mensagem).append(XorStringDecoderA.decryptWithFixedKey("")).append(mensagem).append(XorStringDecoderA.decryptWithFixedKey("")).toString());
                bool = false;
                if (!bool) {
                    return bool;
                }
            }

            int comparaAliquotaIpi = this.item.getPercentualIpi().compareTo(BigDecimal.ZERO);
            int comparaBaseClaculoIpi = this.item.getBaseIpi().compareTo(BigDecimal.ZERO);
            boolean valorZerado = (this.item.getSituacaoTributariaIPI() != null) && (this.item.getSituacaoTributariaIPI().isAliquotaZero());
            if ((comparaAliquotaIpi != comparaBaseClaculoIpi) && (!valorZerado)) {
                if (comparaBaseClaculoIpi <= 0) {
                    mensagem = XorStringDecoderA.decryptWithFixedKey("");
                } else {
                    mensagem = "";
                }
                MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""),
                        new StringBuilder().insert(0, XorStringDecoderA.decryptWithFixedKey("")).append(mensagem).append(XorStringDecoderA.decryptWithFixedKey("")).append(mensagem).append(XorStringDecoderA.decryptWithFixedKey("")).toString());
                bool = false;
                if (!bool) {
                    return bool;
                }
            }
            if (this.item.getPercIcmsFundoPobrezaInterno().compareTo(BigDecimal.ZERO) != this.item.getIcmsFundoPobrezaInterno().compareTo(BigDecimal.ZERO)) {
                MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""),
                        XorStringDecoderA.decryptWithFixedKey(""));
                bool = false;
                if (!bool) {
                    return bool;
                }
            }
            if (this.item.getPercentualIcmsFundoPobrezaST().compareTo(BigDecimal.ZERO) != this.item.getIcmsFundoPobrezaST().compareTo(BigDecimal.ZERO)) {
                MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""),
                        XorStringDecoderA.decryptWithFixedKey(""));
                bool = false;
                if (!bool) {
                    return bool;
                }
            }

            String stDiferido = getComboSituacaoTributariaProduto().getValor() != null ? getComboSituacaoTributariaProduto().getValor().toString() : "";
            if ((stDiferido.equals(XorStringDecoderA.decryptWithFixedKey("")))
                    && (getTxtPercentualICMSDiferido().getValor().compareTo(Util.CEM) > 0)) {
                MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""),
                        XorStringDecoderA.decryptWithFixedKey(""));
                getTxtPercentualICMSDiferido().requestFocus();
                bool = false;
                if (!bool) {
                    return bool;
                }
            }
            if ((getTxtPercentualICMS().isVisible())
                    && (!Util.bigDecimalNullOrZero(this.item.getPercentualIcms()))
                    && (this.item.getPercentualIcms().compareTo(Util.CEM) >= 0)) {
                boolean tipoAliquota = getComboTipoValorICMSProduto().getSelectedIndex() == 0;
                MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""),
                        new StringBuilder().insert(0, XorStringDecoderA.decryptWithFixedKey(""))
                        .append(tipoAliquota ? XorStringDecoderA.decryptWithFixedKey("")
                                : XorStringDecoderA.decryptWithFixedKey(""))
                        .append(XorStringDecoderA.decryptWithFixedKey("")).toString());

                getTxtPercentualICMS().requestFocus();
                bool = false;
                if (!bool) {
                    return bool;
                }
            }
            boolean tipoAliquota;
            if ((getTxtPercentualIPI().isVisible())
                    && (!Util.bigDecimalNullOrZero(this.item.getPercentualIpi()))
                    && (this.item.getPercentualIpi().compareTo(Util.CEM) >= 0)) {
                tipoAliquota = getComboTipoValorIpiProduto().getSelectedIndex() == 0;
                MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""),
                        new StringBuilder().insert(0, XorStringDecoderA.decryptWithFixedKey(""))
                        .append(tipoAliquota ? XorStringDecoderA.decryptWithFixedKey("")
                                : XorStringDecoderA.decryptWithFixedKey(""))
                        .append(XorStringDecoderA.decryptWithFixedKey("")).toString());

                getTxtPercentualIPI().requestFocus();
                bool = false;
                if (!bool) {
                    return bool;
                }
            }

            if (this.item.getBrinde() == 1) {
                String mensagem2;
                if (((mensagem2 = NotaFiscalItemCommonRN.getInstance().validarItemBrinde(Contexto.getInstance().getFilial(), getFaturamentoView().getParametrosNotaFiscal(), this.item, false)) != null) && (MensagemSistema.showMensagemEscolha(XorStringDecoderA.decryptWithFixedKey(""), mensagem2, new String[]{XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")}) != 0)) {
                    bool = false;
                    if (!bool) {
                        return bool;
                    }
                }
            }

        }

        if ((Util.longNullOuZero(this.item.getIdUsuarioDesconto()))
                && (!Util.bigDecimalNullOrZero(getTxtDesconto().getValor()))) {
            boolean permiteDesconto = Desconto.getInstance().isPermiteDesconto(Contexto.getInstance().getSessao(),
                    getPercentualDesconto(), getTxtProduto().getValor(), this.item.getIdEntidadeDesconto(),
                    getFaturamentoView().getTxtCliente().getEntidade(),
                    isHabilitaPautaPrecoItem() ? getComboPautaPrecoItem().getValor()
                    : getFaturamentoView().getComboPautaPreco().getValor());

            if (!permiteDesconto) {
                validaDesconto();
            }
        }

        Produto p = getTxtProduto().getValor();
        if ((getTxtPrecoUnit().isEnabled())
                && (Util.bigDecimalNullOrZero(getTxtPrecoUnit().getValor()))) {
            getTxtPrecoUnit().requestFocus();
            bool = false;
            if (!bool) {
                return bool;
            }
        }

        if (!getTxtTotal().validar()) {
            getTxtPrecoUnit().requestFocus();
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""));
        }

        if ((!PropriedadeRN.getInstance()
                .getPropriedadeBoolean(Contexto.getInstance().getFilial(), 90))
                && (existeProduto(this.item.getIdproduto(), this.idItem))) {
            UtilDesktop.setFocoNoComponente(getTxtProduto());
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
                    new StringBuilder().insert(0, XorStringDecoderA.decryptWithFixedKey("")).append(this.item.getProduto()).append(XorStringDecoderA.decryptWithFixedKey("")).toString());
        }
        if ((Util.stringNullOrEmpty(this.item.getVariacoes())) && (p.isPossuiVariacao())) {
            if ((isExpedicaoAtiva()) && (LicencaManager.getInstance().isEnterprise())) {
                if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
                    getComboLocalEstoqueRetirada().requestFocus();
                } else {
                    getComboFilialRetirada().requestFocus();
                }
            } else {
                getTxtProduto().requestFocus();
            }
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""));
        }
        if ((TipoProdutoEspecifico.ARMA.equals(this.item.getTipoProdutoEspecifico()))
                && (!this.item.isArmaValida())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""));
        }
        if (isExpedicaoAtiva()) {
            if (!getComboTipoRetiradaEntregaItem().isValido()) {
                getComboTipoRetiradaEntregaItem().requestFocus();
                bool = false;
                if (!bool) {
                    return bool;
                }
            }
            if ((LicencaManager.getInstance().isEnterprise())
                    && ((getComboFilialRetirada().getValorLong() == null) || (getComboFilialRetirada().getValorLong().equals(0L)))) {
                MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""),
                        XorStringDecoderA.decryptWithFixedKey(""));
                getComboFilialRetirada().requestFocus();
                bool = false;
                if (!bool) {
                    return bool;
                }
            }
        }

        if (EmbalagemRN.getInstance().isEmbalagemAtivaSistema()) {
            try {
                EmbalagemRN.getInstance().verificaSePermiteUsarEmbalagem(this.item.getIdEmbalagem(),
                        this.item.getQuantidade());
            } catch (UnicoMensagemUsuarioException ueme) {
                UtilDesktop.setFocoNoComponente(this.txtQtde);
                UnicoTratamentoExcecao.tratarErro(ueme);
                bool = false;
                if (!bool) {
                    return bool;
                }
            }

        }

        if (!verificarEstoqueAoIncluirItem(this.item, p, this.idItem)) {
            bool = false;
            if (!bool) {
                return bool;
            }
        }

        if (!verificarPrecoKitAoGravarItem(this.item, p, casasDecimais)) {
            bool = false;
            if (!bool) {
                return bool;
            }
        }

        if (this.item.getTotal().compareTo(new BigDecimal(XorStringDecoderA.decryptWithFixedKey(""))) < 0) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""));
        }
        if (!getFaturamentoView().zerarDescontosSubtotal(this.idItem == -1)) {
            bool = false;
            if (!bool) {
                return bool;
            }
        }
        ProdutoRN.getInstance().validarPrecoAbaixoCusto(Contexto.getInstance().getSessao(), p, this.item.getPreco(),
                this.item.getIdEmbalagem());

        validarPrecoMinimoAoIncluirAlterarItem();

        if ((this.item.getIdFlex() != null) && (this.item.getIdFlex().longValue() != 0L)) {
            Entidade vendedor = getFaturamentoView().getTxtVendedor().getEntidade();
            CondicaoPagamento condPagto = CacheSistema.getInstance()
                    .getCondicaoPagamento(getFaturamentoView().getComboCondPagto().getValorLong());
            Long pautaPreco = isHabilitaPautaPrecoItem() ? getComboPautaPrecoItem().getValor()
                    : getFaturamentoView().getComboPautaPreco().getValor();
            ArrayList tempList = new ArrayList<>(getItens());

            if (FlexUtil.validaFlex(Contexto.getInstance().getSessao(), this.item, p, vendedor,
                    getFaturamentoView().getTxtCliente().getEntidade(), tempList,
                    Contexto.getInstance().getFilial(), condPagto, pautaPreco)) {
                FlexUtil.calcularFlexItem(Contexto.getInstance().getSessao(), this.item, p, vendedor, condPagto,
                        pautaPreco);
            }
        }

        if (this.idItem == -1) {
            if (viaLeitor
                    && PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 495)
                    && (this.item.getTipoKit() == TipoKit.SEM_KIT.getId().intValue())) {
                agruparEIncluirItemViaLeitor(this.item);
            } else {
                addItem(this.item);
            }
            this.tableItens.scrollRectToVisible(this.tableItens.getCellRect(getTableItens().getFonteDados().size() - 1, 0, true));
        } else {
            updateItem(this.item, this.idItem);
            this.tableItens.scrollRectToVisible(this.tableItens.getCellRect(this.idItem, 0, true));
            this.idItem = -1;
            if (getFaturamentoView().isConferencia()) {
                if (this.item.getConferencia() != null) {
                    this.item.getConferencia().processarStatus(getTableItens().getFonteDados().stream().map(AbstractDavItem::getConferencia).filter(Objects::nonNull).collect(Collectors.toList()), this.item.getQuantidade());
                }
            }

        }

        if (getComboTipoValorDescontoProduto().getSelectedIndex() != PropriedadeRN.getInstance()
                .getPropriedadeInt(Contexto.getInstance().getFilial(), 496)) {
            PropriedadeRN.getInstance().setPropriedade(Contexto.getInstance().getSessao(), 496,
                    Integer.valueOf(getComboTipoValorDescontoProduto().getSelectedIndex()));
        }

        limpaCamposItem(true);
        bool = true;
        return bool;
    }

}

package br.telnerio.desktop.modulo.compras.ww;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.compras.PedidoCompra;
import br.telnerio.commons.domain.pojo.compras.PedidoCompraItem;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoConfiguracaoProdutoDuplicadoCompra;
import br.telnerio.commons.domain.pojo.enuns.TipoEnquadramentoFilial;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.modulo.produto.ww.GradeManager;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UtilDesktop;
import java.math.BigDecimal;

import unnamed.XorStringDecoderA;

public class PedidoCompraView extends UnicoFormPanel<PedidoCompra> {

    private int idItem = -1;
    private PedidoCompraItem itemPedido;
    private Long idUltimaCondicaoPagamento;
    private UnicoTable<PedidoCompraItem> tableItens;
    private final boolean calcularImpostos;

    private Long idFamiliaProdutoAtual = 0L;

    public Long getIdUltimaCondicaoPagamento() {
        return idUltimaCondicaoPagamento;
    }

    public void setIdUltimaCondicaoPagamento(Long idCondicaoPagamento) {
        this.idUltimaCondicaoPagamento = idCondicaoPagamento;
    }

    private void addItemPedido() {
        if (itemPedido == null) {
            getTxtProduto().requestFocusInWindow();
            return;
        } else if (getTxtProduto().getValor() == null) {
            getTxtProduto().requestFocus();
            return;
        } else if (!getEditFatorConversao().validar()) {
            getEditFatorConversao().requestFocus();
            return;
        } else if (!getTxtDesconto().validar()) {
            getTxtDesconto().requestFocus();
            return;
        } else if (!getTxtQtde().validar()) {
            getTxtQtde().requestFocus();
            return;
        } else if (getTxtPrecoUnit().isEnabled() && !getTxtPrecoUnit().validar()) {
            getTxtPrecoUnit().requestFocus();
            return;
        } else if (!getTxtTotal().validar()) {
            MensagemSistema.showMensagemErro(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            getTxtPrecoUnit().requestFocus();
            return;
        }

        TipoConfiguracaoProdutoDuplicadoCompra propriedadeEnum;

        // 466: how a product already in the order is handled
        if (
                (propriedadeEnum = (TipoConfiguracaoProdutoDuplicadoCompra) PropriedadeRN.getInstance()
                        .getPropriedadeEnum(Contexto.getInstance().getFilial(),
                                466)

                ) != null

                &&

                !TipoConfiguracaoProdutoDuplicadoCompra.PERMITIR.equals(propriedadeEnum)

                && existeProduto(itemPedido.getIdProduto(), idItem)) {

            if (!TipoConfiguracaoProdutoDuplicadoCompra.PERGUNTAR.equals(propriedadeEnum)) {

                MensagemSistema.showMensagemAtencao(
                        XorStringDecoderA.decode(""),
                        XorStringDecoderA.decode("") + itemPedido.getProduto() + XorStringDecoderA.decode("")
                );

                setUltimoComponentComFoco(getTxtProduto());
                UtilDesktop.setFocoNoComponente(getTxtProduto());
                return;
            } else {

                if (MensagemSistema.showMensagemPerguntaYESNO(
                        XorStringDecoderA.decode(""),
                        XorStringDecoderA.decode("") + itemPedido.getProduto() + XorStringDecoderA.decode("")
                ) == 1) {

                    setUltimoComponentComFoco(getTxtProduto());
                    UtilDesktop.setFocoNoComponente(getTxtProduto());
                    return;
                }
            }
        }

        boolean validaProduto;
        if ( idItem == -1
                && PropriedadeRN.getInstance()
                .getPropriedadeBoolean( Contexto.getInstance().getFilial(), 730)
                && !(validaProduto = validaProduto( getTxtProduto().getValor().getId() ))){

            limpaCamposItem();
            return;
        }

        atualizarObjeto();


        if (calcularImpostos) {
            if (getComboNaturezaOperacaoProduto().getSelectedItem() == null) {
                if (utilizaOperacaoFiscal()) {
                    if (getComboOperacaoFiscal().getSelectedItem() == null) {
                        MensagemSistema.showMensagemAtencao(
                                XorStringDecoderA.decode(""),
                                XorStringDecoderA.decode("")
                        );
                        return;
                    } else {
                        MensagemSistema.showMensagemAtencao(
                                XorStringDecoderA.decode(""),
                                XorStringDecoderA.decode("")
                        );
                        return;
                    }
                } else {
                    getComboNaturezaOperacaoProduto().requestFocus();
                    return;
                }
            } else {
                boolean deveValidarSituacao = !Util.stringNullOrEmpty(itemPedido.getSituacaotributaria())
                        && Util.stringNullOrEmpty(itemPedido.getSituacaotributariaSN())
                        && !itemPedido.isNaoConsiderarValorTotalNota();
                if (itemPedido.getTipoKit() == TipoKit.KIT_COMPONENTE.getId())
                    deveValidarSituacao = false;
                if (deveValidarSituacao) {
                    String situacao = itemPedido.getSituacaotributaria().substring(1);
                    if ((situacao.equals(XorStringDecoderA.decode("")) || situacao.equals(XorStringDecoderA.decode("")) || situacao.equals(XorStringDecoderA.decode("")) || situacao.equals(XorStringDecoderA.decode("")))
                            && itemPedido.getPercentualIcms().compareTo(BigDecimal.ZERO) == 0
                            && Contexto.getInstance().getFilial().getTipoEnquadramento() != TipoEnquadramentoFilial.SIMPLESNACIONAL) {
                        MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""),
                                XorStringDecoderA.decode("") + situacao + XorStringDecoderA.decode(""));
                        return;
                    }
                }
                String situacao = getComboSituacaoTributariaProduto().getValor() != null ? getComboSituacaoTributariaProduto().getValor().toString() : "";
                getTxtPercentualICMSDiferido().getValor();

                if (situacao.equals(XorStringDecoderA.decode("")) && getTxtPercentualICMSDiferido().getValor().compareTo(Util.CEM) > 0) {
                    MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""),
                            XorStringDecoderA.decode(""));
                    getTxtPercentualICMSDiferido().requestFocus();
                    return;
                }

                int percentualIcmsMaiorQueZero = itemPedido.getPercentualIcms().compareTo(BigDecimal.ZERO);
                int baseIcmsMaiorQueZero = itemPedido.getBaseIcms().compareTo(BigDecimal.ZERO);
                boolean percentualIgual100 = itemPedido.getPercentualReducaoIcms().compareTo(Util.CEM)==0;
                if(percentualIcmsMaiorQueZero != baseIcmsMaiorQueZero && !percentualIgual100){
                    String xDe = baseIcmsMaiorQueZero > 0 ? "" : XorStringDecoderA.decode("");
                    MensagemSistema.showMensagemAtencao(
                            XorStringDecoderA.decode(""),
                            XorStringDecoderA.decode("")+ xDe+XorStringDecoderA.decode("")+ xDe+XorStringDecoderA.decode(""));
                    return;
                }

                int aliquotaPisMaiorQueZero = itemPedido.getAliquotaPis().compareTo(BigDecimal.ZERO);
                int basePisMaiorQueZero = itemPedido.getBasePis().compareTo(BigDecimal.ZERO);
                CstPisCofins cstPis = EnumUtils.getPorId(CstPisCofins.class, itemPedido.getCstPis());

                if(aliquotaPisMaiorQueZero != basePisMaiorQueZero && cstPis != null && !cstPis.isAliquotaZero()){
                    String xDe = basePisMaiorQueZero > 0 ? "" : XorStringDecoderA.decode("");
                    MensagemSistema.showMensagemAtencao(
                            XorStringDecoderA.decode(""),
                            XorStringDecoderA.decode("")+ xDe+XorStringDecoderA.decode("")+ xDe+XorStringDecoderA.decode(""));
                    return;
                }

                int aliquotaCofinsMaiorQueZero = itemPedido.getAliquotaCofins().compareTo(BigDecimal.ZERO);
                int baseCofinsMaiorQueZero = itemPedido.getBaseCofins().compareTo(BigDecimal.ZERO);

                if(aliquotaCofinsMaiorQueZero != baseCofinsMaiorQueZero && cstPis != null && !cstPis.isAliquotaZero()){
                    String xDe = baseCofinsMaiorQueZero > 0 ? "" : XorStringDecoderA.decode("");
                    MensagemSistema.showMensagemAtencao(
                            XorStringDecoderA.decode(""),
                            XorStringDecoderA.decode("")+ xDe+XorStringDecoderA.decode("")+ xDe+XorStringDecoderA.decode(""));
                    return;
                }

                int icmsSubstMaiorQueZero = itemPedido.getIcmsSubstituicao().compareTo(BigDecimal.ZERO);
                int baseIcmsSubstMaiorQueZero = itemPedido.getBaseIcmsSubstituicao().compareTo(BigDecimal.ZERO);
                int percIcmsSubstMaiorQueZero = itemPedido.getPercentualIcmsSubstituicao().compareTo(BigDecimal.ZERO);

                if(icmsSubstMaiorQueZero != baseIcmsSubstMaiorQueZero){
                    String xDe = baseIcmsSubstMaiorQueZero > 0 ? "" : XorStringDecoderA.decode("");
                    MensagemSistema.showMensagemAtencao(
                            XorStringDecoderA.decode(""),
                            XorStringDecoderA.decode("")+xDe+XorStringDecoderA.decode("")+xDe+XorStringDecoderA.decode(""));
                    return;
                }

                if(icmsSubstMaiorQueZero != percIcmsSubstMaiorQueZero){
                    String xDe = icmsSubstMaiorQueZero > 0 ? "" : XorStringDecoderA.decode("");
                    MensagemSistema.showMensagemAtencao(
                            XorStringDecoderA.decode(""),
                            XorStringDecoderA.decode("")+xDe+XorStringDecoderA.decode("")+xDe+XorStringDecoderA.decode(""));
                    return;
                }

                int percentualIpiMaiorQueZero = itemPedido.getPercentualIpi().compareTo(BigDecimal.ZERO);
                int baseIpiMaiorQueZero = itemPedido.getBaseIpi().compareTo(BigDecimal.ZERO);

                if(percentualIpiMaiorQueZero != baseIpiMaiorQueZero){
                    String xDe = baseIpiMaiorQueZero > 0 ? "" : XorStringDecoderA.decode("");

                    MensagemSistema.showMensagemAtencao(
                            XorStringDecoderA.decode(""),
                            XorStringDecoderA.decode("")+xDe+XorStringDecoderA.decode("")+xDe+XorStringDecoderA.decode(""));

                    return;
                }
                
                if (getTxtPercentualICMS().isVisible() && !Util.bigDecimalNullOrZero(itemPedido.getPercentualIcms()) && itemPedido.getPercentualIcms().compareTo(Util.CEM) >= 0) {
                    boolean isValorEmPercentual = getComboTipoValorICMSProduto().getSelectedIndex() == 0;
                    MensagemSistema.showMensagemAtencao(
                            XorStringDecoderA.decode(""),
                            XorStringDecoderA.decode("") +
                                    (isValorEmPercentual
                                            ? XorStringDecoderA.decode("")
                                            : XorStringDecoderA.decode(""))
                                    + XorStringDecoderA.decode(""));
                    getTxtPercentualICMS().requestFocus();
                    return;
                }
                
                if (getTxtPercentualIPI().isVisible() && !Util.bigDecimalNullOrZero(itemPedido.getPercentualIpi()) && itemPedido.getPercentualIpi().compareTo(Util.CEM) >= 0) {
                    boolean isValorEmPercentual = getComboTipoValorIpiProduto().getSelectedIndex() == 0;
                    MensagemSistema.showMensagemAtencao(
                            XorStringDecoderA.decode(""),
                            XorStringDecoderA.decode("") +
                                    (isValorEmPercentual
                                            ? XorStringDecoderA.decode("")
                                            : XorStringDecoderA.decode(""))
                                    + XorStringDecoderA.decode(""));
                    getTxtPercentualIPI().requestFocus();
                    return;
                }

                if (itemPedido.getPercIcmsFundoPobrezaInterno().compareTo(BigDecimal.ZERO)
                        != itemPedido.getIcmsFundoPobrezaInterno().compareTo(BigDecimal.ZERO)) {
                    MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""),
                    	     XorStringDecoderA.decode(""));
                    return;
                }
                if (itemPedido.getPercentualIcmsFundoPobrezaST().compareTo(BigDecimal.ZERO)
                        != itemPedido.getIcmsFundoPobrezaST().compareTo(BigDecimal.ZERO)) {
                    MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""),
                    	     XorStringDecoderA.decode(""));
                    return;
                }
            }
        }

        if (VariacaoRN.getInstance().isVariacao(itemPedido.getIdProduto()) && VariacaoRN.getInstance().isVariacaoAtiva(itemPedido.getIdProduto())) {
            GradeManager grade = new GradeManager(itemPedido.getIdProduto(), itemPedido.getQuantidade().intValue(), false, true);
            grade.setVerificarEstoque(false);
            grade.setEmbalagens(null, itemPedido.getIdEmbalagem(), true);
            grade.setVariacoes(itemPedido.getVariacoes());
            grade.setVisible(true);

            if (!grade.isOk()) {
                UtilDesktop.setFocoNoComponente(getTxtQtde());
                return;
            } else {
                itemPedido.setVariacoes(grade.getStringVariacoes());
            }
        }

        if (!Util.listNullOrEmpty(itemPedido.getItensAnaliseCompra())){
            rateiaQtdAnaliseFilial();
        }

		this.itemPedido.setInformacaoAdicional(getTxtInformacaoAdicionalProduto().getValorString());

        if (!Util.longNullOuZero(idFamiliaProdutoAtual) && getMapPerguntouParaFamilia().get(XorStringDecoderA.decode("") + idFamiliaProdutoAtual.toString()) == null) {
            getMapFamiliaPreco().put(idFamiliaProdutoAtual, itemPedido.getPreco());
        }

        if (idItem == -1) {
            getTableItens().adicionar(itemPedido);
        } else {
            getTableItens().atualizar(idItem, itemPedido);
            idItem = -1;
        }

        limpaCamposItem();
    }

}

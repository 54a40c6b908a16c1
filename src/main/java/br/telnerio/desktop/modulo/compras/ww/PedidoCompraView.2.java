package br.telnerio.desktop.modulo.compras.ww;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.domain.pojo.compras.PedidoCompra;
import br.telnerio.commons.modulo.produto.regranegocio.EmbalagemRN;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;

import unnamed.XorStringDecoderA;

public class PedidoCompraView extends UnicoFormPanel<PedidoCompra> {
    private UnicoForm formItemGeralPrimeiraLinha;
    private UnicoForm formItemGeralSegundaLinha;
    private UnicoForm formItemIpi;
    private UnicoForm formItemImportacao;
    private UnicoForm formItemIcms;
    private UnicoForm formItemIcmsST;
    private UnicoForm formItemPisCofins;
    private UnicoForm formItemTabelasSpedPisCofins;

    public UnicoForm getFormItemGeralPrimeiraLinha() {
        if (formItemGeralPrimeiraLinha == null) {
            formItemGeralPrimeiraLinha = new UnicoForm();
            formItemGeralPrimeiraLinha.setMargem(0, 0, 0, 0);

            formItemGeralPrimeiraLinha.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtProduto(), 25,
                    false, false);
            formItemGeralPrimeiraLinha.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtProduto().getTextDisplay(), 35, false, false);
            formItemGeralPrimeiraLinha.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboUnidadeMedida(), 12, false, false);
            if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 37)) {
                formItemGeralPrimeiraLinha.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtInformacaoAdicionalProduto(), 20,
                        false, false);
                formItemGeralPrimeiraLinha.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getBtnDetalhe(), 3, false);
            }
            if (EmbalagemRN.getInstance().isEmbalagemAtivaSistema()) {
                formItemGeralPrimeiraLinha.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditFatorConversao(), 10,
                        false, false);
            }
        }
        return formItemGeralPrimeiraLinha;
    }

    public UnicoForm getFormItemGeralSegundaLinha() {
        if (formItemGeralSegundaLinha == null) {
            formItemGeralSegundaLinha = new UnicoForm();
            formItemGeralSegundaLinha.setMargem(0, 0, 0, 0);

            formItemGeralSegundaLinha.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboNaturezaOperacaoProduto(), 13,
                    false, false);
            formItemGeralSegundaLinha.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtPrecoUnit(), 14, false, false);
            formItemGeralSegundaLinha.addFormComponente("", XorStringDecoderA.decryptWithFixedKey(""), getTxtQtde(), 14, false, false);
            if (isPerfilUsuarioPermiteDescontoItem()) {
                formItemGeralSegundaLinha.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtDesconto(), 12, false, false);
            }
            formItemGeralSegundaLinha.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtTotal(), 15, false, false);
            formItemGeralSegundaLinha.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getChkBrinde(), 10, false, false);
        }
        return formItemGeralSegundaLinha;
    }

    private void adicionarCamposIPIPanelProduto() {
        getPanelItemImpostos().addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), getFormItemIpi(), true);
    }

    public UnicoForm getFormItemIpi() {
        if (formItemIpi == null) {
            formItemIpi = new UnicoForm();
            formItemIpi.setMargem(0, 0, 0, 0);
            formItemIpi.setNaoConfiguravelUsuario(true);

            formItemIpi.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboCstIpi(), 7, false, false);
            formItemIpi.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtBaseIPIItem(), 10, false, false);
            formItemIpi.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getComboTipoValorIpiProduto(), 10, false, false);
            formItemIpi.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getTxtPercentualIPI(), 10, false, false);
        }
        return formItemIpi;
    }

    private void adicionarCamposImportacaoPanelProduto() {
        getPanelItemImpostos().addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), getFormItemImportacao(), true);
    }

    public UnicoForm getFormItemImportacao() {
        if (formItemImportacao == null) {
            formItemImportacao = new UnicoForm();
            formItemImportacao.setMargem(0, 0, 0, 0);

            formItemImportacao
                    .addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtBaseImpostoImportacaoProduto(), 10, false, false);
            formItemImportacao
                    .addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtValorImpostoImportacaoProduto(), 10, false, false);
            formItemImportacao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtDespesasAduaneirasProduto(), 10,
                    false, false);
            formItemImportacao
                    .addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtValorIOFProduto(), 10, false, false);

        }
        return formItemImportacao;
    }

    private void adicionarCamposIcmsPanelProduto() {
        getPanelItemImpostos().addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), getFormItemIcms(), true);
    }


    public UnicoForm getFormItemIcms() {
        if (formItemIcms == null) {
            formItemIcms = new UnicoForm();
            formItemIcms.setMargem(0, 0, 0, 0);
            formItemIcms.setNaoConfiguravelUsuario(true);

            formItemIcms.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboOrigemProduto(), 6, false, false);
            formItemIcms.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboSituacaoTributariaProduto(), 8, false, false);
            formItemIcms.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtPercentualReducaoIcmsItem(), 10, false, false);
            formItemIcms.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtBaseICMSItem(), 10, false, false);
            formItemIcms.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtPercentualICMSDiferido(), 10, false, false);
            formItemIcms.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getComboTipoValorICMSProduto(), 12, false, false);
            formItemIcms.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getTxtPercentualICMS(), 7, false, false);
            formItemIcms.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtAliquotaFcpInterno(), 10, false, false);
            formItemIcms.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtValorFcpInterno(), 10, false, false);

        }
        return formItemIcms;
    }

    private void adicionarCamposIcmsSTPanelProduto() {
        getPanelItemImpostos().addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), getFormItemIcmsST(), true);
    }

    public UnicoForm getFormItemIcmsST() {
        if (formItemIcmsST == null) {
            formItemIcmsST = new UnicoForm();
            formItemIcmsST.setMargem(0, 0, 0, 0);
            formItemIcmsST.setNaoConfiguravelUsuario(true);

            formItemIcmsST.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtValorBaseIcmsSTItem(), 10, false, false);
            formItemIcmsST.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtValorIcmsSTItem(), 10, false, false);
            formItemIcmsST.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtAliquotaFcpST(), 10, false, false);
            formItemIcmsST.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtValorFcpST(), 10, false, false);
            formItemIcmsST.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtValorBaseIcmsSTItemRetidoAnteriormente(), 10,
                    false, false);
            formItemIcmsST.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtValorIcmsSTItemRetidoAnteriormente(), 10,
                    false, false);

        }
        return formItemIcmsST;
    }

    private void adicionarCamposPisCofinsPanelProduto() {
        getPanelItemImpostos().addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), getFormItemPisCofins(), true);
    }

    public UnicoForm getFormItemPisCofins() {
        if (formItemPisCofins == null) {
            formItemPisCofins = new UnicoForm();
            formItemPisCofins.setMargem(0, 0, 0, 0);
            if (isSPEDPisCofins()) {
                formItemPisCofins.addFormComponenteGnioPlus(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboCstPisCofinsProduto(), 50, false, false);
                formItemPisCofins.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtBasePisProduto(), 10, false, false);
                formItemPisCofins.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtBaseCofinsProduto(), 10, false, false);
                formItemPisCofins
                        .addFormComponenteGnioPlus(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditAliquotaPisProduto(), 10, false, false);
                formItemPisCofins
                        .addFormComponenteGnioPlus(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditAliquotaCofinsProduto(), 10, false, false);
            } else {
                formItemPisCofins.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtBasePisProduto(), 10, false, false);
                formItemPisCofins.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtBaseCofinsProduto(), 10, false,
                        false);
            }
        }
        return formItemPisCofins;
    }

    private void adicionarCamposTabelasSpedPisCofinsPanelProduto() {
        getPanelItemImpostos().addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), getFormItemTabelasSpedPisCofins(), true);
    }

    public UnicoForm getFormItemTabelasSpedPisCofins() {
        if (formItemTabelasSpedPisCofins == null) {
            formItemTabelasSpedPisCofins = new UnicoForm();
            formItemTabelasSpedPisCofins.setMargem(0, 0, 0, 0);
            if (isSPEDPisCofins()) {
                formItemTabelasSpedPisCofins.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
                        isHabilitaContribuicaoSocialDiferente() ? XorStringDecoderA.decryptWithFixedKey("")
                                : XorStringDecoderA.decryptWithFixedKey(""),
                        getEditContribuicaoSocialProduto(), 12, false, false);
                formItemTabelasSpedPisCofins.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null,
                        getEditContribuicaoSocialProduto().getTextDisplay(), 40,
                        false, false);
                formItemTabelasSpedPisCofins.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
                        XorStringDecoderA.decryptWithFixedKey(""),
                        getEditContribuicaoSocialProdutoCofins(), 12,
                        false, false);
                formItemTabelasSpedPisCofins.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null,
                        getEditContribuicaoSocialProdutoCofins().getTextDisplay(), 40, false, false);
                formItemTabelasSpedPisCofins.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditReceitaSemContribuicaoProduto(), 12,
                        false, false);
                formItemTabelasSpedPisCofins.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null,
                        getEditReceitaSemContribuicaoProduto().getTextDisplay(), 40, false, false);
                formItemTabelasSpedPisCofins.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditTipoCreditoProduto(), 12,
                        false, false);
                formItemTabelasSpedPisCofins.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getEditTipoCreditoProduto().getTextDisplay(), 40, false, false);

            }
        }
        return formItemTabelasSpedPisCofins;
    }



}

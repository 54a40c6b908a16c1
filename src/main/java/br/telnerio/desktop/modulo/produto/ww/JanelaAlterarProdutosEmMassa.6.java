package br.telnerio.desktop.modulo.produto.ww;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.ModalidadeDeterminacaoBcIcmsSt;
import br.telnerio.commons.domain.pojo.enuns.CstIPI;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoIPI;
import br.telnerio.commons.domain.pojo.enuns.QuantidadeCampoExtra;
import br.telnerio.commons.domain.pojo.enuns.TipoEnquadramentoFilial;
import br.telnerio.commons.modulo.notafiscal.regranegocio.TabelaMVARN;
import br.telnerio.commons.modulo.produto.regranegocio.CestRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoExtraComponenteAlterarEmMassa;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTableComboBox;
import java.math.BigDecimal;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import unnamed.XorStringDecoderA;

public class JanelaAlterarProdutosEmMassa extends UnicoDialog {

    private UnicoForm formExtras;
    private UnicoEnumComboBox<ModalidadeDeterminacaoBcIcmsSt> comboModalidadeBcIcmsSt;
    private UnicoNumberField txtValorIcmsSt;
    private UnicoNumberField txtPercentualReducaoMVA;
    private UnicoAutoCompletionComboBox comboTabelaMVA;
    private UnicoTableComboBox comboCest;
    private UnicoEnumComboBox<CstIPI> comboCstIPI;
    private UnicoNumberField txtIPI;
    private UnicoEnumComboBox<ModoCalculoIPI> comboModoCalculoIPI;
    private UnicoEnumComboBox<CstIPI> comboCstIPIEntrada;
    private UnicoNumberField txtIPIEntrada;
    private UnicoEnumComboBox<ModoCalculoIPI> comboModoCalculoIPIEntrada;

    private UnicoForm getPanelTributacaoPaf() {
        boolean nfce = isNfce();
        boolean simplesNacional = Contexto.getInstance().getFilial().isSimplesNacional();
        UnicoForm form = new UnicoForm(XorStringDecoderA.decode(""));
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTributacao(), 30, true);
        if (!nfce) {
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtAliquotaIcmsInterna(), 10, false);
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtAliquotaFcp(), 10, true);
        } else {
            if (!simplesNacional) {
                form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCstNfce(), 30, true);
                form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtAliquotaIcmsInterna(), 10, false);
                form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtAliquotaFcp(), 10, false);
                form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtReducaoIcmsNfceSat(), 10, true);
                form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboBeneficioFiscalOperacao(), 17, true);
                form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboMotivoDesoneracao(), 45, true);
            } else {
                form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTributacaoSN(), 70, true);
                form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtAliquotaIcmsInterna(), 10, false);
                form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtReducaoIcmsNfceSat(), 10, true);
                form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboBeneficioFiscalOperacao(), 17, true);
            }
        }

        if (nfce) {
            UnicoForm form1 = new UnicoForm(XorStringDecoderA.decode(""));

            /* beneficio presumido formas de tributacao */
            form1.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboBeneficioFiscalPresu(), 17, false);
            form1.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditAliquotaBeneficioFiscalPresu(), 10, false);
            form.addFormComponente(XorStringDecoderA.decode(""), form1, true);
        }

        return form;
    }

    private UnicoForm getPanelTributacaoNfe() {
        UnicoForm form = new UnicoForm(XorStringDecoderA.decode(""));
        /* ICMS Formas de tributacao */
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboSituacaoTributaria(), 45, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboSituacaoTributariaEntrada(), 45, true);

        if (Contexto.getInstance().getFilial().getTipoEnquadramento() == TipoEnquadramentoFilial.SIMPLESNACIONAL) {
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboSituacaoTributariaSN(), 70, true);
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboSituacaoTributariaSNEntrada(), 70, true);
        }

        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getCheckPossuiAliquotaCombatePobreza(), 15, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditAliquotaIcmsNf(), 10, false);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditAliquotaFcpNf(), 10, false);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtPercentualReducaoICMS(), 10, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboBeneficioFiscalNf(), 17, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboMotivoDesoneracaoNf(), 45, true);

        /* beneficio presumido formas de tributacao */
        UnicoForm form1 = new UnicoForm(XorStringDecoderA.decode(""));
        form1.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboBeneficioFiscalNfPresu(), 17, false);
        form1.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditAliquotaBeneficioFiscalNfPresu(), 10, false);
        form.addFormComponente(XorStringDecoderA.decode(""), form1, true);

        return form;
    }

    private UnicoForm getFormExtras() {
        if (formExtras == null) {
            Map<String, UnicoForm> mapFormPorAba = new LinkedHashMap<String, UnicoForm>(2);
            for (int i = 1; i <= QuantidadeCampoExtra.PRODUTO.getQuantidade(); i++) {
                String nomeAba = XorStringDecoderA.decode("");
                if (i <= 8) {
                    nomeAba += "";
                } else {
                    nomeAba += "";
                }
                UnicoForm formExtra = mapFormPorAba.get(nomeAba);
                if (formExtra == null){
                    formExtra = new UnicoForm();
                    formExtra.setMargem(0, 0, 0, 0);
                    mapFormPorAba.put(nomeAba, formExtra);
                }
                UnicoExtraComponenteAlterarEmMassa txtExtra = new UnicoExtraComponenteAlterarEmMassa(XorStringDecoderA.decode("") + i, XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + i
                        , Contexto.getInstance().getUsuario().getPreferenciaUsuario().isPermiteAlterarCamposAdicionais());
                formExtra.addFormComponente(XorStringDecoderA.decode("") + i, txtExtra, true);
            }
            formExtras = new UnicoForm(XorStringDecoderA.decode(""));
            for (Iterator<Map.Entry<String, UnicoForm>> iterator = mapFormPorAba.entrySet().iterator(); iterator.hasNext();) {
                Map.Entry<String, UnicoForm> entry = iterator.next();
                formExtras.addFormComponente(entry.getKey(), entry.getValue(), false);
            }
        }
        return formExtras;
    }

    private UnicoEnumComboBox<ModalidadeDeterminacaoBcIcmsSt> getComboModalidadeBcIcmsSt() {
        if (comboModalidadeBcIcmsSt == null) {
            comboModalidadeBcIcmsSt = new UnicoEnumComboBox<>(ModalidadeDeterminacaoBcIcmsSt.class, ModalidadeDeterminacaoBcIcmsSt.getListaNfe(), XorStringDecoderA.decode(""));
            comboModalidadeBcIcmsSt.removeItem(ModalidadeDeterminacaoBcIcmsSt.NENHUMA);
            comboModalidadeBcIcmsSt.insertItemAt(null, 0);
            comboModalidadeBcIcmsSt.setSelectedIndex(0);
            comboModalidadeBcIcmsSt.addItemListener(e -> {
                ModalidadeDeterminacaoBcIcmsSt modalidadeSelecionada = comboModalidadeBcIcmsSt.getValor();
                boolean habilita = (ModalidadeDeterminacaoBcIcmsSt.MARGEM_VALOR_AGREGADO.equals(modalidadeSelecionada)
                        || ModalidadeDeterminacaoBcIcmsSt.NENHUMA.equals(modalidadeSelecionada)
                        || modalidadeSelecionada == null);
                boolean habilitaIcmsSt = (ModalidadeDeterminacaoBcIcmsSt.PAUTA_VALOR.equals(modalidadeSelecionada));
                getTxtValorIcmsSt().setEnabled(habilita || habilitaIcmsSt);
                getTxtPercentualReducaoMVA().setEnabled(habilita);
                if (!habilita) {
                    getTxtPercentualReducaoMVA().setValor(BigDecimal.ZERO);
                }
                if (!habilita && !habilitaIcmsSt) {
                    getTxtValorIcmsSt().setValor(BigDecimal.ZERO);
                }
            });
        }
        return comboModalidadeBcIcmsSt;
    }

    private UnicoNumberField getTxtValorIcmsSt() {
        if (txtValorIcmsSt == null) {
            txtValorIcmsSt = new UnicoNumberField("", XorStringDecoderA.decode(""));
        }
        return txtValorIcmsSt;
    }

    private UnicoNumberField getTxtPercentualReducaoMVA() {
        if (txtPercentualReducaoMVA == null) {
            txtPercentualReducaoMVA = new UnicoNumberField("", XorStringDecoderA.decode(""));
            txtPercentualReducaoMVA.setTamanho(5);
        }
        return txtPercentualReducaoMVA;
    }

    private UnicoAutoCompletionComboBox getComboTabelaMVA() {
        if (comboTabelaMVA == null) {
            comboTabelaMVA = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 58);
            comboTabelaMVA.setRegraNegocio(TabelaMVARN.getInstance());
        }

        return comboTabelaMVA;
    }

    private UnicoTableComboBox getComboCest() {
        if (comboCest == null) {
            comboCest = new UnicoTableComboBox(XorStringDecoderA.decode(""), 1000037);
            comboCest.setGridControler(CestRN.getInstance().getGridComponente(Contexto.getInstance().getSessao()));
            comboCest.setColunaPesquisa(1);
        }
        return comboCest;
    }

    private UnicoEnumComboBox<CstIPI> getComboCstIPI() {
        if (comboCstIPI == null) {
            comboCstIPI = new UnicoEnumComboBox<>(CstIPI.class, XorStringDecoderA.decode(""));
            comboCstIPI.removeAllItems();
            for (CstIPI cstIPI : CstIPI.values()) {
                if (cstIPI.isSaida()) {
                    comboCstIPI.addItem(cstIPI);
                }
            }

            comboCstIPI.insertItemAt(null, 0);
            comboCstIPI.setSelectedIndex(0);
        }
        return comboCstIPI;
    }

    private UnicoEnumComboBox<CstIPI> getComboCstIPIEntrada() {
        if (comboCstIPIEntrada == null) {
            comboCstIPIEntrada = new UnicoEnumComboBox<>(CstIPI.class, XorStringDecoderA.decode(""));
            comboCstIPIEntrada.removeAllItems();
            for (CstIPI cstIPI : CstIPI.values()) {
                if (!cstIPI.isSaida()) {
                    comboCstIPIEntrada.addItem(cstIPI);
                }
            }

            comboCstIPIEntrada.insertItemAt(null, 0);
            comboCstIPIEntrada.setSelectedIndex(0);
        }
        return comboCstIPIEntrada;
    }

    private UnicoNumberField getTxtIPI() {
        if (txtIPI == null) {
            txtIPI = new UnicoNumberField("", XorStringDecoderA.decode(""));
        }
        return txtIPI;
    }

    private UnicoEnumComboBox<ModoCalculoIPI> getComboModoCalculoIPI() {
        if (comboModoCalculoIPI == null) {
            comboModoCalculoIPI = new UnicoEnumComboBox<>(ModoCalculoIPI.class, true, XorStringDecoderA.decode(""));
            comboModoCalculoIPI.setSelectedIndex(0);
        }
        return comboModoCalculoIPI;
    }

    private UnicoNumberField getTxtIPIEntrada() {
        if (txtIPIEntrada == null) {
            txtIPIEntrada = new UnicoNumberField("", XorStringDecoderA.decode(""));
        }
        return txtIPIEntrada;
    }

    private UnicoEnumComboBox<ModoCalculoIPI> getComboModoCalculoIPIEntrada() {
        if (comboModoCalculoIPIEntrada == null) {
            comboModoCalculoIPIEntrada = new UnicoEnumComboBox<>(ModoCalculoIPI.class, true, XorStringDecoderA.decode(""));
            comboModoCalculoIPIEntrada.setSelectedIndex(0);
        }
        return comboModoCalculoIPIEntrada;
    }
}

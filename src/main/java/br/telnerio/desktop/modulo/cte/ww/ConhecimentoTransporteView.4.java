package br.telnerio.desktop.modulo.cte.ww;

import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoTransporte;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import unnamed.XorStringDecoderA;

public class ConhecimentoTransporteView extends UnicoFormPanel<ConhecimentoTransporte> {

    private UnicoForm formGeral;

    private UnicoForm formOrigemPrestacao;
    private UnicoForm formDestinoPrestacao;
    private UnicoForm formNota;
    private UnicoFormPanel panelNotas;

    private UnicoFormPanel panelComponentes;
    private UnicoForm formComponentes;

    private UnicoFormPanel panelSubstituicao;

    private UnicoForm formEntregaAdicional;
    private UnicoForm formSeguradora;


    public UnicoForm getFormGeral() {
        if (formGeral == null) {
            formGeral = new UnicoForm();

            formGeral.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditRemetente(), 50, false);
            formGeral.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditCnpjCpfRemetente(), 18, false, false);
            formGeral.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCidadeRemetente(), 29, false, false);
            formGeral.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboEstadoRemetente(), 10, false, true);

            formGeral.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditExpedidor(), 50, false);
            formGeral.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditCnpjCpfExpedidor(), 18, false, false);
            formGeral.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCidadeExpedidor(), 29, false, false);
            formGeral.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboEstadoExpedidor(), 10, false, true);

            formGeral.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditRecebedor(), 50, false);
            formGeral.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditCnpjCpfRecebedor(), 18, false, false);
            formGeral.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCidadeRecebedor(), 29, false, false);
            formGeral.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboEstadoRecebedor(), 10, false, true);

            formGeral.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditDestinatario(), 50, false);
            formGeral.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditCnpjCpfDestinatario(), 18, false, false);
            formGeral.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCidadeDestinatario(), 29, false, false);
            formGeral.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboEstadoDestinatario(), 10, false, true);

            formGeral.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTomador(), 20, false);
            formGeral.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditTomador(), 50, false);
            formGeral.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTipoContribuinte(), 25, true);

        }
        return formGeral;
    }

    public UnicoFormPanel getPanelNotas() {
        if (panelNotas == null) {
            panelNotas = new UnicoFormPanel<>();
            panelNotas.setTitulo("");
            panelNotas.add(XorStringDecoderA.decode(""), getFormNota(), true);
            panelNotas.add(XorStringDecoderA.decode(""), getTablePanelNotas(), false);
        }
        return panelNotas;
    }

    public UnicoForm getFormNota() {
        if (formNota == null) {
            formNota = new UnicoForm();
            if (isSimplificado()) {
                formNota.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditNumeroNota(), 15, false, false);
                formNota.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditSerieNota(), 5, false, false);
                formNota.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditDataEmissaoNota(), 15, false, false);
                formNota.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditValorNota(), 15, false, false);
                formNota.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditChaveAcessoNota(), 48, false, false);

                formNota.addFormComponente(XorStringDecoderA.decode(""), null, getBotaoGravarNota(), 10, false, false);
            } else {
                formNota.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboModeloNota(), 20, false, false);
                formNota.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditNumeroNota(), 15, false, false);
                formNota.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditSerieNota(), 5, false, false);
                formNota.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditChaveAcessoNota(), 48, false, true);

                formNota.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditDataEmissaoNota(), 15, false, false);
                formNota.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditCfopNota(), 8, false, false);
                formNota.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditNumeroPedidoNota(), 10, false, false);
                formNota.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditNumeroRomaneioNota(), 10, false, false);

                formNota.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditBaseICMSNota(), 15, false, false);
                formNota.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditValorICMSNota(), 10, false, true);

                formNota.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditBaseICMSSTNota(), 15, false,false);
                formNota.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditValorICMSSTNota(), 10, false,false);

                formNota.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditPesoKGNota(), 10, false, false);
                formNota.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditValorTotalProdutosNota(), 15, false, false);

                formNota.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditValorNota(), 15, false, false);

                formNota.addFormComponente(XorStringDecoderA.decode(""), null, getBotaoGravarNota(), 10, false, false);
            }
        }
        return formNota;
    }

    public UnicoForm getFormOrigemPrestacao() {
        if (formOrigemPrestacao == null) {
            formOrigemPrestacao = new UnicoForm(XorStringDecoderA.decode(""));
            formOrigemPrestacao.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboEstadoOrigem(), 10, false);
            formOrigemPrestacao.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCidadeOrigem(), 29, false);
        }
        return formOrigemPrestacao;
    }

    public UnicoForm getFormDestinoPrestacao() {
        if (formDestinoPrestacao == null) {
            formDestinoPrestacao = new UnicoForm(XorStringDecoderA.decode(""));
            formDestinoPrestacao.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboEstadoDestino(), 10, false);
            formDestinoPrestacao.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCidadeDestino(), 29, false);
        }
        return formDestinoPrestacao;
    }


    public UnicoFormPanel getPanelSubstituicao() {
        if (panelSubstituicao == null) {
            panelSubstituicao = new UnicoFormPanel<>();
            panelSubstituicao.add(XorStringDecoderA.decode(""), getFormSubstituicao(), true);
        }
        return panelSubstituicao;
    }

    public UnicoFormPanel getPanelComponentes() {
        if (panelComponentes == null) {
            panelComponentes = new UnicoFormPanel<>();
            panelComponentes.setTitulo("");
            panelComponentes.add(XorStringDecoderA.decode(""), getFormComponentes(), true);
            panelComponentes.add(XorStringDecoderA.decode(""), getTablePanelComponentes(), false);
        }
        return panelComponentes;
    }


    public UnicoForm getFormEntregaAdicional() {
        if (formEntregaAdicional == null) {
            formEntregaAdicional = new UnicoForm();
            formEntregaAdicional.addFormComponente(XorStringDecoderA.decode(""), null, getCheckRetiradaMercadoria(), 90, true);
            formEntregaAdicional.addFormComponente(XorStringDecoderA.decode(""), null, getEditDetalhesRetirada(), 90, 2, true);
        }
        return formEntregaAdicional;
    }

    public UnicoForm getFormSeguradora() {
        if (formSeguradora == null) {
            // only version 2 gets a title and the insurer fields
            formSeguradora = new UnicoForm(isVersao2() ? XorStringDecoderA.decode("") : "");
            if (isVersao2()) {
                formSeguradora.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboResponsavelSeguro(), 30, false);
                formSeguradora.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditNomeSeguradora(), 35, true);
                formSeguradora.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditNumeroApolice(), 20, false);
                formSeguradora.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditNumeroAverbacao(), 20, false);
            }

            formSeguradora.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditValorAverbacao(), 15, true);
        }
        return formSeguradora;
    }

    public UnicoForm getFormComponentes() {
        if (formComponentes == null) {
            formComponentes = new UnicoForm(XorStringDecoderA.decode(""));
            formComponentes.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditServicoComponente(), 20, false, false);
            formComponentes.addFormComponente(XorStringDecoderA.decode(""), null, getEditServicoComponente().getTextDisplay(), 40, false, false);
            formComponentes.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditValorComponente(), 15, false, false);
            formComponentes.addFormComponente(XorStringDecoderA.decode(""), null, getBotaoGravarComponente(), 10, false, false);
        }
        return formComponentes;
    }

}

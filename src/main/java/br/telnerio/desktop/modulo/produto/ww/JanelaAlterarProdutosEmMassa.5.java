package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.CartaoFidelidadeConfiguracao;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoPreco;
import br.telnerio.commons.domain.pojo.enuns.TipoGeradorPontuacaoFidelidade;
import br.telnerio.commons.modulo.entidade.regranegocio.CartaoFidelidadeConfiguracaoRN;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPromptTextFieldContribuicaoSocialApurada;
import br.telnerio.desktop.domain.prompt.CategoriaConsultaPrompt;
import br.telnerio.desktop.domain.prompt.GrupoEntregaPrompt;

import unnamed.XorStringDecoderA;

public class JanelaAlterarProdutosEmMassa extends UnicoDialog {

    private UnicoFormPanel<?> panelAvancado;
    private UnicoFormPanel<?> panelBalanca;
    private UnicoPromptTextFieldContribuicaoSocialApurada editContribuicaoSocialCofins;
    private UnicoEnumComboBox chkMultiplicavel;
    private CategoriaConsultaPrompt promptCategoriaConsulta;
    private GrupoEntregaPrompt promptGrupoEntrega;

    private UnicoFormPanel<?> getPanelAvancado() {
        if (panelAvancado == null) {
            panelAvancado = new UnicoFormPanel<>();

            UnicoForm form = new UnicoForm("");

            form.addFormComponente(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""), getComboProdutoEspecifico(), 20, true);
            panelAvancado.add(XorStringDecoderA.decode(""), form, true);

            UnicoForm formPrecos = new UnicoForm(XorStringDecoderA.decode(""));
            if(!this.isGestaoCustoPreco()) {
                formPrecos.addFormComponente(XorStringDecoderA.decode(""),
                        XorStringDecoderA.decode(""), getComboCasasDecimaisCusto(), 8, false);
            }
            formPrecos.addFormComponente(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""), getComboCasasDecimaisPreco(), 8, true);
            panelAvancado.add(XorStringDecoderA.decode(""), formPrecos, true);

            UnicoForm formEtiqueta = new UnicoForm(XorStringDecoderA.decode(""));
            formEtiqueta.addFormComponente(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""), getComboImagemEtiqueta(), 50, true);
            formEtiqueta.addFormComponente(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""), getComboTipoFatorConversaoUnidadeMedida(), 15, false);
            formEtiqueta.addFormComponente(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""), getTxtFatorConversaoUnidadeMedida(), 15, false);
            formEtiqueta.addFormComponente(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""), getComboUnidadeConvertidaEtiqueta(), 20, true);
            panelAvancado.add(XorStringDecoderA.decode(""), formEtiqueta, true);

            UnicoForm formDescontos = new UnicoForm(XorStringDecoderA.decode(""));
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.DESCONTO_PRODUTO)) {
                formDescontos.addFormComponente(XorStringDecoderA.decode(""),
                        XorStringDecoderA.decode(""), getEditPercentualDescontoMaximo(), 15, false);
                formDescontos.addFormComponente(XorStringDecoderA.decode(""),
                        XorStringDecoderA.decode(""), getEditPercentualAcrescimoMaximo(), 15, false);
            }
            if ((ModuloManager.getInstance().isAtivo(Modulo.R2D2REST) && LicencaManager.getInstance().isUniMobileVendas()) ||
                    ModuloManager.getInstance().isAtivo(Modulo.PDV) && LicencaManager.getInstance().isUniMobilePDV()) {
                formDescontos.addFormComponente(XorStringDecoderA.decode(""),
                        XorStringDecoderA.decode(""), getChkEnviaUnimobile(), 15, false);
            }

            if (!this.isGestaoCustoPreco()) {
                String propriedadeString = PropriedadeRN.getInstance().getPropriedadeString(Contexto.getInstance().getFilial(), 203);
                if (ModoCalculoPreco.MARKUP.getId().toString().equals(propriedadeString)) {
                    formDescontos.addFormComponente(XorStringDecoderA.decode(""),
                            XorStringDecoderA.decode(""), getEditMarkupMinimo(), 15, false);
                    formDescontos.addFormComponente(XorStringDecoderA.decode(""),
                            XorStringDecoderA.decode(""), getEditMarkupMaximo(), 15, false);
                }
                if (ModoCalculoPreco.MARGEM_CONTRIBUICAO.getId().toString().equals(propriedadeString)) {
                    formDescontos.addFormComponente(XorStringDecoderA.decode(""),
                            XorStringDecoderA.decode(""), getEditLucroBrutoMinimo(), 15, false);
                    formDescontos.addFormComponente(XorStringDecoderA.decode(""),
                            XorStringDecoderA.decode(""), getEditLucroBrutoMaximo(), 15, false);
                }
            }
            if (!Util.mapNullOrEmpty(formDescontos.getListaFormItens()))
            {
                panelAvancado.add(XorStringDecoderA.decode(""), formDescontos, true);
            }

            UnicoForm formComercial = new UnicoForm(XorStringDecoderA.decode(""));
            formComercial.addFormComponente(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""), getPromptCategoriaConsulta(), 15, false);
            formComercial.addFormComponente(XorStringDecoderA.decode(""), null, getPromptCategoriaConsulta().getTextDisplay(), 40, false, true);

            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.COMPROVANTE_ENTREGA)) {
                formComercial.addFormComponente(XorStringDecoderA.decode(""),
                        XorStringDecoderA.decode(""), getPromptGrupoEntrega(), 15, false);
                formComercial.addFormComponente(XorStringDecoderA.decode(""), null, getPromptGrupoEntrega().getTextDisplay(), 40, false, true);
            }

            formComercial.addFormComponente(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""), getComboItemRapido(), 15, false);
            formComercial.addFormComponente(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""), getComboAlteraPrecoPdv(), 15, false);
            formComercial.addFormComponente(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""), getChkMultiplicavel(), 15, true);
            panelAvancado.add(XorStringDecoderA.decode(""), formComercial, true);

            addPanelSelfCheckout();

            CartaoFidelidadeConfiguracao configuracao = CartaoFidelidadeConfiguracaoRN.getInstance().buscar();

            if (configuracao != null && TipoGeradorPontuacaoFidelidade.PRODUTO.equals(configuracao.getTipoGeradorPontuacao())) {
                UnicoForm formFidelidade = new UnicoForm(XorStringDecoderA.decode(""));
                formFidelidade.addFormComponente(XorStringDecoderA.decode(""),
                        XorStringDecoderA.decode(""), getEditPontosFidelidadePorUN(), 15, true);
                panelAvancado.add(XorStringDecoderA.decode(""), formFidelidade, true);
            }

            UnicoForm formPeso = new UnicoForm(XorStringDecoderA.decode(""));
            boolean isCalculoPesoAtivo = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CALCULAR_PESO_VOLUME_NOTA_FISCAL_DAF);
            boolean isEcommerceAtivo = ModuloManager.getInstance().isAtivo(Modulo.ECOMMERCE);

            formPeso.addFormComponente(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""), getTxtPeso(), 20, false);
            formPeso.addFormComponente(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""), getTxtPesoLiquido(), 20, false);

            // Tipo e quantidade de volume só aparecem com o cálculo de peso e volume ativo
            if (isCalculoPesoAtivo) {
                formPeso.addFormComponente(XorStringDecoderA.decode(""),
                        XorStringDecoderA.decode(""), getComboTipoVolume(), 15, false);
                formPeso.addFormComponente(XorStringDecoderA.decode(""),
                        XorStringDecoderA.decode(""), getTxtQuantidadeVolume(), 8, !isEcommerceAtivo);
            }

            // Campos de altura, largura e comprimento são adicionados apenas se o e-commerce estiver ativo
            if (isEcommerceAtivo) {
                formPeso.addFormComponente(XorStringDecoderA.decode(""),
                        XorStringDecoderA.decode(""), getTxtAltura(), 10, false);
                formPeso.addFormComponente(XorStringDecoderA.decode(""),
                        XorStringDecoderA.decode(""), getTxtLargura(), 10, false);
                formPeso.addFormComponente(XorStringDecoderA.decode(""),
                        XorStringDecoderA.decode(""), getTxtComprimento(), 10, true);
            }

            panelAvancado.add(XorStringDecoderA.decode(""), formPeso, true);

            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.EXTRA_COMPONTES_PRODUTO)) {
                panelAvancado.add(XorStringDecoderA.decode(""), getFormExtras(), true);
            }
        }
        return panelAvancado;
    }

    private void addPanelSelfCheckout() {
        if (ModuloManager.getInstance().isAtivo(Modulo.SELFCHECKOUT)) {
            UnicoForm form = new UnicoForm(XorStringDecoderA.decode(""));
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtPercToleranciaConferencia(), 15, true);
            panelAvancado.add(XorStringDecoderA.decode(""), form, true);
        }
    }

    private UnicoEnumComboBox getChkMultiplicavel() {
        if (chkMultiplicavel == null) {
            chkMultiplicavel = new UnicoEnumComboBox<>(EnumSimNao.class, true, XorStringDecoderA.decode(""));
            chkMultiplicavel.setSelectedIndex(0);
        }
        return chkMultiplicavel;
    }

    private CategoriaConsultaPrompt getPromptCategoriaConsulta() {
        if (promptCategoriaConsulta == null) {
            promptCategoriaConsulta = new CategoriaConsultaPrompt();
        }
        return promptCategoriaConsulta;
    }

    private GrupoEntregaPrompt getPromptGrupoEntrega() {
        if (promptGrupoEntrega == null) {
            promptGrupoEntrega = new GrupoEntregaPrompt();
        }
        return promptGrupoEntrega;
    }

    private UnicoFormPanel<?> getPanelBalanca() {
        if (panelBalanca == null) {
            panelBalanca = new UnicoFormPanel<>();

            UnicoForm form = new UnicoForm();
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getChkPesavel(), 15, true);
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtDiasVencimento(), 15, true);
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CADASTRO_VALORES_NUTRICIONAIS)) {
                form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboDepartamento(), 20, true);
            } else {
                form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtDepartamento(), 20, true);
            }
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getChkImprimeValidade(), 15, true);
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getChkDataEmbalagem(), 15, true);
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getChkInfoNutricionais(), 15, true);
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getChkImpDataValidade(), 15, true);
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getChkImpDataEmbalagem(), 15, true);
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getChkConferePeso(), 15, true);
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CADASTRO_VALORES_NUTRICIONAIS)) {
                form.addFormComponente(XorStringDecoderA.decode(""),
                        XorStringDecoderA.decode(""), getComboValorNutricional(), 30, true);
            }
            panelBalanca.add(XorStringDecoderA.decode(""), form, true);
            panelBalanca.add(XorStringDecoderA.decode(""), getFormTabelaNutricional(), true);
        }

        return panelBalanca;
    }

    private UnicoPromptTextFieldContribuicaoSocialApurada getEditContribuicaoSocialCofins() {
        if (editContribuicaoSocialCofins == null) {
            editContribuicaoSocialCofins = new UnicoPromptTextFieldContribuicaoSocialApurada();
        }
        return editContribuicaoSocialCofins;
    }

}

package br.telnerio.desktop.modulo.notafiscal.ww;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.TipoOperacaoGovernamentalBensImoveis;
import br.telnerio.commons.core.documentosfiscais.unfse.TransmissorNfseLocal;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.AbstractEnumSituacaoTributariaNFSe;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.MunicipiosNfseUnico;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.ParametroNFSE;
import br.telnerio.commons.domain.pojo.enuns.MotivoDesoneracaoIcms;
import br.telnerio.commons.domain.pojo.enuns.TributacaoServico;
import br.telnerio.commons.domain.pojo.enuns.nfe.ModalidadeBaseDifal;
import br.telnerio.commons.domain.pojo.fiscal.NaturezaOperacaoClassificacaoTributaria;
import br.telnerio.commons.domain.regranegocio.BeneficioFiscalRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.CidadeRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.AjusteDocumentoFiscalRN;
import br.telnerio.commons.sped.regranegocio.ObservacaoLancamentoFiscalRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoComponent;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTableComboBox;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.modulo.fiscal.PanelClassificacaoTributariaIbsCbs;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import unnamed.XorStringDecoderA;

public class NaturezaOperacaoView extends UnicoFormPanel<NaturezaOperacao> {

    private UnicoComponent componentConfiguracaoAdicionalNfse1;
    private UnicoComponent componentConfiguracaoAdicionalNfse2;
    private UnicoComponent componentConfiguracaoAdicionalNfse3;

    private UnicoEnumComboBox<TributacaoServico> comboTributacaoServico;

    private UnicoEnumComboBox<AbstractEnumSituacaoTributariaNFSe<String>> comboSituacaoTributariaNFSe;

    private final boolean cadastroViaOperacaoFiscal;

    private UnicoCheckBox chkSemRepercussaoFiscalPE;
    private UnicoCheckBox chkNaoAbaterFcpInternoFcpST;

    private UnicoTableComboBox comboObservacaoLancamentoFiscalEstado;

    private UnicoTableComboBox comboAjusteEstado;

    private UnicoEnumComboBox<ModalidadeBaseDifal> comboModalidadeBaseDifalEstado;

    private UnicoAutoCompletionComboBox comboBeneficioFiscalEstado, comboBeneficioFiscalEstadoCst51;

    private UnicoEnumComboBox<MotivoDesoneracaoIcms> comboMotivoDesoneracao;

    private UnicoAutoCompletionComboBox comboBeneficioFiscalNfPresu;
    private UnicoNumberField editAliquotaBeneficioFiscalNfPresu;
    private UnicoAutoCompletionComboBox comboBeneficioFiscalNfPresuImportado;
    private UnicoNumberField editAliquotaBeneficioFiscalNfPresuImportado;

    private UnicoEnumComboBox<MotivoDesoneracaoIcms> comboMotivoDesoneracaoIf;

    private UnicoAutoCompletionComboBox comboBeneficioFiscalNfPresuIf;
    private UnicoNumberField editAliquotaBeneficioFiscalNfPresuIf;
    private UnicoAutoCompletionComboBox comboBeneficioFiscalNfPresuIfImportado;
    private UnicoNumberField editAliquotaBeneficioFiscalNfPresuIfImportado;

    private TransmissorNfseLocal instanciaUNfse;

    public UnicoTableComboBox getComboObservacaoLancamentoFiscalEstado() {
        if (comboObservacaoLancamentoFiscalEstado == null) {
            comboObservacaoLancamentoFiscalEstado = new UnicoTableComboBox(
                    XorStringDecoderA.decode(""),
                    1310);
            comboObservacaoLancamentoFiscalEstado.setGridControler(ObservacaoLancamentoFiscalRN.getInstance()
                    .getGrid(Contexto.getInstance().getSessao()));
            comboObservacaoLancamentoFiscalEstado.setColunaPesquisa(2);
        }
        return comboObservacaoLancamentoFiscalEstado;
    }

    public UnicoTableComboBox getComboAjusteEstado() {
        if (comboAjusteEstado == null) {
            comboAjusteEstado = new UnicoTableComboBox(
                    XorStringDecoderA.decode(""),
                    1111);
            comboAjusteEstado.setGridControler(AjusteDocumentoFiscalRN.getInstance()
                    .getGrid(Contexto.getInstance().getSessao()));
            comboAjusteEstado.setColunaPesquisa(2);
        }
        return comboAjusteEstado;
    }

    public UnicoEnumComboBox<ModalidadeBaseDifal> getComboModalidadeBaseDifalEstado() {
        if (comboModalidadeBaseDifalEstado == null) {
            comboModalidadeBaseDifalEstado = new UnicoEnumComboBox<ModalidadeBaseDifal>(ModalidadeBaseDifal.class,
                    XorStringDecoderA.decode(""));
        }
        return comboModalidadeBaseDifalEstado;
    }

    public UnicoAutoCompletionComboBox getComboBeneficioFiscalEstado() {
        if (comboBeneficioFiscalEstado == null) {
            comboBeneficioFiscalEstado = new UnicoAutoCompletionComboBox(
                    XorStringDecoderA.decode(""),
                    1000048);
            comboBeneficioFiscalEstado.setRegraNegocio(BeneficioFiscalRN.getInstance());
        }
        return comboBeneficioFiscalEstado;
    }

    public UnicoAutoCompletionComboBox getComboBeneficioFiscalEstadoCst51() {
        if (comboBeneficioFiscalEstadoCst51 == null) {
            comboBeneficioFiscalEstadoCst51 = new UnicoAutoCompletionComboBox(
                    XorStringDecoderA.decode(""),
                    1000048);
            comboBeneficioFiscalEstadoCst51.setRegraNegocio(BeneficioFiscalRN.getInstance());
        }
        return comboBeneficioFiscalEstadoCst51;
    }

    public UnicoEnumComboBox<MotivoDesoneracaoIcms> getComboMotivoDesoneracao() {
        if (comboMotivoDesoneracao == null) {
            comboMotivoDesoneracao = new UnicoEnumComboBox<MotivoDesoneracaoIcms>(MotivoDesoneracaoIcms.class,
                    XorStringDecoderA.decode(""));
        }
        return comboMotivoDesoneracao;
    }

    public UnicoEnumComboBox<MotivoDesoneracaoIcms> getComboMotivoDesoneracaoIf() {
        if (comboMotivoDesoneracaoIf == null) {
            comboMotivoDesoneracaoIf = new UnicoEnumComboBox<>(MotivoDesoneracaoIcms.class,
                    XorStringDecoderA.decode(""));
        }
        return comboMotivoDesoneracaoIf;
    }

    public TransmissorNfseLocal getInstanciaUNfse() {
        if (instanciaUNfse == null) {
            ParametroNFSE parametroNFSE = Contexto.getInstance().getFilial().getParametroNFSE();
            if (parametroNFSE != null && parametroNFSE.getProvedorUnicoNfse() != null) {
                try {
                    instanciaUNfse = new TransmissorNfseLocal(Contexto.getInstance().getFilial(), null,false);
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.logar(e);
                }
            }
        }
        return instanciaUNfse;
    }

    public MunicipiosNfseUnico getMunicipioPrestador() {
        Long idCidade = Contexto.getInstance().getFilial().getIdCidade();
        MunicipiosNfseUnico municipioPrestador = null;
        if (!Util.longNullOuZero(idCidade)) {
            Cidade cidade = CidadeRN.getInstance().buscarPorId(idCidade);
            if (cidade != null)
                municipioPrestador = MunicipiosNfseUnico.getPorCodigoIBGE(cidade.getCodigoIBGE().toString());
        }
        return municipioPrestador;
    }


    public UnicoComponent getComponentConfiguracaoAdicionalNfse1() {
        if (componentConfiguracaoAdicionalNfse1 == null) {
            Class classeEnumConfiguracaoAdicional1 = getInstanciaUNfse().getClasseEnumConfiguracaoAdicional1(getMunicipioPrestador());
            String nomeConfiguracaoAdicional1 = getInstanciaUNfse().getNomeConfiguracaoAdicional1();
            if (classeEnumConfiguracaoAdicional1.equals(String.class)) {
                componentConfiguracaoAdicionalNfse1 = new UnicoTextField(10, nomeConfiguracaoAdicional1);
            } else {
                componentConfiguracaoAdicionalNfse1 = new UnicoEnumComboBox(classeEnumConfiguracaoAdicional1, nomeConfiguracaoAdicional1);
            }
        }
        return componentConfiguracaoAdicionalNfse1;
    }

    public UnicoComponent getComponentConfiguracaoAdicionalNfse2() {
        if (componentConfiguracaoAdicionalNfse2 == null) {
            Class classeEnumConfiguracaoAdicional2 = getInstanciaUNfse().getClasseEnumConfiguracaoAdicional2();
            String nomeConfiguracaoAdicional2 = getInstanciaUNfse().getNomeConfiguracaoAdicional2();
            if (classeEnumConfiguracaoAdicional2.equals(String.class)) {
                componentConfiguracaoAdicionalNfse2 = new UnicoTextField(10, nomeConfiguracaoAdicional2);
            } else {
                componentConfiguracaoAdicionalNfse2 = new UnicoEnumComboBox(classeEnumConfiguracaoAdicional2, nomeConfiguracaoAdicional2);
            }
        }
        return componentConfiguracaoAdicionalNfse2;
    }

    public UnicoComponent getComponentConfiguracaoAdicionalNfse3() {
        if (componentConfiguracaoAdicionalNfse3 == null) {
            Class classeEnumConfiguracaoAdicional3 = getInstanciaUNfse().getClasseEnumConfiguracaoAdicional3();
            String nomeConfiguracaoAdicional3 = getInstanciaUNfse().getNomeConfiguracaoAdicional3();
            if (classeEnumConfiguracaoAdicional3.equals(String.class)) {
                componentConfiguracaoAdicionalNfse3 = new UnicoTextField(10, nomeConfiguracaoAdicional3);
            } else {
                componentConfiguracaoAdicionalNfse3 = new UnicoEnumComboBox(classeEnumConfiguracaoAdicional3, nomeConfiguracaoAdicional3);
            }
        }
        return componentConfiguracaoAdicionalNfse3;
    }

    public UnicoEnumComboBox<TributacaoServico> getComboTributacaoServico() {
        if (comboTributacaoServico == null) {
            comboTributacaoServico = new UnicoEnumComboBox<TributacaoServico>(TributacaoServico.class, true,
                    XorStringDecoderA.decode(""));
        }
        return comboTributacaoServico;
    }

    public UnicoEnumComboBox<AbstractEnumSituacaoTributariaNFSe<String>> getComboSituacaoTributariaNFSe() {
        if (comboSituacaoTributariaNFSe == null) {
            comboSituacaoTributariaNFSe = new UnicoEnumComboBox(getInstanciaUNfse().getClasseEnumSituacaoTributariaNFSe(),
                    XorStringDecoderA.decode(""));
        }
        return comboSituacaoTributariaNFSe;
    }

    public boolean isCadastroViaOperacaoFiscal() {
        return cadastroViaOperacaoFiscal;
    }


    public UnicoCheckBox getChkSemRepercussaoFiscalPE() {
        if (chkSemRepercussaoFiscalPE == null) {
            chkSemRepercussaoFiscalPE = new UnicoCheckBox(
                    XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""));
        }
        return chkSemRepercussaoFiscalPE;
    }

    public UnicoCheckBox getChkNaoAbaterFcpInternoFcpST() {
        if (chkNaoAbaterFcpInternoFcpST == null) {
            chkNaoAbaterFcpInternoFcpST = new UnicoCheckBox(
                    XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""));
        }
        return chkNaoAbaterFcpInternoFcpST;
    }

    public UnicoAutoCompletionComboBox getComboBeneficioFiscalNfPresuIf() {
        if (comboBeneficioFiscalNfPresuIf == null) {
            comboBeneficioFiscalNfPresuIf = new UnicoAutoCompletionComboBox(
                    XorStringDecoderA.decode(""),
                    1000048);
            comboBeneficioFiscalNfPresuIf.setRegraNegocio(BeneficioFiscalRN.getInstance());
        }
        return comboBeneficioFiscalNfPresuIf;
    }

    public UnicoNumberField getEditAliquotaBeneficioFiscalNfPresuIf() {
        if (editAliquotaBeneficioFiscalNfPresuIf == null) {
            editAliquotaBeneficioFiscalNfPresuIf = new UnicoNumberField("",
                    XorStringDecoderA.decode(""));
            editAliquotaBeneficioFiscalNfPresuIf.setCasasDecimais(2);
        }
        return editAliquotaBeneficioFiscalNfPresuIf;
    }

    public UnicoAutoCompletionComboBox getComboBeneficioFiscalNfPresu() {
        if (comboBeneficioFiscalNfPresu == null) {
            comboBeneficioFiscalNfPresu = new UnicoAutoCompletionComboBox(
                    XorStringDecoderA.decode(""),
                    1000048);
            comboBeneficioFiscalNfPresu.setRegraNegocio(BeneficioFiscalRN.getInstance());
        }
        return comboBeneficioFiscalNfPresu;
    }

    public UnicoNumberField getEditAliquotaBeneficioFiscalNfPresu() {
        if (editAliquotaBeneficioFiscalNfPresu == null) {
            editAliquotaBeneficioFiscalNfPresu = new UnicoNumberField("",
                    XorStringDecoderA.decode(""));
            editAliquotaBeneficioFiscalNfPresu.setCasasDecimais(2);
        }
        return editAliquotaBeneficioFiscalNfPresu;
    }

    public UnicoAutoCompletionComboBox getComboBeneficioFiscalNfPresuImportado() {
        if (comboBeneficioFiscalNfPresuImportado == null) {
            comboBeneficioFiscalNfPresuImportado = new UnicoAutoCompletionComboBox(
                    XorStringDecoderA.decode(""),
                    1000048);
            comboBeneficioFiscalNfPresuImportado.setRegraNegocio(BeneficioFiscalRN.getInstance());
        }
        return comboBeneficioFiscalNfPresuImportado;
    }

    public UnicoNumberField getEditAliquotaBeneficioFiscalNfPresuImportado() {
        if (editAliquotaBeneficioFiscalNfPresuImportado == null) {
            editAliquotaBeneficioFiscalNfPresuImportado = new UnicoNumberField("",
                    XorStringDecoderA.decode(""));
            editAliquotaBeneficioFiscalNfPresuImportado.setCasasDecimais(2);
        }
        return editAliquotaBeneficioFiscalNfPresuImportado;
    }
        public UnicoAutoCompletionComboBox getComboBeneficioFiscalNfPresuIfImportado() {
            if (comboBeneficioFiscalNfPresuIfImportado == null) {
                comboBeneficioFiscalNfPresuIfImportado = new UnicoAutoCompletionComboBox(
                        XorStringDecoderA.decode(""),
                        1000048);
                comboBeneficioFiscalNfPresuIfImportado.setRegraNegocio(BeneficioFiscalRN.getInstance());
            }
            return comboBeneficioFiscalNfPresuIfImportado;
        }

        public UnicoNumberField getEditAliquotaBeneficioFiscalNfPresuIfImportado() {
            if (editAliquotaBeneficioFiscalNfPresuIfImportado == null) {
                editAliquotaBeneficioFiscalNfPresuIfImportado = new UnicoNumberField("",
                        XorStringDecoderA.decode(""));
                editAliquotaBeneficioFiscalNfPresuIfImportado.setCasasDecimais(2);
            }
            return editAliquotaBeneficioFiscalNfPresuIfImportado;
        }

        private PanelClassificacaoTributariaIbsCbs<NaturezaOperacaoClassificacaoTributaria> panelIbsCbs;

        public PanelClassificacaoTributariaIbsCbs<NaturezaOperacaoClassificacaoTributaria> getPanelIbsCbs() {
        if (panelIbsCbs == null) {
            panelIbsCbs = new PanelClassificacaoTributariaIbsCbs<>(NaturezaOperacaoClassificacaoTributaria.class);
        }
        return panelIbsCbs;
    }
        public UnicoFormPanel<?> getPanelNFSe() {
            UnicoFormPanel panelNFSe = new UnicoFormPanel();
            UnicoForm panelClassifNFSe = new UnicoForm("");
            panelClassifNFSe.setTabela(XorStringDecoderA.decode(""));
            panelClassifNFSe.addFormComponente(
                    XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""),
                    getEditIndicadorOperacaoNFSe(), 15, true);
            panelClassifNFSe.addFormComponente(
                    XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""),
                    getComboTipoOperacaoGovernamentalBensImoveis(), 70, true);
            panelNFSe.add(XorStringDecoderA.decode(""), panelClassifNFSe);

            return panelNFSe;
        }

    private UnicoTextField editIndicadorOperacaoNFSe;

    public UnicoTextField getEditIndicadorOperacaoNFSe() {
        if(editIndicadorOperacaoNFSe == null){
            editIndicadorOperacaoNFSe = new UnicoTextField(XorStringDecoderA.decode(""));
        }
        return editIndicadorOperacaoNFSe;
    }
    private UnicoEnumComboBox<TipoOperacaoGovernamentalBensImoveis> comboTipoOperacaoGovernamentalBensImoveis;

        public UnicoEnumComboBox<TipoOperacaoGovernamentalBensImoveis> getComboTipoOperacaoGovernamentalBensImoveis() {
        if (comboTipoOperacaoGovernamentalBensImoveis == null) {
            comboTipoOperacaoGovernamentalBensImoveis = new UnicoEnumComboBox<>(TipoOperacaoGovernamentalBensImoveis.class, true, "");
        }
        return comboTipoOperacaoGovernamentalBensImoveis;
    }
}

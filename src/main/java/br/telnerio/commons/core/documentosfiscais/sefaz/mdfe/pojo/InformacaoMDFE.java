package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

import java.util.List;

public class InformacaoMDFE {

    private String versao;
    private String chave;
    private EmitenteMDFE emitenteMDFE;
    private IdentificacaoMDFE identificacaoMDFE;
    private InformacaoAdicionalMDFE informacaoAdicionalMDFE;
    private InformacaoModalMDFE informacaoModalMDFE;
    private List<InformacaoSeguro> informacaoSeguro;
    private List<LacreMDFE> lacres;
    private InformacoesDocumentosFiscaisMDFE informacoesDocumentosFiscaisMDFE;
    private TotalizadorMDFE totalizadorMDFE;
    private ProdutoPredominanteMDFE produtoPredominanteMDFE;
    private Object informacaoResponsavelTecnicoSEFAZ;
    private String id;

    public void setVersao(String value) {
        this.versao = value;
    }

    public String getChave() {
        return chave;
    }

    public void setChave(String value) {
        this.chave = value;
    }

    public EmitenteMDFE getEmitenteMDFE() {
        return emitenteMDFE;
    }

    public void setEmitenteMDFE(EmitenteMDFE value) {
        this.emitenteMDFE = value;
    }

    public IdentificacaoMDFE getIdentificacaoMDFE() {
        return identificacaoMDFE;
    }

    public void setIdentificacaoMDFE(IdentificacaoMDFE value) {
        this.identificacaoMDFE = value;
    }

    public void setInformacaoAdicionalMDFE(InformacaoAdicionalMDFE value) {
        this.informacaoAdicionalMDFE = value;
    }

    public InformacaoModalMDFE getInformacaoModalMDFE() {
        return informacaoModalMDFE;
    }

    public void setInformacaoModalMDFE(InformacaoModalMDFE value) {
        this.informacaoModalMDFE = value;
    }

    public List<InformacaoSeguro> getInformacaoSeguro() {
        return informacaoSeguro;
    }

    public void setInformacaoSeguro(List<InformacaoSeguro> value) {
        this.informacaoSeguro = value;
    }

    public void setLacres(List<LacreMDFE> value) {
        this.lacres = value;
    }

    public InformacoesDocumentosFiscaisMDFE getInformacoesDocumentosFiscaisMDFE() {
        return informacoesDocumentosFiscaisMDFE;
    }

    public void setInformacoesDocumentosFiscaisMDFE(InformacoesDocumentosFiscaisMDFE value) {
        this.informacoesDocumentosFiscaisMDFE = value;
    }

    public TotalizadorMDFE getTotalizadorMDFE() {
        return totalizadorMDFE;
    }

    public void setTotalizadorMDFE(TotalizadorMDFE value) {
        this.totalizadorMDFE = value;
    }

    public void setProdutoPredominanteMDFE(ProdutoPredominanteMDFE value) {
        this.produtoPredominanteMDFE = value;
    }

    public void setInformacaoResponsavelTecnicoSEFAZ(Object value) {
        this.informacaoResponsavelTecnicoSEFAZ = value;
    }

    public String getId() {
        return id;
    }
}

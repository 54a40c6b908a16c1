package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

public class ProdutoPredominanteMDFE {

    private String tipoCarga;
    private String descricao;
    private String ean;
    private String ncm;
    private InformacaoLotacaoMDFE informacaoLotacaoMDFE;

    public void setTipoCarga(String value) {
        this.tipoCarga = value;
    }

    public void setDescricao(String value) {
        this.descricao = value;
    }

    public void setEan(String value) {
        this.ean = value;
    }

    public void setNcm(String value) {
        this.ncm = value;
    }

    public void setInformacaoLotacaoMDFE(InformacaoLotacaoMDFE value) {
        this.informacaoLotacaoMDFE = value;
    }
}

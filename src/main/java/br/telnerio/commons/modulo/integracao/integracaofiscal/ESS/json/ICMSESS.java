package br.telnerio.commons.modulo.integracao.integracaofiscal.ESS.json;

public class ICMSESS {

    private String cst;
    private String percentual_de_reducao_de_base;
    private String csosn;
    private String fcp;
    private String aliquota_operacao;
    private String cest;
    private String codigo_beneficio;

    public String getCst() {
        return cst;
    }

    public void setCst(String cst) {
        this.cst = cst;
    }

    public String getPercentual_de_reducao_de_base() {
        return percentual_de_reducao_de_base;
    }

    public void setPercentual_de_reducao_de_base(String percentual_de_reducao_de_base) {
        this.percentual_de_reducao_de_base = percentual_de_reducao_de_base;
    }

    public String getCsosn() {
        return csosn;
    }

    public void setCsosn(String csosn) {
        this.csosn = csosn;
    }

    public String getFcp() {
        return fcp;
    }

    public void setFcp(String fcp) {
        this.fcp = fcp;
    }

    public String getAliquota_operacao() {
        return aliquota_operacao;
    }

    public void setAliquota_operacao(String aliquota_operacao) {
        this.aliquota_operacao = aliquota_operacao;
    }

    public String getCest() {
        return cest;
    }

    public void setCest(String cest) {
        this.cest = cest;
    }

    public String getCodigo_beneficio() {
        return codigo_beneficio;
    }

    public void setCodigo_beneficio(String codigo_beneficio) {
        this.codigo_beneficio = codigo_beneficio;
    }
}

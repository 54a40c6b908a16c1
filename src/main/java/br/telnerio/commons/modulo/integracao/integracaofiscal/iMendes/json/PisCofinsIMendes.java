package br.telnerio.commons.modulo.integracao.integracaofiscal.iMendes.json;

public class PisCofinsIMendes {

    private String cstSai;
    private String cstEnt;
    private String aliqCofins;
    private String aliqPis;
    private String naturezaReceitaIsenta;

    public String getCstSai() {
        return cstSai;
    }

    public void setCstSai(String cstSai) {
        this.cstSai = cstSai;
    }

    public String getCstEnt() {
        return cstEnt;
    }

    public void setCstEnt(String cstEnt) {
        this.cstEnt = cstEnt;
    }

    public String getAliqCofins() {
        return aliqCofins;
    }

    public void setAliqCofins(String aliqCofins) {
        this.aliqCofins = aliqCofins;
    }

    public String getAliqPis() {
        return aliqPis;
    }

    public void setAliqPis(String aliqPis) {
        this.aliqPis = aliqPis;
    }

    public String getNaturezaReceitaIsenta() {
        return naturezaReceitaIsenta;
    }

    public void setNaturezaReceitaIsenta(String naturezaReceitaIsenta) {
        this.naturezaReceitaIsenta = naturezaReceitaIsenta;
    }
}

package br.telnerio.commons.modulo.integracao.integracaofiscal.ESS.json;

public class PISESS {

    private String cst;
    private String aliquota;
    private String natureza_da_receita;

    public String getCst() {
        return cst;
    }

    public void setCst(String cst) {
        this.cst = cst;
    }

    public String getAliquota() {
        return aliquota;
    }

    public void setAliquota(String aliquota) {
        this.aliquota = aliquota;
    }

    public String getNatureza_da_receita() {
        return natureza_da_receita;
    }

    public void setNatureza_da_receita(String natureza_da_receita) {
        this.natureza_da_receita = natureza_da_receita;
    }
}

package br.telnerio.commons.modulo.integracao.integracaofiscal.ESS.json;

public class CofinsESS {

    private String aliquota;

    public String getAliquota() {
        return aliquota;
    }

    public void setAliquota(String aliquota) {
        this.aliquota = aliquota;
    }
}

/*
 * Issuer data sent in the tax-rule request: CNPJ, state, CNAE, tax regime, the substitution flag
 * and the two numeric codes amb and crt.
 */
package br.telnerio.commons.modulo.integracao.integracaofiscal.iMendes.json;

public class EmitenteIMendes {

    private String substICMS;
    /**
     * Both amb and crt are primitive ints, so an issuer built without setting them carries 0,
     * never null. Every String field here starts null.
     */
    private int amb;
    private String cnpj;
    private int crt;
    private String regimeTrib;
    private String uf;
    private String cnae;

    public int getAmb() {
        return amb;
    }

    public void setAmb(int amb) {
        this.amb = amb;
    }

    public String getCnpj() {
        return cnpj;
    }

    public void setCnpj(String cnpj) {
        this.cnpj = cnpj;
    }

    public int getCrt() {
        return crt;
    }

    public void setCrt(int crt) {
        this.crt = crt;
    }

    public String getRegimeTrib() {
        return regimeTrib;
    }

    public void setRegimeTrib(String regimeTrib) {
        this.regimeTrib = regimeTrib;
    }

    public String getUf() {
        return uf;
    }

    public void setUf(String uf) {
        this.uf = uf;
    }

    public String getCnae() {
        return cnae;
    }

    public void setCnae(String cnae) {
        this.cnae = cnae;
    }

    public String getSubstICMS() {
        return substICMS;
    }

    public void setSubstICMS(String substICMS) {
        this.substICMS = substICMS;
    }
}

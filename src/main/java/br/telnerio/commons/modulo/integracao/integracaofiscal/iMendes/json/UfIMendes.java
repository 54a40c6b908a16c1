/*
 * Pairs one state code with its CFOP entry inside a rule.
 */
package br.telnerio.commons.modulo.integracao.integracaofiscal.iMendes.json;

/**
 * Tributação de uma UF dentro da regra do grupo.
 */
public class UfIMendes {

    private String uF;
    /**
     * A single object, not a list: each state entry holds exactly one CFOP.
     */
    private CfopIMendes cfop;

    public String getuF() {
        return uF;
    }

    public void setuF(String uF) {
        this.uF = uF;
    }

    public CfopIMendes getCfop() {
        return cfop;
    }

    public void setCfop(CfopIMendes cfop) {
        this.cfop = cfop;
    }
}

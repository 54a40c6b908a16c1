/*
 * One group in the tax-rule reply: the products it covers, listed by EAN and by internal code,
 * with the group code, description, NCM and CEST. PIS/COFINS, CBS and IPI are held once for the
 * whole group. Per-state data sits deeper, on the path regras → UfIMendes → CfopIMendes →
 * characteristic list. Every field starts null, so each list and block must be tested before use.
 */
package br.telnerio.commons.modulo.integracao.integracaofiscal.iMendes.json;

import java.util.List;

public class GrupoIMendes {

    private List<String> prodEan;
    private List<String> prodCodInterno;
    private String codigo;
    private String descricao;
    /**
     * Each rule holds a list of states and each state holds one CFOP, so finding the CFOP for a
     * state takes two nested list walks.
     */
    private List<RegraIMendes> regras;
    private PisCofinsIMendes pisCofins;
    private CbsIMendes cbs;
    /**
     * The lowercase first letters of cEST, nCM and iPI give accessors such as getcEST and setnCM.
     * Renaming them changes the bean property names that a mapping based on those accessors would
     * use.
     */
    private String cEST;
    private String nCM;
    private IpiIMendes iPI;

    public List<String> getProdEan() {
        return prodEan;
    }

    public void setProdEan(List<String> prodEan) {
        this.prodEan = prodEan;
    }

    public List<String> getProdCodInterno() {
        return prodCodInterno;
    }

    public void setProdCodInterno(List<String> prodCodInterno) {
        this.prodCodInterno = prodCodInterno;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public List<RegraIMendes> getRegras() {
        return regras;
    }

    public void setRegras(List<RegraIMendes> regras) {
        this.regras = regras;
    }

    public PisCofinsIMendes getPisCofins() {
        return pisCofins;
    }

    public void setPisCofins(PisCofinsIMendes pisCofins) {
        this.pisCofins = pisCofins;
    }

    public CbsIMendes getCbs() {
        return cbs;
    }

    public void setCbs(CbsIMendes cbs) {
        this.cbs = cbs;
    }

    public String getcEST() {
        return cEST;
    }

    public void setcEST(String cEST) {
        this.cEST = cEST;
    }

    public String getnCM() {
        return nCM;
    }

    public void setnCM(String nCM) {
        this.nCM = nCM;
    }

    public IpiIMendes getiPI() {
        return iPI;
    }

    public void setiPI(IpiIMendes iPI) {
        this.iPI = iPI;
    }
}

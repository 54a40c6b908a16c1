package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

import br.telnerio.commons.domain.pojo.enuns.CstICMS;

public class IcmsSNCTe {

    private CstICMS cst;
    private int indicadorSimplesNacional;

    public CstICMS getCst() {
        return cst;
    }

    public void setCst(CstICMS value) {
        this.cst = value;
    }

    public void setIndicadorSimplesNacional(int value) {
        this.indicadorSimplesNacional = value;
    }
}

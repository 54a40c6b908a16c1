package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

import br.telnerio.commons.domain.pojo.enuns.CstICMS;

public class Icms45CTe extends IcmsDesoneradoCTe {

    private CstICMS cst;

    public CstICMS getCst() {
        return cst;
    }

    public void setCst(CstICMS value) {
        this.cst = value;
    }
}

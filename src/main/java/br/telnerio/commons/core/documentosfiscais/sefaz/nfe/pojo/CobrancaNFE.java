package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import java.util.List;

public class CobrancaNFE {

    private List<DuplicataNFE> duplicatas;
    private FaturaNFE fatura;

    public CobrancaNFE(List<DuplicataNFE> duplicatas) {
        this.duplicatas = duplicatas;
    }

    public List<DuplicataNFE> getDuplicatas() {
        return duplicatas;
    }

    public FaturaNFE getFatura() {
        return fatura;
    }

    public void setFatura(FaturaNFE value) {
        this.fatura = value;
    }
}

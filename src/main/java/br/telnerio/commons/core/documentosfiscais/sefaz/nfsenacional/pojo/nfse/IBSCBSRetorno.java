package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse;

public class IBSCBSRetorno {

    private IBSCBSValoresRetorno valores;
    private Object totCIBS;

    public IBSCBSValoresRetorno getValores() {
        return valores;
    }

    public Object getTotCIBS() {
        return totCIBS;
    }
}

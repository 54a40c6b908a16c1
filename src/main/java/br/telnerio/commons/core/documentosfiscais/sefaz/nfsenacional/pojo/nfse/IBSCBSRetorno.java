package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse;

public class IBSCBSRetorno {

    private IBSCBSValoresRetorno valores;
    private IBSCBSTotalRetorno totCIBS;

    public IBSCBSValoresRetorno getValores() {
        return valores;
    }

    public IBSCBSTotalRetorno getTotCIBS() {
        return totCIBS;
    }
}

package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.simpliss.xstream;

public class RecepcionarLoteRpsResponseSimpliss {

    private RecepcionarLoteRpsResultSimpliss RecepcionarLoteRpsResult;

    public RecepcionarLoteRpsResultSimpliss getRecepcionarLoteRpsResult() {
        return RecepcionarLoteRpsResult;
    }
}

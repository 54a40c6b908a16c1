package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.simpliss.xstream;

public class ConsultarLoteRpsResponseSimpliss {

    private ConsultarLoteRpsResultSimpliss ConsultarLoteRpsResult;

    public ConsultarLoteRpsResultSimpliss getConsultarLoteRpsResult() {
        return ConsultarLoteRpsResult;
    }
}

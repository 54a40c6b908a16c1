package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.tecnos.xstream;

public class ConsultarNfseRpsRespostaTecnos {

    private ListaNfseTecnos ListaNfse;

    public ListaNfseTecnos getListaNfse() {
        return ListaNfse;
    }
}

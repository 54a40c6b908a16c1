package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

import java.util.ArrayList;
import java.util.List;

public class DocumentoTransporteAnterior {

    private List<EmissorDocumentoAnterior> emissores;
    private List<EmissorDocumentoAnterior> listaEmissor = new ArrayList<>();

    public List<EmissorDocumentoAnterior> getEmissores() {
        return emissores;
    }

    public void addEmissor(EmissorDocumentoAnterior value) {
        this.listaEmissor.add(value);
    }
}

package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import java.util.List;

public class Lote {

    private List<DocumentoZipDFE> documentos;

    public List<DocumentoZipDFE> getDocumentos() {
        return documentos;
    }
}

package br.telnerio.commons.modulo.vendas.relatorio;

import java.util.List;

public class RClienteRelatorio {

    List<Object> documentos;
    String codigo;
    String nome;
    private List<RDocumentoRelatorio> documentosOrdenado;

    public List<RDocumentoRelatorio> getDocumentosOrdenado() {
        return documentosOrdenado;
    }
}

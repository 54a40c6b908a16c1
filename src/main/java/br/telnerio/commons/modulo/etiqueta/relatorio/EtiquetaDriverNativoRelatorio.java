package br.telnerio.commons.modulo.etiqueta.relatorio;

public class EtiquetaDriverNativoRelatorio {

    private String instance;

    public String getInstance() {
        return instance;
    }
}

package br.telnerio.commons.core.importacao;

import br.telnerio.commons.core.util.Malote;

public class ImpressaoDocumentoResultado {

    private Malote parametro1;
    private String arquivo;

    public ImpressaoDocumentoResultado() {
    }

    public ImpressaoDocumentoResultado(Malote valor1) {
        this.parametro1 = valor1;
    }

    public String getArquivo() {
        return arquivo;
    }

    public void setArquivo(String arquivo) {
        this.arquivo = arquivo;
    }

    public Malote getParametro1() {
        return parametro1;
    }
}

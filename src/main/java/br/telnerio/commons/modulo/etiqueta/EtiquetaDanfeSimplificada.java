package br.telnerio.commons.modulo.etiqueta;

import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;

public class EtiquetaDanfeSimplificada {

    private NotaFiscal notaFiscal;

    public EtiquetaDanfeSimplificada(NotaFiscal notaFiscal) {
        this.notaFiscal = notaFiscal;
    }

    public NotaFiscal getNotaFiscal() {
        return notaFiscal;
    }
}

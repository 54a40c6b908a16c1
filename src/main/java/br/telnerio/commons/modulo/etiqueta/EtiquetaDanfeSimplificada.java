/*
 * Label built from one invoice. The NotaFiscal is fixed at construction, has no setter and is read
 * through getNotaFiscal.
 */
package br.telnerio.commons.modulo.etiqueta;

import br.telnerio.commons.core.impressao.Etiqueta;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;

public class EtiquetaDanfeSimplificada extends Etiqueta {

    private NotaFiscal notaFiscal;

    public EtiquetaDanfeSimplificada(NotaFiscal notaFiscal) {
        this.notaFiscal = notaFiscal;
    }

    public NotaFiscal getNotaFiscal() {
        return notaFiscal;
    }
}

package br.telnerio.commons.core.documentosfiscais.unfse.provedor.smarapd.xstream;

import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;

public class NewDataSetSmarapd {

    private NotaFiscal NotaFiscal;

    public NotaFiscal getNotaFiscal() {
        return NotaFiscal;
    }
}

/*
 * Part of the receipt query response: the newdataset content, with one notafiscal element read
 * into the shared NotaFiscal domain type.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.smarapd.xstream;

import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;

import com.thoughtworks.xstream.annotations.XStreamAlias;

public class NewDataSetSmarapd {

    @XStreamAlias("notafiscal")
    private NotaFiscal NotaFiscal;

    public NotaFiscal getNotaFiscal() {
        return NotaFiscal;
    }
}

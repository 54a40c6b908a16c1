/*
 * Wraps invoice entries. Each FaturaInfisc is written directly as a fat element, and the list adds
 * no element of its own.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.infisc.xstream;

import com.thoughtworks.xstream.annotations.XStreamImplicit;
import java.util.List;

public class FaturasInfisc {

    @XStreamImplicit(itemFieldName = "fat")
    private List<FaturaInfisc> Faturas;

    public void setFaturas(List<FaturaInfisc> value) {
        this.Faturas = value;
    }
}

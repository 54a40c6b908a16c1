/*
 * Processing result of a lot: guides come from repeated guia elements with no wrapper, and
 * pdfGuias is text; guias has no initial list, so it is null when no guia appears.
 */
package br.telnerio.commons.core.documentosfiscais.gnre.pojo.v2;

import br.telnerio.commons.core.documentosfiscais.gnre.pojo.GuiaResultadoProcessamentoLote;
import java.util.List;

import com.thoughtworks.xstream.annotations.XStreamImplicit;

public class ResultadoProcessamentoLote {

    @XStreamImplicit(itemFieldName = "guia")
    private List<GuiaResultadoProcessamentoLote> guias;
    private String pdfGuias;

    public List<GuiaResultadoProcessamentoLote> getGuias() {
        return guias;
    }

    public String getPdfGuias() {
        return pdfGuias;
    }
}

/*
 * Collects the detailed Erro elements of a response body; the list is null when none were read.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.dsf.xstream;

import com.thoughtworks.xstream.annotations.XStreamImplicit;
import java.util.List;

public class Erros {

    @XStreamImplicit(itemFieldName = "Erro")
    private List<Erro> Erro;

    public List<Erro> getErro() {
        return Erro;
    }
}

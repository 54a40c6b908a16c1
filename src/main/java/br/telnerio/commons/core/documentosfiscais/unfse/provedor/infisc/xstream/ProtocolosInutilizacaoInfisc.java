/*
 * Response part whose repeated Inutilizado elements XStream reads into one implicit list, with no
 * wrapper element around them.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.infisc.xstream;

import com.thoughtworks.xstream.annotations.XStreamImplicit;
import java.util.List;

public class ProtocolosInutilizacaoInfisc {

    @XStreamImplicit(itemFieldName = "Inutilizado")
    private List<InutilizadoInfisc> Inutilizado;

    public List<InutilizadoInfisc> getInutilizado() {
        return Inutilizado;
    }
}

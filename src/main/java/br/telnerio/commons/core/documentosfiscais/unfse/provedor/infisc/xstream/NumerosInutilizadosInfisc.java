/*
 * Wraps a list of InutilizarInfisc entries, written as repeated Inutilizar child elements with no
 * inner wrapper. SolicitacaoInutilizacaoInfisc nests it under numerosInutilizados.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.infisc.xstream;

import com.thoughtworks.xstream.annotations.XStreamImplicit;
import java.util.List;

public class NumerosInutilizadosInfisc {

    @XStreamImplicit(itemFieldName = "Inutilizar")
    private List<InutilizarInfisc> Inutilizar;

    public void setInutilizar(List<InutilizarInfisc> value) {
        this.Inutilizar = value;
    }
}

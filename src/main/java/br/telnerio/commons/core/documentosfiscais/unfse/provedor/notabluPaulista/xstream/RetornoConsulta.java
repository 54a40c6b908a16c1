/*
 * Root of a query return. Its NFe, Alerta and Erro elements sit directly under it, and XStream
 * gathers each kind into its own list.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.notabluPaulista.xstream;

import com.thoughtworks.xstream.annotations.XStreamImplicit;
import java.util.List;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("RetornoConsulta")
public class RetornoConsulta {

    /**
     * Any of the three lists is null when no element of that kind appears, so callers must check
     * for null before iterating.
     */
    @XStreamImplicit(itemFieldName = "NFe")
    private List<TpNFe> NFe;
    @XStreamImplicit(itemFieldName = "Alerta")
    private List<TpAlerta> Alerta;
    @XStreamImplicit(itemFieldName = "Erro")
    private List<TpErro> Erro;

    public List<TpNFe> getNFe() {
        return NFe;
    }

    public List<TpAlerta> getAlerta() {
        return Alerta;
    }

    public List<TpErro> getErro() {
        return Erro;
    }
}

/*
 * Ginfes lot header and its RPS list, with Id as an attribute and the rest as children in field
 * order.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.ginfes.xstream;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.TextoXml;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

public class TcLoteRpsGinfes {

    @XStreamAsAttribute
    private String Id;
    private String NumeroLote;
    private String Cnpj;
    private String InscricaoMunicipal;
    /**
     * A primitive, so it is always written, as 0 when never set. Nothing here derives it from
     * ListaRps, so it must be set separately.
     */
    private int QuantidadeRps;
    private TcListaRpsGinfes ListaRps;

    public void setCnpj(Object value) {
        this.Cnpj = TextoXml.texto(value);
    }

    public void setId(String value) {
        this.Id = value;
    }

    public void setInscricaoMunicipal(Object value) {
        this.InscricaoMunicipal = TextoXml.texto(value);
    }

    public void setListaRps(TcListaRpsGinfes value) {
        this.ListaRps = value;
    }

    public void setNumeroLote(String value) {
        this.NumeroLote = value;
    }

    public void setQuantidadeRps(int value) {
        this.QuantidadeRps = value;
    }
}

/*
 * Builds the pedCancelaNFSe request that cancels one note, identified by CNPJ and access key, with
 * the reason text in motivo. Only the CNPJ setter converts through TextoXml.texto; the others
 * store their Strings as given.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.infisc.xstream;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.TextoXml;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

@XStreamAlias("pedCancelaNFSe")
public class CancelamentoNfseInfisc {

    /**
     * The xmlns value is written as an attribute of the root element rather than as a child
     * element, so the namespace declaration appears on pedCancelaNFSe itself.
     */
    @XStreamAsAttribute
    @XStreamAlias("xmlns")
    private String Xmlns;
    private String CNPJ;
    @XStreamAlias("chvAcessoNFS-e")
    private String ChaveAcesso;
    @XStreamAlias("motivo")
    private String Motivo;

    public void setCNPJ(Object value) {
        this.CNPJ = TextoXml.texto(value);
    }

    public void setMotivo(String value) {
        this.Motivo = value;
    }

    public void setChaveAcesso(String value) {
        this.ChaveAcesso = value;
    }

    public void setXmlns(String value) {
        this.Xmlns = value;
    }
}

/*
 * IBS/CBS block of a note, written by XStream with lowercase element names. It holds the incidence
 * location code and name as text, then values and totals from the national NFS-e return classes.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.sigcorp.rtc;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse.IBSCBSTotalRetorno;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse.IBSCBSValoresRetorno;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.TextoXml;
import com.thoughtworks.xstream.annotations.XStreamAlias;

public class IBSCBSSig {

    @XStreamAlias("cLocalidadeIncid")
    private String CLocalidadeIncid;
    @XStreamAlias("xLocalidadeIncid")
    private String XLocalidadeIncid;
    @XStreamAlias("valores")
    private IBSCBSValoresRetorno Valores;
    @XStreamAlias("totCIBS")
    private IBSCBSTotalRetorno TotCIBS;

    /**
     * Both locality setters take any Object and keep TextoXml.texto of it, so a code can be passed
     * as a number.
     */
    public void setcLocalidadeIncid(Object value) {
        this.CLocalidadeIncid = TextoXml.texto(value);
    }

    public void setxLocalidadeIncid(Object value) {
        this.XLocalidadeIncid = TextoXml.texto(value);
    }

    public void setValores(IBSCBSValoresRetorno value) {
        this.Valores = value;
    }

    public void setTotCIBS(IBSCBSTotalRetorno value) {
        this.TotCIBS = value;
    }
}

package br.telnerio.commons.core.documentosfiscais.unfse.provedor.infisc.xstream;

import com.thoughtworks.xstream.annotations.XStreamImplicit;
import java.time.LocalDateTime;
import java.util.List;

public class EnvioLoteNfseInfisc {

    private Object CNPJ;
    private LocalDateTime DhTrans;
    @XStreamImplicit(itemFieldName = "Nfse")
    private List<NfseInfisc> Nfse;
    private String Xmlns;

    public void setCNPJ(Object value) {
        this.CNPJ = value;
    }

    public void setDhTrans(LocalDateTime value) {
        this.DhTrans = value;
    }

    public void setNfse(List<NfseInfisc> value) {
        this.Nfse = value;
    }

    public void setXmlns(String value) {
        this.Xmlns = value;
    }
}

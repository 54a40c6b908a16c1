/*
 * Adds a reference to the CT-e that was sent to the processing-answer fields shared through
 * RetornoProcessamentoCteInterface.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.remoto.RetornoProcessamentoCteInterface;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

/** Retorno sincrono da recepcao do CT-e 4.00 (retCTe): status, protocolo e o CT-e enviado. */
@XStreamAlias("retCTe")
public class RetornoCTe extends RetornoProcessamentoCteInterface {

    /**
     * XStream skips this field, so parsing leaves it null until setCteXML is called.
     */
    @XStreamOmitField
    private CTeXML cteXML;

    public CTeXML getCteXML() {
        return cteXML;
    }

    public void setCteXML(CTeXML value) {
        this.cteXML = value;
    }
}

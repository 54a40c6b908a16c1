/*
 * Root evento element for XStream: xmlns and versao become attributes, and infEvento nests the
 * event data, which in turn holds the registration request. The namespace starts from
 * XorStringDecoderB on each new instance, and setXmlns can replace it.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.evento;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import unnamed.XorStringDecoderB;

@XStreamAlias("evento")
public class Evento {

    /**
     * A null xmlns leaves the attribute out of the output, since XStream writes nothing for a null
     * field.
     */
    @XStreamAsAttribute
    @XStreamAlias("xmlns")
    private String xmlns = XorStringDecoderB.decode("");

    @XStreamAsAttribute
    @XStreamAlias("versao")
    private String versao;

    @XStreamAlias("infEvento")
    private InformacaoEvento infEvento;

    public InformacaoEvento getInfEvento() {
        return infEvento;
    }

    public void setInfEvento(InformacaoEvento value) {
        this.infEvento = value;
    }

    public void setVersao(String value) {
        this.versao = value;
    }

    public void setXmlns(String value) {
        this.xmlns = value;
    }
}

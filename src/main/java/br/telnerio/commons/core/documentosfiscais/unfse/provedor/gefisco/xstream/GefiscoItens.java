/*
 * One item line of a Gefisco note, serialized by XStream under the aliased element names. Apart
 * from the sequence, every field, rates and amounts included, is kept as the text TextoXml.texto
 * produces, so the number format written is whatever that text is; no converter is applied here.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.gefisco.xstream;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.TextoXml;
import com.thoughtworks.xstream.annotations.XStreamAlias;

public class GefiscoItens {

    /**
     * A primitive int, so it is always written, as 0 when setiSequencia is never called.
     */
    @XStreamAlias("iSequencia")
    private int ISequencia;
    @XStreamAlias("sDescricao")
    private String SDescricao;
    @XStreamAlias("iServico")
    private String IServico;
    @XStreamAlias("nAliquota")
    private String NAliquota;
    @XStreamAlias("nValorServico")
    private String NValorServico;
    @XStreamAlias("nValorIss")
    private String NValorIss;
    @XStreamAlias("sCNAE")
    private String SCNAE;
    @XStreamAlias("nValorTotal")
    private String NValorTotal;

    public void setiSequencia(int value) {
        this.ISequencia = value;
    }

    public void setsDescricao(Object value) {
        this.SDescricao = TextoXml.texto(value);
    }

    public void setiServico(Object value) {
        this.IServico = TextoXml.texto(value);
    }

    public void setnAliquota(Object value) {
        this.NAliquota = TextoXml.texto(value);
    }

    public void setnValorServico(Object value) {
        this.NValorServico = TextoXml.texto(value);
    }

    public void setnValorIss(Object value) {
        this.NValorIss = TextoXml.texto(value);
    }

    public void setsCNAE(Object value) {
        this.SCNAE = TextoXml.texto(value);
    }

    public void setnValorTotal(Object value) {
        this.NValorTotal = TextoXml.texto(value);
    }
}

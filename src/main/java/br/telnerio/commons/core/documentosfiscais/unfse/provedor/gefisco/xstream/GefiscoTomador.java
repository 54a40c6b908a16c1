/*
 * The taker of a Gefisco note, nested in GefiscoNota under tTomador and serialized with the
 * aliased element names. Every field except sTipoTomador takes any object and keeps the text
 * TextoXml.texto yields, so documents, names and address parts may be passed as numbers or other
 * types.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.gefisco.xstream;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.TextoXml;
import com.thoughtworks.xstream.annotations.XStreamAlias;

public class GefiscoTomador {

    /**
     * The alias says CPF, but the field is plain text and nothing here checks its length or
     * digits.
     */
    @XStreamAlias("sCPFTomador")
    private String SCPFTomador;
    @XStreamAlias("sNomeTomador")
    private String SNomeTomador;
    @XStreamAlias("sTipoTomador")
    private String STipoTomador;
    @XStreamAlias("sEmailTomador")
    private String SEmailTomador;
    @XStreamAlias("sEnderecoTomador")
    private String SEnderecoTomador;
    @XStreamAlias("sCidadeTomador")
    private String SCidadeTomador;
    @XStreamAlias("sUfTomador")
    private String SUfTomador;

    public void setsCPFTomador(Object value) {
        this.SCPFTomador = TextoXml.texto(value);
    }

    public void setsNomeTomador(Object value) {
        this.SNomeTomador = TextoXml.texto(value);
    }

    /**
     * Stored exactly as given, with no conversion; a null value leaves sTipoTomador out.
     */
    public void setsTipoTomador(String value) {
        this.STipoTomador = value;
    }

    public void setsEmailTomador(Object value) {
        this.SEmailTomador = TextoXml.texto(value);
    }

    public void setsEnderecoTomador(Object value) {
        this.SEnderecoTomador = TextoXml.texto(value);
    }

    public void setsCidadeTomador(Object value) {
        this.SCidadeTomador = TextoXml.texto(value);
    }

    public void setsUfTomador(Object value) {
        this.SUfTomador = TextoXml.texto(value);
    }
}

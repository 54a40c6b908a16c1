/*
 * RPS lot sent to the provider, built through setters and written by XStream. It holds the Id and
 * versao attributes, the lot number, provider data, the list of declarations and their count.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcCpfCnpj;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.TextoXml;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamAlias;

public class TcLoteRps2 {

    @XStreamAsAttribute
    private String Id;
    /**
     * Written as a lowercase versao attribute, while the Java field keeps its capital letter.
     */
    @XStreamAsAttribute
    @XStreamAlias("versao")
    private String Versao;
    private String NumeroLote;
    private TcPrestador2 Prestador;
    /**
     * The provider can be given either as a Prestador block or as CpfCnpj and InscricaoMunicipal
     * elements directly on the lot; only the non-null ones are written.
     */
    private TcCpfCnpj CpfCnpj;
    private String InscricaoMunicipal;
    /**
     * Primitive int, so it is always written, as 0 if setQuantidadeRps was never called. Nothing
     * here ties it to ListaRps: with 3 declarations in the list it still reads 0 until it is set
     * to 3.
     */
    private int QuantidadeRps;
    private TcListaRps2 ListaRps;

    public void setId(String value) {
        this.Id = value;
    }

    public void setCpfCnpj(TcCpfCnpj value) {
        this.CpfCnpj = value;
    }

    public void setInscricaoMunicipal(Object value) {
        this.InscricaoMunicipal = TextoXml.texto(value);
    }

    public void setPrestador(TcPrestador2 value) {
        this.Prestador = value;
    }

    public void setListaRps(TcListaRps2 value) {
        this.ListaRps = value;
    }

    public void setNumeroLote(String value) {
        this.NumeroLote = value;
    }

    public void setQuantidadeRps(int value) {
        this.QuantidadeRps = value;
    }

    public void setVersao(String value) {
        this.Versao = value;
    }
}

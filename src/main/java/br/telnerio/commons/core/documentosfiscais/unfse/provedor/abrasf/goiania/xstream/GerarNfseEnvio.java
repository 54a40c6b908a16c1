/*
 * Root "GerarNfseEnvio" element of a generation request. The namespace goes out as an xmlns
 * attribute set through setXmlns, and the declaration object is written as a child named "Rps"
 * despite its field name.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.goiania.xstream;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

@XStreamAlias("GerarNfseEnvio")
public class GerarNfseEnvio {

    @XStreamAsAttribute
    @XStreamAlias("xmlns")
    private String Xmlns;
    @XStreamAlias("Rps")
    private TcDeclaracaoPrestacaoServicoGoiania TcDeclaracaoPrestacaoServico2;

    public void setXmlns(String value) {
        this.Xmlns = value;
    }

    public void setTcDeclaracaoPrestacaoServico2(TcDeclaracaoPrestacaoServicoGoiania value) {
        this.TcDeclaracaoPrestacaoServico2 = value;
    }
}

/*
 * Provider identification inside a GISS declaration: CPF/CNPJ, municipal registration and two
 * credential fields, each written by XStream as a "tipos:" element.
 * TcInfDeclaracaoPrestacaoServicoGiss holds it as "tipos:Prestador".
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.giss.xstream;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.TextoXml;
import com.thoughtworks.xstream.annotations.XStreamAlias;

public class TcIdentificacaoPrestadorGiss {

    @XStreamAlias("tipos:CpfCnpj")
    private TcCpfCnpjGiss CpfCnpj;
    @XStreamAlias("tipos:InscricaoMunicipal")
    private String InscricaoMunicipal;
    @XStreamAlias("tipos:Senha")
    private String Senha;
    @XStreamAlias("tipos:FraseSecreta")
    private String FraseSecreta;

    public void setCpfCnpj(TcCpfCnpjGiss value) {
        this.CpfCnpj = value;
    }

    public void setInscricaoMunicipal(Object value) {
        this.InscricaoMunicipal = TextoXml.texto(value);
    }

    /**
     * Senha and FraseSecreta are stored exactly as given and written into the XML. When they are
     * left null, XStream leaves their elements out.
     */
    public void setSenha(String value) {
        this.Senha = value;
    }

    public void setFraseSecreta(String value) {
        this.FraseSecreta = value;
    }
}

/*
 * Taker identification in the GISS layout: a CPF/CNPJ block and a municipal registration that
 * XStream writes as "tipos:" elements inside TcDadosTomadorGiss.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.giss.xstream;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.TextoXml;
import com.thoughtworks.xstream.annotations.XStreamAlias;

public class TcIdentificacaoTomadorGiss {

    @XStreamAlias("tipos:CpfCnpj")
    private TcCpfCnpjGiss CpfCnpj;
    @XStreamAlias("tipos:InscricaoMunicipal")
    private String InscricaoMunicipal;

    public void setCpfCnpj(TcCpfCnpjGiss value) {
        this.CpfCnpj = value;
    }

    /**
     * Any value type is accepted; only the form TextoXml.texto makes of it is kept.
     */
    public void setInscricaoMunicipal(Object value) {
        this.InscricaoMunicipal = TextoXml.texto(value);
    }
}

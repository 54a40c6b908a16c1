/*
 * Identifies an issued NFS-e in a GISS cancellation request by number, CPF/CNPJ block, municipal
 * registration and municipality code. XStream writes these as "tipos:" elements, and
 * TcInfPedidoCancelamentoGiss embeds this block.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.giss.xstream;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.TextoXml;
import com.thoughtworks.xstream.annotations.XStreamAlias;

public class TcIdentificacaoNfseGiss {

    @XStreamAlias("tipos:Numero")
    private String Numero;
    @XStreamAlias("tipos:CpfCnpj")
    private TcCpfCnpjGiss CpfCnpj;
    @XStreamAlias("tipos:InscricaoMunicipal")
    private String InscricaoMunicipal;
    @XStreamAlias("tipos:CodigoMunicipio")
    private String CodigoMunicipio;

    public void setCodigoMunicipio(Object value) {
        this.CodigoMunicipio = TextoXml.texto(value);
    }

    public void setCpfCnpj(TcCpfCnpjGiss value) {
        this.CpfCnpj = value;
    }

    public void setInscricaoMunicipal(Object value) {
        this.InscricaoMunicipal = TextoXml.texto(value);
    }

    public String getNumero() {
        return Numero;
    }

    /**
     * Unlike the other setters, the number is taken as a String and stored as is, without
     * TextoXml.texto. It is also the only field with a getter.
     */
    public void setNumero(String value) {
        this.Numero = value;
    }
}

/*
 * Identifies an issued NFS-e by number, CPF/CNPJ, municipal registration and city code, as a node
 * that XStream writes to XML. In the shown code it is nested in a cancellation request.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcCpfCnpj;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.TextoXml;

public class TcIdentificacaoNfse2 {

    private String Numero;
    private TcCpfCnpj CpfCnpj;
    private String InscricaoMunicipal;
    private String CodigoMunicipio;

    /**
     * Accepts any Object and stores the text that TextoXml.texto gives for it, as
     * setInscricaoMunicipal does. Numero and CpfCnpj, by contrast, are stored exactly as passed.
     */
    public void setCodigoMunicipio(Object value) {
        this.CodigoMunicipio = TextoXml.texto(value);
    }

    public void setCpfCnpj(TcCpfCnpj value) {
        this.CpfCnpj = value;
    }

    public void setInscricaoMunicipal(Object value) {
        this.InscricaoMunicipal = TextoXml.texto(value);
    }

    public String getNumero() {
        return Numero;
    }

    public void setNumero(String value) {
        this.Numero = value;
    }
}

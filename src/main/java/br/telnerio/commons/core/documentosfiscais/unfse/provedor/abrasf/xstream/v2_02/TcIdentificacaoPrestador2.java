/*
 * Provider identification inside a service declaration, written by XStream with one element for
 * each field that is set. Senha and FraseSecreta are plain strings stored as given, while
 * InscricaoMunicipal goes through TextoXml.texto.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcCpfCnpj;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.TextoXml;

public class TcIdentificacaoPrestador2 {

    private TcCpfCnpj CpfCnpj;
    private String InscricaoMunicipal;
    private String Senha;
    private String FraseSecreta;

    public void setCpfCnpj(TcCpfCnpj value) {
        this.CpfCnpj = value;
    }

    public void setInscricaoMunicipal(Object value) {
        this.InscricaoMunicipal = TextoXml.texto(value);
    }

    public void setSenha(String value) {
        this.Senha = value;
    }

    public void setFraseSecreta(String value) {
        this.FraseSecreta = value;
    }
}

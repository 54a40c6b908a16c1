/*
 * Requester identification node for XStream: a CPF/CNPJ object plus three text fields. Unlike
 * TcIdentificacaoPrestador2, Senha and Homologa accept any Object and are stored through
 * TextoXml.texto. The class has no getters at all.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcCpfCnpj;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.TextoXml;

public class TcIdentificacaoRequerente {

    private TcCpfCnpj CpfCnpj;
    private String InscricaoMunicipal;
    private String Senha;
    private String Homologa;

    public void setCpfCnpj(TcCpfCnpj value) {
        this.CpfCnpj = value;
    }

    public void setInscricaoMunicipal(Object value) {
        this.InscricaoMunicipal = TextoXml.texto(value);
    }

    public void setSenha(Object value) {
        this.Senha = TextoXml.texto(value);
    }

    public void setHomologa(Object value) {
        this.Homologa = TextoXml.texto(value);
    }
}

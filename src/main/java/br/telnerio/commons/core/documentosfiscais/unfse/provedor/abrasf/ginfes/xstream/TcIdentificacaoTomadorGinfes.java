/*
 * Taker identification for Ginfes: the CPF or CNPJ block, then InscricaoMunicipal stored through
 * TextoXml.texto; either is left out when unset.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.ginfes.xstream;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.TextoXml;

public class TcIdentificacaoTomadorGinfes {

    private TcCpfCnpjGinfes CpfCnpj;
    private String InscricaoMunicipal;

    public void setCpfCnpj(TcCpfCnpjGinfes value) {
        this.CpfCnpj = value;
    }

    public void setInscricaoMunicipal(Object value) {
        this.InscricaoMunicipal = TextoXml.texto(value);
    }
}

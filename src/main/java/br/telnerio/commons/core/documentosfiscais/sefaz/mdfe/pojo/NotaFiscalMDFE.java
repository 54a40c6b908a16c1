/*
 * Plain holder, with no XStream annotations, for a fiscal note's number, issue moment and CNPJ;
 * its fields are exposed through getters only.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

import java.time.temporal.Temporal;

public class NotaFiscalMDFE {

    private String numeroNotaFiscal;
    private Temporal emissao;
    private String cnpj;

    public String getNumeroNotaFiscal() {
        return numeroNotaFiscal;
    }

    public Temporal getEmissao() {
        return emissao;
    }

    public String getCnpj() {
        return cnpj;
    }
}

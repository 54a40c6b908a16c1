/*
 * IBS block of an exit tax group, holding only the tax classification code, kept as text so
 * leading zeros survive.
 */
package br.telnerio.commons.modulo.integracao.integracaofiscal.ESS.json;

public class IBSESS {

    private String codigoClassificacaoTributaria;

    public String getCodigoClassificacaoTributaria() {
        return codigoClassificacaoTributaria;
    }

    public void setCodigoClassificacaoTributaria(String codigoClassificacaoTributaria) {
        this.codigoClassificacaoTributaria = codigoClassificacaoTributaria;
    }
}

/*
 * Holds the updated internal codes returned by the tax-alert service, all kept in one string as
 * received.
 */
package br.telnerio.commons.modulo.integracao.integracaofiscal.AlertaFiscal.xstream;

public class ConsultarCodigosInternosAtualizadosResult {

    private String codigos;

    public String getCodigos() {
        return codigos;
    }

    public void setCodigos(String codigos) {
        this.codigos = codigos;
    }
}

/*
 * Holds the classification code returned by the tax-alert query, as text, or null when none has
 * been set.
 */
package br.telnerio.commons.modulo.integracao.integracaofiscal.AlertaFiscal.xstream;

public class ConsultarClassificacaoTributariaResult {

    private String codigo;

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }
}

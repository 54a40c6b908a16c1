/*
 * Wraps a single BoletoSicoob as resultado alongside a mensagemUsuario string. The same
 * BoletoSicoob type also serves as a request elsewhere in this package, and unlike most sibling
 * responses this one keeps no MensagemSicoob list.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline.sicoob;

import br.telnerio.commons.core.documentosfiscais.common.UniRestResponse;
import br.telnerio.commons.modulo.financeiro.bancoonline.sicoob.json.BoletoSicoob;

public class ConsultaBoletoSicoobResponse extends UniRestResponse {

    /**
     * Null until setResultado is called.
     */
    private BoletoSicoob resultado;
    private String mensagemUsuario;

    public BoletoSicoob getResultado() {
        return resultado;
    }

    public void setResultado(BoletoSicoob resultado) {
        this.resultado = resultado;
    }

    public String getMensagemUsuario() {
        return mensagemUsuario;
    }

    public void setMensagemUsuario(String mensagemUsuario) {
        this.mensagemUsuario = mensagemUsuario;
    }
}

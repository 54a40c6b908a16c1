/*
 * Response type for a boleto payment, holding a list of MensagemSicoob and a
 * ResultadoPagamentoBoletoSicoob; the two are independent fields, so a caller must check each for
 * null.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline.sicoob;

import br.telnerio.commons.core.documentosfiscais.common.UniRestResponse;
import br.telnerio.commons.modulo.financeiro.bancoonline.sicoob.json.MensagemSicoob;
import br.telnerio.commons.modulo.financeiro.bancoonline.sicoob.json.ResultadoPagamentoBoletoSicoob;

import java.util.List;

public class PagarBoletoSicoobResponse extends UniRestResponse {

    private List<MensagemSicoob> mensagens;
    /**
     * Uses ResultadoPagamentoBoletoSicoob, which is distinct from the consultation result type in
     * ConsultarBoletoPagamentoSicoobResponse.
     */
    private ResultadoPagamentoBoletoSicoob resultado;

    public List<MensagemSicoob> getMensagens() {
        return mensagens;
    }

    public void setMensagens(List<MensagemSicoob> mensagens) {
        this.mensagens = mensagens;
    }

    public ResultadoPagamentoBoletoSicoob getResultado() {
        return resultado;
    }

    public void setResultado(ResultadoPagamentoBoletoSicoob resultado) {
        this.resultado = resultado;
    }
}

/*
 * Extends UniRestResponse with a list of MensagemSicoob and a resultado of type
 * ResultadoConsultaPagamentoBoletoSicoob; both are plain references set through setters, with no
 * checks or defaults.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline.sicoob;

import br.telnerio.commons.core.documentosfiscais.common.UniRestResponse;
import br.telnerio.commons.modulo.financeiro.bancoonline.sicoob.json.MensagemSicoob;
import br.telnerio.commons.modulo.financeiro.bancoonline.sicoob.json.ResultadoConsultaPagamentoBoletoSicoob;

import java.util.List;

public class ConsultarBoletoPagamentoSicoobResponse extends UniRestResponse {

    private List<MensagemSicoob> mensagens;
    /**
     * Typed with ResultadoConsultaPagamentoBoletoSicoob, not the ResultadoPagamentoBoletoSicoob
     * used by PagarBoletoSicoobResponse; the two types are not interchangeable.
     */
    private ResultadoConsultaPagamentoBoletoSicoob resultado;

    public List<MensagemSicoob> getMensagens() {
        return mensagens;
    }

    public void setMensagens(List<MensagemSicoob> mensagens) {
        this.mensagens = mensagens;
    }

    public ResultadoConsultaPagamentoBoletoSicoob getResultado() {
        return resultado;
    }

    public void setResultado(ResultadoConsultaPagamentoBoletoSicoob resultado) {
        this.resultado = resultado;
    }
}

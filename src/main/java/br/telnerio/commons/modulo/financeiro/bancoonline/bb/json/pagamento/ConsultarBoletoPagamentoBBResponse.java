/*
 * Holds the payments returned by a payment lookup as a list of PagamentoBB, along with whatever
 * BBResponse carries; the list stays null until it is set.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline.bb.json.pagamento;

import br.telnerio.commons.modulo.financeiro.bancoonline.bb.json.BBResponse;

import java.util.List;

public class ConsultarBoletoPagamentoBBResponse extends BBResponse {

    private List<PagamentoBB> pagamentos;

    public List<PagamentoBB> getPagamentos() {
        return pagamentos;
    }

    public void setPagamentos(List<PagamentoBB> pagamentos) {
        this.pagamentos = pagamentos;
    }
}

/*
 * Holds the result of a boleto payment request: the request number, a numeric state code and the
 * LancamentoBB entries, alongside what BBResponse carries.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline.bb.json.pagamento;

import br.telnerio.commons.modulo.financeiro.bancoonline.bb.json.BBResponse;

import java.util.List;

public class PagarBoletoBBResponse extends BBResponse {

    private int numeroRequisicao;
    private int codigoEstado;
    private List<LancamentoBB> lancamentos;

    public int getNumeroRequisicao() {
        return numeroRequisicao;
    }

    public void setNumeroRequisicao(int numeroRequisicao) {
        this.numeroRequisicao = numeroRequisicao;
    }

    /**
     * Unlike the request's getter, this one does not create a list, so it returns null when no
     * entries were set.
     */
    public List<LancamentoBB> getLancamentos() {
        return lancamentos;
    }

    public void setLancamentos(List<LancamentoBB> lancamentos) {
        this.lancamentos = lancamentos;
    }

    public int getCodigoEstado() {
        return codigoEstado;
    }

    public void setCodigoEstado(int codigoEstado) {
        this.codigoEstado = codigoEstado;
    }
}

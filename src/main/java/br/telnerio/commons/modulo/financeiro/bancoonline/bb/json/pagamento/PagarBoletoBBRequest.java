/*
 * Carries a boleto payment request as a UniRestRequest: identifying numbers for the request, the
 * contract and the debit account, plus the LancamentoBB entries to pay. Its list getter creates an
 * empty list on first use, so callers can add entries directly without building a list first.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline.bb.json.pagamento;

import br.telnerio.commons.core.documentosfiscais.common.UniRestRequest;

import java.util.ArrayList;
import java.util.List;

public class PagarBoletoBBRequest extends UniRestRequest {

    private int numeroRequisicao;
    private int codigoContrato;
    private int numeroAgenciaDebito;
    private int numeroContaCorrenteDebito;
    /**
     * Kept as a String while branch and account are ints, so a check digit that is not a number
     * can still be stored.
     */
    private String digitoVerificadorContaCorrenteDebito;
    private List<LancamentoBB> lancamentos;

    public int getNumeroRequisicao() {
        return numeroRequisicao;
    }

    public void setNumeroRequisicao(int numeroRequisicao) {
        this.numeroRequisicao = numeroRequisicao;
    }

    public List<LancamentoBB> getLancamentos() {
        // Creates and keeps an empty ArrayList on the first call, so getLancamentos().add(...)
        // works without calling setLancamentos. After setLancamentos(null), the next call creates
        // a fresh empty list.
        if (lancamentos == null)
            lancamentos = new ArrayList<>();
        return lancamentos;
    }

    public void setLancamentos(List<LancamentoBB> lancamentos) {
        this.lancamentos = lancamentos;
    }

    public int getCodigoContrato() {
        return codigoContrato;
    }

    public void setCodigoContrato(int codigoContrato) {
        this.codigoContrato = codigoContrato;
    }

    public int getNumeroAgenciaDebito() {
        return numeroAgenciaDebito;
    }

    public void setNumeroAgenciaDebito(int numeroAgenciaDebito) {
        this.numeroAgenciaDebito = numeroAgenciaDebito;
    }

    public int getNumeroContaCorrenteDebito() {
        return numeroContaCorrenteDebito;
    }

    public void setNumeroContaCorrenteDebito(int numeroContaCorrenteDebito) {
        this.numeroContaCorrenteDebito = numeroContaCorrenteDebito;
    }

    public String getDigitoVerificadorContaCorrenteDebito() {
        return digitoVerificadorContaCorrenteDebito;
    }

    public void setDigitoVerificadorContaCorrenteDebito(String digitoVerificadorContaCorrenteDebito) {
        this.digitoVerificadorContaCorrenteDebito = digitoVerificadorContaCorrenteDebito;
    }
}

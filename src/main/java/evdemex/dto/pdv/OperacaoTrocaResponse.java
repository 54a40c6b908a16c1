/*
 * Response describing the sale an exchange starts from: its Operacao, its TrocaPdv, the Cliente,
 * the items already exchanged and two money totals. getSaldo and getValorTrocado return an
 * explicitly set value when there is one and otherwise compute a sum. A setter call therefore
 * always overrides the computed figure.
 */
package evdemex.dto.pdv;

import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.TrocaPdv;
import br.telnerio.commons.domain.pojo.pafecf.TrocaPdvItem;

import java.math.BigDecimal;
import java.util.List;

import evdemex.pojo.Cliente;
import evdemex.pojo.ConsultaTroca;

// Operação de origem de uma troca, com os itens já trocados e o saldo
public class OperacaoTrocaResponse {

    private Operacao operacao;
    private TrocaPdv trocaPdv;
    private Cliente cliente;
    /**
     * Explicit balance; while it stays null, getSaldo derives the figure from the items of
     * trocaPdv.
     */
    private BigDecimal saldo;
    private List<ConsultaTroca> itensTrocados;
    /**
     * Explicit total; while it stays null, getValorTrocado sums itensTrocados instead.
     */
    private BigDecimal valorTrocado;

    public Operacao getOperacao() {
        return operacao;
    }

    public void setOperacao(Operacao operacao) {
        this.operacao = operacao;
    }

    public TrocaPdv getTrocaPdv() {
        return trocaPdv;
    }

    public void setTrocaPdv(TrocaPdv trocaPdv) {
        this.trocaPdv = trocaPdv;
    }

    public Cliente getCliente() {
        return cliente;
    }

    public void setCliente(Cliente cliente) {
        this.cliente = cliente;
    }

    // Sem valor informado: a soma do valor líquido dos itens que ainda podem ser trocados
    public BigDecimal getSaldo() {
        // All three conditions must hold before a sum is computed; otherwise the field is returned
        // as it is, possibly null. Example: items with valorLiquido 10.00, null and 5.50 give
        // 15.50. An empty list gives ZERO. The sum is not stored, so each call recomputes it and
        // reflects later changes to the items.
        if (saldo == null && trocaPdv != null && trocaPdv.getItens() != null) {
            BigDecimal soma = BigDecimal.ZERO;
            for (TrocaPdvItem item : trocaPdv.getItens()) {
                if (item.getValorLiquido() != null) {
                    soma = soma.add(item.getValorLiquido());
                }
            }
            return soma;
        }
        return saldo;
    }

    public void setSaldo(BigDecimal saldo) {
        this.saldo = saldo;
    }

    public List<ConsultaTroca> getItensTrocados() {
        return itensTrocados;
    }

    public void setItensTrocados(List<ConsultaTroca> itensTrocados) {
        this.itensTrocados = itensTrocados;
    }

    // Sem valor informado: a soma do valor líquido dos itens já trocados
    public BigDecimal getValorTrocado() {
        // With no explicit value and itensTrocados null, the result is null. An empty list gives
        // ZERO, and items with a null valorLiquido are skipped.
        if (valorTrocado == null && itensTrocados != null) {
            BigDecimal soma = BigDecimal.ZERO;
            for (ConsultaTroca item : itensTrocados) {
                if (item.getValorLiquido() != null) {
                    soma = soma.add(item.getValorLiquido());
                }
            }
            return soma;
        }
        return valorTrocado;
    }

    public void setValorTrocado(BigDecimal valorTrocado) {
        this.valorTrocado = valorTrocado;
    }
}

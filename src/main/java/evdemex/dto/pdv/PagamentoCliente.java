/*
 * Groups Pagamento entries under the Cliente who pays them. The list starts empty, so callers can
 * add to it without a null check unless setPagamentos has replaced it with null.
 */
package evdemex.dto.pdv;

import br.telnerio.commons.domain.pojo.Pagamento;

import java.util.ArrayList;
import java.util.List;

import evdemex.pojo.Cliente;

// Pagamentos de uma venda a crédito agrupados pelo cliente que paga
public class PagamentoCliente {

    private Cliente cliente;
    /**
     * getPagamentos returns this same list instance, so additions made through it change the
     * object in place.
     */
    private List<Pagamento> pagamentos = new ArrayList<>();

    public PagamentoCliente() {
    }

    public PagamentoCliente(Cliente cliente) {
        this.cliente = cliente;
    }

    public Cliente getCliente() {
        return cliente;
    }

    public void setCliente(Cliente cliente) {
        this.cliente = cliente;
    }

    public List<Pagamento> getPagamentos() {
        return pagamentos;
    }

    public void setPagamentos(List<Pagamento> pagamentos) {
        this.pagamentos = pagamentos;
    }
}

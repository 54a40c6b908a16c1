/*
 * Response describing one credit sale: the Operacao itself, the seller's name, its Item list and
 * its payments grouped per paying client. Every field starts null, so a caller must set each part
 * it wants sent. Lists are stored by reference as given.
 */
package evdemex.dto.pdv;

import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.Operacao;

import java.util.List;

import evdemex.dto.pdv.PagamentoCliente;

// Venda a crédito com os itens e os pagamentos por cliente
public class OperacaoCreditoResponse {

    private Operacao operacao;
    private String nomeVendedor;
    private List<Item> itens;
    /**
     * Holds one PagamentoCliente per paying client, and each of those keeps its own Pagamento
     * list.
     */
    private List<PagamentoCliente> pagamentos;

    public Operacao getOperacao() {
        return operacao;
    }

    public void setOperacao(Operacao operacao) {
        this.operacao = operacao;
    }

    public String getNomeVendedor() {
        return nomeVendedor;
    }

    public void setNomeVendedor(String nomeVendedor) {
        this.nomeVendedor = nomeVendedor;
    }

    public List<Item> getItens() {
        return itens;
    }

    public void setItens(List<Item> itens) {
        this.itens = itens;
    }

    public List<PagamentoCliente> getPagamentos() {
        return pagamentos;
    }

    public void setPagamentos(List<PagamentoCliente> pagamentos) {
        this.pagamentos = pagamentos;
    }
}

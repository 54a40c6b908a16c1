package evdemex.helper.transferenciaconta;

import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;

import java.util.ArrayList;
import java.util.List;

// Parâmetros para unir contas do gourmet numa conta de destino
public class ParametrosUnirConta {

    private TipoPedidoEvlarix tipoPedido;
    private List<Long> contasOrigem = new ArrayList<>();
    private Long contaDestino;

    public TipoPedidoEvlarix getTipoPedido() {
        return tipoPedido;
    }

    public void setTipoPedido(TipoPedidoEvlarix tipoPedido) {
        this.tipoPedido = tipoPedido;
    }

    public List<Long> getContasOrigem() {
        return contasOrigem;
    }

    public void setContasOrigem(List<Long> contasOrigem) {
        this.contasOrigem = contasOrigem;
    }

    public Long getContaDestino() {
        return contaDestino;
    }

    public void setContaDestino(Long contaDestino) {
        this.contaDestino = contaDestino;
    }
}

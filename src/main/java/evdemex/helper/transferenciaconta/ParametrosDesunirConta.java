package evdemex.helper.transferenciaconta;

import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;

// Parâmetros para desfazer a união de contas do gourmet
public class ParametrosDesunirConta {

    private TipoPedidoEvlarix tipoPedido;
    private Long conta;

    public TipoPedidoEvlarix getTipoPedido() {
        return tipoPedido;
    }

    public void setTipoPedido(TipoPedidoEvlarix tipoPedido) {
        this.tipoPedido = tipoPedido;
    }

    public Long getConta() {
        return conta;
    }

    public void setConta(Long conta) {
        this.conta = conta;
    }
}

/*
 * User-message exception that also carries the payment method identifier. Only the constructors
 * without a cause can set it; the ones that take a cause always leave it null.
 */
package br.telnerio.commons.core.execoes;

/**
 * Pedido do e-commerce com um meio de pagamento que o sistema não sabe tratar: guarda o identificador do meio, para
 * que fique pendente de configuração.
 */
public class UnicoTransacaoFinanceiraEcommerceException extends UnicoMensagemUsuarioException {

    private static final long serialVersionUID = 1L;

    private final String metodoPagamento;

    public UnicoTransacaoFinanceiraEcommerceException(String identificadorMensagem, String mensagem) {
        // The String cast selects the metodoPagamento constructor over the one taking a Throwable,
        // because a bare null would be ambiguous.
        this(identificadorMensagem, mensagem, (String) null);
    }

    public UnicoTransacaoFinanceiraEcommerceException(String identificadorMensagem, String mensagem, String metodoPagamento) {
        // Uses the two-argument parent, so there is no cause, no detail and no log flag.
        super(identificadorMensagem, mensagem);
        this.metodoPagamento = metodoPagamento;
    }

    public UnicoTransacaoFinanceiraEcommerceException(String identificadorMensagem, String mensagem, Throwable causa) {
        super(identificadorMensagem, mensagem, causa);
        this.metodoPagamento = null;
    }

    public UnicoTransacaoFinanceiraEcommerceException(String identificadorMensagem, Throwable causa) {
        super(identificadorMensagem, causa);
        this.metodoPagamento = null;
    }

    /** Identificador do meio de pagamento (já sem acentos, em minúsculas) que não tem roteador configurado. */
    public String getMetodoPagamento() {
        return metodoPagamento;
    }
}

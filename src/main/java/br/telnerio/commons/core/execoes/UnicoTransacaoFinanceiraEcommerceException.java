package br.telnerio.commons.core.execoes;

public class UnicoTransacaoFinanceiraEcommerceException extends AbstractUnicoException {

    private static final long serialVersionUID = 1L;

    public UnicoTransacaoFinanceiraEcommerceException(String identificadorMensagem, String mensagem) {
        super(identificadorMensagem, mensagem);
    }

    public UnicoTransacaoFinanceiraEcommerceException(String identificadorMensagem, String mensagem, Throwable causa) {
        super(identificadorMensagem, mensagem, causa);
    }

    public UnicoTransacaoFinanceiraEcommerceException(String identificadorMensagem, Throwable causa) {
        super(identificadorMensagem, causa);
    }
}

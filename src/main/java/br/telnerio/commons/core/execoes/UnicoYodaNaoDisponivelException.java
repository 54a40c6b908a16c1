package br.telnerio.commons.core.execoes;

public class UnicoYodaNaoDisponivelException extends AbstractUnicoException {

    private static final long serialVersionUID = 1L;

    public UnicoYodaNaoDisponivelException(String identificadorMensagem, String mensagem) {
        super(identificadorMensagem, mensagem);
    }

    public UnicoYodaNaoDisponivelException(String identificadorMensagem, String mensagem, Throwable causa) {
        super(identificadorMensagem, mensagem, causa);
    }

    public UnicoYodaNaoDisponivelException(String identificadorMensagem, Throwable causa) {
        super(identificadorMensagem, causa);
    }
}

/*
 * Base for the system's unchecked exceptions. It stores a message identifier, the message, an
 * optional detail and a log flag. The error code is taken from the message by
 * Util.extraiCodigoErroMensagem. getMensagemSemCodigoDeErro cuts that code out of the message
 * together with the symbols next to it.
 */
package br.telnerio.commons.core.execoes;

import br.telnerio.commons.core.util.Util;

/**
 * Base das exceções do sistema: guardam o identificador da mensagem e a mensagem, que pode trazer um código de erro.
 */
public abstract class AbstractUnicoException extends RuntimeException implements IUnicoException {

    private static final long serialVersionUID = 1L;

    private final String identificadorMensagem;
    private final String mensagem;
    private String detalhe;
    /**
     * Stays false unless the five-argument constructor sets it.
     */
    private boolean registrarLog;

    protected AbstractUnicoException(String identificadorMensagem, String mensagem) {
        super(mensagem);
        this.identificadorMensagem = identificadorMensagem;
        this.mensagem = mensagem;
    }

    protected AbstractUnicoException(String identificadorMensagem, String mensagem, Throwable causa) {
        super(mensagem, causa);
        this.identificadorMensagem = identificadorMensagem;
        this.mensagem = mensagem;
    }

    /**
     * Mensagem com o detalhe que a tela mostra à parte (a lista dos itens, por exemplo) e a indicação de registrar o
     * erro no log.
     */
    protected AbstractUnicoException(String identificadorMensagem, String mensagem, Throwable causa, boolean registrarLog,
        String detalhe) {
        this(identificadorMensagem, mensagem, causa);
        this.registrarLog = registrarLog;
        this.detalhe = detalhe;
    }

    protected AbstractUnicoException(String identificadorMensagem, Throwable causa) {
        // With only a cause, the message is the cause's message, or null when the cause is null.
        this(identificadorMensagem, causa == null ? null : causa.getMessage(), causa);
    }

    @Override
    public String getIdentificadorMensagem() {
        return identificadorMensagem;
    }

    public String getMensagem() {
        return mensagem;
    }

    @Override
    public String getCodigoErro() {
        return mensagem == null ? null : Util.extraiCodigoErroMensagem(mensagem);
    }

    @Override
    public String getMensagemSemCodigoDeErro() {
        String codigo = getCodigoErro();
        if (mensagem == null || codigo == null) {
            return mensagem;
        }
        // Only the first occurrence of the code is removed.
        int pos = mensagem.indexOf(codigo);
        int fim = pos + codigo.length();
        int inicio = pos;
        // Widens the cut over adjacent symbols that are neither letter, digit nor space. For
        // example, "[E12] Falha" with code E12 has pos 1; inicio moves to 0 and fim to 5, so the
        // result is "Falha".
        while (inicio > 0 && !Character.isLetterOrDigit(mensagem.charAt(inicio - 1))
            && !Character.isWhitespace(mensagem.charAt(inicio - 1))) {
            inicio--;
        }
        while (fim < mensagem.length() && !Character.isLetterOrDigit(mensagem.charAt(fim))
            && !Character.isWhitespace(mensagem.charAt(fim))) {
            fim++;
        }
        // The trim removes the space that was next to the cut.
        return (mensagem.substring(0, inicio) + mensagem.substring(fim)).trim();
    }

    /** Detalhe do erro: o informado ou, sem ele, a mensagem da causa, quando há. */
    public String getDetalhe() {
        if (detalhe != null) {
            return detalhe;
        }
        return getCause() == null ? null : getCause().getMessage();
    }

    public boolean isRegistrarLog() {
        return registrarLog;
    }

    public String getMensagemSemCodigo() {
        // Same result as getMensagemSemCodigoDeErro.
        return getMensagemSemCodigoDeErro();
    }
}

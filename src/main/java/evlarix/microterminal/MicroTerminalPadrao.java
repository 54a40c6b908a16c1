/*
 * Every output goes to getSocketTerminal().escreve, led by a command string that the subclass
 * supplies. trataBuffer drains that connection's buffer and walks it one char at a time, building
 * edicao until ENTER hands the text to trataLeitura. Each le() call empties edicao and sets
 * abortarPossivel for the read it starts. When there is no separate serial connection, the scale
 * answers on this same connection, so its bytes collect in quadroBalanca instead.
 */
package evlarix.microterminal;

/**
 * Micro terminal de teclado e display em que os comandos vão como texto na conexão: o texto digitado é ecoado no
 * display e entregue à leitura em curso no ENTER; apagar com a edição vazia volta à leitura anterior; ESC, quando a
 * leitura permite, também volta. Durante o pedido de peso, o que chega é o quadro da balança. Cada marca dá os seus
 * comandos.
 */
abstract class MicroTerminalPadrao extends MicroTerminal {

    private static final char ENTER = 13;
    private static final char NOVA_LINHA = 10;
    private static final char APAGAR = 8;
    private static final char ESC = 27;

    /**
     * Holds the text typed in the current read; it is emptied by le(), limparBufferEdicao(), ENTER
     * and an allowed ESC.
     */
    private final StringBuilder edicao = new StringBuilder();
    private final StringBuilder quadroBalanca = new StringBuilder();
    /**
     * Taken from the latest le(); while it is false, ESC is ignored.
     */
    private boolean abortarPossivel;

    MicroTerminalPadrao(TerminalListener listener) {
        super(listener);
    }

    // depois de carregar a configuração, já pede a primeira leitura
    @Override
    protected void inicializa() {
        super.inicializa();
        executaProximaLeitura();
    }

    protected abstract String getComandoEscreve();

    protected abstract String getComandoLimpaTela();

    protected abstract String getComandoNovaLinha();

    protected abstract String getComandoAlive();

    protected abstract String getComandoApagaCaractere();

    protected abstract String getComandoPassagemSerial();

    @Override
    protected void le(String mensagemDisplay, boolean isAbortarPossivel) {
        limparBufferEdicao();
        this.abortarPossivel = isAbortarPossivel;
        escreve(mensagemDisplay);
    }

    @Override
    protected void escreve(String mensagem) {
        // A null message still sends the write command, just with no text after it.
        getSocketTerminal().escreve(getComandoEscreve() + (mensagem == null ? "" : mensagem));
    }

    @Override
    protected void limpaTela() {
        getSocketTerminal().escreve(getComandoLimpaTela());
    }

    @Override
    protected void crlf() {
        getSocketTerminal().escreve(getComandoNovaLinha());
    }

    @Override
    protected void alive() {
        getSocketTerminal().escreve(getComandoAlive());
    }

    @Override
    protected void limparBufferEdicao() {
        edicao.setLength(0);
    }

    // pede o peso à balança ligada à porta serial do terminal
    @Override
    protected void solicitaPeso() {
        if (getBalanca() == null || getBalanca().getModelo() == null) {
            return;
        }
        // Each request starts a fresh frame; when there is no scale or model, the old frame is
        // kept.
        quadroBalanca.setLength(0);
        // The model's int request code is sent as a single char right after the pass-through
        // command.
        getSocketTerminal().escreve(getComandoPassagemSerial() + (char) getBalanca().getModelo().getComandoPeso());
    }

    @Override
    protected void trataBuffer() {
        String recebido = getSocketTerminal().getBuffer();
        getSocketTerminal().limparBuffer();
        if (recebido.isEmpty()) {
            return;
        }
        // While a weight is pending and no serial connection exists, all received text is scale
        // data. Keys are not processed, and the whole frame so far goes to setProtocoloBalanca on
        // every chunk.
        if (isEnviaPeso() && getSocketSerial() == null) {
            quadroBalanca.append(recebido);
            setProtocoloBalanca(quadroBalanca.toString());
            return;
        }
        for (char c : recebido.toCharArray()) {
            if (c == ENTER || c == NOVA_LINHA) {
                // CR submits the text; LF is skipped, so a CR LF pair submits once and a lone LF
                // does nothing.
                if (c == NOVA_LINHA) {
                    continue;
                }
                String valor = edicao.toString();
                edicao.setLength(0);
                trataLeitura(valor);
            } else if (c == APAGAR) {
                if (edicao.length() == 0) {
                    backspaceVazio();
                } else {
                    edicao.setLength(edicao.length() - 1);
                    getSocketTerminal().escreve(getComandoApagaCaractere());
                }
            } else if (c == ESC) {
                if (abortarPossivel) {
                    edicao.setLength(0);
                    executaLeituraAnterior();
                }
            } else if (c >= ' ') {
                edicao.append(c);
                escreve(String.valueOf(c));
            }
        }
    }
}

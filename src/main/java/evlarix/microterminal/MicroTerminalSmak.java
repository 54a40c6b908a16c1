/*
 * Supplies this brand's command strings to MicroTerminalPadrao and picks out the terminal's
 * second, serial connection by the prefix of its identification. When that connection exists,
 * weight requests go straight down it instead of through the pass-through command on the main
 * connection.
 */
package evlarix.microterminal;

import unnamed.XorStringDecoderB;

// Micro terminal Smak: os comandos de display, teclado e passagem serial da marca
class MicroTerminalSmak extends MicroTerminalPadrao {

    MicroTerminalSmak(TerminalListener listener) {
        super(listener);
    }

    @Override
    protected String getComandoEscreve() {
        return XorStringDecoderB.decode("");
    }

    @Override
    protected String getComandoLimpaTela() {
        return XorStringDecoderB.decode("");
    }

    @Override
    protected String getComandoNovaLinha() {
        return XorStringDecoderB.decode("");
    }

    @Override
    protected String getComandoAlive() {
        return XorStringDecoderB.decode("");
    }

    @Override
    protected String getComandoApagaCaractere() {
        return XorStringDecoderB.decode("");
    }

    @Override
    protected String getComandoPassagemSerial() {
        return XorStringDecoderB.decode("");
    }

    // o terminal abre uma segunda conexão para a porta serial (balança), que se identifica como tal ao conectar
    @Override
    public boolean isSocketSerial(ConexaoTerminal conexaoTerminal) {
        String identificacao = conexaoTerminal.getIdentificacao();
        // A null or empty identification is never treated as serial.
        return identificacao != null && !identificacao.isEmpty() && identificacao.startsWith(XorStringDecoderB.decode(""));
    }

    // com a conexão serial própria, o pedido de peso vai direto à balança
    @Override
    protected void solicitaPeso() {
        // With no serial connection, the parent sends the request through the main connection and
        // clears its frame.
        if (getSocketSerial() == null) {
            super.solicitaPeso();
            return;
        }
        if (getBalanca() != null && getBalanca().getModelo() != null) {
            // Only the model's code goes out, as a one-char string; nothing is sent without both a
            // scale and a model.
            getSocketSerial().escreve(String.valueOf((char) getBalanca().getModelo().getComandoPeso()));
        }
    }
}

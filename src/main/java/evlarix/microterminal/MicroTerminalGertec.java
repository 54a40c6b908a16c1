/*
 * Supplies the Gertec command strings that MicroTerminalPadrao asks for: writing, clearing the
 * screen, new line, keep-alive, deleting a character and serial pass-through. This class only
 * returns these strings and passes the listener to the base class, so the terminal's behavior
 * comes from MicroTerminalPadrao.
 */
package evlarix.microterminal;

import unnamed.XorStringDecoderB;

// Micro terminal Gertec: os comandos de display, teclado e passagem serial da marca
class MicroTerminalGertec extends MicroTerminalPadrao {

    MicroTerminalGertec(TerminalListener listener) {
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
}

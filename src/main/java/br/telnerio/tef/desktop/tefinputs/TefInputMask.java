/*
 * Formats the raw buffer through a MaskFormatter. Because the value is not expected to contain
 * literal characters, only the typed characters are passed, and the mask puts its literals around
 * them.
 */
package br.telnerio.tef.desktop.tefinputs;

import java.text.ParseException;

import javax.swing.text.MaskFormatter;

public abstract class TefInputMask extends TefInput {

    private MaskFormatter formatador;

    public TefInputMask(int tamanho, String mascara) {
        super(tamanho);
        try {
            formatador = new MaskFormatter(mascara);
            formatador.setValueContainsLiteralCharacters(false);

        } catch (ParseException e) {
            // On a bad mask the formatter stays null and the error is kept for getException.
            setException(e);
        }
    }

    @Override
    public String formatar() {
        String conteudo = getString();
        try {
            return formatador.valueToString(conteudo);
        } catch (ParseException e) {
            // On a parse failure the error is recorded and the unformatted text is shown.
            setException(e);
            return conteudo;
        }
    }

}

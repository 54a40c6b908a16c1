/*
 * Builds the demo-version notice shown to the user. It holds the system name and the remaining
 * days fixed at construction and inserts them into an HTML text with the caller's font and size.
 */
package br.telnerio.commons.core.licenca;

import unnamed.XorStringDecoderB;

/**
 * Aviso da versão de demonstração: o nome do sistema e os dias que restam, em HTML com a fonte da tela.
 */
public class MensagemDemo {

    private final String nomeSistema;
    private final long dias;

    public MensagemDemo(String nomeSistema, long dias) {
        this.nomeSistema = nomeSistema;
        this.dias = dias;
    }

    public String getMensagemHtml(String fonte, int tamanho) {
        // Pieces are appended in the order font, size, system name, days, with fixed text between
        // them; size and days are written as decimal numbers.
        return new StringBuilder().append(XorStringDecoderB.decode("")).append(fonte).append(XorStringDecoderB.decode(""))
            .append(tamanho).append(XorStringDecoderB.decode("")).append(nomeSistema).append(XorStringDecoderB.decode(""))
            .append(dias).append(XorStringDecoderB.decode("")).toString();
    }
}

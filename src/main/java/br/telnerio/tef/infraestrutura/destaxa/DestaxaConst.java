/*
 * Codes shared by the Destaxa classes: finalization modes for finalizarTransacao and transaction
 * codes for iniciarTransacao.
 */
package br.telnerio.tef.infraestrutura.destaxa;

class DestaxaConst {
    public static final int CONFIRMA = 0;
    public static final int CANCELA = 9;
    public static final String ESTORNO = "EST";
    public static final String CPF = "CPF";

    private DestaxaConst() {
    }
}

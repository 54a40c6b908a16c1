/*
 * Exposes one fixed limit, the six-digit agreement length, through an instance getter, and holds
 * no other state.
 */
package br.telnerio.commons.core.uboleto.bancos.cecred;

/**
 * Carteira 1 com registro da Cecred (Ailos): limites dos campos que o cadastro da conta valida.
 */
public class CarteiraCecred1ComRegistro {

    /** O convênio de cobrança da Cecred tem seis dígitos. */
    private static final int TAMANHO_CONVENIO = 6;

    public int getTamanhoConvenio() {
        return TAMANHO_CONVENIO;
    }
}

package br.telnerio.commons.modulo.evlarix;

public class CriticaIntegracaoEvlarixException extends Exception {

    private static final long serialVersionUID = 1L;

    public CriticaIntegracaoEvlarixException(String mensagem) {
        super(mensagem);
    }
}

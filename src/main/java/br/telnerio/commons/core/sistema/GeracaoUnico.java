/*
 * Returns the implementation version that the class loader reads from this class's package
 * manifest, or null when there is no package object or no version entry.
 */
package br.telnerio.commons.core.sistema;

/**
 * Geração (versão completa) do sistema em execução, gravada no manifesto do jar na montagem; null quando o sistema
 * roda fora de um jar montado (ambiente de desenvolvimento).
 */
public final class GeracaoUnico {

    private GeracaoUnico() {
    }

    public static String get() {
        final Package pacote = GeracaoUnico.class.getPackage();
        return pacote == null ? null : pacote.getImplementationVersion();
    }
}

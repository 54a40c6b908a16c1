/*
 * Matches a variable's command string to a command by prefix, and lists the print types that
 * accept each command.
 */
package br.telnerio.commons.core.impressao;

import unnamed.XorStringDecoderB;

/**
 * Comandos que uma variável do modelo de impressão pode levar no lugar do texto (imagem, traço), com os tipos de
 * impressão que os aceitam. O código do comando inicia o comando gravado na variável.
 */
public enum ComandoImpressao {

    COMANDO_IMPRIMIR_IMG(TipoImpressao.GRAFICO, TipoImpressao.IREPORT_CONFIGURADO),
    COMANDO_IMPRIMIR_TRACO(TipoImpressao.GRAFICO, TipoImpressao.IREPORT_CONFIGURADO, TipoImpressao.MATRICIAL);

    private final String descricao;
    /**
     * Print types that accept the command; the getter returns a copy, so callers cannot change the
     * enum's array.
     */
    private final TipoImpressao[] tipoImpressao;

    ComandoImpressao(TipoImpressao... tipoImpressao) {
        this.descricao = XorStringDecoderB.decode("");
        this.tipoImpressao = tipoImpressao;
    }

    /**
     * The id is the constant's name, and a command string must start with it.
     */
    public String getId() {
        return name();
    }

    public String getDescricao() {
        return descricao;
    }

    public TipoImpressao[] getTipoImpressao() {
        return tipoImpressao.clone();
    }

    /** O comando gravado numa variável, ou null quando ela não leva comando. */
    public static ComandoImpressao getComando(String comando) {
        if (comando != null) {
            // Prefix match in declaration order: the first constant whose name starts the string
            // wins, so a command name followed by arguments still matches.
            for (ComandoImpressao c : values()) {
                if (comando.startsWith(c.getId())) {
                    return c;
                }
            }
        }
        return null;
    }
}

/*
 * Typed constants for the UniSync settings. Each pairs a system property key with a default, and
 * the default's type fixes T. valor reads the JVM system properties on every call, with no
 * caching. A value set with -D or System.setProperty is therefore picked up on the next call.
 */
package br.telnerio.commons.modulo.unisync.propriedades.definicoes;

import unnamed.XorStringDecoderA;

/**
 * Propriedades gerais do UniSync, cada uma com o tipo do seu valor: a base de dados (texto e porta) e os intervalos e
 * quantidades do envio, da recuperacao e do processamento (numeros).
 */
public final class UniSyncPropriedadesGerais<T> {

    public static final UniSyncPropriedadesGerais<String> BASE_HOST = new UniSyncPropriedadesGerais<>(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
    public static final UniSyncPropriedadesGerais<Integer> BASE_PORTA = new UniSyncPropriedadesGerais<>(XorStringDecoderA.decode(""), 5432);
    public static final UniSyncPropriedadesGerais<String> BASE_USUARIO = new UniSyncPropriedadesGerais<>(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
    public static final UniSyncPropriedadesGerais<String> BASE_SENHA = new UniSyncPropriedadesGerais<>(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
    public static final UniSyncPropriedadesGerais<String> BASE_NOME = new UniSyncPropriedadesGerais<>(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
    public static final UniSyncPropriedadesGerais<Integer> SAIDA_ENVIO_INTERVALO = new UniSyncPropriedadesGerais<>(XorStringDecoderA.decode(""), 10000);
    public static final UniSyncPropriedadesGerais<Integer> SAIDA_ENVIO_QUANTIDADE = new UniSyncPropriedadesGerais<>(XorStringDecoderA.decode(""), 500);
    public static final UniSyncPropriedadesGerais<Integer> RECUPERACAO_INTERVALO = new UniSyncPropriedadesGerais<>(XorStringDecoderA.decode(""), 60000);
    public static final UniSyncPropriedadesGerais<Integer> ENTRADA_PROCESSAMENTO_QUANTIDADE = new UniSyncPropriedadesGerais<>(XorStringDecoderA.decode(""), 500);
    public static final UniSyncPropriedadesGerais<Integer> ENTRADA_EXPURGO_IDADE = new UniSyncPropriedadesGerais<>(XorStringDecoderA.decode(""), 30);
    public static final UniSyncPropriedadesGerais<Integer> ENTRADA_PROCESSAMENTO_INTERVALO = new UniSyncPropriedadesGerais<>(XorStringDecoderA.decode(""), 10000);

    private final String chave;
    private final T padrao;

    /**
     * Private, so the public constants are the only instances.
     */
    private UniSyncPropriedadesGerais(String chave, T padrao) {
        this.chave = chave;
        this.padrao = padrao;
    }

    /**
     * Valor da propriedade: o da propriedade de sistema (-D) de mesma chave, quando informada, senao o padrao.
     */
    @SuppressWarnings("unchecked")
    public T valor() {
        String informado = System.getProperty(chave);
        // A missing or blank property falls back to the default.
        if (informado == null || informado.trim().isEmpty()) {
            return padrao;
        }
        // The default's runtime class decides how the text is parsed. For Integer defaults the
        // trimmed text is parsed, so " 750 " gives 750. Text that is not an integer, such as
        // "abc", quietly returns the default, for example 500 for SAIDA_ENVIO_QUANTIDADE.
        if (padrao instanceof Integer) {
            try {
                return (T) Integer.valueOf(informado.trim());
            } catch (NumberFormatException e) {
                return padrao;
            }
        }
        // Every constant that is not Integer is typed String, so this cast matches. Unlike the
        // numeric path, the text is returned without trimming.
        return (T) informado;
    }
}

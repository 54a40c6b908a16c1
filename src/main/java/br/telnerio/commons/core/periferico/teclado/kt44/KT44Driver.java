/*
 * Builds the byte sequences for the KT44 keypad's customer display. Each command is a small object
 * that KT44Runner queues and writes to the serial port in order.
 */
package br.telnerio.commons.core.periferico.teclado.kt44;

import java.nio.charset.StandardCharsets;

/**
 * Comandos do display do teclado KT44 (porta serial virtual do USB), no conjunto de comandos dos displays de
 * cliente: limpar, cursor no início da primeira ou da segunda linha, escrever texto.
 */
public final class KT44Driver {

    private KT44Driver() {
    }

    /** Comando do display: os bytes enviados à porta. */
    public interface Comando {
        /**
         * The implementations here build a fresh array on every call.
         */
        byte[] getBytes();
    }

    public static class LimparDisplayCmd implements Comando {
        @Override
        public byte[] getBytes() {
            return new byte[] {0x0C};
        }
    }

    public static class CursorRetornoOrigemCmd implements Comando {
        @Override
        public byte[] getBytes() {
            return new byte[] {0x0B};
        }
    }

    public static class CursorRetornoSegundaLinhaCmd implements Comando {
        @Override
        public byte[] getBytes() {
            return new byte[] {0x1F, 0x24, 0x01, 0x02};
        }
    }

    public static class EscreverStringCmd implements Comando {

        private static final int COLUNAS = 20;

        private final String texto;

        public EscreverStringCmd(String texto) {
            // Null text becomes empty and sends no bytes.
            this.texto = texto == null ? "" : texto;
        }

        @Override
        public byte[] getBytes() {
            // Text is cut to the 20 display columns, so a 25-character text keeps its first 20.
            String linha = texto.length() > COLUNAS ? texto.substring(0, COLUNAS) : texto;
            // ISO-8859-1 gives one byte per character; characters outside it become '?'.
            return linha.getBytes(StandardCharsets.ISO_8859_1);
        }
    }
}

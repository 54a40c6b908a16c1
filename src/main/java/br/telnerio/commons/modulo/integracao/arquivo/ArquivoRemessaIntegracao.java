/*
 * Accumulates the bytes of a remessa file, one line per added Registro, together with each
 * record's critiques, for IntegracaoArquivo.exportaArquivo to write out.
 */
package br.telnerio.commons.modulo.integracao.arquivo;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Conteúdo de um arquivo de integração: as linhas dos registros e as críticas encontradas ao montá-las.
 */
public class ArquivoRemessaIntegracao {

    private final ByteArrayOutputStream byteArrayOutputStream;
    private final List<String> criticas = new ArrayList<>();

    public ArquivoRemessaIntegracao() {
        this(new ByteArrayOutputStream());
    }

    /**
     * Lines are appended after whatever the given stream already holds.
     */
    public ArquivoRemessaIntegracao(ByteArrayOutputStream byteArrayOutputStream) {
        this.byteArrayOutputStream = byteArrayOutputStream;
    }

    /**
     * Critiques are gathered before the line is written. Each line ends with CR LF and is encoded
     * in ISO-8859-1, so "ABC" adds 5 bytes, and characters outside Latin-1 become '?'.
     */
    public void add(Registro registro) throws UnicoMensagemUsuarioException {
        criticas.addAll(registro.getCriticas());
        byte[] linha = (registro.getRegistro() + "\r\n").getBytes(StandardCharsets.ISO_8859_1);
        byteArrayOutputStream.write(linha, 0, linha.length);
    }

    public ByteArrayOutputStream getByteArrayOutputStream() {
        return byteArrayOutputStream;
    }

    public List<String> getCriticas() {
        return criticas;
    }
}

/*
 * Sends a fixed text as raw bytes. If a print service's name matches the target, the bytes go to
 * it as an AUTOSENSE print job. Otherwise the target is opened as a file path and written
 * directly. Any print or I/O failure becomes a UnicoMensagemUsuarioException whose message
 * includes the target.
 */
package br.telnerio.commons.core.util;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.SimpleDoc;

import unnamed.XorStringDecoderB;

/**
 * Relatório em texto para impressora matricial: o texto vai cru para a impressora (pelo nome da fila de impressão)
 * ou, quando não há fila com esse nome, para o dispositivo ou arquivo informado (porta, compartilhamento, arquivo).
 */
public class ImpressoraMatricial {

    private final String conteudo;

    public ImpressoraMatricial(String conteudo) {
        // Null content is printed as an empty job.
        this.conteudo = conteudo == null ? "" : conteudo;
    }

    public void imprimir(String impressora) throws UnicoMensagemUsuarioException {
        // A blank target is rejected before any service lookup.
        if (Util.stringNullOrEmpty(impressora)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        // Bytes are encoded with the JVM's default charset, so the bytes for accented characters
        // depend on the workstation.
        final byte[] dados = conteudo.getBytes(Charset.defaultCharset());
        final PrintService servico = buscarServico(impressora);
        try {
            if (servico != null) {
                final DocPrintJob trabalho = servico.createPrintJob();
                final Doc documento = new SimpleDoc(new ByteArrayInputStream(dados), DocFlavor.INPUT_STREAM.AUTOSENSE, null);
                trabalho.print(documento, null);
            } else {
                // With no matching service, the name is treated as a file or device path. A path
                // that cannot be opened fails here with an IOException.
                try (OutputStream saida = new FileOutputStream(impressora)) {
                    saida.write(dados);
                    saida.flush();
                }
            }
        } catch (PrintException | IOException e) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + impressora, e);
        }
    }

    private static PrintService buscarServico(String nome) {
        // Passing null flavor and attributes lists every service. Names are compared trimmed and
        // case-insensitively, and the first match wins.
        for (PrintService servico : PrintServiceLookup.lookupPrintServices(null, null)) {
            if (servico.getName().equalsIgnoreCase(nome.trim())) {
                return servico;
            }
        }
        return null;
    }
}

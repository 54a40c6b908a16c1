/*
 * Encodes and decodes a PrintRequest in one binary layout, used both on the spooler socket and in
 * the spool files: an int op, three modified-UTF strings, then a length-prefixed byte block. write
 * and read must keep the same field order. writeToDisk and readFromDiskIfValid wrap them in
 * buffered file streams, and the reader rejects any file that does not hold exactly one request.
 */
package br.telnerio.commons.modulo.spoolerimpressao.spooler;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.LocalDateTime;

/**
 * Formato de um pedido de impressao no canal entre o cliente e o spooler: operacao, descricao, ponto de impressao, data e
 * hora e o conteudo a imprimir.
 */
public final class PrintRequestIO {

    private PrintRequestIO() {
    }

    /**
     * Null strings are written as empty strings. read turns an empty timestamp back into null, but
     * description and print point come back as empty strings. writeUTF throws
     * UTFDataFormatException when a string encodes to more than 65535 bytes.
     */
    public static void write(DataOutputStream saida, PrintRequest request) throws IOException {
        saida.writeInt(request.getOp());
        saida.writeUTF(request.getDescription() == null ? "" : request.getDescription());
        saida.writeUTF(request.getCodigoPontoImpressao() == null ? "" : request.getCodigoPontoImpressao());
        saida.writeUTF(request.getDataHora() == null ? "" : request.getDataHora().toString());
        // A 3-byte payload is written as the int 3 followed by those bytes; a null payload is
        // written as the int 0 with nothing after it.
        byte[] dados = request.getData() == null ? new byte[0] : request.getData();
        saida.writeInt(dados.length);
        saida.write(dados);
        saida.flush();
    }

    public static PrintRequest read(DataInputStream entrada) throws IOException {
        PrintRequest request = new PrintRequest();
        request.setOp(entrada.readInt());
        request.setDescription(entrada.readUTF());
        request.setCodigoPontoImpressao(entrada.readUTF());
        String dataHora = entrada.readUTF();
        // LocalDateTime.toString and parse use the same ISO form, so a value round-trips.
        // Malformed text throws DateTimeParseException, a RuntimeException that both
        // readFromDiskIfValid and PrintServer catch.
        request.setDataHora(dataHora.isEmpty() ? null : LocalDateTime.parse(dataHora));
        int tamanho = entrada.readInt();
        // A negative length marks corrupt input. readNBytes returns fewer bytes only when the
        // stream ends early, and that case is reported as EOFException.
        if (tamanho < 0) {
            throw new IOException();
        }
        byte[] dados = entrada.readNBytes(tamanho);
        if (dados.length < tamanho) {
            throw new EOFException();
        }
        request.setData(dados);
        return request;
    }

    /** Grava o pedido no arquivo, para que seja impresso mesmo que o spooler seja reiniciado. */
    public static void writeToDisk(File arquivo, PrintRequest request) throws IOException {
        // Creates missing parent folders. The result of mkdirs is ignored, so a failure shows up
        // as the FileNotFoundException from FileOutputStream.
        File diretorio = arquivo.getParentFile();
        if (diretorio != null && !diretorio.exists()) {
            diretorio.mkdirs();
        }
        try (DataOutputStream saida = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(arquivo)))) {
            write(saida, request);
        }
    }

    /** Le o pedido gravado no arquivo; null quando o arquivo nao guarda um pedido valido. */
    public static PrintRequest readFromDiskIfValid(File arquivo) {
        // Missing, non-regular or empty files are rejected before any stream is opened.
        if (arquivo == null || !arquivo.isFile() || arquivo.length() == 0) {
            return null;
        }
        try (DataInputStream entrada = new DataInputStream(new BufferedInputStream(new FileInputStream(arquivo)))) {
            PrintRequest request = read(entrada);
            // Any byte left after one request means the file does not hold exactly one request, so
            // it is rejected as well.
            if (entrada.read() != -1) {
                return null;
            }
            return request;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}

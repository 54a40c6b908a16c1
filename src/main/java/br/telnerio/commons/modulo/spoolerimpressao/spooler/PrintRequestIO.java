package br.telnerio.commons.modulo.spoolerimpressao.spooler;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.time.LocalDateTime;

/**
 * Formato de um pedido de impressao no canal entre o cliente e o spooler: operacao, descricao, ponto de impressao, data e
 * hora e o conteudo a imprimir.
 */
public final class PrintRequestIO {

    private PrintRequestIO() {
    }

    public static void write(DataOutputStream saida, PrintRequest request) throws IOException {
        saida.writeInt(request.getOp());
        saida.writeUTF(request.getDescription() == null ? "" : request.getDescription());
        saida.writeUTF(request.getCodigoPontoImpressao() == null ? "" : request.getCodigoPontoImpressao());
        saida.writeUTF(request.getDataHora() == null ? "" : request.getDataHora().toString());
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
        request.setDataHora(dataHora.isEmpty() ? null : LocalDateTime.parse(dataHora));
        byte[] dados = new byte[entrada.readInt()];
        entrada.readFully(dados);
        request.setData(dados);
        return request;
    }
}

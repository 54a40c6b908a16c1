/*
 * Collects remittance records in the order they are added and turns them into bytes. Each record's
 * toString() text is encoded as ISO-8859-1 and followed by CR LF. getRegistros hands out the live
 * list, so records added there also appear in the next serialization.
 */
package br.telnerio.commons.core.uboleto.arquivo;

import br.telnerio.commons.core.uboleto.util.Registro;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.CodificacaoArquivoRemessa;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Arquivo de remessa de cobrança: os registros na ordem, uma linha cada, terminadas por CR LF.
 */
public class ArquivoRemessa {

    private final CodificacaoArquivoRemessa codificacao;
    private final List<Registro> registros = new ArrayList<>();

    public ArquivoRemessa(CodificacaoArquivoRemessa codificacao) {
        this.codificacao = codificacao;
    }

    public CodificacaoArquivoRemessa getCodificacao() {
        return codificacao;
    }

    public void add(Registro registro) {
        registros.add(registro);
    }

    public List<Registro> getRegistros() {
        return registros;
    }

    /**
     * Builds a new stream on every call, so it reflects the records present at that moment, and an
     * empty list yields an empty stream. Characters outside ISO-8859-1 come out as '?' bytes.
     */
    public ByteArrayOutputStream getByteArrayOutputStream() {
        ByteArrayOutputStream saida = new ByteArrayOutputStream();
        for (Registro registro : registros) {
            byte[] linha = registro.toString().getBytes(StandardCharsets.ISO_8859_1);
            saida.write(linha, 0, linha.length);
            saida.write('\r');
            saida.write('\n');
        }
        return saida;
    }
}

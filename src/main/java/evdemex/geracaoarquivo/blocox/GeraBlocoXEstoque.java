/*
 * Turns the record file written by BlocoXEstoque into the Bloco X stock XML and registers it as an
 * EnvioBlocoX for the ArquivoEstoque. gerar copies fixed decoded text, the header from
 * appendCabecalho and the reference date into a temporary file, then reads the records line by
 * line, skipping the column-type line and empty lines. For each line, appendProduto splits the
 * fields on the unit-separator character, writes one product, and moves the NCM/CEST and quantity
 * error texts into the warning lists of AbstractGeraBlocoX. Only after the writer closes are the
 * file, a name built from CNPJ and date, and the envio passed to gravarRegistroEnvio.
 */
package evdemex.geracaoarquivo.blocox;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoArquivoBlocoX;
import br.telnerio.commons.domain.pojo.pafecf.ArquivoEstoque;
import br.telnerio.commons.domain.pojo.pafecf.EnvioBlocoX;
import br.telnerio.commons.modulo.pdv.regranegocio.EnvioBlocoXRN;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import lombok.SneakyThrows;

import unnamed.XorStringDecoderB;

/**
 * Arquivo XML de estoque do Bloco X a partir do arquivo de registros gravado por {@link BlocoXEstoque}: um produto
 * por linha, com as críticas de NCM/CEST como advertências e as quantidades negativas como avisos de estoque.
 */
public class GeraBlocoXEstoque extends AbstractGeraBlocoX {

    // posição das colunas na linha gravada por BlocoXEstoque.adicionaProduto
    private static final int CODIGO = 0;
    /**
     * Indexes must match the field order BlocoXEstoque writes; changing one side without the other
     * shifts every product value.
     */
    private static final int EAN = 1;
    private static final int NOME = 2;
    private static final int CUSTO = 3;
    private static final int TRIBUTACAO = 4;
    private static final int ALIQUOTA = 5;
    private static final int IAT = 6;
    private static final int IPPT = 7;
    private static final int UNIDADE = 8;
    private static final int NCM = 9;
    private static final int CEST = 10;
    /**
     * Quantity sits at index 15, after the columns that appendProduto does not read.
     */
    private static final int QUANTIDADE = 15;
    /**
     * The last two fields hold error texts, with 17 the highest index appendProduto reads.
     */
    private static final int ERRO_NCM_CEST = 16;
    private static final int ERRO_QUANTIDADE = 17;

    /**
     * Supplies the id used to find or create the EnvioBlocoX and the reference date written in the
     * file and its name.
     */
    private final ArquivoEstoque arquivoEstoque;

    public GeraBlocoXEstoque(Sessao sessao, ArquivoEstoque arquivoEstoque, GravacaoArquivoBlocoX gravacaoArquivo) {
        super(sessao, gravacaoArquivo);
        this.arquivoEstoque = arquivoEstoque;
    }

    @Override
    @SneakyThrows
    public EnvioBlocoX gerar() {
        // Reads the records file kept under the same GravacaoArquivoBlocoX this generator was
        // given.
        File registros = new BlocoXEstoque(gravacaoArquivo).getArquivoTmpEstoque();
        File file;
        try {
            // The XML is built in a temporary file first and handed over only once complete.
            file = File.createTempFile(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
            // Both streams use UTF-8 explicitly, so accented product names survive regardless of
            // the platform charset.
            try (BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(Files.newOutputStream(file.toPath()), StandardCharsets.UTF_8));
                 BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(registros), StandardCharsets.UTF_8))) {
                bw.append(XorStringDecoderB.decryptWithFixedKey("")).append(XorStringDecoderB.decryptWithFixedKey(""));
                this.appendCabecalho(bw);
                // The reference date is formatted with a decoded pattern; the same date also goes
                // into the file name below.
                bw.append(XorStringDecoderB.decryptWithFixedKey("")).append(Util.formataDataHora(arquivoEstoque.getDataReferencia(), XorStringDecoderB.decryptWithFixedKey("")))
                        .append(XorStringDecoderB.decryptWithFixedKey(""));
                // An empty records file makes this return null and the loop then writes no
                // products.
                reader.readLine(); // linha dos tipos das colunas
                String linha;
                while ((linha = reader.readLine()) != null) {
                    // Blank lines, such as a trailing newline, are skipped instead of becoming
                    // products.
                    if (!linha.isEmpty()) {
                        // The limit -1 keeps trailing empty fields: a line ending with two empty
                        // error columns still splits into 18 fields instead of being cut short and
                        // skipped.
                        appendProduto(bw, linha.split(String.valueOf('\u001f'), -1));
                    }
                }
                bw.append(XorStringDecoderB.decryptWithFixedKey("")).append(XorStringDecoderB.decryptWithFixedKey(""));
            }
        } catch (IOException e) {
            // Any read or write failure is rethrown as UnicoException with the cause attached.
            throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), e);
        }

        // Only the digits of the filial CNPJ enter the name, so "12.345.678/0001-90" contributes
        // "12345678000190".
        String nome = XorStringDecoderB.decryptWithFixedKey("") + Util.apenasNumeros(sessao.getFilial().getCnpj())
                + Util.formataDataHora(arquivoEstoque.getDataReferencia(), XorStringDecoderB.decryptWithFixedKey("")) + XorStringDecoderB.decryptWithFixedKey("");
        // An earlier envio for the same ArquivoEstoque is reused, so regenerating updates it
        // instead of creating a second one.
        EnvioBlocoX envio = EnvioBlocoXRN.getInstance().buscarPorArquivoEstoque(arquivoEstoque.getId());
        if (envio == null) {
            envio = new EnvioBlocoX();
            envio.setTipoArquivo(TipoArquivoBlocoX.ESTOQUE);
            envio.setIdArquivoEstoque(arquivoEstoque.getId());
        }
        // Set on both new and reused envios, keeping the date in step with the ArquivoEstoque.
        envio.setDataReferencia(arquivoEstoque.getDataReferencia());
        // The try-with-resources block has already closed and flushed the writer, so the file is
        // complete when handed over.
        this.gravarRegistroEnvio(file, nome, envio);
        return envio;
    }

    private void appendProduto(BufferedWriter bw, String[] campos) throws IOException {
        // Lines with 17 fields or fewer are skipped silently, since reading index 17 would fail.
        if (campos.length <= ERRO_QUANTIDADE) {
            return;
        }
        // Any text in the NCM/CEST error field becomes an advertência; the literal "null" counts
        // as empty.
        if (!Util.stringNullOrEmpty(valor(campos[ERRO_NCM_CEST]))) {
            this.getAdvertencias().add(campos[ERRO_NCM_CEST]);
        }
        // Any text in the quantity error field goes into the negative-stock messages, but the
        // product is still written.
        if (!Util.stringNullOrEmpty(valor(campos[ERRO_QUANTIDADE]))) {
            this.getMsgEstoquesNegativos().add(campos[ERRO_QUANTIDADE]);
        }
        // Text fields go through normalizar while quantity, cost, tax and rate fields are written
        // as read, only with "null" turned into empty.
        bw.append(XorStringDecoderB.decryptWithFixedKey(""))
                .append(XorStringDecoderB.decryptWithFixedKey("")).append(this.normalizar(valor(campos[NOME]))).append(XorStringDecoderB.decryptWithFixedKey(""))
                .append(XorStringDecoderB.decryptWithFixedKey("")).append(this.normalizar(valor(campos[CODIGO]))).append(XorStringDecoderB.decryptWithFixedKey(""))
                .append(XorStringDecoderB.decryptWithFixedKey("")).append(this.normalizar(valor(campos[EAN]))).append(XorStringDecoderB.decryptWithFixedKey(""))
                .append(XorStringDecoderB.decryptWithFixedKey("")).append(this.normalizar(valor(campos[NCM]))).append(XorStringDecoderB.decryptWithFixedKey(""))
                .append(XorStringDecoderB.decryptWithFixedKey("")).append(this.normalizar(valor(campos[CEST]))).append(XorStringDecoderB.decryptWithFixedKey(""))
                .append(XorStringDecoderB.decryptWithFixedKey("")).append(this.normalizar(valor(campos[UNIDADE]))).append(XorStringDecoderB.decryptWithFixedKey(""))
                .append(XorStringDecoderB.decryptWithFixedKey("")).append(valor(campos[QUANTIDADE])).append(XorStringDecoderB.decryptWithFixedKey(""))
                .append(XorStringDecoderB.decryptWithFixedKey("")).append(valor(campos[CUSTO])).append(XorStringDecoderB.decryptWithFixedKey(""))
                .append(XorStringDecoderB.decryptWithFixedKey("")).append(valor(campos[TRIBUTACAO])).append(XorStringDecoderB.decryptWithFixedKey(""))
                .append(XorStringDecoderB.decryptWithFixedKey("")).append(valor(campos[ALIQUOTA])).append(XorStringDecoderB.decryptWithFixedKey(""))
                .append(XorStringDecoderB.decryptWithFixedKey("")).append(valor(campos[IAT])).append(XorStringDecoderB.decryptWithFixedKey(""))
                .append(XorStringDecoderB.decryptWithFixedKey("")).append(valor(campos[IPPT])).append(XorStringDecoderB.decryptWithFixedKey(""))
                .append(XorStringDecoderB.decryptWithFixedKey(""));
    }

    // o arquivo de registros grava "null" para os valores ausentes
    private static String valor(String campo) {
        // String.valueOf((Object) null) is "null", so both a Java null and the stored text "null"
        // become an empty string.
        return campo == null || campo.equals(String.valueOf((Object) null)) ? "" : campo;
    }
}

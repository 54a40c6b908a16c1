/*
 * Base for the export file generators. A subclass gets its text file placed through
 * Util.getArquivo, calls apagarArquivosAntigos before writing, and counts records in qtdRegistros.
 * It then delivers either the no-data file (gerarArquivoSemDados) or the signed XML that gerarXml
 * builds from the text file. The XML and no-data files sit in the text file's folder and share its
 * name without the extension. The formatar overloads build fixed-width fields for the text lines,
 * and normalizar prepares text for the XML.
 */
package evdemex.helper;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;

import Requisitos.Utils.GeraAssinaturaEAD;

import evdemex.ArquiteturaSistema;

import unnamed.XorStringDecoderB;

/**
 * Base dos arquivos do PAF exportados pelo servidor: o arquivo texto na pasta de exportação, a contagem de
 * registros, a formatação dos campos de tamanho fixo e a montagem do XML assinado entregue ao PDV.
 */
public abstract class ExportarHelper {

    /**
     * Text file that the subclass writes; its folder and base name also place the XML and no-data
     * files.
     */
    protected final File arquivo;
    /**
     * Reset to zero by apagarArquivosAntigos; temRegistros reports true only once a subclass has
     * raised it above zero.
     */
    protected int qtdRegistros;

    protected ExportarHelper(String nomeArquivo) {
        this.arquivo = new File(Util.getArquivo(XorStringDecoderB.decryptWithFixedKey(""), nomeArquivo));
    }

    /**
     * Remove os arquivos gerados antes (texto, xml e sem dados) para não entregar um arquivo velho.
     */
    protected void apagarArquivosAntigos() {
        // getAbsoluteFile gives even a relative name a parent folder, and the folder is created so
        // the writers that later open files in it do not fail.
        File pasta = arquivo.getAbsoluteFile().getParentFile();
        if (pasta != null && !pasta.exists()) {
            pasta.mkdirs();
        }
        apagar(arquivo);
        apagar(getArquivoXml());
        apagar(getArquivoSemDados());
        // The count is reset together with the files, so a reused instance starts from zero.
        qtdRegistros = 0;
    }

    protected boolean temRegistros() {
        return qtdRegistros > 0;
    }

    /**
     * Arquivo entregue quando o período não tem registros: só a mensagem de que não há dados.
     */
    protected File gerarArquivoSemDados() throws UnicoMensagemUsuarioException {
        File semDados = getArquivoSemDados();
        // try-with-resources closes the file even on failure, and an IOException is rethrown as
        // UnicoMensagemUsuarioException with the cause attached.
        try (BufferedWriter writer = novoWriter(semDados)) {
            writer.append(XorStringDecoderB.decryptWithFixedKey(""));
            writer.append("\r\n");
        } catch (IOException e) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), e);
        }
        return semDados;
    }

    /**
     * Monta o XML com a identificação do estabelecimento e da arquitetura do sistema e uma linha por registro do
     * arquivo texto, e o assina.
     */
    protected File gerarXml(Filial filial, ArquiteturaSistema arquitetura) throws UnicoMensagemUsuarioException {
        File xml = getArquivoXml();
        // The text file must already exist and be complete, because it is read line by line here;
        // a missing file raises the IOException that becomes the user exception below.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(arquivo), StandardCharsets.UTF_8));
             BufferedWriter writer = novoWriter(xml)) {
            writer.append(XorStringDecoderB.decryptWithFixedKey(""));
            writer.append(XorStringDecoderB.decryptWithFixedKey(""));
            writer.append(XorStringDecoderB.decryptWithFixedKey("")).append(Util.apenasNumeros(filial.getCnpj())).append(XorStringDecoderB.decryptWithFixedKey(""));
            writer.append(XorStringDecoderB.decryptWithFixedKey("")).append(normalizar(filial.getRazaoSocialCompleta())).append(XorStringDecoderB.decryptWithFixedKey(""));
            if (arquitetura != null) {
                writer.append(XorStringDecoderB.decryptWithFixedKey("")).append(normalizar(arquitetura.getBanco())).append(XorStringDecoderB.decryptWithFixedKey(""));
                writer.append(XorStringDecoderB.decryptWithFixedKey("")).append(normalizar(arquitetura.getImplantacao())).append(XorStringDecoderB.decryptWithFixedKey(""));
            }
            // The generation timestamp comes from DataHoraFactory and is formatted by the same
            // formatar(LocalDateTime) used for record fields.
            writer.append(XorStringDecoderB.decryptWithFixedKey("")).append(formatar(DataHoraFactory.getDataHora())).append(XorStringDecoderB.decryptWithFixedKey(""));
            String linha;
            while ((linha = reader.readLine()) != null) {
                // Empty lines are skipped, so a trailing blank line adds no record; each kept line
                // is escaped by normalizar.
                if (!linha.isEmpty()) {
                    writer.append(XorStringDecoderB.decryptWithFixedKey("")).append(normalizar(linha)).append(XorStringDecoderB.decryptWithFixedKey(""));
                }
            }
            writer.append(XorStringDecoderB.decryptWithFixedKey(""));
        } catch (IOException e) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), e);
        }
        // Signing runs after the try block, so the writer is already flushed and closed when the
        // file is signed; it is given the path and the UTF-8 charset name.
        GeraAssinaturaEAD.assinaArquivo(xml.getPath(), StandardCharsets.UTF_8.name());
        return xml;
    }

    // campo alfanumérico: sem acentos, alinhado à esquerda e completado com espaços
    protected String formatar(String valor, int tamanho) {
        // The value is cut before it is padded, so the result always has exactly tamanho
        // characters; for example "Café Ltda" with 6 gives "Cafe L", and "Ab" with 4 gives "Ab  ".
        return Util.padr(Util.left(Util.removerAcentos(valor == null ? "" : valor), tamanho), tamanho);
    }

    // campo numérico em texto: com zeros à esquerda quando pedido, senão como campo alfanumérico
    protected String formatar(String valor, int tamanho, boolean zerosEsquerda) {
        if (!zerosEsquerda) {
            return formatar(valor, tamanho);
        }
        // Non-digits are removed first, then the value is cut to tamanho and zero-filled on the
        // left; for example "12.345-6" with 8 gives "00123456".
        return Util.zeroEsquerda(Util.left(Util.apenasNumeros(valor == null ? "" : valor), tamanho), tamanho);
    }

    protected String formatar(int valor, int tamanho, boolean zerosEsquerda) {
        return formatar(String.valueOf(valor), tamanho, zerosEsquerda);
    }

    protected String formatar(Long valor, int tamanho) {
        // Null counts as zero, so a missing value becomes an all-zero field of the requested
        // width.
        return Util.zeroEsquerda(String.valueOf(valor == null ? 0L : valor.longValue()), tamanho);
    }

    // valor com duas casas decimais, sem separador, com zeros à esquerda
    protected String formatar(BigDecimal valor, int tamanho) {
        // HALF_EVEN rounding to two places, then the unscaled digits: 12.345 becomes 12.34 and
        // then "1234", and with tamanho 6 the result is "001234". abs drops the sign.
        BigDecimal bd = (valor == null ? BigDecimal.ZERO : valor).setScale(2, RoundingMode.HALF_EVEN);
        return Util.zeroEsquerda(bd.abs().unscaledValue().toString(), tamanho);
    }

    protected String formatar(LocalDate data) {
        if (data == null) {
            // A null date becomes 8 spaces and a null date-time (below) 14 spaces, which keeps the
            // fixed field width.
            return Util.padr("", 8);
        }
        return Util.formataDataHora(data, XorStringDecoderB.decryptWithFixedKey(""));
    }

    protected String formatar(LocalDateTime dataHora) {
        if (dataHora == null) {
            return Util.padr("", 14);
        }
        return Util.formataDataHora(dataHora, XorStringDecoderB.decryptWithFixedKey(""));
    }

    // texto para o XML: sem acentos e com os caracteres reservados trocados pelas entidades
    protected String normalizar(String texto) {
        if (texto == null) {
            return "";
        }
        // & must be replaced first; done later, it would also turn the & of &lt; into &amp;lt;.
        return Util.removerAcentos(texto).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    protected File getArquivoXml() {
        // Derived on each call from the text file's folder and base name, so apagarArquivosAntigos
        // and gerarXml always agree on the path.
        return new File(arquivo.getAbsoluteFile().getParentFile(), nomeSemExtensao() + XorStringDecoderB.decryptWithFixedKey(""));
    }

    protected File getArquivoSemDados() {
        return new File(arquivo.getAbsoluteFile().getParentFile(), nomeSemExtensao() + XorStringDecoderB.decryptWithFixedKey(""));
    }

    private String nomeSemExtensao() {
        String nome = arquivo.getName();
        int ponto = nome.lastIndexOf('.');
        // The condition ponto > 0 keeps a name with no dot, or with only a leading dot, whole;
        // "registro.txt" gives "registro", while ".txt" stays ".txt".
        return ponto > 0 ? nome.substring(0, ponto) : nome;
    }

    private static BufferedWriter novoWriter(File destino) throws IOException {
        // Every output is written in UTF-8, the same charset passed to the signing call.
        return new BufferedWriter(new OutputStreamWriter(new FileOutputStream(destino), StandardCharsets.UTF_8));
    }

    private static void apagar(File f) {
        if (f.exists()) {
            f.delete();
        }
    }
}

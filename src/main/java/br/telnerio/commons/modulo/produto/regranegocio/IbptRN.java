/*
 * Reads and loads the IBPT tax table. estadoPossuiIbpt counts a state's rows.
 * buscarDadosParaCalculoImpostoAproximadoPorIdNbs reads the three rates, source and key for one
 * NBS code in the state of the session's branch. importarArquivoIBPTPorEstado replaces a state's
 * rows from a semicolon-separated file inside a transaction. ajustaArquivo rewrites a plain or
 * zipped file beforehand to drop the row types not wanted, and all text is handled as ISO-8859-1.
 */
package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.CalculoIbpt;
import br.telnerio.commons.domain.regranegocio.IbptCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import unnamed.XorStringDecoderB;

public class IbptRN extends IbptCommonRN {

    /** Tipo da linha da tabela IBPT: 0 NCM, 1 NBS (serviço), 2 item da LC 116. */
    private static final String TIPO_NBS = "1";

    public boolean estadoPossuiIbpt(Long idEstado) {
        // Any row for the state counts; a null idEstado goes into the condition as given.
        return getDao().getQuantidadeRegistros(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEstado)) > 0;
    }

    /**
     * Alíquotas aproximadas (municipal, estadual e federal) da tabela IBPT para o código NBS do serviço, na UF da
     * filial da sessão, com a fonte e a chave da tabela.
     */
    public HashMap<CalculoIbpt, Object> buscarDadosParaCalculoImpostoAproximadoPorIdNbs(Sessao sessao, Long idNbs) {
        // The rates are pre-filled with zero, so callers always find the three keys; FONTE and
        // CHAVE are present only when a row was found.
        HashMap<CalculoIbpt, Object> dados = new HashMap<>();
        dados.put(CalculoIbpt.ALIQUOTA_MUNICIPAL, BigDecimal.ZERO);
        dados.put(CalculoIbpt.ALIQUOTA_ESTADUAL, BigDecimal.ZERO);
        dados.put(CalculoIbpt.ALIQUOTA_FEDERAL, BigDecimal.ZERO);
        // Without an NBS id, a session or a branch, no lookup is made.
        if (Util.longNullOuZero(idNbs) || (sessao == null) || (sessao.getFilial() == null)) {
            return dados;
        }
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idNbs));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, sessao.getFilial().getIdEstado()));
        // If several rows match, only the first one the database returns is used.
        select.setLimit(1);
        Sql sql = new Sql(select);
        try {
            sql.executaQuery();
            if (sql.next()) {
                // Positions 1 to 5 follow the order of the select columns above; null rates become
                // zero through valor.
                dados.put(CalculoIbpt.ALIQUOTA_MUNICIPAL, valor(sql.getBigDecimal(1)));
                dados.put(CalculoIbpt.ALIQUOTA_ESTADUAL, valor(sql.getBigDecimal(2)));
                dados.put(CalculoIbpt.ALIQUOTA_FEDERAL, valor(sql.getBigDecimal(3)));
                dados.put(CalculoIbpt.FONTE, sql.getString(4));
                dados.put(CalculoIbpt.CHAVE, sql.getString(5));
            }
        } finally {
            // Closed in finally, so the statement is released on exceptions too.
            sql.close();
        }
        return dados;
    }

    /**
     * Importa o arquivo da tabela IBPT de uma UF (texto separado por ponto e vírgula, com cabeçalho): as linhas
     * gravadas da UF são trocadas pelas do arquivo.
     */
    public void importarArquivoIBPTPorEstado(Sessao sessao, InputStream arquivo, Long idEstado) throws UnicoMensagemUsuarioException {
        if ((arquivo == null) || Util.longNullOuZero(idEstado)) {
            return;
        }
        // If a caller's transaction is already open, this method joins it and neither commits nor
        // rolls back, leaving that to the caller.
        boolean transacaoJaIniciada = ConnectionSql.isTransacaoIniciada();
        if (!transacaoJaIniciada) {
            ConnectionSql.inicioTransacao();
        }
        boolean concluido = false;
        try (BufferedReader leitor = new BufferedReader(new InputStreamReader(arquivo, StandardCharsets.ISO_8859_1))) {
            // The state's old rows are deleted before reading, inside the same transaction as the
            // inserts.
            SqlNativo.executaComandoSql(XorStringDecoderB.decode(""), idEstado);
            // The first line is discarded as the header; an empty file leaves the state with no
            // rows once committed.
            String linha = leitor.readLine(); // cabeçalho
            while ((linha = leitor.readLine()) != null) {
                // Limit -1 keeps trailing empty fields, so a line ending in semicolons still
                // reports its full field count.
                String[] campos = linha.split(";", -1);
                // Lines with fewer than 13 fields or a blank first field are skipped instead of
                // failing the import.
                if (campos.length < 13 || Util.stringNullOrEmpty(campos[0].trim())) {
                    continue;
                }
                // Fields 8 and 9 are not used; fields 4 to 7 go through numero, so a blank or
                // malformed number is stored as zero.
                SqlNativo.executaComandoSql(XorStringDecoderB.decode(""), idEstado, campos[0].trim(), campos[1].trim(), campos[2].trim(),
                        campos[3].trim(), numero(campos[4]), numero(campos[5]), numero(campos[6]), numero(campos[7]),
                        campos[10].trim(), campos[11].trim(), campos[12].trim());
            }
            // Set only after the last line, so any exception before it, checked or not, leads to a
            // rollback below.
            concluido = true;
        } catch (IOException e) {
            // A read error becomes a user message carrying the original exception as its cause.
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), e);
        } finally {
            if (!transacaoJaIniciada) {
                if (concluido) {
                    ConnectionSql.commit();
                } else {
                    ConnectionSql.rollback();
                }
            }
        }
    }

    /**
     * Ajusta o arquivo da tabela IBPT antes da importação: deixa só os NCMs (e, quando pedido, os NCMs com exceção
     * da tabela do Siscomex e os códigos NBS de serviço). O cabeçalho é mantido. O arquivo publicado é o zip com
     * uma tabela por UF (o lido por zipToMap): cada tabela do zip é ajustada.
     *
     * @return true quando o arquivo foi regravado.
     */
    public boolean ajustaArquivo(File arquivo, boolean importarNcmSiscomex, boolean importarNbs) throws IOException {
        // A null path or something that is not a regular file returns false and leaves the file
        // untouched.
        if ((arquivo == null) || !arquivo.isFile()) {
            return false;
        }
        byte[] conteudo = Files.readAllBytes(arquivo.toPath());
        if (conteudo.length == 0) {
            return false;
        }
        // Content without the zip signature is treated as one table and overwritten in place.
        if (!isZip(conteudo)) {
            Files.write(arquivo.toPath(), ajustaTabela(conteudo, importarNcmSiscomex, importarNbs));
            return true;
        }
        // The new zip is built in memory and written only after both streams close, so a failure
        // part-way leaves the original file as it was.
        ByteArrayOutputStream zipAjustado = new ByteArrayOutputStream(conteudo.length);
        try (ZipInputStream entrada = new ZipInputStream(new ByteArrayInputStream(conteudo));
             ZipOutputStream saida = new ZipOutputStream(zipAjustado)) {
            ZipEntry item;
            while ((item = entrada.getNextEntry()) != null) {
                // The new entry carries only the name; other metadata of the original entry is not
                // copied.
                saida.putNextEntry(new ZipEntry(item.getName()));
                // Directory entries are recreated with no content.
                if (!item.isDirectory()) {
                    saida.write(ajustaTabela(lerTudo(entrada), importarNcmSiscomex, importarNbs));
                }
                saida.closeEntry();
                entrada.closeEntry();
            }
        }
        Files.write(arquivo.toPath(), zipAjustado.toByteArray());
        return true;
    }

    /** Uma tabela (texto separado por ponto e vírgula) só com as linhas a importar; o cabeçalho é mantido. */
    private static byte[] ajustaTabela(byte[] tabela, boolean importarNcmSiscomex, boolean importarNbs) {
        // Splits on LF or CRLF; the output uses the platform separator, so line endings can
        // change, and split drops trailing empty lines.
        String[] linhas = new String(tabela, StandardCharsets.ISO_8859_1).split("\\r?\\n");
        List<String> ajustadas = new ArrayList<>(linhas.length);
        // The first line is always kept as the header; an empty table splits into one empty
        // string, so index 0 exists.
        ajustadas.add(linhas[0]);
        for (int i = 1; i < linhas.length; i++) {
            String[] campos = linhas[i].split(";", -1);
            // Blank lines and lines with fewer than three fields are dropped.
            if (campos.length < 3) {
                continue;
            }
            // Field 2 holds the tipo and a filled field 1 marks an exception. A tipo 1 line is
            // dropped unless importarNbs; a tipo 0 line with an exception is dropped unless
            // importarNcmSiscomex; a tipo 0 line without one is always kept.
            boolean nbs = TIPO_NBS.equals(campos[2].trim());
            boolean ncmComExcecao = !nbs && !Util.stringNullOrEmpty(campos[1].trim());
            if ((nbs && !importarNbs) || (ncmComExcecao && !importarNcmSiscomex)) {
                continue;
            }
            ajustadas.add(linhas[i]);
        }
        // A separator is added after the last line too.
        return (String.join(System.lineSeparator(), ajustadas) + System.lineSeparator()).getBytes(StandardCharsets.ISO_8859_1);
    }

    private static boolean isZip(byte[] conteudo) {
        // Compares the four signature bytes that open a zip local file header.
        return conteudo.length >= 4 && conteudo[0] == 'P' && conteudo[1] == 'K' && conteudo[2] == 3 && conteudo[3] == 4;
    }

    private static byte[] lerTudo(InputStream entrada) throws IOException {
        ByteArrayOutputStream conteudo = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int lidos;
        // ZipInputStream signals the end of the current entry, not of the archive, so this reads
        // exactly one entry.
        while ((lidos = entrada.read(buffer)) > 0) {
            conteudo.write(buffer, 0, lidos);
        }
        return conteudo.toByteArray();
    }

    private static BigDecimal numero(String valor) {
        // A decimal comma becomes a point, so " 12,5 " gives 12.5; blank or unparsable text gives
        // zero instead of an error.
        String texto = valor == null ? "" : valor.trim().replace(',', '.');
        if (texto.isEmpty()) {
            return BigDecimal.ZERO;
        }
        try {
            return new BigDecimal(texto);
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    private static BigDecimal valor(BigDecimal valor) {
        // Maps a null column value to zero so the map never holds null rates.
        return valor == null ? BigDecimal.ZERO : valor;
    }

    public static IbptRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(IbptRN.class);
    }
}

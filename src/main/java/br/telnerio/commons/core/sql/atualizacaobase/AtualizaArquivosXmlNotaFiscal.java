/*
 * Walks a folder tree depth-first. For each file whose name holds exactly 44 digits, it reads the
 * file as UTF-8 text and runs one update with the XML and that digit string as parameters. A
 * failure on one file is logged and the walk continues.
 */
package br.telnerio.commons.core.sql.atualizacaobase;

import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.util.Log;
import br.telnerio.commons.core.util.LogSistema;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import unnamed.XorStringDecoderB;

/**
 * Percorre a pasta dos XMLs das notas fiscais e grava o conteúdo de cada arquivo na nota de mesma chave de acesso
 * (os 44 dígitos do nome do arquivo).
 */
public class AtualizaArquivosXmlNotaFiscal {

    public void atualizaArquivosXmlNotaFiscal(File raiz) {
        File[] arquivos = raiz.listFiles();
        // listFiles returns null for a non-directory or on an I/O error, so that branch of the
        // walk stops there.
        if (arquivos == null) {
            return;
        }
        for (File arquivo : arquivos) {
            if (arquivo.isDirectory()) {
                atualizaArquivosXmlNotaFiscal(arquivo);
                continue;
            }
            // All non-digits are stripped, so 'NFe' + 44 digits + '-nfe.xml' gives the 44-digit
            // key; a name that also holds other digits, such as a date, comes out longer and is
            // skipped.
            String chave = arquivo.getName().replaceAll("\\D", "");
            if (chave.length() != 44) {
                continue;
            }
            try {
                String xml = new String(Files.readAllBytes(arquivo.toPath()), StandardCharsets.UTF_8);
                SqlNativo.executaComandoSql(XorStringDecoderB.decode(""), xml, chave);
            } catch (IOException | RuntimeException e) {
                LogSistema.escreve(Log.ERRO, arquivo.getAbsolutePath() + ' ' + e.getMessage());
            }
        }
    }
}

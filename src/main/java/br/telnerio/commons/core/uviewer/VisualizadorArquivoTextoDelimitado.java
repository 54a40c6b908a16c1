/*
 * Writes report output as delimited text to a file, one field per escreveColuna, escreveTitulo or
 * escreveRodape call, each followed by separador. inicioRelatorio must run first, because it opens
 * the UTF-8 writer pw over the file from getArquivo. fimLinha ends rows with CRLF, and
 * fimRelatorio closes the writer. getRemessa then hands the file over inside a Remessa.
 * colunaAtual tracks the field position within the current row, title or footer. inicioNivel and
 * fimNivel keep per-level header widths in mapaHeaderWidths. Background, free-text and password
 * calls write nothing, and centering calls fall back to plain columns.
 */
package br.telnerio.commons.core.uviewer;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Malote;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;

import unnamed.XorStringDecoderB;

/**
 * Visualizador para textos com delimitadores.
 */
public class VisualizadorArquivoTextoDelimitado extends Visualizador {

    @Override
    public void inicioRelatorio() throws UnicoMensagemUsuarioException {
        try {
            temp = getArquivo(XorStringDecoderB.decode(""));
            // The writer is buffered, so nothing is guaranteed on disk until fimRelatorio closes
            // pw.
            pw = new PrintWriter(new OutputStreamWriter(new BufferedOutputStream(Files.newOutputStream(temp.toPath())), StandardCharsets.UTF_8));
        } catch (IOException e) {
            // Any IOException from creating the file surfaces as a UnicoMensagemUsuarioException
            // that keeps the original cause.
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), e);
        }
    }

    @Override
    public void fimLinha() {
        // Rows always end with CRLF whatever the platform, and linha counts the rows ended so far.
        pw.write("\r\n");
        linha++;
    }

    @Override
    public void fimRelatorio() throws UnicoMensagemUsuarioException {
        // Closing flushes the buffers, so getRemessa should come after this or the file may be
        // incomplete.
        pw.close();
    }

    @Override
    public void escreveColuna(String valor) {
        // A null value still produces an empty field, so the following columns keep their
        // positions.
        if (valor == null) {
            escreveColuna("", 0);
        } else {
            escreveColuna(valor, valor.length());
        }
    }

    @Override
    public void escreveColuna(String valor, int tamanho) {
        colunaAtual++;
        if (valor == null) {
            pw.write("");
        } else {
            pw.write(Util.cortaString(valor, tamanho));
        }
        // Every field, including the last of a row, is followed by separador.
        pw.write(separador);
    }

    @Override
    public void escreveColuna(int valor) {
        colunaAtual++;
        pw.write(Integer.toString(valor));
        pw.write(separador);
    }

    @Override
    public void escreveColuna(long valor) {
        colunaAtual++;
        pw.write(Long.toString(valor));
        pw.write(separador);
    }

    @Override
    public void escreveColuna(BigDecimal valor) {
        escreveColuna(valor, -1, true);
    }

    @Override
    public void escreveColuna(BigDecimal valor, int casas) {
        escreveColuna(valor, casas, true);
    }

    @Override
    public void escreveColuna(BigDecimal valor, boolean exibeZero) {
        escreveColuna(valor, -1, exibeZero);
    }

    @Override
    public void escreveColuna(BigDecimal valor, int casas, boolean exibeZero) {
        colunaAtual++;
        // Null is treated as zero, so it is then shown or blanked according to exibeZero.
        if (valor == null) {
            valor = BigDecimal.ZERO;
        }
        // When exibeZero is false, a zero writes only the separator and leaves an empty field.
        if ((valor.compareTo(BigDecimal.ZERO) == 0) && !exibeZero) {
            pw.write(separador);
            return;
        }

        // decimalFormat is indexed by casas, so casas is limited to 6. A negative casas takes the
        // value's own scale: 12.345 gives 3, while a scale of 8 gives 0.
        if (casas > 6) {
            casas = 6;
        } else if (casas < 0) {
            casas = valor.scale() <= 6 ? valor.scale() : 0;
        }
        pw.write(decimalFormat[casas].format(valor));
        pw.write(separador);
    }

    @Override
    public void escreveColuna(LocalDate data) {
        colunaAtual++;
        if (data == null) {
            pw.write("");
        } else {
            pw.write(dtfData.format(data));
        }
        pw.write(separador);
    }

    @Override
    public void escreveColuna(LocalDateTime dataHora) {
        colunaAtual++;
        if (dataHora == null) {
            pw.write("");
        } else {
            pw.write(dtfDataHora.format(dataHora));
        }
        pw.write(separador);
    }

    @Override
    public void escreveTexto(String texto) {
    }

    @Override
    public void escreveTextoSemFundo(String texto) {
    }

    @Override
    public void inicioNivel(int[] larguras) {
        // The level is raised before storing, so each level's widths sit under its own key. Every
        // inicioNivel must be matched by a fimNivel.
        nivel++;
        mapaHeaderWidths.put(nivel, larguras);
        headerwidths = larguras != null ? larguras.clone() : null;
    }

    @Override
    public void fimNivel() {
        nivel--;
        // Restores the widths registered for the enclosing level.
        headerwidths = mapaHeaderWidths.get(nivel);
    }

    @Override
    public void saltaLinha() {
    }

    @Override
    public void inicioLinha() {
        // Columns are counted from zero at the start of each row, title and footer, and
        // posicionaColuna relies on this count.
        colunaAtual = 0;
    }

    @Override
    public void inicioTitulo() {
        colunaAtual = 0;
    }

    @Override
    public void inicioTitulo(Boolean fundo) {
        inicioTitulo();
    }

    @Override
    public void escreveTitulo(String texto, boolean fundo, int largura) {
        pw.write(texto);
        pw.write(separador);
        colunaAtual++;
    }

    @Override
    public void escreveTituloSemFundo(String texto, boolean fundo) {
        escreveTitulo(texto, fundo, 0);
    }

    @Override
    public void fimTitulo() {
        fimLinha();
    }

    @Override
    public void escreveParametro(String nome, String valor) {
        // Parameters are only counted; nothing is written for them.
        parametro++;
    }


    @Override
    public void escreveParametro(String nome, LocalDate valor) {
        parametro++;
    }

    @Override
    public void inicioRodape() {
        colunaAtual = 0;
    }

    @Override
    public void escreveRodape(int coluna, String texto) {
        // Footer fields ignore coluna and do not advance colunaAtual.
        pw.write(texto);
        pw.write(separador);
    }

    @Override
    public void escreveRodape(int coluna, String texto, boolean fundo) {
        escreveRodape(coluna, texto);
    }

    @Override
    public void escreveRodape(int coluna, BigDecimal valor, int casas) {
        if (valor == null) {
            valor = BigDecimal.ZERO;
        }
        // Unlike the column variant, casas is used here directly as the decimalFormat index, so it
        // must already be within that array's range.
        pw.write(decimalFormat[casas].format(valor));
        pw.write(separador);
    }

    @Override
    public void escreveRodape(int coluna, BigDecimal valor) {
        // A null value gets scale 0 and is then written as zero.
        escreveRodape(coluna, valor, valor != null ? valor.scale() : 0);
    }

    @Override
    public void escreveRodape(int coluna, LocalDate data) {
        pw.write(dtfData.format(data));
        pw.write(separador);
    }

    @Override
    public void escreveRodape(int coluna, int valor) {
        pw.write(Integer.toString(valor));
        pw.write(separador);
    }

    @Override
    public void escreveRodapeSemFundo(int coluna, String texto) {
        escreveRodape(coluna, texto);
    }

    @Override
    public void escreveRodapeSemFundo(int coluna, BigDecimal valor, int casas) {
        escreveRodape(coluna, valor, casas);
    }

    @Override
    public void escreveRodapeSemFundo(int coluna, BigDecimal valor) {
        escreveRodape(coluna, valor);
    }

    @Override
    public void escreveRodapeSemFundo(int coluna, LocalDate data) {
        escreveRodape(coluna, data);
    }

    @Override
    public void escreveRodapeSemFundo(int coluna, int valor) {
        escreveRodape(coluna, valor);
    }

    @Override
    public void fimRodape() {
        // Pads the footer with separators up to the level's column count from numeroColunas before
        // ending the row.
        posicionaColuna(numeroColunas[nivel] + 1);
        fimLinha();
    }

    @Override
    void posicionaColuna(int coluna) {
        // Writes one separator per position between colunaAtual and coluna - 1. For example,
        // colunaAtual 2 and coluna 5 write two separators, then colunaAtual becomes 5.
        for (int i = colunaAtual; i < coluna - 1; i++) {
            pw.write(separador);
        }
        colunaAtual = coluna;
    }

    /**
     * Background variants write nothing, not even a separator, so calling them leaves that field
     * out of the row.
     */
    @Override
    public void escreveColunaComFundo(String texto) {
    }

    @Override
    public void escreveColunaComFundo(String texto, int largura) {
    }

    @Override
    public void escreveColunaComFundo(int valor) {
    }

    @Override
    public void escreveColunaCentro(String texto) {
        escreveColuna(texto);
    }

    @Override
    public void escreveColunaComFundoCentro(String texto) {
        escreveColuna(texto);
    }

    @Override
    public void escreveColunaComFundo(long valor) {
    }

    @Override
    public void escreveColunaComFundo(BigDecimal valor) {
    }

    @Override
    public void escreveColunaComFundo(BigDecimal valor, int casas) {
    }

    @Override
    public void escreveColunaComFundo(BigDecimal valor, boolean exibeZero) {
    }

    @Override
    public void escreveColunaComFundo(BigDecimal valor, int casas, boolean exibeZero) {
    }

    @Override
    public void escreveColunaComFundo(LocalDate data) {
    }

    @Override
    public void separaBloco() {
    }

    @Override
    public Remessa getRemessa() {
        Malote malote = new Malote();
        // The bundle refers to the file opened in inicioRelatorio, so that method must have run
        // first.
        malote.incluiArquivo("", temp);
        return new Remessa(malote);
    }

    @Override
    public void setSenha(String senha) throws UnicoMensagemUsuarioException {
    }

    @Override
    public void escreveColunaComFundo(String texto, boolean fundo) {
        escreveColunaComFundo(texto);
    }

    @Override
    public void escreveColunaDesbloqueadaExcel(String campo) {
    }

    @Override
    public void escreveColuna(String texto, boolean fundo) {
        escreveColuna(texto);
    }
}

/*
 * Writes a report line by line into a temporary file through a UTF-8 PrintWriter that
 * inicioRelatorio opens and fimRelatorio closes, after which getRemessa hands that file over.
 * Callers follow an order: inicioNivel sets the column widths for a nesting level; inicioLinha,
 * inicioTitulo or inicioRodape reset colunaAtual; the escreveColuna, escreveTitulo and
 * escreveRodape calls write one cell each and advance or set colunaAtual; fimLinha, fimTitulo or
 * fimRodape end the row. The state pw, temp, nivel, colunaAtual, headerwidths and mapaHeaderWidths
 * is inherited from Visualizador and shared by all these methods. Text values placed in cells go
 * through escapaHtml first.
 */
package br.telnerio.commons.core.uviewer;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Malote;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;

import unnamed.XorStringDecoderB;

public class VisualizadorHTML extends Visualizador {
    /**
     * Column count given to the constructor, written into the header, title, text and closing
     * rows.
     */
    private final int colunasHtml;

    public VisualizadorHTML(int colunas) {
        colunasHtml = colunas;
    }

    @Override
    public void inicioRelatorio() throws UnicoMensagemUsuarioException {
        try {
            // pw is created only here, so this method must run before any other writer method;
            // each later call dereferences pw.
            this.temp = getArquivo(XorStringDecoderB.decode(""));
            pw = new PrintWriter(new OutputStreamWriter(new BufferedOutputStream(Files.newOutputStream(temp.toPath())), StandardCharsets.UTF_8));

            String cnpj = Contexto.getInstance().getFilial().getCnpj();
            // The branch name is lowercased before Util.capitalizarString and then escaped, so any
            // markup characters in it are written as entities.
            String nomeFilial = escapaHtml(Util.capitalizarString(Contexto.getInstance().getFilial().getNome().toLowerCase()));
            // The resource content is copied before the header lines, so it ends up at the top of
            // the file.
            anexaArquivoRecursos(XorStringDecoderB.decode(""));

            pw.println(XorStringDecoderB.decode(""));
            pw.println(XorStringDecoderB.decode(""));
            pw.println(XorStringDecoderB.decode("") + escapaHtml(titulo) + XorStringDecoderB.decode(""));
            pw.println(XorStringDecoderB.decode("") + colunasHtml + XorStringDecoderB.decode("") + nomeFilial + XorStringDecoderB.decode("") + getLabelCNPJCPF(cnpj) + XorStringDecoderB.decode(""));

            pw.println(XorStringDecoderB.decode("") + colunasHtml + XorStringDecoderB.decode("") + escapaHtml(titulo) + XorStringDecoderB.decode(""));
        } catch (IOException e) {
            // An IOException from creating the file is wrapped so the caller receives a
            // user-facing exception instead of a checked I/O error.
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), e);
        }
    }

    private void anexaArquivoRecursos(final String nomeArquivoDestino) {
        try {
            // The resource path is a fixed decoded prefix plus nomeArquivoDestino, read from the
            // classpath of this class.
            InputStream in = VisualizadorHTML.class.getResourceAsStream(XorStringDecoderB.decode("") + nomeArquivoDestino);
            InputStreamReader isr = new InputStreamReader(in, StandardCharsets.UTF_8);
            BufferedReader br = new BufferedReader(isr);

            // Each line is copied through println, so line order is kept.
            for (String line; (line = br.readLine()) != null; ) {
                pw.println(line);
            }

            br.close();
            isr.close();
            in.close();
        } catch (Throwable e) {
            throw new UnicoException(XorStringDecoderB.decode(""), e);
        }
    }

    /**
     * Replaces the five characters &, <, >, " and ' with entities and copies all others unchanged;
     * for example a<b becomes a&lt;b. A null argument returns null.
     */
    private static String escapaHtml(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    private String getClasseHtml() {
        // Embeds nivel + 1 in the class text, so level 0 yields 1 and nested levels yield higher
        // numbers.
        return XorStringDecoderB.decode("") + (nivel + 1) + XorStringDecoderB.decode("");
    }

    private String getHtmlTD(boolean comFundo) {
        if (comFundo) {
            // Requires inicioNivel to have set a non-null headerwidths and colunaAtual to lie
            // inside it, otherwise the array access throws.
            return XorStringDecoderB.decode("") + headerwidths[colunaAtual] + XorStringDecoderB.decode("");
        } else {
            return XorStringDecoderB.decode("") + headerwidths[colunaAtual] + XorStringDecoderB.decode("");
        }
    }

    @Override
    public void fimLinha() {
        pw.println(XorStringDecoderB.decode(""));
        // linha counts finished rows; only fimLinha increments it.
        linha++;
    }

    @Override
    public void fimRelatorio() throws UnicoMensagemUsuarioException {
        // The company name is capitalized and escaped, and the text from getGeradoPor is appended
        // after it.
        String texto = XorStringDecoderB.decode("") + escapaHtml(Util.capitalizarString(Contexto.getInstance().getFilial().getRazaoSocialCompleta())) + XorStringDecoderB.decode("") + getGeradoPor();

        pw.println(XorStringDecoderB.decode("") + getClasseHtml() + XorStringDecoderB.decode("") + colunasHtml + XorStringDecoderB.decode("") + texto + XorStringDecoderB.decode(""));
        pw.println(XorStringDecoderB.decode(""));
        // Closing the PrintWriter flushes its buffered streams, so the temporary file is complete
        // only after this call.
        pw.close();
    }

    @Override
    public void escreveColuna(String txt) {
        if (txt == null) {
            // A null text becomes an empty string with a limit of 0, so the cell is still written
            // and colunaAtual still advances.
            escreveColuna("", 0);
            return;
        }

        escreveColuna(txt, txt.length());
    }

    @Override
    public void escreveColuna(String txt, int tamanho) {
        if (txt == null) {
            txt = "";
        } else {
            // The text is cut to tamanho by Util.cortaString before escaping, so entities added by
            // escaping cannot be cut in half.
            txt = escapaHtml(Util.cortaString(txt, tamanho));
        }

        pw.println(getHtmlTD(false) + txt + XorStringDecoderB.decode(""));
        // Advancing here makes the next cell use the next width in headerwidths.
        colunaAtual++;
    }

    @Override
    public void escreveColuna(String txt, boolean comFundo) {
        if (txt == null) {
            txt = "";
        } else {
            // The cut length is the text's own length.
            txt = escapaHtml(Util.cortaString(txt, txt.length()));
        }

        pw.println(getHtmlTD(comFundo) + txt + XorStringDecoderB.decode(""));
        colunaAtual++;
    }

    @Override
    public void escreveColuna(int valor) {
        // Numeric cells always use the filled variant of the cell.
        pw.println(getHtmlTD(true) + valor + XorStringDecoderB.decode(""));
        colunaAtual++;
    }

    @Override
    public void escreveColuna(long valor) {
        pw.println(getHtmlTD(true) + valor + XorStringDecoderB.decode(""));
        colunaAtual++;
    }

    @Override
    public void escreveColuna(BigDecimal valor) {
        // A place count of -1 means no fixed decimal places.
        escreveColuna(valor, -1, true);
    }

    @Override
    public void escreveColuna(BigDecimal valor, int casas) {
        escreveColuna(valor, casas, true);
    }

    @Override
    public void escreveColuna(BigDecimal valor, boolean comFundo) {
        escreveColuna(valor, -1, true);
    }

    @Override
    public void escreveColuna(BigDecimal valor, int casas, boolean comFundo) {
        if (valor == null) {
            valor = new BigDecimal(0);
        }
        // A zero value with comFundo false writes a cell holding only the fixed text and no
        // number; null has already become zero, so null follows the same rule.
        if (valor.compareTo(BigDecimal.ZERO) == 0 && !comFundo) {
            pw.println(getHtmlTD(true) + XorStringDecoderB.decode(""));
        } else {
            // Sem casas informadas, usa a escala do valor limitada a 6
            pw.println(getHtmlTD(true) + decimalFormat[(casas >= 0) ? casas : Math.min(valor.scale(), 6)].format(valor) + XorStringDecoderB.decode(""));
        }
        colunaAtual++;
    }

    @Override
    public void escreveColuna(LocalDate data) {
        if (data == null) {
            // A null date still writes a cell, so column positions stay aligned.
            pw.println(getHtmlTD(false) + XorStringDecoderB.decode(""));
        } else {
            pw.println(getHtmlTD(false) + dtfData.format(data) + XorStringDecoderB.decode(""));
        }
        colunaAtual++;
    }

    @Override
    public void escreveColuna(LocalDateTime dataHora) {
        if (dataHora == null) {
            pw.println(getHtmlTD(false) + XorStringDecoderB.decode(""));
        } else {
            pw.println(getHtmlTD(false) + dtfDataHora.format(dataHora) + XorStringDecoderB.decode(""));
        }
        colunaAtual++;
    }

    @Override
    public void inicioNivel(int[] w) {
        // Levels nest: each inicioNivel must be paired with a fimNivel, which restores the widths
        // of the enclosing level.
        nivel++;

        // The map keeps the caller's array for the level while headerwidths gets a copy, so
        // changes to the working copy do not reach the stored widths.
        mapaHeaderWidths.put(nivel, w);
        headerwidths = (w != null) ? w.clone() : null;

        pw.println(XorStringDecoderB.decode("") + colunasHtml + XorStringDecoderB.decode(""));
    }

    @Override
    public void fimNivel() {
        pw.println(XorStringDecoderB.decode(""));
        nivel--;
        // After nivel is decremented, headerwidths becomes the array stored for the outer level.
        headerwidths = mapaHeaderWidths.get(nivel);
    }

    @Override
    public void inicioLinha() {
        // Resetting colunaAtual makes the first cell of the row use headerwidths[0].
        colunaAtual = 0;
        pw.println(XorStringDecoderB.decode("") + (getClasseHtml()) + XorStringDecoderB.decode(""));
    }

    @Override
    public void escreveTexto(String txt) {
        // txt must not be null. An empty string is replaced by fixed text, which is how saltaLinha
        // produces its spacer row.
        if (txt.isEmpty()) {
            txt = XorStringDecoderB.decode("");
        } else {
            txt = escapaHtml(txt);
        }
        pw.println(XorStringDecoderB.decode("") + getClasseHtml() + XorStringDecoderB.decode("") + colunasHtml + XorStringDecoderB.decode("") + txt + XorStringDecoderB.decode(""));
    }

    @Override
    public void escreveTextoSemFundo(String txt) {
        escreveTexto(txt);
    }

    @Override
    public void saltaLinha() {
        escreveTexto("");
    }

    @Override
    public void inicioTitulo() {
        // A title row also starts at column 0 of the current widths.
        colunaAtual = 0;
        pw.println(XorStringDecoderB.decode(""));
    }

    @Override
    public void inicioTitulo(Boolean comBackground) {
        inicioTitulo();
    }

    @Override
    public void escreveTitulo(String txt, boolean fundo, int tamanho) {
        // fundo picks the cell variant, and tamanho is not used here.
        pw.println(getHtmlTD(fundo) + escapaHtml(txt) + XorStringDecoderB.decode(""));
        colunaAtual++;
    }

    @Override
    public void escreveTituloSemFundo(String valor, boolean centro) {
        // The centro flag is passed as the fundo flag of escreveTitulo.
        escreveTitulo(valor, centro, 0);
    }

    @Override
    public void fimTitulo() {
        pw.println(XorStringDecoderB.decode(""));
    }

    @Override
    public void escreveParametro(String titulo, String valor) {
        // parametro counts parameter rows written.
        parametro++;

        inicioTitulo();

        // The title and value are written on one line, with numeroColunas[nivel] - 1 between them,
        // and the row is ended through fimLinha.
        pw.println(XorStringDecoderB.decode("") + escapaHtml(titulo) + XorStringDecoderB.decode("") + (numeroColunas[nivel] - 1) + XorStringDecoderB.decode("") + escapaHtml(valor) + XorStringDecoderB.decode(""));

        fimLinha();
    }

    @Override
    public void escreveParametro(String titulo, LocalDate valor) {
        parametro++;

        inicioTitulo();

        // valor must not be null because dtfData.format is called directly; this variant ends with
        // fimTitulo, so linha is not incremented.
        pw.println(XorStringDecoderB.decode("") + escapaHtml(titulo) + XorStringDecoderB.decode("") + (numeroColunas[nivel] - 1) + XorStringDecoderB.decode("") + dtfData.format(valor) + XorStringDecoderB.decode(""));

        fimTitulo();
    }

    @Override
    public void inicioRodape() {
        // The footer row embeds nivel + 1, matching the number getClasseHtml uses for the same
        // level.
        pw.println(XorStringDecoderB.decode("") + (nivel + 1) + XorStringDecoderB.decode(""));
        colunaAtual = 0;
    }

    @Override
    public void escreveRodape(int coluna, String txt) {
        pw.println(getHtmlTD(false) + escapaHtml(txt) + XorStringDecoderB.decode(""));
        // The cell is written with the current colunaAtual, and only afterwards is colunaAtual set
        // to coluna, so coluna decides which width the next footer cell uses.
        colunaAtual = coluna;
    }

    @Override
    public void escreveRodape(int coluna, String txt, boolean fundo) {
        pw.println(getHtmlTD(fundo) + escapaHtml(txt) + XorStringDecoderB.decode(""));
        colunaAtual = coluna;
    }

    @Override
    public void escreveRodape(int coluna, BigDecimal valor, int casas) {
        if (valor == null) {
            valor = new BigDecimal(0);
        }

        // casas indexes decimalFormat directly, so it must be a valid index; a null value is
        // written as zero.
        pw.println(getHtmlTD(true) + (decimalFormat[casas].format(valor)) + XorStringDecoderB.decode(""));
        colunaAtual = coluna;
    }

    @Override
    public void escreveRodape(int coluna, BigDecimal valor) {
        // Without a place count the value's own scale is used, for example 2 for 10.50; null uses
        // 0.
        escreveRodape(coluna, valor, valor != null ? valor.scale() : 0);
    }

    @Override
    public void escreveRodape(int coluna, LocalDate valor) {
        // valor must not be null because dtfData.format is called directly.
        pw.println(getHtmlTD(false) + (dtfData.format(valor)) + XorStringDecoderB.decode(""));
        colunaAtual = coluna;
    }

    @Override
    public void escreveRodape(int coluna, int valor) {
        pw.println(getHtmlTD(true) + valor + XorStringDecoderB.decode(""));
        colunaAtual = coluna;
    }

    @Override
    public void escreveRodapeSemFundo(int coluna, String txt) {
        escreveRodape(coluna, txt);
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
        // Fills the remaining cells up to the column count of the current level before ending the
        // row.
        posicionaColuna(numeroColunas[nivel]);
        fimLinha();
    }

    @Override
    void posicionaColuna(int posicao) {
        // With colunaAtual 2 and posicao 5, i takes 2 and 3, so two empty cells are written with
        // widths 2 and 3, and colunaAtual ends at 3.
        for (int i = colunaAtual; i < posicao - 1; i++) {
            // colunaAtual is set before each write so getHtmlTD reads the width for that position.
            colunaAtual = i;
            pw.println(getHtmlTD(false) + XorStringDecoderB.decode(""));
        }
    }

    @Override
    public void escreveColunaComFundo(String txt) {
        // The filled variants delegate to the plain ones, whose cell variant is fixed by value
        // type.
        escreveColuna(txt);
    }

    @Override
    public void escreveColunaComFundo(String txt, int maxCaracteres) {
        escreveColuna(txt, maxCaracteres);
    }

    @Override
    public void escreveColunaComFundo(int valor) {
        escreveColuna(valor);
    }

    @Override
    public void escreveColunaCentro(String valor) {
        escreveColuna(valor);
    }

    @Override
    public void escreveColunaComFundoCentro(String valor) {
        escreveColuna(valor);
    }

    @Override
    public void escreveColunaComFundo(long valor) {
        escreveColuna(valor);
    }

    @Override
    public void escreveColunaComFundo(BigDecimal valor) {
        escreveColuna(valor);
    }

    @Override
    public void escreveColunaComFundo(BigDecimal valor, int casas) {
        escreveColuna(valor, casas);
    }

    @Override
    public void escreveColunaComFundo(BigDecimal valor, boolean zero) {
        escreveColuna(valor, zero);
    }

    @Override
    public void escreveColunaComFundo(BigDecimal valor, int decimais, boolean mostrarZerosDecimais) {
        // mostrarZerosDecimais arrives as comFundo, so false with a zero value writes the cell
        // with fixed text only.
        escreveColuna(valor, decimais, mostrarZerosDecimais);
    }

    @Override
    public void escreveColunaDesbloqueadaExcel(String valor) {
        // Não se aplica.
    }

    @Override
    public void escreveColunaComFundo(LocalDate data) {
        escreveColuna(data);
    }

    @Override
    public void setSenha(String senha) throws UnicoMensagemUsuarioException {
        // Não se aplica.
    }

    @Override
    public Remessa getRemessa() {
        // Packs the temporary file into a Malote; call it after fimRelatorio so the file has been
        // flushed and closed.
        Malote malote = new Malote();
        malote.incluiArquivo("", temp);
        return new Remessa(malote);
    }

    @Override
    public void escreveColunaComFundo(String str, boolean fundo) {
        // The fundo flag is not passed on; the text goes through the plain string path.
        escreveColunaComFundo(str);
    }

    @Override
    public void separaBloco() {
        // Sem necessidade de quebra do bloco.
    }
}

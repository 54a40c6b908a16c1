/*
 * Writes a report as an HTML file, one printed line at a time, through the writer `pw`.
 * `inicioRelatorio` must run first: it creates the `temp` file and `pw`, then writes the header,
 * three classpath resources, the title and the branch name. Level, row, title, column and footer
 * calls then print table markup. These calls share the counters `nivel`, `colunaAtual`,
 * `numeroTabelas` and `linhasHtml`, and the pair `aplicaStyle`/`larguraColuna`. `fimRelatorio`
 * writes the closing footer and closes `pw`, and `getRemessa` then ships `temp`. Text values pass
 * through `escapaHtml`, numbers through `decimalFormat` and dates through `dtfData`/`dtfDataHora`.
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
import java.util.stream.Collectors;
import java.util.stream.Stream;

import unnamed.XorStringDecoderB;

@SuppressWarnings({"WeakerAccess", "RedundantSuppression", "unused"})
public class VisualizadorHTMLWeb extends Visualizador {

    private static final String COL_MD = "";

    private static final String TABULACAO_TABELA = "";
    private static final String CLASSE_TOTALIZADOR = "";

    public static final String ROLAGEM_TABELAS = "";

    // Fixed at construction and printed into each level opening and each text row; the value 18
    // selects a separate layout in `escreveTexto`.
    private final int colunasHtml;

    // Counts `inicioTitulo` calls and is read again on the next call to that method.
    private int linhasHtml;
    // Width set by `escreveTitulo` and inserted by `getHtmlTH` only while `aplicaStyle` is set.
    private int larguraColuna;

    // quantidade de conjuntos abertos por inicioLinha
    private int numeroTabelas;
    // One-shot flag set by `escreveTitulo` and cleared by `getHtmlTH`, so the width lands only on
    // the header cell written right after it.
    private boolean aplicaStyle;
    // indica se sera relatorio multiTabelas
    private boolean multiTabelas;


    // Starts every counter at zero; the column count cannot change afterwards.
    public VisualizadorHTMLWeb(int colunas) {
        super();
        this.colunasHtml = colunas;
        this.larguraColuna = 0;
        this.linhasHtml = 0;
        this.numeroTabelas = 0;
    }

    /**
     * Converte os caracteres especiais de HTML do texto em entidades, para exibi-lo como texto simples.
     */
    private static String escapaHtml(String texto) {
        // Null comes back as null, so a caller that concatenates the result prints the text
        // "null".
        if (texto == null) {
            return null;
        }
        // The length is only a starting capacity; each entity adds characters, e.g. "a<b" (3
        // chars) becomes "a&lt;b" (6 chars).
        StringBuilder sb = new StringBuilder(texto.length());
        for (int i = 0; i < texto.length(); i++) {
            char c = texto.charAt(i);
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

    /**
     * Formata o nome completo palavra a palavra: palavras com 3 ou mais letras sao capitalizadas,
     * palavras com 2 letras ficam em maiusculas e palavras com 1 letra ficam em minusculas.
     */
    private String formataNomeCompleto(String nomeCompleto) {
        // Normaliza o nome para letras minusculas e separa por espaco
        String[] palavras = nomeCompleto.toLowerCase().split(" ");

        // Aplica a logica de capitalizacao a cada palavra
        return Stream.of(palavras)
                .map(palavra -> palavra.length() >= 3 ? Util.capitalizarString(palavra)
                                        : (palavra.length() > 1 ? palavra.toUpperCase() : palavra))
                .collect(Collectors.joining(" "));
    }

    // Must precede every other writer call, since `pw` is created here; output is buffered and
    // UTF-8 encoded until `fimRelatorio` closes it.
    @Override
    public void inicioRelatorio() throws UnicoMensagemUsuarioException {
        try {
            temp = getArquivo(XorStringDecoderB.decode(""));
            pw = new PrintWriter(new OutputStreamWriter(new BufferedOutputStream(Files.newOutputStream(temp.toPath())), StandardCharsets.UTF_8));

            // The branch name is read from `Contexto` before anything is written and is used only
            // in the header line below.
            final String razaoFilial = Contexto.getInstance().getFilial().getNome();

            pw.println(XorStringDecoderB.decode(""));
            pw.println(XorStringDecoderB.decode(""));
            pw.println(XorStringDecoderB.decode("") + titulo + XorStringDecoderB.decode(""));

            // The three resources are copied in this fixed order between the header lines, each
            // one verbatim.
            anexaArquivoRecursos(XorStringDecoderB.decode(""));
            anexaArquivoRecursos(XorStringDecoderB.decode(""));
            anexaArquivoRecursos(XorStringDecoderB.decode(""));

            pw.println(XorStringDecoderB.decode(""));
            pw.println(XorStringDecoderB.decode(""));
            pw.println(XorStringDecoderB.decode(""));
            pw.println(XorStringDecoderB.decode(""));

            pw.println(XorStringDecoderB.decode("") + titulo + XorStringDecoderB.decode(""));
            // The name is formatted before it is escaped, so the inserted text is the capitalised
            // form with any special characters already turned into entities.
            pw.println(XorStringDecoderB.decode("") + escapaHtml(formataNomeCompleto(razaoFilial)) + XorStringDecoderB.decode(""));

        } catch (IOException ioex) {
            // Only `IOException` from creating or writing the file is turned into the user-message
            // exception, with the cause kept.
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                                                    XorStringDecoderB.decode(""), ioex);
        }
    }


    /**
     * Copia o conteudo de um arquivo de recurso, linha a linha, para o relatorio web
     * @param nomeArquivo nome do arquivo de recurso a ser anexado
     */
    private void anexaArquivoRecursos(String nomeArquivo) {
        // The resource is looked up relative to this class with a prefix plus `nomeArquivo`. A
        // missing resource yields a null stream, and `InputStreamReader` then throws
        // `NullPointerException`.
        try ( InputStream inputStream = getClass().getResourceAsStream(XorStringDecoderB.decode("") + nomeArquivo);
              InputStreamReader isr = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
              BufferedReader br = new BufferedReader(isr) ) {

            String linhaArquivo;
            // Lines are copied one by one; `println` rewrites each line ending with the platform
            // separator.
            while ((linhaArquivo = br.readLine()) != null) {
                pw.println(linhaArquivo);
            }

        } catch (Throwable ex) {
            // Every `Throwable`, including a missing resource or a read error, is wrapped in
            // `UnicoException`. Because the method declares no `throws`, that exception is
            // unchecked.
            throw new UnicoException(XorStringDecoderB.decode(""), ex);
        }
    }

    // Builds a class name from `nivel + 1`, so level 0 yields suffix 1 and level 1 yields suffix
    // 2.
    private String getClasseHtml() {
        return XorStringDecoderB.decode("") + (nivel + 1) + XorStringDecoderB.decode("");
    }

    // Picks one of two opening cell texts. Numeric writers pass true, while text and date writers
    // pass false unless given a flag.
    private String getHtmlTD(boolean corFundo) {
        if (corFundo) {
            return XorStringDecoderB.decode("");
        } else {
            return XorStringDecoderB.decode("");
        }
    }

    // Both branches apply the same width logic and differ only in their fixed texts. The width is
    // added once and then disabled, so a later call without `escreveTitulo` adds none.
    private String getHtmlTH(boolean corFundo) {
        String larguraColunaHtml = "";
        if (corFundo) {
            if (aplicaStyle) {
                larguraColunaHtml = XorStringDecoderB.decode("") + larguraColuna + XorStringDecoderB.decode("");
                aplicaStyle = false;
            }
            return XorStringDecoderB.decode("") + larguraColunaHtml + XorStringDecoderB.decode("");
        } else {
            if (aplicaStyle) {
                larguraColunaHtml = XorStringDecoderB.decode("") + larguraColuna + XorStringDecoderB.decode("");
                aplicaStyle = false;
            }
            return XorStringDecoderB.decode("") + larguraColunaHtml + XorStringDecoderB.decode("");
        }
    }

    // Closes the current row and counts it in `linha`; `fimRodape` ends the footer through this
    // method.
    @Override
    public void fimLinha() {
        pw.println(XorStringDecoderB.decode(""));
        ++linha;
    }

    // Used by `inicioTitulo` to close the pending row before a title block starts, also counting
    // it in `linha`.
    public void fimLinhaWeb() {
        pw.println(XorStringDecoderB.decode(""));
        ++linha;
    }

    // The footer combines the CNPJ/CPF label, the escaped full company name and `getGeradoPor`.
    // Closing `pw` flushes the buffered file, so nothing may be written afterwards.
    @Override
    public void fimRelatorio() throws UnicoMensagemUsuarioException {

        final String cnpj = getLabelCNPJCPF(Contexto.getInstance().getFilial().getCnpj()) +
                                                XorStringDecoderB.decode("");

        final String nomeRede = XorStringDecoderB.decode("") +
                                                escapaHtml(formataNomeCompleto(Contexto.getInstance().getFilial().getRazaoSocialCompleta())) +
                                                XorStringDecoderB.decode("");

        pw.println(XorStringDecoderB.decode(""));
        pw.println(XorStringDecoderB.decode("") + nomeRede + cnpj + getGeradoPor() + XorStringDecoderB.decode(""));
        pw.println(XorStringDecoderB.decode(""));
        pw.close();
    }

    // Null becomes an empty cell with max 0; otherwise max equals the length, so nothing is cut.
    @Override
    public void escreveColuna(String valor) {
        if (valor == null) {
            this.escreveColuna("", 0);
        } else {
            this.escreveColuna(valor, valor.length());
        }
    }

    @Override
    public void escreveColuna(String valor, int max) {
        // The text is cut before it is escaped, so `max` counts source characters: "a&b" with max
        // 2 becomes "a&" and then "a&amp;".
        pw.println(getHtmlTD(false) + (valor == null ? "" : escapaHtml(Util.cortaString(valor, max)))
                + XorStringDecoderB.decode(""));
        ++colunaAtual;
    }

    @Override
    public void escreveColuna(String valor, boolean corFundo) {
        // Same as the `max` version but with no truncation, and the caller chooses the cell
        // variant.
        pw.println(getHtmlTD(corFundo) + (valor == null ? "" : escapaHtml(Util.cortaString(valor, valor.length())))
                + XorStringDecoderB.decode(""));
        ++colunaAtual;
    }

    @Override
    public void escreveColuna(int valor) {
        // Integer cells always use the `true` cell variant.
        pw.println(getHtmlTD(true) + valor + XorStringDecoderB.decode(""));
        ++colunaAtual;
    }

    @Override
    public void escreveColuna(long valor) {
        pw.println(getHtmlTD(true) + valor + XorStringDecoderB.decode(""));
        ++colunaAtual;
    }

    // -1 means "take decimals from the value's scale"; true means a zero value is still formatted
    // as a number.
    @Override
    public void escreveColuna(BigDecimal valor) {
        escreveColuna(valor, -1, true);
    }

    @Override
    public void escreveColuna(BigDecimal valor, int casasDecimais) {
        escreveColuna(valor, casasDecimais, true);
    }

    @Override
    public void escreveColuna(BigDecimal valor, boolean semDecimais) {
        escreveColuna(valor, -1, true);
    }

    // Null is treated as zero, so it prints like a real zero.
    @Override
    public void escreveColuna(BigDecimal valor, int casasDecimais, boolean removerZerosALaEsquerda) {
        if (valor == null) {
            valor = BigDecimal.ZERO;
        }

        // Only a zero with the flag false gets the fixed text; a non-zero value always goes
        // through `decimalFormat`.
        if (valor.compareTo(BigDecimal.ZERO) == 0 && !removerZerosALaEsquerda) {
            pw.println(getHtmlTD(true) + XorStringDecoderB.decode(""));
        } else {
            // Clamps the `decimalFormat` index to 0..6: 9 becomes 6, while -1 uses the scale
            // (12.50 gives 2) unless the scale exceeds 6 (scale 8 gives 0).
            casasDecimais = casasDecimais > 6 ? 6 : ( casasDecimais < 0 ? ( valor.scale() > 6 ? 0 : valor.scale() ) : casasDecimais );
            pw.println(getHtmlTD(true) + decimalFormat[casasDecimais].format(valor) + XorStringDecoderB.decode(""));
        }
        ++colunaAtual;
    }

    @Override
    public void escreveColuna(LocalDate data) {
        // A null date writes a fixed cell instead of calling the formatter, and the column still
        // counts.
        if (data == null) {
            pw.println(getHtmlTD(false) + XorStringDecoderB.decode(""));
        } else {
            pw.println(getHtmlTD(false) + dtfData.format(data) + XorStringDecoderB.decode(""));
        }
        ++colunaAtual;
    }

    @Override
    public void escreveColuna(LocalDateTime dataHora) {
        // Same null handling as the date overload, but formatted with `dtfDataHora`.
        if (dataHora == null) {
            pw.println(getHtmlTD(false) + XorStringDecoderB.decode(""));
        } else {
            pw.println(getHtmlTD(false) + dtfDataHora.format(dataHora) + XorStringDecoderB.decode(""));
        }
        ++colunaAtual;
    }

    // `nivel` is raised before storing, so the widths are keyed by the new level. `headerwidths`
    // gets a clone, while the map keeps the caller's array.
    @Override
    public void inicioNivel(int[] larg) {
        nivel++;
        mapaHeaderWidths.put(nivel, larg);
        headerwidths = larg != null ? larg.clone() : null;
        pw.println(XorStringDecoderB.decode("") + colunasHtml + XorStringDecoderB.decode(""));
    }

    // Restores the widths stored for the enclosing level after stepping back, keeping
    // `headerwidths` in step with `nivel`.
    @Override
    public void fimNivel() {
        pw.println(XorStringDecoderB.decode(""));
        --nivel;
        headerwidths = mapaHeaderWidths.get(nivel);
    }

    // Resets the column position for the new row. `numeroTabelas` is only ever incremented, so
    // after the first row every `inicioTitulo` takes its first branch.
    @Override
    public void inicioLinha() {
        colunaAtual = 0;
        pw.println(XorStringDecoderB.decode(""));
        // incrementa a quantidade de conjuntos
        ++numeroTabelas;
    }

    // A null `msg` throws at `isEmpty`; an empty one is replaced by a fixed text before layout.
    @Override
    public void escreveTexto(String msg) {
        if (msg.isEmpty()) {
            msg = XorStringDecoderB.decode("");
        }
        // With 18 columns, a `msg` equal to a fixed marker (case ignored) prints a fixed line
        // instead of a text row.
        if (colunasHtml == 18) {
            if (!msg.equalsIgnoreCase(XorStringDecoderB.decode(""))) {
                pw.println(XorStringDecoderB.decode("") + colunasHtml + "" + XorStringDecoderB.decode("") + msg + XorStringDecoderB.decode(""));
            } else {
                pw.println(XorStringDecoderB.decode(""));
            }
        } else {
            pw.println(XorStringDecoderB.decode("") + getClasseHtml() + XorStringDecoderB.decode("") + colunasHtml + XorStringDecoderB.decode("") + msg + XorStringDecoderB.decode(""));
        }
    }

    @Override
    public void escreveTextoSemFundo(String msg) {
        escreveTexto(msg);
    }

    @Override
    public void saltaLinha() {
        // Goes through `escreveTexto`, so a blank line follows the same layout rules as any text.
        escreveTexto(XorStringDecoderB.decode(""));
    }

    // Always closes the pending row first. The opening line then depends on whether `inicioLinha`
    // has run and, if not, on `multiTabelas`.
    @Override
    public void inicioTitulo() {
        colunaAtual = 0;

        fimLinhaWeb();
        if (numeroTabelas >= 1) {
            pw.println(XorStringDecoderB.decode(""));
        } else {
            if (!multiTabelas) {
                pw.println(XorStringDecoderB.decode("") + (linhasHtml == 0 ? "" : "") + XorStringDecoderB.decode(""));
            }
        }

        pw.println(XorStringDecoderB.decode(""));

        pw.println(XorStringDecoderB.decode(""));

        pw.println(XorStringDecoderB.decode(""));

        linhasHtml++;
    }

    // The flag stays in the field, so it also affects later plain `inicioTitulo` calls; a null
    // `Boolean` throws on unboxing.
    @Override
    public void inicioTitulo(Boolean multiTabelas) {
        this.multiTabelas = multiTabelas;

        inicioTitulo();
    }

    /**
     * Inicio Titulo sem abrir um novo conjunto
     */
    public void inicioTituloWeb() {
        // Unlike `inicioTitulo`, this closes no row and leaves `linha` and `linhasHtml` untouched.
        colunaAtual = 0;
        pw.println(XorStringDecoderB.decode(""));
    }

    @Override
    public void separaBloco() {
        pw.println(XorStringDecoderB.decode(""));
    }

    // A width of 0 becomes 2. Setting `aplicaStyle` makes `getHtmlTH` insert the width into this
    // header cell only.
    @Override
    public void escreveTitulo(String msg, boolean corFundo, int larg) {
        if (larg == 0) {
            this.larguraColuna = 2;
        } else {
            this.larguraColuna = larg;
        }
        aplicaStyle = true;
        pw.println(getHtmlTH(corFundo) + escapaHtml(msg) + XorStringDecoderB.decode(""));
        ++colunaAtual;
    }

    @Override
    public void escreveTituloSemFundo(String msg, boolean mostraFundo) {
        // Always uses width 2, the same value `escreveTitulo` uses for 0.
        escreveTitulo(msg, mostraFundo, 2);
    }

    @Override
    public void fimTitulo() {
        pw.println(XorStringDecoderB.decode(""));
    }

    // `parametro` is shared with the date overload; only the first parameter overall opens the
    // title line through `inicioTituloWeb`.
    @Override
    public void escreveParametro(String nome, String valor) {
        ++parametro;
        if (parametro == 1) {
            inicioTituloWeb();
        }
        pw.println(XorStringDecoderB.decode("") + escapaHtml(nome) + " " + escapaHtml(valor) + XorStringDecoderB.decode(""));
    }

    // This overload never opens the title line, and the date prints via `LocalDate.toString`
    // (yyyy-MM-dd) rather than `dtfData`; a null date prints "null".
    @Override
    public void escreveParametro(String nome, LocalDate data) {
        ++parametro;
        pw.println(XorStringDecoderB.decode("") + escapaHtml(nome) + " " + data + XorStringDecoderB.decode(""));
    }

    // The footer row carries `nivel + 1`, matching the suffix from `getClasseHtml`.
    @Override
    public void inicioRodape() {
        pw.println(XorStringDecoderB.decode("") + (nivel + 1) + XorStringDecoderB.decode(""));
        colunaAtual = 0;
    }

    // `colunaAtual` is set to the caller's column rather than incremented, and `posicionaColuna`
    // pads from there.
    @Override
    public void escreveRodape(int coluna, String msg) {
        pw.println(getHtmlTD(false) + escapaHtml(msg) + XorStringDecoderB.decode(""));
        colunaAtual = coluna;
    }

    @Override
    public void escreveRodape(int coluna, String msg, boolean corFundo) {
        pw.println(getHtmlTD(corFundo) + escapaHtml(msg) + XorStringDecoderB.decode(""));
        colunaAtual = coluna;
    }

    @Override
    public void escreveRodape(int coluna, BigDecimal msg, int casasDecimais) {
        if (msg == null) {
            msg = BigDecimal.ZERO;
        }
        // `casasDecimais` indexes `decimalFormat` directly with no clamping, so it must be a valid
        // index.
        pw.println(getHtmlTD(true) + decimalFormat[casasDecimais].format(msg) + XorStringDecoderB.decode(""));
        colunaAtual = coluna;
    }

    @Override
    public void escreveRodape(int coluna, BigDecimal value) {
        // Decimals come from the scale: 12.50 uses index 2, and null uses 0, printed as zero.
        int decimalPlaces = value != null ? value.scale() : 0;
        escreveRodape(coluna, value, decimalPlaces);
    }

    @Override
    public void escreveRodape(int coluna, LocalDate msg) {
        pw.println(getHtmlTD(false) + dtfData.format(msg) + XorStringDecoderB.decode(""));
        colunaAtual = coluna;
    }

    @Override
    public void escreveRodape(int coluna, int msg) {
        pw.println(getHtmlTD(true) + msg + XorStringDecoderB.decode(""));
        colunaAtual = coluna;
    }

    @Override
    public void escreveRodapeSemFundo(int coluna, String msg) {
        escreveRodape(coluna, msg);
    }

    @Override
    public void escreveRodapeSemFundo(int coluna, BigDecimal msg, int casasDecimais) {
        escreveRodape(coluna, msg, casasDecimais);
    }

    @Override
    public void escreveRodapeSemFundo(int coluna, BigDecimal msg) {
        escreveRodape(coluna, msg);
    }

    @Override
    public void escreveRodapeSemFundo(int coluna, LocalDate msg) {
        escreveRodape(coluna, msg);
    }

    @Override
    public void escreveRodapeSemFundo(int coluna, int msg) {
        escreveRodape(coluna, msg);
    }

    // Pads to the level's column count from `numeroColunas[nivel]` before closing the row.
    @Override
    public void fimRodape() {
        posicionaColuna(numeroColunas[nivel]);
        fimLinha();
    }

    // Writes `nr - 1 - colunaAtual` empty cells, or none when already there: `colunaAtual` 2 and
    // `nr` 5 write two cells.
    @Override
    void posicionaColuna(int nr) {
        int coluna = colunaAtual;
        for (int i = coluna; i < (nr - 1); i++) {
            colunaAtual = coluna;
            pw.println(getHtmlTD(false) + XorStringDecoderB.decode(""));
            coluna++;
        }
    }

    // Each "ComFundo" variant delegates to a plain writer, so the cell variant follows that
    // writer's type rule.
    @Override
    public void escreveColunaComFundo(String valor) {
        escreveColuna(valor);
    }

    @Override
    public void escreveColunaComFundo(String valor, int max) {
        escreveColuna(valor, max);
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
    public void escreveColunaComFundo(BigDecimal valor, int casasDecimais) {
        escreveColuna(valor, casasDecimais);
    }

    // Passes the flag to the `escreveColuna(BigDecimal, boolean)` overload.
    @Override
    public void escreveColunaComFundo(BigDecimal valor, boolean removerZerosaEsquerda) {
        escreveColuna(valor, removerZerosaEsquerda);
    }

    @Override
    public void escreveColunaComFundo(BigDecimal valor, int casasDecimais, boolean semDecimais) {
        escreveColuna(valor, casasDecimais, semDecimais);
    }

    @Override
    public void escreveColunaComFundo(LocalDate data) {
        escreveColuna(data);
    }

    // Wraps the `temp` file in a `Malote`; call only after `fimRelatorio` so the file is flushed
    // and closed.
    @Override
    public Remessa getRemessa() {
        Malote malote = new Malote();
        malote.incluiArquivo("", temp);
        return new Remessa(malote);
    }

    @Override
    public void escreveColunaComFundo(String valor, boolean ignoraFundo) {
        escreveColunaComFundo(valor);
    }

    // Has no effect for this output.
    @Override
    public void escreveColunaDesbloqueadaExcel(String valor) {
        // Nao faz nada
    }

    // The password is not used by this writer.
    @Override
    public void setSenha(String senha) throws UnicoMensagemUsuarioException {
    }
}

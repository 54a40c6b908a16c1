/*
 * Shared state and helpers for report generators that write the same report into different output
 * formats. Subclasses implement the abstract writing calls and move through nested table levels,
 * rows and columns using nivel, linha and colunaAtual. They write their output into temp, whose
 * bytes getStream returns afterwards. The base class prepares the date and number formatters, the
 * output file and the generated-by text. It also holds the configuration that callers set before
 * rendering: column widths, title, orientation, fonts, gray levels and header options.
 */
package br.telnerio.commons.core.uviewer;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.domain.pojo.Usuario;

import com.lowagie.text.Font;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.text.DecimalFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.temporal.ChronoField;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

/**
 * Base dos geradores de relatório do UViewer (PDF, HTML, planilhas, texto): o arquivo de saída, a posição na
 * tabela (nível, linha e coluna), as larguras das colunas de cada nível, os formatos e a aparência.
 */
public abstract class Visualizador {

    /** Níveis de tabela aninhados que um relatório pode abrir. */
    protected static final int MAXIMO_NIVEIS = 20;

    /**
     * The output file written by the subclass; getStream reads it back, and while it is null the
     * report content is empty.
     */
    protected File temp;
    protected PrintWriter pw;
    protected String titulo;
    protected String separador;
    protected int linha;
    /**
     * Maintained by the subclasses; posicionaColuna depends on colunaAtual advancing with each
     * column written.
     */
    protected int colunaAtual;
    protected int nivel;
    protected int parametro;
    /**
     * Column widths of the outermost level, also stored under key 0 of mapaHeaderWidths.
     */
    protected int[] headerwidths;
    /**
     * Column count per nesting level, indexed by level number, with room for MAXIMO_NIVEIS levels;
     * setHeaderwidths fills slot 0.
     */
    protected final int[] numeroColunas = new int[MAXIMO_NIVEIS];
    /**
     * Widths by level; the base class only ever writes key 0.
     */
    protected final Map<Integer, int[]> mapaHeaderWidths = new HashMap<>();
    protected boolean zebrado;
    protected boolean paisagem;
    protected boolean refatorado;
    /**
     * Scale percentage, 100 by default.
     */
    protected int percentual = 100;
    protected float padding = 2f;
    protected float borda = 0.5f;
    protected float grauCinza = 0.9f;
    protected float grauCinzaTitulo = 0.8f;
    protected float grauCinzaTexto = 0.95f;
    protected float grauCinzaRodape = 0.85f;
    /**
     * Helvetica at 7 points for body text, and the same in bold for titles.
     */
    protected Font fonte = new Font(Font.HELVETICA, 7);
    protected Font fonteTitulo = new Font(Font.HELVETICA, 7, Font.BOLD);
    /**
     * Day and month are padded to two digits and the year to four, joined by slashes.
     */
    protected final DateTimeFormatter dtfData = new DateTimeFormatterBuilder()
        .appendValue(ChronoField.DAY_OF_MONTH, 2).appendLiteral('/')
        .appendValue(ChronoField.MONTH_OF_YEAR, 2).appendLiteral('/')
        .appendValue(ChronoField.YEAR, 4).toFormatter();
    /**
     * The date pattern, followed by a space and a 24-hour time with two-digit hours, minutes and
     * seconds.
     */
    protected final DateTimeFormatter dtfDataHora = new DateTimeFormatterBuilder()
        .append(dtfData).appendLiteral(' ')
        .appendValue(ChronoField.HOUR_OF_DAY, 2).appendLiteral(':')
        .appendValue(ChronoField.MINUTE_OF_HOUR, 2).appendLiteral(':')
        .appendValue(ChronoField.SECOND_OF_MINUTE, 2).toFormatter();
    /**
     * Indexed by the number of decimal places, 0 to 9; the constructor fills these together with
     * the matching pattern strings in decimalMasks.
     */
    protected final DecimalFormat[] decimalFormat = new DecimalFormat[10];
    protected final String[] decimalMasks = new String[10];

    private String geradoPor;
    /**
     * Starts as true, as do logoVisible, geradoEmVisible and filialVisible.
     */
    private boolean escreveGeradoPor = true;
    private String nomeArquivo;
    private int colunasArquivoTexto;
    private List<ColunaParametro> colunasParametros;
    private boolean parametrosAcima;
    /**
     * Stays 0 until set.
     */
    private int numeroPaginaInicial;
    private boolean logoVisible = true;
    private boolean geradoEmVisible = true;
    private boolean apenasNumeroPagina;
    private boolean filialVisible = true;
    private Long idFilial;

    protected Visualizador() {
        // Builds one pattern per scale: 0 places gives "#,##0" and 2 places gives "#,##0.00". The
        // grouping and decimal symbols come from the default locale, which the
        // DecimalFormat(String) constructor uses.
        for (int casas = 0; casas < decimalFormat.length; casas++) {
            StringBuilder padrao = new StringBuilder().append('#').append(',').append('#').append('#').append('0');
            if (casas > 0) {
                padrao.append('.');
                for (int i = 0; i < casas; i++) {
                    padrao.append('0');
                }
            }
            decimalMasks[casas] = padrao.toString();
            decimalFormat[casas] = new DecimalFormat(decimalMasks[casas]);
        }
    }

    public abstract void inicioRelatorio() throws UnicoMensagemUsuarioException;

    public abstract Remessa getRemessa();

    public abstract void fimLinha();

    public abstract void fimRelatorio() throws UnicoMensagemUsuarioException;

    public abstract void escreveColuna(String conteudo);

    public abstract void escreveColuna(String conteudo, int alinhamento);

    public abstract void escreveColuna(String conteudo, boolean quebrarLinha);

    public abstract void escreveColuna(int conteudo);

    public abstract void escreveColuna(long conteudo);

    public abstract void escreveColuna(BigDecimal conteudo);

    public abstract void escreveColuna(BigDecimal conteudo, int casas);

    public abstract void escreveColuna(BigDecimal conteudo, boolean formatarNumero);

    public abstract void escreveColuna(BigDecimal conteudo, int casas, boolean formatarNumero);

    public abstract void escreveColuna(LocalDate data);

    public abstract void escreveColuna(LocalDateTime dataHora);

    public abstract void inicioNivel(int[] larguras);

    public abstract void fimNivel();

    public abstract void inicioLinha();

    public abstract void escreveTexto(String texto);

    public abstract void escreveTextoSemFundo(String texto);

    public abstract void saltaLinha();

    public abstract void inicioTitulo();

    public abstract void inicioTitulo(Boolean repetir);

    public abstract void escreveTitulo(String titulo, boolean centralizar, int alinhamento);

    public abstract void escreveTituloSemFundo(String titulo, boolean centralizar);

    public abstract void fimTitulo();

    public abstract void escreveParametro(String nome, String valor);

    public abstract void escreveParametro(String nome, LocalDate valor);

    public abstract void inicioRodape();

    public abstract void escreveRodape(int coluna, String valor);

    public abstract void escreveRodape(int coluna, String valor, boolean centralizar);

    public abstract void escreveRodape(int coluna, BigDecimal valor, int casas);

    public abstract void escreveRodape(int coluna, BigDecimal valor);

    public abstract void escreveRodape(int coluna, LocalDate valor);

    public abstract void escreveRodape(int coluna, int valor);

    public abstract void escreveRodapeSemFundo(int coluna, String valor);

    public abstract void escreveRodapeSemFundo(int coluna, BigDecimal valor, int casas);

    public abstract void escreveRodapeSemFundo(int coluna, BigDecimal valor);

    public abstract void escreveRodapeSemFundo(int coluna, LocalDate valor);

    public abstract void escreveRodapeSemFundo(int coluna, int valor);

    public abstract void fimRodape();

    public abstract void escreveColunaComFundo(String conteudo);

    public abstract void escreveColunaComFundo(String conteudo, int alinhamento);

    public abstract void escreveColunaComFundo(int conteudo);

    public abstract void escreveColunaComFundo(long conteudo);

    public abstract void escreveColunaComFundo(BigDecimal conteudo);

    public abstract void escreveColunaComFundo(BigDecimal conteudo, int casas);

    public abstract void escreveColunaComFundo(BigDecimal conteudo, boolean formatarNumero);

    public abstract void escreveColunaComFundo(BigDecimal conteudo, int casas, boolean formatarNumero);

    public abstract void escreveColunaComFundo(LocalDate data);

    public abstract void escreveColunaComFundo(String conteudo, boolean quebrarLinha);

    public abstract void separaBloco();

    public abstract void setSenha(String senha) throws UnicoMensagemUsuarioException;

    public abstract void escreveColunaDesbloqueadaExcel(String conteudo);

    public abstract void escreveColunaComFundoCentro(String conteudo);

    public abstract void escreveColunaCentro(String conteudo);

    /** Quebra de página; os formatos sem página não fazem nada. */
    public void saltaPagina() {
    }

    /** Avança para a coluna informada do nível atual, deixando em branco as colunas puladas. */
    void posicionaColuna(int indice) {
        // Each escreveColuna call must advance colunaAtual, or this loop never ends; when
        // colunaAtual is already at or past the index, nothing is written.
        while (colunaAtual < indice) {
            escreveColuna(XorStringDecoderB.decode(""));
        }
    }

    /** Rótulo do documento: CNPJ para 14 dígitos, CPF para os demais. */
    protected String getLabelCNPJCPF(String documento) {
        // Non-digits are stripped before counting, so a masked "11.222.333/0001-81" has 14 digits
        // and a masked individual number has 11.
        String digitos = documento == null ? XorStringDecoderB.decode("") : documento.replaceAll("\\D", "");
        return digitos.length() == 14 ? XorStringDecoderB.decode("") : XorStringDecoderB.decode("");
    }

    /** Arquivo onde o relatório é gravado: o nome informado ou, sem ele, um temporário com a extensão informada. */
    protected File getArquivo(String extensao) throws IOException {
        if (nomeArquivo != null && !nomeArquivo.isEmpty()) {
            return new File(nomeArquivo);
        }
        // Both "pdf" and ".pdf" become ".pdf"; null or empty gives a null suffix, which makes
        // createTempFile use ".tmp".
        String sufixo = extensao == null || extensao.isEmpty() ? null : (extensao.charAt(0) == '.' ? extensao
            : '.' + extensao);
        File arquivo = File.createTempFile(getClass().getSimpleName(), sufixo);
        // The temporary file is removed when the JVM exits normally; a file named through
        // nomeArquivo is never marked for deletion.
        arquivo.deleteOnExit();
        return arquivo;
    }

    /** Conteúdo do arquivo gerado. */
    public byte[] getStream() {
        try {
            // Reads the whole file into memory; before any output file exists, the result is an
            // empty array.
            return temp == null ? new byte[0] : Files.readAllBytes(temp.toPath());
        } catch (IOException e) {
            // getStream declares no checked exceptions, so the IOException is wrapped in the
            // unchecked UnicoException.
            throw new UnicoException(XorStringDecoderB.decode(""), e);
        }
    }

    /** Texto do rodapé "gerado por": o informado, ou o usuário e a data e hora da geração. */
    public String getGeradoPor() {
        // An explicit text, even an empty one, replaces the generated line.
        if (geradoPor != null) {
            return geradoPor;
        }
        Usuario usuario = Contexto.getInstance().getUsuario();
        // A null user still produces the line, with other text in place of the name, followed by a
        // space and the current date and time in dtfDataHora format.
        return XorStringDecoderB.decode("") + (usuario == null ? XorStringDecoderB.decode("") : usuario.getNome())
            + ' ' + dtfDataHora.format(DataHoraFactory.getDataHora());
    }

    public void setGeradoPor(String geradoPor) {
        this.geradoPor = geradoPor;
    }

    public boolean isEscreveGeradoPor() {
        return escreveGeradoPor;
    }

    public void setEscreveGeradoPor(boolean escreveGeradoPor) {
        this.escreveGeradoPor = escreveGeradoPor;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public void setHeaderwidths(int[] headerwidths) {
        // Stores a copy, so later edits to the caller's array do not change the widths; null
        // clears the widths and sets the level-0 column count to 0.
        this.headerwidths = headerwidths == null ? null : headerwidths.clone();
        this.numeroColunas[0] = headerwidths == null ? 0 : headerwidths.length;
        // Level 0 of mapaHeaderWidths receives the same copy, or null.
        this.mapaHeaderWidths.put(0, this.headerwidths);
    }

    public void setSeparador(String separador) {
        this.separador = separador;
    }

    public void setRefatorado(boolean refatorado) {
        this.refatorado = refatorado;
    }

    public boolean isRefatorado() {
        return refatorado;
    }

    public void setPaisagem(boolean paisagem) {
        this.paisagem = paisagem;
    }

    public void setZebrado(boolean zebrado) {
        this.zebrado = zebrado;
    }

    public void setPercentual(int percentual) {
        this.percentual = percentual;
    }

    public Font getFonte() {
        return fonte;
    }

    public void setFonte(Font fonte) {
        this.fonte = fonte;
    }

    public float getGrauCinza() {
        return grauCinza;
    }

    public void setGrauCinza(float grauCinza) {
        this.grauCinza = grauCinza;
    }

    public float getGrauCinzaTitulo() {
        return grauCinzaTitulo;
    }

    public void setGrauCinzaTitulo(float grauCinzaTitulo) {
        this.grauCinzaTitulo = grauCinzaTitulo;
    }

    public float getGrauCinzaTexto() {
        return grauCinzaTexto;
    }

    public void setGrauCinzaTexto(float grauCinzaTexto) {
        this.grauCinzaTexto = grauCinzaTexto;
    }

    public float getGrauCinzaRodape() {
        return grauCinzaRodape;
    }

    public void setGrauCinzaRodape(float grauCinzaRodape) {
        this.grauCinzaRodape = grauCinzaRodape;
    }

    public String getNomeArquivo() {
        return nomeArquivo;
    }

    public void setNomeArquivo(String nomeArquivo) {
        this.nomeArquivo = nomeArquivo;
    }

    public int getColunasArquivoTexto() {
        return colunasArquivoTexto;
    }

    public void setColunasArquivoTexto(int colunasArquivoTexto) {
        this.colunasArquivoTexto = colunasArquivoTexto;
    }

    public List<ColunaParametro> getColunasParametros() {
        return colunasParametros;
    }

    /** Parâmetros do relatório e se vão acima (em quebra) do cabeçalho. */
    public void setColunasParametros(List<ColunaParametro> colunasParametros, boolean parametrosAcima) {
        // The list is kept as given, not copied, so later changes the caller makes to it show up
        // in the report.
        this.colunasParametros = colunasParametros;
        this.parametrosAcima = parametrosAcima;
    }

    public boolean isParametrosAcima() {
        return parametrosAcima;
    }

    public int getNumeroPaginaInicial() {
        return numeroPaginaInicial;
    }

    public void setNumeroPaginaInicial(int numeroPaginaInicial) {
        this.numeroPaginaInicial = numeroPaginaInicial;
    }

    public boolean isLogoVisible() {
        return logoVisible;
    }

    public void setLogoVisible(boolean logoVisible) {
        this.logoVisible = logoVisible;
    }

    public boolean isGeradoEmVisible() {
        return geradoEmVisible;
    }

    public void setGeradoEmVisible(boolean geradoEmVisible) {
        this.geradoEmVisible = geradoEmVisible;
    }

    public boolean isApenasNumeroPagina() {
        return apenasNumeroPagina;
    }

    public void setApenasNumeroPagina(boolean apenasNumeroPagina) {
        this.apenasNumeroPagina = apenasNumeroPagina;
    }

    public boolean isFilialVisible() {
        return filialVisible;
    }

    public void setFilialVisible(boolean filialVisible) {
        this.filialVisible = filialVisible;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public void setIdFilial(Long idFilial) {
        this.idFilial = idFilial;
    }
}

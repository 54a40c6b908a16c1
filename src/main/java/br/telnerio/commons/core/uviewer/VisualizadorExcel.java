/*
 * Builds an .xls workbook with Apache POI as one implementation of the Visualizador report
 * contract, writing a single sheet cell by cell. All write methods share a row cursor (linha) and
 * a column cursor (colunaAtual): inicioLinha resets the column, each escreveColuna fills the cell
 * under the cursor and advances the column, and fimLinha moves to the next row. inicioRelatorio
 * must run first because it opens the temporary output file and creates the sheet and the shared
 * cell styles. fimRelatorio writes the workbook to that file, and getRemessa then hands the file
 * on. The "com fundo", "sem fundo" and "centro" variants delegate to the plain writers, so they
 * produce the same cells.
 */
package br.telnerio.commons.core.uviewer;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Malote;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.TipoExtensaoPlanilha;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.text.Normalizer;
import java.time.LocalDate;
import java.time.LocalDateTime;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.ss.util.RegionUtil;

import unnamed.XorStringDecoderB;

/**
 * Visualizador simples para Planilhas do Microsoft Excel
 */
 public class VisualizadorExcel extends Visualizador {

    /**
     * Created in inicioRelatorio and kept in memory until fimRelatorio serializes it to os.
     */
    protected HSSFWorkbook wb;
    private HSSFSheet sheet;

    /**
     * Shared styles are built once per report in inicioRelatorio, so the workbook's style count
     * stays fixed instead of growing with each cell.
     */
    private HSSFCellStyle estiloFonteNegrito,estiloFonteNegritoDireita,estiloFonteNegritoDireitaFundo, estiloFonteNegritoFundo, estiloFonteFundo,estiloFonteItalico;
    /**
     * Indexed by number of decimal places: entry n carries the format derived from
     * decimalMasks[n], so a value with scale 2 uses index 2.
     */
    private HSSFCellStyle[] estilosNumericosPorCasasDecimais;
    /**
     * Unlocked, green-filled style for editable cells; it stays null until setSenha receives a
     * non-empty password.
     */
    private HSSFCellStyle estiloCelulaLiberada;
    private BufferedOutputStream os;

    protected String sheetName;

    private final TipoExtensaoPlanilha tipoExtensao = TipoExtensaoPlanilha.XLS;
    /**
     * Number of columns the "gerado por" line is merged across in fimRelatorio; zero, the default,
     * leaves it unmerged.
     */
    private int colunasMesclarGeradoPor;

    @Override
    public void inicioRelatorio() throws UnicoMensagemUsuarioException {
        try {
            // temp is the file that getRemessa later packages; the buffered stream stays open
            // until fimRelatorio.
            temp = this.getArquivo(tipoExtensao.getExtensao());
            os = new BufferedOutputStream(Files.newOutputStream(temp.toPath()));
            wb = new HSSFWorkbook();

            sheetName = "";

            if (titulo != null && !titulo.isEmpty()) {
                // NFD splits accented letters into a base letter plus combining marks, so the
                // following replacements act on the decomposed title.
                sheetName = Normalizer.normalize(titulo, Normalizer.Form.NFD);
                sheetName = sheetName.replaceAll(XorStringDecoderB.decode(""), "");
                sheetName = sheetName.replaceAll(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
                sheetName = Util.subString(sheetName, 1, 30);
            }
            sheet = wb.createSheet(sheetName);

            // Grid lines are hidden both on screen and in print, so only the written cells and
            // merged borders show.
            sheet.setPrintGridlines(false);
            sheet.setGridsPrinted(false);
            sheet.setDisplayGridlines(false);

            estiloFonteNegrito = wb.createCellStyle();
            HSSFFont font = wb.createFont();
            font.setBold(true);
            estiloFonteNegrito.setFont(font);
            estiloFonteItalico = wb.createCellStyle();
            HSSFFont fontItalico = wb.createFont();
            fontItalico.setItalic(true);
            estiloFonteItalico.setFont(fontItalico);
            // Reuses the bold font from estiloFonteNegrito; only the alignment differs.
            estiloFonteNegritoDireita = wb.createCellStyle();
            estiloFonteNegritoDireita.setFont(font);
            estiloFonteNegritoDireita.setAlignment(HorizontalAlignment.RIGHT);
            estiloFonteFundo = wb.createCellStyle();
            estiloFonteFundo.setFillForegroundColor(IndexedColors.GREY_25_PERCENT.getIndex());
            estiloFonteFundo.setFillPattern(FillPatternType.SOLID_FOREGROUND);
            estiloFonteNegritoFundo = wb.createCellStyle();
            estiloFonteNegritoFundo.setFillForegroundColor(IndexedColors.GREY_25_PERCENT.getIndex());
            estiloFonteNegritoFundo.setFillPattern(FillPatternType.SOLID_FOREGROUND);
            estiloFonteNegritoDireitaFundo = wb.createCellStyle();
            estiloFonteNegritoDireitaFundo.setFillForegroundColor(IndexedColors.GREY_25_PERCENT.getIndex());
            estiloFonteNegritoDireitaFundo.setFillPattern(FillPatternType.SOLID_FOREGROUND);

            HSSFCellStyle columnStyle = wb.createCellStyle();
            columnStyle.setAlignment(HorizontalAlignment.RIGHT);
            // One right-aligned numeric style per mask, built in the same order as decimalMasks so
            // that the index matches the decimal count.
            estilosNumericosPorCasasDecimais = new HSSFCellStyle[decimalMasks.length];
            for (int i = 0; i < decimalMasks.length; i++) {
                // Each mask passes through a literal replacement before createDataFormat registers
                // it; getFormat returns the existing index when the same format string repeats.
                String mask = decimalMasks[i].replace(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
                estilosNumericosPorCasasDecimais[i] = wb.createCellStyle();
                estilosNumericosPorCasasDecimais[i].setAlignment(HorizontalAlignment.RIGHT);
                estilosNumericosPorCasasDecimais[i].setDataFormat(wb.createDataFormat().getFormat(mask));
            }
            // Cursors restart at the top-left; when a title exists it occupies row 0 and the body
            // starts at row 1.
            linha = 0;
            colunaAtual = 0;

            if (titulo != null && !titulo.isEmpty()) {
                escreveTexto(titulo);
            }
        } catch (IOException e) {
            // The I/O failure is wrapped as a user-message exception that keeps the original
            // cause.
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), e);
        }
    }

    @Override
    public void fimRelatorio() throws UnicoMensagemUsuarioException {
        // The generated-by line goes on the row after the last written one. For example, with
        // colunasMesclarGeradoPor = 4 and the text in column 0, mesclaCelulas merges columns 0 to
        // 3 of that row.
        if(isEscreveGeradoPor()) {
            escreveTexto(getGeradoPor());
            if (colunasMesclarGeradoPor > 0) {
                mesclaCelulas(colunasMesclarGeradoPor, false);
            }
        }
        // Ajusta o tamanho de cada coluna
        for (int i = 0; i < 32; i++) {
            sheet.autoSizeColumn((short) i);
        }

        try {
            // The workbook reaches the file only here, so calling getRemessa before fimRelatorio
            // hands over a file without the sheet.
            wb.write(os);
            Util.closeOutputStream(os);
        } catch (IOException e) {
            throw new UnicoException(XorStringDecoderB.decode(""), e);
        }
    }

    @Override
    public void inicioNivel(int[] larguras) {
        // Each nesting level stores its widths under its own number so that fimNivel can restore
        // the parent's widths. For example, entering level 2 and then leaving it gives back level
        // 1's array.
        nivel++;
        mapaHeaderWidths.put(nivel, larguras);
        headerwidths = larguras != null ? larguras.clone() : null;

    }

    @Override
    public void fimNivel() {
        nivel--;
        // The entry for the level just left stays in the map and is overwritten the next time
        // inicioNivel reaches that number.
        headerwidths = mapaHeaderWidths.get(nivel);
    }

    @Override
    public void escreveColuna(String texto) {
        if (texto == null) {
            escreveColuna("", 0);
        } else {
            // Passing the full length makes cortaString keep the whole text; callers that want
            // truncation use the two-argument form.
            escreveColuna(texto, texto.length());
        }
    }

    @Override
    public void escreveColuna(String texto, int tamanho) {
        if(texto == null) {
            // Null becomes an empty string cell, so the column still advances and later columns
            // stay aligned.
            this.setCellValue(linha, colunaAtual, "");
        } else {
            texto = Util.cortaString(texto, tamanho);
            this.setCellValue(linha, colunaAtual, texto);
        }

        colunaAtual++;
    }

    @Override
    public void escreveColuna(int valor) {
        // The int widens to double and goes through the numeric path with 0 decimals, picking
        // style index 0 when masks exist.
        this.setCellValue(linha, colunaAtual, valor);
        colunaAtual++;
    }

    @Override
    public void escreveColuna(long valor) {
        // Same path as int: the long is converted to double, so values beyond 2^53 are stored
        // rounded.
        this.setCellValue(linha, colunaAtual, valor);
        colunaAtual++;
    }

    @Override
    public void escreveColuna(BigDecimal valor) {
        // -1 tells the three-argument form to use the value's own scale.
        escreveColuna(valor, -1, true);
    }

    @Override
    public void escreveColuna(BigDecimal valor, int casasDecimais) {
        escreveColuna(valor, casasDecimais, true);
    }

    @Override
    public void escreveColuna(BigDecimal valor, boolean forcaEscrita) {
        escreveColuna(valor, -1, forcaEscrita);
    }

    @Override
    public void escreveColuna(BigDecimal valor, int casasDecimais, boolean forcaEscrita) {
        // Null is treated as zero, so it is written only when forcaEscrita is true.
        if(valor == null) {
            valor = BigDecimal.ZERO;
        }

        // A zero with forcaEscrita false leaves the cell blank, but colunaAtual still advances so
        // columns stay aligned. An explicit casasDecimais wins; otherwise the scale is used. For
        // example, new BigDecimal("12.50") has scale 2, picks style index 2 and is stored as the
        // double 12.5.
        if (valor.compareTo(BigDecimal.ZERO) != 0 || forcaEscrita) {
            this.setCellValue(linha, colunaAtual, valor.doubleValue(), casasDecimais >= 0 ? casasDecimais : valor.scale());
        }
        
        colunaAtual++;
    }

    @Override
    public void escreveColuna(LocalDate data) {
        if (data == null){
            this.setCellValue(linha, colunaAtual, "");
        } else {
            // Dates are stored as text formatted by dtfData, not as Excel date numbers.
            this.setCellValue(linha, colunaAtual, dtfData.format(data));
        }
        colunaAtual++;
    }

    @Override
    public void escreveColuna(LocalDateTime dataHora) {
        if (dataHora == null) {
            this.setCellValue(linha, colunaAtual, "");
        } else {
            this.setCellValue(linha, colunaAtual, dtfDataHora.format(dataHora));
        }
        colunaAtual++;
    }

    @Override
    public void inicioLinha() {
        // Only the column is rewound; the row moves in fimLinha, so calling inicioLinha twice
        // stays on the same row.
        colunaAtual = 0;
    }

    @Override
    public void fimLinha() {
        linha++;
    }

    @Override
    public void escreveTexto(String texto) {
        // The text lands in column 0 of the current row, and the cursor then moves to the next
        // row.
        inicioLinha();
        escreveColuna(texto);
        fimLinha();
    }

    @Override
    public void escreveTextoSemFundo(String texto) {
        escreveTexto(texto);
    }

    @Override
    public void saltaLinha() {
        // Behaves like fimLinha; the skipped row is left without cells.
        linha++;
    }

    @Override
    public void inicioTitulo() {
        inicioLinha();
    }

    @Override
    public void inicioTitulo(Boolean negrito) {
        inicioTitulo();
    }

    @Override
    public void escreveTitulo(String texto, boolean direita, int coluna) {
        // Writes at the current column regardless of coluna and marks the cell bold, right-aligned
        // when direita is true.
        HSSFCell cell = getOrCreateCell(this.linha, this.colunaAtual);

        cell.setCellValue(texto);
        cell.setCellType(CellType.STRING);
        if (direita) {
            cell.setCellStyle(estiloFonteNegritoDireita);
        } else {
            cell.setCellStyle(estiloFonteNegrito);
        }
        colunaAtual++;
    }

    @Override
    public void escreveTituloSemFundo(String texto, boolean direita) {
        escreveTitulo(texto, direita, 0);
    }

    @Override
    public void fimTitulo() {
        fimLinha();
    }

    @Override
    public void escreveParametro(String nome, String valor) {
        // The name goes in column 0 and the value in column 1 of a fresh row; parametro counts the
        // parameter rows written.
        parametro++;
        inicioLinha();
        this.setCellValue(linha, colunaAtual, nome);
        colunaAtual++;
        this.setCellValue(linha, colunaAtual, valor);
        fimLinha();
    }

    @Override
    public void escreveParametro(String nome, LocalDate data) {
        parametro++;
        inicioLinha();
        this.setCellValue(linha, colunaAtual, nome);
        colunaAtual++;
        // dtfData.format rejects null, so unlike escreveColuna(LocalDate) a null date here does
        // not become an empty cell.
        this.setCellValue(linha, colunaAtual, dtfData.format(data));
        fimLinha();
    }

    @Override
    public void inicioRodape() {
        inicioLinha();
    }

    @Override
    public void escreveRodape(int coluna, String texto) {
        // Footer columns are 1-based: coluna 3 writes into column index 2, and the column then
        // advances as in any escreveColuna.
        colunaAtual = (coluna - 1);
        escreveColuna(texto);
    }

    @Override
    public void escreveRodape(int coluna, String texto, boolean comFundo) {
        escreveRodape(coluna, texto);
    }

    @Override
    public void escreveRodape(int coluna, BigDecimal valor, int casasDecimais) {
        if(valor == null) {
            // Null is replaced by zero; because escreveColuna(valor, casasDecimais) forces the
            // write, a zero total still appears.
            valor = BigDecimal.ZERO;
        }

        colunaAtual = (coluna - 1);
        escreveColuna(valor, casasDecimais);
    }

    @Override
    public void escreveRodape(int coluna, BigDecimal valor) {
        // Without explicit decimals the value's scale is used, or 0 for null.
        escreveRodape(coluna, valor, valor != null ? valor.scale() : 0);
    }

    @Override
    public void escreveRodape(int coluna, LocalDate data) {
        colunaAtual = (coluna - 1);
        escreveColuna(data);
    }

    @Override
    public void escreveRodape(int coluna, int valor) {
        colunaAtual = (coluna - 1);
        escreveColuna(valor);
    }

    @Override
    public void escreveRodapeSemFundo(int coluna, String texto) {
        escreveRodape(coluna, texto);
    }

    @Override
    public void escreveRodapeSemFundo(int coluna, BigDecimal valor, int casasDecimais) {
        escreveRodape(coluna, valor, casasDecimais);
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
        fimLinha();
    }

    @Override
    void posicionaColuna(int coluna) {
    }

    @Override
    public void escreveColunaComFundo(String texto) {
        escreveColuna(texto);
    }

    @Override
    public void escreveColunaComFundo(String texto, int tamanho) {
        escreveColuna(texto, tamanho);
    }

    @Override
    public void escreveColunaComFundo(int valor) {
        escreveColuna(valor);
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
    
    @Override
    public void escreveColunaComFundo(BigDecimal valor, boolean forcaEscrita) {
        escreveColuna(valor, forcaEscrita);
    }

    @Override
    public void escreveColunaComFundo(BigDecimal valor, int casasDecimais, boolean forcaEscrita) {
        escreveColuna(valor, casasDecimais, forcaEscrita);
    }

    @Override
    public void escreveColunaComFundo(LocalDate data) {
        escreveColuna(data);
    }

    @Override
    public Remessa getRemessa() {
        // Bundles the temporary .xls file in a Malote under an empty name and tags the delivery
        // with the XLS extension.
        Malote malote = new Malote();
        malote.incluiArquivo("", this.temp);
        return new Remessa(malote, tipoExtensao);
    }

    private HSSFCell getOrCreateCell(int linhaDestino, int colunaDestino) {
        // Validation runs before the sheet is touched, so an out-of-range row throws before any
        // row is created.
        this.validaTamanhoPlanilha(linhaDestino);
        HSSFRow v_row = sheet.getRow(linhaDestino);
        // Existing rows and cells are reused, so writing to the same position again overwrites the
        // value and keeps the row's other cells.
        if (v_row == null) {
            v_row = sheet.createRow(linhaDestino);
        }

        HSSFCell v_cell = v_row.getCell(colunaDestino);
        if (v_cell == null) {
            v_cell = v_row.createCell((short) colunaDestino);
        }

        return v_cell;
    }

    private void mesclaCelulas(int linhaInicial, int linhaFinal, int colunaInicial, int colunaFinal, boolean bordas) {
        // Only the first row is checked; the caller in this class passes the same row as start and
        // end.
        this.validaTamanhoPlanilha(linhaInicial);
        this.sheet.addMergedRegion(new CellRangeAddress(linhaInicial, linhaFinal, colunaInicial, colunaFinal));

        if (bordas) {
            // RegionUtil draws a thin line along each of the four edges of the merged range.
            RegionUtil.setBorderBottom(BorderStyle.THIN, new CellRangeAddress(linhaInicial, linhaFinal, colunaInicial, colunaFinal), this.sheet);
            RegionUtil.setBorderLeft(BorderStyle.THIN, new CellRangeAddress(linhaInicial, linhaFinal, colunaInicial, colunaFinal), this.sheet);
            RegionUtil.setBorderRight(BorderStyle.THIN, new CellRangeAddress(linhaInicial, linhaFinal, colunaInicial, colunaFinal), this.sheet);
            RegionUtil.setBorderTop(BorderStyle.THIN, new CellRangeAddress(linhaInicial, linhaFinal, colunaInicial, colunaFinal), this.sheet);
        }
    }

    private void setCellValue(int linhaDestino, int colunaDestino, String valor) {
        HSSFCell cellToWrite = this.getOrCreateCell(linhaDestino, colunaDestino);
        cellToWrite.setCellValue(valor);
        cellToWrite.setCellType(CellType.STRING);
    }

    private void setCellValue(int linhaDestino, int colunaDestino, double valor) {
        setCellValue(linhaDestino, colunaDestino, valor, 0);
    }

    private void setCellValue(int linhaDestino, int colunaDestino, double valor, int casasDecimais) {        
        HSSFCell cellToWrite = this.getOrCreateCell(linhaDestino, colunaDestino);

        cellToWrite.setCellValue(valor);
        cellToWrite.setCellType(CellType.NUMERIC);
        
        // Decimal counts outside the mask table leave the cell without a numeric style. This
        // covers a negative scale such as that of new BigDecimal("1E+3"), or more places than
        // there are masks.
        if (casasDecimais >= 0 && casasDecimais < estilosNumericosPorCasasDecimais.length) {
            cellToWrite.setCellStyle(estilosNumericosPorCasasDecimais[casasDecimais]);
        }
    }

    @Override
    public void escreveColunaComFundo(String texto, boolean forcaEscrita) {
        escreveColunaComFundo(texto);
    }

    @Override
    public void escreveColuna(String texto, boolean forcaEscrita) {
        escreveColuna(texto);
    }

    @Override
    public void separaBloco() {
    }

    @Override
    public void setSenha(String senha) {
        // The sheet must already exist, so setSenha works only after inicioRelatorio.
        sheet.protectSheet(senha);
        if (!senha.isEmpty()) {
            sheet.protectSheet(senha);
            // escreveColunaDesbloqueadaExcel applies this unlocked style; on a protected sheet
            // those cells remain editable while the rest stay locked.
            estiloCelulaLiberada = wb.createCellStyle();
            estiloCelulaLiberada.setLocked(false);
            estiloCelulaLiberada.setFillForegroundColor(IndexedColors.LIGHT_GREEN.getIndex());
            estiloCelulaLiberada.setFillPattern(FillPatternType.SOLID_FOREGROUND);
            estiloCelulaLiberada.setBorderBottom(BorderStyle.THIN);
            estiloCelulaLiberada.setBorderTop(BorderStyle.THIN);
            estiloCelulaLiberada.setBorderRight(BorderStyle.THIN);
            estiloCelulaLiberada.setBorderLeft(BorderStyle.THIN);
        }
    }


    @Override
    public void escreveColunaDesbloqueadaExcel(String texto) {
        if (texto == null) {
            this.setCellValue(linha, colunaAtual, "", true);
        } else {
            // The text is cut to its own length, so it is kept whole.
            texto = Util.cortaString(texto, texto.length());
            this.setCellValue(linha, colunaAtual, texto, true);
        }
        colunaAtual++;
    }

    private void setCellValue(int linhaDestino, int colunaDestino, String valor, boolean desbloqueada) {
        HSSFCell cellToWrite = this.getOrCreateCell(linhaDestino, colunaDestino);
        // estiloCelulaLiberada exists only after setSenha with a non-empty password, so call that
        // first.
        if (desbloqueada) {
            cellToWrite.setCellStyle(estiloCelulaLiberada);
        }
        cellToWrite.setCellValue(valor);
        cellToWrite.setCellType(CellType.STRING);
    }

    public void mesclaCelulas(int linhas, boolean bordas) {
        // Works on the cell just written: coluna is the previous column and linhaFinal the
        // previous row. After escreveTexto at row 5, colunaAtual is 1 and linha is 6, giving
        // coluna 0 and linhaFinal 5; with linhas 4 the count drops to 3, and columns 0 to 3 merge.
        // If coluna is 2, linhas stays 4 and columns 2 to 6 merge.
        int coluna = colunaAtual > 0 ? colunaAtual - 1 : colunaAtual;
        linhas = coluna > 0 ? linhas : linhas - 1;
        int linhaFinal = linha > 0 ? linha - 1 : linha;

        this.mesclaCelulas(linhaFinal, linhaFinal, coluna, coluna + linhas, bordas);
    }

    public void setColunasMesclarGeradoPor(int colunas) {
        // Read by fimRelatorio, so it must be set before that call.
        colunasMesclarGeradoPor = colunas;
    }

    public void escreveTextoItalico(String texto) {
        // Writes in the current column without moving to another row, so it can be combined with
        // escreveColuna on the same line.
        HSSFCell cell = getOrCreateCell(this.linha, this.colunaAtual);

        cell.setCellValue(texto);
        cell.setCellType(CellType.STRING);
        cell.setCellStyle(estiloFonteItalico);
        colunaAtual++;
    }

    private void validaTamanhoPlanilha(int linhaDestino) {
        // 256*256-1 = 65535 is the last zero-based row index of the .xls format, which allows
        // 65536 rows; row index 65536 throws UViewerLimiteLinhasExcelException.
        if (linhaDestino > (256 * 256) - 1) {
            throw new UViewerLimiteLinhasExcelException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
    }
}

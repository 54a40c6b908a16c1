/*
 * Writes a tabular report to a temporary .xlsx file through Apache POI's streaming workbook,
 * implementing the Visualizador callbacks. inicioRelatorio opens the workbook, the output stream,
 * the first sheet and the cell styles. The write methods then place values at a shared cursor of
 * row linha and column colunaAtual, which inicioLinha, fimLinha and the footer methods move.
 * fimRelatorio sizes the columns and writes the workbook to the file, and getRemessa packages that
 * file. Every cell write goes through getOrCreateCell, which starts a new numbered sheet once the
 * row count nears Excel's limit; background and alignment variants delegate to the plain forms, so
 * no fill or alignment is applied.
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

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.xssf.streaming.SXSSFCell;
import org.apache.poi.xssf.streaming.SXSSFRow;
import org.apache.poi.xssf.streaming.SXSSFSheet;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;

import unnamed.XorStringDecoderB;

/**
 * Relies on state inherited from Visualizador: temp, titulo, linha, colunaAtual, nivel,
 * mapaHeaderWidths, headerwidths, decimalMasks, the date formatters and parametro.
 */
public class VisualizadorExcel_XLSX extends Visualizador {

    /**
     * Created in inicioRelatorio; as a streaming workbook it keeps only a window of recent rows in
     * memory and flushes older ones, so rows far behind the cursor can no longer be edited.
     */
    private SXSSFWorkbook    wb;
    /**
     * Sheet currently receiving cells; replaced by incluiPlanilha when getOrCreateCell rolls over.
     */
    private SXSSFSheet       sheet;
    private CellStyle        estiloFonteNegrito;
    /**
     * Indexed by number of decimal places: entry i uses decimalMasks[i], so a value with 2
     * decimals gets entry 2.
     */
    private CellStyle[]      estilosNumericosPorCasasDecimais;

    /**
     * Opened on the temporary file in inicioRelatorio and closed in fimRelatorio after the
     * workbook is written.
     */
    private BufferedOutputStream os;
    /**
     * Base name shared by all sheets; incluiPlanilha appends the sheet counter to it.
     */
    private String            sheetName;
    private final TipoExtensaoPlanilha tipoExtensao = TipoExtensaoPlanilha.XLSX;
    /**
     * Starts at 0 and is pre-incremented, so the first sheet gets suffix 1.
     */
    private int               numeroPlanilha;

    @Override
    public void inicioRelatorio() throws UnicoMensagemUsuarioException {
      try {
        // Keeps at most 1000 rows per sheet in memory before flushing them to disk.
        wb = new SXSSFWorkbook( 1000 );
        temp = getArquivo( tipoExtensao.getExtensao() );
        // Nothing reaches this stream until fimRelatorio calls wb.write.
        os = new BufferedOutputStream( Files.newOutputStream( temp.toPath() ) );
        sheetName = "";
        // Without a title, sheetName stays empty and sheets are named by number alone: 1, 2 and so
        // on.
        if ( titulo != null && titulo.isEmpty() == false ) {
          // NFD splits accented letters into a base letter plus a combining mark before the
          // replacements run.
          sheetName = java.text.Normalizer.normalize( titulo, Normalizer.Form.NFD );
          sheetName = sheetName.replaceAll( XorStringDecoderB.decryptWithFixedKey(""), "" );
          sheetName = sheetName.replaceAll( XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") );
          // Excel caps sheet names at 31 characters, and incluiPlanilha still appends the counter
          // to this cut value.
          sheetName = Util.subString( sheetName, 1, 28 );
        }
        // Must follow the sheetName computation because the sheet is named when created; it sets
        // linha to 1, which is reset to 0 below for the first sheet.
        incluiPlanilha();
        // Estilo de Fonte em Negrito
        estiloFonteNegrito = wb.createCellStyle();
        final Font font = wb.createFont();
        font.setBold( true );
        estiloFonteNegrito.setFont( font );
        final CellStyle estiloNumericoPadrao = wb.createCellStyle();
        estiloNumericoPadrao.setAlignment( HorizontalAlignment.RIGHT );
        // Estilos Numericos para cada quantidade de número decimais
        estilosNumericosPorCasasDecimais = new XSSFCellStyle[decimalMasks.length];
        for ( int i = 0; i < decimalMasks.length; i++ ) {
          // Each mask goes through a character replacement before being registered as a POI data
          // format.
          final String mascara = decimalMasks[i].replace( XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") );
          estilosNumericosPorCasasDecimais[i] = wb.createCellStyle();
          estilosNumericosPorCasasDecimais[i].setAlignment( HorizontalAlignment.RIGHT );
          estilosNumericosPorCasasDecimais[i].setDataFormat( wb.createDataFormat().getFormat( mascara ) );
        }
        // Overrides the 1 set by incluiPlanilha so the first sheet starts at its top row, where
        // the title goes.
        linha = 0;
        colunaAtual = 0;
        // The title takes row 0 as plain text and leaves the cursor at row 1.
        if ( titulo != null && titulo.isEmpty() == false ) escreveTexto( titulo );
      } catch ( final IOException e ) {
        throw new UnicoMensagemUsuarioException( XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), e );
      }
    }

    @Override
    public void fimRelatorio() throws UnicoMensagemUsuarioException {
      if ( isEscreveGeradoPor() )
        escreveTexto( getGeradoPor() );
      // Only the first 32 columns of the current sheet are sized; sheets left behind by a rollover
      // keep default widths. Tracking starts just before sizing, so widths reflect the rows still
      // held in memory.
      for ( int i = 0; i < 32; i++ ) {
        sheet.trackColumnForAutoSizing( i );
        sheet.autoSizeColumn( i );
      }
      try {
        // The only place the workbook reaches the file, so getRemessa yields a complete file only
        // after this call.
        wb.write( os );
        Util.closeOutputStream( os );
      } catch ( final IOException e ) {
        throw new UnicoException( XorStringDecoderB.decryptWithFixedKey(""), e );
      }
    }

    @Override
    public void inicioNivel( final int[] larguras ) {
      // Each level's widths are stored under its level number so fimNivel can restore the
      // enclosing level's array.
      nivel++;
      mapaHeaderWidths.put( nivel, larguras );
      headerwidths = larguras.clone();
    }

    @Override
    public void fimNivel() {
      nivel--;
      // Restores the widths of the enclosing level registered by an earlier inicioNivel.
      headerwidths = mapaHeaderWidths.get( nivel );
    }

    @Override
    public void escreveColuna( String cell ) {
      // Null becomes an empty cell with limit 0; otherwise the string's own length is passed as
      // the limit to Util.cortaString.
      if ( cell == null )
        escreveColuna( "", 0 );
      else
        escreveColuna( cell, cell.length() );
    }

    @Override
    public void escreveColuna( String cell, final int resumo ) {
      if ( cell == null )
        cell = "";
      else
        cell = Util.cortaString( cell, resumo );
      setCellValue( linha, colunaAtual, cell );
      // The column advances even for empty text, so the next value lands in the following column.
      colunaAtual++;
    }

    @Override
    public void escreveColuna( final int cell ) {
      // The int widens to double and takes the zero-decimal style.
      setCellValue( linha, colunaAtual, cell );
      colunaAtual++;
    }

    @Override
    public void escreveColuna( final long cell ) {
      setCellValue( linha, colunaAtual, cell );
      colunaAtual++;
    }

    @Override
    public void escreveColuna( final BigDecimal cell ) {
      escreveColuna( cell, -1, true );
    }

    @Override
    public void escreveColuna( final BigDecimal cell, final int decimais ) {
      escreveColuna( cell, decimais, true );
    }

    @Override
    public void escreveColuna( final BigDecimal cell, final boolean exibeZero ) {
      escreveColuna( cell, -1, exibeZero );
    }

    @Override
    public void escreveColuna( BigDecimal cell, final int decimais, final boolean exibeZero ) {
      if ( cell == null )
        cell = BigDecimal.ZERO;
      // Null counts as zero. A zero is skipped unless exibeZero is set, yet colunaAtual still
      // advances, leaving a blank cell. Negative decimais means the value's own scale: 12.345 with
      // -1 selects style 3. The value is stored as a double.
      if ( cell.compareTo( BigDecimal.ZERO ) == 0 == false || exibeZero )
        setCellValue( linha, colunaAtual, cell.doubleValue(),
                      decimais >= 0 ? decimais : cell.scale() );
      colunaAtual++;
    }

    @Override
    public void escreveColuna( final LocalDate cell ) {
      // Dates are stored as formatted text, not Excel date values, so the sheet won't sort or
      // compute them as dates.
      if ( cell == null )
        setCellValue( linha, colunaAtual, "" );
      else
        setCellValue( linha, colunaAtual, dtfData.format( cell ) );
      colunaAtual++;
    }

    @Override
    public void escreveColuna( final LocalDateTime cell ) {
      if ( cell == null )
        setCellValue( linha, colunaAtual, "" );
      else
        setCellValue( linha, colunaAtual, dtfDataHora.format( cell ) );
      colunaAtual++;
    }

    @Override
    public void inicioLinha() {
      colunaAtual = 0;
    }

    @Override
    public void fimLinha() {
      // Only moves the row; the column is reset by the next inicioLinha.
      linha++;
    }

    @Override
    public void escreveTexto( final String cell ) {
      // Puts the text alone in the first column of its own row.
      inicioLinha();
      escreveColuna( cell );
      fimLinha();
    }

    @Override
    public void escreveTextoSemFundo( final String cell ) {
      escreveTexto( cell );
    }

    @Override
    public void saltaLinha() {
      linha++;
    }

    @Override
    public void inicioTitulo() {
      inicioLinha();
    }

    @Override
    public void inicioTitulo( final Boolean semFundo ) {
      inicioTitulo();
    }

    @Override
    public void escreveTitulo( String cell, final boolean alinhaEsq, final int resumo ) {
      // Writes a bold string cell; alinhaEsq and resumo do not affect the output, so titles are
      // never shortened.
      final SXSSFCell hssfCell = getOrCreateCell( linha, colunaAtual );
      if ( cell == null )
        cell = "";
      hssfCell.setCellValue( cell );
      hssfCell.setCellType( CellType.STRING );
      hssfCell.setCellStyle( estiloFonteNegrito );
      colunaAtual++;
    }

    @Override
    public void escreveTituloSemFundo( final String cell, final boolean alinhaEsq ) {
      escreveTitulo( cell, alinhaEsq, 0 );
    }

    @Override
    public void fimTitulo() {
      fimLinha();
    }

    @Override
    public void escreveParametro( final String tag, final String text ) {
      // Tag goes in the row's first column and the value in the second, then the cursor moves to
      // the next row.
      parametro++;
      inicioLinha();
      setCellValue( linha, colunaAtual, tag );
      colunaAtual++;
      setCellValue( linha, colunaAtual, text );
      fimLinha();
    }

    @Override
    public void escreveParametro( final String cell, final LocalDate valor ) {
      parametro++;
      inicioLinha();
      setCellValue( linha, colunaAtual, cell );
      colunaAtual++;
      setCellValue( linha, colunaAtual, dtfData.format( valor ) );
      fimLinha();
    }

    @Override
    public void inicioRodape() {
      inicioLinha();
    }

    @Override
    public void escreveRodape( final int i, final String text ) {
      // Footer positions are 1-based: i = 3 writes to column index 2. Each call sets the column
      // directly, so footer cells may be written in any order.
      colunaAtual = i - 1;
      escreveColuna( text );
    }

    @Override
    public void escreveRodape( final int i, final String text, final boolean alinhaEsq ) {
      escreveRodape( i, text );
    }

    @Override
    public void escreveRodape( final int i, BigDecimal text, final int decimais ) {
      // Null becomes zero, and this path always shows zeros, so a null total prints as 0.
      if ( text == null )
        text = BigDecimal.ZERO;
      colunaAtual = i - 1;
      escreveColuna( text, decimais );
    }

    @Override
    public void escreveRodape( final int i, final BigDecimal text ) {
      // A null total uses 0 decimals and prints 0; a total of 4.50 keeps its scale of 2.
      escreveRodape( i, text, text != null ? text.scale() : 0 );
    }

    @Override
    public void escreveRodape( final int i, final LocalDate text ) {
      colunaAtual = i - 1;
      escreveColuna( text );
    }

    @Override
    public void escreveRodape( final int i, final int text ) {
      colunaAtual = i - 1;
      escreveColuna( text );
    }

    @Override
    public void escreveRodapeSemFundo( final int i, final String text ) {
      escreveRodape( i, text );
    }

    @Override
    public void escreveRodapeSemFundo( final int i, final BigDecimal text, final int decimais ) {
      escreveRodape( i, text, decimais );
    }

    @Override
    public void escreveRodapeSemFundo( final int i, final BigDecimal text ) {
      escreveRodape( i, text );
    }

    @Override
    public void escreveRodapeSemFundo( final int i, final LocalDate text ) {
      escreveRodape( i, text );
    }

    @Override
    public void escreveRodapeSemFundo( final int i, final int text ) {
      escreveRodape( i, text );
    }

    @Override
    public void fimRodape() {
      fimLinha();
    }

    /**
     * Does nothing; the cursor moves only through the write and footer methods.
     */
    @Override
    void posicionaColuna( final int coluna ) {
    }

    @Override
    public void escreveColunaComFundo( final String cell ) {
      escreveColuna( cell );
    }

    @Override
    public void escreveColunaComFundo( final String cell, final int resumo ) {
      escreveColuna( cell, resumo );
    }

    @Override
    public void escreveColunaComFundo( final int cell ) {
      escreveColuna( cell );
    }

    @Override
    public void escreveColunaCentro( final String cell ) {
      escreveColuna( cell );
    }

    @Override
    public void escreveColunaComFundoCentro( final String cell ) {
      escreveColuna( cell );
    }

    @Override
    public void escreveColunaComFundo( final long cell ) {
      escreveColuna( cell );
    }

    @Override
    public void escreveColunaComFundo( final BigDecimal cell ) {
      escreveColuna( cell );
    }

    @Override
    public void escreveColunaComFundo( final BigDecimal cell, final int decimais ) {
      escreveColuna( cell, decimais );
    }

    @Override
    public void escreveColunaComFundo( final BigDecimal cell, final boolean exibeZero ) {
      escreveColuna( cell, exibeZero );
    }

    @Override
    public void escreveColunaComFundo( final BigDecimal cell, final int decimais, final boolean exibeZero ) {
      escreveColuna( cell, decimais, exibeZero );
    }

    @Override
    public void escreveColunaComFundo( final LocalDate cell ) {
      escreveColuna( cell );
    }

    @Override
    public Remessa getRemessa() {
      final Malote cargaLegadoMalote = new Malote();
      // Packages the temp file under an empty entry name, tagged as XLSX.
      cargaLegadoMalote.incluiArquivo( "", temp );
      return new Remessa( cargaLegadoMalote, tipoExtensao );
    }

    /**
     * Obtem a instancia da celula, caso nao exista cria a nova celula na posicao.
     * Ao ultrapassar o limite de linhas, inicia uma nova planilha.
     */
    private SXSSFCell getOrCreateCell( int numeroLinha, int numeroColuna ) {
      // Checks the shared cursor linha, not numeroLinha, against a threshold just under Excel's
      // 1,048,576-row limit. After rollover the new sheet's row 0 stays empty and writing resumes
      // at row 1, because incluiPlanilha also resets linha.
      if ( linha > 1048000 )  {
         incluiPlanilha();
         numeroLinha = 1;
      }
      // Reusing an existing row and cell makes a second write to the same position overwrite it.
      SXSSFRow hssfRow = sheet.getRow( numeroLinha );
      if ( hssfRow == null ) {
        hssfRow = sheet.createRow( numeroLinha );
      }
      SXSSFCell hssfCell = hssfRow.getCell( numeroColuna );
      if ( hssfCell == null ) {
        hssfCell = hssfRow.createCell( (short)numeroColuna );
      }
      return hssfCell;
    }

    /**
     * Posiciona o valor informado na celula indicada.
     */
    private void setCellValue( int indiceLinha, int indiceColuna, String valor ) {
      final SXSSFCell hssfCell = getOrCreateCell( indiceLinha, indiceColuna );
      // Null is stored as an empty string.
      hssfCell.setCellValue( valor == null ? "" : valor );
      hssfCell.setCellType( CellType.STRING );
    }

    /**
     * Insere o valor numerico na celula.
     *
     * @param valor - valor decimal.
     */
    private void setCellValue( int indiceLinha, int indiceColuna, double valor ) {
      // Delegates with 0 decimals, so int and long values use style entry 0 when it exists.
      setCellValue( indiceLinha, indiceColuna, valor, 0 );
    }

    /**
     * Insere um valor numérico na celula, com o estilo da quantidade de casas decimais informada.
     */
    private void setCellValue( int indiceLinha, int indiceColuna, double valor, int casasDecimais ) {
      final SXSSFCell hssfCell = getOrCreateCell( indiceLinha, indiceColuna );
      hssfCell.setCellValue( valor );
      hssfCell.setCellType( CellType.NUMERIC );
      // Decimal counts beyond the prepared styles leave the default style, so such a cell gets no
      // number format.
      if ( casasDecimais >= 0 && casasDecimais < estilosNumericosPorCasasDecimais.length ) {
        hssfCell.setCellStyle( estilosNumericosPorCasasDecimais[casasDecimais] );
      }
    }

    @Override
    public void escreveColunaComFundo( final String cell, final boolean alinhadoAEsquerda ) {
      escreveColunaComFundo( cell );
    }

    @Override
    public void escreveColuna( final String text, final boolean alinhadoAEsquerda ) {
      escreveColuna( text );
    }

    @Override
    public void setSenha( final String senha ) throws UnicoMensagemUsuarioException {
      // Este metodo não se aplica a este tipo gerador de arquivo
    }

    @Override
    public void separaBloco() {
        // nada a fazer
    }

    @Override
    public void escreveColunaDesbloqueadaExcel( final String cell ) {
    }

    private void incluiPlanilha() {
       // The pre-increment gives names like Vendas1 and Vendas2; linha = 1 is where writing
       // resumes after a rollover.
       sheet = wb.createSheet( sheetName + ++numeroPlanilha );
       linha = 1;
    }
}

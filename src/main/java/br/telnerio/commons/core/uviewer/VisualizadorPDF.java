/*
 * Renders a tabular report into a temporary PDF file with the iText (com.lowagie) API, driven by
 * the report-writer callbacks inherited from Visualizador. inicioRelatorio opens the Document,
 * attaches a PdfWriter and the PdfEventos page handler, and builds the first table together with a
 * separate title table. Cell writers append to pdfTable[nivel], and gravar moves that table into
 * the document at line ends, title ends and full-width texts. inicioNivel/fimNivel build an inner
 * table that is nested as one full-width cell of the enclosing level. PdfEventos draws the logo,
 * company data, page numbers, footer and positioned parameters on every page, and repeats the
 * title table from page two on; fimRelatorio closes the document and stream, so the temp file
 * returned by getRemessa is complete only after it.
 */
package br.telnerio.commons.core.uviewer;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.util.Malote;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;

import com.lowagie.text.BadElementException;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfPageEventHelper;
import com.lowagie.text.pdf.PdfTemplate;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

import unnamed.XorStringDecoderB;

public class VisualizadorPDF extends Visualizador {
	private Document document;
	/**
	 * One table per nesting level, indexed by nivel; the five slots allow levels 0 through 4.
	 */
	private final PdfPTable[] pdfTable;
	/**
	 * Holds copies of the title, header and parameter cells written at level 0 before the first
	 * data line; onStartPage adds it at the top of every page after the first.
	 */
	private PdfPTable pdfTableTitulo;
	/**
	 * Assigned by PdfEventos.onOpenDocument when document.open() runs, not in inicioRelatorio;
	 * escreveParametros and the image methods draw through its direct content.
	 */
	private PdfWriter pdfWriter;
	private BufferedOutputStream os;
	/**
	 * Once separaBloco sets it, titles and parameters are no longer copied into pdfTableTitulo.
	 */
	private boolean separaBloco;
	/**
	 * Set by the first inicioLinha; from then on title and parameter cells go only to the body
	 * table, which closes the repeated page header.
	 */
	private boolean cabecalhoFechado;
	/**
	 * Margin in points on every side; also the base x offset for the logo, company text, page
	 * number and parameter columns.
	 */
	private static final int PDF_MARGEM = 20;

	public VisualizadorPDF() {
		super();
		pdfTable = new PdfPTable[5];
		cabecalhoFechado = false;
	}

	@Override
	public void inicioRelatorio() throws UnicoMensagemUsuarioException {
		try {
			// A4 is 595 x 842 points; rotate() swaps them for landscape.
			this.document = new Document(paisagem ? PageSize.A4.rotate() : PageSize.A4);
			temp = getArquivo(XorStringDecoderB.decode(""));
			this.os = new BufferedOutputStream(Files.newOutputStream(temp.toPath()));
			// The page event must be registered before document.open(), because open fires
			// onOpenDocument, which creates the fonts and sets pdfWriter.
			final PdfWriter instance = PdfWriter.getInstance(this.document, this.os);
			instance.setPageEvent(new PdfEventos(this.getGeradoPor()));
			this.document.setMargins(PDF_MARGEM, PDF_MARGEM, PDF_MARGEM, PDF_MARGEM);
			final PdfPCell cellTitulo = this.getCellTitulo(this.titulo);
			// The title cell spans all columns of the current level, so it fills a whole row in
			// both tables.
			cellTitulo.setColspan(this.numeroColunas[this.nivel]);
			this.pdfTableTitulo = new PdfPTable(this.numeroColunas[this.nivel]);
			// With splitLate false a row that does not fit is split on the current page instead of
			// being pushed whole to the next one.
			this.pdfTableTitulo.setSplitLate(false);
			this.pdfTableTitulo.setWidths(this.headerwidths);
			this.pdfTableTitulo.setWidthPercentage(this.percentual);
			this.pdfTableTitulo.addCell(cellTitulo);
			this.pdfTable[this.nivel] = new PdfPTable(this.numeroColunas[this.nivel]);
			this.pdfTable[this.nivel].setSplitLate(false);
			this.pdfTable[this.nivel].setWidths(this.headerwidths);
			this.pdfTable[this.nivel].setWidthPercentage(this.percentual);
			// The same cell goes into both tables: the body table is flushed by gravar, while the
			// title table is kept for the repeats on later pages.
			this.pdfTable[this.nivel].addCell(cellTitulo);
			this.document.open();
			this.document.addTitle(this.titulo);
			this.document.addCreator(XorStringDecoderB.decode(""));
		}
		catch (DocumentException | IOException e) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), e);
		}
	}

	@Override
	public Remessa getRemessa() {
		final Malote malote = new Malote();
		malote.incluiArquivo("pdf", this.temp);
		return new Remessa(malote);
	}

	/**
	 * Adds the current level's table to the document and replaces it with an empty one of the same
	 * column count, widths and width percentage, so each flush writes only the cells queued since
	 * the last one. It does nothing while the document is not open. At a nested level it writes
	 * the inner table straight to the document.
	 */
	private void gravar() {
		try {
			if (!this.document.isOpen()) {
				return;
			}
			this.document.add(this.pdfTable[this.nivel]);
			this.pdfTable[this.nivel] = new PdfPTable(this.numeroColunas[this.nivel]);
			this.pdfTable[this.nivel].setSplitLate(false);
			this.pdfTable[this.nivel].setWidths(this.headerwidths);
			this.pdfTable[this.nivel].setWidthPercentage(this.percentual);
		}
		catch (DocumentException e) {
			throw new UnicoException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), e);
		}
	}

	/**
	 * Builds a body cell with the report font, border and padding; alignment 2 is right-aligned.
	 * In zebra mode odd values of linha get 0.95 gray and even ones white, so rows alternate as
	 * fimLinha advances linha; otherwise grauCinza applies. Callers often overwrite the fill
	 * afterwards for titles, footers and shaded columns.
	 */
	private PdfPCell getCell(final String line, final boolean alignRight) {
		final PdfPCell cell = new PdfPCell(new Paragraph(line, this.fonte));
		cell.setBorderWidth(this.borda);
		cell.setPadding(this.padding);
		if (alignRight) {
			cell.setHorizontalAlignment(2);
		}
		cell.setPaddingBottom(2.0f);
		if (this.zebrado) {
			if (this.linha % 2 != 0) {
				cell.setGrayFill(0.95f);
			}
			else {
				cell.setGrayFill(1.0f);
			}
		}
		else {
			cell.setGrayFill(this.grauCinza);
		}
		return cell;
	}

	/**
	 * Centered (alignment 1) cell in the title font with a larger bottom padding and no fill of
	 * its own.
	 */
	private PdfPCell getCellTitulo(final String line) {
		final PdfPCell cell = new PdfPCell(new Paragraph(line, this.fonteTitulo));
		cell.setBorderWidth(this.borda);
		cell.setPadding(this.padding);
		cell.setHorizontalAlignment(1);
		cell.setPaddingBottom(7.0f);
		return cell;
	}

	@Override
	public void fimLinha() {
		// linha is advanced before the flush, so the next line's cells get the opposite zebra
		// shade.
		++this.linha;
		this.gravar();
	}

	@Override
	public void fimRelatorio() throws UnicoMensagemUsuarioException {
		try {
			this.document.add(this.pdfTable[this.nivel]);
			this.document.close();
			this.os.close();
		}
		catch (DocumentException | IOException e) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}
	}

	@Override
	public void escreveColuna(String text) {
		if (text == null) {
			// A null text becomes an empty cell with size 0; otherwise the string's own length is
			// passed as the limit.
			this.escreveColuna("", 0);
		}
		else {
			this.escreveColuna(text, text.length());
		}
	}

	@Override
	public void escreveColuna(String text, final int size) {
		++this.colunaAtual;
		if (text == null) {
			text = "";
		}
		else {
			text = Util.cortaString(text, size);
		}
		// Cells are only queued here; the table wraps them into rows by its column count, and
		// fimLinha writes them out.
		this.pdfTable[this.nivel].addCell(this.getCell(text, false));
	}

	@Override
	public void escreveColuna(final String line, final boolean alignRight) {
		++this.colunaAtual;
		final String text = (line == null) ? "" : Util.cortaString(line, line.length());
		this.pdfTable[this.nivel].addCell(this.getCell(text, alignRight));
	}

	@Override
	public void escreveColuna(final int number) {
		++this.colunaAtual;
		final String text = Integer.toString(number);
		// Whole numbers are always right-aligned.
		this.pdfTable[this.nivel].addCell(this.getCell(text, true));
	}

	@Override
	public void escreveColuna(final long number) {
		++this.colunaAtual;
		final String text = Long.toString(number);
		this.pdfTable[this.nivel].addCell(this.getCell(text, true));
	}

	@Override
	public void escreveColuna(final BigDecimal number) {
		// A scale of -1 means the digits are taken from the number's own scale in the full
		// overload.
		this.escreveColuna(number, -1, true);
	}

	@Override
	public void escreveColuna(final BigDecimal number, final int scale) {
		this.escreveColuna(number, scale, true);
	}

	@Override
	public void escreveColuna(final BigDecimal number, final boolean exibirZero) {
		this.escreveColuna(number, -1, exibirZero);
	}

	@Override
	public void escreveColuna(BigDecimal number, int scale, final boolean exibirZero) {
		++this.colunaAtual;
		if (number == null) {
			number = BigDecimal.ZERO;
		}
		if (number.compareTo(BigDecimal.ZERO) == 0 && !exibirZero) {
			this.pdfTable[this.nivel].addCell(this.getCell("", true));
			return;
		}
		if (scale > 6) {
			scale = 6;
		}
		else if (scale < 0) {
			if (number.scale() <= 6) {
				scale = number.scale();
			}
			else {
				scale = 0;
			}
		}
		this.pdfTable[this.nivel].addCell(this.getCell(this.decimalFormat[scale].format(number), true));
	}

	@Override
	public void escreveColuna(final LocalDate data) {
		++this.colunaAtual;
		if (data == null) {
			this.pdfTable[this.nivel].addCell(this.getCell("", false));
		}
		else {
			this.pdfTable[this.nivel].addCell(this.getCell(this.dtfData.format(data), false));
		}
	}

	@Override
	public void escreveColuna(final LocalDateTime data) {
		++this.colunaAtual;
		if (data == null) {
			this.pdfTable[this.nivel].addCell(this.getCell("", false));
		}
		else {
			this.pdfTable[this.nivel].addCell(this.getCell(this.dtfDataHora.format(data), false));
		}
	}

	@Override
	public void inicioNivel(final int[] headerWidths) {
		// The widths array is copied so later changes to the caller's array do not alter the
		// stored level widths. nivel is raised first, so a level-n table lives in pdfTable[n] and
		// mapaHeaderWidths[n].
		final int[] headerWidthsAux = Arrays.copyOf(headerWidths, headerWidths.length);
		++this.nivel;
		this.numeroColunas[this.nivel] = headerWidths.length;
		this.mapaHeaderWidths.put(this.nivel, headerWidthsAux);
		this.headerwidths = headerWidthsAux;
		try {
			this.pdfTable[this.nivel] = new PdfPTable(headerWidthsAux.length);
			this.pdfTable[this.nivel].setWidths(headerWidthsAux);
			this.pdfTable[this.nivel].setWidthPercentage(this.percentual);
			this.pdfTable[this.nivel].setSplitLate(false);
		}
		catch (DocumentException e) {
			throw new UnicoException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), e);
		}
	}

	@Override
	public void fimNivel() {
		// The parent's default cell is set to span all its columns with zero padding, so
		// addCell(PdfPTable) places the whole inner table as one full-width row of the parent.
		// Afterwards nivel drops back and the parent's widths are read from mapaHeaderWidths for
		// later tables at that level.
		this.pdfTable[this.nivel - 1].getDefaultCell().setColspan(this.numeroColunas[this.nivel - 1]);
		this.pdfTable[this.nivel - 1].getDefaultCell().setBorderWidth(this.borda);
		this.pdfTable[this.nivel - 1].getDefaultCell().setPadding(0.0f);
		this.pdfTable[this.nivel - 1].addCell(this.pdfTable[this.nivel]);
		--this.nivel;
		this.headerwidths = this.mapaHeaderWidths.get(this.nivel);
	}

	@Override
	public void inicioLinha() {
		this.colunaAtual = 0;
		// The first data line closes header capture for good; later titles and parameters are no
		// longer copied into the repeated page header.
		this.cabecalhoFechado = true;
	}

	@Override
	public void escreveTexto(final String line) {
		// A single full-width cell with grauCinzaTexto shading, written to the document at once.
		final PdfPCell cell = this.getCell(line, false);
		cell.setColspan(this.numeroColunas[this.nivel]);
		cell.setGrayFill(this.grauCinzaTexto);
		this.pdfTable[this.nivel].addCell(cell);
		this.gravar();
	}

	@Override
	public void escreveTextoSemFundo(final String line) {
		final PdfPCell cell = this.getCell(line, false);
		cell.setColspan(this.numeroColunas[this.nivel]);
		this.pdfTable[this.nivel].addCell(cell);
		this.gravar();
	}

	@Override
	public void saltaLinha() {
		// An empty full-width row used as vertical spacing, flushed immediately.
		final PdfPCell cell = this.getCell("", false);
		cell.setColspan(this.numeroColunas[this.nivel]);
		this.pdfTable[this.nivel].addCell(cell);
		this.gravar();
	}

	@Override
	public void inicioTitulo() {
		this.colunaAtual = 0;
	}

	@Override
	public void inicioTitulo(final Boolean naoDesamina) {
		this.inicioTitulo();
	}

	@Override
	public void escreveTitulo(final String line, final boolean alignRight, final int colspan) {
		final PdfPCell cell = this.getCell(line, alignRight);
		cell.setGrayFill(this.grauCinzaTitulo);
		// Titles are copied into the repeated header only at level 0, before any separaBloco and
		// before the first data line.
		if (this.nivel == 0 && !this.separaBloco && !this.cabecalhoFechado) {
			this.pdfTableTitulo.addCell(cell);
		}
		this.pdfTable[this.nivel].addCell(cell);
		++this.colunaAtual;
	}

	@Override
	public void escreveTituloSemFundo(final String line, final boolean alignRight) {
		final PdfPCell cell = this.getCell(line, alignRight);
		if (this.nivel == 0 && !this.separaBloco && !this.cabecalhoFechado) {
			this.pdfTableTitulo.addCell(cell);
		}
		this.pdfTable[this.nivel].addCell(cell);
		++this.colunaAtual;
	}

	@Override
	public void fimTitulo() {
		this.gravar();
	}

	@Override
	public void escreveParametro(final String nome, final String valor) {
		++this.parametro;
		final PdfPCell cell = this.getCell(nome, false);
		this.pdfTable[this.nivel].addCell(cell);
		final PdfPCell cellValor = this.getCell(valor, false);
		cellValor.setColspan(this.numeroColunas[this.nivel]);
		this.pdfTable[this.nivel].addCell(cellValor);
		if (this.nivel == 0 && !this.separaBloco && !this.cabecalhoFechado) {
			this.pdfTableTitulo.addCell(cell);
			this.pdfTableTitulo.addCell(cellValor);
		}
		this.gravar();
	}

	@Override
	public void escreveParametro(final String nome, final LocalDate valor) {
		++this.parametro;
		final PdfPCell cell = this.getCell(nome, false);
		this.pdfTable[this.nivel].addCell(cell);
		final PdfPCell cellValor = this.getCell(this.dtfData.format(valor), false);
		cellValor.setColspan(this.numeroColunas[this.nivel]);
		this.pdfTable[this.nivel].addCell(cellValor);
		if (this.nivel == 0 && !this.separaBloco && !this.cabecalhoFechado) {
			this.pdfTableTitulo.addCell(cell);
			this.pdfTableTitulo.addCell(cellValor);
		}
		this.gravar();
	}

	/**
	 * Draws free-positioned parameter texts directly on the page, outside the table flow;
	 * onEndPage calls it on every page. The usable width is split evenly by the highest column
	 * number, and column c starts at widthPerColuna*(c-1)+20: A4 portrait has 555 usable points,
	 * so 3 columns start at x 20, 205 and 390. Rows go down 10 points each from 7 above the top
	 * margin (822+7 = 829 on portrait A4) or from 2 above the bottom margin (PDF_MARGEM/10 is
	 * integer division).
	 */
	public void escreveParametros(final boolean acima, final List<ColunaParametro> parametros) {
		if (parametros != null && parametros.size() > 0) {
			int maxColuna = 0;
			for (final ColunaParametro colunaParametro : parametros) {
				if (colunaParametro.getNumeroColuna() <= maxColuna) {
					continue;
				}
				maxColuna = colunaParametro.getNumeroColuna();
			}
			int maxLinha = 0;
			for (final ColunaParametro colunaParametro : parametros) {
				if (colunaParametro.getNumeroLinha() <= maxLinha) {
					continue;
				}
				maxLinha = colunaParametro.getNumeroLinha();
			}
			final Map<Integer, Float> colunas = new HashMap<>();
			if (maxColuna > 0) {
				final float MARGEM = PDF_MARGEM;
				final float widthDocument = this.document.right() - this.document.left();
				final float widthPerColuna = widthDocument / maxColuna;
				for (int c = 1; c <= maxColuna; ++c) {
					final float xPosition = widthPerColuna * (c - 1) + MARGEM;
					colunas.put(c, xPosition);
				}
			}
			final Map<Integer, Float> linhas = new HashMap<>();
			if (maxLinha > 0) {
				final float PASSO = 10.0f;
				float yPosition = acima ? (this.document.top() + 7.0f) : (this.document.bottom() + PDF_MARGEM / 10);
				for (int l = 1; l <= maxLinha; ++l) {
					final float y = yPosition - PASSO * (l - 1);
					linhas.put(l, y);
				}
			}
			final PdfContentByte pdfContentByte = this.pdfWriter.getDirectContent();
			// saveState/restoreState keep the font and text settings from leaking into other
			// direct-content drawing on the page.
			pdfContentByte.saveState();
			try {
				final BaseFont baseFont = BaseFont.createFont(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), false);
				for (final ColunaParametro parametro : parametros) {
					pdfContentByte.beginText();
					pdfContentByte.setFontAndSize(baseFont, 8.0f);
					final float posY = linhas.get(parametro.getNumeroLinha());
					pdfContentByte.setTextMatrix(colunas.get(parametro.getNumeroColuna()), posY);
					pdfContentByte.showText(parametro.getTexto());
					pdfContentByte.endText();
				}
			}
			catch (DocumentException | IOException e) {
				throw new UnicoException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), e);
			}
			pdfContentByte.restoreState();
			// Three blank full-width cells are queued in the current table; they reach the
			// document with the next flush.
			for (int i = 0; i < 3; ++i) {
				final PdfPCell cell = this.getCell("", false);
				cell.setColspan(this.numeroColunas[this.nivel]);
				this.pdfTable[this.nivel].addCell(cell);
			}
		}
	}

	@Override
	public void inicioRodape() {
		// Footer positioning starts at column 1; escreveRodape itself never advances colunaAtual,
		// and its coluna argument is not read here.
		this.colunaAtual = 1;
	}

	@Override
	public void escreveRodape(final int coluna, final String line) {
		final PdfPCell cell = this.getCell(line, false);
		cell.setGrayFill(this.grauCinzaRodape);
		this.pdfTable[this.nivel].addCell(cell);
	}

	@Override
	public void escreveRodape(final int coluna, final String line, final boolean alignRight) {
		final PdfPCell cell = this.getCell(line, alignRight);
		cell.setGrayFill(this.grauCinzaRodape);
		this.pdfTable[this.nivel].addCell(cell);
	}

	@Override
	public void escreveRodape(final int coluna, BigDecimal valor, final int scale) {
		if (valor == null) {
			valor = BigDecimal.ZERO;
		}
		// The scale indexes decimalFormat directly, with no clamping here.
		final PdfPCell cell = this.getCell(this.decimalFormat[scale].format(valor), true);
		cell.setGrayFill(this.grauCinzaRodape);
		this.pdfTable[this.nivel].addCell(cell);
	}

	@Override
	public void escreveRodape(final int coluna, final BigDecimal valor) {
		// The scale comes from the value itself; a null value uses scale 0 and prints as zero.
		this.escreveRodape(coluna, valor, (valor != null) ? valor.scale() : 0);
	}

	@Override
	public void escreveRodape(final int coluna, final LocalDate data) {
		final PdfPCell cell = this.getCell(this.dtfData.format(data), false);
		cell.setGrayFill(this.grauCinzaRodape);
		this.pdfTable[this.nivel].addCell(cell);
	}

	@Override
	public void escreveRodape(final int coluna, final int numero) {
		final PdfPCell cell = this.getCell(Integer.toString(numero), true);
		cell.setGrayFill(this.grauCinzaRodape);
		this.pdfTable[this.nivel].addCell(cell);
	}

	@Override
	public void escreveRodapeSemFundo(final int coluna, final String line) {
		final PdfPCell cell = this.getCell(line, false);
		this.pdfTable[this.nivel].addCell(cell);
	}

	@Override
	public void escreveRodapeSemFundo(final int coluna, BigDecimal valor, final int scale) {
		if (valor == null) {
			valor = BigDecimal.ZERO;
		}
		final PdfPCell cell = this.getCell(this.decimalFormat[scale].format(valor), true);
		this.pdfTable[this.nivel].addCell(cell);
	}

	@Override
	public void escreveRodapeSemFundo(final int coluna, final BigDecimal valor) {
		this.escreveRodapeSemFundo(coluna, valor, (valor != null) ? valor.scale() : 0);
	}

	@Override
	public void escreveRodapeSemFundo(final int coluna, final LocalDate data) {
		final PdfPCell cell = this.getCell(this.dtfData.format(data), false);
		this.pdfTable[this.nivel].addCell(cell);
	}

	@Override
	public void escreveRodapeSemFundo(final int coluna, final int numero) {
		final PdfPCell cell = this.getCell(Integer.toString(numero), true);
		this.pdfTable[this.nivel].addCell(cell);
	}

	@Override
	public void fimRodape() {
		// Targeting one past the last column fills the rest of the row with shaded cells before
		// the line is flushed.
		this.posicionaColuna(this.numeroColunas[this.nivel] + 1);
		this.fimLinha();
	}

	@Override
	/* default */ void posicionaColuna(final int coluna) {
		int col;
		for (col = this.colunaAtual; col < coluna - 1; ++col) {
			final PdfPCell cell = this.getCell("", false);
			cell.setGrayFill(this.grauCinzaRodape);
			this.pdfTable[this.nivel].addCell(cell);
		}
		this.colunaAtual = coluna;
	}

	/**
	 * Page event handler whose logo, sizes and footer text are fixed in the constructor, while
	 * onOpenDocument adds the fonts and the page-total template; it reads the outer instance's
	 * settings on each page.
	 */
	class PdfEventos extends PdfPageEventHelper {
		protected PdfTemplate total;
		protected BaseFont fontePaginacao;
		protected BaseFont fonteRodape;
		protected BaseFont fonteEmpresa;
		protected Image logo;
		protected String rodape;
		protected int alturaLogo;
		protected int larguraLogo;
		/**
		 * Taken from the current Contexto when the handler is built; the constructor falls back to
		 * the head-office filial when it is null.
		 */
		protected Filial filial = Contexto.getInstance().getFilial();

		PdfEventos(final String geradoPor) {
			if (this.filial == null) {
				this.filial = FilialRN.getInstance().buscaMatriz();
			}
			// Property lookups pass the filial only when UnicoSistema.isWeb(), otherwise null.
			this.alturaLogo = PropriedadeRN.getInstance().getPropriedadeInt(UnicoSistema.isWeb() ? this.filial : null, 100);
			this.larguraLogo = PropriedadeRN.getInstance().getPropriedadeInt(UnicoSistema.isWeb() ? this.filial : null, 101);
			// The footer text is a fixed prefix, the filial's full company name, a fixed separator
			// and the geradoPor text.
			this.rodape = new StringBuilder().insert(0, XorStringDecoderB.decode("")).append(this.filial.getRazaoSocialCompleta()).toString();
			this.rodape = this.rodape + XorStringDecoderB.decode("") + geradoPor;
			try {
				boolean semLogo = false;
				// Logo source order: the filial's stored logo bytes, then in web mode the image at
				// the configured URL, otherwise the configured path loaded through Toolkit. An
				// empty property or a URL that yields no image falls back to the application icon.
				if (!Util.stringNullOrEmpty(PropriedadeRN.getInstance().getPropriedadeString(UnicoSistema.isWeb() ? this.filial : null, 50))) {
					final String logoFile = PropriedadeRN.getInstance().getPropriedadeString(UnicoSistema.isWeb() ? this.filial : null, 50);
					if (this.filial.getLogoFilial() != null) {
						this.logo = Image.getInstance(Image.getInstance(Util.getImageFromBytes(this.filial.getLogoFilial()), null));
					}
					else if (UnicoSistema.isWeb()) {
						final BufferedImage logoImage = Util.getImageFromUrl(logoFile);
						if (logoImage != null) {
							this.logo = Image.getInstance(Image.getInstance(logoImage, null));
						}
						else {
							semLogo = true;
						}
					}
					else {
						this.logo = Image.getInstance(Image.getInstance(Toolkit.getDefaultToolkit().createImage(logoFile), null));
					}
				}
				else {
					semLogo = true;
				}
				if (semLogo) {
					this.logo = Image.getInstance(IconesFactory.getImageIcon(IconesFactory.Aplicacao.ICONE_APLICACAO).getImage(), null);
				}
			}
			catch (BadElementException | IOException e) {
				throw new UnicoException(XorStringDecoderB.decode(""), e);
			}
			// A size of 0 from the properties becomes 15 points so the logo stays visible.
			if (this.alturaLogo == 0) {
				this.alturaLogo = 15;
			}
			if (this.larguraLogo == 0) {
				this.larguraLogo = 15;
			}
			// Height and width are set independently, so the logo's aspect ratio is not kept.
			this.logo.scaleAbsoluteHeight(this.alturaLogo);
			this.logo.scaleAbsoluteWidth(this.larguraLogo);
		}

		@Override
		public void onEndPage(final PdfWriter writer, final Document document) {
			final float fontSize = 8.0f;
			final float yTemplate = ((getColunasParametros() != null && getColunasParametros().size() > 0) ? 7 : 0) + document.top();
			if (isFilialVisible()) {
				String cnpj = "";
				String nome = "";
				// A nonzero getIdFilial looks up that filial's values; otherwise the handler's own
				// filial supplies CNPJ and name.
				if (!Util.longNullOuZero(getIdFilial())) {
					final Map<String, Object> dados = FilialRN.getInstance().buscarValoresPorID(getIdFilial(), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
					if (dados != null) {
						cnpj = (String) dados.getOrDefault(XorStringDecoderB.decode(""), "");
						nome = (String) dados.getOrDefault(XorStringDecoderB.decode(""), "");
					}
				}
				else if (this.filial != null) {
					cnpj = this.filial.getCnpj();
					nome = this.filial.getNome();
				}
				final PdfContentByte nomeEmpresa = writer.getDirectContent();
				nomeEmpresa.saveState();
				nomeEmpresa.beginText();
				nomeEmpresa.setFontAndSize(this.fonteEmpresa, 7.0f);
				nomeEmpresa.setTextMatrix(PDF_MARGEM + this.larguraLogo + PDF_MARGEM / 2, yTemplate);
				nomeEmpresa.showText(nome);
				nomeEmpresa.endText();
				nomeEmpresa.restoreState();
				final PdfContentByte cnpjEmpresa = writer.getDirectContent();
				cnpjEmpresa.saveState();
				cnpjEmpresa.beginText();
				cnpjEmpresa.setFontAndSize(this.fonteEmpresa, 7.0f);
				cnpjEmpresa.setTextMatrix(PDF_MARGEM + this.larguraLogo + PDF_MARGEM / 2, yTemplate - PDF_MARGEM / 2);
				cnpjEmpresa.showText(getLabelCNPJCPF(cnpj));
				cnpjEmpresa.endText();
				cnpjEmpresa.restoreState();
			}
			if (this.logo != null && isLogoVisible()) {
				// The logo's bottom-left corner is placed 20 points below the top margin at the
				// left margin.
				this.logo.setAbsolutePosition(PDF_MARGEM, document.top() - PDF_MARGEM);
				try {
					document.add(this.logo);
				}
				catch (DocumentException e) {
					throw new UnicoException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), e);
				}
			}
			final PdfContentByte cb = writer.getDirectContent();
			cb.saveState();
			final String text = new StringBuilder().insert(0, XorStringDecoderB.decode("")).append(writer.getPageNumber() + getNumeroPaginaInicial()).append(isApenasNumeroPagina() || getNumeroPaginaInicial() != 0 ? "" : XorStringDecoderB.decode("")).toString();
			final float textSize = this.fontePaginacao.getWidthPoint(text, fontSize);
			cb.beginText();
			cb.setFontAndSize(this.fontePaginacao, fontSize);
			cb.setTextMatrix(document.right() - textSize - PDF_MARGEM, yTemplate);
			cb.showText(text);
			cb.endText();
			// The total page count is shown only when isApenasNumeroPagina is false and the
			// starting page offset is 0.
			if (!isApenasNumeroPagina() && getNumeroPaginaInicial() == 0) {
				cb.addTemplate(this.total, document.right() - PDF_MARGEM, yTemplate);
			}
			cb.restoreState();
			if (isGeradoEmVisible()) {
				cb.saveState();
				cb.beginText();
				cb.setFontAndSize(this.fonteRodape, 6.0f);
				final float len = this.fonteRodape.getWidthPoint(this.rodape, 6.0f);
				final float yRodape = document.bottom();
				// Centers the footer across the usable width; on portrait A4 (555 points) a
				// 200-point text starts at x 177.5, 5 points below the bottom margin.
				cb.setTextMatrix((document.right() - document.left() - len) / 2.0f, yRodape - 5.0f);
				cb.showText(this.rodape);
				cb.endText();
				cb.restoreState();
			}
			VisualizadorPDF.this.escreveParametros(isParametrosAcima(), getColunasParametros());
		}

		@Override
		public void onStartPage(final PdfWriter writer, final Document document) {
			// iText numbers pages from 1; the first page already carries the title table built in
			// inicioRelatorio, so only later pages get the copy.
			if (VisualizadorPDF.this.pdfWriter.getPageNumber() > 1) {
				super.onStartPage(writer, document);
				try {
					if (!VisualizadorPDF.this.document.isOpen()) {
						return;
					}
					VisualizadorPDF.this.document.add(VisualizadorPDF.this.pdfTableTitulo);
				}
				catch (DocumentException e) {
					throw new UnicoException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), e);
				}
			}
		}

		@Override
		public void onOpenDocument(final PdfWriter writer, final Document document) {
			VisualizadorPDF.this.pdfWriter = writer;
			// The template is filled only in onCloseDocument, yet every page shows it; its
			// bounding box extends 20 points left of and below the origin.
			this.total = writer.getDirectContent().createTemplate(100.0f, 100.0f);
			this.total.setBoundingBox(new Rectangle(-20.0f, -20.0f, 100.0f, 100.0f));
			try {
				this.fontePaginacao = BaseFont.createFont(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), false);
				this.fonteRodape = BaseFont.createFont(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), false);
				this.fonteEmpresa = BaseFont.createFont(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), false);
			}
			catch (DocumentException | IOException e) {
				throw new UnicoException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), e);
			}
		}

		@Override
		public void onCloseDocument(final PdfWriter writer, final Document document) {
			this.total.beginText();
			this.total.setFontAndSize(this.fontePaginacao, 8.0f);
			this.total.setTextMatrix(0.0f, 0.0f);
			// At close the writer's page counter is one past the last page, so subtracting 1 gives
			// the total page count.
			this.total.showText(String.valueOf(writer.getPageNumber() - 1));
			this.total.endText();
		}
	}

	@Override
	public void escreveColunaComFundo(String text) {
		if (text == null) {
			this.escreveColunaComFundo("", 0);
		}
		else {
			this.escreveColunaComFundo(text, text.length());
		}
	}

	@Override
	public void escreveColunaComFundo(String text, final int size) {
		++this.colunaAtual;
		if (text == null) {
			text = "";
		}
		else {
			text = Util.cortaString(text, size);
		}
		final PdfPCell cell = this.getCell(text, false);
		cell.setGrayFill(this.grauCinzaTexto);
		this.pdfTable[this.nivel].addCell(cell);
	}

	@Override
	public void escreveColunaComFundo(final int number) {
		++this.colunaAtual;
		final String text = Integer.toString(number);
		final PdfPCell cell = this.getCell(text, true);
		cell.setGrayFill(this.grauCinzaTexto);
		this.pdfTable[this.nivel].addCell(cell);
	}

	@Override
	public void escreveColunaComFundo(final long number) {
		++this.colunaAtual;
		final String text = Long.toString(number);
		final PdfPCell cell = this.getCell(text, true);
		cell.setGrayFill(this.grauCinzaTexto);
		this.pdfTable[this.nivel].addCell(cell);
	}

	@Override
	public void escreveColunaComFundo(final BigDecimal number) {
		this.escreveColunaComFundo(number, -1, true);
	}

	@Override
	public void escreveColunaComFundo(final BigDecimal number, final int scale) {
		this.escreveColunaComFundo(number, scale, true);
	}

	@Override
	public void escreveColunaComFundo(final BigDecimal number, final boolean exibirZero) {
		this.escreveColunaComFundo(number, -1, exibirZero);
	}

	@Override
	public void escreveColunaComFundo(BigDecimal number, final int scale, final boolean exibirZero) {
		++this.colunaAtual;
		if (number == null) {
			number = BigDecimal.ZERO;
		}
		PdfPCell cell;
		if (number.compareTo(BigDecimal.ZERO) == 0 && !exibirZero) {
			cell = this.getCell("", true);
		}
		else {
			cell = this.getCell(this.decimalFormat[(scale >= 0) ? scale : Math.min(number.scale(), 6)].format(number), true);
		}
		cell.setGrayFill(this.grauCinzaTexto);
		this.pdfTable[this.nivel].addCell(cell);
	}

	@Override
	public void escreveColunaComFundo(final LocalDate data) {
		++this.colunaAtual;
		PdfPCell cell;
		if (data == null) {
			cell = this.getCell("", false);
		}
		else {
			cell = this.getCell(this.dtfData.format(data), false);
		}
		cell.setGrayFill(this.grauCinzaTexto);
		this.pdfTable[this.nivel].addCell(cell);
	}

	@Override
	public void escreveColunaComFundo(String text, final boolean align) {
		++this.colunaAtual;
		if (text == null) {
			text = "";
		}
		else {
			text = Util.cortaString(text, text.length());
		}
		final PdfPCell cell = this.getCell(text, align);
		cell.setGrayFill(this.grauCinzaTexto);
		this.pdfTable[this.nivel].addCell(cell);
	}

	@Override
	public void separaBloco() {
		this.separaBloco = true;
	}

	@Override
	public void saltaPagina() {
		this.document.newPage();
	}

	@Override
	public void setSenha(final String senha) throws UnicoMensagemUsuarioException {
	}

	@Override
	public void escreveColunaDesbloqueadaExcel(final String line) {
	}

	public void adicionaImagem(final byte[] imagem) throws UnicoMensagemUsuarioException {
		this.adicionaImagem(imagem, 1);
	}

	public void adicionaImagem(final byte[] imagem, final int posicao) throws UnicoMensagemUsuarioException {
		if (imagem != null) {
			try {
				// The bytes are decoded through ImageIcon and scaled to 100 x 100 points; null
				// bytes add nothing.
				final Image image = Image.getInstance(new ImageIcon(imagem).getImage(), null);
				image.scaleAbsolute(100.0f, 100.0f);
				image.setAlignment(posicao);
				this.pdfWriter.getDirectContent().addImage(image);
			}
			catch (IOException | DocumentException e) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), e.getMessage());
			}
		}
	}

	public void adicionaImagemFixaSuperiorDireito(final byte[] imagem) throws UnicoMensagemUsuarioException {
		// On portrait A4 this puts the 100 x 100 image's bottom-left at (435, 677), so it spans x
		// 435 to 535 and y 677 to 777.
		this.adicionaImagemPosicao(imagem, this.document.right() - PDF_MARGEM - 120.0f, this.document.top() - PDF_MARGEM - 125.0f);
	}

	public void adicionaImagemPosicao(final byte[] imagem, final float x, final float y) throws UnicoMensagemUsuarioException {
		if (imagem != null) {
			try {
				final Image image = Image.getInstance(new ImageIcon(imagem).getImage(), null);
				image.scaleAbsolute(100.0f, 100.0f);
				image.setAbsolutePosition(x, y);
				this.pdfWriter.getDirectContent().addImage(image);
			}
			catch (IOException | DocumentException e) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), e.getMessage());
			}
		}
	}

	/**
	 * Same styling and zebra rules as getCell, but centered (alignment 1).
	 */
	private PdfPCell getCellCentro(final String line) {
		final PdfPCell cell = new PdfPCell(new Paragraph(line, this.fonte));
		cell.setBorderWidth(this.borda);
		cell.setPadding(this.padding);
		cell.setHorizontalAlignment(1);
		cell.setPaddingBottom(2.0f);
		if (this.zebrado) {
			if (this.linha % 2 != 0) {
				cell.setGrayFill(0.95f);
			}
			else {
				cell.setGrayFill(1.0f);
			}
		}
		else {
			cell.setGrayFill(this.grauCinza);
		}
		return cell;
	}

	@Override
	public void escreveColunaComFundoCentro(String text) {
		++this.colunaAtual;
		if (text == null) {
			text = "";
		}
		else {
			text = Util.cortaString(text, text.length());
		}
		final PdfPCell cell = this.getCellCentro(text);
		// The fixed text shading replaces the zebra or default fill set by getCellCentro.
		cell.setGrayFill(this.grauCinzaTexto);
		this.pdfTable[this.nivel].addCell(cell);
	}

	@Override
	public void escreveColunaCentro(String text) {
		++this.colunaAtual;
		if (text == null) {
			text = "";
		}
		else {
			text = Util.cortaString(text, text.length());
		}
		this.pdfTable[this.nivel].addCell(this.getCellCentro(text));
	}
}

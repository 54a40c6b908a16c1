/*
 * Renders non-fiscal printer output as an A4 PDF instead of sending it to a device.
 * inicializaImpressao opens an iText Document that writes into an in-memory buffer and starts a
 * one-column, full-width table. The writing methods append cells to that current table, and
 * iniciaTabela flushes it into the document whenever the column layout changes. getBytesImpressao
 * runs a whole text through this pipeline and closes the document; finalizaImpressao then writes
 * the buffer to a file and either opens it or prints it with PDFBox. The inner PdfEventos class
 * draws the logo, page numbering and footer on every page.
 */
package br.telnerio.commons.core.periferico.impressoraNaoFiscal;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Log;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.core.util.Util;

import com.lowagie.text.BadElementException;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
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
import com.lowagie.text.pdf.draw.LineSeparator;

import java.awt.image.BufferedImage;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.printing.PDFPageable;

import unnamed.XorStringDecoderB;

public class ImpressoraNaoFiscalPDF extends ImpressoraNaoFiscal {

	/**
	 * Points used for all four page margins and as the offset for the logo and page-number
	 * positions in PdfEventos.
	 */
	private static final int PDF_MARGEM = 25;

	/**
	 * A null arquivo makes finalizaImpressao use a temp file; rodape is the footer text PdfEventos
	 * draws; endereco is matched against print service names.
	 */
	private String arquivo, titulo, rodape, endereco;

	/**
	 * finalizaImpressao sets this back to true before deciding, and to false after printing
	 * directly.
	 */
	private boolean abreArquivo = true;

	/**
	 * When true, finalizaImpressao sends the PDF to a print service instead of opening it in a
	 * viewer.
	 */
	private boolean imprimirPdfDireto = false;

	private Image logo;

	/**
	 * Both fonts are created in inicializaImpressao and read by PdfEventos, so they must exist
	 * before the first page ends.
	 */
	private BaseFont fontePaginacao, fonteRodape;

	private Document document;
	private ByteArrayOutputStream os;
	/**
	 * The table currently receiving cells; it reaches the document only when iniciaTabela replaces
	 * it or getBytesImpressao flushes it.
	 */
	private PdfPTable pdftable;

	/**
	 * Page-total placeholder that is stamped on every page and filled in only when the document
	 * closes, so earlier pages still show the final count.
	 */
	private PdfTemplate total;

	@Override
	public ModeloImpressoraNaoFiscal getModeloImpressoraNaoFiscal() {
		return ModeloImpressoraNaoFiscal.PDF;
	}

	/**
	 * The title takes effect only at the next inicializaImpressao, because it is written into the
	 * document when the document opens.
	 */
	public void configuracaoAdicional(String titulo, String rodape, String arquivo, boolean abreArquivo) {
		this.titulo = titulo;
		this.rodape = rodape;
		this.arquivo = arquivo;
		this.abreArquivo = abreArquivo;
	}

	/**
	 * A zero width or height is replaced by 15, and load failures become a user-message exception.
	 */
	public void configuracaoLogo(java.awt.Image logo, int width, int height) throws UnicoMensagemUsuarioException {

		try {
			this.logo = Image.getInstance(logo, null);

			if (width == 0)
				width = 15;
			if (height == 0)
				height = 15;

			this.logo.scaleAbsoluteHeight(width);
			this.logo.scaleAbsoluteWidth(height);

		} catch (BadElementException | IOException e) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}

	}

	/**
	 * Only the address is kept; finalizaImpressao later uses it to pick a print service by
	 * case-insensitive substring.
	 */
	@Override
	public void inicializa(String enderecoImpressora, int velocidade, String parametrosConexao, boolean isHabilitado) throws UnicoMensagemUsuarioException {

		this.endereco = enderecoImpressora;

	}

	/**
	 * This must run before any writing call, because the document, buffer and table are all
	 * created here.
	 */
	@Override
	public void inicializaImpressao() throws UnicoMensagemUsuarioException {

		try {

			this.fontePaginacao = BaseFont.createFont(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), false);
			this.fonteRodape = BaseFont.createFont(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), false);

			this.document = new Document(PageSize.A4);
			this.os = new ByteArrayOutputStream();

			// The page event is registered before open() so that onOpenDocument creates the total
			// template before any page ends.
			PdfWriter writer = PdfWriter.getInstance(this.document, this.os);
			writer.setPageEvent(new PdfEventos());

			this.document.setMargins(PDF_MARGEM, PDF_MARGEM, PDF_MARGEM, PDF_MARGEM);

			this.document.open();

			if (this.titulo != null) {
				this.document.addTitle(this.titulo);
			}

			this.document.addCreator(XorStringDecoderB.decode(""));

			// Clearing the table first stops iniciaTabela from adding the previous run's table to
			// the new document.
			this.pdftable = null;
			this.iniciaTabela(new int[] { 100 });

		} catch (IOException | DocumentException e) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), e);
		}

	}

	@Override
	public void finaliza() throws UnicoMensagemUsuarioException {
	}

	/**
	 * Builds a name from a system property plus the current millis and loops until no such file
	 * exists; each pass reads the clock again, so a clash yields a new name once the millisecond
	 * changes.
	 */
	private File getArquivoTemp() {
		File arquivoPdf;
		do {
			String strFile = System.getProperties().getProperty(XorStringDecoderB.decode("")) + XorStringDecoderB.decode("") + System.currentTimeMillis() + XorStringDecoderB.decode("");
			arquivoPdf = new File(strFile);

		} while (arquivoPdf.exists());

		return arquivoPdf;
	}

	/**
	 * Splitting with limit -1 keeps trailing empty lines, so "a\n\n" yields three parts and three
	 * escreveLinha calls.
	 */
	@Override
	public byte[] getBytesImpressao(String texto, boolean cobrarcabecalho) throws UnicoMensagemUsuarioException {

		this.inicializaImpressao();

		if (cobrarcabecalho)
			this.imprimirCabecalho();

		for (String linha : texto.split("\n", -1)) {

			this.escreveLinha(linha);
		}

		// The last table is added here, because iniciaTabela flushes only when a new layout
		// starts.
		if (this.pdftable.size() > 0) {
			try {
				this.document.add(pdftable);
			} catch (DocumentException e) {
				throw new UnicoException(XorStringDecoderB.decode(""), e);
			}

		}

		// Closing fires onCloseDocument, which writes the page total, so the bytes are complete
		// only after this.
		this.document.close();
		return this.os.toByteArray();
	}

	/**
	 * Expects os to hold a closed document, as left by getBytesImpressao.
	 */
	@Override
	public void finalizaImpressao() throws UnicoMensagemUsuarioException {

		File arquivoPdf = null;
		if (this.arquivo != null) {
			arquivoPdf = new File(this.arquivo);
		} else {
			arquivoPdf = this.getArquivoTemp();
		}

		try (BufferedOutputStream bufferedFile = new BufferedOutputStream(new FileOutputStream(arquivoPdf))) {

			this.os.writeTo(bufferedFile);
			this.os.close();
			// The explicit close flushes the file before it is copied or loaded by PDFBox below.
			bufferedFile.close();

			// Only temp files are scheduled for deletion when the JVM exits; an explicit arquivo
			// is kept.
			if (this.arquivo == null) {
				arquivoPdf.deleteOnExit();
			}

			if (this.getArquivoBackup() != null) {
				Util.copyFile(arquivoPdf, new File(this.getArquivoBackup()));
			}

			this.abreArquivo = true;

			if (imprimirPdfDireto) {

				PDDocument document = PDDocument.load(arquivoPdf);

				javax.print.PrintService valida = null;

				// The printer named by endereco is used when a service name contains it; otherwise
				// the system default is used.
				if (!Util.stringNullOrEmpty(this.endereco) && findPrintService(this.endereco.toLowerCase()) != null) {
					valida = findPrintService(endereco);
				} else {
					valida = PrintServiceLookup.lookupDefaultPrintService();
				}

				PrinterJob job = PrinterJob.getPrinterJob();
				job.setPageable(new PDFPageable(document));
				job.setPrintService(valida);

				job.print();

				document.close();

				// A failed delete is only logged and does not abort the print.
				if (!arquivoPdf.delete()) {
					LogSistema.escreve(Log.INFO, XorStringDecoderB.decode(""), false);
				}

				this.abreArquivo = false;

			} else {

				if (this.abreArquivo) {
					this.visualizarPdf(arquivoPdf);
				}

			}

		} catch (IOException | PrinterException e) {

			throw new UnicoException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), e);
		}

	}

	/**
	 * Copies the backup into a fresh temp file and opens that file, so getArquivoBackup must not
	 * return null here.
	 */
	@Override
	public void imprimirArquivoBackup() throws UnicoMensagemUsuarioException {

		File arquivoPdf = getArquivoTemp();
		arquivoPdf.deleteOnExit();

		Util.copyFile(new File(this.getArquivoBackup()), arquivoPdf);

		this.visualizarPdf(arquivoPdf);
	}

	private void visualizarPdf(File arquivoPdf) throws UnicoMensagemUsuarioException {

		try {
			// Every Throwable from the desktop call, including errors, becomes a user-message
			// exception.
			DesktopApi.open(arquivoPdf);
		} catch (Throwable e) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), e);
		}

	}

	/**
	 * Courier size is 12 by default, 8 for CONDENSADO and 13.85 for EXPANDIDO. Null text gives an
	 * empty cell that escreveTraco uses to hold a line, and any orientation other than DIREITA or
	 * CENTRALIZADA keeps the default alignment.
	 */
	private PdfPCell getCell(String texto, Orientacao orientacao, Fonte fonte, Efeito efeito) {
		PdfPCell cell;
		float fontSize = 12;

		if (fonte == Fonte.CONDENSADO) {
			fontSize = 8;
		} else if (fonte == Fonte.EXPANDIDO) {
			fontSize = (float) 13.85;
		}

		int style = Font.NORMAL;
		if (efeito == Efeito.NEGRITO) {
			style = Font.BOLD;
		} else if (efeito == Efeito.ITALICO) {
			style = Font.ITALIC;
		} else if (efeito == Efeito.SUBLINHADO) {
			style = Font.UNDERLINE;
		}

		Font font = new Font(Font.COURIER, fontSize, style);

		if (texto == null) {
			cell = new PdfPCell();

		} else {
			cell = new PdfPCell(new Paragraph(this.removerTags(texto), font));
		}

		cell.setBorderWidth(0);
		cell.setPadding(2);
		cell.setPaddingBottom(2);

		if (orientacao == Orientacao.DIREITA) {
			cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
		} else if (orientacao == Orientacao.CENTRALIZADA) {
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		}
		return cell;
	}

	@Override
	public void escreve(String texto, Fonte fonte, Efeito efeito, boolean histograma) {

		PdfPCell cell;

		if (texto.startsWith(XorStringDecoderB.decode(""))) {
			this.escreveTraco(fonte);
			return;
		}

		String[] colunas = texto.split(XorStringDecoderB.decode(""));

		boolean primeiraLinha = false;
		if (colunas.length > 1) {
			int[] percentuais = Util.convertStringToArrayInt(colunas[0]);

			this.iniciaTabela(percentuais);
			for (String texto1 : colunas) {

				// apenas a primeira coluna marcada é ignorada
				if (texto1.indexOf(XorStringDecoderB.decode("")) == 0 && !primeiraLinha) {
					primeiraLinha = true;
					continue;
				}

				Orientacao orientacao = Orientacao.ESQUERDA;
				if (texto1.contains("")) {
					texto1 = texto1.replace("", "");
					orientacao = Orientacao.DIREITA;
				}
				cell = getCell(texto1.trim(), orientacao, fonte, efeito);
				this.pdftable.addCell(cell);

			}

			this.iniciaTabela(new int[] { 100 });

		} else {
			cell = getCell(texto, Orientacao.ESQUERDA, fonte, efeito);
			this.pdftable.addCell(cell);
		}

	}

	@Override
	public void escreveTexto(String texto, Fonte fonte, Efeito efeito, Orientacao orientacao) {
		PdfPCell cell;

		String[] colunas = texto.split(XorStringDecoderB.decode(""));
		if (colunas.length > 1) {
			int[] percentuais = Util.convertStringToArrayInt(colunas[0]);

			this.iniciaTabela(percentuais);
			for (String texto1 : colunas) {

				if (texto1.indexOf(XorStringDecoderB.decode("")) == 0) {
					continue;
				}

				cell = getCell(texto1.trim(), orientacao, fonte, efeito);
				this.pdftable.addCell(cell);
			}

			this.iniciaTabela(new int[] { 100 });

		} else {
			cell = getCell(texto, orientacao, fonte, efeito);
			this.pdftable.addCell(cell);
		}
	}

	@Override
	public void escreveTraco(Fonte fonte) {

		LineSeparator line = new LineSeparator();
		line.setLineWidth((float) 0.5);

		PdfPCell cell = getCell(null, Orientacao.ESQUERDA, fonte, Efeito.NORMAL);
		cell.addElement(line);

		this.pdftable.addCell(cell);
	}

	@Override
	boolean avancaLinhas(int numero_de_linhas) {
		for (int i = 0; i < numero_de_linhas; i++) {

			PdfPCell cell = getCell("", Orientacao.ESQUERDA, Fonte.NORMAL, Efeito.NORMAL);
			// The colspan equals the column count, so each blank cell fills a whole row even
			// inside a multi-column table.
			cell.setColspan(this.pdftable.getNumberOfColumns());
			this.pdftable.addCell(cell);
		}
		return true;
	}

	/**
	 * Widths are relative, so {30, 70} gives columns of 30% and 70% of the width between the
	 * margins. A table with no cells is dropped rather than added.
	 */
	public void iniciaTabela(int[] percentuais) {
		try {

			if (this.pdftable != null && this.pdftable.size() > 0) {
				this.document.add(pdftable);
			}

			this.pdftable = new PdfPTable(percentuais.length);
			this.pdftable.setWidths(percentuais);

			// With splitLate false, a row may break across pages instead of being moved whole to
			// the next page.
			this.pdftable.setSplitLate(false);
			this.pdftable.setWidthPercentage(100);

		} catch (DocumentException e) {
			throw new UnicoException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}

	}

	public void finalizaTabela() {
		iniciaTabela(new int[] { 100 });
	}

	@Override
	public void acionaGuilhotinha() {
		this.escreve("", Fonte.NORMAL, Efeito.NORMAL);
		this.escreve("", Fonte.NORMAL, Efeito.NORMAL);
		this.escreve("", Fonte.NORMAL, Efeito.NORMAL);
	}

	@Override
	public void codigoBarras(CodigoBarras tipo, String texto, int altura) {
		PdfPCell cell;
		Image image;

		if (tipo == CodigoBarras.CODE128) {
			try {
				altura = (int) ((double) altura * 3.779);

				BufferedImage bufferedImage = BarCodeUtil.getCode128(texto.trim(), altura);

				image = Image.getInstance(bufferedImage, null);

				// The image is scaled to its own pixel dimensions, one unit per pixel.
				image.scaleAbsoluteHeight(image.getHeight());
				image.scaleAbsoluteWidth(image.getWidth());

				cell = new PdfPCell(image, false);
				cell.setBorderWidth(0);
				cell.setPadding(2);
				cell.setPaddingBottom(2);
				cell.setHorizontalAlignment(Element.ALIGN_CENTER);

				this.pdftable.addCell(cell);

			} catch (IOException | BadElementException e) {

				throw new UnicoException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));

			}
		} else {
			throw new UnicoException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + tipo.toString() + XorStringDecoderB.decode(""));
		}
	}

	@Override
	public void codigoBarrasSemNumero(CodigoBarras tipo, String texto, int altura) {
		this.codigoBarras(tipo, texto, altura);
	}

	@Override
	public void abreGaveta() {
	}

	/**
	 * Adds the image to the current table as a single left-top cell.
	 */
	private void imprimirBitMap(Image image) {

		PdfPCell cell = new PdfPCell(image, false);
		cell.setBorderWidth(0);
		cell.setPadding(2);

		cell.setHorizontalAlignment(Element.ALIGN_LEFT);
		cell.setVerticalAlignment(Element.ALIGN_TOP);

		this.pdftable.addCell(cell);
	}

	/**
	 * Image column share = image width / usable width. On A4 the usable width is 595 - 25 - 25 - 5
	 * = 540, so a 135-wide image takes 25% and the text takes 75%. The image cell spans one row
	 * per footer line, so the lines stack beside it.
	 */
	private void imprimirBitMap(Image image, String[] rodape) {

		float width = document.getPageSize().getWidth() - document.leftMargin() - document.rightMargin() - 5;

		int percentual = (int) (image.getWidth() / width * 100);

		this.iniciaTabela(new int[] { percentual, 100 - percentual });

		PdfPCell cell = new PdfPCell(image, false);
		cell.setBorderWidth(0);
		cell.setPadding(2);
		cell.setRowspan(rodape.length);

		cell.setHorizontalAlignment(Element.ALIGN_LEFT);
		cell.setVerticalAlignment(Element.ALIGN_TOP);

		this.pdftable.addCell(cell);

		for (String linha : rodape) {
			if (this.isRemoveAcentos()) {
				linha = Util.removerAcentos(linha);
			}
			Efeito efeito = Efeito.NORMAL;

			if (linha.contains("")) {
				efeito = Efeito.NEGRITO;
			}

			this.escreveTexto(linha, Fonte.CONDENSADO, efeito, Orientacao.CENTRALIZADA);

		}

		this.iniciaTabela(new int[] { 100 });

	}

	@Override
	public void imprimeBitmap(BufferedImage imagem, boolean rodapeCentralizado, String[] rodape) {
		try {

			Image image = Image.getInstance(imagem, null);

			if (rodape == null) {
				this.imprimirBitMap(image);
			} else {
				this.imprimirBitMap(image, rodape);
			}

		} catch (BadElementException | IOException e) {
			throw new UnicoException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), e);
		}

	}

	@Override
	public void imprimeBitmap(File arquivoImagem, boolean rodapeCentralizado, String[] rodape) {

	}

	@Override
	public boolean isGavetaAberta() {
		return false;
	}

	@Override
	public void beep() {
	}

	@Override
	public void imprimeQRCode(String conteudo, int size, String[] rodape) {
		try {

			BufferedImage bufferedImage = BarCodeUtil.getQrCode(conteudo, size, true);

			Image image = Image.getInstance(bufferedImage, null);

			image.scaleAbsoluteHeight(120);
			image.scaleAbsoluteWidth(120);

			PdfPCell cell = new PdfPCell(image, false);
			cell.setBorderWidth(0);
			cell.setPadding(2);
			cell.setPaddingBottom(2);
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);

			this.pdftable.addCell(cell);

		} catch (IOException | BadElementException e) {
			throw new UnicoException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}
	}

	/**
	 * Reads the outer instance's logo, fonts, rodape and total, so it depends on the state that
	 * inicializaImpressao and configuracaoLogo set.
	 */
	class PdfEventos extends PdfPageEventHelper {

		@Override
		public void onEndPage(PdfWriter writer, Document document) {

			if (logo != null) {
				// The logo is placed at the left margin, one margin below the top of the content
				// area.
				logo.setAbsolutePosition(PDF_MARGEM, document.top() - PDF_MARGEM);
				try {
					document.add(logo);
				} catch (DocumentException e) {
					throw new UnicoException(XorStringDecoderB.decode(""), e);
				}
			}

			PdfContentByte cb = writer.getDirectContent();
			cb.saveState();

			// PAGINA

			String text = XorStringDecoderB.decode("");

			text += writer.getPageNumber();

			text += XorStringDecoderB.decode("");
			// The text is measured at 8 points so that it ends at right minus margin, where the
			// total template is placed right after it.
			float len = fontePaginacao.getWidthPoint(text, 8);

			float top = document.top();
			cb.beginText();
			cb.setFontAndSize(fontePaginacao, 8);
			cb.setTextMatrix(document.right() - len - PDF_MARGEM, top);
			cb.showText(text);
			cb.endText();

			cb.addTemplate(total, document.right() - PDF_MARGEM, top);

			cb.restoreState();

			// RODAPÉ

			if (rodape == null) {
				return;
			}

			cb.saveState();

			cb.beginText();
			cb.setFontAndSize(fonteRodape, 6);
			final float textSize = fonteRodape.getWidthPoint(rodape, 6);
			final float textBase = document.bottom();
			final float textAdjust = -5;
			// Centered on the width between the margins and placed 5 points below the bottom
			// margin.
			cb.setTextMatrix(((document.right() - document.left()) - textSize) / 2, textBase + textAdjust);
			cb.showText(rodape);
			cb.endText();
			cb.restoreState();
		}

		@Override
		public void onOpenDocument(PdfWriter writer, Document document) {
			// A placeholder that is filled in by onCloseDocument.
			total = writer.getDirectContent().createTemplate(100, 100);
			total.setBoundingBox(new Rectangle(-20, -20, 100, 100));
		}

		@Override
		public void onCloseDocument(PdfWriter writer, Document document) {
			// At close the writer's page number is one past the last page, so three pages report 4
			// here and show 3.
			total.beginText();
			total.setFontAndSize(fontePaginacao, 8);
			total.setTextMatrix(0, 0);
			total.showText(String.valueOf(writer.getPageNumber() - 1));
			total.endText();
		}
	}

	/**
	 * Lowercases both sides and returns the first service whose name contains the argument, or
	 * null if none does.
	 */
	public static PrintService findPrintService(String printerName) {

		printerName = printerName.toLowerCase();

		PrintService service = null;

		PrintService[] services = PrinterJob.lookupPrintServices();

		for (int i = 0; service == null && i < services.length; i++) {
			if (services[i].getName().toLowerCase().indexOf(printerName) >= 0) {
				service = services[i];
			}
		}

		return service;
	}

	public boolean isImprimirPdfDireto() {
		return imprimirPdfDireto;
	}

	public void setImprimirPdfDireto(boolean imprimirPdfDireto) {
		this.imprimirPdfDireto = imprimirPdfDireto;
	}

	@Override
	public Integer[] getColunas() {
		return new Integer[] { 112, 75, 65 };
	}

}

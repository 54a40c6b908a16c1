/*
 * Builds a PDF user manual for one product type with iText and opens the finished file in the
 * desktop's default viewer. The constructor runs the whole pipeline at once: create and open the
 * document and writer, add a cover, then add either the linked and other special topics followed
 * by one section per documented class, or every topic only, and finally append a clickable index.
 * Content methods share the open document and writer, the summary list that collects page numbers
 * and anchor names, and the map of linked topics. The inner page-event class stamps a logo, a page
 * number and a footer on every page after the first.
 */
package br.telnerio.commons.domain.regranegocio.documentacao;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.documentacao.DocumentacaoAtributo;
import br.telnerio.commons.domain.pojo.documentacao.DocumentacaoClasse;
import br.telnerio.commons.domain.pojo.documentacao.DocumentacaoTopicoEspecial;
import br.telnerio.commons.domain.pojo.documentacao.TipoClasseDocumentacao;
import br.telnerio.commons.domain.pojo.documentacao.TipoComponente;
import br.telnerio.commons.domain.pojo.documentacao.TipoProdutoDocumentacao;
import br.telnerio.commons.domain.pojo.documentacao.TipoTopicoEspecial;
import br.telnerio.commons.domain.regranegocio.DocumentacaoClasseCommonRN;
import br.telnerio.commons.domain.regranegocio.DocumentacaoTopicoEspecialCommonRN;

import com.lowagie.text.BadElementException;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.MultiColumnText;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfPageEventHelper;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.awt.Color;
import java.awt.Desktop;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

import unnamed.XorStringDecoderB;

/**
 * Holds per-run state, so each instance produces one manual; instances are not meant to be reused
 * after the constructor returns because the document is already closed.
 */
@SuppressFBWarnings(value = "UUF_UNUSED_PUBLIC_OR_PROTECTED_FIELD", justification = "Classe não é mais usada")
@SuppressWarnings({ "all" })
public class GeraDocumentacaoPdf {

	// Prefixed to every icon resource name passed to Image.getInstance, for both class-type icons
	// and component icons.
	private static final String CAMINHO_ARQUIVOS = "";

	// Margin in points used on all four sides and reused by the page event to place the logo and
	// page number. On A4 (595x842) it leaves a 545x792 content area.
	private static final int PDF_MARGEM = 25;

	private PdfWriter writer;

	private Document document;

	// Filled in document order while content is written; each entry keeps the writer page number
	// at that moment, a title and the local destination name that geraIndice links to.
	private List<Sumario> listaSumario = new ArrayList<Sumario>();

	private BaseFont baseFontArial;

	private BaseFont baseFontArialBold;

	private String caminhoManual;

	// Maps each linked topic type that was actually written to its destination name (title plus
	// type). buscaAncoras only emits a link when its type is present here.
	private Map<TipoTopicoEspecial, String> topicosVinculadosUtilizados;

	// Created once and added to every class section, so the same heading paragraph object is
	// reused across sections.
	private Paragraph textoDescricaoImagem;

	private Paragraph textoDescricaoTabela;

	// When true, the manual contains only the cover, every special topic and the index, with no
	// class sections.
	private boolean apenasTopicos;

	private TipoProdutoDocumentacao tipoManual;

	// Starts the full generation immediately, so the fields must be assigned first; PdfEventos and
	// configuraDocument read tipoManual during geraManual.
	public GeraDocumentacaoPdf(final TipoProdutoDocumentacao tipoManualParam, final String caminhoManualParam,
			final boolean apenasTopicos) {
		this.caminhoManual = caminhoManualParam;
		this.apenasTopicos = apenasTopicos;
		this.tipoManual = tipoManualParam;
		geraManual();

	}

	// Each step needs the document opened by configuraDocument, and the index must come last
	// because it reads page numbers gathered by the earlier steps. Any failure, including a
	// missing desktop, is wrapped in UnicoException.
	public void geraManual() {
		try {

			String caminhoDoDocumento = configuraDocument();
			geraCapa();
			// Linked topics are written before the class sections so the anchor map is filled by
			// the time buscaAncoras looks it up.
			if (!apenasTopicos) {
				criaTopicosEspeciais();
				geraDocumentacao();
			} else {
				criaTodosTopicos();
			}

			geraIndice();

			// Closing flushes the PDF to disk; the viewer is launched only afterwards so it opens
			// a complete file.
			document.close();

			Desktop.getDesktop().open(new File(caminhoDoDocumento));
		} catch (Throwable e) {
			throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), e);
		}
	}

	// Picks the product name and version text for the three known product types; any other type
	// keeps the initial values. The page event is registered before open() so its onOpenDocument
	// creates the fonts that onEndPage needs. Returns the output path for geraManual to open.
	public String configuraDocument() {

		String nomeProduto = "";
		String versao = "";

		if (this.tipoManual.equals(TipoProdutoDocumentacao.UNICO)) {
			nomeProduto = XorStringDecoderB.decryptWithFixedKey("");
			versao = XorStringDecoderB.decryptWithFixedKey("") + UnicoSistema.getVersao();
		} else if (this.tipoManual.equals(TipoProdutoDocumentacao.GNIO)) {
			nomeProduto = XorStringDecoderB.decryptWithFixedKey("");
			versao = XorStringDecoderB.decryptWithFixedKey("") + UnicoSistema.getVersao();
		} else if (this.tipoManual.equals(TipoProdutoDocumentacao.PLUS)) {
			nomeProduto = XorStringDecoderB.decryptWithFixedKey("");
			versao = XorStringDecoderB.decryptWithFixedKey("") + UnicoSistema.getVersao();
		}

		String caminhoDocumento = getNomeDocumento(nomeProduto, versao);

		// Margins are set before open() so they already apply to the first page.
		document = new Document(PageSize.A4);
		try {
			writer = PdfWriter.getInstance(document, new FileOutputStream(caminhoDocumento));
		} catch (FileNotFoundException e) {
			throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), e);
		} catch (DocumentException e) {
			throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), e);
		}
		writer.setPageEvent(new PdfEventos(XorStringDecoderB.decryptWithFixedKey("") + nomeProduto + versao));
		document.setMargins(PDF_MARGEM, PDF_MARGEM, PDF_MARGEM, PDF_MARGEM);
		document.open();
		document.addTitle(XorStringDecoderB.decryptWithFixedKey("") + nomeProduto + versao);
		document.addSubject(XorStringDecoderB.decryptWithFixedKey("") + nomeProduto);
		document.addKeywords(nomeProduto);
		document.addCreator(nomeProduto);
		document.addAuthor(XorStringDecoderB.decryptWithFixedKey(""));
		document.addHeader(XorStringDecoderB.decryptWithFixedKey(""), "");

		return caminhoDocumento;

	}

	// Builds the file name by concatenating a prefix, the product name and the version, turning
	// every space and dot into an underscore, then appending a suffix. Example with product "Foo
	// Bar" and version "2.5": the middle part becomes "Foo_Bar2_5". The suffix is added after the
	// replacement so its characters stay intact.
	public String getNomeDocumento(final String nomeProduto, final String versao) {

		String caminhoDocumento = nomeProduto;

		caminhoDocumento = XorStringDecoderB.decryptWithFixedKey("") + caminhoDocumento + versao;
		
		

		caminhoDocumento = caminhoDocumento.replace(' ', '_');
		caminhoDocumento = caminhoDocumento.replace('.', '_');

		caminhoDocumento = caminhoDocumento + XorStringDecoderB.decryptWithFixedKey("");

		// Without a manual folder the bare name is returned, so the file is written relative to
		// the working directory.
		if (caminhoManual != null) {
			caminhoDocumento = Util.getArquivo(caminhoManual, caminhoDocumento);
		}
		return caminhoDocumento;
	}

	// Uses only page 1 of the cover PDF and places it as an image at its natural size. If no cover
	// record or file exists, it just requests a new page.
	public void geraCapa() {

		DocumentacaoTopicoEspecialCommonRN topicoEspecialCReadNovoRN = DocumentacaoTopicoEspecialCommonRN.getInstance();

		DocumentacaoTopicoEspecial topicoEspecial = topicoEspecialCReadNovoRN.getTopico(TipoTopicoEspecial.CAPA, this.tipoManual);

		if (topicoEspecial == null || topicoEspecial.getArquivo() == null) {
			document.newPage();
			return;
		}

		try {
			Image img = Image.getInstance(writer.getImportedPage(new PdfReader(topicoEspecial.getArquivo()), 1));
			img.scaleAbsoluteHeight(img.getScaledHeight());
			img.scaleAbsoluteWidth(img.getScaledWidth());
			document.add(img);
			document.newPage();
		} catch (IOException | DocumentException e) {
			throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), e);
		}

	}

	// Writes the other topics first and then the linked ones; the linked pass is what fills the
	// anchor map used later.
	public void criaTopicosEspeciais() {

		criaOutrosTopicos();
		criaTopicosVinculados();

	}

	// For each OUTROS topic that has a file, records a summary entry at the current page and adds
	// a centered bold title that is also the local destination. It then imports every page of the
	// topic PDF as an image at 90 percent and starts a new page after the topic. Topics without a
	// file are skipped entirely, so they get no index entry.
	public void criaOutrosTopicos() {

		try {

			DocumentacaoTopicoEspecialCommonRN topicoEspecialCReadNovoRN = DocumentacaoTopicoEspecialCommonRN.getInstance();
			List<DocumentacaoTopicoEspecial> topicos = topicoEspecialCReadNovoRN
					.getTopicos(TipoTopicoEspecial.OUTROS, this.tipoManual);

			for (DocumentacaoTopicoEspecial documentacaoTopicoEspecial : topicos) {

				DocumentacaoTopicoEspecial topico = documentacaoTopicoEspecial;

				if (topico.getArquivo() == null) {
					continue;
				}
				String titulo = topico.getTitulo();
				// The destination name is the title concatenated with the enum's string form; the
				// same expression is used for the chunk destination so the index link resolves.
				listaSumario.add(new Sumario(Integer.valueOf(writer.getPageNumber()), titulo, topico.getTitulo()
						+ topico.getTipoTopicoEspecial()));

				Paragraph paragrafo = new Paragraph("");
				paragrafo.add(new Chunk(titulo, getFontArialBold(12)).setLocalDestination(topico.getTitulo()
						+ topico.getTipoTopicoEspecial()));
				paragrafo.setAlignment(Element.ALIGN_CENTER);
				document.add(paragrafo);

				PdfReader reader = new PdfReader(topico.getArquivo());

				for (int pagina = 1; pagina <= reader.getNumberOfPages(); pagina++) {

					Image img = Image.getInstance(writer.getImportedPage(reader, pagina));
					// An A4 source page of 595x842 becomes 535.5x757.8, which fits inside the
					// 545x792 area left by the 25 point margins.
					img.scaleAbsoluteHeight(img.getScaledHeight() * 0.9f);
					img.scaleAbsoluteWidth(img.getScaledWidth() * 0.9f);
					document.add(img);

				}
				document.newPage();
			}
		} catch (DocumentException | IOException e) {
			throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), e);
		}
	}

	// Same import routine as criaOutrosTopicos, but over every topic of the product and without
	// recording anything in the linked-topic map. Only apenasTopicos mode uses it.
	public void criaTodosTopicos() {

		try {

			DocumentacaoTopicoEspecialCommonRN topicoEspecialCReadNovoRN = DocumentacaoTopicoEspecialCommonRN.getInstance();
			List<DocumentacaoTopicoEspecial> topicos = topicoEspecialCReadNovoRN.getTodosTopicos(this.tipoManual);

			for (DocumentacaoTopicoEspecial documentacaoTopicoEspecial : topicos) {

				DocumentacaoTopicoEspecial topico = documentacaoTopicoEspecial;

				if (topico.getArquivo() == null) {
					continue;
				}
				String tituloTopico = topico.getTitulo();
				listaSumario.add(new Sumario(Integer.valueOf(writer.getPageNumber()), tituloTopico, topico.getTitulo()
						+ topico.getTipoTopicoEspecial()));

				Paragraph paragrafo = new Paragraph("");
				paragrafo.add(new Chunk(tituloTopico, getFontArialBold(12)).setLocalDestination(topico.getTitulo()
						+ topico.getTipoTopicoEspecial()));
				paragrafo.setAlignment(Element.ALIGN_CENTER);
				document.add(paragrafo);

				PdfReader reader = new PdfReader(topico.getArquivo());

				for (int paginaTopico = 1; paginaTopico <= reader.getNumberOfPages(); paginaTopico++) {

					Image imagemTopico = Image.getInstance(writer.getImportedPage(reader, paginaTopico));
					imagemTopico.scaleAbsoluteHeight(imagemTopico.getScaledHeight() * 0.9f);
					imagemTopico.scaleAbsoluteWidth(imagemTopico.getScaledWidth() * 0.9f);
					document.add(imagemTopico);

				}
				document.newPage();
			}
		} catch (DocumentException | IOException e) {
			throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), e);
		}
	}

	// Goes through the linked topic types in the order returned by
	// TipoTopicoEspecial.getTopicosVinculados and imports each one that exists and has a file.
	// Before writing, it stores the destination name in the linked-topic map so class sections can
	// later link to it.
	public void criaTopicosVinculados() {

		try {

			DocumentacaoTopicoEspecial topicoEspecial;
			DocumentacaoTopicoEspecialCommonRN topicoEspecialCReadNovoRN = DocumentacaoTopicoEspecialCommonRN.getInstance();

			for (TipoTopicoEspecial tipoTopicoEspecialForTopico : TipoTopicoEspecial.getTopicosVinculados()) {

				topicoEspecial = topicoEspecialCReadNovoRN.getTopico(tipoTopicoEspecialForTopico, this.tipoManual);

				if (topicoEspecial == null || topicoEspecial.getArquivo() == null) {
					continue;
				}

				// The key is the record's own type, and the value matches the destination set on
				// the title chunk below.
				getTopicosVinculadosUtilizados().put(topicoEspecial.getTipoTopicoEspecial(),
						topicoEspecial.getTitulo() + topicoEspecial.getTipoTopicoEspecial());

				String titulo = topicoEspecial.getTitulo();
				listaSumario.add(new Sumario(Integer.valueOf(writer.getPageNumber()), titulo, topicoEspecial.getTitulo()
						+ topicoEspecial.getTipoTopicoEspecial()));

				Paragraph paragrafoTopico = new Paragraph("");
				paragrafoTopico.add(new Chunk(titulo, getFontArialBold(12)).setLocalDestination(topicoEspecial
						.getTitulo() + topicoEspecial.getTipoTopicoEspecial()));
				paragrafoTopico.setAlignment(Element.ALIGN_CENTER);
				document.add(paragrafoTopico);

				PdfReader reader = new PdfReader(topicoEspecial.getArquivo());

				for (int i = 1; i <= reader.getNumberOfPages(); i++) {

					Image img = Image.getInstance(writer.getImportedPage(reader, i));
					img.scaleAbsoluteHeight(img.getScaledHeight() * 0.9f);
					img.scaleAbsoluteWidth(img.getScaledWidth() * 0.9f);
					document.add(img);

				}
				document.newPage();
			}
		} catch (DocumentException | IOException e) {
			throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), e);
		}
	}

	// Creates the regular base font on first use and caches it, so every Font built by
	// getFontArial shares one embedded font program.
	public BaseFont getBaseFontArial() {
		if (baseFontArial == null) {
			try {
				baseFontArial = BaseFont.createFont(XorStringDecoderB.decryptWithFixedKey(""),
						XorStringDecoderB.decryptWithFixedKey(""), BaseFont.EMBEDDED);
			} catch (DocumentException | IOException e) {
				throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), e);
			}
		}
		return baseFontArial;
	}

	// Same lazy caching as getBaseFontArial, for the bold face used by titles and headings.
	public BaseFont getBaseFontArialBold() {
		if (baseFontArialBold == null) {
			try {
				baseFontArialBold = BaseFont.createFont(XorStringDecoderB.decryptWithFixedKey(""),
						XorStringDecoderB.decryptWithFixedKey(""), BaseFont.EMBEDDED);
			} catch (DocumentException | IOException e) {
				throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), e);
			}
		}
		return baseFontArialBold;
	}

	public Font getFontArial(final int size) {
		return getFontArial(size, null);
	}

	// Returns a new Font on every call; a null color leaves iText's default color.
	public Font getFontArial(final int size, final Color color) {
		Font font = new Font(getBaseFontArial(), size);
		if (color != null) {
			font.setColor(color);
		}
		return font;
	}

	public Font getFontArialBold(final int size) {
		return new Font(getBaseFontArialBold(), size);
	}

	// Inner class, so it reads the enclosing tipoManual to pick the logo. Its fonts stay null
	// until onOpenDocument runs, which is why it has to be registered before document.open().
	class PdfEventos extends PdfPageEventHelper {

		protected Phrase footer;

		protected BaseFont fontePaginacao;

		protected BaseFont fonteRodape;

		protected Image logo;

		protected String rodape;

		/**
		 * The logo is loaded once here and reused on every page. UNICO and PLUS share one image
		 * and other products use the default, and a load failure aborts construction.
		 */
		PdfEventos(final String rodapeParam) {
			this.rodape = rodapeParam;
			try {

				String caminhoImagem = XorStringDecoderB.decryptWithFixedKey("");
				if (tipoManual.equals(TipoProdutoDocumentacao.UNICO) || tipoManual.equals(TipoProdutoDocumentacao.PLUS)) {
					caminhoImagem = XorStringDecoderB.decryptWithFixedKey("");
				}
				logo = Image.getInstance(caminhoImagem);
			} catch (BadElementException | IOException e) {
				throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), e);
			}
		}

		@Override
		public void onCloseDocument(final PdfWriter writer, final Document document) {

		}

		/**
		 * Skips page 1 so the cover stays bare. On A4 the logo sits at x=25, y=817-25+18=810. The
		 * printed number is the writer page minus one, so the page after the cover shows 1. The
		 * number is right-aligned at right()-width-25: for a 30 point wide text that is
		 * 570-30-25=515 on the top line.
		 */
		@Override
		public void onEndPage(final PdfWriter writer, final Document document) {
			if (writer.getPageNumber() > 1) {
				if (logo != null) {
					logo.setAbsolutePosition(PDF_MARGEM, document.top() - PDF_MARGEM + 18);
					try {
						document.add(logo);
					} catch (DocumentException e) {
						throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), e);
					}
				}

				PdfContentByte pcb = writer.getDirectContent();
				// Each text block is wrapped in its own saveState/restoreState pair so font and
				// matrix changes do not leak into the page content.
				pcb.saveState();

				String texto = XorStringDecoderB.decryptWithFixedKey("") + (writer.getPageNumber() - 1);

				float textoTop = document.top();
				float textoBase = fontePaginacao.getWidthPoint(texto, 8);
				pcb.beginText();
				pcb.setFontAndSize(fontePaginacao, 8);
				pcb.setTextMatrix(document.right() - textoBase - PDF_MARGEM, textoTop);
				pcb.showText(texto);
				pcb.endText();
				pcb.restoreState();
				pcb.saveState();

				pcb.beginText();
				pcb.setFontAndSize(fonteRodape, 6);
				// x is (right-left-width)/2; on A4 that is (545-w)/2, and y is bottom()-5, which
				// gives 20.
				float textoRodapeBase = fonteRodape.getWidthPoint(rodape, 6);
				float textoRodapeTop = document.bottom();
				pcb.setTextMatrix((document.right() - document.left() - textoRodapeBase) / 2, textoRodapeTop - 5);
				pcb.showText(rodape);
				pcb.endText();
				pcb.restoreState();

			}
		}

		/**
		 * Fires once when the document opens, before any page ends, so both fonts exist before
		 * onEndPage uses them. They are created without embedding.
		 */
		@Override
		public void onOpenDocument(final PdfWriter writer, final Document document) {
			try {
				fontePaginacao = BaseFont.createFont(XorStringDecoderB.decryptWithFixedKey(""),
						XorStringDecoderB.decryptWithFixedKey(""), false);
				fonteRodape = BaseFont.createFont(XorStringDecoderB.decryptWithFixedKey(""),
						XorStringDecoderB.decryptWithFixedKey(""), false);
			} catch (DocumentException e) {
				throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), e);
			} catch (IOException e) {
				throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), e);
			}

		}
	}

	// Writes one section per class record returned for this product, in the order the query
	// returns them.
	private void geraDocumentacao() throws UnicoMensagemUsuarioException {

		for (DocumentacaoClasse documentacao : DocumentacaoClasseCommonRN.getInstance().buscaDocumentacao(this.tipoManual, false)) {
			geraDocumentacaoClasse(documentacao);
		}

	}

	// Each class starts on a new page. Its summary entry uses ancoraClasse when present and
	// otherwise idJanela plus nomeClasse, the same rule getTitulo uses for the destination. The
	// order below is fixed: title, description, optional topic link, screen heading, screenshot,
	// table heading, attribute table.
	private void geraDocumentacaoClasse(final DocumentacaoClasse documentacao) {
		document.newPage();

		if (documentacao.getAncoraClasse() != null) {
			listaSumario.add(new Sumario(Integer.valueOf(writer.getPageNumber()), documentacao.getIdJanela(), documentacao
					.getAncoraClasse()));
		} else {
			listaSumario.add(new Sumario(Integer.valueOf(writer.getPageNumber()), documentacao.getIdJanela(), documentacao
					.getIdJanela()
					+ documentacao.getNomeClasse()));

		}

		try {

			document.add(new Chunk("\n"));

			document.add(getTitulo(documentacao));

			document.add(new Chunk("\n"));

			document.add(getDocumentacao(documentacao));

			buscaAncoras(documentacao.getTipo());

			document.add(new Chunk("\n"));
			document.add(getTextoDescricaoImagem());
			document.add(new Chunk("\n"));

			buscaImagemTela(documentacao);

			document.add(new Chunk("\n"));

			document.add(getTextoDescricaoTabela());

			document.add(new Chunk("\n"));

			document.add(getTabela(documentacao));

		} catch (BadElementException e) {
			throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), e);
		} catch (DocumentException e) {
			throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), e);
		}

	}

	public Paragraph getTextoDescricaoImagem() {
		if (textoDescricaoImagem == null) {
			textoDescricaoImagem = new Paragraph(XorStringDecoderB.decryptWithFixedKey(""), getFontArialBold(10));
			textoDescricaoImagem.setAlignment(Element.ALIGN_CENTER);
		}
		return textoDescricaoImagem;
	}

	public Paragraph getTextoDescricaoTabela() {
		if (textoDescricaoTabela == null) {
			textoDescricaoTabela = new Paragraph(XorStringDecoderB.decryptWithFixedKey(""), getFontArialBold(10));
			textoDescricaoTabela.setAlignment(Element.ALIGN_CENTER);
		}
		return textoDescricaoTabela;
	}

	// The description must be non-null because endsWith is called on it; the closing text is
	// appended only when it is not already there, so it never appears twice.
	private Paragraph getDocumentacao(final DocumentacaoClasse documentacao) {
		String docComparacao = documentacao.getDocumentacao();
		if (!docComparacao.endsWith(XorStringDecoderB.decryptWithFixedKey(""))) {
			docComparacao = docComparacao + XorStringDecoderB.decryptWithFixedKey("");
		}
		Paragraph paragrafo = new Paragraph(docComparacao, getFontArial(10));
		paragrafo.setAlignment(Element.ALIGN_JUSTIFIED);
		return paragrafo;
	}

	// The class-type icon is placed inline at zero offset before the bold title. The title chunk
	// carries the local destination that index entries and summary anchors point to.
	private Paragraph getTitulo(final DocumentacaoClasse documentacao) {
		Paragraph paragrafo = new Paragraph();

		Image img = buscaImagemTipoClasse(documentacao.getTipo());

		if (img != null) {
			paragrafo.add(new Chunk(img, 0, 0));
		}

		Chunk chunk = new Chunk(XorStringDecoderB.decryptWithFixedKey("") + documentacao.getIdJanela(),
				getFontArialBold(12));

		if (documentacao.getAncoraClasse() != null) {
			paragrafo.add(chunk.setLocalDestination(documentacao.getAncoraClasse()));
		} else {
			paragrafo.add(chunk.setLocalDestination(documentacao.getIdJanela() + documentacao.getNomeClasse()));
		}
		paragrafo.setAlignment(Element.ALIGN_CENTER);
		return paragrafo;
	}

	// Relative widths 40:200:600 give about 4.8, 23.8 and 71.4 percent of the row, for icon, field
	// title and text. Each attribute fills exactly three cells, so rows stay aligned.
	private PdfPTable getTabela(final DocumentacaoClasse documentacao) {

		PdfPTable table = new PdfPTable(new float[] { 40, 200, 600 });

		for (DocumentacaoAtributo atributo : documentacao.getAtributos()) {

			table.addCell(getImagem(atributo.getTipoComponente()));
			table.addCell(new Paragraph(atributo.getTitulo(), getFontArial(10)));

			String doc = atributo.getDocumentacao();
			if (!doc.endsWith(XorStringDecoderB.decryptWithFixedKey(""))) {
				doc = doc + XorStringDecoderB.decryptWithFixedKey("");
			}
			// When the attribute has cross-links, each map entry adds a new line with the value as
			// blue underlined text that jumps to the key as a local destination. Without links the
			// plain text is used.
			if (atributo.getAncorasLigacoes().values().size() > 0) {
				Paragraph par = new Paragraph();
				par.add(new Chunk(doc, getFontArial(10)));
				for (String idnomeLigacao : atributo.getAncorasLigacoes().keySet()) {

					Chunk chunk = new Chunk("\n" + atributo.getAncorasLigacoes().get(idnomeLigacao), getFontArial(10, Color.BLUE));
					// Underline thickness 0.2 points, drawn 2 points below the baseline.
					chunk.setUnderline(0.2f, -2f);
					par.add(chunk.setLocalGoto(idnomeLigacao));
				}
				table.addCell(par);

			} else {
				table.addCell(new Paragraph(doc, getFontArial(10)));
			}

		}

		return table;
	}

	// Maps the class type to its linked topic: VIEW_RELATORIO goes to RELATORIO, VIEW to CADASTRO
	// and WW to WW. A link is added only if that topic was written; any other type or a missing
	// topic adds nothing.
	public void buscaAncoras(final TipoClasseDocumentacao tipo) {

		Paragraph paragrafo = null;

		if (tipo.equals(TipoClasseDocumentacao.VIEW_RELATORIO)) {
			String topicoAncora = getTopicosVinculadosUtilizados().get(TipoTopicoEspecial.RELATORIO);
			if (topicoAncora != null) {
				paragrafo = new Paragraph("");
				Chunk ch = new Chunk(XorStringDecoderB.decryptWithFixedKey(""), getFontArial(10, Color.BLUE));
				ch.setUnderline(0.2f, -2f);
				paragrafo.add(ch.setLocalGoto(topicoAncora));
			}
		} else if (tipo.equals(TipoClasseDocumentacao.VIEW)) {
			String topicoAncora = getTopicosVinculadosUtilizados().get(TipoTopicoEspecial.CADASTRO);
			if (topicoAncora != null) {
				paragrafo = new Paragraph("");
				Chunk ch = new Chunk(XorStringDecoderB.decryptWithFixedKey(""), getFontArial(10, Color.BLUE));
				ch.setUnderline(0.2f, -2f);
				paragrafo.add(ch.setLocalGoto(topicoAncora));
			}
		} else if (tipo.equals(TipoClasseDocumentacao.WW)) {
			String topicoAncora = getTopicosVinculadosUtilizados().get(TipoTopicoEspecial.WW);
			if (topicoAncora != null) {
				paragrafo = new Paragraph("");
				Chunk ch = new Chunk(XorStringDecoderB.decryptWithFixedKey(""), getFontArial(10, Color.BLUE));
				ch.setUnderline(0.2f, -2f);
				paragrafo.add(ch.setLocalGoto(topicoAncora));
			}
		}

		try {
			if (paragrafo == null) {
				return;
			}
			document.add(paragrafo);
		} catch (DocumentException e) {
			throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), e);
		}
	}

	// Maps six class types to their own icon names and sends every other type to a shared
	// fallback. A null argument throws, since equals is called on it.
	public static String getArquivoImagemTipoClasse(final TipoClasseDocumentacao classeDocumentacao) {
		if (classeDocumentacao.equals(TipoClasseDocumentacao.DIALOG)) {
			return XorStringDecoderB.decryptWithFixedKey("");
		} else if (classeDocumentacao.equals(TipoClasseDocumentacao.JANELA)) {
			return XorStringDecoderB.decryptWithFixedKey("");
		} else if (classeDocumentacao.equals(TipoClasseDocumentacao.VIEW)) {
			return XorStringDecoderB.decryptWithFixedKey("");
		} else if (classeDocumentacao.equals(TipoClasseDocumentacao.VIEW_RELATORIO)) {
			return XorStringDecoderB.decryptWithFixedKey("");
		} else if (classeDocumentacao.equals(TipoClasseDocumentacao.WW)) {
			return XorStringDecoderB.decryptWithFixedKey("");
		} else if (classeDocumentacao.equals(TipoClasseDocumentacao.PREFERENCIA)) {
			return XorStringDecoderB.decryptWithFixedKey("");
		}
		return XorStringDecoderB.decryptWithFixedKey("");
	}

	// Loads the icon on each call and scales it to 60 percent, so a 20x20 source prints at 12x12.
	public Image buscaImagemTipoClasse(final TipoClasseDocumentacao classeDocumentacao) {
		try {
			Image imagem = Image.getInstance(CAMINHO_ARQUIVOS + getArquivoImagemTipoClasse(classeDocumentacao));
			if (imagem != null) {
				imagem.scaleAbsoluteHeight(imagem.getHeight() * 0.6f);
				imagem.scaleAbsoluteWidth(imagem.getWidth() * 0.6f);
			}
			return imagem;
		} catch (BadElementException e) {
			throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), e);
		} catch (MalformedURLException e) {
			throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), e);
		} catch (IOException e) {
			throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), e);
		}
	}

	// Chooses the screenshot bytes stored for the current product and adds nothing when that
	// product has none. The bytes are decoded through ImageIcon into an AWT image, halved (800x600
	// becomes 400x300) and centered with text wrapping.
	public void buscaImagemTela(final DocumentacaoClasse documentacao) {
		try {
			byte[] imagemBanco = null;
			if (this.tipoManual.equals(TipoProdutoDocumentacao.UNICO)) {
				imagemBanco = documentacao.getImagem();
			} else if (this.tipoManual.equals(TipoProdutoDocumentacao.PLUS)) {
				imagemBanco = documentacao.getImagemPlus();
			} else if (this.tipoManual.equals(TipoProdutoDocumentacao.GNIO)) {
				imagemBanco = documentacao.getImagemGnio();
			}

			if (imagemBanco == null) {
				return;
			}

			Image imagem = Image.getInstance(new ImageIcon(imagemBanco).getImage(), null);
			imagem.scaleAbsoluteHeight(imagem.getHeight() * 0.5f);
			imagem.scaleAbsoluteWidth(imagem.getWidth() * 0.5f);
			imagem.setAlignment(Image.MIDDLE | Image.TEXTWRAP);
			document.add(imagem);
		} catch (BadElementException e) {
			throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), e);
		} catch (IOException e) {
			throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), e);
		} catch (DocumentException e) {
			throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), e);
		}
	}

	// Gives each listed component type its own icon name and sends any other type to a fallback. A
	// null type throws.
	public static String getArquivoImagem(final TipoComponente tipoComponente) {
		if (tipoComponente.equals(TipoComponente.BOTAO)) {
			return XorStringDecoderB.decryptWithFixedKey("");
		} else if (tipoComponente.equals(TipoComponente.CHECK_BOX)) {
			return XorStringDecoderB.decryptWithFixedKey("");
		} else if (tipoComponente.equals(TipoComponente.COMBO_BOX)) {
			return XorStringDecoderB.decryptWithFixedKey("");
		} else if (tipoComponente.equals(TipoComponente.DATE_FIELD)) {
			return XorStringDecoderB.decryptWithFixedKey("");
		} else if (tipoComponente.equals(TipoComponente.DATE_TIME_FIELD)) {
			return XorStringDecoderB.decryptWithFixedKey("");
		} else if (tipoComponente.equals(TipoComponente.TEXT_FIELD)) {
			return XorStringDecoderB.decryptWithFixedKey("");
		} else if (tipoComponente.equals(TipoComponente.TABLE_COMBO_BOX)) {
			return XorStringDecoderB.decryptWithFixedKey("");
		} else if (tipoComponente.equals(TipoComponente.AUTO_COMPLETION_COMBO_BOX)) {
			return XorStringDecoderB.decryptWithFixedKey("");
		} else if (tipoComponente.equals(TipoComponente.NUMBER_FIELD)) {
			return XorStringDecoderB.decryptWithFixedKey("");
		} else if (tipoComponente.equals(TipoComponente.LABEL)) {
			return XorStringDecoderB.decryptWithFixedKey("");
		} else if (tipoComponente.equals(TipoComponente.RADIO_BUTTON)) {
			return XorStringDecoderB.decryptWithFixedKey("");
		} else if (tipoComponente.equals(TipoComponente.MENU_ITEM)) {
			return XorStringDecoderB.decryptWithFixedKey("");
		} else if (tipoComponente.equals(TipoComponente.PROMPT_TEXT_FIELD)) {
			return XorStringDecoderB.decryptWithFixedKey("");
		} else if (tipoComponente.equals(TipoComponente.TREE_COMBO_BOX)) {
			return XorStringDecoderB.decryptWithFixedKey("");
		} else if (tipoComponente.equals(TipoComponente.ESCOLHA_EMPRESA_FILIAL)) {
			return XorStringDecoderB.decryptWithFixedKey("");
		} else if (tipoComponente.equals(TipoComponente.MASK_FIELD)) {
			return XorStringDecoderB.decryptWithFixedKey("");
		} else if (tipoComponente.equals(TipoComponente.TEXT_AREA)) {
			return XorStringDecoderB.decryptWithFixedKey("");
		} else if (tipoComponente.equals(TipoComponente.FILIAL_COMBO_BOX)) {
			return XorStringDecoderB.decryptWithFixedKey("");
		}

		return XorStringDecoderB.decryptWithFixedKey("");
	}

	// Wraps the 60 percent icon in a table cell centered both ways; a load failure becomes
	// UnicoException and aborts the table.
	public PdfPCell getImagem(final TipoComponente tipoComponente) {
		try {
			Image imagem = Image.getInstance(CAMINHO_ARQUIVOS + getArquivoImagem(tipoComponente));
			if (imagem != null) {
				imagem.scaleAbsoluteHeight(imagem.getHeight() * 0.6f);
				imagem.scaleAbsoluteWidth(imagem.getWidth() * 0.6f);
			}
			PdfPCell celulaImagem = new PdfPCell(imagem);
			celulaImagem.setHorizontalAlignment(Element.ALIGN_CENTER);
			celulaImagem.setVerticalAlignment(Element.ALIGN_MIDDLE);
			return celulaImagem;
		} catch (BadElementException e) {
			throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), e);
		} catch (MalformedURLException e) {
			throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), e);
		} catch (IOException e) {
			throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), e);
		}
	}

	// Creates the map lazily, so callers always get the same instance, even in apenasTopicos mode
	// where it stays empty.
	public Map<TipoTopicoEspecial, String> getTopicosVinculadosUtilizados() {
		if (topicosVinculadosUtilizados == null) {
			topicosVinculadosUtilizados = new HashMap<TipoTopicoEspecial, String>();
		}
		return topicosVinculadosUtilizados;
	}

	// Starts a new page and lays the index out in three columns across the content width with 10
	// point gutters; on A4 each column is (545-20)/3=175 points. Each entry shows the title, a
	// separator and the raw writer page number captured when the entry was created, and jumps to
	// its anchor.
	public void geraIndice() {

		document.newPage();

		try {

			Paragraph paragrafo = new Paragraph(new Chunk(XorStringDecoderB.decryptWithFixedKey(""), getFontArialBold(12)));
			paragrafo.setAlignment(Element.ALIGN_CENTER);
			document.add(paragrafo);

			MultiColumnText mcn = new MultiColumnText();
			mcn.addRegularColumns(document.left(), document.right(), 10, 3);

			for (Sumario sumario : listaSumario) {
				Paragraph para = new Paragraph();
				para.add(new Chunk(sumario.titulo + XorStringDecoderB.decryptWithFixedKey("") + sumario.numeroPagina + "\n",
						getFontArial(8)).setLocalGoto(sumario.ancora));
				mcn.addElement(para);
			}
			document.add(mcn);

		} catch (DocumentException e) {
			throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), e);
		}

	}

}

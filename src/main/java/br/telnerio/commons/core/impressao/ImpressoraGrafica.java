/*
 * Renders configured printouts into an in-memory A4 PDF with iText (com.lowagie). The constructor
 * opens the document and fixes a grid cell size from the requested columns and lines. The grid
 * methods turn a 1-based column and line into top-left point coordinates and hand off to the
 * absolute-point methods: escreveTexto calls escreveTextoXYAbsoluto, and addImagem calls addLogo.
 * Those methods flip the y axis, because the PDF origin is bottom-left, and draw straight onto the
 * writer's direct content. Everything goes into one buffer, and the bytes are a complete PDF only
 * after finalizar closes the document.
 */
package br.telnerio.commons.core.impressao;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import unnamed.XorStringDecoderB;

/**
 * Página gráfica (pdf A4) das impressões configuradas: o texto é posto na grade de colunas e linhas do layout
 * (como na impressora matricial) ou em pontos absolutos, com imagens (logotipo, fotos) onde pedido.
 */
public class ImpressoraGrafica {

    /**
     * Blank border in points on every side; every grid-to-point conversion adds it, since the
     * document itself is created with zero margins.
     */
    private static final float MARGEM = 20f;

    private final Document documento;
    private final PdfWriter writer;
    /**
     * Receives the whole PDF; finalizar returns its bytes.
     */
    private final ByteArrayOutputStream saida = new ByteArrayOutputStream();
    /**
     * Size in points of one grid cell, fixed in the constructor and shared by every grid method.
     */
    private final float larguraColuna;
    private final float alturaLinha;
    /**
     * Courier faces, all monospaced, so text placed column by column stays aligned;
     * escreveTextoXYAbsoluto picks one per call.
     */
    private BaseFont fonte;
    private BaseFont fonteNegrito;
    private BaseFont fonteItalico;

    /** Página com a grade de {@code colunas} caracteres por linha e {@code linhas} linhas. */
    public ImpressoraGrafica(int colunas, int linhas) throws UnicoMensagemUsuarioException {
        documento = new Document(PageSize.A4, 0, 0, 0, 0);
        try {
            // The writer must be bound to the document before open() so that the content reaches
            // saida.
            writer = PdfWriter.getInstance(documento, saida);
            // Standard Type 1 fonts, not embedded, using the CP1252 encoding.
            fonte = BaseFont.createFont(BaseFont.COURIER, BaseFont.CP1252, BaseFont.NOT_EMBEDDED);
            fonteNegrito = BaseFont.createFont(BaseFont.COURIER_BOLD, BaseFont.CP1252, BaseFont.NOT_EMBEDDED);
            fonteItalico = BaseFont.createFont(BaseFont.COURIER_OBLIQUE, BaseFont.CP1252, BaseFont.NOT_EMBEDDED);
        } catch (DocumentException | IOException e) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), e);
        }
        documento.open();
        // Math.max stops a zero or negative count from dividing by zero. Example: 80 columns on A4
        // (595 pt wide) give (595 - 40) / 80 ≈ 6.94 pt per column, and 66 lines on 842 pt give
        // about 12.15 pt per line.
        larguraColuna = (PageSize.A4.getWidth() - 2 * MARGEM) / Math.max(colunas, 1);
        alturaLinha = (PageSize.A4.getHeight() - 2 * MARGEM) / Math.max(linhas, 1);
    }

    public void novaPagina() {
        documento.newPage();
        // uma página sem conteúdo não é gerada: garante a página nova
        writer.setPageEmpty(false);
    }

    /** Texto na coluna e linha da grade (a partir de 1). Tamanho 0 ajusta a fonte à largura da coluna. */
    public void escreveTexto(int coluna, int linha, String texto, int tamanho, boolean negrito, boolean italico,
        boolean sublinhado) {
        escreveTextoXYAbsoluto(Math.round(MARGEM + Math.max(coluna - 1, 0) * larguraColuna),
            Math.round(MARGEM + Math.max(linha, 1) * alturaLinha), texto, tamanho, negrito, italico, sublinhado);
    }

    /** Texto na posição em pontos, medida do canto superior esquerdo da página. */
    public void escreveTextoXYAbsoluto(int x, int y, String texto, int tamanho, boolean negrito, boolean italico,
        boolean sublinhado) {
        // Null or empty text draws nothing, not even the underline.
        if (texto == null || texto.isEmpty()) {
            return;
        }
        // Bold wins when both negrito and italico are set; there is no bold-italic face.
        final BaseFont base = negrito ? fonteNegrito : italico ? fonteItalico : fonte;
        // A size of 0 or less fits the font to the column, since Courier glyphs are 0.6 em wide.
        // For example, 6.94 pt per column gives about 11.57 pt.
        final float tamanhoFonte = tamanho > 0 ? tamanho : larguraColuna / 0.6f;
        // Callers measure y from the top, but PDF counts from the bottom, so y = 100 becomes 742.
        final float yPdf = PageSize.A4.getHeight() - y;
        final PdfContentByte conteudo = writer.getDirectContent();
        conteudo.beginText();
        conteudo.setFontAndSize(base, tamanhoFonte);
        conteudo.setTextMatrix(x, yPdf);
        conteudo.showText(texto);
        conteudo.endText();
        if (sublinhado) {
            // The underline runs 1.5 pt below the baseline and is as long as the text at this font
            // size.
            conteudo.moveTo(x, yPdf - 1.5f);
            conteudo.lineTo(x + base.getWidthPoint(texto, tamanhoFonte), yPdf - 1.5f);
            conteudo.stroke();
        }
    }

    /** Traço horizontal na linha da grade, da coluna inicial à final. */
    public void escreveTraco(int colunaInicial, int colunaFinal, int linha) {
        // The line goes a third of a row above the cell's bottom, which is the text baseline, so
        // it crosses about mid-height of a text line.
        final float y = PageSize.A4.getHeight() - (MARGEM + Math.max(linha, 1) * alturaLinha) + alturaLinha / 3;
        final PdfContentByte conteudo = writer.getDirectContent();
        conteudo.moveTo(MARGEM + Math.max(colunaInicial - 1, 0) * larguraColuna, y);
        // Ends at the right edge of colunaFinal; if colunaFinal is smaller, it ends at the right
        // edge of colunaInicial instead.
        conteudo.lineTo(MARGEM + Math.max(colunaFinal, colunaInicial) * larguraColuna, y);
        conteudo.stroke();
    }

    /**
     * Imagem na posição em pontos (canto superior esquerdo), com a largura e a altura informadas; proporcional
     * mantém a proporção da imagem dentro delas.
     */
    public void addLogo(Image imagem, int x, int y, int largura, int altura, boolean proporcional, boolean centralizar)
        throws UnicoMensagemUsuarioException {
        if (imagem == null) {
            return;
        }
        try {
            if (proporcional) {
                // scaleToFit keeps the aspect ratio inside the box, while scaleAbsolute stretches
                // the image to exactly largura × altura; either way the passed Image object is
                // changed.
                imagem.scaleToFit(largura, altura);
            } else {
                imagem.scaleAbsolute(largura, altura);
            }
            // Centring is horizontal only. Example: a 200 pt box with the image scaled to 120 pt
            // shifts it 40 pt right; an image wider than the box is not shifted.
            float deslocamento = centralizar ? Math.max(0, (largura - imagem.getScaledWidth()) / 2) : 0;
            // setAbsolutePosition takes the lower-left corner, so the scaled height is subtracted
            // to keep y as the top edge.
            imagem.setAbsolutePosition(x + deslocamento, PageSize.A4.getHeight() - y - imagem.getScaledHeight());
            writer.getDirectContent().addImage(imagem);
        } catch (DocumentException e) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), e);
        }
    }

    /** Imagem nos bytes (png, jpg ...) na coluna e linha da grade. */
    public void addImagem(byte[] imagem, int coluna, int linha, int largura, int altura) throws UnicoMensagemUsuarioException {
        if (imagem == null || imagem.length == 0) {
            return;
        }
        try {
            addLogo(Image.getInstance(imagem), Math.round(MARGEM + Math.max(coluna - 1, 0) * larguraColuna),
                Math.round(MARGEM + Math.max(linha - 1, 0) * alturaLinha), largura, altura, true, false);
        } catch (DocumentException | IOException e) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), e);
        }
    }

    /** Fecha o documento e devolve o pdf. */
    public byte[] finalizar() {
        // A second call skips closing and returns the same bytes again.
        if (documento.isOpen()) {
            // Marks the page as not empty, so closing still yields a page when nothing was drawn.
            writer.setPageEmpty(false);
            documento.close();
        }
        return saida.toByteArray();
    }
}

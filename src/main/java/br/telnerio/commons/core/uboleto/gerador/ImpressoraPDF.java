/*
 * Draws the bill into an A4 PDF held in memory, using the com.lowagie PDF API for drawing and
 * ZXing for QR codes. The constructor opens the document and takes its direct content layer, and
 * every drawing method writes straight onto that layer with the inherited offset applied, then
 * marks the page as used. novaPagina breaks pages only when something was drawn. toStream closes
 * the document, so it must be the last call.
 */
package br.telnerio.commons.core.uboleto.gerador;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.BarcodeInter25;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.ColumnText;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URL;

import unnamed.XorStringDecoderB;

/**
 * Impressora que desenha o boleto num PDF A4.
 */
public class ImpressoraPDF extends Impressora {

    private static final float ESPESSURA_LINHA = 0.5F;
    private static final float TRACO_CORTE = 3F;
    private static final float ALTURA_BARRAS = 36F;

    /**
     * Receives the PDF bytes from the writer; it is the object toStream returns.
     */
    private final ByteArrayOutputStream saida = new ByteArrayOutputStream();
    private final Document documento;
    private final PdfContentByte conteudo;
    private final BaseFont fonteNormal;
    private final BaseFont fonteNegrito;
    /**
     * True until something is drawn on the current page; novaPagina reads it so that no blank
     * pages are emitted.
     */
    private boolean paginaVazia = true;

    /**
     * Zero margins leave the layout's absolute coordinates untouched. Helvetica in CP1252 is a
     * standard PDF font, so it is referenced rather than embedded. Any failure here becomes a
     * UnicoMensagemUsuarioException.
     */
    public ImpressoraPDF() throws UnicoMensagemUsuarioException {
        try {
            documento = new Document(PageSize.A4, 0, 0, 0, 0);
            final PdfWriter writer = PdfWriter.getInstance(documento, saida);
            documento.open();
            conteudo = writer.getDirectContent();
            fonteNormal = BaseFont.createFont(BaseFont.HELVETICA, BaseFont.CP1252, BaseFont.NOT_EMBEDDED);
            fonteNegrito = BaseFont.createFont(BaseFont.HELVETICA_BOLD, BaseFont.CP1252, BaseFont.NOT_EMBEDDED);
        } catch (DocumentException | IOException e) {
            throw erro(e);
        }
    }

    private static UnicoMensagemUsuarioException erro(Exception e) {
        return new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), e);
    }

    private BaseFont base(Fonte fonte) {
        return fonte.isNegrito() ? fonteNegrito : fonteNormal;
    }

    /**
     * Null or empty text draws nothing and leaves the page counted as empty; the text matrix puts
     * the start of the baseline at coluna and the offset row.
     */
    @Override
    public void texto(float coluna, float linha, String texto, Fonte fonte) {
        if (texto == null || texto.isEmpty()) {
            return;
        }
        conteudo.beginText();
        conteudo.setFontAndSize(base(fonte), fonte.getTamanho());
        conteudo.setTextMatrix(coluna, y(linha));
        conteudo.showText(texto);
        conteudo.endText();
        paginaVazia = false;
    }

    /**
     * Always uses the 6-point regular font. The box runs from the given top down by four font
     * sizes, so linha 100 with no offset spans rows 100 to 76, from coluna to coluna + largura.
     * Text that does not fit that box is not drawn by this call.
     */
    @Override
    public void textoContinuo(float linha, float coluna, float largura, String texto) throws UnicoMensagemUsuarioException {
        if (texto == null || texto.isEmpty()) {
            return;
        }
        final ColumnText coluna2 = new ColumnText(conteudo);
        final float topo = y(linha);
        coluna2.setSimpleColumn(coluna, topo - 4 * Fonte.pequena.getTamanho(), coluna + largura, topo);
        coluna2.addText(new Phrase(texto, new Font(fonteNormal, Fonte.pequena.getTamanho())));
        try {
            coluna2.go();
        } catch (DocumentException e) {
            throw erro(e);
        }
        paginaVazia = false;
    }

    /**
     * Width in points of the text in the given font, so callers can position it; null counts as 0.
     */
    @Override
    public float getWidthPoint(String texto, Fonte fonte) {
        return texto == null ? 0 : base(fonte).getWidthPoint(texto, fonte.getTamanho());
    }

    /**
     * The line width is set on every call because the content layer's graphics state is shared by
     * all drawing methods.
     */
    @Override
    public void linha(float coluna1, float linha1, float coluna2, float linha2) {
        conteudo.setLineWidth(ESPESSURA_LINHA);
        conteudo.moveTo(coluna1, y(linha1));
        conteudo.lineTo(coluna2, y(linha2));
        conteudo.stroke();
        paginaVazia = false;
    }

    /**
     * Converts the corners to a position plus width and height. Only the first row gets the
     * offset, since the height is a difference and the offset would cancel. Example: (10, 20) to
     * (110, 50) gives a 100 by 30 box whose lower-left corner is at (10, 20 + offset).
     */
    @Override
    public void retangulo(float coluna1, float linha1, float coluna2, float linha2) {
        conteudo.setLineWidth(ESPESSURA_LINHA);
        conteudo.rectangle(coluna1, y(linha1), coluna2 - coluna1, linha2 - linha1);
        conteudo.stroke();
        paginaVazia = false;
    }

    /**
     * Saving and restoring the state keeps the 3-on, 3-off dash pattern from carrying over to
     * later lines and boxes.
     */
    @Override
    public void corte(float linha, float coluna1, float coluna2) {
        conteudo.saveState();
        conteudo.setLineWidth(ESPESSURA_LINHA);
        conteudo.setLineDash(TRACO_CORTE, TRACO_CORTE, 0);
        conteudo.moveTo(coluna1, y(linha));
        conteudo.lineTo(coluna2, y(linha));
        conteudo.stroke();
        conteudo.restoreState();
        paginaVazia = false;
    }

    /**
     * Null draws nothing; an image that cannot be read or placed is reported as a
     * UnicoMensagemUsuarioException.
     */
    @Override
    public void imagem(URL imagem, float coluna, float linha, float largura, float altura, boolean redimensionar)
            throws UnicoMensagemUsuarioException {
        if (imagem == null) {
            return;
        }
        try {
            desenhar(Image.getInstance(imagem), coluna, linha, largura, altura, redimensionar);
        } catch (DocumentException | IOException e) {
            throw erro(e);
        }
    }

    @Override
    public void imagem(byte[] imagem, float coluna, float linha, float largura, float altura, boolean redimensionar)
            throws UnicoMensagemUsuarioException {
        if (imagem == null || imagem.length == 0) {
            return;
        }
        try {
            desenhar(Image.getInstance(imagem), coluna, linha, largura, altura, redimensionar);
        } catch (DocumentException | IOException e) {
            throw erro(e);
        }
    }

    /** Sem redimensionar, a imagem cabe no espaço mantendo a proporção; redimensionando, ocupa todo o espaço. */
    private void desenhar(Image imagem, float coluna, float linha, float largura, float altura, boolean redimensionar)
            throws DocumentException {
        // scaleAbsolute stretches the image to the exact box, while scaleToFit keeps the aspect
        // ratio, so a 200 by 100 image in a 50 by 50 box becomes 50 by 25. The position set below
        // is the image's lower-left corner.
        if (redimensionar) {
            imagem.scaleAbsolute(largura, altura);
        } else {
            imagem.scaleToFit(largura, altura);
        }
        imagem.setAbsolutePosition(coluna, y(linha));
        conteudo.addImage(imagem);
        paginaVazia = false;
    }

    @Override
    public void codigoBarras(float coluna, float linha, String codigo) {
        if (codigo == null || codigo.isEmpty()) {
            return;
        }
        // Interleaved 2 of 5 bars 36 points high, with no printed digits under them (null font),
        // wide bars three times the narrow ones, and narrow bars 0.73 points wide.
        final BarcodeInter25 barras = new BarcodeInter25();
        barras.setCode(codigo);
        barras.setBarHeight(ALTURA_BARRAS);
        barras.setFont(null);
        barras.setN(3);
        barras.setX(0.73F);
        final Image imagem = barras.createImageWithBarcode(conteudo, null, null);
        try {
            imagem.setAbsolutePosition(coluna, y(linha));
            conteudo.addImage(imagem);
        } catch (DocumentException e) {
            return;
        }
        paginaVazia = false;
    }

    @Override
    public void imprimeQRCode(float linha, float coluna, String conteudoQRCode, float tamanho) throws UnicoMensagemUsuarioException {
        if (conteudoQRCode == null || conteudoQRCode.isEmpty()) {
            return;
        }
        try {
            // The matrix is rendered at four pixels per point and scaled back to tamanho points,
            // so tamanho 50 yields a 200 by 200 matrix shown 50 points wide; tiny sizes still
            // request at least one pixel.
            final int pixels = Math.max(1, Math.round(tamanho * 4));
            final BitMatrix matriz = new QRCodeWriter().encode(conteudoQRCode, BarcodeFormat.QR_CODE, pixels, pixels);
            final Image imagem = Image.getInstance(MatrixToImageWriter.toBufferedImage(matriz), null);
            imagem.scaleAbsolute(tamanho, tamanho);
            imagem.setAbsolutePosition(coluna, y(linha));
            conteudo.addImage(imagem);
        } catch (WriterException | DocumentException | IOException e) {
            throw erro(e);
        }
        paginaVazia = false;
    }

    /** A página nova começa sem o deslocamento do recibo da anterior. */
    @Override
    public void novaPagina() {
        // The offset is cleared even when no new page starts, so the caller must set it again
        // before drawing the next part.
        setDeslocamento(0);
        if (!paginaVazia) {
            documento.newPage();
            paginaVazia = true;
        }
    }

    @Override
    public ByteArrayOutputStream toStream() {
        // Closing writes out the rest of the PDF into saida; the isOpen check lets toStream be
        // called again, returning the same stream.
        if (documento.isOpen()) {
            documento.close();
        }
        return saida;
    }
}

/*
 * Turns a label model's page, margin, column and field settings into a JasperReports design,
 * compiles it, and fills it with records to print labels. getRelatorio drives the sequence. First,
 * configurar creates the temporary design and compiled files and converts the model's sizes to
 * pixels. Next, gerarJasper runs when in preview or when the model holds no compiled bytes: it
 * validates the sizes, builds the design text in the shared buffer through gerarCabecalho,
 * gerarCampos and gerarDetalhe, compiles it, and stores the bytes on the model. Finally,
 * getJasperPrint fills those stored bytes with the model's records, padded with blank entries so
 * printing starts at the chosen row and column, and the result is exported as a PDF file on the
 * web or passed on as the filled print otherwise.
 */
package br.telnerio.commons.modulo.etiqueta.relatorio;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.impressao.Alinhamento;
import br.telnerio.commons.core.impressao.CodigoBarraPosicaoTexto;
import br.telnerio.commons.core.impressao.Rotacao;
import br.telnerio.commons.core.impressao.TipoCodigoBarra;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.Malote;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ModeloEtiquetaCampo;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.modulo.etiqueta.ModeloEtiquetaModel;
import br.telnerio.commons.modulo.etiqueta.regranegocio.ModeloEtiquetaCampoRN;
import br.telnerio.commons.modulo.etiqueta.regranegocio.ModeloEtiquetaRN;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRMapCollectionDataSource;
import net.sf.jasperreports.engine.fill.JRAbstractLRUVirtualizer;
import net.sf.jasperreports.engine.fill.JRGzipVirtualizer;

import org.apache.commons.io.IOUtils;

import unnamed.XorStringDecoderB;

public class EtiquetaJasperRelatorio extends AbstractRelatorio
{
    /**
     * Pixels per millimetre used by mmToPixel and pixelToMM and in gerarTexto's error message; for
     * example, 100 mm becomes 283.46, which is stored as 283 pixels.
     */
    private BigDecimal pixelPorMM = BigDecimal.valueOf(2.8346D);

    /**
     * Holds the same 1.4 factor that getAlturaTextField multiplies by font size and line count.
     */
    private static final double FATOR_CONVERSAO_Y = 1.4D;

    /**
     * Appended after most design fragments so each element starts on its own line in the written
     * file.
     */
    private String ls = Util.lineSeparator;

    /**
     * Temporary file that gerarJRXML writes the design text into and compilarJRXML reads from; a
     * new one is created by every configurar call.
     */
    private File arquivoJRXML;

    /**
     * Temporary output of compilarJRXML, read back into bytes by getInputStream before it is
     * stored on the model.
     */
    private File arquivoJASPER;

    /**
     * Accumulates the design text across gerarCabecalho, gerarCampos and gerarDetalhe; gerarJRXML
     * replaces it with a fresh builder on each run.
     */
    private StringBuilder buffer;

    /**
     * Page and label sizes and margins are held in pixels after configurar converts them;
     * validarEtiqueta and the generators compare field positions against them.
     */
    private int alturaPagina;

    private int larguraPagina;

    private int alturaEtiqueta;

    private int larguraEtiqueta;

    private int margemSuperior;

    private int margemInferior;

    private int margemEsquerda;

    private int margemDireita;

    /**
     * Defaults to 1 so the column checks in getDataSource still work when configurar returns
     * before reading the model.
     */
    private int numeroColunas = 1;

    /**
     * Spacing in pixels; when the model gives zero, validarEtiqueta may replace it with spacing
     * derived from the leftover width.
     */
    private int espacoEntreColunas;

    /**
     * One-based starting row and column on the first page, set by getRelatorio and used to count
     * blank labels in getDataSource.
     */
    private int linhaInicial = 1;

    private int colunaInicial = 1;

    private ModeloEtiquetaModel<?> model;

    /**
     * When true the design is always regenerated and its compiled bytes are set on the model but
     * not saved to the database.
     */
    private boolean preview;

    /**
     * Default instance runs in non-preview mode, so a compiled design already stored on the model
     * is reused.
     */
    public EtiquetaJasperRelatorio()
    {
        this(false);
    }

    public EtiquetaJasperRelatorio(boolean preview)
    {
        this.preview = preview;
    }

    /**
     * Must run before anything else in getRelatorio, because every later step reads the temp files
     * and pixel sizes set here.
     */
    private void configurar()
    {
        try
        {
            // Each call creates a new pair of temporary files; they are removed only when the JVM
            // exits.
            this.arquivoJASPER = File.createTempFile(XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey(""));
            this.arquivoJASPER.deleteOnExit();
            this.arquivoJRXML = File.createTempFile(XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey(""));
            this.arquivoJRXML.deleteOnExit();
        }
        catch (IOException e)
        {
            throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey(""), e);
        }

        // With no model or label definition, the size fields keep their previous values or
        // defaults (0 for sizes, 1 for columns).
        if ((this.model == null) || (this.model.getModeloEtiqueta() == null))
        {
            return;
        }

        // Each millimetre measure goes through mmToPixel, which truncates, so 25.4 mm becomes 71
        // pixels rather than 72.
        this
            .setAlturaPagina(mmToPixel(this.model.getModeloEtiqueta()
                .getAlturaPagina()));
        this.setLarguraPagina(mmToPixel(this.model.getModeloEtiqueta().getLarguraPagina()));

        this
            .setAlturaEtiqueta(mmToPixel(this.model.getModeloEtiqueta()
                .getAlturaEtiqueta()));
        this.setLarguraEtiqueta(mmToPixel(this.model.getModeloEtiqueta()
            .getLarguraEtiqueta()));

        this.setMargemSuperior(mmToPixel(this.model.getModeloEtiqueta()
            .getMargemSuperior()));
        this.setMargemInferior(mmToPixel(this.model.getModeloEtiqueta()
            .getMargemInferior()));
        this.setMargemDireita(mmToPixel(this.model.getModeloEtiqueta()
            .getMargemDireita()));
        this.setMargemEsquerda(mmToPixel(this.model.getModeloEtiqueta()
            .getMargemEsquerda()));

        // The column count is a plain number, so it is copied without conversion.
        this.setNumeroColunas(this.model.getModeloEtiqueta().getNumeroColunas());

        this
            .setEspacoEntreColunas(mmToPixel(this.model.getModeloEtiqueta()
                .getEspacoEntreColunas()));
    }

    /**
     * Compiles the design file produced by gerarJRXML into the .jasper temp file, so it must run
     * after that file is written; compile errors are wrapped in an unchecked UnicoException.
     */
    private void compilarJRXML()
    {
        try
        {
            JasperCompileManager.compileReportToFile(this.arquivoJRXML
                .getAbsolutePath(), this.arquivoJASPER.getAbsolutePath());
        }
        catch (JRException e)
        {
            throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey(""), e);
        }
    }

    /**
     * Checks the pixel sizes in a fixed order and throws a user-facing message at the first
     * failure. The column count is checked first so the later divisions by it cannot divide by
     * zero. As a side effect, when no spacing is configured and there are several columns, it
     * stores the spacing derived from leftover width.
     */
    private void validarEtiqueta() throws UnicoMensagemUsuarioException
    {
        // Números de colunas zero
        if (this.getNumeroColunas() <= 0)
        {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey(""));
        }

        // Altura página menor que zero
        if (this.getAlturaPagina() <= 0)
        {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey(""));
        }

        // Largura página menor que zero
        if (this.getLarguraPagina() <= 0)
        {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey(""));
        }

        // Margem superior e inferior superior maior que altura página
        int temp = this.getMargemSuperior() + this.getMargemInferior();
        // The combined margins may equal the page height; only exceeding it fails, and the message
        // reports the sum back in millimetres.
        if (temp > this.getAlturaPagina())
        {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey("")
                    + this.pixelToMM(temp)
                    + XorStringDecoderB.decryptWithFixedKey(""));
        }

        // Margem esquerda e direita maior que largura página
        temp = this.getMargemDireita() + this.getMargemEsquerda();
        if (temp > this.getLarguraPagina())
        {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey("")
                    + this.pixelToMM(temp)
                    + XorStringDecoderB.decryptWithFixedKey(""));
        }

        // Altura etiqueta menor que zero
        if (this.getAlturaEtiqueta() <= 0)
        {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey(""));
        }

        // Altura etiqueta maior que pagina - margem
        temp = this.getAlturaPagina() - this.getMargemSuperior()
            - this.getMargemInferior();
        if (this.getAlturaEtiqueta() > temp)
        {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey("")
                    + this.pixelToMM(temp) + XorStringDecoderB.decryptWithFixedKey(""));
        }

        // Largura etiqueta menor que zero
        if (this.getLarguraEtiqueta() <= 0)
        {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey(""));
        }

        // Largura etiqueta maior que pagina - margem - espaço
        temp = this.getLarguraPagina() - this.getMargemDireita()
            - this.getMargemEsquerda();
        // With zero spacing, each column gets an equal share of the usable width. For example, 539
        // px over 3 columns gives 179 px each, and a 170 px label fits.
        if (this.getEspacoEntreColunas() == 0)
        {
            int larguraColuna = temp / this.getNumeroColunas();
            if (this.getLarguraEtiqueta() > larguraColuna)
            {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                    XorStringDecoderB.decryptWithFixedKey("")
                        + this.pixelToMM(larguraColuna) + XorStringDecoderB.decryptWithFixedKey(""));
            }
            else if (this.getNumeroColunas() > 1)
            {
                // Spreads the leftover width over the gaps between columns. With the figures
                // above, 539 minus 3 times 170 leaves 29, and 29 divided by 2 gaps gives 14 px.
                // Because the label already fits its share, the leftover is never negative.
                int divisao = 0;
                if ((divisao = temp
                    - (this.getLarguraEtiqueta() * this.getNumeroColunas())) > 0)
                {
                    divisao = divisao / (this.getNumeroColunas() - 1);
                }

                this.setEspacoEntreColunas(divisao);
            }
        }
        else
        {
            // With configured spacing, the gaps are removed first. For example, 539 minus 2 times
            // 10 is 519, and 519 divided by 3 is 173 px per label. With a single column the whole
            // usable width is used.
            if (this.getNumeroColunas() > 1)
            {
                temp = (temp - (this.getEspacoEntreColunas() * (this.getNumeroColunas() - 1)))
                    / this.getNumeroColunas();
            }

            if (this.getLarguraEtiqueta() > temp)
            {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                    XorStringDecoderB.decryptWithFixedKey("")
                        + this.pixelToMM(temp) + XorStringDecoderB.decryptWithFixedKey(""));
            }
        }
    }

    /**
     * The three generators must run in this order because each appends the next part of the same
     * design text. The whole buffer is then written as UTF-8 over the temp file that compilarJRXML
     * will read.
     */
    private void gerarJRXML() throws UnicoMensagemUsuarioException
    {
        this.buffer = new StringBuilder();

        this.gerarCabecalho();
        this.gerarCampos();
        this.gerarDetalhe();

        try (BufferedWriter bufferedWriter = new BufferedWriter(
            new OutputStreamWriter(new FileOutputStream(this.arquivoJRXML),
                StandardCharsets.UTF_8)))
        {
            bufferedWriter.write(this.buffer.toString());
            bufferedWriter.flush();
        }
        catch (IOException e)
        {
            throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey(""), e);
        }
    }

    /**
     * Writes the opening of the design: the page width and height, the column width taken from the
     * label width, the four margins, and a choice that depends on the model's continuous-form
     * flag.
     */
    private void gerarCabecalho()
    {
        this.buffer.append(XorStringDecoderB.decryptWithFixedKey(""))
            .append(this.ls);
        this.buffer
            .append(XorStringDecoderB.decryptWithFixedKey(""));
        this.buffer.append(XorStringDecoderB.decryptWithFixedKey(""));
        this.buffer
            .append(XorStringDecoderB.decryptWithFixedKey(""));
        this.buffer
            .append(XorStringDecoderB.decryptWithFixedKey(""));
        this.buffer
            .append(XorStringDecoderB.decryptWithFixedKey(""));
        // The continuous-form flag selects between two fixed fragments inside the same attribute.
        this.buffer
            .append(XorStringDecoderB.decryptWithFixedKey(""))
            .append(
                this.model.getModeloEtiqueta().isFormularioContinuo() ? XorStringDecoderB.decryptWithFixedKey("")
                    : XorStringDecoderB.decryptWithFixedKey("")).append(XorStringDecoderB.decryptWithFixedKey(""));
        this.buffer.append(XorStringDecoderB.decryptWithFixedKey("")).append(this.getLarguraPagina())
            .append(XorStringDecoderB.decryptWithFixedKey(""));
        this.buffer.append(XorStringDecoderB.decryptWithFixedKey("")).append(this.getAlturaPagina())
            .append(XorStringDecoderB.decryptWithFixedKey(""));
        // The column width emitted is the label width, so each column holds exactly one label
        // across.
        this.buffer.append(XorStringDecoderB.decryptWithFixedKey("")).append(this.getLarguraEtiqueta())
            .append(XorStringDecoderB.decryptWithFixedKey(""));
        this.buffer.append(XorStringDecoderB.decryptWithFixedKey("")).append(this.getMargemSuperior())
            .append(XorStringDecoderB.decryptWithFixedKey(""));
        this.buffer.append(XorStringDecoderB.decryptWithFixedKey("")).append(this.getMargemInferior())
            .append(XorStringDecoderB.decryptWithFixedKey(""));
        this.buffer.append(XorStringDecoderB.decryptWithFixedKey("")).append(this.getMargemDireita())
            .append(XorStringDecoderB.decryptWithFixedKey(""));
        this.buffer.append(XorStringDecoderB.decryptWithFixedKey("")).append(this.getMargemEsquerda())
            .append(XorStringDecoderB.decryptWithFixedKey(""));

        // Column count is emitted only for multi-column layouts, and spacing only when it is
        // positive, including spacing derived by validarEtiqueta.
        if (this.getNumeroColunas() > 1)
        {
            this.buffer.append(XorStringDecoderB.decryptWithFixedKey("")).append(this.getNumeroColunas())
                .append(XorStringDecoderB.decryptWithFixedKey(""));
            if (this.getEspacoEntreColunas() > 0)
            {
                this.buffer.append(XorStringDecoderB.decryptWithFixedKey(""))
                    .append(this.getEspacoEntreColunas()).append(XorStringDecoderB.decryptWithFixedKey(""));
            }
        }

        this.buffer.append(XorStringDecoderB.decryptWithFixedKey("")).append(this.ls);
        this.buffer.append(
            XorStringDecoderB.decryptWithFixedKey(""));
    }

    /**
     * Declares one data field per placed field, named by its identifier, so the detail elements
     * can refer to it.
     */
    private void gerarCampos()
    {
        String classe;
        for (ModeloEtiquetaCampo campo : this.model.getListaCampos())
        {
            // Fields with row or column 0 are unplaced and are skipped, and types 99 and 7 get no
            // field declaration. Type 7 is drawn by gerarMoldura and needs no data.
            if ((campo.getLinha() != 0 && campo.getColuna() != 0)
                && (campo.getTipoCampo() != 99)
                && (campo.getTipoCampo() != 7))
            {
                // Type 5, the image type that gerarDetalhe sends to gerarImagem, is declared with
                // a different value class from all other fields.
                classe = campo.getTipoCampo() == 5
                    ? XorStringDecoderB.decryptWithFixedKey("") : XorStringDecoderB.decryptWithFixedKey("");
                this.buffer.append(XorStringDecoderB.decryptWithFixedKey("")).append(campo.getIdentificador())
                    .append(XorStringDecoderB.decryptWithFixedKey("")).append(classe)
                    .append(XorStringDecoderB.decryptWithFixedKey(""))
                    .append(this.ls);
                this.buffer.append(XorStringDecoderB.decryptWithFixedKey("")).append(this.ls);
                this.buffer.append(XorStringDecoderB.decryptWithFixedKey("")).append(this.ls);
            }
        }
    }

    /**
     * Writes the detail band, whose height is the label height, and one element per placed field,
     * chosen by the field's type code.
     */
    private void gerarDetalhe() throws UnicoMensagemUsuarioException
    {
        this.buffer.append(XorStringDecoderB.decryptWithFixedKey("")).append(this.ls);
        this.buffer.append(XorStringDecoderB.decryptWithFixedKey("")).append(this.getAlturaEtiqueta())
            .append(XorStringDecoderB.decryptWithFixedKey("")).append(this.ls);
        ModeloEtiquetaCampo campo;
        for (ModeloEtiquetaCampo modeloEtiquetaCampo : this.model.getListaCampos())
        {
            campo = modeloEtiquetaCampo;

            // Row or column 0 means the field is not placed on the label, so it is skipped here
            // just as in gerarCampos.
            if (campo.getLinha() == 0 || campo.getColuna() == 0)
            {
                continue;
            }

            // Negative positions are rejected with the field's description in the message;
            // gerarCampos has already declared fields before this check is reached.
            if (campo.getLinha() < 0)
            {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                    XorStringDecoderB.decryptWithFixedKey("")
                    + campo.getDescricaoCampo()
                    + XorStringDecoderB.decryptWithFixedKey(""));
            }

            if (campo.getColuna() < 0)
            {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                    XorStringDecoderB.decryptWithFixedKey("")
                    + campo.getDescricaoCampo()
                    + XorStringDecoderB.decryptWithFixedKey(""));
            }

            // Type 4 becomes a barcode, 5 an image and 7 a frame; every other type, including 99,
            // is emitted as text.
            if (campo.getTipoCampo() == 4)
            {
                this.gerarCodigoBarra(campo);
            }
            else if (campo.getTipoCampo() == 5)
            {
                this.gerarImagem(campo);
            }
            else if (campo.getTipoCampo() == 7)
            {
                this.gerarMoldura(campo);
            }
            else
            {
                this.gerarTexto(campo);
            }
        }

        // Closes the band and the design that gerarCabecalho opened.
        this.buffer.append(XorStringDecoderB.decryptWithFixedKey("")).append(this.ls);
        this.buffer.append(XorStringDecoderB.decryptWithFixedKey("")).append(this.ls);
        this.buffer.append(XorStringDecoderB.decryptWithFixedKey("")).append(this.ls);
    }

    /**
     * A frame only needs to fit vertically, so no minimum size is enforced here.
     */
    private void gerarMoldura(ModeloEtiquetaCampo campo)
        throws UnicoMensagemUsuarioException
    {
        // For example, with a 113 px label and a 40 px frame at row 80, the frame reaches 120,
        // which is more than 113, so the message reports 73 as the last row that fits.
        if (campo.getLinha() + campo.getAltura() > this.getAlturaEtiqueta())
        {
            int temp = this.getAlturaEtiqueta() - campo.getAltura();
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey("")
                    + campo.getDescricaoCampo()
                    + XorStringDecoderB.decryptWithFixedKey("")
                    + temp);
        }

        this.buffer.append(XorStringDecoderB.decryptWithFixedKey("")).append(this.ls);
        // Column, row, width and height are emitted in that order, so the field's column is the
        // horizontal offset and its row the vertical one.
        this.buffer
            .append(XorStringDecoderB.decryptWithFixedKey(""))
            .append(XorStringDecoderB.decryptWithFixedKey(""))
            .append(campo.getColuna()).append(XorStringDecoderB.decryptWithFixedKey("")).append(campo.getLinha())
            .append(XorStringDecoderB.decryptWithFixedKey("")).append(campo.getLargura())
            .append(XorStringDecoderB.decryptWithFixedKey(""))
            .append(campo.getAltura()).append(XorStringDecoderB.decryptWithFixedKey("")).append(this.ls);
        this.buffer.append(XorStringDecoderB.decryptWithFixedKey(""));
        this.buffer.append(XorStringDecoderB.decryptWithFixedKey("")).append(this.ls);
    }

    /**
     * Emits a barcode element whose content is the field's data, with the symbology taken from the
     * model's barcode type.
     */
    private void gerarCodigoBarra(ModeloEtiquetaCampo campo)
        throws UnicoMensagemUsuarioException
    {
        // Both height and width must be at least 30 pixels; smaller values are rejected before any
        // markup is appended.
        if (campo.getAltura() < 30)
        {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey(""));
        }

        if (campo.getLargura() < 30)
        {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey(""));
        }

        // The same vertical fit rule as gerarMoldura, reporting the label height minus the field
        // height as the last row that fits.
        if (campo.getLinha() + campo.getAltura() > this.getAlturaEtiqueta())
        {
            int temp = this.getAlturaEtiqueta() - campo.getAltura();
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey("")
                    + campo.getDescricaoCampo()
                    + XorStringDecoderB.decryptWithFixedKey("")
                    + temp);
        }

        String rotacao = this.getRotacaoCodigoBarra(campo);
        // The identifier is inserted twice in the element markup that follows, and again inside
        // the symbology block.
        String field = campo.getIdentificador();

        this.buffer.append(XorStringDecoderB.decryptWithFixedKey("")).append(this.ls);
        this.buffer.append(
            XorStringDecoderB.decryptWithFixedKey("")).append(campo.getColuna())
            .append(XorStringDecoderB.decryptWithFixedKey("")).append(campo.getLinha())
            .append(XorStringDecoderB.decryptWithFixedKey(""))
            .append(campo.getLargura()).append(XorStringDecoderB.decryptWithFixedKey(""))
            .append(campo.getAltura())
            .append(XorStringDecoderB.decryptWithFixedKey(""))
            .append(XorStringDecoderB.decryptWithFixedKey(""))
            .append(XorStringDecoderB.decryptWithFixedKey("")).append(field)
            .append(XorStringDecoderB.decryptWithFixedKey("")).append(field)
            .append(XorStringDecoderB.decryptWithFixedKey(""))
            .append(XorStringDecoderB.decryptWithFixedKey(""))
            .append(XorStringDecoderB.decryptWithFixedKey("")).append(this.ls);

        // Only EAN13, CODE_39 and CODE_128 add a symbology block, each built from the text
        // position, the rotation suffix and the field; any other type gets none, but the element
        // is still closed below.
        if (this.model.getModeloEtiqueta().getTipoCodigoBarra() == TipoCodigoBarra.EAN13)
        {
            this.buffer.append(XorStringDecoderB.decryptWithFixedKey(""))
                .append(this.getCodigoBarraTextPosition()).append(rotacao)
                .append(XorStringDecoderB.decryptWithFixedKey(""));
            this.buffer.append(XorStringDecoderB.decryptWithFixedKey(""))
                .append(field)
                .append(XorStringDecoderB.decryptWithFixedKey(""));
            this.buffer.append(XorStringDecoderB.decryptWithFixedKey(""));
        }
        else if (this.model.getModeloEtiqueta().getTipoCodigoBarra() == TipoCodigoBarra.CODE_39)
        {
            this.buffer.append(XorStringDecoderB.decryptWithFixedKey(""))
                .append(this.getCodigoBarraTextPosition()).append(rotacao)
                .append(XorStringDecoderB.decryptWithFixedKey("")).append(this.ls);
            this.buffer.append(XorStringDecoderB.decryptWithFixedKey(""))
                .append(field)
                .append(XorStringDecoderB.decryptWithFixedKey("")).append(this.ls);
            this.buffer.append(XorStringDecoderB.decryptWithFixedKey("")).append(this.ls);
        }
        else if (this.model.getModeloEtiqueta().getTipoCodigoBarra() == TipoCodigoBarra.CODE_128)
        {
            this.buffer.append(XorStringDecoderB.decryptWithFixedKey(""))
                .append(this.getCodigoBarraTextPosition()).append(rotacao)
                .append(XorStringDecoderB.decryptWithFixedKey("")).append(this.ls);
            this.buffer.append(XorStringDecoderB.decryptWithFixedKey(""))
                .append(field)
                .append(XorStringDecoderB.decryptWithFixedKey("")).append(this.ls);
            this.buffer.append(XorStringDecoderB.decryptWithFixedKey("")).append(this.ls);
        }

        this.buffer.append(XorStringDecoderB.decryptWithFixedKey("")).append(this.ls);
    }

    /**
     * Returns one fixed fragment for BOTTOM, one for TOP, and a third for any other value,
     * including null.
     */
    private String getCodigoBarraTextPosition()
    {
        if (this.model.getModeloEtiqueta().getPosicaoTextoCodigoBarra() == CodigoBarraPosicaoTexto.BOTTOM)
        {
            return XorStringDecoderB.decryptWithFixedKey("");
        }
        else if (this.model.getModeloEtiqueta().getPosicaoTextoCodigoBarra() == CodigoBarraPosicaoTexto.TOP)
        {
            return XorStringDecoderB.decryptWithFixedKey("");
        }

        return XorStringDecoderB.decryptWithFixedKey("");
    }

    /**
     * Null and NORMAL both mean no rotation and give an empty suffix. Any other rotation wraps its
     * id between two fixed fragments.
     */
    private String getRotacaoCodigoBarra(ModeloEtiquetaCampo campo)
    {
        if ((campo.getRotacao() == null) || (campo.getRotacao() == Rotacao.NORMAL))
        {
            return "";
        }

        return new StringBuilder()
            .insert(0, XorStringDecoderB.decryptWithFixedKey(""))
            .append(campo.getRotacao().getId())
            .append(XorStringDecoderB.decryptWithFixedKey(""))
            .toString();
    }

    /**
     * Emits an image element whose source expression is built from the field's identifier, after
     * the same minimum size and vertical fit checks as barcodes.
     */
    private void gerarImagem(ModeloEtiquetaCampo campo)
        throws UnicoMensagemUsuarioException
    {
        if (campo.getAltura() < 30)
        {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey("")
                + campo.getDescricaoCampo()
                + XorStringDecoderB.decryptWithFixedKey(""));
        }

        if (campo.getLargura() < 30)
        {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey("")
                + campo.getDescricaoCampo()
                + XorStringDecoderB.decryptWithFixedKey(""));
        }

        if (campo.getLinha() + campo.getAltura() > this.getAlturaEtiqueta())
        {
            int temp = this.getAlturaEtiqueta() - campo.getAltura();
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey("")
                    + campo.getDescricaoCampo()
                    + XorStringDecoderB.decryptWithFixedKey("")
                    + temp);
        }

        this.buffer.append(XorStringDecoderB.decryptWithFixedKey("")).append(this.ls);
        this.buffer.append(XorStringDecoderB.decryptWithFixedKey("")).append(campo.getColuna())
            .append(XorStringDecoderB.decryptWithFixedKey("")).append(campo.getLinha())
            .append(XorStringDecoderB.decryptWithFixedKey(""))
            .append(campo.getLargura()).append(XorStringDecoderB.decryptWithFixedKey(""))
            .append(campo.getAltura()).append(XorStringDecoderB.decryptWithFixedKey("")).append(this.ls);

        this.buffer.append(XorStringDecoderB.decryptWithFixedKey(""))
            .append(campo.getIdentificador())
            .append(XorStringDecoderB.decryptWithFixedKey("")).append(this.ls);
        this.buffer.append(XorStringDecoderB.decryptWithFixedKey("")).append(this.ls);
    }

    /**
     * Emits a text element after working out its box from the rotation. Upright or 180° text spans
     * from its column to the right edge of the label. Other rotations are a text-height wide
     * column that runs down to the bottom of the label.
     */
    private void gerarTexto(ModeloEtiquetaCampo campo)
        throws UnicoMensagemUsuarioException
    {
        int temp2;

        String rotacao = this.getRotaocao(campo);
        // Throws before any size is worked out if the field's mask is invalid.
        int alturaTextField = this.getAlturaTextField(campo);
        int width;
        int height;
        // A null rotation does not match either case and so takes the rotated branch below.
        if ((campo.getRotacao() == Rotacao.NORMAL)
            || (campo.getRotacao() == Rotacao.R_180))
        {
            height = alturaTextField;
            // For example, a 300 px label with the field at column 120 gives a 180 px wide box.
            width = this.getLarguraEtiqueta() - campo.getColuna();
            if (width < 0)
            {
                // For the error, the column is converted to millimetres and rounded up. For
                // example, 300 px gives 105.83, which becomes 106.
                temp2 = new BigDecimal(campo.getColuna()).divide(this.pixelPorMM, 6, RoundingMode.HALF_EVEN)
                    .setScale(0, RoundingMode.CEILING).intValue();

                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                    XorStringDecoderB.decryptWithFixedKey("")
                    + campo.getDescricaoCampo()
                    + XorStringDecoderB.decryptWithFixedKey("")
                    + temp2
                    + XorStringDecoderB.decryptWithFixedKey("")
                    + this.getLarguraEtiqueta()
                    + XorStringDecoderB.decryptWithFixedKey(""));
            }
        }
        else
        {
            // Texto rotacionado: a largura do campo passa a ser a altura do texto
            width = alturaTextField;
            // If the space below the row is shorter than the text, the height becomes half the
            // text height. For example, a 100 px label, row 80 and text height 30 leave 20, so the
            // height becomes 15.
            if ((height = this.getAlturaEtiqueta() - campo.getLinha()) < alturaTextField)
            {
                height = alturaTextField / 2;
            }
        }

        // Continuing that example, row 90 with height 15 reaches 105, which exceeds 100, so the
        // message reports 85 as the last row that fits. If the height alone exceeds the label, the
        // difference is negative and a different message is used.
        if (campo.getLinha() + height > this.getAlturaEtiqueta())
        {
            if ((temp2 = this.getAlturaEtiqueta() - height) < 0)
            {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                    XorStringDecoderB.decryptWithFixedKey("")
                    + campo.getDescricaoCampo()
                    + XorStringDecoderB.decryptWithFixedKey(""));
            }
            else
            {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                    XorStringDecoderB.decryptWithFixedKey("")
                        + campo.getDescricaoCampo()
                        + XorStringDecoderB.decryptWithFixedKey("")
                        + temp2);
            }
        }

        this.buffer.append(XorStringDecoderB.decryptWithFixedKey("")).append(this.ls);
        this.buffer.append(XorStringDecoderB.decryptWithFixedKey("")).append(campo.getColuna())
            .append(XorStringDecoderB.decryptWithFixedKey("")).append(campo.getLinha())
            .append(XorStringDecoderB.decryptWithFixedKey(""))
            .append(width).append(XorStringDecoderB.decryptWithFixedKey(""))
            .append(height).append(XorStringDecoderB.decryptWithFixedKey("")).append(this.ls);

        // The string from getRotaocao combines the alignment and rotation fragments.
        this.buffer.append(XorStringDecoderB.decryptWithFixedKey(""))
            .append(rotacao).append(XorStringDecoderB.decryptWithFixedKey("")).append(this.ls);
        this.buffer.append(XorStringDecoderB.decryptWithFixedKey(""))
            .append(campo.getTamanhoFonte())
            .append(XorStringDecoderB.decryptWithFixedKey("")).append(this.ls);
        this.buffer.append(XorStringDecoderB.decryptWithFixedKey("")).append(this.ls);
        this.buffer.append(XorStringDecoderB.decryptWithFixedKey(""))
            .append(campo.getIdentificador())
            .append(XorStringDecoderB.decryptWithFixedKey("")).append(this.ls);
        this.buffer.append(XorStringDecoderB.decryptWithFixedKey("")).append(this.ls);
    }

    /**
     * Builds the text style fragment. The alignment is chosen first, and the rotation fragment is
     * then appended after it. The result is empty when the alignment is none of the three values
     * and the rotation is NORMAL or null.
     */
    private String getRotaocao(ModeloEtiquetaCampo campo)
    {
        String rotacao = "";

        if (campo.getAlinhamento() == Alinhamento.ESQUERDO)
        {
            rotacao = XorStringDecoderB.decryptWithFixedKey("");
        }
        else if (campo.getAlinhamento() == Alinhamento.DIREITO)
        {
            rotacao = XorStringDecoderB.decryptWithFixedKey("");
        }
        else if (campo.getAlinhamento() == Alinhamento.CENTRO)
        {
            rotacao = XorStringDecoderB.decryptWithFixedKey("");
        }

        if (campo.getRotacao() == Rotacao.R_90)
        {
            rotacao = new StringBuilder().insert(0, rotacao).append(XorStringDecoderB.decryptWithFixedKey("")).toString();
        }
        else if (campo.getRotacao() == Rotacao.R_180)
        {
            rotacao = new StringBuilder().insert(0, rotacao).append(XorStringDecoderB.decryptWithFixedKey("")).toString();
        }
        else if (campo.getRotacao() == Rotacao.R_270)
        {
            rotacao = new StringBuilder().insert(0, rotacao).append(XorStringDecoderB.decryptWithFixedKey("")).toString();
        }

        return rotacao;
    }

    /**
     * Gives the pixel height of a text field as font size times 1.4 times the number of lines the
     * rules class counts. The result is truncated, so font 9 on one line gives 12 and font 10 on
     * two lines gives 28.
     */
    private int getAlturaTextField(ModeloEtiquetaCampo campo)
        throws UnicoMensagemUsuarioException
    {
        if (!ModeloEtiquetaCampoRN.getInstance().isMascaraValida(
            campo))
        {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey("")
                + campo.getDescricaoCampo()
                + "");
        }

        return (int) (campo.getTamanhoFonte() * 1.4D * ModeloEtiquetaCampoRN
            .getInstance().getQtdLinha(campo));
    }

    /**
     * Entry point: sets the model, prepares sizes and files, ensures compiled bytes exist on the
     * model, fills them, and returns the result wrapped in a Remessa.
     */
    public Remessa getRelatorio(Sessao sessao,
        ModeloEtiquetaModel modelo, Map<String, ?> parametrosInformados, int linha, int coluna)
        throws UnicoMensagemUsuarioException
    {
        this.model = modelo;

        // Must come before the row and column are set and before gerarJasper, since validation and
        // the column bounds in getDataSource read the sizes set here.
        this.configurar();

        Malote malote = new Malote();

        this.setLinhaInicial(linha);
        this.setColunaInicial(coluna);

        // May validate, regenerate, compile and save the design; when it does nothing, the bytes
        // already stored on the model are filled as they are.
        this.gerarJasper(sessao);

        malote.getMapArquivos().clear();

        // os parametros (textos ou flags como imprimir por variacao/nao agrupar) vao para o Jasper numa copia mutavel
        Map<String, Object> mapParametros = parametrosInformados == null ? null : new HashMap<>(parametrosInformados);
        // The copied map, or null, is completed with the virtualizer inside getJasperPrint.
        JasperPrint jp = this.getJasperPrint(sessao, mapParametros);
        // On the web the print is exported to a temporary PDF file filed under the "pdf" key.
        // Otherwise the filled print itself is included, together with the model's PDF flag.
        if (UnicoSistema.isWeb())
        {
            try
            {
                File pdfFile = File.createTempFile(XorStringDecoderB.decryptWithFixedKey(""),
                    XorStringDecoderB.decryptWithFixedKey(""));
                JasperExportManager.exportReportToPdfFile(jp, pdfFile.getPath());
                malote.incluiArquivo("pdf", pdfFile);
            }
            catch (IOException | JRException e)
            {
                throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""),
                    XorStringDecoderB.decryptWithFixedKey(""));
            }
        }
        else
        {
            malote.inclui(jp, modelo.getModeloEtiqueta().isGerarEmPdf());
        }
        // The malote is closed before it is wrapped in the returned Remessa.
        malote.fecha();

        return new Remessa(malote);
    }

    /**
     * Regeneration happens in preview mode or when the model has no compiled bytes. Otherwise
     * validation is skipped, and the stored design is used with only the column count and start
     * position checked later.
     */
    private void gerarJasper(Sessao sessao)
        throws UnicoMensagemUsuarioException
    {
        if (this.preview || this.model.getModeloEtiqueta().getJrxmlCompilado() == null)
        {
            this.validarEtiqueta();
            this.gerarJRXML();
            this.compilarJRXML();

            this.gravarModeloEtiqueta(sessao);
        }
    }

    /**
     * Always sets the compiled bytes on the in-memory model so getJasperPrint can use them.
     * Outside preview it also saves the model through ModeloEtiquetaRN inside a transaction that
     * is committed here. A user-message failure is rethrown with a fixed message.
     */
    private void gravarModeloEtiqueta(Sessao sessao)
        throws UnicoMensagemUsuarioException
    {
        try
        {
            this.model.getModeloEtiqueta().setJrxmlCompilado(this.getInputStream());

            if (!this.preview)
            {
                ConnectionSql
                    .inicioTransacao();
                ModeloEtiquetaRN
                    .getInstance().alterar(
                    this.model.getModeloEtiqueta(), sessao);
                ConnectionSql.commit();
            }
        }

        catch (UnicoMensagemUsuarioException e)
        {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey(""));
        }
    }

    /**
     * Reads the entire compiled file produced by compilarJRXML into memory; a read failure becomes
     * a user-facing message.
     */
    private byte[] getInputStream() throws UnicoMensagemUsuarioException
    {
        byte[] relatorioCompilado = null;

        try (FileInputStream inputStream = new FileInputStream(this.arquivoJASPER))
        {
            relatorioCompilado = IOUtils.toByteArray(inputStream);
        }
        catch (IOException e)
        {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey(""));
        }

        return relatorioCompilado;
    }

    /**
     * Fills the compiled bytes stored on the model using the padded data source, with a GZip
     * virtualizer that keeps up to 100 pages in memory.
     */
    private JasperPrint getJasperPrint(Sessao sessao, Map<String, Object> mapParametros)
        throws UnicoMensagemUsuarioException
    {
        JasperPrint print = null;

        try
        {
            ByteArrayInputStream inputReport = new ByteArrayInputStream(
                this.model.getModeloEtiqueta().getJrxmlCompilado());

            JRAbstractLRUVirtualizer virtualizer = new JRGzipVirtualizer(
                100);
            // A null map from getRelatorio is replaced here so the virtualizer can always be
            // added.
            if (mapParametros == null)
            {
                mapParametros = new HashMap<>();
            }

            mapParametros.put(XorStringDecoderB.decryptWithFixedKey(""), virtualizer);
            // fillReport receives no parameter map; the map with the virtualizer added is passed
            // only to the model's data-source lookup.
            print = JasperFillManager.fillReport(
                inputReport, null, this.getDataSource(sessao, mapParametros));

            // The virtualizer's swapped data is released once filling has finished.
            virtualizer.cleanup();
            inputReport.close();
        }
        catch (JRException | IOException e)
        {
            throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey(""));
        }

        return print;
    }

    /**
     * Validates the start position and returns the model's records as map rows, preceded by enough
     * blank rows to skip the label slots before the chosen row and column.
     */
    @SuppressWarnings({
        "unchecked", "rawtypes"
    })
    private JRMapCollectionDataSource getDataSource(Sessao sessao, Map<String, Object> mapParametros)
        throws UnicoMensagemUsuarioException
    {
        // Row and column are one-based. The column may not exceed the column count, but the row
        // has no upper limit.
        if (this.getLinhaInicial() <= 0)
        {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey(""));
        }

        if (this.getColunaInicial() <= 0)
        {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey(""));
        }

        if (this.getColunaInicial() > this.getNumeroColunas())
        {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey("") + this.getNumeroColunas());
        }

        Collection collectionFonteDado = this.model.getFonteDados(sessao,
            mapParametros);

        // Etiquetas vazias antes da posição inicial (linha/coluna) informada
        int qtd = 0;
        // For example, with 3 columns, row 2 and column 3, there are 2 + 1 × 3 = 5 blank labels,
        // so the first record prints in the sixth slot.
        if ((qtd = this.getColunaInicial() - 1 + ((this.getLinhaInicial() - 1) * this
            .getNumeroColunas())) > 0)
        {
            Collection collection = new ArrayList<>(qtd);
            // The blank row copies the key set of the first record with every value null, so each
            // field the design reads is present but empty.
            Map<String, Object> fakeMap = new HashMap<>();
            Map<String, Object> map = (Map<String, Object>) collectionFonteDado.iterator().next();
            for (String key : map.keySet())
            {
                fakeMap.put(key, null);
            }

            // The same blank map instance is added once per skipped slot.
            for (int i = 1; i <= qtd; i++)
            {
                collection.add(fakeMap);
            }

            // The real records follow the blanks in their original order.
            collection.addAll(collectionFonteDado);

            collectionFonteDado = collection;
        }

        return new JRMapCollectionDataSource(collectionFonteDado);
    }

    /**
     * Truncates toward zero after multiplying, so any fraction of a pixel is dropped.
     */
    private int mmToPixel(BigDecimal valor)
    {
        return valor.multiply(this.pixelPorMM).intValue();
    }

    /**
     * Divides to 6 decimals and then truncates, so 283 px gives 99.837… and is reported as 99 mm.
     */
    private int pixelToMM(int valor)
    {
        return new BigDecimal(valor).divide(this.pixelPorMM, 6, RoundingMode.HALF_DOWN).intValue();
    }

    private int getAlturaPagina()
    {
        return this.alturaPagina;
    }

    private int getLarguraPagina()
    {
        return this.larguraPagina;
    }

    private int getAlturaEtiqueta()
    {
        return this.alturaEtiqueta;
    }

    private int getLarguraEtiqueta()
    {
        return this.larguraEtiqueta;
    }

    private int getMargemSuperior()
    {
        return this.margemSuperior;
    }

    private int getMargemInferior()
    {
        return this.margemInferior;
    }

    private int getMargemDireita()
    {
        return this.margemDireita;
    }

    private int getMargemEsquerda()
    {
        return this.margemEsquerda;
    }

    private int getNumeroColunas()
    {
        return this.numeroColunas;
    }

    private int getEspacoEntreColunas()
    {
        return this.espacoEntreColunas;
    }

    /**
     * One-based, as set by getRelatorio; getDataSource rejects values below 1.
     */
    private int getLinhaInicial()
    {
        return this.linhaInicial;
    }

    private int getColunaInicial()
    {
        return this.colunaInicial;
    }

    private void setAlturaPagina(int alturaPagina)
    {
        this.alturaPagina = alturaPagina;
    }

    private void setLarguraPagina(int larguraPagina)
    {
        this.larguraPagina = larguraPagina;
    }

    private void setAlturaEtiqueta(int alturaEtiqueta)
    {
        this.alturaEtiqueta = alturaEtiqueta;
    }

    private void setLarguraEtiqueta(int larguraEtiqueta)
    {
        this.larguraEtiqueta = larguraEtiqueta;
    }

    private void setMargemSuperior(int margemSuperior)
    {
        this.margemSuperior = margemSuperior;
    }

    private void setMargemInferior(int margemInferior)
    {
        this.margemInferior = margemInferior;
    }

    private void setMargemDireita(int margemDireita)
    {
        this.margemDireita = margemDireita;
    }

    private void setMargemEsquerda(int margemEsquerda)
    {
        this.margemEsquerda = margemEsquerda;
    }

    private void setNumeroColunas(int numeroColunas)
    {
        this.numeroColunas = numeroColunas;
    }

    /**
     * Called by configurar with the model's spacing and again by validarEtiqueta with the derived
     * spacing when none was configured.
     */
    private void setEspacoEntreColunas(int espacoEntreColunas)
    {
        this.espacoEntreColunas = espacoEntreColunas;
    }

    private void setLinhaInicial(int linhaInicial)
    {
        this.linhaInicial = linhaInicial;
    }

    private void setColunaInicial(int colunaInicial)
    {
        this.colunaInicial = colunaInicial;
    }
}

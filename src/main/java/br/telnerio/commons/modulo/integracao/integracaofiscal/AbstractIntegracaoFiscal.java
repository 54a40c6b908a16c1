/*
 * Shared base for the fiscal integrators. It keeps one HSSF workbook with a single sheet and a
 * row/column cursor. Subclasses fill a row by calling inicioLinha, then one escreveColuna or
 * escreveCelula per cell, then fimLinha, and call ajustarColunas at the end. Progress goes to an
 * optional listener, and escreveLog logs and updates it together. Web calls append the caller's
 * parameters to getUrlWebService() and reuse one transmitter that is created lazily for each
 * instance.
 */
package br.telnerio.commons.modulo.integracao.integracaofiscal;

import br.telnerio.commons.core.documentosfiscais.common.UniRest;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Gtin;
import br.telnerio.commons.core.util.ListenerProgresso;
import br.telnerio.commons.core.util.Util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.CellType;
import org.slf4j.Logger;

import unnamed.XorStringDecoderB;

/**
 * Base dos integradores fiscais: progresso e log do processamento, planilha de exportação dos produtos (linha a
 * linha, coluna a coluna) e a chamada ao serviço web do integrador (endereço de getUrlWebService() mais os parâmetros).
 */
public abstract class AbstractIntegracaoFiscal {

    /**
     * ajustarColunas resizes columns 0 to 20 only; wider sheets keep their default width beyond
     * that.
     */
    private static final int NUMERO_MAXIMO_COLUNA = 21;

    /**
     * Each instance starts with its own workbook and sheet, and the cursor starts at row 0, column
     * 0.
     */
    protected HSSFWorkbook wb = new HSSFWorkbook();
    protected HSSFSheet sheet = wb.createSheet();
    protected int linha = 0;
    protected int coluna = 0;

    private ListenerProgresso progresso;
    private IntegracaoFiscalTransmissorUniRest transmissorWebService;

    protected AbstractIntegracaoFiscal() {
    }

    public ListenerProgresso getProgresso() {
        return progresso;
    }

    public void setProgresso(ListenerProgresso progresso) {
        this.progresso = progresso;
    }

    /** Consulta por EAN: exige um EAN válido. */
    public void validaConsultaTributacaoNoCadastroProduto(String ean, String descricao) throws UnicoMensagemUsuarioException {
        // A null, empty or check-digit-failing EAN raises a user message; the description takes no
        // part in the check.
        if (Util.stringNullOrEmpty(ean) || !Gtin.isGtinOk(ean)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
    }

    protected void atualizaProgresso(String mensagem) {
        if (progresso != null) {
            // Messages without a count switch the listener to indeterminate mode. The
            // three-argument overload switches it back.
            progresso.setProgressoIndeterminado(true);
            progresso.atualizaLabelAcao(mensagem);
        }
    }

    protected void atualizaProgresso(String mensagem, int valor, int maximo) {
        if (progresso != null) {
            progresso.setProgressoIndeterminado(false);
            // The maximum is set before the value so the listener never holds a value above a
            // stale maximum.
            progresso.setProgressoMaximo(maximo);
            progresso.setProgresso(valor);
            progresso.atualizaLabelAcao(mensagem);
        }
    }

    protected void escreveLog(Logger logger, String mensagem) {
        // The logger is optional, but the progress label is updated either way.
        if (logger != null) {
            logger.info(mensagem);
        }
        atualizaProgresso(mensagem);
    }

    /** Endereço do serviço web do integrador; os parâmetros de cada chamada seguem a ele. */
    protected String getUrlWebService() {
        return XorStringDecoderB.decryptWithFixedKey("");
    }

    private IntegracaoFiscalTransmissorUniRest getTransmissorWebService() {
        // Created on the first call and reused by every later call on the same instance.
        if (transmissorWebService == null) {
            transmissorWebService = new IntegracaoFiscalTransmissorUniRest();
        }
        return transmissorWebService;
    }

    /** Resposta em texto do serviço web para os parâmetros. */
    protected String consumirWS(String parametros) throws UnicoMensagemUsuarioException {
        // The parameters are concatenated unchanged, so the caller supplies any separator and
        // encoding the address needs.
        UniRest<?> rest = new UniRest<>(getUrlWebService() + parametros, getTransmissorWebService());
        String retorno = rest.getString();
        // Only null counts as failure; an empty string is returned as it is.
        if (retorno == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        }
        return retorno;
    }

    /** Resposta compactada (zip) do serviço web: o conteúdo do primeiro arquivo, em texto. */
    protected String consumirWSZip(String parametros) throws UnicoMensagemUsuarioException {
        UniRest<?> rest = new UniRest<>(getUrlWebService() + parametros, getTransmissorWebService());
        byte[] bytes = rest.getByteArray();
        if (bytes == null || bytes.length == 0) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        }
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(bytes))) {
            ZipEntry entrada = zip.getNextEntry();
            // Bytes without a zip entry header make getNextEntry return null, so a response that
            // is not a zip is returned as UTF-8 text.
            if (entrada == null) {
                return new String(bytes, StandardCharsets.UTF_8);
            }
            ByteArrayOutputStream conteudo = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int lidos;
            // Reads until the first entry ends, when read returns -1. Any further entries are
            // ignored.
            while ((lidos = zip.read(buffer)) > 0) {
                conteudo.write(buffer, 0, lidos);
            }
            return new String(conteudo.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // Read errors become a user message carrying the I/O error's text.
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), e.getMessage());
        }
    }

    /**
     * Only the column is reset. Without a fimLinha call between rows, the next row overwrites the
     * cells of the previous one, because getOrCreateCell reuses existing cells.
     */
    protected void inicioLinha() {
        this.coluna = 0;
    }

    protected void fimLinha() {
        this.linha++;
    }

    /**
     * Writes text at the cursor and moves one column right. escreveCelula does exactly the same.
     */
    protected void escreveColuna(String texto) {
        HSSFCell celula = getOrCreateCell(this.linha, this.coluna);
        celula.setCellValue(texto);
        // Setting the type after the value keeps the cell as text, so content such as codes with
        // leading zeros is not treated as a number.
        celula.setCellType(CellType.STRING);
        this.coluna++;
    }

    protected void escreveCelula(String texto) {
        HSSFCell celula = getOrCreateCell(this.linha, this.coluna);
        celula.setCellValue(texto);
        celula.setCellType(CellType.STRING);
        this.coluna++;
    }

    protected void ajustarColunas() {
        for (int i = 0; i < NUMERO_MAXIMO_COLUNA; i++) {
            sheet.autoSizeColumn((short) i);
        }
    }

    /**
     * Rows and cells are created only when absent, so writing again at the same position replaces
     * the earlier value.
     */
    private HSSFCell getOrCreateCell(int linha, int coluna) {
        HSSFRow row = this.sheet.getRow(linha);
        if (row == null) {
            row = this.sheet.createRow(linha);
        }
        HSSFCell cell = row.getCell(coluna);
        if (cell == null) {
            cell = row.createCell((short) coluna);
        }
        return cell;
    }
}

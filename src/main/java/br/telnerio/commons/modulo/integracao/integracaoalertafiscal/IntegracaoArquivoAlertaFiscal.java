/*
 * Builds an .xls sheet of products and writes it to a directory. geraRemessa fetches the products
 * and writes one header row and one row per product. It writes through a cursor of linha and
 * coluna, which inicioLinha, the escreve methods and fimLinha move. It then sizes the columns and
 * serializes the workbook into memory. exportarArquivo calls geraRemessa and saves those bytes
 * under the name from getNomeArquivo. The workbook and cursor are instance fields, so they persist
 * across calls on the same object.
 */
package br.telnerio.commons.modulo.integracao.integracaoalertafiscal;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.modulo.integracao.IntegracaoArquivo;
import br.telnerio.commons.modulo.integracao.arquivo.ArquivoRemessaIntegracao;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.CellType;

import unnamed.XorStringDecoderB;

public class IntegracaoArquivoAlertaFiscal implements IntegracaoArquivo {

	/**
	 * Matches the 21 cells written per row: 21 header cells, and 2 + 19 cells per product. Also
	 * bounds the loop in ajustarColunas.
	 */
	private static final int NUMERO_MAXIMO_COLUNA = 21;

	/**
	 * One workbook holding a single sheet per instance. Rows are never cleared, so a second
	 * geraRemessa on the same object continues below the rows already written.
	 */
	private HSSFWorkbook wb = new HSSFWorkbook();
	private HSSFSheet sheet = wb.createSheet();
	/**
	 * linha is the index of the next row and is advanced only by fimLinha. coluna is the next cell
	 * in the current row; inicioLinha resets it and each write advances it by one.
	 */
	private int linha = 0;
	private int coluna = 0;

	@Override
	public String getNomeArquivo() {
		// Built from the current date, so exports made on different days get different names,
		// while two exports on the same day share one name.
		return XorStringDecoderB.decode("")
				+ Util.formataDataHora(DataHoraFactory.getData(), XorStringDecoderB.decode(""))
				+ XorStringDecoderB.decode("");
	}

	/**
	 * Left empty: this class only produces the export.
	 */
	@Override
	public void importaArquivo() {
	}

	@Override
	public void visualizaArquivo() {
	}

	/**
	 * Turns a null result from geraRemessa into a user message. An IOException while opening or
	 * writing the file also becomes a user message, carrying the exception's text.
	 */
	public void exportarArquivo(String diretorio) throws UnicoMensagemUsuarioException {
		ArquivoRemessaIntegracao remessa;
		if ((remessa = geraRemessa()) == null)
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));

		File file = new File(diretorio);
		// The path is the directory, the platform separator and getNomeArquivo. FileOutputStream
		// replaces any file already there, and try-with-resources closes the stream even when the
		// write fails.
		try (FileOutputStream write = new FileOutputStream(file + Util.fileSeparator + getNomeArquivo())) {
			write.write(remessa.getByteArrayOutputStream().toByteArray());
		} catch (IOException e) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), e.getMessage());
		}
	}

	@Override
	public ArquivoRemessaIntegracao geraRemessa() throws UnicoMensagemUsuarioException {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		List<Produto> produtos;
		// With no products, the method stops with a user message before any row is written.
		if (Util.listNullOrEmpty(produtos = ProdutoRN.getInstance().buscaDadosProdutoExportacaoAlertaFiscal()))
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));

		// Header row of 21 cells, written before the product rows so it lands in the sheet's first
		// row on a fresh instance.
		inicioLinha();
		escreveColuna(XorStringDecoderB.decode(""));
		escreveColuna(XorStringDecoderB.decode(""));
		escreveColuna(XorStringDecoderB.decode(""));
		escreveColuna(XorStringDecoderB.decode(""));
		escreveColuna(XorStringDecoderB.decode(""));
		escreveColuna(XorStringDecoderB.decode(""));
		escreveColuna(XorStringDecoderB.decode(""));
		escreveColuna(XorStringDecoderB.decode(""));
		escreveColuna(XorStringDecoderB.decode(""));
		escreveColuna(XorStringDecoderB.decode(""));
		escreveColuna(XorStringDecoderB.decode(""));
		escreveColuna(XorStringDecoderB.decode(""));
		escreveColuna(XorStringDecoderB.decode(""));
		escreveColuna(XorStringDecoderB.decode(""));
		escreveColuna(XorStringDecoderB.decode(""));
		escreveColuna(XorStringDecoderB.decode(""));
		escreveColuna(XorStringDecoderB.decode(""));
		escreveColuna(XorStringDecoderB.decode(""));
		escreveColuna(XorStringDecoderB.decode(""));
		escreveColuna(XorStringDecoderB.decode(""));
		escreveColuna(XorStringDecoderB.decode(""));
		fimLinha();

		// Each product row holds the code and EAN, two blank cells, the name, then 16 blank cells,
		// 21 cells in total.
		for (Produto produto : produtos) {
			inicioLinha();
			escreveColuna(produto.getCodigo());
			escreveColuna(produto.getEan());
			escreveCelula("");
			escreveCelula("");
			escreveCelula(produto.getNome());
			escreveCelula("");
			escreveCelula("");
			escreveCelula("");
			escreveCelula("");
			escreveCelula("");
			escreveCelula("");
			escreveCelula("");
			escreveCelula("");
			escreveCelula("");
			escreveCelula("");
			escreveCelula("");
			escreveCelula("");
			escreveCelula("");
			escreveCelula("");
			escreveCelula("");
			escreveCelula("");
			fimLinha();
		}

		// Runs after every row exists, because autoSizeColumn measures the content present when it
		// is called.
		ajustarColunas();

		try {
			// An IOException here makes the method return null, and exportarArquivo reports that
			// as an error.
			wb.write(outputStream);
		} catch (IOException e) {
			return null;
		}

		return new ArquivoRemessaIntegracao(outputStream);
	}

	/**
	 * Performs the same string-cell write as escreveColuna, but through setCellValue. Both advance
	 * coluna by one.
	 */
	private void escreveCelula(String texto) {
		setCellValue(this.linha, this.coluna, texto);
		this.coluna++;
	}

	private void escreveColuna(String texto) {
		HSSFCell c = getOrCreateCell(this.linha, this.coluna);
		c.setCellValue(texto);
		c.setCellType(CellType.STRING);
		this.coluna++;
	}

	private void inicioLinha() {
		this.coluna = 0;
	}

	private void fimLinha() {
		this.linha++;
	}

	/**
	 * Each index from 0 to 20 fits the short cast.
	 */
	private void ajustarColunas() {
		for (int i = 0; i < NUMERO_MAXIMO_COLUNA; i++)
			sheet.autoSizeColumn((short) i);
	}

	private void setCellValue(int linha, int coluna, String value) {
		HSSFCell cell = getOrCreateCell(linha, coluna);
		cell.setCellValue(value);
		cell.setCellType(CellType.STRING);
	}

	/**
	 * Reuses an existing row or cell, so writing to a position twice replaces its value instead of
	 * adding another cell.
	 */
	private HSSFCell getOrCreateCell(int linha, int coluna) {
		HSSFRow sheetRow = this.sheet.getRow(linha);
		if (sheetRow == null) {
			sheetRow = this.sheet.createRow(linha);
		}
		HSSFCell cell = sheetRow.getCell(coluna);
		if (cell == null) {
			cell = sheetRow.createCell((short) coluna);
		}
		return cell;
	}
}

/*
 * Exports a filled JasperReports print to PDF, HTML, spreadsheet and text, with each method
 * standalone and stateless. PDF and HTML go to a file path; the spreadsheet and text go to an
 * OutputStream owned by the caller. Every exporter method keeps the same order: set input, set
 * output, set configuration if any, then call exportReport. Export failures surface as
 * JRException.
 */
package br.telnerio.commons.core.util;

import java.io.OutputStream;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.export.HtmlExporter;
import net.sf.jasperreports.engine.export.JRTextExporter;
import net.sf.jasperreports.engine.export.JRXlsExporter;
import net.sf.jasperreports.export.SimpleExporterInput;
import net.sf.jasperreports.export.SimpleHtmlExporterOutput;
import net.sf.jasperreports.export.SimpleOutputStreamExporterOutput;
import net.sf.jasperreports.export.SimpleTextReportConfiguration;
import net.sf.jasperreports.export.SimpleWriterExporterOutput;
import net.sf.jasperreports.export.SimpleXlsReportConfiguration;

/**
 * Exportação dos relatórios Jasper preenchidos para PDF, HTML, planilha e texto.
 */
public final class JasperUtil {

    /**
     * Size in points of one character cell for the text export. The text exporter divides the page
     * size by these values to build its grid, so a 595 by 842 page gives about 85 columns and 70
     * rows.
     */
    private static final float LARGURA_CARACTERE_TEXTO = 7F;
    private static final float ALTURA_CARACTERE_TEXTO = 12F;

    private JasperUtil() {
    }

    public static void exportarPDF(JasperPrint impressao, String arquivo) throws JRException {
        JasperExportManager.exportReportToPdfFile(impressao, arquivo);
    }

    public static void exportarHTML(JasperPrint impressao, String arquivo) throws JRException {
        final HtmlExporter exportador = new HtmlExporter();
        exportador.setExporterInput(new SimpleExporterInput(impressao));
        exportador.setExporterOutput(new SimpleHtmlExporterOutput(arquivo));
        exportador.exportReport();
    }

    /** Planilha com uma aba por página e sem espaços vazios entre linhas e colunas. */
    public static void exportarXLS(JasperPrint impressao, OutputStream saida) throws JRException {
        final JRXlsExporter exportador = new JRXlsExporter();
        exportador.setExporterInput(new SimpleExporterInput(impressao));
        exportador.setExporterOutput(new SimpleOutputStreamExporterOutput(saida));
        final SimpleXlsReportConfiguration configuracao = new SimpleXlsReportConfiguration();
        // Removing empty rows and columns stops layout gaps in the report from turning into blank
        // spreadsheet rows and columns.
        configuracao.setRemoveEmptySpaceBetweenRows(true);
        configuracao.setRemoveEmptySpaceBetweenColumns(true);
        // Cells whose text reads as a number get a numeric cell type instead of a text cell.
        configuracao.setDetectCellType(true);
        exportador.setConfiguration(configuracao);
        exportador.exportReport();
    }

    public static void exportarTXT(JasperPrint impressao, OutputStream saida) throws JRException {
        final JRTextExporter exportador = new JRTextExporter();
        exportador.setExporterInput(new SimpleExporterInput(impressao));
        exportador.setExporterOutput(new SimpleWriterExporterOutput(saida));
        final SimpleTextReportConfiguration configuracao = new SimpleTextReportConfiguration();
        // Smaller values give a finer grid, with more columns and rows per page, and larger values
        // merge nearby fields into the same cell.
        configuracao.setCharWidth(LARGURA_CARACTERE_TEXTO);
        configuracao.setCharHeight(ALTURA_CARACTERE_TEXTO);
        exportador.setConfiguration(configuracao);
        exportador.exportReport();
    }
}

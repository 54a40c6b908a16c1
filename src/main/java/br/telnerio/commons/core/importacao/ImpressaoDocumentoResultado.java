/*
 * Wraps a Malote that holds either pdf entries (graphic printing, possibly several numbered ones)
 * or a text entry (dot-matrix printing), and sends it to a printer or writes it to a file.
 * Whenever the pdf entry is present it wins: isPdf decides both what gravar writes and which
 * branch imprime takes. The arquivo field is filled only by gravar, either from the second
 * constructor or lazily by getArquivo with a temporary file. Later calls then reuse that same
 * file.
 */
package br.telnerio.commons.core.importacao;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.impressao.TipoModelo;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.ImpressoraMatricial;
import br.telnerio.commons.core.util.Malote;
import br.telnerio.commons.core.util.Util;

import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.printing.PDFPageable;

import unnamed.XorStringDecoderB;

/**
 * Resultado de uma impressão configurada: o malote com o pdf (impressão gráfica) ou o texto (impressão matricial),
 * que é mandado à impressora ou gravado em arquivo.
 */
public class ImpressaoDocumentoResultado {

    /** Nome do pdf no malote. */
    public static final String ARQUIVO_PDF = "pdf";
    /** Nome do texto da impressão matricial no malote. */
    public static final String ARQUIVO_TEXTO = XorStringDecoderB.decode("");

    /**
     * May be null; then imprime does nothing and gravar writes an empty file.
     */
    private final Malote malote;
    /**
     * Set only by gravar after a successful write; null until then.
     */
    private File arquivo;

    public ImpressaoDocumentoResultado(Malote malote) {
        this.malote = malote;
    }

    /** Resultado gravado no arquivo informado (o pdf ou, sem ele, o texto). */
    public ImpressaoDocumentoResultado(Malote malote, File arquivo) throws UnicoMensagemUsuarioException {
        this(malote);
        // Writes at once, so a failing write is thrown from the constructor.
        gravar(arquivo);
    }

    public Malote getMalote() {
        return malote;
    }

    /** Arquivo com o resultado; sem arquivo informado, um temporário. */
    public File getArquivo() throws UnicoMensagemUsuarioException {
        // The first call creates a temporary file, with a .pdf suffix when the malote holds a pdf,
        // and gravar stores it in arquivo so later calls return the same file.
        if (arquivo == null) {
            try {
                File temporario = File.createTempFile(XorStringDecoderB.decode(""), isPdf() ? '.' + ARQUIVO_PDF : XorStringDecoderB.decode(""));
                // The temporary file is removed when the JVM exits.
                temporario.deleteOnExit();
                gravar(temporario);
            } catch (IOException e) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), e);
            }
        }
        return arquivo;
    }

    /** Imprime na impressora padrão do sistema. */
    public void imprime(Sessao sessao, TipoModelo tipoModelo) throws UnicoMensagemUsuarioException {
        imprime(sessao, tipoModelo, null);
    }

    /**
     * Imprime na impressora informada (nome da fila, porta ou compartilhamento); sem ela, na impressora padrão. O
     * texto matricial vai cru para a impressora; o pdf vai pelo serviço de impressão.
     */
    public void imprime(Sessao sessao, TipoModelo tipoModelo, String impressora) throws UnicoMensagemUsuarioException {
        if (malote == null) {
            return;
        }
        // Read before the check; only the text branch uses it.
        byte[] texto = malote.extrai(ARQUIVO_TEXTO);
        // Text goes raw to the printer only when there is no pdf, so a malote holding both prints
        // the pdfs.
        if (malote.contem(ARQUIVO_TEXTO) && !isPdf()) {
            String destino = impressora;
            if (Util.stringNullOrEmpty(destino)) {
                // With no printer named, the name of the default print service is used; with no
                // default service the destination stays null.
                PrintService padrao = PrintServiceLookup.lookupDefaultPrintService();
                destino = padrao == null ? null : padrao.getName();
            }
            new ImpressoraMatricial(new String(texto, Charset.defaultCharset())).imprimir(destino);
            return;
        }
        // um pdf por documento impresso: o primeiro com o nome padrão, os seguintes numerados (1pdf, 2pdf ...)
        for (int numero = 0; malote.contem(numero == 0 ? ARQUIVO_PDF : numero + ARQUIVO_PDF); numero++) {
            byte[] pdf = malote.extrai(numero == 0 ? ARQUIVO_PDF : numero + ARQUIVO_PDF);
            try (PDDocument documento = PDDocument.load(pdf)) {
                PrinterJob trabalho = PrinterJob.getPrinterJob();
                // Looked up per document; an unknown name falls back to the default service, and a
                // null result leaves the job on its own default printer.
                PrintService servico = buscarServico(impressora);
                if (servico != null) {
                    trabalho.setPrintService(servico);
                }
                // The job is named after the model type's description, or after the pdf entry name
                // when there is no model type.
                trabalho.setJobName(tipoModelo == null ? ARQUIVO_PDF : tipoModelo.getDescricao());
                trabalho.setPageable(new PDFPageable(documento));
                trabalho.print();
            } catch (IOException | PrinterException e) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), e);
            }
        }
    }

    private boolean isPdf() {
        return malote != null && malote.contem(ARQUIVO_PDF);
    }

    private void gravar(File destino) throws UnicoMensagemUsuarioException {
        // Pdf wins over text; a null malote or a missing entry yields an empty file rather than an
        // error.
        byte[] conteudo = malote == null ? null : isPdf() ? malote.extrai(ARQUIVO_PDF) : malote.extrai(ARQUIVO_TEXTO);
        try {
            // Parent directories are created first; a bare file name has no parent and is written
            // relative to the working directory.
            if (destino.getParentFile() != null) {
                destino.getParentFile().mkdirs();
            }
            Files.write(destino.toPath(), conteudo == null ? new byte[0] : conteudo);
        } catch (IOException e) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), e);
        }
        // Set only after the write succeeded, so after a failed getArquivo call the next call
        // tries again.
        this.arquivo = destino;
    }

    /**
     * Matches the printer name case-insensitively after trimming; a blank or unmatched name
     * returns the default service, which may be null.
     */
    private static PrintService buscarServico(String nome) {
        if (Util.stringNullOrEmpty(nome)) {
            return PrintServiceLookup.lookupDefaultPrintService();
        }
        for (PrintService servico : PrintServiceLookup.lookupPrintServices(null, null)) {
            if (servico.getName().equalsIgnoreCase(nome.trim())) {
                return servico;
            }
        }
        return PrintServiceLookup.lookupDefaultPrintService();
    }
}

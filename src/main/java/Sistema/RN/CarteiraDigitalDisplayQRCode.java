/*
 * Shows a QR code image on the display of the non-fiscal printer that PdvControl provides. The
 * constructor reads an image file path and a display time in seconds from the PDV configuration.
 * displaySemIntegracao loads that file off the UI thread through a SwingWorker and, once loading
 * finishes, passes the bytes to the private byte-array display. display(BufferedImage, String)
 * encodes an in-memory image and takes the same route. That display shows a text message and then
 * the image. I/O and display errors on these paths are logged rather than thrown.
 */
package Sistema.RN;

import Sistema.Control.PdvControl;
import Sistema.NFCE.ImpressaoComprovanteNfce;
import Sistema.Util.Log;
import Sistema.evlarix.BlocoOpcionalModel;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.periferico.impressoraNaoFiscal.ImpressoraNaoFiscal;
import br.telnerio.commons.core.util.Util;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.ExecutionException;

import javax.imageio.ImageIO;
import javax.swing.SwingWorker;

public class CarteiraDigitalDisplayQRCode {

    private static final PdvControl PC = PdvControl.getPdvControl();
    private static final Log LOG = PC.getLog();

    private final String arquivoQRCodeSemIntegracao;
    /**
     * Time in milliseconds that each image stays on the display. The configuration holds seconds
     * with a default of 30, so the default is 30 000 ms.
     */
    private final int displayQRCodeMs;

    public CarteiraDigitalDisplayQRCode() {
        arquivoQRCodeSemIntegracao = PC.getConfiguracao().getString(BlocoOpcionalModel.decodeString(""));
        // Configuração em segundos, convertida para milissegundos
        displayQRCodeMs = PC.getConfiguracao().getInt(ImpressaoComprovanteNfce.decodeString(""), 30) * 1_000;
    }

    public void displaySemIntegracao() {
        // With no configured path there is nothing to load, so no worker is started.
        if (Util.stringNullOrEmpty(arquivoQRCodeSemIntegracao)) {
            return;
        }
        new SwingWorker<byte[], Void>() {
            @Override
            protected byte[] doInBackground() throws UnicoMensagemUsuarioException { // Isso roda em BACKGROUND
                return carregarArquivoNaMemoria(arquivoQRCodeSemIntegracao);
            }

            @Override
            protected void done() { // Isso roda na UI thread!
                try {
                    // get() rethrows any exception from doInBackground, including size and read
                    // errors, wrapped in ExecutionException, which is logged below. A null result,
                    // returned for a missing file or a directory, is passed on and ignored by
                    // display.
                    byte[] imagemBytes = get();
                    display(imagemBytes);
                } catch (InterruptedException | ExecutionException ex) {
                    LOG.escreveErro("SYSERR  ", ex);
                }
            }
        }.execute();
    }

    public void display(BufferedImage imagem, String formato) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // ImageIO.write returns false when no writer exists for formato. In that case nothing
            // is shown and the format name is logged.
            if (ImageIO.write(imagem, formato, baos)) {
                display(baos.toByteArray());
            } else {
                LOG.escreve("SYSERR  ",
                        new StringBuilder(BlocoOpcionalModel.decodeString(""))
                                .append(formato).toString());
            }
        } catch (IOException ex) {
            LOG.escreveErro("SYSERR  ", ex);
        }
    }

    private void display(byte[] imagem) {
        if (imagem == null) {
            return;
        }
        ImpressoraNaoFiscal inf = PC.getImpressoraNaoFiscal();
        // Without a non-fiscal printer, both display steps are skipped without logging.
        if (inf == null) {
            return;
        }
        try {
            // The message is shown for a fixed 6000 ms before the image is sent. It has its own
            // try so that a failure here still lets the image call run.
            inf.displayMensagem(ImpressaoComprovanteNfce.decodeString(""), 6000);
        } catch (UnicoMensagemUsuarioException ex) {
            LOG.escreveErro("SYSERR  ", ex);
        }
        try {
            inf.displayImagem(imagem, displayQRCodeMs);
        } catch (UnicoMensagemUsuarioException ex) {
            LOG.escreveErro("SYSERR  ", ex);
        }
    }

    private static byte[] carregarArquivoNaMemoria(String filePath) throws UnicoMensagemUsuarioException {
        File ficheiro = new File(filePath);
        // A missing path or a directory yields null instead of an exception.
        if (ficheiro.exists() && !ficheiro.isDirectory()) {
            Path path = ficheiro.toPath();
            // Validar tamanho do arquivo antes de carregar na memoria
            validarTamanhoArquivo(path);

            // Estamos em uso vindo de um SwingWorker então se for muito grande vai estar num thread
            try {
                return Files.readAllBytes(path);
            } catch (IOException ex) {
                throw new UnicoMensagemUsuarioException(BlocoOpcionalModel.decodeString(""),
                        new StringBuilder(ImpressaoComprovanteNfce.decodeString(""))
                                .append(path.toString()).toString(),
                        ex);
            }
        }
        return null;
    }

    /**
     * Verifica se um arquivo de imagem excede um limite de tamanho específico.
     *
     * @param path O caminho para o arquivo de imagem.
     * @throws UnicoMensagemUsuarioException Se o arquivo for muito grande ou não puder ser lido.
     */
    public static void validarTamanhoArquivo(Path path) throws UnicoMensagemUsuarioException {
        try {
            long fileSize = Files.size(path);
            long limiteMb = 4L;
            // The limit is 4 × 1024 × 1024 = 4 194 304 bytes. A file of exactly that size passes,
            // because the test is strictly greater than.
            long threshold = 1024L * 1024L * limiteMb; // 4MB
            if (fileSize > threshold) {
                throw new UnicoMensagemUsuarioException(BlocoOpcionalModel.decodeString(""),
                        new StringBuilder(ImpressaoComprovanteNfce.decodeString(""))
                                .append(limiteMb)
                                .append(BlocoOpcionalModel.decodeString(""))
                                .append(path.toString()).toString());
            }
        } catch (IOException ex) {
            // Failure to read the size becomes the same user-facing exception type, with the
            // original cause attached.
            throw new UnicoMensagemUsuarioException(ImpressaoComprovanteNfce.decodeString(""),
                    new StringBuilder(BlocoOpcionalModel.decodeString(""))
                            .append(path.toString()).toString(),
                    ex);
        }
    }

}

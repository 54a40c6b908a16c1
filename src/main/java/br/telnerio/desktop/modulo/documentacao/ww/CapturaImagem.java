/*
 * Captures screenshots of the application's windows and dialogs and stores them as images on their
 * documentation records. The constructor runs capturarImagens, which checks the license and asks
 * two confirmations, then opens each window from buscaListaJanelas and each CadastroDialogs entry
 * in a screen-sized frame through abreTela. abreTela waits, then bateFoto grabs the whole screen
 * with a lazily created Robot; getInputStreamImage halves and encodes the image through a
 * temporary file. The bytes are saved to the DocumentacaoClasse found by class name and title, in
 * the column for the running edition. A running index numbers the captures and their temporary
 * files.
 */
package br.telnerio.desktop.modulo.documentacao.ww;

import br.telnerio.commons.aparencia.AbstractTema;
import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.util.Log;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.documentacao.DocumentacaoClasse;
import br.telnerio.commons.modulo.documentacao.regranegocio.DocumentacaoClasseRN;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.modulo.produto.ww.JanelaGradeProduto;
import br.telnerio.desktop.modulo.produto.ww.VariacaoTemplateWW;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.sistema.JanelaRelatorio;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.sistema.ProgramaDesktop;
import br.telnerio.desktop.tools.EditorSQLWW;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.AWTException;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JFrame;

import unnamed.XorStringDecoder;

public class CapturaImagem {
 
    /**
     * Created on first use by getRobo and then reused for every delay and every screen grab.
     */
    private Robot robo;
    /**
     * Whole-screen bounds, computed once by getRetanguloFoto and never refreshed, so a later
     * change of screen size is not picked up.
     */
    private Rectangle retanguloFoto;
    /**
     * Set when the license check fails or the user declines either prompt; the constructor reads
     * it to choose which closing message to show.
     */
    private boolean cancelada;
 
 
    /**
     * Runs the whole capture synchronously, so the closing message appears only once every window
     * has been photographed or the run has stopped early.
     */
    public CapturaImagem() throws UnicoMensagemUsuarioException{
        capturarImagens();
        MensagemSistema.showMensagemAtencao(XorStringDecoder.decryptWithFixedKey(""), !cancelada ? XorStringDecoder.decryptWithFixedKey("") : XorStringDecoder.decryptWithFixedKey(""));
 
    }
 
 
    public void capturarImagens() throws UnicoMensagemUsuarioException{
        LicencaManager.getInstance().setDemonstracao(true);
        // Without an enterprise license the run is marked cancelled before any window is opened.
        if (!LicencaManager.getInstance().isEnterprise()) {
            MensagemSistema.showMensagemAtencao(XorStringDecoder.decryptWithFixedKey(""), XorStringDecoder.decryptWithFixedKey(""));
            cancelada = true;
            return ;
        }
 
        // Any result other than 0 from this first prompt stops the run before anything is opened.
        if (MensagemSistema.showMensagemPerguntaOKCANCEL(XorStringDecoder.decryptWithFixedKey(""), XorStringDecoder.decryptWithFixedKey("")) != 
        0) {
            cancelada = true;
            return;
        }
 
 
        // The second prompt must also return 0, so two separate confirmations are needed to
        // continue.
        if (!(MensagemSistema.showMensagemPerguntaOKCANCEL(XorStringDecoder.decryptWithFixedKey(""), XorStringDecoder.decryptWithFixedKey("")) == 
        0)) {
            cancelada = true;
            return;
        }
 
 
        // Starts at 1 and rises for each capture, including child transactions and the grade
        // capture, and is passed on to bateFotosCadastroDialog so the second pass continues the
        // numbering.
        int index = 1;
        for (Janela dd : buscaListaJanelas()) {
            if (dd instanceof JanelaTrabalharCom) {
                abreTela(dd, dd.getClass().getName(), index++, dd.getId());
                // A list window that has a child transaction gets a second capture of that child,
                // looked up under the child form panel's class rather than a window class.
                JanelaTransacao janelaTransacaoFilha = ((JanelaTrabalharCom) dd).getTransacaoFilha();
                if (janelaTransacaoFilha != null) {
                    abreTela(janelaTransacaoFilha, janelaTransacaoFilha.getFormPanel().getClass().getName(), index++, janelaTransacaoFilha.getId());
                } else {
                    // A VariacaoTemplateWW without a child is captured again, but the image goes
                    // to the record keyed by JanelaGradeProduto's class name and title, so that
                    // record receives this window's screenshot.
                    if (dd instanceof VariacaoTemplateWW) {
                        JanelaGradeProduto jgp = new JanelaGradeProduto(null);
                        abreTela(dd, jgp.getClass().getName(), index++, jgp.getTitle());
                    }
                }
            } else if (dd instanceof JanelaRelatorio) {
                // Report and transaction windows are looked up by their form panel's class, not by
                // the window's own class.
                abreTela(dd, ((JanelaRelatorio) dd).getFormPanel().getClass().getName(), index++, ((JanelaRelatorio) dd).getId());
            } else if (dd instanceof JanelaTransacao) {
                abreTela(dd, ((JanelaTransacao) dd).getFormPanel().getClass().getName(), index++, ((JanelaTransacao) dd).getId());
            } else {
                abreTela(dd, dd.getClass().getName(), index++, dd.getId());
            }
        }
 
        // Tirando foto da dialog de CadastroDialogs
        bateFotosCadastroDialog(index);
 
 
        // After both passes, each record is checked only for an image in the current edition's
        // column; a missing one is logged with the window id and class name, not treated as an
        // error.
        List<DocumentacaoClasse> listaClasses = DocumentacaoClasseRN.getInstance().buscarLista();
 
        for (DocumentacaoClasse df : listaClasses) {
            byte[] img1 = null;
            if (UnicoSistema.isGnio()) {
                img1 = df.getImagemGnio();
            } else if (UnicoSistema.isPlus()) {
                img1 = df.getImagemPlus();
            } else {
                img1 = df.getImagem();
            }
 
 
            if (img1 == null) {
                LogSistema.escreve(Log.INFO, XorStringDecoder.decryptWithFixedKey("") 
                + df.getIdJanela() + XorStringDecoder.decryptWithFixedKey("") + df.getNomeClasse(), false);
            }
        }
 
    }
 
 
    /**
    * Metodo responsavel pela captura de imagens do CadastroDialogs
    */
    public void bateFotosCadastroDialog(int index) throws UnicoMensagemUsuarioException {
        // Receives index by value, so the caller's counter does not advance. Subtypes are tested
        // before plain Janela, and each branch captures only when a form panel, or for Janela a
        // working panel, exists.
        for (DocumentacaoClasseDialog dd : CadastroDialogs.getInstance().getListaClasses()) {
            Object objeto = dd.getClasse();
 
            if (objeto instanceof JanelaTrabalharCom) {
                JanelaTrabalharCom janela = (JanelaTrabalharCom) objeto;
                abreTela(janela, objeto.getClass().getName(), index++, ((JanelaTrabalharCom) objeto).getId());
                JanelaTransacao janelaTransacaoFilha = ((JanelaTrabalharCom) objeto).getTransacaoFilha();
 
                if (janelaTransacaoFilha != null) {
                    UnicoFormPanel formPanel = janelaTransacaoFilha.getFormPanel();
                    if (formPanel != null) {
                        abreTela(janelaTransacaoFilha, janelaTransacaoFilha.getFormPanel().getClass().getName(), index++, janelaTransacaoFilha.getId());
                    }
                }
            } else if (objeto instanceof UnicoDialog) {
                UnicoDialog objetoDialog = (UnicoDialog) objeto;
                Container formPanel = objetoDialog.getContentPane();
 
                if (formPanel instanceof UnicoFormPanel) {
                    // A dialog is captured by placing its content pane in the frame, and its title
                    // serves both as the lookup title and as the frame title.
                    abreTela(null, objetoDialog.getClass().getName(), index++, formPanel, objetoDialog.getTitle(), objetoDialog.getTitle());
                }
            } else if (objeto instanceof JanelaTransacao) {
                UnicoFormPanel formPanel = ((JanelaTransacao) objeto).getFormPanel();
 
                if (formPanel != null) {
                    abreTela((Janela) objeto, ((JanelaTransacao) objeto).getFormPanel().getClass().getName(), index++, ((JanelaTransacao) objeto).getId());
                }
            } else if (objeto instanceof JanelaRelatorio) {
                UnicoFormPanel formPanel = ((JanelaRelatorio) objeto).getFormPanel();
 
                if (formPanel != null) {
                    abreTela((Janela) objeto, ((JanelaRelatorio) objeto).getFormPanel().getClass().getName(), index++, ((JanelaRelatorio) objeto).getId());
                }
            } else if (objeto instanceof Janela) {
                Janela janela = (Janela) objeto;
                // Plain windows with no working panels are skipped and use up no index.
                int tamanho = janela.getPanelsTrabalho().size();
                if (tamanho > 0) {
                    abreTela(janela, objeto.getClass().getName(), index++, janela.getId());
                }
            }
        }
    }
 
    /**
     * Window form: no separate container and no dialog title, so the frame takes its title from
     * the window.
     */
    public void abreTela(Janela janela, String nomeClasse, int index, String titulo) throws UnicoMensagemUsuarioException{
        abreTela(janela, nomeClasse, index, null, titulo, null);
    }
 
    public void abreTela(Janela janela, String nomeClasse, int index, Container c, String titulo, String tituloDialog) throws UnicoMensagemUsuarioException{        
        // Does nothing when both janela and c are null, and that index value is then simply
        // skipped.
        if (janela != null || c != null) {
            JFrame frameteste = new JFrame();
            if (janela != null) {
                // Adding the component to the new frame takes it out of any previous parent, since
                // a Swing component has only one parent at a time.
                frameteste.add(janela);
                frameteste.setTitle(janela.getTitulo());
            } else {
                frameteste.add(c);
                frameteste.setTitle(tituloDialog);
            }
            // The frame is sized to the screen, the same area that bateFoto later captures.
            frameteste.setSize(new Dimension(Toolkit.getDefaultToolkit().getScreenSize()));
            frameteste.setIconImage(AbstractTema.getInstance().getIcone().getImage());
            frameteste.setVisible(true);
            // The 1650 ms pause gives the frame time to appear and paint before the screen is
            // grabbed.
            getRobo().delay(1650);
            bateFoto(index, nomeClasse, titulo);
            getRobo().delay(150); //Tempo para terminar a gravacao
            frameteste.dispose();
        }
    }
 
    /**
     * Grabs the whole screen, shrinks and encodes it, then looks up the record by class name and
     * by the title with a fixed substring removed; when no record matches, the image is dropped
     * without error.
     */
    public void bateFoto(int index, String nomeClasse, String titulo) throws UnicoMensagemUsuarioException{
        Image imag = getRobo().createScreenCapture(getRetanguloFoto());
        byte[] imagemEmBytes = getInputStreamImage(imag, index);
        String idJanela = titulo.replace(XorStringDecoder.decryptWithFixedKey(""), "");
        DocumentacaoClasse df = DocumentacaoClasseRN.getInstance().buscaClassePorNome(nomeClasse, idJanela);
        if (df != null) {
            if (UnicoSistema.isGnio()) {
                df.setImagemGnio(imagemEmBytes);
            } else if (UnicoSistema.isPlus()) {
                df.setImagemPlus(imagemEmBytes);
            } else {
                df.setImagem(imagemEmBytes);
            }
 
            // Each capture is saved immediately as its own update, using the current session.
            DocumentacaoClasseRN.getInstance().alterar(df, Contexto.getInstance().getSessao());
        }
    }
 
    /**
     * Returns null for a null image. Otherwise it draws the capture at half size, writes it to a
     * temporary file named with index, reads the bytes back and deletes the file.
     */
    public byte[] getInputStreamImage(Image imagem, int index) {
        if (imagem != null) {
 
            int largura = imagem.getWidth(null);
            int altura = imagem.getHeight(null);
 
            // reduz a imagem pela metade
            largura = largura - ((largura * 50) / 100);
            // Integer division rounds the lost half down: a width of 1366 becomes 1366 - 683 =
            // 683, and an odd height of 767 becomes 767 - 383 = 384.
            altura = altura - ((altura * 50) / 100);
 
            BufferedImage bufferedImage = new BufferedImage(largura, altura,
                    BufferedImage.TYPE_INT_RGB);
 
            Graphics2D g2D = bufferedImage.createGraphics();
 
            // The hints are read from the context, extended with quality settings and set back in
            // one call before drawing.
            RenderingHints rh = g2D.getRenderingHints();
 
            rh.put(RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_ON);
            rh.put(RenderingHints.KEY_ALPHA_INTERPOLATION,
                    RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
            rh.put(RenderingHints.KEY_COLOR_RENDERING,
                    RenderingHints.VALUE_COLOR_RENDER_QUALITY);
            rh.put(RenderingHints.KEY_FRACTIONALMETRICS,
                    RenderingHints.VALUE_FRACTIONALMETRICS_ON);
            rh.put(RenderingHints.KEY_STROKE_CONTROL,
                    RenderingHints.VALUE_STROKE_NORMALIZE);
            rh.put(RenderingHints.KEY_TEXT_ANTIALIASING,
                    RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            rh.put(RenderingHints.KEY_RENDERING,
                    RenderingHints.VALUE_RENDER_QUALITY);
 
            g2D.setRenderingHints(rh);
 
            // Drawing into the smaller bounds is what scales the capture down.
            g2D.drawImage(imagem, 0, 0, largura, altura, null);
 
            g2D.dispose();
 
            InputStream inputStream = null;
            byte[] bytes = null;
            File f = new File(XorStringDecoder.decryptWithFixedKey("") + index + XorStringDecoder.decryptWithFixedKey(""));
            try {
                ImageIO.write(bufferedImage, XorStringDecoder.decryptWithFixedKey(""), f);
                inputStream = new FileInputStream(f);
                // The bytes come from the encoded file; if writing or reading throws, the delete
                // below is skipped and the file stays.
                bytes = Files.readAllBytes(f.toPath());
                Util.excluirArquivo(f);
            } catch (IOException e) {
                // I/O failures are rethrown as UnicoException, which needs no throws clause here,
                // so callers see no checked exception.
                throw new UnicoException(XorStringDecoder.decryptWithFixedKey(""), e);
            } finally {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException e) {
                    throw new UnicoException(XorStringDecoder.decryptWithFixedKey(""), e);
                }
            }
            return bytes;
        } else {
            return null;
        }
    }
 
 
    /**
     * Creates the Robot only once; if its construction fails with AWTException, the error is
     * rethrown as UnicoException.
     */
    public Robot getRobo(){
        if (robo == null) {
            try {
                robo = new Robot();
            } catch (AWTException e) {
                throw new UnicoException(XorStringDecoder.decryptWithFixedKey(""), e);
            }
        }
        return robo;
    }
 
    /**
     * A rectangle at 0,0 with the screen's size, cached after the first call.
     */
    public Rectangle getRetanguloFoto(){
        if (retanguloFoto == null) {
            retanguloFoto = new Rectangle(Toolkit.getDefaultToolkit().getScreenSize());
        }
        return retanguloFoto;
    }
 
 
    /**
     * Builds windows from the ids given by GeraDocumentacao: id 512 is built directly as an
     * EditorSQLWW, the rest come from ProgramaDesktop, and null windows are left out.
     */
    public List<Janela> buscaListaJanelas() throws UnicoMensagemUsuarioException {
        List<Janela> listaJanelas = new ArrayList<Janela>();
        Janela janela;
        for (Integer id : GeraDocumentacao.buscaIdsJanela()) {
            if (id.intValue() == 512) {
                janela = new EditorSQLWW(false);
            } else {
                janela = ProgramaDesktop.getInstance().get(id).getJanela();
            }
 
            if (janela != null) {
                listaJanelas.add(janela);
            }
        }
 
        return listaJanelas;
    }
 
 
    /**
     * Sets up the environment, runs the capture, passes a user-message exception to the error
     * handler, then ends the process explicitly.
     */
    public static void main(String[] args) {
        DocumentacaoView.configuraUnico();
        try {
            new CapturaImagem();
        } catch (UnicoMensagemUsuarioException e) {
            UnicoTratamentoExcecao.tratarErro(e);
        }
        System.exit(0);
    }
 
}

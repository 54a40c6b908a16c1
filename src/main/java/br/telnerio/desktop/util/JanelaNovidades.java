/*
 * Shows a rotating window of Novidade items and records the user's response to each one as a
 * StatusOportunidadeVenda. Each item has a main image and a second "saber mais" image, both
 * downloaded from URLs. The constructor runs carrega, which drops items whose images fail to
 * download, fits the first main image to the main window's DocumentPane, builds the panel and
 * buttons, and starts a Swing Timer when more than one item remains. The timer fills a progress
 * bar and then moves to the next item. Each button sends a request through LogManager, and any
 * status other than QUIS_SABER_MAIS removes the current item, closing the window when the list
 * empties. A resize listener on the DocumentPane rescales whichever image is showing, and
 * eventoDepoisDeFecharJanela removes it.
 */
package br.telnerio.desktop.util;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.logtracker.LogManager;
import br.telnerio.commons.core.logtracker.novidade.OportunidadeVendaRequest;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Log;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Novidade;
import br.telnerio.commons.domain.pojo.StatusOportunidadeVenda;
import br.telnerio.commons.domain.regranegocio.NovidadeRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.sistema.Launcher;
import br.telnerio.desktop.tooltip.MensagemSistema;

import com.jidesoft.document.DocumentPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.zip.GZIPInputStream;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.Timer;

import unnamed.XorStringDecoderA;

public class JanelaNovidades extends Janela{
    
     private UnicoButton botaoSaberMais;
     
    private UnicoButton botaoNaoTenhoInteresse;
    
    private UnicoButton botaoNaoMostrarNovamente;
    
    private UnicoButton botaoTenhoInteresse;
    
    /**
     * Created lazily by getTimer; iniciaTimer, pararTimer and the rotation all act on this same
     * instance.
     */
    private Timer timer;
    
    private JProgressBar progresso;
    
    private JLabel painelImagem;
    
    private ImageIcon imagemAtual;
    
    /**
     * Size of the main window's DocumentPane, read in carrega and on every resize;
     * carregaImagemPrincipal and the "saber mais" handler fit images against it, so it must be set
     * before any image is prepared.
     */
    private Dimension resolucaoJanelaAtual;

    private ComponentListener listenerResize;
    
    /**
     * Null until the constructor sets it or getNovidades fetches it; items are removed from it in
     * place, so a list passed to the constructor must support removeIf and remove.
     */
    private List<Novidade> novidades;
    
    /**
     * Item on screen; the button handlers and the resize listener read its id and images.
     */
    private Novidade novidadeAtual;
    
    /**
     * Set by carrega; the constructor throws if it is still false after loading.
     */
    private boolean carregou;
    
    /**
     * True while the main image is shown and false after "saber mais"; the resize listener uses it
     * to pick the image to rescale and which button pair to show.
     */
    private boolean exibindoImagemPrincipal;
    
    /**
     * Position of the rotation in novidades; indiceMaximo is the last valid index, and iniciaTimer
     * resets both.
     */
    private int indiceAtual;
    
    private int indiceMaximo;
 
    /**
     * Upper bound of the progress bar and of the per-item counter; at one step per 10 ms tick, an
     * item stays about 1001 ticks, nominally ten seconds, before the rotation moves on.
     */
    private static final int progressoMaximo = 1000;

    private int progressoAtual = 0;
    
    /**
     * Colours parsed with Color.decode from decoded strings; they style the buttons and the button
     * panel background.
     */
    private final Color vermelho = Color.decode(XorStringDecoderA.decryptWithFixedKey(""));
    
    private final Color verde = Color.decode(XorStringDecoderA.decryptWithFixedKey(""));
    
    private final Color verdeClaro = Color.decode(XorStringDecoderA.decryptWithFixedKey(""));
    
    private final Color cinza1 = Color.decode(XorStringDecoderA.decryptWithFixedKey(""));
    
    private final Color cinza3 = Color.decode(XorStringDecoderA.decryptWithFixedKey(""));
    
    /**
     * Preferred size shared by all four action buttons.
     */
    private final Dimension dimensaoBotoes = new Dimension(250, 45);
 
    /**
     * Passes a null list, so the items are fetched from NovidadeRN, and loads behind a progress
     * window.
     */
    public JanelaNovidades() throws UnicoMensagemUsuarioException {
        this(null, true);
    }

    /**
     * A null novidadesIniciais makes getNovidades fetch the items. carregarAgora chooses between
     * loading on a SwingWorker behind a progress window and loading directly on the calling
     * thread. Throws UnicoMensagemUsuarioException when carregou is still false, which includes
     * the case where there are no items.
     */
    public JanelaNovidades(List<Novidade> novidadesIniciais, boolean carregarAgora) throws UnicoMensagemUsuarioException {
        super(null, XorStringDecoderA.decryptWithFixedKey(""));
        
        final JanelaNovidades janela = this;
        this.novidades = novidadesIniciais;
        this.exibindoImagemPrincipal = true;
        
        if(carregarAgora){
            final JanelaProgresso progressBar = new JanelaProgresso();
            progressBar.setTitle(XorStringDecoderA.decryptWithFixedKey(""));
            progressBar.getProgressBar().setIndeterminate(true);
            
            // doInBackground runs carrega off the event thread and returns its flag; done hides
            // the progress window whatever the outcome.
            SwingWorker<Boolean, Void> worker = new SwingWorker<Boolean, Void>(){
                @Override
                protected Boolean doInBackground() {
                    progressBar.atualizaTitulo(XorStringDecoderA.decryptWithFixedKey(""));
                    janela.carrega();
                    return janela.carregou;
                }

                @Override
                protected void done() {
                    progressBar.setVisible(false);
                }
            };
            worker.execute();
            progressBar.setVisible(true);
        }else{
            janela.carrega();
        }    
            
        // Restores the main window's default cursor before throwing.
        if(!janela.carregou){
            Launcher.getLauncher().getJanelaPrincipal().setCursor(Cursor.getDefaultCursor());
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
    }
    
    /**
     * Wraps the given text between a decoded prefix and a decoded suffix; every button label goes
     * through it.
     */
    private String getTextoHtml(String texto){
        return new StringBuilder().insert(0, XorStringDecoderA.decryptWithFixedKey("")).append(texto).append(XorStringDecoderA.decryptWithFixedKey("")).toString();
    }
    
    /**
     * Rotation runs only with at least two items; with one item the bar stays at zero and the item
     * stays on screen until a button removes it. Each start begins from index 0, so after
     * removeNovidade the new first item is the one shown.
     */
    private void iniciaTimer(){
        if(getNovidades().size() > 1){
            this.indiceAtual = 0;
            this.indiceMaximo = getNovidades().size() - 1;
            this.progressoAtual = 0;
            getProgresso().setValue(0);
            this.getTimer().restart();
        }
    }

    /**
     * Stops and resets the bar only while the timer is running, so a second call in a row, as the
     * "saber mais" handler makes after processaOportunidadeVenda, does nothing.
     */
    private void pararTimer(){
        Timer timer = this.getTimer();
        if(timer.isRunning()){
            timer.stop();
            this.progressoAtual = 0;
            getProgresso().setValue(0);
        }
    }

    // Avança a barra de progresso e, ao completá-la, passa para a próxima novidade
    private  Timer getTimer(){
        // The action runs on the event thread every 10 ms. Once progressoAtual passes
        // progressoMaximo it advances indiceAtual and wraps to 0 past indiceMaximo; with three
        // items the order is 0, 1, 2, 0. If the next item's main image cannot be prepared, the
        // item is dropped through removeNovidade, which stops this same timer and may restart it.
        if (this.timer == null){
            this.timer = new Timer(10, evento -> {
                if (progressoAtual > progressoMaximo){
                    indiceAtual++;
                    if(indiceAtual > indiceMaximo) indiceAtual = 0;
                    this.progressoAtual = 0;
                    novidadeAtual = getNovidades().get(indiceAtual);
                    boolean temImagem = carregaImagemPrincipal(novidadeAtual);
                    if(temImagem){
                        atualizaPainelImagem();
                    }
                    else{
                        // Sets the counter to the maximum before removal; removeNovidade then sets
                        // it back to 0 through pararTimer and iniciaTimer.
                        progressoAtual = progressoMaximo;
                        removeNovidade();
                    }
                }
                // Runs after any rotation or removal in this tick, so the bar shows the reset
                // value and counting resumes from 1.
                getProgresso().setValue(progressoAtual);
                progressoAtual++;
            });
        }
            return this.timer;
    }


    
    /**
     * Prepares the current item's main image at once and defers the repaint to the event thread.
     */
    private void carregaNovidade(){
        carregaImagemPrincipal(novidadeAtual);
        SwingUtilities.invokeLater(this::atualizaPainelImagem);
    }
       /**
        * Does nothing for a null or empty list, which leaves carregou false. Otherwise it first
        * downloads each item's images and drops the failures, then builds the window contents. Any
        * Throwable during building is logged at INFO and marks the load as failed, so the timer
        * starts only after a complete build.
        */
       private void carrega(){
           if(!Util.listNullOrEmpty(getNovidades())){
               carrgaImagens();
               novidadeAtual = getNovidades().get(0);
                try {
                    // Must be read before carregaImagemPrincipal, which fits the image to this
                    // size.
                    resolucaoJanelaAtual = ((DocumentPane)Launcher.getLauncher().getJanelaPrincipal().getDocumentPane()).getSize();
                    carregaImagemPrincipal(novidadeAtual);
                    adicionaListenerResize();
                    JPanel panel = new JPanel(new BorderLayout());
                    panel.add(getProgresso(), XorStringDecoderA.decryptWithFixedKey(""));
                    panel.add(getPainelImagem(), XorStringDecoderA.decryptWithFixedKey(""));
                    addPainelTrabalho(panel);
                    adicionaBotoes();
                    // The usual close button is hidden; the window closes through removeNovidade
                    // once no items remain.
                    getBtnFechar().setVisible(false);
                    this.getPanelBotoes().setBackgroundPersonalizado(this.cinza3);
                    atualizaPainelImagem();
                    this.carregou = true;
                }
                catch (Throwable e) {
                LogSistema.escreve(Log.INFO, new StringBuilder().insert(0, XorStringDecoderA.decryptWithFixedKey("")).append(e.getMessage()).toString(), false, true);
                this.carregou = false;
                }
                if(this.carregou){
                    this.iniciaTimer();
                }
           }
    }
    
    /**
     * Adds one action button and one default button from each pair; visibility is set elsewhere,
     * and the interest pair starts hidden. The resize listener calls this again after clearing
     * both panels.
     */
    private void adicionaBotoes(){
        getPanelBotoes().addBotaoAcao(this.getBotaoSaberMais());
        addButtonDefault(getBotaoNaoMostrarNovamente());
        getPanelBotoes().addBotaoAcao(this.getBotaoTenhoInteresse());
        addButtonDefault(getBotaoNaoTenhoInteresse());
    }
    
    /**
     * Downloads both images of every item and removes, in place, each item for which either
     * download fails.
     */
    private void carrgaImagens(){
        this.getNovidades().removeIf((Novidade novidade) -> !carregaImagemURL(true, novidade));
    }
    
    private JLabel getPainelImagem(){
        if(painelImagem == null){
            painelImagem = new JLabel("", SwingConstants.CENTER);
        }
        return painelImagem;
    }
    
    /**
     * Scrolls the work panel back to its top-left corner so a new image is seen from its start.
     */
    private void atualizaPainelImagem(){
        getPainelImagem().setIcon(imagemAtual);
        getPainelImagem().repaint();
        getPainelImagem().revalidate();
        getPanelTrabalho().scrollRectToVisible(new Rectangle(0, 0, 1, 1));
    }
    
    /**
     * Range is 0 to progressoMaximo, matching the timer's counter.
     */
    private JProgressBar getProgresso(){
        if(progresso == null){
            progresso = new JProgressBar(0, progressoMaximo);
        }
        return progresso;
    }
    
    // Baixa a imagem principal e, em seguida, a imagem de "saber mais"
    public boolean carregaImagemURL(boolean isPrincipal, Novidade novidade){
        // Returns at once only when both images are already cached, so an item whose main image
        // loaded but whose second image failed is downloaded again from the start. The main-image
        // branch recurses once with isPrincipal false, so true means both reads succeeded. Any
        // Throwable, such as a malformed URL or a failed connection, is logged and gives false.
        if((novidade.getBufferedImagemPrincipal() != null) && (novidade.getBufferedImagemSaberMais() != null)) return true;
        try {
            String url = isPrincipal ? novidade.getUrlImagemPrincipal() : novidade.getUrlImagemSaberMais();
            URL urlImagem = new URL(url);
            URLConnection conn = urlImagem.openConnection();
            InputStream inputStream = conn.getInputStream();
            // Wraps the stream in a GZIPInputStream when the connection's content encoding equals
            // a decoded constant.
            if (XorStringDecoderA.decryptWithFixedKey("").equals(conn.getContentEncoding()))
            {
                inputStream = new GZIPInputStream(inputStream);
            }
            if(isPrincipal){
                novidade.setBufferedImagemPrincipal(ImageIO.read(inputStream));
                return this.carregaImagemURL(false, novidade);
            }else novidade.setBufferedImagemSaberMais(ImageIO.read(inputStream));
            return true;
            
        } catch (Throwable e){
            LogSistema.escreve(Log.ERRO, XorStringDecoderA.decryptWithFixedKey(""), false);
            return false;
        }
    }
    
     /**
      * Downloads the images if needed and copies the main image into an ARGB or RGB buffer,
      * depending on whether it has alpha. It then fits the copy to the pane, leaving 30 pixels of
      * width and 90 of height spare. Example: in a 1030x690 pane, a 2000x500 image is wider than
      * 1000, so it is scaled to width 1000 with height -1, which keeps the ratio at 250. Those
      * dimensions then scale the original into imagemAtual. Returns false and leaves imagemAtual
      * unchanged when the download fails.
      */
     private boolean carregaImagemPrincipal(Novidade novidade){
        if(carregaImagemURL(true, novidade)){
            int altura = novidade.getBufferedImagemPrincipal().getHeight(this);
            int largura = novidade.getBufferedImagemPrincipal().getWidth(this);
            int transparencia = novidade.getBufferedImagemPrincipal().getColorModel().hasAlpha() ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB;
            BufferedImage bufferredImagem = new BufferedImage(largura, altura, transparencia);
            bufferredImagem.createGraphics().drawImage(novidade.getBufferedImagemPrincipal(), 0, 0, null);

            Image img = null;
            int heightImagem =  bufferredImagem.getHeight(this);
            if(bufferredImagem.getWidth(this) > resolucaoJanelaAtual.width - 30){
                img = bufferredImagem.getScaledInstance(resolucaoJanelaAtual.width - 30, -1, Image.SCALE_SMOOTH);
                heightImagem =  bufferredImagem.getHeight(this);
            }
            if(heightImagem > resolucaoJanelaAtual.height - 90){
                img = bufferredImagem.getScaledInstance(-1, resolucaoJanelaAtual.height - 90, Image.SCALE_SMOOTH);
            }
            if(img == null) img = bufferredImagem;
            int altura2 = img.getHeight(this);
            int largura2 = img.getWidth(this);
            imagemAtual = new ImageIcon(novidade.getBufferedImagemPrincipal().getScaledInstance(largura2, altura2, Image.SCALE_SMOOTH));
            // Marks the main image as shown, so a later resize rescales this image.
            exibindoImagemPrincipal = true;
            return true;
        }
        return false;
    }

    
    /**
     * Created once. Its handler records QUIS_SABER_MAIS, swaps in the current item's second image
     * scaled to the pane width minus 30, and stops the rotation so the item stays on screen.
     * processaOportunidadeVenda then shows the interest pair and hides this pair.
     */
    public UnicoButton getBotaoSaberMais() {
        final JanelaNovidades janela = this;
        if (botaoSaberMais == null) {
            botaoSaberMais = new UnicoButton(this.getTextoHtml(XorStringDecoderA.decryptWithFixedKey("")), XorStringDecoderA.decryptWithFixedKey(""), null);
            botaoSaberMais.setIcon(this.carregaIconeBotao(IconesFactory.Novidades.QUERO_SABER_MAIS));
            botaoSaberMais.addActionListener(evento -> {
                janela.processaOportunidadeVenda(StatusOportunidadeVenda.QUIS_SABER_MAIS);
                janela.imagemAtual = new ImageIcon(janela.novidadeAtual.getBufferedImagemSaberMais().getScaledInstance(janela.resolucaoJanelaAtual.width - 30, -1, Image.SCALE_SMOOTH));
                janela.exibindoImagemPrincipal = false;
                this.atualizaPainelImagem();
                janela.pararTimer();
            });
            botaoSaberMais.setPreferredSize(dimensaoBotoes);
            botaoSaberMais.setBackground(verde);
            botaoSaberMais.setForeground(Color.white);
            botaoSaberMais.setOpaque(true);
            botaoSaberMais.setBorder(new RoundedBorder(40));
            botaoSaberMais.setFocusPainted(false);
            botaoSaberMais.setBackgroundOfState(2, verde);
            botaoSaberMais.setBackgroundOfState(1, verdeClaro);
        }
        return botaoSaberMais;
    }
    
    /**
     * Hidden until "saber mais" is chosen; records TEM_INTERESSE and removes the current item.
     */
    public UnicoButton getBotaoTenhoInteresse(){
        final JanelaNovidades janela = this;
        if(botaoTenhoInteresse == null){
            botaoTenhoInteresse = new UnicoButton(getTextoHtml(XorStringDecoderA.decryptWithFixedKey("")), XorStringDecoderA.decryptWithFixedKey(""), null);
            botaoTenhoInteresse.setIcon(this.carregaIconeBotao(IconesFactory.Novidades.TENHO_INTERESSE));
            botaoTenhoInteresse.setPreferredSize(dimensaoBotoes);
            botaoTenhoInteresse.setBackground(Color.white);
            botaoTenhoInteresse.setForeground(verde);
            botaoTenhoInteresse.setOpaque(true);
            botaoTenhoInteresse.addActionListener(evento -> {
                janela.processaOportunidadeVenda(StatusOportunidadeVenda.TEM_INTERESSE);
            });
            botaoTenhoInteresse.setVisible(false);
            botaoTenhoInteresse.setBorder(new RoundedBorder(40));
            botaoTenhoInteresse.setBackgroundOfState(2, cinza1);
            botaoTenhoInteresse.setBackgroundOfState(1, verdeClaro.brighter());
            botaoTenhoInteresse.setForegroundOfState(1, Color.white);
        }
        return botaoTenhoInteresse;
    }
    
    /**
     * Hidden until "saber mais" is chosen; records NAO_TEM_INTERESSE and removes the current item.
     */
    public UnicoButton getBotaoNaoTenhoInteresse(){
        final JanelaNovidades janela = this;
        if(botaoNaoTenhoInteresse == null){
            botaoNaoTenhoInteresse = new UnicoButton(getTextoHtml(XorStringDecoderA.decryptWithFixedKey("")), XorStringDecoderA.decryptWithFixedKey(""), null);
            botaoNaoTenhoInteresse.setIcon(this.carregaIconeBotao(IconesFactory.Novidades.NAO_TENHO_INTERESSE));
            botaoNaoTenhoInteresse.setPreferredSize(dimensaoBotoes);
            botaoNaoTenhoInteresse.setBackground(Color.white);
            botaoNaoTenhoInteresse.setForeground(vermelho);
            botaoNaoTenhoInteresse.setOpaque(true);
            botaoNaoTenhoInteresse.addActionListener(evento -> {
                janela.processaOportunidadeVenda(StatusOportunidadeVenda.NAO_TEM_INTERESSE);
            });
            botaoNaoTenhoInteresse.setVisible(false);
            botaoNaoTenhoInteresse.setBorder(new RoundedBorder(40));
            botaoNaoTenhoInteresse.setBackgroundOfState(2, cinza1);
            botaoNaoTenhoInteresse.setBackgroundOfState(1, vermelho.brighter().brighter());
            botaoNaoTenhoInteresse.setForegroundOfState(1, Color.white);        }
        return botaoNaoTenhoInteresse;
    }
    
    /**
     * Shown alongside "saber mais"; records NAO_MOSTRAR_NOVAMENTE and removes the current item.
     */
    public UnicoButton getBotaoNaoMostrarNovamente(){
        final JanelaNovidades janela = this;
        if(botaoNaoMostrarNovamente == null){
            botaoNaoMostrarNovamente = new UnicoButton(getTextoHtml(XorStringDecoderA.decryptWithFixedKey("")), XorStringDecoderA.decryptWithFixedKey(""), null);
            botaoNaoMostrarNovamente.setIcon(this.carregaIconeBotao(IconesFactory.Novidades.NAO_MOSTRAR_NOVAMENTE));
            botaoNaoMostrarNovamente.setPreferredSize(dimensaoBotoes);
            botaoNaoMostrarNovamente.setBackground(vermelho);
            botaoNaoMostrarNovamente.setForeground(Color.white);
            botaoNaoMostrarNovamente.setOpaque(true);
            botaoNaoMostrarNovamente.addActionListener(evento -> {
                janela.processaOportunidadeVenda(StatusOportunidadeVenda.NAO_MOSTRAR_NOVAMENTE);
            });
            botaoNaoMostrarNovamente.setBorder(new RoundedBorder(40));
            botaoNaoMostrarNovamente.setBackgroundOfState(2, vermelho);
            botaoNaoMostrarNovamente.setBackgroundOfState(1, vermelho.brighter());
           }
        return botaoNaoMostrarNovamente;
    }
    
     /**
      * Scales the icon stored under the key to 30x30; returns null when the factory has none,
      * which leaves the button without an icon.
      */
     private ImageIcon carregaIconeBotao(String chaveIcone){
        BufferedImage icone = IconesFactory.getBufferredImage(chaveIcone);
        if(icone != null){

            return new ImageIcon(icone.getScaledInstance(30, 30, Image.SCALE_SMOOTH));
        }
        return null;
    }
    
    /**
     * Fetches from NovidadeRN only while the field is null; later calls return the same list,
     * which rotation and removal modify.
     */
    List<Novidade> getNovidades(){
        if(novidades == null){
            novidades = NovidadeRN.getInstance().buscarNovidades();
        }
        
        return novidades;
    }
    
    /**
     * Stops the rotation first, then sends the item id, status, licence CNPJ and user data through
     * LogManager on the calling thread. Only a TEM_INTERESSE answer with a non-empty reply shows
     * that reply to the user. Screen changes are queued on the event thread: every status except
     * QUIS_SABER_MAIS removes the item and restores the "saber mais" pair, while QUIS_SABER_MAIS
     * shows the interest pair instead.
     */
    private void processaOportunidadeVenda(StatusOportunidadeVenda status){
        this.pararTimer();
        OportunidadeVendaRequest request = new OportunidadeVendaRequest();
        request.setIdNovidade(novidadeAtual.getId());
        request.setStatus(status);
        request.setCnpj(LicencaManager.getInstance().getLicencaPrincipal().getCnpj());
        request.setIdUsuario(Contexto.getInstance().getUsuario().getId());
        // The user label is the code and the name joined by a decoded separator.
        request.setUsuario(Contexto.getInstance().getUsuario().getCodigo() + XorStringDecoderA.decryptWithFixedKey("") + Contexto.getInstance().getUsuario().getNome());
        String mensagem = LogManager.getInstance().processaOportunidadeVenda(request);
        if(status.equals(StatusOportunidadeVenda.TEM_INTERESSE) && !Util.stringNullOrEmpty(mensagem)){
            MensagemSistema.showMensagemInformacao(XorStringDecoderA.decryptWithFixedKey(""), new StringBuilder().insert(0, XorStringDecoderA.decryptWithFixedKey("")).append(mensagem).append(XorStringDecoderA.decryptWithFixedKey("")).toString());
        }
        SwingUtilities.invokeLater(() -> {
            if(!status.equals(StatusOportunidadeVenda.QUIS_SABER_MAIS)) removeNovidade();
            this.getBotaoSaberMais().setVisible(!status.equals(StatusOportunidadeVenda.QUIS_SABER_MAIS));
            this.getBotaoTenhoInteresse().setVisible(status.equals(StatusOportunidadeVenda.QUIS_SABER_MAIS));
            this.getBotaoNaoTenhoInteresse().setVisible(status.equals(StatusOportunidadeVenda.QUIS_SABER_MAIS));
            this.getBotaoNaoMostrarNovamente().setVisible(!status.equals(StatusOportunidadeVenda.QUIS_SABER_MAIS));
        });
    }
    
    /**
     * Removes the item on screen and shows the first remaining one, restarting rotation from index
     * 0 when at least two remain. With no items left the window closes, and a
     * UnicoMensagemUsuarioException from fechar is only logged.
     */
    private void removeNovidade(){
        try {
            this.pararTimer();
            getNovidades().remove(novidadeAtual);
            if(getNovidades().size() > 0){
                this.novidadeAtual = this.getNovidades().get(0);
                this.carregaNovidade();
                if(getNovidades().size() > 1) this.iniciaTimer();
            }else this.fechar();
        }catch (UnicoMensagemUsuarioException ex){
            LogSistema.escreve(Log.ERRO, XorStringDecoderA.decryptWithFixedKey(""), false);
        }
    }
    
    /**
     * Built once so the same instance can be removed later. On each resize it clears both button
     * panels, re-reads the pane size and rescales the image that exibindoImagemPrincipal selects
     * to the width minus 30. It then, on the event thread, repaints, sets each pair's visibility
     * and re-adds the buttons.
     */
    private ComponentListener getListenerResize(){
        if (listenerResize == null){
            final JanelaNovidades janela = this;
            listenerResize = new ComponentAdapter() {
                @Override
                public void componentResized(ComponentEvent evento) {
                    janela.getPanelBotoes().getPanelPricipal().removeAll();
                    janela.getPanelBotoes().getPanelDefault().removeAll();
                    // Reads novidadeAtual without a check, so this listener relies on an item
                    // being on screen while it is registered.
                    BufferedImage bufferredImagem = exibindoImagemPrincipal ? novidadeAtual.getBufferedImagemPrincipal() : novidadeAtual.getBufferedImagemSaberMais();
                    resolucaoJanelaAtual = ((DocumentPane)Launcher.getLauncher().getJanelaPrincipal().getDocumentPane()).getSize();
                    imagemAtual = new ImageIcon(bufferredImagem.getScaledInstance(resolucaoJanelaAtual.width - 30, -1, Image.SCALE_SMOOTH));
                    SwingUtilities.invokeLater(() -> {
                        janela.atualizaPainelImagem();
                        janela.getBotaoSaberMais().setVisible(janela.exibindoImagemPrincipal);
                        janela.getBotaoNaoMostrarNovamente().setVisible(janela.exibindoImagemPrincipal);
                        janela.getBotaoTenhoInteresse().setVisible(!janela.exibindoImagemPrincipal);
                        janela.getBotaoNaoTenhoInteresse().setVisible(!janela.exibindoImagemPrincipal);
                        janela.adicionaBotoes();
                        janela.repaint();
                        janela.revalidate();
                    });
                }
            };
        }
        return listenerResize;
    }
    
    /**
     * Registered in carrega after the first image is prepared, so the first resize already has a
     * current item to rescale.
     */
    private void adicionaListenerResize(){
        ((DocumentPane)Launcher.getLauncher().getJanelaPrincipal().getDocumentPane()).addComponentListener(getListenerResize());
    }
    
    private void removeListenerResize(){
        ((DocumentPane)Launcher.getLauncher().getJanelaPrincipal().getDocumentPane()).removeComponentListener(getListenerResize());
    }

    /**
     * Unregisters the resize listener so the pane stops rescaling a closed window's images, then
     * runs the base class's close handling.
     */
    @Override
    protected void eventoDepoisDeFecharJanela() throws UnicoMensagemUsuarioException {
        removeListenerResize();
        super.eventoDepoisDeFecharJanela();
    }
}

/*
 * Embeds a JavaFX browser in a Swing panel. The constructor keeps the FX runtime alive, wraps a
 * JFXPanel in a BorderLayout and builds the scene on the FX thread. The scene has a toolbar with
 * back, forward and reload buttons, a progress bar driven by the engine's load worker, and a
 * WebView that first loads the link passed to the constructor. Load listeners store the last
 * successfully loaded location in ultimaUrl and report it to an optional UnicoFxWebViewListener.
 * When a load throws, they replace the page with an HTML error template filled with
 * textoErroOffline.
 */
package br.telnerio.desktop.util;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.desktop.tooltip.MensagemSistema;

import com.sun.javafx.application.PlatformImpl;

import java.awt.BorderLayout;
import java.awt.Color;

import javafx.application.Platform;
import javafx.concurrent.Worker;
import javafx.embed.swing.JFXPanel;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ProgressBar;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;
import javafx.stage.Stage;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class UnicoFXPanelWebView extends JPanel {
    /**
     * Read once, when the class loads: the property named by the decoded key goes through
     * Util.string2int, and any value above zero turns on logging of load exceptions and state
     * changes.
     */
    private static final boolean LOGAR = Util.string2int(Contexto.getInstance().getProperties().getProperty(XorStringDecoderA.decode(""))) > 0;
    
    private JFXPanel jfxPanel;
    private WebEngine webEngine;
    /**
     * The starting link is loaded when the scene is built, and again by reload while no page has
     * succeeded.
     */
    private final String HTML_LINK;
    /**
     * Written on the FX thread by the state listener, and only for successful loads whose location
     * passes the filter there.
     */
    private String ultimaUrl;
    private String textoErroOffline;
    private UnicoFxWebViewListener unicoFxWebViewListener;

    public UnicoFXPanelWebView(String htmlLink) {
        // Keeps the JavaFX runtime running after its last window closes, so the embedded browser
        // keeps working inside Swing.
        Platform.setImplicitExit(false);
        setLayout(new BorderLayout());
        HTML_LINK = htmlLink;
        // HTML_LINK is assigned before initComponents because the scene setup that initComponents
        // starts loads it.
        initComponents();
    }

    private void initComponents() {
        jfxPanel = new JFXPanel();
        jfxPanel.setBackground(Color.black);
        // createScene only hands work to the FX thread, so webEngine may still be null when it
        // returns, and the scene reaches jfxPanel later.
        createScene();
        add(jfxPanel, XorStringDecoderA.decode(""));
    }

    private void createScene() {
        // PlatformImpl.startup starts the JavaFX toolkit if needed and runs this block on the FX
        // application thread, where all node and engine calls below must happen.
        PlatformImpl.startup(() -> {

            Stage s = new Stage();
            s.setResizable(true);
            BorderPane borderPane = new BorderPane();
            /* *************************
                        TOP
    ************************** */
            HBox topHBox = new HBox();
            Button btnBack = button(XorStringDecoderA.decode(""));
            Button btnForward = button(XorStringDecoderA.decode(""));
            Button btnReload = button(XorStringDecoderA.decode(""));

            btnBack.setOnAction((ev) -> {
                backAction();
            });
            btnForward.setOnAction((ev) -> {
                forwardAction();
            });
            btnReload.setOnAction((ev) -> {
                reloadAction();
            });
            topHBox.getChildren().addAll(btnBack, btnForward, btnReload);
            
            // The button bar sits on the left of the toolbar pane and the progress bar on the
            // right; the whole toolbar pane becomes the top of bp.
            borderPane.setLeft(topHBox);
            HBox topRightHBox = new HBox();
            topRightHBox.setAlignment(Pos.CENTER_RIGHT);
            ProgressBar progressBar = new ProgressBar(0);
            progressBar.setVisible(false);
            topRightHBox.getChildren().add(progressBar);
            borderPane.setRight(topRightHBox);
            /* *************************
                        BORDERPANE
            ************************** */
            BorderPane bp = new BorderPane();
            bp.setTop(borderPane);
            WebView view = new WebView();
            view.setContextMenuEnabled(false);
            bp.setCenter(view);
            webEngine = view.getEngine();
            webEngine.setUserAgent(XorStringDecoderA.decode(""));
            webEngine.setJavaScriptEnabled(true);
            // JavaScript alert() calls from the page are shown as an information message carrying
            // the alert text.
            webEngine.setOnAlert(h->{
                String ss =(String)h.getData();
                MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""),ss);
            });
            /* *************************
                        STATUS BAR
            ************************** */
            webEngine.getLoadWorker().workDoneProperty().addListener((obs, oldValue, newValue) -> {
                // Treats work done as 0 to 100: the bar appears once a value below 100 arrives,
                // shows value/100 (45 becomes 0.45), and hides again at 100.
                if (!progressBar.isVisible() && newValue.intValue() < 100) {
                    progressBar.setVisible(true);
                }
                progressBar.setProgress(newValue.doubleValue() / 100.0);

                if (newValue.intValue() == 100) {
                    progressBar.setVisible(false);
                }
            });

            // On a load exception the stack trace is logged if enabled, then the error page is
            // loaded in place of the failed one and the bar is hidden.
            webEngine.getLoadWorker().exceptionProperty().addListener((p, old, value) -> {
                if(LOGAR){
                    LogSistema.escreveStackTrace(XorStringDecoderA.decode(""), value);
                }
                webEngine.loadContent(getPaginaErro());
                progressBar.setVisible(false);
            });
            /* *************************
                        LISTENERS
            ************************** */
            webEngine.getLoadWorker().stateProperty().addListener((p, oldVal, newVal) -> {
                String url1 = webEngine.getLocation();
                if(LOGAR){
                    LogSistema.escreve(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + url1);
                }
                // Only SUCCEEDED loads with a non-null location that does not contain the decoded
                // marker update ultimaUrl and notify the listener.
                if (newVal == Worker.State.SUCCEEDED && url1 != null && !url1.contains(XorStringDecoderA.decode(""))) {
                    ultimaUrl = webEngine.getLocation();
                    if (unicoFxWebViewListener != null) {
                        unicoFxWebViewListener.aoTrocarURL(ultimaUrl);
                    }
                }
            });
            /* *************************
                        LOAD URL
            ************************** */
            webEngine.load(HTML_LINK);
            
            // The scripts run right after load starts, against whatever document the engine holds
            // then, and the cast requires each result to be an Integer.
            int width =(int)webEngine.executeScript(XorStringDecoderA.decode(""));
            int height=(int)webEngine.executeScript(XorStringDecoderA.decode(""));
            Scene scene = new Scene(bp,width,height );
            s.setScene(scene);
            jfxPanel.setScene(scene);
        });
    }

    /**
     * Builds an icon-only button: the icon name goes to IconesFactory for the image stream, and
     * the style changes between decoded values on mouse enter and exit.
     */
    private Button button(String icon) {
        Button btnBack = new Button();
        btnBack.setOnMouseEntered(e-> btnBack.setStyle(XorStringDecoderA.decode("")));
        btnBack.setOnMouseExited(e-> btnBack.setStyle(XorStringDecoderA.decode("")));
        btnBack.setStyle(XorStringDecoderA.decode(""));
        Image image = new Image(IconesFactory.getImageInputStream(icon));
        btnBack.graphicProperty().set(new ImageView(image));
        return btnBack;
    }

    /**
     * Navigation runs a decoded script inside the current page through the engine.
     */
    private void backAction() {
        webEngine.executeScript(XorStringDecoderA.decode(""));
    }

    private void forwardAction() {
        webEngine.executeScript(XorStringDecoderA.decode(""));
    }

    /**
     * Reloads the last successful location, or the starting link if no load has succeeded yet.
     */
    private void reloadAction() {
        webEngine.load(Util.stringNullOrEmpty(ultimaUrl) ? HTML_LINK : ultimaUrl);
    }

    /**
     * Reads the template resource on every call and replaces a decoded placeholder with
     * textoErroOffline, which is turned into "" first when null or empty so replace never gets
     * null.
     */
    private String getPaginaErro() {
        String html = Util.inputStreamToString(UnicoFXPanelWebView.class.getResourceAsStream(XorStringDecoderA.decode("")));
        if (Util.stringNullOrEmpty(textoErroOffline)) {
            textoErroOffline = "";
        }
        html = html.replace(XorStringDecoderA.decode(""), textoErroOffline);
        return html;
    }

    /**
     * Only affects error pages built after this call.
     */
    public void setTextoErroOffline(final String textoErroOffline) {
        this.textoErroOffline = textoErroOffline;
    }

    /**
     * The listener is called on the FX thread, from the load state listener.
     */
    public void setUnicoFxWebViewListener(final UnicoFxWebViewListener unicoFxWebViewListener) {
        this.unicoFxWebViewListener = unicoFxWebViewListener;
    }
}

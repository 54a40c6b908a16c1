/*
 * Shows a web login page in its own window and watches each location the embedded web view loads.
 * When the view reaches the fixed success address, it runs the caller's callback and closes the
 * window. Closing the window manually instead exits the application, because of EXIT_ON_CLOSE.
 */
package br.telnerio.desktop.util;

import br.telnerio.desktop.aparencia.TemaDefault;

import javax.swing.JFrame;

import unnamed.XorStringDecoderA;

public class ExternalOAuth2LoginNavigator extends JFrame {

    private static final String CALLBACK_URL = "https://portal.example/login-external-oauth2-success.html";

    public ExternalOAuth2LoginNavigator(String titulo, String url, CallbackLoaded callbackLoaded) {
        setTitle(titulo);
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        setIconImage(new TemaDefault().getIcone().getImage());
        setSize(600, 800);
        setLocationRelativeTo(null);
        UnicoFXPanelWebView unicoFXPanelWebView = new UnicoFXPanelWebView(url);
        unicoFXPanelWebView.setUnicoFxWebViewListener(location -> {
            // The location must match the success address exactly. A different query string or
            // path does not count.
            if (CALLBACK_URL.equals(location)) {
                callbackLoaded.onCallbackLoaded();
                // dispose closes only this window, so a successful login does not trigger the exit
                // set for a manual close.
                dispose();
            }
        });
        add(unicoFXPanelWebView, XorStringDecoderA.decode(""));
    }

    @FunctionalInterface
    public interface CallbackLoaded {

        void onCallbackLoaded();
    }
}

/*
 * Shows the check-ins of one pedidoTemperaturaId in a grid and, for the selected row, displays a
 * map image downloaded from a URL built from its coordinates, with a button that opens a related
 * URL in the system browser. The constructor installs the grid from CheckInRN, hides the standard
 * grid buttons, configures the proxy, then wires the selection listener that calls carregarMapa.
 * The image download and the browser action each fetch the CheckIn again by the selected row's id
 * and rebuild the same latitude and longitude text. The image panel is created lazily and sized to
 * 30% of screen height.
 */
package br.telnerio.desktop.modulo.r2d2rest.roteirovenda;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.CheckIn;
import br.telnerio.commons.modulo.r2d2rest.regranegocio.CheckInRN;
import br.telnerio.desktop.ImagePanel;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;

import unnamed.XorStringDecoderA;

public class CheckInWW extends JanelaTrabalharCom<CheckInRN> {
    private ImagePanel imagePanelMap;
    private UnicoButton btAbrirMapa;

    public CheckInWW(Long pedidoTemperaturaId) {
        super(null, XorStringDecoderA.decryptWithFixedKey(""));
        getTablePanel().setGridControler(CheckInRN.getInstance().getGrid(Contexto.getInstance().getSessao(), pedidoTemperaturaId));

        setBtnExcluirVisible(false);
        setBtnIncluirVisible(false);
        setBtnDuplicarVisible(false);
        setBtnAlterarVisible(false);
        setBtnAuditoriaVisible(false);
        setBtnVisualizarVisible(false);

        // Configured before the listener and button are wired, so every later download or browse
        // goes through it.
        Util.configuraProxy();

        montaJanela();

        // Listener da linha selecionada
        getTablePanel().getTable().getSelectionModel().addListSelectionListener(e -> {
            // Fires on each selection change and runs the download synchronously inside the
            // listener; only a check-in that is found triggers carregarMapa.
            CheckIn checkIn = CheckInRN.getInstance().buscarPorId(getValorFromLinhaSelecionadaLong(""));

            if (checkIn != null) {
                carregarMapa(checkIn);
            }
        });

        addPainelTrabalho(getImagePanelMap());
        addButtonAcao(getBtAbrirMapa());
    }

    /**
     * No child transaction window is provided, so this method returns null.
     */
    @Override
    protected JanelaTransacao criaTransacaoFilha() {
        return null;
    }

    public ImagePanel getImagePanelMap() {
        if (imagePanelMap == null) {
            imagePanelMap = new ImagePanel();
            imagePanelMap.setBorder(BorderFactory.createEmptyBorder());

            // Integer math gives 30% of screen height, e.g. 1080 becomes 324; the width is fixed
            // at 600.
            int height = Toolkit.getDefaultToolkit().getScreenSize().height;
            height = height * 30 / 100;

            imagePanelMap.setPreferredSize(new Dimension(600, height));
        }
        return imagePanelMap;
    }

    /**
     * Sizes the requested image as the full screen width by 30% of screen height, e.g. 1920 by
     * 1080 requests 1920 and 324, and puts the coordinates into the URL twice.
     */
    private String getUrlMapImagem(CheckIn checkIn) {
        int height = Toolkit.getDefaultToolkit().getScreenSize().height;
        height = height * 30 / 100;

        int width = Toolkit.getDefaultToolkit().getScreenSize().width;

        // Latitude, a separator and longitude joined as text, in the same form abrirBrowser uses.
        String cordenadas = checkIn.getLatitude() + XorStringDecoderA.decryptWithFixedKey("") + checkIn.getLongitude();

        // Each StringBuilder starts empty, so insert at index 0 simply places the prefix before
        // the appended values.
        return XorStringDecoderA.decryptWithFixedKey("") + new StringBuilder().insert(0, XorStringDecoderA.decryptWithFixedKey("")).append(cordenadas).toString() + new StringBuilder().insert(0, XorStringDecoderA.decryptWithFixedKey("")).append(cordenadas).toString()
                + XorStringDecoderA.decryptWithFixedKey("") + new StringBuilder().insert(0, XorStringDecoderA.decryptWithFixedKey("")).append(width).append(XorStringDecoderA.decryptWithFixedKey("")).append(height).toString() + XorStringDecoderA.decryptWithFixedKey("") + XorStringDecoderA.decryptWithFixedKey("");
    }

    /**
     * Creates a temporary file, copies the URL's stream into it, then loads the file as the panel
     * image. An IOException is only logged; if the file was created the method still goes on to
     * load from the path.
     */
    @SuppressFBWarnings(value = {"NP_NULL_ON_SOME_PATH_FROM_RETURN_VALUE", "OBL_UNSATISFIED_OBLIGATION_EXCEPTION_EDGE"}, justification = "Melhor não corrigir este bug para evitar problemas posteriores")
    private void carregarMapa(CheckIn checkIn) {
        InputStream is = null;
        OutputStream os = null;
        Path path = null;

        try {
            path = Files.createTempFile(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));

            is = new URL(getUrlMapImagem(checkIn)).openStream();
            os = new FileOutputStream(path.getFileName().toFile().getAbsolutePath());

            // read returns -1 at end of stream, and each write copies only the length bytes
            // actually read into the 2048-byte buffer.
            byte[] b = new byte[2048];
            int length;

            while ((length = is.read(b)) != -1) {
                os.write(b, 0, length);
            }

            is.close();
            os.close();
        } catch (IOException e) {
            UnicoTratamentoExcecao.logar(e);
        }

        // path is still null only when createTempFile itself failed, leaving nothing to load.
        if (path == null) {
            return;
        }

        ImageIcon imageIcon = new ImageIcon(path.getFileName().toFile().getAbsolutePath());
        getImagePanelMap().setImage(imageIcon.getImage());
    }

    /**
     * Built once; a click looks up the selected row's check-in and, when one is found, opens it in
     * the browser, logging any refusal instead of showing it.
     */
    public UnicoButton getBtAbrirMapa() {
        if (btAbrirMapa == null) {
            btAbrirMapa = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""),
                    IconesFactory.Botoes.VISUALIZAR);

            btAbrirMapa.addActionListener(evento -> {
                CheckIn checkIn = CheckInRN.getInstance().buscarPorId(getValorFromLinhaSelecionadaLong(""));

                if (checkIn != null) {
                    try {
                        abrirBrowser(checkIn);
                    } catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.logar(e);
                    }
                }
            });
        }

        return btAbrirMapa;
    }

    /**
     * Throws a user message when the desktop API or its BROWSE action is unavailable; otherwise
     * joins four URL pieces around the coordinates and passes the URI to the default browser.
     */
    private void abrirBrowser(CheckIn checkIn) throws UnicoMensagemUsuarioException {
        if (!Desktop.isDesktopSupported()) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }

        Desktop desktop = Desktop.getDesktop();

        if (!desktop.isSupported(Desktop.Action.BROWSE)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }

        final String urlPart1 = XorStringDecoderA.decryptWithFixedKey("");
        String cordenadas = checkIn.getLatitude() + XorStringDecoderA.decryptWithFixedKey("") + checkIn.getLongitude();
        final String urlPart2 = new StringBuilder().insert(0, XorStringDecoderA.decryptWithFixedKey("")).append(cordenadas).toString();
        final String urlPart3 = new StringBuilder().insert(0, XorStringDecoderA.decryptWithFixedKey("")).append(cordenadas).toString();
        final String urlPart4 = XorStringDecoderA.decryptWithFixedKey("");

        // A malformed URI or a failure to start the browser is only logged, so the caller sees no
        // exception.
        try {
            URI uri = new URI(urlPart1 + urlPart2 + urlPart3 + urlPart4);

            desktop.browse(uri);
        } catch (URISyntaxException e) {
            UnicoTratamentoExcecao.logar(e);
        } catch (IOException e) {
            UnicoTratamentoExcecao.logar(e);
        }
    }
}

/*
 * Builds a Swing settings form for a display: a title, a news feed address with a button that
 * tests it, several number fields for timings and font sizes, a product-code type, a password
 * type, and a logo picked from disk. The constructor creates every component with its default
 * value, wires the listeners, then nests the fields in one form and the logo controls in a second
 * panel, adding both to this panel. A chosen logo file is read, scaled to the preview size and
 * passed to setLogo, which keeps a copy of the bytes and shows them as an icon. The getters hand
 * the components, and a copy of the logo bytes, to code that reads or fills the values.
 */
package br.telnerio.desktop.modulo.tabelaprecos.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.RSS;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConfiguracaoPainelDePreco;
import br.telnerio.commons.domain.pojo.enuns.TipoCodigoProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoSenhaPainelPreco;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.filechooser.FileNameExtensionFilter;

import unnamed.XorStringDecoderA;

/**
 * The generic type ties the panel to ConfiguracaoPainelDePreco, but no code here moves values
 * between the two; that is left to callers of the getters.
 */
public class ConfiguracaoPainelDePrecoView extends UnicoFormPanel<ConfiguracaoPainelDePreco> {

    private final UnicoTextField txtFeedUrl;
    private final UnicoButton btnVerificarFeed;
    private final UnicoNumberField numFeedTempoAtualizacaoEmMinutos;
    private final UnicoNumberField numFeedNumeroMaximoDeNoticias;
    private final UnicoNumberField numImgTempoTrocaEmSegundos;
    private final UnicoNumberField numProdTempoTrocaPaginaEmSegundos;
    private final UnicoPanel previewLogo;
    private final UnicoTextField txtTitulo;
    private final UnicoEnumComboBox<TipoCodigoProduto> cmbTipoCodigoProduto;
    private final UnicoNumberField numTamanhoFonteTabelaProdutos;
    private final UnicoNumberField numTamanhoFonteTituloTabela;
    private final UnicoCheckBox chkNumProdutosPersonalizado;
    private final UnicoNumberField numProdutosPorPagina;
    /**
     * Not final because getCmbTipoSenha creates it lazily; the constructor calls that getter while
     * laying out the form, so the field is set once construction ends.
     */
    private UnicoEnumComboBox<TipoSenhaPainelPreco> cmbTipoSenha;
    private JLabel labelLogo;
    /**
     * Encoded image bytes of the current logo as produced by scale, or null when there is no logo;
     * only setLogo writes it.
     */
    private byte[] logoData;

    /**
     * Used both as the preview panel's preferred size and as the target size in scale, so a loaded
     * logo matches the preview area.
     */
    private static final int LARGURA_LOGO = 500;
    private static final int ALTURA_LOGO = 180;

    public ConfiguracaoPainelDePrecoView() {

        // Runs before any component is built or any feed is read, so the feed check below works
        // with whatever this call sets up.
        Util.configuraProxy();

        txtFeedUrl = new UnicoTextField(2048, XorStringDecoderA.decryptWithFixedKey(""));
        btnVerificarFeed = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.REFRESH);
        btnVerificarFeed.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    // Reads the feed at the address typed at click time, not the one present when
                    // the listener was created.
                    List<String> mensagens = RSS.lerMensagens(txtFeedUrl.getText(), 1);
                    // A non-empty result shows its first entry as information; an empty list is
                    // reported as an error, and a UnicoMensagemUsuarioException from the read goes
                    // to the shared error handler instead.
                    if (mensagens.size() > 0) {
                        MensagemSistema.showMensagemInformacao(XorStringDecoderA.decryptWithFixedKey(""), mensagens.get(0));
                    } else
                        MensagemSistema.showMensagemErro(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
                } catch (UnicoMensagemUsuarioException exc) {
                    UnicoTratamentoExcecao.tratarErro(exc);
                }
            }
        });

        numFeedTempoAtualizacaoEmMinutos = new UnicoNumberField(4, 0, XorStringDecoderA.decryptWithFixedKey(""));
        numFeedTempoAtualizacaoEmMinutos.setComportamentoAtual(1);
        numFeedTempoAtualizacaoEmMinutos.setFormato("");
        // Each number field gets a default here: 15 for this one, 10 for the next three, 32 and 84
        // for the two font sizes, 0 for products per page.
        numFeedTempoAtualizacaoEmMinutos.setValorDefault(15);

        numFeedNumeroMaximoDeNoticias = new UnicoNumberField(4, 0, XorStringDecoderA.decryptWithFixedKey(""));
        numFeedNumeroMaximoDeNoticias.setComportamentoAtual(1);
        numFeedNumeroMaximoDeNoticias.setFormato("");
        numFeedNumeroMaximoDeNoticias.setValorDefault(10);

        numImgTempoTrocaEmSegundos = new UnicoNumberField(4, 0, XorStringDecoderA.decryptWithFixedKey(""));
        numImgTempoTrocaEmSegundos.setComportamentoAtual(1);
        numImgTempoTrocaEmSegundos.setFormato("");
        numImgTempoTrocaEmSegundos.setValorDefault(10);

        numProdTempoTrocaPaginaEmSegundos = new UnicoNumberField(4, 0, XorStringDecoderA.decryptWithFixedKey(""));
        numProdTempoTrocaPaginaEmSegundos.setComportamentoAtual(1);
        numProdTempoTrocaPaginaEmSegundos.setFormato("");
        numProdTempoTrocaPaginaEmSegundos.setValorDefault(10);

        cmbTipoCodigoProduto = new UnicoEnumComboBox<TipoCodigoProduto>(TipoCodigoProduto.class, false, XorStringDecoderA.decryptWithFixedKey(""));
        // The combo box is built with false as its second argument and falls back to
        // CODIGO_INTERNO as its default.
        cmbTipoCodigoProduto.setValorDefault(TipoCodigoProduto.CODIGO_INTERNO);

        txtTitulo = new UnicoTextField(256, XorStringDecoderA.decryptWithFixedKey(""));

        numTamanhoFonteTabelaProdutos = new UnicoNumberField(4, 0, XorStringDecoderA.decryptWithFixedKey(""));
        numTamanhoFonteTabelaProdutos.setComportamentoAtual(1);
        numTamanhoFonteTabelaProdutos.setFormato("");
        numTamanhoFonteTabelaProdutos.setValorDefault(32);

        numTamanhoFonteTituloTabela = new UnicoNumberField(4, 0, XorStringDecoderA.decryptWithFixedKey(""));
        numTamanhoFonteTituloTabela.setComportamentoAtual(1);
        numTamanhoFonteTituloTabela.setFormato("");
        numTamanhoFonteTituloTabela.setValorDefault(84);

        chkNumProdutosPersonalizado = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
        chkNumProdutosPersonalizado.setValorDefault(false);
        // The listener reads numProdutosPorPagina when an event fires, so it sees the field
        // assigned a few lines below even though it is registered first.
        chkNumProdutosPersonalizado.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                // Keeps the products-per-page field usable only while the box is ticked, e.g.
                // ticking enables it and unticking disables it again.
                numProdutosPorPagina.setEnabled(chkNumProdutosPersonalizado.isSelected());
            }
        });

        numProdutosPorPagina = new UnicoNumberField(4, 0, XorStringDecoderA.decryptWithFixedKey(""));
        numProdutosPorPagina.setComportamentoAtual(1);
        numProdutosPorPagina.setFormato("");
        // Starts disabled to match the checkbox default of false, since no item event has fired
        // yet to set it.
        numProdutosPorPagina.setEnabled(false);
        numProdutosPorPagina.setValorDefault(0);


        UnicoButton btnBuscarLogoApplet = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.ABRIRPASTA);
        btnBuscarLogoApplet.setText(XorStringDecoderA.decryptWithFixedKey(""));

        UnicoButton btnLimparLogo = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.LIMPAR);
        btnLimparLogo.setText(XorStringDecoderA.decryptWithFixedKey(""));


        // This label is the only place the logo is shown; setLogo swaps its icon.
        labelLogo = new JLabel("", JLabel.CENTER);

        previewLogo = new UnicoPanel();
        previewLogo.setLayout(new BorderLayout());
        previewLogo.setBorder(BorderFactory.createTitledBorder(XorStringDecoderA.decryptWithFixedKey("")));
        // The preview reserves exactly the 500 by 180 area that scale produces, so the scaled
        // image fills it.
        previewLogo.setPreferredSize(new Dimension(LARGURA_LOGO, ALTURA_LOGO));
        previewLogo.add(labelLogo, XorStringDecoderA.decryptWithFixedKey(""));

        btnBuscarLogoApplet.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {
                // The chooser opens in the directory named by a system property.
                JFileChooser fileChooser = new JFileChooser(new File(System.getProperty(XorStringDecoderA.decryptWithFixedKey(""))));

                // Lists only suffixes ImageIO can read, and with the accept-all filter turned off
                // other files are hidden.
                fileChooser.setFileFilter(new FileNameExtensionFilter(XorStringDecoderA.decryptWithFixedKey(""), ImageIO.getReaderFileSuffixes()));
                fileChooser.setAcceptAllFileFilterUsed(false);
                fileChooser.setMultiSelectionEnabled(true);
                fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

                // Cancelling the dialog, or getting no file back, leaves the current logo as it
                // is.
                if (fileChooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
                    File arquivo = fileChooser.getSelectedFile();

                    if (arquivo != null) {
                        try {
                            // Both target sizes are nonzero, so scale stretches the image to
                            // exactly 500 by 180 rather than keeping its proportions.
                            setLogo(scale(Files.readAllBytes(arquivo.toPath()), LARGURA_LOGO, ALTURA_LOGO));
                        } catch (IOException e) {
                            // A failure reading the file is turned into a user message exception
                            // so it reaches the same handler as failures inside scale.
                            UnicoTratamentoExcecao.tratarErro(new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
                        } catch (UnicoMensagemUsuarioException e) {
                            UnicoTratamentoExcecao.tratarErro(e);
                        }
                    }
                }
            }
        });


        // Passing null clears both the stored bytes and the shown icon.
        btnLimparLogo.addActionListener(arg0 -> setLogo(null));



        // The two logo buttons share one small form; the last argument differs between them, true
        // only for the clear button.
        UnicoForm config = new UnicoForm();
        config.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), btnBuscarLogoApplet, 14, false, false);
        config.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, btnLimparLogo, 14, false, true);

        // The logo panel stacks the button form and the preview, added with true and false
        // respectively.
        UnicoFormPanel logo = new UnicoFormPanel();
        logo.setTitulo(XorStringDecoderA.decryptWithFixedKey(""));
        logo.add(XorStringDecoderA.decryptWithFixedKey(""), config, true);
        logo.add(XorStringDecoderA.decryptWithFixedKey(""), previewLogo, false);


        UnicoForm form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), txtTitulo, 40, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), txtFeedUrl, 40, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", btnVerificarFeed, 12, false, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), numFeedNumeroMaximoDeNoticias, 10, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), numFeedTempoAtualizacaoEmMinutos, 10, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), numImgTempoTrocaEmSegundos, 10, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), numProdTempoTrocaPaginaEmSegundos, 10, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), cmbTipoCodigoProduto, 20, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), numTamanhoFonteTabelaProdutos, 10, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), numTamanhoFonteTituloTabela, 10, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), chkNumProdutosPersonalizado, 5, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), numProdutosPorPagina, 10, true);
        // The password combo box comes from its lazy getter, which creates it at this point.
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getCmbTipoSenha(), 40, true);


        // The fields form is added to this panel before the logo panel.
        this.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);
        this.add(XorStringDecoderA.decryptWithFixedKey(""), logo, true);
    }

    /**
     * Replaces the current logo with the given encoded image bytes, or removes it when given null.
     */
    public void setLogo(byte[] logo) {
        // Resetting first means a null argument leaves no stale bytes behind.
        this.logoData = null;

        if (logo != null) {
            // Stores a copy, so later changes to the caller's array do not alter what getLogoData
            // returns.
            this.logoData = logo.clone();

            // The icon is decoded from the caller's array at this moment, so it reflects the bytes
            // as they are now.
            ImageIcon icon = new ImageIcon(logo);
            labelLogo.setIcon(icon);
        } else {
            labelLogo.setIcon(null);
        }
    }

    public UnicoCheckBox getChkNumProdutosPersonalizado() {
        return chkNumProdutosPersonalizado;
    }

    public UnicoNumberField getNumProdutosPorPagina() {
        return numProdutosPorPagina;
    }

    public UnicoNumberField getNumTamanhoFonteTabelaProdutos() {
        return numTamanhoFonteTabelaProdutos;
    }

    public UnicoNumberField getNumTamanhoFonteTituloTabela() {
        return numTamanhoFonteTituloTabela;
    }

    public byte[] getLogoData() {
        // Returns a copy so callers cannot change the stored bytes; with no logo the result is
        // null.
        return (this.logoData != null) ? this.logoData.clone() : null;
    }

    public UnicoTextField getTxtFeedUrl() {
        return txtFeedUrl;
    }

    public UnicoNumberField getNumFeedTempoAtualizacaoEmMinutos() {
        return numFeedTempoAtualizacaoEmMinutos;
    }

    public UnicoNumberField getNumFeedNumeroMaximoDeNoticias() {
        return numFeedNumeroMaximoDeNoticias;
    }

    public UnicoNumberField getNumImgTempoTrocaEmSegundos() {
        return numImgTempoTrocaEmSegundos;
    }

    public UnicoNumberField getNumProdTempoTrocaPaginaEmSegundos() {
        return numProdTempoTrocaPaginaEmSegundos;
    }

    public UnicoTextField getTxtTitulo() {
        return txtTitulo;
    }

    public UnicoEnumComboBox<TipoCodigoProduto> getCmbTipoCodigoProduto() {
        return cmbTipoCodigoProduto;
    }

    public UnicoEnumComboBox<TipoSenhaPainelPreco> getCmbTipoSenha() {
        // Created on first call and reused afterwards, so every caller gets the same combo box.
        if (cmbTipoSenha == null)
            cmbTipoSenha = new UnicoEnumComboBox<>(TipoSenhaPainelPreco.class, false, XorStringDecoderA.decryptWithFixedKey(""));
        return cmbTipoSenha;
    }

    /**
     * Decodes the file bytes, resizes the image, draws it onto a transparent ARGB buffer and
     * encodes the buffer back into bytes that setLogo can show; an IOException becomes a
     * UnicoMensagemUsuarioException.
     */
    private byte[] scale(byte[] fileData, int width, int height) throws UnicoMensagemUsuarioException {

        ByteArrayInputStream in = new ByteArrayInputStream(fileData);

        try {
            BufferedImage img = ImageIO.read(in);
            // a zero dimension is derived from the other one, keeping the aspect ratio
            if (height == 0) {
                // For example scale(data, 500, 0) on a 1000 by 400 image gives height 500 * 400 /
                // 1000 = 200; integer division drops any fraction.
                height = (width * img.getHeight()) / img.getWidth();
            }
            if (width == 0) {
                width = (height * img.getWidth()) / img.getHeight();
            }
            // SCALE_SMOOTH favours image quality over speed when resizing.
            Image scaledImage = img.getScaledInstance(width, height, Image.SCALE_SMOOTH);
            // The ARGB buffer keeps any transparency from the source image.
            BufferedImage imageBuff = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            // The transparent color fills transparent source pixels, so the background stays
            // see-through.
            imageBuff.getGraphics().drawImage(scaledImage, 0, 0, new Color(0, 0, 0, 0), null);

            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            // The output format is chosen by the decoded string, and the bytes collected in the
            // buffer become the method's result.
            ImageIO.write(imageBuff, XorStringDecoderA.decryptWithFixedKey(""), buffer);

            return buffer.toByteArray();

        } catch (IOException e) {
            // Any read or write failure reaches the caller as a UnicoMensagemUsuarioException,
            // which the logo button passes to the shared error handler.
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
    }
}

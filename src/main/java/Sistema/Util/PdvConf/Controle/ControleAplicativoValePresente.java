/*
 * Controls the gift-voucher tab, where two text fields hold the background and text colours. They
 * can be edited directly or through a colour dialog, and a preview label is restyled from them. A
 * file dialog fills the PDF logo path, and validar checks the e-mail logo field's prefix.
 * inicializa(Configuracao) must supply the configuration before inicializaComponentes reads the
 * stored colours.
 */
package Sistema.Util.PdvConf.Controle;

import Sistema.Model.Configuracao;
import Sistema.Model.TotalizadorOperacao;
import Sistema.RN.TrataSaldoEmCaixa;
import Sistema.Util.PdvConf.Aba.AplicativoAba;
import Sistema.Util.PdvConf.Aba.AplicativoValePresenteAba;

import br.telnerio.commons.core.util.Util;
import br.telnerio.desktop.FocusLostListener;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.Color;
import java.io.File;
import java.util.function.BiConsumer;

import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JLabel;

public class ControleAplicativoValePresente extends AbstractControle<AplicativoAba> {

    private AplicativoValePresenteAba aba;
    private Configuracao configuracao;

    public ControleAplicativoValePresente(AplicativoAba abaApp) {
        super(abaApp);
        this.aba = abaApp.getAbaValePresenteAba();
    }

    public void inicializa(Configuracao configuracao) {
        this.configuracao = configuracao;
        super.inicializa();
    }

    @Override
    protected void inicializaComponentes() {
        aba.getBtnCorFundo().addActionListener(e -> selecionaCor(aba.getTxtCorFundo()));
        // Typed colour codes reach the preview only when the field loses focus.
        aba.getTxtCorFundo().addFocusListener((FocusLostListener) e -> atribuirCorFundo());
        aba.getBtnCorTexto().addActionListener(e -> selecionaCor(aba.getTxtCorTexto()));
        aba.getTxtCorTexto().addFocusListener((FocusLostListener) e -> atribuirCorTexto());
        aba.getTxtCorFundo().setText(configuracao.getString(TotalizadorOperacao.decodeOperacaoText("")));
        aba.getTxtCorTexto().setText(configuracao.getString(TrataSaldoEmCaixa.decodeString("")));
        aba.getBtnLogoPdf().addActionListener((e) -> selecionarLogoPdf());
        // Applies the loaded colours to the preview once, since no listener has fired yet.
        atualizaPreViewCor();
    }

    private void selecionarLogoPdf() {
        File file = UtilDesktop.chamarDialogoAbrirArquivo(Util.getDiretorioAplicacao(), TotalizadorOperacao.decodeOperacaoText(""), TrataSaldoEmCaixa.decodeString(""));
        // A cancelled dialog returns null and leaves the current path untouched.
        if (file != null) {
            aba.getTxtLogoPdf().setText(file.getPath());
        }
    }

    private void selecionaCor(UnicoTextField textField) {
        Color colorSelect = JColorChooser.showDialog(null, TotalizadorOperacao.decodeOperacaoText(""), toColor(textField.getText()));
        if (colorSelect != null) {
            // getRGB packs alpha in the top byte, so dropping the first two hex digits keeps
            // RRGGBB; e.g. opaque red 0xFFFF0000 gives "ffff0000", then "FF0000".
            textField.setText("" + Integer.toHexString(colorSelect.getRGB()).substring(2).toUpperCase());
            atualizaPreViewCor();
        }
    }

    private void atualizaPreViewCor() {
        this.atribuirCorFundo();
        this.atribuirCorTexto();
    }

    private void atribuirCorFundo() {
        atribuirCor(JComponent::setBackground, aba.getTxtCorFundo(), TrataSaldoEmCaixa.decodeString(""));
    }

    private void atribuirCorTexto() {
        atribuirCor(JComponent::setForeground, aba.getTxtCorTexto(), TotalizadorOperacao.decodeOperacaoText(""));
    }

    /**
     * On a parsable code the colour is applied through biConsumer and a fixed text is shown;
     * otherwise the label only shows the caller's preview text and keeps its previous colours.
     */
    private void atribuirCor(BiConsumer<JLabel, Color> biConsumer, UnicoTextField textField, String preview) {
        Color color = toColor(textField.getText());
        if (color != null) {
            biConsumer.accept(aba.getLblPreview(), color);
            aba.getLblPreview().setText(TrataSaldoEmCaixa.decodeString(""));
        } else {
            aba.getLblPreview().setText(preview);
        }
    }

    @Override
    protected ValidacaoControle validar() {
        String text = aba.getTxtLogoEmail().getText();
        // An empty field passes, as does one starting with either accepted prefix; anything else
        // yields a ValidacaoControle pointing at that field.
        if (Util.stringNullOrEmpty(text)) {
            return null;
        } else if (text.startsWith(TotalizadorOperacao.decodeOperacaoText("")) || text.startsWith(TrataSaldoEmCaixa.decodeString(""))) {
            return null;
        }
        return new ValidacaoControle(TotalizadorOperacao.decodeOperacaoText(""), TrataSaldoEmCaixa.decodeString(""), aba.getTxtLogoEmail());
    }

    private Color toColor(String colorCode) {
        try {
            // Color.decode follows Integer.decode syntax, e.g. "#FF0000" is red; text it cannot
            // parse yields null instead of an exception.
            Color color = Color.decode(colorCode);
            return color;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}

/*
 * Connects the sales-appearance tab to the shared theme. It copies the theme's cancelled-item
 * transparency and promotion-item color into the tab, and keeps the percentage field and color
 * preview in step as the user edits. On save it writes the values back into the theme. The
 * constructor registers it with the TemaPdvHolder, so mudouTema refreshes the color text and
 * preview whenever the holder notifies listeners.
 */
package Sistema.Util.PdvConf.Aparencia;

import Sistema.RN.Operacao.IdentificaConsumidor;
import Sistema.RN.Promocoes.BuscaPromocaoParam;

import br.telnerio.desktop.FocusLostListener;

import java.awt.Color;
import java.math.BigDecimal;
import java.util.Optional;

import javax.swing.JColorChooser;

import evdemex.TemaPdv;
import evdemex.view.pdvconf.PanelControle;

public class AparenciaVendaControleGlobal extends PanelControle<AparenciaVendaAbaGlobal> implements TemaPdvHolderListener {

    private final TemaPdvHolder temaHolder;

    public AparenciaVendaControleGlobal(TemaPdvHolder temaHolder) {
        super(new AparenciaVendaAbaGlobal());
        this.temaHolder = temaHolder;
        this.temaHolder.addListener(this);
    }

    @Override
    protected void inicializarPropriedades() {
        TemaPdv tema = temaHolder.getTema();
        panel.getSliderTranspItemCancelado().setValue(tema.getTransparenciaItemCancelado());
        panel.getTxtTranspItemCancelado().setValor(tema.getTransparenciaItemCancelado());
        aparenciaVenda();
    }

    private void aparenciaVenda() {
        TemaPdv tema = temaHolder.getTema();
        panel.getTxtCorItemPromocao().setText(toHex(tema.getCorItemPromocao()));
        panel.getPanelPreview().setBackground(getCorItemCancelado());
    }

    @Override
    protected void registrarListeners() {
        panel.getSliderTranspItemCancelado().addChangeListener(evt -> atualizarPercentualTranspItemCancelado());
        panel.getTxtCorItemPromocao().addFocusListener((FocusLostListener) evt -> atribuirCor());
        panel.getBtnMudaCor().addActionListener(evt -> mudarCor());
        // This runs once directly so the field shows the percentage for the loaded slider value
        // before any change event fires.
        atualizarPercentualTranspItemCancelado();
    }

    @Override
    public void gravarPropriedades() {
        temaHolder.getTema().setTransparenciaItemCancelado(panel.getSliderTranspItemCancelado().getValue());
        // toColor returns null for empty or unparseable text, so such text clears the stored
        // promotion color. getCorItemCancelado then falls back to the front table color.
        temaHolder.getTema().setCorItemPromocao(toColor(panel.getTxtCorItemPromocao().getText()));
    }

    private void atualizarPercentualTranspItemCancelado() {
        int maximum = panel.getSliderTranspItemCancelado().getMaximum();
        int valor = panel.getSliderTranspItemCancelado().getValue();
        // Integer division truncates. With maximum 255, value 51 gives 5100 / 255 = 20, and value
        // 128 gives 12800 / 255 = 50.
        int i = valor * 100 / maximum;
        panel.getTxtTranspItemCancelado().setValor(java.math.BigDecimal.valueOf(i));
    }

    private String toHex(Color color) {
        // A null color yields an empty field. Otherwise red, green and blue are passed through the
        // format string and the result is upper-cased.
        return color == null ? "" : String.format(BuscaPromocaoParam.decodeString(""), color.getRed(), color.getGreen(), color.getBlue()).toUpperCase();
    }

    private Color getCorItemCancelado() {
        // This color feeds the preview and is also the chooser's starting color.
        return Optional.ofNullable(temaHolder.getTema().getCorItemPromocao()).orElse(temaHolder.getTema().getCorTabelaFrente());
    }

    private void mudarCor() {
        Color color;
        // The chooser returns null on cancel, which leaves everything unchanged. A chosen color
        // goes straight into the theme, not only into the field.
        if ((color = JColorChooser.showDialog(null, IdentificaConsumidor.decodeText(""), getCorItemCancelado())) != null) {
            temaHolder.getTema().setCorItemPromocao(color);
            panel.getTxtCorItemPromocao().setText(toHex(color));
            panel.getPanelPreview().setBackground(color);
        }
    }

    private void atribuirCor() {
        Color color;
        // Only the preview follows typed text. The theme picks up the field's value later, in
        // gravarPropriedades.
        if ((color = toColor(panel.getTxtCorItemPromocao().getText())) != null) {
            panel.getPanelPreview().setBackground(color);
        }
    }

    private Color toColor(String text) {
        if (text != null && !text.isEmpty()) {
            try {
                // Color.decode accepts decimal, hex with a 0x or # prefix, and octal with a
                // leading zero. Any other text is swallowed here and yields null.
                return Color.decode(text);
            } catch (NumberFormatException ex) {
            }
        }
        return null;
    }

    @Override
    public void mudouTema() {
        // Only the color text and preview are refreshed here; the slider and percentage keep their
        // values.
        aparenciaVenda();
    }

}

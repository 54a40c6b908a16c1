/*
 * Keeps the scale and signal-pole settings of the service panel in step with the local
 * configuration model. inicializarPropriedades reads brand, model, serial port and serial settings
 * from the model and fills the scale and pole sub-panels. gravarPropriedades reads the same
 * widgets and writes them back. The scale's serial settings round-trip through Serial: four stored
 * fields become one summary text, and that text is parsed back into the four fields on save.
 * Listeners keep the scale widgets enabled only while a brand other than DESABILITADO is chosen,
 * and can open a test dialog for the chosen model.
 */
package evdemex.view.pdvconf.local.controle.aplicativo;

import br.telnerio.commons.core.periferico.MarcaPosteSinalizador;
import br.telnerio.commons.core.periferico.balanca.MarcaBalanca;
import br.telnerio.commons.core.periferico.balanca.ModeloBalanca;
import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.util.TesteBalancaDeluxeDialog;

import java.awt.event.ActionEvent;
import java.util.Comparator;
import java.util.List;

import javax.swing.SwingUtilities;

import evdemex.pdvconf.Serial;
import evdemex.pdvconf.model.PdvConfLocalModel;
import evdemex.view.pdvconf.PanelControle;
import evdemex.view.pdvconf.PdvConfControleLocal;
import evdemex.view.pdvconf.local.BalancaAbaLocal;
import evdemex.view.pdvconf.local.aplicativo.AplicativoAtendimentoPanelLocal;
import evdemex.view.pdvconf.local.aplicativo.BalancaConferenciaPanel;
import evdemex.view.pdvconf.local.aplicativo.PosteSinalizadorPanel;

import unnamed.XorStringDecoderA;

public class AplicativoAtendimentoControleLocal extends PanelControle<AplicativoAtendimentoPanelLocal> {

    /**
     * Shared configuration model: read on load and written on save.
     */
    private final PdvConfLocalModel model;

    public AplicativoAtendimentoControleLocal(PdvConfLocalModel model, AplicativoAtendimentoPanelLocal panelAtendimento) {
        super(panelAtendimento);
        this.model = model;
    }

    @Override
    protected void inicializarPropriedades() {
        BalancaConferenciaPanel panelBalanca = panel.getPanelBalanca();
        PosteSinalizadorPanel panelPoste = panel.getPanelPoste();

        // The four stored serial fields are joined into one Serial so the panel can show them as a
        // single summary text.
        Serial serial = new Serial(
                model.getString(XorStringDecoderA.decryptWithFixedKey("")),
                model.getString(XorStringDecoderA.decryptWithFixedKey("")),
                model.getString(XorStringDecoderA.decryptWithFixedKey("")),
                model.getString(XorStringDecoderA.decryptWithFixedKey(""))
        );

        // Each stored integer id is mapped back to its enum constant through EnumUtils.getPorId.
        MarcaBalanca marcaBalanca = EnumUtils.getPorId(MarcaBalanca.class, model.getInt(XorStringDecoderA.decryptWithFixedKey("")));
        ModeloBalanca modeloBalanca = EnumUtils.getPorId(ModeloBalanca.class, model.getInt(XorStringDecoderA.decryptWithFixedKey("")));
        MarcaPosteSinalizador marcaPoste = EnumUtils.getPorId(MarcaPosteSinalizador.class, model.getInt(XorStringDecoderA.decryptWithFixedKey("")));

        // Runs later on the Swing event thread. Brand is set before model because, if the brand
        // change fires comboMarcaListener, the model combo is cleared and refilled, and setting
        // the model first would lose it.
        SwingUtilities.invokeLater(() -> {
            panelBalanca.getCmbMarca().setSelectedItem(marcaBalanca);
            panelBalanca.getCmbModelo().setSelectedItem(modeloBalanca);

            // Reads the main scale type from the separate scale tab, reached through
            // PdvConfControleLocal.getPanel.
            Object balancaPrincipal = PdvConfControleLocal.getPanel(BalancaAbaLocal.class).getCmbTipo().getSelectedItem();
            // Uses equals rather than == because the selected item is a plain Object. A null
            // selection also counts as having a main scale.
            boolean possuiBalancaPrincipal = !MarcaBalanca.DESABILITADO.equals(balancaPrincipal);
            panelBalanca.getTxtToleranciaEntreBalancas().setEnabled(possuiBalancaPrincipal);

            // With no main scale, the tolerance field is disabled and its text is reset to a fixed
            // value.
            if(!possuiBalancaPrincipal) {
                panelBalanca.getTxtToleranciaEntreBalancas().setText(XorStringDecoderA.decryptWithFixedKey(""));

            }
        });

        panelBalanca.getCmbPortaSerial().setSelectedItem(model.getString(XorStringDecoderA.decryptWithFixedKey("")));

        // Shows the serial settings in summary form. gravarPropriedades parses this same text back
        // with new Serial(String).
        panelBalanca.getTxtConfiguracao().setText(serial.getConfiguracaoResumida());
        panelPoste.getCmbMarca().setSelectedItem(marcaPoste);
        panelPoste.getCmbPortaSerial().setSelectedItem(model.getString(XorStringDecoderA.decryptWithFixedKey("")));
    }

    @Override
    protected void registrarListeners() {
        // Only the scale's brand combo and test button get listeners here; the pole widgets have
        // none.
        panel.getPanelBalanca().getCmbMarca().addActionListener((ActionEvent evento) -> comboMarcaListener());
        panel.getPanelBalanca().getBtnTestar().addActionListener(evento -> testarBalanca());
    }

    @Override
    public void gravarPropriedades() {
        BalancaConferenciaPanel panelBalanca = panel.getPanelBalanca();
        PosteSinalizadorPanel panelPoste = panel.getPanelPoste();

        // Parses whatever the user left in the configuration text, so edits to the summary are
        // what get saved.
        Serial serial = new Serial(panelBalanca.getTxtConfiguracao().getText());

        // The combo items are cast to the enum types with ids; a null selection writes nothing,
        // through gravarEnum.
        gravarEnum(XorStringDecoderA.decryptWithFixedKey(""), (AbstractEnum<Integer>) panelBalanca.getCmbMarca().getSelectedItem());
        gravarEnum(XorStringDecoderA.decryptWithFixedKey(""), (ModeloBalanca) panelBalanca.getCmbModelo().getSelectedItem());
        gravarEnum(XorStringDecoderA.decryptWithFixedKey(""), (AbstractEnum<Integer>) panelPoste.getCmbMarca().getSelectedItem());

        model.setProp(XorStringDecoderA.decryptWithFixedKey(""), (String) panelPoste.getCmbPortaSerial().getSelectedItem());

        model.setProp(XorStringDecoderA.decryptWithFixedKey(""), (String) panelBalanca.getCmbPortaSerial().getSelectedItem());
        // The parsed Serial is split back into four properties, the reverse of the join made in
        // inicializarPropriedades.
        model.setProp(XorStringDecoderA.decryptWithFixedKey(""), serial.getVelocidade());
        model.setProp(XorStringDecoderA.decryptWithFixedKey(""), serial.getParidade());
        model.setProp(XorStringDecoderA.decryptWithFixedKey(""), serial.getPalavra());
        model.setProp(XorStringDecoderA.decryptWithFixedKey(""), serial.getStopbits());
    }

    /**
     * Enables or disables the scale's model, port, configuration, divide, multiply and test
     * widgets together from one flag, then reloads the model list for the chosen brand.
     */
    private void comboMarcaListener() {
        BalancaConferenciaPanel panelBalanca = panel.getPanelBalanca();
        MarcaBalanca marcaBalanca = (MarcaBalanca) panelBalanca.getCmbMarca().getSelectedItem();

        // A null selection counts as enabled, because only DESABILITADO disables the widgets.
        boolean habilitado = marcaBalanca != MarcaBalanca.DESABILITADO;

        panelBalanca.getCmbModelo().setEnabled(habilitado);
        panelBalanca.getCmbPortaSerial().setEnabled(habilitado);
        panelBalanca.getTxtConfiguracao().setEnabled(habilitado);
        panelBalanca.getTxtDividir().setEnabled(habilitado);
        panelBalanca.getTxtMultiplicar().setEnabled(habilitado);
        panelBalanca.getBtnTestar().setEnabled(habilitado);

        carregarModelosBanca(panelBalanca.getCmbModelo(), marcaBalanca);
    }

    /**
     * Clears the combo before adding items, so repeated brand changes never pile up duplicate
     * models. The list is sorted by description before it is shown.
     */
    private void carregarModelosBanca(UnicoComboBox combo, MarcaBalanca marcaBalanca) {
        // ELGIN usa a lista de modelos da FILIZOLA
        if (marcaBalanca == MarcaBalanca.ELGIN) {
            marcaBalanca = MarcaBalanca.FILIZOLA;
        }
        combo.removeAllItems();
        List<ModeloBalanca> listaModelos = ModeloBalanca.getListaPorMarca(marcaBalanca);
        listaModelos.sort(Comparator.comparing(ModeloBalanca::getDescricao));
        for (ModeloBalanca modelo : listaModelos) {
            combo.addItem(modelo);
        }
    }

    /**
     * Stores the enum's integer id as text, for example an id of 3 is stored as "3". A null value
     * is skipped, so the key keeps its previous value.
     */
    private void gravarEnum(String chave, AbstractEnum<Integer> valor) {
        if (valor != null) {
            model.setProp(chave, Integer.toString(valor.getId()));
        }
    }

    /**
     * Opens the test dialog only when a model is selected, and passes the current unsaved widget
     * values (port, parsed serial settings, divisor and multiplier) rather than the stored ones.
     */
    private void testarBalanca() {
        BalancaConferenciaPanel panelBalanca = panel.getPanelBalanca();
        ModeloBalanca modeloBalanca = (ModeloBalanca) panelBalanca.getCmbModelo().getSelectedItem();
        if (modeloBalanca != null) {
            TesteBalancaDeluxeDialog dialog = new TesteBalancaDeluxeDialog();
            dialog.setModelo(modeloBalanca);
            dialog.setPortaSerial((String) panelBalanca.getCmbPortaSerial().getSelectedItem());
            dialog.setSerial(new Serial(panelBalanca.getTxtConfiguracao().getText()));
            dialog.setDivisor(panelBalanca.getTxtDividir().getValor());
            dialog.setMultiplicador(panelBalanca.getTxtMultiplicar().getValor());
            dialog.testar();
        }
    }
}

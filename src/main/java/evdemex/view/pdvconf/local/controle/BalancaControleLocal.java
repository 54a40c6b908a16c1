/*
 * Binds the scale settings tab to the local configuration model. On load, the stored port, serial
 * parameters, brand, number and model are copied into the panel's widgets, and on save they are
 * written back. The brand and the direct-communication checkbox decide which list the model combo
 * holds and which fields are enabled. With direct communication the combo holds ModeloBalanca
 * items stored by id; otherwise it holds plain strings stored by position. Listeners on the brand,
 * communication-type, model and direct-communication controls keep the enabled fields in step, and
 * a test button passes the current settings to a scale test dialog.
 */
package evdemex.view.pdvconf.local.controle;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.periferico.balanca.MarcaBalanca;
import br.telnerio.commons.core.periferico.balanca.ModeloBalanca;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoValidadorListener;
import br.telnerio.desktop.util.TesteBalancaDeluxeDialog;

import java.util.Arrays;
import java.util.Comparator;

import javax.swing.DefaultComboBoxModel;

import evdemex.pdvconf.Serial;
import evdemex.pdvconf.model.PdvConfLocalModel;
import evdemex.view.pdvconf.PanelControle;
import evdemex.view.pdvconf.PdvConfControle;
import evdemex.view.pdvconf.local.BalancaAbaLocal;
import evdemex.view.pdvconf.local.aplicativo.AplicativoAtendimentoPanelLocal;

import unnamed.XorStringDecoderA;

public class BalancaControleLocal extends PanelControle<BalancaAbaLocal> {

    /**
     * Configuration store read in inicializarPropriedades and trataAbaBalancaConferencia and
     * written in gravarPropriedades.
     */
    private final PdvConfLocalModel model;

    public BalancaControleLocal(PdvConfLocalModel modelo) {
        super(new BalancaAbaLocal());
        model = modelo;
    }

    @Override
    protected void inicializarPropriedades() {
        // The serial parameters are kept as four separate model entries and packed into one
        // Serial, so the panel can show them as a single summary text.
        Serial serial = new Serial(model.getString(XorStringDecoderA.decryptWithFixedKey("")),
                model.getString(XorStringDecoderA.decryptWithFixedKey("")),
                model.getString(XorStringDecoderA.decryptWithFixedKey("")),
                model.getString(XorStringDecoderA.decryptWithFixedKey("")));

        // Direct communication is stored as an int flag. Any value other than 1, including the
        // default 0 when the entry is absent, means off.
        boolean comunicacaoDireta = model.getInt(XorStringDecoderA.decryptWithFixedKey(""), 0) == 1;
        MarcaBalanca marcaBalanca = EnumUtils.getPorId(MarcaBalanca.class,
                Integer.valueOf(model.getInt(XorStringDecoderA.decryptWithFixedKey(""))));
        // An unknown or missing brand id gives null from the lookup, so the brand falls back to
        // DESABILITADO instead of leaving the combo unselected.
        if (marcaBalanca == null) {
            marcaBalanca = MarcaBalanca.DESABILITADO;
        }
        // The brand combo is cleared before it is refilled, so running this again does not
        // duplicate entries. Items go in enum declaration order.
        panel.getCmbTipo().removeAllItems();
        Arrays.stream(MarcaBalanca.values()).forEach(panel.getCmbTipo()::addItem);
        // Fills the model combo from the stored brand and flag before the stored model is selected
        // below, because selecting by item or by index needs the list to be in place.
        popularModeloBalanca(marcaBalanca, comunicacaoDireta);

        panel.getCmbPortaSerial().setSelectedItem(model.getString(XorStringDecoderA.decryptWithFixedKey("")));
        panel.getCmbTipo().setSelectedItem(marcaBalanca);
        panel.getTxtConfigSerial().setText(serial.getConfiguracaoResumida());
        panel.getTxtNumero().setText(model.getString(XorStringDecoderA.decryptWithFixedKey("")));

        // The same stored integer means two things: a ModeloBalanca id under direct communication,
        // or a position in the string list otherwise. gravarPropriedades writes it back by the
        // same rule.
        int indiceModelo = model.getInt(XorStringDecoderA.decryptWithFixedKey(""), 0);
        if (comunicacaoDireta) {
            ModeloBalanca modeloBalanca = ModeloBalanca.getPorId(indiceModelo);
            panel.getCmbModelo().setSelectedItem(modeloBalanca);
        } else {
            // Selecting by position is only attempted when the combo has an item at the position
            // equal to the brand's id.
            if (panel.getCmbModelo().getItemAt(marcaBalanca.getId()) != null) {
                panel.getCmbModelo().setSelectedIndex(indiceModelo);
            }
        }
    }

    @Override
    protected void registrarListeners() {
        // Item listeners run for both the deselection and the selection event of a change, so each
        // brand or checkbox handler may run twice per switch and must give the same result when
        // repeated.
        panel.getCmbTipoComunicacao().addActionListener(e -> tipoComunicacaoListener());
        panel.getCmbTipo().addItemListener(e -> popularModeloBalanca());
        panel.getCmbTipo().addItemListener(e -> tipoBalancaListener());
        panel.getCmbTipo().addItemListener(e -> trataAbaBalancaConferencia());
        panel.getCmbModelo().addActionListener(e -> modeloBalancaListener());
        panel.getChkComunicacaoDireta().addItemListener(e -> popularModeloBalanca());
        panel.getChkComunicacaoDireta().addItemListener(e -> tipoBalancaListener());
        panel.getChkComunicacaoDireta().addItemListener(e -> comunicacaoDiretaListener());
        panel.getBtnTeste().addActionListener(e -> testarBalanca());
    }

    /**
     * Listeners only react to later changes, so enablement is applied once here for the loaded
     * values. comunicacaoDiretaListener also runs at the end of tipoBalancaListener, so the test
     * button state is set twice.
     */
    @Override
    protected void executarListener() {
        tipoBalancaListener();
        tipoComunicacaoListener();
        comunicacaoDiretaListener();
    }

    @Override
    public void gravarPropriedades() {
        // Serial parses the summary text back into the four fields written below, reversing the
        // packing done in inicializarPropriedades.
        Serial serial = new Serial(panel.getTxtConfigSerial().getText());

        model.setProp(XorStringDecoderA.decryptWithFixedKey(""), (String)panel.getCmbPortaSerial().getSelectedItem());
        model.setProp(XorStringDecoderA.decryptWithFixedKey(""), serial.getVelocidade());
        model.setProp(XorStringDecoderA.decryptWithFixedKey(""), serial.getParidade());
        model.setProp(XorStringDecoderA.decryptWithFixedKey(""), serial.getPalavra());
        model.setProp(XorStringDecoderA.decryptWithFixedKey(""), serial.getStopbits());

        MarcaBalanca marcaBalanca = (MarcaBalanca) panel.getCmbTipo().getSelectedItem();
        // A null brand writes a string constant under the brand key in place of an id.
        if (marcaBalanca != null) {
            model.setProp(XorStringDecoderA.decryptWithFixedKey(""), marcaBalanca.getId().intValue());
        } else {
            model.setProp(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }

        // Under direct communication with no ModeloBalanca selected, the model stays 0. Without
        // direct communication the position is stored: for example, the third string selected
        // stores 2, and an empty list stores -1.
        int modeloBalanca = 0;
        if (panel.getChkComunicacaoDireta().isSelected()) {
            ModeloBalanca modeloSelecionado = (ModeloBalanca) panel.getCmbModelo().getSelectedItem();
            if (modeloSelecionado != null) {
                modeloBalanca = modeloSelecionado.getId();
            }
        } else {
            modeloBalanca = panel.getCmbModelo().getSelectedIndex();
        }
        model.setProp(XorStringDecoderA.decryptWithFixedKey(""), modeloBalanca);
    }

    @Override
    protected void adicionarValidacoes() {
        addValidacao(panel.getTxtDividirPor(), getValidacaoDivisor());
    }

    /**
     * Rejects a divisor of zero or below by throwing a user-message exception. The value checked
     * is read from the field itself, not from the lambda's value argument.
     */
    private UnicoValidadorListener getValidacaoDivisor() {
        return (c, value) -> {
            if (panel.getTxtDividirPor().getValor().intValue() <= 0) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
                        XorStringDecoderA.decryptWithFixedKey(""));
            }
        };
    }

    /**
     * Choosing US_MULTI overwrites the serial summary and the divisor with fixed values; other
     * models leave those fields as typed. The instanceof test also skips the string items used
     * without direct communication.
     */
    private void modeloBalancaListener() {
        Object item = panel.getCmbModelo().getSelectedItem();
        if (item instanceof ModeloBalanca && item.equals(ModeloBalanca.US_MULTI)) {
            panel.getTxtConfigSerial().setText(XorStringDecoderA.decryptWithFixedKey(""));
            panel.getTxtDividirPor().setText(XorStringDecoderA.decryptWithFixedKey(""));
        }
    }

    /**
     * Index 0 of the communication-type combo means serial and any other index means IP. For
     * example, brand TOLEDO with index 1 enables only the IP number and port, while DESABILITADO
     * or no brand disables all four fields.
     */
    private void tipoComunicacaoListener() {
        MarcaBalanca marcaBalanca = (MarcaBalanca) panel.getCmbTipo().getSelectedItem();
        boolean balancaSelecionada = marcaBalanca != null && !marcaBalanca.equals(MarcaBalanca.DESABILITADO);
        boolean serialEnabled = panel.getCmbTipoComunicacao().getSelectedIndex() == 0 && balancaSelecionada;
        boolean ipEnabled = !serialEnabled && balancaSelecionada;
        panel.getCmbPortaSerial().setEnabled(serialEnabled);
        panel.getTxtConfigSerial().setEnabled(serialEnabled);
        panel.getTxtNumeroIP().setEnabled(ipEnabled);
        panel.getxtPortaIP().setEnabled(ipEnabled);
    }

    /**
     * Each handled brand gets its own field layout, and a brand outside the four branches leaves
     * enablement as it was. The method ends by refreshing the test button, which also depends on
     * the brand.
     */
    private void tipoBalancaListener() {
        MarcaBalanca marcaBalanca = (MarcaBalanca) panel.getCmbTipo().getSelectedItem();
        if (marcaBalanca != null && !marcaBalanca.equals(MarcaBalanca.DESABILITADO)) {
            if (marcaBalanca == MarcaBalanca.TOLEDO) {
                atualizaCamposToledo();
            } else if (marcaBalanca == MarcaBalanca.ELGIN || marcaBalanca == MarcaBalanca.FILIZOLA) {
                atualizaCamposFilizola();
            } else if (marcaBalanca == MarcaBalanca.URANO) {
                atualizaCamposUrano();
            } else if (marcaBalanca == MarcaBalanca.DATALOGIC) {
                atualizaCamposDatalogic();
            }
        } else {
            desabilitaCampos();
        }

        comunicacaoDiretaListener();
    }

    /**
     * The test button needs direct communication and a brand at combo index above 0.
     */
    private void comunicacaoDiretaListener() {
        boolean enabled = panel.getChkComunicacaoDireta().isSelected()
                && panel.getCmbTipo().getSelectedIndex() > 0;
        panel.getBtnTeste().setEnabled(enabled);
    }

    /**
     * Datalogic allows serial or IP, so the port fields follow the communication-type index. The
     * multiplier field's state is not touched here.
     */
    private void atualizaCamposDatalogic() {
        panel.getTxtNumero().setEnabled(true);
        panel.getCmbModelo().setEnabled(true);

        panel.getTxtDividirPor().setEnabled(true);

        panel.getCmbPeso().setEnabled(true);

        boolean serialEnabled = panel.getCmbTipoComunicacao().getSelectedIndex() == 0;
        panel.getCmbTipoComunicacao().setEnabled(true);
        panel.getCmbPortaSerial().setEnabled(serialEnabled);
        panel.getTxtConfigSerial().setEnabled(serialEnabled);
        panel.getTxtNumeroIP().setEnabled(!serialEnabled);
        panel.getxtPortaIP().setEnabled(!serialEnabled);
    }

    /**
     * Urano is serial-only: the communication type and IP fields are off, and the serial summary
     * can be edited only under direct communication.
     */
    public void atualizaCamposUrano() {
        panel.getTxtConfigSerial().setEnabled(panel.getChkComunicacaoDireta().isSelected());
        panel.getCmbPortaSerial().setEnabled(true);
        panel.getTxtNumero().setEnabled(false);
        panel.getCmbModelo().setEnabled(true);

        panel.getTxtDividirPor().setEnabled(true);
        panel.getTxtMultiplicarPor().setEnabled(true);
        panel.getCmbPeso().setEnabled(false);

        panel.getCmbTipoComunicacao().setEnabled(false);
        panel.getTxtNumeroIP().setEnabled(false);
        panel.getxtPortaIP().setEnabled(false);
    }

    /**
     * Shared by Filizola and Elgin. Every field is enabled, with the serial or IP fields chosen by
     * the communication-type index, as in atualizaCamposDatalogic.
     */
    public void atualizaCamposFilizola() {
        panel.getTxtNumero().setEnabled(true);
        panel.getCmbModelo().setEnabled(true);
        panel.getTxtDividirPor().setEnabled(true);
        panel.getTxtMultiplicarPor().setEnabled(true);
        panel.getCmbPeso().setEnabled(true);

        boolean serialEnabled = panel.getCmbTipoComunicacao().getSelectedIndex() == 0;
        panel.getCmbTipoComunicacao().setEnabled(true);
        panel.getCmbPortaSerial().setEnabled(serialEnabled);
        panel.getTxtConfigSerial().setEnabled(serialEnabled);
        panel.getTxtNumeroIP().setEnabled(!serialEnabled);
        panel.getxtPortaIP().setEnabled(!serialEnabled);
    }

    /**
     * Toledo is serial-only with the number field off, and its model combo can be used only under
     * direct communication.
     */
    public void atualizaCamposToledo() {
        panel.getCmbPortaSerial().setEnabled(true);
        panel.getTxtConfigSerial().setEnabled(true);
        panel.getTxtNumero().setEnabled(false);
        panel.getCmbModelo().setEnabled(panel.getChkComunicacaoDireta().isSelected());
        panel.getTxtDividirPor().setEnabled(true);
        panel.getTxtMultiplicarPor().setEnabled(true);
        panel.getCmbPeso().setEnabled(false);
        panel.getCmbTipoComunicacao().setEnabled(false);
        panel.getTxtNumeroIP().setEnabled(false);
        panel.getxtPortaIP().setEnabled(false);
    }

    /**
     * Also empties the model list, so a later save stores -1 without direct communication or 0
     * with it.
     */
    public void desabilitaCampos() {
        panel.getCmbModelo().removeAllItems();
        panel.getCmbPortaSerial().setEnabled(false);
        panel.getTxtConfigSerial().setEnabled(false);
        panel.getTxtNumero().setEnabled(false);
        panel.getCmbModelo().setEnabled(false);
        panel.getTxtDividirPor().setEnabled(false);
        panel.getTxtMultiplicarPor().setEnabled(false);
        panel.getCmbPeso().setEnabled(false);
        panel.getCmbTipoComunicacao().setEnabled(false);
        panel.getTxtNumeroIP().setEnabled(false);
        panel.getxtPortaIP().setEnabled(false);
    }

    /**
     * Rebuilds the model list from the widgets' current brand and checkbox, for use from
     * listeners.
     */
    private void popularModeloBalanca() {
        popularModeloBalanca((MarcaBalanca)panel.getCmbTipo().getSelectedItem(), panel.getChkComunicacaoDireta().isSelected());
    }

    private void popularModeloBalanca(MarcaBalanca marcaBalanca, boolean comunicacaoDireta) {
        // Direct communication or Datalogic gives ModeloBalanca items sorted by description, with
        // Elgin sharing the Filizola list. Otherwise Filizola/Elgin and Urano get fixed string
        // lists whose positions are the stored model values, and any other brand keeps whatever
        // list the combo already held.
        if (comunicacaoDireta || marcaBalanca == MarcaBalanca.DATALOGIC) {
            panel.getCmbModelo().removeAllItems();
            if (marcaBalanca == MarcaBalanca.ELGIN) marcaBalanca = MarcaBalanca.FILIZOLA;
            ModeloBalanca.getListaPorMarca(marcaBalanca).stream()
                    .sorted(Comparator.comparing(ModeloBalanca::getDescricao))
                    .forEach(panel.getCmbModelo()::addItem);
        } else {
            if (marcaBalanca == MarcaBalanca.FILIZOLA || marcaBalanca == MarcaBalanca.ELGIN) {
                // Replacing the whole combo model leaves position 0 selected, because a
                // DefaultComboBoxModel built from a non-empty array selects its first element.
                panel.getCmbModelo().setModel(new DefaultComboBoxModel<>(new String[]{
                        XorStringDecoderA.decryptWithFixedKey(""),
                        XorStringDecoderA.decryptWithFixedKey(""),
                        XorStringDecoderA.decryptWithFixedKey(""),
                        XorStringDecoderA.decryptWithFixedKey(""),
                        XorStringDecoderA.decryptWithFixedKey(""),
                        XorStringDecoderA.decryptWithFixedKey(""),
                        XorStringDecoderA.decryptWithFixedKey(""),
                        XorStringDecoderA.decryptWithFixedKey(""),
                        XorStringDecoderA.decryptWithFixedKey(""),
                        XorStringDecoderA.decryptWithFixedKey(""),
                        XorStringDecoderA.decryptWithFixedKey(""),
                        XorStringDecoderA.decryptWithFixedKey(""),
                        XorStringDecoderA.decryptWithFixedKey(""),
                        XorStringDecoderA.decryptWithFixedKey("")
                }));
            } else if (marcaBalanca == MarcaBalanca.URANO) {
                panel.getCmbModelo().setModel(new DefaultComboBoxModel<>(new String[]{
                        XorStringDecoderA.decryptWithFixedKey(""),
                        XorStringDecoderA.decryptWithFixedKey(""),
                        XorStringDecoderA.decryptWithFixedKey(""),
                        XorStringDecoderA.decryptWithFixedKey(""),
                        XorStringDecoderA.decryptWithFixedKey(""),
                        XorStringDecoderA.decryptWithFixedKey(""),
                        XorStringDecoderA.decryptWithFixedKey("")
                }));
            }
        }
    }

    /**
     * The button is only enabled under direct communication, where the model combo holds
     * ModeloBalanca items. The dialog receives unsaved values taken straight from the widgets.
     */
    private void testarBalanca() {
        ModeloBalanca modeloBalanca = (ModeloBalanca) panel.getCmbModelo().getSelectedItem();
        if (modeloBalanca != null){
            TesteBalancaDeluxeDialog testeBalancaDialog = new TesteBalancaDeluxeDialog();
            testeBalancaDialog.setModelo(modeloBalanca);
            testeBalancaDialog.setPortaSerial((String) panel.getCmbPortaSerial().getSelectedItem());
            testeBalancaDialog.setSerial(new Serial(panel.getTxtConfigSerial().getText()));
            testeBalancaDialog.setDivisor(panel.getTxtDividirPor().getValor());
            testeBalancaDialog.setMultiplicador(panel.getTxtMultiplicarPor().getValor());
            testeBalancaDialog.testar();
        }
    }

    /**
     * Reaches the tolerance field of the application panel's scale section through
     * PdvConfControle. A DESABILITADO brand disables and empties it; any other brand, including
     * null, enables it and reloads the stored tolerance with a default.
     */
    private void trataAbaBalancaConferencia() {
        MarcaBalanca marcaBalanca = (MarcaBalanca) panel.getCmbTipo().getSelectedItem();
        boolean visivel = !MarcaBalanca.DESABILITADO.equals(marcaBalanca);

        UnicoNumberField txtToleranciaEntreBalancas = PdvConfControle.getPanel(AplicativoAtendimentoPanelLocal.class)
                .getPanelBalanca().getTxtToleranciaEntreBalancas();

        txtToleranciaEntreBalancas.setEnabled(visivel);

        if (!visivel) {
            txtToleranciaEntreBalancas.setText(XorStringDecoderA.decryptWithFixedKey(""));
        } else {
            txtToleranciaEntreBalancas.setText(model
                    .getString(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
        }
    }

}

/*
 * Binds the scale settings tab to a Configuracao object, reading stored values into the tab's
 * controls and writing them back. inicializa(Configuracao) stores the configuration, which both
 * inicializaPropriedades and gravaPropriedades read, so it must be called before either. The
 * selected brand, together with the direct-communication checkbox, decides through
 * desabilitaCamposMarca which atualizaCampos* method runs; that method reloads the model combo and
 * enables or disables the fields that brand uses. The model setting is an enum id in direct mode
 * and a combo index otherwise, and loading and saving must agree on this. validar only checks that
 * the divisor field is positive.
 */
package Sistema.Util.PdvConf.Controle;

import Sistema.Model.Configuracao;
import Sistema.Util.PdvConf.Aba.BalancaAba;
import Sistema.View.Tecladonumerico.TecladoNumerico;
import Sistema.evlarix.TerminalFactory;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.periferico.balanca.MarcaBalanca;
import br.telnerio.commons.core.periferico.balanca.ModeloBalanca;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;

import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.DefaultComboBoxModel;

import evdemex.pdvconf.Serial;

public class ControleBalanca extends AbstractControle<BalancaAba> {
    /**
     * Set by inicializa(Configuracao) and read on load and save; it is null until then, so loading
     * or saving earlier fails.
     */
    private Configuracao configuracao;

    /**
     * Does not initialize the tab; callers must follow with inicializa(Configuracao).
     */
    public ControleBalanca(final BalancaAba aba) {
        super(aba);
    }

    /**
     * Chama inicializa e atualiza parâmetros da classe.
     */
    public void inicializa(final Configuracao configuracao) {
        // Stored before the base initialization runs, so the configuration is already in place
        // when that step runs.
        this.configuracao = configuracao;
        super.inicializa();
    }

    /**
     * Fills every control from the stored configuration. The order matters: the checkbox and brand
     * are set before desabilitaCamposMarca loads the model list, and that list must exist before a
     * model can be selected.
     */
    @Override
    @SuppressWarnings("deprecation")
    protected void inicializaPropriedades() {
        // Cleared first so a repeated load does not add each brand a second time.
        getAba().getComboBalacaTipo().removeAllItems();
        for (final MarcaBalanca item : MarcaBalanca.values()) {
            getAba().getComboBalacaTipo().addItem(item);
        }
        // Porta física da serial
        getAba().getCmbPortaSerialBalanca()
                .setSelectedItem(configuracao.getString(TerminalFactory.decodeString("")));

        // Comunicação direta com a balança
        boolean isComunicacaoDireta = configuracao
                .getInt(TecladoNumerico.decodeText(""),
                        0) == 1;

        // Set before desabilitaCamposMarca, because the atualizaCampos* methods read this checkbox
        // to choose between the enum model list and the fixed string list.
        getAba().getChkComunicacaoDireta().setSelected(isComunicacaoDireta);

        // A stored id that matches no brand gives null, which is replaced below by DESABILITADO so
        // the tab always shows a valid brand.
        MarcaBalanca marcaBalanca = EnumUtils.getPorId(MarcaBalanca.class,
                Integer.valueOf(configuracao.getInt(TerminalFactory.decodeString(""))));

        if (marcaBalanca == null)
            marcaBalanca = MarcaBalanca.DESABILITADO;

        getAba().getComboBalacaTipo().setSelectedItem(marcaBalanca);

        // Loads the model list and field states for the brand before the stored model is selected
        // further down.
        desabilitaCamposMarca(marcaBalanca);

        // Four separate stored serial settings are combined into one Serial and shown as a single
        // summary string; gravaPropriedades parses that text back into its parts.
        Serial configuracaoSerial = new Serial(
                configuracao.getString(TecladoNumerico.decodeText("")),
                configuracao.getString(TerminalFactory.decodeString("")),
                configuracao.getString(TecladoNumerico.decodeText("")),
                configuracao.getString(TerminalFactory.decodeString("")));
        getAba().getTextConfigSerialBalanca().setText(configuracaoSerial.getConfiguracaoResumida());

        // Número da balança
        getAba().getTextBalancaNumero().setText(configuracao.getString(TecladoNumerico.decodeText("")));
        // Etiquetas impressas com a quantidade ou com o preço total
        getAba().getRdBalancaEtiquetaQuantidade().setSelected(configuracao.getInt(TerminalFactory.decodeString("")) == 0);
        // The label mode uses two radio buttons: quantity is selected when its stored value is 0,
        // and total price is selected when its stored value is 1.
        getAba().getRdBalancaEtiquetaPrecoTotal().setSelected(configuracao.getInt(TecladoNumerico.decodeText("")) == 1);
        // Dígito verificador
        getAba().getCmbEtiquetaBalancaDV().setSelectedItem(configuracao.getString(TerminalFactory.decodeString("")));

        try {
            // The stored model value means different things by mode: in direct mode it is a
            // ModeloBalanca id, otherwise an index into the combo.
            final int valorDivisaoModelo = configuracao.getInt(TecladoNumerico.decodeText(""), 0);

            if (isComunicacaoDireta) {
                final ModeloBalanca modeloBalanca = ModeloBalanca.getPorId(valorDivisaoModelo);
                getAba().getCmbBalancaModelo().setSelectedItem(modeloBalanca);
            } else {
                // Returns without selecting a model when the combo has no entry at the position
                // given by the brand id. For example, with DESABILITADO, desabilitaCampos has
                // emptied the combo, so getItemAt returns null.
                if (getAba().getCmbBalancaModelo().getItemAt(marcaBalanca.getId()) == null)
                    return;

                // JComboBox throws IllegalArgumentException for an index below -1 or past the end.
                // For example, index 5 in a 3-item list lands in the catch below.
                getAba().getCmbBalancaModelo().setSelectedIndex(valorDivisaoModelo);
            }
        } catch (final IllegalArgumentException e) {
            // Rethrows a bad stored model value as an UnicoException and keeps the original as its
            // cause.
            throw new UnicoException(TerminalFactory.decodeString(""), e);
        }
    }

    /**
     * Registers the listeners that keep field states in step with the user's choices.
     */
    @Override
    protected void inicializaComponentes() {
        getAba().getCmbTipoComunicacao().addActionListener(evento -> {
            // Index 0 of the communication type means serial, so the serial port and serial
            // settings are enabled; any other index enables the IP address and port instead.
            final boolean isSerial = ((BalancaAba) getAba()).getCmbTipoComunicacao().getSelectedIndex() == 0;

            ((BalancaAba) getAba()).getCmbPortaSerialBalanca().setEnabled(isSerial);
            ((BalancaAba) getAba()).getTextConfigSerialBalanca().setEnabled(isSerial);
            ((BalancaAba) getAba()).getTextNumeroIP().setEnabled(!isSerial);
            ((BalancaAba) getAba()).getTextPortaIP().setEnabled(!isSerial);
        });

        // Both the brand combo and the direct-communication checkbox decide the model list, so
        // they share one listener that reads the current brand. A combo fires for both deselection
        // and selection, so this can run twice per change, each time using the same selected item.
        final ItemListener itemListener = evento -> {
            final MarcaBalanca marcaBalanca = (MarcaBalanca) ((BalancaAba) getAba()).getComboBalacaTipo().getSelectedItem();

            desabilitaCamposMarca(marcaBalanca);
        };

        getAba().getChkComunicacaoDireta().addItemListener(itemListener);
        getAba().getComboBalacaTipo().addItemListener(itemListener);
    }

    /**
     * null is handled like DESABILITADO. ELGIN uses the same layout as FILIZOLA, and a brand not
     * listed here leaves the fields as they were.
     */
    private void desabilitaCamposMarca(final MarcaBalanca marcaBalanca) {
        if (marcaBalanca == null || marcaBalanca == MarcaBalanca.DESABILITADO)
            desabilitaCampos();
        else if (marcaBalanca == MarcaBalanca.TOLEDO)
            atualizaCamposToledo();
        else if (marcaBalanca == MarcaBalanca.ELGIN || marcaBalanca == MarcaBalanca.FILIZOLA)
            atualizaCamposFilizola();
        else if (marcaBalanca == MarcaBalanca.URANO)
            atualizaCamposUrano();
        else if (marcaBalanca == MarcaBalanca.DATALOGIC)
            atualizaCamposDatalogic();
    }

    // region Controle Balanca
    @SuppressWarnings("unchecked")
    private void setModelosBalanca(final Object obj) {
        // A List adds ModeloBalanca items to the current model, a String[] replaces the combo's
        // model with those labels, and null leaves the combo empty.
        getAba().getCmbBalancaModelo().removeAllItems();

        if (obj instanceof List<?>)
            for (final ModeloBalanca modelo : (List<ModeloBalanca>) obj) {
                getAba().getCmbBalancaModelo().addItem(modelo);
            }
        else if (obj != null)
            getAba().getCmbBalancaModelo().setModel(new DefaultComboBoxModel<>((String[]) obj));
    }

    /**
     * DATALOGIC always loads its enum model list, whatever the direct-communication checkbox
     * shows, and lets the communication type switch between serial and IP.
     */
    public void atualizaCamposDatalogic() {
        setModelosBalanca(ModeloBalanca.getListaPorMarca(MarcaBalanca.DATALOGIC));

        getAba().getTextBalancaNumero().setEnabled(true);
        getAba().getCmbBalancaModelo().setEnabled(true);
        getAba().getTextBalancaDividirPor().setEnabled(true);
        getAba().getCmbBalancaPeso().setEnabled(true);

        final boolean isSerial = getAba().getCmbTipoComunicacao().getSelectedIndex() == 0;

        getAba().getCmbTipoComunicacao().setEnabled(true);

        getAba().getCmbPortaSerialBalanca().setEnabled(isSerial);
        getAba().getTextConfigSerialBalanca().setEnabled(isSerial);
        getAba().getTextNumeroIP().setEnabled(!isSerial);
        getAba().getTextPortaIP().setEnabled(!isSerial);
    }

    /**
     * In direct mode URANO uses its enum model list and an editable serial configuration.
     * Otherwise it uses a fixed list of seven labels and disables the serial configuration. It is
     * always serial, so the communication type and IP fields are locked.
     */
    public void atualizaCamposUrano() {
        if (getAba().getChkComunicacaoDireta().isSelected()) {
            setModelosBalanca(ModeloBalanca.getListaPorMarca(MarcaBalanca.URANO));
            getAba().getTextConfigSerialBalanca().setEnabled(true);
        } else {
            final String[] modelos = { TecladoNumerico.decodeText(""),
                    TerminalFactory.decodeString(""),
                    TecladoNumerico.decodeText(""),
                    TerminalFactory.decodeString(""),
                    TecladoNumerico.decodeText(""),
                    TerminalFactory.decodeString(""),
                    TecladoNumerico.decodeText("") };

            setModelosBalanca(modelos);

            getAba().getTextConfigSerialBalanca().setEnabled(false);
        }

        getAba().getCmbPortaSerialBalanca().setEnabled(true);

        getAba().getTextBalancaNumero().setEnabled(false);
        getAba().getCmbBalancaModelo().setEnabled(true);
        getAba().getTextBalancaDividirPor().setEnabled(true);
        getAba().getTextBalancaMultiplicarPor().setEnabled(true);
        getAba().getCmbBalancaPeso().setEnabled(false);

        getAba().getCmbTipoComunicacao().setEnabled(false);
        getAba().getTextNumeroIP().setEnabled(false);
        getAba().getTextPortaIP().setEnabled(false);
    }

    /**
     * Used for both FILIZOLA and ELGIN. In direct mode the FILIZOLA enum list is loaded; otherwise
     * a fixed list of fourteen labels is used, and the stored combo index points into it.
     */
    public void atualizaCamposFilizola() {
        if (getAba().getChkComunicacaoDireta().isSelected()) {
            setModelosBalanca(ModeloBalanca.getListaPorMarca(MarcaBalanca.FILIZOLA));
        } else {
            final String[] modelos = { TerminalFactory.decodeString(""),
                    TecladoNumerico.decodeText(""),
                    TerminalFactory.decodeString(""),
                    TecladoNumerico.decodeText(""),
                    TerminalFactory.decodeString(""), TecladoNumerico.decodeText(""),
                    "", TerminalFactory.decodeString(""),
                    TecladoNumerico.decodeText(""),
                    TerminalFactory.decodeString(""),
                    TecladoNumerico.decodeText(""),
                    TerminalFactory.decodeString(""),
                    TecladoNumerico.decodeText(""),
                    TerminalFactory.decodeString("") };

            setModelosBalanca(modelos);
        }

        getAba().getTextBalancaNumero().setEnabled(true);
        getAba().getCmbBalancaModelo().setEnabled(true);
        getAba().getTextBalancaDividirPor().setEnabled(true);
        getAba().getTextBalancaMultiplicarPor().setEnabled(true);
        getAba().getCmbBalancaPeso().setEnabled(true);

        // Read before the type combo is enabled, so the serial and IP fields follow whatever type
        // is already selected.
        final boolean isSerial = getAba().getCmbTipoComunicacao().getSelectedIndex() == 0;

        getAba().getCmbTipoComunicacao().setEnabled(true);

        getAba().getCmbPortaSerialBalanca().setEnabled(isSerial);
        getAba().getTextConfigSerialBalanca().setEnabled(isSerial);
        getAba().getTextNumeroIP().setEnabled(!isSerial);
        getAba().getTextPortaIP().setEnabled(!isSerial);
    }

    /**
     * TOLEDO has models only in direct mode. Otherwise the combo is left empty and disabled, so
     * saving stores its selected index, -1.
     */
    public void atualizaCamposToledo() {
        if (getAba().getChkComunicacaoDireta().isSelected()) {
            setModelosBalanca(ModeloBalanca.getListaPorMarca(MarcaBalanca.TOLEDO));
            getAba().getCmbBalancaModelo().setEnabled(true);
        } else {
            setModelosBalanca(null);
            getAba().getCmbBalancaModelo().setEnabled(false);
        }

        getAba().getCmbPortaSerialBalanca().setEnabled(true);
        getAba().getTextConfigSerialBalanca().setEnabled(true);

        getAba().getTextBalancaNumero().setEnabled(false);
        getAba().getTextBalancaDividirPor().setEnabled(true);
        getAba().getTextBalancaMultiplicarPor().setEnabled(true);
        getAba().getCmbBalancaPeso().setEnabled(false);

        getAba().getCmbTipoComunicacao().setEnabled(false);
        getAba().getTextNumeroIP().setEnabled(false);
        getAba().getTextPortaIP().setEnabled(false);
    }

    /**
     * Also empties the model list, so a save with no brand stores index -1 unless direct mode is
     * on.
     */
    public void desabilitaCampos() {
        getAba().getCmbBalancaModelo().removeAllItems();
        getAba().getCmbPortaSerialBalanca().setEnabled(false);
        getAba().getTextConfigSerialBalanca().setEnabled(false);
        getAba().getTextBalancaNumero().setEnabled(false);
        getAba().getCmbBalancaModelo().setEnabled(false);
        getAba().getTextBalancaDividirPor().setEnabled(false);
        getAba().getTextBalancaMultiplicarPor().setEnabled(false);
        getAba().getCmbBalancaPeso().setEnabled(false);

        getAba().getCmbTipoComunicacao().setEnabled(false);
        getAba().getTextNumeroIP().setEnabled(false);
        getAba().getTextPortaIP().setEnabled(false);
    }
    // endregion

    @SuppressWarnings("deprecation")
    @Override
    public void gravaPropriedades() {
        // Parses the serial summary text shown in the tab, then writes velocity, parity, word
        // length and stop bits back as separate settings.
        final Serial serial = new Serial(getAba().getTextConfigSerialBalanca().getText());
        // Porta física que a balança será conectada
        configuracao.setaPropriedade(TecladoNumerico.decodeText(""),
                (String) getAba().getCmbPortaSerialBalanca().getSelectedItem());
        // Velocidade desta balança
        configuracao.setaPropriedade(TerminalFactory.decodeString(""),
                serial.getVelocidade());
        configuracao.setaPropriedade(TecladoNumerico.decodeText(""), serial.getParidade());
        configuracao.setaPropriedade(TerminalFactory.decodeString(""), serial.getPalavra());
        configuracao.setaPropriedade(TecladoNumerico.decodeText(""), serial.getStopbits());
        // Etiquetas com quantidade ou preço total
        configuracao.setaPropriedade(TerminalFactory.decodeString(""),
                getAba().getRdBalancaEtiquetaPrecoTotal().isSelected() ? "" : "");
        // Saves the direct-communication flag, which the next load compares with 1.
        configuracao.setaPropriedade(TecladoNumerico.decodeText(""),
                getAba().getChkComunicacaoDireta().isSelected() ? "" : "");
        // Marca da balança
        final MarcaBalanca marcaBalanca = (MarcaBalanca) getAba().getComboBalacaTipo().getSelectedItem();
        // A null brand writes an empty value, which the next load turns into DESABILITADO.
        if (marcaBalanca != null)
            configuracao.setaPropriedade(TerminalFactory.decodeString(""),
                    String.valueOf(marcaBalanca.getId()));
        else
            configuracao.setaPropriedade(TecladoNumerico.decodeText(""), "");

        // Defaults to 0 when direct mode is on but no model is selected.
        int valorDivisaoModelo = 0;

        // The mode decides the meaning of the value. In direct mode the selected model's id is
        // stored; otherwise the list position is stored, for example 2 for the third label.
        if (getAba().getChkComunicacaoDireta().isSelected()) {
            final ModeloBalanca modeloBalanca = (ModeloBalanca) getAba().getCmbBalancaModelo().getSelectedItem();

            if (modeloBalanca != null)
                valorDivisaoModelo = modeloBalanca.getId();
        } else
            valorDivisaoModelo = getAba().getCmbBalancaModelo().getSelectedIndex();

        configuracao.setaPropriedade(TerminalFactory.decodeString(""),
                Integer.toString(valorDivisaoModelo));
        // Balanca dígito verificador
        configuracao.setaPropriedade(TecladoNumerico.decodeText(""),
                String.valueOf(getAba().getCmbEtiquetaBalancaDV().getValor()));
    }

    @Override
    protected ValidacaoControle validar() {
        // Returns null when the tab is valid. A divisor of zero or less returns a
        // ValidacaoControle that names the divisor field.
        if (getAba().getTextBalancaDividirPor().getValor().intValue() <= 0)
            return new ValidacaoControle(TerminalFactory.decodeString(""),
                    TecladoNumerico.decodeText(""), getAba().getTextBalancaDividirPor());

        return null;
    }
}

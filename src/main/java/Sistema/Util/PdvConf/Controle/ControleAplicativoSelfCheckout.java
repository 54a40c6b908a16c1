/*
 * Loads and saves the self-checkout tab settings: the conference scale's brand, model, serial port
 * and serial parameters, plus the signal pole's brand and port. inicializa(Configuracao) stores
 * the configuration that inicializaComponentes reads to fill the widgets and that
 * gravaPropriedades writes back to. A brand listener enables the scale fields and rebuilds the
 * model list whenever the brand combo changes. The serial parameters are shown and saved through
 * Serial's summary text.
 */
package Sistema.Util.PdvConf.Controle;

import Sistema.Model.Configuracao;
import Sistema.Monitor.PdvTarefa;
import Sistema.Terceiros.Serasa;
import Sistema.Util.PdvConf.Aba.AplicativoAba;
import Sistema.Util.PdvConf.Aba.AplicativoSelfCheckoutAba;
import Sistema.Util.PdvConf.Aba.BalancaConferenciaAba;

import br.telnerio.commons.core.periferico.MarcaPosteSinalizador;
import br.telnerio.commons.core.periferico.balanca.MarcaBalanca;
import br.telnerio.commons.core.periferico.balanca.ModeloBalanca;
import br.telnerio.commons.core.periferico.balanca.Serial;
import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.desktop.UnicoComboBox;

/**
 * Controlador da aba Máquina de
 * Autoatendimento
 */
public class ControleAplicativoSelfCheckout extends AbstractControle<AplicativoAba> {

    private final AplicativoSelfCheckoutAba selfAba;
    private Configuracao configuracao;
    private BalancaConferenciaAba balancaAba;

    public ControleAplicativoSelfCheckout(AplicativoAba abaApp) {
        super(abaApp);
        selfAba = abaApp.getAbaSelfCheckout();
        balancaAba = selfAba.getBalancaConferencia();
    }

    /**
     * Call this rather than the inherited no-argument inicializa, because configuracao stays null
     * until set here and both inicializaComponentes and gravaPropriedades dereference it.
     */
    public void inicializa(Configuracao configuracao) {
        this.configuracao = configuracao;
        super.inicializa();
    }

    @Override
    protected void inicializaComponentes() {
        /*
        Inicializa a tabela de Balança de Conferência
         */
        MarcaBalanca marcaBalanca = EnumUtils.getPorId(MarcaBalanca.class,
                configuracao.getInt(PdvTarefa.decodeString("")));
        ModeloBalanca modeloBalanca = EnumUtils.getPorId(ModeloBalanca.class,
                configuracao.getInt(Serasa.decodeString("")));
        MarcaPosteSinalizador marcaPoste = EnumUtils.getPorId(MarcaPosteSinalizador.class,
                configuracao.getInt(PdvTarefa.decodeString("")));
        // Serial is built from four stored strings only to produce the one-line summary shown in
        // the configuration field.
        Serial serial = new Serial(configuracao.getString(Serasa.decodeString("")),
                configuracao.getString(PdvTarefa.decodeString("")),
                configuracao.getString(Serasa.decodeString("")),
                configuracao.getString(PdvTarefa.decodeString("")));

        // Registered before the stored brand is selected below, so that selection can switch the
        // scale fields on or off and refill the model combo before the stored model is chosen from
        // it.
        balancaAba.getComboMarca().addActionListener(e -> {
            MarcaBalanca marca = (MarcaBalanca) balancaAba.getComboMarca().getSelectedItem();
            // A null selection counts as enabled and passes null on to carregarModelosBanca.
            boolean habilitado = marca != MarcaBalanca.DESABILITADO;

            // Habilita ou desabilita os componentes
            balancaAba.getComboModelo().setEnabled(habilitado);
            balancaAba.getComboPortaSerial().setEnabled(habilitado);
            balancaAba.getTextConfiguracao().setEnabled(habilitado);
            balancaAba.getTextDividir().setEnabled(habilitado);
            balancaAba.getTextMultiplicar().setEnabled(habilitado);
            balancaAba.getBotaoTestar().setEnabled(habilitado);

            carregarModelosBanca(balancaAba.getComboModelo(), marca);
        });
        balancaAba.getComboMarca().setSelectedItem(marcaBalanca);
        balancaAba.getComboModelo().setSelectedItem(modeloBalanca);
        balancaAba.getComboPortaSerial().setSelectedItem(configuracao.getString(Serasa.decodeString("")));
        balancaAba.getTextConfiguracao().setText(serial.getConfiguracaoResumida());
        selfAba.getComboMarcaPoste().setSelectedItem(marcaPoste);
        selfAba.getComboPortaSerialPoste().setSelectedItem(configuracao.getString(PdvTarefa.decodeString("")));
        // Any action on the comanda-only box, ticking or unticking, ticks the include-comanda box;
        // nothing here unticks it.
        selfAba.getChkUtilizarApenasComanda().addActionListener(e -> listenerComanda());

    }

    private void listenerComanda() {
        selfAba.getChkIncluirComanda().setSelected(true);
    }

    /**
     * Metodo para gravar as propriedades da aba.
     */
    @Override
    public void gravaPropriedades() {
        // Balança de Conferência
        gravarEnum(Serasa.decodeString(""), (AbstractEnum) balancaAba.getComboMarca().getSelectedItem());
        // gravarEnum ignores null selections, so an empty combo leaves the previously stored id in
        // place instead of overwriting it.
        gravarEnum(PdvTarefa.decodeString(""), (ModeloBalanca) balancaAba.getComboModelo().getSelectedItem());
        gravarEnum(Serasa.decodeString(""), (AbstractEnum) selfAba.getComboMarcaPoste().getSelectedItem());
        configuracao.setaPropriedade(PdvTarefa.decodeString(""), (String) balancaAba.getComboPortaSerial().getSelectedItem());
        configuracao.setaPropriedade(Serasa.decodeString(""), (String) selfAba.getComboPortaSerialPoste().getSelectedItem());

        // The one-argument Serial constructor parses the summary text the user may have edited,
        // and its four parts are stored separately, mirroring how they were read at load time.
        Serial serial = new Serial(balancaAba.getTextConfiguracao().getText());
        configuracao.setaPropriedade(PdvTarefa.decodeString(""), serial.getVelocidade());
        configuracao.setaPropriedade(Serasa.decodeString(""), serial.getParidade());
        configuracao.setaPropriedade(PdvTarefa.decodeString(""), serial.getPalavra());
        configuracao.setaPropriedade(Serasa.decodeString(""), serial.getStopbits());
    }

    /**
     * Stores the enum's id as a decimal string, e.g. id 3 becomes "3".
     */
    private void gravarEnum(String tag, AbstractEnum<Integer> abstractEnum) {
        if (abstractEnum != null) {
            configuracao.setaPropriedade(tag, Integer.toString(abstractEnum.getId()));
        }
    }

    /**
     * Metodo responsavel por carregar o combo box com os modelos de balanca da
     * marca selecionada
     *
     * @param combo
     * @param marca
     */
    private void carregarModelosBanca(UnicoComboBox combo, MarcaBalanca marca) {
        // Utiliza as balanças da Filizola para virtualizar as Elgin
        if (marca == MarcaBalanca.ELGIN) {
            // Elgin has no models of its own here; the Filizola list is offered instead.
            marca = MarcaBalanca.FILIZOLA;
        }
        // Clearing first keeps the combo from accumulating models across brand changes.
        combo.removeAllItems();
        for (ModeloBalanca balanca : ModeloBalanca.getListaPorMarca(marca)) {
            combo.addItem(balanca);
        }
    }

}

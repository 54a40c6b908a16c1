/*
 * Edits the global micro-terminal settings of the configuration model through a Swing panel.
 * inicializarPropriedades copies numbered properties and the terminal list into the widgets, and
 * gravarPropriedades writes the same numbers and the table's list back. The selected general brand
 * decides whether the general scale fields are enabled. The form below the table is an add/edit
 * buffer. novoMT, alterarMT and gravarMT share the mtSelecionado field: null means the next save
 * appends a new terminal, and non-null means it overwrites the row picked for editing.
 */
package evdemex.view.pdvconf.global.controle.gourmet;

import br.telnerio.commons.core.periferico.balanca.MarcaBalanca;
import br.telnerio.commons.core.periferico.balanca.ModeloBalanca;
import br.telnerio.commons.core.util.Util;

import evlarix.pojo.ConfiguracaoMicroTerminal;

import evdemex.pdvconf.model.PdvConfGlobalModel;
import evdemex.view.pdvconf.PanelControle;
import evdemex.view.pdvconf.global.gourmet.GourmetMTPanelGlobal;
import evdemex.view.pdvconf.global.gourmet.TableModelConfigTerminal;

public class GourmetMTControleGlobal extends PanelControle<GourmetMTPanelGlobal> {

    private final PdvConfGlobalModel model;

    /**
     * Row being edited in the terminal table. It is the same object held in the table model's
     * list, so gravarMT updates that row in place. Null means no row is chosen and the next save
     * creates one.
     */
    private ConfiguracaoMicroTerminal mtSelecionado;

    public GourmetMTControleGlobal(PdvConfGlobalModel model, GourmetMTPanelGlobal panel) {
        super(panel);
        this.model = model;
    }
    
    @Override
    protected void inicializarComponentes() {
        // Only the general brand combo gets a leading null entry, which lets the user pick no
        // scale. gravarPropriedades stores that choice as 0, and marcaBalancaGeralListener
        // disables the related fields. The per-terminal combo offers no empty choice.
        panel.getCmbMarcaBalancaTerminalGeral().addItem(null);
        for (MarcaBalanca marca : MarcaBalanca.values()) {
            panel.getCmbMarcaBalancaTerminalGeral().addItem(marca);
            panel.getCmbMarcaBalancaTerminal().addItem(marca);
        }
    }

    @Override
    protected void inicializarPropriedades() {
        panel.getCmbMicroTerminal().setSelectedIndex(model.getPropEditavelInt(135));
        panel.getChkControlePorComanda().setSelected(model.getPropEditavelBoolean(129));
        panel.getChkInformarNumeroMesa().setSelected(model.getPropEditavelBoolean(159));
        panel.getChkInformarNumeroPessoas().setSelected(model.getPropEditavelBoolean(118));
        panel.getTxtTimeoutConta().setText(model.getPropEditavel(976));
        // Brand and model are looked up by the integer id stored in the property, the reverse of
        // the getId() value written in gravarPropriedades.
        panel.getCmbMarcaBalancaTerminalGeral().setSelectedItem(MarcaBalanca.getPorId(model.getPropEditavelInt(186)));
        panel.getCmbModeloBalancaTerminalGeral().setSelectedItem(ModeloBalanca.getPorId(model.getPropEditavelInt(187)));
        panel.getTxtBalancaTerminalGeralDividirPor().setText(model.getPropEditavel(188));
        panel.getTxtBalancaTerminalGeralMultiplicarPor().setText(model.getPropEditavel(189));
        panel.getCmbPortaSerialBalancaTerminalGeral().setSelectedIndex(model.getPropEditavelInt(192));
        ((TableModelConfigTerminal)panel.getTable().getModel()).setDados(model.getConfiguracoesMicroTerminal());
        panel.getCmbPontoImpressaoGeral().setValor(Util.string2long(model.getPropEditavel(1037)));
        panel.getCmbLayoutPedidoGeral().setSelectedIndex(model.getPropEditavelInt(1038));
    }

    @Override
    protected void registrarListeners() {
        // The general brand reacts to item events and the per-terminal brand to action events. In
        // both cases the dependent model combo is rebuilt for the chosen brand.
        panel.getCmbMarcaBalancaTerminalGeral().addItemListener(e -> marcaBalancaGeralListener());
        panel.getCmbMarcaBalancaTerminal().addActionListener(e -> marcaBalancaListener());
        panel.getBtnIncluir().addActionListener(e -> novoMT());
        panel.getBtnAlterar().addActionListener(e -> alterarMT());
        panel.getBtnExcluir().addActionListener(e -> excluirMT());
        panel.getBtnGravar().addActionListener(e -> gravarMT());
    }

    @Override
    public void gravarPropriedades() {
        model.setPropEditavel(135, panel.getCmbMicroTerminal().getSelectedIndex());
        model.setPropEditavel(129, panel.getChkControlePorComanda().isSelected());
        model.setPropEditavel(159, panel.getChkInformarNumeroMesa().isSelected());
        model.setPropEditavel(118, panel.getChkInformarNumeroPessoas().isSelected());
        model.setPropEditavel(976, panel.getTxtTimeoutConta().getText());

        MarcaBalanca marcaBalanca = (MarcaBalanca)panel.getCmbMarcaBalancaTerminalGeral().getSelectedItem();
        ModeloBalanca modeloBalanca = (ModeloBalanca)panel.getCmbModeloBalancaTerminalGeral().getSelectedItem();

        // A missing brand or model is saved as 0. For example, the null first entry of the general
        // brand combo gives property 186 the value 0.
        model.setPropEditavel(186, marcaBalanca != null ? marcaBalanca.getId().intValue() : 0);
        model.setPropEditavel(187, modeloBalanca != null ? modeloBalanca.getId().intValue() : 0);

        model.setPropEditavel(188, panel.getTxtBalancaTerminalGeralDividirPor().getText());
        model.setPropEditavel(189, panel.getTxtBalancaTerminalGeralMultiplicarPor().getText());
        model.setPropEditavel(192, panel.getCmbPortaSerialBalancaTerminalGeral().getSelectedIndex());

        TableModelConfigTerminal tableModel = (TableModelConfigTerminal) panel.getTable().getModel();
        model.setConfiguracoesMicroTerminal(tableModel.getDados());
        model.setPropEditavel(1037,
                String.valueOf(panel.getCmbPontoImpressaoGeral().getValorLong()));
        model.setPropEditavel(1038,
                panel.getCmbLayoutPedidoGeral().getSelectedIndex());
    }

    @Override
    protected void executarListener() {
        // Runs once with the loaded brand, so the enabled state of the general scale fields and
        // the list of models match it before the user acts.
        marcaBalancaGeralListener();
    }

    /**
     * Enables the model, divisor, multiplier and serial port widgets only when a brand is chosen.
     * It then replaces the model combo items with the models returned for that brand, so any
     * earlier model choice is dropped.
     */
    private void marcaBalancaGeralListener() {
        MarcaBalanca marca = (MarcaBalanca) panel.getCmbMarcaBalancaTerminalGeral().getSelectedItem();

        boolean selecionada = marca != null;
        panel.getCmbModeloBalancaTerminalGeral().setEnabled(selecionada);
        panel.getTxtBalancaTerminalGeralDividirPor().setEnabled(selecionada);
        panel.getTxtBalancaTerminalGeralMultiplicarPor().setEnabled(selecionada);
        panel.getCmbPortaSerialBalancaTerminalGeral().setEnabled(selecionada);

        panel.getCmbModeloBalancaTerminalGeral().removeAllItems();
        for (ModeloBalanca modelo : ModeloBalanca.getListaPorMarca(marca)) {
            panel.getCmbModeloBalancaTerminalGeral().addItem(modelo);
        }
    }

    /**
     * Same rebuild of the model list for the per-terminal form, without changing which widgets are
     * enabled.
     */
    private void marcaBalancaListener() {
        MarcaBalanca marca = (MarcaBalanca) panel.getCmbMarcaBalancaTerminal().getSelectedItem();

        panel.getCmbModeloBalancaTerminal().removeAllItems();
        for (ModeloBalanca modelo : ModeloBalanca.getListaPorMarca(marca)) {
            panel.getCmbModeloBalancaTerminal().addItem(modelo);
        }
    }

    /**
     * Resets the form for a new terminal: a fixed default brand and model, divisor and multiplier
     * 1, the first serial port and no print point. Clearing mtSelecionado makes the next gravarMT
     * append a row instead of overwriting one.
     */
    private void novoMT() {
        panel.getTxtIPTerminal().setEnabled(true);

        panel.getTxtIPTerminal().setText("");
        panel.getCmbMarcaBalancaTerminal().setSelectedItem(MarcaBalanca.TOLEDO);
        panel.getCmbModeloBalancaTerminal().setSelectedItem(ModeloBalanca.PROTOCOLO_P05);
        panel.getTxtDividirPorTerminal().setText("1");
        panel.getTxtMultiplicarPorTerminal().setText("1");
        panel.getCmbPortaSerialBalancaTerminal().setSelectedIndex(0);
        panel.getCmbPontoImpressaoMicroTerminal().setValor(null);
        mtSelecionado = null;
    }

    private void alterarMT() {
        // getSelectedRow returns -1 when no row is selected, so the guard turns the button into a
        // no-op in that case.
        int linha = panel.getTable().getSelectedRow();
        if(linha > -1) {
            // Keeps the list element itself, so the later gravarMT edits this row in place.
            mtSelecionado = ((TableModelConfigTerminal)(panel.getTable().getModel())).getDados().get(linha);
            panel.getTxtIPTerminal().setText(mtSelecionado.getIp());
            panel.getCmbMarcaBalancaTerminal().setSelectedItem(mtSelecionado.getMarcaBalanca());
            panel.getCmbModeloBalancaTerminal().setSelectedItem(mtSelecionado.getModeloBalanca());
            panel.getTxtDividirPorTerminal().setValor(String.valueOf(mtSelecionado.getDividirPor()));
            panel.getTxtMultiplicarPorTerminal().setValor(String.valueOf(mtSelecionado.getMultiplicarPor()));
            panel.getCmbPortaSerialBalancaTerminal().setSelectedIndex(mtSelecionado.getPortaSerial());
            panel.getCmbPontoImpressaoMicroTerminal().setValor(mtSelecionado.getCodigoPontoImpressao());
            panel.getCmbLayoutPedidoMicroTerminal().setSelectedIndex(mtSelecionado.getLayoutImpressao());
        }
    }

    private void excluirMT() {
        int linha = panel.getTable().getSelectedRow();
        if(linha > -1) {
            TableModelConfigTerminal tableModel = (TableModelConfigTerminal) panel.getTable().getModel();
            // Removes the entry at the selected index from the backing list, then fires a full
            // data-changed event so the table redraws from the shortened list.
            tableModel.getDados().remove(linha);
            tableModel.fireTableDataChanged();
        }
    }

    /**
     * Reads every form field before validating. A blank IP only moves focus back to the IP field
     * and saves nothing, leaving mtSelecionado as it was.
     */
    private void gravarMT() {
        String ip = panel.getTxtIPTerminal().getText();
        MarcaBalanca marca = (MarcaBalanca) panel.getCmbMarcaBalancaTerminal().getSelectedItem();
        ModeloBalanca modelo = (ModeloBalanca) panel.getCmbModeloBalancaTerminal().getSelectedItem();
        // Divisor and multiplier are parsed from the text fields; for example, "10" becomes 10.
        int dividirPor = Util.string2int(panel.getTxtDividirPorTerminal().getText());
        int multiplicarPor = Util.string2int(panel.getTxtMultiplicarPorTerminal().getText());
        int portaSerial = panel.getCmbPortaSerialBalancaTerminal().getSelectedIndex();
        Long codigoPtoImpressao = panel.getCmbPontoImpressaoMicroTerminal().getValorLong();
        String nomePontoImpressao = panel.getCmbPontoImpressaoMicroTerminal().getTextoSelecionado();

        if (Util.stringNullOrEmpty(ip)) {
            panel.getTxtIPTerminal().grabFocus();
            return;
        }

        TableModelConfigTerminal tableModel = (TableModelConfigTerminal) panel.getTable().getModel();

        // With no row under edit, a new configuration is created and appended to the table's list
        // before its fields are set. Both paths then share the setter block below.
        if(mtSelecionado == null) {
            mtSelecionado = new ConfiguracaoMicroTerminal();
            tableModel.getDados().add(mtSelecionado);
        }

        mtSelecionado.setIp(ip);
        mtSelecionado.setModeloBalanca(modelo);
        mtSelecionado.setMarcaBalanca(marca);
        mtSelecionado.setDividirPor(dividirPor);
        mtSelecionado.setMultiplicarPor(multiplicarPor);
        mtSelecionado.setPortaSerial(portaSerial);
        mtSelecionado.setCodigoPontoImpressao(codigoPtoImpressao);
        mtSelecionado.setNomePontoImpressao(nomePontoImpressao);
        mtSelecionado.setLayoutImpressao(panel.getCmbLayoutPedidoMicroTerminal().getSelectedIndex());

        tableModel.fireTableDataChanged();
        // Resetting the form afterwards clears the IP and mtSelecionado. Pressing save again
        // therefore stops at the blank-IP check instead of writing a duplicate.
        novoMT();
    }
}

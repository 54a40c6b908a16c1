/*
 * Modal dialog that registers a postal code (CEP) with its state, city, street, district and
 * delivery rate, and exposes the saved record in cepCadastrado. The constructor builds the lazily
 * created widgets, preselects the session branch's state and city, then starts an address lookup
 * for the given CEP; leaving the CEP field starts the same lookup. The lookup runs in a
 * SwingWorker and fills the fields from the registered CEP base or, failing that, from an external
 * CEP service. Choosing a state reloads the city combo, and OK validates the fields and saves
 * through the PdvControl client.
 */
package Sistema.evlarix;

import Sistema.Componentes.Button;
import Sistema.Componentes.ComboBox;
import Sistema.Componentes.Densidade;
import Sistema.Componentes.Dialog;
import Sistema.Componentes.FormPanel;
import Sistema.Componentes.TextInput;
import Sistema.Componentes.EvlarixLabel;
import Sistema.Control.PdvControl;
import Sistema.RN.ComprovanteContraVale;
import Sistema.Util.FontePdv;
import Sistema.Util.PdvConf.AutorizacaoEcf;

import br.telnerio.commons.core.documentosfiscais.util.Proxy;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.util.cep.BuscaCepApi;
import br.telnerio.commons.core.util.cep.EnderecoCEP;
import br.telnerio.commons.domain.pojo.Cep;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.TaxaEntrega;
import br.telnerio.commons.domain.regranegocio.CidadeCommonRN;
import br.telnerio.commons.domain.regranegocio.EstadoCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.CidadeRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.evlarix.regranegocio.TaxaEntregaRN;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingWorker;

public class CadastrarCepDialog extends Dialog {

    private static final PdvControl pc = PdvControl.getPdvControl();
    /**
     * Notice flags form a bit mask, so they can be combined: passing 5 (1 | 4) shows the new-CEP
     * notice and the no-delivery notice, but not the missing-rate notice.
     */
    public static final int CRITICA_CEP_NOVO = 1;
    public static final int CRITICA_SEM_TAXA_ENTREGA = 2;
    public static final int CRITICA_NAO_REALIZA_ENTREGA = 4;
    private Proxy proxy = Proxy.getProxyPorPropriedades(pc.getSessao().getFilial());
    private FormPanel formPanel;
    private TextInput txtCep;
    private ComboBox cmbEstado;
    private ComboBox cmbCidade;
    private ComboBox cmbTaxaEntrega;
    private TextInput txtEndereco;
    private TextInput txtBairro;
    private JProgressBar progBar;
    private String ultimoCepConsultado;
    /**
     * Result read by the caller after the modal dialog closes: the saved Cep after a successful
     * OK, otherwise null, since Cancel clears it and closing the window never sets it.
     */
    public Cep cepCadastrado;

    /**
     * An empty or null cep leaves the CEP field editable for the user to type; a given cep locks
     * the field and is looked up at once.
     */
    public CadastrarCepDialog(String cep, final int criticas) {
        super(pc.getFrame(), ComprovanteContraVale.decodeString(""), true, false);
        this.desabilitaMenuFiscal();
        this.setLayout(new BorderLayout());
        this.add(this.getFormPanel(), AutorizacaoEcf.decodeText(""));
        Button btnOk = new Button(ComprovanteContraVale.decodeString(""));
        btnOk.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    cepCadastrado = cadastrarCep();
                    CadastrarCepDialog.this.dispose();
                } catch (UnicoMensagemUsuarioException ex) {
                    pc.exibeMensagem(ex);
                }
            }
        });
        Button btnCancel = new Button(AutorizacaoEcf.decodeText(""));
        btnCancel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                cepCadastrado = null;
                CadastrarCepDialog.this.dispose();
            }
        });
        // The notice label is only added for a non-zero mask; getHtmlCriticas appends one fragment
        // per set bit.
        if (criticas > 0) {
            EvlarixLabel labelCriticas = new EvlarixLabel(getHtmlCriticas(criticas));
            labelCriticas.setBorder(BorderFactory.createEmptyBorder(10, 20, 0, 20));
            add(labelCriticas, ComprovanteContraVale.decodeString(""));
        }
        JPanel botoes = new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 10));
        botoes.add(btnCancel);
        botoes.add(btnOk);
        this.add(botoes, AutorizacaoEcf.decodeText(""));
        this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        Filial filialUsuario = pc.getSessao().getFilial();
        // The branch's state is selected before its city because selecionarEstado reloads the city
        // list; the CEP lookup below may override both once it finishes.
        if (filialUsuario != null) {
            selecionarEstado(filialUsuario.getIdEstado());
            selecionarCidade(filialUsuario.getIdCidade());
        }
        getTxtCep().setText(cep);
        if(Util.stringNullOrEmpty(cep)){
            getTxtCep().setEnabled(true);
        } else{
            getTxtCep().setEnabled(false);
        }
        // Returns at once for an empty CEP, so a blank dialog does no lookup until the CEP field
        // loses focus.
        consultarEnderecoCep(cep);
        setSize(700, 350);
        setLocationRelativeTo(pc.getFrame());
    }

    /**
     * Builds the label text by testing each flag with a bitwise AND, so the fragments always
     * appear in the order 1, 2, 4 whatever order the caller combined them in.
     */
    private static String getHtmlCriticas(int criticas) {
        StringBuilder html = new StringBuilder();
        html.append(ComprovanteContraVale.decodeString(""));
        html.append(AutorizacaoEcf.decodeText(""));
        if ((criticas & CRITICA_CEP_NOVO) == CRITICA_CEP_NOVO) {
            html.append(ComprovanteContraVale.decodeString(""));
        }
        if ((criticas & CRITICA_SEM_TAXA_ENTREGA) == CRITICA_SEM_TAXA_ENTREGA) {
            html.append(AutorizacaoEcf.decodeText(""));
        }
        if ((criticas & CRITICA_NAO_REALIZA_ENTREGA) == CRITICA_NAO_REALIZA_ENTREGA) {
            html.append(ComprovanteContraVale.decodeString(""));
        }
        html.append(AutorizacaoEcf.decodeText(""));
        html.append(ComprovanteContraVale.decodeString(""));
        return html.toString();
    }

    /**
     * Synchronized so the duplicate check and the update of ultimoCepConsultado cannot interleave
     * between the constructor call and the focus listener. The CEP is recorded before the worker
     * runs, so leaving the field again with the same value, even after a failed lookup, starts no
     * new search; only a different CEP does.
     */
    private synchronized void consultarEnderecoCep(final String cep) {
        if (Util.stringNullOrEmpty(cep)) {
            return;
        }
        if (cep.equals(ultimoCepConsultado)) {
            return;
        }
        ultimoCepConsultado = cep;
        new SwingWorker<Void, Void>() {
            @Override
            public Void doInBackground() throws UnicoMensagemUsuarioException {
                getProgBar().setVisible(true);
                Cep cepBanco;
                // A CEP already in the registered base wins and fills every field, including the
                // delivery rate; the external service is only consulted when that returns null.
                if ((cepBanco = pc.getClientEvlarix().getCep(cep)) != null) {
                    getTxtEndereco().setText(cepBanco.getEndereco());
                    getTxtBairro().setText(cepBanco.getBairro());
                    selecionarEstado(cepBanco.getIdEstado());
                    selecionarCidade(cepBanco.getIdCidade());
                    selecionarTaxaEntrega(cepBanco.getCodigoTaxaEntrega());
                } else {
                    EnderecoCEP enderecoCep = BuscaCepApi.getInstance().buscaEnderecoPorCep(cep);
                    if (enderecoCep != null) {
                        getTxtEndereco().setText(enderecoCep.getLogradouro());
                        getTxtBairro().setText(enderecoCep.getBairro());
                        Cidade cidade = null;
                        // The state is resolved from the UF first; the city is then tried by IBGE
                        // code, then by exact name within that state, then by the name with
                        // accents removed. State and city are only selected when a city was found,
                        // so an unknown UF leaves the current selection untouched.
                        if (!Util.stringNullOrEmpty(enderecoCep.getUf()) && !Util.stringNullOrEmpty(enderecoCep.getCidade())) {
                            Estado estado;
                            if ((estado = EstadoCommonRN.getInstance().buscarPorCodigo(enderecoCep.getUf())) != null) {
                                if ((cidade = CidadeRN.getInstance().buscarPorCodigoIBGE(enderecoCep.getCodigoIBGE())) == null) {
                                    cidade = CidadeCommonRN.getInstance().buscarPorNomeIgual(enderecoCep.getCidade(), estado.getId());
                                }
                                if (cidade == null) {
                                    cidade = CidadeCommonRN.getInstance().buscarPorNomeIgual(Util.removerAcentos(enderecoCep.getCidade()), estado.getId());
                                }
                            }
                            if (cidade != null) {
                                selecionarEstado(cidade.getIdEstado());
                                selecionarCidade(cidade.getId());
                            }
                        }
                    }
                }
                return null;
            }

            @Override
            public void done() {
                try {
                    get();
                } catch (InterruptedException | ExecutionException e) {
                    pc.getLog().escreveErro("", e);
                } finally {
                    getProgBar().setVisible(false);
                }
            }

        }.execute();
    }

    /**
     * Scans the whole rate list with no early exit, so if several entries share a code the last
     * one stays selected; no match leaves the selection unchanged.
     */
    private void selecionarTaxaEntrega(Long codigoTaxaEntrega) {
        for (int i = 0; i < getComboTaxaEntrega().getModel().getSize(); i++) {
            TaxaEntrega taxa = (TaxaEntrega) getComboTaxaEntrega().getModel().getElementAt(i);
            if (taxa.getCodigo().equals(codigoTaxaEntrega)) {
                getComboTaxaEntrega().setSelectedIndex(i);
            }
        }
    }

    /**
     * The last state with a matching id is selected, and the city list is then reloaded from it so
     * that a following selecionarCidade searches that state's cities.
     */
    private void selecionarEstado(Long idEstado) {
        for (int i = 0; i < getCmbEstado().getModel().getSize(); i++) {
            Estado e = ((Estado) getCmbEstado().getModel().getElementAt(i));
            if (e.getId().equals(idEstado)) {
                getCmbEstado().setSelectedIndex(i);
            }
        }
        carregarComboCidades();
    }

    /**
     * Only searches the cities currently loaded, so it must run after the state has been selected;
     * an id outside that list leaves the city selection unchanged.
     */
    private void selecionarCidade(Long idCidade) {
        for (int i = 0; i < getCmbCidade().getModel().getSize(); i++) {
            Cidade c = ((Cidade) getCmbCidade().getModel().getElementAt(i));
            if (c.getId().equals(idCidade)) {
                getCmbCidade().setSelectedIndex(i);
            }
        }
    }

    /**
     * Checks CEP, district, street, state and city in that order and throws on the first one
     * missing, which keeps the dialog open with that message.
     */
    private Cep cadastrarCep() throws UnicoMensagemUsuarioException {
        String cep = getTxtCep().getText();
        String bairro = getTxtBairro().getText();
        String endereco = getTxtEndereco().getText();
        if (Util.stringNullOrEmpty(cep)) {
            throw new UnicoMensagemUsuarioException(AutorizacaoEcf.decodeText(""), ComprovanteContraVale.decodeString(""));
        }
        if (Util.stringNullOrEmpty(bairro)) {
            throw new UnicoMensagemUsuarioException(AutorizacaoEcf.decodeText(""), ComprovanteContraVale.decodeString(""));
        }
        if (Util.stringNullOrEmpty(endereco)) {
            throw new UnicoMensagemUsuarioException(AutorizacaoEcf.decodeText(""), ComprovanteContraVale.decodeString(""));
        }
        if (getCmbEstado().getSelectedItem() == null) {
            throw new UnicoMensagemUsuarioException(AutorizacaoEcf.decodeText(""), ComprovanteContraVale.decodeString(""));
        }
        if (getCmbCidade().getSelectedItem() == null) {
            throw new UnicoMensagemUsuarioException(AutorizacaoEcf.decodeText(""), ComprovanteContraVale.decodeString(""));
        }
        TaxaEntrega taxa = (TaxaEntrega) getComboTaxaEntrega().getSelectedItem();
        Cidade cidade = (Cidade) getCmbCidade().getSelectedItem();
        boolean realizaEntrega = true;
        // When this configuration value is 1, the CEP is also registered through the supervisor
        // before being saved; any other value, or a missing one (default 0), skips that step.
        if (PdvControl.getPdvControl().getConfiguracao().getInt(AutorizacaoEcf.decodeText(""), 0) == 1) {
            SupervisorEvlarix.cadastrarCep(cep);
        }
        // Saves with the city's code rather than its id, and the delivery flag is always sent as
        // true.
        return pc.getClientEvlarix().cadastrarCep(cep, cidade.getCodigo(), bairro, endereco, taxa.getCodigo(), realizaEntrega);
    }

    public TextInput getTxtCep() {
        if (txtCep == null) {
            // The minimum width of 100 keeps the field from collapsing next to the progress bar in
            // the same form row, while keeping its natural height.
            txtCep = new TextInput(8);
            txtCep.enviaTeclaAcao(false);
            int preferredHeight = (int) txtCep.getPreferredSize().getHeight();
            txtCep.setMinimumSize(new Dimension(100, preferredHeight));
            txtCep.addFocusListener(new FocusListener() {
                @Override
                public void focusGained(FocusEvent fe) {
                }
                @Override
                public void focusLost(FocusEvent fe) {
                    consultarEnderecoCep(txtCep.getText());
                }
            });
        }
        return txtCep;
    }

    public ComboBox getCmbEstado() {
        if (cmbEstado == null) {
            cmbEstado = new ComboBox();
            cmbEstado.setEnviaTeclaAcao(false);
            cmbEstado.setFont(FontePdv.NEGRITO_24);
            List<Estado> estados;
            if ((estados = EstadoRN.getInstance().buscarLista()) != null) {
                for (Estado e : estados) {
                    cmbEstado.addItem(e);
                }
            }
            // Any change of the selected state refreshes the city list for that state.
            cmbEstado.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent ie) {
                    carregarComboCidades();
                }
            });
        }
        return cmbEstado;
    }

    /**
     * Reads the cmbEstado field directly, so the state combo must already exist; getFormPanel
     * builds it before the city combo. With no state selected every city is listed, and a null
     * list from the lookup leaves the current items in place.
     */
    private void carregarComboCidades() {
        Estado estado = (Estado) cmbEstado.getSelectedItem();
        List<Cidade> cidades = null;
        if (estado != null) {
            cidades = CidadeRN.getInstance().buscaListaCidadePorEstado(estado.getId());
        } else {
            cidades = CidadeRN.getInstance().buscarLista();
        }
        if (cidades != null) {
            getCmbCidade().removeAllItems();
            for (Cidade c : cidades) {
                getCmbCidade().addItem(c);
            }
        }
    }

    public ComboBox getCmbCidade() {
        if (cmbCidade == null) {
            cmbCidade = new ComboBox();
            cmbCidade.setEnviaTeclaAcao(false);
            cmbCidade.setFont(FontePdv.NEGRITO_24);
            // The combo is filled at creation time, so it starts with the cities of whatever state
            // is selected at that moment.
            carregarComboCidades();
        }
        return cmbCidade;
    }

    public TextInput getTxtEndereco() {
        if (txtEndereco == null) {
            txtEndereco = new TextInput(50);
            txtEndereco.enviaTeclaAcao(false);
        }
        return txtEndereco;
    }

    public TextInput getTxtBairro() {
        if (txtBairro == null) {
            txtBairro = new TextInput(50);
            txtBairro.enviaTeclaAcao(false);
        }
        return txtBairro;
    }

    public ComboBox getComboTaxaEntrega() {
        if (cmbTaxaEntrega == null) {
            cmbTaxaEntrega = new ComboBox();
            cmbTaxaEntrega.setEnviaTeclaAcao(false);
            cmbTaxaEntrega.setFont(FontePdv.NEGRITO_24);
            // Loaded once, the first time the combo is requested; every rate returned by
            // buscarLista becomes an item, in the list's order.
            List<TaxaEntrega> taxas = TaxaEntregaRN.getInstance().buscarLista();
            for (TaxaEntrega taxa : taxas) {
                cmbTaxaEntrega.addItem(taxa);
            }
        }
        return cmbTaxaEntrega;
    }

    private FormPanel getFormPanel() {
        if (formPanel == null) {
            formPanel = new FormPanel(Densidade.ALTA);
            formPanel.setComFundo(true);
            JPanel estadoCidade = new JPanel();
            estadoCidade.setLayout(new BoxLayout(estadoCidade, BoxLayout.X_AXIS));
            estadoCidade.setOpaque(false);
            estadoCidade.add(getCmbEstado());
            estadoCidade.add(getCmbCidade());
            // The progress bar shares the CEP row so lookup activity shows beside the field being
            // searched.
            formPanel.addComponent(getTxtCep(), getProgBar(), ComprovanteContraVale.decodeString(""));
            formPanel.addComponent(estadoCidade, AutorizacaoEcf.decodeText(""), true);
            formPanel.addComponent(getTxtEndereco(), ComprovanteContraVale.decodeString(""), true);
            formPanel.addComponent(getTxtBairro(), AutorizacaoEcf.decodeText(""), true);
            formPanel.addComponent(getComboTaxaEntrega(), ComprovanteContraVale.decodeString(""), true);
        }
        return formPanel;
    }

    public JProgressBar getProgBar() {
        if (progBar == null) {
            progBar = new JProgressBar();
            // Indeterminate because the lookup reports no progress; it stays hidden until a lookup
            // starts and is hidden again in done().
            progBar.setIndeterminate(true);
            progBar.setStringPainted(true);
            progBar.setString(AutorizacaoEcf.decodeText(""));
            progBar.setVisible(false);
            int preferredHeight = (int) progBar.getPreferredSize().getHeight();
            progBar.setMinimumSize(new Dimension(100, preferredHeight));
        }
        return progBar;
    }

}

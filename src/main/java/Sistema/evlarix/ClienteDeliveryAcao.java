/*
 * Builds and runs a point-of-sale form for registering or editing a delivery customer, then saves
 * the customer and passes it to the confirm action. The constructor fills the form from an
 * existing Entidade, or from the given name and phone plus the branch's state and city. A
 * configuration flag read once at class load picks one of two modes. In CEP mode the address is a
 * text field, CEP lookup is bound to function keys and to leaving the CEP field, and the fee comes
 * from the CEP. In city mode the address is an autocomplete filled per city. Widgets are created
 * lazily by their getters and shared through fields, so any caller may create them first.
 * Confirming validates the form, builds the Entidade, saves it and hands it on; ESC returns to the
 * previous action.
 */
package Sistema.evlarix;

import Sistema.Componentes.ComboBox;
import Sistema.Componentes.Densidade;
import Sistema.Componentes.FormPanel;
import Sistema.Componentes.TelefoneInput;
import Sistema.Componentes.TextInput;
import Sistema.Componentes.EvlarixAutocomplete;
import Sistema.Componentes.EvlarixLabel;
import Sistema.Control.Acao;
import Sistema.Control.PdvControl;
import Sistema.Periferico.LeitorCMC7.LeitorCMC7Factory;
import Sistema.Tef.CapturaBinCartaoSitef;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sql.model.Dominio;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Captacao;
import br.telnerio.commons.domain.pojo.Cep;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.Endereco;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.RegiaoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.modulo.cadastros.regranegocio.CidadeRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.entidade.regranegocio.RegiaoEntidadeRN;
import br.telnerio.commons.modulo.evlarix.regranegocio.CaptacaoRN;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Tela de cadastro de cliente para pedido delivery.
 */
public class ClienteDeliveryAcao implements Acao {

    /**
     * Function-key codes: executa registers them in the menu, and trataRequisicaoFuncao dispatches
     * on them.
     */
    private static final int TECLA_CONFIRMAR = 1;
    private static final int TECLA_PESQUISAR_CEP = 2;
    private static final int TECLA_INCLUIR_CEP = 3;
    private static final int TECLA_ALTERAR_CEP = 4;
    /**
     * Shared controller taken once at class load; every instance of this form uses it.
     */
    private static final PdvControl pdvControl = PdvControl.getPdvControl();
    /**
     * Evaluated once at class load. It is true when the configuration integer, defaulting to 0,
     * equals zero, and it then stays fixed for every instance, choosing between CEP mode and city
     * mode.
     */
    private static final boolean isDeliveryComCep = pdvControl.getConfiguracao().getInt(LeitorCMC7Factory.unmaskText(""), 0) == 0;

    /**
     * DDD taken from the branch phone in the constructor. It prefills the phone of a new customer,
     * and cadastrarCliente treats a phone equal to it as no phone.
     */
    private String dddFilial;
    /**
     * Gets the saved customer through setCliente before it is executed on confirm.
     */
    private ConsultaDeliveryAcao retornoAoConfirmar;
    private Acao retornoAoVoltar;
    /**
     * Null means a new customer; cadastrarCliente creates the Entidade then and keeps it after
     * saving.
     */
    private Entidade cliente;

    private FormPanel formPanel;
    private TextInput txtNome;
    private TextInput txtCep;
    private ComboBox cmbEstado;
    private ComboBox cmbTipoTelefone;
    private ComboBox cmbCidade;
    private TextInput txtEndereco;
    private EvlarixAutocomplete cmbEndereco;
    private TextInput txtNumero;
    private TextInput txtComplemento;
    private TextInput txtReferencia;
    private TextInput txtBairro;
    private TelefoneInput txtTelefone;
    private ComboBox cmbPessoa;
    /**
     * cadastrarCliente reads this field directly, so getTxtCpfCnpj must already have run;
     * getFormPanel always creates it before the form can be confirmed.
     */
    TextInput txtCpfCnpj;
    private ComboBox cmbCaptacao;
    private ComboBox cmbRegiao;
    private EvlarixLabel lblTaxaEntrega;
    private TextInput txtInformacaoPdv;

    /**
     * Set again on each executa and passed unchanged to gravarEntidade when saving.
     */
    private boolean validarDocumentoDuplicado;

    /**
     * dddFilial is set before buscaCliente because the new-customer branch reads it. The prefill
     * creates widgets through their getters before executa lays them out.
     */
    public ClienteDeliveryAcao(String nomeCliente, String telefone, Entidade cliente, ConsultaDeliveryAcao retornoAoConfirmar, Acao retornoAoVoltar) {
        this.retornoAoConfirmar = retornoAoConfirmar;
        this.retornoAoVoltar = retornoAoVoltar;
        this.cliente = cliente;
        dddFilial = Util.extrairDDDTelefone(pdvControl.getSessao().getFilial().getTelefone());
        buscaCliente(nomeCliente, telefone);
    }

    @Override
    public void setaPdvControl(PdvControl pControl) {
        // Não aplicável.
    }

    /**
     * Order matters: the layout is switched and the form shown before the menu is reset and its
     * options enabled. Focus ends on the name field.
     */
    @Override
    public void executa() {
        pdvControl.getLog().escreve("", LeitorCMC7Factory.unmaskText(""));
        // The negation of boolean property 42 of the session branch, read on each run so changes
        // to the property take effect the next time the form opens.
        validarDocumentoDuplicado = !PropriedadeRN.getInstance().getPropriedadeBoolean(pdvControl.getSessao().getFilial(), 42);
        pdvControl.evlarixLayout();
        pdvControl.setaAreaDisplay(getFormPanel());
        pdvControl.getPainelMenu().iniciaMenu();
        pdvControl.getPainelMenu().habilitaESC(CapturaBinCartaoSitef.unmaskSitefText(""));
        pdvControl.getPainelMenu().habilitaOpcao(TECLA_CONFIRMAR, LeitorCMC7Factory.unmaskText(""));
        // The CEP search, add and edit keys and the extra message are offered only in CEP mode.
        if(isDeliveryComCep) {
            pdvControl.getPainelMenu().habilitaOpcao(TECLA_PESQUISAR_CEP, CapturaBinCartaoSitef.unmaskSitefText(""));
            pdvControl.getPainelMenu().habilitaOpcao(TECLA_INCLUIR_CEP, LeitorCMC7Factory.unmaskText(""));
            pdvControl.getPainelMenu().habilitaOpcao(TECLA_ALTERAR_CEP, CapturaBinCartaoSitef.unmaskSitefText(""));
            pdvControl.getPainelEntradaSaida().habilitaMensagem("");
        }
        getTxtNome().requestFocus();
    }

    /**
     * Each CEP key also checks isDeliveryComCep, so those keys do nothing in city mode even if
     * pressed. Each CEP path that yields a CEP writes it to the field and reloads the address
     * through carregarCepDigitado.
     */
    @Override
    public void trataRequisicaoFuncao(int pTeclaFuncao) {
        if (pTeclaFuncao == TECLA_PESQUISAR_CEP && isDeliveryComCep) {
            // The search window gets a single-thread executor. Because the window is modal,
            // setVisible blocks until it closes, so the finally shutdown runs only after the
            // search is finished.
            ExecutorService executor = Executors.newFixedThreadPool(1);
            try {
                JanelaPesquisarCepEvlarix janela = new JanelaPesquisarCepEvlarix(pdvControl, executor);
                janela.setModal(true);
                janela.setVisible(true);
                Cep cep = janela.getCepSelecionado();
                if (cep != null) {
                    getTxtCep().setText(cep.getCep());
                    carregarCepDigitado();
                }
            } finally {
                executor.shutdown();
            }
        } else if (pTeclaFuncao == TECLA_INCLUIR_CEP && isDeliveryComCep) {
            // Opens the CEP dialog empty with no error flags, to add a new CEP.
            Cep cep = mostrarCadastroDeCep("", 0);
            if (cep != null) {
                getTxtCep().setText(cep.getCep());
                carregarCepDigitado();
            }
        } else if (pTeclaFuncao == TECLA_ALTERAR_CEP && isDeliveryComCep) {
            // Opens the same dialog with the current CEP text, to edit it.
            Cep cep = mostrarCadastroDeCep(getTxtCep().getText(), 0);
            if (cep != null) {
                getTxtCep().setText(cep.getCep());
                carregarCepDigitado();
            }
        } else if (pTeclaFuncao == TECLA_CONFIRMAR) {
            cadastrarCliente();
        }
    }

    @Override
    public void trataEntradaDados(String pEntradaDado) {
        // Não aplicável.
    }

    /**
     * Only ESC is handled. It clears the info message, restores the display area, runs
     * retornoAoVoltar and takes back focus, without saving anything.
     */
    @Override
    public void trataRequisicaoControle(int pTecla) {
        if (pTecla == KeyEvent.VK_ESCAPE) {
            pdvControl.getPainelInfo().setaMensagem("");
            pdvControl.restauraPainelAreaDisplay();
            pdvControl.executaAcao(retornoAoVoltar);
            pdvControl.retomaFoco();
        }
    }

    /**
     * Built once and cached. CEP mode lays out name, CEP, state/city and the address text. City
     * mode puts state/city first, then name and the address autocomplete. The rows from number to
     * PDV information are shared by both modes. getCmbEstado is reached before getCmbCidade, which
     * carregarComboCidades relies on.
     */
    private FormPanel getFormPanel() {
        if (formPanel == null) {
            formPanel = new FormPanel("", Densidade.ALTA);
            // Keeps the current maximum width but removes the height limit.
            formPanel.setMaximumSize(new Dimension(formPanel.getMaximumSize().width, Integer.MAX_VALUE));

            JPanel pEstadoCidade = new JPanel();
            pEstadoCidade.setLayout(new BoxLayout(pEstadoCidade, BoxLayout.X_AXIS));
            pEstadoCidade.setOpaque(false);
            pEstadoCidade.add(getCmbEstado());
            pEstadoCidade.add(Box.createHorizontalStrut(10));
            pEstadoCidade.add(getCmbCidade());

            JPanel pTelefoneTipo = new JPanel();
            pTelefoneTipo.setLayout(new BoxLayout(pTelefoneTipo, BoxLayout.X_AXIS));
            pTelefoneTipo.setOpaque(false);
            pTelefoneTipo.add(getCmbTipoTelefone());
            pTelefoneTipo.add(Box.createHorizontalStrut(10));
            pTelefoneTipo.add(getTxtTelefone());
            if (isDeliveryComCep) {
                JPanel painelCep = new JPanel();
                painelCep.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
                painelCep.setOpaque(false);
                painelCep.add(getTxtCep());

                formPanel.addComponent(getTxtNome(), LeitorCMC7Factory.unmaskText(""));
                formPanel.addComponent(painelCep, CapturaBinCartaoSitef.unmaskSitefText(""));
                formPanel.addComponent(pEstadoCidade, LeitorCMC7Factory.unmaskText(""));
                formPanel.addComponent(getTxtEndereco(), CapturaBinCartaoSitef.unmaskSitefText(""));

            } else {
                formPanel.addComponent(pEstadoCidade, LeitorCMC7Factory.unmaskText(""));
                formPanel.addComponent(getTxtNome(), CapturaBinCartaoSitef.unmaskSitefText(""));
                formPanel.addComponent(getCmbEndereco(), LeitorCMC7Factory.unmaskText(""));
            }
            formPanel.addComponent(getTxtNumero(), CapturaBinCartaoSitef.unmaskSitefText(""));
            formPanel.addComponent(getTxtComplemento(), LeitorCMC7Factory.unmaskText(""));
            formPanel.addComponent(getTxtReferencia(), CapturaBinCartaoSitef.unmaskSitefText(""));
            formPanel.addComponent(getTxtBairro(), LeitorCMC7Factory.unmaskText(""));
            formPanel.addComponent(pTelefoneTipo, CapturaBinCartaoSitef.unmaskSitefText(""));
            formPanel.addComponent(getCmbPessoa(), LeitorCMC7Factory.unmaskText(""));
            formPanel.addComponent(getTxtCpfCnpj(), CapturaBinCartaoSitef.unmaskSitefText(""));
            formPanel.addComponent(getCmbCaptacao(), LeitorCMC7Factory.unmaskText(""));
            formPanel.addComponent(getCmbRegiao(), CapturaBinCartaoSitef.unmaskSitefText(""));
            formPanel.addComponent(getLblTaxaEntrega(), LeitorCMC7Factory.unmaskText(""));
            formPanel.addComponent(getTxtInformacaoPdv(), CapturaBinCartaoSitef.unmaskSitefText(""));
        }
        return formPanel;
    }

    /**
     * Like the other widget getters, creates the field on first call and returns the same instance
     * afterwards, so the constructor and the layout can call them in any order.
     */
    public TextInput getTxtNome() {
        if (txtNome == null) {
            txtNome = new TextInput(50);
            txtNome.setPreferredSize(new Dimension(500, txtNome.getPreferredSize().height));
        }
        return (txtNome);
    }

    /**
     * Besides creating the field, attaches a focus listener so that leaving the CEP field loads
     * its address and fee.
     */
    public TextInput getTxtCep() {
        if (txtCep == null) {
            txtCep = new TextInput(8);
            txtCep.setPreferredSize(new Dimension(100, txtCep.getPreferredSize().height));
            txtCep.addFocusListener(new FocusListener() {
                @Override
                public void focusGained(FocusEvent e) {
                    //Não utilizado.
                }

                @Override
                public void focusLost(FocusEvent e) {
                    // Temporary focus loss, such as switching windows, does not trigger a lookup.
                    if (e.isTemporary()) {
                        return;
                    }
                    // Loads only when focus moves to another component that is not the main PDV
                    // component; a null opposite component also skips the load.
                    if (e.getOppositeComponent() != null && !e.getOppositeComponent().equals(pdvControl.getPdv())) {
                        carregarCepDigitado();
                    }
                }
            });
        }
        return (txtCep);
    }

    private TextInput getTxtInformacaoPdv() {
        if (txtInformacaoPdv == null) {
            txtInformacaoPdv = new TextInput(255);
            txtInformacaoPdv.setPreferredSize(new Dimension(500, txtInformacaoPdv.getPreferredSize().height));
        }
        return (txtInformacaoPdv);
    }

    /**
     * pCriticas is the bit mask from criticarCep, or 0. The result is the dialog's cepCadastrado
     * read after setVisible, and callers treat null as no usable CEP.
     */
    private Cep mostrarCadastroDeCep(String pCep, int pCriticas) {
        CadastrarCepDialog dlg = new CadastrarCepDialog(pCep, pCriticas);
        dlg.setVisible(true);
        return (dlg.cepCadastrado);
    }

    /**
     * Returns a bit mask: 1 for no CEP, 2 for a missing or zero fee code, 4 for no delivery. Null
     * sets all three, giving 7; a CEP with fee code 0 and no delivery gives 2|4 = 6; a valid CEP
     * gives 0.
     */
    private static int criticarCep(Cep pCep) {
        int erros = 0;
        if (pCep == null) {
            erros = erros | 1;
            erros = erros | 2;
            erros = erros | 4;
        } else {
            if (Util.longNullOuZero(pCep.getCodigoTaxaEntrega())) {
                erros = erros | 2;
            }
            if (!pCep.isRealizaEntrega()) {
                erros = erros | 4;
            }
        }
        return (erros);
    }

    /**
     * Empty text is ignored. A CEP fetched with any error flag opens the CEP dialog with those
     * flags. If the result is null, the address, number, complement, district and fee are cleared
     * and focus goes back to the CEP. Otherwise the fee, state, city, address and district are
     * filled, and focus moves to the number.
     */
    private void carregarCepDigitado() {
        String cepStr = getTxtCep().getText();
        if (Util.stringNullOrEmpty(cepStr)) {
            return;
        }
        Cep cep = pdvControl.getClientEvlarix().getCep(cepStr);
        int erros = criticarCep(cep);
        if (erros > 0) {
            cep = mostrarCadastroDeCep(cepStr, erros);
        }
        if (cep == null) {
            setEndereco("");
            getTxtNumero().setText("");
            getTxtComplemento().setText("");
            getTxtBairro().setText("");
            getLblTaxaEntrega().setText(LeitorCMC7Factory.unmaskText(""));
            getTxtCep().requestFocus();
        } else {
            // The fee is computed from the CEP alone, with no region.
            carregarTaxaEntrega(cep.getCep(), null);
            // State must come before city, because selecting a state reloads the city list and
            // would discard an earlier city choice.
            selecionarEstado(cep.getIdEstado());
            selecionarCidade(cep.getIdCidade());
            setEndereco(cep.getEndereco());
            getTxtBairro().setText(cep.getBairro());
            getTxtNumero().requestFocus();
        }
    }

    /**
     * pIdRegiao is null for a CEP-only fee and the selected region id when the region changes. The
     * value is formatted with zero as the last argument.
     */
    private void carregarTaxaEntrega(String pCep, Long pIdRegiao) {
        BigDecimal valor = pdvControl.getClientEvlarix().getValorEntrega(pCep, pIdRegiao);
        getLblTaxaEntrega().setText(Util.formataNumero(
                valor,
                CapturaBinCartaoSitef.unmaskSitefText(""), 0)
        );
    }

    /**
     * Filled once from all states. A null list leaves the combo empty.
     */
    public ComboBox getCmbEstado() {
        if (cmbEstado == null) {
            cmbEstado = new ComboBox();
            cmbEstado.setPreferredSize(new Dimension(250, cmbEstado.getPreferredSize().height));
            List<Estado> lista = EstadoRN.getInstance().buscarLista();
            if (lista != null) {
                for (Estado estado : lista) {
                    cmbEstado.addItem(estado);
                }
            }
            // The listener is registered after the items are added, so filling the list does not
            // reload cities; later selection changes do.
            cmbEstado.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {
                    carregarComboCidades();
                }
            });
        }
        return (cmbEstado);
    }

    /**
     * Index 0 and index 1 drive the rest of the class. Index 0 stores the phone in the telefone
     * field and needs 11 characters; index 1 stores it in celular and needs 12.
     */
    public ComboBox getCmbTipoTelefone() {
        if (cmbTipoTelefone == null) {
            cmbTipoTelefone = new ComboBox();
            cmbTipoTelefone.setPreferredSize(new Dimension(120, cmbTipoTelefone.getPreferredSize().height));
            cmbTipoTelefone.addItem(LeitorCMC7Factory.unmaskText(""));
            cmbTipoTelefone.addItem(CapturaBinCartaoSitef.unmaskSitefText(""));
        }
        return cmbTipoTelefone;
    }

    /**
     * Loads the cities of the selected state, or all cities when none is selected. A null list
     * keeps the current items. It reads the cmbEstado field directly, so the state combo must
     * already exist.
     */
    private void carregarComboCidades() {
        Estado estado = (Estado) cmbEstado.getSelectedItem();
        List<Cidade> lista = null;
        if (estado != null) {
            lista = CidadeRN.getInstance().buscaListaCidadePorEstado(estado.getId());
        } else {
            lista = CidadeRN.getInstance().buscarLista();
        }
        if (lista != null) {
            // Goes through getCmbCidade because this method also runs inside getCmbCidade, after
            // the field is assigned.
            getCmbCidade().removeAllItems();
            for (Cidade cidade : lista) {
                getCmbCidade().addItem(cidade);
            }
        }
    }

    /**
     * Filled on creation from the current state. In city mode, a city change refreshes the address
     * suggestions.
     */
    public ComboBox getCmbCidade() {
        if (cmbCidade == null) {
            cmbCidade = new ComboBox();
            cmbCidade.setPreferredSize(new Dimension(240, cmbCidade.getPreferredSize().height));
            carregarComboCidades();
            cmbCidade.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {
                    if (!isDeliveryComCep) {
                        popularComboEndereco();
                    }
                }
            });
        }
        return (cmbCidade);
    }

    /**
     * Deferred to a later event-dispatch pass. It keeps the address already chosen: if that text
     * is among the new suggestions its index is selected, otherwise the text is set directly as
     * the selected item.
     */
    private void popularComboEndereco() {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                String endereco = (String) getCmbEndereco().getSelectedItem();
                Cidade cidade = (Cidade) getCmbCidade().getSelectedItem();
                List<String> lista = pdvControl.getClientEvlarix().buscarEnderecosDaCidade(cidade.getId());
                getCmbEndereco().setDados(lista);
                if (endereco != null && !endereco.isEmpty()) {
                    boolean posicionou = false;
                    for (int index = 0; index < getCmbEndereco().getItemCount(); index++) {
                        if (((String) getCmbEndereco().getItemAt(index)).equals(endereco)) {
                            posicionou = true;
                            getCmbEndereco().setSelectedIndex(index);
                            break;
                        }
                    }
                    if (!posicionou) {
                        getCmbEndereco().setSelectedItem(endereco);
                    }
                }
            }
        });
    }

    /**
     * Filled once from all captação entries; a null list leaves it empty.
     */
    public ComboBox getCmbCaptacao() {
        if (cmbCaptacao == null) {
            cmbCaptacao = new ComboBox();
            cmbCaptacao.setPreferredSize(new Dimension(300, cmbCaptacao.getPreferredSize().height));
            List<Captacao> lista = CaptacaoRN.getInstance().buscarLista();
            if (lista != null) {
                cmbCaptacao.removeAllItems();
                for (Captacao captacao : lista) {
                    cmbCaptacao.addItem(captacao);
                }
            }
        }
        return (cmbCaptacao);
    }

    /**
     * The first item is a text placeholder, so choosing it means no region. Any selection change
     * reloads the fee on a later event pass with the current CEP and region.
     */
    public ComboBox getCmbRegiao() {
        if (cmbRegiao == null) {
            cmbRegiao = new ComboBox();
            cmbRegiao.setPreferredSize(new Dimension(300, cmbRegiao.getPreferredSize().height));
            List<RegiaoEntidade> lista = RegiaoEntidadeRN.getInstance().buscarListaOrdenada();
            if (lista != null) {
                cmbRegiao.removeAllItems();
                cmbRegiao.addItem(LeitorCMC7Factory.unmaskText(""));
                for (RegiaoEntidade regiao : lista) {
                    cmbRegiao.addItem(regiao);
                }
            }
            cmbRegiao.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            String cep = getTxtCep().getText();
                            Long idRegiao = getIdRegiao();
                            carregarTaxaEntrega(cep, idRegiao);
                        }
                    });
                }
            });
        }
        return cmbRegiao;
    }

    /**
     * Only a RegiaoEntidade selection yields an id. The placeholder text or no selection gives
     * null, so the fee and the saved customer then have no region.
     */
    private Long getIdRegiao() {
        Long idRegiao = null;
        if (getCmbRegiao().getSelectedItem() != null && getCmbRegiao().getSelectedItem() instanceof RegiaoEntidade) {
            idRegiao = ((RegiaoEntidade) getCmbRegiao().getSelectedItem()).getId();
        }
        return idRegiao;
    }

    public EvlarixLabel getLblTaxaEntrega() {
        if (lblTaxaEntrega == null) {
            lblTaxaEntrega = new EvlarixLabel(CapturaBinCartaoSitef.unmaskSitefText(""), 16.0f);
            lblTaxaEntrega.setPreferredSize(new Dimension(300, 20));
        }
        return lblTaxaEntrega;
    }

    /**
     * Sized by the LOGRADOURO domain length; used only in CEP mode.
     */
    public TextInput getTxtEndereco() {
        if (txtEndereco == null) {
            txtEndereco = new TextInput(Dominio.LOGRADOURO.getTamanho());
            txtEndereco.setPreferredSize(new Dimension(500, txtEndereco.getPreferredSize().height));
        }
        return (txtEndereco);
    }

    /**
     * Address autocomplete used only in city mode, filled by popularComboEndereco.
     */
    public EvlarixAutocomplete getCmbEndereco() {
        if (cmbEndereco == null) {
            cmbEndereco = new EvlarixAutocomplete();
            cmbEndereco.setPreferredSize(new Dimension(500, cmbEndereco.getPreferredSize().height));
        }
        return (cmbEndereco);
    }

    public TextInput getTxtNumero() {
        if (txtNumero == null) {
            txtNumero = new TextInput(6);
            txtNumero.setPreferredSize(new Dimension(100, txtNumero.getPreferredSize().height));
        }
        return (txtNumero);
    }

    public TextInput getTxtComplemento() {
        if (txtComplemento == null) {
            txtComplemento = new TextInput(50);
            txtComplemento.setPreferredSize(new Dimension(500, txtComplemento.getPreferredSize().height));
        }
        return (txtComplemento);
    }

    public TextInput getTxtReferencia() {
        if (txtReferencia == null) {
            txtReferencia = new TextInput(50);
            txtReferencia.setPreferredSize(new Dimension(500, txtReferencia.getPreferredSize().height));
        }
        return (txtReferencia);
    }

    public TextInput getTxtBairro() {
        if (txtBairro == null) {
            txtBairro = new TextInput(50);
            txtBairro.setPreferredSize(new Dimension(500, txtBairro.getPreferredSize().height));
        }
        return (txtBairro);
    }

    public TelefoneInput getTxtTelefone() {
        if (txtTelefone == null) {
            txtTelefone = new TelefoneInput(false);
            txtTelefone.setPreferredSize(new Dimension(170, txtTelefone.getPreferredSize().height));
        }
        return (txtTelefone);
    }

    /**
     * buscaCliente selects index 0 for FISICA and index 1 for any other person type.
     */
    public ComboBox getCmbPessoa() {
        if (cmbPessoa == null) {
            cmbPessoa = new ComboBox();
            cmbPessoa.setPreferredSize(new Dimension(120, cmbPessoa.getPreferredSize().height));
            cmbPessoa.addItem("");
            cmbPessoa.addItem("");
        }
        return (cmbPessoa);
    }

    /**
     * Holds up to 18 characters. The focus listener receives this form so it can work on its
     * fields.
     */
    public TextInput getTxtCpfCnpj() {
        if (txtCpfCnpj == null) {
            txtCpfCnpj = new TextInput(18);
            txtCpfCnpj.setPreferredSize(new Dimension(300, txtCpfCnpj.getPreferredSize().height));
            txtCpfCnpj.addFocusListener(new ClienteDeliveryAcaoFormatacaoCpfCnpjListener(this));
        }
        return (txtCpfCnpj);
    }

    /**
     * Fills from the existing customer when there is one. Otherwise it fills from the given name
     * and phone, with type index 1 and the branch's state and city.
     */
    private void buscaCliente(String nomeCliente, String telefone) {
        if (cliente != null) {
            getTxtNome().setText(cliente.getNome());
            Endereco endereco = cliente.getEndereco();
            if (endereco != null) {
                // Only the digits of the stored CEP are kept.
                getTxtCep().setText(Util.apenasNumeros(endereco.getCep()));
                setEndereco(endereco.getEndereco());
                selecionarEstado(endereco.getIdEstado());
                selecionarCidade(endereco.getIdCidade());
                getTxtNumero().setText(endereco.getNumero());
                getTxtComplemento().setText(endereco.getComplemento());
                getTxtReferencia().setText(endereco.getReferencia());
                getTxtBairro().setText(endereco.getBairro());
            }
            // Any digit in the celular forces the phone type to 1, overriding the stored type.
            if (!Util.stringNullOrEmpty(Util.apenasNumeros(cliente.getCelular()))) {
                cliente.setTipoTelefone(1);
            }
            // The phone type is used as a combo index, so it must be 0 or 1.
            getCmbTipoTelefone().setSelectedIndex(cliente.getTipoTelefone());
            if (cliente.getTipoTelefone() == 0) {
                if (cliente.getTelefone() != null) {
                    getTxtTelefone().setTelefone(cliente.getTelefone().replaceAll(LeitorCMC7Factory.unmaskText(""), ""));
                }
            } else if (cliente.getCelular() != null) {
                getTxtTelefone().setTelefone(cliente.getCelular().replaceAll(CapturaBinCartaoSitef.unmaskSitefText(""), ""));
            }
            // getTipoPessoa must be non-null here; any type other than FISICA selects index 1.
            if (cliente.getTipoPessoa().equals(TipoPessoa.FISICA)) {
                getCmbPessoa().setSelectedIndex(0);
            } else {
                getCmbPessoa().setSelectedIndex(1);
            }
            if (cliente.getCodigoCaptacao() != null) {
                Captacao captacao = CaptacaoRN.getInstance().buscarPorCodigo(cliente.getCodigoCaptacao());
                if (captacao != null) {
                    getCmbCaptacao().setSelectedItem(captacao);
                }
            }
            if (cliente.getIdRegiao() != null) {
                RegiaoEntidade regiao = RegiaoEntidadeRN.getInstance().buscarPorId(cliente.getIdRegiao());
                if (regiao != null) {
                    getCmbRegiao().setSelectedItem(regiao);
                }
            }
            getTxtCpfCnpj().setText(cliente.getCnpjCpf());
            // The fee uses the CEP now in the field and the customer's stored region.
            carregarTaxaEntrega(getTxtCep().getText(), cliente.getIdRegiao());
            getTxtInformacaoPdv().setText(cliente.getInformacaoPdv());
        } else {
            getTxtNome().setText(nomeCliente);
            getTxtTelefone().setTelefone(telefone);
            getCmbTipoTelefone().setSelectedIndex(1);
            Filial filial = pdvControl.getSessao().getFilial();
            if (filial != null) {
                selecionarEstado(filial.getIdEstado());
                selecionarCidade(filial.getIdCidade());
                // With no phone given, the branch DDD becomes the starting phone text.
                if (Util.stringNullOrEmpty(telefone) && dddFilial != null) {
                    getTxtTelefone().setTelefone(dddFilial);
                }
            }
        }
    }

    /**
     * Each failed check focuses the offending field and throws UnicoMensagemUsuarioException. The
     * catch at the end shows the message, so nothing is saved or navigated.
     */
    private void cadastrarCliente() {
        try {
            if (getTxtNome().getText().isEmpty()) {
                getTxtNome().requestFocus();
                throw new UnicoMensagemUsuarioException(LeitorCMC7Factory.unmaskText(""), CapturaBinCartaoSitef.unmaskSitefText(""));
            }
            Estado estado = (Estado) getCmbEstado().getSelectedItem();
            Cidade cidade = (Cidade) getCmbCidade().getSelectedItem();
            if (isDeliveryComCep) {
                // The CEP is fetched again at confirm time and checked in order: missing, no
                // delivery, then missing or zero fee code. These are the same conditions as flags
                // 1, 4 and 2 in criticarCep.
                Cep cep = pdvControl.getClientEvlarix().getCep(getTxtCep().getText());
                if (cep == null) {
                    getTxtCep().requestFocus();
                    throw new UnicoMensagemUsuarioException(LeitorCMC7Factory.unmaskText(""), CapturaBinCartaoSitef.unmaskSitefText(""));
                } else if (!cep.isRealizaEntrega()) {
                    getTxtCep().requestFocus();
                    throw new UnicoMensagemUsuarioException(LeitorCMC7Factory.unmaskText(""), CapturaBinCartaoSitef.unmaskSitefText(""));
                } else if (Util.longNullOuZero(cep.getCodigoTaxaEntrega())) {
                    getTxtCep().requestFocus();
                    throw new UnicoMensagemUsuarioException(LeitorCMC7Factory.unmaskText(""), CapturaBinCartaoSitef.unmaskSitefText(""));
                }
            } else if (!cidade.isRealizaEntrega()) {
                getCmbCidade().requestFocus();
                throw new UnicoMensagemUsuarioException(LeitorCMC7Factory.unmaskText(""), CapturaBinCartaoSitef.unmaskSitefText(""));
            }
            String telefone = getTxtTelefone().getText();
            telefone = telefone.replaceAll(LeitorCMC7Factory.unmaskText(""), "");
            // After stripping, a value of exactly 11 characters passes for index 0 and exactly 12
            // for index 1. An empty value, or one equal to dddFilial such as the untouched
            // prefill, is stored as no phone.
            if (telefone.length() > 0 && !telefone.equals(dddFilial)) {
                if (getCmbTipoTelefone().getSelectedIndex() == 0) {
                    if (telefone.length() != 11) {
                        getTxtTelefone().requestFocus();
                        throw new UnicoMensagemUsuarioException(CapturaBinCartaoSitef.unmaskSitefText(""), LeitorCMC7Factory.unmaskText(""));
                    }
                } else {
                    if (telefone.length() != 12) {
                        getTxtTelefone().requestFocus();
                        throw new UnicoMensagemUsuarioException(CapturaBinCartaoSitef.unmaskSitefText(""), LeitorCMC7Factory.unmaskText(""));
                    }
                }
            } else {
                telefone = "";
            }
            // After stripping, an empty document clears the field. A value of up to 11 characters
            // is validated with type 0 and a longer one with type 1.
            String documento = txtCpfCnpj.getText().replaceAll(CapturaBinCartaoSitef.unmaskSitefText(""), "");
            if (documento.isEmpty()) {
                txtCpfCnpj.setText("");
            } else if (documento.length() <= 11) {
                Util.validaCPFCNPJ(0, documento);
            } else {
                Util.validaCPFCNPJ(1, documento);
            }
            // An edit updates the Entidade given to the constructor; a new customer gets a fresh
            // one here.
            if (cliente == null) {
                cliente = new Entidade();
            }
            cliente.setCliente(1);
            cliente.setNome(getTxtNome().getText().trim());
            cliente.setInformacaoPdv(getTxtInformacaoPdv().getText());
            // A new Endereco is built on every save and replaces the customer's previous one.
            Endereco endereco = new Endereco();
            endereco.setCep(getTxtCep().getText().trim());
            endereco.setIdEstado(estado.getId());
            endereco.setIdCidade(cidade.getId());
            endereco.setEndereco(getEndereco());
            endereco.setNumero(getTxtNumero().getText().trim());
            endereco.setComplemento(getTxtComplemento().getText().trim());
            endereco.setReferencia(getTxtReferencia().getText().trim());
            endereco.setBairro(getTxtBairro().getText().trim());
            cliente.setEndereco(endereco);
            // The captação code is written only when a Captacao is selected; otherwise the
            // customer keeps its previous code.
            if (getCmbCaptacao().getSelectedItem() != null && getCmbCaptacao().getSelectedItem() instanceof Captacao) {
                cliente.setCodigoCaptacao(((Captacao) getCmbCaptacao().getSelectedItem()).getCodigo());
            }
            cliente.setIdRegiao(getIdRegiao());
            // The phone is formatted with the mask for its type and stored in the matching field,
            // and the other field is emptied.
            if (getCmbTipoTelefone().getSelectedIndex() == 0) {
                telefone = Util.formatarString(telefone, LeitorCMC7Factory.unmaskText(""));
                cliente.setTelefone(telefone);
                cliente.setCelular("");
            } else {
                telefone = Util.formatarString(telefone, CapturaBinCartaoSitef.unmaskSitefText(""));
                cliente.setCelular(telefone);
                cliente.setTelefone("");
            }
            cliente.setTipoTelefone(getCmbTipoTelefone().getSelectedIndex());
            // An item equal to the empty string maps to FISICA; any other item maps to JURIDICA.
            if (((String) getCmbPessoa().getSelectedItem()).equals("")) {
                cliente.setTipoPessoa(TipoPessoa.FISICA);
            } else {
                cliente.setTipoPessoa(TipoPessoa.JURIDICA);
            }
            cliente.setCnpjCpf(getTxtCpfCnpj().getText().trim());
            // The entity returned by gravarEntidade replaces cliente and is handed to
            // retornoAoConfirmar before that action runs.
            cliente = pdvControl.getClientEntidade().gravarEntidade(cliente, validarDocumentoDuplicado);
            retornoAoConfirmar.setCliente(cliente);
            pdvControl.restauraPainelAreaDisplay();
            pdvControl.executaAcao(retornoAoConfirmar);
            pdvControl.retomaFoco();
        } catch (UnicoMensagemUsuarioException ex) {
            pdvControl.exibeMensagem(ex);
        }
    }

    /**
     * Writes the address to whichever widget the current mode uses.
     */
    private void setEndereco(String endereco) {
        if (isDeliveryComCep) {
            getTxtEndereco().setText(endereco);
        } else {
            getCmbEndereco().setSelectedItem(endereco);
        }
    }

    /**
     * Reads the address from the widget of the current mode. In city mode this is the selected
     * item cast to String.
     */
    private String getEndereco() {
        if (isDeliveryComCep) {
            return getTxtEndereco().getText();
        } else {
            return (String) getCmbEndereco().getSelectedItem();
        }
    }

    /**
     * Linear search by id. If nothing matches, including a null id, the current selection stays
     * unchanged.
     */
    private void selecionarCidade(Long idCidade) {
        for (int index = 0; index < getCmbCidade().getItemCount(); index++) {
            if ((((Cidade) getCmbCidade().getItemAt(index)).getId().equals(idCidade))) {
                getCmbCidade().setSelectedIndex(index);
                break;
            }
        }
    }

    /**
     * A match changes the selection, and the state listener then reloads the cities. With no
     * match, the cities are reloaded here, so city selection afterwards always works on a fresh
     * list.
     */
    private void selecionarEstado(Long idEstado) {
        for (int index = 0; index < getCmbEstado().getItemCount(); index++) {
            if ((((Estado) getCmbEstado().getItemAt(index)).getId().equals(idEstado))) {
                getCmbEstado().setSelectedIndex(index);
                return;
            }
        }
        // Estado não encontrado: recarrega as cidades
        carregarComboCidades();
    }
}

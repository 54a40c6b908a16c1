/*
 * Builds a form panel that collects a pickup choice (comboLocalRetirada) and a set of address and
 * contact fields for the NotaFiscalView2 that owns it, and keeps that view's generated observation
 * text in step with what the user enters. Each component is created lazily by its getter and wired
 * once. Focus, action, CEP-lookup and validator listeners all end by calling
 * gerarObservacaoNotaFiscal on the owner view and passing any UnicoMensagemUsuarioException to
 * UnicoTratamentoExcecao. The state combo drives the city combo's contents. A shared validator
 * decides whether the address fields are required, based on the note type and on whether the
 * street field is filled.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.UnicoCarregarComboboxListener;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.sql.model.Dominio;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Contato;
import br.telnerio.commons.domain.pojo.Endereco;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.commons.domain.regranegocio.LocalRetiradaRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.CidadeRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.notafiscal.enuns.AbaNotaFiscalView;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCepComponente;
import br.telnerio.desktop.UnicoCnpjCpfField;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormComponent;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoMaskField;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.UnicoValidadorListener;
import br.telnerio.desktop.modulo.entidade.ww.ComboEnderecoAdicionalEntidade;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.AbstractAction;

import unnamed.XorStringDecoderA;

/**
 * Every widget getter follows the same lazy pattern: on the first call it builds and wires the
 * component, and later calls return that same instance. Code can therefore call any getter in any
 * order and at any time, including from inside listeners of other components.
 */
public class NotaFiscalViewEntrega extends UnicoFormPanel {

    /**
     * The owner view, kept for the whole life of the panel. Listeners ask it about the note type,
     * enable or disable its tab, and ask it to regenerate the observation.
     */
    private NotaFiscalView2 notaFiscalView;
    private UnicoForm formEntrega;
    private UnicoCnpjCpfField txtCnpjCpfEntrega;
    private UnicoCepComponente txtCEPEntrega;
    private UnicoAutoCompletionComboBox comboEstadoEntrega;
    /**
     * A single listener instance shared by six components: CEP, state, city, street, number and
     * neighbourhood. Validating any of them recomputes which fields are required.
     */
    private UnicoValidadorListener validadorEnderecoEntregaObrigatorio;
    private UnicoAutoCompletionComboBox comboCidadeEntrega;
    private UnicoTextField txtEnderecoEntrega;
    private UnicoTextField txtNumeroEnderecoEntrega;
    private UnicoTextField txtComplementoEntrega;
    private UnicoTextField txtBairroEntrega;
    private UnicoMaskField txtFoneEntrega;
    private UnicoMaskField txtCelularEntrega;
    private ComboEnderecoAdicionalEntidade comboEnderecoAdicional;
    private UnicoButton btnLimparEnderecoEntrega;
    private UnicoTextField editRazaoSocialNome;
    private UnicoTextField editEmailEntrega;
    private UnicoAutoCompletionComboBox comboLocalRetirada;

    /**
     * Stores the owner view before building components, because every listener created in
     * initComponents reaches the view through getNotaFiscalView().
     */
    public NotaFiscalViewEntrega(NotaFiscalView2 notaFiscalView) {
        this.notaFiscalView = notaFiscalView;
        initComponents();
    }

    /**
     * Adds two sections in order: a small form holding only comboLocalRetirada, then the larger
     * address form from getFormEntrega. Each is passed a different boolean flag to
     * UnicoFormPanel.add.
     */
    private void initComponents() {
        UnicoForm formLocalRetirada;

        formLocalRetirada = new UnicoForm(XorStringDecoderA.decode(""));
        formLocalRetirada.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboLocalRetirada(), 50, true);
        add(XorStringDecoderA.decode(""), formLocalRetirada, true);

        add(XorStringDecoderA.decode(""), getFormEntrega(), false);
    }

    /**
     * Builds the address form only once, so the form, its components and their listeners exist
     * once per panel. The sequence of addFormComponente calls sets the order in which the fields
     * appear.
     */
    public UnicoForm getFormEntrega() {
        if (formEntrega == null) {
            formEntrega = new UnicoForm(XorStringDecoderA.decode(""));
            formEntrega.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboEnderecoAdicional(), 50, false, true);
            formEntrega.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditRazaoSocialNome(), 64, true);
            formEntrega.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtCnpjCpfEntrega(), 25, true);
            formEntrega.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtCEPEntrega(), 20, false);
            formEntrega.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboEstadoEntrega(), 15, false);
            formEntrega.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCidadeEntrega(), 40, true);
            formEntrega.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtEnderecoEntrega(), 64, false);
            formEntrega.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtNumeroEnderecoEntrega(), 13, true);
            formEntrega.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtComplementoEntrega(), 64, true);
            formEntrega.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtBairroEntrega(), 64, true);
            formEntrega.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtFoneEntrega(), 20, false);
            formEntrega.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtCelularEntrega(), 20, true);
            formEntrega.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditEmailEntrega(), 64, true);
            // The clear button is added through a different overload that takes one label
            // argument, not two.
            formEntrega.addFormComponente(XorStringDecoderA.decode(""), getBtnLimparEnderecoEntrega(), 40, true);
        }
        return formEntrega;
    }

    /**
     * CNPJ/CPF field. Its focus listener snapshots the value on focus gain and regenerates the
     * observation on focus loss only when the value changed to something non-null.
     */
    public UnicoCnpjCpfField getTxtCnpjCpfEntrega() {
        if (txtCnpjCpfEntrega == null) {
            txtCnpjCpfEntrega = new UnicoCnpjCpfField(XorStringDecoderA.decode(""));
            txtCnpjCpfEntrega.addFocusListener(new FocusListener() {
                // Per-field memory of the value seen at focus gain. It is null until the field
                // first gains focus.
                private Object valorAntigo = null;

                public void focusGained(FocusEvent e) {
                    valorAntigo = txtCnpjCpfEntrega.getValor();
                }

                public void focusLost(FocusEvent e) {
                    Object novoValor = txtCnpjCpfEntrega.getValor();
                    // Clearing the field does not trigger regeneration, because a null new value
                    // is skipped. Example: "123" on gain and null on loss gives no call. "123"
                    // then "456" gives one call.
                    if (novoValor != null && !novoValor.equals(valorAntigo)) {
                        try {
                            getNotaFiscalView().gerarObservacaoNotaFiscal();
                        } catch (UnicoMensagemUsuarioException ex) {
                            UnicoTratamentoExcecao.tratarErro(ex);
                        }
                    }
                }
            });
        }
        return txtCnpjCpfEntrega;
    }

    /**
     * CEP component. A CEP lookup fills the related fields, and the component is also registered
     * with the shared required-fields validator.
     */
    public UnicoCepComponente getTxtCEPEntrega() {
        if (txtCEPEntrega == null) {
            txtCEPEntrega = new UnicoCepComponente();
            // For each of state, city, street and neighbourhood, the value from the lookup is
            // written only if the field is empty or sobrescrever is true. State is written before
            // city because setting the state reloads the city list, so the city id is chosen from
            // the new state's cities. Example: state already set and sobrescrever false means the
            // state is kept, and an empty city still receives cep.getIdCidade().
            txtCEPEntrega.setAcaoSelecaoCEPListener((cep, sobrescrever) -> {
                if (getComboEstadoEntrega().getValor() == null || sobrescrever) {
                    getComboEstadoEntrega().setValor(cep.getIdEstado());
                }
                if (getComboCidadeEntrega().getValor() == null || sobrescrever) {
                    getComboCidadeEntrega().setValor(cep.getIdCidade());
                }
                if (getTxtEnderecoEntrega().getValor() == null || sobrescrever) {
                    getTxtEnderecoEntrega().setValor(cep.getEndereco());
                }
                if (getTxtBairroEntrega().getValor() == null || sobrescrever) {
                    getTxtBairroEntrega().setValor(cep.getBairro());
                }
                // The observation is regenerated after every lookup, whether or not any field was
                // actually overwritten.
                try {
                    getNotaFiscalView().gerarObservacaoNotaFiscal();
                } catch (UnicoMensagemUsuarioException ex) {
                    UnicoTratamentoExcecao.tratarErro(ex);
                }
            });
            txtCEPEntrega.addValidador(getValidadorEnderecoEntregaObrigatorio());
        }
        return txtCEPEntrega;
    }

    /**
     * Lazily creates the shared validator. It does not reject values on its own. It recomputes the
     * required flags and then regenerates the observation, and an exception from that regeneration
     * propagates to the validating component.
     */
    public UnicoValidadorListener getValidadorEnderecoEntregaObrigatorio() {
        if (validadorEnderecoEntregaObrigatorio == null) {
            validadorEnderecoEntregaObrigatorio = new UnicoValidadorListener() {
                public void validaCampo(UnicoFormComponent campo, String nome) throws UnicoMensagemUsuarioException {
                    verificaSeEnderecoEntregaSeraObrigatorio();
                    getNotaFiscalView().gerarObservacaoNotaFiscal();
                }
            };
        }
        return validadorEnderecoEntregaObrigatorio;
    }

    /**
     * Acts only when the note is isNotaSaida(), isModeloNfe() and the ABA_ENTREGA tab is enabled.
     * Otherwise the existing required flags are left untouched.
     */
    public void verificaSeEnderecoEntregaSeraObrigatorio() {
        if (getNotaFiscalView().isNotaSaida() && getNotaFiscalView().isModeloNfe() && getNotaFiscalView().isTabHabilitada(AbaNotaFiscalView.ABA_ENTREGA.getId())) {
            String enderecoEntrega = getTxtEnderecoEntrega().getValorString();
            boolean obrigatorio = false;
            // The street text alone decides the outcome. Example: "Rua A" makes street, CEP,
            // state, city, number and neighbourhood required. Null or "" makes none of them
            // required.
            if (enderecoEntrega != null && !enderecoEntrega.isEmpty()) {
                obrigatorio = true;
            }
            getTxtEnderecoEntrega().setObrigatorio(obrigatorio);
            getTxtCEPEntrega().setObrigatorio(obrigatorio);
            getComboEstadoEntrega().setObrigatorio(obrigatorio);
            getComboCidadeEntrega().setObrigatorio(obrigatorio);
            getTxtNumeroEnderecoEntrega().setObrigatorio(obrigatorio);
            getTxtBairroEntrega().setObrigatorio(obrigatorio);
            getTxtEnderecoEntrega().setObrigatorio(obrigatorio);
        }
    }

    /**
     * State combo, backed by EstadoRN.
     */
    public UnicoAutoCompletionComboBox getComboEstadoEntrega() {
        if (comboEstadoEntrega == null) {
            comboEstadoEntrega = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 16) {
                @Override
                public void setValor(Object valor) {
                    super.setValor(valor);
                    carregaComboCidadeEntrega();
                }
            };
            comboEstadoEntrega.setRegraNegocio(EstadoRN.getInstance());
            // The focus listener is attached to the editor component so that typing a state and
            // leaving the field is noticed. It also fires when the value was not set through
            // setValor.
            comboEstadoEntrega.getEditor().getEditorComponent().addFocusListener(new FocusListener() {
                private Object valorAntigo = null;

                public void focusGained(FocusEvent e) {
                    valorAntigo = getComboEstadoEntrega().getValor();
                }

                public void focusLost(FocusEvent e) {
                    Object novoValor = getComboEstadoEntrega().getValor();
                    // Only a non-null change reloads cities and regenerates. Leaving the state
                    // unchanged or null does neither.
                    if (novoValor != null && !novoValor.equals(valorAntigo)) {
                        carregaComboCidadeEntrega();
                        try {
                            getNotaFiscalView().gerarObservacaoNotaFiscal();
                        } catch (UnicoMensagemUsuarioException ex) {
                            UnicoTratamentoExcecao.tratarErro(ex);
                        }
                    }
                }
            });
            comboEstadoEntrega.addValidador(getValidadorEnderecoEntregaObrigatorio());
        }
        return comboEstadoEntrega;
    }

    /**
     * Reloads cities only when a state is selected. Setting the state to null therefore keeps
     * whatever city list was loaded before.
     */
    public void carregaComboCidadeEntrega() {
        if (getComboEstadoEntrega().getValor() != null) {
            getComboCidadeEntrega().atualizaDados();
        }
    }

    /**
     * City combo, whose contents come from the selected state through the loader below.
     */
    public UnicoAutoCompletionComboBox getComboCidadeEntrega() {
        if (comboCidadeEntrega == null) {
            comboCidadeEntrega = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 15);
            comboCidadeEntrega.addValidador(getValidadorEnderecoEntregaObrigatorio());
            comboCidadeEntrega.setCarregarComboboxListener(new UnicoCarregarComboboxListener() {
                // Called by atualizaDados. It returns the CidadeRN combo for the state's id, or
                // null when that id is null or zero according to Util.longNullOuZero.
                public UnicoComboboxControler getCombo() {
                    Long idEstado = getComboEstadoEntrega().getValorLong();
                    if (!Util.longNullOuZero(idEstado)) {
                        return CidadeRN.getInstance().getComboPorEstado(idEstado);
                    }
                    return null;
                }
            });
            // Regenerates the observation on every action event. Unlike the text fields, it does
            // not compare old and new values.
            comboCidadeEntrega.addActionListener(new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    try {
                        getNotaFiscalView().gerarObservacaoNotaFiscal();
                    } catch (UnicoMensagemUsuarioException ex) {
                        UnicoTratamentoExcecao.tratarErro(ex);
                    }
                }
            });
        }
        return comboCidadeEntrega;
    }

    /**
     * Street field, limited to the length Dominio.LOGRADOURO defines. Because the required flags
     * depend on this field's text, its validator is what switches the other fields between
     * required and optional.
     */
    public UnicoTextField getTxtEnderecoEntrega() {
        if (txtEnderecoEntrega == null) {
            txtEnderecoEntrega = new UnicoTextField(Dominio.LOGRADOURO.getTamanho(), XorStringDecoderA.decode(""));
            txtEnderecoEntrega.addValidador(getValidadorEnderecoEntregaObrigatorio());
            txtEnderecoEntrega.addFocusListener(new FocusListener() {
                private Object valorAntigo = null;

                public void focusGained(FocusEvent e) {
                    valorAntigo = txtEnderecoEntrega.getValor();
                }

                public void focusLost(FocusEvent e) {
                    Object novoValor = txtEnderecoEntrega.getValor();
                    // Same change check as the other text fields: a non-null value that differs
                    // from the one seen at focus gain.
                    if (novoValor != null && !novoValor.equals(valorAntigo)) {
                        try {
                            getNotaFiscalView().gerarObservacaoNotaFiscal();
                        } catch (UnicoMensagemUsuarioException ex) {
                            UnicoTratamentoExcecao.tratarErro(ex);
                        }
                    }
                }
            });
        }
        return txtEnderecoEntrega;
    }

    /**
     * Number field. Its size argument is fixed at 6 rather than taken from Dominio, and it is
     * covered by the shared validator.
     */
    public UnicoTextField getTxtNumeroEnderecoEntrega() {
        if (txtNumeroEnderecoEntrega == null) {
            txtNumeroEnderecoEntrega = new UnicoTextField(6, XorStringDecoderA.decode(""));
            txtNumeroEnderecoEntrega.addValidador(getValidadorEnderecoEntregaObrigatorio());
            txtNumeroEnderecoEntrega.addFocusListener(new FocusListener() {
                private Object valorAntigo = null;

                public void focusGained(FocusEvent e) {
                    valorAntigo = txtNumeroEnderecoEntrega.getValor();
                }

                public void focusLost(FocusEvent e) {
                    Object novoValor = txtNumeroEnderecoEntrega.getValor();
                    if (novoValor != null && !novoValor.equals(valorAntigo)) {
                        try {
                            getNotaFiscalView().gerarObservacaoNotaFiscal();
                        } catch (UnicoMensagemUsuarioException ex) {
                            UnicoTratamentoExcecao.tratarErro(ex);
                        }
                    }
                }
            });
        }
        return txtNumeroEnderecoEntrega;
    }

    /**
     * Complement field, sized from Dominio.COMPLEMENTO_ENTREGA. It has no validator, so editing it
     * never recomputes required flags. It only regenerates the observation on a non-null change.
     */
    public UnicoTextField getTxtComplementoEntrega() {
        if (txtComplementoEntrega == null) {
            txtComplementoEntrega = new UnicoTextField(Dominio.COMPLEMENTO_ENTREGA.getTamanho(), XorStringDecoderA.decode(""));
            txtComplementoEntrega.addFocusListener(new FocusListener() {
                private Object valorAntigo = null;

                public void focusGained(FocusEvent e) {
                    valorAntigo = txtComplementoEntrega.getValor();
                }

                public void focusLost(FocusEvent e) {
                    Object novoValor = txtComplementoEntrega.getValor();
                    if (novoValor != null && !novoValor.equals(valorAntigo)) {
                        try {
                            getNotaFiscalView().gerarObservacaoNotaFiscal();
                        } catch (UnicoMensagemUsuarioException ex) {
                            UnicoTratamentoExcecao.tratarErro(ex);
                        }
                    }
                }
            });
        }
        return txtComplementoEntrega;
    }

    /**
     * Neighbourhood field with a fixed size of 50, covered by the shared validator.
     */
    public UnicoTextField getTxtBairroEntrega() {
        if (txtBairroEntrega == null) {
            txtBairroEntrega = new UnicoTextField(50, XorStringDecoderA.decode(""));
            txtBairroEntrega.addValidador(getValidadorEnderecoEntregaObrigatorio());
            txtBairroEntrega.addFocusListener(new FocusListener() {
                private Object valorAntigo = null;

                public void focusGained(FocusEvent e) {
                    valorAntigo = txtBairroEntrega.getValor();
                }

                public void focusLost(FocusEvent e) {
                    Object novoValor = txtBairroEntrega.getValor();
                    if (novoValor != null && !novoValor.equals(valorAntigo)) {
                        try {
                            getNotaFiscalView().gerarObservacaoNotaFiscal();
                        } catch (UnicoMensagemUsuarioException ex) {
                            UnicoTratamentoExcecao.tratarErro(ex);
                        }
                    }
                }
            });
        }
        return txtBairroEntrega;
    }

    /**
     * Phone field using the TELEFONE_COM_COMPLEMENTO mask. It has no validator, only
     * change-triggered regeneration.
     */
    public UnicoMaskField getTxtFoneEntrega() {
        if (txtFoneEntrega == null) {
            txtFoneEntrega = new UnicoMaskField(TipoMascara.TELEFONE_COM_COMPLEMENTO.getId(), XorStringDecoderA.decode(""));
            txtFoneEntrega.addFocusListener(new FocusListener() {
                private Object valorAntigo = null;

                public void focusGained(FocusEvent e) {
                    valorAntigo = txtFoneEntrega.getValor();
                }

                public void focusLost(FocusEvent e) {
                    Object novoValor = txtFoneEntrega.getValor();
                    if (novoValor != null && !novoValor.equals(valorAntigo)) {
                        try {
                            getNotaFiscalView().gerarObservacaoNotaFiscal();
                        } catch (UnicoMensagemUsuarioException ex) {
                            UnicoTratamentoExcecao.tratarErro(ex);
                        }
                    }
                }
            });
        }
        return txtFoneEntrega;
    }

    /**
     * Mobile field using the TELEFONE_9_DIGITOS mask, with the same focus-change behaviour as the
     * phone field.
     */
    public UnicoMaskField getTxtCelularEntrega() {
        if (txtCelularEntrega == null) {
            txtCelularEntrega = new UnicoMaskField(TipoMascara.TELEFONE_9_DIGITOS.getId(), XorStringDecoderA.decode(""));
            txtCelularEntrega.addFocusListener(new FocusListener() {
                private Object valorAntigo = null;

                public void focusGained(FocusEvent e) {
                    valorAntigo = txtCelularEntrega.getValor();
                }

                public void focusLost(FocusEvent e) {
                    Object novoValor = txtCelularEntrega.getValor();
                    if (novoValor != null && !novoValor.equals(valorAntigo)) {
                        try {
                            getNotaFiscalView().gerarObservacaoNotaFiscal();
                        } catch (UnicoMensagemUsuarioException ex) {
                            UnicoTratamentoExcecao.tratarErro(ex);
                        }
                    }
                }
            });
        }
        return txtCelularEntrega;
    }

    /**
     * Combo of extra addresses for an entity. Picking an entry calls carregarEnderecoAdicional,
     * which copies the selection into this panel's fields.
     */
    public ComboEnderecoAdicionalEntidade getComboEnderecoAdicional() {
        if (comboEnderecoAdicional == null) {
            comboEnderecoAdicional = new ComboEnderecoAdicionalEntidade(64) {
                public void carregarEnderecoAdicional(Endereco endereco, Contato contato) {
                    // A null endereco leaves every address field as it was. State is set before
                    // city so the city list is reloaded for the new state first.
                    if (endereco != null) {
                        getComboEstadoEntrega().setValor(endereco.getIdEstado());
                        getComboCidadeEntrega().setValor(endereco.getIdCidade());
                        getTxtEnderecoEntrega().setValor(endereco.getEndereco());
                        getTxtNumeroEnderecoEntrega().setValor(endereco.getNumero());
                        getTxtComplementoEntrega().setValor(endereco.getComplemento());
                        getTxtBairroEntrega().setValor(endereco.getBairro());
                        getTxtCEPEntrega().setValor(endereco.getCep());
                    }
                    // A null contato leaves every contact field as it was. The phone is reduced to
                    // digits with Util.apenasNumeros before it enters the masked field, while the
                    // mobile number is passed through unchanged.
                    if (contato != null) {
                        getTxtFoneEntrega().setValor(Util.apenasNumeros(contato.getTelefone()));
                        getTxtCelularEntrega().setValor(contato.getCelular());
                        getEditRazaoSocialNome().setValor(contato.getNome());
                        getEditEmailEntrega().setValor(contato.getEmail());
                        getTxtCnpjCpfEntrega().setValor(contato.getCnpjCpf());
                    }
                    // Regenerates even when both arguments are null.
                    try {
                        getNotaFiscalView().gerarObservacaoNotaFiscal();
                    } catch (UnicoMensagemUsuarioException ex) {
                        UnicoTratamentoExcecao.tratarErro(ex);
                    }
                }
            };
        }
        return comboEnderecoAdicional;
    }

    /**
     * Name field with no validator or listener, so editing it does not regenerate the observation
     * by itself.
     */
    public UnicoTextField getEditRazaoSocialNome() {
        if (editRazaoSocialNome == null) {
            editRazaoSocialNome = new UnicoTextField("");
        }
        return editRazaoSocialNome;
    }

    public UnicoTextField getEditEmailEntrega() {
        if (editEmailEntrega == null) {
            editEmailEntrega = new UnicoTextField("");
            // The validator tests the string it receives as nome. When that string is non-empty
            // and fails Util.isEmailValido, it throws a user-message exception. Null or empty
            // input passes.
            editEmailEntrega.addValidador((UnicoFormComponent campo, String nome) -> {
                if (!Util.stringNullOrEmpty(nome)) {
                    if (!Util.isEmailValido(nome)) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                    }
                }
            });
        }
        return editEmailEntrega;
    }

    /**
     * Combo backed by LocalRetiradaRN that regenerates the observation on every action event,
     * whether or not the selection changed.
     */
    public UnicoAutoCompletionComboBox getComboLocalRetirada() {
        if (comboLocalRetirada == null) {
            comboLocalRetirada = new UnicoAutoCompletionComboBox("", 1000064);
            comboLocalRetirada.setRegraNegocio(LocalRetiradaRN.getInstance());
            comboLocalRetirada.addActionListener(new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    try {
                        getNotaFiscalView().gerarObservacaoNotaFiscal();
                    } catch (UnicoMensagemUsuarioException ex) {
                        UnicoTratamentoExcecao.tratarErro(ex);
                    }
                }
            });
        }
        return comboLocalRetirada;
    }

    /**
     * Button that calls limparEnderecoEntrega on each click.
     */
    public UnicoButton getBtnLimparEnderecoEntrega() {
        if (btnLimparEnderecoEntrega == null) {
            btnLimparEnderecoEntrega = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.LIMPAR);
            btnLimparEnderecoEntrega.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    limparEnderecoEntrega();
                }
            });
        }
        return btnLimparEnderecoEntrega;
    }

    /**
     * Nulls every address and contact field. The state is cleared before the city, and because the
     * state is null, its setValor override does not reload the city list. Listeners for individual
     * fields do not regenerate here, since programmatic setValor does not trigger focus events.
     * Instead, one explicit regeneration runs at the end.
     */
    public void limparEnderecoEntrega() {
        getTxtEnderecoEntrega().setValor(null);
        getTxtCEPEntrega().setValor(null);
        getComboEstadoEntrega().setValor(null);
        getComboCidadeEntrega().setValor(null);
        getTxtNumeroEnderecoEntrega().setValor(null);
        getTxtComplementoEntrega().setValor(null);
        getTxtBairroEntrega().setValor(null);
        getTxtEnderecoEntrega().setValor(null);
        getTxtCelularEntrega().setValor(null);
        getTxtFoneEntrega().setValor(null);
        getEditRazaoSocialNome().setValor(null);
        getEditEmailEntrega().setValor(null);
        // The CNPJ/CPF field has limpaMascara called on it before its value is set to null.
        getTxtCnpjCpfEntrega().limpaMascara();
        getTxtCnpjCpfEntrega().setValor(null);
        // With the street now null, this clears every required flag, provided the note-type and
        // tab conditions hold.
        verificaSeEnderecoEntregaSeraObrigatorio();
        try {
            getNotaFiscalView().gerarObservacaoNotaFiscal();
        } catch (UnicoMensagemUsuarioException ex) {
            UnicoTratamentoExcecao.tratarErro(ex);
        }
    }

    /**
     * The tab is enabled unless the note is a complementary/adjustment note, a credit or ICMS
     * credit-transfer note, an isNotaEntrada() note, or an isNotaSaida() transfer. Example:
     * isNotaSaida() without isTransferencia() keeps flag true.
     */
    public void verificarSeHabilitaTabEntrega() {
        boolean flag = true;
        if (getNotaFiscalView().isNotaComplementarAjuste() || getNotaFiscalView().isNotaCreditoOuTransferenciaCreditoIcms()) {
            flag = false;
        } else if (getNotaFiscalView().isNotaEntrada()) {
            flag = false;
        } else if (getNotaFiscalView().isNotaSaida() && getNotaFiscalView().isTransferencia()) {
            flag = false;
        }
        // Runs before habilitaTab, so the required-flag check reads the tab's enabled state as it
        // was before this call.
        verificaSeEnderecoEntregaSeraObrigatorio();
        // When LicencaManager reports isStart(), the tab's enabled state is not changed at all.
        if (!LicencaManager.getInstance().isStart()) {
            getNotaFiscalView().habilitaTab(AbaNotaFiscalView.ABA_ENTREGA.getId(), flag);
        }
    }

    /**
     * Gives listeners and callers access to the owner view set in the constructor. It is never
     * reassigned.
     */
    public NotaFiscalView2 getNotaFiscalView() {
        return notaFiscalView;
    }
}

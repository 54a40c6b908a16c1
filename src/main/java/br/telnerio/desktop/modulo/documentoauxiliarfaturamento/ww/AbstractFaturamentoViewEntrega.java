/*
 * Builds a panel of delivery-address and delivery-contact inputs for a billing view, laid out as
 * two forms: one holding a pickup-location combo and one holding the address, contact and document
 * fields plus a clear button. Each widget is created on first call to its getter, so the
 * constructor, listeners and loaders all share one instance per field through those getters.
 * Fields are filled from three places (a chosen additional address, a CEP lookup, or an entity's
 * stored delivery address) and reset together by limparEnderecoEntrega. State and city are
 * chained: setting a non-null state reloads the city list, so every filler sets the state before
 * the city.
 */
package br.telnerio.desktop.modulo.documentoauxiliarfaturamento.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Contato;
import br.telnerio.commons.domain.pojo.Endereco;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.regranegocio.LocalRetiradaRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.CidadeRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCepComponente;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoMaskField;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.modulo.entidade.ww.ComboEnderecoAdicionalEntidade;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;

import unnamed.XorStringDecoderA;

public class AbstractFaturamentoViewEntrega extends UnicoFormPanel {

    private UnicoAutoCompletionComboBox comboCidadeEntrega;

    private UnicoAutoCompletionComboBox comboEstadoEntrega;

    private ComboEnderecoAdicionalEntidade comboEnderecoAdicional;

    private UnicoButton btnLimparEnderecoEntrega;

    private UnicoTextField txtBairroEntrega;

    private UnicoCepComponente txtCEPEntrega;

    private UnicoMaskField txtCelularEntrega;

    private UnicoTextField txtComplementoEntrega;

    private UnicoTextField txtEnderecoEntrega;

    private UnicoMaskField txtFoneEntrega;

    private UnicoTextField txtNumeroEnderecoEntrega;

    private UnicoEnumComboBox<TipoPessoa> comboTipoPessoaEntrega;

    private UnicoMaskField editCnpjCpfEntrega;

    private UnicoTextField editRazaoSocialNome;

    private UnicoTextField editEmailEntrega;

    private UnicoAutoCompletionComboBox comboLocalRetirada;

    /**
     * Owning billing view, received at construction and returned by getView.
     */
    private final AbstractFaturamentoView view;

    public AbstractFaturamentoViewEntrega(AbstractFaturamentoView view) {
        this.view = view;

        setTabela(XorStringDecoderA.decode(""));

        UnicoForm form = new UnicoForm(XorStringDecoderA.decode(""));
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboLocalRetirada(), 60, true);
        add(XorStringDecoderA.decode(""), form, true);

        UnicoForm form1 = new UnicoForm(XorStringDecoderA.decode(""));

        // The additional-address combo is registered first in this form, and selecting one of its
        // entries overwrites the address and contact fields registered after it.
        form1.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboEnderecoAdicional(), 50, false, true);

        form1.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditRazaoSocialNome(), 55, true);
        form1.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTipoPessoaEntrega(), 15, false);
        form1.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditCnpjCpfEntrega(), 25, true);

        form1.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtCEPEntrega(), 20, false);
        form1.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboEstadoEntrega(), 10, false);
        form1.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCidadeEntrega(), 40, true);

        form1.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtEnderecoEntrega(), 55, false);
        form1.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtNumeroEnderecoEntrega(), 15, true);
        form1.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtBairroEntrega(), 55, true);
        form1.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtComplementoEntrega(), 55, true);

        form1.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtFoneEntrega(), 20, false);
        form1.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtCelularEntrega(), 20, true);
        form1.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditEmailEntrega(), 55, true);

        form1.addFormComponente(XorStringDecoderA.decode(""), getBtnLimparEnderecoEntrega(), 15, true);

        add(XorStringDecoderA.decode(""), form1, true);
    }

    /**
     * The anonymous subclass reloads the city list after every state assignment, whichever path
     * makes it: CEP lookup, additional address, entity load or clearing.
     */
    public UnicoAutoCompletionComboBox getComboEstadoEntrega() {
        if (comboEstadoEntrega == null) {
            comboEstadoEntrega = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 16) {

                @Override
                public void setValor(Object estadoId) {
                    // The value is stored before the reload so that the city loader reads the new
                    // state id rather than the previous one.
                    super.setValor(estadoId);
                    carregaComboCidadeEntrega();
                }
            };
            comboEstadoEntrega.setRegraNegocio(EstadoRN.getInstance());
        }
        return comboEstadoEntrega;
    }

    /**
     * Reloads only when a state is selected; setting the state to null leaves the previously
     * loaded city list in place.
     */
    private void carregaComboCidadeEntrega() {
        if (getComboEstadoEntrega().getValor() != null) {
            this.getComboCidadeEntrega().atualizaDados();
        }
    }

    /**
     * The city list depends on the state combo, so the getter and loader always reach the state
     * through getComboEstadoEntrega rather than the raw field.
     */
    public UnicoAutoCompletionComboBox getComboCidadeEntrega() {
        if (comboCidadeEntrega == null) {
            comboCidadeEntrega = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 15);
            // Loader for the city list: a null or zero state id yields null, otherwise the cities
            // of that state from CidadeRN.
            comboCidadeEntrega.setCarregarComboboxListener(() -> {
                Long estado = getComboEstadoEntrega().getValorLong();
                return Util.longNullOuZero(estado) ? null : CidadeRN.getInstance().getComboPorEstado(estado);
            });
        }
        return comboCidadeEntrega;
    }

    public UnicoCepComponente getTxtCEPEntrega() {
        if (txtCEPEntrega == null) {
            txtCEPEntrega = new UnicoCepComponente();

            // Applies a CEP lookup to state, city, street and district; each field is written only
            // when it is currently null, unless sobrescrever forces all four. Example: state
            // already set, city null, sobrescrever false, so the state is kept and only the city,
            // street and district are filled (street and district only if they are null too).
            // Number, complement and contact fields are never touched here.
            txtCEPEntrega.setAcaoSelecaoCEPListener((cep, sobrescrever) -> {
                if (getComboEstadoEntrega().getValor() == null || sobrescrever) {
                    // State goes before city so the city list for that state is loaded before the
                    // city id is selected in it.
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
            });
        }
        return txtCEPEntrega;
    }

    public UnicoTextField getTxtEnderecoEntrega() {
        if (txtEnderecoEntrega == null) {
            txtEnderecoEntrega = new UnicoTextField(XorStringDecoderA.decode(""));
        }
        return txtEnderecoEntrega;
    }

    public UnicoTextField getTxtNumeroEnderecoEntrega() {
        if (txtNumeroEnderecoEntrega == null) {
            txtNumeroEnderecoEntrega = new UnicoTextField(XorStringDecoderA.decode(""));
        }
        return txtNumeroEnderecoEntrega;
    }

    public UnicoTextField getTxtBairroEntrega() {
        if (txtBairroEntrega == null) {
            txtBairroEntrega = new UnicoTextField(XorStringDecoderA.decode(""));
        }
        return txtBairroEntrega;
    }

    public UnicoTextField getTxtComplementoEntrega() {
        if (txtComplementoEntrega == null) {
            txtComplementoEntrega = new UnicoTextField(XorStringDecoderA.decode(""));
        }
        return txtComplementoEntrega;
    }

    public UnicoMaskField getTxtFoneEntrega() {
        if (txtFoneEntrega == null) {
            txtFoneEntrega = new UnicoMaskField(br.telnerio.commons.domain.pojo.enuns.TipoMascara.TELEFONE_COM_COMPLEMENTO.getId(), XorStringDecoderA.decode(""));
        }
        return txtFoneEntrega;
    }

    public UnicoMaskField getTxtCelularEntrega() {
        if (txtCelularEntrega == null) {
            txtCelularEntrega = new UnicoMaskField(br.telnerio.commons.domain.pojo.enuns.TipoMascara.TELEFONE_9_DIGITOS.getId(), XorStringDecoderA.decode(""));
        }
        return txtCelularEntrega;
    }

    public UnicoButton getBtnLimparEnderecoEntrega() {
        if (btnLimparEnderecoEntrega == null) {
            btnLimparEnderecoEntrega = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.LIMPAR);
            // The button clears every delivery field, including contact and document data, not
            // only the address.
            btnLimparEnderecoEntrega.addActionListener(evento -> limparEnderecoEntrega());
        }
        return btnLimparEnderecoEntrega;
    }

    public ComboEnderecoAdicionalEntidade getComboEnderecoAdicional() {
        if (comboEnderecoAdicional == null) {
            // Overrides the callback run when an additional address is picked.
            comboEnderecoAdicional = new ComboEnderecoAdicionalEntidade(55) {
                @Override
                public void carregarEnderecoAdicional(Endereco endereco, Contato c) {

                    // The address and the contact are applied independently: a null address or a
                    // null contact leaves its own group of fields unchanged. Nothing is cleared
                    // first, so fields missing from the chosen entry keep older values.
                    if (endereco != null) {
                        getTxtEnderecoEntrega().setValor(endereco.getEndereco());
                        getTxtComplementoEntrega().setValor(endereco.getComplemento());
                        getTxtCEPEntrega().setValor(endereco.getCep());
                        getComboEstadoEntrega().setValor(endereco.getIdEstado());
                        getComboCidadeEntrega().setValor(endereco.getIdCidade());
                        getTxtNumeroEnderecoEntrega().setValor(endereco.getNumero());
                        getTxtBairroEntrega().setValor(endereco.getBairro());
                    }

                    if (c != null) {
                        getTxtFoneEntrega().setValor(c.getTelefone());
                        getTxtCelularEntrega().setValor(c.getCelular());
                        // Person type is set before the document number so the type's item
                        // listener switches the mask before the number is written.
                        getComboTipoPessoaEntrega().setValor(c.getTipoPessoa());
                        getEditCnpjCpfEntrega().setValor(c.getCnpjCpf());
                        getEditRazaoSocialNome().setValor(c.getNome());
                        getEditEmailEntrega().setValor(c.getEmail());
                    }
                }
            };
        }
        return comboEnderecoAdicional;
    }

    public UnicoEnumComboBox<TipoPessoa> getComboTipoPessoaEntrega() {
        if (comboTipoPessoaEntrega == null) {
            comboTipoPessoaEntrega = new UnicoEnumComboBox<>(TipoPessoa.class, "");
            // Reacts only to SELECTED events, so deselection never changes the mask. FISICA maps
            // to the CPF mask and any other type to CNPJ; the mask is swapped only when its id
            // differs, ignoring case, from the field's current format, which avoids reapplying an
            // identical mask.
            comboTipoPessoaEntrega.addItemListener(evento -> {
                if (evento.getStateChange() == ItemEvent.SELECTED) {
                    TipoMascara m = (TipoPessoa.FISICA.equals(comboTipoPessoaEntrega.getValor())) ? TipoMascara.CPF : TipoMascara.CNPJ;
                    if (!m.getId().equalsIgnoreCase(getEditCnpjCpfEntrega().getFormato())) {
                        getEditCnpjCpfEntrega().setMascara(m.getId(), true);
                    }
                }
            });
        }
        return comboTipoPessoaEntrega;
    }

    public UnicoMaskField getEditCnpjCpfEntrega() {
        if (editCnpjCpfEntrega == null) {
            // Starts with the CNPJ mask and overrides setValor so that a value arriving from any
            // source gets a matching mask before it is stored.
            editCnpjCpfEntrega = new UnicoMaskField(TipoMascara.CNPJ.getId(), "") {
                @Override
                public void setValor(Object object) {
                    // Null values skip the mask check and are passed straight through, so clearing
                    // keeps whichever mask is active.
                    if (object != null) {
                        // The mask is changed only when the current format and the value differ in
                        // length; the new mask is CPF when the value's length equals the length of
                        // the CPF mask id, otherwise CNPJ. A value already matching the current
                        // format's length keeps that mask.
                        if (editCnpjCpfEntrega.getFormato().length() != object.toString().length()) {
                            setMascara(object.toString().length() == TipoMascara.CPF.getId().length() ? TipoMascara.CPF.getId() : TipoMascara.CNPJ.getId());
                        }
                    }
                    super.setValor(object);
                }
            };
        }
        return editCnpjCpfEntrega;
    }

    public UnicoTextField getEditRazaoSocialNome() {
        if (editRazaoSocialNome == null) {
            editRazaoSocialNome = new UnicoTextField("");
        }
        return editRazaoSocialNome;
    }

    public UnicoTextField getEditEmailEntrega() {
        if (editEmailEntrega == null) {
            editEmailEntrega = new UnicoTextField("");
            // Empty or null e-mail passes; any other text must satisfy Util.isEmailValido,
            // otherwise a user-facing exception is thrown.
            editEmailEntrega.addValidador((componente, valor) -> {
                if (!Util.stringNullOrEmpty(valor) && !Util.isEmailValido(valor)) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                }
            });
        }
        return editEmailEntrega;
    }

    public UnicoAutoCompletionComboBox getComboLocalRetirada() {
        if (comboLocalRetirada == null) {
            comboLocalRetirada = new UnicoAutoCompletionComboBox("", 1000064);
            comboLocalRetirada.setRegraNegocio(LocalRetiradaRN.getInstance());
            // Choosing a different pickup location from the prompt wipes the delivery fields; a
            // null selection or reselecting the same value keeps them.
            comboLocalRetirada.setAcaoSelecaoPromptListener((antigo, novo) -> {
                if (novo != null && !novo.equals(antigo)) {
                    limparEnderecoEntrega();
                }
            });
            // Catches changes made by typing in the editor, where the prompt listener may not
            // fire: the id seen on focus gain is compared with the id on focus loss.
            comboLocalRetirada.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
                // Per-listener memory of the location id at the moment the editor gained focus.
                Long idLocal = null;

                @Override
                public void focusGained(FocusEvent evento) {
                    idLocal = comboLocalRetirada.getValorLong();
                }

                @Override
                public void focusLost(FocusEvent evento) {
                    // Clears only when the id on leaving is non-null, non-zero and differs from
                    // the remembered one. Example: focus gained with 5; leaving with 7 clears,
                    // leaving with 5 or with an emptied value keeps the fields.
                    if (!Util.longNullOuZero(comboLocalRetirada.getValorLong())
                            && !comboLocalRetirada.getValorLong().equals(idLocal)) {
                        limparEnderecoEntrega();
                    }
                }
            });
        }

        return comboLocalRetirada;
    }

    /**
     * Resets all thirteen delivery fields to null. Setting the state to null triggers no city
     * reload, and the document field keeps its current mask because null skips the mask check.
     */
    public void limparEnderecoEntrega() {
        getTxtEnderecoEntrega().setValor(null);
        getTxtCEPEntrega().setValor(null);
        // State is nulled before the city, matching the order the fillers use.
        getComboEstadoEntrega().setValor(null);
        getComboCidadeEntrega().setValor(null);
        getTxtNumeroEnderecoEntrega().setValor(null);
        getTxtComplementoEntrega().setValor(null);
        getTxtBairroEntrega().setValor(null);
        getTxtCelularEntrega().setValor(null);
        getTxtFoneEntrega().setValor(null);
        getComboTipoPessoaEntrega().setValor(null);
        getEditCnpjCpfEntrega().setValor(null);
        getEditRazaoSocialNome().setValor(null);
        getEditEmailEntrega().setValor(null);
    }

    /**
     * Loads the entity's delivery address and contact only when the entity is non-null and
     * EntidadeRN reports a delivery address, or when forcar is true; a null entity leaves the
     * panel untouched even with forcar.
     */
    public void carregarEnderecoEntregaCliente(Entidade entidade, boolean forcar) {

        if (null != entidade && (EntidadeRN.getInstance().possuiEnderecoEntrega(entidade) || forcar)) {
            // Everything is cleared first so the panel starts from empty before the entity's
            // values are written.
            limparEnderecoEntrega();

            getTxtEnderecoEntrega().setValor(entidade.getEnderecoEntrega().getEndereco());
            getTxtComplementoEntrega().setValor(entidade.getEnderecoEntrega().getComplemento());
            getTxtCEPEntrega().setValor(entidade.getEnderecoEntrega().getCep());
            // State before city so the city list belongs to the entity's state when its city id is
            // selected.
            getComboEstadoEntrega().setValor(entidade.getEnderecoEntrega().getIdEstado());
            getComboCidadeEntrega().setValor(entidade.getEnderecoEntrega().getIdCidade());
            getTxtNumeroEnderecoEntrega().setValor(entidade.getEnderecoEntrega().getNumero());
            getTxtBairroEntrega().setValor(entidade.getEnderecoEntrega().getBairro());
            getTxtFoneEntrega().setValor(entidade.getContatoEntrega().getTelefone());
            getTxtCelularEntrega().setValor(entidade.getContatoEntrega().getCelular());
            // Person type before document number: the item listener sets the mask for the type,
            // then the number's setValor corrects it by length if needed.
            getComboTipoPessoaEntrega().setValor(entidade.getContatoEntrega().getTipoPessoa());
            getEditCnpjCpfEntrega().setValor(entidade.getContatoEntrega().getCnpjCpf());
            getEditRazaoSocialNome().setValor(entidade.getContatoEntrega().getNome());
            getEditEmailEntrega().setValor(entidade.getContatoEntrega().getEmail());
        }
    }

    public AbstractFaturamentoView getView() {
        return view;
    }
}

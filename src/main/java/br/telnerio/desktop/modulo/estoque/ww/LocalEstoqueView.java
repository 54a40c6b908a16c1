/*
 * A form panel for editing a stock location: code, inactive flag, description, type, ownership and
 * stock alert flag. Each field is created lazily by its getter. The constructor runs
 * initComponents once, which places the fields on a single form and marks the code field as both
 * the sequencer component and the default component. Code, description and type are required;
 * ownership and the two checkboxes are optional. getObjeto takes the object built by the
 * superclass and sets its branch from the current context before returning it.
 */
package br.telnerio.desktop.modulo.estoque.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.LocalEstoque;
import br.telnerio.commons.domain.pojo.enuns.TipoLocalEstoque;
import br.telnerio.commons.sped.fiscal.PosseItem;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextField;

import unnamed.StringDecoder;

/**
 * Tela de local de estoque
 *
 */
public class LocalEstoqueView extends UnicoFormPanel<LocalEstoque> {

    public static final long serialVersionUID = -7445053569109260085L;

    private UnicoTextField txtCodigo;

    private UnicoTextField txtDescricao;

    private UnicoEnumComboBox<TipoLocalEstoque> comboTipo;

    private UnicoEnumComboBox<PosseItem> comboPosse;

    private UnicoCheckBox chkInativo;

    private UnicoCheckBox chkAlertarEstoque;

    /**
     * Construtor
     */
    LocalEstoqueView() {
        // Layout is built once here; every getter used by initComponents creates its field on
        // first call, so later calls return the same instances.
        initComponents();
    }

    private void initComponents() {
        UnicoForm formulario = new UnicoForm("");
        // The code field is registered as the sequencer component before it is added to the form,
        // and as the default component after layout.
        setComponenteSequenciador(getTxtCodigo());
        formulario.addFormComponente(StringDecoder.decode(""), "", getTxtCodigo(), 8, false);
        formulario.addFormComponente(StringDecoder.decode(""), "", getChkInativo(), 25, true);
        formulario.addFormComponente("", StringDecoder.decode(""), getTxtDescricao(), 50, true);
        formulario.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getComboTipo(), 25, true);
        formulario.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getComboPosse(), 50, true);
        formulario.addFormComponente(StringDecoder.decode(""), "", getChkAlertarEstoque(), 50, true);

        setComponentDefault(getTxtCodigo());
        add(StringDecoder.decode(""), formulario, true);
    }

    @Override
    public LocalEstoque getObjeto() throws UnicoMensagemUsuarioException {
        LocalEstoque obj = super.getObjeto();
        // The branch id is always overwritten with the context's current branch, so a stored
        // location is saved under the branch in use when the form is submitted.
        obj.setIdFilial(Contexto.getInstance().getFilial().getId());
        return obj;
    }

    /**
     * Combo com os tipos de local de estoque
     */
    public UnicoEnumComboBox<TipoLocalEstoque> getComboTipo() {
        if (comboTipo == null) {
            comboTipo = new UnicoEnumComboBox<TipoLocalEstoque>(TipoLocalEstoque.class, StringDecoder.decode(""));
            // Type is required, like code and description; posse has no such flag and may be left
            // empty.
            comboTipo.setObrigatorio(true);
        }
        return comboTipo;
    }

    /**
     * Campo que define o codigo do local de estoque
     */
    public UnicoTextField getTxtCodigo() {
        if (txtCodigo == null) {
            txtCodigo = new UnicoTextField("");
            txtCodigo.setObrigatorio(true);
        }
        return txtCodigo;
    }

    /**
     * Campo que define a descricao do local de estoque
     */
    public UnicoTextField getTxtDescricao() {
        if (txtDescricao == null) {
            txtDescricao = new UnicoTextField(StringDecoder.decode(""));
            txtDescricao.setObrigatorio(true);
        }
        return txtDescricao;
    }

    /**
     * Combo com os tipos de posse
     */
    public UnicoEnumComboBox<PosseItem> getComboPosse() {
        if (comboPosse == null) {
            comboPosse = new UnicoEnumComboBox<PosseItem>(PosseItem.class, StringDecoder.decode(""));
        }
        return comboPosse;
    }

    /**
     * Retorna o checkbox de inativo.
     */
    private UnicoCheckBox getChkInativo() {
        if (chkInativo == null) {
            // Created on first call, like the other fields; this checkbox is private and is
            // reached only through the form layout.
            chkInativo = new UnicoCheckBox(StringDecoder.decode(""), StringDecoder.decode(""));
        }
        return chkInativo;
    }

    public UnicoCheckBox getChkAlertarEstoque() {

        if (chkAlertarEstoque == null)
            chkAlertarEstoque = new UnicoCheckBox(StringDecoder.decode(""), StringDecoder.decode(""));

        return chkAlertarEstoque;
    }

} // class

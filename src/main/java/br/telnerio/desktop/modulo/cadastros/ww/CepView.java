/*
 * A form panel for editing a Cep with a CEP code, state, city, address and neighbourhood. It also
 * shows a delivery-fee combo and a delivery checkbox when the EVLARIX module is active. Each
 * component is built lazily by its getter, and initComponents places them on one form in a fixed
 * order. The state combo drives the city combo: every change to the state, whether made by
 * setValor or detected when the editor loses focus, makes the city combo load again. The city
 * loader then reads the current state to pick the cities. The CEP field rejects a code that CepRN
 * reports as already existing.
 */
package br.telnerio.desktop.modulo.cadastros.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.UnicoCarregarComboboxListener;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Cep;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.commons.modulo.cadastros.regranegocio.CepRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.CidadeRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.evlarix.regranegocio.TaxaEntregaRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormComponent;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoMaskField;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.UnicoValidadorListener;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import unnamed.XorStringDecoderA;

public class CepView extends UnicoFormPanel<Cep> {

    public static final long serialVersionUID = -3656577514475543659L;

    /**
     * These fields stay null until their getter first runs, so other code must use the getters and
     * not the fields.
     */
    private UnicoTextField editEndereco;
    private UnicoTextField editBairro;
    private UnicoMaskField editCep;
    private UnicoAutoCompletionComboBox comboCidade;
    private UnicoAutoCompletionComboBox comboEstado;
    private UnicoAutoCompletionComboBox comboTaxaEntrega;
    private UnicoCheckBox checkRealizaEntrega;

    public CepView() {
        initComponents();
    }

    private void initComponents() {
        UnicoForm formLocal = new UnicoForm("");
        formLocal.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditCep(), 15, true);
        formLocal.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboEstado(), 10, false, false);
        formLocal.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCidade(), 50, true);
        formLocal.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditEndereco(), 50, true);
        formLocal.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditBairro(), 50, true);

        // The delivery components are added only when EVLARIX is active. Otherwise their getters
        // are never called here and those fields stay null.
        if (ModuloManager.getInstance().isAtivo(Modulo.EVLARIX)) {
            formLocal.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTaxaEntrega(), 30, true);
            formLocal.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getCheckRealizaEntrega(), 30, false);
        }
        add(XorStringDecoderA.decode(""), formLocal, true);
    }

    public UnicoCheckBox getCheckRealizaEntrega() {
        if (checkRealizaEntrega == null) {
            checkRealizaEntrega = new UnicoCheckBox(XorStringDecoderA.decode(""));
        }
        return checkRealizaEntrega;
    }

    public UnicoTextField getEditEndereco() {
        if (editEndereco == null) {
            editEndereco = new UnicoTextField(XorStringDecoderA.decode(""));
        }
        return editEndereco;
    }

    public UnicoTextField getEditBairro() {
        if (editBairro == null) {
            editBairro = new UnicoTextField(XorStringDecoderA.decode(""));
        }
        return editBairro;
    }

    public UnicoMaskField getEditCep() {
        if (editCep == null) {
            editCep = new UnicoMaskField(TipoMascara.CEP.getId(), XorStringDecoderA.decode(""));
            editCep.setObrigatorio(true);
            // The CEP field is registered as both the sequencing component and the default
            // component of this panel.
            setComponenteSequenciador(editCep);
            setComponentDefault(editCep);
            // This validator reports a duplicate when CepRN.existeCodigoUnico is true for the
            // value after Util.apenasNumeros, checked against the current session.
            editCep.addValidador(new UnicoValidadorListener() {
                @Override
                public void validaCampo(UnicoFormComponent componente, String valor) throws UnicoMensagemUsuarioException {
                    if (CepRN.getInstance().existeCodigoUnico(Contexto.getInstance().getSessao(), Util.apenasNumeros(valor))) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                    }
                }
            });
        }
        return editCep;
    }

    public UnicoAutoCompletionComboBox getComboCidade() {
        if (comboCidade == null) {
            comboCidade = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 15);
            // The loader reads the selected state each time it runs. When the state id is null or
            // 0 it returns no controller, so no cities are offered until a state is chosen.
            comboCidade.setCarregarComboboxListener(new UnicoCarregarComboboxListener() {

                @Override
                public UnicoComboboxControler getCombo() {
                    Long idEstado = getComboEstado().getValorLong();
                    if (!Util.longNullOuZero(idEstado)) {
                        return CidadeRN.getInstance().getComboPorEstado(idEstado);
                    } else {
                        return null;
                    }
                }
            });
            comboCidade.setObrigatorio(true);
        }
        return comboCidade;
    }

    public UnicoAutoCompletionComboBox getComboTaxaEntrega() {
        if (comboTaxaEntrega == null) {
            comboTaxaEntrega = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 543);
            comboTaxaEntrega.setObrigatorio(false);
            comboTaxaEntrega.setRegraNegocio(TaxaEntregaRN.getInstance());
        }
        return comboTaxaEntrega;
    }

    public UnicoAutoCompletionComboBox getComboEstado() {
        if (comboEstado == null) {
            // This anonymous subclass overrides setValor so that every value set in code also
            // reloads the cities. CepTransacao depends on this when it preselects the state and
            // then the city.
            comboEstado = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 16) {

                public static final long serialVersionUID = 8759777311112818345L;

                @Override
                public void setValor(Object valor) {
                    super.setValor(valor);
                    CepView.this.carregaComboCidade();
                }
            };
            comboEstado.setRegraNegocio(EstadoRN.getInstance());
            comboEstado.setObrigatorio(true);
            // The listener saves the state value when the editor gains focus and compares it when
            // focus is lost, so edits made in the editor also reach the city list.
            comboEstado.getEditor().getEditorComponent().addFocusListener(new FocusListener() {

                private Object valorAntigo = null;

                @Override
                public void focusGained(FocusEvent evento) {
                    valorAntigo = comboEstado.getValor();
                }

                @Override
                public void focusLost(FocusEvent evento) {
                    Object valorAtual = getComboEstado().getValor();
                    // A reload happens when the new value is non-null and differs from the old
                    // one, or when the old value was null. For example, 5 to 7 reloads and null to
                    // 7 reloads, while 7 to null and 7 to 7 do not.
                    if ((valorAtual != null && valorAntigo != null && !valorAtual.equals(valorAntigo)) ||
                            (valorAtual != null && valorAntigo == null)) {
                        carregaComboCidade();
                    }
                }
            });
        }
        return comboEstado;
    }

    /**
     * This asks the city combo to refresh through atualizaDados. The loader set in getComboCidade
     * is what reads the current state.
     */
    public void carregaComboCidade() {
        getComboCidade().atualizaDados();
    }

}

/*
 * Builds the edit form for a transport means (MeioTransporte) record as a panel whose fields come
 * from lazily created getters. The constructor calls initComponents, which adds the fields to one
 * UnicoForm in display order and then adds that form to the panel. The owner type, Renavan,
 * weight, capacity, vehicle, wheel, body and licensing state fields are only laid out when the CTE
 * or MANIFESTO module is active. Each getter creates its component on the first call and caches it
 * in its field, so the layout code and the transport type listener work on the same instances. The
 * transport type listener switches the carrier and owner type fields between enabled and required,
 * and populaView sets the carrier's inactive behaviour for the current transaction mode before the
 * superclass fills the fields.
 */
package br.telnerio.desktop.modulo.expedicao.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoTransporte;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.TipoCarroceria;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.TipoProprietario;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.TipoRodado;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.TipoVeiculo;
import br.telnerio.commons.domain.pojo.vendas.MeioTransporte;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoEntidadeComponente;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextField;

import unnamed.XorStringDecoderA;

/**
 * Form panel bound to MeioTransporte; every component field stays null until its getter runs for
 * the first time.
 */
public class MeioTransporteView extends UnicoFormPanel<MeioTransporte> {
    public static final long serialVersionUID = -4493091133429422857L;

    private UnicoTextField editCodigo;
    private UnicoTextField editDescricao;
    private UnicoEnumComboBox<TipoTransporte> comboTipoTransporte;
    private UnicoTextField editPlacaVeiculo;
    private UnicoEntidadeComponente editTransportadora;
    private UnicoEnumComboBox<TipoVeiculo> comboTipoVeiculo;
    private UnicoEnumComboBox<TipoRodado> comboTipoRodado;
    private UnicoEnumComboBox<TipoCarroceria> comboTipoCarroceria;
    private UnicoEnumComboBox<TipoProprietario> comboTipoProprietario;
    private UnicoAutoCompletionComboBox comboEstadoLicenciamento;
    private UnicoNumberField editCapacidadeM3;
    private UnicoNumberField editCapacidadeKG;
    private UnicoNumberField editTaraKG;
    private UnicoTextField editRenavan;

    /**
     * Package-private, so only classes in this package can create the view; the whole layout is
     * built here, once, at construction.
     */
    MeioTransporteView() {
        initComponents();
    }

    private void initComponents() {
        UnicoForm padrao = new UnicoForm();
        // Fields are added in the order they should appear, each with its component, a numeric
        // width argument and a trailing flag.
        padrao.addFormComponente(XorStringDecoderA.decode(""), "", getEditCodigo(), 20, true);
        padrao.addFormComponente("", XorStringDecoderA.decode(""), getEditDescricao(), 50, true);
        padrao.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTipoTransporte(),
                30, true);
        padrao.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditTransportadora(),
                50, true);
        // The owner type combo is laid out only under CTE or MANIFESTO. The transport type
        // listener still calls getComboTipoProprietario, so the combo can be created and have its
        // state changed even when it is not on the form.
        if (ModuloManager.getInstance().isAtivo(Modulo.CTE) || ModuloManager.getInstance().isAtivo(Modulo.MANIFESTO) ) {
            padrao.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTipoProprietario(),
                    20, true);
        }
        // The plate field is always laid out. Whether it is required depends on LicencaManager
        // (CTe or MDF-e license), which is a separate check from the ModuloManager test used here.
        padrao.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditPlacaVeiculo(),
                20, false);

        // Same module test as above; every document-related vehicle field is added inside this
        // block or not at all.
        if (ModuloManager.getInstance().isAtivo(Modulo.CTE)
                || ModuloManager.getInstance().isAtivo(Modulo.MANIFESTO)) {
            padrao.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditRenavan(),
                    20, true);
            padrao.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditTaraKG(),
                    10, true);
            padrao.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditCapacidadeKG(),
                    10, false);
            padrao.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditCapacidadeM3(),
                    10, true);
            // Form items are looked up by the key they were registered with, so these calls have
            // to come after the matching addFormComponente calls above.
            padrao.getFormItem(XorStringDecoderA.decode("")).setTamanhoPeloComponente(true);
            padrao.getFormItem(XorStringDecoderA.decode("")).setTamanhoPeloComponente(true);
            padrao.getFormItem(XorStringDecoderA.decode("")).setTamanhoPeloComponente(true);

            padrao.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTipoVeiculo(),
                    12, true);
            padrao.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTipoRodado(),
                    20, false);
            padrao.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTipoCarroceria(),
                    20, true);
            padrao.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboEstadoLicenciamento(),
                    10, true);
        }
        // The form is added to the panel only after every conditional field has been placed, so
        // the final layout reflects the active modules at construction time.
        add(XorStringDecoderA.decode(""), padrao, true);
    }

    public UnicoTextField getEditCodigo() {
        if (editCodigo == null) {
            // The code field is registered with setComponenteSequenciador only when it is created,
            // so repeated getter calls never register it twice.
            editCodigo = new UnicoTextField(20, XorStringDecoderA.decode(""));
            setComponenteSequenciador(editCodigo);
        }
        return editCodigo;
    }

    public UnicoTextField getEditDescricao() {
        if (editDescricao == null) {
            editDescricao = new UnicoTextField(255,
                    XorStringDecoderA.decode(""));
        }
        return editDescricao;
    }

    private UnicoEnumComboBox<TipoTransporte> getComboTipoTransporte() {
        if (comboTipoTransporte == null) {
            comboTipoTransporte = new UnicoEnumComboBox<TipoTransporte>(
                    TipoTransporte.class, XorStringDecoderA.decode(""));
            comboTipoTransporte.setObrigatorio(true);
            // Runs on every item change of the combo. The PROPRIO test decides the state of both
            // fields. Choosing PROPRIO disables the carrier and owner type fields and makes them
            // optional. Any other value, or no selection (PROPRIO.equals(null) is false), enables
            // them and makes them required.
            comboTipoTransporte.addItemListener((evento) -> {
                // Modes 4 and 2 leave the transport fields untouched
                if (getTransacao().getModo() != 4
                        && getTransacao().getModo() != 2) {
                    getEditTransportadora().setEnabled(
                            !TipoTransporte.PROPRIO
                                    .equals(comboTipoTransporte.getValor()));
                    getEditTransportadora().setObrigatorio(
                            !TipoTransporte.PROPRIO
                                    .equals(comboTipoTransporte.getValor()));
                    getComboTipoProprietario().setEnabled(
                            !TipoTransporte.PROPRIO
                                    .equals(comboTipoTransporte.getValor()));
                    getComboTipoProprietario().setObrigatorio(
                            !TipoTransporte.PROPRIO
                                    .equals(comboTipoTransporte.getValor()));
                }

            });

        }
        return comboTipoTransporte;
    }

    private UnicoTextField getEditPlacaVeiculo() {
        if (editPlacaVeiculo == null) {
            editPlacaVeiculo = new UnicoTextField(8,
                    XorStringDecoderA.decode(""));
            // Whether the plate is required is decided once, when the field is created, from the
            // license state at that moment.
            if (LicencaManager.getInstance().isCte() ||
                    LicencaManager.getInstance().isMdfe()){
                editPlacaVeiculo.setObrigatorio(true);
            }
        }
        return editPlacaVeiculo;
    }

    private UnicoEntidadeComponente getEditTransportadora() {
        // Accepts only entities of type TRANSPORTADORA. Its enabled and required state is changed
        // afterwards by the transport type listener, not here.
        if (editTransportadora == null) {
            editTransportadora = new UnicoEntidadeComponente(
                    TipoEntidade.TRANSPORTADORA);
        }
        return editTransportadora;
    }

    private UnicoNumberField getEditCapacidadeKG() {
        if (editCapacidadeKG == null) {
            editCapacidadeKG = new UnicoNumberField(XorStringDecoderA.decode(""));
            // Tare weight and weight capacity use size 6, while volume capacity uses size 3.
            editCapacidadeKG.setTamanho(6);
            editCapacidadeKG.setObrigatorio(true);
        }
        return editCapacidadeKG;
    }

    private UnicoNumberField getEditCapacidadeM3() {
        if (editCapacidadeM3 == null) {
            editCapacidadeM3 = new UnicoNumberField(XorStringDecoderA.decode(""));
            editCapacidadeM3.setTamanho(3);
            editCapacidadeM3.setObrigatorio(true);
        }
        return editCapacidadeM3;
    }

    private UnicoTextField getEditRenavan() {
        if (editRenavan == null) {
            editRenavan = new UnicoTextField(XorStringDecoderA.decode(""));
            editRenavan.setObrigatorio(true);
        }
        return editRenavan;
    }

    private UnicoNumberField getEditTaraKG() {
        if (editTaraKG == null) {
            editTaraKG = new UnicoNumberField(XorStringDecoderA.decode(""));
            editTaraKG.setTamanho(6);
            editTaraKG.setObrigatorio(true);
        }
        return editTaraKG;
    }

    private UnicoAutoCompletionComboBox getComboEstadoLicenciamento() {
        if (comboEstadoLicenciamento == null) {
            comboEstadoLicenciamento = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 16);
            // The licensing state options come from EstadoRN.
            comboEstadoLicenciamento.setRegraNegocio(EstadoRN.getInstance());
            comboEstadoLicenciamento.setObrigatorio(true);
        }
        return comboEstadoLicenciamento;
    }

    private UnicoEnumComboBox<TipoCarroceria> getComboTipoCarroceria() {
        if (comboTipoCarroceria == null) {
            comboTipoCarroceria = new UnicoEnumComboBox<>(
                    TipoCarroceria.class, XorStringDecoderA.decode(""));
            comboTipoCarroceria.setObrigatorio(true);
        }
        return comboTipoCarroceria;
    }

    private UnicoEnumComboBox<TipoRodado> getComboTipoRodado() {
        if (comboTipoRodado == null) {
            comboTipoRodado = new UnicoEnumComboBox<>(
                    TipoRodado.class, XorStringDecoderA.decode(""));
            comboTipoRodado.setObrigatorio(true);
        }
        return comboTipoRodado;
    }

    private UnicoEnumComboBox<TipoProprietario> getComboTipoProprietario() {
        if (comboTipoProprietario == null) {
            // Unlike the other combos, this one is not made required when it is created; its
            // required state is set only by the transport type listener.
            comboTipoProprietario = new UnicoEnumComboBox<>(
                    TipoProprietario.class, XorStringDecoderA.decode(""));

        }
        return comboTipoProprietario;
    }

    private UnicoEnumComboBox<TipoVeiculo> getComboTipoVeiculo() {
        if (comboTipoVeiculo == null) {
            comboTipoVeiculo = new UnicoEnumComboBox<>(
                    TipoVeiculo.class, XorStringDecoderA.decode(""));
            comboTipoVeiculo.setObrigatorio(true);
        }
        return comboTipoVeiculo;
    }

    @Override
    public void populaView(MeioTransporte entidade)
            throws UnicoMensagemUsuarioException {
        // The carrier component is configured for the current transaction mode before the
        // superclass copies the entity into the fields.
        getEditTransportadora().configurarComportamentoInativo(getTransacao().getModo());

        super.populaView(entidade);
    }
}

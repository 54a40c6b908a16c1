/*
 * Builds the freight and carrier section of a billing form and keeps its fields in step with one
 * another. Each widget is created lazily by its getter on first call and cached in a field, so the
 * form builders, the listeners and outside callers all share one instance per field. Choosing a
 * freight type other than SEMFRETE enables the carrier panel and fills in the preferred carrier
 * id, and leaving the carrier editor reloads address, tax id, state registration and vehicle data
 * from the entity cache. Choosing a carrier state reloads the city list. Callers set transacao and
 * the preferred carrier, push values through setValores, and may recompute weight and volume from
 * the owning view's items.
 */
package br.telnerio.desktop.modulo.documentoauxiliarfaturamento.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.UnicoCarregarComboboxListener;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractFaturamento;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.enuns.ComportamentoComponenteRegistroInativo;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoFrete;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.pojo.enuns.nfe.TipoContribuinte;
import br.telnerio.commons.modulo.cadastros.regranegocio.CidadeRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoEntidadeTableComboBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormComponent;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoMaskField;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.UnicoValidadorListener;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;

import javax.swing.SwingUtilities;

import unnamed.XorStringDecoderA;

public class AbstractFaturamentoViewTransportadora extends UnicoFormPanel {

    /**
     * Owning view, read only by atualizarPesoVolumeNotaFiscal to get the billing object and its
     * items.
     */
    private AbstractFaturamentoView view;
    /**
     * Nested form holding the carrier fields; the freight item listener enables or disables it as
     * a whole.
     */
    private UnicoForm formTransportadora;
    private UnicoForm formDadosTransporte;
    private UnicoEntidadeTableComboBox txtTransportadora;
    private UnicoEnumComboBox<TipoFrete> comboFrete;
    private UnicoTextField txtEnderecoTrans;
    private UnicoTextField txtNumeroEnderecoTrans;
    private UnicoAutoCompletionComboBox comboEstadoTransportadora;
    private UnicoAutoCompletionComboBox comboCidadeTrans;
    private UnicoMaskField txtCNPJTrans;
    private UnicoLabel lbCnpjCpfTrans;
    private UnicoTextField txtIETrans;

    /**
     * Cached so the state registration field registers this one validator instance.
     */
    private UnicoValidadorListener validadorIE;

    private UnicoMaskField txtPlacaTrans;
    private UnicoAutoCompletionComboBox comboEstadoVeiculoTrans;
    private UnicoNumberField txtQtdeTrans;
    private UnicoNumberField txtPesoBrutoTrans;
    private UnicoNumberField txtPesoLiquidoTrans;
    private UnicoTextField txtEspecieTrans;
    private UnicoTextField txtMarcaTrans;
    private UnicoTextField txtNumeroTrans;
    /**
     * Put into the carrier combo whenever the freight combo selects a value other than SEMFRETE;
     * if it is null, that selection leaves the carrier combo empty.
     */
    private Long idTransportadoraPreferencial;

    /**
     * Starts at 0; while it equals 4 the freight item listener does nothing, so the panel state
     * and carrier stay as they are.
     */
    private int transacao = 0;

    /**
     * Builds every widget eagerly through initComponents, so later getter calls return these same
     * instances.
     */
    public AbstractFaturamentoViewTransportadora(final AbstractFaturamentoView view) {
        this.view = view;
        initComponents();
    }

    private void initComponents() {
        // Calling getFormDadosTransporte here runs the getter of every field in the section.
        add(XorStringDecoderA.decryptWithFixedKey(""), getFormDadosTransporte(), false);
    }

    /**
     * The order of the addFormComponente calls sets the order of fields in the form; the whole
     * carrier form is nested between the freight combo and the cargo fields.
     */
    private UnicoForm getFormDadosTransporte() {
        if (formDadosTransporte == null) {
            formDadosTransporte = new UnicoForm();

            formDadosTransporte
                    .addFormComponente(XorStringDecoderA
                            .decryptWithFixedKey(""),
                            XorStringDecoderA.decryptWithFixedKey(""),
                            getComboFrete(), 40, true);
            // Nests the same formTransportadora instance that the freight item listener enables
            // and disables.
            formDadosTransporte
                    .addFormComponente(
                            XorStringDecoderA.decryptWithFixedKey(""),
                            getPanelTransportadora(), true);
            formDadosTransporte.addFormComponente(
                    XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""),
                    getTxtQtdeTrans(), 15, false);
            formDadosTransporte.addFormComponente(
                    XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""),
                    getTxtPesoBruto(), 15, false);
            formDadosTransporte.addFormComponente(
                    XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""),
                    getTxtPesoLiquido(), 15, true);
            formDadosTransporte.addFormComponente(
                    XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""),
                    getTxtEspecie(), 15, false);
            formDadosTransporte
                    .addFormComponente(
                            XorStringDecoderA.decryptWithFixedKey(""),
                            XorStringDecoderA.decryptWithFixedKey(""),
                            getTxtMarca(), 15, false);
            formDadosTransporte
                    .addFormComponente(
                            XorStringDecoderA.decryptWithFixedKey(""),
                            XorStringDecoderA.decryptWithFixedKey(""),
                            getTxtNumero(), 15, true);

        }
        return formDadosTransporte;
    }

    private UnicoForm getPanelTransportadora() {
        if (formTransportadora == null) {
            formTransportadora = new UnicoForm();
            formTransportadora.setMargem(0, 0, 0, 0);

            formTransportadora.addFormComponente(
                    XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""),
                    getTxtTransportadora(), 50, true);
            formTransportadora.addFormComponente(
                    XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""),
                    getTxtEnderecoTrans(), 60, false);
            formTransportadora.addFormComponente(
                    XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""),
                    getTxtNumeroEnderecoTrans(), 10, true);
            formTransportadora.addFormComponente(
                    XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""),
                    getComboEstadoTransportadora(), 15, false);
            formTransportadora.addFormComponente(
                    XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""),
                    getComboCidadeTrans(), 47, true);
            formTransportadora
                    .addFormComponente(
                            XorStringDecoderA.decryptWithFixedKey(""),
                            getLbCnpjCpfTrans(), false);
            // Passes null where the other calls pass a second string; the caption for this field
            // comes from the label added by the previous call, which carregaDadosTransportadora
            // rewrites per person type.
            formTransportadora.addFormComponente(
                    XorStringDecoderA.decryptWithFixedKey(""), null,
                    getTxtCNPJTrans(), 21, false);
            formTransportadora.addFormComponente(
                    XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""),
                    getTxtIETrans(), 20, true);
            formTransportadora.addFormComponente(
                    XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""),
                    getTxtPlaca(), 14, false);
            formTransportadora.addFormComponente(
                    XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""),
                    getComboEstadoVeiculo(), 15, true);
        }
        return formTransportadora;
    }

    /**
     * Carrier picker limited to TRANSPORTADORA entities; losing focus on its editor reloads the
     * rest of the carrier fields.
     */
    public UnicoEntidadeTableComboBox getTxtTransportadora() {
        if (txtTransportadora == null) {
            txtTransportadora = new UnicoEntidadeTableComboBox(TipoEntidade.TRANSPORTADORA);
            // The listener sits on the editor component, so it fires when the typed or chosen
            // entry loses focus; it runs on every focus loss, even when the id has not changed,
            // and rewrites the fields from the cached entity each time.
            txtTransportadora.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
                @Override
                public void focusLost(FocusEvent e) {
                    carregaDadosTransportadora();
                }
            });
            txtTransportadora.setComportamentoComponenteInativo(ComportamentoComponenteRegistroInativo.NAO_PERMITIR);
        }
        return txtTransportadora;
    }

    /**
     * Freight type combo defaulting to SEMFRETE; an item listener drives the panel and carrier id,
     * and a focus listener clears the carrier fields.
     */
    public UnicoEnumComboBox<TipoFrete> getComboFrete() {
        if (comboFrete == null) {
            comboFrete = new UnicoEnumComboBox<TipoFrete>(TipoFrete.class, XorStringDecoderA
                    .decryptWithFixedKey(""));
            comboFrete.setValorDefault(TipoFrete.SEMFRETE);
            // Only SELECTED events are handled, because a selection change also raises a
            // DESELECTED event for the old item, and handling both would run the logic twice.
            comboFrete.addItemListener(e -> {
                TipoFrete valor;
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    if (transacao != 4) {
                        valor = (TipoFrete) getComboFrete().getValor();
                        // A null value, such as no selection, leaves the panel and carrier
                        // untouched.
                        if (valor != null) {
                            // True for any freight value other than SEMFRETE; that value enables
                            // the panel and loads the preferred carrier, while SEMFRETE disables
                            // it and sets the carrier to null.
                            boolean travarDados = !valor.equals(TipoFrete.SEMFRETE);
                            getPanelTransportadora().setEnabled(travarDados);
                            if (!travarDados) {
                                getTxtTransportadora().setValor(null);
                            } else {
                                getTxtTransportadora().setValor(idTransportadoraPreferencial);
                            }
                        }
                    }
                }
            });

            // Records the value on focus gain and compares it on focus loss. Example: gained with
            // SEMFRETE and lost with SEMFRETE does nothing, while gained with another value and
            // lost with SEMFRETE clears all carrier fields, not only the carrier id that the item
            // listener nulls.
            comboFrete.addFocusListener(new FocusListener() {
                private TipoFrete valorAnterior;

                @Override
                public void focusLost(FocusEvent e) {
                    TipoFrete valor;
                    valor = (TipoFrete) getComboFrete().getValor();
                    // Focus losses that Util.isTemporary reports are ignored, and so is a null
                    // value.
                    if (valor != null && !Util.isTemporary(e)) {
                        // A null previous value, such as when focus arrived before any selection,
                        // counts as a change.
                        if (valorAnterior == null || !valorAnterior.equals(valor)) {
                            if (valor.equals(TipoFrete.SEMFRETE)) {
                                limpaDadosTransportadora();
                            }
                        }
                    }
                }

                @Override
                public void focusGained(FocusEvent e) {
                    valorAnterior = (TipoFrete) getComboFrete().getValor();
                }
            });

        }
        return comboFrete;
    }

    public UnicoTextField getTxtEnderecoTrans() {
        if (txtEnderecoTrans == null) {
            txtEnderecoTrans = new UnicoTextField(50, XorStringDecoderA
                    .decryptWithFixedKey(""));
        }
        return txtEnderecoTrans;
    }

    public UnicoTextField getTxtNumeroEnderecoTrans() {
        if (txtNumeroEnderecoTrans == null) {
            txtNumeroEnderecoTrans = new UnicoTextField(10, XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtNumeroEnderecoTrans;
    }

    /**
     * State combo whose setValor is overridden so every programmatic change also reloads the city
     * list.
     */
    public UnicoAutoCompletionComboBox getComboEstadoTransportadora() {
        if (comboEstadoTransportadora == null) {
            comboEstadoTransportadora = new UnicoAutoCompletionComboBox(
                    XorStringDecoderA.decryptWithFixedKey(""), 16) {
                @Override
                public void setValor(Object valor) {
                    super.setValor(valor);
                    // Runs after super.setValor so the reload reads the new state; for null the
                    // reload is skipped by the check in carregaComboCidadeTransportadora.
                    carregaComboCidadeTransportadora();
                }
            };
            comboEstadoTransportadora.setRegraNegocio(EstadoRN.getInstance());
            // Keeps the value seen on focus gain and reloads cities on focus loss only when both
            // values are non-null and equal. Example: state A kept as A reloads, while A changed
            // to B or a null on either side does not reload here.
            comboEstadoTransportadora.getEditor().getEditorComponent()
                    .addFocusListener(new FocusListener() {
                        private Object valorAntigo = null;
                        @Override
                        public void focusGained(FocusEvent e) {
                            valorAntigo = comboEstadoTransportadora.getValor();
                        }
                        @Override
                        public void focusLost(FocusEvent e) {
                            Object valor = getComboEstadoTransportadora().getValor();
                            if (valor != null && valorAntigo != null) {
                                if (valor.equals(valorAntigo)) {
                                    carregaComboCidadeTransportadora();
                                }
                            }
                        }
                    });
        }
        return comboEstadoTransportadora;
    }

    /**
     * Refreshes the city combo only when a state is selected; with no state the city list keeps
     * its current contents.
     */
    public void carregaComboCidadeTransportadora() {
        if (getComboEstadoTransportadora().getValor() != null) {
            getComboCidadeTrans().atualizaDados();
        }
    }

    public UnicoAutoCompletionComboBox getComboCidadeTrans() {
        if (comboCidadeTrans == null) {
            comboCidadeTrans = new UnicoAutoCompletionComboBox(
                    XorStringDecoderA.decryptWithFixedKey(""), 15);
            comboCidadeTrans
                    .setCarregarComboboxListener(new UnicoCarregarComboboxListener() {
                        @Override
                        public UnicoComboboxControler getCombo() {
                            // Reads the carrier state id at load time, so the city list always
                            // follows the state combo's current value.
                            Long idEstado = null;
                            idEstado = getComboEstadoTransportadora()
                                    .getValorLong();
                            // Util.longNullOuZero treats null and 0 alike; in that case the
                            // listener returns null instead of querying CidadeRN. Example: id 0
                            // gives null, and id 35 loads the cities of state 35.
                            if (!Util.longNullOuZero(idEstado)) {
                                return CidadeRN.getInstance().getComboPorEstado(
                                        idEstado);
                            }
                            return null;
                        }
                    });
        }
        return comboCidadeTrans;
    }

    public UnicoLabel getLbCnpjCpfTrans() {
        if (lbCnpjCpfTrans == null) {
            lbCnpjCpfTrans = new UnicoLabel(XorStringDecoderA
                    .decryptWithFixedKey(""));
        }
        return lbCnpjCpfTrans;
    }

    /**
     * Starts with the CNPJ mask; carregaDadosTransportadora switches it to CPF for carriers that
     * are not JURIDICA.
     */
    public UnicoMaskField getTxtCNPJTrans() {
        if (txtCNPJTrans == null) {
            txtCNPJTrans = new UnicoMaskField(TipoMascara.CNPJ.getId(),
                    XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtCNPJTrans;
    }

    public UnicoTextField getTxtIETrans() {
        if (txtIETrans == null) {
            txtIETrans = new UnicoTextField(20, XorStringDecoderA.decryptWithFixedKey(""));
            txtIETrans.addValidador(getValidadorIE());
        }
        return txtIETrans;
    }

    /**
     * Null or empty input always passes. Non-empty input needs a selected carrier state, or the
     * first exception is thrown, and must then pass Util.validaIE for that state's text, or the
     * second one is thrown; the result therefore depends on the state chosen before the
     * registration is checked.
     */
    public UnicoValidadorListener getValidadorIE() {
        if (validadorIE == null) {
            validadorIE = new UnicoValidadorListener() {
                @Override
                public void validaCampo(UnicoFormComponent componente, String valorCampo) throws UnicoMensagemUsuarioException {
                    if (valorCampo != null && !valorCampo.equalsIgnoreCase("")) {
                        String textoSelecionado = getComboEstadoTransportadora().getTextoSelecionado();
                        if (textoSelecionado == null || textoSelecionado.equalsIgnoreCase("")) {
                            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
                                    XorStringDecoderA.decryptWithFixedKey(""));
                        }
                        if (!Util.validaIE(valorCampo, textoSelecionado, true)) {
                            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
                                    XorStringDecoderA.decryptWithFixedKey(""));
                        }
                    }
                }
            };
        }
        return validadorIE;
    }

    /**
     * Plate field with the vehicle plate mask; it is filled from and cleared with the carrier
     * data.
     */
    public UnicoMaskField getTxtPlaca() {
        if (txtPlacaTrans == null) {
            txtPlacaTrans = new UnicoMaskField(TipoMascara.PLACA_VEICULO.getId(), XorStringDecoderA
                    .decryptWithFixedKey(""));
        }
        return txtPlacaTrans;
    }

    /**
     * Vehicle state combo using the same EstadoRN as the carrier state, but with no city list tied
     * to it.
     */
    public UnicoAutoCompletionComboBox getComboEstadoVeiculo() {
        if (comboEstadoVeiculoTrans == null) {
            comboEstadoVeiculoTrans = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 16);
            comboEstadoVeiculoTrans.setRegraNegocio(EstadoRN
                    .getInstance());
        }
        return comboEstadoVeiculoTrans;
    }

    /**
     * Volume quantity; atualizarPesoVolumeNotaFiscal overwrites it when that feature is active.
     */
    public UnicoNumberField getTxtQtdeTrans() {
        if (txtQtdeTrans == null) {
            txtQtdeTrans = new UnicoNumberField("",
                    XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtQtdeTrans;
    }

    /**
     * Gross weight; atualizarPesoVolumeNotaFiscal overwrites it when that feature is active.
     */
    public UnicoNumberField getTxtPesoBruto() {
        if (txtPesoBrutoTrans == null) {
            txtPesoBrutoTrans = new UnicoNumberField("",
                    XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtPesoBrutoTrans;
    }

    /**
     * Net weight; atualizarPesoVolumeNotaFiscal overwrites it when that feature is active.
     */
    public UnicoNumberField getTxtPesoLiquido() {
        if (txtPesoLiquidoTrans == null) {
            txtPesoLiquidoTrans = new UnicoNumberField("",
                    XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtPesoLiquidoTrans;
    }

    public UnicoTextField getTxtEspecie() {
        if (txtEspecieTrans == null) {
            txtEspecieTrans = new UnicoTextField(15, XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtEspecieTrans;
    }

    public UnicoTextField getTxtMarca() {
        if (txtMarcaTrans == null) {
            txtMarcaTrans = new UnicoTextField(15, XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtMarcaTrans;
    }

    public UnicoTextField getTxtNumero() {
        if (txtNumeroTrans == null) {
            txtNumeroTrans = new UnicoTextField(15, XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtNumeroTrans;
    }

    /**
     * Setting 4 suspends the freight item listener; any other value lets it run again.
     */
    public void setTransacao(int transacao) {
        this.transacao = transacao;
    }

    /**
     * Takes effect only on the next freight selection; it does not change the carrier already
     * shown.
     */
    public void setIdTransportadoraPreferencial(Long idTransportadoraPreferencial) {
        this.idTransportadoraPreferencial = idTransportadoraPreferencial;
    }

    /**
     * Both sets are deferred to the Swing event thread. Freight is set first, so if its item
     * listener fires and loads the preferred carrier, the explicit idTransportadora then
     * overwrites it.
     */
    public void setValores(final TipoFrete tipoFrete, final Long idTransportadora) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                getComboFrete().setValor(tipoFrete);
                getTxtTransportadora().setValor(idTransportadora);
            }
        });
    }

    public void carregaDadosTransportadora() {
        // With no carrier selected, the method returns and every other field keeps its previous
        // value.
        Long idTransportadora = (Long) getTxtTransportadora().getValor();
        if (idTransportadora != null) {
            // Reads the carrier from the shared cache; an id missing from the cache also leaves
            // the fields unchanged.
            Entidade transportadora = CacheSistema.getInstance().getEntidade(idTransportadora);
            if (transportadora != null) {

                // JURIDICA carriers get the CNPJ mask, and any other person type, null included,
                // gets CPF; the mask is set before the value so the number is formatted against
                // the new mask.
                if (transportadora.getTipoPessoa() == TipoPessoa.JURIDICA) {
                    getTxtCNPJTrans().setMascara(TipoMascara.CNPJ.getId());
                    getLbCnpjCpfTrans().setText(XorStringDecoderA
                            .decryptWithFixedKey(""));
                } else {
                    getTxtCNPJTrans().setMascara(TipoMascara.CPF.getId());
                    getLbCnpjCpfTrans().setText(XorStringDecoderA
                            .decryptWithFixedKey(""));
                }
                getTxtCNPJTrans().setValor(transportadora.getCnpjCpf());
                // State is set before city because the state combo's setValor reloads the city
                // list that the city id is then picked from.
                getComboEstadoTransportadora().setValor(
                        transportadora.getEndereco().getIdEstado());
                getComboCidadeTrans().setValor(
                        transportadora.getEndereco().getIdCidade());
                getTxtEnderecoTrans().setValor(
                        transportadora.getEndereco().getEndereco());
                getTxtNumeroEnderecoTrans().setValor(
                        transportadora.getEndereco().getNumero());

                // Registration value: CONTRIBUINTE_ICMS uses the stored registration,
                // CONTRIBUINTE_ISENTO uses a fixed text, and any other or null contributor type
                // leaves an empty string.
                String ie = "";
                if (transportadora.getTipoContribuinte() != null) {
                    if (transportadora.getTipoContribuinte().equals(
                            TipoContribuinte.CONTRIBUINTE_ICMS)) {
                        ie = transportadora.getInscricaoEstadual();
                    } else if (transportadora.getTipoContribuinte().equals(
                            TipoContribuinte.CONTRIBUINTE_ISENTO)) {
                        ie = XorStringDecoderA.decryptWithFixedKey("");
                    }
                }
                // Set after the carrier state, so the registration validator sees the state it
                // checks against.
                getTxtIETrans().setValor(ie);
                getTxtPlaca().setValor(transportadora.getPlacaVeiculo());
                getComboEstadoVeiculo().setValor(transportadora.getIdEstadoVeiculo());
            }
        }
    }

    /**
     * Empties the carrier id, address, state, city, tax id, registration, plate and vehicle state;
     * the cargo fields, the label text and the tax id mask stay as they are.
     */
    public void limpaDadosTransportadora() {
        getTxtTransportadora().setValor(null);
        getTxtEnderecoTrans().setValor(null);
        getTxtNumeroEnderecoTrans().setValor(null);
        // Null state skips the city reload, since carregaComboCidadeTransportadora checks for a
        // selected state first.
        getComboEstadoTransportadora().setValor(null);
        getComboCidadeTrans().setValor(null);
        getTxtCNPJTrans().setValor(null);
        getTxtIETrans().setValor(null);
        getTxtPlaca().setValor(null);
        getComboEstadoVeiculo().setValor(null);
    }

    /**
     * Runs only when CALCULAR_PESO_VOLUME_NOTA_FISCAL_DAF is active. NotaFiscalRN gets the view's
     * object and items, and the fields then show the gross weight, net weight and quantity that
     * the object holds after that call. A UnicoMensagemUsuarioException from the rule passes to
     * the caller before any field changes.
     */
    public void atualizarPesoVolumeNotaFiscal() throws UnicoMensagemUsuarioException {
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CALCULAR_PESO_VOLUME_NOTA_FISCAL_DAF)) {
            AbstractFaturamento objeto = view.getObjeto();
            NotaFiscalRN.getInstance().atualizarInformacoesCargaNotaFiscal(objeto, view.getItens());
            getTxtPesoBruto().setValor(objeto.getPesoBrutoTransportadora());
            getTxtPesoLiquido().setValor(objeto.getPesoLiquidoTransportadora());
            getTxtQtdeTrans().setValor(objeto.getQuantidadeTransportadora());
        }
    }

}

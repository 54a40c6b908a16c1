/*
 * Lets the user view and edit the vehicle-specific data of a NotaFiscalItem in a dialog.
 * setNotaFiscalItem keeps the item and copies its values into the form widgets. gravarObjeto later
 * copies the widget values back into that same item through populaNotaFiscalItem. Each widget is
 * created once, on the first call to its getter, so the layout code and the load and save code all
 * work on the same instances. A listener on the operation-type combo enables the concession
 * fields, and makes them required, only while one particular operation is selected.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoCombustivel;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.commons.domain.pojo.enuns.TipoVeiculo;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormComponent;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoMaskField;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.UnicoValidadorListener;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.math.BigDecimal;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import unnamed.XorStringDecoderA;

/**
 * A dialog whose content panel is built lazily from two forms of vehicle fields, tied to one
 * NotaFiscalItem at a time.
 */
public class JanelaProdutoEspecificoVeiculo extends UnicoDialog {

    /**
     * The item being edited. populaNotaFiscalItem writes into this same object, so saving changes
     * the instance given to setNotaFiscalItem rather than a new one.
     */
    private NotaFiscalItem notaFiscalItem;

    /**
     * Each widget field below stays null until its getter first runs; code should use the getter,
     * not the field.
     */
    private UnicoComboBox comboCondicaoVeiculo;

    private UnicoComboBox comboEspecie;

    private UnicoEnumComboBox<TipoCombustivel> comboTipoCombustivel;

    private UnicoComboBox comboTipoOperacao;

    private UnicoEnumComboBox<TipoVeiculo> comboTipoVeiculo;

    private UnicoNumberField txtAnoFabricacao;

    private UnicoNumberField txtAnoModeloFabricacao;

    private UnicoTextField txtCM3;

    private UnicoTextField txtCMKG;

    private UnicoTextField txtChassi;

    private UnicoNumberField txtCodigoMarcaModelo;

    private UnicoTextField txtCondicaoVIM;

    private UnicoComboBox comboCondicaoVIM;

    private UnicoComboBox comboCorDenatran;

    private UnicoNumberField txtLotacao;

    private UnicoComboBox comboTiporestricao;

    private UnicoTextField txtCor;

    private UnicoTextField txtDescricaoCor;

    private UnicoTextField txtDistanciaEixos;

    private UnicoTextField txtNumeroMotor;

    private UnicoTextField txtPesoBruto;

    private UnicoTextField txtPesoLiquido;

    private UnicoTextField txtPotencia;

    private UnicoTextField txtRenavam;

    private UnicoTextField txtSerie;

    private UnicoTextField txtTipoPintura;

    private UnicoTextField txtCilindradas;

    private UnicoMaskField txtPlacaVeiculo;

    private UnicoTextField txtMarcaVeiculo;

    /**
     * Holds both vehicle forms; built once by getPanelCampos.
     */
    private UnicoFormPanel panelCampos;

    /**
     * Outer panel returned as the dialog content; wraps panelCampos.
     */
    private UnicoFormPanel panelGeral;

    private UnicoCheckBox checkVeiculoNovo;

    private UnicoMaskField txtCnpjConcessionaria;

    private UnicoAutoCompletionComboBox comboEstadoConcessionaria;

    /**
     * The title is passed to UnicoDialog; the widgets are not built here but on first use.
     */
    public JanelaProdutoEspecificoVeiculo() {
        super(XorStringDecoderA.decode(""));
    }

    /**
     * Hands the dialog the lazily built outer panel, so the whole widget tree is created the first
     * time the content is requested.
     */
    @Override
    protected JPanel criarContentPanel() {
        return getPanelGeral();
    }

    /**
     * Builds the panel only on the first call. Each addFormComponente call invokes a widget
     * getter, which creates that widget, so the order of these calls fixes the order of the fields
     * on screen.
     */
    public UnicoFormPanel getPanelCampos() {
        if (panelCampos == null) {
            panelCampos = new UnicoFormPanel<>(1);
            panelCampos.setTitulo("");

            UnicoForm form = new UnicoForm();

            // First form: operation type, new-vehicle flag and concession fields, then the
            // identification and technical fields.
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTipoOperacao(), 40, false, true);
            form.addFormComponente(XorStringDecoderA.decode(""), "", getCheckVeiculoNovo(), 35, false, true);
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtCnpjConcessionaria(), 20, false, true);
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboEstadoConcessionaria(), 12, false,
                    true);
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtChassi(), 35, false, true);
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtNumeroMotor(), 35, false, true);
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtSerie(), 35, false, true);
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtCMKG(), 35, false, true);
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtPotencia(), 35, false, true);
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtCilindradas(), 35, false, true);
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtPesoLiquido(), 35, false, true);
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtPesoBruto(), 35, false, true);
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTipoCombustivel(), 35, false, true);
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                    getTxtDistanciaEixos(), 35, false, true);
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtRenavam(), 35, false, true);

            // Adds the first form as a section of panelCampos before the variable is reused for
            // the second form.
            panelCampos.add(XorStringDecoderA.decode(""), form, true);

            // Second form: model and year codes, type and species, paint and color, restriction,
            // VIM, condition, plate and brand.
            form = new UnicoForm();
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtCodigoMarcaModelo(), 20, false,
                    true);
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtAnoModeloFabricacao(), 20, false,
                    true);
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtAnoFabricacao(), 20, false, true);
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTipoVeiculo(), 23, false, true);
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboEspecie(), 23, false, true);
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtLotacao(), 20, false,
                    true);
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtTipoPintura(), 15, false, true);
            // Unlike its neighbours, the color field passes false as the last flag.
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtCor(), 10, false, false);
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtDescricaoCor(), 20, false, true);
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCorDenatran(), 25, false, true);
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTiporestricao(), 35, false, true);
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCondicaoVIM(),
                    20, false, true);
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCondicaoVeiculo(), 25, false, true);
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtPlacaVeiculo(), 15, false, true);
            // The brand field uses the five-argument overload of addFormComponente, without the
            // last flag passed to the other fields.
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtMarcaVeiculo(), 20, true);

            panelCampos.add(XorStringDecoderA.decode(""), form, true);
        }
        return panelCampos;
    }

    /**
     * Wraps panelCampos once and calls packAllForms only after that panel and all its forms have
     * been added.
     */
    @Override
    public UnicoFormPanel getPanelGeral() {
        if (panelGeral == null) {
            panelGeral = new UnicoFormPanel<>();

            panelGeral.add(XorStringDecoderA.decode(""), getPanelCampos(), true);
            panelGeral.packAllForms();
        }
        return panelGeral;
    }

    public NotaFiscalItem getNotaFiscalItem() {
        return notaFiscalItem;
    }

    /**
     * Three fixed options. setNotaFiscalItem selects one with Integer.toString of the stored code,
     * and populaNotaFiscalItem parses the String value back, so a condition of 2 is shown as "2"
     * and saved as 2 again.
     */
    public UnicoComboBox getComboCondicaoVeiculo() {
        if (comboCondicaoVeiculo == null) {
            comboCondicaoVeiculo = new UnicoComboBox(XorStringDecoderA.decode(""));
            comboCondicaoVeiculo.setModel(new DefaultComboBoxModel<String>(new String[] { XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""), XorStringDecoderA.decode("") }));
            comboCondicaoVeiculo.setQuantidadeCaracteresValor(1);
            comboCondicaoVeiculo.setObrigatorio(true);
        }
        return comboCondicaoVeiculo;
    }

    /**
     * Six fixed options with a one-character value; the stored species code makes the same
     * Integer-to-String round trip as the condition combo.
     */
    public UnicoComboBox getComboEspecie() {
        if (comboEspecie == null) {
            comboEspecie = new UnicoComboBox(XorStringDecoderA.decode(""));
            comboEspecie.setModel(new DefaultComboBoxModel<>(
                    new String[] { XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                            XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode("") }));
            comboEspecie.setObrigatorio(true);
            comboEspecie.setQuantidadeCaracteresValor(1);
        }
        return comboEspecie;
    }

    /**
     * Lists the TipoCombustivel constants. Loading maps the stored id to a constant with
     * EnumUtils.getPorId, and saving stores the selected constant's getId().
     */
    public UnicoEnumComboBox<TipoCombustivel> getComboTipoCombustivel() {
        if (comboTipoCombustivel == null) {
            comboTipoCombustivel = new UnicoEnumComboBox<>(TipoCombustivel.class, XorStringDecoderA.decode(""));
            comboTipoCombustivel.setQuantidadeCaracteresValor(2);
            comboTipoCombustivel.setObrigatorio(true);
        }
        return comboTipoCombustivel;
    }

    /**
     * Four fixed options; the selected index also decides whether the concession fields are
     * usable.
     */
    public UnicoComboBox getComboTipoOperacao() {
        if (comboTipoOperacao == null) {
            comboTipoOperacao = new UnicoComboBox(XorStringDecoderA.decode(""));
            comboTipoOperacao.setModel(
                    new DefaultComboBoxModel<String>(new String[] { XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                            XorStringDecoderA.decode(""), XorStringDecoderA.decode("") }));
            comboTipoOperacao.setObrigatorio(true);
            comboTipoOperacao.setQuantidadeCaracteresValor(1);
            // Registered once, when the combo is created, so it also reacts to values set by
            // setNotaFiscalItem.
            comboTipoOperacao.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent evento) {
                    // A JComboBox selection change fires a DESELECTED and a SELECTED ItemEvent.
                    // Deferring with invokeLater lets each run read the selection after the change
                    // has settled, so both runs apply the same state.
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            // Os campos da concessionária só valem para a operação de índice 1
                            getTxtCnpjConcessionaria().setEnabled(comboTipoOperacao.getSelectedIndex() == 1);
                            // Enabled and required states are always set together. For example,
                            // index 1 makes both fields editable and required, while any other
                            // index makes them read-only and not required.
                            getComboEstadoConcessionaria().setEnabled(comboTipoOperacao.getSelectedIndex() == 1);
                            getTxtCnpjConcessionaria().setObrigatorio(comboTipoOperacao.getSelectedIndex() == 1);
                            getComboEstadoConcessionaria().setObrigatorio(comboTipoOperacao.getSelectedIndex() == 1);

                        }
                    });
                }
            });
        }

        return comboTipoOperacao;
    }

    /**
     * Enum combo over TipoVeiculo; no value length is set here, unlike the other combos.
     */
    public UnicoEnumComboBox<TipoVeiculo> getComboTipoVeiculo() {
        if (comboTipoVeiculo == null) {
            comboTipoVeiculo = new UnicoEnumComboBox<>(TipoVeiculo.class, XorStringDecoderA.decode(""));
            comboTipoVeiculo.setObrigatorio(true);
        }
        return comboTipoVeiculo;
    }

    /**
     * Numeric field; setNotaFiscalItem fills it from the item's Integer through a BigDecimal, and
     * saving takes intValue() back.
     */
    public UnicoNumberField getTxtAnoFabricacao() {
        if (txtAnoFabricacao == null) {
            txtAnoFabricacao = new UnicoNumberField("", XorStringDecoderA.decode(""));
            txtAnoFabricacao.setObrigatorio(true);
        }
        return txtAnoFabricacao;
    }

    /**
     * Same numeric round trip as the manufacturing year field.
     */
    public UnicoNumberField getTxtAnoModeloFabricacao() {
        if (txtAnoModeloFabricacao == null) {
            txtAnoModeloFabricacao = new UnicoNumberField("", XorStringDecoderA.decode(""));
            txtAnoModeloFabricacao.setObrigatorio(true);
        }
        return txtAnoModeloFabricacao;
    }

    public UnicoTextField getTxtCM3() {
        if (txtCM3 == null) {
            txtCM3 = new UnicoTextField(4, XorStringDecoderA.decode(""));
            txtCM3.setObrigatorio(true);
        }
        return txtCM3;
    }

    public UnicoTextField getTxtCMKG() {
        if (txtCMKG == null) {
            txtCMKG = new UnicoTextField(9, XorStringDecoderA.decode(""));
            txtCMKG.setObrigatorio(true);
        }
        return txtCMKG;
    }

    /**
     * Required text field built with 17 as its first argument; loading and saving copy its String
     * value unchanged.
     */
    public UnicoTextField getTxtChassi() {
        if (txtChassi == null) {
            txtChassi = new UnicoTextField(17, XorStringDecoderA.decode(""));
            txtChassi.setObrigatorio(true);
        }
        return txtChassi;
    }

    /**
     * Numeric code filled from an Integer through a BigDecimal and saved back with intValue().
     */
    public UnicoNumberField getTxtCodigoMarcaModelo() {
        if (txtCodigoMarcaModelo == null) {
            txtCodigoMarcaModelo = new UnicoNumberField("", XorStringDecoderA.decode(""));
            txtCodigoMarcaModelo.setObrigatorio(true);
        }
        return txtCodigoMarcaModelo;
    }

    public UnicoTextField getTxtCondicaoVIM() {
        if (txtCondicaoVIM == null) {
            txtCondicaoVIM = new UnicoTextField(1, XorStringDecoderA.decode(""));
            txtCondicaoVIM.setObrigatorio(true);
        }
        return txtCondicaoVIM;
    }

    /**
     * Two fixed options. The item's VIM String is selected directly and read back as a String,
     * with no integer conversion.
     */
    public UnicoComboBox getComboCondicaoVIM() {
        if (comboCondicaoVIM == null) {
            comboCondicaoVIM = new UnicoComboBox(XorStringDecoderA.decode(""));
            comboCondicaoVIM.setModel(new DefaultComboBoxModel<String>(new String[] { XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode("") }));
            comboCondicaoVIM.setQuantidadeCaracteresValor(1);
            comboCondicaoVIM.setObrigatorio(true);

        }
        return comboCondicaoVIM;
    }

    /**
     * Required, and added with a different last flag from the other fields in the second form.
     */
    public UnicoTextField getTxtCor() {
        if (txtCor == null) {
            txtCor = new UnicoTextField(4, XorStringDecoderA.decode(""));
            txtCor.setObrigatorio(true);
        }
        return txtCor;
    }

    public UnicoTextField getTxtDescricaoCor() {
        if (txtDescricaoCor == null) {
            txtDescricaoCor = new UnicoTextField(40, XorStringDecoderA.decode(""));
            txtDescricaoCor.setObrigatorio(true);
        }
        return txtDescricaoCor;
    }

    public UnicoTextField getTxtDistanciaEixos() {
        if (txtDistanciaEixos == null) {
            txtDistanciaEixos = new UnicoTextField(4, XorStringDecoderA.decode(""));
            txtDistanciaEixos.setObrigatorio(true);
        }
        return txtDistanciaEixos;
    }

    /**
     * Required text field built with 21 as its first argument.
     */
    public UnicoTextField getTxtNumeroMotor() {
        if (txtNumeroMotor == null) {
            txtNumeroMotor = new UnicoTextField(21, XorStringDecoderA.decode(""));
            txtNumeroMotor.setObrigatorio(true);
        }
        return txtNumeroMotor;
    }

    public UnicoTextField getTxtPesoBruto() {
        if (txtPesoBruto == null) {
            txtPesoBruto = new UnicoTextField(9, XorStringDecoderA.decode(""));
            txtPesoBruto.setObrigatorio(true);
        }
        return txtPesoBruto;
    }

    public UnicoTextField getTxtPesoLiquido() {
        if (txtPesoLiquido == null) {
            txtPesoLiquido = new UnicoTextField(9, XorStringDecoderA.decode(""));
            txtPesoLiquido.setObrigatorio(true);
        }
        return txtPesoLiquido;
    }

    public UnicoTextField getTxtPotencia() {
        if (txtPotencia == null) {
            txtPotencia = new UnicoTextField(4, XorStringDecoderA.decode(""));
            txtPotencia.setObrigatorio(true);
        }
        return txtPotencia;
    }

    /**
     * Unlike most text fields, Renavam is not marked required. A blank or null value passes, and
     * only the validator below applies.
     */
    public UnicoTextField getTxtRenavam() {
        if (txtRenavam == null) {
            txtRenavam = new UnicoTextField(11, XorStringDecoderA.decode(""));

            final UnicoValidadorListener validador = new UnicoValidadorListener() {

                @Override
                public void validaCampo(final UnicoFormComponent componente, final String valor) throws UnicoMensagemUsuarioException {

                    // Rejects only a value that is not empty but becomes empty once
                    // Util.limpaMascara strips it; any value that keeps at least one character
                    // after stripping is accepted.
                    if (valor != null && !valor.isEmpty() && Util.limpaMascara(valor, XorStringDecoderA.decode("")).isEmpty()) {

                        final String mensagem = XorStringDecoderA.decode("");
                        // The UnicoMensagemUsuarioException carries a user message, and the
                        // exception type is the one gravarObjeto also declares.
                        throw new UnicoMensagemUsuarioException(mensagem, XorStringDecoderA.decode(""));

                    }
                }
            };

            // Attached once, when the field is created, so the check runs on every later
            // validation of this field.
            txtRenavam.addValidador(validador);
        }
        return txtRenavam;
    }

    public UnicoTextField getTxtSerie() {
        if (txtSerie == null) {
            txtSerie = new UnicoTextField(9, XorStringDecoderA.decode(""));
            txtSerie.setObrigatorio(true);
        }
        return txtSerie;
    }

    public UnicoTextField getTxtTipoPintura() {
        if (txtTipoPintura == null) {
            txtTipoPintura = new UnicoTextField(1, XorStringDecoderA.decode(""));
            txtTipoPintura.setObrigatorio(true);
        }
        return txtTipoPintura;
    }

    /**
     * Plain checkbox; loading sets it from isVeiculoNovo and saving reads isSelected().
     */
    public UnicoCheckBox getCheckVeiculoNovo() {
        if (checkVeiculoNovo == null) {
            checkVeiculoNovo = new UnicoCheckBox(XorStringDecoderA.decode(""));
            checkVeiculoNovo.setText(XorStringDecoderA.decode(""));
        }
        return checkVeiculoNovo;
    }

    /**
     * Masked with the CNPJ mask and disabled at creation; only the operation-type listener enables
     * it and makes it required.
     */
    public UnicoMaskField getTxtCnpjConcessionaria() {
        if (txtCnpjConcessionaria == null) {
            txtCnpjConcessionaria = new UnicoMaskField(TipoMascara.CNPJ.getId(), XorStringDecoderA.decode(""));
            txtCnpjConcessionaria.setEnabled(false);
        }
        return txtCnpjConcessionaria;
    }

    /**
     * Auto-completion combo backed by EstadoRN. Like the CNPJ field it starts disabled until the
     * operation listener enables it, and its value is saved as a Long id.
     */
    public UnicoAutoCompletionComboBox getComboEstadoConcessionaria() {
        if (comboEstadoConcessionaria == null) {
            comboEstadoConcessionaria = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 16);
            comboEstadoConcessionaria.setRegraNegocio(EstadoRN.getInstance());
            comboEstadoConcessionaria.setEnabled(false);
        }
        return comboEstadoConcessionaria;
    }

    public UnicoTextField getTxtCilindradas() {
        if (txtCilindradas == null) {
            txtCilindradas = new UnicoTextField(4, XorStringDecoderA.decode(""));
            txtCilindradas.setObrigatorio(true);
        }
        return txtCilindradas;
    }

    /**
     * Plate field with the vehicle-plate mask and no required flag; saving reads getValorString().
     */
    public UnicoMaskField getTxtPlacaVeiculo() {
        if (txtPlacaVeiculo == null) {
            txtPlacaVeiculo = new UnicoMaskField(TipoMascara.PLACA_VEICULO.getId(), XorStringDecoderA.decode(""));
        }
        return txtPlacaVeiculo;
    }

    /**
     * The branch property 801 is read only when the field is first created, so a change to that
     * property or to the current branch does not affect a dialog whose field already exists.
     */
    public UnicoTextField getTxtMarcaVeiculo() {
        if (txtMarcaVeiculo == null) {
            txtMarcaVeiculo = new UnicoTextField(20, XorStringDecoderA.decode(""));
            final boolean marcaObrigatoria = PropriedadeRN.getInstance()
                    .getPropriedadeBoolean(Contexto.getInstance().getFilial(), 801);

            // When the property is false the field stays optional; nothing here turns the required
            // flag off again.
            if (marcaObrigatoria) {
                txtMarcaVeiculo.setObrigatorio(true);
            }
        }

        return txtMarcaVeiculo;
    }

    /**
     * Sixteen fixed options with a two-character value; the item's color code is set and read back
     * as a String.
     */
    public UnicoComboBox getComboCorDenatran() {
        if (comboCorDenatran == null) {
            comboCorDenatran = new UnicoComboBox(XorStringDecoderA.decode(""));
            comboCorDenatran
                    .setModel(new DefaultComboBoxModel<>(new String[] { XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                            XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                            XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                            XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                            XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                            XorStringDecoderA.decode(""), XorStringDecoderA.decode("") }));
            comboCorDenatran.setQuantidadeCaracteresValor(2);
            comboCorDenatran.setObrigatorio(true);
        }
        return comboCorDenatran;
    }

    /**
     * Six fixed options. Loading converts the stored restriction with Util.all2Atring, and saving
     * parses the selected String with Integer.parseInt.
     */
    public UnicoComboBox getComboTiporestricao() {
        if (comboTiporestricao == null) {
            comboTiporestricao = new UnicoComboBox(XorStringDecoderA.decode(""));
            comboTiporestricao.setModel(new DefaultComboBoxModel<>(
                    new String[] { XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                            XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode("") }));
            comboTiporestricao.setQuantidadeCaracteresValor(1);
            comboTiporestricao.setObrigatorio(true);
        }
        return comboTiporestricao;
    }

    /**
     * Required numeric field built with 3 and 0 as arguments and behaviour mode 1; it is filled
     * from getLotacao and saved with intValue().
     */
    public UnicoNumberField getTxtLotacao() {
        if (txtLotacao == null) {
            txtLotacao = new UnicoNumberField(3, 0, XorStringDecoderA.decode(""));
            txtLotacao.setObrigatorio(true);
            txtLotacao.setComportamentoAtual(1);
        }
        return txtLotacao;
    }

    /**
     * Stores the reference even when it is null. A null item leaves every widget with its previous
     * values, and the later save then writes nothing.
     */
    public void setNotaFiscalItem(final NotaFiscalItem item) {
        notaFiscalItem = item;
        if (item != null) {
            // Integer-valued fields are set only when the item has a value, so a null leaves the
            // widget's current selection in place. String fields are set directly, null included.
            if (notaFiscalItem.getTipoOperacao() != null) {
                getComboTipoOperacao().setValor(Integer.toString(notaFiscalItem.getTipoOperacao().intValue()));
            }

            getTxtChassi().setValor(notaFiscalItem.getChassi());
            getTxtNumeroMotor().setValor(notaFiscalItem.getNumeroMotor());
            getTxtSerie().setValor(notaFiscalItem.getSerial());
            getTxtCMKG().setValor(notaFiscalItem.getCmkg());
            getTxtPotencia().setValor(item.getPotenciaMotor());
            getTxtPesoLiquido().setValor(item.getPesoLiquidoVeiculo());
            getTxtPesoBruto().setValor(item.getPesoBrutoVeiculo());
            // Turns the stored fuel id into its enum constant for the combo; here the id is passed
            // without a null check.
            getComboTipoCombustivel().setValor(EnumUtils.getPorId(TipoCombustivel.class, item.getTipoCombustivel()));
            getTxtDistanciaEixos().setValor(item.getDistanciaEixos());
            getTxtRenavam().setValor(item.getRenavam());
            if (notaFiscalItem.getCodigoMarcaModelo() != null) {
                // Number fields take a BigDecimal. For example, a code of 2019 becomes new
                // BigDecimal(2019) in the field.
                getTxtCodigoMarcaModelo().setValor(new BigDecimal(notaFiscalItem.getCodigoMarcaModelo().intValue()));
            }
            if (notaFiscalItem.getAnoModeloFabricacao() != null) {
                getTxtAnoModeloFabricacao().setValor(new BigDecimal(notaFiscalItem.getAnoModeloFabricacao().intValue()));
            }
            if (notaFiscalItem.getAnoFabricacao() != null) {
                getTxtAnoFabricacao().setValor(new BigDecimal(notaFiscalItem.getAnoFabricacao().intValue()));
            }
            // Only a non-null vehicle type id is looked up; otherwise the combo keeps its previous
            // selection.
            if (item.getTipoVeiculo() != null) {
                getComboTipoVeiculo().setValor(EnumUtils.getPorId(TipoVeiculo.class, item.getTipoVeiculo()));
            }
            if (item.getEspecieVeiculo() != null) {
                getComboEspecie().setValor(Integer.toString(item.getEspecieVeiculo().intValue()));
            }
            getTxtTipoPintura().setValor(item.getTipoPintura());
            getTxtCor().setValor(item.getCor());
            getTxtDescricaoCor().setValor(item.getDescricaoCor());
            if (item.getCondicaoVeiculo() != null) {
                getComboCondicaoVeiculo().setValor(Integer.toString(item.getCondicaoVeiculo().intValue()));
            }
            // Setting the concession values does not change their enabled state; that still
            // follows the operation combo.
            getTxtCnpjConcessionaria().setValor(item.getCnpjConcessionaria());
            getComboEstadoConcessionaria().setValor(item.getIdEstadoConcessionaria());
            getCheckVeiculoNovo().setValor(item.isVeiculoNovo());
            getTxtCilindradas().setValor(item.getCilindrada());
            getComboCorDenatran().setValor(item.getCorDenatran());
            // The restriction Integer is converted with Util.all2Atring before it is matched to a
            // combo option.
            getComboTiporestricao().setValor(Util.all2Atring(item.getTipoRestricao()));
            getTxtLotacao().setValor(item.getLotacao());
            getComboCondicaoVIM().setValor(item.getVim());
            getTxtPlacaVeiculo().setValor(item.getPlacaVeiculo());
            getTxtMarcaVeiculo().setValor(item.getMarcaVeiculo());
        }
    }

    /**
     * Copies every widget back into notaFiscalItem, overwriting the item's vehicle fields. It does
     * nothing when no item was set.
     */
    private void populaNotaFiscalItem() {
        if (notaFiscalItem != null) {
            // The combo's String value is parsed with Util.string2Integer, the reverse of the
            // Integer.toString used when loading.
            notaFiscalItem.setTipoOperacao(Util.string2Integer((String) getComboTipoOperacao().getValor()));
            notaFiscalItem.setChassi((String) getTxtChassi().getValor());
            notaFiscalItem.setNumeroMotor((String) getTxtNumeroMotor().getValor());
            notaFiscalItem.setSerial((String) getTxtSerie().getValor());
            notaFiscalItem.setCmkg((String) getTxtCMKG().getValor());
            notaFiscalItem.setPotenciaMotor((String) getTxtPotencia().getValor());
            notaFiscalItem.setPesoLiquidoVeiculo((String) getTxtPesoLiquido().getValor());
            notaFiscalItem.setPesoBrutoVeiculo((String) getTxtPesoBruto().getValor());
            // Reads the selected TipoCombustivel from the combo and stores its id.
            notaFiscalItem.setTipoCombustivel(((TipoCombustivel) getComboTipoCombustivel().getSelectedItem()).getId());
            notaFiscalItem.setDistanciaEixos((String) getTxtDistanciaEixos().getValor());
            notaFiscalItem.setRenavam((String) getTxtRenavam().getValor());
            // BigDecimal.intValue drops any fraction, so a field holding 2019.0 is saved as 2019.
            notaFiscalItem.setCodigoMarcaModelo(getTxtCodigoMarcaModelo().getValor().intValue());
            notaFiscalItem.setAnoModeloFabricacao(getTxtAnoModeloFabricacao().getValor().intValue());
            notaFiscalItem.setAnoFabricacao(getTxtAnoFabricacao().getValor().intValue());
            // When no vehicle type is selected, the item's existing type is left untouched instead
            // of being cleared.
            if (getComboTipoVeiculo().getValor() != null) {
                notaFiscalItem.setTipoVeiculo(((TipoVeiculo) getComboTipoVeiculo().getValor()).getId());
            }
            notaFiscalItem.setEspecieVeiculo(Util.string2Integer((String) getComboEspecie().getValor()));
            notaFiscalItem.setTipoPintura((String) getTxtTipoPintura().getValor());
            notaFiscalItem.setCor((String) getTxtCor().getValor());
            notaFiscalItem.setDescricaoCor((String) getTxtDescricaoCor().getValor());
            notaFiscalItem.setCondicaoVeiculo(Util.string2Integer((String) getComboCondicaoVeiculo().getValor()));
            notaFiscalItem.setCnpjConcessionaria((String) getTxtCnpjConcessionaria().getValor());
            // The state combo's value is cast to Long and saved as the concession state id.
            notaFiscalItem.setIdEstadoConcessionaria((Long) getComboEstadoConcessionaria().getValor());
            // Saves the checkbox's selection state directly; it has no separate null case.
            notaFiscalItem.setVeiculoNovo(getCheckVeiculoNovo().isSelected());
            notaFiscalItem.setVim((String) getComboCondicaoVIM().getValor());
            notaFiscalItem.setCorDenatran((String) getComboCorDenatran().getValor());
            // Restriction is parsed with Integer.parseInt here, unlike the other combos, which use
            // Util.string2Integer.
            notaFiscalItem.setTipoRestricao(Integer.parseInt((String) getComboTiporestricao().getValor()));
            notaFiscalItem.setLotacao(getTxtLotacao().getValor().intValue());
            // These last three fields are saved through getValorString rather than a cast of
            // getValor.
            notaFiscalItem.setCilindrada(getTxtCilindradas().getValorString());
            notaFiscalItem.setPlacaVeiculo(getTxtPlacaVeiculo().getValorString());
            notaFiscalItem.setMarcaVeiculo(getTxtMarcaVeiculo().getValorString());

        }
    }

    /**
     * Saving only copies the widget values into the held NotaFiscalItem. Any further handling of
     * the item is left to the code that opened the dialog.
     */
    @Override
    public void gravarObjeto() throws UnicoMensagemUsuarioException {
        populaNotaFiscalItem();
    }

}

/*
 * Builds the currency quote form, with fields for currency, date, decimal places, value and
 * conversion factor type. Each field is created lazily by its getter, so the form layout and the
 * transaction window work on the same instances. The decimal-places combo controls the value
 * field. Its selection sets the field's precision when the field is created, and on every later
 * item event it also rescales the number. The value field's getter reads the combo, and the
 * combo's listener reads the value field, so either getter can run first and still create whatever
 * it needs.
 */
package br.telnerio.desktop.modulo.vendas.ww;

import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.CotacaoMoeda;
import br.telnerio.commons.domain.pojo.enuns.TipoFatorConversao;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoComboBoxMoeda;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoQuantidadeField;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.math.RoundingMode;

import javax.swing.DefaultComboBoxModel;

import unnamed.XorStringDecoderA;

public class CotacaoMoedaView extends UnicoFormPanel<CotacaoMoeda> {

    public static final long serialVersionUID = 1372308795007142488L;

    private UnicoComboBoxMoeda comboMoeda;
    private UnicoDateField txtData;
    private UnicoNumberField txtValor;
    private UnicoEnumComboBox<TipoFatorConversao> cmbTipoFatorConversao;
    private UnicoComboBox cmbCasasDecimaisValor;
    
    public CotacaoMoedaView() {
        super();
        initComponents();
    }

    public UnicoDateField getTxtData() {
        if (txtData == null) {
            txtData = new UnicoDateField(XorStringDecoderA.decode(""));
            txtData.setValorDefault(DataHoraFactory.getData());
            txtData.setObrigatorio(true);
        }
        return txtData;
    }

    private void initComponents() {
        UnicoForm form = new UnicoForm("");
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboMoeda(), 20, true);
        // The field is read directly here; it is not null because getComboMoeda on the line above
        // has just created it.
        setComponentDefault(comboMoeda);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtData(), 20, false, true);
        // The decimal-places combo is created before the value field, and the field takes its
        // initial precision from the combo.
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getCmbCasasDecimaisValor(), 10, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtValor(), 20, false, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getCmbTipoFatorConversao(), 20, true);

        add(XorStringDecoderA.decode(""), form, true);
    }

    public UnicoComboBoxMoeda getComboMoeda() {
        if (comboMoeda == null) {
            comboMoeda = new UnicoComboBoxMoeda();
            comboMoeda.setObrigatorio(true);
            comboMoeda.setValor(0);
        }
        return comboMoeda;
    }
    
    public UnicoEnumComboBox<TipoFatorConversao> getCmbTipoFatorConversao() {
        if (cmbTipoFatorConversao == null) {
            cmbTipoFatorConversao = new UnicoEnumComboBox<>(TipoFatorConversao.class, XorStringDecoderA.decode(""));
            cmbTipoFatorConversao.setValorDefault(TipoFatorConversao.DIVISAO);
        }
        return cmbTipoFatorConversao;
    }

    public UnicoComboBox getCmbCasasDecimaisValor() {
        if (cmbCasasDecimaisValor == null) {
            cmbCasasDecimaisValor = new UnicoComboBox(XorStringDecoderA.decode(""));
            // Offers 0 to 6 decimal places and defaults to 2, which the value field uses until the
            // user picks another option.
            cmbCasasDecimaisValor.setModel(new DefaultComboBoxModel<>(new Integer[]{0, 1, 2, 3, 4, 5, 6}));
            cmbCasasDecimaisValor.setValorDefault(2);
            cmbCasasDecimaisValor.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent evento) {
                    // Each item event sets the value field's precision and rescales its current
                    // number with half-even rounding, so 1.235 becomes 1.24 at 2 places and 1 at 0
                    // places.
                    int casasDecimais = (Integer) cmbCasasDecimaisValor.getValor();
                    getTxtValor().setCasasDecimais(casasDecimais);
                    getTxtValor().setValor(getTxtValor().getValor().setScale(casasDecimais, RoundingMode.HALF_EVEN));
                }
            });
        }
        return cmbCasasDecimaisValor;
    }

    public UnicoNumberField getTxtValor() {
        if (txtValor == null) {
            txtValor = new UnicoQuantidadeField("", XorStringDecoderA.decode(""));
            txtValor.setComportamentoAtual(1);
            // The precision is read from the combo, and this call creates the combo first if it
            // does not exist yet.
            txtValor.setCasasDecimais((Integer) getCmbCasasDecimaisValor().getValor());
            txtValor.setObrigatorio(true);
        }
        return txtValor;
    }

}

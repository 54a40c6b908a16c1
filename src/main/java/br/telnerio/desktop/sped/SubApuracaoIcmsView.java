/*
 * Builds the SubApuracaoIcms entry form from three components: a masked year-month date field, a
 * previous-period credit balance number field and a restricted TipoApuracao combo. Each getter
 * creates its component on the first call and caches it. initComponent calls all three, so they
 * are ready once the constructor returns. The date field and the combo are marked required, while
 * the balance field is never passed to setObrigatorio.
 */
package br.telnerio.desktop.sped;

import br.telnerio.commons.domain.pojo.enuns.TipoApuracao;
import br.telnerio.commons.domain.pojo.sped.SubApuracaoIcms;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;

import unnamed.XorStringDecoderA;

public class SubApuracaoIcmsView extends UnicoFormPanel<SubApuracaoIcms> {

    private UnicoDateField txtAnoMes;
    private UnicoNumberField txtSaldoCredorPeriodoAnterior;
    private UnicoEnumComboBox<TipoApuracao> comboTipoApuracao;

    public SubApuracaoIcmsView() {
        initComponent();
    }

    private void initComponent() {
        UnicoForm form = new UnicoForm();

        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtAnoMes(), 10, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtSaldoCredorPeriodoAnterior(), 10, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTipoApuracao(), 30, true);

        add(XorStringDecoderA.decode(""), form, true);
    }

    /**
     * This getter is private, unlike the others, so the combo is reached only through this view's
     * own code.
     */
    private UnicoEnumComboBox<TipoApuracao> getComboTipoApuracao() {
        if (comboTipoApuracao == null) {
            comboTipoApuracao = new UnicoEnumComboBox<TipoApuracao>(TipoApuracao.class, XorStringDecoderA.decode(""));
            // Four apuração types are removed after construction, so the combo offers only the
            // remaining TipoApuracao constants; adding or dropping removeItem calls here changes
            // that set.
            comboTipoApuracao.removeItem(TipoApuracao.INFORMATIVO);
            comboTipoApuracao.removeItem(TipoApuracao.OPERACAO_PROPRIA);
            comboTipoApuracao.removeItem(TipoApuracao.OPERACAO_POR_ST);
            comboTipoApuracao.removeItem(TipoApuracao.OUTRAS_APURACOES);
            comboTipoApuracao.setObrigatorio(true);
        }
        return comboTipoApuracao;
    }

    public UnicoNumberField getTxtSaldoCredorPeriodoAnterior() {
        if (txtSaldoCredorPeriodoAnterior == null) {
            txtSaldoCredorPeriodoAnterior = new UnicoNumberField(XorStringDecoderA.decode(""));
        }
        return txtSaldoCredorPeriodoAnterior;
    }

    public UnicoDateField getTxtAnoMes() {
        if (txtAnoMes == null) {
            txtAnoMes = new UnicoDateField(XorStringDecoderA.decode(""));
            txtAnoMes.setMascara(XorStringDecoderA.decode(""));
            txtAnoMes.setObrigatorio(true);
        }
        return txtAnoMes;
    }
}

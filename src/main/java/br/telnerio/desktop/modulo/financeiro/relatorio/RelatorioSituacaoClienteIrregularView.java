/*
 * Builds a report window for customers in an irregular situation, collecting a branch choice, two
 * numeric thresholds and two yes/no choices. The widgets are created lazily and cached by their
 * getters, so the parameter form and `executar` share the same instances. `executar` reads them
 * together with the current session from the `Contexto` singleton and passes everything to
 * `RelatorioSituacaoClienteIrregularRelatorio`, which returns the output.
 */
package br.telnerio.desktop.modulo.financeiro.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.modulo.financeiro.relatorio.RelatorioSituacaoClienteIrregularRelatorio;
import br.telnerio.commons.modulo.financeiro.relatorio.RelatorioSituacaoClienteIrregularTipo;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoEscolhaEmpresaFilial;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import java.math.BigDecimal;
import java.util.List;

import unnamed.XorStringDecoderA;

public class RelatorioSituacaoClienteIrregularView extends JanelaRelatorio2 {

    private UnicoEscolhaEmpresaFilial cbxFilial;
    private UnicoEnumComboBox<RelatorioSituacaoClienteIrregularTipo> cbxSituacaoClienteIrregularTipo;
    private UnicoEnumComboBox<EnumSimNao> cbxBloquearCliente;
    private UnicoEnumComboBox<EnumSimNao> cbxBloquearAtraso;
    private UnicoNumberField txtAtrasoAcimaDe;
    private UnicoNumberField txtLimiteUltrapassadoAcimaDe;

    /**
     * The branch chooser is made the default component, and the print output panel starts in
     * landscape rather than portrait.
     */
    public RelatorioSituacaoClienteIrregularView() {
        super(null, XorStringDecoderA.decode(""), true);
        setComponenteDefault(getComboFilial());
        getSaidaImpressaoPanel().getRadPaisagem().setSelected(true);
    }

    /**
     * Starts at `BigDecimal.ZERO`, so the report gets a numeric threshold even if the user leaves
     * the field untouched.
     */
    public UnicoNumberField getTxtLimiteUltrapassadoAcimaDe() {
        if (txtLimiteUltrapassadoAcimaDe == null) {
            txtLimiteUltrapassadoAcimaDe = new UnicoNumberField("", XorStringDecoderA.decode(""));
            txtLimiteUltrapassadoAcimaDe.setValor(BigDecimal.ZERO);
        }
        return txtLimiteUltrapassadoAcimaDe;
    }

    /**
     * Same pattern as the limit field: created once, starting at zero, and read by `executar`
     * through `getValor`.
     */
    public UnicoNumberField getTxtAtrasoAcimaDe() {
        if (txtAtrasoAcimaDe == null) {
            txtAtrasoAcimaDe = new UnicoNumberField("", XorStringDecoderA.decode(""));
            txtAtrasoAcimaDe.setValor(BigDecimal.ZERO);
        }
        return txtAtrasoAcimaDe;
    }

    public UnicoEscolhaEmpresaFilial getComboFilial() {
        if (cbxFilial == null) {
            cbxFilial = new UnicoEscolhaEmpresaFilial();
        }
        return cbxFilial;
    }

    /**
     * The two yes/no combos are built in the same way; `executar` casts each one's value to
     * `EnumSimNao` before passing it to the report.
     */
    public UnicoEnumComboBox<EnumSimNao> getComboBloquearCliente() {
        if (cbxBloquearCliente == null) {
            cbxBloquearCliente = new UnicoEnumComboBox<EnumSimNao>(EnumSimNao.class, true, XorStringDecoderA.decode(""));
        }
        return cbxBloquearCliente;
    }

    public UnicoEnumComboBox<EnumSimNao> getComboBloquearAtraso() {
        if (cbxBloquearAtraso == null) {
            cbxBloquearAtraso = new UnicoEnumComboBox<EnumSimNao>(EnumSimNao.class, true, XorStringDecoderA.decode(""));
        }
        return cbxBloquearAtraso;
    }

    public UnicoEnumComboBox<RelatorioSituacaoClienteIrregularTipo> getComboSituacaoClienteIrregularTipo() {
        if (cbxSituacaoClienteIrregularTipo == null) {
            cbxSituacaoClienteIrregularTipo = new UnicoEnumComboBox<RelatorioSituacaoClienteIrregularTipo>(
                    RelatorioSituacaoClienteIrregularTipo.class, XorStringDecoderA.decode(""));
        }
        return cbxSituacaoClienteIrregularTipo;
    }

    @Override
    public Remessa executar() throws UnicoMensagemUsuarioException {
        List filiais = getComboFilial().getFiliais();

        RelatorioSituacaoClienteIrregularRelatorio relatorio = new RelatorioSituacaoClienteIrregularRelatorio();

        return relatorio.getRelatorio(Contexto.getInstance().getSessao(), getSaidaRelatorio(), filiais,
                getTxtAtrasoAcimaDe().getValor(), getTxtLimiteUltrapassadoAcimaDe().getValor(),
                (EnumSimNao) getComboBloquearCliente().getValor(), (EnumSimNao) getComboBloquearAtraso().getValor());
    }

    @Override
    public UnicoFormPanel getFormPanelParametros() {
        UnicoFormPanel panel = new UnicoFormPanel();
        UnicoForm form = new UnicoForm(XorStringDecoderA.decode(""));

        form.addFormComponente(XorStringDecoderA.decode(""), null, getComboFilial(), 0, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtAtrasoAcimaDe(), 20, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtLimiteUltrapassadoAcimaDe(), 20, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboBloquearCliente(), 20, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboBloquearAtraso(), 20, true);

        panel.add(XorStringDecoderA.decode(""), form, true);

        return panel;
    }
}

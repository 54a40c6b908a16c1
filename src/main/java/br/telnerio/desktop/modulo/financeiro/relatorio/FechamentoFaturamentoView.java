/*
 * Collects the parameters for FechamentoFaturamentoRelatorio: filial chooser, period, report type,
 * user and a user check box. Each is a lazy getter backed by a field, so the panel and executar
 * share instances. The user combo fills its list through a callback that reads the check box at
 * load time, which links the two. executar turns the report type into a boolean and sends it along
 * with the period, user id and filiais.
 */
package br.telnerio.desktop.modulo.financeiro.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.domain.pojo.enuns.TipoRelatorio;
import br.telnerio.commons.modulo.cadastros.regranegocio.UsuarioRN;
import br.telnerio.commons.modulo.financeiro.relatorio.FechamentoFaturamentoRelatorio;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoEscolhaEmpresaFilial;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import unnamed.XorStringDecoderA;

public class FechamentoFaturamentoView extends JanelaRelatorio2 {

    private UnicoPeriodoComponente editPeriodo;
    private UnicoAutoCompletionComboBox cbxUsuario;
    private UnicoEscolhaEmpresaFilial cbxFilial;
    private UnicoCheckBox checkUsuarioInativo;
    private UnicoEnumComboBox<TipoRelatorio> comboTipoRelatorio;

    public FechamentoFaturamentoView() {
        super(null, XorStringDecoderA.decryptWithFixedKey(""), true);
    }


    public UnicoEscolhaEmpresaFilial getCbxFilial() {
        if (cbxFilial == null) {
            cbxFilial = new UnicoEscolhaEmpresaFilial();
        }

        return cbxFilial;
    }

    /**
     * Defaults to the dates returned by DataHoraFactory's month-start and month-end methods.
     */
    public UnicoPeriodoComponente getEditPeriodo() {
        if (editPeriodo == null) {
            editPeriodo = new UnicoPeriodoComponente();
            editPeriodo.setDataInicial(DataHoraFactory.getLocalDateInicioMes());
            editPeriodo.setDataFinal(DataHoraFactory.getLocalDateFimMes());
        }

        return editPeriodo;
    }


    /**
     * Lookups go through UsuarioRN. The load listener passes the check box's current state to
     * getComboUsuarios each time it runs, so the list depends on the box at load time rather than
     * when the combo was built.
     */
    private UnicoAutoCompletionComboBox getCbxUsuario() {
        if (cbxUsuario == null) {
            cbxUsuario = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), null);
            cbxUsuario.setRegraNegocio(UsuarioRN.getInstance());
            cbxUsuario.setCarregarComboboxListener(() -> {
                boolean apenasInativos = getCheckUsuarioInativo().isSelected();
                return UsuarioRN.getInstance().getComboUsuarios(apenasInativos);
            });
        }

        return cbxUsuario;
    }

    /**
     * Created with empty texts and unchecked, so by default the user list loads with false.
     */
    private UnicoCheckBox getCheckUsuarioInativo() {
        if (checkUsuarioInativo == null) {
            checkUsuarioInativo = new UnicoCheckBox("", "");
            checkUsuarioInativo.setSelected(false);
        }

        return checkUsuarioInativo;
    }

    /**
     * The id of SINTETICO is used as the list index, so this default relies on enum ids matching
     * item positions in the combo.
     */
    public UnicoEnumComboBox<TipoRelatorio> getComboTipoRelatorio() {
        if (comboTipoRelatorio == null) {
            comboTipoRelatorio = new UnicoEnumComboBox<>(TipoRelatorio.class, XorStringDecoderA.decryptWithFixedKey(""));
            comboTipoRelatorio.setSelectedIndex(TipoRelatorio.SINTETICO.getId());
        }

        return comboTipoRelatorio;
    }

    /**
     * Only ANALITICO gives true; any other type sends false. getValor is dereferenced directly, so
     * a type must be selected before the report runs.
     */
    @Override
    public Remessa executar() throws UnicoMensagemUsuarioException {
        boolean isAnalitico = getComboTipoRelatorio().getValor().equals(TipoRelatorio.ANALITICO);
        FechamentoFaturamentoRelatorio relatorio = new FechamentoFaturamentoRelatorio();
        return relatorio.getRelatorio(getSaidaRelatorio(), getEditPeriodo().getDataInicial(), getEditPeriodo().getDataFinal(),
                getCbxUsuario().getValorLong(), getCbxFilial().getFiliais(), isAnalitico);
    }

    /**
     * A new panel is built on each call from the cached components. The user combo is the only
     * field added with false as the final argument, and the filial chooser uses the five-argument
     * form with width 0.
     */
    @Override
    public UnicoFormPanel<?> getFormPanelParametros() {

        UnicoFormPanel panel = new UnicoFormPanel<>();
        panel.setTitulo(XorStringDecoderA.decryptWithFixedKey(""));

        UnicoForm form = new UnicoForm();

        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getCbxFilial(), 0, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditPeriodo(), 50, false, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboTipoRelatorio(), 16, false, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getCbxUsuario(), 50, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getCheckUsuarioInativo(), 10, false, true);

        panel.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);

        return panel;
    }
}

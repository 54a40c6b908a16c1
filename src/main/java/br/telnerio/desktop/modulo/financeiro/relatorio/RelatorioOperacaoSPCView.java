/*
 * Parameter window for the SPC operation report, in which the user picks branches and a
 * RelatorioOperacaoSPCTipo value. executar hands both to RelatorioOperacaoSPCRelatorio together
 * with the chosen output. Both combos are created lazily and kept in fields, so the form built by
 * getFormPanelParametros and the values read in executar come from the same component instances.
 */
package br.telnerio.desktop.modulo.financeiro.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.modulo.financeiro.relatorio.RelatorioOperacaoSPCRelatorio;
import br.telnerio.commons.modulo.financeiro.relatorio.RelatorioOperacaoSPCTipo;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoEscolhaEmpresaFilial;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import java.util.List;

import unnamed.XorStringDecoderA;

public class RelatorioOperacaoSPCView extends JanelaRelatorio2 {

    /**
     * Default Serial Version UID
     */
    public static final long serialVersionUID = -6885443609081784301L;

    /**
     * This field is created on the first call to getComboFilial, so other code should reach it
     * through that getter rather than the field.
     */
    private UnicoEscolhaEmpresaFilial cbxFilial;

    private UnicoEnumComboBox<RelatorioOperacaoSPCTipo> cbxOperacaoSPC;

    public RelatorioOperacaoSPCView() {
        super(null, XorStringDecoderA.decode(""), true);
        // Passing getComboFilial() to setComponenteDefault also forces the branch combo to be
        // created during construction.
        setComponenteDefault(getComboFilial());
    }

    public UnicoEscolhaEmpresaFilial getComboFilial() {
        if (cbxFilial == null) {
            cbxFilial = new UnicoEscolhaEmpresaFilial();
        }
        return cbxFilial;
    }

    /**
     * Lazily builds a combo fed with the RelatorioOperacaoSPCTipo class and returns the same
     * instance on every later call.
     */
    public UnicoEnumComboBox<RelatorioOperacaoSPCTipo> getComboOperacaoSPC() {
        if (cbxOperacaoSPC == null) {
            cbxOperacaoSPC = new UnicoEnumComboBox<RelatorioOperacaoSPCTipo>(
                    RelatorioOperacaoSPCTipo.class, XorStringDecoderA.decode(""));
        }
        return cbxOperacaoSPC;
    }

    @Override
    public Remessa executar() throws UnicoMensagemUsuarioException {
        // The selected branches are read when the report runs, not when the form is built.
        List filiais = getComboFilial().getFiliais();
        // The third argument is the literal 0, and the combo's current value is cast to
        // RelatorioOperacaoSPCTipo before being passed.
        return new RelatorioOperacaoSPCRelatorio().getRelatorio(
                getSaidaRelatorio(), filiais,0,
                (RelatorioOperacaoSPCTipo) getComboOperacaoSPC().getValor());

    }

    /**
     * Builds a new panel on each call with one form holding the branch selector and the
     * operation-type combo. Both combos are reused from their fields rather than recreated.
     */
    @Override
    public UnicoFormPanel getFormPanelParametros() {
        UnicoFormPanel parametros = new UnicoFormPanel();

        UnicoForm form = new UnicoForm(
                XorStringDecoderA.decode(""));
        form.addFormComponente(XorStringDecoderA.decode(""),
                null, getComboFilial(), 0, true);
        form.addFormComponente(XorStringDecoderA.decode(""),
                XorStringDecoderA.decode(""),
                getComboOperacaoSPC(), 40, true);
        parametros.add(XorStringDecoderA.decode(""), form, true);

        return parametros;
    }
}

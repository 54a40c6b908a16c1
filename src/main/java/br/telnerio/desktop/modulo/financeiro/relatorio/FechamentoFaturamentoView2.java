/*
 * Builds the parameter screen for the billing closing report and produces that report when it
 * runs. Each control is created the first time its getter is called and then kept in its field, so
 * the form from getFormPanelParametros and the values read in executar come from the same
 * instances. executar reads the period, the chosen user, the chosen branches and the report type,
 * and passes them with getSaidaRelatorio to FechamentoFaturamentoRelatorio2, returning its
 * Remessa. The user combo's loader reads the inactive-users checkbox each time it runs, so the
 * list follows that checkbox.
 */
package br.telnerio.desktop.modulo.financeiro.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.domain.pojo.enuns.TipoRelatorio;
import br.telnerio.commons.modulo.cadastros.regranegocio.UsuarioRN;
import br.telnerio.commons.modulo.financeiro.relatorio.FechamentoFaturamentoRelatorio2;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoEscolhaEmpresaFilial;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import unnamed.XorStringDecoderA;

public class FechamentoFaturamentoView2 extends JanelaRelatorio2 {
    private UnicoPeriodoComponente editPeriodo;
    private UnicoAutoCompletionComboBox cbxUsuario;
    private UnicoEscolhaEmpresaFilial cbxFilial;
    private UnicoCheckBox checkUsuarioInativo;
    private UnicoEnumComboBox<TipoRelatorio> comboTipoRelatorio;


    public FechamentoFaturamentoView2() {
        super(null, XorStringDecoderA.decryptWithFixedKey(""), true);
    }

    public UnicoEscolhaEmpresaFilial getCbxFilial() {
        if (cbxFilial == null) {
            cbxFilial = new UnicoEscolhaEmpresaFilial();
        }
        return cbxFilial;
    }


    /**
     * Defaults to the current month's first and last day, and only when the component is first
     * created, so dates the user changes later are kept.
     */
    public UnicoPeriodoComponente getEditPeriodo() {
        if (editPeriodo == null) {
            editPeriodo = new UnicoPeriodoComponente();
            editPeriodo.setDataInicial(DataHoraFactory.getLocalDateInicioMes());
            editPeriodo.setDataFinal(DataHoraFactory.getLocalDateFimMes());
        }
        return editPeriodo;
    }

    private UnicoAutoCompletionComboBox getCbxUsuario() {
        if (cbxUsuario == null) {
            cbxUsuario = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), null);
            cbxUsuario.setRegraNegocio(UsuarioRN.getInstance());
            // The loader runs when the combo loads its items, not here, so the checkbox state read
            // below is the state at load time.
            cbxUsuario.setCarregarComboboxListener(() -> {
                boolean incluirInativos = getCheckUsuarioInativo().isSelected();

                return UsuarioRN.getInstance().getComboUsuarios(incluirInativos);
            });
        }
        return cbxUsuario;
    }


    //utilizado para exibir/ocultar os usuarios inativos ao carregar o cbxUsuario
    private UnicoCheckBox getCheckUsuarioInativo() {
        if (checkUsuarioInativo == null) {
            checkUsuarioInativo = new UnicoCheckBox("", "");
            checkUsuarioInativo.setSelected(false);
        }
        return checkUsuarioInativo;
    }

    public UnicoEnumComboBox<TipoRelatorio> getComboTipoRelatorio() {
        if (comboTipoRelatorio == null) {
            comboTipoRelatorio = new UnicoEnumComboBox<>(TipoRelatorio.class, XorStringDecoderA.decryptWithFixedKey(""));
            // Selects the entry whose index equals SINTETICO's id, which sets the report type
            // shown when the screen opens.
            comboTipoRelatorio.setSelectedIndex(TipoRelatorio.SINTETICO.getId());
        }
        return comboTipoRelatorio;
    }

    @Override
    public Remessa executar() throws UnicoMensagemUsuarioException {
        Remessa remessa = null;
        FechamentoFaturamentoRelatorio2 relatorio = new FechamentoFaturamentoRelatorio2();

        // Only ANALITICO gives a detailed report, and any other selected type yields false.
        boolean analitico = getComboTipoRelatorio().getValor().equals(TipoRelatorio.ANALITICO);
        remessa = relatorio.getRelatorio(getSaidaRelatorio(), getEditPeriodo().getDataInicial(), getEditPeriodo().getDataFinal(), getCbxUsuario().getValorLong(), getCbxFilial().getFiliais(), analitico);
        return remessa;

    }

    @Override
    public UnicoFormPanel<?> getFormPanelParametros() {
        UnicoFormPanel formPanel = new UnicoFormPanel();
        formPanel.setTitulo(XorStringDecoderA.decryptWithFixedKey(""));

        UnicoForm frm = new UnicoForm();

        // Each getter returns its cached component, so building this panel again reuses the
        // controls that executar reads.
        frm.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getCbxFilial(), 0, true);
        frm.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditPeriodo(), 50, false, true);
        frm.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboTipoRelatorio(), 16, false, true);
        frm.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getCbxUsuario(), 50, false, false);
        frm.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getCheckUsuarioInativo(), 10, false, true);

        formPanel.add(XorStringDecoderA.decryptWithFixedKey(""), frm, true);

        return formPanel;
    }
}

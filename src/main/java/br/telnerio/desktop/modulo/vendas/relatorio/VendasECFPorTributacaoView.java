/*
 * Builds a report window for sales by tax treatment over the chosen company branches and date
 * range, and delegates the work to VendasECFPorTributacaoRelatorio, which returns a Remessa. The
 * input components are created lazily by their getters and cached in fields, so the form layout
 * and executar share the same instances. The period defaults to the current month, and the branch
 * chooser is made the window's default component.
 */
package br.telnerio.desktop.modulo.vendas.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.modulo.vendas.relatorio.VendasECFPorTributacaoRelatorio;
import br.telnerio.desktop.UnicoEscolhaEmpresaFilial;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import unnamed.XorStringDecoderA;

public class VendasECFPorTributacaoView extends JanelaRelatorio2 {

	private UnicoPeriodoComponente		editPeriodo;
	private UnicoEscolhaEmpresaFilial	cbxFilial;

    public VendasECFPorTributacaoView() {
        super(null, XorStringDecoderA.decryptWithFixedKey(""), true);
        // Calling the getter here creates the branch chooser during construction, so it can be
        // registered as the default component before the form is built.
        setComponenteDefault(getCbxFilial());
    }

	private UnicoPeriodoComponente getEditPeriodo() {
		if (editPeriodo == null) {
			editPeriodo = new UnicoPeriodoComponente();
			editPeriodo.setDataInicial(DataHoraFactory.getLocalDateInicioMes());
			editPeriodo.setDataFinal(DataHoraFactory.getLocalDateFimMes());
		}
		return editPeriodo;
	}

	private UnicoEscolhaEmpresaFilial getCbxFilial() {
		if (cbxFilial == null) {
			cbxFilial = new UnicoEscolhaEmpresaFilial();

		}

		return cbxFilial;
	}

	@Override
	public Remessa executar() throws UnicoMensagemUsuarioException {
		// No session is passed to this report. The branches and period come straight from the form
		// components as they stand at execution.
		return new VendasECFPorTributacaoRelatorio().getRelatorio(getSaidaRelatorio(), getCbxFilial().getFiliais(), getEditPeriodo().getDataInicial(), getEditPeriodo().getDataFinal());
	}

    @Override
    public UnicoFormPanel getFormPanelParametros() {
        UnicoFormPanel painelPrincipal = new UnicoFormPanel<>();
        UnicoForm form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getCbxFilial(), 0, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditPeriodo(), 50, true);
        painelPrincipal.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);
        return painelPrincipal;
    }
}

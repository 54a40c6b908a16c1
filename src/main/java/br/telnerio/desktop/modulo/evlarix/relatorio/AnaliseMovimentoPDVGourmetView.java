/*
 * Collects the filters for a PDV Gourmet movement analysis report and hands them to
 * AnaliseMovimentoPDVGourmetRelatorio, which returns the report as a Remessa. Each input component
 * is built lazily by its private getter and cached in a field. That way getFormPanelParametros
 * lays out the same instances that executar later reads. executar adds the session from the
 * Contexto singleton and the output chosen through the inherited getSaidaRelatorio. It then passes
 * the selected filiais and the date, hour and turno ranges, in the order getRelatorio expects.
 */
package br.telnerio.desktop.modulo.evlarix.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.commons.modulo.evlarix.relatorio.AnaliseMovimentoPDVGourmetRelatorio;
import br.telnerio.desktop.UnicoEscolhaEmpresaFilial;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoMaskField;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import unnamed.XorStringDecoderA;

public class AnaliseMovimentoPDVGourmetView extends JanelaRelatorio2 {

	private UnicoEscolhaEmpresaFilial cbxFilial;
	private UnicoMaskField txtHoraFinal;
	private UnicoMaskField txtHoraInicial;
	private UnicoNumberField txtTurnoInicial;
	private UnicoNumberField txtTurnoFinal;
	/**
	 * Each field is null until its getter first runs, so code in this class should go through the
	 * getter rather than the field.
	 */
	private UnicoPeriodoComponente editPeriodo;

	/**
	 * Unlike the views that call setComponenteDefault, this constructor only passes null and true
	 * to JanelaRelatorio2.
	 */
	public AnaliseMovimentoPDVGourmetView() {
		super(null,
				XorStringDecoderA.decode(""),
				true);
	}

	private UnicoEscolhaEmpresaFilial getCbxFilial() {
		if (cbxFilial == null) {
			cbxFilial = new UnicoEscolhaEmpresaFilial();
		}
		return cbxFilial;
	}

	private UnicoPeriodoComponente getEditPeriodo() {
		// The period defaults to the first and last day of the current month, and
		// setCamposObrigatorios(true) marks both dates as required.
		if (editPeriodo == null) {
			editPeriodo = new UnicoPeriodoComponente();
			editPeriodo.setDataInicial(DataHoraFactory.getLocalDateInicioMes());
			editPeriodo.setDataFinal(DataHoraFactory.getLocalDateFimMes());
			editPeriodo.setCamposObrigatorios(true);
		}
		return editPeriodo;
	}

	private UnicoMaskField getTxtHoraInicial() {
		if (txtHoraInicial == null) {
			// Both hour fields use the HORA mask id from TipoMascara and start blank, so an hour
			// filter is only sent when the user types one.
			txtHoraInicial = new UnicoMaskField(TipoMascara.HORA.getId(), XorStringDecoderA.decode(""));
			txtHoraInicial.setValor("");
		}
			
		return txtHoraInicial;
	}	
	
	private UnicoMaskField getTxtHoraFinal() {
		if (txtHoraFinal == null) {
			txtHoraFinal = new UnicoMaskField(TipoMascara.HORA.getId(), XorStringDecoderA.decode(""));
			txtHoraFinal.setValor("");
		}
			
		return txtHoraFinal;
	}	

	private UnicoNumberField getTxtTurnoInicial() {
		if (txtTurnoInicial == null) {
			txtTurnoInicial = new UnicoNumberField("", XorStringDecoderA.decode(""));
			// Only the initial turno is explicitly marked optional here.
			txtTurnoInicial.setObrigatorio(false);
		}
		return txtTurnoInicial;
	}
	private UnicoNumberField getTxtTurnoFinal() {
		if (txtTurnoFinal == null) {
			txtTurnoFinal = new UnicoNumberField("", XorStringDecoderA.decode(""));
		}
		return txtTurnoFinal;
	}

	@Override
	public Remessa executar() throws UnicoMensagemUsuarioException {
		// The arguments are positional: session, output, filiais, start date, end date, start
		// hour, end hour, start turno, end turno. Swapping two of the same type would still
		// compile. Both turno values are unboxed to int with intValue() before the call.
		return new AnaliseMovimentoPDVGourmetRelatorio().getRelatorio(
			Contexto.getInstance().getSessao(),
			getSaidaRelatorio(), 
			getCbxFilial().getFiliais(),
			getEditPeriodo().getDataInicial(), 
			getEditPeriodo().getDataFinal(), 
			getTxtHoraInicial().getValorString(), 
			getTxtHoraFinal().getValorString(), 			
			getTxtTurnoInicial().getValor().intValue(),
			getTxtTurnoFinal().getValor().intValue()
		);
	}

	@Override
	public UnicoFormPanel getFormPanelParametros() throws UnicoMensagemUsuarioException {
		final UnicoFormPanel painel = new UnicoFormPanel();
		final UnicoForm filtro = new UnicoForm(XorStringDecoderA.decode(""));

		// Components are added in display order: filial selector, period, the two hour fields,
		// then the two turno fields. Each inicial/final pair is placed next to each other.
		filtro.addFormComponente(XorStringDecoderA.decode(""), null, getCbxFilial(), 0, false, true);

		filtro.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditPeriodo(), 50, false, true);
		filtro.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtHoraInicial(), 10, false, false);
		filtro.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtHoraFinal(), 10, false, true);
		filtro.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtTurnoInicial(), 10, false, false);
		filtro.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtTurnoFinal(), 10, false, true);
	
		// The single form becomes the only section of the parameters panel returned to
		// JanelaRelatorio2.
		painel.add(XorStringDecoderA.decode(""), filtro, true);
		return painel;
	}
}

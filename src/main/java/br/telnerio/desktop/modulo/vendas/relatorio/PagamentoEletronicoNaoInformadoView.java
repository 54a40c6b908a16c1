/*
 * Collects a branch selection and a date period, packs them with the output choice into a
 * PagamentoEletronicoNaoInformadoParam, and lets PagamentoEletronicoNaoInformadoRelatorio build
 * the result from that object. The components are created lazily and cached, so the form and
 * executar share the same instances.
 */
package br.telnerio.desktop.modulo.vendas.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.modulo.vendas.relatorio.PagamentoEletronicoNaoInformadoParam;
import br.telnerio.commons.modulo.vendas.relatorio.PagamentoEletronicoNaoInformadoRelatorio;
import br.telnerio.desktop.UnicoEscolhaEmpresaFilial;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import unnamed.XorStringDecoderA;

/**
 * View do relatório de Pagamentos eletrônicos não informados.
 * 
 * @see PagamentoEletronicoNaoInformadoRelatorio
 */
@SuppressWarnings("serial")
public class PagamentoEletronicoNaoInformadoView extends JanelaRelatorio2{
	
	/**
	 * Both fields stay null until their getters first run; the form and executar always reach them
	 * through those getters.
	 */
	private UnicoPeriodoComponente txtPeriodo;
	private UnicoEscolhaEmpresaFilial cmbFilial;

	public PagamentoEletronicoNaoInformadoView() {
		super(null, XorStringDecoderA.decryptWithFixedKey(""), true);
	}

	@Override
	public UnicoFormPanel getFormPanelParametros() throws UnicoMensagemUsuarioException {
		UnicoFormPanel panelParam = new UnicoFormPanel();
		
		UnicoForm form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null                       , this.getCmbFilial() , 0, false, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getTxtPeriodo()  , 50, false, true);
		
		panelParam.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);
		return panelParam;
	}

	/**
	 * Unlike the sibling views, it fills a parameter object rather than passing arguments one by
	 * one. The period goes in as a single value from getPeriodoData.
	 */
	@Override
	public Remessa executar() throws UnicoMensagemUsuarioException {
		
		PagamentoEletronicoNaoInformadoParam param = new PagamentoEletronicoNaoInformadoParam();
		param.setPeriodo(getTxtPeriodo().getPeriodoData());
		// Only branch codes are sent: two chosen branches with codes "01" and "02" become the
		// array ["01", "02"], in the chooser's order.
		param.setFiliais(getCmbFilial().getFiliais().stream().map(Filial::getCodigo).toArray(String[]::new));
		param.setSaida(getSaidaRelatorio());
		
		return new PagamentoEletronicoNaoInformadoRelatorio(param).getRelatorio();
	}
	
	/**
	 * The default range is the current month, set once when the component is created.
	 */
	private UnicoPeriodoComponente getTxtPeriodo() {
		if (txtPeriodo == null) {
			txtPeriodo = new UnicoPeriodoComponente();
			txtPeriodo.setDataInicial(DataHoraFactory.getLocalDateInicioMes());
			txtPeriodo.setDataFinal(DataHoraFactory.getLocalDateFimMes());
		}
		return txtPeriodo;
	}
	
	private UnicoEscolhaEmpresaFilial getCmbFilial() {
		if (cmbFilial == null) {
			cmbFilial = new UnicoEscolhaEmpresaFilial();
		}
		return cmbFilial;
	}
}

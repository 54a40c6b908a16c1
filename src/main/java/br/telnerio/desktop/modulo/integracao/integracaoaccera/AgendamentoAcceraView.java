/*
 * Scheduling form for this task: it loads the stored schedule for the task's id and appends a form
 * holding one directory picker. The picker is prefilled from property 677 of the current filial,
 * the same key the transaction writes on save.
 */
package br.telnerio.desktop.modulo.integracao.integracaoaccera;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.domain.pojo.enuns.TarefaAgendamento;
import br.telnerio.commons.modulo.ferramentas.agendamento.regranegocio.AgendamentoRN;
import br.telnerio.desktop.UnicoDiretorioComponente;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.modulo.ferramentas.agendamento.ww.AgendamentoView;

import unnamed.XorStringDecoderA;

public class AgendamentoAcceraView extends AgendamentoView {

	private UnicoDiretorioComponente txtDiretorio;

	AgendamentoAcceraView() {
		// The transaction checks this schedule for null before offering an immediate run.
		super(AgendamentoRN.getInstance().buscaAgendamento(TarefaAgendamento.ACCERA.getId()));

		this.add(XorStringDecoderA.decode(""), this.getFormDiretorio(), true);

	}



	private UnicoForm getFormDiretorio() {
		UnicoForm formTabela = new UnicoForm(XorStringDecoderA.decode(""));

		formTabela.addFormComponente(XorStringDecoderA.decode(""), "", this.getTxtDiretorio(), 80, true);

		return formTabela;
	}

	public UnicoDiretorioComponente getTxtDiretorio() {
		// Created once, so the form built here and the transaction's validation and save all read
		// the same component instance.
		if (this.txtDiretorio == null) {
			this.txtDiretorio = new UnicoDiretorioComponente(UnicoDiretorioComponente.Tipo.DIRETORIO,
					XorStringDecoderA.decode(""), false);
			this.txtDiretorio
					.setValor((String) PropriedadeRN.getInstance().getPropriedade(Contexto.getInstance().getFilial(),
							677));
		}

		return txtDiretorio;
	}
}

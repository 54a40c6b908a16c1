package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.core.sistema.Sessao;
import java.time.LocalDate;
import br.telnerio.commons.domain.dao.ProcessamentoScanntechDAO;
import br.telnerio.commons.domain.pojo.ProcessamentoScanntech;

public class ProcessamentoScanntechRN extends AbstractRegraNegocio<ProcessamentoScanntech, ProcessamentoScanntechDAO> {

	public ProcessamentoScanntechRN() {
		super(new ProcessamentoScanntechDAO());
	}

	public ProcessamentoScanntechRN(ProcessamentoScanntechDAO dao) {
		super(dao);
	}

	public static ProcessamentoScanntechRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(ProcessamentoScanntechRN.class);
	}

	public Long getQtdOperacoesPendentesData(Filial filial, LocalDate dataFechamento, String pdv) {
		return getDao().getQtdOperacoesPendentesData(filial, dataFechamento, pdv);
	}

	public ProcessamentoScanntech buscaGeraPorFechamento(Sessao sessao, Long id) {
		return getDao().buscaGeraPorFechamento(sessao, id);
	}

	public void excluirProcessamentoPromocoes(Sessao sessao, Long id, Object valor3) {
		getDao().excluirProcessamentoPromocoes(sessao, id, valor3);
	}

	public ProcessamentoScanntech buscaGeraPorPromocao(Long codigoPromocao, Sessao sessao, Long id) {
		return getDao().buscaGeraPorPromocao(codigoPromocao, sessao, id);
	}
}

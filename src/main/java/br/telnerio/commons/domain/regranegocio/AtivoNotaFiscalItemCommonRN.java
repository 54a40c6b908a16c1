package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.AtivoNotaFiscalItemCommonDAO;
import br.telnerio.commons.domain.pojo.ativoimobilizado.AtivoNotaFiscalItem;

import java.util.List;

public class AtivoNotaFiscalItemCommonRN extends AbstractRegraNegocio<AtivoNotaFiscalItem, AtivoNotaFiscalItemCommonDAO> {

	public AtivoNotaFiscalItemCommonRN() {
		super(new AtivoNotaFiscalItemCommonDAO());
	}

	public AtivoNotaFiscalItemCommonRN(AtivoNotaFiscalItemCommonDAO dao) {
		super(dao);
	}

	public static AtivoNotaFiscalItemCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(AtivoNotaFiscalItemCommonRN.class);
	}

	public boolean verificaSeNotaFiscalPossuiAtivo(Long parIdNotaFiscalAtual) {
		return getDao().verificaSeNotaFiscalPossuiAtivo(parIdNotaFiscalAtual);
	}

	public List<AtivoNotaFiscalItem> buscarListaPorAtivo(Long id) {
		return getDao().buscarListaPorAtivo(id);
	}

	public void excluirPorAtivo(Sessao sessao, Long id) {
		getDao().excluirPorAtivo(sessao, id);
	}

	public boolean verificaAtivoPossuiSaida(Long id) {
		return getDao().verificaAtivoPossuiSaida(id);
	}
}

package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.NotaFiscalDocumentoFinanceiroCommonDAO;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;

import java.math.BigDecimal;
import java.util.List;

public class NotaFiscalDocumentoFinanceiroCommonRN extends AbstractRegraNegocio<NotaFiscalDocumentoFinanceiro, NotaFiscalDocumentoFinanceiroCommonDAO> {

	public NotaFiscalDocumentoFinanceiroCommonRN() {
		super(new NotaFiscalDocumentoFinanceiroCommonDAO());
	}

	public NotaFiscalDocumentoFinanceiroCommonRN(NotaFiscalDocumentoFinanceiroCommonDAO dao) {
		super(dao);
	}

	public static NotaFiscalDocumentoFinanceiroCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(NotaFiscalDocumentoFinanceiroCommonRN.class);
	}

	public void excluirPorIdNotaFiscal(Sessao sessao, Long id) {
		getDao().excluirPorIdNotaFiscal(sessao, id);
	}

	public BigDecimal calcularValorTotalFinanceiro(List<NotaFiscalItem> notaFiscalItens, Filial filial, BigDecimal valorVendor) {
		return getDao().calcularValorTotalFinanceiro(notaFiscalItens, filial, valorVendor);
	}
}

package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.ComissaoVendedorCommonDAO;
import br.telnerio.commons.domain.pojo.financeiro.ComissaoVendedor;

import java.math.BigDecimal;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import unnamed.XorStringDecoderB;

public class ComissaoVendedorCommonRN extends AbstractRegraNegocio<ComissaoVendedor, ComissaoVendedorCommonDAO> {

	public ComissaoVendedorCommonRN() {
		super(new ComissaoVendedorCommonDAO());
	}

	public ComissaoVendedorCommonRN(ComissaoVendedorCommonDAO dao) {
		super(dao);
	}

	public static ComissaoVendedorCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(ComissaoVendedorCommonRN.class);
	}

	public void excluirComissoesPorNotaFiscal(Sessao sessao, Long id) {
		getDao().excluirComissoesPorNotaFiscal(sessao, id);
	}

	public BigDecimal buscarValorComissaoJaGeradaPorDocumento(Long id, Long valor2) {
		return getDao().buscarValorComissaoJaGeradaPorDocumento(id, valor2);
	}

	public void excluirComissoesPorIdFinanceiro(Sessao sessao, Long idFinanceiro, Long idLancamento) {
		getDao().excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFinanceiro), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idLancamento));
	}
}

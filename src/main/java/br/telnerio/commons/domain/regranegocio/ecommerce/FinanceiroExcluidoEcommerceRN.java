/*
 * Business rule for financial titles removed from e-commerce orders. It reads the titles still to
 * be synchronised and, once they have been reported, flags them one by one with a direct SQL
 * update rather than through the inherited save methods.
 */
package br.telnerio.commons.domain.regranegocio.ecommerce;

import unnamed.XorStringDecoderB;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.sql.usql.UUpdate;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.ColunaUPD;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.ecommerce.FinanceiroExcluidoEcommerceDAO;
import br.telnerio.commons.domain.pojo.ecommerce.FinanceiroExcluidoEcommerce;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.util.List;

public class FinanceiroExcluidoEcommerceRN extends AbstractRegraNegocio<FinanceiroExcluidoEcommerce, FinanceiroExcluidoEcommerceDAO> {

	public FinanceiroExcluidoEcommerceRN() {
		super(new FinanceiroExcluidoEcommerceDAO());
	}

	public FinanceiroExcluidoEcommerceRN(FinanceiroExcluidoEcommerceDAO dao) {
		super(dao);
	}

	public static FinanceiroExcluidoEcommerceRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(FinanceiroExcluidoEcommerceRN.class);
	}

	/**
	 * Plain delegation; the selection of rows pending synchronisation is done by the DAO.
	 */
	public List<FinanceiroExcluidoEcommerce> buscarListaFinanceiroExcluidoEcommerceParaSincronizar(Long id) {
		return getDao().buscarListaFinanceiroExcluidoEcommerceParaSincronizar(id);
	}

	public FinanceiroExcluidoEcommerce buscarPorCodigoTituloEcommerceDocumentoFinanceiroIdConfiguracaoEcommerce(String codigoEcommerce, Long idConfiguracaoEcommerce) {
		return getDao().buscarPorCodigoTituloEcommerceDocumentoFinanceiroIdConfiguracaoEcommerce(codigoEcommerce, idConfiguracaoEcommerce);
	}

	/** Os titulos excluidos do pedido do e-commerce ja foram comunicados a loja: nao entram mais na sincronizacao. */
	public void marcarFinanceiroExcluidoEcommerceComoEnviado(Sessao sessao, String codigoPedidoEcommerce, Long idConfiguracaoEcommerce) {
		// Selects rows that match both the order code and the configuration id. With no match, the
		// loop does nothing and nothing is updated.
		for (FinanceiroExcluidoEcommerce excluido : getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigoPedidoEcommerce),
				new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idConfiguracaoEcommerce))) {
			// Each row gets its own UPDATE, keyed by its id, that sets a single column to the
			// numeric id of EnumSimNao.SIM. The objects read above are not changed in memory.
			Sql sql = new Sql(new UUpdate(getTabela(), FinanceiroExcluidoEcommerce.class, excluido.getId(),
					new ColunaUPD(XorStringDecoderB.decode(""), EnumSimNao.SIM.getId().intValue())));
			// The statement runs before close, and each iteration opens and closes its own Sql.
			sql.executaUpdate();
			sql.close();
		}
	}
}

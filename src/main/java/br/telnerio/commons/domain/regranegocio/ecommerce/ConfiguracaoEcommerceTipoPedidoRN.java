/*
 * Business rule for the order types of an e-commerce configuration. It delegates lookups to its
 * DAO and synchronises a submitted list against the stored rows.
 */
package br.telnerio.commons.domain.regranegocio.ecommerce;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.dao.ecommerce.ConfiguracaoEcommerceTipoPedidoDAO;
import br.telnerio.commons.domain.pojo.ecommerce.ConfiguracaoEcommerceTipoPedido;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.util.List;

public class ConfiguracaoEcommerceTipoPedidoRN extends AbstractRegraNegocio<ConfiguracaoEcommerceTipoPedido, ConfiguracaoEcommerceTipoPedidoDAO> {

	public ConfiguracaoEcommerceTipoPedidoRN() {
		super(new ConfiguracaoEcommerceTipoPedidoDAO());
	}

	public ConfiguracaoEcommerceTipoPedidoRN(ConfiguracaoEcommerceTipoPedidoDAO dao) {
		super(dao);
	}

	public static ConfiguracaoEcommerceTipoPedidoRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(ConfiguracaoEcommerceTipoPedidoRN.class);
	}

	/**
	 * Plain delegation to the DAO, with no filtering or enrichment here.
	 */
	public List<ConfiguracaoEcommerceTipoPedido> buscarPorIdConfiguracaoEcommerce(Long idConfiguracaoEcommerce) {
		return getDao().buscarPorIdConfiguracaoEcommerce(idConfiguracaoEcommerce);
	}

	/** Grava os tipos de pedido da configuracao do e-commerce: os novos sao incluidos, os ja gravados alterados e os que sairam da lista excluidos. */
	public void gravarLista(Sessao sessao, List<ConfiguracaoEcommerceTipoPedido> tipos, Long idConfiguracaoEcommerce) throws UnicoMensagemUsuarioException {
		// A null list means nothing to save, so stored rows stay untouched. An empty list, by
		// contrast, deletes every stored row.
		if (tipos == null) {
			return;
		}
		// Deletions run first, against rows read before any insert, so an item inserted below is
		// never a deletion candidate. A stored row survives only if some submitted item has the
		// same id; submitted items with a null id never match.
		for (ConfiguracaoEcommerceTipoPedido gravado : getDao().buscarPorIdConfiguracaoEcommerce(idConfiguracaoEcommerce)) {
			if (tipos.stream().noneMatch(tipo -> gravado.getId().equals(tipo.getId()))) {
				excluir(gravado, sessao);
			}
		}
		for (ConfiguracaoEcommerceTipoPedido tipo : tipos) {
			// An id that is null or zero marks a new item, which receives the configuration id and
			// is inserted. Any other id is updated as it stands.
			if (Util.longNullOuZero(tipo.getId())) {
				tipo.setIdConfiguracaoEcommerce(idConfiguracaoEcommerce);
				incluir(tipo, sessao);
			} else {
				alterar(tipo, sessao);
			}
		}
	}
}

/*
 * Business rules for an item's monthly target values, kept per branch or per seller. The read
 * method gives each branch or seller id a twelve-slot array of zero-valued months, then overlays
 * the rows stored for the item, so every id comes back with a full year. incluirMeses writes such
 * a map back, keyed the same way. MetaVendasItemRN.incluirLista calls incluirMeses after saving
 * each item and passes the new item id.
 */
package br.telnerio.commons.modulo.vendas.regranegocio;

import unnamed.XorStringDecoderB;

import java.util.Map;

import java.util.List;

import java.util.LinkedHashMap;

import java.util.ArrayList;

import java.math.BigDecimal;

import br.telnerio.commons.domain.pojo.vendas.MetaVendasVendedor;

import br.telnerio.commons.domain.pojo.vendas.MetaVendasItemMes;

import br.telnerio.commons.domain.pojo.vendas.MetaVendasFilial;

import br.telnerio.commons.core.util.EnumSimNao;

import br.telnerio.commons.core.sql.usql.Operador;

import br.telnerio.commons.core.sql.usql.Condicao;

import br.telnerio.commons.core.sistema.Sessao;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

import br.telnerio.commons.domain.dao.MetaVendasItemMesCommonDAO;
import br.telnerio.commons.domain.regranegocio.MetaVendasItemMesCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class MetaVendasItemMesRN extends MetaVendasItemMesCommonRN {

    public MetaVendasItemMesRN() {
        super(new MetaVendasItemMesCommonDAO());
    }

    public static MetaVendasItemMesRN getInstance() {
        return (MetaVendasItemMesRN) PoolRegraNegocio.getInstance().getRegraNegocio(
                MetaVendasItemMesRN.class);
    }
    
	@Override
	public MetaVendasItemMesCommonDAO getDao() {
		return (MetaVendasItemMesCommonDAO) super.getDao();
	}

	/**
	 * Valores mensais do item, por filial (SIM) ou por vendedor (NAO): para cada filial ou vendedor da meta, os doze
	 * meses (janeiro na posicao 0); mes sem valor gravado vem com meta zero.
	 */
	public Map<Long, MetaVendasItemMes[]> buscatListaPorMetaVendasItemMesPorMetaVendasItem(Long idMetaVendasItem, List<MetaVendasFilial> filiais,
			List<MetaVendasVendedor> vendedores, EnumSimNao porFilial) {
		// Any value other than SIM, null included, takes the per-seller path.
		boolean filial = EnumSimNao.SIM.equals(porFilial);
		List<Long> ids = new ArrayList<>();
		// If the list for the chosen mode is null, ids stays empty and the method returns an empty
		// map; the stored rows are still queried, but none is placed.
		if (filial && filiais != null) {
			filiais.forEach(f -> ids.add(f.getIdFilial()));
		} else if (!filial && vendedores != null) {
			vendedores.forEach(v -> ids.add(v.getIdEntidadeVendedor()));
		}
		// LinkedHashMap keeps the input order. A duplicate id replaces the earlier array but keeps
		// its first position.
		Map<Long, MetaVendasItemMes[]> mapa = new LinkedHashMap<>();
		for (Long id : ids) {
			MetaVendasItemMes[] meses = new MetaVendasItemMes[12];
			for (int i = 0; i < 12; i++) {
				meses[i] = new MetaVendasItemMes();
				meses[i].setIdMetaVendasItem(idMetaVendasItem);
				// Slot i holds month i + 1, so index 0 is month 1.
				meses[i].setMes(Long.valueOf(i + 1));
				meses[i].setValorMeta(BigDecimal.ZERO);
				if (filial) {
					meses[i].setIdFilial(id);
				} else {
					meses[i].setIdEntidadeVendedor(id);
				}
			}
			mapa.put(id, meses);
		}
		// A stored row for month 3 replaces slot 2. Rows whose id is not in the map, whose month
		// is null, or whose month is outside 1 to 12 are skipped. If two rows share an id and a
		// month, the later one in DAO order wins.
		for (MetaVendasItemMes gravado : getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idMetaVendasItem))) {
			Long id = filial ? gravado.getIdFilial() : gravado.getIdEntidadeVendedor();
			MetaVendasItemMes[] meses = mapa.get(id);
			if (meses != null && gravado.getMes() != null && gravado.getMes() >= 1 && gravado.getMes() <= 12) {
				meses[gravado.getMes().intValue() - 1] = gravado;
			}
		}
		return mapa;
	}

	/** Grava os valores mensais do item, de cada filial (porFilial) ou de cada vendedor. */
	public void incluirMeses(Sessao sessao, Long idMetaVendasItem, Map<Long, MetaVendasItemMes[]> meses, boolean porFilial)
			throws UnicoMensagemUsuarioException {
		if (meses == null) {
			return;
		}
		for (Map.Entry<Long, MetaVendasItemMes[]> entry : meses.entrySet()) {
			if (entry.getValue() == null) {
				continue;
			}
			// Arrays of any length are accepted. The month is taken from the index only when the
			// row has none, so an explicit month is kept even if it differs from the row's
			// position.
			for (int i = 0; i < entry.getValue().length; i++) {
				MetaVendasItemMes mes = entry.getValue()[i];
				if (mes == null) {
					continue;
				}
				// Clearing the id means each row reaches incluir without an id, including rows the
				// read method returned with their stored ids.
				mes.setId(null);
				mes.setIdMetaVendasItem(idMetaVendasItem);
				if (mes.getMes() == null) {
					mes.setMes(Long.valueOf(i + 1));
				}
				// The map key overwrites whichever branch or seller id the row already held.
				if (porFilial) {
					mes.setIdFilial(entry.getKey());
				} else {
					mes.setIdEntidadeVendedor(entry.getKey());
				}
				incluir(mes, sessao);
			}
		}
	}

	public void excluirListaPorMetaVendasItem(Sessao sessao, Long idMetaVendasItem) {
		// Deletes every monthly row of the item through an equality condition on its id.
		getDao().excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idMetaVendasItem));
	}

}

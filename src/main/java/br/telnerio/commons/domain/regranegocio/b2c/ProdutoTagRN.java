/*
 * Manages the links between products and tags through native SQL only. getTagsId reads the linked
 * tag ids with one query. gravarTagsProduto replaces the links: excluirPorProduto deletes the
 * product's rows, then one insert runs per usable tag.
 */
package br.telnerio.commons.domain.regranegocio.b2c;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import java.util.ArrayList;
import java.util.List;
import unnamed.XorStringDecoderB;

public class ProdutoTagRN extends AbstractRegraNegocioSimplificada {

	public static ProdutoTagRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(ProdutoTagRN.class);
	}

	/** Ids das tags ligadas ao produto. */
	public List<Long> getTagsId(Long idProduto) {
		List<Long> ids = new ArrayList<>();
		SqlNativo sql = new SqlNativo(XorStringDecoderB.decode(""));
		// The finally closes the statement even when the query or a read throws.
		try {
			sql.setLong(1, idProduto);
			sql.executaQuery();
			while (sql.next()) {
				ids.add(sql.getLong(1));
			}
		} finally {
			sql.close();
		}
		return ids;
	}

	/** Regrava as tags do produto (aceita as tags ou os seus ids); sem lista (produto gravado sem elas), deixa as atuais. */
	public void gravarTagsProduto(Sessao sessao, Long idProduto, List<?> tags) {
		if (tags == null) {
			return;
		}
		excluirPorProduto(sessao, idProduto);
		for (Object tag : tags) {
			// A Number gives its long value and a pojo gives its id. Anything else, or a pojo with
			// a null id, gives null and is skipped, so [5, tag with id 7, "x"] inserts links to 5
			// and 7. Duplicates are not filtered: [5, 5] runs the insert twice.
			Long idTag = tag instanceof Number ? ((Number) tag).longValue() : tag instanceof AbstractPojo ? ((AbstractPojo) tag).getId() : null;
			if (idTag != null) {
				SqlNativo.executaComandoSql(XorStringDecoderB.decode(""), idProduto, idTag);
			}
		}
	}

	public void excluirPorProduto(Sessao sessao, Long idProduto) {
		SqlNativo.executaComandoSql(XorStringDecoderB.decode(""), idProduto);
	}
}

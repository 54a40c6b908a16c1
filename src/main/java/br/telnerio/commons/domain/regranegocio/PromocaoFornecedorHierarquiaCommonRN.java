/*
 * Business rules for the rows that narrow a supplier within a promotion down to product
 * hierarchies. Deletion by promotion and supplier, the mobile query and the period query all pass
 * straight to the DAO. The list lookup also fills in each row's display name from the product
 * hierarchy rules.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.dao.PromocaoFornecedorHierarquiaCommonDAO;
import br.telnerio.commons.domain.pojo.Hierarquia;
import br.telnerio.commons.domain.pojo.PromocaoFornecedorHierarquia;
import br.telnerio.commons.domain.pojo.enuns.TipoPromocao;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;

import java.time.LocalDate;
import java.util.List;

public class PromocaoFornecedorHierarquiaCommonRN
extends AbstractRegraNegocio<PromocaoFornecedorHierarquia, PromocaoFornecedorHierarquiaCommonDAO> {

public PromocaoFornecedorHierarquiaCommonRN() { super(new PromocaoFornecedorHierarquiaCommonDAO()); }

public PromocaoFornecedorHierarquiaCommonRN(PromocaoFornecedorHierarquiaCommonDAO dao) { super(dao);
}

/**
 * Removes all hierarchy rows of the promotion and supplier pair in one DAO call, passing the
 * session through. PromocaoFornecedorCommonRN calls this before it deletes a supplier row.
 */
public void excluirPorPromocaoFornecedor(Sessao s, Long idPromocao, Long idFornecedor) {
	getDao().excluirPorPromocaoFornecedor(s, idPromocao, idFornecedor);
}

public static PromocaoFornecedorHierarquiaCommonRN getInstance() {
	return PoolRegraNegocio.getInstance().getRegraNegocio(PromocaoFornecedorHierarquiaCommonRN.class);
}

public USelect getPromocaoPorHierarquiaPeriodoPauta(Long oidHierarquia, Long oidFilial, Long oidPauta, LocalDate dtPesquisa, TipoPromocao tipoPromocao, Long oidPromocao) {
	return getDao().getPromocaoPorHierarquiaPeriodoPauta(oidHierarquia, oidFilial, oidPauta, dtPesquisa, tipoPromocao, oidPromocao);
}

/**
 * Makes one hierarchy lookup per row to set its name. Null entries, and rows whose hierarchy is
 * not found, are left without a name.
 */
public List<PromocaoFornecedorHierarquia> buscarListaFornecedorHierarquiaPorIdPromocaoIdFornecedor(Long idPromocao, Long idFornecedor) {
	List<PromocaoFornecedorHierarquia> lista = ((PromocaoFornecedorHierarquiaCommonDAO)getDao()).buscarListaFornecedorHierarquiaPorIdPromocaoIdFornecedor(idPromocao, idFornecedor);
	for (PromocaoFornecedorHierarquia p : lista) {
		if (p != null) {
			Hierarquia hierarquia = HierarquiaGrupoProdutoRN.getInstance().buscarPorId(p.getIdHierarquia());
			if (hierarquia != null) {
				p.setNomeHierarquia(hierarquia.getNome());
			}
		}
	}
	return lista;
}

public List<PromocaoFornecedorHierarquia> buscaPromocaoPorFornecedorHierarquiaMobile() {
	return ((PromocaoFornecedorHierarquiaCommonDAO)getDao()).buscaPromocaoPorFornecedorHierarquiaMobile();
}
}

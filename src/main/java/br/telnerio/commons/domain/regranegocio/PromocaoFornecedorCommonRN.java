/*
 * Business rules for the rows linking a promotion to suppliers. Each supplier row may carry its
 * own list of hierarchy rows, which are handled by PromocaoFornecedorHierarquiaCommonRN. Inserting
 * writes the supplier row and then its hierarchy rows. Deleting, whether of one row or of every
 * row of a promotion, first removes the hierarchy rows for that promotion and supplier. Period
 * lookups return a USelect built by the DAO.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.PromocaoFornecedorCommonDAO;
import br.telnerio.commons.domain.pojo.Promocao;
import br.telnerio.commons.domain.pojo.PromocaoFornecedor;
import br.telnerio.commons.domain.pojo.PromocaoFornecedorHierarquia;
import br.telnerio.commons.domain.pojo.enuns.TipoPromocao;

import java.time.LocalDate;
import java.util.List;

public class PromocaoFornecedorCommonRN
extends AbstractRegraNegocio<PromocaoFornecedor, PromocaoFornecedorCommonDAO> {

public PromocaoFornecedorCommonRN() { super(new PromocaoFornecedorCommonDAO()); }

public PromocaoFornecedorCommonRN(PromocaoFornecedorCommonDAO dao) { super(dao);
}

/**
 * Hierarchy rows are removed by promotion and supplier before the supplier row itself. This leaves
 * no hierarchy row behind for a supplier that has been taken out of the promotion.
 */
@Override
public void excluir(PromocaoFornecedor o, Sessao s) throws UnicoMensagemUsuarioException
{
	PromocaoFornecedorHierarquiaCommonRN.getInstance().excluirPorPromocaoFornecedor(s, o.getIdPromocao(), o.getIdFornecedor());
	super.excluir(o, s);
}

public static PromocaoFornecedorCommonRN getInstance() {
	return PoolRegraNegocio.getInstance().getRegraNegocio(PromocaoFornecedorCommonRN.class);
}

public USelect getPromocaoPorFornecedorPeriodoPauta(Long oidFornecedor, Long oidFilial, LocalDate dtPesquisa, TipoPromocao tipoPromocao, Long oidPromocao) {
	return getDao().getPromocaoPorFornecedorPeriodoPauta(oidFornecedor, oidFilial, dtPesquisa, tipoPromocao, oidPromocao);
}

/**
 * The supplier code is the promotion id as text, e.g. id 42 gives "42". Hierarchy rows copy their
 * ids from the supplier after its insert and also store text copies of the promotion, supplier and
 * hierarchy ids, so idHierarquia must be set on each of them.
 */
public void incluirLista(Sessao sessao, Promocao promocao, List<PromocaoFornecedor> fornecedores) throws UnicoMensagemUsuarioException
{
	if (fornecedores != null) {
		for (PromocaoFornecedor fornecedor : fornecedores) {
			fornecedor.setIdPromocao(promocao.getId());
			fornecedor.setCodigo(promocao.getId().toString());
			incluir(fornecedor, sessao);
			if (!Util.listNullOrEmpty(fornecedor.getListPromocaoFornecedorHierarquia())) {
				for (PromocaoFornecedorHierarquia hierarquia : fornecedor.getListPromocaoFornecedorHierarquia()) {
					hierarquia.setIdFornecedor(fornecedor.getIdFornecedor());
					hierarquia.setIdPromocao(fornecedor.getIdPromocao());
					hierarquia.setCodigo(hierarquia.getIdPromocao().toString());
					hierarquia.setFornecedor(hierarquia.getIdFornecedor().toString());
					hierarquia.setHierarquia(hierarquia.getIdHierarquia().toString());
					PromocaoFornecedorHierarquiaCommonRN.getInstance().incluir(hierarquia, sessao);
				}
			}
		}
	}
}

/**
 * Goes through the overridden excluir for every supplier, so each supplier's hierarchy rows are
 * deleted along with it.
 */
public void excluirPorIdPromocao(Sessao sessao, Long idPromocao) throws UnicoMensagemUsuarioException
{
	List<PromocaoFornecedor> fornecedores = ((PromocaoFornecedorCommonDAO)getDao()).buscarListaFornecedorPorIdPromocao(idPromocao);
	if (fornecedores != null) {
		for (PromocaoFornecedor fornecedor : fornecedores) {
			excluir(fornecedor, sessao);
		}
	}
}

public List<PromocaoFornecedor> buscaPromocaoPorFornecedorMobile() {
	return ((PromocaoFornecedorCommonDAO)getDao()).buscaPromocaoPorFornecedorMobile();
}
}

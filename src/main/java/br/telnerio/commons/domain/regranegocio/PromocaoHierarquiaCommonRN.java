/*
 * Business rules for the rows linking a promotion to product groups. validarObjeto rejects a group
 * row that has neither a value nor a percentage. validaHierarquiasPromocao rejects a promotion
 * whose group is already in another active promotion for the same branch. incluirLista and
 * excluirPorIdPromocao write and remove the rows one at a time through the inherited methods, and
 * the remaining queries pass to PromocaoHierarquiaCommonDAO.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.PromocaoHierarquiaCommonDAO;
import br.telnerio.commons.domain.pojo.HierarquiaGrupoProduto;
import br.telnerio.commons.domain.pojo.Promocao;
import br.telnerio.commons.domain.pojo.PromocaoHierarquia;
import br.telnerio.commons.domain.pojo.enuns.TipoPromocao;
import br.telnerio.commons.modulo.vendas.regranegocio.PromocaoFilialRN;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

import unnamed.XorStringDecoderB;

public class PromocaoHierarquiaCommonRN
extends AbstractRegraNegocio<PromocaoHierarquia, PromocaoHierarquiaCommonDAO> {

public PromocaoHierarquiaCommonRN() { super(new PromocaoHierarquiaCommonDAO()); }

public PromocaoHierarquiaCommonRN(PromocaoHierarquiaCommonDAO dao) { super(dao);
}

/**
 * Runs only for operation codes 0 and 1; any other operation passes unchecked. A row fails only
 * when both value and percentage equal zero. compareTo is used so that 0.00 counts as zero, which
 * equals would not do.
 */
@Override
public void validarObjeto(int operacao, PromocaoHierarquia promocaoHierarquia, Sessao sessao) throws UnicoMensagemUsuarioException
{
	if ((operacao == 0) || (operacao == 1))
	{
		BigDecimal valor = promocaoHierarquia.getValor();
		BigDecimal percentual = promocaoHierarquia.getPercentual();

		if ((valor.compareTo(BigDecimal.ZERO) == 0) && (percentual.compareTo(BigDecimal.ZERO) == 0)) {
			throw new UnicoMensagemUsuarioException(
			                XorStringDecoderB.decode(""),
			                XorStringDecoderB.decode(""));
		}
	}
}

/**
 * Checks the promotion's groups in order and throws on the first one found in another active
 * promotion. The message joins the group name from HierarquiaGrupoProdutoCommonRN with the other
 * promotion's name. A promotion with no groups passes.
 */
public void validaHierarquiasPromocao(Promocao promocao) throws UnicoMensagemUsuarioException
{
	if (!Util.listNullOrEmpty(promocao.getGruposPromocao()))
		for (PromocaoHierarquia hierarquia : promocao.getGruposPromocao()) {
			String nomePromocao = "";
			// The assignment inside the condition keeps the other promotion's name for the
			// message. A null or empty name means no conflict for this group.
			if (!Util
							.stringNullOrEmpty(nomePromocao = buscaGrupoEmOutraPromocaoAtiva(hierarquia.getIdHierarquia(), promocao)))
			{
				HierarquiaGrupoProduto hierarquiaGrupo = HierarquiaGrupoProdutoCommonRN.getInstance().buscarPorId(hierarquia.getIdHierarquia());
				
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),

										new StringBuilder().append(XorStringDecoderB.decode(""))
												.append(Util.newLine())
												.append(XorStringDecoderB.decode(""))
												.append(hierarquiaGrupo.getNome())
												.append(XorStringDecoderB.decode(""))
												.append(nomePromocao)
												.append(XorStringDecoderB.decode("")).toString());
			}
		}
}

/**
 * The DAO returns the branch rows of other active promotions that hold this group. They are passed
 * to PromocaoFilialRN along with promocaoBase, and its returned name is the result.
 */
private String buscaGrupoEmOutraPromocaoAtiva(Long idHierarquia, Promocao promocaoBase)
{
	List filiais = ((PromocaoHierarquiaCommonDAO)getDao())
					.buscarGrupoEmOutrasPromocoesAtiva(idHierarquia, promocaoBase);

	String nomePromocao = "";
	nomePromocao = PromocaoFilialRN.getInstance().buscarOutraPromocaoCadastradaParaMesmaFilial(promocaoBase, filiais);

	return nomePromocao;
}

public static PromocaoHierarquiaCommonRN getInstance() {
	return PoolRegraNegocio.getInstance().getRegraNegocio(PromocaoHierarquiaCommonRN.class);
}

public USelect getPromocaoPorHierarquiaPeriodoPauta(Long oidHierarquia, Long oidFilial, LocalDate dtPesquisa, TipoPromocao tipoPromocao, Long oidPromocao) {
	return getDao().getPromocaoPorHierarquiaPeriodoPauta(oidHierarquia, oidFilial, dtPesquisa, tipoPromocao, oidPromocao);
}

/**
 * Rows receive the promotion's id and code before insertion, so the promotion must already have an
 * id. A null list is skipped.
 */
public void incluirLista(Sessao sessao, Promocao promocao, List<PromocaoHierarquia> hierarquias) throws UnicoMensagemUsuarioException
{
	if (hierarquias != null) {
		for (PromocaoHierarquia hierarquia : hierarquias) {
			hierarquia.setIdPromocao(promocao.getId());
			hierarquia.setCodigo(promocao.getCodigo());
			incluir(hierarquia, sessao);
		}
	}
}

/**
 * Each row goes through the inherited excluir with the caller's session; a null result deletes
 * nothing.
 */
public void excluirPorIdPromocao(Sessao sessao, Long idPromocao) throws UnicoMensagemUsuarioException
{
	List<PromocaoHierarquia> hierarquias = ((PromocaoHierarquiaCommonDAO)getDao()).buscarListaPorPromocao(idPromocao);
	if (hierarquias != null) {
		for (PromocaoHierarquia hierarquia : hierarquias) {
			excluir(hierarquia, sessao);
		}
	}
}

public List<PromocaoHierarquia> buscarListaHierarquiaPorIdPromocao(Long idPromocao) {
	return ((PromocaoHierarquiaCommonDAO)getDao()).buscarListaHierarquiaPorIdPromocao(idPromocao);
}

public List<PromocaoHierarquia> buscaPromocaoPorHierarquiaMobile() {
	return ((PromocaoHierarquiaCommonDAO)getDao()).buscaPromocaoPorHierarquiaMobile();
}
}

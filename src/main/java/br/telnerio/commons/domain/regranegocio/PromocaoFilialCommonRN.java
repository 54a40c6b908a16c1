/*
 * Business rules for the rows that link a promotion to branches: inserting a list of them stamped
 * with the promotion's id and codes, deleting them by promotion, and asking whether a promotion
 * applies to a branch. Lookups pass straight to PromocaoFilialCommonDAO. Inclusion and deletion go
 * one row at a time through the inherited incluir and excluir, each with the caller's session.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.PromocaoFilialCommonDAO;
import br.telnerio.commons.domain.pojo.Promocao;
import br.telnerio.commons.domain.pojo.PromocaoFilial;
import br.telnerio.commons.domain.pojo.enuns.TipoPromocao;

import java.time.LocalDate;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class PromocaoFilialCommonRN
extends AbstractRegraNegocio<PromocaoFilial, PromocaoFilialCommonDAO> {

public PromocaoFilialCommonRN() { super(new PromocaoFilialCommonDAO()); }

public PromocaoFilialCommonRN(PromocaoFilialCommonDAO dao) { super(dao);
}

/**
 * Returns the shared instance kept by PoolRegraNegocio for this class rather than building a new
 * one with its own DAO.
 */
public static PromocaoFilialCommonRN getInstance()
{
	return PoolRegraNegocio.getInstance().getRegraNegocio(PromocaoFilialCommonRN.class);
}

/**
 * Does nothing when the id is null or blank. Otherwise it loads the branch rows by the string id
 * and deletes them one by one, so an exception from excluir stops the loop with the earlier rows
 * already deleted.
 */
public void excluirFiliaisPromocao(Sessao sessao, String oidPromocao) throws UnicoMensagemUsuarioException {
	if ((oidPromocao != null) && (!oidPromocao.trim().equals("")))
	{
		List listaFiliaisPromocao = buscaFiliaisPromocao(oidPromocao);
		if (listaFiliaisPromocao != null) {
			for (Iterator iterator = listaFiliaisPromocao.iterator(); iterator.hasNext(); ) {
				PromocaoFilial promocaoFilial = (PromocaoFilial)iterator.next();
				excluir(promocaoFilial, sessao);
			}
		}
	}
}

public List<PromocaoFilial> buscaFiliaisPromocao(String oidPromocao) { return ((PromocaoFilialCommonDAO)getDao()).buscaFiliaisPromocao(oidPromocao);
}

public List<PromocaoFilial> buscaFiliaisPromocaoScanntech(String codigoPromocao) { return ((PromocaoFilialCommonDAO)getDao()).buscaFiliaisPromocaoScanntech(codigoPromocao);
}

public List<PromocaoFilial> buscaFiliaisPromocao(Long id) { return ((PromocaoFilialCommonDAO)getDao()).buscaFiliaisPromocao(id);
}

public Long getPromocaoPorProdutoPeriodoPauta(Long oidProduto, Long oidFilial, Long oidPauta, LocalDate dtPesquisa, TipoPromocao tipoPromocao, Long oidPromocao, boolean validarPautaTerceiros) {
	return getDao().getPromocaoPorProdutoPeriodoPauta(oidProduto, oidFilial, oidPauta, dtPesquisa, tipoPromocao, oidPromocao, validarPautaTerceiros);
}

/**
 * No rows means the promotion counts for every branch, so the method returns true for any
 * idfilial. With rows for branches 3 and 5, it returns true for 5 and false for 7. The ids go into
 * a set first so the final check is a single contains.
 */
public boolean isPromocaoParaFilial(Long idPromocao, Long idfilial) {
	List listaPromocaoFilial = buscaFiliaisPromocao(idPromocao);
	Set listaIdsFilial = new HashSet(listaPromocaoFilial.size());
	for (Iterator iterator = listaPromocaoFilial.iterator(); iterator.hasNext(); ) {
		PromocaoFilial promocaoFilial = (PromocaoFilial)iterator.next();
		listaIdsFilial.add(promocaoFilial.getIdFilial());
	}
	if ((Util.collectionNullOrEmpty(listaIdsFilial)) || (listaIdsFilial.contains(idfilial))) return true;
	return false;
}

/**
 * Each row gets the promotion's id, code and second code before insertion, so the promotion must
 * already have its id. A null list is skipped.
 */
public void incluirLista(Sessao sessao, Promocao promocao, List<PromocaoFilial> filiais) throws UnicoMensagemUsuarioException
{
	if (filiais != null) {
		for (PromocaoFilial filial : filiais) {
			filial.setIdPromocao(promocao.getId());
			filial.setCodigo(promocao.getCodigo());
			filial.setCodigoPromocaoScanntech(promocao.getCodigoPromocaoScanntech());
			incluir(filial, sessao);
		}
	}
}

/**
 * Unlike excluirFiliaisPromocao, this looks the rows up by the numeric id and has no blank check;
 * a null result deletes nothing.
 */
public void excluirPorIdPromocao(Sessao sessao, Long idPromocao) throws UnicoMensagemUsuarioException
{
	List<PromocaoFilial> filiais = ((PromocaoFilialCommonDAO)getDao()).buscaFiliaisPromocao(idPromocao);
	if (filiais != null) {
		for (PromocaoFilial filial : filiais) {
			excluir(filial, sessao);
		}
	}
}

public List<PromocaoFilial> buscaPromocaoPorFilialMobile() {
	return ((PromocaoFilialCommonDAO)getDao()).buscaPromocaoPorFilialMobile();
}
}

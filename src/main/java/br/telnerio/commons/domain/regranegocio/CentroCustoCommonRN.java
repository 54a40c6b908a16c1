/*
 * Business rules for the cost-center tree, where each cost center has a company, an optional
 * parent id and a TipoCentroCusto. Lookups delegate to CentroCustoCommonDAO.
 * buscaCentroCustoFilhos walks the descendants of a node recursively. validarObjeto keeps
 * ANALITICO nodes as leaves: when tp is 1, such a node may not already have children, and when tp
 * is 0, its parent may not be ANALITICO. alterar writes the change history through
 * CentroCustoAlteracaoCommonRN before the update. excluir removes that history and then deletes
 * the subtree.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.CentroCustoCommonDAO;
import br.telnerio.commons.domain.pojo.enuns.TipoCentroCusto;
import br.telnerio.commons.domain.pojo.financeiro.CentroCusto;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class CentroCustoCommonRN extends AbstractRegraNegocio<CentroCusto, CentroCustoCommonDAO>{
	
	public CentroCustoCommonRN() {
		super(new CentroCustoCommonDAO());
	}
	
	public CentroCustoCommonRN(CentroCustoCommonDAO dao) {
		super(dao);
	}
	
	public CentroCusto buscaCentroCusto(String codigo, Long idEmpresa) {
		return getDao().buscaCentroCusto(codigo, idEmpresa);
	}
	
	public List<CentroCusto> buscaCentroCustoPorPai(Long idPai) {
		return getDao().buscaCentroCustoPorPai(idPai);
	}
	
	public List<CentroCusto> buscaCentroCustoPorNivel(int nivel, Long idEmpresa) {
		return getDao().buscaCentroCustoPorNivel(nivel, idEmpresa);
	}

	/**
	 * Depth-first walk that appends into the supplied list, or a new one if null. soAnaliticos
	 * only filters what is added; every child is still descended into. Example: a synthetic A
	 * whose child is an analytic B gives [B] with soAnaliticos true and [A, B] with false.
	 * Recursion stops at nodes with no children.
	 */
	public List<CentroCusto> buscaCentroCustoFilhos(Long idCentroCustoPai, List<CentroCusto> lista, boolean soAnaliticos) {
		if (lista == null) lista = new ArrayList<>();
		for (CentroCusto cc : buscaCentroCustoPorPai(idCentroCustoPai)) {
			if (TipoCentroCusto.ANALITICO.equals(cc.getTipoCentroCusto()) || !soAnaliticos) {
				lista.add(cc);
			}
			buscaCentroCustoFilhos(cc.getId(), lista, soAnaliticos);
		}
		return lista;
	}

	@Override
	public void validarObjeto(int tp, CentroCusto objeto, Sessao sessao)
			throws UnicoMensagemUsuarioException {
		
		// The company id is required whatever the operation type.
		if (objeto.getIdEmpresa() == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
					XorStringDecoderB.decode(""));
		}
		
		// When tp is 1, the node's own id is used to find existing children, and a node with
		// children is rejected if its type is ANALITICO.
		if (tp == 1) {
			
			List<CentroCusto> filhos = buscaCentroCustoPorPai(objeto.getId());
			
			if (!Util.listNullOrEmpty(filhos) && objeto.getTipoCentroCusto().equals(TipoCentroCusto.ANALITICO)) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), 
						XorStringDecoderB.decode(""));
			}
			
		} else if (tp == 0) {
			
			// When tp is 0, the parent check runs only when a non-null, non-zero parent id is set.
			if (!Util.longNullOuZero(objeto.getIdCentroCustoPai())) {
				
				CentroCusto pai = buscarPorId(objeto.getIdCentroCustoPai());
				
				// A parent id that finds no row passes this check.
				if (pai != null && pai.getTipoCentroCusto().equals(TipoCentroCusto.ANALITICO)) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
							XorStringDecoderB.decode(""));
				}
				
			}
			
		}
		
	}
	
	/**
	 * Stamps the registration date and the session user before delegating the insert.
	 */
	@Override
	public Long incluir(CentroCusto t, Sessao sessao) throws UnicoMensagemUsuarioException {
		
		t.setDataCadastro(DataHoraFactory.getData());
		t.setIdUsuarioCadastrou(sessao.getUsuario().getId());
		
		return super.incluir(t, sessao);
	}
	
	@Override
	public void alterar(CentroCusto t, Sessao sessao) throws UnicoMensagemUsuarioException {
		
		verificaInicioTransacao();
		
		// Update stamps are set before gravarAlteracoes runs, so they are part of the comparison
		// against the stored row.
		t.setDataUltimaAlteracao(DataHoraFactory.getData());
		t.setIdUltimoUsuarioAlteracao(sessao.getUsuario().getId());
		
		// This must come before super.alterar, because it compares t with the stored row, which
		// would already hold the new values afterwards.
		CentroCustoAlteracaoCommonRN.getInstance().gravarAlteracoes(sessao, t);
		
		super.alterar(t, sessao);
		
	}
	
	@Override
	public void excluir(CentroCusto objeto, Sessao sessao)
			throws UnicoMensagemUsuarioException {
		
		verificaInicioTransacao();
		
		// History rows for this cost center are removed before the cost-center rows themselves.
		CentroCustoAlteracaoCommonRN.getInstance().excluirPorCentroCusto(sessao, objeto.getId());
		
		excluiFilhos(objeto, sessao);
	}
	
	/**
	 * Recurses into each child before deleting cc, so descendants are deleted before their
	 * ancestors.
	 */
	private void excluiFilhos(CentroCusto cc, Sessao sessao) throws UnicoMensagemUsuarioException {
		for (CentroCusto cc2 : buscaCentroCustoPorPai(cc.getId())) {
			excluiFilhos(cc2, sessao);
			super.excluir(cc2, sessao);
		}
		super.excluir(cc, sessao);
	}
	
	@Override
	public UnicoComboboxControler getCombo(Sessao sessao) {
		return new UnicoComboboxControler(getDao().getSelectComboSemPais(), false);
	}
	
	public List<CentroCusto> getComboWeb() {
		return getDao().getComboSemPaisWeb();
	}
	
	public List<CentroCusto> buscarLista(boolean somenteAnaliticos) {
		return getDao().buscarLista(somenteAnaliticos);
	}
	
	public static CentroCustoCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(CentroCustoCommonRN.class);
	}
	
}

/*
 * Permission rules layer that forwards each query to PermissaoCommonDAO unchanged, adding no logic
 * of its own. getInstance returns the instance that PoolRegraNegocio provides for this class.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.PermissaoCommonDAO;
import br.telnerio.commons.domain.pojo.Permissao;
import br.telnerio.commons.domain.pojo.enuns.TipoPermissao;

import java.util.List;
import java.util.Map;

public class PermissaoCommonRN extends AbstractRegraNegocio<Permissao, PermissaoCommonDAO> {

	public PermissaoCommonRN() {
		super(new PermissaoCommonDAO());
	}

	public PermissaoCommonRN(PermissaoCommonDAO dao) {
		super(dao);
	}

	
	public List<Permissao> buscarListaPorIdPerfil(Long idPerfil){
		return this.getDao().buscarListaPorIdPerfil(idPerfil);
	}

	public List<Permissao> buscarListaPorPrograma(Integer usprSeq){
		return this.getDao().buscarListaPorPrograma(usprSeq);
	}

	/**
	 * Returns the DAO's map of program keys to permission type for the profile.
	 */
	public Map<Integer, TipoPermissao> buscarPermissoes(Long idPerfil) {
		return this.getDao().buscarPermissoes(idPerfil);
	}

	/**
	 * The variable usprAux01 values are forwarded to the DAO as one array, and an empty call
	 * passes an empty array.
	 */
	public Map<Integer, TipoPermissao> buscarPermissoesUniplusMobile(Long idPerfil, Integer... usprAux01) {
		return this.getDao().buscarPermissoesUniplusMobile(idPerfil, usprAux01);
	}
	
	public Permissao buscarPorIdPerfilPrograma(Long idPerfil, Integer usprSeq) {
		// Looks up the single permission of a profile for one program sequence.
		return this.getDao().buscarPorIdPerfilPrograma(idPerfil, usprSeq);
	}

	public static PermissaoCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(PermissaoCommonRN.class);
	}

}

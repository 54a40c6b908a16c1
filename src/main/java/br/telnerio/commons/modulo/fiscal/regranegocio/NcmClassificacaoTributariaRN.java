/*
 * Business rule for the tax-classification rows tied to one NCM id, built on AbstractRegraNegocio
 * with its own DAO. Reads go through buscarPorIdNcm, which attaches the linked
 * ClassificacaoTributariaIbsCbs objects to each row. gravarLista replaces a whole set: it deletes
 * what excluirPorIdNcm finds, then includes each new row. Validation hands the cross-row check to
 * ClassificacaoTributariaIbsCbsRN, passing the rows already stored for the same NCM.
 */
package br.telnerio.commons.modulo.fiscal.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.fiscal.NcmClassificacaoTributaria;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.fiscal.dao.NcmClassificacaoTributariaDAO;

import java.util.List;

public class NcmClassificacaoTributariaRN extends
		AbstractRegraNegocio<NcmClassificacaoTributaria, NcmClassificacaoTributariaDAO> {

	public NcmClassificacaoTributariaRN() {
		super(new NcmClassificacaoTributariaDAO());
	}

	/**
	 * Uses the DAO passed in instead of creating a new one.
	 */
	public NcmClassificacaoTributariaRN(NcmClassificacaoTributariaDAO dao) {
		super(dao);
	}

	@Override
	public void validarObjeto(int tipoOperacao, NcmClassificacaoTributaria objeto, Sessao sessao	) throws UnicoMensagemUsuarioException {
		super.validarObjeto(tipoOperacao, objeto, sessao);
		
		// Runs only when tipoOperacao is 0. The stored rows come straight from the DAO, so they
		// carry no attached classification objects.
		if(tipoOperacao == 0) {
			ClassificacaoTributariaIbsCbsRN.getInstance().validarObjetoClassificacaoTributaria(getDao().buscarPorIdNcm(objeto.getIdNcm()), objeto);
		}
		
	}

	public void gravarLista(Sessao sessao, Long idNcm, List<NcmClassificacaoTributaria> lista) throws UnicoMensagemUsuarioException{
		// Existing rows are removed first so the list replaces them. A null or empty lista
		// therefore just clears the NCM.
		this.excluirPorIdNcm(sessao, idNcm);
		if(!Util.listNullOrEmpty(lista)){
			for(NcmClassificacaoTributaria objeto : lista){
				// Each incoming row is rewritten to the target idNcm, which changes the caller's
				// own objects.
				objeto.setIdNcm(idNcm);
				incluir(objeto, sessao);
			}
		}
	}
	
	public void excluirPorIdNcm(Sessao sessao, Long idNcm) throws UnicoMensagemUsuarioException{
		List<NcmClassificacaoTributaria> lista = buscarPorIdNcm(idNcm);
		if(!Util.listNullOrEmpty(lista)){
			this.excluirLista(sessao, lista);
		}
	}
	
	public List<NcmClassificacaoTributaria> buscarPorIdNcm(Long idNcm){
		List<NcmClassificacaoTributaria> lista = getDao().buscarPorIdNcm(idNcm);
		if(!Util.listNullOrEmpty(lista)){
			for(NcmClassificacaoTributaria objeto : lista){
				objeto.setObjClassificacao(ClassificacaoTributariaIbsCbsRN.getInstance().buscarPorId(objeto.getIdClassificacaoTributaria()));
				// The regular classification is optional: a null or 0 id leaves
				// objClassificacaoRegular untouched. The main classification costs one buscarPorId
				// call per row.
				if(!Util.longNullOuZero(objeto.getIdClassificacaoTributacaoReg())){
					objeto.setObjClassificacaoRegular(ClassificacaoTributariaIbsCbsRN.getInstance().buscarPorId(objeto.getIdClassificacaoTributacaoReg()));
				}
			}
		}		
		
		return lista;
	}
	
	/**
	 * Shared instance taken from PoolRegraNegocio, keyed by this class.
	 */
	public static NcmClassificacaoTributariaRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(NcmClassificacaoTributariaRN.class);
	}

}

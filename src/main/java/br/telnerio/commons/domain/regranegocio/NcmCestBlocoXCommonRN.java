/*
 * Business rule for NcmCestBlocoX records. It looks them up by NCM or CEST code, as lists or as
 * string maps, and seeds the initial data. Every method after the constructors passes the call to
 * the DAO unchanged, except populaDadosIniciais, which first writes a line to the system log.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.util.Log;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.domain.dao.NcmCestBlocoXCommonDAO;
import br.telnerio.commons.domain.pojo.pafecf.NcmCestBlocoX;

import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

public class NcmCestBlocoXCommonRN extends AbstractRegraNegocio<NcmCestBlocoX, NcmCestBlocoXCommonDAO> 
{

	public NcmCestBlocoXCommonRN()
	{
		super(new NcmCestBlocoXCommonDAO());
	}

	public NcmCestBlocoXCommonRN(NcmCestBlocoXCommonDAO pDao) 
	{
		super(pDao);
	}

	public static NcmCestBlocoXCommonRN getInstance()
	{
		return (NcmCestBlocoXCommonRN) PoolRegraNegocio.getInstance().getRegraNegocio(NcmCestBlocoXCommonRN.class);
	}


	/**
	 * Forwards the NCM code to the DAO and returns its list.
	 */
	public List<NcmCestBlocoX> buscaListaPorNCM(String pNcm)
	{
		return getDao().buscaListaPorNCM(pNcm);
	}
	
	public List<NcmCestBlocoX> buscaListaPorCest(String pCest)
	{
		return getDao().buscaListaPorCest(pCest);
	}
	
	/**
	 * Takes any number of NCM codes and passes them to the DAO as a single array.
	 */
	public Map<String, List<String>> buscaMapaPorNcms(String... pNcm)
	{
		return getDao().buscaMapaPorNcms(pNcm);
	}
	
	public Map<String, List<String>> buscaMapaPorCests(String... pCest)
	{
		return getDao().buscaMapaPorCests(pCest);
	}
	
	public Map<String, List<String>> buscaMapaCompleto()
	{
		return getDao().buscaMapaCompleto();
	}
	
	/**
	 * Writes an INFO entry to the system log before asking the DAO to insert the initial data.
	 */
	public void populaDadosIniciais()
	{
		LogSistema.escreve(Log.INFO, XorStringDecoderB.decode(""), false, true);
		getDao().populaDadosIniciais();
	}

}

/*
 * Business rules for the NFS-e provider parameters kept for each branch (filial) and provider. A
 * provider's parameters are replaced as a whole set: its existing rows are deleted and the new
 * ones inserted. They can be read as a list or folded into a Parametros object keyed by parameter
 * name. A lot-number counter lives in one parameter row, and atualizaControleNumeroLote reads it,
 * increments it and saves it. Callers get the shared instance from PoolRegraNegocio.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.documentosfiscais.unfse.Parametros;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.ProvedorUnicoNfseParametroCommonDAO;
import br.telnerio.commons.domain.pojo.ProvedorUnicoNfseParametro;
import br.telnerio.commons.domain.pojo.enuns.nfse.ProvedorUnicoNfse;

import java.util.List;

import unnamed.XorStringDecoderB;

public class ProvedorUnicoNfseParametroCommonRN extends AbstractRegraNegocio<ProvedorUnicoNfseParametro, ProvedorUnicoNfseParametroCommonDAO> {

	public ProvedorUnicoNfseParametroCommonRN() {
		super(new ProvedorUnicoNfseParametroCommonDAO());
	}
	
	public ProvedorUnicoNfseParametroCommonRN(ProvedorUnicoNfseParametroCommonDAO dao) {
		super(dao);
	}

    public List<ProvedorUnicoNfseParametro> buscarParametrosPorProvedor(Long idFilial, ProvedorUnicoNfse enuProvedor) {
    	// A null provider returns null without querying, not an empty list.
    	return enuProvedor!=null ? getDao().buscarParametrosPorProvedor(idFilial, enuProvedor) : null;
	}

    public void atualizarParametrosProvedorNfse(Sessao sessao, Long idFilial, ProvedorUnicoNfse enuProvedor,
                                                  List<ProvedorUnicoNfseParametro> parametrosProvedor) 
                                                      throws UnicoMensagemUsuarioException {
        // Deletion comes first, so any parameter missing from the new list is lost. A null list
        // only clears the provider's parameters. Each parameter is stamped with the branch and
        // provider before insertion, so the caller's objects need not carry them.
        getDao().excluirParametrosPorProvedor(sessao, idFilial, enuProvedor);
        if (parametrosProvedor != null) {
        	for (ProvedorUnicoNfseParametro parametro : parametrosProvedor) {
        		parametro.setIdFilial(idFilial);
        		parametro.setProvedor(enuProvedor);
        		incluir(parametro, sessao);
        	}
        }
    }
    
    public Parametros buscarMapParametrosPorProvedor(Long idFilial, ProvedorUnicoNfse enuProvedor) 
    		throws UnicoMensagemUsuarioException {
    	Parametros retorno = new Parametros();
    	try {
    		List<ProvedorUnicoNfseParametro> parametrosProvedor = buscarParametrosPorProvedor(idFilial, enuProvedor);
    		// A null list (no provider) or an empty one yields an empty Parametros.
    		if (!Util.listNullOrEmpty(parametrosProvedor)) {
    			for (ProvedorUnicoNfseParametro parametro : parametrosProvedor) {
    				retorno.setParametro(parametro.getParametro(), parametro.getValor());
    			}
    		}
    	} catch (UnicoMensagemUsuarioException e) {
    		// Wraps the failure in a new exception whose message ends with the caught message
    		// stripped of its error code.
    		throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
    				XorStringDecoderB.decode("") + e.getMensagemSemCodigoDeErro());
    	}
    	return retorno;    	
    }
    
    /**
     * Returns the next lot number and saves it back to the control row, or returns null when that
     * row does not exist. For example, a stored "41" is saved as "42" and 42 is returned. A
     * non-numeric value counts as 0, so "1" is saved and 1 is returned.
     */
    public Integer atualizaControleNumeroLote(Sessao sessao, Long idFilial, ProvedorUnicoNfse enmProvedor) 
    	throws UnicoMensagemUsuarioException {
    	Integer sequencial = null;
    	ProvedorUnicoNfseParametro paramSequencial = getDao().buscarParametroControleLote(idFilial, enmProvedor);
    	if (paramSequencial != null) {
    		try {
    			sequencial = Integer.parseInt(paramSequencial.getValor());
    		} catch (NumberFormatException e) {
    			sequencial = 0;
    		}
    		paramSequencial.setValor(String.valueOf(sequencial + 1));
    		alterar(paramSequencial, sessao);
    	}
    	// The returned number always equals the value just written.
    	return sequencial != null ? sequencial + 1 : null;
    }

    public static ProvedorUnicoNfseParametroCommonRN getInstance() {
        return (ProvedorUnicoNfseParametroCommonRN)PoolRegraNegocio.getInstance().getRegraNegocio(ProvedorUnicoNfseParametroCommonRN.class);
    }

    
}

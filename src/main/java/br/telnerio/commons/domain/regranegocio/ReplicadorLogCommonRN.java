/*
 * Writes ReplicadorLog entries and clears their table. incluiLog builds one entry from its
 * arguments and the current time, then stores it through the inherited incluir.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.ReplicadorLogCommonDAO;
import br.telnerio.commons.domain.pojo.replicador.ReplicadorLog;

import unnamed.XorStringDecoderB;

public class ReplicadorLogCommonRN extends AbstractRegraNegocio<ReplicadorLog, ReplicadorLogCommonDAO>
{
	public ReplicadorLogCommonRN()
	{
		super(new ReplicadorLogCommonDAO());
	}

	public ReplicadorLogCommonRN(ReplicadorLogCommonDAO dao)
	{
		super(dao);
	}
	
	public void incluiLog(Sessao sessao, String acao, String nomeTabela, Long idPrimaryKey, String camposValores)
	{
		ReplicadorLog log = new ReplicadorLog();
		
		log.setAcao(acao);
		log.setTabela(nomeTabela);
		// Concatenation turns the Long into text, and a null id becomes the text "null".
		log.setPrimaryKey(XorStringDecoderB.decode("") + idPrimaryKey);
		log.setCamposValores(camposValores);
		// Stores the milliseconds since the epoch at the moment the entry is built.
		log.setMiles(System.currentTimeMillis());
		
		//Gravação do Log
		try
		{
			this.incluir(log, sessao);
		}
		catch (UnicoMensagemUsuarioException e)
		{
			// The checked exception is wrapped with its cause kept. Because incluiLog declares no
			// throws clause, callers see the unchecked UnicoException instead.
			throw new UnicoException(XorStringDecoderB.decode(""), e);
		}
	}
	
	public void truncarTabela()
	{
		// Delegates to the DAO, which removes all entries at once rather than one excluir per
		// record.
		getDao().truncarTabela();
	}
	
	public static ReplicadorLogCommonRN getInstance()
	{
		return (ReplicadorLogCommonRN)PoolRegraNegocio.getInstance().getRegraNegocio(ReplicadorLogCommonRN.class);
	}

}

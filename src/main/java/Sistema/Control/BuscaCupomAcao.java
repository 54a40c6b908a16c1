/*
 * Collects a PDV number and then a COO number from the numeric input panel, in that order, and
 * hands them to the search action it was given. executa opens the PDV step. trataEntradaDados uses
 * the leitura field to tell which step the entry belongs to, and leitura sets that field and opens
 * the matching prompt. A failed search shows its message and restarts this action from the PDV
 * step, while ESC runs the return action.
 */
package Sistema.Control;

import Sistema.Control.Selfcheckout.SelfCheckoutAcaoFactory;
import Sistema.RN.Operacao.MensagemCupomNaoFiscal;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;

import evdemex.dto.pdv.BuscaOperacaoRequest;

public class BuscaCupomAcao extends AbstractAcao
{
	private static final int LEITURA_COO = 1;
	
	private static final int LEITURA_PDV = 2;
	
	/**
	 * Read in the first step and held until the COO step builds the request.
	 */
	private int pdv;
	
	protected int leitura;
	
	private BuscaOperacaoAcao acaoBusca;
	
	private Acao acaoRetorno;
	
	public BuscaCupomAcao(BuscaOperacaoAcao acaoBusca, Acao acaoRetorno)
	{
		this.acaoBusca = acaoBusca;
		
		this.acaoRetorno = acaoRetorno;
	}
	
	@Override
	public void executa() throws UnicoMensagemUsuarioException
	{
		leitura(LEITURA_PDV);
	}
	
	@Override
	public void trataEntradaDados(String entrada) throws UnicoMensagemUsuarioException
	{
		if (this.leitura == LEITURA_PDV)
		{
			pdv = Util.string2int(entrada);
			
			// A PDV of zero is refused and the same prompt resumes with an error; any other value
			// moves on to the COO step.
			if (pdv == 0)
			{
				getPC().getPainelEntradaSaida().retomaLeituraComErro(MensagemCupomNaoFiscal.unscramble(""),
						true);
				return;
			}
			
			leitura(LEITURA_COO);
		}
		else if (this.leitura == LEITURA_COO)
		{
			int coo = 0;
			// A zero COO simply reopens the COO prompt, with no error shown.
			if ((coo = Util.string2int(entrada)) == 0)
			{
				leitura(LEITURA_COO);
				return;
			}
			
			try
			{
				BuscaOperacaoRequest request = new BuscaOperacaoRequest();
				request.setPdv(this.pdv);
				request.setCoo(coo);
				request.setSessao(getPC().getSessao());
				
				// Both overloads get the same PDV and COO. The base versions do nothing, so
				// whichever one the concrete search action overrides does the work.
				this.acaoBusca.executaProximaAcao(request);
				this.acaoBusca.executaProximaAcao(null, null, this.pdv, coo);
			}
			catch (UnicoMensagemUsuarioException e)
			{
				getPC().exibeMensagem(e);
				// Running this action again goes through executa, so both numbers must be typed
				// again.
				getPC().executaAcao(this);
			}
		}
	}
	
	private void leitura(int tipoLeitura)
	{
		this.leitura = tipoLeitura;
		
		if (this.leitura == LEITURA_PDV)
		{
			// The PDV prompt takes up to 3 digits and the COO prompt up to 10.
			getPC().getPainelEntradaSaida().leituraNumerica(
					SelfCheckoutAcaoFactory.decodeXorString(""),
					3, 0, false, false, false);
		}
		else if (this.leitura == LEITURA_COO)
		{
			// ECF terminals get a different COO prompt text with the same 10-digit limit.
			if (getPC().isPdvEcf())
			{
				getPC().getPainelEntradaSaida().leituraNumerica(MensagemCupomNaoFiscal.unscramble(""),
						10, 0, false, false, false);
				return;
			}
			getPC().getPainelEntradaSaida().leituraNumerica(
					SelfCheckoutAcaoFactory.decodeXorString(""), 
					10, 0, false, false, false);
		}
	}
	
	@Override
	public void trataRequisicaoControle(int tecla) throws UnicoMensagemUsuarioException {
		// 27 = ESC
		if (tecla == 27)
		{
			// Only ESC (27) is handled; every other key is ignored.
			getPC().executaAcao(this.acaoRetorno);
		}
		
	}
	
}

/*
 * Collects an NFC-e series and then a document number as alphanumeric entries and passes them to
 * the search action, together with the session and the branch's NFC-e environment type. The
 * leitura field records the current step: executa opens the series step, and trataEntradaDados
 * advances from it. The one-argument constructor leaves acaoBusca null, so setAcaoBusca must be
 * called before the number step completes. A failed search shows its message and restarts the
 * action from the series step, while ESC runs the return action.
 */
package Sistema.Control;

import Sistema.Tef.auttar.ArquivoControleAuttar;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;

import evdemex.dto.pdv.BuscaOperacaoRequest;

public class BuscaNfceAcao extends AbstractAcao {
	
	protected int leitura;
	
	private static final int LEITURA_SERIE = 1;
	
	private static final int LEITURA_NUMERO = 2;
	
	private BuscaOperacaoAcao acaoBusca;
	
	private Acao acaoRetorno;

	/**
	 * Kept from the series step so that the number step can send both values together.
	 */
	private String serie;

	private String numero;
	
	public BuscaNfceAcao(Acao acaoRetorno) {
		this(null, acaoRetorno);
	}

	public BuscaNfceAcao(BuscaOperacaoAcao acaoBusca, Acao acaoRetorno)
	{
		this.acaoBusca = acaoBusca;
		
		this.acaoRetorno = acaoRetorno;
	}
	
	public void setAcaoBusca(BuscaOperacaoAcao acaoBusca) {
		this.acaoBusca = acaoBusca;
	}

	@Override
	public void executa() throws UnicoMensagemUsuarioException
	{
			leitura(LEITURA_SERIE);
	}
	
	@Override
	public void trataEntradaDados(String entrada) throws UnicoMensagemUsuarioException
	{
		if (this.leitura == LEITURA_SERIE)
		{
			// Null or empty text resumes the prompt with an error. Any other text is accepted as
			// is, with no format check.
			if (Util.stringNullOrEmpty(entrada)) {
				getPC().getPainelEntradaSaida().retomaLeituraComErro(CancelaOperacaoAcao.decodeString(""),
						true);
				return;
			}
			
			this.serie = entrada;
			
			leitura(LEITURA_NUMERO);
		}
		else if (this.leitura == LEITURA_NUMERO)
		{
			
			if (Util.stringNullOrEmpty(entrada)){
				getPC().getPainelEntradaSaida().retomaLeituraComErro(ArquivoControleAuttar.unscrambleText(""),
						true);
				return;
			}
			
			this.numero = entrada;
			
			try
			{
				BuscaOperacaoRequest request = new BuscaOperacaoRequest();
				request.setSerie(this.serie);
				request.setNumero(this.numero);
				request.setSessao(getPC().getSessao());
				// The environment type comes from the branch's NFC-e/SAT parameters, so the same
				// series and number can be searched per environment.
				request.setTipoAmbiente(getFilial().getParametroNfceSat().getTipoAmbienteNfce());
				
				// Both callback forms are invoked. The four-argument one gets null for PDV and
				// COO, so getOperacao in the base class takes the series/number path.
				this.acaoBusca.executaProximaAcao(request);
				this.acaoBusca.executaProximaAcao(this.serie, this.numero, null, null);
			}
			catch (UnicoMensagemUsuarioException e)
			{
				getPC().exibeMensagem(e);
				// Re-executing this instance calls executa, which returns to the series step; the
				// stored series is overwritten on the next entry.
				getPC().executaAcao(BuscaNfceAcao.this);
			}
		}
	}
	
	private void leitura(int tipoLeitura)
	{
		this.leitura = tipoLeitura;
		
		if (this.leitura == LEITURA_SERIE)
		{
			// The series accepts up to 3 characters and the number up to 20.
			getPC().getPainelEntradaSaida().leituraAlfanumerica(
					CancelaOperacaoAcao.decodeString(""),
					3);
		}
		else if (this.leitura == LEITURA_NUMERO)
		{
			getPC().getPainelEntradaSaida().leituraAlfanumerica(
					ArquivoControleAuttar.unscrambleText(""), 
					20);
		}
	}
	
	@Override
	public void trataRequisicaoControle(int tecla) throws UnicoMensagemUsuarioException {
		// 27 = ESC
		if (tecla == 27)
		{
			// ESC (27) leaves to the return action; other keys do nothing.
			getPC().executaAcao(this.acaoRetorno);
		}
		
	}
	
}

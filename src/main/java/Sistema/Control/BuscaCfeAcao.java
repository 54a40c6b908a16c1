/*
 * Asks for an equipment series and then a number, and passes both to BuscaOperacaoAcao to find an
 * operation. The series prompt is prefilled with the SAT series of the last CF-e for this branch,
 * today's date and the current operator. leitura records which of the two prompts is pending. A
 * failed search shows the error and restarts this action from the series prompt, and control code
 * 27 goes to acaoRetorno.
 */
package Sistema.Control;

import Sistema.RN.Periferico.CapturaPesoBalancaVenda;
import Sistema.evlarix.LancamentoProdutoEvlarix;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoSatRN;

import evdemex.dto.pdv.BuscaOperacaoRequest;

public class BuscaCfeAcao extends AbstractAcao
{

	private static final int LEITURA_EQUIPAMENTO = 1;
	private static final int LEITURA_NUMERO = 2;

	private BuscaOperacaoAcao acaoBusca;
	private Acao acaoRetorno;

	private String serie;
	private String numero;

	/**
	 * Set only by leitura(int). Its value decides whether trataEntradaDados stores the series or
	 * the number.
	 */
	protected int leitura;
	private String ultimaSerieSat;

	public BuscaCfeAcao(BuscaOperacaoAcao acaoBusca, Acao acaoRetorno)
	{
		this.acaoBusca = acaoBusca;
		this.acaoRetorno = acaoRetorno;
	}

	@Override
	public void executa() throws UnicoMensagemUsuarioException
	{
		carregarUltimaSerieSat();
		leitura(LEITURA_EQUIPAMENTO);

	}

	@Override
	public void trataEntradaDados(String dados) throws UnicoMensagemUsuarioException
	{
		if(leitura == LEITURA_EQUIPAMENTO)
		{
			// Empty input keeps the same step and shows an error, with no change of state.
			if(Util.stringNullOrEmpty(dados))
			{
				getPC().getPainelEntradaSaida().retomaLeituraComErro(LancamentoProdutoEvlarix.decodeXorString(""), true);
				return ;
			}
			this.serie = dados;
			leitura(LEITURA_NUMERO);
		}
		else if(leitura == LEITURA_NUMERO)
		{
			if(Util.stringNullOrEmpty(dados))
			{
				getPC().getPainelEntradaSaida().retomaLeituraComErro(CapturaPesoBalancaVenda.decryptString(""), true);
				return ;
			}
			numero = dados;
			
			try
			{
				BuscaOperacaoRequest request = new BuscaOperacaoRequest();
				request.setSerie(this.serie);
				request.setNumero(this.numero);
				request.setSessao(getPC().getSessao());
				
				// Both overloads run in order: first with the request object, then with the
				// series, the number and two null arguments.
				acaoBusca.executaProximaAcao(request);
				
				acaoBusca.executaProximaAcao(serie, numero, null, null);
			}
			catch(UnicoMensagemUsuarioException e)
			{
				getPC().exibeMensagem(e);
				// Re-running this action reloads the last series and starts again at the series
				// prompt.
				getPC().executaAcao(this);
			}
		}
	}

	private void leitura(int leitura)
	{
		this.leitura = leitura;
		if(leitura == LEITURA_EQUIPAMENTO)
		{
			// Series input is limited to 20 characters and prefilled with the last series used.
			getPC().getPainelEntradaSaida().leituraAlfanumerica(LancamentoProdutoEvlarix.decodeXorString(""), 20);
			getPC().getPainelEntradaSaida().setaDefault(ultimaSerieSat);
		} 
		else if(leitura == LEITURA_NUMERO)
		{
			getPC().getPainelEntradaSaida().leituraAlfanumerica(CapturaPesoBalancaVenda.decryptString(""), 20);
		}
	}

	@Override
	public void trataRequisicaoControle(final int req) throws UnicoMensagemUsuarioException
	{
		if (req == 27)
		{
			getPC().executaAcao(acaoRetorno);
		}
	}
	
	private void carregarUltimaSerieSat()
	{
		//usar a tabela de operacaosat
		
		Operacao op = OperacaoSatRN.getInstance().buscarUltimaCfe(this.getFilial().getCodigo(), DataHoraFactory.getData(), getPC().getUsuario().getCodigo());
		if(op != null)
			ultimaSerieSat = op.getSatSerie();
		
		// Falls back to an empty series so the prompt never receives a null default.
		if(ultimaSerieSat == null)
			ultimaSerieSat = "";
	}
}

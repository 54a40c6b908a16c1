/*
 * Confirms the already identified customer by fingerprint before payment finalization continues.
 * The reader comes from PdvControl, or is built from property 683 when PdvControl has none. A
 * background thread keeps reading until a print matches one of the three stored prints of any of
 * the customer's biometric records, or until reading is cancelled. A match marks the payment
 * buffer as approved by biometrics and moves to the next finalization step; any other exit returns
 * to FinalizaAcao. cancelado is shared by the thread and the ESC handler, and finalizarLeitor uses
 * it so the reader is finalized only once per read.
 */
package Sistema.Control;

import Sistema.BaseLocal.CargaBaseLocal;
import Sistema.Model.BufferPagamento;
import Sistema.RN.Operacao.OperacaoContexto;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.leitorbiometrico.LeitorBiometrico;
import br.telnerio.commons.core.leitorbiometrico.LeitorBiometricoFactory;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.domain.pojo.EntidadeBiometria;

import evdemex.pojo.Cliente;

public class BiometriaClienteAcao extends AbstractAcao
{
	private OperacaoContexto contexto;
	private BufferPagamento bufferPagamento;
	private Cliente cliente;
	private LeitorBiometrico lb;
	private boolean cancelado;

	public BiometriaClienteAcao()
	{
		// Context, buffer and customer are captured at construction, so later changes to the
		// operation context are not seen.
		this.contexto = this.getPC().getOperacaoContexto();
		this.bufferPagamento = this.contexto.getBufferPagamento();
		this.cliente = this.contexto.getClienteIdentificado();
	}

//-----------------------------------------------------| Acoes |-----------------------------------------------------------

	@Override
	public void executa()
	{
		getPC().getLog().escreve("", this.getClass().getSimpleName());
		getPC().getPainelMenu().iniciaMenu();
		getPC().getPainelMenu().habilitaESC(CargaBaseLocal.decode(""));
		inicializarLeitorBiometrico();
		lerDigital();
	}

	@Override
	public void trataRequisicaoControle(final int req) throws UnicoMensagemUsuarioException
	{
		if (req == 27)
		{
			// ESC only stops the reader and ends the loop. The reading thread then calls voltar
			// unless a match was already found.
			finalizarLeitor();
		}
	}
	
	private void lerDigital()
	{
			// Reset so that the loop runs and finalizarLeitor can finalize this new read.
			cancelado=false;
			getPC().getPainelEntradaSaida().habilitaMensagem(CargaBaseLocal.decode(""));
			final var thread = new Thread(()->
			{
				boolean valido = false;
				try
				{
					// A print that does not match shows a message and the loop reads again.
					while(!cancelado && !valido)
					{
						lb.iniciar();
	
						byte[] digitalLida = lb.lerDigital();
	
						valido = isDigitalIdentificada(digitalLida);
						
						if(!valido)
						{
							getPC().exibeMensagem(CargaBaseLocal.decode(""),CargaBaseLocal.decode(""));
						}
					}
				}catch(UnicoMensagemUsuarioException e)
				{
					if(!cancelado)
					{
						getPC().exibeMensagem(CargaBaseLocal.decode(""),e.getMessage() );
					}
				}
				finally
				{
					// If ESC already finalized the reader, cancelado is true and this call does
					// nothing.
					finalizarLeitor();
				}
				if(valido)
				{
					bufferPagamento.setAprovadoPorBiometria(true);
					getPC().executaAcao(FinalizaAcao.getProximaAcaoFinalizacao(getPC().getOperacaoContexto()));
				}
				else
				{
					voltar();
				}
			}, CargaBaseLocal.decode(""));
			thread.start();
	}
	
	private boolean isDigitalIdentificada(byte[] digital) throws UnicoMensagemUsuarioException
	{
		boolean valido = false;
		var biometrias = this.cliente.getBiometrias();
		for(EntidadeBiometria entBiometria:biometrias)
		{
			// The first record with any matching print ends the search.
			if(lb.isIguais(digital, entBiometria.getImpressaoDigital1())
					|| lb.isIguais(digital, entBiometria.getImpressaoDigital2())
					|| lb.isIguais(digital, entBiometria.getImpressaoDigital3()))
			{
				valido = true;
				break;
			}
		}
		return valido;
	}

	private void finalizarLeitor()
	{
		if(!cancelado)
		{
			cancelado = true;
			try
			{
				lb.finalizar();
			}catch(UnicoMensagemUsuarioException e){
				getPC().getLog().escreve("", e.getMessage());
			}
		}
	}
	
	private void voltar()
	{
		getPC().executaAcao(new FinalizaAcao());
		getPC().setaAreaAuxiliar1Default();
	}
	
	private void inicializarLeitorBiometrico()
	{
		this.lb = getPC().getLeitorBiometrico();
		if(lb == null)
		{
			this.lb = LeitorBiometricoFactory.getLeitor(PropriedadeRN.getInstance().getPropriedadeInt(getPC().getSessao().getFilial(), 683));
		}
	}
}

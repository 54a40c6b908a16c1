/*
 * Decides whether a sale needs a customer identification step, and then runs it either on the
 * pinpad or through an IdentificacaoAcao. identificar combines two loyalty checks, several integer
 * configuration flags and the state of the shared OperacaoContexto into one force flag, and
 * returns early when that flag is false. A CPF/CNPJ captured on the pinpad goes into the
 * IdentificacaoAcao that is running, or straight into the context. When only pinpad CPF capture is
 * configured, the two loyalty queries run instead of the action. PdvControl and its context are
 * read once, when the object is built.
 */
package Sistema.RN.Operacao;

import Sistema.Control.Acao;
import Sistema.Control.IdentificacaoAcao;
import Sistema.Control.PdvControl;
import Sistema.RN.ConsultaOptinDotz;
import Sistema.RN.Mercafacil.ConsultaClubeMercafacil;
import Sistema.RN.Mercafacil.PerguntaClubeMercafacil;
import Sistema.RN.Periferico.CapturaPesoConferencia;
import Sistema.Tef.RetornoPinpad;
import Sistema.View.CapturaPinPadview;
import Sistema.View.IdendificacaoDotzDialog;

import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.util.CPFCNPJ;
import br.telnerio.commons.core.util.Util;

import evdemex.pojo.Cliente;

public class IdentificaConsumidor {
	private PdvControl pc;
	private OperacaoContexto contexto;

	{
		// Instance initializer, so every constructor path takes the PdvControl singleton and the
		// context that is current at construction time.
		this.pc = PdvControl.getPdvControl();
		this.contexto = pc.getOperacaoContexto();
	}

	/**
	 * Identificação pela ação 
	 */
	private void identificaPelaAcao(Acao acaoAtual) {
		// The serial barcode reader is switched off only while executaAcao runs, so that scans
		// made during identification are not taken as sale input.
		pc.getLeitorCodigoBarrasSerial().setHabilitado(false);
		pc.executaAcao(new IdentificacaoAcao(acaoAtual));
		pc.getLeitorCodigoBarrasSerial().setHabilitado(true);
	}

	public void identificar( boolean force, Acao acaoAtual ) {
		
		// Both checks run before the force test, so they run on every call. The club question is
		// asked only when acumularPontos returns false.
		final boolean acumulaOuClube = IdendificacaoDotzDialog.acumularPontos(contexto)
				|| new PerguntaClubeMercafacil().fazParteDoClube();

		int identificaCpfAutomatico = pc.getConfiguracao().getInt(CapturaPesoConferencia.decodeText("")) ;

		boolean identificaCpfAutomaticoPinPd = identificaCpfAutomatico == 1 ;
				
		int identificaClienteObrigatorio = pc.getConfiguracao().getInt(ProcessamentoOperacao.decodeText("")) ;

		// Each obligation counts only when its flag equals 1 and the context still lacks the
		// matching data.
		boolean identificaClienteObrigatorioLogica = identificaClienteObrigatorio == 1 && ! contexto.isClienteIdentificado();
		
		int identificaConsumidorObrigatorio = pc.getConfiguracao().getInt(CapturaPesoConferencia.decodeText("")) ;
		
		boolean identificaConsumidorObrigatorioLogica = identificaConsumidorObrigatorio == 1 && ! contexto.isConsumidorIdentificado();
		
		int identificarPautaAtiva = pc.getConfiguracao().getInt(ProcessamentoOperacao.decodeText("")) ;
		
		// The price list counts as missing when its flag is 1, ATACAREJO is not active and the
		// context price list is still -1.
		boolean pautaNaoIdentificada = identificarPautaAtiva == 1 && !FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ATACAREJO) && contexto.getPautaPrecos() == -1l ;
		
		int identificarPedidoCentral = pc.getConfiguracao().getInt(CapturaPesoConferencia.decodeText(""));
		
		boolean pedidoCentralNaoIdentificado = identificarPedidoCentral == 1 && Util.stringNullOrEmpty(contexto.getVendedorAtual());

		boolean temDadosParaIdentificar = identificaClienteObrigatorioLogica
								|| identificaConsumidorObrigatorioLogica
								|| pautaNaoIdentificada
								|| pedidoCentralNaoIdentificado;
		
		boolean dadosParaIdentificarJaAtualizados = contexto.isExecutouIdentificacao() ;
		
		// Example: force false, identification not yet run, pinpad flag 1, required-client flag 1
		// and no client in the context gives true, so identification starts even though the caller
		// did not ask for it.
		boolean identificarDados = ! dadosParaIdentificarJaAtualizados
									&& ! force 
									&& identificaCpfAutomaticoPinPd
									&& (temDadosParaIdentificar);

		force = force || identificarDados || acumulaOuClube;
		

		if ( ! force ) {
			return;
		}

		boolean identificarConsumidor = pc.getConfiguracao().getInt(ProcessamentoOperacao.decodeText(""))==1;
		
		boolean consumidorNaoInformado =  Util.stringNullOrEmpty(contexto.getOperacao().getConsumidorCpfCnpj())  ;
		
		// The pinpad is tried only when its flag is 1 and the operation has no CPF/CNPJ yet.
		// Otherwise control drops through to the action.
		if ( identificarConsumidor && consumidorNaoInformado ) {

			boolean identificouPinPad = identificaCpfPeloPinpad();

			// When the pinpad is cancelled, or other identification data is also configured, the
			// action still runs, already carrying any document the pinpad captured.
			if(identificouPinPad && configuradoParaIdentificarApenasCpf()){
				
				//carrega preferencias dotz e mercafacil
				posIdentificacaCpfExclusivaPinpad(contexto.getOperacao().getConsumidorCpfCnpj());
			
			} else {

				identificaPelaAcao( acaoAtual );
			}

			return;
		}
		
		identificaPelaAcao( acaoAtual );
	}

	private void posIdentificacaCpfExclusivaPinpad(String cpf) {
		
		// Both queries receive the document as digits only.
		cpf = Util.apenasNumeros(cpf) ;
		
		new ConsultaOptinDotz(cpf).consultar();

		new ConsultaClubeMercafacil(cpf).consultar();
	}

	private boolean identificaCpfPeloPinpad() {

		RetornoPinpad registro = new CapturaPinPadview(
				CapturaPesoConferencia.decodeText("")
				).executa();
	
		
		if (!registro.isOk()) {
			return false;
		}
		String cpfCnpj = registro.getBufferString();
		
		
		// An invalid document shows a message on the pinpad and on screen, then prompts again by
		// recursion. This repeats until the pinpad returns not-ok or a valid document is typed.
		if (!CPFCNPJ.isValido(cpfCnpj, 0)) {
			
			ProcessamentoOperacao.decodeText("");
			
			pc.getTef().escreveMensagemPinpad(CapturaPesoConferencia.decodeText(""));
			pc.exibeMensagem(ProcessamentoOperacao.decodeText(""), CapturaPesoConferencia.decodeText(""));
			return identificaCpfPeloPinpad();
		}
		
		Cliente c = pc.getClientEntidade().getCliente(cpfCnpj, true );
			
		// If an identification action is active, its text field is filled and focused so the user
		// continues there. The client is set only when it was found and is not criticado.
		if ( pc.getAcaoAtual() instanceof IdentificacaoAcao ) {
			
			IdentificacaoAcao acao = (IdentificacaoAcao) pc.getAcaoAtual();
			
			
			if ( c != null && ! c.isCriticado() ) {
				acao.setCliente(c);
				acao.buscaCliente(cpfCnpj);
			} 
			
			acao.getTextCpfCnpj().setText(cpfCnpj);
			acao.getTextCpfCnpj().grabFocus();
		
		}
		else {
			
			// With no action open, the document goes straight into the context and the consumer is
			// marked as identified. The client-level flags are set only for a client that was
			// found and is not criticado.
			contexto.getOperacao().setConsumidorCpfCnpj(cpfCnpj);
			contexto.setConsumidorIdentificado(true);
			
			if ( c != null && ! c.isCriticado() ) {
				contexto.setCliente(c);
				contexto.getBufferPagamento().setValidarFinanceiroCliente(true);
				contexto.setClienteIdentificadoInicioVenda(true);
			} 
		}
		
		return true;
	}

	
	/**
	 * True only when the pinpad flag is 1 and the other five flags are all 0.
	 */
	private boolean configuradoParaIdentificarApenasCpf(){
		
		boolean identificaCpfAutomaticoPinPd = 
			pc.getConfiguracao().getInt(ProcessamentoOperacao.decodeText("")) == 1 ;
									
		boolean semClienteObrigatorio = 
			pc.getConfiguracao().getInt(CapturaPesoConferencia.decodeText("")) == 0 ;
		
		boolean semConsumidorObrigatorio = 
			pc.getConfiguracao().getInt(ProcessamentoOperacao.decodeText("")) == 0 ;
		
		boolean semPautaPreco = 
			pc.getConfiguracao().getInt(CapturaPesoConferencia.decodeText("")) == 0 ;
		
		boolean semVendedorPedidoCentral = 
			pc.getConfiguracao().getInt(ProcessamentoOperacao.decodeText("")) == 0 ;
		
		boolean semIdentificacaoAdicional = 
			pc.getConfiguracao().getInt(CapturaPesoConferencia.decodeText("")) == 0 ;
							
		
		if(identificaCpfAutomaticoPinPd && semClienteObrigatorio && semConsumidorObrigatorio && semPautaPreco && semVendedorPedidoCentral && semIdentificacaoAdicional){
			return true;
		}
		
		return false;
	}
	
	// Decodifica texto ofuscado: XOR alternado, do último caractere para o primeiro
	public static String decodeText(final String enc) {
		final int len = enc.length();
		char[] result = new char[len];
		int i = len - 1;

		while (i >= 0) {
			result[i] = (char) (enc.charAt(i) ^ 47);
			i--;
			if (i < 0)
				break;
			result[i] = (char) (enc.charAt(i) ^ 114);
			i--;
		}

		return new String(result);
	}
	

	public static String IIiIiiiIIIII(String s) {
		return s;
	}

	public static String decodeString(String s) {
		return s;
	}

	public static String decodificar(String s) {
		return s;
	}
}

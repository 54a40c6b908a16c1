/*
 * Gets a supervisor's authorization by fingerprint and/or user code, then runs acaoSucesso or
 * acaoFracasso. When solicitarOutroSupervisor is false and the logged user is already a
 * supervisor, success runs at once. Property 688 picks the flow: 2 starts with a fingerprint read
 * that identifies the user, while other values first ask for a code, and with value 1 the
 * fingerprint is then verified against that code. The fingerprint is read on a separate thread
 * that shares codigoUsuario and cancelado with the key handlers. When property 762 is above zero,
 * option 4 offers conventional release through a login window or SupervisorAcao.
 */
package Sistema.Control;

import Sistema.Control.Selfcheckout.Gourmet.Pojo.LancarProdutoResult;
import Sistema.Model.UsuarioPdv;
import Sistema.RN.LoginUtil;
import Sistema.View.JanelaLogin;
import Sistema.WS.PedidoAutorizacaoEcf;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.PropriedadeRN;

public class BiometriaAcao extends AbstractAcao
{
	private static final int LER_CODIGO = 1;
	private static final int LER_DIGITAL = 2;
	private static final int TECLA_LIBERACAO_CONVENCIONAL = 4;
	private Acao acaoSucesso;
	private Acao acaoFracasso;
	private int tipoPesquisaBiometria;
	private int nivelSeguranca;
	private String codigoUsuario;
	private boolean cancelado;
	/**
	 * Tracks which read is pending. While it is still 0, input is treated as credentials and
	 * passed to UsuarioPdv.getUsuario.
	 */
	private int leitura;

	private String msgDigital;
	private String msgCodigo;
	private String msg;
	private boolean solicitarOutroSupervisor;

//--------------------------------------------------| Construtores |-------------------------------------------------------

	public BiometriaAcao(Acao acaoSucesso, Acao acaoFracasso, String msgDefault, boolean solicitarOutroSupervisor)
	{
		this.acaoSucesso = acaoSucesso;
		this.acaoFracasso = acaoFracasso;
		this.msg = msgDefault;
		this.solicitarOutroSupervisor = solicitarOutroSupervisor;
		msgDigital = msgDefault + LancarProdutoResult.decode("");
		msgCodigo = msgDefault + PedidoAutorizacaoEcf.decode("");
		// Both settings are read once, in the constructor, so later changes to them do not affect
		// an action that already exists.
		tipoPesquisaBiometria = PropriedadeRN.getInstance().getPropriedadeInt(getFilial(), 688);
		nivelSeguranca = PropriedadeRN.getInstance().getPropriedadeInt(getFilial(), 762);
	}

//-----------------------------------------------------| Acoes |-----------------------------------------------------------

	@Override
	public void executa() throws UnicoMensagemUsuarioException {
		getPC().getLog().escreve("", this.getClass().getSimpleName());
		if(solicitarOutroSupervisor || !getPC().getUsuario().isSupervisor()) {

			getPC().retomaFoco();
			getPC().getPainelMenu().iniciaMenu();
			getPC().getPainelMenu().habilitaESC(LancarProdutoResult.decode(""));
			if (nivelSeguranca > 0) getPC().getPainelMenu().habilitaOpcao(TECLA_LIBERACAO_CONVENCIONAL,
					PedidoAutorizacaoEcf.decode(""));
			if (tipoPesquisaBiometria == 2)
				lerDigital();
			else
				lerCodigo();
		}else{
			getPC().executaAcao(acaoSucesso);
		}
	}

	private void lerCodigo()
	{
		leitura = LER_CODIGO;
		// The typed code is limited to 10 characters. The result arrives in trataEntradaDados with
		// leitura set to LER_CODIGO.
		getPC().getPainelEntradaSaida().leituraAlfanumerica(msgCodigo, 10);
	}

	private void lerDigital() {
		leitura = LER_DIGITAL;
		getPC().getPainelEntradaSaida().habilitaMensagem(msgDigital);

		// The read runs off the calling thread, so ESC and option 4 can still set cancelado and
		// stop the reader while a fingerprint is awaited.
		new Thread(
				() -> {
					try {
						getPC().getLeitorBiometrico().iniciar();
						byte[] resultado = getPC().getLeitorBiometrico().lerDigital();
						// Mode 1 checks the print against the code typed earlier. Other modes
						// identify the user from the print alone and overwrite codigoUsuario with
						// the result.
						if (tipoPesquisaBiometria == 1) {
							getPC().getLeitorBiometrico().verificaUsuario(codigoUsuario, resultado);
						} else {
							getPC().getPainelEntradaSaida().habilitaMensagem(PedidoAutorizacaoEcf.decode(""));
							codigoUsuario = getPC().getLeitorBiometrico().identificaUsuario(resultado).getCodigo();
						}
						UsuarioPdv usuario = UsuarioPdv.getUsuarioPeloCodigo(codigoUsuario, 1, getPC());
						trataUsuario(usuario);
					} catch (UnicoMensagemUsuarioException e) {
						// After ESC or conventional release has set cancelado, the error is not
						// shown to the operator.
						if (!cancelado) {
							getPC().getPainelEntradaSaida().habilitaMensagem(e.getMensagemSemCodigo() + LancarProdutoResult.decode(""));
							getPC().getPainelEntradaSaida().esperarENTER();
						}
					}finally {
						// The reader is finalized on every outcome: success, error or
						// cancellation.
						cancelarLeituraBiometrica();
					}
				}
		).start();

	}

	@Override
	public void trataEntradaDados(String dados) throws UnicoMensagemUsuarioException {
		// Input that arrives while a fingerprint is pending restarts the flow: mode 1 asks for the
		// code again, and the other modes start a new fingerprint read.
		if(leitura == LER_DIGITAL) {

			if(tipoPesquisaBiometria == 1)
				lerCodigo();
			else
				lerDigital();

		} else if(leitura == LER_CODIGO) {

			this.codigoUsuario = dados;
			lerDigital();

		} else {

			UsuarioPdv usuario = UsuarioPdv.getUsuario(dados, 1, getPC());
			trataUsuario(usuario);

		}
	}

	@Override
	public void trataRequisicaoFuncao(int func) throws UnicoMensagemUsuarioException
	{
		if(func == TECLA_LIBERACAO_CONVENCIONAL)
		{
			liberacaoConvencional();
		}
	}

	@Override
	public void trataRequisicaoControle(final int req)
	{
		if (req == 27)
		{
			cancelado = true;
			cancelarLeituraBiometrica();
			getPC().executaAcao(acaoFracasso);
		}
	}

	private void trataUsuario(UsuarioPdv usuario) {
		// A criticized user gets the critique and an ENTER wait. The logged user is refused when
		// another supervisor is required. Otherwise the user is registered as supervisor and
		// success runs.
		if (usuario.isCriticado()) {
			getPC().getPainelEntradaSaida().habilitaMensagem(usuario.getCritica() + LancarProdutoResult.decode(""));
			getPC().getPainelEntradaSaida().esperarENTER();
		} else if (usuario.getCodigo().equals(getPC().getUsuario().getCodigo()) && solicitarOutroSupervisor) {
			getPC().getPainelEntradaSaida().habilitaMensagem(PedidoAutorizacaoEcf.decode(""));
			getPC().getPainelEntradaSaida().esperarENTER();
		} else {
			LoginUtil.registraSupervisor(usuario);
			getPC().executaAcao(acaoSucesso);
		}
	}

	private void cancelarLeituraBiometrica() {
		try {

			if(getPC().getLeitorBiometrico() != null){
				getPC().getLeitorBiometrico().finalizar();
			}

		} catch(UnicoMensagemUsuarioException e){
			getPC().getLog().escreve("", e.getMessage());
		}
	}

	private void liberacaoConvencional() {
		cancelado = true;
		cancelarLeituraBiometrica();
		// A configuration value of 1 opens JanelaLogin and reads its user as soon as setVisible
		// returns; a null user restarts a fresh BiometriaAcao with the same arguments. Any other
		// value hands the request to SupervisorAcao.
		int tipoAnalise = getPC().getConfiguracao().getInt(LancarProdutoResult.decode(""));
		if (tipoAnalise == 1) {
			JanelaLogin janelaLogin = new JanelaLogin(1, "", msg, solicitarOutroSupervisor);
			janelaLogin.setVisible(true);
			if (janelaLogin.getUsuario() == null) {
				getPC().executaAcao(new BiometriaAcao(acaoSucesso, acaoFracasso, msg, solicitarOutroSupervisor));
			} else {
				LoginUtil.registraSupervisor(janelaLogin.getUsuario());
				getPC().executaAcao(acaoSucesso);
			}
		} else {
			getPC().executaAcao(new SupervisorAcao(acaoSucesso, acaoFracasso, msg, solicitarOutroSupervisor));
		}
	}
}

/*
 * Completes a user's login. It checks the stock location's branch, marks the user as logged in on
 * PdvControl, creates a new Sessao for the user and branch, and shares that session's user with
 * Contexto. It then notifies monitoring and runs the follow-up action. When configured, the
 * follow-up waits until the cash drawer closes. The default follow-up is StandbyAcao(true, true).
 */
package Sistema.Control;

import Sistema.Model.UsuarioPdv;
import Sistema.Periferico.Balanca.Balanca;
import Sistema.RN.ConfiguraContaCorrentePix;
import Sistema.evlarix.EvlarixAcao;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.LocalEstoque;
import br.telnerio.commons.modulo.estoque.regranegocio.LocalEstoqueRN;

/**
 * Realiza o login do usuario e atualiza a filial, PDV e usuario que efetuou o login no painel de informacoes.
 */
public class RegistraUsuarioAcao extends AbstractAcao {

	/**
	 * Read from Contexto when the action is constructed, not when executa runs.
	 */
	private Filial filial = Contexto.getInstance().getFilial();
	private UsuarioPdv usuario;
	private Acao acao;

	public RegistraUsuarioAcao(UsuarioPdv usuario) {
		this(usuario, new StandbyAcao(true, true));

	}

	public RegistraUsuarioAcao(UsuarioPdv usuario, Acao acao) {
		this.usuario = usuario;
		this.acao = acao;
	}

	@Override
	public void executa() throws UnicoMensagemUsuarioException {
		getPC().getLog().escreve("", getClass().getSimpleName());

		// A rejected location has already started LoginAcao.
		if (!isLocalEstoqueValido()) {
			return;
		}

		usuario.setUsuarioEfetuouLogin(true);
		getPC().setUsuario(usuario);
		getPC().getLeitorCodigoBarrasSerial().setHabilitado(false);

		getPC().getLog().escreve("", Balanca.decodeString(""), usuario.getCodigo(),
				ConfiguraContaCorrentePix.decodeString("") + usuario.getNome());
		getPC().getPainelInfo().atualizaInfoFilialPvdUsuario();

		if (usuario.isSupervisor()) {
			getPC().setSupervisor(usuario);
		}

		// Replaces the PDV's previous session, and Contexto takes its user from this new one.
		Sessao sessaoNova = Sessao.createSessao(Long.valueOf(usuario.getId()), filial.getId());
		getPC().setSessao(sessaoNova);
		Contexto.getInstance().setUsuario(sessaoNova.getUsuario());

		if (getPC().isObrigarLoginTermLancamento()) {
			EvlarixAcao.get().setUsuarioIdentificado(true);
		}

		getPC().getMonitoramento().login(usuario);

		// Faz as validacoes da gaveta e chama proxima a acao.

		if (getPC().getConfiguracao().getInt(Balanca.decodeString("")) == 1
				&& getPC().isImpressoraFiscalPresente()) {
			boolean gavetaAberta = getPC().getImpressoraFiscal().getGavetaAberta();
			// With this second setting at 1 the drawer reading is inverted, so a drawer reported
			// closed counts as open.
			if (getPC().getConfiguracao().getInt(ConfiguraContaCorrentePix.decodeString(""), 0) == 1) {
				gavetaAberta = !gavetaAberta;
			}

			if (gavetaAberta) {
				// acao is handed to esperaGavetaFechar instead of being run here, and the return
				// keeps it from also running below.
				getPC().getImpressoraFiscalUtil().esperaGavetaFechar(acao);
				return;
			}
			
		}

		getPC().executaAcao(acao);
	}

	/**
	 * Checked only when the LOCAL_ESTOQUE feature is active. A location fails only if it exists,
	 * has a non-zero branch id, and that id differs from the current branch. For example, location
	 * branch 2 with current branch 1 shows the message, starts LoginAcao and returns false. A
	 * missing location passes.
	 */
	private boolean isLocalEstoqueValido() {
		if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
			LocalEstoque localEstoque = LocalEstoqueRN.getInstance().buscarPorId(usuario.getIdLocalEstoque());
			
			if (localEstoque != null && !Util.longNullOuZero(localEstoque.getIdFilial()) && !localEstoque.getIdFilial().equals(filial.getId())) {
				getPC().exibeMensagem(Balanca.decodeString(""),
						new StringBuilder().insert(0, ConfiguraContaCorrentePix.decodeString("")).append(usuario.getCodigo()).append(Balanca.decodeString(""))
						.append(filial.getCodigo()).toString());
				
				getPC().executaAcao(new LoginAcao());
				return false;
			}
		}
		
		return true;
	}
}

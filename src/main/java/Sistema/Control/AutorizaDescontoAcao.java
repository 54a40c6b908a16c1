/*
 * Asks for supervisor approval and then runs one of two actions given by the caller: acaoSucesso
 * once a supervisor is accepted, acaoFracasso on cancel. setaPdvControl must be called before
 * executa, because every method goes through the pdvControl field. A configuration value picks the
 * mode: 1 means a login helper that returns at once, any other value means typed or scanned input
 * that later arrives in trataEntradaDados.
 */
package Sistema.Control;

import Sistema.Model.PromocaoCondicional;
import Sistema.Model.UsuarioPdv;
import Sistema.RN.LoginUtil;
import Sistema.Sql.ConexaoEvdeMex;

public class AutorizaDescontoAcao implements Acao {

	private PdvControl pdvControl;
	private Acao acaoSucesso;
	private Acao acaoFracasso;

	public AutorizaDescontoAcao(Acao acaoSucesso, Acao acaoFracasso) {
		this.acaoSucesso = acaoSucesso;
		this.acaoFracasso = acaoFracasso;
	}

	/**
	 * Turns the barcode reader off before handing over, since the scanned-input mode leaves it on.
	 * Then it records the user as supervisor before starting the success action.
	 */
	public void registraSupervisor(UsuarioPdv usuario) {
		pdvControl.getLeitorCodigoBarrasSerial().setHabilitado(false);
		pdvControl.getLog().escreve("", ConexaoEvdeMex.decodeText("") + usuario.getCodigo());
		pdvControl.setSupervisor(usuario);
		pdvControl.executaAcao(acaoSucesso);
	}

	public void cancelaSupervisor() {
		pdvControl.getLeitorCodigoBarrasSerial().setHabilitado(false);
		pdvControl.executaAcao(acaoFracasso);
	}

	@Override
	public void setaPdvControl(PdvControl pdvControl) {
		this.pdvControl = pdvControl;
	}

	@Override
	public void executa() {
		pdvControl.getLog().escreve("", PromocaoCondicional.decodeText(""));
		pdvControl.getPainelMenu().iniciaMenu();
		pdvControl.getPainelMenu().habilitaESC(ConexaoEvdeMex.decodeText(""));
		if (pdvControl.getConfiguracao().getInt(PromocaoCondicional.decodeText("")) == 1) {
			// Level 2 here matches the level passed to UsuarioPdv.getUsuario for typed input, so
			// both modes ask for the same kind of user. A null result counts as a cancel.
			final UsuarioPdv u = LoginUtil.executaLogin(2, ConexaoEvdeMex.decodeText(""));
			if (u == null) {
				cancelaSupervisor();
			} else {
				registraSupervisor(u);
			}
		} else {
			pdvControl.getPainelEntradaSaida().leituraAlfanumerica(PromocaoCondicional.decodeText(""), 128);
			pdvControl.getPainelEntradaSaida().habilitaSenha(true);
			pdvControl.getLeitorCodigoBarrasSerial().setHabilitado(true);
		}
	}

	@Override
	public void trataRequisicaoFuncao(int tecla) {
	}

	@Override
	public void trataEntradaDados(String dadoString) {
		// A rejected code keeps this action active and shows the critique on screen, so the user
		// can try again while the reader stays on.
		UsuarioPdv u = UsuarioPdv.getUsuario(dadoString, 2, pdvControl);
		if (u.isCriticado()) {
			pdvControl.getPainelEntradaSaida().retomaLeituraComErro(u.getCritica(), true);
		} else {
			registraSupervisor(u);
		}
	}

	@Override
	public void trataRequisicaoControle(int tecla) {
		// 27 = ESC
		if (tecla == 27) {
			cancelaSupervisor();
		}
	}
}

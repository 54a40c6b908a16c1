/*
 * Starts scheduling a delivery by asking the operator to find the customer by phone or by name.
 * executa sets up the screen and menu and then goes straight into phone entry. funcaoAtual
 * remembers which prompt is active, so trataEntradaDados can route the typed text: a phone number
 * goes to ConsultaDeliveryAcao in scheduled mode, and a name goes to SelecaoClienteEvlarixAcao
 * once a sale operation exists. ESC returns to the AgendamentosDeliveryAcao instance, and
 * setCliente opens the consultation directly for a customer found by id.
 */
package Sistema.evlarix;

import Sistema.Componentes.TipoBotaoPdv;
import Sistema.Control.AbstractAcao;
import Sistema.Control.Selfcheckout.Gourmet.Pojo.ComboContexto;
import Sistema.Periferico.LeitorCMC7.LeitorCMC7Factory;
import Sistema.RN.InicioOperacao;
import Sistema.View.PainelStandBy;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;

import java.awt.event.KeyEvent;

public class IncluirAgendamentoDeliveryAcao extends AbstractAcao {

	private static final int FUNCAO_BUSCAR_POR_TELEFONE = 1;
	private static final int FUNCAO_BUSCAR_POR_NOME = 2;

	/**
	 * Set by every trataRequisicaoFuncao call; before the first call it is 0, which matches
	 * neither search.
	 */
	private int funcaoAtual;

	@Override
	public void executa() throws UnicoMensagemUsuarioException {
		getPC().getLog().escreve("", this.getClass().getSimpleName());
		getPC().setaAreaAuxiliar1Default();
		getPC().setaAreaDisplay(new PainelStandBy(ComboContexto.decodeXorString("")));
		getPC().getPainelMenu().iniciaMenu();
		getPC().getPainelMenu().habilitaESC(LeitorCMC7Factory.decodeString(""));
		getPC().getPainelMenu().habilitaOpcao(FUNCAO_BUSCAR_POR_TELEFONE, ComboContexto.decodeXorString(""), TipoBotaoPdv.POSITIVO);
		getPC().getPainelMenu().habilitaOpcao(FUNCAO_BUSCAR_POR_NOME, LeitorCMC7Factory.decodeString(""), TipoBotaoPdv.POSITIVO);
		// Phone search is the default mode, so a phone can be typed as soon as the screen opens.
		trataRequisicaoFuncao(FUNCAO_BUSCAR_POR_TELEFONE);
	}
	
	@Override
	public void trataRequisicaoFuncao(int codigo) throws UnicoMensagemUsuarioException {
		this.funcaoAtual = codigo;
		if (codigo == FUNCAO_BUSCAR_POR_TELEFONE) {
			getPC().getPainelEntradaSaida().leituraTelefone(ComboContexto.decodeXorString(""), true);
		} else if (codigo == FUNCAO_BUSCAR_POR_NOME) {
			// Name entry accepts up to 255 characters.
			getPC().getPainelEntradaSaida().leituraAlfanumerica(LeitorCMC7Factory.decodeString(""), 255);
		}
	}
	
	@Override
	public void trataEntradaDados(String entrada) throws UnicoMensagemUsuarioException {
		if (funcaoAtual == FUNCAO_BUSCAR_POR_TELEFONE) {
			getPC().executaAcao(new ConsultaDeliveryAcao(entrada, true, this));
		} else if (funcaoAtual == FUNCAO_BUSCAR_POR_NOME) {

            // A name search needs an operation context, so a VENDA operation is started first when
            // there is none.
            if (getPC().getOperacaoContexto() == null) {
                InicioOperacao inicioOperacao = new InicioOperacao();
                inicioOperacao.iniciaNovaOperacao(TipoOperacao.VENDA); //Criação de operação em TipoOperacao.VENDA
            }

			// The name is passed in lower case, with this action as the one to return to.
			getPC().executaAcao(new SelecaoClienteEvlarixAcao(true, this, entrada.toLowerCase()));
		}
	}
	
	@Override
	public void trataRequisicaoControle(int keyCode) throws UnicoMensagemUsuarioException {
		if (keyCode == KeyEvent.VK_ESCAPE) {
			getPC().executaAcao(AgendamentosDeliveryAcao.getInstance());
		}
	}

	public void setCliente(Long clienteId) {
		Entidade cliente = getPC().getClientEntidade().buscarEntidadePorId(clienteId);
		// An id that matches no customer does nothing, and the current screen stays.
		if(cliente != null){
			getPC().executaAcao(new ConsultaDeliveryAcao(cliente, true, this));
		}
	}

}

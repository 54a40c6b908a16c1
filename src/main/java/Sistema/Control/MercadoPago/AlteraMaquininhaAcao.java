/*
 * Lets the operator choose which Mercado Pago card machine this terminal uses. executa loads the
 * branch's Mercado Pago machines, sorts them by description and shows them as menu options
 * numbered from 1. trataRequisicaoFuncao maps the pressed number back to that list, stores the
 * chosen machine on the controller and moves on to ValorAcao. ESC returns to ValorAcao without
 * changing the machine.
 */
package Sistema.Control.MercadoPago;

import Sistema.Control.AbstractAcao;
import Sistema.Control.ValorAcao;
import Sistema.RN.Operacao.VendeItemSelfCheckout;
import Sistema.View.Tecladonumerico.TecladoNumericoInput;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.enuns.pafecf.MarcaMaquininhaPagamento;
import br.telnerio.commons.domain.pojo.pafecf.MaquininhaPagamento;
import br.telnerio.commons.modulo.pdv.regranegocio.MaquininhaPagamentoRN;

import java.util.Comparator;
import java.util.List;

public class AlteraMaquininhaAcao extends AbstractAcao {

	/**
	 * Filled by executa and read by trataRequisicaoFuncao. Its sorted order matches the menu
	 * numbers, so executa must run before any option is handled.
	 */
	private List<MaquininhaPagamento> maquininhas;
	
	@Override
	public void executa() throws UnicoMensagemUsuarioException {
        getPC().getLog().escreve("", getClass().getSimpleName());
		
        getPC().getPainelMenu().iniciaMenu();
        getPC().getPainelMenu().habilitaESC(TecladoNumericoInput.decodeXorString(""));
        getPC().getPainelEntradaSaida().habilitaMensagem(VendeItemSelfCheckout.unscrambleText(""));
        
        maquininhas = MaquininhaPagamentoRN.getInstance().buscarListaPorFilial(getPC().getSessao().getIdFilial(), MarcaMaquininhaPagamento.MERCADO_PAGO);
        maquininhas.sort(Comparator.comparing(MaquininhaPagamento::getDescricao));
      
        int opcao = 1;
        for (MaquininhaPagamento maquininha : maquininhas) {
        	getPC().getPainelMenu().habilitaOpcao(opcao, maquininha.getDescricao());	
        	opcao++;
        }
	}
	 
	@Override
	public void trataRequisicaoFuncao(int funcao) throws UnicoMensagemUsuarioException {
	
		// Numbers outside the menu are ignored and the menu stays open: with 3 machines, 0 or 4 do
		// nothing.
		if (funcao < 1 || funcao > maquininhas.size()) {
			return;
		}
		MaquininhaPagamento maquininha = maquininhas.get(funcao - 1);
		getPC().setMaquininhaPagamento(maquininha);
		
		getPC().exibeMensagem(TecladoNumericoInput.decodeXorString(""), VendeItemSelfCheckout.unscrambleText("") + maquininha.getDescricao());
		getPC().executaAcao(new ValorAcao());
	}
 
	@Override
	public void trataRequisicaoControle(int requisicao) throws UnicoMensagemUsuarioException {
		// 27 is the ESC key code, matching the ESC option that executa enables.
		if (requisicao == 27) {
			getPC().executaAcao(new ValorAcao());
		}
	}
	
}

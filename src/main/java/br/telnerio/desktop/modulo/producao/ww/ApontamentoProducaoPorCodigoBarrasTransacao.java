/*
 * Records production by bar code: the view reads a code, and on save either posts a production
 * entry for the order or records an order event of the type chosen by that code. Before the view
 * is built, the constructor checks the stock location through ProducaoOrdemRN, and a failed check
 * throws out of the constructor. grava opens and commits its own transaction because the window's
 * built-in one is turned off. After a normal save the window stays open for the next scan, unless
 * the save-and-close button set fecharAoGravar.
 */
package br.telnerio.desktop.modulo.producao.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoTransacao;
import br.telnerio.commons.domain.pojo.enuns.producao.TipoCodigoBarrasOP;
import br.telnerio.commons.modulo.producao.regranegocio.ProducaoApontamentoRN;
import br.telnerio.commons.modulo.producao.regranegocio.ProducaoOrdemEventoRN;
import br.telnerio.commons.modulo.producao.regranegocio.ProducaoOrdemRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.event.KeyEvent;

import unnamed.XorStringDecoderA;

public class ApontamentoProducaoPorCodigoBarrasTransacao extends JanelaTransacao<ApontamentoProducaoPorCodigoBarrasView> {

	private UnicoButton botaoGravarEFechar;
	
	public ApontamentoProducaoPorCodigoBarrasTransacao() throws UnicoMensagemUsuarioException {
		super(null, XorStringDecoderA.decode(""));
        ProducaoOrdemRN.getInstance().validarLocalEstoque();
		setFormPanel(new ApontamentoProducaoPorCodigoBarrasView());
		addButtonAcao(getBotaoGravarEFechar());
		// Turned off because grava begins and commits the transaction itself.
		setUsarTransacaoAoGravar(false);
		setFecharAoGravar(false);
	}

	@Override
	protected void verificaGravar() throws UnicoMensagemUsuarioException {
		TipoCodigoBarrasOP tipoCodigoBarrasOP = getFormPanel().getTipoCodigoBarrasOP();
		// The entry panel's fields are validated only when the code type is APONTAR. Event types
		// skip those checks.
		getFormPanel().getPanelDadosApontamento().setValidarAoGravar(TipoCodigoBarrasOP.APONTAR.equals(tipoCodigoBarrasOP));
		super.verificaGravar();
	}
	
	@Override
	protected void grava(Sessao pSessao) throws UnicoMensagemUsuarioException {
		TipoCodigoBarrasOP tipoCodigoBarrasOP = getFormPanel().getTipoCodigoBarrasOP();
		UnicoTransacao.beginTransaction();	
		if (TipoCodigoBarrasOP.APONTAR.equals(tipoCodigoBarrasOP)) {
			ProducaoApontamentoView panelDadosApontamento = getFormPanel().getPanelDadosApontamento();
			// Everything the entry needs comes from the panel, together with the order id.
			ProducaoApontamentoRN.getInstance().gravar(pSessao, getFormPanel().getOrdem().getId(), 
				panelDadosApontamento.getIdOperacao(), 
				panelDadosApontamento.getObservacao(), 
				panelDadosApontamento.getQuantidade(), 
				panelDadosApontamento.getIdEmbalagem(), 
				panelDadosApontamento.getListaInsumo(), 
				panelDadosApontamento.getListaMaosDeObra(), 
				panelDadosApontamento.getListaPerdas(), 
				panelDadosApontamento.getListaMaquinas(), 
				panelDadosApontamento.getListaIndicadores());

		} else {
			// Non-APONTAR types map to an event through getTipoEvento, which is stored with the
			// observation and the stop-reason id.
			ProducaoOrdemEventoRN.getInstance().gravarEvento(Contexto.getInstance().getSessao(), getFormPanel().getOrdem(), tipoCodigoBarrasOP.getTipoEvento(), getFormPanel().getObservacaoInformada(), getFormPanel().getIdMotivoParada());
		}
         
		UnicoTransacao.commit();
		
		// For continuous scanning, the form is cleared and focus goes back to the bar-code field.
		if (!isFecharAoGravar()) {
			getFormPanel().limparFormComponents();
			getFormPanel().getEditCodigoBarras().requestFocus();
		}
	}
	
	public UnicoButton getBotaoGravarEFechar() {
		if (botaoGravarEFechar == null) {
			botaoGravarEFechar = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.GRAVAR);
			// Errors are shown through UnicoTratamentoExcecao, because the listener cannot throw
			// the checked exception.
			botaoGravarEFechar.addActionListener(e -> {
		        try {
		        	gravarEFechar();
		        } catch (UnicoMensagemUsuarioException e1) {
		            UnicoTratamentoExcecao.tratarErro(e1);
		        }
		    });
			// Ctrl+F10 triggers the same action as the button.
			configuraTeclaAtalho(KeyEvent.VK_F10, KeyEvent.CTRL_DOWN_MASK, botaoGravarEFechar.getActionPerformed());
		}
		return botaoGravarEFechar;
	}
	
	private void gravarEFechar() throws UnicoMensagemUsuarioException {
		// The flag is set before saving so grava skips clearing the form. Nothing here sets it
		// back to false.
		setFecharAoGravar(true);
		verificaGravar();
    }
}

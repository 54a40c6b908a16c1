/*
 * Lets the operator choose which items of the current operation are flagged as gift-list items,
 * then saves them and goes on to the next action. executa loads the operation's items, drops
 * cancelled ones and saves the display area. With exactly one item it flags and confirms it at
 * once. Otherwise it builds the menu and the selection panel, and key handlers toggle marks, move
 * the cursor or confirm. Confirming writes every listed item, restores the display and runs
 * proximaAcao.
 */
package Sistema.Control;

import Sistema.Model.LinhaCupom;
import Sistema.Remoto.ClientEvlarixSpringProxy;
import Sistema.View.PainelProdutosListaPresente;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.modulo.pdv.regranegocio.ItemRN;

import java.awt.event.KeyEvent;
import java.util.List;
import java.util.stream.Collectors;

public class ProdutosListaPresentesAcao implements Acao {

	/**
	 * Taken from the singleton at construction, which is why setaPdvControl ignores its argument.
	 */
	private final PdvControl pdvControl = PdvControl.getPdvControl();
	private PainelProdutosListaPresente painel;
	/**
	 * Read from configuration in executa; the confirm key is fixed at 3.
	 */
	private int teclaSelecao;
	private int teclaConfirma = 3;
	private Acao proximaAcao;
	private List<Item> itens;

	public ProdutosListaPresentesAcao(Acao proximaAcao) {
		this.proximaAcao = proximaAcao;
	}

	@Override
	public void setaPdvControl(PdvControl pdvControl) {
		// NOTHING TO DO

	}

	@Override
	public void executa() throws UnicoMensagemUsuarioException {
		pdvControl.getLog().escreve("", getClass().getSimpleName());
		itens = ItemRN.getInstance().buscarListaPorIdOperacao(pdvControl.getOperacaoContexto().getOperacao().getId());
		// Cancelled items are removed here, so the panel and confirmar only see and save active
		// items.
		itens = itens.stream().filter(i -> {
			if (!i.isCancelado())
				return true;
			else
				return false;
		}).collect(Collectors.toList());
		// Saved before either path so confirmar can restore the display, including on the
		// single-item shortcut.
		pdvControl.backupAreaDisplay();
		if (itens.size() == 1) {
			itens.get(0).setListaPresente(true);
			confirmar();
			return;
		}
		teclaSelecao = pdvControl.getConfiguracao().getInt(LinhaCupom.xorDecode(""));
		pdvControl.mostraPainelProdutoVendido(false);

		pdvControl.getPainelMenu().iniciaMenu();
		pdvControl.getPainelMenu().habilitaESC(ClientEvlarixSpringProxy.decodeText(""));
		pdvControl.getPainelMenu().habilitaOpcao(teclaSelecao, LinhaCupom.xorDecode(""));
		pdvControl.getPainelMenu().habilitaOpcao(teclaConfirma, ClientEvlarixSpringProxy.decodeText(""));
		pdvControl.getPainelEntradaSaida().habilitaMensagem(LinhaCupom.xorDecode(""));

		painel = new PainelProdutosListaPresente(itens);
		pdvControl.setaAreaDisplay(painel);

	}

	@Override
	public void trataRequisicaoFuncao(int id) throws UnicoMensagemUsuarioException {
		// If the configured selection key is also 3, the selection branch wins and confirming by
		// that key is not reachable.
		if (id == teclaSelecao) {
			painel.marcaDesmarca();
		} else if (id == teclaConfirma) {
			confirmar();
		}

	}

	@Override
	public void trataEntradaDados(String str) throws UnicoMensagemUsuarioException {
		// NOTHING TO DO
	}

	@Override
	public void trataRequisicaoControle(int id) throws UnicoMensagemUsuarioException {
		if (id == KeyEvent.VK_ESCAPE) {

			// Leaves without saving any marks, going back to a new sale action.
			pdvControl.executaAcao(new VendaAcao("", true));
		} else if (id == KeyEvent.VK_DOWN) {
			painel.moverParaBaixo();
		} else if (id == KeyEvent.VK_UP) {
			painel.moverParaCima();
		}
	}

	private void confirmar() throws UnicoMensagemUsuarioException {
		// At least one item must be flagged, or the user gets an exception. With no active items
		// the stream is empty, so confirming always throws.
		if (!itens.stream().filter(i -> i.isListaPresente()).findFirst().isPresent()) {
			throw new UnicoMensagemUsuarioException(ClientEvlarixSpringProxy.decodeText(""),
					LinhaCupom.xorDecode(""));
		}

		// Every listed item is written, flagged or not, so items left unmarked are saved too.
		for (Item itemBanco : itens) {
			ItemRN.getInstance().alterar(itemBanco, pdvControl.getSessao());
		}
		pdvControl.restoreAreaDisplay();
		pdvControl.executaAcao(proximaAcao);
	}
}

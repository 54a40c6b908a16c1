/*
 * Cancels a sale item off the Swing event thread. doInBackground performs the cancellation. Then
 * done, on the event thread, logs any failure, scrolls the sale panel and, when a configuration
 * integer is 0, disables the serial barcode reader and runs the Acao supplied by the caller. An
 * item outside a kit is cancelled through CancelaItem and redrawn, together with the other items
 * of its promotional kit group. A kit header is flagged cancelled, and the kit-component items
 * that follow it by counter are then cancelled one by one.
 */
package Sistema.RN.Operacao;

import Sistema.Control.Acao;
import Sistema.Control.PdvControl;
import Sistema.Model.DetalheItem;
import Sistema.Periferico.Balanca.BalancaFactory;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

public class TarefaCancelaItem extends SwingWorker<Object, Object> {
	
	private final PdvControl pc = PdvControl.getPdvControl();

	/**
	 * Read at construction, so the task cancels against the operation current when it was created.
	 */
	private OperacaoContexto contexto = pc.getOperacaoContexto();
	private DetalheItem detalheItem;
	private Acao retorno;
	
	public TarefaCancelaItem (DetalheItem detalheItem, Acao retorno) {
		this.detalheItem = detalheItem;
		this.retorno = retorno;
	}

	@Override
	protected Object doInBackground() throws UnicoMensagemUsuarioException {
		
		cancelaItem();
		
		return null;
	}

	@Override
	protected void done() {
		// get rethrows any failure from doInBackground wrapped in ExecutionException, and it is
		// logged here. The finally block still scrolls the panel and may run the return action
		// after a failure.
		try {
			get();
		} catch (ExecutionException | InterruptedException e) {
			pc.getLog().escreveErro("", e);
		} finally {
			pc.getPainelVenda().scroll();
			if(pc.getConfiguracao().getInt(BalancaFactory.decodeString("")) == 0) {
				pc.getLeitorCodigoBarrasSerial().setHabilitado(false);
				pc.executaAcao(retorno);
			}
		}

	}
	
	private void cancelaItem() {
		CancelaItem cancelaItem = new CancelaItem();
		
		// Items without a kit are cancelled and printed directly; kit headers take the counter
		// walk below.
		if (this.detalheItem.getItem().getKit() == TipoKit.SEM_KIT) {
			cancelaItem.gravaImprime(this.detalheItem);
			
			pc.getPainelVenda().escreveItem(this.detalheItem, 1);
			
			// A positive promotional group means the other items of this operation in the same
			// group are cancelled along with this one.
			if (this.detalheItem.getItem().getGrupoPromocaoKit() > 0) {
				this.getItensPromocaoKit(this.detalheItem.getItem()).forEach(i -> {
					cancelaItem.gravaImprime(i);
					pc.getPainelVenda().escreveItem(i, 1);
				});
			}
			
		} else {
			boolean leuItem = true;
			DetalheItem item = null;
			// Components are taken to follow the header by counter. For example, with a header at
			// 5, components at 6 and 7, and a regular item at 8, items 6 and 7 are cancelled and
			// the walk stops at 8. A gap, where no item is found, also stops it.
			int contador = this.detalheItem.getItem().getContador();
			
			// The header itself is not sent to gravaImprime; it is only flagged cancelled and
			// saved through AlteraItem.
			this.detalheItem.getItem().setCancelado(true);
			new AlteraItem(this.detalheItem.getItem()).alterar();
			
			while (leuItem) {
				contador++;
				
				item = ItemUtil.getInstance().getItem(contador, this.contexto.getOperacao().getId(), false);
				
				if (item == null) {
					leuItem = false;
				} else {
					if (item.getItem().getKit() == TipoKit.KIT_COMPONENTE) {
						cancelaItem.gravaImprime(item);
						pc.getPainelVenda().escreveItem(item, 1);
					} else {
						leuItem = false;
					}
				}
			}
		}
	}
	
	/**
	 * Selects items with the same operation id and the same promotional group as the given item,
	 * excluding that item's own id, in a fixed order. Each resulting id is then loaded through
	 * ItemUtil.
	 */
	private List<DetalheItem> getItensPromocaoKit(Item item) {
		List<DetalheItem> itens = new ArrayList<>();
		
		USelect usql = new USelect(BalancaFactory.decodeString(""));
		usql.add(new ColunaSQL(ProcessaNfce.decodeXorText("")));
		usql.add(new Referencia(BalancaFactory.decodeString("")));
		usql.add(new Referencia(ProcessaNfce.decodeXorText("")));
		usql.add(new Referencia(BalancaFactory.decodeString("")));
		usql.add(new Condicao(ProcessaNfce.decodeXorText(""), Operador.IGUAL, this.contexto.getOperacao().getId()));
		usql.add(new Condicao(BalancaFactory.decodeString(""), Operador.IGUAL, item.getGrupoPromocaoKit()));
		usql.add(new Condicao(ProcessaNfce.decodeXorText(""), Operador.DIFERENTE, item.getId()));
		usql.add(new Ordem(BalancaFactory.decodeString("")));
		
		Sql sql = new Sql(usql);
		sql.executaQuery();
		
		while (sql.next()) {
			itens.add(ItemUtil.getInstance().getItem(sql.getLong(ProcessaNfce.decodeXorText("")), true));
		}
		
		sql.close();
		
		return itens;
	}
	
}

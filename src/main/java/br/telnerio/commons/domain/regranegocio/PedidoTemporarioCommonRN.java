/*
 * Saves a recoverable draft of an order that is still being keyed in. The draft is one header for
 * the session's user and branch, plus one PedidoTemporarioItem row per item. gravaPedidoTemporario
 * picks the draft in this order: the one passed in, else the one found for the session, else a new
 * one. It copies the order's values over that draft and then inserts or updates it. The item is
 * copied into a row tied to the draft's id. The row's key is written back into the PedidoItem, so
 * the next save of that item updates the same row.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.domain.dao.PedidoTemporarioCommonDAO;
import br.telnerio.commons.domain.pojo.Pedido;
import br.telnerio.commons.domain.pojo.PedidoItem;
import br.telnerio.commons.domain.pojo.vendas.PedidoTemporario;
import br.telnerio.commons.domain.pojo.vendas.PedidoTemporarioItem;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.PedidoTemporarioItemRN;

import unnamed.XorStringDecoderB;

public class PedidoTemporarioCommonRN extends AbstractRegraNegocio<PedidoTemporario, PedidoTemporarioCommonDAO> {

	public PedidoTemporarioCommonRN() {
		super(new PedidoTemporarioCommonDAO());
	}

	public PedidoTemporarioCommonRN(PedidoTemporarioCommonDAO dao) {
		super(dao);
	}

	public static PedidoTemporarioCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(PedidoTemporarioCommonRN.class);
	}

	/**
	 * Guarda o pedido em digitacao (cabecalho do usuario na filial) e o item recem-lancado, para recuperar o pedido se
	 * a tela for fechada antes de gravar.
	 *
	 * @return o temporario gravado, com o id.
	 */
	public PedidoTemporario gravaPedidoTemporario(Sessao sessao, PedidoTemporario temporario, Pedido pedido, PedidoItem item)
			throws UnicoMensagemUsuarioException {
		// With no draft in hand, look up a stored draft by two equality conditions on the
		// session's user id and branch id. sessao is read without a null check here and below.
		if (temporario == null) {
			temporario = getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, sessao.getIdUsuario()),
					new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, sessao.getIdFilial()));
		}
		if (temporario == null) {
			temporario = new PedidoTemporario();
		}
		// Keep the draft's own id before the copy. Whatever the copy writes into the id field, the
		// next step puts the draft's key back.
		Long id = temporario.getId();
		if (pedido != null) {
			BeanUtil.copiarValores(pedido, temporario, false, true, null);
		}
		temporario.setId(id);
		temporario.setIdUsuario(sessao.getIdUsuario());
		temporario.setIdFilial(sessao.getIdFilial());
		// A null id means the draft was never stored. The key returned by incluir is set on the
		// object so that the item row below can point to it.
		if (id == null) {
			temporario.setId(incluir(temporario, sessao));
		} else {
			alterar(temporario, sessao);
		}
		// With no item, only the header is saved. The header must be written first because the
		// item row's iddav takes the header's id, which is still null for a new draft until
		// incluir returns.
		if (item != null) {
			PedidoTemporarioItemRN itemRN = PedidoTemporarioItemRN.getInstance();
			PedidoTemporarioItem temporarioItem = new PedidoTemporarioItem();
			BeanUtil.copiarValores(item, temporarioItem, false, true, null);
			temporarioItem.setIddav(temporario.getId());
			// item ja guardado neste temporario (alteracao do item): regrava o mesmo registro
			PedidoTemporarioItem existente = item.getIdItemTemporario() == null ? null
					: itemRN.getDao().buscarPorId(item.getIdItemTemporario());
			// Rewrite the existing row only while it still belongs to this draft. If the item's
			// stored key points to a row of another draft, the code takes the insert path instead.
			if (existente != null && temporario.getId().equals(existente.getIddav())) {
				temporarioItem.setId(existente.getId());
				itemRN.alterar(temporarioItem, sessao);
			} else {
				// Clear any id the copy brought over, so incluir creates a new row. The new key is
				// kept on the PedidoItem so the next save of this item reaches the branch above.
				temporarioItem.setId(null);
				item.setIdItemTemporario(itemRN.incluir(temporarioItem, sessao));
			}
		}
		return temporario;
	}
}

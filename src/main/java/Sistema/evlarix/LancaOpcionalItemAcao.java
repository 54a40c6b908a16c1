/*
 * Edits the "com" and "sem" optionals attached directly to one customer account item.
 * carregarOpcionais finds the item's product, builds block models for each kind, adds the
 * quantities already saved on the item, and fills the two list models. gravarOpcionais builds new
 * optional lists from blocks with a positive quantity and validates the maximum surcharge on a
 * clone that carries them. Only then does it set the lists on the item and save it to the account
 * inside a transaction.
 */
package Sistema.evlarix;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.EnumComSem;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import evlarix.pojo.ContaCliente;
import evlarix.pojo.ContaClienteItem;
import evlarix.pojo.ContaClienteItemOpcional;
import evlarix.regranegocio.ContaClienteItemRN;
import evlarix.regranegocio.ContaClienteRN;

import evdemex.helper.EvlarixHelper;

public class LancaOpcionalItemAcao extends LancaOpcionalAcao {

	private ContaCliente conta;
	private ContaClienteItem item;

	public LancaOpcionalItemAcao(ContaCliente conta, ContaClienteItem item, EvlarixOpcionalList.OpcionalListModel comListModel, EvlarixOpcionalList.OpcionalListModel semListModel, TerminalContaCliente terminal) {
		super(comListModel, semListModel, terminal);
		this.conta = conta;
		this.item = item;
	}

	@Override
	protected void carregarOpcionais() {
		// Without a product both lists are left as they are.
		Produto produto = ProdutoRN.getInstance().buscarPorId(item.getIdProduto());

		if (produto == null) {
			return;
		}

		List opcionais = EvlarixHelper.getOpcionaisDoProduto(produto);

		List<BlocoOpcionalModel> models = getModels(produto, opcionais, EnumComSem.COM);
		// Saved quantities are merged into the fresh models so the lists open with the item's
		// current choices.
		atualizarQuantidadeOpcionais(item.getOpcionaisTipoCom(), models);
		popularList(comListModel, models);

		models = getModels(produto, opcionais, EnumComSem.SEM);
		atualizarQuantidadeOpcionais(item.getOpcionaisTipoSem(), models);
		popularList(semListModel, models);
	}

	@Override
	protected void gravarOpcionais() throws UnicoMensagemUsuarioException {
		List<ContaClienteItemOpcional> opcionaisCom = criarOpcionaisItem(item.getId(), EnumComSem.COM, comListModel);
		List<ContaClienteItemOpcional> opcionaisSem = criarOpcionaisItem(item.getId(), EnumComSem.SEM, semListModel);

		// Validation runs on the object returned by clonar with the new lists. If it throws, the
		// item's own setters below never run.
		ContaClienteItem itemClone = (ContaClienteItem) item.clonar();

		itemClone.setOpcionaisTipoCom(opcionaisCom);
		itemClone.setOpcionaisTipoSem(opcionaisSem);

		ContaClienteItemRN.getInstance().validarAcrescimoMaximoPermitido(itemClone);

		item.setOpcionaisTipoCom(opcionaisCom);
		item.setOpcionaisTipoSem(opcionaisSem);

		// Only the save is inside the transaction. A UnicoMensagemUsuarioException rolls it back
		// and is rethrown to the caller.
		try {
			ConnectionSql.inicioTransacao();

			ContaClienteRN.getInstance().alterarItemDaConta(PC.getSessao(), conta, item);

			ConnectionSql.commit();
		} catch (UnicoMensagemUsuarioException e) {
			ConnectionSql.rollback();
			throw e;
		}

	}

	/**
	 * Every saved optional whose id matches a block adds its quantity, truncated by intValue, to
	 * that block. Two entries of 1 for the same id raise a block from 0 to 2.
	 */
	private static void atualizarQuantidadeOpcionais(List<ContaClienteItemOpcional> opcionaisItem, List<BlocoOpcionalModel> models) {

		for (BlocoOpcionalModel bloco : models) {
			for (ContaClienteItemOpcional contaClienteItemOpcional : opcionaisItem) {

				if (contaClienteItemOpcional.getIdOpcional().equals(bloco.getId())) {

					int qtdOpcionalItem = contaClienteItemOpcional.getQuantidade().intValue();

					bloco.setQuantidade(bloco.getQuantidade() + qtdOpcionalItem);
				}
			}
		}

	}

	/**
	 * Creates one entry per block with a quantity above 0, in list order, tied to the item id. A
	 * block at 0 produces nothing.
	 */
	private static List<ContaClienteItemOpcional> criarOpcionaisItem(Long idItem, EnumComSem comSem, EvlarixOpcionalList.OpcionalListModel lista) {
		List<ContaClienteItemOpcional> opcionaisItem = new ArrayList<ContaClienteItemOpcional>();

		for (int i = 0; i < lista.size(); i++) {
			BlocoOpcionalModel bloco = lista.get(i).getModel();

			if (bloco.getQuantidade() > 0) {
				ContaClienteItemOpcional opcionalItem = new ContaClienteItemOpcional();
				opcionalItem.setComSem(comSem);
				opcionalItem.setIdItem(idItem);
				opcionalItem.setIdOpcional(bloco.getId());
				opcionalItem.setNome(bloco.getNome());
				opcionalItem.setValor(bloco.getPrecoUnitario());
				opcionalItem.setQuantidade(new BigDecimal(bloco.getQuantidade()));
				opcionalItem.setPorcao(bloco.getPorcao());
				opcionaisItem.add(opcionalItem);
			}
		}

		return opcionaisItem;
	}

}

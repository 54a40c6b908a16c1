/*
 * Edits the "com" and "sem" optionals of one combination that belongs to a customer account item.
 * carregarOpcionais finds the combination's product, builds one block model per optional for each
 * kind, adds the quantities already saved on the combination, and fills the two list models.
 * gravarOpcionais rebuilds both optional lists from blocks with a positive quantity and sets them
 * on the combination. Then, in one transaction, it validates the parent item's maximum surcharge
 * and saves the item to the account.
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
import evlarix.pojo.ContaClienteItemCombinacao;
import evlarix.pojo.ContaClienteItemCombinacaoOpcional;
import evlarix.regranegocio.ContaClienteItemRN;
import evlarix.regranegocio.ContaClienteRN;

import evdemex.helper.EvlarixHelper;

public class LancaOpcionalCombinadoAcao extends LancaOpcionalAcao {

	private ContaCliente conta;
	private ContaClienteItem item;
	private ContaClienteItemCombinacao itemCombinacao;

	public LancaOpcionalCombinadoAcao(ContaCliente conta, ContaClienteItem item, ContaClienteItemCombinacao combinacao, EvlarixOpcionalList.OpcionalListModel comListModel, EvlarixOpcionalList.OpcionalListModel semListModel, TerminalContaCliente terminal) {
		super(comListModel, semListModel, terminal);
		this.conta = conta;
		this.item = item;
		this.itemCombinacao = combinacao;
	}

	@Override
	protected void carregarOpcionais() {
		// Without a product both lists are left as they are.
		Produto produto = ProdutoRN.getInstance().buscarPorId(itemCombinacao.getIdProduto());

		if (produto == null) {
			return;
		}

		// One optional list serves both kinds; getModels splits it by COM and SEM.
		List opcionais = EvlarixHelper.getOpcionaisDoProduto(produto);

		List<BlocoOpcionalModel> models = getModels(produto, opcionais, EnumComSem.COM);
		// Saved quantities are added to the fresh models so the lists open with the combination's
		// current choices.
		atualizarQuantidadeOpcionais(itemCombinacao.getOpcionaisTipoCom(), models);
		popularList(comListModel, models);

		models = getModels(produto, opcionais, EnumComSem.SEM);
		atualizarQuantidadeOpcionais(itemCombinacao.getOpcionaisTipoSem(), models);
		popularList(semListModel, models);
	}

	@Override
	protected void gravarOpcionais() throws UnicoMensagemUsuarioException {
		// The new lists are set on the combination before the transaction, so the item validated
		// and saved below carries them.
		List<ContaClienteItemCombinacaoOpcional> opcionaisCom = criarOpcionaisItem(itemCombinacao.getId(), EnumComSem.COM, comListModel);
		itemCombinacao.setOpcionaisTipoCom(opcionaisCom);

		List<ContaClienteItemCombinacaoOpcional> opcionaisSem = criarOpcionaisItem(itemCombinacao.getId(), EnumComSem.SEM, semListModel);
		itemCombinacao.setOpcionaisTipoSem(opcionaisSem);

		try {
			// Commit happens only after validation and save both succeed. A
			// UnicoMensagemUsuarioException from either step rolls back and is rethrown to the
			// caller.
			ConnectionSql.inicioTransacao();

			ContaClienteItemRN.getInstance().validarAcrescimoMaximoPermitido(item);

			ContaClienteRN.getInstance().alterarItemDaConta(PC.getSessao(), conta, item);

			ConnectionSql.commit();
		} catch (UnicoMensagemUsuarioException e) {
			ConnectionSql.rollback();
			throw e;
		}

	}

	/**
	 * Adds the quantity of every saved optional whose id matches a block, so repeated ids sum. A
	 * block at 0 with saved entries of 2 and 1 for its id ends at 3. intValue drops any fraction,
	 * so 1.5 adds 1.
	 */
	private static void atualizarQuantidadeOpcionais(List<ContaClienteItemCombinacaoOpcional> opcionaisItem, List<BlocoOpcionalModel> models) {

		for (BlocoOpcionalModel bloco : models) {
			for (ContaClienteItemCombinacaoOpcional contaClienteItemCombinacaoOpcional : opcionaisItem) {

				if (contaClienteItemCombinacaoOpcional.getIdOpcional().equals(bloco.getId())) {

					int qtdOpcionalItem = contaClienteItemCombinacaoOpcional.getQuantidade().intValue();

					bloco.setQuantidade(bloco.getQuantidade() + qtdOpcionalItem);
				}
			}
		}

	}

	/**
	 * Creates one entry per block with a quantity above 0, in list order, tied to the given
	 * combination id. Blocks with quantities 0 and 2 give one entry with quantity 2 as a
	 * BigDecimal.
	 */
	private static List<ContaClienteItemCombinacaoOpcional> criarOpcionaisItem(Long idContaClienteItemCombinacao, EnumComSem comSem, EvlarixOpcionalList.OpcionalListModel lista) {
		List<ContaClienteItemCombinacaoOpcional> opcionaisItem = new ArrayList<ContaClienteItemCombinacaoOpcional>();

		for (int i = 0; i < lista.size(); i++) {
			BlocoOpcionalModel bloco = lista.get(i).getModel();

			if (bloco.getQuantidade() > 0) {
				ContaClienteItemCombinacaoOpcional opcionalItem = new ContaClienteItemCombinacaoOpcional();
				opcionalItem.setComSem(comSem);
				opcionalItem.setIdContaClienteItemCombinacao(idContaClienteItemCombinacao);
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

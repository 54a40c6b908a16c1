/*
 * List of the products related to one dispenser product. The grid comes from
 * DispenserProdutoRelacionadoRN, filtered by the session and idDispenser, and each child edit
 * window is built from the id and description kept at construction.
 */
package br.telnerio.desktop.modulo.maquinatinta.ww;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.modulo.maquinatinta.regranegocio.DispenserProdutoRelacionadoRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.Textos;

public class DispenserProdutoRelacionadoWW extends JanelaTrabalharCom<DispenserProdutoRelacionadoRN> {

	private String descricaoProdutoRelacionado;
	private Long idProdutoRelacionado;

	public DispenserProdutoRelacionadoWW(Long idDispenser, String descricao, Long idProdutoRelacionado) {
		super(null, Textos.texto("") + descricao);
		this.idProdutoRelacionado = idProdutoRelacionado;
		this.descricaoProdutoRelacionado = descricao;
		getTablePanel().setGridControler(DispenserProdutoRelacionadoRN.getInstance().getGrid(Contexto.getInstance().getSessao(), idDispenser));
		montaJanela();
	}

	@Override
	protected JanelaTransacao criaTransacaoFilha() {
		// The description is appended after a text prefix. The id goes to
		// DispenserProdutoRelacionadoTransacao, which sets it on each object it returns.
		return new DispenserProdutoRelacionadoTransacao(getId(), Textos.texto("") + descricaoProdutoRelacionado, idProdutoRelacionado);
	}

}

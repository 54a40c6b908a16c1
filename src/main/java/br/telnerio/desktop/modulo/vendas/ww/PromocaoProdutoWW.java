/*
 * Lists the product entries of one promotion for a given TipoPromocaoProduto. The title is the
 * type's plural name followed by the promotion name, or nothing when the name is null. The grid
 * comes from PromocaoProdutoRN, filtered by the promotion id and the type, and is set before
 * montaJanela builds the window. Each child transaction opens a PromocaoProdutoTransacao for the
 * same type and promotion.
 */
package br.telnerio.desktop.modulo.vendas.ww;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.Promocao;
import br.telnerio.commons.domain.pojo.enuns.TipoPromocaoProduto;
import br.telnerio.commons.modulo.vendas.regranegocio.PromocaoProdutoRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.StringEncryptXorBase64;

public class PromocaoProdutoWW extends JanelaTrabalharCom<PromocaoProdutoRN> {

  public static final long serialVersionUID = 1796194881507553795L;

  private Promocao promocao;

  private TipoPromocaoProduto tipoPromocao;

  public PromocaoProdutoWW(TipoPromocaoProduto tipo, Promocao promocao) {
    super(null, tipo.getNomePlural() + (promocao.getNome() == null
        ? ""
        : promocao.getNome()));
    this.tipoPromocao = tipo;
    this.promocao = promocao;
    getTablePanel().setGridControler(PromocaoProdutoRN.getInstance().getGrid(Contexto.getInstance().getSessao(),
        promocao.getId(), tipo));
    setColunaDescricao(StringEncryptXorBase64.decryptWithFixedKey(""));
    montaJanela();
  }

  @Override
  protected JanelaTransacao criaTransacaoFilha() {
    PromocaoProdutoTransacao transacao = new PromocaoProdutoTransacao(getId(),
        tipoPromocao.getNomeSingular() + promocao.getNome(), tipoPromocao, promocao);
    return transacao;
  }

}

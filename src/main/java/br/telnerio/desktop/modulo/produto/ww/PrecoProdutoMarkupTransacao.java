/*
 * Edits an individual price that starts from a given cost record; in mode 0 the base class
 * generates the price from that cost. Before saving, the margin rates are checked and the price is
 * stamped with origin INDIVIDUAL. After a save, if the parent window is the cost/price management
 * window, its price and cost tables are both refreshed before the window closes.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.ComandoGestaoPreco;
import br.telnerio.commons.domain.pojo.CustoProduto;
import br.telnerio.commons.domain.pojo.PrecoProduto;
import br.telnerio.commons.domain.pojo.enuns.OrigemPrecificacao;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.sistema.TrabalharComFrame;

import unnamed.XorStringDecoderA;

public class PrecoProdutoMarkupTransacao extends PrecoProdutoTransacao {

    public PrecoProdutoMarkupTransacao(String title, String nomeTela, CustoProduto custo, ComandoGestaoPreco comandos,
                                       int modoOperacao) {
        super(title, nomeTela, custo, comandos);
        setFormPanel(new PrecoProdutoMarkupView(modoOperacao));
        addButtonAcao(getBotaoCusto(), 1);
    }

    @Override
    protected void sairDepoisGravar() {
        Janela j = (Janela)TrabalharComFrame.getJanelaTrabalharCom(getIdJanelaPai());
        if (j instanceof GestaoCustoPrecoJanela) {
            ((GestaoCustoPrecoJanela)j).getPrecoProdutoWW().atualizaTabela();
            ((GestaoCustoPrecoJanela)j).getCustoProdutoWW().atualizaTabela();
        }

        super.sairDepoisGravar();
    }

    @Override
    protected AbstractPojo getObjeto() throws UnicoMensagemUsuarioException {
        PrecoProduto preco = (PrecoProduto) super.getObjeto();
        preco.setOrigem(OrigemPrecificacao.INDIVIDUAL);
        return preco;
    }

    @Override
    protected void verificaGravar() throws UnicoMensagemUsuarioException {
        PrecoProduto novoPreco = (PrecoProduto) getObjeto();
        if (!novoPreco.isAliquotasMargemValidas()) {
            throw new UnicoMensagemUsuarioException(
                    XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""));
        }
        super.verificaGravar();
    }
}

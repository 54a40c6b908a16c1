/*
 * Reads and writes per-branch stock settings of a product, kept in ComplementoProdutoFilial
 * records. buscarConfiguracaoEstoque never returns null: it falls back to a new, unsaved object
 * bound to the branch and product. alteraConfiguracaoEstoqueProdutoFilialMobile relies on that. An
 * id on the object means update; no id means insert.
 */
package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ComplementoProdutoFilial;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.regranegocio.ComplementoProdutoFilialCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.util.List;

import unnamed.XorStringDecoderB;

public class ComplementoProdutoFilialRN extends ComplementoProdutoFilialCommonRN {

    public static ComplementoProdutoFilialRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ComplementoProdutoFilialRN.class);
    }

    /**
     * Configurações de estoque (mínimo, máximo, endereço) do produto em cada filial.
     */
    public List<ComplementoProdutoFilial> buscarListaConfiguracaoEstoqueProduto(Long idProduto) {
        // Filters by product only and sorts by one column, so every stored branch setting of the
        // product comes back; the id goes into the condition as given.
        return getDao().buscarLista(new Ordem(XorStringDecoderB.decode("")),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
    }

    /**
     * Configuração de estoque do produto na filial; sem configuração gravada, devolve uma nova, vazia, ligada à
     * filial e ao produto (os chamadores leem o endereço direto).
     */
    public ComplementoProdutoFilial buscarConfiguracaoEstoque(Long idFilial, Long idProduto) {
        ComplementoProdutoFilial configuracao = null;
        // A null or zero id on either side skips the query, so the blank object below is returned.
        if (!Util.longNullOuZero(idFilial) && !Util.longNullOuZero(idProduto)) {
            // Branch AND product identify the setting; the null check that follows covers the case
            // where nothing is stored.
            configuracao = getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial),
                    new Condicao(OperadorLogico.E),
                    new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
        }
        // The blank object has no id; callers use that to tell an unsaved setting from a stored
        // one.
        if (configuracao == null) {
            configuracao = new ComplementoProdutoFilial();
            configuracao.setIdFilial(idFilial);
            configuracao.setIdProduto(idProduto);
        }
        return configuracao;
    }

    /** Configuração de estoque do produto (o objeto) na filial. */
    public ComplementoProdutoFilial buscarConfiguracaoEstoque(Long idFilial, Produto produto) {
        // A null product becomes a null id, which leads to the blank-object path.
        return buscarConfiguracaoEstoque(idFilial, produto != null ? produto.getId() : null);
    }

    /**
     * Grava o endereço do produto na filial da sessão (coletor / aplicativo).
     */
    public void alteraConfiguracaoEstoqueProdutoFilialMobile(Sessao sessao, Long idProduto, String endereco) throws UnicoMensagemUsuarioException {
        // Nothing is written for a null or zero product id.
        if (Util.longNullOuZero(idProduto)) {
            return;
        }
        // sessao must not be null, since its branch is read directly; a null branch id yields a
        // blank setting.
        ComplementoProdutoFilial configuracao = buscarConfiguracaoEstoque(sessao.getIdFilial(), idProduto);
        configuracao.setEndereco(endereco);
        // No id means the setting came from the blank-object path, so it is inserted; a loaded one
        // is updated, with only the address changed.
        if (Util.longNullOuZero(configuracao.getId())) {
            incluir(configuracao, sessao);
        } else {
            alterar(configuracao, sessao);
        }
    }
}

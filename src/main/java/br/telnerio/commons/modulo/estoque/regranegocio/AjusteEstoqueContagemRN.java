/*
 * Business rules for the scope rows of a stock-adjustment count, built over
 * AjusteEstoqueContagemDAO and obtained as a pooled instance through getInstance. Deletion and
 * listing by adjustment each delegate to the DAO with a single equality condition. validarContagem
 * checks one product against every scope row of a partial count and uses ProdutoRN,
 * ListaProdutoItemRN and HierarquiaGrupoProdutoRN to resolve families, groups, lists and
 * suppliers. It returns as soon as one row includes the product and throws
 * UnicoMensagemUsuarioException when none does.
 */
package br.telnerio.commons.modulo.estoque.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.AjusteEstoqueContagem;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.estoque.dao.AjusteEstoqueContagemDAO;

import java.util.List;

import unnamed.XorStringDecoderB;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.HierarquiaGrupoProduto;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.TipoContagemEstoque;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ListaProdutoItemRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

public class AjusteEstoqueContagemRN extends AbstractRegraNegocio<AjusteEstoqueContagem, AjusteEstoqueContagemDAO> {

    public AjusteEstoqueContagemRN() {
        super(new AjusteEstoqueContagemDAO());
    }

    public AjusteEstoqueContagemRN(AjusteEstoqueContagemDAO dao) {
        super(dao);
    }

    public static AjusteEstoqueContagemRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(AjusteEstoqueContagemRN.class);
    }

    @Override
    public AjusteEstoqueContagemDAO getDao() {
        // Both constructors pass an AjusteEstoqueContagemDAO to super, which is what this cast
        // relies on.
        return (AjusteEstoqueContagemDAO) super.getDao();
    }

    public void excluirListaPorAjuste(Sessao sessao, Long idListaPorAjuste) {
        getDao().excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idListaPorAjuste));
    }

    public List<AjusteEstoqueContagem> buscarListaPorAjuste(Long idAjuste) {
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idAjuste));
    }


    /**
     * Numa contagem parcial o produto do inventario precisa estar no escopo configurado (familia, grupo, lista de produtos,
     * produto ou fornecedor); itens pai de kit nao sao contados.
     */
    public void validarContagem(TipoContagemEstoque tipoContagem, List<AjusteEstoqueContagem> contagens, Long idProduto, Integer tipoKit)
            throws UnicoMensagemUsuarioException {
        // There is nothing to check for a null or TOTAL count type, for no scope rows, or when
        // tipoKit equals the KIT_PAI id.
        if (tipoContagem == null || TipoContagemEstoque.TOTAL.equals(tipoContagem) || Util.listNullOrEmpty(contagens)
                || (tipoKit != null && tipoKit.equals(TipoKit.KIT_PAI.getId()))) {
            return;
        }
        Produto produto = ProdutoRN.getInstance().buscarPorId(idProduto);
        // An unknown product passes without error.
        if (produto == null) {
            return;
        }
        // One matching row is enough; example: FAMILIA rows for families 3 and 8 and a product of
        // family 8 return on the second row.
        for (AjusteEstoqueContagem contagem : contagens) {
            boolean pertence;
            switch (tipoContagem) {
                case FAMILIA:
                    pertence = contagem.getIdFamilia() != null && contagem.getIdFamilia().equals(produto.getIdFamilia());
                    break;
                case GRUPO:
                    // The group matches the product's own hierarchy directly, or any descendant of
                    // that group.
                    pertence = contagem.getIdGrupoProduto() != null && (contagem.getIdGrupoProduto().equals(produto.getIdHierarquia())
                            || isHierarquiaDoGrupo(contagem.getIdGrupoProduto(), produto.getIdHierarquia()));
                    break;
                case LISTA_PRODUTOS:
                    // The list's product ids are loaded again for each LISTA_PRODUTOS row, one
                    // lookup per row.
                    pertence = contagem.getIdListaProdutos() != null
                            && ListaProdutoItemRN.getInstance().buscarIdProdutosPorIdListaProduto(contagem.getIdListaProdutos()).contains(idProduto);
                    break;
                case PRODUTO:
                    // A row whose product is null never matches.
                    pertence = idProduto.equals(contagem.getIdProduto());
                    break;
                case FORNECEDOR:
                    pertence = contagem.getIdFornecedor() != null && contagem.getIdFornecedor().equals(produto.getIdFornecedor());
                    break;
                default:
                    // Any other count type accepts the product, so it never blocks.
                    pertence = true;
            }
            if (pertence) {
                return;
            }
        }
        // Reached only after every row failed; the product code is appended to the second text.
        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + produto.getCodigo());
    }

    /** O grupo da contagem pode ser de qualquer nivel: o produto pertence a ele quando esta num dos seus subgrupos. */
    private boolean isHierarquiaDoGrupo(Long idGrupo, Long idHierarquiaProduto) {
        // A null hierarchy or an unknown group means no match; otherwise every descendant of the
        // group's code is compared by id.
        if (idHierarquiaProduto == null) {
            return false;
        }
        HierarquiaGrupoProduto grupo = HierarquiaGrupoProdutoRN.getInstance().buscarPorId(idGrupo);
        if (grupo == null) {
            return false;
        }
        List<HierarquiaGrupoProduto> filhos = HierarquiaGrupoProdutoRN.getInstance().buscarListaTodosFilhos(grupo.getCodigo());
        return filhos != null && filhos.stream().anyMatch(filho -> idHierarquiaProduto.equals(filho.getId()));
    }
}

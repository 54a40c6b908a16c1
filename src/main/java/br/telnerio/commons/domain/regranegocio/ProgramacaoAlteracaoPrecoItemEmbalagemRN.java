/*
 * Saves price-change schedule rows for each package and converts them to and from Embalagem
 * objects. embalagensParaItens copies id, lucroBruto, markup and price from packages into new
 * rows. itensParaEmbalagens copies those values back onto packages with a matching id.
 * itensParaEmbalagensPorIdProduto first loads the product's sale packages from EmbalagemRN.
 * gravarLista attaches each row to its parent schedule item before saving, and getInstance takes
 * the instance from PoolRegraNegocio.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.ProgramacaoAlteracaoPrecoItemEmbalagem;
import br.telnerio.commons.modulo.preco.dao.ProgramacaoAlteracaoPrecoItemEmbalagemDAO;
import br.telnerio.commons.modulo.produto.regranegocio.EmbalagemRN;

import java.util.List;
import java.util.stream.Collectors;

public class ProgramacaoAlteracaoPrecoItemEmbalagemRN extends AbstractRegraNegocio<ProgramacaoAlteracaoPrecoItemEmbalagem, ProgramacaoAlteracaoPrecoItemEmbalagemDAO> {

    public ProgramacaoAlteracaoPrecoItemEmbalagemRN() {
        super(new ProgramacaoAlteracaoPrecoItemEmbalagemDAO());
    }

    public ProgramacaoAlteracaoPrecoItemEmbalagemRN(ProgramacaoAlteracaoPrecoItemEmbalagemDAO dao) {
        super(dao);
    }

    public void excluirPorIdProgramacaoItem(Sessao sessao, Long idProgramacaoItem){
        getDao().excluirPorIdProgramacaoItem(sessao, idProgramacaoItem);
    }

    public List<ProgramacaoAlteracaoPrecoItemEmbalagem> buscarListaPorIdProgramacao(Long idProgramacaoItem){
        return getDao().buscarListaPorIdProgramacaoItem(idProgramacaoItem);
    }

    public void gravarLista(Sessao sessao, Long idProgramacaoItem, List<ProgramacaoAlteracaoPrecoItemEmbalagem> itens) throws UnicoMensagemUsuarioException {
        if (!Util.listNullOrEmpty(itens)) {
            for (ProgramacaoAlteracaoPrecoItemEmbalagem item : itens) {
                // Each row is linked to the given parent id, replacing any id it already had. A
                // null or empty list saves nothing.
                item.setIdProgramacaoAlteracaoPrecoItem(idProgramacaoItem);
                // Rows are saved one at a time with operation code 0. An exception ends the loop,
                // and the rows before it have already been passed to gravar.
                gravar(0, item, sessao);
            }
        }
    }

    /**
     * Null input returns null rather than an empty list, and an empty list maps to an empty list.
     * The new rows have no parent id until gravarLista sets it.
     */
    public List<ProgramacaoAlteracaoPrecoItemEmbalagem> embalagensParaItens(List<Embalagem> embalagens) {
        if (embalagens != null) {
            return embalagens.stream().map(p -> {
                ProgramacaoAlteracaoPrecoItemEmbalagem itemEmbalagem = new ProgramacaoAlteracaoPrecoItemEmbalagem();
                itemEmbalagem.setIdEmbalagem(p.getId());
                itemEmbalagem.setLucroBruto(p.getLucroBruto());
                itemEmbalagem.setPercentualMarkup(p.getPercentualMarkup());
                itemEmbalagem.setPreco(p.getPreco());
                return itemEmbalagem;
            }).collect(Collectors.toList());
        }
        return null;
    }

    public List<Embalagem> itensParaEmbalagensPorIdProduto(Long idProduto, List<ProgramacaoAlteracaoPrecoItemEmbalagem> itens) {
        List<Embalagem> embalagens = EmbalagemRN.getInstance().buscarEmbalagensVendaPorIdProduto(idProduto);
        return itensParaEmbalagens(embalagens, itens);
    }

    /**
     * Changes the given package objects in place and returns the same list. Example: packages 10
     * and 20 with one row for 20 priced 5.00 leave package 10 as it was and set package 20's price
     * to 5.00. Rows that match no package are ignored. If either list is null, the packages come
     * back unchanged.
     */
    public List<Embalagem> itensParaEmbalagens(List<Embalagem> embalagens, List<ProgramacaoAlteracaoPrecoItemEmbalagem> itens) {
        if (itens != null && embalagens != null) {
            itens.forEach(itemEmbalagem -> {
                // Linear search for each row, and the first match wins. Package ids must be
                // non-null, since equals is called on them.
                Embalagem emb = embalagens.stream().filter(e -> e.getId().equals(itemEmbalagem.getIdEmbalagem())).findFirst().orElse(null);
                if (emb != null) {
                    emb.setLucroBruto(itemEmbalagem.getLucroBruto());
                    emb.setPercentualMarkup(itemEmbalagem.getPercentualMarkup());
                    emb.setPreco(itemEmbalagem.getPreco());
                }
            });
        }

        return embalagens;
    }

    public static ProgramacaoAlteracaoPrecoItemEmbalagemRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ProgramacaoAlteracaoPrecoItemEmbalagemRN.class);
    }

}

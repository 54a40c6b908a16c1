/*
 * Chooses the operation nature (CFOP) id a product uses in a situation by querying its
 * ProdutoNaturezaOperacao rows with one equality condition per known attribute. Both buscarCfop
 * overloads rely on buscarNaturezas, first for the branch and then with a null-branch condition
 * that matches rows set for all branches, and take the first id in id order. The UF-based overload
 * derives movement, destination and contributor from its arguments and can further filter
 * candidates by the nature's emission purpose, loaded through NaturezaOperacaoRN. cfopJaCadastrada
 * compares two rows attribute by attribute using the DAO's metadata.
 */
package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.dao.AtributoPojo;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoNaturezaOperacao;
import br.telnerio.commons.domain.pojo.enuns.FinalidadeEmissaoNfeCFOP;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.domain.pojo.enuns.TipoNaturezaOperacaoProduto;
import br.telnerio.commons.domain.pojo.enuns.nfe.LocalDestinoOperacaoNFE;
import br.telnerio.commons.domain.pojo.enuns.nfe.TipoContribuinte;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoRN;
import br.telnerio.commons.modulo.produto.dao.ProdutoNaturezaOperacaoDAO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import unnamed.XorStringDecoderB;

/**
 * CFOPs (naturezas de operação) por produto: qual natureza usar conforme o movimento, o contribuinte, o destino
 * (interno / interestadual) e o tipo da operação (venda/compra, transferência, perdas), por filial ou para todas.
 */
public class ProdutoNaturezaOperacaoRN extends AbstractRegraNegocio<ProdutoNaturezaOperacao, ProdutoNaturezaOperacaoDAO> {

    public ProdutoNaturezaOperacaoRN() {
        super(new ProdutoNaturezaOperacaoDAO());
    }

    public void excluirListaPorProduto(Sessao sessao, Long id) {
        getDao().excluirListaPorProduto(sessao, id);
    }

    public List<ProdutoNaturezaOperacao> buscarListaPorIdProduto(Long idProduto) {
        // Returns every row of the product in id order, whatever its branch or situation.
        return getDao().buscarLista(new Ordem(AbstractDAO.CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
    }

    /**
     * Natureza de operação configurada no produto para a situação; a da filial vale antes da configurada para todas.
     *
     * @return o id da natureza de operação, ou null quando o produto não tem uma para a situação.
     */
    public Long buscarCfop(Long idFilial, Produto produto, TipoMovimento tipoMovimento, EnumSimNao contribuinteIcms,
                           LocalDestinoOperacaoNFE localDestino, TipoNaturezaOperacaoProduto tipoNaturezaOperacao) {
        // Only a null product returns early; a null id inside the product still goes to the query.
        if (produto == null) {
            return null;
        }
        List<Long> candidatas = buscarNaturezas(produto.getId(), tipoMovimento, contribuinteIcms, localDestino, tipoNaturezaOperacao, idFilial);
        // The all-branches rows are read only when the branch has none; with a null idFilial both
        // calls use the IS NULL condition, so the same query runs twice.
        if (candidatas.isEmpty()) {
            candidatas = buscarNaturezas(produto.getId(), tipoMovimento, contribuinteIcms, localDestino, tipoNaturezaOperacao, null);
        }
        // With several rows for the same situation the one with the lowest id wins.
        return candidatas.isEmpty() ? null : candidatas.get(0);
    }

    /**
     * Natureza de operação de venda/compra configurada no produto para as UFs de origem e destino; quando a finalidade
     * é informada, só vale a natureza com a mesma finalidade de emissão.
     */
    public Long buscarCfop(Long idProduto, String ufOrigem, String ufDestino, boolean cfopSaida, int idOperacao,
                           FinalidadeEmissaoNfeCFOP finalidadeEmissao, TipoContribuinte contribuinte, Filial filial) {
        if (Util.longNullOuZero(idProduto)) {
            return null;
        }
        TipoMovimento tipoMovimento = cfopSaida ? TipoMovimento.SAIDA : TipoMovimento.ENTRADA;
        // Equal UFs ignoring case make it internal; a null origin or different UFs make it
        // interstate, e.g. "sp" and "SP" give INTERNA, "SP" and "RJ" give INTERESTADUAL.
        LocalDestinoOperacaoNFE localDestino = (ufOrigem != null) && ufOrigem.equalsIgnoreCase(ufDestino)
                ? LocalDestinoOperacaoNFE.INTERNA : LocalDestinoOperacaoNFE.INTERESTADUAL;
        // Without contributor data the search assumes an ICMS contributor.
        EnumSimNao contribuinteIcms = contribuinte != null ? contribuinte.getContribuinteICMS() : EnumSimNao.SIM;
        // This overload only looks at sale/purchase configurations.
        TipoNaturezaOperacaoProduto tipo = TipoNaturezaOperacaoProduto.VENDA_COMPRA;

        List<Long> candidatas = new ArrayList<>();
        // Branch rows go first and all-branch rows after them, so the purpose filter below tries
        // branch natures before the general ones; unlike the other overload, both sets are always
        // read.
        if (filial != null) {
            candidatas.addAll(buscarNaturezas(idProduto, tipoMovimento, contribuinteIcms, localDestino, tipo, filial.getId()));
        }
        candidatas.addAll(buscarNaturezas(idProduto, tipoMovimento, contribuinteIcms, localDestino, tipo, null));
        for (Long idNatureza : candidatas) {
            // With no purpose requested, the first candidate is returned at once.
            if (finalidadeEmissao == null) {
                return idNatureza;
            }
            // Each candidate costs one lookup; a nature that is not found is skipped, and if none
            // has the purpose the result is null.
            NaturezaOperacao natureza = NaturezaOperacaoRN.getInstance().buscarPorId(idNatureza);
            if ((natureza != null) && finalidadeEmissao.equals(natureza.getFinalidadeEmissaoNfe())) {
                return idNatureza;
            }
        }
        return null;
    }

    /**
     * Indica se as duas configurações são para a mesma situação (tudo igual, exceto a natureza escolhida).
     */
    public boolean cfopJaCadastrada(ProdutoNaturezaOperacao existente, ProdutoNaturezaOperacao nova) {
        if ((existente == null) || (nova == null)) {
            return false;
        }
        // The chosen-nature column is left out of the comparison; its name is matched ignoring
        // case.
        final String campoNatureza = XorStringDecoderB.decode("");
        for (AtributoPojo atributo : getDao().getAtributos()) {
            // Ids and lazy attributes are skipped too, so two rows that differ only in id and
            // nature count as the same situation.
            if (atributo.isId() || atributo.isLazy() || atributo.getNomeAtributo().equalsIgnoreCase(campoNatureza)) {
                continue;
            }
            // Objects.equals makes two nulls equal; any other difference means a different
            // situation.
            if (!Objects.equals(atributo.getValor(existente), atributo.getValor(nova))) {
                return false;
            }
        }
        return true;
    }

    private List<Long> buscarNaturezas(Long idProduto, TipoMovimento tipoMovimento, EnumSimNao contribuinteIcms,
                                       LocalDestinoOperacaoNFE localDestino, TipoNaturezaOperacaoProduto tipo, Long idFilial) {
        // Only the nature column is selected, and each row comes back as a map keyed by that same
        // name.
        final String campoNatureza = XorStringDecoderB.decode("");
        List<Condicao> condicoes = new ArrayList<>();
        // The product condition is always added, even for a null id; the other filters are added
        // only when non-null, so a null argument widens the search to every value of that
        // attribute.
        condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
        if (tipoMovimento != null) {
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoMovimento.getId()));
        }
        if (contribuinteIcms != null) {
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, contribuinteIcms.getId()));
        }
        if (localDestino != null) {
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, localDestino.getId()));
        }
        if (tipo != null) {
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipo.getId()));
        }
        // A null branch adds an IS NULL condition rather than none, so it matches only rows set
        // for all branches, never a branch's own.
        condicoes.add(idFilial == null ? new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL)
                : new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
        List<Long> naturezas = new ArrayList<>();
        for (Map<String, Object> linha : getDao().buscarListaValores(Collections.singletonList(campoNatureza), new Ordem(AbstractDAO.CAMPO_ID),
                condicoes.toArray(new Condicao[0]))) {
            Object valor = linha.get(campoNatureza);
            // Null or non-numeric values are dropped; numbers of any type become long.
            if (valor instanceof Number) {
                naturezas.add(((Number) valor).longValue());
            }
        }
        return naturezas;
    }

    public static ProdutoNaturezaOperacaoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ProdutoNaturezaOperacaoRN.class);
    }
}

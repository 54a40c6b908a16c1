/*
 * Business rules for the per-variation rows of an e-commerce listing, obtained through
 * PoolRegraNegocio and delegating persistence to its DAO. Lookups pass straight to the DAO, and
 * the list methods loop over single-item insert or save, returning at once on a null or empty
 * list. gravarGrade chooses insert or update from the id. alteraStatusParaAguardandoSincronizacao
 * writes the status column directly, with one SQL update per row. montarAnuncioGrade builds an
 * unsaved row from a Mercado Livre product and takes the variation description and value from the
 * product EAN lookup.
 */
package br.telnerio.commons.domain.regranegocio.ecommerce;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaUPD;
import br.telnerio.commons.core.sql.usql.UUpdate;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.ecommerce.ProdutoEcommerceAnuncioGradeDAO;
import br.telnerio.commons.domain.pojo.ProdutoEan;
import br.telnerio.commons.domain.pojo.ProdutoEcommerceAnuncio;
import br.telnerio.commons.domain.pojo.ProdutoEcommerceAnuncioGrade;
import br.telnerio.commons.domain.pojo.StatusProdutoEcommerce;
import br.telnerio.commons.domain.pojo.enuns.ecommerce.TipoStatusSincronizacaoProdutoEcommerce;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.ProdutoEcommerceAnuncioRN;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.ProdutoMercadoLivre;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoEanRN;

import java.util.List;

import unnamed.XorStringDecoderB;

public class ProdutoEcommerceAnuncioGradeRN extends AbstractRegraNegocio<ProdutoEcommerceAnuncioGrade, ProdutoEcommerceAnuncioGradeDAO> {

    public ProdutoEcommerceAnuncioGradeRN() {
        super(new ProdutoEcommerceAnuncioGradeDAO());
    }

    /**
     * Fetches the instance registered in PoolRegraNegocio for this class instead of building a new
     * one.
     */
    public static ProdutoEcommerceAnuncioGradeRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ProdutoEcommerceAnuncioGradeRN.class);
    }

    public List<ProdutoEcommerceAnuncioGrade> buscarPorIdAnuncio(Long idProdutoEcommerceAnuncio) {
        return getDao().buscarListaPorIdAnuncio(idProdutoEcommerceAnuncio);
    }

    public List<ProdutoEcommerceAnuncioGrade> buscarPorIdConfiguracaoEcommerce(Long idConfiguracaoEcommerce) {
        return getDao().buscarPorIdConfiguracaoEcommerce(idConfiguracaoEcommerce);
    }

    public ProdutoEcommerceAnuncioGrade buscarPorCodigoProdutoEcommerce(String codigoProdutoEcommerce) {
        return getDao().buscarPorCodigoProdutoEcommerce(codigoProdutoEcommerce);
    }

    // idConfiguracaoEcommerce is not used in the lookup
    public ProdutoEcommerceAnuncioGrade buscarPorCodigoProdutoEcommerce(String codigoProdutoEcommerce, Long idConfiguracaoEcommerce) {
        return getDao().buscarPorCodigoProdutoEcommerce(codigoProdutoEcommerce);
    }

    /**
     * Inserts each variation in list order without looking at its id, so an item that already has
     * an id is still sent to incluir; a null or empty list does nothing.
     */
    public void incluirLista(Sessao sessao, List<ProdutoEcommerceAnuncioGrade> listaVariacao) throws UnicoMensagemUsuarioException {
        if (Util.listNullOrEmpty(listaVariacao)) {
            return;
        }
        for (ProdutoEcommerceAnuncioGrade variacao : listaVariacao) {
            incluir(variacao, sessao);
        }
    }

    /**
     * Unlike incluirLista, this routes each item through gravarGrade, so one list can mix new and
     * existing variations.
     */
    public void gravarListaGrade(Sessao sessao, List<ProdutoEcommerceAnuncioGrade> listaVariacoes) throws UnicoMensagemUsuarioException {
        if (Util.listNullOrEmpty(listaVariacoes)) {
            return;
        }
        for (ProdutoEcommerceAnuncioGrade variacao : listaVariacoes) {
            gravarGrade(sessao, variacao);
        }
    }

    public void gravarGrade(Sessao sessao, ProdutoEcommerceAnuncioGrade grade) throws UnicoMensagemUsuarioException {
        if (grade == null) {
            return;
        }
        // An id that is null, zero or negative marks a new row and goes to incluir. For example,
        // id 0 or -1 inserts and id 42 updates.
        if (!Util.longNullOuZeroOuNegativo(grade.getId())) {
            alterar(grade, sessao);
        } else {
            incluir(grade, sessao);
        }
    }

    /**
     * Deletes the variations of every listing tied to the product, one listing at a time. The
     * listings themselves are left in place, and a product with no listings changes nothing.
     */
    public void excluirIdProdutoEcommerce(Sessao sessao, Long idProdutoEcommerce) throws UnicoMensagemUsuarioException {

        List<ProdutoEcommerceAnuncio> listaAnuncios = ProdutoEcommerceAnuncioRN.getInstance().buscaListaPorIdProdutoEcommerce(idProdutoEcommerce);
        if (!Util.listNullOrEmpty(listaAnuncios)) {
            for (ProdutoEcommerceAnuncio anuncio : listaAnuncios) {
                excluirLista(sessao, anuncio.getListaVariacoes());
            }
        }
    }

    public void alteraStatusParaAguardandoSincronizacao(List<ProdutoEcommerceAnuncioGrade> listaVariacoes) {
        if (Util.listNullOrEmpty(listaVariacoes)) {
            return;
        }
        for (ProdutoEcommerceAnuncioGrade variacao : listaVariacoes) {
            // Rows already in AGUARDANDO_SINCRONIZACAO are skipped, so only rows that need it cost
            // an UPDATE; a null status counts as needing the change.
            if (!(variacao.getStatusSincronizacao() != null
                    && variacao.getStatusSincronizacao().equals(TipoStatusSincronizacaoProdutoEcommerce.AGUARDANDO_SINCRONIZACAO))) {
                // Builds an update of a single column of this table, keyed by the variation id and
                // set to the id of AGUARDANDO_SINCRONIZACAO. The variation object in memory keeps
                // its old status.
                UUpdate update = new UUpdate(getTabela(), getDao().getClazz(), variacao.getId(),
                        new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""), TipoStatusSincronizacaoProdutoEcommerce.AGUARDANDO_SINCRONIZACAO.getId()));
                // Each row gets its own Sql, which is run and closed before the next iteration.
                Sql sql = new Sql(update);
                sql.executaUpdate();
                sql.close();
            }
        }
    }

    public ProdutoEcommerceAnuncioGrade montarAnuncioGrade(Long idConfiguracaoEcommerce, Long idProduto, ProdutoMercadoLivre produtoMercadoLivre) throws UnicoMensagemUsuarioException {
        ProdutoEcommerceAnuncioGrade grade = new ProdutoEcommerceAnuncioGrade();
        grade.setIdConfiguracaoEcommerce(idConfiguracaoEcommerce);
        grade.setCodigoProdutoEcommerce(produtoMercadoLivre.getId());
        // The family code is copied only when it is non-null and non-zero. A product with family 0
        // therefore leaves codigoFamilia unset instead of storing "0".
        if (!Util.longNullOuZero(produtoMercadoLivre.getCodigoFamilia())) {
            grade.setCodigoFamilia(String.valueOf(produtoMercadoLivre.getCodigoFamilia()));
        }
        grade.setDescricaoProdutoEcommerce(produtoMercadoLivre.getTitulo());
        grade.setPrecoAnuncio(produtoMercadoLivre.getPreco());
        grade.setQuantidadeAnuncio(produtoMercadoLivre.getEstoque());
        // A freshly built row always starts as waiting for synchronization, whatever the product's
        // remote status.
        grade.setStatusSincronizacao(TipoStatusSincronizacaoProdutoEcommerce.AGUARDANDO_SINCRONIZACAO);
        grade.setCodigoUserProduct(produtoMercadoLivre.getCodigoUserProduct());
        // INACTIVE is the fallback. The product status is compared case-insensitively against
        // three decoded strings in turn, and the first match picks CLOSED, PAUSED or ACTIVE. Any
        // other value, including null (equalsIgnoreCase returns false for it), stays INACTIVE.
        StatusProdutoEcommerce status = StatusProdutoEcommerce.INACTIVE;

        if (XorStringDecoderB.decryptWithFixedKey("").equalsIgnoreCase(produtoMercadoLivre.getStatus())) {
            status = StatusProdutoEcommerce.CLOSED;
        } else if (XorStringDecoderB.decryptWithFixedKey("").equalsIgnoreCase(produtoMercadoLivre.getStatus())) {
            status = StatusProdutoEcommerce.PAUSED;
        } else if (XorStringDecoderB.decryptWithFixedKey("").equalsIgnoreCase(produtoMercadoLivre.getStatus())) {
            status = StatusProdutoEcommerce.ACTIVE;
        }
        grade.setStatus(status);

        // The EAN lookup resolves which local variation of the product matches the Mercado Livre
        // item, and its description and variation value are copied onto the grade.
        ProdutoEan ean = ProdutoEanRN.getInstance().buscarVariacaoMercadoLivre(idProduto, produtoMercadoLivre);
        grade.setDescricaoVariacao(ean.getDescricaoVariacao());
        grade.setVariacao(ean.getVariacao());
        return grade;
    }
}

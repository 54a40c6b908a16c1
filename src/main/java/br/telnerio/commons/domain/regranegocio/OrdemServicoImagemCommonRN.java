/*
 * Business rules for the images and files attached to a service order. Queries and deletes go to
 * the DAO, which is either supplied or created by default. The two reads return null without
 * querying when no order id is given. The two save methods stamp each item with the order id and a
 * fixed type, IMAGEM or ARQUIVO, then insert it through the inherited incluir using the session.
 * getInstance returns the pooled instance instead of building a new one.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.OrdemServicoImagemCommonDAO;
import br.telnerio.commons.domain.pojo.OrdemServicoImagem;
import br.telnerio.commons.domain.pojo.enuns.TipoArquivoOS;

import java.util.List;

public class OrdemServicoImagemCommonRN extends AbstractRegraNegocio<OrdemServicoImagem, OrdemServicoImagemCommonDAO> {

    public OrdemServicoImagemCommonRN() {
        super(new OrdemServicoImagemCommonDAO());
    }

    public OrdemServicoImagemCommonRN(OrdemServicoImagemCommonDAO dao) {
        super(dao);
    }

    public List<OrdemServicoImagem> buscarListaPorIdOrdemServico(Long idOrdemServico) {
        if (idOrdemServico == null) {
            // A missing id gives null rather than an empty list, so callers must null-check the
            // result.
            return null;
        }
        return getDao().buscarListaPorIdOrdemServico(idOrdemServico);
    }

    public List<OrdemServicoImagem> buscarListaPorIdOrdemServicoTipoArquivo(Long idOrdemServico, TipoArquivoOS tipoArquivoOS) {
        if (idOrdemServico == null) {
            return null;
        }
        // tipoArquivoOS is passed on unchecked, so the DAO decides what a null type means.
        return getDao().buscarListaPorIdOrdemServicoTipoArquivo(idOrdemServico, tipoArquivoOS);
    }

    public void gravarImagensPorIdOrdemServico(Sessao sessao, List<OrdemServicoImagem> lista, Long idOrdemServico)
        throws UnicoMensagemUsuarioException {
        // The list must be non-null. The loop changes the caller's objects, and if incluir throws,
        // the items before the failing one have already been included.
        for (OrdemServicoImagem o : lista) {
            o.setIdOrdemServico(idOrdemServico);
            // Any type already set on the item is overwritten.
            o.setTipoArquivo(TipoArquivoOS.IMAGEM);
            incluir(o, sessao);
        }
    }

    public void gravarArquivosPorIdOrdemServico(Sessao sessao, List<OrdemServicoImagem> lista, Long idOrdemServico)
        throws UnicoMensagemUsuarioException {
        for (OrdemServicoImagem o : lista) {
            o.setIdOrdemServico(idOrdemServico);
            o.setTipoArquivo(TipoArquivoOS.ARQUIVO);
            incluir(o, sessao);
        }
    }

    public void excluirPorIdOrdemServico(Sessao sessao, Long idOrdemServico) {
        // Unlike the reads, a null idOrdemServico is passed straight to the DAO.
        getDao().excluirPorIdOrdemServico(sessao, idOrdemServico);
    }

    public static OrdemServicoImagemCommonRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(OrdemServicoImagemCommonRN.class);
    }

}

/*
 * Business rules for a filial's classification links: lookup and deletion by filial id, and
 * replacement of the whole set, with each object stored through the inherited incluir.
 */
package br.telnerio.commons.modulo.fiscal.regranegocio;

import java.util.List;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.fiscal.FilialClassificacaoTributaria;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.fiscal.dao.FilialClassificacaoTributariaDAO;

import unnamed.XorStringDecoderB;

public class FilialClassificacaoTributariaRN extends AbstractRegraNegocio<FilialClassificacaoTributaria, FilialClassificacaoTributariaDAO> {

    public FilialClassificacaoTributariaRN() {
        super(new FilialClassificacaoTributariaDAO());
    }

    public FilialClassificacaoTributariaRN(FilialClassificacaoTributariaDAO dao) {
        super(dao);
    }

    public static FilialClassificacaoTributariaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(FilialClassificacaoTributariaRN.class);
    }

    @Override
    public FilialClassificacaoTributariaDAO getDao() {
        return (FilialClassificacaoTributariaDAO) super.getDao();
    }

    public void excluirPorIdFilial(Sessao sessao, Long idFilial) {
        // Deletes, in one call, every link whose filial column equals idFilial.
        getDao().excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
    }

    /** Classificacoes tributarias (IBS/CBS) da filial. */
    public List<FilialClassificacaoTributaria> buscarPorIdFilial(Long idFilial) {
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
    }

    /** Regrava as classificacoes tributarias (IBS/CBS): apaga as do registro mestre e inclui a lista ligada a ele. */
    public void gravarLista(Sessao sessao, Long idFilial, List<FilialClassificacaoTributaria> lista) throws UnicoMensagemUsuarioException {
        // A null list leaves the stored links untouched, while an empty list deletes them all and
        // inserts nothing.
        if (lista == null) {
            return;
        }
        // Deleting first makes the stored set equal the list. No transaction is opened here, so if
        // incluir throws midway the old links are already gone and only the objects before the
        // failure are stored.
        excluirPorIdFilial(sessao, idFilial);
        for (FilialClassificacaoTributaria objeto : lista) {
            // Clearing the id and setting the filial modify the caller's objects, so a list read
            // from another filial is stored as new links of this one.
            objeto.setId(null);
            objeto.setIdFilial(idFilial);
            incluir(objeto, sessao);
        }
    }
}

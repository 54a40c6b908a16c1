/*
 * Business rules for entity attachments. They load an entity's attachments in a fixed order and
 * save the screen's list against what is stored, through the inherited gravarDetalhes.
 */
package br.telnerio.commons.modulo.entidade.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.EntidadeAnexo;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.entidade.dao.EntidadeAnexoDAO;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import java.util.List;
import unnamed.XorStringDecoderB;

public class EntidadeAnexoRN extends AbstractRegraNegocio<EntidadeAnexo, EntidadeAnexoDAO> {

    public EntidadeAnexoRN() {
        super(new EntidadeAnexoDAO());
    }

    public EntidadeAnexoRN(EntidadeAnexoDAO dao) {
        super(dao);
    }

    public static EntidadeAnexoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(EntidadeAnexoRN.class);
    }

    @Override
    public EntidadeAnexoDAO getDao() {
        return (EntidadeAnexoDAO) super.getDao();
    }


    public List<EntidadeAnexo> buscarAnexoPorIdEntidade(Long idEntidade) {
        // One sort plus an equality filter on the entity id.
        return getDao().buscarLista(new Ordem(XorStringDecoderB.decode("")), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEntidade));
    }

    /** Grava os anexos da tela da entidade: os retirados da tela sao excluidos, os novos incluidos e os gravados alterados. */
    public void gravarLista(Sessao sessao, Long idEntidade, List<EntidadeAnexo> anexos) throws UnicoMensagemUsuarioException {
        // The lambdas are handed to gravarDetalhes, which decides when to run them. One loads the
        // stored attachments to compare against. The other stamps the entity id on each
        // attachment, so new ones are tied to the entity.
        gravarDetalhes(sessao, anexos, () -> buscarAnexoPorIdEntidade(idEntidade), anexo -> anexo.setIdEntidade(idEntidade));
    }
}

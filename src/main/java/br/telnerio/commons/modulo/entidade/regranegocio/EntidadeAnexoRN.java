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
        return getDao().buscarLista(new Ordem(XorStringDecoderB.decode("")), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEntidade));
    }

    /** Liga cada anexo a entidade e grava: inclui os novos e altera os ja gravados. */
    public void gravarLista(Sessao sessao, Long idEntidade, List<EntidadeAnexo> anexos) throws UnicoMensagemUsuarioException {
        if (anexos == null) {
            return;
        }
        for (EntidadeAnexo anexo : anexos) {
            anexo.setIdEntidade(idEntidade);
            if (anexo.getId() == null || anexo.getId() == 0L) {
                anexo.setId(incluir(anexo, sessao));
            } else {
                alterar(anexo, sessao);
            }
        }
    }
}

/*
 * Keeps, per entity and unit code, which TipoUnidadeMedida applies. Lookups by entity or by entity
 * plus code go through EntidadeTipoUnidadeMedidaDAO. cadastraTipoUnidade builds on the second
 * lookup to update an existing record or insert a new one, so each entity/code pair keeps a single
 * row when saved only through it.
 */
package br.telnerio.commons.modulo.entidade.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.TipoUnidadeMedida;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.conhecimento.EntidadeTipoUnidadeMedida;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.entidade.dao.EntidadeTipoUnidadeMedidaDAO;

import java.util.List;

import unnamed.XorStringDecoderB;

public class EntidadeTipoUnidadeMedidaRN extends AbstractRegraNegocio<EntidadeTipoUnidadeMedida, EntidadeTipoUnidadeMedidaDAO> {

    /**
     * The no-arg constructor builds its own DAO; the second accepts a ready one from the caller.
     */
    public EntidadeTipoUnidadeMedidaRN() {
        super(new EntidadeTipoUnidadeMedidaDAO());
    }

    public EntidadeTipoUnidadeMedidaRN(EntidadeTipoUnidadeMedidaDAO dao) {
        super(dao);
    }

    public static EntidadeTipoUnidadeMedidaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(EntidadeTipoUnidadeMedidaRN.class);
    }

    /**
     * Narrows the inherited DAO to the concrete type so callers reach its specific methods without
     * a cast.
     */
    @Override
    public EntidadeTipoUnidadeMedidaDAO getDao() {
        return (EntidadeTipoUnidadeMedidaDAO) super.getDao();
    }

    /** Tipos de unidade de medida cadastrados para a entidade (um por sigla de unidade). */
    public List<EntidadeTipoUnidadeMedida> buscarPorEntidade(Long idEntidade) {
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEntidade));
    }


    /** Tipo de unidade de medida que a entidade usa para o codigo de unidade informado. */
    public EntidadeTipoUnidadeMedida buscarPorEntidadeCodigo(Long idEntidade, String codigoUnidade) {
        // Both conditions go to buscarPor together, so a match needs the entity and the code to
        // agree; cadastraTipoUnidade reads a null result as no record yet.
        return getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEntidade),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigoUnidade));
    }

    /** Grava o tipo de unidade (peso, volume, unidade...) que a entidade usa para a sigla de unidade informada. */
    public EntidadeTipoUnidadeMedida cadastraTipoUnidade(Sessao sessao, Long idEntidade, String sigla, TipoUnidadeMedida tipoUnidade)
            throws UnicoMensagemUsuarioException {
        // Reusing a found record keeps its id, so the later branch updates it instead of inserting
        // a second row for the same sigla.
        EntidadeTipoUnidadeMedida registro = buscarPorEntidadeCodigo(idEntidade, sigla);
        if (registro == null) {
            registro = new EntidadeTipoUnidadeMedida();
            registro.setIdEntidade(idEntidade);
            registro.setCodigo(sigla);
        }
        registro.setTipoUnidade(tipoUnidade);
        if (registro.getId() == null) {
            // The id returned by incluir is written back so the returned record carries it; a
            // first call for sigla KG inserts, and a second call with another tipoUnidade goes to
            // alterar.
            registro.setId(incluir(registro, sessao));
        } else {
            alterar(registro, sessao);
        }
        return registro;
    }
}

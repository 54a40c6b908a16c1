/*
 * Business rules for the groups of a reduced-code setup, built on
 * CodigoReduzidoContaContabilGrupoCommonRN with the module DAO. Adds a lookup of the groups tied
 * to one reduced-code id and exposes a fixed maximum group number.
 */
package br.telnerio.commons.modulo.contabilidade.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.contabil.CodigoReduzidoContaContabilGrupo;
import br.telnerio.commons.domain.regranegocio.CodigoReduzidoContaContabilGrupoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.contabilidade.dao.CodigoReduzidoContaContabilGrupoDAO;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class CodigoReduzidoContaContabilGrupoRN extends CodigoReduzidoContaContabilGrupoCommonRN {

    private static final int TAMANHO_MAXIMO_GRUPO = 9;

    public CodigoReduzidoContaContabilGrupoRN() {
        super(new CodigoReduzidoContaContabilGrupoDAO());
    }

    public CodigoReduzidoContaContabilGrupoRN(CodigoReduzidoContaContabilGrupoDAO dao) {
        super(dao);
    }

    public static CodigoReduzidoContaContabilGrupoRN getInstance() {
        // The instance is obtained from PoolRegraNegocio rather than constructed here.
        return PoolRegraNegocio.getInstance().getRegraNegocio(CodigoReduzidoContaContabilGrupoRN.class);
    }

    @Override
    public CodigoReduzidoContaContabilGrupoDAO getDao() {
        // The cast holds because both constructors hand the superclass a
        // CodigoReduzidoContaContabilGrupoDAO.
        return (CodigoReduzidoContaContabilGrupoDAO) super.getDao();
    }

    public List<CodigoReduzidoContaContabilGrupo> buscarListaPorCodigoReduzido(Long idCodigoReduzido) {
        // A null id yields a new empty list without querying the database.
        if (idCodigoReduzido == null) {
            return new ArrayList<>();
        }
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idCodigoReduzido));
    }

    /** Maior numero de grupo permitido: o grupo e o primeiro digito do codigo da conta (1 a 9). */
    public int getTamanhoMaximo() {
        return TAMANHO_MAXIMO_GRUPO;
    }
}

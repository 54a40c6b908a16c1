/*
 * Business rules for the groups of a company's reduced cost-center code. Each group row belongs to
 * one CodigoReduzidoCentroCusto configuration and is identified by its group number. Lookups go
 * through the DAO passed to the superclass at construction. The per-company lookup first resolves
 * the company's configuration through CodigoReduzidoCentroCustoRN, then filters the groups by that
 * configuration's id and the group number.
 */
package br.telnerio.commons.modulo.financeiro.centrocusto.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.financeiro.CodigoReduzidoCentroCusto;
import br.telnerio.commons.domain.pojo.financeiro.CodigoReduzidoCentroCustoGrupo;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.financeiro.centrocusto.dao.CodigoReduzidoCentroCustoGrupoDAO;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class CodigoReduzidoCentroCustoGrupoRN extends AbstractRegraNegocio<CodigoReduzidoCentroCustoGrupo, CodigoReduzidoCentroCustoGrupoDAO> {

    /**
     * Fixed upper bound returned by getTamanhoMaximo; the group number is a single digit, so no
     * group above 9 is allowed.
     */
    private static final int TAMANHO_MAXIMO_GRUPO = 9;

    public CodigoReduzidoCentroCustoGrupoRN() {
        super(new CodigoReduzidoCentroCustoGrupoDAO());
    }

    public static CodigoReduzidoCentroCustoGrupoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(CodigoReduzidoCentroCustoGrupoRN.class);
    }

    /** Grupos do codigo reduzido informado. */
    public List<CodigoReduzidoCentroCustoGrupo> buscarListaPorCodigoReduzido(Long idCodigoReduzido) {
        // A null id returns a new, modifiable empty list without querying, so callers can iterate
        // the result without a null check.
        if (idCodigoReduzido == null) {
            return new ArrayList<>();
        }
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idCodigoReduzido));
    }

    /** Grupo de codigo reduzido de numero informado na configuracao de codigo reduzido da empresa; null quando nao ha. */
    public CodigoReduzidoCentroCustoGrupo buscaGrupoCodigoReduzido(Long idEmpresa, Integer grupo) {
        CodigoReduzidoCentroCusto codigoReduzido = CodigoReduzidoCentroCustoRN.getInstance().buscaPorEmpresaAtual(idEmpresa);
        // A null company id also ends here, because buscaPorEmpresaAtual turns it into null.
        // Either a missing configuration or a null group number returns null before the group
        // table is touched.
        if (codigoReduzido == null || grupo == null) {
            return null;
        }
        // Both conditions are given together, so a row must match both the configuration id and
        // the group number; the result is a single group, not a list.
        return getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigoReduzido.getId()),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, grupo));
    }

    /** Maior numero de grupo permitido: o grupo e o primeiro digito do codigo reduzido (1 a 9). */
    public int getTamanhoMaximo() {
        return TAMANHO_MAXIMO_GRUPO;
    }
}

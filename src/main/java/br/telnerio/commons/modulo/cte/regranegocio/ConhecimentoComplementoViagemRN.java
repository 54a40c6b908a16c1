/*
 * Business rules for a conhecimento's travel complements, built directly on AbstractRegraNegocio
 * with its own DAO. It lists the complements of a conhecimento and builds the grid for one
 * conhecimento. For traceability it delegates to NotaFiscalOrigemCommonRN, which matches invoices
 * whose origin is recorded with this conhecimento's id and the travel-complement type.
 */
package br.telnerio.commons.modulo.cte.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Ordem;
import java.util.ArrayList;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.RastreabilidadeDocumento;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoComplementoViagem;
import br.telnerio.commons.domain.pojo.enuns.TipoRastreabilidadeDocumento;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.NotaFiscalOrigemCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.cte.dao.ConhecimentoComplementoViagemDAO;

import java.util.List;

import unnamed.XorStringDecoderB;

public class ConhecimentoComplementoViagemRN extends AbstractRegraNegocio<ConhecimentoComplementoViagem, ConhecimentoComplementoViagemDAO> {

    /**
     * The no-argument constructor creates a fresh DAO, while the other one takes a DAO from the
     * caller.
     */
    public ConhecimentoComplementoViagemRN() {
        super(new ConhecimentoComplementoViagemDAO());
    }

    public ConhecimentoComplementoViagemRN(ConhecimentoComplementoViagemDAO dao) {
        super(dao);
    }

    /**
     * The instance comes from PoolRegraNegocio, keyed by this class.
     */
    public static ConhecimentoComplementoViagemRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ConhecimentoComplementoViagemRN.class);
    }

    @Override
    public ConhecimentoComplementoViagemDAO getDao() {
        return (ConhecimentoComplementoViagemDAO) super.getDao();
    }

    /** Todos os complementos de viagem do conhecimento. */
    public List<ConhecimentoComplementoViagem> buscarComplementosPorConhecimento(Long idComplementosPorConhecimento) {
        // One equality condition on the given id, with no ordering, so rows come back in whatever
        // order the DAO yields.
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idComplementosPorConhecimento));
    }

    /** Complementos de viagem do conhecimento. */
    public GridControler<ConhecimentoComplementoViagemRN> getGrid(Sessao sessao, Long idConhecimento) {
        List<ColunaSQL> colunas = new ArrayList<>();
        // Three columns: the first with width 0 and flag false, the others with widths 200 and 120
        // and flag true.
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 120, true));
        GridControler<ConhecimentoComplementoViagemRN> grid = new GridControler<>(sessao, this, colunas);
        // Rows are limited to the given conhecimento and sorted by a single default order.
        grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idConhecimento));
        grid.addOrdemDefault(new Ordem(XorStringDecoderB.decode("")));
        return grid;
    }

    /** Notas fiscais geradas dos complementos de viagem do conhecimento (origem gravada com o id do conhecimento). */
    @Override
    public List<RastreabilidadeDocumento> buscarListaRastreabilidade(Long idConhecimento) {
        // The conhecimento id is passed as the destination side together with the
        // CONHECIMENTO_COMPLEMENTO_VIAGEM type, so only records of that type are matched.
        return NotaFiscalOrigemCommonRN.getInstance().buscarListaRastreabilidadeDestino(idConhecimento, TipoRastreabilidadeDocumento.CONHECIMENTO_COMPLEMENTO_VIAGEM);
    }
}

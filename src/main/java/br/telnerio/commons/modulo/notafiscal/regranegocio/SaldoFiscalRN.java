/*
 * Wraps third-party stock fiscal balances for the note module, taking the DAO and shared behaviour
 * from SaldoFiscalCommonRN. It passes the balance query straight through to that DAO. It also
 * turns the notes linked to a note into NOTAFISCAL traceability entries.
 */
package br.telnerio.commons.modulo.notafiscal.regranegocio;

import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.RastreabilidadeDocumento;
import br.telnerio.commons.domain.pojo.enuns.TipoRastreabilidadeDocumento;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.SaldoFiscalCommonRN;

import java.util.ArrayList;
import java.util.List;

public class SaldoFiscalRN extends SaldoFiscalCommonRN {

    /**
     * Returns the rule that PoolRegraNegocio holds for this class instead of building a new one.
     */
    public static SaldoFiscalRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(SaldoFiscalRN.class);
    }

    /**
     * Saldos fiscais (estoque de terceiros) da entidade, por produto, na filial; o item informado fica de fora.
     */
    public List<MapResultSet> buscaSaldoFiscalPorEntidadeProduto(Long idEntidade, Long idProduto, Filial filial, Long idItemDiferente) {
        return getDao().buscaSaldoFiscalPorEntidadeProduto(idEntidade, idProduto, filial, idItemDiferente);
    }

    /**
     * Notas ligadas à nota pelo saldo fiscal de estoque de terceiros (as que baixaram o saldo da entrada).
     */
    public List<RastreabilidadeDocumento> buscarListaRastreabilidadeOrigem(Long idNotaFiscal) {
        List<RastreabilidadeDocumento> retorno = new ArrayList<>();
        // A null id never reaches the DAO and yields an empty list that the caller can still add
        // to.
        if (idNotaFiscal == null) {
            return retorno;
        }
        for (NotaFiscal notaFiscal : getDao().buscaNotasParaRastreabilidade(idNotaFiscal)) {
            // Any row for the queried note itself is skipped, so a note never appears as its own
            // origin.
            if (!idNotaFiscal.equals(notaFiscal.getId())) {
                retorno.add(new RastreabilidadeDocumento(notaFiscal, TipoRastreabilidadeDocumento.NOTAFISCAL));
            }
        }
        return retorno;
    }
}

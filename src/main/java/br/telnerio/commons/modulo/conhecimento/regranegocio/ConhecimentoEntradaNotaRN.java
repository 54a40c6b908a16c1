/*
 * Manages the links between a conhecimento de entrada and its invoices. It offers lookups by
 * invoice id or by conhecimento id, and gravarLista, which replaces the whole set of links for one
 * conhecimento.
 */
package br.telnerio.commons.modulo.conhecimento.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.ConhecimentoEntradaNota;
import br.telnerio.commons.domain.regranegocio.ConhecimentoEntradaNotaCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.util.List;

import unnamed.XorStringDecoderB;

public class ConhecimentoEntradaNotaRN extends ConhecimentoEntradaNotaCommonRN {

    public static ConhecimentoEntradaNotaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ConhecimentoEntradaNotaRN.class);
    }

    public List<ConhecimentoEntradaNota> buscarListaPorIdNotaFiscal(Long idNotaFiscal) {
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idNotaFiscal));
    }

    public List<ConhecimentoEntradaNota> buscarListaPorIdConhecimento(Long idConhecimento) {
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idConhecimento));
    }

    /** Regrava as notas fiscais ligadas ao conhecimento de entrada: apaga as gravadas e inclui as informadas. */
    public void gravarLista(Sessao sessao, Long idConhecimento, List<ConhecimentoEntradaNota> notas) throws UnicoMensagemUsuarioException {
        // Existing links are deleted first, even when notas is null, so passing null or an empty
        // list clears every link of the conhecimento.
        excluirPorIdConhecimento(sessao, idConhecimento);
        if (notas == null) {
            return;
        }
        for (ConhecimentoEntradaNota nota : notas) {
            // Clearing the id forces an insert every time, so previously loaded objects are stored
            // as new rows. Each note is also pointed at this conhecimento, and the caller's
            // objects are left modified.
            nota.setId(null);
            nota.setIdConhecimentoEntrada(idConhecimento);
            incluir(nota, sessao);
        }
    }
}

/*
 * Business rules for voiding CT-e numbers. verificaNumeracoesParaInutilizar refuses a range that
 * already holds CT-e in the series of the current branch. excluirConhecimentos walks a voided
 * range and deletes any conhecimento still recorded for each number. The class also lists a
 * branch's voidings within a date-time window.
 */
package br.telnerio.commons.modulo.cte.regranegocio;

import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoTransporte;
import br.telnerio.commons.domain.pojo.conhecimento.InutilizacaoCte;
import br.telnerio.commons.domain.regranegocio.InutilizacaoCteCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.time.LocalDateTime;
import java.util.List;

import unnamed.XorStringDecoderB;

public class InutilizacaoCteRN extends InutilizacaoCteCommonRN {

    public static InutilizacaoCteRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(InutilizacaoCteRN.class);
    }

    /** Exclui os CT-e da numeração inutilizada, sem voltar a numeração da série. */
    public void excluirConhecimentos(InutilizacaoCte conhecimentos, Sessao sessao) throws UnicoMensagemUsuarioException {
        // The range is inclusive at both ends, so 10 to 12 means three lookups; when the initial
        // number is above the final one, the loop does not run.
        for (long numero = conhecimentos.getNumeroInicial(); numero <= conhecimentos.getNumeroFinal(); numero++) {
            // String.valueOf turns 7 into "7" with no padding, and that text is searched together
            // with the range's series and branch.
            ConhecimentoTransporte conhecimento = ConhecimentoTransporteRN.getInstance().buscaConhecimento(String.valueOf(numero), conhecimentos.getSerie(), conhecimentos.getIdFilial());
            if (conhecimento != null) {
                // The flag is set on the loaded record before gravar, so the save receives it;
                // numbers with no conhecimento are skipped without error.
                conhecimento.setExclusaoDeInutilizacao(true);
                ConhecimentoTransporteRN.getInstance().gravar(2, conhecimento, sessao);
            }
        }
    }

    /** Inutilizações de numeração de CT-e da filial feitas no período (pela data e hora da inutilização). */
    public List<InutilizacaoCte> buscarNumeracoesInutilizadasPorPeriodoComDataHora(LocalDateTime dataHoraInicial, LocalDateTime dataHoraFinal, Long idFilial) {
        // Both bounds use inclusive operators, so a voiding at exactly dataHoraFinal is included;
        // the results are sorted by one default order.
        return getDao().buscarLista(new Ordem(XorStringDecoderB.decode("")),
                new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataHoraInicial),
                new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataHoraFinal),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
    }

    /** Não deixa inutilizar numeração em que já exista CT-e emitido na série da filial. */
    public void verificaNumeracoesParaInutilizar(InutilizacaoCte inutilizacao) throws UnicoMensagemUsuarioException {
        // The branch comes from the current Contexto, not from the voiding record passed in.
        Long idFilial = Contexto.getInstance().getFilial().getId();
        // The native query receives the series, initial number, final number and branch as
        // parameters, in that order, and its single value is compared as a count.
        Object quantidade = SqlNativo.executaQueryValor(XorStringDecoderB.decode(""), inutilizacao.getSerie(), inutilizacao.getNumeroInicial(),
                inutilizacao.getNumeroFinal(), idFilial);
        // Only a numeric result above zero blocks the voiding; a null or non-numeric result lets
        // it through without an exception.
        if (quantidade instanceof Number && ((Number) quantidade).longValue() > 0) {
            // The message appends the initial and final numbers of the refused range.
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + inutilizacao.getNumeroInicial()
                    + XorStringDecoderB.decode("") + inutilizacao.getNumeroFinal());
        }
    }
}

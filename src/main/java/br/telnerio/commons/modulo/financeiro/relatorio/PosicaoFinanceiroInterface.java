/*
 * Declares the single entry point that each grouping of the financial position report implements,
 * so a caller can pick an implementation and call it with the same parameter list.
 */
package br.telnerio.commons.modulo.financeiro.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.expedicao.Rota;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;

/**
 * Um agrupamento do relatório de posição financeira (por entidade, filial, rota, vendedor...).
 */
public interface PosicaoFinanceiroInterface {

    /**
     * Due, payment and settlement dates come as initial and final pairs, next to a base date and a
     * date-time window. The entity, seller, group, route and list filters follow, and the result
     * is the finished Remessa. UnicoMensagemUsuarioException is the only checked exception an
     * implementation may let through.
     */
    Remessa getRelatorio(String titulo, SaidaRelatorio saida, String cabecalho, List<Filial> filiais, LocalDate dataBase, LocalDate vencimentoInicial,
            LocalDate vencimentoFinal, LocalDate pagamentoInicial, LocalDate pagamentoFinal, LocalDate baixaInicial, LocalDate baixaFinal,
            LocalDateTime dataHoraInicio, LocalDateTime dataHoraFim, String modeloDocumentoFiscal, Entidade entidadeSelecionada, Entidade vendedor,
            Long idGrupo, Rota rota, boolean somenteAnalitico, List<Long> tipoLancamento, Long idListaEntidade, Entidade entidadeFiltro)
            throws UnicoMensagemUsuarioException;
}

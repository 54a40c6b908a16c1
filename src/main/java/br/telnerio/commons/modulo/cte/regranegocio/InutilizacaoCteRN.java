package br.telnerio.commons.modulo.cte.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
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

    public void excluirConhecimentos(InutilizacaoCte conhecimentos, Sessao sessao) {
        getDao().excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, conhecimentos.getId()));
    }

    /** Inutilizações de numeração de CT-e da filial feitas no período (pela data e hora da inutilização). */
    public List<InutilizacaoCte> buscarNumeracoesInutilizadasPorPeriodoComDataHora(LocalDateTime dataHoraInicial, LocalDateTime dataHoraFinal, Long idFilial) {
        return getDao().buscarLista(new Ordem(XorStringDecoderB.decode("")),
                new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataHoraInicial),
                new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataHoraFinal),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
    }
}

package br.telnerio.commons.modulo.entidade.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.entidade.MetaVenda;
import br.telnerio.commons.domain.regranegocio.MetaVendaCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.util.List;

import unnamed.XorStringDecoderB;
import br.telnerio.commons.core.util.DataHoraFactory;
import java.time.LocalDate;

public class MetaVendaRN extends MetaVendaCommonRN {

    public static MetaVendaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(MetaVendaRN.class);
    }

    public List<MetaVenda> buscaListaMetasVendaAtualizadas(Long idMetasVendaAtualizadas) {
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idMetasVendaAtualizadas));
    }


    /** A meta vale para hoje (periodo em curso)? */
    public boolean isMetaVendaAtual(LocalDate dataInicial, LocalDate dataFinal) {
        LocalDate hoje = DataHoraFactory.getData();
        return dataInicial != null && dataFinal != null && !hoje.isBefore(dataInicial) && !hoje.isAfter(dataFinal);
    }
}

package br.telnerio.commons.modulo.financeiro.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.integracao.ConfiguracaoConciliadoraRecebimentoFilial;
import java.util.LinkedHashSet;
import java.util.List;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.financeiro.dao.ConfiguracaoConciliadoraRecebimentoFilialDAO;

public class ConfiguracaoConciliadoraRecebimentoFilialRN extends AbstractRegraNegocio<ConfiguracaoConciliadoraRecebimentoFilial, ConfiguracaoConciliadoraRecebimentoFilialDAO> {

    public ConfiguracaoConciliadoraRecebimentoFilialRN() {
        super(new ConfiguracaoConciliadoraRecebimentoFilialDAO());
    }

    public static ConfiguracaoConciliadoraRecebimentoFilialRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ConfiguracaoConciliadoraRecebimentoFilialRN.class);
    }

    /** Filiais vinculadas a configuracao da conciliadora de recebimentos. */
    public List<ConfiguracaoConciliadoraRecebimentoFilial> buscarPorIdConfiguracaoConciliacaoRecebimento(Long idConfiguracao) {
        return getDao().buscarLista(new Condicao("idconfiguracaoconciliadorarecebimento", Operador.IGUAL, idConfiguracao));
    }

    /** Troca as filiais vinculadas a configuracao pelas informadas. */
    public void gravaAtualizaDadosPorFilial(Sessao sessao, Long idConfiguracao, List<Long> idsFiliais) {
        SqlNativo.executaComandoSql("delete from configuracaoconciliadorarecebimentofilial where idconfiguracaoconciliadorarecebimento = ?",
                idConfiguracao);
        if (idsFiliais == null) {
            return;
        }
        for (Long idFilial : new LinkedHashSet<>(idsFiliais)) {
            SqlNativo.executaComandoSql("insert into configuracaoconciliadorarecebimentofilial (idconfiguracaoconciliadorarecebimento, idfilial) "
                    + "values (?, ?)", idConfiguracao, idFilial);
        }
    }
}

/*
 * Manages which branches are linked to the receivables reconciler configuration, and which of them
 * may actually use it. gravaAtualizaDadosPorFilial rewrites the links with native SQL commands.
 * buscarIdsFiliaisLicenciadasHabilitadas reads every link back and keeps branches that exist and
 * hold the reconciliation licence for their CNPJ. That list feeds both the more-than-one check and
 * the branch combo.
 */
package br.telnerio.commons.modulo.financeiro.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.integracao.ConfiguracaoConciliadoraRecebimentoFilial;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.FilialCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.financeiro.dao.ConfiguracaoConciliadoraRecebimentoFilialDAO;

import unnamed.XorStringDecoderB;

public class ConfiguracaoConciliadoraRecebimentoFilialRN extends AbstractRegraNegocio<ConfiguracaoConciliadoraRecebimentoFilial, ConfiguracaoConciliadoraRecebimentoFilialDAO> {

    public ConfiguracaoConciliadoraRecebimentoFilialRN() {
        super(new ConfiguracaoConciliadoraRecebimentoFilialDAO());
    }

    public static ConfiguracaoConciliadoraRecebimentoFilialRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ConfiguracaoConciliadoraRecebimentoFilialRN.class);
    }

    /** Filiais vinculadas a configuracao da conciliadora de recebimentos. */
    public List<ConfiguracaoConciliadoraRecebimentoFilial> buscarPorIdConfiguracaoConciliacaoRecebimento(Long idConfiguracao) {
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idConfiguracao));
    }

    /** Troca as filiais vinculadas a configuracao pelas informadas. */
    public void gravaAtualizaDadosPorFilial(Sessao sessao, Long idConfiguracao, List<Long> idsFiliais) {
        // This command takes only idConfiguracao and runs even when idsFiliais is null; in that
        // case no per-branch command follows it.
        SqlNativo.executaComandoSql(XorStringDecoderB.decode(""), idConfiguracao);
        if (idsFiliais == null) {
            return;
        }
        // The LinkedHashSet drops repeated ids but keeps input order, so [3, 5, 3] runs the
        // per-branch command for 3 and then 5 only.
        for (Long idFilial : new LinkedHashSet<>(idsFiliais)) {
            SqlNativo.executaComandoSql(XorStringDecoderB.decode(""), idConfiguracao, idFilial);
        }
    }

    /**
     * Ids das filiais habilitadas na conciliadora de recebimentos: as vinculadas a alguma configuracao e com licenca da
     * conciliacao de recebimentos no CNPJ, sem repeticao.
     */
    public List<Long> buscarIdsFiliaisLicenciadasHabilitadas(Sessao sessao) {
        LinkedHashSet<Long> ids = new LinkedHashSet<>();
        for (ConfiguracaoConciliadoraRecebimentoFilial vinculo : buscarLista()) {
            // Links with a null idFilial are skipped, and a branch already accepted is not looked
            // up again.
            if (vinculo.getIdFilial() != null && !ids.contains(vinculo.getIdFilial())) {
                Filial filial = FilialCommonRN.getInstance().buscarPorId(vinculo.getIdFilial());
                // A branch that FilialCommonRN cannot find is dropped. The licence is checked per
                // CNPJ, so links to branches 2 and 7, where only 7's CNPJ is licensed, yield [7].
                if (filial != null && LicencaManager.getInstance().possuiLicencaConciliacaoRecebimento(filial.getCnpj())) {
                    ids.add(vinculo.getIdFilial());
                }
            }
        }
        // Copies the ids into a list in first-seen order, which follows the order buscarLista
        // returns the links.
        return new ArrayList<>(ids);
    }

    /** Se mais de uma filial esta habilitada na conciliadora de recebimentos (a tela passa a filtrar por filial). */
    public boolean isPossuiMaisDeUmaFilialLicenciadaHabilitada(Sessao sessao) throws UnicoMensagemUsuarioException {
        // Runs the full lookup on every call; the result is true only for two or more branches.
        return buscarIdsFiliaisLicenciadasHabilitadas(sessao).size() > 1;
    }

    /** Combo das filiais habilitadas na conciliadora de recebimentos. */
    public UnicoComboboxControler getComboFiliaisLicenciadasHabilitadas(Sessao sessao) {
        // The combo is built from the same list that the more-than-one check counts.
        return FilialCommonRN.getInstance().getComboPorIdFilial(buscarIdsFiliaisLicenciadasHabilitadas(sessao));
    }
}

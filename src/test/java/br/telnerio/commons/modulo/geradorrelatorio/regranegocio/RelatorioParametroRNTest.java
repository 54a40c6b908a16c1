/*
 * Runs RelatorioParametroRN.atualizarParametrosRelatorio on two JasperReports design parameters.
 * It checks that each stored RelatorioParametro gets the TipoDadoBase that matches its value
 * class, in the order the parameters were given: BigDecimal gives NUMERIC and Date gives DATE.
 */
package br.telnerio.commons.modulo.geradorrelatorio.regranegocio;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.model.TipoDadoBase;
import br.telnerio.commons.domain.pojo.relatorio.RelatorioParametro;
import net.sf.jasperreports.engine.design.JRDesignParameter;

/** The parameters of an imported JRXML keep the data type that first-commit RelatorioProgramadoView compares with TipoDadoBase. */
class RelatorioParametroRNTest {

    @Test
    void parametrosDoArquivoGuardamTipoDado() throws Exception {
        List<RelatorioParametro> gravados = new ArrayList<>();
        // excluirPorIdRelatorio and incluir are replaced so the update runs without a database:
        // deletion does nothing, and each parameter to be stored is collected in gravados in call
        // order.
        RelatorioParametroRN rn = new RelatorioParametroRN() {
            @Override
            public void excluirPorIdRelatorio(Sessao sessao, Long idRelatorio) {
            }

            @Override
            public Long incluir(RelatorioParametro objeto, Sessao sessao) {
                gravados.add(objeto);
                return 1L;
            }
        };
        JRDesignParameter valor = new JRDesignParameter();
        valor.setName("valor");
        valor.setValueClass(BigDecimal.class);
        JRDesignParameter data = new JRDesignParameter();
        data.setName("data");
        data.setValueClass(Date.class);
        // The replaced methods ignore the session, so null serves here.
        rn.atualizarParametrosRelatorio(null, List.of(valor, data), 5L);
        assertEquals(TipoDadoBase.NUMERIC, gravados.get(0).getTipoDado());
        assertEquals(TipoDadoBase.DATE, gravados.get(1).getTipoDado());
    }
}

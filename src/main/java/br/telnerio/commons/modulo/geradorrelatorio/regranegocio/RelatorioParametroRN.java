/*
 * Stores the parameters of a configured report. associarParametrosRelatorio attaches an imported
 * list to a freshly inserted report. atualizarParametrosRelatorio replaces the report's parameters
 * with ready RelatorioParametro objects or with the JRParameter entries of a JasperReports design,
 * using getTipoDado to map each value class to a TipoDadoBase. Both write paths clear the id and
 * set idRelatorio before incluir, then put the returned id back on each object.
 */
package br.telnerio.commons.modulo.geradorrelatorio.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.model.TipoDadoBase;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.relatorio.RelatorioParametro;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.RelatorioParametroCommonRN;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

import net.sf.jasperreports.engine.JRParameter;

import unnamed.XorStringDecoderB;

public class RelatorioParametroRN extends RelatorioParametroCommonRN {

    public static RelatorioParametroRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(RelatorioParametroRN.class);
    }

    public List<RelatorioParametro> buscarListaPorIdRelatorio(Long idRelatorio) {
        // Reads the report's parameters through an equality condition on idRelatorio, with no
        // session.
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idRelatorio));
    }

    /** Grava os parametros de um relatorio importado como parametros do relatorio recem-incluido. */
    public void associarParametrosRelatorio(Sessao sessao, List<RelatorioParametro> parametros, Long idRelatorio) throws UnicoMensagemUsuarioException {
        // A null list means nothing to attach. Since nothing is deleted here, calling this on a
        // report that already has parameters adds to them.
        if (parametros == null) {
            return;
        }
        for (RelatorioParametro parametro : parametros) {
            parametro.setId(null);
            parametro.setIdRelatorio(idRelatorio);
            // The id returned by incluir is written back onto the caller's object, so after the
            // loop the given list holds the stored ids.
            parametro.setId(incluir(parametro, sessao));
        }
    }

    /**
     * Troca os parametros do relatorio pelos informados: os parametros do arquivo do relatorio (JRParameter, os do
     * proprio Jasper ja retirados) ou parametros ja montados; os anteriores do relatorio sao excluidos.
     */
    public void atualizarParametrosRelatorio(Sessao sessao, List<?> parametros, Long idRelatorio) throws UnicoMensagemUsuarioException {
        // Old parameters are deleted first, even for a null list, so null leaves the report with
        // no parameters at all.
        excluirPorIdRelatorio(sessao, idRelatorio);
        if (parametros == null) {
            return;
        }
        for (Object item : parametros) {
            RelatorioParametro parametro;
            // The list may mix both kinds. Any other item type is skipped without error and
            // without being counted.
            if (item instanceof RelatorioParametro) {
                parametro = (RelatorioParametro) item;
                // A ready parameter keeps its own fields and only loses its id, so incluir stores
                // it as a new row.
                parametro.setId(null);
            } else if (item instanceof JRParameter) {
                JRParameter jrParameter = (JRParameter) item;
                // Parameters the Jasper engine defines itself are left out, so only the design's
                // own parameters reach the table.
                if (jrParameter.isSystemDefined()) {
                    continue;
                }
                parametro = new RelatorioParametro();
                parametro.setParametro(jrParameter.getName());
                parametro.setTipoDado(getTipoDado(jrParameter.getValueClassName()));
                parametro.setDescricaoParametro(jrParameter.getDescription());
                // With no default value expression the stored default is null. Otherwise the
                // expression's raw text is kept exactly as written in the design, without
                // evaluating it.
                parametro.setValorPadrao(jrParameter.getDefaultValueExpression() == null ? null
                        : jrParameter.getDefaultValueExpression().getText());
            } else {
                continue;
            }
            parametro.setIdRelatorio(idRelatorio);
            // Both branches meet here, so every stored row, ready or built from a JRParameter, is
            // tied to idRelatorio and gets its new id back.
            parametro.setId(incluir(parametro, sessao));
        }
    }

    /** Tipo do parametro na tela do relatorio pela classe do parametro no arquivo (texto quando nao e numero nem data). */
    private static TipoDadoBase getTipoDado(String classe) {
        // Matches the fully qualified class name from the design. For example, "java.lang.Long"
        // gives BIGINT and "java.math.BigDecimal" gives NUMERIC. String.equals with a null
        // argument is false, so null needs no special case.
        if (BigDecimal.class.getName().equals(classe)) {
            return TipoDadoBase.NUMERIC;
        } else if (Long.class.getName().equals(classe)) {
            return TipoDadoBase.BIGINT;
        } else if (Integer.class.getName().equals(classe)) {
            return TipoDadoBase.INT;
        } else if (Short.class.getName().equals(classe)) {
            return TipoDadoBase.SMALLINT;
        } else if (Timestamp.class.getName().equals(classe)) {
            return TipoDadoBase.DATETIME;
        } else if (Date.class.getName().equals(classe) || java.sql.Date.class.getName().equals(classe)) {
            return TipoDadoBase.DATE;
        }
        // Any other class, such as java.lang.String or java.lang.Boolean, and a null name fall
        // through to CHARACTER_VARYING.
        return TipoDadoBase.CHARACTER_VARYING;
    }
}

/*
 * Business rules for price-formation change logs. Most query methods pass their arguments straight
 * to FormacaoPrecoProdutoLogDAO, and the date-range search first formats its dates into strings.
 * getMapResultSetDetalhes builds the detail grid for one log entry. It first calls esconderCampos,
 * which sets to null the fields that the branch's tax regime, branch properties 170 and 177, and
 * the calculation mode do not apply to. It then reads every remaining field by reflection and
 * builds one label/value row per field, adding two rows per price list when the price-list feature
 * is active.
 */
package br.telnerio.commons.modulo.preco.regranegocio;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.model.Coluna;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dicionario.cadastros.FormacaoPrecoLogTB;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FormacaoPrecoLog;
import br.telnerio.commons.domain.pojo.FormacaoPrecoLogPautaPreco;
import br.telnerio.commons.domain.pojo.PautaPreco;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoPreco;
import br.telnerio.commons.domain.pojo.enuns.TipoEnquadramentoFilial;
import br.telnerio.commons.domain.pojo.enuns.TipoValorCalculoCusto;
import br.telnerio.commons.domain.regranegocio.FormacaoPrecoLogCommonRN;
import br.telnerio.commons.domain.regranegocio.FormacaoPrecoLogPautaPrecoRN;
import br.telnerio.commons.domain.regranegocio.PautaPrecoRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.preco.dao.FormacaoPrecoProdutoLogDAO;
import br.telnerio.commons.modulo.preco.enums.EnumTipoConsultaPreco;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class FormacaoPrecoLogRN extends FormacaoPrecoLogCommonRN {

    /**
     * Used both as the map key for percentage values and as the text searched for in field names
     * to tell percentages apart from amounts.
     */
    private final String PERCENTUAL = "percentual";
    /**
     * Map key for every non-percentage value, and also for the price-list rows.
     */
    private final String VALUE = "value";

    public FormacaoPrecoLogRN() {
        super(new FormacaoPrecoProdutoLogDAO());
    }

    @Override
    protected FormacaoPrecoProdutoLogDAO getDao() {
        return (FormacaoPrecoProdutoLogDAO) super.getDao();
    }

    public static FormacaoPrecoLogRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(FormacaoPrecoLogRN.class);
    }

    /**
     * Returns every log of one price formation, with no date filter.
     */
    public List<MapResultSet> buscarLogs(Long idFormacaoPreco) {
        return getDao().buscarLogs(idFormacaoPreco);
    }

    /**
     * A null date is passed to the DAO as null. A non-null date is formatted with a fixed pattern
     * and given a fixed suffix, so the DAO receives both bounds as text.
     */
    public List<MapResultSet> buscarLogs(Long idFormacaoPreco, LocalDate dataInicial, LocalDate dataFinal) {
        String dataInicial_ = null;
        String dataFinal_ = null;
        if (dataInicial != null) {
            dataInicial_ = Util.formataDataHora(dataInicial, XorStringDecoderB.decode("")) + XorStringDecoderB.decode("");
        }
        if (dataFinal != null) {
            dataFinal_ = (Util.formataDataHora(dataFinal, XorStringDecoderB.decode("")) + XorStringDecoderB.decode(""));
        }
        return getDao().buscarLogs(idFormacaoPreco, dataInicial_, dataFinal_);
    }

    /**
     * Builds one map per field to show. A field gets a row only if it has a mapped column that is
     * marked to show in the grid and its getter returns a non-null value. Because of that last
     * check, the fields nulled by esconderCampos drop out of the result.
     */
    public List<MapResultSet> getMapResultSetDetalhes(Sessao sessao, Long idFormacaoPrecoLog) throws UnicoMensagemUsuarioException {
        FormacaoPrecoLog formacaoPrecoLog = buscarPorId(idFormacaoPrecoLog);
        List<MapResultSet> listMapResultSet = new ArrayList<MapResultSet>();

        FormacaoPrecoLogTB formacaoPrecoLogTB = new FormacaoPrecoLogTB();

        // This must run before the field loop, because hiding works only by nulling fields that
        // the loop then skips.
        esconderCampos(sessao, formacaoPrecoLog);

        for (Field field : formacaoPrecoLog.getClass().getDeclaredFields()) {
            MapResultSet map = new MapResultSet();

            // Columns are looked up by the lower-cased Java field name, so a field with no
            // matching column in FormacaoPrecoLogTB is ignored.
            Coluna coluna = formacaoPrecoLogTB.getColuna(field.getName().toLowerCase());
            if (coluna != null) {

                // When the price-list feature is active, columns whose name contains a fixed text
                // are skipped here, because that data is shown by the price-list rows appended
                // after the loop.
                if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)
                        && coluna.getNome().contains(XorStringDecoderB.decode(""))) {
                    continue;
                }

                if (coluna.isMostrarGrid()) {

                    String mascara = VALUE;
                    Object value = null;

                    String comentario = coluna.getComentario();

                    // Only BigDecimal fields and the two enum types produce a value; a field of
                    // any other type leaves the map without a value entry and is never added.
                    if (field.getType().equals(BigDecimal.class)) {
                        if (getValue(formacaoPrecoLog, getGetNameMethod(field.getName())) != null) {
                            // For example, a field named percentualLucro is stored under the
                            // "percentual" key and valorLucro under "value", each formatted with a
                            // two-decimal quantity mask.
                            if (field.getName().contains(PERCENTUAL)) {
                                mascara = PERCENTUAL;
                            } else {
                                mascara = VALUE;
                            }
                            value = getValue(formacaoPrecoLog, getGetNameMethod(field.getName()));
                            map.put(mascara, Util.bigDecimal2String(new BigDecimal(String.valueOf(value)), Util.getMascaraQuantidade(2)));
                        }
                    } else if (field.getType().equals(ModoCalculoPreco.class) || field.getType().equals(TipoValorCalculoCusto.class)) {
                        mascara = VALUE;
                        value = getValue(formacaoPrecoLog, getGetNameMethod(field.getName()));
                        // The enum is shown by its description rather than its constant name.
                        map.put(mascara, ((AbstractEnum) value).getDescricao());
                    }

                    map.put(XorStringDecoderB.decode(""), comentario);

                    // The check uses the key chosen for this field, so the label entry put just
                    // above never qualifies a row on its own.
                    if (map.get(mascara) != null) {
                        listMapResultSet.add(map);
                    }
                }
            }
        }

        // Each price-list log entry adds two rows labelled with the price list's name: one with
        // its quantity and one with its adjusted sale price.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
            List<FormacaoPrecoLogPautaPreco> listFormacaoPrecoPauta = FormacaoPrecoLogPautaPrecoRN.getInstance().buscarListaPorIdFormacaoPrecoLog(idFormacaoPrecoLog);

            if (!Util.listNullOrEmpty(listFormacaoPrecoPauta)) {
                for (FormacaoPrecoLogPautaPreco itemPauta : listFormacaoPrecoPauta) {
                    PautaPreco pautaPreco = PautaPrecoRN.getInstance().buscarPorId(itemPauta.getIdPauta());

                    // If the price list is not found, its id is used as the label instead.
                    String nomePauta = pautaPreco != null ? pautaPreco.getNome() : "" + itemPauta.getIdPauta();

                    MapResultSet mapPercentual = new MapResultSet();
                    mapPercentual.put(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + nomePauta);
                    mapPercentual.put(VALUE, Util.bigDecimal2String(itemPauta.getQuantidade(), XorStringDecoderB.decode("")));
                    listMapResultSet.add(mapPercentual);
                    
                    MapResultSet mapValor = new MapResultSet();
                    mapValor.put(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + nomePauta);
                    mapValor.put(VALUE, Util.bigDecimal2String(itemPauta.getPrecoVendaAjustado(), XorStringDecoderB.decode("")));
                    listMapResultSet.add(mapValor);

                }
            }
        }

        return listMapResultSet;
    }

    /**
     * System-based hiding is always applied. Mode-specific hiding follows only for MARKUP or
     * MARGEM_CONTRIBUICAO, so a log with no mode keeps every field that survived the first step.
     */
    public void esconderCampos(Sessao sessao, FormacaoPrecoLog formacaoPrecoLog) {
        esconderCamposBySistema(sessao, formacaoPrecoLog);

        if (formacaoPrecoLog.getModoCalculoPreco() == ModoCalculoPreco.MARKUP) {
            esconderCamposMarkup(formacaoPrecoLog);
        } else if (formacaoPrecoLog.getModoCalculoPreco() == ModoCalculoPreco.MARGEM_CONTRIBUICAO) {
            esconderCamposMargem(sessao, formacaoPrecoLog);
        }
    }

    private void esconderCamposBySistema(Sessao sessao, FormacaoPrecoLog formacaoPrecoLog) {
        // Branches under Simples Nacional, or with property 170 off, hide the PIS/COFINS entry and
        // exit fields and the IPI exit fields.
        if (sessao.getFilial().getTipoEnquadramento()
                == TipoEnquadramentoFilial.SIMPLESNACIONAL
                || !PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 170)) {
            formacaoPrecoLog.setPercentualPisCofinsEntrada(null);
            formacaoPrecoLog.setValorPisCofinsEntrada(null);

            formacaoPrecoLog.setPercentualPisCofinsSaida(null);
            formacaoPrecoLog.setValorPisCofinsSaida(null);

            formacaoPrecoLog.setPercentualIpiSaida(null);
            formacaoPrecoLog.setValorIpiSaida(null);
        }

        // Branches under Simples Nacional, or with property 177 off, hide the ICMS entry
        // percentage, its reduction and its value.
        if (sessao.getFilial().getTipoEnquadramento() == TipoEnquadramentoFilial.SIMPLESNACIONAL
                || !PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 177)) {
            formacaoPrecoLog.setPercentualIcmsEntrada(null);
            formacaoPrecoLog.setPercentualReducaoIcmsEntrada(null);
            formacaoPrecoLog.setValorIcmsEntrada(null);
        }
    }

    /**
     * In markup mode the fields used by the contribution-margin calculation are hidden: indirect
     * cost, other taxes, PIS/COFINS and IPI on exit, commission, profit, adjusted profit, exit
     * ICMS and the reduction rate.
     */
    private void esconderCamposMarkup(FormacaoPrecoLog formacaoPrecoLog) {
        formacaoPrecoLog.setPercentualCustoIndireto(null);
        formacaoPrecoLog.setValorCustoIndireto(null);

        formacaoPrecoLog.setPercentualOutrosImpostosPreco(null);
        formacaoPrecoLog.setValorOutrosImpostosPreco(null);

        formacaoPrecoLog.setPercentualPisCofinsSaida(null);
        formacaoPrecoLog.setValorPisCofinsSaida(null);

        formacaoPrecoLog.setPercentualIpiSaida(null);
        formacaoPrecoLog.setValorIpiSaida(null);

        formacaoPrecoLog.setPercentualComissao(null);
        formacaoPrecoLog.setValorComissao(null);

        formacaoPrecoLog.setPercentualLucro(null);
        formacaoPrecoLog.setValorLucro(null);

        formacaoPrecoLog.setPercentualLucroAjustado(null);
        formacaoPrecoLog.setValorLucroAjustado(null);

        formacaoPrecoLog.setPercentualIcmsSaida(null);
        formacaoPrecoLog.setValorIcmsSaida(null);
        
        formacaoPrecoLog.setAliquotaReducaoIcmsNfcESat(null);
    }

    /**
     * In margin mode the markup fields are hidden, and then the same regime and property tests as
     * in esconderCamposBySistema are applied.
     */
    private void esconderCamposMargem(Sessao sessao, FormacaoPrecoLog formacaoPrecoLog) {
        formacaoPrecoLog.setPercentualMarkup(null);
        formacaoPrecoLog.setValorMarkup(null);

        formacaoPrecoLog.setPercentualMarkupAjustado(null);
        formacaoPrecoLog.setValorMarkupAjustado(null);

        if (sessao.getFilial().getTipoEnquadramento()
                == TipoEnquadramentoFilial.SIMPLESNACIONAL
                || !PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 170)) {

            formacaoPrecoLog.setPercentualPisCofinsSaida(null);
            formacaoPrecoLog.setValorPisCofinsSaida(null);

            formacaoPrecoLog.setPercentualIpiSaida(null);
            formacaoPrecoLog.setValorIpiSaida(null);
        }

        if (sessao.getFilial().getTipoEnquadramento() == TipoEnquadramentoFilial.SIMPLESNACIONAL
                || !PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 177)) {
            formacaoPrecoLog.setPercentualIcmsEntrada(null);
            formacaoPrecoLog.setPercentualReducaoIcmsEntrada(null);
            formacaoPrecoLog.setValorIcmsEntrada(null);
        }
    }

    /**
     * Calls a public no-argument method by name. Any reflection failure, or an exception thrown by
     * the getter, is rethrown as UnicoException, which this method does not declare.
     */
    private Object getValue(FormacaoPrecoLog formacaoPrecoLog, String nameMetod) {
        try {
            Method metod = formacaoPrecoLog.getClass().getMethod(nameMetod);
            return metod.invoke(formacaoPrecoLog);
        } catch (NoSuchMethodException | IllegalAccessException | IllegalArgumentException | InvocationTargetException ex) {
            throw new UnicoException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), ex);
        }
    }

    /**
     * Builds a getter name from a fixed prefix and the field name with its first letter
     * upper-cased, e.g. percentualLucro gives the prefix plus "PercentualLucro". An empty field
     * name would make substring throw.
     */
    private String getGetNameMethod(String campo) {
        return XorStringDecoderB.decode("") + campo.substring(0, 1).toUpperCase() + campo.substring(1);
    }

    public FormacaoPrecoLog buscarLogAnterior(Long idFormacao, Long idLog) {
        return getDao().buscarLogAnterior(idFormacao, idLog);
    }

    public USelect consultaParaRelatorioPreco(LocalDateTime dataInicial, LocalDateTime dataFinal, String statusAdministrativo, List<Filial> listaFilial,
                                              Long idGrupoProduto, Long idSubGrupoProduto, Usuario usuario, EnumTipoConsultaPreco tipo) {
        return getDao().consultaParaRelatorioPreco(dataInicial, dataFinal, statusAdministrativo, listaFilial, idGrupoProduto, idSubGrupoProduto, usuario, tipo);
    }

    public USelect consultaValoresAntigos(LocalDateTime dataLimite, long idFormacao, long idProduto) {
        return getDao().consultaValoresAntigos(dataLimite, idFormacao, idProduto);
    }

    /**
     * The arguments are passed to the DAO in a different order from this method's signature:
     * formation id, product id, then date.
     */
    public FormacaoPrecoLog buscaValoresUltimaAlteracaoPorData(LocalDateTime data, long idFormacao, long idProduto) {
        return getDao().buscarLogAnteriorPorData(idFormacao, idProduto, data);
    }

}

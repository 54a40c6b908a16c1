/*
 * Builds the coupon part of block C for one branch and period, reading the database through
 * USelect and Sql and storing records in the GeradorSpedFiscalModel held by the owning
 * GeradorSpedFiscal. ECF equipment (C400) is loaded first, then reductions Z (C405) with partial
 * totalizers (C420), coupons (C460) and items (C425, C470, C490), then corrections. SAT coupons
 * (C800, C850) and their daily summaries (C860, C890) follow. Each later step finds records by
 * keys made in earlier ones, so gerar's order matters. Most data problems become SpedException
 * entries in the model's exception list instead of stopping the run.
 */
package br.telnerio.commons.sped.fiscal;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.CalculoPisCofins;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.IPPT;
import br.telnerio.commons.domain.pojo.enuns.OrigemProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusNfce;
import br.telnerio.commons.domain.pojo.sped.TributacaoAnteriorProduto;
import br.telnerio.commons.domain.regranegocio.AbstractRemota;
import br.telnerio.commons.domain.regranegocio.ItemCommonRN;
import br.telnerio.commons.domain.regranegocio.ProdutoCommonRN;
import br.telnerio.commons.domain.regranegocio.UnidademedidaCommonRN;
import br.telnerio.commons.sped.fiscal.bloco0.Registro0200;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC400;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC405;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC420;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC425;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC460;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC470;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC490;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC800;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC850;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC860;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC890;
import br.telnerio.commons.sped.regranegocio.TributacaoAnteriorProdutoRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import unnamed.IIiIIiiiiiiiiI;

/**
 * Gerador do SPED Fiscal, modelo C Cupom.
 */
public class GeradorSpedFiscalCupomFiscal extends AbstractRemota {

    public static final int SPED_FISCAL         = 1;
    public static final int SPED_PIS_COFINS     = 2;

    /**
     * Owner of the shared model and of the product and unit registration used by the SAT and item
     * steps; every step reads and writes its model.
     */
    private final GeradorSpedFiscal geradorSpedFiscal;
    /**
     * Earlier product taxations for the period, keyed by product id; it stays null until gerar
     * loads it, and until then getTributacaoAnteriorProduto returns null for every product.
     */
    private HashMap<Long, List<TributacaoAnteriorProduto>> tributacoesAnteriores;
    /**
     * Set when an ECF item points to a product that can't be found; that item is dropped before
     * agrupaValidacao, so its value is missing from the validation sums, and validaTotaisReducao
     * then stops reporting total mismatches.
     */
    private  boolean possuiExcecaoProdutoNaoExistente = false;

    /**
     * All output goes to the owner's model, so callers read the records there after gerar returns.
     */
    public GeradorSpedFiscalCupomFiscal(GeradorSpedFiscal geradorSpedFiscal) {
        this.geradorSpedFiscal = geradorSpedFiscal;
    }

    /**
     * Returns the owner's model on every call, so all steps share the same record maps.
     */
    private GeradorSpedFiscalModel getModel() {
        return geradorSpedFiscal.getModel();
    }

    public GeradorSpedFiscal getGeradorSpedFiscal() {
        return geradorSpedFiscal;
    }

    /**
     * Inicia a geracao do SPED Fiscal.
     *
     * @throws UnicoMensagemUsuarioException
     */
    public void gerar() throws UnicoMensagemUsuarioException {
        
        // Earlier taxations are loaded before any step that computes PIS/COFINS. After that the
        // order is fixed: ECF serials must exist before reductions, reductions before coupons, and
        // coupons before items; the corrections and the final validation then work on the finished
        // C405 records.
        tributacoesAnteriores = TributacaoAnteriorProdutoRN.getInstance().buscarTributacoesParaCalculoSped(getModel().getDataInicial(), getModel().getDataFinal());
        processarEquipamentosECF();
        // Called once the equipment map is filled, passing true only when at least one ECF was
        // found for the branch and period.
        getGeradorSpedFiscal().validarTributacoesSimplesNacional(getModel().getRegistrosC400() != null && getModel().getRegistrosC400().values().size() > 0);
        processarReducoesZ();
        processarCuponsFiscais();
        processarItensCupomFiscal();
        // Runs after items so the decision about reductions without sales sees the final coupon
        // and totalizer sets.
        consisteReducaoZSemVendas();
        zerarIcmsPerfilCEstadoRN();
        // SAT coupons must be built before processarEquipamentosSAT, which groups them into daily
        // summaries.
        processarCupomSAT();
        processarEquipamentosSAT();
        // Compares the per-code sums collected by agrupaValidacao during item processing with the
        // reduction totalizers.
        validaTotaisReducao();
    }

    /**
     * Fills the C400 map, keyed by ECF serial number, from two distinct queries over the period
     * and branch. Only serials found here are processed later: reductions, coupons and items of
     * any other serial are skipped.
     */
    private void processarEquipamentosECF() {
        USelect select = new USelect(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""));
        select.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new Referencia(""));
        select.add(new Referencia(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new Referencia(""));
        select.add(new Referencia(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, getModel().getDataInicial()));
        select.add(new Condicao("", Operador.MENOR_IGUAL_QUE, getModel().getDataFinal()));
        // In this first query, only sales, unfinished sales and pre-sale downloads qualify.
        select.add(new Condicao(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), Operador.CONTIDO_EM, br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao.VENDA.getId(), br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao.VENDA_NAO_CONCLUIDA.getId(), br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao.DESCARGA_PREVENDAS.getId()));
        select.add(new Condicao("", Operador.IGUAL, getModel().getFilial().getCodigo()));
        select.add(new Condicao(OperadorLogico.E));
        // The parentheses make the flag test read as "differs from SIM or is null" and join it to
        // the other conditions with AND as one unit; without them, SQL precedence would let the OR
        // split the whole filter.
        select.add(new Condicao(Separador.ABRE_PARENTESIS));
        select.add(new Condicao(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), Operador.DIFERENTE, EnumSimNao.SIM.getId().intValue()));
        select.add(new Condicao(OperadorLogico.OU));
        select.add(new Condicao(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), Operador.IS_NULL));
        select.add(new Condicao(Separador.FECHA_PARENTESIS));
        select.setDistinct(true);

        Sql sql = new Sql(select);
        sql.executaQuery();

        while (sql.next()) {
            String numeroSerieECF = sql.getString(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""));
            RegistroC400 registro = new RegistroC400();
            registro.setNumeroSerieECF(numeroSerieECF);
            registro.setModeloECF(sql.getString(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
            registro.setNumeroECF(sql.getInt(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
            // A later row with the same serial replaces the record stored for it.
            getModel().getRegistrosC400().put(numeroSerieECF, registro);
        }
        sql.close();

        //Busca tambem os equipamentos das operacoes desconsideradas na consulta anterior.
        select = new USelect(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""));
        // The second query keeps only the date range and the branch, so equipment whose operations
        // failed the type or flag filters above still gets a C400.
        select.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new Referencia(""));
        select.add(new Referencia(""));
        select.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, getModel().getDataInicial()));
        select.add(new Condicao("", Operador.MENOR_IGUAL_QUE, getModel().getDataFinal()));
        select.add(new Condicao("", Operador.IGUAL, getModel().getFilial().getCodigo()));
        select.setDistinct(true);

        sql = new Sql(select);
        sql.executaQuery();

        while (sql.next()) {
            String numeroSerieECF = sql.getString(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""));
            RegistroC400 registro = getModel().getRegistrosC400().get(numeroSerieECF);

            // Only serials missing from the map are added, so for serials found by both queries
            // the model and number from the first query are kept.
            if (registro == null) {
                registro = new RegistroC400();
                registro.setNumeroSerieECF(numeroSerieECF);
                registro.setModeloECF(sql.getString(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
                registro.setNumeroECF(sql.getInt(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
                getModel().getRegistrosC400().put(numeroSerieECF, registro);
            }
        }
        sql.close();
    }

    /**
     * Reads the reductions Z of the period and branch and attaches each one, with its partial
     * totalizers, to the C400 of its serial.
     */
    private void processarReducoesZ() {

        USelect select = new USelect(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")); 

        select.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new ColunaSQL(""));

        select.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));

        select.add(new Referencia(""));
                
        // The period bounds are inclusive at both ends, as in every query of this class.
        select.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, getModel().getDataInicial()));
        select.add(new Condicao("", Operador.MENOR_IGUAL_QUE, getModel().getDataFinal()));
        select.add(new Condicao("", Operador.IGUAL, getModel().getFilial().getCodigo()));

        Sql sql = new Sql(select);
        sql.executaQuery();

        while (sql.next()) {
            // Rows for serials absent from the C400 map are dropped without any message.
            String numeroSerieECF = sql.getString(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""));
            RegistroC400 registro = getModel().getRegistrosC400().get(numeroSerieECF);
            if (registro == null) {
                continue;
            }

            LocalDate data = sql.getDate("");
            // Read separately from the CRZ stored on the record; it is used only to build the map
            // key.
            Integer crz = sql.getInt(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""));

            RegistroC405 rz = new RegistroC405();
            rz.setDataMovimento(data);
            rz.setCro(sql.getInt(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
            rz.setCrz(sql.getInt(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
            rz.setUltimoCOO(sql.getInt(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
            // Grand total and gross sales are read with the scale argument 2, like the other money
            // columns here.
            rz.setGrandeTotalFinal(sql.getBigDecimal(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), 2));
            rz.setValorVendaBruta(sql.getBigDecimal(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), 2));

            // With the CRZ parameter on, the key is LocalDate's ISO text followed by crz, so two
            // reductions of the same day stay apart; with it off, the key is the date text alone
            // and reductions of one day share it. Example: crz 15 on a date whose text is D gives
            // key D15.
            if (getModel().getFilial().getParametroSpedFiscal().isConsideraCrz()) {
                registro.addReducaoZ(data.toString() + crz, rz);
            } else {
                registro.addReducaoZ(data.toString(), rz);
            }

            //Os totalizadores parciais so sao lidos quando o valor de controle for positivo
            if (sql.getBigDecimal(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), 2).compareTo(BigDecimal.ZERO) > 0) {
                // Nine slots per row, numbered 1 to 9. Each slot has two column families whose
                // names end in the slot number, and each positive value becomes one C420.
                for (byte idf = 1; idf <= 9; idf++) {
                    BigDecimal valor = sql.getBigDecimal(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("") + idf, 2);
                    if (valor.compareTo(BigDecimal.ZERO) > 0) {
                        // The code comes from a per-slot column times Util.CEM, rounded HALF_DOWN
                        // to scale 0 and padded by Util.zeroEsquerda to width 4. If Util.CEM is
                        // 100, a column value of 7.00 gives 700 before padding and 18.00 gives
                        // 1800.
                        BigDecimal valorRounded = sql.getBigDecimal(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("") + idf, 2).multiply(Util.CEM).setScale(0, RoundingMode.HALF_DOWN);
                        String codigoTotalizador = IIiIIiiiiiiiiI.IiIiiiiiiiiIII("") + Util.zeroEsquerda(valorRounded.toString(), 4);
                        int numeroTotalizadorParcial = 0;
                        // The totalizer number is taken from the digits of a text column; no
                        // digits leaves 0, and 0 is stored as an empty number.
                        String numero = Util.apenasNumeros(sql.getString(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("") + idf + IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
                        if (!Util.stringNullOrEmpty(numero)) {
                            numeroTotalizadorParcial = Integer.parseInt(numero);
                        }

                        // The code is both the record's code and its key under the reduction, so
                        // items find the totalizer later through the same text.
                        RegistroC420 r = new RegistroC420();
                        r.setCodigoTotalizador(codigoTotalizador);
                        r.setValorAcumulado(valor);
                        r.setNumeroTotalizador(numeroTotalizadorParcial > 0 ? String.valueOf(numeroTotalizadorParcial) : "");
                        rz.addTotalizadorParcial(codigoTotalizador, r);
                    }
                    // Second family: the same code derivation with its own prefix, and the number
                    // read as an integer column instead of from text.
                    valor = sql.getBigDecimal(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("") + idf, 2);
                    if (valor.compareTo(BigDecimal.ZERO) > 0) {
                        BigDecimal valorRounded = sql.getBigDecimal(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("") + idf, 2).multiply(Util.CEM).setScale(0, RoundingMode.HALF_DOWN);
                        String codigoTotalizador = "" + Util.zeroEsquerda(valorRounded.toString(), 4);
                        int numeroTotalizadorParcial = sql.getInt(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("") + idf + IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""));

                        RegistroC420 r = new RegistroC420();
                        r.setCodigoTotalizador(codigoTotalizador);
                        r.setValorAcumulado(valor);
                        r.setNumeroTotalizador(numeroTotalizadorParcial > 0 ? String.valueOf(numeroTotalizadorParcial) : "");

                        rz.addTotalizadorParcial(codigoTotalizador, r);
                    }
                }

                // Totalizers outside the nine slots; each is added only when its column holds a
                // positive value, under a fixed code that is also its map key.
                BigDecimal valor = sql.getBigDecimal(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), 2);

                if (valor.compareTo(BigDecimal.ZERO) > 0) {
                    RegistroC420 r = new RegistroC420();
                    r.setCodigoTotalizador(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""));
                    r.setValorAcumulado(valor);
                    rz.addTotalizadorParcial(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), r);
                }
                valor = sql.getBigDecimal(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), 2);
                if (valor.compareTo(BigDecimal.ZERO) > 0) {
                    RegistroC420 r = new RegistroC420();
                    r.setCodigoTotalizador(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""));
                    r.setValorAcumulado(valor);
                    rz.addTotalizadorParcial(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), r);
                }
                valor = sql.getBigDecimal(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), 2);
                if (valor.compareTo(BigDecimal.ZERO) > 0) {
                    RegistroC420 r = new RegistroC420();
                    r.setCodigoTotalizador(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""));
                    r.setValorAcumulado(valor);
                    rz.addTotalizadorParcial(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), r);
                }
                valor = sql.getBigDecimal(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), 2);
                if (valor.compareTo(BigDecimal.ZERO) > 0) {
                    RegistroC420 r = new RegistroC420();
                    r.setCodigoTotalizador(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""));
                    r.setValorAcumulado(valor);
                    rz.addTotalizadorParcial(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), r);
                }
                valor = sql.getBigDecimal(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), 2);
                if (valor.compareTo(BigDecimal.ZERO) > 0) {
                    RegistroC420 r = new RegistroC420();
                    r.setCodigoTotalizador(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""));
                    r.setValorAcumulado(valor);
                    rz.addTotalizadorParcial(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), r);
                }

                valor = sql.getBigDecimal(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), 2);
                if (valor.compareTo(BigDecimal.ZERO) > 0) {
                    RegistroC420 r = new RegistroC420();
                    r.setCodigoTotalizador(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""));
                    r.setValorAcumulado(valor);
                    rz.addTotalizadorParcial(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), r);
                }

                valor = sql.getBigDecimal(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), 2);
                if (valor.compareTo(BigDecimal.ZERO) > 0) {
                    RegistroC420 r = new RegistroC420();
                    r.setCodigoTotalizador(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""));
                    r.setValorAcumulado(valor);
                    rz.addTotalizadorParcial(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), r);
                }

                valor = sql.getBigDecimal(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), 2);
                if (valor.compareTo(BigDecimal.ZERO) > 0) {
                    RegistroC420 r = new RegistroC420();
                    r.setCodigoTotalizador(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""));
                    r.setValorAcumulado(valor);
                    rz.addTotalizadorParcial(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), r);
                }

                valor = sql.getBigDecimal(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), 2);
                if (valor.compareTo(BigDecimal.ZERO) > 0) {
                    RegistroC420 r = new RegistroC420();
                    r.setCodigoTotalizador(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""));
                    r.setValorAcumulado(valor);
                    rz.addTotalizadorParcial(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), r);
                }

                valor = sql.getBigDecimal(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), 2);
                if (valor.compareTo(BigDecimal.ZERO) > 0) {
                    RegistroC420 r = new RegistroC420();
                    r.setCodigoTotalizador(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""));
                    r.setValorAcumulado(valor);
                    rz.addTotalizadorParcial(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), r);
                }

                valor = sql.getBigDecimal(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), 2);
                if (valor.compareTo(BigDecimal.ZERO) > 0) {
                    RegistroC420 r = new RegistroC420();
                    r.setCodigoTotalizador(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""));
                    r.setValorAcumulado(valor);
                    rz.addTotalizadorParcial(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), r);
                }
            }

        }
        // Closing here releases the result set before the next step opens its own query.
        sql.close();
    }

    /**
     * Builds, without running, the query for SAT coupons of the branch and period; the caller
     * executes and closes it. Rows come ordered by a single column.
     */
    private USelect buscarOperacoesSAT() {
        USelect select = new USelect(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""));
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new Referencia(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new Referencia(""));
        select.add(new Referencia(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new Referencia(""));
        // The flag must equal SIM here, the opposite of the test used by the ECF queries.
        select.add(new Condicao(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
        select.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, getModel().getDataInicial()));
        select.add(new Condicao("", Operador.MENOR_IGUAL_QUE, getModel().getDataFinal()));
        select.add(new Condicao("", Operador.IGUAL, getModel().getFilial().getCodigo()));
        // Only documents of model CUPOM_FISCAL_SAT are read.
        select.add(new Condicao(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), Operador.IGUAL, ModeloNotaFiscal.CUPOM_FISCAL_SAT.getId()));
        // Rows where this column is zero or negative are left out.
        select.add(new Condicao(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), Operador.MAIOR_QUE, 0));
        select.add(new Ordem(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        return select;
    }

    /**
     * Builds one C800 per SAT operation, stored by operation id. For coupons not cancelled it
     * recomputes PIS/COFINS per item and groups the items into C850 records by CST, CFOP and ICMS
     * rate.
     */
    private void processarCupomSAT() throws UnicoMensagemUsuarioException {
        Sql operacoesSAT = new Sql(buscarOperacoesSAT());
        operacoesSAT.executaQuery();

        while (operacoesSAT.next()) {
            RegistroC800 registro = new RegistroC800();
            // The operation id is the key in the C800 map and is also used to load the coupon's
            // items.
            Long idOperacao = operacoesSAT.getLong("");
            // Starts from the header discount; each item's discount is added below.
            BigDecimal valorDesconto = operacoesSAT.getBigDecimal(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""));

            registro.setEnviarDadosPisCofinsSpedFiscal(geradorSpedFiscal.enviarDadosPisCofinsSpedFiscal());
            registro.setModeloDocumento(ModeloNotaFiscal.CUPOM_FISCAL_SAT);
            registro.setChaveCupom(operacoesSAT.getString(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
            // Only digits are kept; text with no digits gives coupon number 0.
            String apenasNumeros = Util.apenasNumeros(operacoesSAT.getString(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
            Integer numeroCupom = 0;
            if (!Util.stringNullOrEmpty(apenasNumeros)) {
                numeroCupom = Integer.valueOf(apenasNumeros);
            }
            registro.setNumeroCupom(numeroCupom);
            registro.setNumeroSat(operacoesSAT.getString(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
            registro.setDataEmissao(operacoesSAT.getDate(""));
            registro.setValorCupom(operacoesSAT.getBigDecimal(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
            registro.setValorMercadoriasServicos(operacoesSAT.getBigDecimal(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
            // The status id is converted through EnumUtils.getPorId into a StatusNfce value.
            StatusNfce statusNfce = EnumUtils.getPorId(StatusNfce.class, operacoesSAT.getInt(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
            SituacaoDocumentoFiscal situacao = null;
            LocalDate dataEmissao = operacoesSAT.getDate("");

            BigDecimal totalIcmsNota = BigDecimal.ZERO;;
            BigDecimal totalTributadoIcms = BigDecimal.ZERO;

            // Authorized, with or without pending issues, is regular; denied is denied; a
            // cancelled status or a set cancel flag is cancelled. Any other status logs an
            // exception and leaves the situation null; the C800 is still stored and, since it
            // doesn't count as cancelled, its items are still processed.
            if (statusNfce.equals(StatusNfce.AUTORIZADA) || statusNfce.equals(StatusNfce.AUTORIZADA_COM_PENDENCIA)) {
                situacao = SituacaoDocumentoFiscal.DOCUMENTO_REGULAR;
            } else if (statusNfce.equals(StatusNfce.NEGADA)) {
                situacao = SituacaoDocumentoFiscal.NFE_DENEGADA;
            } else if (statusNfce.equals(StatusNfce.CANCELADA) || operacoesSAT.getInt(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")) == 1) {
                situacao = SituacaoDocumentoFiscal.DOCUMENTO_CANCELADO;
            } else {
                String msg = IIiIIiiiiiiiiI.IiIiiiiiiiiIII("") + operacoesSAT.getString(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")) + IIiIIiiiiiiiiI.IiIiiiiiiiiIII("") + statusNfce.getDescricao() + IIiIIiiiiiiiiI.IiIiiiiiiiiIII("");
                getGeradorSpedFiscal().getModel().getExcecoesArquivo().add(new SpedException(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), RegistroC800.class, msg));
            }

            registro.setCodigoSituacao(situacao);
            // Cancelled coupons keep only header data: no items, no C850 groups, and no PIS,
            // COFINS, ICMS or discount totals set here.
            boolean isCancelada = SituacaoDocumentoFiscal.DOCUMENTO_CANCELADO.equals(registro.getCodigoSituacao());

            if (!isCancelada) {
                List<Item> itens = ItemCommonRN.getInstance().buscarListaPorIdOperacao(idOperacao);
                for (Item item : itens) {
                    // The product is loaded before the cancel test, so cancelled items still cost
                    // a lookup.
                    Produto produto = ProdutoCommonRN.getInstance().buscarPorCodigo(item.getProduto());

                    if (item.isCancelado()) {
                        continue;
                    }

                    CalculoPisCofins calculoPisCofins;

                    // PIS/COFINS source, first match wins: an earlier taxation in force on the
                    // emission date, then the product's own CST and rates when the item carries a
                    // CST, else the model's CFOP 5102 taxation.
                    TributacaoAnteriorProduto tributacaoAnteriorProduto = getTributacaoAnteriorProduto(produto.getId(), dataEmissao);

                    if (tributacaoAnteriorProduto != null) {
                        calculoPisCofins = new CalculoPisCofins(tributacaoAnteriorProduto, item.getQuantidade(), item.getPrecoLiquido(), item.getIcms(), getModel().getFilial());
                    } else if (item.getCstPisCofins() != null) {
                        calculoPisCofins = new CalculoPisCofins(produto.getCstPis(), item.getQuantidade(), item.getPrecoLiquido(), produto.getAliquotaPis(), produto.getAliquotaCofins(), item.getIcms(), getModel().getFilial(), produto.getPercRedBasePisCofinsSaida());
                    } else {
                        calculoPisCofins = new CalculoPisCofins(getModel().getTributacaoCFOP5102(), item.getQuantidade(), item.getPrecoLiquido(), item.getIcms(), getModel().getFilial());
                    }

                    // The item's stored CST and amounts are checked against the recomputation. A
                    // difference only logs an exception; the recomputed values are the ones summed
                    // into the C800.
                    if (!item.getCstPisCofins().equals(calculoPisCofins.getCstPisCofins())) {
                        String msg = IIiIIiiiiiiiiI.IiIiiiiiiiiIII("") + operacoesSAT.getString(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")) + IIiIIiiiiiiiiI.IiIiiiiiiiiIII("") + produto.getCodigo() + IIiIIiiiiiiiiI.IiIiiiiiiiiIII("") + item.getCstPisCofins() + IIiIIiiiiiiiiI.IiIiiiiiiiiIII("") + calculoPisCofins.getCstPisCofins() + IIiIIiiiiiiiiI.IiIiiiiiiiiIII("");
                        getGeradorSpedFiscal().getModel().getExcecoesArquivo().add(new SpedException(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), RegistroC800.class, msg));
                    } else if (item.getPis().compareTo(calculoPisCofins.getValorPis()) != 0 || item.getCofins().compareTo(calculoPisCofins.getValorCofins()) != 0) {
                        String msg = IIiIIiiiiiiiiI.IiIiiiiiiiiIII("") + operacoesSAT.getString(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")) + IIiIIiiiiiiiiI.IiIiiiiiiiiIII("") + produto.getCodigo() + IIiIIiiiiiiiiI.IiIiiiiiiiiIII("") + Util.formataNumero(item.getPis(), 2) + IIiIIiiiiiiiiI.IiIiiiiiiiiIII("") + Util.formataNumero(item.getCofins(), 2) + IIiIIiiiiiiiiI.IiIiiiiiiiiIII("") + Util.formataNumero(calculoPisCofins.getValorPis(), 2) + IIiIIiiiiiiiiI.IiIiiiiiiiiIII("") + Util.formataNumero(calculoPisCofins.getValorCofins(), 2) + IIiIIiiiiiiiiI.IiIiiiiiiiiIII("");
                        getGeradorSpedFiscal().getModel().getExcecoesArquivo().add(new SpedException(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), RegistroC800.class, msg));
                    }

                    // Items sold with a conversion factor other than one register the product with
                    // the item's unit, factor and packaging, and the unit itself, with the owner.
                    if (item.getFatorConversao().compareTo(BigDecimal.ONE) != 0) {
                        geradorSpedFiscal.processarProdutos(produto.getId(), item.getUnidadeMedida(), item.getFatorConversao(), item.getIdEmbalagem());
                        Unidademedida unidadeMedida = UnidademedidaCommonRN.getInstance().buscarPorCodigo(item.getUnidadeMedida());
                        if (unidadeMedida != null) {
                            geradorSpedFiscal.processarUnidadeMedida(unidadeMedida.getCodigo(), unidadeMedida.getNome());
                        }
                    }

                    // A null origin counts as national.
                    OrigemProduto origem = item.getOrigem();
                    if (origem == null) {
                        origem = OrigemProduto.NACIONAL;
                    }

                    // PIS and COFINS totals come from the recomputation, not from the values
                    // stored on the item.
                    registro.somaValorCofins(calculoPisCofins.getValorCofins());
                    registro.somaValorPIS(calculoPisCofins.getValorPis());

                    // The group key joins CST, CFOP and the rate's text. Simples Nacional branches
                    // use the item's CSOSN, others its ICMS CST, and an absent code gives an empty
                    // CST.
                    BigDecimal aliquotaIcms = item.getPercentualIcms();
                    String cst = "";
                    if (getModel().getFilial().isSimplesNacional()) {
                        cst = item.getCstSNIcms() != null ? item.getCstSNIcms().getId() : "";
                    } else {
                        cst = item.getCstIcms() != null ? item.getCstIcms().getId() : "";
                    }
                    String chave = cst + "" + item.getCfop() + "" + aliquotaIcms;

                    RegistroC850 c850 = registro.getCfops().get(chave);
                    if (c850 == null) {
                        c850 = new RegistroC850();
                        // Simples Nacional keeps the CSOSN alone; other branches prefix the origin
                        // id, so origin 2 with CST 60 yields 260.
                        c850.setSituacaoTributaria(getModel().getFilial().isSimplesNacional() ? cst : origem.getId() + cst);
                        c850.setCfop(item.getCfop());
                        c850.setAliquotaIcms(aliquotaIcms);
                        registro.getCfops().put(chave, c850);
                    }

                    // Each group sums the net price, ICMS base and ICMS of its items.
                    c850.somaValorTotal(item.getPrecoLiquido());
                    c850.somaValorBaseICMS(item.getBaseIcms());
                    c850.somaValorICMS(item.getIcms());

                    if (!Util.bigDecimalNullOrZero(item.getIcms())) {
                        totalTributadoIcms = totalTributadoIcms.add(item.getPrecoLiquido());
                    }

                    // Discount and ICMS totals are rewritten after every item, so the C800 ends
                    // with the header discount plus all item discounts and the sum of item ICMS.
                    valorDesconto = valorDesconto.add(item.getDescontoItem());
                    totalIcmsNota = totalIcmsNota.add(item.getIcms());

                    registro.setValorDesconto(valorDesconto);
                    registro.setValorIcms(totalIcmsNota);
                }
            }
            // Stored even for cancelled coupons and for coupons whose status was unknown.
            getModel().getRegistrosC800().put(idOperacao, registro);
        }
        operacoesSAT.close();
    }

    /**
     * Groups the C800 records into C860 daily summaries keyed by model id, SAT number and date
     * text, then passes each coupon to processarResumoDiario for the per-group sums.
     */
    private void processarEquipamentosSAT() {
        Iterator it = getModel().getRegistrosC800().values().iterator();
        while (it.hasNext()) {
            RegistroC800 registroC800 = (RegistroC800) it.next();
            String dataEmissao = registroC800.getDataEmissao().toString();
            RegistroC860 registroC860 = getModel().getRegistrosC860().get(ModeloNotaFiscal.CUPOM_FISCAL_SAT.getId() + registroC800.getNumeroSat() + dataEmissao);
            // A new summary starts at this coupon's number; documentoFinal is overwritten by each
            // coupon visited for the key, so it ends with the last one reached in the map's
            // iteration.
            if (registroC860 == null) {
                registroC860 = new RegistroC860();
                registroC860.setCodigoModelo(ModeloNotaFiscal.CUPOM_FISCAL_SAT);
                registroC860.setDocumentoInicial(registroC800.getNumeroCupom());
                registroC860.setDataEmissao(registroC800.getDataEmissao());
                registroC860.setNumeroSerie(registroC800.getNumeroSat());
            }
            registroC860.setDocumentoFinal(registroC800.getNumeroCupom());

            // A new C860 reaches the model only inside processarResumoDiario, so a coupon without
            // C850 groups, such as a cancelled one, never stores a summary by itself.
            processarResumoDiario(registroC800, registroC860, dataEmissao);
        }
    }

    /**
     * Folds each C850 group of one coupon into the summary's C890 map, keyed by CFOP, rate and
     * CST, summing base, ICMS and total. The summary and the C890 are written back for every
     * group, which is how a newly created summary first enters the model.
     */
    private void processarResumoDiario(RegistroC800 registroC800, RegistroC860 registroC860, String dataEmissao) {
        Iterator it2 = registroC800.getCfops().values().iterator();
        while (it2.hasNext()) {
            RegistroC850 registroC850 = (RegistroC850) it2.next();

            // Groups are skipped when the summary's series differs from the coupon's SAT number;
            // summaries found through the coupon's own key carry that number.
            if (!registroC860.getNumeroSerie().equals(registroC800.getNumeroSat())) {
                continue;
            }

            // Example: two coupons of one day, each with a group for the same CFOP, rate and CST
            // with totals 10.00 and 15.00, end in one C890 with total 25.00.
            RegistroC890 registroC890 = registroC860.getC890().get(registroC850.getCfop() + registroC850.getAliquotaIcms() + registroC850.getSituacaoTributaria());

            if (registroC890 == null) {
                registroC890 = new RegistroC890();
                registroC890.setCfop(registroC850.getCfop());
                registroC890.setCodigoObservacao("");
                registroC890.setAliquotaIcms(registroC850.getAliquotaIcms());
                registroC890.setSituacaoTributaria(registroC850.getSituacaoTributaria());
            }

            registroC890.somaValorBaseICMS(registroC850.getBaseCalculoIcms());
            registroC890.somaValorICMS(registroC850.getValorIcms());
            registroC890.somaValorTotal(registroC850.getValorOperacao());

            registroC860.getC890().put(registroC850.getCfop() + registroC850.getAliquotaIcms() + registroC850.getSituacaoTributaria(), registroC890);

            // The key must match the one built in processarEquipamentosSAT, or the next coupon of
            // the day would start a new summary.
            getModel().getRegistrosC860().put(ModeloNotaFiscal.CUPOM_FISCAL_SAT.getId() + registroC800.getNumeroSat() + dataEmissao, registroC860);
        }
    }

    /**
     * Reads ECF coupons and attaches each one to its reduction Z as a C460 keyed by operation id;
     * coupons whose reduction is missing are only counted and reported.
     */
    private void processarCuponsFiscais() throws UnicoMensagemUsuarioException {
        // Counts coupons without a reduction by serial, sequence and date, so one exception per
        // key reports how many there were.
        Map<String, Integer> cuponsDuplicados = new HashMap<>();

        USelect select = new USelect(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""));
        select.add(new ColunaSQL("", IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new Referencia(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new Referencia(""));
        select.add(new Referencia(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));

        select.add(new Condicao("", Operador.IGUAL, getModel().getFilial().getCodigo()));
        // Loyalty-card redemptions are accepted here besides the sale types used for equipment.
        select.add(new Condicao(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), Operador.CONTIDO_EM, br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao.VENDA.getId(), br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao.VENDA_NAO_CONCLUIDA.getId(),
                br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao.DESCARGA_PREVENDAS.getId(), br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao.RESGATE_CARTAO_FIDELIDADE.getId()));

        select.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, getModel().getDataInicial()));
        select.add(new Condicao("", Operador.MENOR_IGUAL_QUE, getModel().getDataFinal()));

        select.add(new Condicao(OperadorLogico.E));
        select.add(new Condicao(Separador.ABRE_PARENTESIS));
        select.add(new Condicao(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), Operador.DIFERENTE, EnumSimNao.SIM.getId().intValue()));
        select.add(new Condicao(OperadorLogico.OU));
        select.add(new Condicao(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), Operador.IS_NULL));
        select.add(new Condicao(Separador.FECHA_PARENTESIS));

        Sql sql = new Sql(select);
        sql.executaQuery();

        while (sql.next()) {
            // Coupons of serials missing from the C400 map are dropped without a message.
            String numeroSerieECF = sql.getString(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""));
            RegistroC400 registroC400 = getModel().getRegistrosC400().get(numeroSerieECF);
            if (registroC400 == null) {
                continue;
            }

            LocalDate data = sql.getDate("");
            Integer coo = sql.getInt(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""));
            // A COO of 0 is stored as 1.
            if (coo == 0) {
                coo = 1;
            }
            Integer sequencia = sql.getInt(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""));
            Integer crz = sql.getInt(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""));

            // Same key rule as processarReducoesZ: the date text, or the date text plus CRZ when
            // the CRZ parameter is on. Both steps must build keys the same way or no coupon finds
            // its reduction.
            RegistroC405 registroC405 = registroC400.getReducaoZ(data.toString());

            if (getModel().getFilial().getParametroSpedFiscal().isConsideraCrz()) {
                registroC405 = registroC400.getReducaoZ(data.toString() + crz);
            }

            RegistroC460 registro = null;

            if (registroC405 == null) {
                // Example: three coupons of one serial, sequence and date with no reduction leave
                // the count 3 under one key.
                String key = numeroSerieECF + "" + sequencia + "" + Util.formataDataHora(data, "");
                Integer qtd = cuponsDuplicados.get(key);
                if (qtd == null) {
                    cuponsDuplicados.put(key, 1);
                } else {
                    cuponsDuplicados.put(key, qtd + 1);
                }
                continue;
            }

            Long idOperacao = sql.getLong(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""));
            Integer cancelado = sql.getInt(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""));
            SituacaoDocumentoFiscal situacao = null;
            // Cancel flag 0 is regular and any other value is cancelled; a second column holding
            // -1 also forces cancelled.
            if (cancelado.intValue() == 0) {
                situacao = SituacaoDocumentoFiscal.DOCUMENTO_REGULAR;
            } else {
                situacao = SituacaoDocumentoFiscal.DOCUMENTO_CANCELADO;
            }

            if (sql.getInt(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")) == -1) {
                situacao = SituacaoDocumentoFiscal.DOCUMENTO_CANCELADO;
            }

            registro = new RegistroC460();
            // Whether PIS/COFINS data go into the record is decided once by the owner and copied
            // onto each record.
            registro.setEnviarDadosPisCofinsSpedFiscal(geradorSpedFiscal.enviarDadosPisCofinsSpedFiscal());
            registro.setDataEmissao(data);
            registro.setCoo(coo);
            registro.setSituacaoDocumento(situacao);
            registro.setValorDocumento(sql.getBigDecimal(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), 2));
            registro.setCpfCnpj(sql.getString(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
            registro.setNomeEntidade(sql.getString(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));

            // Items later find this coupon through the same operation id.
            registroC405.addCupomFiscal(idOperacao, registro);
        }
        sql.close();

        // One exception per key; its message is built from the parts of the key and the count.
        Iterator it = cuponsDuplicados.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry par = (Map.Entry) it.next();
            String[] chave = ((String) par.getKey()).split("");

            getModel().getExcecoesArquivo().add(new SpedException(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), RegistroC460.class, IIiIIiiiiiiiiI.IiIiiiiiiiiIII("") + chave[2] + IIiIIiiiiiiiiI.IiIiiiiiiiiIII("") + chave[1] + IIiIIiiiiiiiiI.IiIiiiiiiiiIII("") + chave[0] + IIiIIiiiiiiiiI.IiIiiiiiiiiIII("") + par.getValue()));
        }
    }

    /**
     * Reads ECF items of the period and attaches them to their coupons: a C425 per product under
     * the matching totalizer, a C470 per item in profile A, and a C490 per CST, rate and CFOP
     * under the reduction, feeding agrupaValidacao along the way.
     */
    private void processarItensCupomFiscal() throws UnicoMensagemUsuarioException {
        USelect select = new USelect(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""));
        select.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new ColunaSQL("", IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new ColunaSQL("", "", IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new ColunaSQL("", IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));

        select.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new ColunaSQL("", IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new ColunaSQL("", IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new ColunaSQL(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));

        select.add(new Referencia(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new Referencia(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new Referencia(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new Referencia(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new Referencia(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
        select.add(new Referencia("", "", IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));

        // Only sales and loyalty redemptions. The coupon query also accepts unfinished sales and
        // pre-sale downloads; items of those coupons aren't read here.
        select.add(new Condicao(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), Operador.CONTIDO_EM, br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao.VENDA.getId(), br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao.RESGATE_CARTAO_FIDELIDADE.getId()));

        select.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, getModel().getDataInicial()));
        select.add(new Condicao("", Operador.MENOR_IGUAL_QUE, getModel().getDataFinal()));

        select.add(new Condicao(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
        // Kit rows are limited to items without kit and kit components.
        select.add(new Condicao(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), Operador.CONTIDO_EM, TipoKit.SEM_KIT.getId(), TipoKit.KIT_COMPONENTE.getId()));
        select.add(new Condicao("", Operador.IGUAL, getModel().getFilial().getCodigo()));

        // Same null-or-not-SIM flag group as in the other ECF queries.
        select.add(new Condicao(OperadorLogico.E));
        select.add(new Condicao(Separador.ABRE_PARENTESIS));
        select.add(new Condicao(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), Operador.DIFERENTE, EnumSimNao.SIM.getId().intValue()));
        select.add(new Condicao(OperadorLogico.OU));
        select.add(new Condicao(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), Operador.IS_NULL));
        select.add(new Condicao(Separador.FECHA_PARENTESIS));

        Sql sql = new Sql(select);

        // Keys of missing-totalizer exceptions already logged, so each combination of date,
        // column, code and serial is reported once.
        Set<String> excecoesLogListaProdutos = new HashSet<>();
        // Products already loaded, by id, so repeated items reuse the first lookup.
        Map<Long, Produto> buscaProdutos = new HashMap<>();

        sql.executaQuery();
        while (sql.next()) {
            String numeroSerieECF = sql.getString(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""));
            RegistroC400 registroC400 = getModel().getRegistrosC400().get(numeroSerieECF);
            if (registroC400 == null) {
                continue;
            }

            LocalDate data = sql.getDate("");
            Integer ccf = sql.getInt(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""));
            // The reduction lookup mirrors processarCuponsFiscais, but with the CRZ parameter on
            // it appends the ccf value read above. A row is skipped without a message when its
            // serial, reduction or coupon is missing.
            RegistroC405 registroC405 = registroC400.getReducaoZ(data.toString());

            if (getModel().getFilial().getParametroSpedFiscal().isConsideraCrz()) {
                registroC405 = registroC400.getReducaoZ(data.toString() + ccf);
            }

            if (registroC405 == null) {
                continue;
            }

            RegistroC460 registroC460 = registroC405.getCupomFiscal(sql.getLong(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
            if (registroC460 == null) {
                continue;
            }

            Long idProduto = sql.getLong(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""));
            String codigoProduto = sql.getString(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""));
            Integer itemCancelado = sql.getInt(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""));
            String tipoItem = sql.getString(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""));
            String descricaoProduto = sql.getString(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""));
            String origemProduto = sql.getString(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""));
            BigDecimal baseCalculoIcms = BigDecimal.ZERO;
            // The tax code is converted to IPPT for the CFOP choice further down.
            IPPT codigoTributacao = EnumUtils.getPorId(IPPT.class, sql.getString(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
            String tipoOperacao = sql.getString(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""));
            boolean isServico = TipoRegistroProduto.SERVICO.getId().equals(sql.getString(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
            // The unit is read in upper case; when both sigla and unit name are blank, both take
            // defaults.
            String sigla = sql.getString(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")).toUpperCase();
            String unidadeMedida = sql.getString(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""));
            if (Util.stringNullOrEmpty(sigla) && Util.stringNullOrEmpty(unidadeMedida)) {
                sigla = IIiIIiiiiiiiiI.IiIiiiiiiiiIII("");
                unidadeMedida = IIiIIiiiiiiiiI.IiIiiiiiiiiIII("");
            }

            String descricaoAliquota = sql.getString(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""));
            BigDecimal valorItem = sql.getBigDecimal(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), 2);
            // Quantity is read with the scale argument 3, values with 2.
            BigDecimal quantidadeItem = sql.getBigDecimal("", 3);
            BigDecimal baseCalculoIcmsItem = BigDecimal.ZERO;
            BigDecimal valorIcmsItem = BigDecimal.ZERO;
            BigDecimal aliquotaIcms = BigDecimal.ZERO;
            String cstIcms = "";
            RegistroC420 registroC420 = null;
            RegistroC425 registroC425 = null;

            // Simples Nacional models take a CSOSN from getCSOSN, others an ICMS CST from getCST
            // with the product origin.
            if (getModel().isSimplesNacional()) {
                cstIcms = getCSOSN(descricaoAliquota, isServico);
            } else {
                cstIcms = getCST(origemProduto, descricaoAliquota, isServico);
            }

            // An empty code skips the totalizer lookup and leaves registroC420 null.
            String codigoTotalizador = getCodigoTotalizador(descricaoAliquota);
            if (!Util.stringNullOrEmpty(codigoTotalizador)) {
                registroC420 = registroC405.getTotalizador(codigoTotalizador);
            }

            Produto produto = buscaProdutos.get(idProduto);
            if (produto == null) {
                produto = ProdutoCommonRN.getInstance().buscarPorId(idProduto);
                buscaProdutos.put(idProduto, produto);
            }
            
            // A cancelled item keeps its row but counts with value zero in every sum below.
            if (itemCancelado.intValue() == 1) {
                valorItem = BigDecimal.ZERO;
            }
            // Missing product: the flag silences validaTotaisReducao, an exception names the
            // product code and description, and the row is dropped before any sum.
            if (produto == null) {
                possuiExcecaoProdutoNaoExistente = true;
                getModel().getExcecoesArquivo().add(new SpedException(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), Registro0200.class, IIiIIiiiiiiiiI.IiIiiiiiiiiIII("") + codigoProduto + IIiIIiiiiiiiiI.IiIiiiiiiiiIII("") + descricaoProduto + IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
                continue;
            }

            TributacaoAnteriorProduto tributacaoAnteriorProduto = getTributacaoAnteriorProduto(idProduto, data);

            // The rate appears after a marker in the description. With the marker, the base is the
            // item value, the rate is the number after the marker divided by Util.CEM at scale 2
            // HALF_DOWN, and ICMS is base times rate, divided again by Util.CEM at scale 6 when
            // positive. Without it, base, rate and ICMS stay zero.
            int indicePercentual = descricaoAliquota.indexOf(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""));
            if (indicePercentual > -1) {
                baseCalculoIcmsItem = valorItem;
                String percentual = descricaoAliquota.substring(indicePercentual + 1);
                aliquotaIcms = new BigDecimal(percentual);
                // If Util.CEM is 100, digits 1800 give rate 18.00, and a base of 50.00 gives
                // 900.0000, then 9.000000 after the second division.
                aliquotaIcms = aliquotaIcms.divide(Util.CEM, 2, RoundingMode.HALF_DOWN);
                valorIcmsItem = baseCalculoIcmsItem.multiply(aliquotaIcms);
                if (valorIcmsItem.compareTo(BigDecimal.ZERO) > 0) {
                    valorIcmsItem = valorIcmsItem.divide(Util.CEM, 6, RoundingMode.HALF_DOWN);
                }
            }

            CalculoPisCofins calculoPisCofins;

            // Same PIS/COFINS priority as the SAT step, except that the middle case tests the
            // product's CST instead of the item's.
            if (tributacaoAnteriorProduto != null) {
                calculoPisCofins = new CalculoPisCofins(tributacaoAnteriorProduto, quantidadeItem, valorItem, valorIcmsItem, getModel().getFilial());
            } else if (produto.getCstPis() != null) {
                calculoPisCofins = new CalculoPisCofins(produto.getCstPis(), quantidadeItem, valorItem, produto.getAliquotaPis(), produto.getAliquotaCofins(), valorIcmsItem, getModel().getFilial(), produto.getPercRedBasePisCofinsSaida());
            } else {
                calculoPisCofins = new CalculoPisCofins(getModel().getTributacaoCFOP5102(), quantidadeItem, valorItem, valorIcmsItem, getModel().getFilial());
            }

            if (origemProduto.isEmpty()) {
                origemProduto = String.valueOf(OrigemProduto.NACIONAL.getId());
            }

            // getCodigoTotalizador never returns null, so this branch depends only on the cancel
            // flag; an item with an empty code reaches it with registroC420 null and is reported
            // as a missing totalizer.
            if (codigoTotalizador != null && itemCancelado.intValue() != 1) {
                if (registroC420 == null) {
                    // The log key joins date, a column of the row, code and serial, so items
                    // sharing them produce one message.
                    String chaveLog = data + sql.getString(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")) + codigoTotalizador + numeroSerieECF;
                    if (!excecoesLogListaProdutos.contains(chaveLog)) {
                        getModel().getExcecoesArquivo().add(new SpedException(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), RegistroC420.class,
                                IIiIIiiiiiiiiI.IiIiiiiiiiiIII("") + codigoTotalizador + IIiIIiiiiiiiiI.IiIiiiiiiiiIII("") + Util.formataDataHora(data, "") + IIiIIiiiiiiiiI.IiIiiiiiiiiIII("") + sql.getString(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")) + IIiIIiiiiiiiiI.IiIiiiiiiiiIII("") + numeroSerieECF
                                ));

                        excecoesLogListaProdutos.add(chaveLog);
                    }
                } else {
                    // Profile C skips product registration and the C425 detail; other profiles
                    // register the product and unit with the owner and accumulate per product.
                    if (!getGeradorSpedFiscal().getModel().getPerfil().equals(PerfilArquivo.PERFIL_C)) {
                        geradorSpedFiscal.processarProdutos(idProduto, sigla, sql.getBigDecimal(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")), sql.getLong(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
                        geradorSpedFiscal.processarUnidadeMedida(sigla, unidadeMedida);
                        // C425 records are per product within a totalizer, summing value,
                        // quantity, PIS and COFINS over every coupon of the reduction.
                        registroC425 = registroC420.getItem(idProduto);
                        if (registroC425 == null) {
                            registroC425 = new RegistroC425();
                            registroC425.setEnviarDadosPisCofinsSpedFiscal(geradorSpedFiscal.enviarDadosPisCofinsSpedFiscal());
                            registroC425.setCodigoProduto(codigoProduto);
                            registroC425.setTipo(tipoItem);
                            registroC425.setUnidadeMedida(sigla);
                            registroC420.addItem(idProduto, registroC425);
                        }
                        registroC425.somaValorTotal(valorItem);
                        registroC425.somaQuantidade(quantidadeItem);
                        registroC425.somaValorPis(calculoPisCofins.getValorPis());
                        registroC425.somaValorCofins(calculoPisCofins.getValorCofins());
                    }
                }
            }

            // Profile A also lists each non-cancelled item as a C470 under its coupon, after
            // registering its product and unit.
            if (geradorSpedFiscal.getModel().getPerfil().equals(PerfilArquivo.PERFIL_A)) {
                if (itemCancelado.intValue() != 1) {
                    geradorSpedFiscal.processarProdutos(idProduto, sigla, sql.getBigDecimal(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")), sql.getLong(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
                    geradorSpedFiscal.processarUnidadeMedida(sigla, unidadeMedida);
                }
                if (itemCancelado.intValue() == 1) {
                    valorItem = BigDecimal.ZERO;
                } else {
                    //Processa item do cupom
                    RegistroC470 registroC470 = new RegistroC470();
                    registroC470.setEnviarDadosPisCofinsSpedFiscal(getGeradorSpedFiscal().enviarDadosPisCofinsSpedFiscal());
                    registroC470.setNumeroItem(sql.getInt(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
                    registroC470.setCodigoProduto(codigoProduto);
                    registroC470.setTipo(tipoItem);
                    registroC470.setQuantidade(quantidadeItem);
                    registroC470.setUnidadeMedida(sigla);
                    registroC470.setValorTotal(valorItem);
                    registroC470.setAliquotaICMS(aliquotaIcms);
                    registroC470.setSituacaoTributaria(cstIcms);
                    // The CFOP comes from UtilSped.getCfopECF, using whether the description
                    // equals a given text, the branch, the IPPT code, the service flag and the
                    // operation type.
                    registroC470.setCfop(UtilSped.getCfopECF(descricaoAliquota.equals(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")), getModel().getFilial(), codigoTributacao, isServico, tipoOperacao));
                    registroC470.somaValorPIS(calculoPisCofins.getValorPis());
                    registroC470.somaValorCofins(calculoPisCofins.getValorCofins());
                    registroC460.addItem(registroC470);

                }
            }

            // Coupon PIS and COFINS sum every item of the coupon; cancelled items add amounts
            // computed on value zero.
            registroC460.somaValorPis(calculoPisCofins.getValorPis());
            registroC460.somaValorCofins(calculoPisCofins.getValorCofins());

            // C490 grouping and validation skip items without a totalizer and items whose
            // totalizer has one particular code.
            if (registroC420 != null && !registroC420.getCodigoTotalizador().equals(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""))) {
                String cfopECF = UtilSped.getCfopECF(descricaoAliquota.equals(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")), getModel().getFilial(), codigoTributacao, isServico, tipoOperacao);
                // The key uses the rate's toString, so scale is part of it: BigDecimal.ZERO prints
                // 0 while a parsed rate prints two decimals.
                String chaveItem = cstIcms + "" + aliquotaIcms.toString() + "" + cfopECF;
                RegistroC490 registroC490 = registroC405.getTributacao(chaveItem);
                if (registroC490 == null) {
                    // New groups take the branch's truncation parameter for C490 values.
                    registroC490 = new RegistroC490(getModel().getFilial().getParametroSpedFiscal().isTruncarValoresRegistroC490());
                    registroC490.setSituacaoTributaria(cstIcms);
                    registroC490.setAliquotaICMS(aliquotaIcms);
                    registroC490.setCfop(cfopECF);
                    registroC405.addTributacao(chaveItem, registroC490);
                }
                registroC490.somaValorTotal(valorItem);
                registroC490.somaValorBaseICMS(baseCalculoIcmsItem);
                registroC490.somaValorICMS(valorIcmsItem);

                // Adds the item's value to the reduction's validation sum for the description's
                // group.
                agrupaValidacao(registroC405, descricaoAliquota, valorItem, itemCancelado);
            }
        }
        sql.close();

    }

    /**
     * Adjusts each reduction after items are loaded: reductions with totalizers but no valid
     * coupon get a zero C490, a lone cancelled coupon with no totalizers is dropped, and cancelled
     * coupons get a zero totalizer under a particular code when none exists.
     */
    private void consisteReducaoZSemVendas() {
        Iterator it = getModel().getRegistrosC400().values().iterator();
        while (it.hasNext()) {
            RegistroC400 r = (RegistroC400) it.next();
            for (RegistroC405 reducao : r.getReducoesZ().values()) {
                RegistroC405 registro = reducao;
                // True when at least one coupon isn't cancelled.
                boolean existeCupomValido = registro.getCuponsFiscais().values().stream().filter(x -> !x.getSituacaoDocumento().isCancelado()).count() > 0;
                // True when some totalizer has a code other than one particular code.
                boolean possuiTOtalizadores = registro.getTotalizadoresParcial().keySet().stream().filter(x -> !x.equals(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""))).count() > 0;
                if (!existeCupomValido && possuiTOtalizadores) {
                    RegistroC490 tributacao = new RegistroC490(false);

                    // The zero C490 gets one CST for Simples Nacional branches and another
                    // otherwise, an empty CFOP and zero values, under a single key.
                    if (getModel().getFilial().isSimplesNacional()) {
                        tributacao.setSituacaoTributaria(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""));
                    } else {
                        tributacao.setSituacaoTributaria(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""));
                    }

                    tributacao.setAliquotaICMS(BigDecimal.ZERO);
                    tributacao.setCfop("");
                    tributacao.somaValorTotal(BigDecimal.ZERO);
                    tributacao.somaValorBaseICMS(BigDecimal.ZERO);
                    tributacao.somaValorICMS(BigDecimal.ZERO);
                    registro.addTributacao(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), tributacao);
                }
                // Runs before the cancelled-coupon check, so a reduction emptied here gets no zero
                // totalizer.
                if (registro.getCuponsFiscais().size() == 1 && !existeCupomValido && reducao.getTotalizadoresParcial().size() == 0) {
                    registro.getCuponsFiscais().clear();
                }

                boolean existeCupomCancelado = registro.getCuponsFiscais().values().stream().filter(x -> x.getSituacaoDocumento().isCancelado()).count() > 0;
                boolean existeTotalizadorT00 = registro.getTotalizadoresParcial().keySet().stream().filter(x -> x.equals(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""))).count() > 0;

                // Added with value zero so a reduction with cancelled coupons always carries that
                // totalizer.
                if (existeCupomCancelado && !existeTotalizadorT00) {
                    RegistroC420 t00 = new RegistroC420();
                    t00.setCodigoTotalizador(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""));
                    t00.setValorAcumulado(BigDecimal.ZERO);

                    registro.addTotalizadorParcial(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), t00);
                }
            }
        }
    }

    /**
     * Runs only when the model says ICMS data aren't sent. With the branch's forcing parameter,
     * matching totalizers of each reduction merge into one and C490 groups merge by key with ICMS
     * zeroed; without it, C490 groups only lose ICMS and base.
     */
    private void zerarIcmsPerfilCEstadoRN() throws UnicoMensagemUsuarioException {

        if (!getModel().isEnviarDadosIcms()) {
            boolean isForcarTotalizadorNTParaRN = getModel().getFilial().getParametroSpedFiscal().isForcarTotalizadorNTParaRN();
            if (isForcarTotalizadorNTParaRN) {
                BigDecimal valorConsolidado = BigDecimal.ZERO;
                for (RegistroC400 registro400 : getModel().getRegistrosC400().values()) {
                    List<String> removerTotalizadores = new ArrayList<>();
                    for (RegistroC405 registro405 : registro400.getReducoesZ().values()) {

                        // The consolidated value restarts for every reduction.
                        valorConsolidado = BigDecimal.ZERO;
                        for (Map.Entry<String, RegistroC420> item : registro405.getTotalizadoresParcial().entrySet()) {
                            RegistroC420 totalizador = item.getValue();

                            // Totalizers whose code starts with either of two prefixes or equals
                            // one code are summed and set aside for removal.
                            if (totalizador.getCodigoTotalizador().startsWith(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""))
                                    || totalizador.getCodigoTotalizador().startsWith("")
                                    || totalizador.getCodigoTotalizador().equals(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""))) {
                                valorConsolidado = valorConsolidado.add(totalizador.getValorAcumulado());
                                removerTotalizadores.add(item.getKey());
                            }
                        }

                        // Removal waits until iteration ends, since Java maps generally don't
                        // allow structural changes while their entry set is being iterated outside
                        // its iterator.
                        for (String t : removerTotalizadores) {
                            registro405.getTotalizadoresParcial().remove(t);
                        }

                        // The merged totalizer is added even when nothing matched, then holding
                        // zero. Example: matching totalizers of 100.00 and 40.00 become one of
                        // 140.00.
                        RegistroC420 t = new RegistroC420();
                        t.setCodigoTotalizador(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""));
                        t.setValorAcumulado(valorConsolidado);
                        registro405.getTotalizadoresParcial().put(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), t);

                        // C490 records are regrouped by getChave, which can join records stored
                        // under different map keys.
                        Map<String, List<RegistroC490>> map = registro405.getTributacoes().values().stream().collect(Collectors.groupingBy(RegistroC490::getChave));
                        registro405.getTributacoes().clear();

                        for (Iterator<Map.Entry<String, List<RegistroC490>>> iterator = map.entrySet().iterator(); iterator.hasNext();) {
                            Map.Entry<String, List<RegistroC490>> pair = iterator.next();
                            List<RegistroC490> registrosAtuais = pair.getValue();

                            // Example: two records with the same chave and totals 30.00 and 20.00
                            // become one with total 50.00 and rate, base and ICMS zero; the first
                            // record of the group is reused.
                            BigDecimal totalRegistros = registrosAtuais.stream().reduce(BigDecimal.ZERO, (total, e) -> total.add(e.getValorTotal()), BigDecimal::add);
                            RegistroC490 atual = registrosAtuais.get(0);
                            atual.setAliquotaICMS(BigDecimal.ZERO);
                            atual.setValorBaseICMS(BigDecimal.ZERO);
                            atual.setValorICMS(BigDecimal.ZERO);
                            atual.setValorTotal(totalRegistros);

                            // Stored under the chave, replacing the earlier map keys.
                            registro405.getTributacoes().put(pair.getKey(), atual);
                        }

                    }
                }
            } else {
                Iterator<RegistroC400> iterator = getModel().getRegistrosC400().values().iterator();
                while (iterator.hasNext()) {
                    RegistroC400 r = iterator.next();

                    Iterator<RegistroC405> iteratorRZ = r.getReducoesZ().values().iterator();
                    while (iteratorRZ.hasNext()) {
                        RegistroC405 rz = iteratorRZ.next();

                        // Totals are kept; only ICMS and its base are zeroed, and only where ICMS
                        // isn't already null or zero.
                        rz.getTributacoes().values().stream()
                                .filter(trib -> !Util.bigDecimalNullOrZero(trib.getValorICMS()))
                                .forEach(trib -> {
                                    trib.setValorICMS(BigDecimal.ZERO);
                                    trib.setValorBaseICMS(BigDecimal.ZERO);
                                });
                    }
                }
            }
        }
    }

    /**
     * Maps an aliquota description to a totalizer code: descriptions with either of two prefixes
     * are their own code, six exact descriptions map to given codes, and anything else gives an
     * empty string, which callers treat as no totalizer.
     */
    private String getCodigoTotalizador(String descricaoAliquota) {
        if (descricaoAliquota.startsWith(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")) || descricaoAliquota.startsWith("")) {
            return descricaoAliquota;
        } else if (descricaoAliquota.equals(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""))) {
            return IIiIIiiiiiiiiI.IiIiiiiiiiiIII("");
        } else if (descricaoAliquota.equals(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""))) {
            return IIiIIiiiiiiiiI.IiIiiiiiiiiIII("");
        } else if (descricaoAliquota.equals(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""))) {
            return IIiIIiiiiiiiiI.IiIiiiiiiiiIII("");
        } else if (descricaoAliquota.equals(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""))) {
            return IIiIIiiiiiiiiI.IiIiiiiiiiiIII("");
        } else if (descricaoAliquota.equals(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""))) {
            return IIiIIiiiiiiiiI.IiIiiiiiiiiIII("");
        } else if (descricaoAliquota.equals(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""))) {
            return IIiIIiiiiiiiiI.IiIiiiiiiiiIII("");
        } else {
            return "";
        }
    }

    /**
     * Picks the CSOSN for a Simples Nacional item from the branch's parameters.
     */
    private String getCSOSN(String descricaoAliquota, boolean isServico) {
        CstSNICMS cst = null;
        // Services use the branch's service CSOSN, OUTROS when it is unset.
        if (isServico) {
            cst = getModel().getFilial().getParametroSpedFiscal().getCstSnServico();
            if (cst == null) {
                cst = CstSNICMS.OUTROS;
            }
        } else {
            // Goods: a description with the rate marker is taxed; three exact descriptions pick
            // exempt, non-taxed and substitution; anything else takes the "others" parameter. Any
            // of these parameters may be null.
            if (descricaoAliquota.indexOf(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")) > -1) {
                cst = getModel().getFilial().getParametroSpedFiscal().getCsosnTributado();
            } else if (descricaoAliquota.equals(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""))) {
                cst = getModel().getFilial().getParametroSpedFiscal().getCsosnIsento();
            } else if (descricaoAliquota.equals(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""))) {
                cst = getModel().getFilial().getParametroSpedFiscal().getCsosnNaoTributado();
            } else if (descricaoAliquota.equals(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""))) {
                cst = getModel().getFilial().getParametroSpedFiscal().getCsosnSubstituicao();
            } else {
                cst = getModel().getFilial().getParametroSpedFiscal().getCsosnOutros();
            }
        }

        // When the model asks for it, codes flagged for replacement become OUTROS.
        if (getModel().isSubstituiCsonPor900() && cst != null && cst.isSubstituirPor900()) {
            cst = CstSNICMS.OUTROS;
        }

        // A null CSOSN gives an empty string, which then becomes an empty CST in C470 and C490.
        return cst != null ? cst.getId() : "";
    }

    /**
     * Builds an ICMS CST as the origin text followed by the CstICMS id.
     */
    private String getCST(String origem, String descricaoAliquota, boolean isServico) {
        // Null or empty origin counts as national.
        if (Util.stringNullOrEmpty(origem)) {
            origem = OrigemProduto.NACIONAL.getId().toString();
        }

        // Services use the branch's service CST, OUTROS when unset; goods follow the same
        // description rules as getCSOSN but with CstICMS values. Example: origin 1 and a
        // description with the rate marker give 1 followed by TRIBUTADO_INTEGRALMENTE's id.
        if (isServico) {
            if (getModel().getFilial().getParametroSpedFiscal().getCstServico() != null) {
                return origem + getModel().getFilial().getParametroSpedFiscal().getCstServico().getId();
            } else {
                return origem + CstICMS.OUTROS.getId();
            }
        } else {
            if (descricaoAliquota.indexOf(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")) > -1) {
                return origem + CstICMS.TRIBUTADO_INTEGRALMENTE.getId();
            } else if (descricaoAliquota.equals(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""))) {
                return origem + CstICMS.ISENTA.getId();
            } else if (descricaoAliquota.equals(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""))) {
                return origem + CstICMS.NAO_TRIBUTADO.getId();
            } else if (descricaoAliquota.equals(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""))) {
                return origem + CstICMS.SUBSTITUICAO_TRIBUTARIA.getId();
            } else {
                return origem + CstICMS.OUTROS.getId();
            }
        }
    }

    /**
     * Called last by gerar. For each reduction, compares every validation sum with the totalizer
     * of the same code and logs an exception when they differ by more than a tolerance, unless a
     * missing product was found. Codes without a totalizer aren't checked.
     */
    public void validaTotaisReducao() {
        for (RegistroC400 registro400 : getModel().getRegistrosC400().values()) {
            Iterator<RegistroC405> iterator = registro400.getReducoesZ().values().iterator();
            while (iterator.hasNext()) {
                RegistroC405 registroAsHashMap = iterator.next();

                for (String ecf : registroAsHashMap.getMapValidacaoReducaoZ().keySet()) {

                    RegistroC420 itemSalvo = registroAsHashMap.getTotalizadoresParcial().get(ecf);
                    BigDecimal valorTotalGeral = registroAsHashMap.getMapValidacaoReducaoZ().get(ecf);
                    // Example: a sum of 100.05 against a totalizer of 100.00 differs by 0.05 and
                    // is reported only if that exceeds the tolerance.
                    if (itemSalvo != null && valorTotalGeral.compareTo(itemSalvo.getValorAcumulado()) != 0) {
                        if (valorTotalGeral.subtract(itemSalvo.getValorAcumulado()).abs().compareTo(new BigDecimal(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""))) > 0) {
                            if (!possuiExcecaoProdutoNaoExistente) {
                                getModel().getExcecoesArquivo().add(new SpedException(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), RegistroC405.class, IIiIIiiiiiiiiI.IiIiiiiiiiiIII("") + ecf + IIiIIiiiiiiiiI.IiIiiiiiiiiIII("") + registroAsHashMap.getEcf().getNumeroSerieECF() + IIiIIiiiiiiiiI.IiIiiiiiiiiIII("") + Util.formataDataHora(registroAsHashMap.getDataMovimento(), "") + IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds an item's value to the reduction's running sum for its group code: descriptions
     * starting with one of six prefixes collapse to one code each, others keep the description
     * itself. Cancelled items arrive here with value zero.
     */
    public void agrupaValidacao(RegistroC405 registroC405, String descricaoAliquota, BigDecimal valor, Integer cancelado) {
        String codigo = descricaoAliquota;

        if (descricaoAliquota.startsWith(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""))) {
            codigo = IIiIIiiiiiiiiI.IiIiiiiiiiiIII("");
        } else if (descricaoAliquota.startsWith(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""))) {
            codigo = IIiIIiiiiiiiiI.IiIiiiiiiiiIII("");
        } else if (descricaoAliquota.startsWith(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""))) {
            codigo = IIiIIiiiiiiiiI.IiIiiiiiiiiIII("");
        } else if (descricaoAliquota.startsWith(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""))) {
            codigo = IIiIIiiiiiiiiI.IiIiiiiiiiiIII("");
        } else if (descricaoAliquota.startsWith(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""))) {
            codigo = IIiIIiiiiiiiiI.IiIiiiiiiiiIII("");
        } else if (descricaoAliquota.startsWith(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""))) {
            codigo = IIiIIiiiiiiiiI.IiIiiiiiiiiIII("");
        }

        // The first value starts the sum; later ones add to it.
        BigDecimal totalGeral = registroC405.getMapValidacaoReducaoZ().get(codigo);
        if (totalGeral == null) {
            registroC405.getMapValidacaoReducaoZ().put(codigo, valor);
        } else {
            registroC405.getMapValidacaoReducaoZ().put(codigo, totalGeral.add(valor));
        }

    }

    /**
     * Finds the earlier taxation in force for a product on a date, inclusive at both ends; returns
     * null when nothing was loaded, the product has no entries, or no range contains the date.
     */
    private TributacaoAnteriorProduto getTributacaoAnteriorProduto(Long idProduto, LocalDate data) {
        TributacaoAnteriorProduto tribAnterior = null;
        if (tributacoesAnteriores == null) {
            return tribAnterior;
        }

        List<TributacaoAnteriorProduto> listaTribs = tributacoesAnteriores.get(idProduto);

        if (listaTribs == null) {
            return tribAnterior;
        }

        // The first matching range wins, in the list's order. Example: ranges day 1 to 5 and day 6
        // to 15 with a date on day 6 return the second; day 16 returns null.
        for (TributacaoAnteriorProduto tributacaoAnteriorProduto : listaTribs) {
            if ((data.compareTo(tributacaoAnteriorProduto.getDataInicial()) >= 0) && (data.compareTo(tributacaoAnteriorProduto.getDataFinal()) <= 0)) {
                return tributacaoAnteriorProduto;
            }
        }

        return tribAnterior;
    }

}

package br.telnerio.commons.modulo.notafiscal.regranegocio;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Caso;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Escolha;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.FinalidadeEmissaoNfeCFOP;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoEmissaoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.notafiscal.relatorio.ApuracaoImpostoItemRelatorio;
import br.telnerio.commons.sped.fiscal.IndicadorAtividade;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

public class ApuracaoImpostosRN extends AbstractRegraNegocioSimplificada {

    private List<Filial> filiais;
    private LocalDate dataInicial;
    private LocalDate dataFinal;
    private Long idHierarquia;
    private List<CstPisCofins> listaCstPisCofins;
    private List<CstICMS> listaCstIcms;
    private List<CstSNICMS> listaCsosn;
    private List<String> listaCfop;
    private String numeroNota;
    private String serieNota;
    private String modeloNota;
    private TipoPessoa tipoPessoa;
    private Long idProduto;
    private Long idReceitaSemContribuicao;

    private void processarNotasFiscais(boolean entrada, boolean maisValoresCreditarICMS,
                                       boolean maisValoresCreditarIPI, boolean maisValoresOutros,
                                       boolean ocultarNotasSemImposto) {
        int tipo = 0;
        if (entrada) {
            tipo = 1;
        }

        List<Long> idFiliais = new ArrayList<>();

        if (ModuloManager.getInstance().isAtivo(Modulo.SPED_CONTRIBUICOES)) {
            idFiliais = filiais.stream()
                    .filter(f -> {
                        Filial matriz = FilialRN.getInstance().buscaMatriz(f);
                        if (matriz != null && matriz.getParametroSpedPisCofins()
                                .isEnviarCst49DevCompraNaoTrib()) {
                            return true;
                        }
                        return false;
                    })
                    .map(Filial::getId).collect(Collectors.toList());
        }

        USelect select = new USelect(XorStringDecoderB.decode(""));

        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));

        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));

        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[]
                {XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decode(""), new String[]
                {XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[]
                {XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[]
                {XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decode(""), new String[]
                {XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        select.add(new ColunaSQL("", XorStringDecoderB.decode(""), new String[]
                {XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));

        USelect subSelect = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        subSelect.add(new ColunaSQL(Funcao.COUNT, "", XorStringDecoderB.decode("")));

        subSelect.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        subSelect.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        subSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA,
                XorStringDecoderB.decode("")));

        subSelect.add(new Condicao(OperadorLogico.E));
        subSelect.add(new Condicao(Separador.ABRE_PARENTESIS)); // (
        subSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
        subSelect.add(new Condicao(OperadorLogico.OU));
        subSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL,
                EnumSimNao.NAO.getId().intValue()));
        subSelect.add(new Condicao(Separador.FECHA_PARENTESIS)); // )

        select.add(new ColunaSQL(subSelect));

        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        select.add(new ColunaSQL(new Escolha(
            new Caso(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, 0L),
                XorStringDecoderB.decode("")),
            XorStringDecoderB.decode("")), XorStringDecoderB.decode("")));

        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM,
            StatusNotaFiscal.NORMAL.getId(), StatusNotaFiscal.NFE_AUTORIZADA.getId(),
            StatusNotaFiscal.NFSE_AUTORIZADA.getId()));

        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (AbstractPojo[]) filiais
            .toArray(new Filial[0])));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, TipoKit.SEM_KIT.getId(),
            TipoKit.KIT_COMPONENTE.getId()));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE,
            TipoNotaFiscal.CONHECIMENTO_TRANSPORTE.getId()));
        if (tipoPessoa != null) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL,
                tipoPessoa.getId().intValue()));
        }
        if (tipo == 1 && maisValoresCreditarICMS) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM,
                TipoNotaFiscal.SAIDA.getId(), TipoNotaFiscal.ENTRADA.getId()));
        } else if (tipo == 1) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL,
                TipoNotaFiscal.ENTRADA.getId()));
        } else {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL,
                TipoNotaFiscal.SAIDA.getId()));
        }

        if (!Util.listNullOrEmpty(this.listaCfop)) {
            select.add(new Condicao(OperadorLogico.E));
            select.add(new Condicao(Separador.ABRE_PARENTESIS));
            for (int i = 0; i < this.listaCfop.size(); i++) {
                if (i > 0) {
                    select.add(new Condicao(OperadorLogico.OU));
                }
                select.add(new Condicao(XorStringDecoderB.decode(""), Operador.COMECE_COM,
                    this.listaCfop.get(i)));
            }
            select.add(new Condicao(Separador.FECHA_PARENTESIS));
        }

        boolean isPegaIpi = maisValoresCreditarIPI;
        if (isPegaIpi) {
            select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL,
                EnumSimNao.SIM.getId().intValue()));
        }

        if (!Util.longNullOuZero(this.idHierarquia)) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL,
                idHierarquia));
        }
        if (!Util.listNullOrEmpty(this.listaCstIcms)) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM,
                this.listaCstIcms));
        }

        if (!Util.listNullOrEmpty(this.listaCsosn)) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM,
                this.listaCsosn));
        }

        if (!Util.longNullOuZero(this.idReceitaSemContribuicao)) {
            select.add(new Condicao(XorStringDecoderB.decode(""),
                Operador.IGUAL, this.idReceitaSemContribuicao));
        }

        if (!Util.longNullOuZero(this.idProduto)) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, this.idProduto));
        }

        if (!Util.stringNullOrEmpty(this.numeroNota)) {
            select.add(new Condicao(XorStringDecoderB.decode(""),
                Operador.IGUAL, this.numeroNota));
        }

        if (!Util.stringNullOrEmpty(this.serieNota)) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL,
                this.serieNota));
        }

        if (!Util.stringNullOrEmpty(this.modeloNota)) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL,
                this.modeloNota));
        }

        select.add(new Condicao(OperadorLogico.E));
        select.add(new Condicao(Separador.ABRE_PARENTESIS));
        select.add(new Condicao(Separador.ABRE_PARENTESIS));
        select.add(new Condicao(XorStringDecoderB.decode(""),
            Operador.MAIOR_IGUAL_QUE, dataInicial));
        select.add(new Condicao(OperadorLogico.E));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE,
            dataFinal));
        select.add(new Condicao(OperadorLogico.E));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
        select.add(new Condicao(Separador.FECHA_PARENTESIS));
        select.add(new Condicao(OperadorLogico.OU));
        select.add(new Condicao(Separador.ABRE_PARENTESIS));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE,
            dataInicial));
        select.add(new Condicao(OperadorLogico.E));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE,
            dataFinal));
        select.add(new Condicao(Separador.FECHA_PARENTESIS));
        select.add(new Condicao(Separador.FECHA_PARENTESIS));

        Sql sql = new Sql(select);
        sql.executaQuery();
        while (sql.next()) {
            if (ocultarNotasSemImposto
                && sql.getInt(XorStringDecoderB.decode("")) == EnumSimNao.SIM.getId().intValue()
                && sql.getInt(XorStringDecoderB.decode("")) == 0) {
                continue;
            }

            // from here on both flags are taken from the current row
            maisValoresCreditarICMS = sql.getInt(XorStringDecoderB.decode("")) == 1;
            maisValoresCreditarIPI = (sql.getInt(XorStringDecoderB.decode("")) == 1) && sql
                .getInt(XorStringDecoderB.decode("")) ==
                IndicadorAtividade.INDUSTRIAL.getId().intValue();
            boolean tipoSaida = sql.getString(XorStringDecoderB.decode("")).equals(
                TipoNotaFiscal.SAIDA.getId());

            String pisCofinsCst = sql.getString(XorStringDecoderB.decode(""));
            BigDecimal pisValue = sql.getBigDecimal(XorStringDecoderB.decode(""));
            BigDecimal cofinsValue = sql.getBigDecimal(XorStringDecoderB.decode(""));

            CstICMS cstIcms = EnumUtils.getPorId(CstICMS.class, sql
                .getString(XorStringDecoderB.decode("")));

            TipoEmissaoNotaFiscal tipoEmissao = EnumUtils.getPorId(
                TipoEmissaoNotaFiscal.class,
                sql.getString(XorStringDecoderB.decode("")));

            if (idFiliais.contains(sql
                .getLong(XorStringDecoderB.decode(""))) &&
                FinalidadeEmissaoNfeCFOP.DEVOLUCAO_COMPRA.getId()
                    .equals(sql.getInt(XorStringDecoderB.decode(""))) &&
                tipoSaida) {
                if (Util.bigDecimalNullOrZero(pisValue) || Util.bigDecimalNullOrZero(
                    cofinsValue)) {
                    pisCofinsCst = CstPisCofins.OUTRAS_OPERACOES_SAIDA.getId();
                }
            }

            if (!Util.listNullOrEmpty(this.listaCstPisCofins) && !this.listaCstPisCofins
                    .contains(EnumUtils.getPorId(CstPisCofins.class, pisCofinsCst))) {
                continue;
            }

            String ncm = sql.getString(XorStringDecoderB.decode(""));
            String exTipiBase = sql.getString(XorStringDecoderB.decode(""));

            if (!Util.stringNullOrEmpty(exTipiBase)) {
                ncm = new StringBuilder().insert(0, ncm).append(" ")
                    .append(exTipiBase).toString();
            }

            BigDecimal icmsSt = BigDecimal.ZERO;
            BigDecimal fcpst = BigDecimal.ZERO;

            if (tipoSaida || maisValoresCreditarICMS || maisValoresOutros) {
                icmsSt = sql.getBigDecimal(XorStringDecoderB.decode(""));
                fcpst = sql.getBigDecimal(XorStringDecoderB.decode(""));
            }

            BigDecimal ipi = BigDecimal.ZERO;
            if (tipoSaida || maisValoresCreditarIPI || maisValoresOutros) {
                ipi = sql.getBigDecimal(XorStringDecoderB.decode(""));
            }

            BigDecimal icms = sql.getBigDecimal(XorStringDecoderB.decode(""));
            if (!tipoSaida && maisValoresOutros && Util.bigDecimalNullOrZero(icms)) {
                icms = sql.getBigDecimal(XorStringDecoderB.decode(""));
            }
            if (Util.bigDecimalNullOrZero(icms) && sql.getInt(XorStringDecoderB.decode("")) == 1
                && CstICMS.TRIBUTACAO_MONOFASICA_ANTERIOR_COMBUSTIVEIS
                .equals(cstIcms)) {
                icms = sql.getBigDecimal(XorStringDecoderB.decode(""));
            }

            BigDecimal vlrBase;
            BigDecimal vlrBruto = vlrBase = sql.getBigDecimal("")
                    .multiply(sql.getBigDecimal(XorStringDecoderB.decode("")))
                    .add(sql.getBigDecimal(XorStringDecoderB.decode("")))
                    .setScale(2, RoundingMode.HALF_EVEN);

            if (!tipoSaida && !maisValoresCreditarICMS) {
                vlrBruto = vlrBruto.add(sql.getBigDecimal(XorStringDecoderB.decode(""))).add(sql
                    .getBigDecimal(XorStringDecoderB.decode("")));
            }
            if (!tipoSaida && !maisValoresCreditarIPI) {
                vlrBruto = vlrBruto.add(sql.getBigDecimal(XorStringDecoderB.decode("")));
            }

            BigDecimal fcpinterno = sql.getBigDecimal(XorStringDecoderB.decode(""));

            if (tipoSaida) {
                if (sql.getInt(XorStringDecoderB.decode("")) == 1) {
                    icms = BigDecimal.ZERO;
                    pisValue = BigDecimal.ZERO;
                    cofinsValue = BigDecimal.ZERO;
                    fcpinterno = BigDecimal.ZERO;
                }
            }

            ApuracaoImpostoItemRelatorio relatorio = new ApuracaoImpostoItemRelatorio();
            relatorio.setModelo(EnumUtils.getPorId(ModeloNotaFiscal.class, sql
                .getString(XorStringDecoderB.decode(""))));
            relatorio.setNumeroDocumento(sql.getString(XorStringDecoderB.decode("")));
            relatorio.setCodigoCfop(sql.getString(XorStringDecoderB.decode("")));
            relatorio.setGrupoProduto(sql.getString(XorStringDecoderB.decode("")));
            relatorio.setAliquotaIcms(sql.getBigDecimal(XorStringDecoderB.decode("")));
            relatorio.setAliquotaReducaoIcms(sql.getBigDecimal(XorStringDecoderB.decode("")));
            relatorio.setDescricaoCfop(sql.getString(XorStringDecoderB.decode("")));

            relatorio.setValorLiquido(sql.getBigDecimal(XorStringDecoderB.decode("")));

            relatorio.setValorBase(vlrBase);
            relatorio.setValorBruto(vlrBruto);
            relatorio.setIcms(icms);
            relatorio.setIss(sql.getBigDecimal(XorStringDecoderB.decode("")));
            relatorio.setIpi(ipi);
            relatorio.setIcmsSt(icmsSt);
            relatorio.setPis(pisValue);
            relatorio.setCofins(cofinsValue);
            relatorio.setCstPis(EnumUtils.getPorId(CstPisCofins.class,
                pisCofinsCst));
            relatorio.setCstIcms(cstIcms);
            relatorio.setCsosnIcms(EnumUtils
                .getPorId(CstSNICMS.class, sql.getString(XorStringDecoderB.decode(""))));
            relatorio.setNcm(ncm);
            relatorio.setCodigoProduto(sql
                .getString(XorStringDecoderB.decode("")));
            relatorio.setDescricaoProduto(sql.getString(XorStringDecoderB.decode("")));
            relatorio.setAliquotaPis(sql
                .getBigDecimal(XorStringDecoderB.decode("")));
            relatorio.setAliquotaCofins(sql.getBigDecimal(XorStringDecoderB.decode("")));
            relatorio.setBasePisCofins(sql
                .getBigDecimal(XorStringDecoderB.decode("")));
            relatorio.setData(sql.getDate(XorStringDecoderB.decode("")));
            relatorio.setValorFCPInterno(fcpinterno);
            relatorio.setValorFCPST(fcpst);
            relatorio.setCodigoReceitaSemContribuicao(sql
                .getString(XorStringDecoderB.decode("")));
            relatorio.setTipoCredito(sql
                .getString(XorStringDecoderB.decode("")));
            relatorio.setCodigoAjusteDevolucao(sql
                .getString(XorStringDecoderB.decode("")));

            relatorio
                    .setFinalidade(EnumUtils.getPorId(FinalidadeEmissaoNfeCFOP.class,
                            Integer.valueOf(sql.getInt(XorStringDecoderB.decode("")))));
            relatorio.setItemOrigemNaoPossuiIcms(sql.getInt(XorStringDecoderB.decode("")) != 1);
            relatorio.setItemOrigemNaoPossuiPisCofins(sql.getInt(XorStringDecoderB.decode("")) != 1);
            relatorio.setDevolucaoAutomatica(sql.getInt(XorStringDecoderB.decode("")) == 1);
            if (TipoEmissaoNotaFiscal.TERCEIROS.equals(tipoEmissao)) {
                relatorio.setAbaterFcpCreditoIcms(sql.getInt(XorStringDecoderB.decode("")) == 1);
            }
            getItens().add(relatorio);
        }
        sql.close();
    }

}

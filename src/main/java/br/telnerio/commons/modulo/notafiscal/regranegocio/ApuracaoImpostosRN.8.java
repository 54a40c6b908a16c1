package br.telnerio.commons.modulo.notafiscal.regranegocio;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.CalculoPisCofins;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.StatusConhecimento;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.modulo.notafiscal.relatorio.ApuracaoImpostoItemRelatorio;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ApuracaoImpostosRN extends AbstractRegraNegocioSimplificada {
    private LocalDate dataInicial;
    private LocalDate dataFinal;
    private List<CstPisCofins> listaCstPisCofins;
    private List<CstICMS> listaCstIcms;
    private List<String> listaCfop;
    private List<Filial> filiais;
    private Long idReceitaSemContribuicao;




    private void processarCtesSaida() {
        LocalDateTime dataHoraInicial = null;
        if (this.dataInicial != null) {
            dataHoraInicial = DataHoraFactory.of(dataInicial.getYear(), dataInicial.getMonthValue(),
                dataInicial.getDayOfMonth(), 0, 0, 1);
        }
        LocalDateTime dataHoraFinal = null;
        if (this.dataFinal != null) {
            dataHoraFinal = DataHoraFactory.of(dataFinal.getYear(), dataFinal.getMonthValue(), dataFinal.getDayOfMonth(),
                23, 59, 59);
        }
        USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
            XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
            XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""),
            new String[]{XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey("")}));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
            XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
            XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""),
            XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
            XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
            XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
            XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
            XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
            XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
            XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
            XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));

        if (!Util.longNullOuZero(idReceitaSemContribuicao)) {
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idReceitaSemContribuicao));
        }

        if (dataHoraInicial != null) {
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE,
                dataHoraInicial));
        }

        if (dataHoraFinal != null) {
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE,
                dataHoraFinal));
        }

        if (!Util.listNullOrEmpty(listaCfop)) {
            select.add(new Condicao(OperadorLogico.E));
            select.add(new Condicao(Separador.ABRE_PARENTESIS));
            for (int i = 0; i < listaCfop.size(); i++) {
                if (i > 0) {
                    select.add(new Condicao(OperadorLogico.OU));
                }
                select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.COMECE_COM, listaCfop.get(i)));

            }
            select.add(new Condicao(Separador.FECHA_PARENTESIS));
        }

        if (!Util.listNullOrEmpty(listaCstIcms)) {
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, listaCstIcms));
        }

        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, filiais.toArray(new Filial[]{})));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, StatusConhecimento.CTE_AUTORIZADA.getId().intValue()));

        Sql sql = new Sql(select);
        sql.executaQuery();

        while (sql.next()) {
            BigDecimal valorBaseCalculo = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
            BigDecimal valorIcms = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));

            CalculoPisCofins calculoPisCofins = new CalculoPisCofins(EnumUtils.getPorId(CstPisCofins.class,
                sql.getString(XorStringDecoderB.decryptWithFixedKey(""))),
                BigDecimal.ONE, valorBaseCalculo,
                sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")),
                sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")), valorIcms,
                sql.getInt(XorStringDecoderB.decryptWithFixedKey("")) == 1, BigDecimal.ZERO);

            if (!Util.listNullOrEmpty(listaCstPisCofins) && !listaCstPisCofins.contains(calculoPisCofins.getCstPisCofins())) {
                continue;
            }

            ApuracaoImpostoItemRelatorio item = new ApuracaoImpostoItemRelatorio();
            item.setModelo(EnumUtils.getPorId(ModeloNotaFiscal.class, sql.getString(XorStringDecoderB.decryptWithFixedKey(""))));
            item.setNumeroDocumento(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
            item.setCodigoCfop(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
            item.setGrupoProduto("");
            item.setAliquotaIcms(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
            item.setAliquotaReducaoIcms(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
            item.setDescricaoCfop(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
            item.setValorLiquido(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
            item.setValorBase(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
            item.setValorBruto(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
            item.setIcms(valorIcms);
            item.setPis(calculoPisCofins.getValorPis());
            item.setCofins(calculoPisCofins.getValorCofins());
            item.setCstPis(calculoPisCofins.getCstPisCofins());
            item.setCstIcms(EnumUtils.getPorId(CstICMS.class, sql.getString(XorStringDecoderB.decryptWithFixedKey(""))));
            item.setCodigoReceitaSemContribuicao(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));

            item.setDescricaoProduto("");
            getItens().add(item);
        }
        sql.close();
    }
}

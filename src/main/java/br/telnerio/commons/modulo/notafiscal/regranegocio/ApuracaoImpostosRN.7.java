package br.telnerio.commons.modulo.notafiscal.regranegocio;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.NaturezaOperacaoConhecimentoTransporte;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.modulo.notafiscal.relatorio.ApuracaoImpostoItemRelatorio;
import java.time.LocalDate;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ApuracaoImpostosRN extends AbstractRegraNegocioSimplificada {
    private List<Filial> filiais;
    private LocalDate dataInicial;
    private LocalDate dataFinal;

    private List<CstPisCofins> listaCstPisCofins;
    private List<CstICMS> listaCstIcms;
    private List<CstSNICMS> listaCsosn;
    private List<String> listaCfop;


    private void processarConhecimentosEntrada() {

        USelect select = new USelect(XorStringDecoderB.decode(""));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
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
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode("")));

        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (AbstractPojo[]) filiais.toArray(new Filial[0])));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoNotaFiscal.CONHECIMENTO_TRANSPORTE.getId()));

        if (!Util.listNullOrEmpty(listaCstPisCofins)) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, listaCstPisCofins));
        }

        if (!Util.listNullOrEmpty(listaCstIcms)) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, listaCstIcms));
        }

        if (!Util.listNullOrEmpty(listaCsosn)) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, listaCsosn));
        }
        Sql sql = new Sql(select);
        sql.executaQuery();
        while (sql.next()) {
            NaturezaOperacaoConhecimentoTransporte naturezaOperacaoConhecimentoTransporte = EnumUtils.getPorId(NaturezaOperacaoConhecimentoTransporte.class, sql.getString(XorStringDecoderB.decode("")));
            if (!Util.listNullOrEmpty(listaCfop)) {
                if (!isCfopValidaFiltro(Util.apenasNumeros(naturezaOperacaoConhecimentoTransporte.getCodigo()))) {
                    continue;
                }
            }
            ApuracaoImpostoItemRelatorio item = new ApuracaoImpostoItemRelatorio();

            item.setModelo(EnumUtils.getPorId(ModeloNotaFiscal.class, sql.getString(XorStringDecoderB.decode(""))));
            item.setNumeroDocumento(sql.getString(XorStringDecoderB.decode("")));
            item.setCodigoCfop(naturezaOperacaoConhecimentoTransporte.getCodigo());
            item.setGrupoProduto("");
            item.setAliquotaIcms(sql.getBigDecimal(XorStringDecoderB.decode("")));
            item.setAliquotaReducaoIcms(sql.getBigDecimal(XorStringDecoderB.decode("")));
            item.setDescricaoCfop(naturezaOperacaoConhecimentoTransporte.getDescricao());
            item.setValorLiquido(sql.getBigDecimal(XorStringDecoderB.decode("")));
            item.setValorBase(sql.getBigDecimal(XorStringDecoderB.decode("")));
            item.setValorBruto(sql.getBigDecimal(XorStringDecoderB.decode("")));
            item.setIcms(sql.getBigDecimal(XorStringDecoderB.decode("")));
            item.setPis(sql.getBigDecimal(XorStringDecoderB.decode("")));
            item.setCofins(sql.getBigDecimal(XorStringDecoderB.decode("")));

            item.setCstPis(EnumUtils.getPorId(CstPisCofins.class, sql.getString(XorStringDecoderB.decode(""))));
            item.setCstIcms(EnumUtils.getPorId(CstICMS.class, sql.getString(XorStringDecoderB.decode(""))));

            item.setCsosnIcms(EnumUtils.getPorId(CstSNICMS.class, sql.getString(XorStringDecoderB.decode(""))));
            item.setData(sql.getDate(XorStringDecoderB.decode("")));
            item.setDescricaoProduto("");

            item.setTipoCredito(sql.getString(XorStringDecoderB.decode("")));
            item.setAliquotaPis(sql.getBigDecimal(XorStringDecoderB.decode("")));
            item.setAliquotaCofins(sql.getBigDecimal(XorStringDecoderB.decode("")));
            item.setBasePisCofins(sql.getBigDecimal(XorStringDecoderB.decode("")));
            getItens().add(item);
        }
        sql.close();
    }
}

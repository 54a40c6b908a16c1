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
import br.telnerio.commons.domain.pojo.contabil.TipoMovimentoContabil;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.fiscal.AjusteApuracaoImposto;
import br.telnerio.commons.domain.pojo.fiscal.ApuracaoImposto;
import br.telnerio.commons.domain.pojo.fiscal.ApuracaoImpostoItem;
import br.telnerio.commons.domain.pojo.fiscal.TipoAjusteApuracao;
import br.telnerio.commons.domain.pojo.fiscal.TipoImposto;
import br.telnerio.commons.domain.pojo.fiscal.TipoImpostoApuracaoRelatorio;
import br.telnerio.commons.domain.pojo.sped.TipoCredito;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.modulo.notafiscal.relatorio.ApuracaoImpostoItemSpedRelatorio;
import br.telnerio.commons.sped.contribuicoes.TipoOperacaoGeradoraContribuicao;
import br.telnerio.commons.sped.regranegocio.AjusteApuracaoImpostoRN;
import br.telnerio.commons.sped.regranegocio.ApuracaoImpostoItemRN;
import br.telnerio.commons.sped.regranegocio.ApuracaoImpostoRN;
import br.telnerio.commons.sped.regranegocio.TipoCreditoRN;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ApuracaoImpostosRN extends AbstractRegraNegocioSimplificada {

    private List<Filial> filiais;
    private LocalDate dataInicial;
    private LocalDate dataFinal;

    private void processarLancamentosSpedPisCofins() {
        LocalDate data = dataInicial.withDayOfMonth(1);
        LocalDate dataFim = dataFinal.withDayOfMonth(1);
        // percorre o periodo mes a mes
        while (data.compareTo(dataFim) <= 0) {
            for (Filial filial : filiais) {
                ApuracaoImposto apuracaoImposto = ApuracaoImpostoRN.getInstance().buscaApuracaoPorPeriodo(data, filial.getId());
                if (apuracaoImposto != null) {
                    List<ApuracaoImpostoItem> lista = ApuracaoImpostoItemRN.getInstance().buscaLista(apuracaoImposto.getId());
                    for (ApuracaoImpostoItem apuracaoImpostoItem : lista) {
                        if (apuracaoImpostoItem.getImposto().equals(TipoImposto.PIS)
                                || apuracaoImpostoItem.getImposto().equals(TipoImposto.COFINS)) {
                            AjusteApuracaoImposto ajusteApuracaoImposto = AjusteApuracaoImpostoRN.getInstance().buscarPorId(apuracaoImpostoItem.getIdAjusteApuracaoImposto());
                            TipoCredito tipoCredito = TipoCreditoRN.getInstance().buscarPorId(apuracaoImpostoItem.getIdTipoCredito());
                            if (tipoCredito != null
                                    && ajusteApuracaoImposto != null
                                    && ajusteApuracaoImposto.getTipoAjusteApuracao().equals(TipoAjusteApuracao.CREDITO_PERIODO_ANTERIOR)) {
                                ApuracaoImpostoItemSpedRelatorio item = new ApuracaoImpostoItemSpedRelatorio();
                                item.setData(data);
                                item.setImposto(apuracaoImpostoItem.getImposto().equals(TipoImposto.PIS)
                                        ? TipoImpostoApuracaoRelatorio.PIS : TipoImpostoApuracaoRelatorio.COFINS);
                                item.setValor(apuracaoImpostoItem.getValorAjuste());
                                item.setTipoMovimento(TipoMovimentoContabil.CREDITO);
                                item.setDescricao(XorStringDecoderB.decode(""));
                                getItensSped().add(item);
                            }
                        }
                    }
                }
            }
            data = data.plusMonths(1);
        }

        USelect select = new USelect(XorStringDecoderB.decode(""));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (AbstractPojo[]) filiais.toArray(new Filial[0])));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
        Sql sql = new Sql(select);
        sql.executaQuery();

        while (sql.next()) {
            String descricaoBC = sql.getString(XorStringDecoderB.decode(""));
            BigDecimal bcPis = sql.getBigDecimal(XorStringDecoderB.decode(""));
            BigDecimal bcCofins = sql.getBigDecimal(XorStringDecoderB.decode(""));
            LocalDate dataLancamento = sql.getDate(XorStringDecoderB.decode(""));
            TipoOperacaoGeradoraContribuicao tipoOperacaoGeradora = EnumUtils.getPorId(
                TipoOperacaoGeradoraContribuicao.class, sql.getInt(XorStringDecoderB.decode("")));
            if (!Util.bigDecimalNullOrZero(bcPis)) {
                ApuracaoImpostoItemSpedRelatorio item = new ApuracaoImpostoItemSpedRelatorio();
                item.setImposto(TipoImpostoApuracaoRelatorio.PIS);
                item.setTipoMovimento(tipoOperacaoGeradora.isReceita() ? TipoMovimentoContabil.DEBITO : TipoMovimentoContabil.CREDITO);
                item.setValor(bcPis);
                item.setRegistro(XorStringDecoderB.decode(""));
                item.setDescricao(descricaoBC);
                item.setData(dataLancamento);
                getItensSped().add(item);
            }
            if (!Util.bigDecimalNullOrZero(bcCofins)) {
                ApuracaoImpostoItemSpedRelatorio item = new ApuracaoImpostoItemSpedRelatorio();
                item.setImposto(TipoImpostoApuracaoRelatorio.COFINS);
                item.setTipoMovimento(tipoOperacaoGeradora.isReceita() ? TipoMovimentoContabil.DEBITO : TipoMovimentoContabil.CREDITO);
                item.setValor(bcCofins);
                item.setRegistro(XorStringDecoderB.decode(""));
                item.setDescricao(descricaoBC);
                item.setData(dataLancamento);
                getItensSped().add(item);
            }
        }
        sql.close();

        USelect selectComplementar = new USelect(XorStringDecoderB.decode(""));
        selectComplementar.add(new ColunaSQL(XorStringDecoderB.decode("")));
        selectComplementar.add(new ColunaSQL(XorStringDecoderB.decode("")));
        selectComplementar.add(new ColunaSQL(XorStringDecoderB.decode("")));
        selectComplementar.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        selectComplementar.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        selectComplementar.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
        selectComplementar.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
        selectComplementar.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (AbstractPojo[]) filiais.toArray(new Filial[0])));
        Sql sqlComplementar = new Sql(selectComplementar);
        sqlComplementar.executaQuery();

        while (sqlComplementar.next()) {
            BigDecimal pis = sqlComplementar.getBigDecimal(XorStringDecoderB.decode(""));
            BigDecimal cofins = sqlComplementar.getBigDecimal(XorStringDecoderB.decode(""));
            LocalDate dtLancamentoBase = sqlComplementar.getDate(XorStringDecoderB.decode(""));
            if (!Util.bigDecimalNullOrZero(pis)) {
                ApuracaoImpostoItemSpedRelatorio item = new ApuracaoImpostoItemSpedRelatorio();
                item.setImposto(TipoImpostoApuracaoRelatorio.PIS);
                item.setTipoMovimento(TipoMovimentoContabil.CREDITO);
                item.setValor(pis);
                item.setRegistro(XorStringDecoderB.decode(""));
                item.setDescricao(XorStringDecoderB.decode(""));
                item.setData(dtLancamentoBase);
                getItensSped().add(item);
            }
            if (!Util.bigDecimalNullOrZero(cofins)) {
                ApuracaoImpostoItemSpedRelatorio item = new ApuracaoImpostoItemSpedRelatorio();
                item.setImposto(TipoImpostoApuracaoRelatorio.COFINS);
                item.setTipoMovimento(TipoMovimentoContabil.CREDITO);
                item.setValor(cofins);
                item.setRegistro(XorStringDecoderB.decode(""));
                item.setDescricao(XorStringDecoderB.decode(""));
                item.setData(dtLancamentoBase);
                getItensSped().add(item);
            }
        }
        sqlComplementar.close();
    }

    private void processarLancamentosSpedIpi() {
        LocalDate data = dataInicial.withDayOfMonth(1);
        LocalDate dataFim = dataFinal.withDayOfMonth(1);
        // percorre o periodo mes a mes
        while (data.compareTo(dataFim) <= 0) {
            for (Filial filial : filiais) {
                List<ApuracaoImpostoItem> lista = ApuracaoImpostoItemRN.getInstance().buscaListaPorPeriodo(data, TipoImposto.IPI, filial.getId());
                for (ApuracaoImpostoItem apuracaoImpostoItem : lista) {
                    AjusteApuracaoImposto tipoAjuste = AjusteApuracaoImpostoRN.getInstance().buscarPorId(apuracaoImpostoItem.getIdAjusteApuracaoImposto());
                    if (tipoAjuste != null) {
                        ApuracaoImpostoItemSpedRelatorio item = new ApuracaoImpostoItemSpedRelatorio();
                        item.setData(data);
                        item.setImposto(TipoImpostoApuracaoRelatorio.IPI);
                        item.setValor(apuracaoImpostoItem.getValorAjuste());
                        TipoAjusteApuracao tipo = tipoAjuste.getTipoAjusteApuracao();
                        if (tipo.equals(TipoAjusteApuracao.CREDITO_PERIODO_ANTERIOR)) {
                            item.setDescricao(XorStringDecoderB.decode(""));
                            item.setTipoMovimento(TipoMovimentoContabil.CREDITO);
                        } else {
                            item.setDescricao(tipo.getDescricao());
                            item.setCodigoSped(tipoAjuste.getCodigoAjusteIpi());
                            item.setTipoMovimento(tipo.isCredito() ? TipoMovimentoContabil.CREDITO : TipoMovimentoContabil.DEBITO);
                        }
                        getItensSped().add(item);
                    }
                }
            }
            data = data.plusMonths(1);
        }
    }

}

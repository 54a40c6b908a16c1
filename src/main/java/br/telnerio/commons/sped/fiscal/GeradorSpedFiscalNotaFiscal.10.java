package br.telnerio.commons.sped.fiscal;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.FinalidadeEmissaoNfeCFOP;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.regranegocio.AbstractRemota;
import br.telnerio.commons.domain.regranegocio.FilialCommonRN;
import br.telnerio.commons.domain.regranegocio.NotaFiscalCommonRN;
import br.telnerio.commons.domain.regranegocio.NotaFiscalItemCommonRN;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC100;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC101;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC130;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC170;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;

import unnamed.XorStringDecoderB;

@SuppressFBWarnings(value = "DB_DUPLICATE_BRANCHES", justification = "Criação das listas para C100 e D100, a alteração necessária poderia gerar muitos bugs. A forma que está implementado não causa erro no SPED.")
public class GeradorSpedFiscalNotaFiscal extends AbstractRemota {

    private final int tipoSped;

    public SituacaoDocumentoFiscal buscarSituacaoNotaFiscal(final int codSitDocto, final Sql sql, final String descricao,
        final TipoOperacao tipoOperacao) {
        if (codSitDocto == 1) {
            return SituacaoDocumentoFiscal.DOCUMENTO_CANCELADO;
        }

        if (codSitDocto == 5) {
            return SituacaoDocumentoFiscal.NFE_DENEGADA;
        }

        if (sql.getInt(XorStringDecoderB.decode("")) == FinalidadeEmissaoNfeCFOP.COMPLEMENTAR
            .getId()) {

            if (sql.getDate(XorStringDecoderB.decode("")) != null) {
                return SituacaoDocumentoFiscal.DOCUMENTO_FISCAL_COMPLEMENTAR_EXTEMPORANEO;
            }

            return SituacaoDocumentoFiscal.DOCUMENTO_FISCAL_COMPLEMENTAR;
        }

        if (sql.getInt(XorStringDecoderB.decode("")) == 1 || NotaFiscalCommonRN.getInstance().isNfeAvulsa(sql.getString(XorStringDecoderB.decode("")), sql.getString(XorStringDecoderB.decode("")))
            && !FilialCommonRN.getInstance().isInscricaoEstadualUnica()) {
            return SituacaoDocumentoFiscal.DOCUMENTO_EM_REGIME_ESPECIAL;
        }

        if (codSitDocto == 0 || codSitDocto == 3 || codSitDocto == 6) {
            if (sql.getDate(XorStringDecoderB.decode("")) != null) {
                return SituacaoDocumentoFiscal.DOCUMENTO_REGULAR_EXTEMPORANEO;
            }

            return SituacaoDocumentoFiscal.DOCUMENTO_REGULAR;
        }

        // Situação não aceita: registra a exceção no modelo do SPED que está sendo gerado
        final SituacaoDocumentoFiscal situacao = SituacaoDocumentoFiscal.INVALIDO;
        final SpedException e = new SpedException(XorStringDecoderB.decode(""),
            RegistroC100.class, XorStringDecoderB.decode("") + descricao + XorStringDecoderB.decode("") + tipoOperacao.getDescricao() + XorStringDecoderB.decode(""));

        if (tipoSped == 1) {
            getModel().getExcecoesArquivo().add(e);
        } else {
            getGeradorSpedPisCofins().getModel().getExcecoesArquivo().add(e);
        }
        return situacao;
    }

    private void processarDifalNota(final Sql sql, final RegistroC100 registroC100) {
        final BigDecimal VALOR_IC_MS_DESTINO = sql.getBigDecimal(XorStringDecoderB.decode(""));
        final BigDecimal VALOR_IC_MS_REMETENTE = sql.getBigDecimal(XorStringDecoderB.decode(""));
        final BigDecimal VALOR_FUNDO_COMBATE_POBREZA = sql.getBigDecimal(XorStringDecoderB.decode(""));
        if (!Util.bigDecimalNullOrZero(VALOR_IC_MS_DESTINO)
            || !Util.bigDecimalNullOrZero(VALOR_IC_MS_REMETENTE)
            || !Util.bigDecimalNullOrZero(VALOR_FUNDO_COMBATE_POBREZA)) {
            final RegistroC101 registroC101 = new RegistroC101();
            registroC101.setFundoCombatePobreza(VALOR_FUNDO_COMBATE_POBREZA);
            registroC101.setValorIcmsDestino(VALOR_IC_MS_DESTINO);
            registroC101.setValorIcmsRemetente(VALOR_IC_MS_REMETENTE);
            registroC100.setRegistroC101(registroC101);
        }
    }

    private BigDecimal buscaValorNaoTributado(final Long idNotaFiscal, final BigDecimal valorTotalDeducao) {

        BigDecimal valorNaoTributado = BigDecimal.ZERO;
        final List<NotaFiscalItem> itens = (List<NotaFiscalItem>) NotaFiscalItemCommonRN.getInstance().buscarListaByIdNotaFiscal(idNotaFiscal);

        if (itens != null) {
            BigDecimal subTotal = BigDecimal.ZERO;
            for (final Iterator<NotaFiscalItem> iterator = itens.iterator(); iterator.hasNext();) {
                subTotal = subTotal.add(iterator.next().getTotal());
            }
            valorNaoTributado = subTotal.subtract(valorTotalDeducao);
        }

        if (valorNaoTributado.compareTo(BigDecimal.ZERO) < 0) {
            valorNaoTributado = BigDecimal.ZERO;
        }

        return valorNaoTributado;
    }

    private void processaRegistroC130(final Sql sql, final RegistroC100 registroC100) {

        final BigDecimal valorNaoTributado = sql.getBigDecimal(XorStringDecoderB.decode(""));

        if (valorNaoTributado.compareTo(BigDecimal.ZERO) <= 0) {
            return;
        }
        final RegistroC130 registroC130 = new RegistroC130();
        registroC100.setRegistroC130(registroC130);

        registroC130.setValorNaoTributadoIcms(valorNaoTributado);

        registroC130.setValorBaseCalculoIRRF(BigDecimal.ZERO);
        registroC130.setValorIRRF(sql.getBigDecimal(XorStringDecoderB.decode("")));

        registroC130.setValorBaseCalculoISSQN(sql.getBigDecimal(XorStringDecoderB.decode("")));
        registroC130.setValorISSQN(sql.getBigDecimal(XorStringDecoderB.decode("")));

        registroC130.setValorBaseCalculoPrevidenciaSocial(BigDecimal.ZERO);
        registroC130.setValorPrevidenciaSocial(sql.getBigDecimal(XorStringDecoderB.decode("")));
    }

    private void processarItensRegistroC100RegimeEspecial(final Long idNotaFiscal, final RegistroDocumentoFiscal registroDocumentoFiscal) {
        final USelect select = new USelect(XorStringDecoderB.decode(""));
        select.add(new ColunaSQL(""));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idNotaFiscal));
        final Sql sql = new Sql(select);
        sql.executaQuery();

        // Um C170 marcado como item de regime especial para cada linha retornada
        while (sql.next()) {
            final RegistroC170 registroC170 = new RegistroC170(getModel().getDataFinal());
            registroC170.setItemRegimeEspecial(true);
            ((RegistroC100) registroDocumentoFiscal).addItem(registroC170);
        }

        sql.close();
    }

}

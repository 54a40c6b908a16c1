package br.telnerio.commons.sped.fiscal;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusNfce;
import br.telnerio.commons.domain.regranegocio.AbstractRemota;
import br.telnerio.commons.domain.regranegocio.OperacaoCommonRN;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC100;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.HashMap;

import unnamed.XorStringDecoderB;

@SuppressFBWarnings(value={"DB_DUPLICATE_BRANCHES"}, justification="Criação das listas para C100 e D100, a alteração necessária poderia gerar muitos bugs. A forma que está implementado não causa erro no SPED.")
public class GeradorSpedFiscalNotaFiscal extends AbstractRemota {
    private final int tipoSped;

    private RegistroC100 buscarNFCe(Class<? extends RegistroC100> tipoC100, HashMap<String, RegistroC100> notas, Sql sql, Filial filial, LocalDate dataFinalGeracao, int entidadeDocumentoFiscal, String serieNota, String numeroDocumento, String chaveNFE, StatusNfce showStatusDescricao, boolean docSubstulidoNCancelado) {
        Long operacaoId = sql.getLong(XorStringDecoderB.decode(""));
        String chaveNota = entidadeDocumentoFiscal + "" + operacaoId.toString();
        RegistroC100 nota = notas.get(chaveNota);
        if (nota != null) {
            return nota;
        }

        try {
            nota = tipoC100.newInstance();
        } catch (InstantiationException | IllegalAccessException ignore) {
            return null;
        }
        notas.put(chaveNota, nota);

        boolean aVista;
        final BigDecimal desconto = sql.getBigDecimal(XorStringDecoderB.decode(""));
        final BigDecimal acrescimo = sql.getBigDecimal(XorStringDecoderB.decode(""));
        if (!Util.bigDecimalNullOrZero(desconto) || !Util.bigDecimalNullOrZero(acrescimo)) {
            aVista = Util.bigDecimalNullOrZero(acrescimo);
        } else {
            aVista = OperacaoCommonRN.getInstance().isOperacaoVendaAVista(operacaoId);
        }
        LocalDate dataNota = sql.getDate("");
        BigDecimal total = sql.getBigDecimal(XorStringDecoderB.decode(""));
        BigDecimal frete = sql.getBigDecimal(XorStringDecoderB.decode(""));

        SituacaoDocumentoFiscal situacaoDocumento = null;
        if (StatusNfce.AUTORIZADA.equals(showStatusDescricao) || StatusNfce.AUTORIZADA_COM_PENDENCIA.equals(showStatusDescricao)) {
            situacaoDocumento = SituacaoDocumentoFiscal.DOCUMENTO_REGULAR;
        } else if (StatusNfce.NEGADA.equals(showStatusDescricao)) {
            situacaoDocumento = SituacaoDocumentoFiscal.NFE_DENEGADA;
        } else if (StatusNfce.CANCELADA.equals(showStatusDescricao)) {
            situacaoDocumento = SituacaoDocumentoFiscal.DOCUMENTO_CANCELADO;
        } else {
            StringBuilder msg = new StringBuilder();
            msg.insert(0, XorStringDecoderB.decode("")).append(numeroDocumento).append(XorStringDecoderB.decode("")).append(showStatusDescricao.getDescricao()).append(XorStringDecoderB.decode(""));
            if (tipoSped == 1) {
                getGeradorSpedFiscal().getModel().getExcecoesArquivo().add(new SpedException(XorStringDecoderB.decode(""), RegistroC100.class, msg.toString()));
            } else {
                getGeradorSpedPisCofins().getModel().getExcecoesArquivo().add(new SpedException(XorStringDecoderB.decode(""), RegistroC100.class, msg.toString()));
            }
        }

        nota.setIdOperacao(chaveNota);
        nota.setDocumentoSubstituidoENaoCancelado(docSubstulidoNCancelado);
        nota.setEnviarDadosPisCofinsSpedFiscal(enviarDadosPisCofinsSpedFiscal());
        nota.setCodigoEntidade("");
        nota.setTipoEmitente(TipoEmitente.PROPRIO);
        nota.setTipoOperacao(TipoOperacao.SAIDA);
        nota.setUf(filial.getEstado());
        nota.setModelo(ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA);
        nota.setSituacaoDocumento(situacaoDocumento);
        nota.setSerieDocumento(serieNota);
        nota.setNumeroDocumento(numeroDocumento);
        nota.setChaveNFE(chaveNFE);
        nota.setDataEntradaSaida(dataNota);
        nota.setDataEmissao(dataNota);
        nota.setValorTotalDocumento(total);
        nota.setTipoPagamento(aVista ? TipoPagamento.AVISTA : TipoPagamento.APRAZO);
        nota.setIndicadorFrete(IndicadorFrete.SEM_COBRANCA_FRETE);
        nota.setFormatarSerie(filial.isFormatarNumeroSerieC100());
        nota.setValorFrete(frete);
        nota.setDataFinalGeracao(dataFinalGeracao);

        return nota;
    }
}

package br.telnerio.commons.sped.fiscal;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.conhecimento.InutilizacaoCte;
import br.telnerio.commons.domain.regranegocio.AbstractRemota;
import br.telnerio.commons.domain.regranegocio.InutilizacaoCteCommonRN;
import br.telnerio.commons.sped.fiscal.blocod.RegistroD100;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;
import java.time.LocalDate;
import java.util.List;

import unnamed.XorStringDecoderB;

@SuppressFBWarnings(value = "DB_DUPLICATE_BRANCHES", justification = "Criação das listas para C100 e D100, a alteração necessária poderia gerar muitos bugs. A forma que está implementado não causa erro no SPED.")
public class GeradorSpedFiscalNotaFiscal extends AbstractRemota {

    public void processarInutilizacoesNumeracaoCTe() {
        boolean formatarNumero = getModel().getFilial().isFormatarNumeroSerieC100();
        List<InutilizacaoCte> listaInutilizacoesCTe = InutilizacaoCteCommonRN.getInstance().buscarNumeracoesInutilizadasPorPeriodo(getGeradorSpedFiscal().getModel().getDataInicial(), getGeradorSpedFiscal().getModel().getDataFinal(), getGeradorSpedFiscal().getModel().getFilial().getId());
        int contador = 1;
        for (InutilizacaoCte inutilizacao : listaInutilizacoesCTe) {
            int nrInicial = inutilizacao.getNumeroInicial().intValue();
            int nrFinal = inutilizacao.getNumeroFinal().intValue();
            for (int i = nrInicial; i <= nrFinal; i++) {
                // Um registro D100 para cada número inutilizado
                RegistroD100 notaFiscal = new RegistroD100(formatarNumero);
                notaFiscal.setTipoOperacao(TipoOperacao.SAIDA);
                notaFiscal.setTipoEmitente(TipoEmitente.PROPRIO);
                notaFiscal.setModelo(ModeloNotaFiscal.CONHECIMENTO_TRANSPORTE_ELETRONICO);
                notaFiscal.setSituacaoDocumento(SituacaoDocumentoFiscal.NFE_NUMERACAO_INUTILIZADA);
                notaFiscal.setSerieDocumento(inutilizacao.getSerie());
                notaFiscal.setNumeroDocumento(i + "");
                notaFiscal.setDataFinalGeracao(getModel().getDataFinal());

                getModel().getRegistrosD100().put(XorStringDecoderB.decode("") + contador, notaFiscal);
                contador++;
            }
        }
    }

    private boolean notaPeriodoValido(LocalDate dataSaida, LocalDate dataInicial, LocalDate dataFinal) {
        // Notas com data fora do período informado não são válidas
        if (dataSaida != null && (dataSaida.compareTo(dataInicial) < 0 || dataSaida.compareTo(dataFinal) > 0)) {
            return false;
        }
        return true;
    }

    private Long getIdCfopCabecalho(Sql comandoSelectNotaFiscal, Long idNotaFiscal) {
        Long idCfop = comandoSelectNotaFiscal.getLong(XorStringDecoderB.decode(""));
        if (Util.longNullOuZero(idCfop)) {
            Sql comandoSelectNFE = getItensNotaFiscal(idNotaFiscal, Integer.valueOf(1));
            while (comandoSelectNFE.next()) {
                idCfop = comandoSelectNFE.getLong(XorStringDecoderB.decode(""));
            }
            comandoSelectNFE.close();
        }
        return idCfop;
    }

    public static USelect getUSelectConhecimentoEntrada(Long idFilial, LocalDate dataInicial, LocalDate dataFinal) {
        USelect usql = new USelect(XorStringDecoderB.decode(""));
        usql.add(new ColunaSQL("", XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usql.add(new Referencia(XorStringDecoderB.decode("")));
        usql.add(new Referencia(XorStringDecoderB.decode("")));
        usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
        usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
        usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
        usql.add(new Condicao(OperadorLogico.E));
        usql.add(new Condicao(Separador.ABRE_PARENTESIS));
        usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ""));
        usql.add(new Condicao(OperadorLogico.OU));
        usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ModeloNotaFiscal.NOTA_FISCAL_SERVICO_TRANSPORTE.getId()));
        usql.add(new Condicao(Separador.FECHA_PARENTESIS));

        usql.add(new Ordem(XorStringDecoderB.decode("")));
        usql.add(new Ordem(XorStringDecoderB.decode("")));
        return usql;
    }
}

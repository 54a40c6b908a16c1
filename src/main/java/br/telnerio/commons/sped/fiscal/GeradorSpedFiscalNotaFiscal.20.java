package br.telnerio.commons.sped.fiscal;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.InutilizacaoNfe;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.pafecf.InutilizacaoNfce;
import br.telnerio.commons.domain.regranegocio.AbstractRemota;
import br.telnerio.commons.domain.regranegocio.InutilizacaoNfeCommonRN;
import br.telnerio.commons.modulo.pdv.regranegocio.InutilizacaoNfceRN;
import br.telnerio.commons.sped.contribuicoes.IndicadorNaturezaFrete;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC100Contribuicoes;
import br.telnerio.commons.sped.contribuicoes.blocod.RegistroD100Contribuicoes;
import br.telnerio.commons.sped.contribuicoes.blocod.RegistroD101;
import br.telnerio.commons.sped.contribuicoes.blocod.RegistroD105;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC100;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

@SuppressFBWarnings(value = "DB_DUPLICATE_BRANCHES", justification = "Cria\u00e7\u00e3o das listas para C100 e D100, a altera\u00e7\u00e3o necess\u00e1ria poderia gerar muitos bugs. A forma que est\u00e1 implementado n\u00e3o causa erro no SPED.")
public class GeradorSpedFiscalNotaFiscal extends AbstractRemota {

  public String geraInformacaoComplementarConhecimento(Long idConhecimento) {
    USelect s = new USelect(XorStringDecoderB.decode(""));
    s.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
    s.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
    s.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
    s.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
    s.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
    s.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
    s.add(new Referencia(XorStringDecoderB.decode("")));
    s.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idConhecimento));

    int contador = 0;
    StringBuilder sb = new StringBuilder();

    Sql sql2 = new Sql(s);
    sql2.executaQuery();

    while (sql2.next()) {
      contador++;
      if (contador > 1) {
        sb.append(XorStringDecoderB.decode(""));
      }

      String primeiroCampo = sql2.getString(XorStringDecoderB.decode(""));
      String segundoCampo = sql2.getString(XorStringDecoderB.decode(""));
      String terceiroCampo = sql2.getString(XorStringDecoderB.decode(""));
      String quartoCampo = sql2.getString(XorStringDecoderB.decode(""));
      String dataFormatada = Util.formataDataHora(sql2.getDate(XorStringDecoderB.decode("")),
          XorStringDecoderB.decode(""));

      // o trecho após a data depende do valor de uma coluna da consulta
      sb.append(primeiroCampo).append(XorStringDecoderB.decode("")).append(terceiroCampo)
          .append(XorStringDecoderB.decode("")).append(segundoCampo)
          .append(XorStringDecoderB.decode("")).append(dataFormatada)
          .append(sql2.getString(XorStringDecoderB.decode("")).equals(XorStringDecoderB.decode(""))
              ? XorStringDecoderB.decode("")
              : XorStringDecoderB.decode(""))
          .append(XorStringDecoderB.decode("")).append(quartoCampo);
    }

    sql2.close();

    String observacao = "";
    if (contador > 1) {
      observacao = new StringBuilder().insert(0, XorStringDecoderB.decode("")).append(sb).toString();
    } else if (contador > 0) {
      observacao = new StringBuilder().insert(0, XorStringDecoderB.decode("")).append(sb).toString();
    }

    return observacao;

  }

  ///// ==
  // PIS e COFINS
  ///// ==

  public void geraRegistroPisCofins(RegistroD100Contribuicoes reg, Sql sql, String codigoTipoBaseCalculoCredito, String codigoConta) {
    String cstPisCofins = sql.getString(XorStringDecoderB.decode(""));

    if (!cstPisCofins.trim().equals("")) {
      RegistroD101 d101 = new RegistroD101();
      reg.getRegistroD101().add(d101);
      d101.setAliquota(sql.getBigDecimal(XorStringDecoderB.decode("")));
      d101.setCodigoBaseCalculoCredito(codigoTipoBaseCalculoCredito);
      d101.setIdTipoCredito((sql.getLong(XorStringDecoderB.decode(""))));
      d101.setCodigoConta(codigoConta);
      d101.setCst(EnumUtils.getPorId(CstPisCofins.class, cstPisCofins));
      d101.setIndicadorNaturezaFrete(EnumUtils.getPorId(IndicadorNaturezaFrete.class, sql.getInt(XorStringDecoderB.decode(""))));
      d101.setValorBase(sql.getBigDecimal(XorStringDecoderB.decode("")));
      d101.setValorImposto(sql.getBigDecimal(XorStringDecoderB.decode("")));
      d101.setValorItens(sql.getBigDecimal(XorStringDecoderB.decode("")));

      RegistroD105 d105 = new RegistroD105();
      reg.getRegistroD105().add(d105);
      d105.setAliquota(sql.getBigDecimal(XorStringDecoderB.decode("")));
      d105.setCodigoBaseCalculoCredito(codigoTipoBaseCalculoCredito);
      d105.setIdTipoCredito(sql.getLong(XorStringDecoderB.decode("")));
      d105.setCodigoConta(codigoConta);
      d105.setCst(EnumUtils.getPorId(CstPisCofins.class, cstPisCofins));
      d105.setIndicadorNaturezaFrete(EnumUtils.getPorId(IndicadorNaturezaFrete.class, sql.getInt(XorStringDecoderB.decode(""))));
      d105.setValorBase(sql.getBigDecimal(XorStringDecoderB.decode("")));
      d105.setValorImposto(sql.getBigDecimal(XorStringDecoderB.decode("")));
      d105.setValorItens(sql.getBigDecimal(XorStringDecoderB.decode("")));
    }
  }

  ///// ==
  // Notas Inutilizadas
  ///// ==

  private void processarNotasInutilizadas() {
    List registrosC100 = geraNotasInutilizadas(RegistroC100.class, getModel().getDataInicial(),
        getModel().getDataFinal(),
        getModel().getFilial().getId(),
        getModel().getFilial().isFormatarNumeroSerieC100());
    registrosC100.addAll(gerarNFCesInutilizadas(getModel().getDataInicial(), getModel().getDataFinal(), getModel().getFilial().getCodigo(),
        RegistroC100.class,
        getModel().getFilial().isFormatarNumeroSerieC100()));
    getModel().setRegistrosC100Inutilizadas(registrosC100);
  }


  public List<? extends RegistroC100> geraNotasInutilizadas(
      Class<? extends RegistroDocumentoFiscal> tipoRegistro,
      LocalDate dataInicial,
      LocalDate dataFinal,
      Long idFilial, boolean formatarNumeroSerieC100) {

    List<InutilizacaoNfe> lista = InutilizacaoNfeCommonRN.getInstance().buscarNumeracoesInutilizadasPorPeriodo(dataInicial, dataFinal, idFilial);

    List<RegistroC100> notasInutilizadas;
    int numeroDocumento;
    RegistroC100 reg;

    if (tipoRegistro.equals(RegistroC100.class)) {
      notasInutilizadas = new ArrayList<RegistroC100>();
    } else {
      notasInutilizadas = new ArrayList<RegistroC100>();
    }

    for (InutilizacaoNfe inutilizacao : lista) {
      numeroDocumento = inutilizacao.getSequenciaInicial();
      while (numeroDocumento <= inutilizacao.getSequenciaFinal()) {
        if (tipoRegistro.equals(RegistroC100.class)) {
          reg = new RegistroC100(dataFinal, formatarNumeroSerieC100);
          notasInutilizadas.add(reg);
        } else {
          reg = new RegistroC100Contribuicoes(dataFinal, formatarNumeroSerieC100);
          notasInutilizadas.add((RegistroC100Contribuicoes) reg);
        }
        reg.setNumeroDocumento(numeroDocumento + "");
        reg.setTipoOperacao(TipoOperacao.SAIDA);
        reg.setTipoEmitente(TipoEmitente.PROPRIO);
        reg.setSerieDocumento(inutilizacao.getSerie());
        reg.setModelo(ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA);
        reg.setSituacaoDocumento(SituacaoDocumentoFiscal.NFE_NUMERACAO_INUTILIZADA);
        numeroDocumento++;
      }
    }
    return notasInutilizadas;
  }

  public List<? extends RegistroC100> gerarNFCesInutilizadas(LocalDate dataInicial, LocalDate dataFinal, String idFilial,
      Class<? extends RegistroC100> tipoRegistro, boolean formatarNumeroSerieC100) {
    List<InutilizacaoNfce> lista = InutilizacaoNfceRN.getInstance().buscarNumeracoesInutilizadasPorPeriodo(dataInicial, dataFinal, idFilial);
    List<RegistroC100> notasInutilizadas = tipoRegistro.equals(RegistroC100.class) ? new ArrayList<>() : new ArrayList<>();

    for (InutilizacaoNfce obj : lista) {

      RegistroC100 reg;
      if (tipoRegistro.equals(RegistroC100.class)) {
        reg = new RegistroC100(dataFinal, formatarNumeroSerieC100);
      } else {
        reg = new RegistroC100Contribuicoes(dataFinal, formatarNumeroSerieC100);
      }
      reg.setNumeroDocumento(obj.getNumero());
      reg.setTipoOperacao(TipoOperacao.SAIDA);
      reg.setTipoEmitente(TipoEmitente.PROPRIO);
      reg.setSerieDocumento(obj.getSerie());
      reg.setModelo(ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA);
      reg.setSituacaoDocumento(SituacaoDocumentoFiscal.NFE_NUMERACAO_INUTILIZADA);
      if (tipoRegistro.equals(RegistroC100.class)) {
        notasInutilizadas.add(reg);
      } else {
        notasInutilizadas.add((RegistroC100Contribuicoes) reg);
      }

    }

    return notasInutilizadas;
  }
}

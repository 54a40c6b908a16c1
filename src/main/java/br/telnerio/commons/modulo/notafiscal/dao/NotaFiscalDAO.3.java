package br.telnerio.commons.modulo.notafiscal.dao;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Caso;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Escolha;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.NotaFiscalCommonDAO;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoEmissaoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalItemRN;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class NotaFiscalDAO extends NotaFiscalCommonDAO {


  public List<MapResultSet> buscaNotasFiscais(Long idFilial, LocalDate dataInicial, LocalDate dataFinal, Long idSerie) {
    USelect select = new USelect(getTabela());
    select.add(new ColunaSQL(""));
    select.add(new ColunaSQL(XorStringDecoderB.decode("")));
    select.add(new ColunaSQL(XorStringDecoderB.decode("")));
    select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
    select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
    select.add(new ColunaSQL(XorStringDecoderB.decode("")));
    select.add(new ColunaSQL(XorStringDecoderB.decode("")));
    select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
    select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
    select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
    select.add(new ColunaSQL(new Escolha(new Caso(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1),
        XorStringDecoderB.decode("")), XorStringDecoderB.decode("")), XorStringDecoderB.decode("")));
    select.add(new Referencia(XorStringDecoderB.decode("")));
    select.add(new Referencia(XorStringDecoderB.decode("")));
    select.add(new Referencia(XorStringDecoderB.decode("")));
    select.add(new Referencia(XorStringDecoderB.decode("")));
    if (!Util.longNullOuZero(idSerie)) {
      select.add(new Referencia(XorStringDecoderB.decode("")));
      select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idSerie));
    }
    select.add(new Referencia(XorStringDecoderB.decode("")));
    select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
    select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
    select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
    select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ""));
    select.add(new Condicao(OperadorLogico.E));
    select.add(new Condicao(Separador.ABRE_PARENTESIS));
    select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusNotaFiscal.NFE_AUTORIZADA.getId().intValue()));
    select.add(new Condicao(OperadorLogico.OU));
    select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusNotaFiscal.CANCELADA.getId().intValue()));
    select.add(new Condicao(Separador.FECHA_PARENTESIS));
    select.add(new Ordem(XorStringDecoderB.decode("")));
    select.add(new Ordem(XorStringDecoderB.decode("")));
    select.add(new Ordem(XorStringDecoderB.decode("")));
    Sql sql = new Sql(select);
    sql.executaQuery();
    List<MapResultSet> listaResult = transformarSqlParaListaMap(sql);
    sql.close();
    return listaResult;
  }


  public List<NotaFiscal> buscaNotasFiscaisEletronicasSaida(LocalDate dataInicial, LocalDate dataFinal, Long idFilial) {
    List<Condicao> condicoes = new ArrayList<>();
    if (dataInicial != null) {
      condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
    }
    if (dataFinal != null) {
      condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
    }
    condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ""));
    condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoNotaFiscal.SAIDA.getId()));
    condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, ""));
    condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NOT_NULL));
    condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));

    return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[0]));
  }

  /**
   * Esse metodo zera qualquer alíquota de icms de itens de nota de entrada cujo cst se enquadre nas situações filtradas e passa os
   * valores que deveriam ter aproveitado icms para "não aproveitados".
   *
   * @param sessao
   * @param dataInicial
   * @param dataFinal
   * @throws UnicoMensagemUsuarioException
   **/
  public void atualizarICMSCst1070(Sessao sessao, LocalDate dataInicial, LocalDate dataFinal) throws UnicoMensagemUsuarioException {
    final USelect select = new USelect(NotaFiscalItemRN.getInstance().getTabela());
    select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
    select.add(new Referencia(XorStringDecoderB.decode("")));
    select.add(new ColunaSQL("", "", XorStringDecoderB.decode("")));
    select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
    // Parâmetros.
    select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
    select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
    select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoNotaFiscal.ENTRADA.getId()));

    select.add(new Condicao(OperadorLogico.E));
    select.add(new Condicao(Separador.ABRE_PARENTESIS));
    select.add(new Condicao(XorStringDecoderB.decode(""), Operador.TERMINE_COM, XorStringDecoderB.decode("")));
    select.add(new Condicao(OperadorLogico.OU));
    select.add(new Condicao(XorStringDecoderB.decode(""), Operador.TERMINE_COM, XorStringDecoderB.decode("")));
    select.add(new Condicao(Separador.FECHA_PARENTESIS));
    select.add(new Ordem(""));
    final Sql sql = new Sql(select);
    sql.executaQuery();

    //Quando o cst se enquadra nas situações filtradas, libera base, aliquota e icms de icms e, se existir, de fcp, para campo de não
    // aproveitado. Os campos base, icms e aliquota ficam zerados.
    while (sql.next()) {
      final NotaFiscal notaFiscal = buscarPorId(sql.getLong(""));
      if (notaFiscal != null) {
        final List<NotaFiscalItem> itens = NotaFiscalItemRN.getInstance().buscarListaByIdNotaFiscal(notaFiscal.getId());
        if (!Util.listNullOrEmpty(itens)) {
          BigDecimal baseNaoAprov = BigDecimal.ZERO;
          BigDecimal icmsNaoAprov = BigDecimal.ZERO;
          BigDecimal baseNotaFiscal = BigDecimal.ZERO;
          BigDecimal icmsNotaFiscal = BigDecimal.ZERO;

          //fcp.
          BigDecimal totalFcp = BigDecimal.ZERO;

          for (final NotaFiscalItem notaFiscalItem : itens) {
            String sitTrb = notaFiscalItem.getSituacaotributaria();
            if (sitTrb != null) {
              if (sitTrb.length() > 2) {
                sitTrb = sitTrb.substring(1);
              }
              if (sitTrb.equals(XorStringDecoderB.decode("")) || sitTrb.equals(XorStringDecoderB.decode(""))) {
                baseNaoAprov = baseNaoAprov.add(notaFiscalItem.getBaseIcms());
                icmsNaoAprov = icmsNaoAprov.add(notaFiscalItem.getIcms());

                //fcp.
                totalFcp = totalFcp.add(notaFiscalItem.getIcmsFundoPobrezaInterno());

                notaFiscalItem.setBaseIcmsNaoAproveitado(notaFiscalItem.getBaseIcms());
                notaFiscalItem.setIcmsNaoAproveitado(notaFiscalItem.getIcms());
                notaFiscalItem.setPercentualIcmsNaoAproveitado(notaFiscalItem.getPercentualIcms());
                notaFiscalItem.setPercentualReducaoIcmsNaoAprov(notaFiscalItem.getPercentualReducaoIcms());

                //fcp.
                notaFiscalItem.setBaseFcpInternoNaoAproveitado(notaFiscalItem.getBaseFundoPobrezaInterno());
                notaFiscalItem.setIcmsFcpInternoNaoAprovaitado(notaFiscalItem.getIcmsFundoPobrezaInterno());
                notaFiscalItem.setPercFcpInternoNaoAproveitado(notaFiscalItem.getPercIcmsFundoPobrezaInterno());

                // Libera o percentual de redução, zerando a base, icms e % de ICMS.
                notaFiscalItem.setBaseIcms(BigDecimal.ZERO);
                notaFiscalItem.setIcms(BigDecimal.ZERO);
                notaFiscalItem.setPercentualIcms(BigDecimal.ZERO);
                notaFiscalItem.setPercentualReducaoIcms(BigDecimal.ZERO);

                //fcp.
                notaFiscalItem.setBaseFundoPobrezaInterno(BigDecimal.ZERO);
                notaFiscalItem.setIcmsFundoPobrezaInterno(BigDecimal.ZERO);
                notaFiscalItem.setPercIcmsFundoPobrezaInterno(BigDecimal.ZERO);

                NotaFiscalItemRN.getInstance().alterar(notaFiscalItem, sessao);

              } else {
                icmsNotaFiscal = icmsNotaFiscal.add(notaFiscalItem.getIcms());
                baseNotaFiscal = baseNotaFiscal.add(notaFiscalItem.getBaseIcms());
              }
            }
          }

          //fcp
          if (!Util.bigDecimalNullOrZero(baseNaoAprov) || !Util.bigDecimalNullOrZero(icmsNaoAprov) || !Util.bigDecimalNullOrZero(totalFcp)) {
            notaFiscal.setBaseIcms(baseNotaFiscal);
            notaFiscal.setIcms(icmsNotaFiscal);

            notaFiscal.setBaseIcmsNaoAproveitado(baseNaoAprov);
            notaFiscal.setIcmsNaoAproveitado(icmsNaoAprov);
            //fcp.
            notaFiscal.setIcmsFundoPobrezaInterno(notaFiscal.getIcmsFundoPobrezaInterno().subtract(totalFcp));
            alterar(sessao, notaFiscal);
          }
        }
      }
    }
    sql.close();
  }

  public boolean isUltimaNotaEmitida(NotaFiscal notaFiscal) {
    boolean ultima;

    USelect uSqlUltimaNota = new USelect(getTabela());
    uSqlUltimaNota.add(new ColunaSQL(""));
    uSqlUltimaNota.add(new Referencia(Funcao.STR2INT, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
    uSqlUltimaNota.add(new Referencia(XorStringDecoderB.decode("")));
    uSqlUltimaNota.add(new Referencia(XorStringDecoderB.decode("")));
    uSqlUltimaNota.add(new Referencia(XorStringDecoderB.decode("")));
    uSqlUltimaNota.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, notaFiscal.getIdFilial()));
    uSqlUltimaNota.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, notaFiscal.getIdSerie()));
    uSqlUltimaNota.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, Util.string2int(notaFiscal.getNumeroNotaFiscal())));

    Sql sql = new Sql(uSqlUltimaNota);
    sql.executaQuery();

    ultima = !sql.next();

    sql.close();
    return ultima;
  }

  public List<NotaFiscal> buscarListaPorFaixaNumeracaoFilialModelo(Long idFilial, Long pIdSerie, Integer numeracaoInicial, Integer numeracaoFinal) {
    USelect select = new USelect(getTabela());
    select.add(new ColunaSQL(""));

    select.add(new Referencia(Funcao.STR2INT, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
    select.add(new Referencia(XorStringDecoderB.decode("")));
    select.add(new Referencia(XorStringDecoderB.decode("")));
    select.add(new Referencia(XorStringDecoderB.decode("")));
    select.add(new Referencia(XorStringDecoderB.decode("")));

    select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, numeracaoInicial.intValue()));
    select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, numeracaoFinal.intValue()));
    select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
    select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, pIdSerie));
    select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoEmissaoNotaFiscal.PROPRIA.getId()));

    List<Long> idNotasFiscais = new ArrayList<>();
    Sql sql = new Sql(select);
    sql.executaQuery();
    while (sql.next()) {
      idNotasFiscais.add(sql.getLong(""));
    }
    sql.close();


    List<NotaFiscal> nota;
    if (idNotasFiscais.size() > 0) {
      nota = buscarLista(new Condicao("", Operador.CONTIDO_EM, idNotasFiscais.toArray(new Long[0])));
    } else {
      nota = new ArrayList<>();
    }
    return nota;
  }

}

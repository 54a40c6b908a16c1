package br.telnerio.commons.modulo.notafiscal.dao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.NotaFiscalCommonDAO;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoEmissaoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class NotaFiscalDAO extends NotaFiscalCommonDAO {

	public int getNumeroOcorrenciasNumeroNotaFiscalPorFornecedor(Long idFornecedor, String notaFiscal, String especieNotaFiscal, String serie) {

		USelect u = new USelect(this.getTabela());
		u.add(new ColunaSQL(""));
		u.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		u.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		u.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		u.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		u.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		u.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.DIFERENTE, StatusNotaFiscal.CANCELADA.getId().intValue()));
		u.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, especieNotaFiscal));
		u.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, serie));
		u.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idFornecedor));
		u.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, notaFiscal));

    int ocorrencias = 0;
    Sql sql = new Sql(u);
    sql.executaQuery();

    while (sql.next()) {
      ocorrencias++;
    }
    sql.close();
    return ocorrencias;
  }

  public NotaFiscal buscarPorNumeroModeloIdFilial(String numero, String modelo, Long pIdFilial) {
    return buscarPor(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, numero),
                     new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, modelo),
                     new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, pIdFilial));
  }

  public List<NotaFiscal> buscarListaPorIds(Long[] pIds) {
    return buscarLista(new Condicao("", Operador.CONTIDO_EM, pIds));
  }

  public NotaFiscal buscarPorNumeroModeloIdFilialIdEntidade(String numero, String modelo, String pSerie, Long pIdFilial, Long pIdEntidade) {
    List<Condicao> lstCond = new ArrayList<Condicao>();
    lstCond.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, numero));
    lstCond.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, modelo));
    lstCond.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, pSerie));
    lstCond.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, pIdFilial));
    if (!Util.longNullOuZero(pIdEntidade)) {
      lstCond.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, pIdEntidade));
    }
    
    return buscarPor(lstCond.toArray(new Condicao[0]));
  }

  public NotaFiscal buscarPorNumeroModeloSerieIdFilial(String numero, String modelo, String pSerie, Long pIdFilial, TipoNotaFiscal pTipoNotaFiscal) {
    return buscarPor(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, numero),
                     new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, modelo),
                     new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, pSerie),
                     new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, pIdFilial),
                     new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, pTipoNotaFiscal.getId()));
  }

  public NotaFiscal buscarNota(String numNota, String especie,
                               String serie, Long idFilial, Long pIdEntidade) {

    List<Condicao> lstCond = new ArrayList<Condicao>();
    lstCond.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, StatusNotaFiscal.NORMAL.getId(),
                                                                           StatusNotaFiscal.NFE_AUTORIZADA.getId(),
                                                                           StatusNotaFiscal.NFE_NEGADA.getId()));
    if (!Util.stringNullOrEmpty(numNota)) {
      lstCond.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, numNota));
    }
    if (!Util.stringNullOrEmpty(especie)) {
      lstCond.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, especie));
    }
    if (!Util.stringNullOrEmpty(serie)) {
      lstCond.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, serie));
    }
    if (!Util.longNullOuZero(idFilial)) {
      lstCond.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idFilial));
    }
    if (!Util.longNullOuZero(pIdEntidade)) {
      lstCond.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, pIdEntidade));
    }

    return buscarPor(lstCond.toArray(new Condicao[0]));
  }

  public NotaFiscal buscarNota(String numNota, String especie, 
                               String serie, Long idFilial, TipoNotaFiscal tipoNotaFiscal, Long pIdEntidade) {
    List<NotaFiscal> lstNotas = buscarListaNota(numNota, especie, serie, idFilial, tipoNotaFiscal, pIdEntidade);
    if (!Util.listNullOrEmpty(lstNotas)) {
      return lstNotas.get(0);
    }
    return null;
  }

  public List<NotaFiscal> buscarListaNota(String numNota, String especie, 
                                          String serie, Long idFilial, TipoNotaFiscal tipoNotaFiscal, Long pIdEntidade) {

    List<Long> lstIdsNotas = new ArrayList<Long>();

    USelect u = new USelect(this.getTabela());
    u.add(new ColunaSQL(""));
    if (!Util.stringNullOrEmpty(numNota)) {
      u.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
      u.add(new Referencia(Funcao.STR2INT, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
      u.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, Util.string2int(numNota)));
    }
    if (!Util.stringNullOrEmpty(especie)) {
      u.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
      u.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, especie));
    }
    if (!Util.stringNullOrEmpty(serie)) {
      u.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
      u.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, serie));
    }
    if (!Util.longNullOuZero(idFilial)) {
      u.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
      u.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idFilial));
    }
    if (tipoNotaFiscal != null) {
      u.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
      u.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, tipoNotaFiscal.getId()));
    }
    if (!Util.longNullOuZero(pIdEntidade)) {
      u.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
      u.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, pIdEntidade));
    }

    Sql sql = new Sql(u);
    sql.executaQuery();
    while (sql.next()) {
      lstIdsNotas.add(sql.getLong(""));
    }
    sql.close();

    
    if (!Util.listNullOrEmpty(lstIdsNotas)) {
      return buscarLista(new Condicao("", Operador.CONTIDO_EM, lstIdsNotas.toArray(new Long[0])));
    }
    return new ArrayList<NotaFiscal>();
  }

  public List<NotaFiscal> buscarListaNota(String numNota, String especie, 
                                          String serie, Long[] idsFilial, TipoNotaFiscal tipoNotaFiscal, Long pIdEntidade) {

    List<Condicao> lstCond = new ArrayList<Condicao>();

    if (!Util.stringNullOrEmpty(numNota)) {
      lstCond.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, numNota));
    }

    if (!Util.stringNullOrEmpty(especie)) {
      lstCond.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, especie));
    }

    if (!Util.stringNullOrEmpty(serie)) {
      lstCond.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, serie));
    }

    if (!Util.arrayNullOrEmpty(idsFilial)) {
      lstCond.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, idsFilial));
    }

    if (tipoNotaFiscal != null) {
      lstCond.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, tipoNotaFiscal.getId()));
    }

    if (!Util.longNullOuZero(pIdEntidade)) {
      lstCond.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, pIdEntidade));
    }

    return buscarLista(lstCond.toArray(new Condicao[0]));
  }

  public NotaFiscal buscarNotaTransferencia(String numNota, String serie, Long idFilial) {
    List<Condicao> lstCond = new ArrayList<Condicao>();
    lstCond.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoNotaFiscal.SAIDA.getId()));
    lstCond.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 1));
    
    if (!Util.stringNullOrEmpty(numNota)) {
      lstCond.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, numNota));
    }
    if (!Util.stringNullOrEmpty(serie)) {
      lstCond.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, serie));
    }
    if (!Util.longNullOuZero(idFilial)) {
      lstCond.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idFilial));
    } else {
      return null;
    }
    return buscarPor(lstCond.toArray(new Condicao[0]));
  }

  @Override
  public NotaFiscal buscarPorChaveNFe(String pChaveAcesso) {
    return buscarPor(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, pChaveAcesso));
  }

  public Long buscarIdPorChaveNfeEmissaoPropria(String chaveNFe) {
    USelect u = new USelect(getTabela());
    u.add(new ColunaSQL(""));
    u.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
    u.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
    u.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, chaveNFe));
    u.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoEmissaoNotaFiscal.PROPRIA.getId()));

    Sql sql = new Sql(u);
    sql.executaQuery();
    Long id = null;
    if (sql.next()) id = sql.getLong("");
    sql.close();
    return id;
  }

  public Long buscarIdPorChaveNfeTerceiros(String chaveNFe) {
    USelect u = new USelect(getTabela());
    u.add(new ColunaSQL(""));
    u.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
    u.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
    u.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, chaveNFe));
    u.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoEmissaoNotaFiscal.TERCEIROS.getId()));

    Sql sql = new Sql(u);
    sql.executaQuery();
    Long id = null;
    if (sql.next()) id = sql.getLong("");
    sql.close();
    return id;
  }

}

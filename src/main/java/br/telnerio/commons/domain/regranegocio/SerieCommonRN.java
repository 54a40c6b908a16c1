/*
 * Business rules for Serie records, with persistence delegated to SerieCommonDAO through the
 * inherited getDao(). Grid and combo builders scope their queries to the session's branch
 * (filial). validarObjeto checks a series before the inherited save; gravar fills in the branch id
 * and passes the series on to super.gravar. incluirSerieSCANFilias creates a series for every
 * branch that existeSerieSCAN reports as lacking one. getProximoNumeroNotaFiscal searches for the
 * next free note number by checking the note query and the inutilization rules in turn. A shared
 * instance is obtained from PoolRegraNegocio through getInstance.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.domain.dao.SerieCommonDAO;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.Serie;
import br.telnerio.commons.modulo.notafiscal.regranegocio.InutilizacaoNfeRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.SerieRN;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.XorStringDecoderB;

public class SerieCommonRN extends AbstractRegraNegocio<Serie, SerieCommonDAO> {
   public SerieCommonRN() {
      super(new SerieCommonDAO());
   }

   /**
    * Lets the caller supply the DAO instead of the no-argument constructor creating a new
    * SerieCommonDAO.
    */
   public SerieCommonRN(SerieCommonDAO dao) {
      super(dao);
   }

   @Override
   public GridControler getGrid(Sessao sessao) {
      List colunas = new ArrayList();
      colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
      colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 50, true));
      colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
      colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 100, true));
      GridControler grid = new GridControler(sessao, this, colunas);
      grid.addReferenciaDefault(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
      // Restricts rows to the session's branch, so sessao and its filial must be non-null or this
      // throws NullPointerException.
      grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, sessao.getFilial().getId()));
      return grid;
   }

   /**
    * Differs from getGrid in four ways: it passes false to the GridControler constructor, adds two
    * default references, applies the branch filter only when a session exists, and always adds a
    * fixed condition.
    */
   public GridControler getGridRps(Sessao sessao) {
      List colunas = new ArrayList();
      colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
      colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 50, true));
      colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
      colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 100, true));
      GridControler grid = new GridControler(sessao, this, colunas, false);
      grid.addReferenciaDefault(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
      grid.addReferenciaDefault(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
      if (sessao != null) {
         grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, sessao.getFilial().getId()));
      }

      // This equality-to-1 condition is added even when sessao is null, so the grid is never
      // completely unfiltered.
      grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1));
      return grid;
   }

   @Override
   public Long gravar(int acao, Serie serie, Sessao sessao) throws UnicoMensagemUsuarioException {
      // For acao 0 with no branch set, the branch is taken from the session, so sessao must be
      // non-null on that path.
      if (acao == 0 && serie.getIdfilial() == null) {
         serie.setIdfilial(sessao.getFilial().getId());
      }

      return super.gravar(acao, serie, sessao);
   }

   @Override
   public UnicoComboboxControler getCombo(Sessao sessao) {
      return new UnicoComboboxControler(this.getDao().getSelectCombo(sessao));
   }

   public UnicoComboboxControler getCombo(Sessao sessao, boolean comboInutilizacao, boolean nfse) {
      return new UnicoComboboxControler(this.getDao().getSelectCombo(sessao, comboInutilizacao, nfse));
   }

   public List<Serie> getComboWeb(Sessao sessao, boolean comboInutilizacao) {
      return this.getDao().getComboWeb(sessao, comboInutilizacao);
   }

   @Override
   public void validarObjeto(int acao, Serie serie, Sessao sessao) throws UnicoMensagemUsuarioException {
      super.validarObjeto(acao, serie, sessao);
      if (acao == 1 || acao == 0) {
         // Turns a null modelo into a non-null value so the duplicate and length checks that
         // follow never see null.
         if (serie.getModelo() == null || serie.getModelo().isEmpty()) {
            serie.setModelo("");
         }

         // The duplicate check runs only on acao 0 and only when the session has a filial; it
         // matches on the codigo, modelo and idfilial trio.
         if (sessao != null && sessao.getFilial() != null && acao == 0 && this.getDao().existeCodigo(serie.getCodigo(), serie.getModelo(), serie.getIdfilial())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
         }

         // A null codigo would throw NullPointerException here rather than produce a user message.
         if (serie.getCodigo().equals("") && serie.isNotaFiscalServico()) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
         }

         // A modelo longer than three characters, such as "1234", is rejected unless the series is
         // a service note.
         if (!serie.isNotaFiscalServico() && serie.getModelo().length() > 3) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
         }
      }

      // Because && binds tighter than ||, this reads isNotaFiscalServico && ((acao 0 && codigo
      // differs from the NFS_E_SAIDA id) || (acao 1 && codigo differs && the DAO says the stored
      // id is not a service note)); it sits outside the acao block, but other acao values can
      // never match it.
      if (serie.isNotaFiscalServico() && (acao == 0 && !serie.getCodigo().equals(ModeloNotaFiscal.NFS_E_SAIDA.getId()) || acao == 1 && !serie.getCodigo().equals(ModeloNotaFiscal.NFS_E_SAIDA.getId()) && !this.getDao().isNotaServico(serie.getId()))) {
         throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
      }
   }

   public boolean existeSerieSCAN(Long fil_id) {
      return this.getDao().existeSerieSCAN(fil_id);
   }

   public void incluirSerieSCANFilias(Sessao sessao) throws UnicoMensagemUsuarioException {
      // Each new series goes through gravar, so it is validated as acao 0; an exception leaves the
      // remaining branches unprocessed.
      List<Filial> filiais = FilialCommonRN.getInstance().buscarLista();

      for (Filial filial : filiais) {
         if (!this.existeSerieSCAN(filial.getId())) {
            Serie serieSCAN = new Serie();
            serieSCAN.setCodigo("");
            serieSCAN.setIdfilial(filial.getId());
            serieSCAN.setModelo(XorStringDecoderB.decode(""));
            // New series start their note sequence at 1.
            serieSCAN.setSequencialnotafiscal(BigDecimal.ONE);
            this.gravar(0, serieSCAN, sessao);
         }
      }

   }

   /**
    * Fails with a user message naming idSerie when the id does not resolve to a series.
    */
   public BigDecimal getProximoNumeroNotaFiscal(Long idSerie, Long idFilial) throws UnicoMensagemUsuarioException {
      Serie serie = this.buscarPorId(idSerie);
      if (serie == null) {
         throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), new StringBuilder().insert(0, XorStringDecoderB.decode("")).append(idSerie).append(XorStringDecoderB.decode("")).toString());
      } else {
         // Starts from the stored sequence when it is positive, otherwise from 1; a stored 0 or a
         // negative value starts at 1.
         BigDecimal numero = BigDecimal.ONE;
         if (serie.getSequencialnotafiscal() != null && serie.getSequencialnotafiscal().compareTo(BigDecimal.ZERO) > 0) {
            numero = serie.getSequencialnotafiscal();
         }

         int tentativas = 0;

         while(true) {
            // The counter is incremented before the check, so only nine numbers are tried; with a
            // stored sequence of 5, the numbers 5 to 13 are examined and the tenth pass throws.
            ++tentativas;
            if (tentativas == 10) {
               throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), new StringBuilder().insert(0, XorStringDecoderB.decode("")).append(serie.getModelo()).append(XorStringDecoderB.decode("")).append(serie.getCodigo()).append(XorStringDecoderB.decode("")).toString());
            }

            Sql sql = new Sql(NotaFiscalCommonRN.getInstance().getSelectNumeroNota(serie, numero, idFilial));
            sql.executaQuery();
            // No row means no note uses this number yet, but the number is returned only if it has
            // not also been inutilized for this branch, codigo and modelo.
            if (!sql.next()) {
               sql.close();
               if (!InutilizacaoNfeRN.getInstance().isNumeroInutilizado(idFilial, serie.getCodigo(), serie.getModelo(), numero)) {
                  return numero;
               }

               numero = numero.add(BigDecimal.ONE);
            } else {
               // The number is already used by a note, so the next one is tried; the query is
               // closed on both paths before the loop continues.
               numero = numero.add(BigDecimal.ONE);
               sql.close();
            }
         }
      }
   }

   public List<String> getModelosPermitidos(Sessao sessao) {
      String[] vetor = new String[]{XorStringDecoderB.decode(""), "", "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "", "", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")};
      // The array is copied into an ArrayList because the list Arrays.asList returns has a fixed
      // size and would reject the adds below.
      List<String> listaModelos = new ArrayList(Arrays.asList(vetor));
      // Two extra models are allowed only when the license manager classifies the branch's CNPJ as
      // MEI.
      if (LicencaManager.getInstance().isMEI(sessao.getFilial().getCnpj())) {
         listaModelos.add(XorStringDecoderB.decode(""));
         listaModelos.add(XorStringDecoderB.decode(""));
      }

      return listaModelos;
   }

   public UnicoComboboxControler getComboInutilizacao(Sessao sessao) {
      return new UnicoComboboxControler(this.getDao().getSelectComboInutilizacao(sessao));
   }

   public List<Serie> getComboInutilizacaoWeb(Sessao sessao) {
      return this.getDao().getComboInutilizacaoWeb(sessao);
   }

   public UnicoComboboxControler getComboInutilizacaoNfse(Sessao sessao) {
      return new UnicoComboboxControler(this.getDao().getSelectComboInutilizacaoNfse(sessao));
   }

   public List<Serie> getComboInutilizacaoNfseWeb(Sessao sessao) {
      return this.getDao().getComboInutilizacaoNfseWeb(sessao);
   }

   public void incrementaSequencialNotaFiscal(Sessao sessao, Long idSerie, String codigo) {
      this.getDao().incrementaSequencialNotaFiscal(sessao, idSerie, codigo);
   }

   public Serie buscarPorCodigoIdFilial(String modelo, String codigo, Long idFilial) {
      return this.getDao().buscarPorCodigoIdFilial(modelo, codigo, idFilial);
   }

   public boolean isSerieValidaParaObservacaoItem(Long idSerie) {
      // A series id that does not resolve would throw NullPointerException; the result is true
      // when the codigo equals any of the three listed values.
      Serie serie = this.buscarPorId(idSerie);
      return serie.getCodigo().equals("") || serie.getCodigo().equals("") || serie.getCodigo().equals(XorStringDecoderB.decode(""));
   }

   public Serie buscarSerieDefaultPorFilial(Long idFilial) {
      return this.getDao().buscarSerieDefaultPorFilal(idFilial);
   }

   public Serie buscarSerieDefaultPorFilal55(Long idFilial) {
      return this.getDao().buscarSerieDefaultPorFilal55(idFilial);
   }

   /**
    * Three-column variant of getGrid, always filtered by the session branch; nfse adds one fixed
    * equality condition, and comboInutilizacao adds an extra reference and a condition equal to 1.
    */
   public GridControler getTableComboGridModelo(Sessao sessao, boolean comboInutilizacao, boolean nfse) {
      List colunas = new ArrayList();
      colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
      colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 50, true));
      colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
      GridControler grid = new GridControler(sessao, this, colunas, false);
      grid.addReferenciaDefault(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
      grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, sessao.getFilial().getId()));
      if (nfse) {
         grid.addCodicaoDefault(new Condicao("", Operador.IGUAL, ""));
      }

      if (comboInutilizacao) {
         grid.addReferenciaDefault(new Referencia(XorStringDecoderB.decode("")));
         grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1));
      }

      return grid;
   }

   public Serie buscaSerieDefaultNotaFiscal(Filial filial) throws UnicoMensagemUsuarioException {
      // Looks up the default series through the SerieRN singleton, not through this class's DAO,
      // and reports the branch by name when it finds none.
      Serie serie = SerieRN.getInstance().buscarSerieDefaultPorFilial(filial.getId());
      if (serie == null) {
         throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), new StringBuilder().insert(0, XorStringDecoderB.decode("")).append(filial.getNome()).append(XorStringDecoderB.decode("")).toString());
      } else {
         return serie;
      }
   }

   public List<Serie> buscarSeriesNFSe(Long idFilial) {
      return this.getDao().buscarSeriesNFSePorFilial(idFilial);
   }

   public static SerieCommonRN getInstance() {
      // Returns the pooled instance registered for this class rather than creating a new one.
      return PoolRegraNegocio.getInstance().getRegraNegocio(SerieCommonRN.class);
   }
}

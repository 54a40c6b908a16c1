/*
 * Defines how an invoice is laid out for printing, on top of the configured-document base class.
 * The constructor registers blocks of body and item variables; most are bound to a column or a
 * formula, and some carry a Tratamento. getUSelectCorpo and getUSelectItem build the queries for
 * the body and for the items. inicializaCorpo runs its own ordered query and stores three numbered
 * entries per row in the buffer map. trataValor then adjusts each raw value according to its
 * Tratamento, and any Tratamento without a case of its own is read from that buffer by the
 * variable's code.
 */
package br.telnerio.commons.modulo.notafiscal.impressao;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.impressao.ComandoImpressao;
import br.telnerio.commons.core.impressao.ImpressaoDocumentoConfigurado;
import br.telnerio.commons.core.impressao.TipoImpressao;
import br.telnerio.commons.core.impressao.TipoVariavel;
import br.telnerio.commons.core.impressao.Tratamento;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Formula;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Layout;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.ProdutoNumeroSerie;
import br.telnerio.commons.domain.pojo.Variacao;
import br.telnerio.commons.domain.pojo.VariavelLayout;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoFrete;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalVariacao;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalVariacaoRN;
import br.telnerio.commons.modulo.produto.regranegocio.MovimentoNumeroSerieRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

/**
 * Every layout hook overridden below returns a fixed answer, except for the query builders and two
 * methods: trataValor, which rewrites values per variable, and inicializaCorpo, which prepares
 * per-document data for trataValor's fallback branch.
 */
public class ImpressaoNotaFiscal extends ImpressaoDocumentoConfigurado
{

   /**
    * Holds values keyed by a prefix plus a 1-based row counter. It is replaced with a fresh map on
    * every inicializaCorpo call, so entries never leak from one printed document into the next. It
    * stays null until that first call, so the default branch of trataValor needs inicializaCorpo
    * to have run beforehand.
    */
   private Map<String, Object> buffer;

   /**
    * Builds the full variable catalogue in one pass. The calls fall into blocks, each made of one
    * adicionaSubdivisao call followed by the adicionaVariavel calls that come after it. The
    * registration order is kept exactly as written. Changing the argument shape of one call
    * affects only that variable, but moving calls between blocks changes which subdivision they
    * follow.
    */
   public ImpressaoNotaFiscal(Sessao sessao)
   {

      super(sessao);

      // First block. Its first two variables have no column and rely only on a Tratamento, so
      // their printed value comes entirely from the X_SAIDA and X_ENTRADA cases in trataValor.
      adicionaSubdivisao(XorStringDecoderB.decryptWithFixedKey(""), true);
      // Passing null for the column and a Tratamento means the value is computed from other
      // columns of the record in trataValor, not read from a column of its own.
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), null, Tratamento.X_SAIDA, false, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), null, Tratamento.X_ENTRADA, false, false, true);
      // The two-argument ColunaSQL with a null second argument binds the variable straight to one
      // column. These variables have no Tratamento, so trataValor has no case for them.
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null), null, false, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null), null, false, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null), null, false, false, true);
      // Tagged with CFOP_CABECALHO. At print time, trataValor passes this value through
      // verificaCFOP, together with the record's operation-nature id and invoice id, before it is
      // printed.
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL("", null, XorStringDecoderB.decryptWithFixedKey("")), Tratamento.CFOP_CABECALHO, false, false, true);
      // Unlike the two-argument form used just above, this three-argument ColunaSQL supplies an
      // extra string as its third argument, with null in the middle.
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null, XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);
      // In this variable and the next one, the fourth argument is a literal empty string, while
      // the surrounding calls pass a value from the decoder instead.
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null), null, false, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null), null, false, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null), null, false, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null), null, false, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null, XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null, XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);

      // Second block. Every variable in it uses the three-argument column form, and none has a
      // Tratamento.
      adicionaSubdivisao(XorStringDecoderB.decryptWithFixedKey(""), true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null, XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null, XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null, XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null, XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null, XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null, XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null, XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null, XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null, XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null, XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null, XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);

      // Third block. It mixes the two-argument and three-argument column forms. Two of its
      // variables pass an empty literal as the column's first argument and give only the third
      // argument.
      adicionaSubdivisao(XorStringDecoderB.decryptWithFixedKey(""), true);
      // The column's first argument here is an empty literal, so this variable depends on the
      // third ColunaSQL argument.
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL("", null, XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null), null, false, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null), null, false, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null), null, false, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null), null, false, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null), null, false, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null, XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL("", null, XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null), null, false, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null), null, false, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null), null, false, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null), null, false, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null, XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);

      // Fourth block. Its four variables all use the three-argument column form and have no
      // special handling.
      adicionaSubdivisao(XorStringDecoderB.decryptWithFixedKey(""), true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null, XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null, XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null, XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null, XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);

      // Fifth block. Its ColunaSQL calls pass a non-null second argument, so these columns carry
      // an extra qualifier that the earlier blocks leave null.
      adicionaSubdivisao(XorStringDecoderB.decryptWithFixedKey(""), true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);
      // The third ColunaSQL argument is a String array of two entries, not a single string.
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new String[]{XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}), null, false, false, true);
      // Like the line above, this call takes a two-entry array, but its first column argument is
      // an empty literal.
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), new String[]{XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}), null, false, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);

      // Sixth block. It has plain columns, three-argument columns, and one variable whose first
      // column argument is empty.
      adicionaSubdivisao(XorStringDecoderB.decryptWithFixedKey(""), true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null), null, false, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null), null, false, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null), null, false, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null), null, false, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null, XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL("", null, XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null), null, false, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null), null, false, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null), null, false, false, true);

      // Seventh block. It contains the only TIPO_FRETE variable, plus ordinary column bindings.
      adicionaSubdivisao(XorStringDecoderB.decryptWithFixedKey(""), true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null), null, false, false, true);
      // trataValor resolves the raw value through EnumUtils.getPorId for TipoFrete. If no constant
      // matches, the raw value is printed unchanged.
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null), Tratamento.TIPO_FRETE, false, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null), null, false, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null), null, false, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null), null, false, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null, XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL("", null, XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null), null, false, false, true);
      // This variable passes an empty literal both as its fifth argument and as its column name.
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), "", new ColunaSQL("", null), null, false, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null), null, false, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null), null, false, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null), null, false, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null), null, false, false, true);

      // Eighth block. Every variable in it has no column and uses Tratamento.OUTROS. OUTROS has no
      // case of its own in trataValor, so these variables hit the default branch and read buffer
      // under the variable's code.
      adicionaSubdivisao(XorStringDecoderB.decryptWithFixedKey(""), true);
      // A code that matches none of the keys written by inicializaCorpo yields null from
      // buffer.get. Such a variable therefore prints empty, even though registering it succeeds.
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), null, Tratamento.OUTROS, false, false, true);
      // In every third variable of this run, the fourth argument is an empty literal, not a value
      // from the decoder. That matches the triple of entries stored for each buffered row.
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), null, Tratamento.OUTROS, false, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), null, Tratamento.OUTROS, false, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), null, Tratamento.OUTROS, false, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), null, Tratamento.OUTROS, false, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), null, Tratamento.OUTROS, false, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), null, Tratamento.OUTROS, false, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), null, Tratamento.OUTROS, false, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), null, Tratamento.OUTROS, false, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), null, Tratamento.OUTROS, false, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), null, Tratamento.OUTROS, false, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), null, Tratamento.OUTROS, false, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), null, Tratamento.OUTROS, false, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), null, Tratamento.OUTROS, false, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), null, Tratamento.OUTROS, false, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), null, Tratamento.OUTROS, false, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), null, Tratamento.OUTROS, false, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), null, Tratamento.OUTROS, false, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), null, Tratamento.OUTROS, false, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), null, Tratamento.OUTROS, false, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), null, Tratamento.OUTROS, false, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), null, Tratamento.OUTROS, false, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), null, Tratamento.OUTROS, false, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), null, Tratamento.OUTROS, false, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), null, Tratamento.OUTROS, false, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), null, Tratamento.OUTROS, false, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), null, Tratamento.OUTROS, false, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), null, Tratamento.OUTROS, false, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), null, Tratamento.OUTROS, false, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), null, Tratamento.OUTROS, false, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), null, Tratamento.OUTROS, false, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), null, Tratamento.OUTROS, false, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), null, Tratamento.OUTROS, false, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), null, Tratamento.OUTROS, false, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), null, Tratamento.OUTROS, false, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), null, Tratamento.OUTROS, false, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), null, Tratamento.OUTROS, false, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), null, Tratamento.OUTROS, false, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), null, Tratamento.OUTROS, false, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), null, Tratamento.OUTROS, false, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), null, Tratamento.OUTROS, false, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), null, Tratamento.OUTROS, false, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), null, Tratamento.OUTROS, false, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), null, Tratamento.OUTROS, false, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), null, Tratamento.OUTROS, false, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), null, Tratamento.OUTROS, false, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), null, Tratamento.OUTROS, false, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), null, Tratamento.OUTROS, false, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), null, Tratamento.OUTROS, false, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), null, Tratamento.OUTROS, false, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), null, Tratamento.OUTROS, false, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), null, Tratamento.OUTROS, false, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), null, Tratamento.OUTROS, false, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), null, Tratamento.OUTROS, false, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), null, Tratamento.OUTROS, false, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), null, Tratamento.OUTROS, false, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), null, Tratamento.OUTROS, false, false, true);

      // Item block. From here to the next subdivision, variables use TipoVariavel.ITEM, so they
      // draw their values from the records of the getUSelectItem query, not from the body query.
      adicionaSubdivisao(XorStringDecoderB.decryptWithFixedKey(""), true);
      // A plain item column with no special handling.
      adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null), null, false, false, true);
      adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null, XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);
      // DESCRICAO_PRODUTO triggers the heaviest case in trataValor. That case appends variations,
      // serial numbers, customization text and, behind a property flag, discount details. It also
      // reads this variable's mask to work out a padding width.
      adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null), Tratamento.DESCRICAO_PRODUTO, false, false, true);
      // The only variable whose second argument is not empty. It is the id of
      // ComandoImpressao.COMANDO_IMPRIMIR_IMG joined with a suffix, which ties this item variable
      // to that print command.
      adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decryptWithFixedKey(""), ComandoImpressao.COMANDO_IMPRIMIR_IMG.getId() + XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null, XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);
      // The item-level counterpart of the header CFOP variable. trataValor sends it through
      // verificaCFOP, using the operation-nature id and invoice id from the item record.
      adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL("", null, XorStringDecoderB.decryptWithFixedKey("")), Tratamento.CFOP_ITEM, false, false, true);
      adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null), null, false, false, true);
      adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null), null, false, false, true);

      // UNIDADE_MEDIDA hands the unit text, together with a decimal and an integer from the
      // record, to Util.getUnidadeMedidaEmbalagem.
      adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null), Tratamento.UNIDADE_MEDIDA, false, false, true);
      // QUANTIDADE has an empty column and fifth argument. The printed quantity is rescaled in
      // trataValor to a number of decimals read from the record.
      adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), "", new ColunaSQL("", null), Tratamento.QUANTIDADE, false, false, true);
      // PRECO is rescaled to a decimal count read from the record, falling back to 2 when that
      // count is zero.
      adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null), Tratamento.PRECO, false, false, true);
      adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null), null, false, false, true);
      adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null), null, false, false, true);

      // A run of plain item columns with no Tratamento, printed as the query returns them.
      adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null), null, false, false, true);
      adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null), null, false, false, true);
      adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null), null, false, false, true);
      adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null), null, false, false, true);
      adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null), null, false, false, true);
      adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null), null, false, false, true);
      adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null), null, false, false, true);
      adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null), null, false, false, true);

      // A computed item column: a Formula built from one decoded operand, multiplied by an empty
      // literal, with a decoded alias as the second ColunaSQL argument.
      adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(new Formula(XorStringDecoderB.decryptWithFixedKey("")).multiplicadoPor(""), XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);
      adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null), null, false, false, true);

      // Ninth block. From here the variables go back to CORPO.
      adicionaSubdivisao(XorStringDecoderB.decryptWithFixedKey(""), true);

      // In this block's variables the first of the three trailing flags is true, while every other
      // variable registered in the constructor passes false.
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null), null, true, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null), null, true, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null), null, true, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null), null, true, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null), null, true, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null), null, true, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null), null, true, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null), null, true, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null), null, true, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null), null, true, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null), null, true, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null), null, true, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null), null, true, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null), null, true, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null), null, true, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null), null, true, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null), null, true, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null), null, true, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null), null, true, false, true);
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null), null, true, false, true);
      // A computed column that adds four terms through chained mais calls. It is aliased by the
      // second ColunaSQL argument and shares the true first flag with the rest of this block.
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(new Formula(XorStringDecoderB.decryptWithFixedKey("")).mais(XorStringDecoderB.decryptWithFixedKey("")).mais(XorStringDecoderB.decryptWithFixedKey("")).mais(XorStringDecoderB.decryptWithFixedKey("")), XorStringDecoderB.decryptWithFixedKey("")), null, true, false, true);
      // Tenth block. Its only variable is built from two record strings in trataValor.
      adicionaSubdivisao(XorStringDecoderB.decryptWithFixedKey(""), true);

      // INFORMACOES_COMPLEMENTARES has no column. trataValor joins two string columns of the
      // record with a single space to produce its value.
      adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), null, Tratamento.INFORMACOES_COMPLEMENTARES, false, false, true);

      // The last block registers no explicit variables. It only adds free texts through
      // adicionaTextosLivres.
      adicionaSubdivisao(XorStringDecoderB.decryptWithFixedKey(""), true);
      // Passes 50 as the only argument. The meaning of that count lies inside
      // adicionaTextosLivres, so change it only together with any layouts that refer to those
      // entries.
      adicionaTextosLivres(50);
   }

   /**
    * Lists the print modes offered for this document. Removing one of them makes it unavailable
    * for invoice layouts.
    */
   @Override
   public List<TipoImpressao> getListTiposImpressao()
   {

      // Arrays.asList returns a fixed-size list, so callers cannot add or remove modes from the
      // result.
      return Arrays.asList(TipoImpressao.MATRICIAL, TipoImpressao.GRAFICO, TipoImpressao.IMPRESSORA_NAO_FISCAL, TipoImpressao.IREPORT_CONFIGURADO);
   }

   /**
    * Answers true, so item-level variables and getUSelectItem are part of this document.
    */
   @Override
   public boolean isProdutos()
   {

      return true;
   }

   /**
    * Reports zero as the minimum number of document lines, so this method imposes no lower bound
    * on how many lines are printed.
    */
   @Override
   public int getNumeroMinimoLinhasDocumento()
   {

      return 0;
   }

   /**
    * Builds the body query for one document. Only ids[0] is read, so callers must pass at least
    * one id: an empty varargs array fails with ArrayIndexOutOfBoundsException, and any extra ids
    * are ignored.
    */
   @Override
   public USelect getUSelectCorpo(Long... ids)
   {

      // The USelect's constructor argument names the source the five columns below are read from.
      USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
      // The first column name is an empty literal, and it is the same literal the condition below
      // filters on.
      select.add(new ColunaSQL(""));
      select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
      select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
      select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
      select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
      // Restricts the body to the single row whose key equals the first id.
      select.add(new Condicao("", Operador.IGUAL, ids[0]));
      return select;
   }

   /**
    * Builds the item query for one id. The columns selected here must cover every name that
    * trataValor reads from the item record, because trataValor looks them up by name in registro.
    */
   @Override
   public USelect getUSelectItem(Long idItem)
   {

      // The source for item rows. The remaining lines add plain columns, a Referencia, three
      // qualified columns, one filter and two orderings.
      USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
      select.add(new ColunaSQL(""));
      select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
      select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
      select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
      select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
      select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));

      select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
      select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
      select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
      // A Referencia, not a column. It brings in a related source so that the qualified columns
      // below can be resolved.
      select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
      // These three-argument columns each carry a qualifier and an alias, so that trataValor can
      // look the value up by the alias.
      select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
      select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
      select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

      // Keeps only the rows that belong to the given id, compared with IGUAL.
      select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idItem));
      // Items are sorted by the first key and then by the second key (an empty literal), so the
      // printed item order comes from these two Ordem calls.
      select.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
      select.add(new Ordem(""));
      return select;
   }

   /**
    * Transforms one raw value for printing. The branch is chosen by the variable's Tratamento.
    * sessao is used only for the property check, and registro supplies the other columns of the
    * current row. The possibly changed value is returned. No case writes to registro, and buffer
    * is only read.
    */
   @Override
   public Object trataValor(Sessao sessao, VariavelLayout variavelLayout, Object valor, Sql registro)
   {

      // The branches below cast valor to BigDecimal or String without checking, so a variable
      // tagged with one of these Tratamentos must be bound to a column of the matching type.
      switch (variavelLayout.getTratamento())
      {
         // The decimal count comes from an integer in the record.
         case PRECO:
            int j = registro.getInt(XorStringDecoderB.decryptWithFixedKey(""));
            // A count of 0 falls back to 2 decimals. For example, with count 3, 12.34567 prints as
            // 12.346. With count 0, 12.345 becomes 12.34, because HALF_EVEN rounds a tie to the
            // even neighbour.
            valor = ((BigDecimal) valor).setScale(j != 0 ? j : 2, BigDecimal.ROUND_HALF_EVEN);
            break;
         // Unlike PRECO, a count of zero is used as it is, so whole-unit quantities drop every
         // decimal.
         case QUANTIDADE:
            int q = registro.getInt(XorStringDecoderB.decryptWithFixedKey(""));
            // With q = 0, a quantity of 2.5 becomes 2 and 3.5 becomes 4 under HALF_EVEN. With q =
            // 2, 1.005 becomes 1.00.
            valor = ((BigDecimal) valor).setScale(q, RoundingMode.HALF_EVEN);
            break;
         // Builds the item description in fixed order: variations first, then the serial list
         // (aligned by the mask width), then the customization text, then the discount text when
         // the property is on. Reordering these steps changes where the padding applies.
         case DESCRICAO_PRODUTO:
            // The item's key and product id go to getVariacoes, which returns null when the item
            // has no variation rows. It returns an empty string when rows exist but no variation
            // matched.
            String variacoes = getVariacoes(registro.getLong(""), registro.getLong(XorStringDecoderB.decryptWithFixedKey("")));
            // The same item key is used for the serial-number lookup.
            String seriales = getNumeroSeries(registro.getLong(""));
            // A null variation string is skipped, so the description is not touched when the item
            // has no variation rows.
            if (variacoes != null)
            {
               valor = ((String) valor).concat(variacoes);
            }
            // Serials are appended only when at least one was found. In that case the mask gives
            // the column width that the description is padded against.
            if (seriales != null)
            {
               int tamanhoEstoque = 0;
               // The width is the number in the mask after its first character. If the separator
               // appears, the width ends just before it. For example, a mask whose characters
               // after the first read 40 up to that separator gives a width of 40. Util.string2int
               // converts the digits.
               if (variavelLayout.getMascara().contains(XorStringDecoderB.decryptWithFixedKey("")))
                  tamanhoEstoque = Util.string2int(variavelLayout.getMascara().substring(1, variavelLayout.getMascara().indexOf(XorStringDecoderB.decryptWithFixedKey(""))));
               else
                  tamanhoEstoque = Util.string2int(variavelLayout.getMascara().substring(1));


               // Measured after the variations have been appended, so they count towards the
               // width.
               int tamanhoStringValor = ((String) valor).length();

               // When the text fits, the gap (for example 40 − 25 = 15) is passed to Util.padl
               // before a space and the serials are added. When the text is longer than the width,
               // the serials simply follow a single space.
               if (tamanhoStringValor <= tamanhoEstoque)
                  valor = Util.padl(((String) valor), tamanhoEstoque - tamanhoStringValor).concat(" ").concat(seriales);
               else
                  valor = ((String) valor).concat(" ").concat(seriales);
            }
            // The customization text is appended after a space, but only when it is neither null
            // nor empty.
            String valorCustomizacao = registro.getString(XorStringDecoderB.decryptWithFixedKey(""));
            if (!Util.stringNullOrEmpty(valorCustomizacao))
            {
               valor += " " + valorCustomizacao;
            }

            // The discount details are controlled by boolean property 318 of the session's branch,
            // read through PropriedadeRN.
            if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 318))
            {
               // Nothing is appended unless the item's discount percentage is strictly positive. A
               // zero discount leaves the description as it is.
               BigDecimal percDesc = registro.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
               if (percDesc.compareTo(BigDecimal.ZERO) > 0)
               {
                  BigDecimal percAcres = registro.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
                  BigDecimal precoCalc = registro.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
                  BigDecimal percDescFin = registro.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
                  // The text begins with a label followed by the discount percentage, printed by
                  // BigDecimal's string conversion, so its scale is kept as stored.
                  String descontoProduto = XorStringDecoderB.decryptWithFixedKey("") + percDesc;
                  // The financial discount part is included only when that value is above zero.
                  if (percDescFin.compareTo(BigDecimal.ZERO) > 0)
                  {
                     descontoProduto += XorStringDecoderB.decryptWithFixedKey("") + percDescFin;
                  }
                  // The surcharge percentage and the calculated price are always added, each after
                  // its own label, once the discount condition holds.
                  descontoProduto += XorStringDecoderB.decryptWithFixedKey("") + percAcres + XorStringDecoderB.decryptWithFixedKey("") + precoCalc;
                  valor += descontoProduto;
               }
            }
            break;
         // The unit text, a decimal and an integer from the record are combined by
         // Util.getUnidadeMedidaEmbalagem. The result replaces the raw unit.
         case UNIDADE_MEDIDA:
            valor = Util.getUnidadeMedidaEmbalagem((String) valor, registro.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")), registro.getInt(XorStringDecoderB.decryptWithFixedKey("")));
            break;
         // Compares a record column with a fixed value, ignoring case, and picks one of two
         // literal results. The raw valor is discarded.
         case X_SAIDA:
            valor = (registro.getString(XorStringDecoderB.decryptWithFixedKey(""))).equalsIgnoreCase("") ? "" : "";
            break;
         case X_ENTRADA:
            // Mirrors X_SAIDA, but the comparison value comes from the decoder instead of a
            // literal.
            valor = (registro.getString(XorStringDecoderB.decryptWithFixedKey(""))).equalsIgnoreCase(XorStringDecoderB.decryptWithFixedKey("")) ? "" : "";
            break;
         // Starts from an empty builder, so insert at 0 acts like append. The result is the first
         // string, a space, then the second string.
         case INFORMACOES_COMPLEMENTARES:
            valor = new StringBuilder().insert(0, registro.getString(XorStringDecoderB.decryptWithFixedKey(""))).append(" ").append(registro.getString(XorStringDecoderB.decryptWithFixedKey(""))).toString();
            break;
         // Reads the operation-nature id and invoice id from the item record, so each item's code
         // is checked on its own.
         case CFOP_ITEM:
            String cfop = (String) valor;
            Long idNaturezaOperacao = registro.getLong(XorStringDecoderB.decryptWithFixedKey(""));
            Long idNotaFiscal = registro.getLong(XorStringDecoderB.decryptWithFixedKey(""));
            // verificaCFOP returns the input code unchanged when the invoice cannot be found.
            cfop = verificaCFOP(cfop, idNaturezaOperacao, idNotaFiscal);
            valor = cfop;
            break;
         // Same as CFOP_ITEM, applied to the header code.
         case CFOP_CABECALHO:
            String cfop2 = (String) valor;
            Long idNaturezaOperacao2 = registro.getLong(XorStringDecoderB.decryptWithFixedKey(""));
            // Here the invoice id is read from the column named by the empty literal, where the
            // item case uses a decoded name.
            Long idNotaFiscal2 = registro.getLong("");
            cfop2 = verificaCFOP(cfop2, idNaturezaOperacao2, idNotaFiscal2);
            valor = cfop2;
            break;
         // Maps a stored freight id to its printable code.
         case TIPO_FRETE:
            // A null result means no TipoFrete constant matched, and the raw value is then printed
            // as it is.
            TipoFrete tipoFrete = EnumUtils.getPorId(TipoFrete.class, valor);
            if (tipoFrete != null)
            {
               valor = tipoFrete.getCodigoModeloA1();
            }
            break;
         // Covers every Tratamento without its own case, including OUTROS. The value is replaced
         // by the buffer entry whose key equals the variable's code. A missing key yields null.
         default:
            valor = buffer.get(variavelLayout.getCodigo());
      }
      // Every case falls through to this return, so valor carries whatever the branch left in it.
      return valor;
   }

   /**
    * Lists the serial numbers tied to one item in a single string, or returns null when there are
    * none.
    */
   private String getNumeroSeries(Long idItemNotaFiscal)
   {

      // Looks up serial movements by origin id and the fixed origin type 2.
      List<ProdutoNumeroSerie> listProdutoNumeroSeries = MovimentoNumeroSerieRN.getInstance().buscarPorIdOrigemTipoOrigem(idItemNotaFiscal, 2);

      // A null or empty list goes straight to the null return, so the caller adds nothing.
      if (!Util.collectionNullOrEmpty(listProdutoNumeroSeries))
      {
         // The builder starts with a prefix, and each serial is followed by a separator.
         StringBuilder sb = new StringBuilder(XorStringDecoderB.decryptWithFixedKey(""));
         for (ProdutoNumeroSerie pns : listProdutoNumeroSeries)
         {
            sb.append(pns.getNumeroserie());
            sb.append(XorStringDecoderB.decryptWithFixedKey(""));
         }
         // Removes the last two characters so the separator after the final serial does not end
         // the text. This count must change if the separator's length changes.
         sb.delete(sb.length() - 2, sb.length());
         return sb.toString();
      }
      else
      {
         // A null here tells trataValor to skip the padding and serial step entirely.
         return null;
      }
   }

   /**
    * Builds the variation suffix for an item: a space, description, separator and whole-number
    * quantity for each matched variation, in ascending variation order.
    */
   private String getVariacoes(Long idNotaFiscalItem, Long idProduto)
   {

      // Loads the variation rows stored for this invoice item.
      List<NotaFiscalVariacao> listNfv = NotaFiscalVariacaoRN.getInstance().buscarListaPorIdNotaFiscalItem(idNotaFiscalItem);
      if (!Util.collectionNullOrEmpty(listNfv))
      {
         // Sorts the loaded list in place by variation code, in ascending order. Equal codes
         // compare as 0, so their relative order is kept by List.sort's stable sort.
         listNfv.sort((o1, o2) ->
         {
            if (o1.getVariacao() > o2.getVariacao())
            {
               return 1;
            }
            else if (o2.getVariacao() > o1.getVariacao())
            {
               return -1;
            }
            return 0;
         });
         // It stays empty if no variation is found for the product, so the method can return an
         // empty string rather than null.
         StringBuilder descricao = new StringBuilder();
         for (NotaFiscalVariacao nfv : listNfv)
         {
            // Resolves the variation through the product id and the row's variation code. A null
            // result skips that row without adding anything.
            Variacao variacao = VariacaoRN.getInstance().buscarVariacaoPorIdProdutoCodigo(idProduto, nfv.getVariacao());
            if (variacao != null)
            {
               descricao.append(" ");
               descricao.append(variacao.getDescricao());
               descricao.append(XorStringDecoderB.decryptWithFixedKey(""));
               // The quantity is rounded to a whole number with HALF_EVEN, so 2.5 prints as 2 and
               // 3.5 as 4.
               descricao.append(nfv.getQuantidade().setScale(0, BigDecimal.ROUND_HALF_EVEN));
            }
         }
         // Returns everything collected, each entry starting with a space so it can be appended
         // straight onto the product description.
         return descricao.toString();
      }
      else
      {
         // Null signals that the item has no variation rows at all.
         return null;
      }
   }

   /**
    * Normalises a CFOP code against the invoice. A blank code is filled from the operation nature,
    * the code is cut to four characters, and the first character is swapped for a prefix chosen
    * from the invoice's state and direction.
    */
   private String verificaCFOP(String cfop, Long idNaturezaOperacao, Long idNotaFiscal)
   {

      // Holds the prefix chosen below. It is only used when the code is non-blank.
      String aux = "";
      // If the invoice is not found, every step is skipped and the code returns unchanged, even if
      // it is blank or null.
      NotaFiscal notaFiscal = NotaFiscalRN.getInstance().buscarPorId(idNotaFiscal);
      if (notaFiscal != null)
      {
         // A null or all-space code is replaced by the operation nature's code when that code is
         // present and non-empty.
         if (cfop == null || cfop.trim().isEmpty())
         {
            // Looked up by id. A missing record, or one with a null or empty code, leaves cfop as
            // it was.
            NaturezaOperacao naturezaOperacao = NaturezaOperacaoRN.getInstance().buscarPorId(idNaturezaOperacao);
            if (naturezaOperacao != null && (naturezaOperacao.getCodigo() != null && !naturezaOperacao.getCodigo().isEmpty()))
            {
               cfop = naturezaOperacao.getCodigo();
            }
         }
         // The remaining steps need a non-blank code. A code that is still blank is returned as it
         // is.
         if (cfop != null && !cfop.trim().isEmpty())
         {
            // Longer codes are cut to the first four characters, for example 51020 becomes 5102.
            if (cfop.length() > 4)
            {
               cfop = cfop.substring(0, 4);
            }
            // Compares the invoice's state with the state of the branch from Contexto, not the
            // session's branch, ignoring case.
            if (notaFiscal.getEstado().equalsIgnoreCase(Contexto.getInstance().getFilial().getEstado()))
            {
               //Operacao dentro do estado
               aux = (notaFiscal.isNotaSaida() ? "" : "");
            }
            else if (notaFiscal.getEstado().equalsIgnoreCase(XorStringDecoderB.decryptWithFixedKey("")))
            {
               // Used when the invoice's state equals one fixed value. The prefix depends on
               // whether the invoice is outgoing.
               aux = (notaFiscal.isNotaSaida() ? XorStringDecoderB.decryptWithFixedKey("") : "");
            }
            else
            {
               // Covers every other state, with the prefix again chosen by the invoice's
               // direction.
               aux = (notaFiscal.isNotaSaida() ? XorStringDecoderB.decryptWithFixedKey("") : "");
            }
            // When the code already starts with the chosen prefix, it is kept as it is.
            if (!cfop.startsWith(aux))
            {
               // Otherwise the prefix replaces the first character: for a one-character prefix P,
               // 5102 becomes P102.
               cfop = new StringBuilder().insert(0, aux).append(cfop.substring(1)).toString();
            }
         }
      }
      // Returns the adjusted code, or the input unchanged when the invoice was missing or the code
      // stayed blank.
      return cfop;
   }

   /**
    * Prepares per-document data before the body is printed. It queries ordered rows related to the
    * document named in parametros and stores three values for each row in buffer, under keys
    * numbered from 1.
    */
   @Override
   public void inicializaCorpo(Layout layout, Sql parametros)
   {

      // A fresh map is created for every document, so stale numbered entries from an earlier
      // invoice can never answer a default-branch lookup.
      this.buffer = new HashMap<>();
      // Joins two related sources through Referencia and selects three named columns plus one with
      // an empty name.
      USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
      select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
      select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
      select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
      select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
      select.add(new ColunaSQL(""));
      // Filters by the document key read from parametros, so only rows for the current document
      // are buffered.
      select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, parametros.getLong("")));
      // Also keeps only rows whose second filter column equals 2.
      select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 2));
      select.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
      Sql sql = new Sql(select);
      sql.executaQuery();
      // The counter starts at 0 and is increased before use, so the first row's keys end in 1.
      // Layout codes must use the same numbering to find values.
      int i = 0;
      while (sql.next())
      {
         i++;
         // Each row writes three entries: a string, a date, and a decimal, each key being a prefix
         // plus the row number. A second row therefore does not overwrite the first.
         buffer.put(new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(i).toString(), sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
         buffer.put(new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(i).toString(), sql.getDate(XorStringDecoderB.decryptWithFixedKey("")));
         // The decimal is read with a scale argument of 2. If two rows shared a key, the later row
         // would win, but the counter prevents that.
         buffer.put(new StringBuilder().insert(0, "").append(i).toString(), sql.getBigDecimal("", 2));
      }
      // The query is closed once all rows are buffered. When there are no rows, buffer stays empty
      // and every default lookup returns null.
      sql.close();
   }

   /**
    * Returns null, so this layout supplies no default report stream of its own.
    */
   @Override
   public ByteArrayOutputStream executaRelatorioDefault(Sessao sessao, Sql sql, int dataSourceIndice, Layout layout) throws UnicoMensagemUsuarioException
   {

      return null;
   }

}

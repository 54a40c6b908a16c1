/*
 * Business rules for billing remittance files (ArquivoRemessa) and their billing documents,
 * layered on the generic rules class with a DAO that is either created here or passed in.
 * Inserting, altering and deleting a remittance cascade to each DocumentoCobranca through
 * DocumentoCobrancaCommonRN, and inserting also writes remittance data back to each document's
 * financial record. Other methods record the bank number and instruction days for printed boletos,
 * send boleto and remittance attachments by e-mail grouped by recipient, and look up remittance
 * dates or the latest billing document per financial record. Shared instances come from
 * PoolRegraNegocio.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.uboleto.boleto.Boleto;
import br.telnerio.commons.core.uboleto.enums.InstrucaoCobranca;
import br.telnerio.commons.core.util.Email;
import br.telnerio.commons.core.util.UnicoByteArrayDataSource;
import br.telnerio.commons.core.util.UnicoStringBuilder;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.ArquivoRemessaCommonDAO;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrente;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.ArquivoRemessa;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.DocumentoCobranca;
import br.telnerio.commons.modulo.cobrancaescritural.regranegocio.ArquivoRemessaRN;
import br.telnerio.commons.modulo.financeiro.bancoonline.asaas.StatusTransmissao;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroDadoRN;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.util.ByteArrayDataSource;

import unnamed.XorStringDecoderB;

public class ArquivoRemessaCommonRN
        extends AbstractRegraNegocio<ArquivoRemessa, ArquivoRemessaCommonDAO>

 {

     /**
      * Builds the rules object over a freshly created DAO.
      */
     public ArquivoRemessaCommonRN() {
          super( new ArquivoRemessaCommonDAO() );
     }

     /**
      * Lets a caller supply the DAO, for example one already bound to another context.
      */
     public ArquivoRemessaCommonRN(final ArquivoRemessaCommonDAO dao) {
          super(dao);
     }

     /**
      * Saves the remittance header first because its generated id must be stamped on every
      * document before that document is saved. The bank id comes from the remittance's current
      * account and stays null when that account is not found, in which case the financial records
      * are written with a null bank. A null document list saves only the header.
      */
     @Override
     public Long incluir(final ArquivoRemessa arquivoRemessa,
                         final Sessao sessao)
             throws UnicoMensagemUsuarioException {

          Long id = super.incluir(arquivoRemessa, sessao);
          Long idBanco = null;
          ContaCorrente contaCorrente;

          // The lookup result is kept in contaCorrente only to read its bank id.
          if ((contaCorrente = ContaCorrenteCommonRN.getInstance()
                                                .buscarPorId( arquivoRemessa.getIdContaCorrente() )) != null) {
               idBanco = contaCorrente.getIdbanco();
          }

          if (arquivoRemessa.getDocumentosCobranca() != null) {

               for (DocumentoCobranca item : arquivoRemessa.getDocumentosCobranca()) {
                    item.setIdArquivoRemessa(id);
                    DocumentoCobrancaCommonRN.getInstance().incluir(item, sessao);

                    // After each document is saved, its financial record receives the nosso
                    // número, its check digit, bank, account, carteira account, return-processing
                    // action and the remittance's observation, so the record reflects the
                    // remittance it was sent in.
                    FinanceiroDadoCommonRN
                            .getInstance()
                            .gravarDadosRemessa( sessao
                                   , item.getIdFinanceiroDado()
                                   , idBanco
                                   , arquivoRemessa.getIdContaCorrente()
                                   , item.getNossoNumero()
                                   , item.getDvNossoNumero()
                                   , item.getIdContaCorrenteCarteira()
                                   , item.getAcaoProcessamentoRetorno()
                                   , arquivoRemessa.getObservacao() );

               }
          }
          return id;

     }

     /**
      * Documents are altered one by one before the header; a null list skips them and only the
      * header is updated. Documents are updated, not inserted, so each one is expected to exist
      * already.
      */
     @Override
     public void alterar(final ArquivoRemessa arquivoRemessa,
                         final Sessao sessao)
             throws UnicoMensagemUsuarioException {

          if (arquivoRemessa.getDocumentosCobranca() != null) {

               for (DocumentoCobranca item : arquivoRemessa.getDocumentosCobranca()) {
                    DocumentoCobrancaCommonRN.getInstance().alterar(item, sessao);
               }

          }

          super.alterar(arquivoRemessa, sessao);

     }

     /**
      * Unlike alterar, a null document list is refused with an exception instead of being skipped,
      * so nothing is deleted in that case.
      */
     @Override
     public void excluir(final ArquivoRemessa arquivoRemessa,
                         final Sessao sessao)
             throws UnicoMensagemUsuarioException {

          if (arquivoRemessa.getDocumentosCobranca() == null)
               throw new UnicoException( XorStringDecoderB.decryptWithFixedKey( "" )
                       , XorStringDecoderB.decryptWithFixedKey( "" ) );

          // Documents are deleted before the header because each one references it through
          // idArquivoRemessa.
          for (DocumentoCobranca item : arquivoRemessa.getDocumentosCobranca()) {
               DocumentoCobrancaCommonRN.getInstance().excluir(item, sessao);
          }

          super.excluir(arquivoRemessa, sessao);

     }

     /**
      * Applies the single-document overload to each element in list order; each element is handled
      * on its own, so a failure partway leaves the earlier ones already written. The list must not
      * be null.
      */
     public void gravaNossoNumero(final Sessao sessao
             , final ContaCorrente conta
             , final List<DocumentoCobranca> listaDocumentoCobranca
             , final Long idOcorrencia
             , final String observacao)
             throws UnicoMensagemUsuarioException {

          for (DocumentoCobranca item : listaDocumentoCobranca) {
               this.gravaNossoNumero( sessao, conta, item, idOcorrencia, observacao);
          }

     }

     /**
      * Writes the boleto printing data (nosso número, check digit, bank, account, occurrence,
      * protest type, instruction days and observation) to the document's financial record.
      */
     public void gravaNossoNumero(final Sessao sessao
             , final ContaCorrente conta
             , final DocumentoCobranca item
             , final Long idOcorrencia
             , final String observacao)
             throws UnicoMensagemUsuarioException {

          // Days start from the account's protest days when set and non-zero, otherwise from the
          // document's own instruction days: an account with 0 and a document with 5 gives 5.
          int dias = !Util.intNullOuZero(conta.getDiasProtesto()) ? conta.getDiasProtesto() : item.getDiasInstrucaoCobranca();

          ArquivoRemessa remessa;
          // If a remittance was already generated for this account and its protest instruction,
          // that remittance's day count overrides both sources, e.g. 5 becomes 10 when the last
          // remittance used 10, keeping the days consistent with what was transmitted.
          if ((remessa = ArquivoRemessaRN.getInstance().buscarUltimaRemessaGeradaPorContaInstrucaoCobranca(conta.getId(), InstrucaoCobranca.getPorId(conta.getTipoProtesto())
          )) != null) {
               dias = remessa.getNumeroDiasInstrucao();
          }

          FinanceiroDadoCommonRN
                  .getInstance()
                  .gravarDadosImpressaoBoleto( sessao
                          , item.getIdFinanceiroDado()
                          , item.getNossoNumero()
                          , item.getDvNossoNumero()
                          , conta.getIdbanco()
                          , conta.getId()
                          , idOcorrencia
                          , conta.getTipoProtesto()
                          , dias
                          , observacao );

     }

     /**
      * For each recipient entry, collects the files and texts into attachments and body lines,
      * builds a subject and body whose wording depends on how many boletos that recipient has and
      * whether a remittance attachment is present, and sends one e-mail per entry.
      */
     @SuppressWarnings({"unchecked", "rawtypes"})
     public void enviarPorEmailUBoleto(final Sessao sessao
             , final Map<String, List<Object>> mapArquivos
             , String mensagem
             , final String texto_email
             , final HashMap<String, List<Boleto>> hashBoletoUboleto
                                      ) throws UnicoMensagemUsuarioException {

          // Chave: identificação e e-mail do destinatário; valor: itens a anexar ou citar no corpo

          for (Map.Entry<String, List<Object>> entry : mapArquivos.entrySet()) {

               // The key is split into the identification (first part, used in the subject) and
               // the e-mail address (second part).
               String[] matriles = entry.getKey().split( XorStringDecoderB.decryptWithFixedKey( "" ) );
               String identificacao = matriles[0];
               String email = matriles[1];

               List<Object> itens = entry.getValue();

               List<DataSource> anexos = new ArrayList<>();
               HashMap<String, List<DataSource>> attachments = new HashMap<>();
               List<String> bodyText = new ArrayList<>();
               boolean existeRemessa = false;

               if (itens != null) {

                    // Null items are dropped before processing so the type checks below only see
                    // real values.
                    itens = itens.stream()
                            .filter( Objects::nonNull )
                            .collect( Collectors.toList() );

                    for (Object item : itens) {
                         // A list item is expanded one level and each element is classified; the
                         // classification ignores Long values and nested lists.
                         if (item instanceof ArrayList) {
                              for (Object val : (ArrayList) item) {
                                   this.verificaObjetoParaEmail(attachments, bodyText, val);
                              }
                         } else {
                              this.verificaObjetoParaEmail(attachments, bodyText, item);
                         }
                         List<Boleto> boletos;
                         // Long items are matched against the recipient's boletos by document id,
                         // and the matched financial record's value is fetched and added as a body
                         // line when non-empty. Only top-level Long items are checked here, not
                         // Longs inside a list item.
                         if (item instanceof Long && (boletos = hashBoletoUboleto.get(entry.getKey())) != null) {
                              for (Boleto boleto : boletos) {
                                   if (boleto.getIdDoDocumento().equals(item)) {
                                        String numeroDoc = (String) FinanceiroDadoRN.getInstance().buscarValorPorID(boleto.getIdDoDocumento(), XorStringDecoderB.decryptWithFixedKey( "" ));
                                        if (!Util.stringNullOrEmpty(numeroDoc)) {
                                             bodyText.add(numeroDoc);
                                        }
                                   }
                              }
                         }
                    }

                    // All attachment groups are merged into one list; HashMap iteration leaves the
                    // order across groups unspecified.
                    for (Map.Entry<String, List<DataSource>> att : attachments.entrySet()) {
                         // existeRemessa turns true only when the group with the key compared here
                         // holds at least one attachment; it selects the body ending added below.
                         if (att.getKey().equals(XorStringDecoderB.decryptWithFixedKey( "" )) && att.getValue().size() > 0) {
                              existeRemessa = true;
                         }
                         anexos.addAll(att.getValue());
                    }

               }

               // A recipient missing from the boleto map counts as zero boletos, which selects the
               // singular wording here and in the subject.
               int qtdeBoletos = hashBoletoUboleto.getOrDefault(entry.getKey(), Collections.emptyList()).size();
               UnicoStringBuilder sbTexto = new UnicoStringBuilder();
               // Body order is a count-dependent opening, the caller's email text, then an ending
               // chosen by existeRemessa.
               sbTexto.appendIfElse( qtdeBoletos > 1,
                    XorStringDecoderB.decryptWithFixedKey( "" ),
                    XorStringDecoderB.decryptWithFixedKey( "" ) )
                            .append(texto_email)
                            .appendIfElse( existeRemessa,
                                    XorStringDecoderB.decryptWithFixedKey( "" )
                                    , XorStringDecoderB.decryptWithFixedKey( "" ) );
               // The optional free message goes on a new line after its label.
               if (!Util.stringNullOrEmpty(mensagem)) {
                    sbTexto.append(Util.newLine());
                    sbTexto.append(XorStringDecoderB.decryptWithFixedKey( "" ));
                    sbTexto.append(mensagem);
               }
               // Body lines, when any exist, get a count-dependent heading and then one line each,
               // with the text placed twice between fixed fragments.
               if (!Util.listNullOrEmpty(bodyText)){
                  sbTexto.append(Util.lineSeparator)
                          .appendIfElse( qtdeBoletos > 1,
                                  XorStringDecoderB.decryptWithFixedKey( "" ),
                                  XorStringDecoderB.decryptWithFixedKey( "" ) )
                          .append(Util.lineSeparator);
                  for ( String txt : bodyText ) {
                       sbTexto.append(Util.lineSeparator)
                               .append(XorStringDecoderB.decryptWithFixedKey( "" ))
                               .append(txt)
                               .append(XorStringDecoderB.decryptWithFixedKey( "" ))
                               .append(txt)
                               .append(XorStringDecoderB.decryptWithFixedKey( "" ));
                  }
               }

               // Sends to the address from the key with the merged attachments; the subject prefix
               // again depends on whether the recipient has more than one boleto.
               Email.enviar(sessao
                    , email
                    , null
                    , (qtdeBoletos > 1 ? XorStringDecoderB.decryptWithFixedKey( "" ) : XorStringDecoderB.decryptWithFixedKey( "" )) + identificacao
                    , sbTexto.toString()
                    , anexos.toArray( new DataSource[0] )
                    , null
                    , false );

          }

     }

     /**
      * Sorts one object into attachment groups or body lines by runtime type: File,
      * ByteArrayOutputStream, byte array and Map each add to a group keyed by a fixed name, String
      * becomes a body line, and anything else is ignored. Each group list is fetched or created,
      * extended and put back, so repeated calls append.
      */
     private void verificaObjetoParaEmail(final HashMap<String, List<DataSource>> attachments,
                                          final List<String> bodyText,
                                          final Object item) {
          List<DataSource> anexos;
          if (item instanceof File) {
               anexos = attachments.getOrDefault(XorStringDecoderB.decryptWithFixedKey( "" ), new ArrayList<>());
               anexos.add(new FileDataSource((File) item));
               attachments.put(XorStringDecoderB.decryptWithFixedKey( "" ), anexos);
          } else if (item instanceof ByteArrayOutputStream) {
               anexos = attachments.getOrDefault(XorStringDecoderB.decryptWithFixedKey( "" ), new ArrayList<>());

               // The first in-memory attachment takes a plain name; later ones take a prefix, the
               // current group size and a suffix, so the third one is numbered 2.
               String attachmentName = anexos.size() > 0
                       ? new StringBuilder()
                       .insert(0, XorStringDecoderB.decryptWithFixedKey( "" ))
                       .append(anexos.size())
                       .append(XorStringDecoderB.decryptWithFixedKey( "" ))
                       .toString()
                       : XorStringDecoderB.decryptWithFixedKey( "" );
               // The stream's bytes are copied at this moment, so writes made to the stream after
               // this call are not included.
               anexos.add(new UnicoByteArrayDataSource( ((ByteArrayOutputStream) item).toByteArray(), attachmentName, "" ));
               attachments.put(XorStringDecoderB.decryptWithFixedKey( "" ), anexos);
          } else if (item instanceof byte[]) {
               anexos = attachments.getOrDefault(XorStringDecoderB.decryptWithFixedKey( "" ), new ArrayList<>());
               ByteArrayDataSource att = new ByteArrayDataSource((byte[]) item, "");

               // Raw byte arrays are named by the same numbering rule as streams, based on their
               // own group's size.
               att.setName(anexos.size() > 0
                       ? new StringBuilder()
                       .insert(0, XorStringDecoderB.decryptWithFixedKey( "" ))
                       .append(anexos.size())
                       .append(XorStringDecoderB.decryptWithFixedKey( "" ))
                       .toString()
                       : XorStringDecoderB.decryptWithFixedKey( "" ));
               anexos.add(att);
               attachments.put(XorStringDecoderB.decryptWithFixedKey( "" ), anexos);
          } else if (item instanceof String) {
               bodyText.add((String) item);
          } else if (item instanceof Map) {

               // Map items are treated as name-to-bytes pairs through an unchecked cast; each
               // entry becomes an attachment named by its key, with no numbering.
               anexos = attachments.getOrDefault(XorStringDecoderB.decryptWithFixedKey( "" ), new ArrayList<>());

               // cada entrada do mapa: nome do anexo -> conteúdo
               for (Map.Entry<String, byte[]> attachment : ((Map<String, byte[]>) item).entrySet()) {

                    ByteArrayDataSource att = new ByteArrayDataSource(attachment.getValue(), "");
                    att.setName(attachment.getKey());
                    anexos.add(att);

               }
               attachments.put(XorStringDecoderB.decryptWithFixedKey( "" ), anexos);
          }

     }

     /**
      * Returns the recording date of the remittance that carried the given document for the given
      * financial record. Returns null when either id is null or zero, when no billing document
      * matches, or when its remittance is not found.
      */
     public LocalDate buscaDataGeracaoRemessaDocumento(final Long idFinanceiro
             , final Long idDocumento) {
          LocalDate dataGeracaoRemessa = null;

          if (!Util.longNullOuZero(idFinanceiro) && !Util.longNullOuZero(idDocumento)) {

               DocumentoCobranca documentoCobranca;
               if ((documentoCobranca = DocumentoCobrancaCommonRN.getInstance()
                                                                 .buscaDocumentoCobrancaPorIdFinanceiro(idFinanceiro, idDocumento)) != null) {
                    ArquivoRemessa arquivoRemessa;
                    if ((arquivoRemessa = this.buscarPorId(documentoCobranca.getIdArquivoRemessa())) != null) {
                         dataGeracaoRemessa = arquivoRemessa.getDataGravacao();
                    }
               }

          }

          return dataGeracaoRemessa;
     }

     /**
      * Maps each financial record id to the billing document found for it, passing no document id
      * so only the financial id filters. Ids with no document are left out, a repeated id just
      * overwrites its own entry, and a null or empty list gives an empty map.
      */
     public Map<Long, DocumentoCobranca> buscarUltimasRemessasPorDocumento(final List<Long> idsFinanceiroDado) {
          Map<Long, DocumentoCobranca> hashDocRemessa = new HashMap<>();
          if (!Util.listNullOrEmpty(idsFinanceiroDado)) {
               for (Long id : idsFinanceiroDado) {
                    DocumentoCobranca documentoCobranca;
                    if ((documentoCobranca = DocumentoCobrancaCommonRN
                            .getInstance()
                            .buscaDocumentoCobrancaPorIdFinanceiro( id, null )) != null) {
                         hashDocRemessa.put(id, documentoCobranca);
                    }
               }
          }
          return hashDocRemessa;
     }

     /**
      * Shared instance taken from the rules pool instead of a new object per call.
      */
     public static ArquivoRemessaCommonRN getInstance() {
          return PoolRegraNegocio.getInstance().getRegraNegocio( ArquivoRemessaCommonRN.class );
     }

     /**
      * Forwards the requested transmission statuses straight to the DAO; calling with no arguments
      * passes an empty array.
      */
     public List<ArquivoRemessa> buscarListaParaTransmissao(final StatusTransmissao... statusTransmissoes){
          return this.getDao().buscarListaParaTransmissao(statusTransmissoes);
     }

}

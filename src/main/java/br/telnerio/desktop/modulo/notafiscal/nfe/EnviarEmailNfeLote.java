/*
 * Sends the NF-e documents of a batch of invoices by e-mail. enviarEmLote first loads each invoice
 * on the calling thread. It picks the recipient and CC addresses from the invoice's entity, and
 * skips any invoice that is not authorized or has no address, adding a line to a shared problems
 * buffer. For the rest it builds one ObjetoEmail whose attachments follow the branch's NF-e
 * attachment setting. A SwingWorker then sends the messages in the background while a progress
 * window is shown. Each outcome is stored on its ObjetoEmail, and done() closes the window and
 * shows a summary that also includes the problems.
 */
package br.telnerio.desktop.modulo.notafiscal.nfe;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Email;
import br.telnerio.commons.core.util.InputStreamDataSource;
import br.telnerio.commons.core.util.UnicoByteArrayDataSource;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.CartaCorrecao;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.enuns.AnexoEmailNfe;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.GeraBoletoRNSimplificada;
import br.telnerio.commons.modulo.notafiscal.regranegocio.CartaCorrecaoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.desktop.modulo.notafiscal.ww.NfeManagerView;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.JanelaProgresso;

import com.jidesoft.utils.SwingWorker;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.activation.DataSource;

import org.apache.axiom.attachments.ByteArrayDataSource;

import unnamed.XorStringDecoderA;

public class EnviarEmailNfeLote extends AbstractRegraNegocioSimplificada
{
   /**
    * Per-invoice message data filled on the calling thread and read later by the worker;
    * resultadoEnvio is set only during sending.
    */
   private static class ObjetoEmail
   {
      private String        numeroNota;
      private String        emailPara;
      private String        emailCC;
      private String        assunto;
      private String        mensagem;
      private String        resultadoEnvio;
      private List<DataSource> anexos;

      public String getEmailPara()
      {
         return emailPara;
      }

      public void setEmailPara(String emailPara)
      {
         this.emailPara = emailPara;
      }

      public String getEmailCC()
      {
         return emailCC;
      }

      public void setEmailCC(String emailCC)
      {
         this.emailCC = emailCC;
      }

      public String getAssunto()
      {
         return assunto;
      }

      public void setAssunto(String assunto)
      {
         this.assunto = assunto;
      }

      public String getMensagem()
      {
         return mensagem;
      }

      public void setMensagem(String mensagem)
      {
         this.mensagem = mensagem;
      }

      public String getResultadoEnvio()
      {
         return resultadoEnvio;
      }

      public String getNumeroNota()
      {
         return numeroNota;
      }

      public void setNumeroNota(String numeroNota)
      {
         this.numeroNota = numeroNota;
      }

      public void setResultadoEnvio(String resultadoEnvio)
      {
         this.resultadoEnvio = resultadoEnvio;
      }

      /**
       * The list is created on first access, so callers never get null and addAnexo can append
       * without a check.
       */
      public List<DataSource> getAnexos()
      {
         if (anexos == null)
         {
            anexos = new ArrayList<>();
         }
         return anexos;
      }

      public void addAnexo(DataSource arquivo)
      {
         this.getAnexos().add(arquivo);
      }
   }

   /**
    * A null or empty id list returns at once, with no message and no progress window.
    */
   public void enviarEmLote(List<Long> idsNotaFiscal) throws UnicoMensagemUsuarioException
   {
      if (Util.listNullOrEmpty(idsNotaFiscal))
      {
         return;
      }

      // Stays true only while no loaded invoice has passed the authorization check; if it is still
      // true after the loop, the method ends without showing the recorded problems.
      boolean nenhumaAutorizada = true;
      final List<ObjetoEmail> emails = new ArrayList<>();
      // Captured by the worker and read in done(); it holds one line per skipped invoice.
      final StringBuilder problemas = new StringBuilder();

      for (Long idNotaFiscal : idsNotaFiscal)
      {
         String emailPara = "";
         String emailCC = "";

         NotaFiscal nota = NotaFiscalRN.getInstance().buscarPorId(idNotaFiscal);
         Entidade destinatario = EntidadeRN.getInstance().buscarPorId(nota.getIdEntidade());
         if (destinatario != null)
         {
            // The billing address is preferred; the general e-mail is used only when the billing
            // one is null or empty.
            emailPara = destinatario.getEmailFaturamento();
            if (Util.stringNullOrEmpty(emailPara))
            {
               emailPara = destinatario.getEmail();
            }
            emailCC = destinatario.getEmailFaturamentoCopia();
         }

         // Somente notas autorizadas e com XML de autorização são enviadas
         if (!nota.getStatus().equals(StatusNotaFiscal.NFE_AUTORIZADA) || nota.getArquivoXmlAutorizada() == null)
         {
            // The invoice is skipped, but its number is recorded so the user sees it in the final
            // summary.
            problemas.append(XorStringDecoderA.decode("")).append(nota.getNumeroNotaFiscal()).append(XorStringDecoderA.decode("")).append(Util.newLine());
            continue;
         }

         // Set before the address check, so a batch whose authorized invoices all lack an address
         // still reaches the problems-only message below instead of ending silently.
         nenhumaAutorizada = false;

         if (Util.stringNullOrEmpty(emailPara))
         {
            // A missing recipient is reported with the invoice number and the company name from
            // the invoice.
            problemas.append(XorStringDecoderA.decode("")).append(nota.getNumeroNotaFiscal()).append(XorStringDecoderA.decode("")).append(nota.getRazaoSocial()).append(Util.newLine());
            continue;
         }

         if (nota.getIdTransportadora() != null)
         {
            Entidade entidadeTransp = EntidadeRN.getInstance().buscarPorId(nota.getIdTransportadora());
            if (entidadeTransp != null && !Util.stringNullOrEmpty(entidadeTransp.getEmail()))
            {
               // The carrier's e-mail is appended to CC with a separator only when CC already has
               // text; with an empty CC the result is just the carrier address.
               emailCC = emailCC + (Util.stringNullOrEmpty(emailCC) ? "" : XorStringDecoderA.decode("")) + entidadeTransp.getEmail();
            }
         }

         String nomeFilial = Contexto.getInstance().getFilial().getRazaoSocialCompleta();
         String numeroNota = nota.getNumeroNotaFiscal();
         String assunto = XorStringDecoderA.decode("") + numeroNota + XorStringDecoderA.decode("") + nomeFilial;

         String mensagem = NotaFiscalRN.getInstance().getMensagemCompartilhamentoNFe(Contexto.getInstance().getSessao().getFilial(), nota, null);

         ObjetoEmail email = new ObjetoEmail();
         email.setNumeroNota(nota.getNumeroNotaFiscal());
         email.setEmailPara(emailPara);
         email.setEmailCC(emailCC);
         email.setAssunto(assunto);
         email.setMensagem(mensagem);

         // With no branch parameter the default is PDF_XML, so both the XML and the PDF are
         // considered.
         AnexoEmailNfe tipoAnexo = Contexto.getInstance().getFilial().getParametroNFE().getAnexoEmailNfe();
         if (tipoAnexo == null)
         {
            tipoAnexo = AnexoEmailNfe.PDF_XML;
         }

         String chaveNFe = nota.getChaveNfe();

         // This runs for every invoice that gets an e-mail, whatever tipoAnexo is; its return
         // value is not used, and the PDF check below only looks for a file named from the key.
         NfeManagerView.getInstance().gerarDanfe(chaveNFe, 1);

         // Anexa o XML de autorização
         if ((tipoAnexo.equals(AnexoEmailNfe.PDF_XML) || tipoAnexo.equals(AnexoEmailNfe.XML) || tipoAnexo.equals(AnexoEmailNfe.PDF_XML_BOLETO)) && nota.getArquivoXmlAutorizada() != null)
         {
            // The byte array is wrapped in a fresh stream, and the file name is derived from the
            // access key.
            email.addAnexo(new InputStreamDataSource(chaveNFe + XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), new ByteArrayInputStream(nota.getArquivoXmlAutorizada())));
         }

         // The PDF is attached for PDF_XML, PDF and PDF_XML_BOLETO, and only if the file exists; a
         // missing file drops the PDF without adding a problem line.
         File arquivoPdf;
         if ((tipoAnexo.equals(AnexoEmailNfe.PDF_XML) || tipoAnexo.equals(AnexoEmailNfe.PDF) || tipoAnexo.equals(AnexoEmailNfe.PDF_XML_BOLETO)) && (arquivoPdf = new File(Util.getArquivo(XorStringDecoderA.decode("") + chaveNFe + XorStringDecoderA.decode("")))).exists())
         {
            email.addAnexo(new UnicoByteArrayDataSource(Util.file2ByteArray(arquivoPdf), XorStringDecoderA.decode("") + chaveNFe + XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
         }

         ByteArrayOutputStream arrayBoletos;
         // Boletos are generated only for PDF_XML_BOLETO, and a null result from the generator
         // simply means no boleto attachment.
         if (tipoAnexo.equals(AnexoEmailNfe.PDF_XML_BOLETO) && (arrayBoletos = GeraBoletoRNSimplificada.getInstance().geraBoletosNotaFiscal(Contexto.getInstance().getSessao(), nota.getId())) != null)
         {
            // getName is overridden in an anonymous subclass so the attachment gets a fixed file
            // name.
            email.addAnexo(new ByteArrayDataSource(arrayBoletos.toByteArray(), XorStringDecoderA.decode(""))
            {
               @Override
               public String getName()
               {
                  return XorStringDecoderA.decode("");
               }
            });
         }

         // Anexa o XML de cancelamento
         if (nota.getArquivoXmlCancelada() != null)
         {
            // The cancellation XML is attached whenever the invoice has one, regardless of
            // tipoAnexo.
            email.addAnexo(new InputStreamDataSource(chaveNFe + XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), new ByteArrayInputStream(nota.getArquivoXmlCancelada())));
         }

         // Every correction letter with a transmitted file is attached, and its sequence number,
         // formatted by Util.zeroEsquerda with width 2, keeps the file names apart.
         List<CartaCorrecao> correcoes = CartaCorrecaoRN.getInstance().buscarListaPorIdNotaFiscal(nota.getId());
         for (CartaCorrecao correcao : correcoes)
         {
            if (correcao.getArquivoTransmitido() != null)
            {
               email.addAnexo(new InputStreamDataSource(chaveNFe + XorStringDecoderA.decode("") + Util.zeroEsquerda(correcao.getSequencia(), 2) + XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), new ByteArrayInputStream(correcao.getArquivoTransmitido())));
            }
         }

         emails.add(email);
      }

      if (nenhumaAutorizada)
      {
         return;
      }

      // Some invoices were authorized but none could be addressed, so only the problem list is
      // shown and nothing is sent.
      if (emails.isEmpty())
      {
         MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + Util.newLine() + problemas.toString());
         return;
      }

      // The progress window is created before the worker starts because both doInBackground and
      // done() use it.
      final JanelaProgresso jan = new JanelaProgresso(true);
      jan.setTitle(XorStringDecoderA.decode(""));

      new SwingWorker<Boolean, Void>()
      {
         // This runs off the event thread. Each e-mail has its own try block, so one failure
         // records a result and the loop moves on, and the method always returns true.
         @Override
         public Boolean doInBackground() throws UnicoMensagemUsuarioException
         {
            for (ObjetoEmail email : emails)
            {
               try
               {
                  jan.atualizaLabelAcao(XorStringDecoderA.decode("") + email.getNumeroNota() + XorStringDecoderA.decode(""));
                  // When an e-mail has no attachments, null is passed instead of an empty array.
                  DataSource[] arrayAnexos = null;

                  if (!email.getAnexos().isEmpty())
                  {
                     arrayAnexos = email.getAnexos().toArray(new DataSource[email.getAnexos().size()]);
                  }

                  boolean ok = Email.enviar(Contexto.getInstance().getSessao(), email.getEmailPara(), email.getEmailCC(), email.getAssunto(), email.getMensagem(), arrayAnexos, null,
                     false);
                  // The boolean result is turned into one of two fixed status texts for the
                  // summary.
                  if (ok)
                  {
                     email.setResultadoEnvio(XorStringDecoderA.decode(""));
                  }
                  else
                  {
                     email.setResultadoEnvio(XorStringDecoderA.decode(""));
                  }
               }
               catch (UnicoMensagemUsuarioException e)
               {
                  // User-facing exception messages are stored as they are, while any other
                  // Throwable gets a prefix added to its message.
                  email.setResultadoEnvio(e.getMessage());
               }
               catch (Throwable e)
               {
                  email.setResultadoEnvio(XorStringDecoderA.decode("") + e.getMessage());
               }
            }
            return true;
         }

         @Override
         public void done()
         {
            jan.dispose();
            StringBuilder sb = new StringBuilder(XorStringDecoderA.decode(""));
            for (ObjetoEmail email : emails)
            {
               sb.append(Util.newLine()).append(XorStringDecoderA.decode("")).append(email.getNumeroNota()).append(XorStringDecoderA.decode("")).append(email.getResultadoEnvio());
            }

            if (problemas.length() > 0)
            {
               sb.append(Util.newLine()).append(problemas.toString());
            }

            MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), sb.toString());
         }
      }.execute();

      // setVisible is called after execute, so the worker is already running when the window
      // appears.
      jan.setVisible(true);
   }
}

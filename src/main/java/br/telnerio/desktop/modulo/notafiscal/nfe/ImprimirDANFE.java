/*
 * Opens printable DANFE PDFs for a list of invoices and previews DANFEs for invoices not yet
 * authorized. imprimir asks NfeManagerView for one PDF path per eligible invoice. It uses the
 * regular generator for authorized or cancelled invoices and the contingency generator for
 * contingency or EPEC ones. It then opens either the single file or a merged copy with the
 * desktop's default application. preVisualizar builds the NF-e XML in memory and passes it to the
 * preview generator, with no file on disk.
 */
package br.telnerio.desktop.modulo.notafiscal.nfe;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.NfeDistribuicao;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.NfeXML;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoEmissaoNotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.modulo.notafiscal.nfe.GeradorXMLNFE;
import br.telnerio.desktop.modulo.notafiscal.ww.NfeManagerView;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.awt.Desktop;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderA;

@SuppressFBWarnings(value = "DM_DEFAULT_ENCODING", justification = "Melhor não corrigir este bug para evitar problemas posteriores")
public class ImprimirDANFE
{
   private static ImprimirDANFE instance;

   /**
    * The single instance is created on the first call and reused afterwards.
    */
   public static ImprimirDANFE getInstance()
   {
      if (instance == null)
      {
         instance = new ImprimirDANFE();
      }
      return instance;
   }

   private ImprimirDANFE()
   {
   }

   public void imprimir(List<NotaFiscal> listaNotas) throws UnicoMensagemUsuarioException
   {
      List<String> danfes = new ArrayList<>();

      // Invoices in any other status add nothing, so a list without eligible invoices opens
      // nothing and returns normally.
      for (NotaFiscal nota : listaNotas)
      {
         if (nota.getStatus().in(StatusNotaFiscal.NFE_AUTORIZADA, StatusNotaFiscal.CANCELADA))
         {
            String chaveNFe = nota.getChaveNfe();

            String arquivoDANFE = NfeManagerView.getInstance().gerarDanfe(chaveNFe, 1);
            danfes.add(arquivoDANFE);
         }
         else if (nota.getStatus().equals(StatusNotaFiscal.NFE_EMITIDA_CONTINGENCIA) || nota.getStatus().equals(StatusNotaFiscal.NFE_EMITIDA_EPEC))
         {
            String arquivoDANFE = NfeManagerView.getInstance().gerarDanfeContingencia(nota, nota.getArquivoXmlContingencia(), nota.getMotivoContingencia(), nota.getDataContingencia(),
                  nota.getHoraContingencia());
            danfes.add(arquivoDANFE);
         }
      }

      // Null or empty paths from the generators are dropped before counting, so they never reach
      // the merge or the open call.
      danfes.removeIf(Util::stringNullOrEmpty);
      if (!Util.listNullOrEmpty(danfes))
      {
         try
         {
            // Two or more paths are merged into a new file in the application directory; the
            // current time in milliseconds in its name gives each call a separate file.
            if (danfes.size() > 1)
            {
               String nomeArquivoDanfes = Util.getDiretorioAplicacao() + XorStringDecoderA.decode("") + (System.currentTimeMillis()) + XorStringDecoderA.decode("");

               Util.mesclarPdfs(danfes, nomeArquivoDanfes);
               Desktop.getDesktop().open(new File(nomeArquivoDanfes));
            }
            else
            {
               // With exactly one path that file is opened directly, with no merge.
               Desktop.getDesktop().open(new File(danfes.get(0)));
            }
         }
         catch (IOException e)
         {
            // An IOException while merging or opening is turned into a user message exception.
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
         }
      }
   }

   public void preVisualizar(NotaFiscal nota, Sessao sessao) throws UnicoMensagemUsuarioException
   {
      // A preview happens only for an invoice of the PROPRIA emission type that is not yet
      // authorized; null or any other invoice does nothing.
      if (nota != null && nota.getTipoEmissao().equals(TipoEmissaoNotaFiscal.PROPRIA) && !nota.getStatus().equals(StatusNotaFiscal.NFE_AUTORIZADA))
      {
         NfeXML nfeXml = new GeradorXMLNFE().gerarXml(sessao, nota);
         NfeDistribuicao nfeDistribuicao = new NfeDistribuicao();
         nfeDistribuicao.setNfeXML(nfeXml);
         String xml = XStreamUtil.toXml(nfeDistribuicao, false, NfeDistribuicao.class);
         // getBytes uses the platform default charset, which is the warning suppressed on the
         // class.
         NfeManagerView.getInstance().gerarPreVisualizacaoDanfe(nota, new ByteArrayInputStream(xml.getBytes()));
      }
   }
}

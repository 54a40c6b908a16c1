/*
 * Screen for querying remittance files and acting on the one selected in the view's table. The
 * view lists files filtered by period and account. Five lazily built buttons each call one private
 * action and pass UnicoMensagemUsuarioException to UnicoTratamentoExcecao. Each action converts
 * the selected view row to a model row, reads the remittance id from it and loads the
 * ArquivoRemessa. With no row selected, the actions do nothing. The print, email and WhatsApp
 * buttons first ask isEnviaBoletos, which stops them when the row's account is found and is set
 * not to print boletos.
 */
package br.telnerio.desktop.modulo.cobrancaescritural.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrente;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.ArquivoRemessa;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.DocumentoCobranca;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.TipoSaidaBoleto;
import br.telnerio.commons.domain.regranegocio.ConfiguracaoWhatsAppRN;
import br.telnerio.commons.modulo.cobrancaescritural.regranegocio.ArquivoRemessaRN;
import br.telnerio.commons.modulo.cobrancaescritural.regranegocio.DocumentoCobrancaRN;
import br.telnerio.commons.modulo.cobrancaescritural.relatorio.FrancesinhaRemessaRelatorio;
import br.telnerio.commons.modulo.financeiro.regranegocio.BancoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.ContaCorrenteRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.modulo.financeiro.ww.CobrancaEscrituralTransacao;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.sistema.JanelaRelatorio2;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.time.LocalDate;
import java.util.List;

import unnamed.XorStringDecoderA;

public class ConsultaArquivoRemessa extends Janela
{
   public static final long serialVersionUID = -5788052285095494412L;

   /**
    * The anonymous view subclass hides the generate button for accounts with online integration;
    * going through the getter creates the button if it does not exist yet.
    */
   private final ConsultaArquivoRemessaView view = new ConsultaArquivoRemessaView(this)
   {
      @Override
      public void setbotoesVisiveis(Long contaCorrenteId)
      {
         getBotaoGerarRemessa().setVisible(!ContaCorrenteRN.getInstance().possuiIntegracaoOnline(contaCorrenteId));
      }

   };

   private UnicoButton botaoGerarRemessa;
   private UnicoButton botaoImprimirBoleto;
   private UnicoButton botaoEnviarEmail;
   private UnicoButton botaoEnviarWhatsApp;
   private UnicoButton botaoImprimirFrancesinha;

   /**
    * Starts at true and turns false only when a row is selected, its bank code is non-empty, an
    * account matches bank, agency and account number, and that account does not print boletos. For
    * example, a row with an empty bank code returns true without any lookup.
    */
   private boolean isEnviaBoletos()
   {
      boolean enviar = true;
      final int selectedRow = view.getTableRemessa().getSelectedRow();

      if (selectedRow > -1)
      {
         // The table may be sorted, so the view index is mapped to the model index before reading
         // cell values.
         final int sortedRowAt = view.getTableRemessa().getSortedRowAt(selectedRow);

         final String banco = (String) view.getTableRemessa().getModelo().getValor(sortedRowAt, XorStringDecoderA.decryptWithFixedKey(""));
         final String agencia = (String) view.getTableRemessa().getModelo().getValor(sortedRowAt, XorStringDecoderA.decryptWithFixedKey(""));
         final String conta = (String) view.getTableRemessa().getModelo().getValor(sortedRowAt, XorStringDecoderA.decryptWithFixedKey(""));

         final ContaCorrente contaCorrente;
         // The account is assigned inside the condition; the && skips the lookup for an empty bank
         // code, and a null result leaves enviar true.
         if (!Util.stringNullOrEmpty(banco) && (contaCorrente = ContaCorrenteRN.getInstance().buscaContaCorrentePorBancoAgenciaConta(BancoRN.getInstance().buscarPorCodigo(banco).getId(), agencia, conta)) != null)
         {
            if (!ContaCorrenteRN.getInstance().isContaCorrenteImprimeBoleto(contaCorrente.getId()))
            {
               // Besides informing the user, returning false makes the button listener return
               // before gerarBoletos runs.
               enviar = false;
               MensagemSistema.showMensagemInformacao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
            }
         }
      }
      return enviar;
   }


   /**
    * The view is added first, then the action buttons are registered in this fixed order.
    */
   public ConsultaArquivoRemessa()
   {
      super(null, XorStringDecoderA.decryptWithFixedKey(""));

      addPainelTrabalho(view);

      addButtonAcao(getBotaoImprimirBoleto());
      addButtonAcao(getBotaoEnviarEmail());
      addButtonAcao(getBotaoEnviarWhatsApp());
      addButtonAcao(getBotaoGerarRemessa());
      addButtonAcao(getBotaoImprimirFrancesinha());
   }


   public List<DocumentoCobranca> buscarDocumentosCobranca(Long arquivoRemessaId)
   {
      return DocumentoCobrancaRN.getInstace().buscarPorArquivoRemessa(arquivoRemessaId);
   }


   /**
    * The period dates and the account come from the view's filter fields; the account value is
    * cast to Long, so that field must hold Long ids.
    */
   public List<MapResultSet> buscarArquivosRemessa()
   {
      final LocalDate dataInicial = view.getCbxPeriodoInicial().getLocalDate();
      final LocalDate dataFinal = view.getCbxPeriodoFinal().getLocalDate();
      final Long contaCorrenteId = (Long) view.getCbxContaCorrente().getValor();
      return ArquivoRemessaRN.getInstance().buscarArquivosRemessa(dataInicial, dataFinal, contaCorrenteId);
   }


   /**
    * Unlike gerarBoletos, this passes a null output type and true as the last flag, and it skips
    * the isEnviaBoletos and isContaUsaUBoleto checks.
    */
   private void gerarArquivoRemessa() throws UnicoMensagemUsuarioException
   {
      final int selectedRow = view.getTableRemessa().getSelectedRow();
      if (selectedRow > -1)
      {
         final int sortedRowAt = view.getTableRemessa().getSortedRowAt(selectedRow);
         // The id cell is converted to text and then parsed, so the column value may be of any
         // type whose string form is a number.
         final Long remessaId = Util.string2Long(Util.all2Atring(view.getTableRemessa().getModelo().getValor(sortedRowAt, XorStringDecoderA.decryptWithFixedKey(""))));
         final ArquivoRemessa arquivoRemessa = ArquivoRemessaRN.getInstance().buscarPorId(remessaId);

         CobrancaEscrituralTransacao.getInstance().gerarBoletosArquivoRemessa(Contexto.getInstance().getSessao(), arquivoRemessa, view.getDocumentoCobranca(remessaId), null, true);
         MensagemSistema.showMensagemInformacao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
      }
   }


   private void imprimirFrancesinha() throws UnicoMensagemUsuarioException
   {
      final int selectedRow = view.getTableRemessa().getSelectedRow();
      if (selectedRow > -1)
      {
         final int sortedRowAt = view.getTableRemessa().getSortedRowAt(selectedRow);
         final Long remessaId = Util.string2Long(Util.all2Atring(view.getTableRemessa().getModelo().getValor(sortedRowAt, XorStringDecoderA.decryptWithFixedKey(""))));
         final ArquivoRemessa arquivoRemessa = ArquivoRemessaRN.getInstance().buscarPorId(remessaId);

         // A remittance id with no stored file gets a warning instead of a report.
         if (arquivoRemessa != null)
         {
            // The documents are loaded onto the remittance object before printing so the report
            // receives them with it.
            arquivoRemessa.setDocumentosCobranca(DocumentoCobrancaRN.getInstace().buscarPorArquivoRemessa(remessaId));
            JanelaRelatorio2.visualizar(FrancesinhaRemessaRelatorio.getInstance().imprimir(arquivoRemessa));
         }
         else
         {
            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
         }
      }
   }


   private void gerarBoletos(TipoSaidaBoleto tipoSaida) throws UnicoMensagemUsuarioException
   {
      final int selectedRow = view.getTableRemessa().getSelectedRow();
      // The session is read once and reused for the account check, the generation call and the
      // WhatsApp configuration check.
      final Sessao sessao = Contexto.getInstance().getSessao();

      if (selectedRow > -1)
      {
         final int sortedRowAt = view.getTableRemessa().getSortedRowAt(selectedRow);
         final Long remessaId = Util.string2Long(Util.all2Atring(view.getTableRemessa().getModelo().getValor(sortedRowAt, XorStringDecoderA.decryptWithFixedKey(""))));
         final ArquivoRemessa arquivoRemessa = ArquivoRemessaRN.getInstance().buscarPorId(remessaId);

         // The check comes after loading the remittance but before any boleto is generated, so a
         // failing check generates nothing.
         if (!ContaCorrenteRN.getInstance().isContaUsaUBoleto(sessao))
         {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
         }

         CobrancaEscrituralTransacao.getInstance().gerarBoletosArquivoRemessa(sessao, arquivoRemessa, view.getDocumentoCobranca(remessaId), tipoSaida, false);

         // Email always gets the confirmation message; other output types get it only when
         // isWhatsGW holds for the session. For example, printer output with isWhatsGW false shows
         // no message.
         if (tipoSaida == TipoSaidaBoleto.EMAIL || ConfiguracaoWhatsAppRN.getInstance().isWhatsGW(sessao))
         {
            MensagemSistema.showMensagemInformacao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
         }

      }

   }


   /**
    * The listener is attached only when the button is first created, so repeated getter calls
    * never add duplicate handlers.
    */
   public UnicoButton getBotaoGerarRemessa()
   {
      if (botaoGerarRemessa == null)
      {
         botaoGerarRemessa = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.PROCESSAR);
         botaoGerarRemessa.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
         botaoGerarRemessa.setText(XorStringDecoderA.decryptWithFixedKey(""));
         botaoGerarRemessa.addActionListener(evento -> {
            try
            {
               gerarArquivoRemessa();
            }
            catch (final UnicoMensagemUsuarioException e)
            {
               UnicoTratamentoExcecao.tratarErro(e);
            }
         });
      }

      return botaoGerarRemessa;
   }


   public UnicoButton getBotaoEnviarEmail()
   {
      if (botaoEnviarEmail == null)
      {
         botaoEnviarEmail = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.EMAIL);
         botaoEnviarEmail.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
         botaoEnviarEmail.setText(XorStringDecoderA.decryptWithFixedKey(""));
         botaoEnviarEmail.addActionListener(evento -> {
            try
            {
               // Returning here skips generation after isEnviaBoletos has already told the user
               // why.
               if (!isEnviaBoletos())
               {
                  return;
               }
               gerarBoletos(TipoSaidaBoleto.EMAIL);
            }
            catch (final UnicoMensagemUsuarioException e)
            {
               UnicoTratamentoExcecao.tratarErro(e);
            }
         });
      }

      return botaoEnviarEmail;
   }


   public UnicoButton getBotaoImprimirBoleto()
   {
      if (botaoImprimirBoleto == null)
      {
         botaoImprimirBoleto = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.IMPRIMIR);
         botaoImprimirBoleto.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
         botaoImprimirBoleto.setText(XorStringDecoderA.decryptWithFixedKey(""));
         botaoImprimirBoleto.addActionListener(evento -> {

            try
            {
               // Same gate as the email button, so printing is also blocked for accounts that do
               // not print boletos.
               if (!isEnviaBoletos())
               {
                  return;
               }
               gerarBoletos(TipoSaidaBoleto.IMPRESSORA);
            }
            catch (final UnicoMensagemUsuarioException e)
            {
               UnicoTratamentoExcecao.tratarErro(e);
            }
         });
      }

      return botaoImprimirBoleto;
   }


   public UnicoButton getBotaoEnviarWhatsApp()
   {
      if (botaoEnviarWhatsApp == null)
      {
         botaoEnviarWhatsApp = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.WHATSAPP);
         botaoEnviarWhatsApp.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
         botaoEnviarWhatsApp.setText(XorStringDecoderA.decryptWithFixedKey(""));
         botaoEnviarWhatsApp.addActionListener(evento -> {
            try
            {
               // The WhatsApp output goes through the same isEnviaBoletos gate as the other two
               // boleto buttons.
               if (!isEnviaBoletos())
               {
                  return;
               }
               gerarBoletos(TipoSaidaBoleto.WHATSAPP);
            }
            catch (final UnicoMensagemUsuarioException e)
            {
               UnicoTratamentoExcecao.tratarErro(e);
            }
         });
      }

      return botaoEnviarWhatsApp;
   }


   public UnicoButton getBotaoImprimirFrancesinha()
   {
      if (botaoImprimirFrancesinha == null)
      {
         botaoImprimirFrancesinha = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.IMPRIMIR);
         botaoImprimirFrancesinha.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
         botaoImprimirFrancesinha.setText(XorStringDecoderA.decryptWithFixedKey(""));
         // The summary report has no isEnviaBoletos gate; it only needs a selected row whose
         // remittance exists.
         botaoImprimirFrancesinha.addActionListener(evento -> {
            try
            {
               imprimirFrancesinha();
            }
            catch (final UnicoMensagemUsuarioException e)
            {
               UnicoTratamentoExcecao.tratarErro(e);
            }
         });
      }

      return botaoImprimirFrancesinha;
   }
}

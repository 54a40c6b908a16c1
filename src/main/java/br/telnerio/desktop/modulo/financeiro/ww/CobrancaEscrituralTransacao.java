/*
 * Builds bank collection slips (boletos) or a remittance file for a list of collection documents
 * on one current account. It then sends the slips to a printer, e-mail or WhatsApp, or sends the
 * remittance to the bank's online API. gerarBoletosArquivoRemessa rebuilds the parameters from a
 * stored ArquivoRemessa and hands off to geraUboleto. geraUboleto resolves account, bank and
 * wallet, builds the boletos through CobrancaEscrituralRN and takes one output path.
 * imprimirBoletos is the printing branch, and atualizaDiasInstrucaoRemessaContaCorrente records
 * the protest days after any slip output.
 */
package br.telnerio.desktop.modulo.financeiro.ww;

import br.telnerio.commons.core.bancoonline.IntegracaoBancoOnline;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.uboleto.UBoleto;
import br.telnerio.commons.core.uboleto.bancos.asaas.Asaas;
import br.telnerio.commons.core.uboleto.boleto.Beneficiario;
import br.telnerio.commons.core.uboleto.boleto.Boleto;
import br.telnerio.commons.core.uboleto.enums.BancoDisponivel;
import br.telnerio.commons.core.uboleto.enums.InstrucaoCobranca;
import br.telnerio.commons.core.uboleto.enums.LayoutArquivo;
import br.telnerio.commons.core.util.Notificacao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Banco;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrente;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrenteAcaoCobranca;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrenteAcaoGeracaoRemessa;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrenteCarteira;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.ArquivoRemessa;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.DocumentoCobranca;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.GerarArquivoRemessaResult;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.TipoEmissaoDistribuicaoBoleto;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.TipoIdentificacaoBeneficiarioClienteUBoleto;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.TipoImpressaoUBoleto;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.TipoSaidaBoleto;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.domain.regranegocio.ArquivoRemessaCommonRN;
import br.telnerio.commons.domain.regranegocio.BancoCommonRN;
import br.telnerio.commons.domain.regranegocio.ConfiguracaoWhatsAppRN;
import br.telnerio.commons.domain.regranegocio.ContaCorrenteCarteiraCommonRN;
import br.telnerio.commons.domain.regranegocio.ContaCorrenteCommonRN;
import br.telnerio.commons.domain.regranegocio.financeiro.cobranca.CobrancaEscrituralRN;
import br.telnerio.commons.modulo.cobrancaescritural.regranegocio.ArquivoRemessaRN;
import br.telnerio.commons.modulo.financeiro.bancoonline.BancoOnlineRetorno;
import br.telnerio.commons.modulo.financeiro.regranegocio.ContaCorrenteCarteiraRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.ContaCorrenteRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroDadoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.GeraBoletoRNSimplificada;
import br.telnerio.desktop.util.whatsapp.WhatsAppEnvio;

import java.awt.Desktop;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import unnamed.IIiIIiiiiiiII;

public class CobrancaEscrituralTransacao extends AbstractRegraNegocioSimplificada {
   private static CobrancaEscrituralTransacao instance;

   /**
    * Creates the instance on the first call and returns that same object on every later call.
    */
   public static CobrancaEscrituralTransacao getInstance() {
      if (instance == null) {
         instance = new CobrancaEscrituralTransacao();
      }

      return instance;
   }

   /**
    * Returns a result that is filled only on the remittance path, with the generated file id and,
    * when online integration runs, the bank's reply; the slip path returns it empty. gerarBoleto
    * wins over gerarRemessa, so when both are true no remittance is produced.
    */
   public GerarArquivoRemessaResult geraUboleto(Sessao sessao, List<DocumentoCobranca> documentos, Long idContaCorrente, Long idContaCarteira, boolean gerarRemessa, boolean gerarBoleto, boolean gerarNota, TipoSaidaBoleto saidaBoleto, String msgBoleto, ContaCorrenteAcaoGeracaoRemessa acaoGeracaoRemessa, TipoImpressaoUBoleto tipoImpressao, BigDecimal percentualDescontoEntreVencimento, InstrucaoCobranca instrucaoCobranca, Integer diasProtesto) throws UnicoMensagemUsuarioException {
      GerarArquivoRemessaResult result = new GerarArquivoRemessaResult();
      ContaCorrente contaCorrente = ContaCorrenteCommonRN.getInstance().buscarPorId(idContaCorrente);
      // A missing account or bank aborts with a user-facing exception before any directory, slip
      // or file is created.
      if (contaCorrente == null) {
         throw new UnicoMensagemUsuarioException(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
      } else {
         if (tipoImpressao == null) {
            tipoImpressao = contaCorrente.getTipoImpressaoUBoleto();
         }

         Banco banco = BancoCommonRN.getInstance().buscarPorId(contaCorrente.getIdbanco());
         if (banco == null) {
            throw new UnicoMensagemUsuarioException(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
         } else {
            // For a bank code that BancoDisponivel.isAsaas accepts, slips without a new remittance
            // are allowed only when every document already has its remittance generated; a single
            // document without it rejects the whole batch.
            if (BancoDisponivel.isAsaas(banco.getCodigo()) && !gerarRemessa) {
               Iterator documentoIterator = documentos.iterator();

               while(documentoIterator.hasNext()) {
                  DocumentoCobranca documento = (DocumentoCobranca)documentoIterator.next();
                  if (!documento.isRemessaGerada()) {
                     throw new UnicoMensagemUsuarioException(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
                  }
               }
            }

            ContaCorrenteCarteira contaCorrenteCarteira;
            // That bank type takes its wallet from Asaas.getContaCarteira and ignores
            // idContaCarteira; other banks look the id up and fall back to the account's wallet
            // list.
            if (BancoDisponivel.isAsaas(banco.getCodigo())) {
               contaCorrenteCarteira = Asaas.getContaCarteira(idContaCorrente);
            } else {
               contaCorrenteCarteira = ContaCorrenteCarteiraCommonRN.getInstance().buscarPorId(idContaCarteira);
               if (contaCorrenteCarteira == null) {
                  // sem carteira informada: usa a unica carteira ativa da conta
                  List carteiras = ContaCorrenteCarteiraCommonRN.getInstance().buscarListaPorContaCorrente(idContaCorrente, true);
                  // Zero wallets and several wallets both throw, so the fallback only accepts a
                  // list of exactly one.
                  if (Util.listNullOrEmpty(carteiras) || carteiras.size() > 1) {
                     throw new UnicoMensagemUsuarioException(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
                  }

                  contaCorrenteCarteira = (ContaCorrenteCarteira)carteiras.get(0);
               }
            }

            // Ensures the collection directory exists before any slip or remittance output is
            // written.
            Util.criarDiretorio(GeraBoletoRNSimplificada.DIR_COBRANCA);
            UBoleto uBoleto = new UBoleto(banco.getCodigo(), contaCorrenteCarteira.getCarteira());
            // The account's layout must be non-null. Matching the one configured value selects
            // CNAB400 and every other value selects CNAB240, and the UBoleto is then prepared for
            // that layout's differences from the slip.
            LayoutArquivo layoutArquivo = contaCorrente.getLayoutArquivoRemessa().equals(IIiIIiiiiiiII.iiiiIiiiIIiiI("")) ? LayoutArquivo.CNAB400 : LayoutArquivo.CNAB240;
            uBoleto.populaDiferencasEntreArquivoRemessaEBoleto(layoutArquivo);
            // Boletos are built before the branch, grouped under string keys; the same map feeds
            // slip output or, flattened, the remittance.
            HashMap<String, List<Boleto>> mapaBoletos = CobrancaEscrituralRN.getInstance().geraUboleto(sessao, documentos, contaCorrente, banco, contaCorrenteCarteira, gerarBoleto, gerarNota, saidaBoleto, msgBoleto, acaoGeracaoRemessa, tipoImpressao, percentualDescontoEntreVencimento, instrucaoCobranca, diasProtesto);
            if (gerarBoleto) {
               HashMap<String, List<Object>> anexos = GeraBoletoRNSimplificada.getInstance().geraBoleto(sessao, documentos, uBoleto, mapaBoletos, contaCorrente, saidaBoleto, contaCorrenteCarteira.getId(), tipoImpressao, msgBoleto);
               // Messages name the branch by its plain name when the account identifies the
               // beneficiary by NOME, otherwise by its full corporate name.
               String beneficiario = TipoIdentificacaoBeneficiarioClienteUBoleto.NOME.equals(contaCorrente.getTipoIdentificacaoBeneficiario()) ? sessao.getFilial().getNome() : sessao.getFilial().getRazaoSocialCompleta();
               // A null output or either printer type prints. Either e-mail type sends e-mail, and
               // either WhatsApp type sends one message per notification with its attachment
               // bundle. Any other output type sends nothing.
               if (saidaBoleto != null && !saidaBoleto.equals(TipoSaidaBoleto.IMPRESSORA) && !saidaBoleto.equals(TipoSaidaBoleto.IMPRESSORA_COM_NOTA_FISCAL)) {
                  if (!TipoSaidaBoleto.EMAIL.equals(saidaBoleto) && !TipoSaidaBoleto.EMAIL_COM_NOTA_FISCAL.equals(saidaBoleto)) {
                     if (TipoSaidaBoleto.WHATSAPP.equals(saidaBoleto) || TipoSaidaBoleto.WHATSAPP_COM_NOTA_FISCAL.equals(saidaBoleto)) {
                        List<Notificacao> notificacoes = CobrancaEscrituralRN.getInstance().geraNotificacaoDocumentos(anexos, beneficiario, msgBoleto, mapaBoletos);
                        WhatsAppEnvio whatsAppEnvio = new WhatsAppEnvio();
                        Iterator notificacaoIterator = notificacoes.iterator();

                        while(notificacaoIterator.hasNext()) {
                           Notificacao notificacao = (Notificacao)notificacaoIterator.next();
                           whatsAppEnvio.enviarMensagem(notificacao.getFone(), notificacao.getMsg(), notificacao.getMalote());
                        }
                     }
                  } else {
                     ArquivoRemessaCommonRN.getInstance().enviarPorEmailUBoleto(sessao, anexos, msgBoleto, beneficiario, mapaBoletos);
                  }
               } else {
                  this.imprimirBoletos(sessao, contaCorrente, anexos, mapaBoletos, saidaBoleto);
               }

               // diasProtesto is unboxed into an int here, so it must be non-null whenever slips
               // are generated.
               this.atualizaDiasInstrucaoRemessaContaCorrente(sessao, diasProtesto, idContaCorrente, instrucaoCobranca);
            } else if (gerarRemessa) {
               Beneficiario beneficiario = CobrancaEscrituralRN.getInstance().getBeneficiario(sessao, contaCorrente);
               // Flattens all map groups into one list in the map's iteration order.
               List<Boleto> boletos = (List)mapaBoletos.values().stream().flatMap(Collection::stream).collect(Collectors.toList());
               // The constructor performs the remittance generation, and its generated file id is
               // read right after.
               GeraRemessaTransacao geraRemessaTransacao = new GeraRemessaTransacao(sessao, documentos, uBoleto, beneficiario, boletos, contaCorrente, banco.getCodigo(), contaCorrenteCarteira.getCarteira(), idContaCarteira, percentualDescontoEntreVencimento, instrucaoCobranca, diasProtesto, acaoGeracaoRemessa);
               result.setIdArquivoRemessaGerado(geraRemessaTransacao.getIdArquivoGerado());
               // The online call needs all three: integration enabled on the account, an action
               // object, and an API action inside it.
               if (ContaCorrenteRN.getInstance().possuiIntegracaoOnline(contaCorrente) && acaoGeracaoRemessa != null && acaoGeracaoRemessa.getAcaoCobrancaAPI() != null) {
                  IntegracaoBancoOnline integracaoBancoOnline = new IntegracaoBancoOnline(sessao, contaCorrente);
                  BancoOnlineRetorno bancoOnlineRetorno = integracaoBancoOnline.processar(acaoGeracaoRemessa.getAcaoCobrancaAPI(), boletos);
                  result.setBancoOnlineRetorno(bancoOnlineRetorno);
                  // The flag passed on is true when the account lets the bank generate the nosso
                  // número or the bank code passes isAsaas.
                  boolean retornoNossoNumero = contaCorrente.getGeracaoNossoNumero().equals(TipoEmissaoDistribuicaoBoleto.BANCO) || BancoDisponivel.isAsaas(banco.getCodigo());
                  FinanceiroDadoRN.getInstance().atualizaDadosBoletoFinanceiro(bancoOnlineRetorno, retornoNossoNumero);
               }
            }

            return result;
         }
      }
   }

   /**
    * Stores the protest days on the latest remittance for this account and instruction. When there
    * is none, the days go on the account itself, and a missing account is skipped without error.
    */
   private void atualizaDiasInstrucaoRemessaContaCorrente(Sessao sessao, int diasProtesto, Long idContaCorrente, InstrucaoCobranca instrucaoProtesto) throws UnicoMensagemUsuarioException {
      ArquivoRemessa ultimaRemessaGerada = ArquivoRemessaRN.getInstance().buscarUltimaRemessaGeradaPorContaInstrucaoCobranca(idContaCorrente, instrucaoProtesto);
      if (ultimaRemessaGerada != null) {
         ultimaRemessaGerada.setNumeroDiasInstrucao(diasProtesto);
         ArquivoRemessaRN.getInstance().alterar(ultimaRemessaGerada, sessao);
      } else {
         ContaCorrente contaCorrente = ContaCorrenteRN.getInstance().buscarPorId(idContaCorrente);
         if (contaCorrente != null) {
            contaCorrente.setDiasProtesto(diasProtesto);
            ContaCorrenteRN.getInstance().alterar(contaCorrente, sessao);
         }
      }

   }

   /**
    * Merges the generated PDFs into one file in a per-account folder and opens it with the
    * desktop's default application.
    */
   private void imprimirBoletos(Sessao sessao, ContaCorrente contaCorrente, HashMap<String, List<Object>> anexos, HashMap<String, List<Boleto>> mapaBoletos, TipoSaidaBoleto saidaBoleto) throws UnicoMensagemUsuarioException {
      // The default base is a fixed subfolder of the collection directory, and a non-empty branch
      // property 369 replaces it. When an account is given, its cleaned description adds a
      // subfolder below the base.
      String diretorio = GeraBoletoRNSimplificada.DIR_COBRANCA + IIiIIiiiiiiII.iiiiIiiiIIiiI("") + Util.fileSeparator;
      String text;
      if (!Util.stringNullOrEmpty(text = PropriedadeRN.getInstance().getPropriedadeString(sessao.getFilial(), 369))) {
         diretorio = text + Util.fileSeparator;
      }

      if (contaCorrente != null) {
         diretorio = diretorio + Util.limpaString(contaCorrente.getDescricao()) + Util.fileSeparator;
      }

      Util.criarDiretorio(diretorio);
      List<byte[]> arquivosGerados = new ArrayList();
      Iterator listaIterator = anexos.values().iterator();

      Object o;
      // The labelled continue moves to the next attachment list once the current list is
      // exhausted.
      proximaLista:
      while(listaIterator.hasNext()) {
         List<Object> lista = (List)listaIterator.next();
         Iterator itemIterator = lista.iterator();

         while(true) {
            while(true) {
               if (!itemIterator.hasNext()) {
                  continue proximaLista;
               }

               o = itemIterator.next();
               // Byte streams are always collected. Whole lists are added unchecked into the
               // byte-array list only for IMPRESSORA_COM_NOTA_FISCAL, and other items are ignored.
               if (o instanceof ByteArrayOutputStream) {
                  arquivosGerados.add(((ByteArrayOutputStream)o).toByteArray());
               } else if (TipoSaidaBoleto.IMPRESSORA_COM_NOTA_FISCAL.equals(saidaBoleto) && o instanceof ArrayList) {
                  arquivosGerados.addAll((ArrayList)o);
               }
            }
         }
      }

      List<Boleto> boletos = (List)mapaBoletos.values().stream().flatMap(Collection::stream).collect(Collectors.toList());
      // Sorting by document number sets the order of downloaded slips and of the numbers in the
      // file name; these downloads come after all attachment PDFs.
      boletos = (List)boletos.stream().sorted(Comparator.comparing(Boleto::getNumeroDocumento)).collect(Collectors.toList());
      StringBuilder documentos = new StringBuilder();
      Iterator boletoIterator = boletos.iterator();

      while(boletoIterator.hasNext()) {
         Boleto boleto = (Boleto)boletoIterator.next();
         String urlBoleto;
         // A boleto whose bank object is an Asaas instance and whose financial record holds a
         // non-empty value under that key is downloaded from that URL and appended.
         if (boleto.getBanco() instanceof Asaas && !Util.stringNullOrEmpty(urlBoleto = (String)FinanceiroDadoRN.getInstance().buscarValorPorID(boleto.getIdDoDocumento(), IIiIIiiiiiiII.iiiiIiiiIIiiI("")))) {
            arquivosGerados.add(Util.bytesFromUrl(urlBoleto));
         }

         // The separator goes only between numbers, never before the first.
         if (documentos.length() > 0) {
            documentos.append(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
         }

         documentos.append(boleto.getNumeroDocumento().replaceAll(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), ""));
      }

      String database = documentos.toString();
      // The name part is capped at 100 characters, so a 130-character joined list keeps its first
      // 100. The millisecond timestamp keeps repeated runs from overwriting each other.
      if (database.length() > 100) {
         database = database.substring(0, 100);
      }

      text = diretorio + database + IIiIIiiiiiiII.iiiiIiiiIIiiI("") + System.currentTimeMillis() + IIiIIiiiiiiII.iiiiIiiiIIiiI("");

      try {
         Util.concatPDFs(arquivosGerados, Files.newOutputStream(Paths.get(text)), false);
         Desktop.getDesktop().open(new File(text));
      } catch (IOException e) {
         // Any write or open failure becomes a user-facing exception that carries the I/O message.
         throw new UnicoMensagemUsuarioException(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI("") + e.getMessage());
      }
   }

   /**
    * Regenerates slips, or a remittance when gerarRemessa is true, for documents of an existing
    * remittance record. It uses that record's account, wallet, discount, protest instruction and
    * days.
    */
   public void gerarBoletosArquivoRemessa(Sessao sessao, ArquivoRemessa arquivoRemessa, List<DocumentoCobranca> documentos, TipoSaidaBoleto saidaBoleto, boolean gerarRemessa) throws UnicoMensagemUsuarioException {
      List<DocumentoCobranca> selecionados = new ArrayList();
      if (Util.listNullOrEmpty(documentos)) {
         throw new UnicoMensagemUsuarioException(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
      } else {
         for(Iterator documentoIterator = documentos.iterator(); documentoIterator.hasNext(); ) {
            DocumentoCobranca documento = (DocumentoCobranca)documentoIterator.next();
            // Only selected documents with a non-zero financial record id take part, and an empty
            // or null input list throws before filtering.
            if (documento.isSelecionado() && !Util.longNullOuZero(documento.getIdFinanceiroDado())) {
               selecionados.add(documento);
            }
         }

         if (selecionados.isEmpty()) {
            throw new UnicoMensagemUsuarioException(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
         } else {
            // Notification checks run only for plain WHATSAPP, not WHATSAPP_COM_NOTA_FISCAL, and
            // only when isWhatsGW is false for the session held by Contexto rather than the sessao
            // argument.
            if (TipoSaidaBoleto.WHATSAPP.equals(saidaBoleto) && !ConfiguracaoWhatsAppRN.getInstance().isWhatsGW(Contexto.getInstance().getSessao())) {
               CobrancaEscrituralRN.getInstance().validaDocumentosParaNotificacao(selecionados);
            }

            Long idContaCorrenteCarteira = arquivoRemessa.getIdContaCorrenteCarteira();
            List carteiras;
            // Without a stored wallet id, the first listed wallet is used even when several exist.
            // If the list is empty the id stays unset and geraUboleto does its own lookup.
            if (Util.longNullOuZero(idContaCorrenteCarteira) && !Util.listNullOrEmpty(carteiras = ContaCorrenteCarteiraRN.getInstance().buscarListaPorContaCorrente(arquivoRemessa.getIdContaCorrente(), true))) {
               idContaCorrenteCarteira = ((ContaCorrenteCarteira)carteiras.get(0)).getId();
            }

            // Only the stored action code and description are copied into a fresh action; no API
            // action is set here.
            ContaCorrenteAcaoCobranca acaoCobranca = new ContaCorrenteAcaoCobranca();
            acaoCobranca.setCodigoAcaoCobranca(arquivoRemessa.getCodigoAcaoCobranca());
            acaoCobranca.setDescricaoAcaoCobranca(arquivoRemessa.getDescricaoAcaoCobranca());
            ContaCorrenteAcaoGeracaoRemessa acaoGeracaoRemessa = new ContaCorrenteAcaoGeracaoRemessa();
            acaoGeracaoRemessa.setAcaoCobranca(acaoCobranca);
            // gerarBoleto is passed as !gerarRemessa, so exactly one path of geraUboleto runs. The
            // printing type is null and falls back to the account's setting, the message is null,
            // gerarNota is false, and the returned result is discarded.
            this.geraUboleto(sessao, selecionados, arquivoRemessa.getIdContaCorrente(), idContaCorrenteCarteira, gerarRemessa, !gerarRemessa, false, saidaBoleto, null, acaoGeracaoRemessa, null, arquivoRemessa.getPercDescontoAteVencimento(), InstrucaoCobranca.getPorId(arquivoRemessa.getInstrucaoProtesto()), arquivoRemessa.getNumeroDiasInstrucao());
         }
      }
   }
}

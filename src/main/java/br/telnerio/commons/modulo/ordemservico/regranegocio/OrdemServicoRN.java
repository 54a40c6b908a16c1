/*
 * Business rules for service orders (OrdemServico), built on OrdemServicoCommonRN and its
 * OrdemServicoDAO. They cover the status changes (start, restart, pause, finish, pick-up, reopen,
 * cancel, merge and duplicate), reversal of invoicing, and creating an order from a closed DAV or
 * billing quote. They also assemble the data for grids, printing and traceability. The
 * status-change methods load the order, clone it as the audit "before" picture, change the fields,
 * save with alterar and pass both copies to gravaAuditoria; all of them except pausarOrdemServico
 * also record an OrdemServicoEvento. Other rule classes are reached through their getInstance()
 * pools, and so is this class in several methods, which then reload orders instead of using the
 * caller's copy.
 */
package br.telnerio.commons.modulo.ordemservico.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.GravarAuditoriaUsuario;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractDavItemSerie;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.CondicaoPagamento;
import br.telnerio.commons.domain.pojo.ConfiguracaoOrdemServico;
import br.telnerio.commons.domain.pojo.ConsultaPrecoProduto;
import br.telnerio.commons.domain.pojo.DavItemLote;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.EventoFinanceiro;
import br.telnerio.commons.domain.pojo.EventoFinanceiroOrigem;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.Objeto;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.OrcamentoFaturamento;
import br.telnerio.commons.domain.pojo.OrcamentoFaturamentoItem;
import br.telnerio.commons.domain.pojo.OrdemServico;
import br.telnerio.commons.domain.pojo.OrdemServicoEvento;
import br.telnerio.commons.domain.pojo.OrdemServicoFaturamento;
import br.telnerio.commons.domain.pojo.OrdemServicoItem;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.RastreabilidadeDocumento;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.Variacao;
import br.telnerio.commons.domain.pojo.enuns.ELogItemTipo;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.StatusDAV;
import br.telnerio.commons.domain.pojo.enuns.StatusOrdemServico;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoExcluir;
import br.telnerio.commons.domain.pojo.enuns.TipoArquivoOS;
import br.telnerio.commons.domain.pojo.enuns.TipoAvisoFinalizacaoOS;
import br.telnerio.commons.domain.pojo.enuns.TipoConfiguracaoOrdemServico;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoGeracaoFaturamentoOrdemServico;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoObjetoConfOrdemServico;
import br.telnerio.commons.domain.pojo.enuns.TipoOrdemServicoEventoEnum;
import br.telnerio.commons.domain.pojo.enuns.TipoRastreabilidadeDocumento;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoVariacao;
import br.telnerio.commons.domain.pojo.enuns.nfse.ModeloNfse;
import br.telnerio.commons.domain.pojo.notafiscal.AcaoExcluirNotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalOrigem;
import br.telnerio.commons.domain.pojo.pvdav.Dav;
import br.telnerio.commons.domain.pojo.pvdav.DavItem;
import br.telnerio.commons.domain.pojo.pvdav.DavSaidaImpressao;
import br.telnerio.commons.domain.regranegocio.AuditoriaRegistroCommonRN;
import br.telnerio.commons.domain.regranegocio.ControleRN;
import br.telnerio.commons.domain.regranegocio.NotaFiscalOrigemCommonRN;
import br.telnerio.commons.domain.regranegocio.OrcamentoFaturamentoCommonRN;
import br.telnerio.commons.domain.regranegocio.OrdemServicoCommonRN;
import br.telnerio.commons.domain.regranegocio.OrdemServicoImagemCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.SemaforoCommonRN;
import br.telnerio.commons.domain.regranegocio.pvdav.RegistroD4PafEcf;
import br.telnerio.commons.modulo.cadastros.regranegocio.CidadeRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.OrcamentoFaturamentoItemRN;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.OrcamentoFaturamentoRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.EventoFinanceiroOrigemRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.EventoFinanceiroRN;
import br.telnerio.commons.modulo.notafiscal.nfse.NfseManagerRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalOrigemRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.commons.modulo.ordemservico.dao.OrdemServicoDAO;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import br.telnerio.commons.modulo.pvdav.regranegocio.DavItemRN;
import br.telnerio.commons.modulo.pvdav.regranegocio.DavRN;
import br.telnerio.commons.modulo.vendas.regranegocio.CondicaoPagamentoRN;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;
import java.util.Arrays;

@SuppressFBWarnings(
   value = "DLS_DEAD_LOCAL_STORE",
   justification = "Falso positivo")
@SuppressWarnings("squid:S00104")
public class OrdemServicoRN extends OrdemServicoCommonRN {

   /**
    * Construtor padrao.
    */
   public OrdemServicoRN() {
      // The DAO passed here is the object that getDao() later casts back to OrdemServicoDAO, so
      // that cast depends on this constructor.
      super(new OrdemServicoDAO());
   }

   /**
    * Convenience overload that starts the order at the current time from DataHoraFactory; the
    * four-argument version performs every step.
    */
   public void iniciarOrdemServico(Sessao sessao, Long id, Long idUsuario) throws UnicoMensagemUsuarioException {
      iniciarOrdemServico(sessao, id, idUsuario, DataHoraFactory.getDataHora());
   }

   public void iniciarOrdemServico(Sessao sessao, Long id, Long idUsuario, LocalDateTime dtHora) throws UnicoMensagemUsuarioException {
      verificaInicioTransacao();
      OrdemServico ordem = buscarPorId(id);
      // The clone is taken before any setter runs, so gravaAuditoria at the end receives the state
      // as it was before starting; cloning after the setters would log identical before and after
      // pictures.
      OrdemServico os = (OrdemServico) ordem.clonar();
      // The event is created before the order changes so it can be linked to the order afterwards;
      // it is typed INICIALIZACAO and stores the given user id and time, with a description built
      // around the order's code.
      OrdemServicoEvento evento = OrdemServicoEventoRN.getInstance().incluirEvento(sessao, id, XorStringDecoderB.decode("") + ordem.getCodigo() + XorStringDecoderB.decode(""), dtHora, idUsuario, null,
            TipoOrdemServicoEventoEnum.INICIALIZACAO);
      ordem.setStatus(StatusOrdemServico.EM_EXECUCAO.getId());
      // Only this method sets inicioServico; reIniciarOrdemServico and reabrirOrdemServico also
      // move the status to EM_EXECUCAO but keep the original start time.
      ordem.setInicioServico(dtHora);
      atualizaInformacaoEventoNaOrdemServico(ordem, evento);
      this.alterar(ordem, sessao);
      // Operation code 1 is the value passed to gravaAuditoria together with the before and after
      // copies after every alterar in this class.
      this.gravaAuditoria(sessao, this.getTabela(), 1, os, ordem);
   }

   /**
    * Restarts an order at the current time; unlike iniciarOrdemServico it records a
    * REINICIALIZACAO event and leaves inicioServico untouched.
    */
   public void reIniciarOrdemServico(Sessao sessao, Long id, Long idUsuario) throws UnicoMensagemUsuarioException {
      verificaInicioTransacao();
      LocalDateTime dataHora = DataHoraFactory.getDataHora();
      OrdemServico ordem = buscarPorId(id);
      OrdemServico os = (OrdemServico) ordem.clonar();
      OrdemServicoEvento evento = OrdemServicoEventoRN.getInstance().incluirEvento(sessao, id, XorStringDecoderB.decode("") + ordem.getCodigo() + XorStringDecoderB.decode(""), dataHora, idUsuario, null,
            TipoOrdemServicoEventoEnum.REINICIALIZACAO);
      ordem.setStatus(StatusOrdemServico.EM_EXECUCAO.getId());
      atualizaInformacaoEventoNaOrdemServico(ordem, evento);
      this.alterar(ordem, sessao);
      this.gravaAuditoria(sessao, this.getTabela(), 1, os, ordem);
   }

   /**
    * Pausing records no OrdemServicoEvento and does not call verificaInicioTransacao; unlike the
    * other transitions, an unknown id is tolerated and nothing happens.
    */
   public void pausarOrdemServico(Sessao sessao, Long id) throws UnicoMensagemUsuarioException {
      OrdemServico ordem = buscarPorId(id);
      if (ordem != null) {
         OrdemServico os = (OrdemServico) ordem.clonar();
         ordem.setStatus(StatusOrdemServico.PAUSADA.getId());
         this.alterar(ordem, sessao);
         this.gravaAuditoria(sessao, this.getTabela(), 1, os, ordem);
      }
   }

   /**
    * Finishing stamps the same instant on the FINALIZACAO event and on fimServico, and records no
    * user on the event because null is passed; there is no null check, so an unknown id fails at
    * clonar.
    */
   public void finalizarOrdemServico(Sessao sessao, Long id) throws UnicoMensagemUsuarioException {
      LocalDateTime dataHora = DataHoraFactory.getDataHora();
      OrdemServico ordem = buscarPorId(id);
      OrdemServico os = (OrdemServico) ordem.clonar();
      OrdemServicoEvento evento = OrdemServicoEventoRN.getInstance().incluirEvento(sessao, id, XorStringDecoderB.decode("") + ordem.getCodigo() + XorStringDecoderB.decode(""), dataHora, null, null,
            TipoOrdemServicoEventoEnum.FINALIZACAO);
      ordem.setStatus(StatusOrdemServico.FINALIZADA.getId());
      ordem.setFimServico(dataHora);
      atualizaInformacaoEventoNaOrdemServico(ordem, evento);
      this.alterar(ordem, sessao);
      this.gravaAuditoria(sessao, this.getTabela(), 1, os, ordem);
   }

   /**
    * Marks each given order as picked up, using the objects the caller passes rather than
    * reloading them, so they must carry current data, such as the list from
    * validaOrdensSelecionadasParaRetirada. A null or empty list returns at once; otherwise each
    * order gets its own NORMAL event, the pick-up time, user and responsible name, status
    * RETIRADA, and its own save and audit entry.
    */
   public void retirarOrdemServico(Sessao sessao, List<OrdemServico> ordensServico, LocalDateTime dtHoraRetirada, Long idUsuarioEntrega, String nomeResponsavel)
            throws UnicoMensagemUsuarioException {
      if (Util.listNullOrEmpty(ordensServico)) return;
      for (OrdemServico ordem : ordensServico) {
         OrdemServico os = (OrdemServico) ordem.clonar();
         OrdemServicoEvento evento = OrdemServicoEventoRN.getInstance().incluirEvento(sessao, ordem.getId(), XorStringDecoderB.decode("") + ordem.getCodigo() + XorStringDecoderB.decode(""), dtHoraRetirada, null, null,
               TipoOrdemServicoEventoEnum.NORMAL);
         ordem.setDataHoraRetirada(dtHoraRetirada);
         ordem.setIdUsuarioEntrega(idUsuarioEntrega);
         ordem.setNomeResponsavelRetirada(nomeResponsavel);
         ordem.setStatus(StatusOrdemServico.RETIRADA.getId());
         atualizaInformacaoEventoNaOrdemServico(ordem, evento);
         this.alterar(ordem, sessao);
         this.gravaAuditoria(sessao, this.getTabela(), 1, os, ordem);
      }
   }

   /**
    * Reopening returns the order to EM_EXECUCAO and clears fimServico, so a later
    * finalizarOrdemServico stamps a new end time while inicioServico is kept.
    */
   public void reabrirOrdemServico(Sessao sessao, Long id) throws UnicoMensagemUsuarioException {
      verificaInicioTransacao();
      LocalDateTime dataHora = DataHoraFactory.getDataHora();
      OrdemServico ordem = buscarPorId(id);
      OrdemServico os = (OrdemServico) ordem.clonar();
      OrdemServicoEvento evento = OrdemServicoEventoRN.getInstance().incluirEvento(sessao, id, XorStringDecoderB.decode("") + ordem.getCodigo() + XorStringDecoderB.decode(""), dataHora, null, null,
            TipoOrdemServicoEventoEnum.REABERTURA);
      ordem.setStatus(StatusOrdemServico.EM_EXECUCAO.getId());
      ordem.setFimServico(null);
      alterar(ordem, sessao);
      atualizaInformacaoEventoNaOrdemServico(ordem, evento);
      this.gravaAuditoria(sessao, this.getTabela(), 1, os, ordem);
   }

   /**
    * Estorna as OS Faturadas chamando o método no DAO da OS
    * @param sessao
    * @param idOrdemServico
    * @throws UnicoMensagemUsuarioException
    */
   public void estornarOrdemServicoFaturada(Sessao sessao, Long idOrdemServico) throws UnicoMensagemUsuarioException {
      // Delegates entirely to the DAO; none of the status or document checks of
      // estornarFaturamento run on this path.
      getDao().estornarOrdemServicoFaturada(sessao, idOrdemServico);
   }

   /**
    * Mirrors the first checks of estornarFaturamento. It returns false when the order carries both
    * a COO and a PDV, the values baixarOsPeloPdv copies from a point-of-sale operation. It returns
    * true only for FATURADA or FATURADA_POR_NF_DAVOS orders that have at least one
    * OrdemServicoFaturamento record or a non-zero idDocumentoFiscal.
    */
   public boolean podeEstornar(Long idOrdemServico) {
      OrdemServico ordemServico = OrdemServicoRN.getInstance().buscarPorId(idOrdemServico);
      if (!Util.intNullOuZero(ordemServico.getCoo()) && !Util.intNullOuZero(ordemServico.getPdv())) {
         return false;
      }
      StatusOrdemServico status = EnumUtils.getPorId(StatusOrdemServico.class, ordemServico.getStatus());
      if (status.in(StatusOrdemServico.FATURADA, StatusOrdemServico.FATURADA_POR_NF_DAVOS)) {
         List<OrdemServicoFaturamento> ordensServicoFaturamento = OrdemServicoFaturamentoRN.getInstance().buscarListaPorIdOrdemServico(idOrdemServico);
         if (!Util.listNullOrEmpty(ordensServicoFaturamento) || !Util.longNullOuZero(ordemServico.getIdDocumentoFiscal())) {
            return true;
         }
      }
      return false;
   }

   /**
    * Reverses an order's invoicing in phases: gather the notes, DAVs and orders involved; check
    * that every note may be deleted; reverse the financial settlements tied to those notes; cancel
    * the notes; re-save the DAVs; and put each order back to FINALIZADA. Orders with both COO and
    * PDV are refused with an error, while orders in any status other than FATURADA or
    * FATURADA_POR_NF_DAVOS are left unchanged without one.
    */
   public void estornarFaturamento(Sessao sessao, Long idOrdemServico) throws UnicoMensagemUsuarioException {
      OrdemServico ordemServico = OrdemServicoRN.getInstance().buscarPorId(idOrdemServico);
      if (!Util.intNullOuZero(ordemServico.getCoo()) && !Util.intNullOuZero(ordemServico.getPdv())) {
         throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
      }
      StatusOrdemServico status = EnumUtils.getPorId(StatusOrdemServico.class, ordemServico.getStatus());

      if (status.in(StatusOrdemServico.FATURADA, StatusOrdemServico.FATURADA_POR_NF_DAVOS)) {

         List<OrdemServicoFaturamento> ordensServicoFaturamento = OrdemServicoFaturamentoRN.getInstance().buscarListaPorIdOrdemServico(idOrdemServico);

         // The three lists act as ordered sets: the contains checks below keep each id once, even
         // when several faturamento records point to the same note, DAV or order.
         List<Long> listaIdsNotas = new ArrayList<>();
         List<Long> listaIdsDavs = new ArrayList<>();
         List<Long> listaIdsOrdemServico = new ArrayList<>();

         if (!Util.listNullOrEmpty(ordensServicoFaturamento)) {
            ordensServicoFaturamento.forEach((OrdemServicoFaturamento ordemServicoFaturamento) -> {
               if (!Util.longNullOuZero(ordemServicoFaturamento.getIdNotaFiscal())) {
                  if (!listaIdsNotas.contains(ordemServicoFaturamento.getIdNotaFiscal())) {
                     listaIdsNotas.add(ordemServicoFaturamento.getIdNotaFiscal());
                  }
               }

               if (!Util.longNullOuZero(ordemServicoFaturamento.getIdDavOS())) {
                  if (!listaIdsDavs.contains(ordemServicoFaturamento.getIdDavOS())) {
                     listaIdsDavs.add(ordemServicoFaturamento.getIdDavOS());
                  }
               }
               // Order ids are added without a null or zero check, so every faturamento record
               // contributes its order. Example: records (note 5, order 10) and (note 5, order 11)
               // give notes [5] and orders [10, 11].
               if (!listaIdsOrdemServico.contains(ordemServicoFaturamento.getIdOrdemServico())) {
                  listaIdsOrdemServico.add(ordemServicoFaturamento.getIdOrdemServico());
               }
            });
         } else {
            // Without faturamento records the order's fiscal document is the starting point. The
            // origin records found for that note with type code 6 supply the ids treated as order
            // ids, so every order listed there is reverted together, and the note itself is queued
            // for cancellation.
            List<NotaFiscalOrigem> notaFiscalOrigem = NotaFiscalOrigemRN.getInstance().buscaNotasFiscaisOrigemPorIdNota(ordemServico.getIdDocumentoFiscal(), 6);
            listaIdsOrdemServico.addAll(notaFiscalOrigem.stream().map(NotaFiscalOrigem::getIdOrigem).collect(Collectors.toList()));
            listaIdsNotas.add(ordemServico.getIdDocumentoFiscal());

         }
         if (!listaIdsOrdemServico.isEmpty()) {
            if (!listaIdsNotas.isEmpty()) {
               // This first pass only validates. Any note whose delete/cancel action is not
               // EXCLUIR stops the whole reversal before any financial entry, note or DAV is
               // changed; the message uses the note's justification when it has one, otherwise its
               // number.
               for (Long idNota : listaIdsNotas) {
                  NotaFiscal notaFiscal = NotaFiscalRN.getInstance().buscarPorId(idNota);
                  AcaoExcluirNotaFiscal acaoExcluirNotaFiscal = NotaFiscalRN.getInstance().getAcaoExcluirCancelar(notaFiscal, false);
                  if (!acaoExcluirNotaFiscal.getAcao().equals(TipoAcaoExcluir.EXCLUIR)) {
                     String menssagem = XorStringDecoderB.decode("");
                     if (!Util.stringNullOrEmpty(acaoExcluirNotaFiscal.getJustificativa())) {
                        menssagem += acaoExcluirNotaFiscal.getJustificativa();
                     } else {
                        menssagem += XorStringDecoderB.decode("") + notaFiscal.getNumeroNotaFiscal() + XorStringDecoderB.decode("");
                     }
                     throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), menssagem);
                  } else {
                     // NFS-e notes need an extra check when the license enables NFS-e and the
                     // session branch uses ModeloNfse.UNICO with a provider set: NfseManagerRN
                     // must accept the deletion. Its error is rethrown with the same error code
                     // and with the note number placed before the message.
                     if (NotaFiscalRN.getInstance().isNfse(notaFiscal) && LicencaManager.getInstance().isNfse() && sessao.getFilial().getParametroNFSE().getModeloNfse().equals(ModeloNfse.UNICO)) {
                        if (sessao.getFilial().getParametroNFSE().getProvedorUnicoNfse() != null) {
                           try {
                              NfseManagerRN nfseManagerRN = new NfseManagerRN(sessao);
                              nfseManagerRN.validaExclusaoNota(sessao, idNota, false);
                           } catch (UnicoMensagemUsuarioException ex) {
                              throw new UnicoMensagemUsuarioException(ex.getCodigoErro(),
                                    XorStringDecoderB.decode("") + notaFiscal.getNumeroNotaFiscal() + XorStringDecoderB.decode("") + ex.getMensagemSemCodigoDeErro());
                           }

                        }
                     }
                  }

               }

               // The second pass walks from the notes to the money: the financial events of each
               // note (type code 2), their destination FinanceiroDado entries, and then the
               // EventoFinanceiroOrigem records that use those entries. distinct() on the event
               // ids makes each event reversed once, even if it references several entries.
               List<EventoFinanceiro> listaEventos = new ArrayList<>();
               for (Long idNota : listaIdsNotas) {
                  listaEventos.addAll(EventoFinanceiroRN.getInstance().buscarListaEventos(idNota, 2));
               }

               List<FinanceiroDado> listaDestinos = new ArrayList<>();
               for (EventoFinanceiro ef : listaEventos) {
                  listaDestinos.addAll(ef.getListaDestinos());
               }

               List<EventoFinanceiroOrigem> eventoFinanceiroOrigem = new ArrayList<>();
               for (FinanceiroDado fd : listaDestinos) {
                  eventoFinanceiroOrigem.addAll(EventoFinanceiroOrigemRN.getInstance().buscarPorIdFinanceiro(fd.getId()));
               }
               if (!eventoFinanceiroOrigem.isEmpty()) {
                  List<Long> idEventosFinanceiros = eventoFinanceiroOrigem.stream().map(EventoFinanceiroOrigem::getIdEventoFinanceiro).distinct().collect(Collectors.toList());
                  for (Long idEvento : idEventosFinanceiros) {
                     EventoFinanceiro eventoFinanceiro = EventoFinanceiroRN.getInstance().buscarPorId(idEvento);
                     // Each event must pass podeEstornarDocumento before estornaBaixa runs on it;
                     // the first refusal throws and stops the loop.
                     if (EventoFinanceiroRN.getInstance().podeEstornarDocumento(eventoFinanceiro, Boolean.TRUE, sessao)) {
                        EventoFinanceiroRN.getInstance().estornaBaixa(eventoFinanceiro, sessao);
                     } else {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
                     }
                  }
               }

               // Notes are cancelled only after their financial links have been reversed, each
               // with TipoAcaoExcluir.EXCLUIR and the last flag set to true.
               for (Long idNotaFiscal : listaIdsNotas) {
                  NotaFiscalRN.getInstance().cancelaNotaFiscal(sessao, idNotaFiscal, TipoAcaoExcluir.EXCLUIR, true);
               }
            }
            // DAVs are all checked before any is re-saved: one already in status PDV blocks the
            // reversal, and DAVs not found are skipped in the check. The second loop loads each
            // DAV again and passes it to DavRN.gravar with operation code 2.
            if (!listaIdsDavs.isEmpty()) {
               for (Long idDav : listaIdsDavs) {
                  Dav dav = DavRN.getInstance().buscarPorId(idDav);
                  if (dav != null && dav.getStatus().equals(StatusDAV.PDV)) {
                     throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
                  }
               }
               for (Long idDav : listaIdsDavs) {
                  Dav davOrigem = DavRN.getInstance().buscarPorId(idDav);
                  DavRN.getInstance().gravar(2, davOrigem, sessao);
               }
            }
            // Finally every collected order loses its fiscal document link and its note flag and
            // returns to FINALIZADA, the status validarListaIdsOrdensServico accepts; these saves
            // use alterar without gravaAuditoria.
            for (Long idOrdem : listaIdsOrdemServico) {
               OrdemServico ordemS = buscarPorId(idOrdem);
               ordemS.setIdDocumentoFiscal(null);
               ordemS.setFaturouParaNota(false);
               ordemS.setStatus(StatusOrdemServico.FINALIZADA.getId());
               alterar(ordemS, sessao);
            }
         }
      }
   }

   /**
    * Cancels an order or marks it as not executed, and ignores an unknown id. A linked billing
    * quote and a linked DAV are first set to FECHADO, then both links are cleared on the order, so
    * buscarListaRastreabilidade no longer lists them as origins.
    */
   public void cancelarOrdemServico(Sessao sessao, Long idOrdemServico, boolean isServicoNaoExecutado) throws UnicoMensagemUsuarioException {
      OrdemServico ordem = buscarPorId(idOrdemServico);
      if (ordem != null) {
         OrdemServico os = (OrdemServico) ordem.clonar();

         // fecha o orcamento
         if (!Util.longNullOuZero(ordem.getIdOrcamentoFaturamento())) {
            OrcamentoFaturamento orcamentoFaturamento = OrcamentoFaturamentoRN.getInstance().buscarPorId(ordem.getIdOrcamentoFaturamento());
            if (orcamentoFaturamento != null) {
               orcamentoFaturamento.setStatus(StatusDAV.FECHADO);
               OrcamentoFaturamentoRN.getInstance().alterar(orcamentoFaturamento, sessao);
            }
         }
         // fecha o dav
         if (!Util.longNullOuZero(ordem.getIdDavOS())) {
            Dav dav = DavRN.getInstance().buscarPorId(ordem.getIdDavOS());
            if (dav != null) {
               dav.setStatus(StatusDAV.FECHADO);
               DavRN.getInstance().alterar(dav, sessao);
            }
         }
         OrdemServicoEvento evento = OrdemServicoEventoRN.getInstance().incluirEvento(sessao, idOrdemServico, XorStringDecoderB.decode("") + ordem.getCodigo() + XorStringDecoderB.decode(""), DataHoraFactory.getDataHora(),
               null, null, TipoOrdemServicoEventoEnum.CANCELAMENTO);
         // The flag only chooses the final status; both outcomes record the same CANCELAMENTO
         // event type.
         if (isServicoNaoExecutado) {
            ordem.setStatus(StatusOrdemServico.SERVICO_NAO_EXECUTADO.getId());
         } else {
            ordem.setStatus(StatusOrdemServico.CANCELADA.getId());
         }
         ordem.setIdOrcamentoFaturamento(null);
         ordem.setIdDavOS(null);
         atualizaInformacaoEventoNaOrdemServico(ordem, evento);
         this.alterar(ordem, sessao);
         this.gravaAuditoria(sessao, this.getTabela(), 1, os, ordem);
      }
   }

   /**
    * Returns at most one footer line. The list is empty when no order has this code or its
    * numeroFabricacao is null or empty; otherwise it holds a fixed prefix followed by that value
    * with accents removed by Util.removerAcentos.
    */
   public List<String> getStringRodapePorCodigo(Long codigo) {
      List<String> stringRodapeList = new ArrayList<String>();
      OrdemServico ordemServico = this.buscarPorCodigo(codigo);
      if (ordemServico != null) {
         if (ordemServico.getNumeroFabricacao() != null && !ordemServico.getNumeroFabricacao().isEmpty()) {
            stringRodapeList.add(XorStringDecoderB.decode("") + Util.removerAcentos(ordemServico.getNumeroFabricacao()));
         }
      }
      return stringRodapeList;
   }

   /**
    * Shared instance kept by PoolRegraNegocio; several methods here call it instead of this, so
    * they act through the pooled object.
    */
   public static OrdemServicoRN getInstance() {
      return PoolRegraNegocio.getInstance().getRegraNegocio(OrdemServicoRN.class);
   }

   public List<OrdemServico> buscarListaPorIdDocumentoFiscal(Long idNotaFiscal) {
      return this.getDao().buscarListaPorIdDocumentoFiscal(idNotaFiscal);
   }

   /**
    * When FilialRN.aplicaRegrasDoPafEcfOuPafNfce holds for the session, the code comes from the
    * DAV_OS sequence of DavRN. Otherwise a non-zero last code stored in ControleRN is incremented
    * and used: a stored 41 gives 42, and 42 is refused if it already exists. Before that code is
    * returned the control value is passed to zeraUltimoCodigoOrdemServico; with no stored value,
    * getCodigoUnicoLong supplies the code.
    */
   public Long getCodigoOrdemServico(Sessao sessao) throws UnicoMensagemUsuarioException {
      if (FilialRN.getInstance().aplicaRegrasDoPafEcfOuPafNfce(sessao)) {
         return DavRN.getInstance().getCodigoDav(sessao, TipoDocumentoDAV.DAV_OS);
      } else {
         Long codigo = ControleRN.getInstance().getUltimoCodigoOrdemServico();

         if (Util.longNullOuZero(codigo)) {
            return getCodigoUnicoLong(sessao);
         } else {
            codigo = codigo + 1L;
            if (this.existeCodigoUnico(sessao, codigo)) {
               throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + codigo);
            }
            ControleRN.getInstance().zeraUltimoCodigoOrdemServico(sessao);
            return codigo;
         }
      }
   }

   /**
    * Builds a checkbox grid limited by default to the session branch's id and to status
    * FINALIZADA. Columns created with width 0 and false are hidden, and the last column is shown
    * only when the user's preference isPermiteVisualizarPrecoOS is true.
    */
   public GridControler getGridImportarParaNota(Sessao sessao) {
      List<ColunaSQL> listaColunas = new ArrayList<ColunaSQL>();
      listaColunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
      listaColunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 80, true));
      listaColunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 150, true, new String[] {
            XorStringDecoderB.decode("")
      }));
      listaColunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0, false, new String[] {
            XorStringDecoderB.decode("")
      }));
      listaColunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 150, true, new String[] {
            XorStringDecoderB.decode("")
      }));
      listaColunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 120, true, new String[] {
            XorStringDecoderB.decode("")
      }));
      listaColunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 170, true));
      listaColunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 100, true));
      listaColunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 100, sessao.getUsuario().getPreferenciaUsuario().isPermiteVisualizarPrecoOS()));

      GridControler gridOrdemServico = new GridControler<OrdemServico>(sessao, this, listaColunas);

      gridOrdemServico.setUsarCheckbox(true);
      gridOrdemServico.addReferenciaDefault(new Referencia(XorStringDecoderB.decode("")));
      gridOrdemServico.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, sessao.getFilial().getId()));
      gridOrdemServico.addReferenciaDefault(new Referencia(XorStringDecoderB.decode("")));
      gridOrdemServico.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusOrdemServico.FINALIZADA.getId().intValue()));
      gridOrdemServico.setOrdemDefault(new Ordem(""));
      return gridOrdemServico;
   }

   /**
    * Checks a selection of orders. The list must be neither null nor empty, and ids that find no
    * order are skipped silently. Each order must be FINALIZADA, or FATURADO_PARCIALMENTE without
    * faturouParaNota; FATURADA, FATURADA_POR_DAVOS and any other status each raise their own
    * message.
    */
   public void validarListaIdsOrdensServico(List<Long> listaId, boolean isAgrupar) throws UnicoMensagemUsuarioException {
      Long idClienteBase = null;
      Long idCondicaoPagamentoBase = null;
      if (Util.listNullOrEmpty(listaId)) {
         throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
      }
      for (Long id : listaId) {
         OrdemServico ordemServico = OrdemServicoRN.getInstance().buscarPorId(id);
         if (ordemServico != null) {
            StatusOrdemServico statusOrdemServico = EnumUtils.getPorId(StatusOrdemServico.class, ordemServico.getStatus());
            if (!statusOrdemServico.equals(StatusOrdemServico.FINALIZADA)) {
               if (statusOrdemServico.equals(StatusOrdemServico.FATURADO_PARCIALMENTE)) {
                  if (ordemServico.isFaturouParaNota()) {
                     throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
                  }
               } else if (statusOrdemServico.equals(StatusOrdemServico.FATURADA)) {
                  throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
               } else if (statusOrdemServico.equals(StatusOrdemServico.FATURADA_POR_DAVOS)) {
                  throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
               } else {
                  throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
               }
            }
            // With isAgrupar the first order fixes the reference client and later ones must match
            // it; clients 3, 3, 4 fail on the third order. Without isAgrupar, clients are not
            // compared.
            if (isAgrupar) {
               if (idClienteBase == null) {
                  idClienteBase = ordemServico.getIdCliente();
               } else if (!idClienteBase.equals(ordemServico.getIdCliente())) {
                  throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode("") + Util.newLine() + XorStringDecoderB.decode(""));
               }
            }
            // Payment conditions are always compared, but orders with a null or zero condition are
            // ignored and the first non-empty one becomes the reference; so [7, none, 7] passes
            // while [7, 8] fails.
            if (!Util.longNullOuZero(ordemServico.getIdCondicaoPagamento())) {
               if (idCondicaoPagamentoBase == null) {
                  idCondicaoPagamentoBase = ordemServico.getIdCondicaoPagamento();
               } else if (!ordemServico.getIdCondicaoPagamento().equals(idCondicaoPagamentoBase)) {
                  throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode("") + Util.newLine() + XorStringDecoderB.decode(""));
               }
            }
         }
      }
   }

   public String buscarCodigosPorListaId(List<Long> listaIdsOrdensServico) {

      return getDao().buscarCodigosPorListaId(listaIdsOrdensServico);
   }

   /**
    * Busca a configuracao da propriedade 428 na filial da ordem de servico, e depois verificar na entidade se possui configuracao na entidade
    * @param ordemServico
    * @return
    */
   public TipoAvisoFinalizacaoOS buscarTipoEnvioAviso(OrdemServico ordemServico) {
      // Precedence is the client's own setting, then the property read through the order's branch
      // (not the session's), then EMAIL when the property maps to no TipoAvisoFinalizacaoOS. A
      // missing client, or one with no setting, keeps the branch value.
      Integer tipoAvisoPropriedade = PropriedadeRN.getInstance().getPropriedadeInt(FilialRN.getInstance().buscarPorId(ordemServico.getIdFilial()), 428);
      TipoAvisoFinalizacaoOS tipoAvisoFinalizacaoOS = EnumUtils.getPorId(TipoAvisoFinalizacaoOS.class, tipoAvisoPropriedade);
      if (tipoAvisoFinalizacaoOS == null) {
         tipoAvisoFinalizacaoOS = TipoAvisoFinalizacaoOS.EMAIL;
      }
      TipoAvisoFinalizacaoOS tipoAvisoFinalizacaoOSEntidade = null;
      Entidade entidade = EntidadeRN.getInstance().buscarPorId(ordemServico.getIdCliente());
      if (entidade != null) {
         tipoAvisoFinalizacaoOSEntidade = entidade.getTipoAvisoFinalizarOS();
      }
      if (tipoAvisoFinalizacaoOSEntidade != null) {
         tipoAvisoFinalizacaoOS = tipoAvisoFinalizacaoOSEntidade;
      }
      return tipoAvisoFinalizacaoOS;
   }

   /**
    * Applies a billing choice (financial document type and payment condition) to each order and
    * recomputes item totals and order values. Items are loaded through buscarFilhos before the
    * clone, so the audit's before picture already holds them.
    */
   public void atualizarInfoFaturamentoListaOS(Sessao sessao, List<OrdemServico> listaOrdemServico, Long idTipoDocumentoFinanceiro, Long idCondicaoPagamento,
         ConfiguracaoOrdemServico configuracaoOrdemServico, boolean isRecalcularPreco) throws UnicoMensagemUsuarioException {

      boolean parametrizarPreco = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_ITEM);
      for (OrdemServico ordem : listaOrdemServico) {
         buscarFilhos(ordem);
         OrdemServico clonado = (OrdemServico) ordem.clonar();
         BigDecimal total = BigDecimal.ZERO;
         BigDecimal totalProdutos = BigDecimal.ZERO;
         BigDecimal totalServicos = BigDecimal.ZERO;

         for (OrdemServicoItem item : ordem.getItens()) {
            // Prices are recalculated only when the caller asks for it and the new condition
            // differs from the order's current one; otherwise each item keeps its price and only
            // its total is recomputed below.
            if (!Objects.equals(idCondicaoPagamento, ordem.getIdCondicaoPagamento()) && isRecalcularPreco) {
               boolean isRecalcularPreçoCondicaoPagamento = OrdemServicoItemRN.getInstance().isRecalcarPrecoItemFaturamento(sessao, item, ordem, configuracaoOrdemServico);

               // ATUALIZA O PRECO NO ITEM DA ORDEM DE SERVICO
               BigDecimal preco;
               // Base price: an order without a condition uses the informed price. With a
               // condition it uses the original price, or, when that is null or zero, a fresh
               // ProdutoRN price lookup. That lookup takes its price list from the item when the
               // PAUTA_PRECO_ITEM feature is active, and from the order otherwise.
               if (Util.longNullOuZero(ordem.getIdCondicaoPagamento())) {
                  preco = item.getPrecoInformado();
               } else {
                  preco = item.getPrecoOriginal();
                  if (Util.bigDecimalNullOrZero(preco)) {
                     Long idVariacoes = item.getIdEmbalagem();
                     Map<Integer, Integer> variacoes = VariacaoRN.getInstance().stringToMap(item.getVariacoes());
                     ConsultaPrecoProduto consuta = new ConsultaPrecoProduto(sessao.getFilial(), item.getIdProduto(), (parametrizarPreco ? item.getPautaPreco() : ordem.getPautaPreco()), variacoes,
                           idVariacoes);
                     preco = ProdutoRN.getInstance().getPreco(consuta).getPreco();
                  }
               }
               // The condition adjustment is applied only when OrdemServicoItemRN says this item
               // needs it. The result is then rounded half-even to the product's decimal places;
               // at 2 places, 12.345 becomes 12.34.
               if (isRecalcularPreçoCondicaoPagamento) {
                  preco = CondicaoPagamentoRN.getInstance().calcularPrecoPorCondicaoPagamento(idCondicaoPagamento, preco);
               }
               preco = preco.setScale(ProdutoRN.getInstance().getCasasDecimais(item.getIdProduto()), BigDecimal.ROUND_HALF_EVEN);
               item.setPreco(preco);
            }

            // ATUALIZA O TOTAL
            BigDecimal totalItem = item.getPreco().multiply(item.getQuantidade()).subtract(item.getDesconto()).subtract(item.getDescontoSubTotal());
            item.setTotal(totalItem);
            if (item.getBrinde() == 1) {
               continue;
            }

            // KIT_PAI items are left out of all three sums, and each addition is rounded to 2
            // places. Items whose product is not found, or whose type is neither PRODUTO nor
            // SERVICO, count in the total but in neither split.
            if (item.getTipoKit() != TipoKit.KIT_PAI.getId()) {
               total = total.add(totalItem).setScale(2, BigDecimal.ROUND_HALF_EVEN);
               Produto produto = ProdutoRN.getInstance().buscarPorId(item.getIdProduto());
               if (produto != null) {
                  if (TipoRegistroProduto.PRODUTO.equals(produto.getTipo())) {
                     totalProdutos = totalProdutos.add(totalItem).setScale(2, BigDecimal.ROUND_HALF_EVEN);
                  } else if (TipoRegistroProduto.SERVICO.equals(produto.getTipo())) {
                     totalServicos = totalServicos.add(totalItem).setScale(2, BigDecimal.ROUND_HALF_EVEN);
                  }
               }
            }
         }
         ordem.setIdTipoDocumentoFinanceiro(idTipoDocumentoFinanceiro);
         ordem.setIdCondicaoPagamento(idCondicaoPagamento);
         // Only a changed total triggers gravar with operation 1 and the new product and service
         // values. When the total is unchanged only alterar runs, and valorProdutos and
         // valorServicos stay as they were, although the document type and condition are still
         // updated.
         if (total.compareTo(ordem.getValor()) != 0) {
            ordem.setValor(total);
            ordem.setValorProdutos(totalProdutos);
            ordem.setValorServicos(totalServicos);
            this.gravar(1, ordem, sessao);
         } else {
            this.alterar(ordem, sessao);
         }
         this.gravaAuditoria(sessao, this.getTabela(), 1, clonado, ordem);
      }
   }

   /**
    * Accepts an order for grouping into a financial entry only if it is FATURADA and its
    * gerouFinanceiro flag is still false; each failure names the order's code.
    */
   public void validarOSParaAgruparFinanceiro(Long idOrdemServico) throws UnicoMensagemUsuarioException {
      OrdemServico ordem = buscarPorId(idOrdemServico);
      if (!StatusOrdemServico.FATURADA.getId().equals(ordem.getStatus())) {
         throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
               XorStringDecoderB.decode("") + ordem.getCodigo() + XorStringDecoderB.decode(""));
      }
      if (ordem.isGerouFinanceiro()) {
         throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
               XorStringDecoderB.decode("") + ordem.getCodigo() + XorStringDecoderB.decode(""));
      }
   }

   public void marcarOrdensServicoGerouFinanceiro(List<OrdemServico> listaOrdemServico) throws UnicoMensagemUsuarioException {
      this.getDao().marcarOrdensServicoGerouFinanceiro(listaOrdemServico);
   }

   /**
    * Returns true when no item of any listed order is of type PRODUTO. The local flag becomes true
    * on the first product found, which ends both loops, and the method returns its negation.
    * Orders without loaded items are read from the database, and an empty list gives true.
    */
   public boolean isOsApenasServico(List<OrdemServico> listaOrdemServico) {
      boolean isApenasServicos = false;
      for (OrdemServico os : listaOrdemServico) {
         List<OrdemServicoItem> listaItens = os.getItens();
         if (Util.listNullOrEmpty(listaItens)) {
            listaItens = OrdemServicoItemRN.getInstance().buscarListaPorIdOrdemServico(os.getId());
         }

         for (OrdemServicoItem item : listaItens) {
            if (TipoRegistroProduto.PRODUTO.equals(ProdutoRN.getInstance().getTipoRegistroProduto(item.getIdProduto()))) {
               isApenasServicos = true;
               break;
            }
         }

         if (isApenasServicos) {
            break;
         }
      }
      return !isApenasServicos;
   }

   /**
    * Returns false for unknown orders and for orders already billed to a cupom or a note;
    * otherwise the status enum decides through isPermiteAlterar.
    */
   public boolean isPermiteAlterar(Long idOrdemServico) {
      boolean alterar = false;
      OrdemServico os = buscarPorId(idOrdemServico);
      if (os != null) {
         if (os.isFaturouParaCupom() || os.isFaturouParaNota()) {
            alterar = false;
         } else {
            alterar = EnumUtils.getPorId(StatusOrdemServico.class, os.getStatus()).isPermiteAlterar();
         }
      }
      return alterar;
   }

   /**
    * Single-order form of the same rule, but items are always read from the database and items
    * whose product is missing are ignored; an order without items gives true.
    */
   public boolean isOsApenasServico(Long idOrdemServico) {
      boolean isApenasServicos = false;
      List<OrdemServicoItem> listaItens = OrdemServicoItemRN.getInstance().buscarListaPorIdOrdemServico(idOrdemServico);

      for (OrdemServicoItem item : listaItens) {
         Produto produto = ProdutoRN.getInstance().buscarPorId(item.getIdProduto());
         if (produto != null && TipoRegistroProduto.PRODUTO.equals(produto.getTipo())) {
            isApenasServicos = true;
            break;
         }
      }
      return !isApenasServicos;
   }

   /**
    * Creates an order from a billing quote: an unknown id returns null, and a quote not in FECHADO
    * is rejected. The quote's first representative becomes the technician only when that entity's
    * tecnico field equals 1; the second representative and the header data go straight to
    * GeradorOrdemServico.
    */
   public OrdemServico gerarOrdemServicoPorOrcamentoFaturamento(Sessao sessao, Long idOrcamentoFaturamento) throws UnicoMensagemUsuarioException {

      OrcamentoFaturamento faturamento = OrcamentoFaturamentoCommonRN.getInstance().buscarPorId(idOrcamentoFaturamento);
      if (faturamento == null) {
         return null;
      }

      if (!StatusDAV.FECHADO.equals(faturamento.getStatus())) {
         throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
      }

      Long idTecnico = null;
      Entidade representante = EntidadeRN.getInstance().buscarPorId(faturamento.getIdRepresentante());
      if (representante != null && Integer.valueOf(1).equals(representante.getTecnico())) {
         idTecnico = representante.getId();
      }
      GeradorOrdemServico geradorOs = new GeradorOrdemServico(faturamento.getIdFilial(), faturamento.getIdCliente(), idTecnico, faturamento.getIdRepresentante2(), DataHoraFactory.getDataHora(),
            faturamento.getPautaPreco(), faturamento.getValorBruto(), faturamento.getObservacao(), faturamento.getIdcondicaopagamento(), faturamento.getIdTipoDocumentoFinanceiro(),
            faturamento.getIdUsuario());

      for (OrcamentoFaturamentoItem item : OrcamentoFaturamentoItemRN.getInstance().buscarListaPorIdFaturamento(idOrcamentoFaturamento)) {
         // Lot quantities are summed per lot id before being passed on, so two DavItemLote entries
         // for lot 7 with 2 and 3 become {7=5}.
         Map<Long, BigDecimal> mapLotes = item.getLotes().stream()
               .collect(Collectors.groupingBy(DavItemLote::getIdLote, Collectors.mapping(DavItemLote::getQuantidade, Collectors.reducing(BigDecimal.ZERO, BigDecimal::add))));
         // Quote items carry no serial numbers here, so null is passed where the DAV version
         // passes its list.
         geradorOs.adicionarItem(item.getIdProduto(), item.getIdUnidadeMedida(), item.getIdEmbalagem(), item.getFatorConversao(), item.getQuantidade(), item.getPrecoUnitario(),
               item.getPrecoOriginal(), item.getPercentualdesconto(), item.getDesconto(), item.getDescontoSubtotal(), item.getTotalBruto(), item.getVariacoes(), item.getBrinde(),
               item.getDescontoPromocao(), mapLotes, item.getIdMotivoDesconto(), item.getIdPromocao(), item.getIdUsuarioDesconto(), null, item.getInformacaoAdicional(), item.getPautaPreco(),
               item.getTipoKit());

      }

      OrdemServico os = geradorOs.getOrdemServico(sessao);
      os.setIdOrcamentoFaturamento(idOrcamentoFaturamento);
      os.setPercentualDescontoSubtotal(faturamento.getPercentualDescontoSubtotal());
      os.setDescontoSubTotal(faturamento.getDescontoSubTotal());
      // The new order, already holding its idOrcamentoFaturamento link, is saved with operation 0
      // before the quote is updated through atualizarOrcamentoFaturamentoPorOS.
      this.gravar(0, os, sessao);

      OrcamentoFaturamentoRN.getInstance().atualizarOrcamentoFaturamentoPorOS(sessao, idOrcamentoFaturamento);
      return os;
   }

   /**
    * DAV counterpart of the quote method, with the same null and FECHADO rules, adding serial
    * numbers, vehicle and manufacturing fields and the DAV link. After the order is saved the DAV
    * moves to ORDEM_SERVICO_GERADA, so a second call for the same DAV fails the FECHADO check.
    */
   public OrdemServico gerarOrdemServicoPorDavOS(Sessao sessao, Long idDav) throws UnicoMensagemUsuarioException {

      Dav dav = DavRN.getInstance().buscarPorId(idDav);
      if (dav == null) {
         return null;
      }

      if (!StatusDAV.FECHADO.equals(dav.getStatus())) {
         throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
      }

      Long idTecnico = null;
      Entidade representante = EntidadeRN.getInstance().buscarPorId(dav.getIdRepresentante());
      if (representante != null && Integer.valueOf(1).equals(representante.getTecnico())) {
         idTecnico = representante.getId();
      }
      GeradorOrdemServico geradorOs = new GeradorOrdemServico(dav.getIdFilial(), dav.getIdCliente(), idTecnico, dav.getIdRepresentante2(), DataHoraFactory.getDataHora(), dav.getPautaPreco(),
            dav.getValorBruto(), dav.getObservacao(), dav.getIdcondicaopagamento(), dav.getIdTipoDocumentoFinanceiro(), dav.getIdUsuario());

      for (DavItem item : DavItemRN.getInstance().buscarListaPorIdDav(idDav)) {
         // Serial numbers start as an empty list, not null, when the item has none.
         List<String> numerosSerie = new ArrayList<>();
         if (!Util.listNullOrEmpty(item.getItensNumeroSerie())) {
            numerosSerie = item.getItensNumeroSerie().stream().map(AbstractDavItemSerie::getNumeroSerie).collect(Collectors.toList());
         }
         Map<Long, BigDecimal> mapLotes = item.getLotes().stream()
               .collect(Collectors.groupingBy(DavItemLote::getIdLote, Collectors.mapping(DavItemLote::getQuantidade, Collectors.reducing(BigDecimal.ZERO, BigDecimal::add))));

         geradorOs.adicionarItem(item.getIdProduto(), item.getIdUnidadeMedida(), item.getIdEmbalagem(), item.getFatorConversao(), item.getQuantidade(), item.getPrecoUnitario(),
               item.getPrecoOriginal(), item.getPercentualdesconto(), item.getDesconto(), item.getDescontoSubTotal(), item.getTotalBruto(), item.getVariacoes(), item.getBrinde(),
               item.getDescontoPromocao(), mapLotes, item.getIdMotivoDesconto(), item.getIdPromocao(), item.getIdUsuarioDesconto(), numerosSerie, item.getInformacaoAdicional(), item.getPautaPreco(),
               item.getTipoKit());
      }

      OrdemServico os = geradorOs.getOrdemServico(sessao);
      os.setMarca(dav.getMarca());
      os.setModelo(dav.getModelo());
      os.setAnoFabricacao(dav.getAnoFabricacao());
      os.setPlaca(dav.getPlaca());
      os.setRenavam(dav.getRenavam());
      os.setNumeroFabricacao(dav.getNumeroSerie());
      os.setIdDavOS(dav.getId());
      os.setPercentualDescontoSubtotal(dav.getPercentualDescontoSubtotal());
      os.setDescontoSubTotal(dav.getDescontoSubTotal());
      this.gravar(0, os, sessao);

      dav.setStatus(StatusDAV.ORDEM_SERVICO_GERADA);
      DavRN.getInstance().alterar(dav, sessao);
      return os;
   }

   @SuppressFBWarnings(
      value = "RCN_REDUNDANT_NULLCHECK_OF_NONNULL_VALUE",
      justification = "Mantido por compatibilidade")
   public HashMap<String, Object> getParametrosImpressaoDavOS(Sessao sessao, OrdemServico ordemServico) throws UnicoMensagemUsuarioException {
      // Collects report parameters for printing an order: an object description, codes, totals,
      // payment condition, technician, branch and client data. Lookups that return null only leave
      // their keys out of the map.
      ConfiguracaoOrdemServico configuracaoOrdemServico = ConfiguracaoOrdemServicoRN.getInstance().buscarPorIdFilial(sessao);
      StringBuilder mensagemObjeto = new StringBuilder();
      if (!ordemServico.getObservacao().isEmpty()) {
         if (mensagemObjeto.length() > 0) {
            mensagemObjeto.append(Util.newLine());
         }
         mensagemObjeto.append(ordemServico.getObservacao());
      }
      if (mensagemObjeto.length() > 0) {
         mensagemObjeto.append(Util.newLine());
      }

      // The object text depends on the branch configuration. PRODUTO uses the linked product's
      // year, plate and RENAVAM; OBJETO uses the linked Objeto, with vehicle fields for VEICULO
      // configurations and the manufacturing number otherwise. Any other type, or no configuration
      // at all, uses the order's own numeroFabricacao.
      if (configuracaoOrdemServico != null) {
         if (configuracaoOrdemServico.getTipoObjeto().equals(TipoObjetoConfOrdemServico.PRODUTO)) {
            Produto produto = ProdutoRN.getInstance().buscarPorId(ordemServico.getIdProduto());
            if (produto != null) {
               mensagemObjeto.append(XorStringDecoderB.decode("")).append(produto.getAnoFabricacao()).append(XorStringDecoderB.decode(""));
               mensagemObjeto.append(XorStringDecoderB.decode("")).append(produto.getPlacaVeiculo()).append(XorStringDecoderB.decode(""));
               mensagemObjeto.append(XorStringDecoderB.decode("")).append(produto.getRenavam());
            }
         } else if (configuracaoOrdemServico.getTipoObjeto().equals(TipoObjetoConfOrdemServico.OBJETO)) {
            Objeto objeto = ObjetoRN.getInstance().buscarPorId(ordemServico.getIdObjeto());
            if (objeto != null) {
               if (configuracaoOrdemServico.getTipo() == TipoConfiguracaoOrdemServico.VEICULO) {
                  mensagemObjeto.append(XorStringDecoderB.decode("")).append(objeto.getMarca());
                  mensagemObjeto.append(XorStringDecoderB.decode("")).append(objeto.getModelo());
                  mensagemObjeto.append(XorStringDecoderB.decode("")).append(objeto.getPlaca());
                  mensagemObjeto.append(XorStringDecoderB.decode("")).append(objeto.getAnoFabricacao());
                  mensagemObjeto.append(XorStringDecoderB.decode("")).append(objeto.getAnoFabricacao());
               } else {
                  mensagemObjeto.append(XorStringDecoderB.decode("")).append(objeto.getNumeroFabricacao());
               }
            }
         } else {
            mensagemObjeto.append(XorStringDecoderB.decode("")).append(ordemServico.getNumeroFabricacao());
         }
      } else {
         mensagemObjeto.append(XorStringDecoderB.decode("")).append(ordemServico.getNumeroFabricacao());
      }

      HashMap<String, Object> parametros = new HashMap<>();
      parametros.put(XorStringDecoderB.decode(""), ordemServico.getId());
      // The code is filled by Util.zeroEsquerda to width 11. The COO is filled to width 6 only
      // when it is greater than zero, otherwise that parameter is null; getCoo() is unboxed, so
      // the order needs a non-null COO here.
      String codigoOs = Util.zeroEsquerda(ordemServico.getCodigo(), 11);
      parametros.put(XorStringDecoderB.decode(""), codigoOs);
      parametros.put(XorStringDecoderB.decode(""), ordemServico.getCoo().intValue() > 0 ? Util.zeroEsquerda(ordemServico.getCoo(), 6) : null);
      parametros.put(XorStringDecoderB.decode(""), mensagemObjeto.toString());

      // The subtotal is valorProdutos + valorServicos, and the discount parameter adds the three
      // header discounts, for example 5.00 + 1.00 + 0.50 = 6.50; the final value is the order's
      // stored valor.
      parametros.put(XorStringDecoderB.decode(""), ordemServico.getValorProdutos().add(ordemServico.getValorServicos()));
      parametros.put(XorStringDecoderB.decode(""), ordemServico.getDescontoSubTotal().add(ordemServico.getDescSubtotalProduto()).add(ordemServico.getDescSubtotalServico()));
      parametros.put(XorStringDecoderB.decode(""), ordemServico.getValor());
      parametros.put(XorStringDecoderB.decode(""), sessao.getFilial().getEmail());
      parametros.put("", Util.formataDataHora(ordemServico.getData(), ""));
      parametros.put(XorStringDecoderB.decode(""), false);

      CondicaoPagamento condicaoPagamento = CondicaoPagamentoRN.getInstance().buscarPorId(ordemServico.getIdCondicaoPagamento());
      if (condicaoPagamento != null) {
         parametros.put(XorStringDecoderB.decode(""), condicaoPagamento.getDescricao());
      }

      Entidade tecnico = EntidadeRN.getInstance().buscarPorId(ordemServico.getIdAtendente());
      if (tecnico != null) {
         parametros.put(XorStringDecoderB.decode(""), tecnico.getNome());
      }

      Filial filial = FilialRN.getInstance().buscarPorId(ordemServico.getIdFilial());
      if (filial != null) {
         parametros.put(XorStringDecoderB.decode(""), filial.getNome());
         parametros.put(XorStringDecoderB.decode(""), filial.getCnpj());
         parametros.put(XorStringDecoderB.decode(""), filial.getEndereco());
         parametros.put(XorStringDecoderB.decode(""), filial.getNumero());
         parametros.put(XorStringDecoderB.decode(""), filial.getComplemento());
         parametros.put(XorStringDecoderB.decode(""), filial.getBairro());
         parametros.put(XorStringDecoderB.decode(""), filial.getCep());
         parametros.put(XorStringDecoderB.decode(""), filial.getTelefone());

         // City and state are looked up separately, for the branch and for the client, and added
         // only when found.
         Cidade cidade = CidadeRN.getInstance().buscarPorId(filial.getIdCidade());
         if (cidade != null) {
            parametros.put(XorStringDecoderB.decode(""), cidade.getNome());
         }
         Estado estado = EstadoRN.getInstance().buscarPorId(filial.getIdEstado());
         if (estado != null) {
            parametros.put(XorStringDecoderB.decode(""), estado.getCodigo());
         }
      }

      Entidade cliente = EntidadeRN.getInstance().buscarPorId(ordemServico.getIdCliente());
      if (cliente != null) {
         parametros.put(XorStringDecoderB.decode(""), cliente.getNome());
         parametros.put(XorStringDecoderB.decode(""), cliente.getCnpjCpf());
         parametros.put(XorStringDecoderB.decode(""), cliente.getEndereco().getEndereco());
         parametros.put(XorStringDecoderB.decode(""), cliente.getEndereco().getNumero());
         parametros.put(XorStringDecoderB.decode(""), cliente.getEndereco().getComplemento());
         parametros.put(XorStringDecoderB.decode(""), cliente.getEndereco().getBairro());
         parametros.put(XorStringDecoderB.decode(""), cliente.getEndereco().getCep());
         parametros.put(XorStringDecoderB.decode(""), cliente.getTelefone());
         parametros.put(XorStringDecoderB.decode(""), cliente.getCelular());

         Cidade cidade = CidadeRN.getInstance().buscarPorId(cliente.getEndereco().getIdCidade());
         if (cidade != null) {
            parametros.put(XorStringDecoderB.decode(""), cidade.getNome());
         }
         Estado estado = EstadoRN.getInstance().buscarPorId(cliente.getEndereco().getIdEstado());
         if (estado != null) {
            parametros.put(XorStringDecoderB.decode(""), estado.getCodigo());
         }
      }

      return parametros;
   }

   /**
    * Builds one map per item for the print report. Each map is added to the list before it is
    * filled, so an item whose product is missing from CacheSistema still occupies a row, as an
    * empty map.
    */
   public List<Map<String, ?>> getItensDavOSParaImpressao(OrdemServico ordemServico) {
      List<OrdemServicoItem> itens = OrdemServicoItemRN.getInstance().buscarListaPorIdOrdemServico(ordemServico.getId());
      List<Map<String, ?>> listaItensOS = new ArrayList<Map<String, ?>>();
      for (OrdemServicoItem item : itens) {
         Map<String, Object> itemMap = new HashMap<>();
         listaItensOS.add(itemMap);
         Produto produto = CacheSistema.getInstance().getProduto(item.getIdproduto());
         if (produto != null) {
            BigDecimal desconto = item.getDesconto();
            BigDecimal acrescimo = item.getAcrescimo();

            // Differences from the original price are folded into the discount or surcharge
            // values. Price 8.00 against original 10.00 with quantity 3 adds 6.00 to the discount;
            // price 12.00 with the same original and quantity adds 6.00 to the surcharge. Equal
            // prices leave both as stored.
            if ((item.getPreco().compareTo(item.getPrecoOriginal()) < 0)) {
               // esta com desconto
               BigDecimal descontoAuxiliar = item.getPrecoOriginal().subtract(item.getPreco());
               descontoAuxiliar = descontoAuxiliar.multiply(item.getQuantidade());
               desconto = desconto.add(descontoAuxiliar);
            }
            else if ((item.getPreco().compareTo(item.getPrecoOriginal()) > 0)) {
               // esta com acrescimo
               BigDecimal acrescimoAuxiliar = item.getPreco().subtract(item.getPrecoOriginal());
               acrescimoAuxiliar = acrescimoAuxiliar.multiply(item.getQuantidade());
               acrescimo = acrescimo.add(acrescimoAuxiliar);
            }

            itemMap.put(XorStringDecoderB.decode(""), item.getContador());
            String codigo = produto.getCodigo();
            itemMap.put(XorStringDecoderB.decode(""), codigo);
            itemMap.put(XorStringDecoderB.decode(""), item.isCancelado() ? 1 : 0);
            itemMap.put(XorStringDecoderB.decode(""), false);
            itemMap.put("", item.getQuantidade());
            itemMap.put(XorStringDecoderB.decode(""), desconto);
            itemMap.put(XorStringDecoderB.decode(""), acrescimo);
            itemMap.put(XorStringDecoderB.decode(""), item.getPrecoOriginal());

            itemMap.put(XorStringDecoderB.decode(""), item.getBrinde());
            itemMap.put(XorStringDecoderB.decode(""), item.getIdPromocao());

            BigDecimal total = item.getTotal();
            itemMap.put(XorStringDecoderB.decode(""), total);

            StringBuilder descricao = new StringBuilder();
            descricao.append(produto.getNome());
            // The description is the product name plus fixed markers for brinde and promotion
            // items. For items with variations, each variation key looks up that product's
            // Variacao of TIPO_VARIACAO, and the value chosen for the key is appended after the
            // variation's description.
            if (item.getBrinde() == 1) {
               descricao.append(XorStringDecoderB.decode(""));
            }
            if (!Util.longNullOuZero(item.getIdPromocao())) {
               descricao.append(XorStringDecoderB.decode(""));
            }
            if (!Util.stringNullOrEmpty(item.getVariacoes())) {
               descricao.append(" ");
               Map<Integer, Integer> variacoes = VariacaoRN.getInstance().stringToMap(item.getVariacoes());
               for (Map.Entry<Integer, Integer> var : variacoes.entrySet()) {
                  Variacao objVar = VariacaoRN.getInstance().buscarObjectoPorIdProdutoTipoOrdem(item.getIdproduto(), TipoVariacao.TIPO_VARIACAO, var.getKey());
                  if (objVar != null) {
                     descricao.append(objVar.getDescricao()).append(XorStringDecoderB.decode("")).append(variacoes.get(var.getKey())).append(" ");
                  }
               }
            }

            itemMap.put(XorStringDecoderB.decode(""), descricao.toString());

            Unidademedida um = CacheSistema.getInstance().getUnidadeMedida(item.getIdUnidadeMedida());
            if (um != null) {
               String strUnMed = um.getCodigo();
               // Conversion factors above 1 are appended to the unit code, rounded half-even to
               // the unit's decimal places; a factor of exactly 1 leaves the plain unit code.
               if (item.getFatorConversao().compareTo(BigDecimal.ONE) > 0) {
                  BigDecimal fatorConversao = item.getFatorConversao().setScale(um.getCasasdecimais(), BigDecimal.ROUND_HALF_EVEN);
                  strUnMed += XorStringDecoderB.decode("") + fatorConversao + XorStringDecoderB.decode("");
               }

               itemMap.put(XorStringDecoderB.decode(""), strUnMed);
            }

         }
      }
      return listaItensOS;
   }

   /**
    * Records the result of a point-of-sale operation on an order. A table lock is taken through
    * SemaforoCommonRN before the order is read. The parameter is used as a code through
    * buscarPorCodigo, and the operation's COO, CCF and PDV are copied even when the operation was
    * cancelled.
    */
   public OrdemServico baixarOsPeloPdv(Sessao sessao, Long idOrdemServico, Operacao ecfOperacao) throws UnicoMensagemUsuarioException {

      SemaforoCommonRN.getInstance().travarTabela(sessao, XorStringDecoderB.decode(""));
      ConfiguracaoOrdemServico configuracaoOrdemServico = ConfiguracaoOrdemServicoRN.getInstance().buscarPorIdFilial(sessao);
      OrdemServico ordem = buscarPorCodigo(idOrdemServico);
      OrdemServico ordemAnterior = (OrdemServico) ordem.clonar();
      ordem.setCoo(ecfOperacao.getCoo());
      ordem.setCcf(ecfOperacao.getCcfgnf());
      ordem.setPdv(ecfOperacao.getPdv());
      // Cancelled operation: with CUPOM_NFSE billing and a note already issued, the order becomes
      // FATURADO_PARCIALMENTE. Otherwise it becomes SERVICO_NAO_EXECUTADO when the branch applies
      // the PAF rules, or FINALIZADA when it does not; the cupom flag is cleared in every case.
      if (ecfOperacao.isCancelado()) {
         boolean isPendente = configuracaoOrdemServico.getTipoGeracaoFaturamentoOS() == TipoGeracaoFaturamentoOrdemServico.CUPOM_NFSE && ordem.isFaturouParaNota();
         if (isPendente) {
            ordem.setStatus(StatusOrdemServico.FATURADO_PARCIALMENTE.getId());
         } else {
            if (FilialRN.getInstance().aplicaRegrasDoPafEcfOuPafNfce(sessao)) {
               ordem.setStatus(StatusOrdemServico.SERVICO_NAO_EXECUTADO.getId());
            } else {
               ordem.setStatus(StatusOrdemServico.FINALIZADA.getId());
            }
         }
         ordem.setFaturouParaCupom(false);
      } else {
         // Completed operation: with CUPOM_NFSE billing, no note issued yet and a non-zero
         // services value, the order becomes FATURADO_PARCIALMENTE, for example services 50.00
         // with faturouParaNota false. Every other case gives FATURADA.
         boolean isPendente = configuracaoOrdemServico.getTipoGeracaoFaturamentoOS() == TipoGeracaoFaturamentoOrdemServico.CUPOM_NFSE && !ordem.isFaturouParaNota() && !Util
            .bigDecimalNullOrZero(ordem.getValorServicos());

         if (isPendente) {
            ordem.setStatus(StatusOrdemServico.FATURADO_PARCIALMENTE.getId());
         } else {
            ordem.setStatus(StatusOrdemServico.FATURADA.getId());
         }
         ordem.setFaturouParaCupom(true);
      }
      this.alterar(ordem, sessao);
      this.gravaAuditoria(sessao, this.getTabela(), 1, ordemAnterior, ordem);
      return ordem;
   }

   /**
    * Reads the print output type from the session branch's property 146 and falls back to
    * NAO_FISCAL when the value maps to no DavSaidaImpressao.
    */
   public DavSaidaImpressao getSaidaImpressao(Sessao sessao) {
      Integer saidaImpressao = PropriedadeRN.getInstance().getPropriedadeInt(sessao.getFilial(), 146);
      DavSaidaImpressao davSaidaImpressao = EnumUtils.getPorId(DavSaidaImpressao.class, saidaImpressao);

      if (davSaidaImpressao == null) {
         davSaidaImpressao = DavSaidaImpressao.NAO_FISCAL;
      }

      return davSaidaImpressao;
   }

   /**
    * Merges several FINALIZADA orders of one client into a new order and marks the originals
    * MESCLADO, pointing to it; it returns the new order's code. It requires at least two entries
    * and a non-empty list of items for the new order.
    */
   public Long mesclar(Sessao sessao, List<Long> listaCodigos, List<OrdemServicoItem> listaItensSubstituir) throws UnicoMensagemUsuarioException {
      verificaInicioTransacao();

      if (listaCodigos == null || listaCodigos.size() < 2) {
         throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
      }

      if (Util.listNullOrEmpty(listaItensSubstituir)) {
         throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
      }

      List<OrdemServico> listaOrdens = new ArrayList<>(listaCodigos.size());
      Long idCliente = null;
      // Each entry is loaded with buscarPorId, so an unknown one fails at getStatus. Every order
      // must be FINALIZADA and have the same client as the one before it.
      for (Long codigo : listaCodigos) {
         OrdemServico ordem = buscarPorId(codigo);
         if (!ordem.getStatus().equals(StatusOrdemServico.FINALIZADA.getId())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                  XorStringDecoderB.decode("") + getCodigoDavFormatado(ordem.getCodigo()) + XorStringDecoderB.decode(""));
         }
         if (idCliente != null && !ordem.getIdCliente().equals(idCliente)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
         }
         idCliente = ordem.getIdCliente();
         listaOrdens.add(ordem);
      }

      // Sorting by code makes the lowest-coded order the base. For codes 15 and 12, order 12
      // supplies every field not rebuilt below, and its texts come first in each merged field.
      listaOrdens.sort(Comparator.comparing(OrdemServico::getCodigo));

      // clona a primeira OS para ser base em todos os dados, e atualizar na tabela
      OrdemServico osDestino = (OrdemServico) listaOrdens.get(0).clonar();

      // carrega todas as imagens e arquivos para serem mantidos caso haja alguma imagem em outras OSs
      List listaImagens = new ArrayList<>(listaCodigos.size() * 5);
      listaImagens.addAll(OrdemServicoImagemCommonRN.getInstance().buscarListaPorIdOrdemServicoTipoArquivo(osDestino.getId(), TipoArquivoOS.IMAGEM));

      List listaArquivos = new ArrayList<>(listaCodigos.size() * 5);
      listaArquivos.addAll(OrdemServicoImagemCommonRN.getInstance().buscarListaPorIdOrdemServicoTipoArquivo(osDestino.getId(), TipoArquivoOS.ARQUIVO));

      // Each text field is rebuilt in code order by appendMesclagem. The base's problemaDescrito
      // must be non-null, since its length sizes this buffer.
      StringBuilder descricaoProblemaDescrito = new StringBuilder(osDestino.getProblemaDescrito().length() * listaOrdens.size());
      appendMesclagem(descricaoProblemaDescrito, osDestino.getProblemaDescrito(), osDestino.getCodigo());

      StringBuilder descricaoObservacao = new StringBuilder(10 * listaOrdens.size());
      appendMesclagem(descricaoObservacao, osDestino.getObservacao(), osDestino.getCodigo());

      StringBuilder descricaoLaudoTecnico = new StringBuilder(10 * listaOrdens.size());
      appendMesclagem(descricaoLaudoTecnico, osDestino.getLaudoTecnico(), osDestino.getCodigo());

      StringBuilder descricaoServicoExecutado = new StringBuilder(10 * listaOrdens.size());
      appendMesclagem(descricaoServicoExecutado, osDestino.getServicoExecutado(), osDestino.getCodigo());

      StringBuilder descricaoServicoNaoExecutado = new StringBuilder(10 * listaOrdens.size());
      appendMesclagem(descricaoServicoNaoExecutado, osDestino.getServicoNaoExecutado(), osDestino.getCodigo());

      // From the second order on, each order's texts are appended after the base's and its images
      // and files are collected.
      for (int i = 1; i < listaOrdens.size(); i++) {
         OrdemServico os = listaOrdens.get(i);

         appendMesclagem(descricaoProblemaDescrito, os.getProblemaDescrito(), os.getCodigo());
         appendMesclagem(descricaoObservacao, os.getObservacao(), os.getCodigo());
         appendMesclagem(descricaoLaudoTecnico, os.getLaudoTecnico(), os.getCodigo());
         appendMesclagem(descricaoServicoExecutado, os.getServicoExecutado(), os.getCodigo());
         appendMesclagem(descricaoServicoNaoExecutado, os.getServicoNaoExecutado(), os.getCodigo());

         listaImagens.addAll(OrdemServicoImagemCommonRN.getInstance().buscarListaPorIdOrdemServicoTipoArquivo(os.getId(), TipoArquivoOS.IMAGEM));
         listaArquivos.addAll(OrdemServicoImagemCommonRN.getInstance().buscarListaPorIdOrdemServicoTipoArquivo(os.getId(), TipoArquivoOS.ARQUIVO));
      }

      // The new order starts without fiscal print data: CCF, COO, generated COO, the ECF fields
      // and the print time are reset.
      osDestino.setCcf(0);
      osDestino.setCoo(0);
      osDestino.setCooGer(0);
      osDestino.setEcfmarca("");
      osDestino.setEcfmfadicional("");
      osDestino.setEcfmodelo("");
      osDestino.setEcfserie("");
      osDestino.setEcftipo("");
      osDestino.setDataHoraImpressao(null);

      osDestino.setProblemaDescrito(descricaoProblemaDescrito.toString());
      osDestino.setObservacao(descricaoObservacao.toString());
      osDestino.setLaudoTecnico(descricaoLaudoTecnico.toString());
      osDestino.setServicoExecutado(descricaoServicoExecutado.toString());
      osDestino.setServicoNaoExecutado(descricaoServicoNaoExecutado.toString());

      BigDecimal total = BigDecimal.ZERO;
      BigDecimal totalProdutos = BigDecimal.ZERO;
      BigDecimal totalServicos = BigDecimal.ZERO;
      BigDecimal totalBrinde = BigDecimal.ZERO;
      // Totals come from the stored copy of each chosen item, not from the object passed in. Items
      // missing or cancelled in the database, and KIT_PAI items, add nothing. Types other than
      // PRODUTO count as services, and brinde items are added both to totalBrinde and to the
      // overall total.
      for (OrdemServicoItem itemDestino : listaItensSubstituir) {
         OrdemServicoItem itemOri = OrdemServicoItemRN.getInstance().buscarPorId(itemDestino.getId());
         if (itemOri == null || itemOri.isCancelado()) {
            continue;
         }

         if (itemOri.getTipoKit() == TipoKit.KIT_PAI.getId()) {
            continue;
         }

         itemOri.setIdOrdemServico(null);
         Produto produto = ProdutoRN.getInstance().buscarPorId(itemOri.getIdproduto());
         if (produto.getTipo() == TipoRegistroProduto.PRODUTO) {
            totalProdutos = totalProdutos.add(itemOri.getTotal());
         } else {
            totalServicos = totalServicos.add(itemOri.getTotal());
         }

         if (itemOri.getBrinde() == 1) {
            totalBrinde = totalBrinde.add(itemOri.getTotal());
         }

         total = total.add(itemOri.getTotal());
      }

      for (int i = 1; i < listaItensSubstituir.size(); i++) {
         OrdemServicoItem item = listaItensSubstituir.get(i);
         RegistroD4PafEcf registroD4 = new RegistroD4PafEcf();
         registroD4.addItem(item, ELogItemTipo.INCLUSAO);
         item.setRegistroD4(registroD4);
      }

      // Id and code are cleared before gravar runs with operation 0. The id gravar returns goes
      // into each original's idOsMesclada, and the code returned at the end is read from osDestino
      // after that call.
      osDestino.setId(null);
      osDestino.setCodigo(null);
      osDestino.setValor(total);
      osDestino.setValorProdutos(totalProdutos);
      osDestino.setValorServicos(totalServicos);
      osDestino.setValorBrinde(totalBrinde);
      osDestino.setItens(listaItensSubstituir);
      osDestino.setImagens(listaImagens);
      osDestino.setArquivos(listaArquivos);
      osDestino.setStatus(StatusOrdemServico.FINALIZADA.getId());
      Long idOrdemServico = gravar(0, osDestino, sessao);
      // The audit entry for the new order passes operation 0 with no previous state.
      this.gravaAuditoria(sessao, this.getTabela(), 0, null, osDestino);

      // The originals change only after the new order exists, each with its own audit entry;
      // buscarListaRastreabilidade then follows idOsMesclada in both directions.
      for (OrdemServico ordem : listaOrdens) {
         OrdemServico os = (OrdemServico) ordem.clonar();
         ordem.setStatus(StatusOrdemServico.MESCLADO.getId());
         ordem.setIdOsMesclada(idOrdemServico);
         this.alterar(ordem, sessao);
         this.gravaAuditoria(sessao, this.getTabela(), 1, os, ordem);
      }

      return osDestino.getCodigo();
   }

   /**
    * Appends one block per non-empty text: a separator when the buffer already has content, then a
    * header carrying the order code, then the text. Null or empty texts add nothing, not even
    * their header.
    */
   private static void appendMesclagem(StringBuilder descricao, String descricaoCompletar, Long codigoOrdemServico) {
      if (!Util.stringNullOrEmpty(descricaoCompletar)) {
         if (descricao.length() > 0) {
            descricao.append(XorStringDecoderB.decode(""));
         }
         descricao.append(XorStringDecoderB.decode("")).append(codigoOrdemServico).append(XorStringDecoderB.decode(""));
         descricao.append(descricaoCompletar);
      }
   }

   /**
    * Lists the documents related to an order. Origins are the order named by idOsOrigem, merge
    * links, the source DAV and the billing quote; destinations are the notes, when faturouParaNota
    * is set, and the point-of-sale operation found by the order's code.
    */
   @Override
   public List<RastreabilidadeDocumento> buscarListaRastreabilidade(Long idOrdemServico) {
      List<RastreabilidadeDocumento> listaDocumentosRelacionados = new ArrayList<>();

      // Aba Origem
      OrdemServico ordem = buscarPorId(idOrdemServico);
      if (!Util.longNullOuZero(ordem.getIdOsOrigem())) {
         OrdemServico ordemProvisorio = buscarPorId(ordem.getIdOsOrigem());
         if (ordemProvisorio != null) {
            listaDocumentosRelacionados.add(new RastreabilidadeDocumento(ordemProvisorio, TipoRastreabilidadeDocumento.ORDEMSERVICO));
         }
      }

      // An order merged into another shows only that destination. Otherwise the orders merged into
      // it are listed in code order, which gives nothing for an order that took part in no merge.
      if (!Util.longNullOuZero(ordem.getIdOsMesclada())) {
         OrdemServico ordemMesclada = buscarPorId(ordem.getIdOsMesclada());
         if (ordemMesclada != null) {
            listaDocumentosRelacionados.add(new RastreabilidadeDocumento(ordemMesclada, TipoRastreabilidadeDocumento.MESCLAGEM_DESTINO));
         }
      } else {
         List<OrdemServico> listaMescaldas = getDao().buscarOSMescladas(ordem.getId());
         listaMescaldas.sort(Comparator.comparing(OrdemServico::getCodigo));
         listaMescaldas.forEach(ordemMesclada -> {
            listaDocumentosRelacionados.add(new RastreabilidadeDocumento(ordemMesclada, TipoRastreabilidadeDocumento.MESCLAGEM_ORIGEM));
         });
      }

      if (!Util.longNullOuZero(ordem.getIdDavOS())) {
         Dav dav = DavRN.getInstance().buscarPorId(ordem.getIdDavOS());
         if (dav != null) {
            listaDocumentosRelacionados.add(new RastreabilidadeDocumento(dav, TipoRastreabilidadeDocumento.DAV_OS_ORIGEM));
         }
      }

      if (!Util.longNullOuZero(ordem.getIdOrcamentoFaturamento())) {
         OrcamentoFaturamento orcamentoFaturamento = OrcamentoFaturamentoRN.getInstance().buscarPorId(ordem.getIdOrcamentoFaturamento());
         if (orcamentoFaturamento != null) {
            listaDocumentosRelacionados.add(new RastreabilidadeDocumento(orcamentoFaturamento, TipoRastreabilidadeDocumento.ORCAMENTO_FATURAMENTO_ORIGEM));
         }
      }

      // Aba Destino
      if (ordem.isFaturouParaNota()) {
         listaDocumentosRelacionados.addAll(NotaFiscalOrigemCommonRN.getInstance().buscarListaRastreabilidadeDestino(idOrdemServico, TipoRastreabilidadeDocumento.ORDEMSERVICO));
      }

      // Busca a operacao do PDV vinculada a OS
      Operacao operPdv = OperacaoRN.getInstance().buscarOperacaoPorDav(ordem.getCodigo(), TipoDocumentoDAV.DAV_OS);
      if (operPdv != null) {
         TipoRastreabilidadeDocumento tipoDoc = TipoRastreabilidadeDocumento.PDV;
         if (operPdv.getModeloNfce().equals(ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA.getId())) {
            tipoDoc = TipoRastreabilidadeDocumento.NFC_E;
         } else if (operPdv.getModeloNfce().equals(ModeloNotaFiscal.CUPOM_FISCAL_SAT.getId())) {
            tipoDoc = TipoRastreabilidadeDocumento.SAT;
         }
         listaDocumentosRelacionados.add(new RastreabilidadeDocumento(operPdv, tipoDoc));
      }
      return listaDocumentosRelacionados;
   }

   /**
    * Returns the NF-e notes of a billed order that are not the last issued note. It returns null,
    * not an empty list, when the order has both COO and PDV, and an empty list for orders outside
    * FATURADA and FATURADA_POR_NF_DAVOS.
    */
   public List<NotaFiscal> isPrecisaInutilizarNotaFiscal(Long idOrdemServico) {
      List<NotaFiscal> list = new ArrayList<>();
      OrdemServico ordemServico = OrdemServicoRN.getInstance().buscarPorId(idOrdemServico);
      if (!Util.intNullOuZero(ordemServico.getCoo()) && !Util.intNullOuZero(ordemServico.getPdv())) {
         return null;
      }
      StatusOrdemServico status = EnumUtils.getPorId(StatusOrdemServico.class, ordemServico.getStatus());
      if (status.in(StatusOrdemServico.FATURADA, StatusOrdemServico.FATURADA_POR_NF_DAVOS)) {

         List<OrdemServicoFaturamento> ordensServicoFaturamento = OrdemServicoFaturamentoRN.getInstance().buscarListaPorIdOrdemServico(idOrdemServico);

         List<Long> listaIdsNotas = new ArrayList<>();

         // Note ids come from the faturamento records, or, when there are none, from
         // idDocumentoFiscal alone; notes not found are skipped.
         if (!Util.listNullOrEmpty(ordensServicoFaturamento)) {
            ordensServicoFaturamento.forEach((OrdemServicoFaturamento ordemServicoFaturamento) -> {
               if (!Util.longNullOuZero(ordemServicoFaturamento.getIdNotaFiscal())) {
                  if (!listaIdsNotas.contains(ordemServicoFaturamento.getIdNotaFiscal())) {
                     listaIdsNotas.add(ordemServicoFaturamento.getIdNotaFiscal());
                  }
               }

            });
         } else {
            listaIdsNotas.add(ordemServico.getIdDocumentoFiscal());
         }

         if (!Util.listNullOrEmpty(listaIdsNotas)) {
            for (Long idNota : listaIdsNotas) {
               NotaFiscal notaFiscal = NotaFiscalRN.getInstance().buscarPorId(idNota);
               if (notaFiscal != null) {
                  if (!NotaFiscalRN.getInstance().isUltimaNotaEmitida(notaFiscal)) {
                     if (NotaFiscalRN.getInstance().isNfe(notaFiscal)) {
                        list.add(notaFiscal);
                     }
                  }
               }
            }
         }
      }
      return list;

   }

   /**
    * Narrowed return type; the cast holds because the constructor supplies an OrdemServicoDAO.
    */
   @Override
   public OrdemServicoDAO getDao() {
      return (OrdemServicoDAO) super.getDao();
   }

   /**
    * Writes an audit entry only while AuditoriaRegistroCommonRN reports record auditing enabled;
    * otherwise the call does nothing.
    */
   public void gravaAuditoria(Sessao sessao, String tabela, int operacao, OrdemServico os, OrdemServico osNew) throws UnicoMensagemUsuarioException {
      if (AuditoriaRegistroCommonRN.getInstance().isHabilitarAuditoriaRegistro()) {
         GravarAuditoriaUsuario.getInstance().gravar(sessao, tabela, operacao, os, osNew);
      }
   }

   public BigDecimal buscarValorOrdensServicoEmAbertoPorCliente(Long idCliente, boolean finalizarValidar, List<Long> idItensIgnorar, Long... idDavOSIgnorar) {
      return getDao().buscarValorOrdensServicoEmAbertoPorCliente(idCliente, finalizarValidar, idItensIgnorar, idDavOSIgnorar);
   }

   /**
    * Loads and checks a pick-up selection for retirarOrdemServico. At least one order must be
    * found, all must share one client, and each must be FATURADA or FINALIZADA. When more than one
    * order is chosen, none may already have a pick-up time, while a single order may be picked up
    * again.
    */
   public List<OrdemServico> validaOrdensSelecionadasParaRetirada(List<Long> listaIdOrdens) throws UnicoMensagemUsuarioException {
      List<OrdemServico> listaOSs = OrdemServicoCommonRN.getInstance().buscarListaPorIds(listaIdOrdens);
      if (Util.listNullOrEmpty(listaOSs)) {
         throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
      }
      Long idCliente = null;
      for (OrdemServico os : listaOSs) {
         // Valida se os códigos selecionados possuem o mesmo cliente.
         if (!Util.longNullOuZero(idCliente) && !idCliente.equals(os.getIdCliente())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
         }
         idCliente = os.getIdCliente();

         // Valida o status das OSs para retirada
         if (!StatusOrdemServico.FATURADA.getId().equals(os.getStatus()) && !StatusOrdemServico.FINALIZADA.getId().equals(os.getStatus())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
         }

         // Com mais de uma OS selecionada, nenhuma pode ter retirada preenchida.
         if (listaOSs.size() > 1 && os.getDataHoraRetirada() != null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                  XorStringDecoderB.decode("") + os.getCodigo() + XorStringDecoderB.decode(""));
         }
      }
      return listaOSs;
   }

   /**
    * Changes the caller's instance in place, saves it with gravar operation 0 and returns that
    * same instance. Its items are loaded first through buscarFilhos. The status becomes ORCAMENTO
    * for quote orders and ABERTA otherwise, both dates become now, and the billing and ECF fields
    * are cleared.
    */
   public OrdemServico duplicarOrdemServico(Sessao sessao, OrdemServico ordemServico) throws UnicoMensagemUsuarioException {
      buscarFilhos(ordemServico);
      ordemServico.setStatus(ordemServico.isOrcamento() ? StatusOrdemServico.ORCAMENTO.getId() : StatusOrdemServico.ABERTA.getId());
      ordemServico.setDataOs(DataHoraFactory.getData());
      ordemServico.setData(DataHoraFactory.getDataHora());

      ordemServico.setFaturouParaCupom(false);
      ordemServico.setFaturouParaNota(false);
      ordemServico.setEcfmarca("");
      ordemServico.setEcfmfadicional("");
      ordemServico.setEcfmodelo("");
      ordemServico.setEcfserie("");
      ordemServico.setEcftipo("");

      ordemServico.setIdOsMesclada(null);

      boolean osOrigem = false;
      // A non-zero cooGer is reset to 0. The order named by idOsOrigem is then marked DUPLICADO if
      // it is FINALIZADA, and only in that case is the origin link kept on the copy; in every
      // other case the link is cleared.
      if (!Util.intNullOuZero(ordemServico.getCooGer())) {
         ordemServico.setCooGer(0);
         OrdemServico ordemAntiga = buscarPorId(ordemServico.getIdOsOrigem());
         if (ordemAntiga != null && ordemAntiga.getStatus().compareTo(StatusOrdemServico.FINALIZADA.getId()) == 0) {
            ordemAntiga.setStatus(StatusOrdemServico.DUPLICADO.getId());
            osOrigem = true;
            alterar(ordemAntiga, sessao);
         }

      }
      if (!osOrigem) {
         ordemServico.setIdOsOrigem(null);
      }
      gravar(0, ordemServico, sessao);
      return ordemServico;
   }

   /**
    * Returns true when the header's three subtotal discounts do not add up to the items'
    * descontoSubtotal sum. Header 5.00 + 0 + 2.00 = 7.00 against items 3.00 + 3.00 = 6.00 gives
    * true; compareTo ignores scale, so 7.0 and 7.00 count as equal.
    */
   public boolean descontoSubtotalItensDiferenteDoCabecalho(OrdemServico ordem) {
      BigDecimal somaDescontoSubtotalItens;
      boolean liberado = false;

      // Loaded items are used when present; otherwise they are read from the database for the sum
      // only, and that temporary list is then cleared.
      if (ordem.getItens().size() > 0) {
         somaDescontoSubtotalItens = ordem.getItens().stream().map(OrdemServicoItem::getDescontoSubtotal).reduce(BigDecimal.ZERO, BigDecimal::add);
      } else {
         List<OrdemServicoItem> itensOs = OrdemServicoItemRN.getInstance().buscarListaPorIdOrdemServico(ordem.getId());
         somaDescontoSubtotalItens = itensOs.stream().map(OrdemServicoItem::getDescontoSubtotal).reduce(BigDecimal.ZERO, BigDecimal::add);
         itensOs.clear();
      }

      BigDecimal totalDescontos = ordem.getDescontoSubTotal().add(ordem.getDescSubtotalProduto()).add(ordem.getDescSubtotalServico());
      if (totalDescontos.compareTo(somaDescontoSubtotalItens) != 0) {
         liberado = true;
      }
      return liberado;
   }

    /** Liga o evento à ordem de serviço a que se refere. */
    private void atualizaInformacaoEventoNaOrdemServico(OrdemServico ordem, OrdemServicoEvento evento) {
        // Only sets the order id on the in-memory event and saves nothing; a null order or event
        // leaves it untouched.
        if (ordem == null || evento == null) {
            return;
        }
        evento.setIdOrdemServico(ordem.getId());
    }

    /** Carrega os itens da ordem de serviço, com os lotes que a gravação dos itens regrava. */
    public void buscarFilhos(OrdemServico ordem) {
        if (ordem != null && ordem.getId() != null) {
            ordem.setItens(OrdemServicoItemRN.getInstance().buscarListaPorIdOrdemServico(ordem.getId(), true));
        }
    }

    public String getCodigoDavFormatado(Long codigo) {
        return DavRN.getInstance().getCodigoDavFormatado(codigo);
    }


    /**
     * Ordem de servico com os itens (com o tipo produto/servico, os lotes e os numeros de serie, que a tela usa para separa-los
     * e regrava), as imagens e os arquivos carregados.
     */
    public OrdemServico buscarPorIdComFilhos(Long id) {
        // A null id returns null without a query; for a found order the items, images and files
        // are loaded one after another.
        OrdemServico ordemServico = id == null ? null : buscarPorId(id);
        if (ordemServico != null) {
            ordemServico.setItens(OrdemServicoItemRN.getInstance().buscarListaPorIdOrdemServico(id, true));
            ordemServico.setImagens(OrdemServicoImagemCommonRN.getInstance().buscarListaPorIdOrdemServicoTipoArquivo(id, TipoArquivoOS.IMAGEM));
            ordemServico.setArquivos(OrdemServicoImagemCommonRN.getInstance().buscarListaPorIdOrdemServicoTipoArquivo(id, TipoArquivoOS.ARQUIVO));
        }
        return ordemServico;
    }

    /** Ja tem cupom (COO) emitido em ECF: nao pode mais ser alterada. */
    public boolean isImpressoEmEcf(Long id) {
        // A null id or an unknown order gives false; otherwise getCoo() is unboxed and compared
        // with zero.
        OrdemServico ordemServico = id == null ? null : buscarPorId(id);
        return ordemServico != null && ordemServico.getCoo() > 0;
    }


    /** O codigo da ordem de servico e numerico. */
    public OrdemServico buscarPorCodigo(Long codigo) {
        // Numeric overload: null gives null without a query, and other values are converted with
        // String.valueOf and passed to the String overload.
        return codigo == null ? null : buscarPorCodigo(String.valueOf(codigo));
    }


    /** Avisos ao cliente na finalizacao da OS oferecidos no cadastro (o SMS so com a funcionalidade liberada). */
    public List<TipoAvisoFinalizacaoOS> getTiposAvisoFinalizarOS() {
        // Copied into an ArrayList because the list from Arrays.asList cannot shrink; SMS is
        // removed while the SMS feature is inactive, and the remaining entries keep the enum's
        // order.
        List<TipoAvisoFinalizacaoOS> tipos = new ArrayList<>(Arrays.asList(TipoAvisoFinalizacaoOS.values()));
        if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.SMS)) {
            tipos.remove(TipoAvisoFinalizacaoOS.SMS);
        }
        return tipos;
    }
}

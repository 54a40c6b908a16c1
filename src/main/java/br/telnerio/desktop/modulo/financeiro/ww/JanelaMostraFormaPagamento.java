/*
 * Builds a read-only dialog that lists how a financial event was paid. The constructor passes the
 * event id, the historico and observacao texts and a TipoFinanceiro to carregaDados. carregaDados
 * loads the event and takes its destination entries, or the point-of-sale payment forms when
 * carregarPagamentosPdv says so. It turns each entry into a row map and uses buscaMapTipoDocumento
 * to merge entries that match an existing row, then hands all rows to the table in one call. The
 * panel getters and carregaDados share lazily created components, so whichever runs first builds
 * them.
 */
package br.telnerio.desktop.modulo.financeiro.ww;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.EventoFinanceiro;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoEventoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrente;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrenteLancamento;
import br.telnerio.commons.domain.pojo.financeiro.TipoFinanceiro;
import br.telnerio.commons.domain.regranegocio.OperacaoCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.UsuarioRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.ContaCorrenteLancamentoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.ContaCorrenteRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.EventoFinanceiroRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.LocalDateCellRenderer;
import br.telnerio.desktop.LocalDateTimeCellRenderer;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.UnicoTextField;

import java.awt.Dimension;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class JanelaMostraFormaPagamento extends UnicoDialog {
   public static final long serialVersionUID = 8454341339392919326L;

   /**
    * Built on first call to getPanelUsuario and reused after that, so the form is never added
    * twice.
    */
   private UnicoFormPanel<?> panelUsuario;
   private UnicoFormPanel<?> panelGeral;

   // EDIT
   private UnicoTable<HashMap<String, Object>> tableDocumentos;
   private UnicoTextField editUsuario;
   private UnicoTextField editHistorico;
   private UnicoTextArea editObservacao;

   /**
    * Loading runs right after the dialog is set up; the lazy getters create any component that
    * carregaDados touches first.
    */
   public JanelaMostraFormaPagamento(Long idEvento, String observacao, String historico, TipoFinanceiro tipoFinanceiro) {
      super(XorStringDecoderA.decode(""));

      carregaDados(idEvento, observacao, historico, tipoFinanceiro);
   }

   @Override
   protected JPanel criarContentPanel() {
      // Only the relabelled cancel button stays visible, because nothing on this dialog can be
      // confirmed or saved.
      getBotaoOk().setVisible(false);
      getBotaoCancelar().setText(XorStringDecoderA.decode(""));

      // Both sections sit in one form panel, the user data first and the document table below it.
      UnicoFormPanel<?> tabbedPanel = new UnicoFormPanel<>();
      tabbedPanel.add(XorStringDecoderA.decode(""), this.getPanelUsuario(), true);
      tabbedPanel.add(XorStringDecoderA.decode(""), this.getPanelGeral(), true);
      return tabbedPanel;
   }

   public UnicoFormPanel<?> getPanelUsuario() {
      if (panelUsuario == null) {
         panelUsuario = new UnicoFormPanel<>();
         UnicoForm u = new UnicoForm();
         u.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditUsuario(), 50, false,
               true);
         u.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditHistorico(), 100, false,
               true);
         // The 3 after the width of 100 gives the observacao area three rows in the form layout.
         u.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditObservacao(), 100, 3,
               false, true);

         panelUsuario.add(XorStringDecoderA.decode(""), u, true);
      }
      return panelUsuario;
   }

   @Override
   public UnicoFormPanel<?> getPanelGeral() {
      if (panelGeral == null) {
         panelGeral = new UnicoFormPanel<>();
         UnicoTableBotoesPanel tablePanel = new UnicoTableBotoesPanel();
         // A fixed 1024 by 400 preferred size gives the table room for its seven columns.
         tablePanel.setPreferredSize(new Dimension(1024, 400));
         tablePanel.setTable(getTableDocumentos());

         panelGeral.add(XorStringDecoderA.decode(""), tablePanel, true);
      }
      return panelGeral;
   }

   // ==========================================================================================================//
   // Table
   // ======================================================================================================//
   public UnicoTable<HashMap<String, Object>> getTableDocumentos() {
      // Created once, with its columns fixed by getColunas; carregaDados later swaps only the data
      // source.
      if (tableDocumentos == null) {
         tableDocumentos = new UnicoTable<>(getColunas());
      }
      return tableDocumentos;
   }

   /**
    * The order of these seven definitions sets the column order, and each one reads its own key
    * from the row maps that carregaDados builds. The third column renders date-times, the fourth
    * plain dates, and the fifth BigDecimal values with 2 decimals.
    */
   private List<UnicoTableModelTwoColuna> getColunas() {
      List<UnicoTableModelTwoColuna> cols = new ArrayList<>();
      cols.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 134));
      cols.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 120));
      cols.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 100,
            new LocalDateTimeCellRenderer("")));
      cols.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 100,
            new LocalDateCellRenderer("")));
      cols.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 120,
            new BigDecimalCellRenderer(2)));
      cols.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), "", 300));
      cols.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 170));

      return cols;
   }

   /**
    * True only when the event's origin code is 1 and its event type is the BAIXA id. In that case
    * the rows come from the point-of-sale payment forms of the origin id instead of the event's
    * own destinations.
    */
   private boolean carregarPagamentosPdv(EventoFinanceiro ev) {
      if (ev.getOrigem() == 1 && ev.getTipoevento().equals(TipoEventoFinanceiro.BAIXA.getId())) {
         return true;
      }

      return false;
   }

   public void carregaDados(Long idEvento, String observacao, String historico, TipoFinanceiro tipoFinanceiro) {
      // A null or 0 id returns before anything is set, so the table keeps whatever data source it
      // already had.
      if (idEvento == null || idEvento == 0) {
         return;
      }
      getEditHistorico().setValor(historico);
      getEditObservacao().setValor(observacao);
      EventoFinanceiro evento = EventoFinanceiroRN.getInstance().buscarPorId(idEvento);
      List<HashMap<String, Object>> lista = new ArrayList<>();
      if (evento != null) {
         // By default the rows come from the event's own destinations.
         List<FinanceiroDado> destinos = evento.getListaDestinos();
         if (carregarPagamentosPdv(evento)) {
            destinos = OperacaoCommonRN.getInstance().buscarFormasPagamentoPdv(evento.getIdOrigem());

            // substitui o documento da forma de pagamento do PDV pelo documento do destino do evento que o contém
            destinos.forEach(dado -> {
               if (!Util.stringNullOrEmpty(dado.getDocumento())) {
                  String documentoEncodado = evento.getListaDestinos().stream()
                        .filter(destino -> destino.getDocumento() != null
                              && destino.getDocumento().contains(dado.getDocumento()))
                        .map(FinanceiroDado::getDocumento)
                        .findFirst().orElse("");
                  dado.setDocumento(Util.stringNullOrEmpty(documentoEncodado) ? dado.getDocumento() : documentoEncodado);
               }
            });
         }

         HashMap<String, Object> hashMap;
         // When the event has no destination list, no rows are built, even after the destinations
         // were replaced in the point-of-sale case, and the table is cleared.
         if (evento.getListaDestinos() != null) {
            Usuario user = UsuarioRN.getInstance().buscarPorId(evento.getIdUsuario());
            if (user != null) {
               getEditUsuario().setValor(user.getCodigo() + XorStringDecoderA.decode("") + user.getNome());
            }
            for (FinanceiroDado dadoDestino : destinos) {
               // Entries with a type different from the event's type are skipped. Entries with a
               // null type are still shown.
               if (dadoDestino.getTipo() != null && !dadoDestino.getTipo().equals(evento.getTipo())) {
                  continue;
               }
               TipoAcaoFinanceiro acao = dadoDestino.getTipoDocumento() != null
                     ? dadoDestino.getTipoDocumento().getAcao()
                     : null;

               // For the TROCA_ENDOSSO action, the entry expands into one row for each of the
               // event's documents instead of its own row. These rows are never merged with
               // others.
               if (TipoAcaoFinanceiro.TROCA_ENDOSSO.equals(acao)) {
                  for (FinanceiroDado df : evento.getListaDocumentos()) {
                     // Documents whose type equals the id of the TipoFinanceiro argument are left
                     // out.
                     if (df.getTipo().equals(tipoFinanceiro.getId())) {
                        continue;
                     }
                     Entidade entidade = EntidadeRN.getInstance().buscarPorId(df.getIdEntidade());
                     hashMap = new HashMap<>();
                     // Companies (JURIDICA) show the razão social and other people show their
                     // name. Without an entity found, the row has no name entry at all.
                     if (entidade != null) {
                        hashMap.put(XorStringDecoderA.decode(""),
                              TipoPessoa.JURIDICA.equals(entidade.getTipoPessoa())
                                    ? entidade.getRazaoSocial()
                                    : entidade.getNome());
                     }
                     hashMap.put(XorStringDecoderA.decode(""),
                           dadoDestino.getTipoDocumento() != null ? dadoDestino.getTipoDocumento().getId() : null);
                     hashMap.put(XorStringDecoderA.decode(""),
                           dadoDestino.getTipoDocumento() != null ? dadoDestino.getTipoDocumento().getDescricao()
                                 : null);
                     hashMap.put(XorStringDecoderA.decode(""), acao);
                     hashMap.put(XorStringDecoderA.decode(""), df.getDocumento());
                     hashMap.put(XorStringDecoderA.decode(""), df.getRegistro());
                     hashMap.put(XorStringDecoderA.decode(""), df.getVencimento());
                     // Uses the amount paid unless it is null or zero, in which case the nominal
                     // value is used. Both are rounded half-even to 2 decimals.
                     hashMap.put(XorStringDecoderA.decode(""),
                           (Util.bigDecimalNullOrZero(df.getValorPago()) ? df.getValor()
                                 : df.getValorPago()).setScale(2,
                                       RoundingMode.HALF_EVEN));
                     lista.add(hashMap);
                  }
                  continue;
               }

               Entidade entidade = EntidadeRN.getInstance().buscarPorId(dadoDestino.getIdEntidade());
               boolean novo = false;
               Long idTipoDocumento = dadoDestino.getTipoDocumento() != null ? dadoDestino.getTipoDocumento().getId()
                     : null;
               // Looks for an existing row with the same document, emission date, due date and
               // document type. If one is found, this entry's value is added to that row rather
               // than creating a new one.
               hashMap = buscaMapTipoDocumento(lista, idTipoDocumento, dadoDestino.getDocumento(),
                     dadoDestino.getEmissao(),
                     dadoDestino.getVencimento());
               if (hashMap == null) {
                  novo = true;
                  hashMap = new HashMap<String, Object>();
                  // Unlike the endorsement rows, this name entry always takes the razão social,
                  // for any kind of person.
                  hashMap.put(XorStringDecoderA.decode(""), entidade != null ? entidade.getRazaoSocial() : null);
                  hashMap.put(XorStringDecoderA.decode(""),
                        dadoDestino.getTipoDocumento() != null ? dadoDestino.getTipoDocumento().getId() : null);
                  hashMap.put(XorStringDecoderA.decode(""),
                        dadoDestino.getTipoDocumento() != null ? dadoDestino.getTipoDocumento().getDescricao() : null);
                  hashMap.put(XorStringDecoderA.decode(""),
                        acao);
                  hashMap.put(XorStringDecoderA.decode(""), dadoDestino.getDocumento());
                  hashMap.put(XorStringDecoderA.decode(""), dadoDestino.getRegistro());
                  hashMap.put(XorStringDecoderA.decode(""), dadoDestino.getVencimento());

                  Long idContaCorrente = dadoDestino.getIdContaCorrente();
                  // The account of a linked lancamento takes precedence over the account stored on
                  // the entry. The entry's own account is kept when the lancamento id is null or
                  // zero, or when the lancamento is not found.
                  if (!Util.longNullOuZero(dadoDestino.getIdContaCorrenteLancamento())) {
                     ContaCorrenteLancamento ccl = ContaCorrenteLancamentoRN.getInstance()
                           .buscarPorId(dadoDestino.getIdContaCorrenteLancamento());
                     if (ccl != null) {
                        idContaCorrente = ccl.getIdcontacorrente();
                     }
                  }
                  if (!Util.longNullOuZero(idContaCorrente)) {
                     ContaCorrente cc = ContaCorrenteRN.getInstance().buscarPorId(idContaCorrente);
                     if (cc != null) {
                        hashMap.put(XorStringDecoderA.decode(""), cc.getDescricao());
                     }
                  }
               }

               // A new row has no amount yet, so accumulation starts from zero.
               BigDecimal vl = (BigDecimal) hashMap.get(XorStringDecoderA.decode(""));
               if (vl == null) {
                  vl = BigDecimal.ZERO;
               }

               // Adds the value when it is above zero and otherwise the amount paid, rounded
               // half-even to 2 decimals. Example: two matching entries of 10.005 and 5 become
               // 10.00 plus 5.00, giving 15.00 on one row.
               vl = vl.add(dadoDestino.getValor() != null && dadoDestino.getValor().compareTo(BigDecimal.ZERO) > 0
                     ? dadoDestino.getValor().setScale(2, RoundingMode.HALF_EVEN)
                     : dadoDestino.getValorPago().setScale(2, RoundingMode.HALF_EVEN));

               hashMap.put(XorStringDecoderA.decode(""), vl);

               // A matched row is already in the list and was updated in place, so only new rows
               // are appended.
               if (novo) {
                  lista.add(hashMap);
               }
            }
         }
      }
      // This is also reached when the event is not found, in which case the table gets an empty
      // list.
      getTableDocumentos().setFonteDados(lista);
      getTableDocumentos().fireTableDataChanged();
   }

   /**
    * Does a linear scan and returns the first row whose document, emission date, due date and type
    * id all match, or null when fonteDados is null or nothing matches.
    */
   public HashMap<String, Object> buscaMapTipoDocumento(List<HashMap<String, Object>> fonteDados, Long idTipo,
         String documento, LocalDate emissao, LocalDate vencimento) {
      HashMap<String, Object> retorno = null;
      if (fonteDados != null) {
         // A null type id is compared as 0, and rows without a type entry also count as 0.
         if (idTipo == null) {
            idTipo = 0L;
         }

         for (HashMap<String, Object> it : fonteDados) {

            // Two null documents count as equal, and dates are compared through Util.equals.
            if ((documento == null && it.get(XorStringDecoderA.decode("")) == null
                  || (documento != null && documento.equals(it.get(XorStringDecoderA.decode("")))))
                  && Util.equals(emissao, it.get(XorStringDecoderA.decode("")))
                  && Util.equals(vencimento, it.get(XorStringDecoderA.decode("")))
                  && idTipo.equals(it.getOrDefault(XorStringDecoderA.decode(""), 0L))) {
               retorno = it;
               break;
            }
         }
      }
      return retorno;
   }

   /**
    * Field lengths and the disabled state keep all three text components display-only.
    * carregaDados fills them through setValor.
    */
   public UnicoTextField getEditUsuario() {
      if (editUsuario == null) {
         editUsuario = new UnicoTextField(50, XorStringDecoderA.decode(""));
         editUsuario.setEnabled(false);
      }
      return editUsuario;
   }

   public UnicoTextField getEditHistorico() {
      if (editHistorico == null) {
         editHistorico = new UnicoTextField(150, XorStringDecoderA.decode(""));
         editHistorico.setEnabled(false);
      }
      return editHistorico;
   }

   /**
    * The observacao area is set to 20 columns and 5 rows and cannot be edited.
    */
   public UnicoTextArea getEditObservacao() {
      if (editObservacao == null) {
         editObservacao = new UnicoTextArea(XorStringDecoderA.decode(""));
         editObservacao.setColumns(20);
         editObservacao.setRows(5);
         editObservacao.setEnabled(false);
      }
      return editObservacao;
   }

}

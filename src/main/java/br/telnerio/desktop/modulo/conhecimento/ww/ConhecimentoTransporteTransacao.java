/*
 * Transaction window for a transport document that is stored as a NotaFiscal through NotaFiscalRN.
 * setIdBinding fills the form. When getModo is not 0 it loads the record for the bound id and
 * keeps that id in idConhecimentoOriginal. In mode 0 it applies default tax codes and, if given,
 * the origin note. getObjeto stamps the series and document type onto the form's object.
 * verificaGravar validates the cost-centre apportionment where the chart-of-accounts entry demands
 * it. After the base save, grava reverses and rewrites the financial entries, saves apportionments
 * and linked notes, and apportions the freight over note items, choosing steps by mode and by the
 * licensed features. criaTransacaoFilha prefills the form from another NotaFiscal.
 */
package br.telnerio.desktop.modulo.conhecimento.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.ConhecimentoEntradaNota;
import br.telnerio.commons.domain.pojo.EventoFinanceiro;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.HierarquiaPlanoContas;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.regranegocio.CentroCustoRateioCommonRN;
import br.telnerio.commons.domain.regranegocio.RateioConhecimentoItemNotaAntigoRN;
import br.telnerio.commons.domain.regranegocio.RateioConhecimentoItemNotaRN;
import br.telnerio.commons.modulo.conhecimento.regranegocio.ConhecimentoEntradaNotaRN;
import br.telnerio.commons.modulo.financeiro.centrocusto.enuns.OrigemRateioCentroCusto;
import br.telnerio.commons.modulo.financeiro.centrocusto.enuns.TipoRateioCentroCusto;
import br.telnerio.commons.modulo.financeiro.centrocusto.regranegocio.CentroCustoRateioRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.EventoFinanceiroRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.HierarquiaPlanoContasRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public class ConhecimentoTransporteTransacao extends JanelaTransacao<ConhecimentoTransporteView> {

    /**
     * Set by setIdBinding only when the mode is not 0. grava uses it to reverse the earlier
     * financial entry of that record, also only when the mode is not 0.
     */
    private Long idConhecimentoOriginal;
    /**
     * Optional note passed in by the caller. When it is non-null and the mode is 0, setIdBinding
     * makes it the only row of the notes table and copies its entry emission date.
     */
    private ConhecimentoEntradaNota notaOrigemConhecimentos;

    public ConhecimentoTransporteTransacao(String tituloJanela, String nomeFormulario, ConhecimentoEntradaNota notaOrigemConhecimentos) {
        super(tituloJanela, nomeFormulario);
        this.notaOrigemConhecimentos = notaOrigemConhecimentos;
        setFormPanel(new ConhecimentoTransporteView());

        setRegraNegocio(NotaFiscalRN.getInstance());
        // Moving focus off the save button as the pointer enters it makes the field that had focus
        // lose it before the click, so its focus-lost handling runs before saving.
        this.getBtnGravar().addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                getBtnGravar().transferFocus();
                super.mouseEntered(e);
            }
        });
    }
    @Override
    protected void grava(Sessao sessao) throws UnicoMensagemUsuarioException {
        // The base save runs first; getObjetoGravado then gives the saved record whose id the
        // later steps attach data to.
        super.grava(sessao); 
        NotaFiscal ctrc = (NotaFiscal) getObjetoGravado();


        // In every mode except 0, the previous financial entry of the original id is reversed
        // before any new one is written, so old and new never coexist. In mode 2 the reversal is
        // the only financial step.
        if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FINANCEIRO_CONHECIMENTO_ENTRADA) && getModo() != 0){
            EventoFinanceiroRN.getInstance().estornaFinanceiroConhecimentoEntrada(idConhecimentoOriginal, sessao);
        }
        // Modes 0 and 1 rewrite the cost-centre apportionments under the saved id.
        if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FINANCEIRO_CONHECIMENTO_ENTRADA) && (getModo() == 0 || getModo() == 1)){
            CentroCustoRateioCommonRN.getInstance().gravarRateios(sessao, ctrc.getRateiosCentroCusto(), OrigemRateioCentroCusto.CONHECIMENTO_TRANSPORTE,  ctrc.getId());

            // A financial entry is created only when a due date is filled in; with no due date the
            // document is saved without one.
            if(getFormPanel().getEditDataVencimento().getLocalDate() !=null){
                EventoFinanceiroRN.getInstance().gravarFinanceiroConhecimentoEntrada(Contexto.getInstance().getSessao(), ctrc, getFormPanel().getEditDataVencimento().getLocalDate());
            }
        }

        // The list of linked notes from the form is saved against the saved document's id in modes
        // 0 and 1.
        if(getModo() == 0 || getModo() == 1) {
            ConhecimentoEntradaNotaRN.getInstance().gravarLista(sessao, getObjetoGravado().getId(), getFormPanel().getNotas());
        }

        // Outside mode 2 the freight is apportioned over note items. With GESTAO_CUSTO_PRECO off,
        // the older rule runs for both modes. With it on, mode 0 uses incluirConhecimento and mode
        // 1 uses alterarConhecimento. Mode 2 instead deletes the cost-centre apportionments.
        if (getModo() != 2) {
            if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)) {
                RateioConhecimentoItemNotaAntigoRN.getInstance().ratearConhecimento(sessao, (NotaFiscal) getObjetoGravado(), getFormPanel().getNotas(), null);
            } else {
                if (getModo() == 0) {
                    RateioConhecimentoItemNotaRN.getInstance().incluirConhecimento(sessao, (NotaFiscal) getObjetoGravado(), getFormPanel().getNotas());
                } else if (getModo() == 1) {
                    RateioConhecimentoItemNotaRN.getInstance().alterarConhecimento(sessao, (NotaFiscal) getObjetoGravado(), getFormPanel().getNotas());
                }
            }
        }else{
            CentroCustoRateioCommonRN.getInstance().excluirRateios(sessao, OrigemRateioCentroCusto.CONHECIMENTO_TRANSPORTE, ctrc.getId());
        }
    }

    @Override
    protected AbstractPojo getObjeto() throws UnicoMensagemUsuarioException {
        // The base object may be null, and then it is returned untouched. The series receives the
        // selected model's id, which setIdBinding and criaTransacaoFilha later map back to a
        // ModeloNotaFiscal through EnumUtils.getPorId.
        NotaFiscal nota = (NotaFiscal) super.getObjeto();
        if (nota != null) {
            nota.setSerie(((ModeloNotaFiscal) getFormPanel().getComboModeloNotaFiscal().getSelectedItem()).getId());
            nota.setTipoDocumento(TipoNotaFiscal.CONHECIMENTO_TRANSPORTE);
        }
        return nota;
    }

    @Override
    public void setIdBinding(Object id) throws UnicoMensagemUsuarioException {
        // The base binding runs first so the panel already holds the loaded object read below; the
        // old note number is cleared for every mode.
        super.setIdBinding(id);
        getFormPanel().setNumeroNotaAntigo(null);
        if (getModo() != 0) {
            idConhecimentoOriginal = (Long) id;
            // Reloads the record by id; if nothing is found, the financial, model and cost-centre
            // filling is skipped.
            NotaFiscal ctrc = (NotaFiscal) NotaFiscalRN.getInstance().buscarPorId((Long) id);     

            if (ctrc != null) {
                if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FINANCEIRO_CONHECIMENTO_ENTRADA)){
                    // Only the first destination of the financial event supplies the due date; the
                    // loop breaks after one pass.
                    EventoFinanceiro eventoFinanceiro=EventoFinanceiroRN.getInstance().buscarPorIdOrigem(ctrc.getId(), -8);
                    if(eventoFinanceiro != null && eventoFinanceiro.getListaDestinos() != null) {
                        for(FinanceiroDado finDado : eventoFinanceiro.getListaDestinos()){
                            getFormPanel().getEditDataVencimento().setValor(finDado.getVencimento());
                            break;
                        }   
                    }
                }
                ModeloNotaFiscal modelo = (ModeloNotaFiscal) EnumUtils.getPorId(ModeloNotaFiscal.class, ctrc.getSerie());
                getFormPanel().getComboModeloNotaFiscal().setValor(modelo);

                // The access-key field is enabled only for the electronic transport model outside
                // mode 2. When the transaction is not editable its state is left as it was.
                if (isTranscaoEditavel()) {
                    if (modelo != null && modelo.equals(ModeloNotaFiscal.CONHECIMENTO_TRANSPORTE_ELETRONICO) && getModo() != 2) {
                        getFormPanel().getEditChaveAcesso().setEnabled(true);

                    } else {
                        getFormPanel().getEditChaveAcesso().setEnabled(false);
                    }
                }
                // Radio buttons and saved apportionments are loaded only when the
                // chart-of-accounts entry requires a cost centre. The base value is set to the
                // note total whenever the panel uses chart of accounts and cost centre.
                if(getFormPanel().isUtilizaPlanoContasCentroCusto()) {
                    getFormPanel().getPanelRateioCentroCusto().setPlanoContas(getFormPanel().getObjetoOriginal().getIdPlanoContas());
                    HierarquiaPlanoContas hierarquiaPlanoContas;
                    if ((hierarquiaPlanoContas = HierarquiaPlanoContasRN.getInstance().buscarPorId(getFormPanel().getObjetoOriginal().getIdPlanoContas())) != null) {
                        if(hierarquiaPlanoContas.isCentroCustoObrigatorio()) {
                            getFormPanel().getPanelRateioCentroCusto().getPainelRateio().getRadioPercentual().setSelected(TipoRateioCentroCusto.PERCENTUAL.equals(getFormPanel().getObjetoOriginal().getTipoRateioCentroCusto()));
                            getFormPanel().getPanelRateioCentroCusto().getPainelRateio().getRadioValor().setSelected(TipoRateioCentroCusto.VALOR.equals(getFormPanel().getObjetoOriginal().getTipoRateioCentroCusto()));
                            getFormPanel().getPanelRateioCentroCusto().getPainelRateio().setRateiosCentrosCustos(CentroCustoRateioRN.getInstance().buscaRateios(OrigemRateioCentroCusto.CONHECIMENTO_TRANSPORTE, ctrc.getId()));
                        }
                    }
                    getFormPanel().getPanelRateioCentroCusto().setValorBase(ctrc.getValorTotalNota());
                }
            }
        } else { 
            // New documents get a default ICMS situation code: the Simples Nacional combo for such
            // branches, the regular combo otherwise. The access key starts disabled.
            if (Contexto.getInstance().getFilial().isSimplesNacional()) {
                getFormPanel().getComboCstIcmsSn().setValor(CstSNICMS.TRIBUTADO_COM_PERMISSAO_CREDITO);
            } else {
                getFormPanel().getComboCstIcms().setValor(CstICMS.TRIBUTADO_INTEGRALMENTE);
            }
            getFormPanel().getEditChaveAcesso().setEnabled(false);
        }
        // In mode 0 the apportionment panel is cleared even without an origin note. With an origin
        // note, the plan of accounts is also reset.
        if (getModo() == 0) {
            if (notaOrigemConhecimentos != null) {
                List<ConhecimentoEntradaNota> notas = new ArrayList<>();
                notas.add(notaOrigemConhecimentos);
                getFormPanel().getTableNotas().setFonteDados(notas);
                getFormPanel().getEditDataEntrada().setValor(notaOrigemConhecimentos.getEmissaoEntrada());
                getFormPanel().getPanelRateioCentroCusto().setPlanoContas(null);
            }
            getFormPanel().getPanelRateioCentroCusto().getPainelRateio().limparComponentes();
        }
    }

    /**
     * Fills the form from notaFiscal, sets the given due date and today as entry date, and adds
     * each note of listaNotas; a null list adds none. The model and access-key step matches
     * setIdBinding, so the mode should be set before calling.
     */
    public void criaTransacaoFilha(NotaFiscal notaFiscal, LocalDate vencimento, List<NotaFiscal> listaNotas) throws UnicoMensagemUsuarioException {
        getFormPanel().populaView(notaFiscal);
        getFormPanel().getEditDataVencimento().setValor(vencimento);
        getFormPanel().getEditDataEntrada().setValor(DataHoraFactory.getData());
        if (listaNotas != null) {
            for (NotaFiscal nota : listaNotas) {
                getFormPanel().adicionarNota(nota);
            }
        }
        ModeloNotaFiscal modelo = (ModeloNotaFiscal) EnumUtils.getPorId(ModeloNotaFiscal.class, notaFiscal.getSerie());
        getFormPanel().getComboModeloNotaFiscal().setValor(modelo);

        if (isTranscaoEditavel()) {
            if (modelo != null && modelo.equals(ModeloNotaFiscal.CONHECIMENTO_TRANSPORTE_ELETRONICO) && getModo() != 2) {
                getFormPanel().getEditChaveAcesso().setEnabled(true);
            } else {
                getFormPanel().getEditChaveAcesso().setEnabled(false);
            }
        }
    }

    @Override
    protected void verificaGravar() throws UnicoMensagemUsuarioException {
        // Builds the object through getObjeto, so the series and type are already applied. The
        // apportionment is validated only when the panel uses chart of accounts and cost centre,
        // the plan id is neither null nor zero, and its entry is found and requires a cost centre.
        NotaFiscal notaFiscal = (NotaFiscal) getObjeto();
        if(getFormPanel().isUtilizaPlanoContasCentroCusto()
          && !Util.longNullOuZero(notaFiscal.getIdPlanoContas())) {
            HierarquiaPlanoContas hierarquiaPlanoContas = HierarquiaPlanoContasRN.getInstance().buscarPorId(notaFiscal.getIdPlanoContas());
            if(hierarquiaPlanoContas != null){
                if (hierarquiaPlanoContas.isCentroCustoObrigatorio()) {
                    getFormPanel().getPanelRateioCentroCusto().getPainelRateio().validaRateio();
                }
            }
        }

        // The base checks run only after the cost-centre validation above.
        super.verificaGravar();
    }

}

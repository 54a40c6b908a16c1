/*
 * Runs a transaction window over a ConhecimentoTransporteView for one ConhecimentoTransporte whose
 * TipoCte is fixed at construction, and adds previous/next step buttons bound to F7 and F8.
 * setIdBinding loads the record and its child lists into the view's tables, prefills fields from
 * an origin record depending on the mode and TipoCte, and decides which fields stay editable.
 * configuraCampos and desabilitaComponentesCteComplementar narrow editability further. getObjeto
 * copies the tables back into the pojo, and validaForm adds list and financial checks after the
 * base validation. The origin record, conhecimentoOrigem, is shared state: it is given to the
 * constructor or looked up from the record's idConhecimentoOrigem, and read by later steps.
 */
package br.telnerio.desktop.modulo.cte.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoTransporte;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoTransporteNota;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.FormaPagamentoConhecimento;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.TipoCte;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.TipoServico;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.TomadorServico;
import br.telnerio.commons.domain.regranegocio.ConhecimentoObsContribuinteCommonRN;
import br.telnerio.commons.domain.regranegocio.ConhecimentoOutrosDocumentosCommonRN;
import br.telnerio.commons.domain.regranegocio.ConhecimentoTransporteEmissorDocumentoAnteriorCommonRN;
import br.telnerio.commons.modulo.cte.regranegocio.ConhecimentoComponenteRN;
import br.telnerio.commons.modulo.cte.regranegocio.ConhecimentoTransporteCargaRN;
import br.telnerio.commons.modulo.cte.regranegocio.ConhecimentoTransporteEntregaSimplificadaRN;
import br.telnerio.commons.modulo.cte.regranegocio.ConhecimentoTransporteLacreRN;
import br.telnerio.commons.modulo.cte.regranegocio.ConhecimentoTransporteNotaRN;
import br.telnerio.commons.modulo.cte.regranegocio.ConhecimentoTransportePedagioRN;
import br.telnerio.commons.modulo.cte.regranegocio.ConhecimentoTransporteRN;
import br.telnerio.commons.modulo.cte.regranegocio.ConhecimentoTransporteVeiculoRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.sistema.JanelaTransacao;

import java.awt.Container;
import java.awt.event.KeyEvent;
import java.util.List;

import unnamed.XorStringDecoderA;

public class ConhecimentoTransporteTransacao extends JanelaTransacao<ConhecimentoTransporteView> {

    /**
     * Created lazily by getBotaoAnterior and getBotaoProximo, so always reach them through those
     * getters; the listener is attached once, on creation.
     */
    private UnicoButton botaoAnterior;
    private UnicoButton botaoProximo;
    /**
     * Final for the window's life. It selects the view layout, which child tables are read and
     * written, which fields are prefilled, and which validation rules apply.
     */
    private final TipoCte tipoCte;
    /**
     * May be null. setIdBinding overwrites it in every mode except 7 when a record is loaded, and
     * getObjeto fills it when it is still null.
     */
    private ConhecimentoTransporte conhecimentoOrigem;

    public ConhecimentoTransporteTransacao(String title, String subTitle, TipoCte tipoCte, ConhecimentoTransporte conhecimentoOrigem) {
        super(title, subTitle);

        this.tipoCte = tipoCte;
        this.conhecimentoOrigem = conhecimentoOrigem;

        // The view is built with the same tipoCte, so its tables and tabs match the rules this
        // class applies to that type.
        setFormPanel(new ConhecimentoTransporteView(tipoCte));
        setRegraNegocio(ConhecimentoTransporteRN.getInstance());

        // The buttons sit at action positions 0 and 1, and F7 and F8 run the same action as a
        // click on each button.
        addButtonAcao(getBotaoAnterior(), 0);
        configuraTeclaAtalho(KeyEvent.VK_F7, getBotaoAnterior().getActionPerformed());

        addButtonAcao(getBotaoProximo(), 1);
        configuraTeclaAtalho(KeyEvent.VK_F8, getBotaoProximo().getActionPerformed());
    }

    /**
     * Completes the pojo built by the base class from the form. It applies type-specific defaults,
     * links the origin record, and replaces the child lists with the current contents of the
     * view's tables.
     */
    @Override
    protected AbstractPojo getObjeto() throws UnicoMensagemUsuarioException {
        ConhecimentoTransporte conhecimento = (ConhecimentoTransporte) super.getObjeto();
        if (conhecimento != null) {
            // The window's type is forced only in modes 0 and 7, so a record bound in any other
            // mode keeps the type it was stored with.
            if (getModo() == 0 || getModo() == 7) {
                conhecimento.setTipoCte(tipoCte);
            }

            // For ANULACAO_VALORES, these three keys are cleared on every build, so whatever the
            // form bound to them is dropped.
            if (tipoCte.equals(TipoCte.ANULACAO_VALORES)) {
                conhecimento.setChaveCTeAnulacao(null);
                conhecimento.setChaveCTeTomador(null);
                conhecimento.setChaveNFeTomador(null);
            }

            // This lookup uses the pojo's own idConhecimentoOrigem. If it finds nothing, the
            // pojo's origin id is left as the form bound it.
            if (conhecimentoOrigem == null) {
                conhecimentoOrigem = ConhecimentoTransporteRN.getInstance().buscarPorId(conhecimento.getIdConhecimentoOrigem());
            }

            if (conhecimentoOrigem != null) {
                conhecimento.setIdConhecimentoOrigem(conhecimentoOrigem.getId());
            }

            // In a complement, payment form and financial flag default to OUTROS and NAO only when
            // still null. The tomador is then always taken from the origin, overriding the form's
            // value.
            if (TipoCte.COMPLEMENTO_VALORES.equals(tipoCte)) {
                if (conhecimento.getFormaPagamento() == null) {
                    conhecimento.setFormaPagamento(FormaPagamentoConhecimento.OUTROS);
                }

                if (conhecimento.getPossuiValorFinanceiro() == null) {
                    conhecimento.setPossuiValorFinanceiro(EnumSimNao.NAO);
                }

                if (conhecimentoOrigem != null) {
                    conhecimento.setTomadorServico(conhecimentoOrigem.getTomadorServico());
                    conhecimento.setIdTomadorOutros(conhecimentoOrigem.getIdTomadorOutros());
                }
            }

            // Simplified types carry entregas in place of componentes and notas; the list not set
            // here keeps whatever the base class produced.
            if (!tipoCte.isSimplificado()) {
                conhecimento.setComponentes(getFormPanel().getTableComponentes().getFonteDados());
                conhecimento.setNotasFiscais(getFormPanel().getTableNotas().getFonteDados());
            } else {
                conhecimento.setEntregas(getFormPanel().getTableEntrega().getFonteDados());
            }

            // These lists are replaced from their tables whatever the type, so an empty table
            // yields the table's source list rather than the stored one.
            conhecimento.setOutrosDocumentos(getFormPanel().getTableOutrosDocumentos().getFonteDados());
            conhecimento.setDuplicatas(getFormPanel().getTableFinanceiroDado().getFonteDados());
            conhecimento.setCargas(getFormPanel().getTableCargas().getFonteDados());
            conhecimento.setLacres(getFormPanel().getTableLacres().getFonteDados());
            conhecimento.setVeiculos(getFormPanel().getTableVeiculos().getFonteDados());
            conhecimento.setPedagios(getFormPanel().getTablePedagio().getFonteDados());
            // Previous issuers are copied only when the chosen service type requires previous
            // documents; otherwise the base value is kept.
            if (conhecimento.getTipoServico().isPossuiDocumetosAnteriores()) {
                conhecimento.setEmissoresAnteriores(getFormPanel().getTableEmissoresAnteriores().getFonteDados());
            }
            conhecimento.setObservacoesContribuinte(getFormPanel().getTableObservacoesContribuinte().getFonteDados());
        }

        return conhecimento;
    }

    /**
     * After the base binding, this loads the record by id, sets button and field states, and fills
     * the view from the origin record and the child tables. In mode 0 it returns after the prefill
     * and defaults, so no child table is loaded for that mode.
     */
    @Override
    public void setIdBinding(Object id) throws UnicoMensagemUsuarioException {
        super.setIdBinding(id);

        boolean globalizado = false;
        ConhecimentoTransporte conhecimento = null;

        // A null or zero id skips the lookup, which leaves conhecimento null and globalizado false
        // for the rest of the method.
        if (!Util.longNullOuZero((Long) id)) {
            conhecimento = ConhecimentoTransporteRN.getInstance().buscarPorId((Long) id);

            // Globalizado counts only in mode 1. In other modes a globalized record does not relax
            // the required fields or unlock the parties.
            globalizado = getModo() == 1 && conhecimento.isGlobalizado();
        }

        // Anterior is always disabled here. Proximo is enabled only in modes 0, 1 and 7, so any
        // other mode cannot step forward.
        getBotaoAnterior().setEnabled(false);
        getBotaoProximo()
                .setEnabled(
                        getModo() == 0 || getModo() == 1
                                || getModo() == 7);

        if (globalizado) {
            getFormPanel().getEditRemetente().setObrigatorio(false);
            getFormPanel().getEditDestinatario().setObrigatorio(false);
        }

        // The previous-documents tab is closed in mode 0. Otherwise it follows the service type of
        // the view's original object, and stays unchanged when that object is null.
        if (getModo() == 0) {
            getFormPanel().habilitarAbaDocumentosAnteriores(false);
        } else {
            if (getFormPanel().getObjetoOriginal() != null) {
                getFormPanel().habilitarAbaDocumentosAnteriores(
                        getFormPanel().getObjetoOriginal().getTipoServico().isPossuiDocumetosAnteriores());
            }
        }

        // Number and model are locked in every mode but 2, and the ICMS components are refreshed
        // to match.
        if (getModo() != 2) {
            getFormPanel().getEditNumeroConhecimento().setEnabled(false);
            getFormPanel().getComboModeloNotaFiscal().setEnabled(false);
            getFormPanel().atualizarComponentesICMS();
        }

        // Outside mode 7, the origin is reloaded from the stored record and replaces the
        // constructor's value. If no record was loaded, the constructor's origin is kept.
        if (getModo() != 7) {
            if (conhecimento != null) {
                conhecimentoOrigem = ConhecimentoTransporteRN.getInstance().buscarPorId(conhecimento.getIdConhecimentoOrigem());

                if (conhecimentoOrigem != null) {
                    getFormPanel().getEditNumeroCTeComplementado().setValor(conhecimentoOrigem.getNumeroConhecimento());
                    getFormPanel().getEditSerieCTeComplementado().setValor(conhecimentoOrigem.getSerie());
                    getFormPanel().getEditChaveCTeComplementado().setValor(conhecimentoOrigem.getChaveAcesso());
                }
            }
        }

        // Prefill for modes 0 and 7. A complement copies parties, route, tomador, natureza, serie
        // and contributor type from the origin and then locks them.
        if (getModo() == 0 || getModo() == 7) {
            if (TipoCte.COMPLEMENTO_VALORES.equals(tipoCte) && conhecimentoOrigem != null) {
                Entidade fisJurRemetente = EntidadeRN.getInstance().buscarPorId(conhecimentoOrigem.getIdRemetente());
                Entidade fisJurDestinatario = EntidadeRN.getInstance().buscarPorId(conhecimentoOrigem.getIdDestinatario());
                Entidade fisJurExpedidor = EntidadeRN.getInstance().buscarPorId(conhecimentoOrigem.getIdExpedidor());
                Entidade fisJurRecebedor = EntidadeRN.getInstance().buscarPorId(conhecimentoOrigem.getIdRecebedor());

                getFormPanel().atualizaEntidades(fisJurRemetente, fisJurDestinatario, fisJurExpedidor, fisJurRecebedor, false);

                getFormPanel().getEditNumeroCTeComplementado().setValor(conhecimentoOrigem.getNumeroConhecimento());
                getFormPanel().getEditSerieCTeComplementado().setValor(conhecimentoOrigem.getSerie());
                getFormPanel().getEditChaveCTeComplementado().setValor(conhecimentoOrigem.getChaveAcesso());
                getFormPanel().getComboEstadoOrigem().setValor(conhecimentoOrigem.getIdEstadoOrigem());
                getFormPanel().getComboCidadeOrigem().setValor(conhecimentoOrigem.getIdCidadeOrigem());
                getFormPanel().getComboEstadoDestino().setValor(conhecimentoOrigem.getIdEstadoDestino());
                getFormPanel().getComboCidadeDestino().setValor(conhecimentoOrigem.getIdCidadeDestino());
                getFormPanel().getComboTomador().setValor(conhecimentoOrigem.getTomadorServico());
                getFormPanel().getEditTomador().setValor(conhecimentoOrigem.getIdTomadorOutros());
                getFormPanel().getComboNaturezaOperacao().setValor(conhecimentoOrigem.getIdNaturezaOperacao());
                getFormPanel().getComboSerie().setValor(conhecimentoOrigem.getIdSerieConhecimentoTransporte());
                getFormPanel().getComboTipoContribuinte().setValor(conhecimentoOrigem.getTipoContribuinte());

                desabilitaComponentesCteComplementar();
            } else if ((tipoCte.isSubstituto() || TipoCte.ANULACAO_VALORES.equals(tipoCte)) && conhecimentoOrigem != null) {
                getFormPanel().getEditNumeroCTeComplementado().setValor(conhecimentoOrigem.getNumeroConhecimento());
                getFormPanel().getEditSerieCTeComplementado().setValor(conhecimentoOrigem.getSerie());
                getFormPanel().getEditChaveCTeComplementado().setValor(conhecimentoOrigem.getChaveAcesso());
            }

            // A substitute carries over the origin's annulment key.
            if (this.tipoCte.isSubstituto()) {
                getFormPanel().getEditChaveCTeAnulacao().setValor(conhecimentoOrigem.getChaveCTeAnulacao());
            }

            // This runs after the complement prefill, so the serie copied from the origin is
            // replaced by the branch's property 206.
            getFormPanel().getComboSerie().setValor(
                    PropriedadeRN.getInstance().getPropriedadeLong(Contexto.getInstance().getFilial(), 206)
            );

            // An annulment keeps the origin's natureza when it has one; otherwise the combo keeps
            // its current value.
            if (tipoCte.equals(TipoCte.ANULACAO_VALORES) && conhecimentoOrigem.getIdNaturezaOperacao() != null) {
                getFormPanel().getComboNaturezaOperacao().setValor(conhecimentoOrigem.getIdNaturezaOperacao());
            }

            // The emission time is set to now, and the number is loaded after the serie combo has
            // been set.
            getFormPanel().getEditDataHoraEmissao().setValor(DataHoraFactory.getDataHora());
            getFormPanel().carregaNumeroConhecimento();

            // Mode 0 only: the payment condition comes from branch property 208.
            if (getModo() == 0) {
                getFormPanel().getComboCondicaoPagamento().setValor(
                        PropriedadeRN.getInstance()
                                .getPropriedadeLong(Contexto.getInstance().getFilial(), 208)
                );

                // For NORMAL, natureza comes from property 207 and falls back to 227. For example,
                // if 207 is 0 and 227 is 15, then 15 is used. If both are null or zero, the
                // observation is not updated and the combo receives that empty value.
                if (tipoCte.equals(TipoCte.NORMAL)) {
                    Long codigoNatureza = PropriedadeRN.getInstance().getPropriedadeLong(Contexto.getInstance().getFilial(),
                                                                                         207);
                    if (Util.longNullOuZero(codigoNatureza)) {
                        codigoNatureza = PropriedadeRN.getInstance().getPropriedadeLong(Contexto.getInstance().getFilial(),
                                                                                        227);
                    }
                    if (!Util.longNullOuZero(codigoNatureza)) {
                        NaturezaOperacao natureza = NaturezaOperacaoRN.getInstance().buscarPorId(codigoNatureza);
                        getFormPanel().atualizaObservacao(natureza);
                    }
                    getFormPanel().getComboNaturezaOperacao().setValor(codigoNatureza);
                }
                // Returning here skips every child table load, so a record in mode 0 starts with
                // the tables as the view built them.
                return;
            }
        }

        // An annulment shows the financial rows of the origin record, not of the id being bound.
        if (tipoCte.equals(TipoCte.ANULACAO_VALORES)) {
            // Busca o financeiro do conhecimento de origem
            getFormPanel().getTableFinanceiroDado().setFonteDados(
                    ConhecimentoTransporteRN.getInstance().buscaFinanceiro(conhecimentoOrigem.getId()));
        } else {
            getFormPanel().getTableFinanceiroDado().setFonteDados(
                    ConhecimentoTransporteRN.getInstance().buscaFinanceiro((Long) id));
        }

        // Notes are fetched once and reused both for the table and for the XML checks below.
        List<ConhecimentoTransporteNota> listaNotas = ConhecimentoTransporteNotaRN.getInstance().buscaListaPorConhecimento((Long) id);

        if (getModo() == 1 || getModo() == 7) {
            if (conhecimento != null) {
                // In modes 1 and 7, the tomador edit becomes enabled and required when the tomador
                // is OUTROS or the record is simplified.
                if (TomadorServico.OUTROS.equals(conhecimento.getTomadorServico()) || conhecimento.isSimplificado()) {
                    getFormPanel().getEditTomador().setEnabled(true);
                    getFormPanel().getEditTomador().setObrigatorio(true);
                }
            }
            // Any note that has an XML file locks the globalizado checkbox.
            if (listaNotas.stream().anyMatch(c -> {
                if (c.getArquivoXml() != null) {
                    return true;
                } else {
                    return false;
                }
            })) {
                getFormPanel().getCheckGlobalizado().setEnabled(false);
            }
        }
        getFormPanel().getTableNotas().setFonteDados(listaNotas);

        // Simplified types load entregas, passing whether the mode is 7. Other types load
        // componentes and outros documentos instead.
        if (!tipoCte.isSimplificado()) {
            getFormPanel().getTableComponentes()
                          .setFonteDados(ConhecimentoComponenteRN.getInstance().buscarComponentesPorConhecimento((Long) id));
            getFormPanel().getTableOutrosDocumentos()
                          .setFonteDados(ConhecimentoOutrosDocumentosCommonRN.getInstance().buscaListaPorConhecimento((Long) id));
        } else {
            getFormPanel().getTableEntrega().setFonteDados(
                    ConhecimentoTransporteEntregaSimplificadaRN.getInstance().buscarEntregasPorConhecimento((Long) id, getModo() == 7));
        }
        getFormPanel().getTableCargas().setFonteDados(ConhecimentoTransporteCargaRN.getInstance().buscaListaPorConhecimento((Long) id));
        getFormPanel().getTableLacres().setFonteDados(ConhecimentoTransporteLacreRN.getInstance().buscaListaPorConhecimento((Long) id));
        getFormPanel().getTableVeiculos().setFonteDados(ConhecimentoTransporteVeiculoRN.getInstance().buscaListaPorConhecimento((Long) id));
        getFormPanel().getTablePedagio().setFonteDados(ConhecimentoTransportePedagioRN.getInstance().buscaListaPorConhecimento((Long) id));
        getFormPanel().getTableEmissoresAnteriores()
                      .setFonteDados(ConhecimentoTransporteEmissorDocumentoAnteriorCommonRN.getInstance()
                                                                                           .buscarListaComDocumentosPorIdConhecimento((Long) id));
        getFormPanel().getTableObservacoesContribuinte()
                      .setFonteDados(ConhecimentoObsContribuinteCommonRN.getInstance().buscaListaPorConhecimento((Long) id));

        // The withdrawal details field is editable only when the checkbox is selected; otherwise
        // it is also cleared to an empty string.
        if (getFormPanel().getCheckRetiradaMercadoria().isSelected()) {
            getFormPanel().getEditDetalhesRetirada().setEnabled(true);
        } else {
            getFormPanel().getEditDetalhesRetirada().setEnabled(false);
            getFormPanel().getEditDetalhesRetirada().setValor("");
        }

        // Desabilita a possibilidade de alterar em casos específicos de complementado e complemento
        if (getModo() == 1 && !tipoCte.equals(TipoCte.ANULACAO_VALORES) && !tipoCte.isSubstituto()) {

            // This uses the stored record's type, not the window's tipoCte, so editing a saved
            // complement also locks its fields.
            boolean complementado = conhecimento != null && conhecimento.getTipoCte().equals(TipoCte.COMPLEMENTO_VALORES);
            if (complementado) {
                desabilitaComponentesCteComplementar();
            }

            boolean hasXml = listaNotas != null && listaNotas.stream().anyMatch(c -> {
                if (c.getArquivoXml() != null) {
                    return true;
                } else {
                    return false;
                }
            });

            // Pode is true only when the record is neither a complement nor linked to a note with
            // XML. For example, if hasXml is true and complementado is false, pode is false, and
            // remetente and destinatario stay editable only when globalizado is set.
            boolean pode = complementado || hasXml ? false : true;

            getFormPanel().getEditRemetente().setEnabled(pode || globalizado);
            getFormPanel().getEditDestinatario().setEnabled(pode || globalizado);
        } else {
            // In other cases, remetente and destinatario are editable only in mode 0 or for a
            // globalized record.
            getFormPanel().getEditRemetente().setEnabled(getModo() == 0 || globalizado);
            getFormPanel().getEditDestinatario().setEnabled(getModo() == 0 || globalizado);
        }
    }

    @Override
    public void configuraCampos(Container container, boolean titulo, boolean somenteLabel) {
        // For an annulment in modes 1 or 7, the base runs with titulo false. Serie, emission date,
        // natureza and declaration date are then re-enabled on top of it.
        if (tipoCte.equals(TipoCte.ANULACAO_VALORES) && (getModo() == 1 || getModo() == 7)) {
            super.configuraCampos(container, false, somenteLabel);
            getFormPanel().getComboSerie().setEnabled(true);
            getFormPanel().getEditDataHoraEmissao().setEnabled(true);
            getFormPanel().getComboNaturezaOperacao().setEnabled(true);
            getFormPanel().getDateFieldEmissaoDeclaracao().setEnabled(true);
        } else {
            super.configuraCampos(container, titulo, somenteLabel);
        }

        // Campos bloqueados na substituição
        if (this.tipoCte.isSubstituto() && isTranscaoEditavel()) {
            // These locks come after the base configuration, so the base step cannot re-enable
            // them while a substitute is editable.
            getFormPanel().getEditExpedidor().setEnabled(false);
            getFormPanel().getEditRecebedor().setEnabled(false);
            getFormPanel().getEditTomador().setEnabled(false);
        }
    }

    /**
     * Locks the fields a complement inherits from its origin. Callers must first copy the origin's
     * values, because nothing here restores them.
     */
    public void desabilitaComponentesCteComplementar() {
        getFormPanel().getEditRemetente().setEnabled(false);
        getFormPanel().getEditDestinatario().setEnabled(false);
        getFormPanel().getComboEstadoOrigem().setEnabled(false);
        getFormPanel().getComboCidadeOrigem().setEnabled(false);
        getFormPanel().getComboEstadoDestino().setEnabled(false);
        getFormPanel().getComboCidadeDestino().setEnabled(false);
        getFormPanel().getComboTomador().setEnabled(false);
        getFormPanel().getEditTomador().setEnabled(false);
        getFormPanel().getComboNaturezaOperacao().setEnabled(false);

        // On a Simples Nacional branch, manual value entry is also unchecked and locked, so the
        // values cannot be typed in by hand.
        if (Contexto.getInstance().getSessao().getFilial().isSimplesNacional()) {
            getFormPanel().getCheckInformarValoresManualmente().setSelected(false);
            getFormPanel().getCheckInformarValoresManualmente().setEnabled(false);
        }
    }

    /**
     * Creates the button on the first call; each click asks the view for its next step.
     */
    public UnicoButton getBotaoProximo() {
        if (botaoProximo == null) {
            botaoProximo = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""),
                                           XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.PROXIMO) {
                @Override
                public void requestFocus() {
                    super.requestFocus();
                }
            };
            botaoProximo.addActionListener(evento -> {
                getFormPanel().doProximoPasso();
            });
        }

        return botaoProximo;
    }

    /**
     * Created disabled; each click asks the view for its previous step.
     */
    public UnicoButton getBotaoAnterior() {
        if (botaoAnterior == null) {
            botaoAnterior = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""),
                                            XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.ANTERIOR);
            botaoAnterior.addActionListener((evento) -> {
                getFormPanel().doPassoAnterior();
            });
            botaoAnterior.setEnabled(false);
        }
        return botaoAnterior;
    }

    /**
     * Complements skip every extra check. For other types, the checks run in order, and the first
     * one that fails throws UnicoMensagemUsuarioException.
     */
    @Override
    protected void validaForm() throws UnicoMensagemUsuarioException {
        super.validaForm();

        if (!TipoCte.COMPLEMENTO_VALORES.equals(tipoCte)) {
            // At least one note or other document is required, except for intermediate redispatch
            // and for simplified types.
            boolean existeDocumento = (!Util.listNullOrEmpty(getFormPanel().getTableNotas().getFonteDados())
                    || !Util.listNullOrEmpty(getFormPanel().getTableOutrosDocumentos().getFonteDados()));
            boolean isRedespachoIntermediario = ((TipoServico) getFormPanel().getComboTipoServico().getValor()).equals(TipoServico.REDESPACHO_INTERMEDIARIO);

            if (!existeDocumento && !isRedespachoIntermediario && !tipoCte.isSimplificado()) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
                                                        XorStringDecoderA.decryptWithFixedKey(""));
            }

            // At least one cargo row is required for every non-complement type.
            if (getFormPanel().getTableCargas().getFonteDados() == null || getFormPanel().getTableCargas().getFonteDados().size() == 0) {
                throw new UnicoMensagemUsuarioException(
                        XorStringDecoderA.decryptWithFixedKey(""),
                        XorStringDecoderA.decryptWithFixedKey(""));
            }

            // The financial rows must agree with the cash and receivable amounts, as judged by
            // financeiroValido in the business rules.
            if (!ConhecimentoTransporteRN.getInstance()
                                         .financeiroValido(getFormPanel().getTableFinanceiroDado().getFonteDados(),
                                                           getFormPanel().getEditValorAVista().getValor(),
                                                           getFormPanel().getEditValorReceber().getValor())) {
                throw new UnicoMensagemUsuarioException(
                        XorStringDecoderA.decryptWithFixedKey(""),
                        XorStringDecoderA.decryptWithFixedKey(""));
            }

            // A simplified type needs at least one delivery row.
            if (tipoCte.isSimplificado() && Util.listNullOrEmpty(getFormPanel().getTableEntrega().getFonteDados())) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
                                                        XorStringDecoderA.decryptWithFixedKey(""));
            }
        }
    }
}

/*
 * Supplies the financial tab of the NFC-e sale screen by answering the hooks of
 * AbstractViewFinanceiro with values read from the owning AbstractFaturamentoView: client, payment
 * condition, issue date, items and fiscal parameters. Instalment generation and the financial
 * total are delegated to VendaNfceDocumentoFinanceiroRN. The finalizer combo takes the place of
 * the document type selector, and the finalizer it selects is looked up through FinalizadorRN to
 * give the back-office document type id. Leaving the finalizer editor with a new value calls
 * atualizarDocumentosFinanceiro when the base reports changed financial data, while populaParcelas
 * loads a saved sale's instalments and cheque fields back into the view.
 */
package br.telnerio.desktop.modulo.documentoauxiliarfaturamento.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.UnicoCarregarComboboxListener;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractFaturamento;
import br.telnerio.commons.domain.pojo.AbstractFaturamentoItem;
import br.telnerio.commons.domain.pojo.Consignacao;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ParametrosNotaFiscalInterface;
import br.telnerio.commons.domain.pojo.VendaNfce;
import br.telnerio.commons.domain.pojo.VendaNfceDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoIntegracaoFinanceiro;
import br.telnerio.commons.domain.pojo.notafiscal.ItemTributavelInterface;
import br.telnerio.commons.domain.pojo.pafecf.Finalizador;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.VendaNfceDocumentoFinanceiroRN;
import br.telnerio.commons.modulo.pdv.regranegocio.FinalizadorRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.modulo.notafiscal.ww.AbstractViewFinanceiro;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;
import java.util.stream.Collectors;

import unnamed.XorStringDecoder;

public class VendaNfceViewFinanceiro extends AbstractViewFinanceiro<VendaNfceDocumentoFinanceiro, VendaNfce> {

    /**
     * Kept with its concrete type so every getter here can reach the sale screen's combos and
     * fields; the same object is also handed to the base constructor.
     */
    private AbstractFaturamentoView faturamentoView;
    /**
     * Created on the first call to getComboFinalizador and reused afterwards; null until then.
     */
    private UnicoAutoCompletionComboBox comboFinalizador;

    /**
     * Construtor da classe.
     *
     * @param faturamentoView
     *            Tela de faturamento.
     */
    public VendaNfceViewFinanceiro(AbstractFaturamentoView faturamentoView) {
        super(faturamentoView);
        this.faturamentoView = faturamentoView;
    }

    @Override
    protected Consignacao getConsignacao() {
        // No consignment applies to an NFC-e sale, so the base always receives null here.
        return null;
    }

    @Override
    protected List<? extends ItemTributavelInterface> getItens() {
        // With tax calculation on, every item counts; otherwise only items whose brinde flag is 0
        // are kept, so a list of three items where one has brinde 1 yields two items for the
        // financial calculation.
        if (getFaturamentoView().isCalcularImpostos()) {
            return getFaturamentoView().getItens();
        }
        // The raw cast lets the filtered list be returned as the wildcard type; each element is
        // cast to AbstractFaturamentoItem, so any other element type would throw
        // ClassCastException.
        return (List) getFaturamentoView().getItens().stream()
                .filter(item -> {

                    if (((AbstractFaturamentoItem) item).getBrinde() == 0) {
                        return true;
                    }

                    return false;

                }).collect(Collectors.toList());
    }

    @Override
    protected boolean isSaida() {
        return true;
    }

    /**
     * Left empty, so this view never changes the save button state whatever existeIntegracao says.
     */
    @Override
    protected void verificaSeHabilitaBotaoGravar(boolean existeIntegracao) {
    }

    @Override
    protected Long getIdCondicaoPagamento() {
        return getFaturamentoView().getComboCondPagto().getValorLong();
    }

    @Override
    protected Long getIdEntidade() {
        return getFaturamentoView().getTxtCliente().getValor();
    }

    @Override
    protected LocalDate getDataPedido() {
        // A counter sale has no order date, billing day or contract due date, so null, 0 and null
        // reach gerarParcelas for these values.
        return null;
    }

    @Override
    protected LocalDate getDataEmissao() {
        return getFaturamentoView().getEditDataEmissao().getLocalDate();
    }

    @Override
    protected int getDiaFaturamentoContrato() {
        return 0;
    }

    @Override
    protected LocalDate getDataVencimentoContrato() {
        return null;
    }

    @Override
    protected ParametrosNotaFiscalInterface getParametrosNotaFiscal() {
        return getFaturamentoView().getParametrosNotaFiscal();
    }

    @Override
    protected void gerarObservacaoDocumento() throws UnicoMensagemUsuarioException {
    }

    @Override
    protected Boolean isTipoDocumentoFinanceiroImportado() {
        return false;
    }

    @Override
    protected boolean isHabilitarCamposImportacaoDevolucao() {
        return true;
    }

    @Override
    protected void setObrigatorioCondicaoPagamento(boolean isObrigatorio) {
        getFaturamentoView().getComboCondPagto().setObrigatorio(isObrigatorio);
    }

    @Override
    protected boolean isAbaFinanceiroHabilitada() {
        return true;
    }

    @Override
    protected TipoIntegracaoFinanceiro getIntegracaoCFOP() {
        // Order of resolution: with no view the result is NENHUM; with tax calculation off it is
        // RECEBER whatever the parameters say; otherwise the fiscal parameters' integration is
        // used when set, and NENHUM when it is not.
        if (getFaturamentoView() != null) {
            if (!getFaturamentoView().isCalcularImpostos()) {
                return TipoIntegracaoFinanceiro.RECEBER;
            }
            ParametrosNotaFiscalInterface parametrosNotaFiscal;
            // The assignment inside the condition reads the parameters once and reuses them for
            // both the null check and the return.
            if ((parametrosNotaFiscal = getParametrosNotaFiscal()) != null && parametrosNotaFiscal.getIntegracao() != null) {
                return parametrosNotaFiscal.getIntegracao();
            }
        }
        return TipoIntegracaoFinanceiro.NENHUM;
    }

    @Override
    protected void atualizarFocoNoUltimoComponente() {

    }

    @Override
    protected Class getClasseDocumentoFinanceiro() {
        return VendaNfceDocumentoFinanceiro.class;
    }

    @Override
    protected List<VendaNfceDocumentoFinanceiro> gerarParcelas(Long idEntidade, BigDecimal valorTotal, boolean isAprazo,
            Long idCondicaoPagamento, Long idTipoDocumentoFinanceiro, LocalDate dataEmissao, LocalDate dataPedido,
            int diaFaturamentoContrato, LocalDate dataVencimentoContrato, Filial filial) throws UnicoMensagemUsuarioException {

        // Every argument is passed through unchanged, with null as the extra final argument of the
        // rule's method.
        return VendaNfceDocumentoFinanceiroRN.getInstance().gerarParcelas(idEntidade, valorTotal, isAprazo, idCondicaoPagamento, idTipoDocumentoFinanceiro,
                dataEmissao, dataPedido, diaFaturamentoContrato, dataVencimentoContrato, filial, null);
    }

    @Override
    protected BigDecimal calcularValorTotalFinanceiro(List<? extends ItemTributavelInterface> itens, Filial filial, BigDecimal totalNota) {
        // Without financial integration the total is zero and the rule class is not called at all;
        // a null view also lands here, because getIntegracaoCFOP then returns NENHUM.
        if (getIntegracaoCFOP().equals(TipoIntegracaoFinanceiro.NENHUM)) {
            return BigDecimal.ZERO;
        }
        return VendaNfceDocumentoFinanceiroRN.getInstance().calcularValorTotalFinanceiro(itens, filial, totalNota);
    }

    @Override
    protected boolean utilizarNovosMeiosPagamentos() {
        return true;
    }

    @Override
    protected boolean utilizarMeioPagamentoDeposito() {
        return false;
    }

    @Override
    protected UnicoForm getFormFormaPagamento() {
        // Built once and cached in the inherited field, so the finalizer combo is added to the
        // form a single time, with width 40 and the last flag set to true.
        if (formFormaPagamento == null) {
            formFormaPagamento = new UnicoForm();
            formFormaPagamento.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), XorStringDecoder.decryptWithFixedKey(""), getComboFinalizador(), 40, true);
        }
        return formFormaPagamento;
    }

    @Override
    protected void atualizarTipoDocumentoFinanceiro() {
    }

    @Override
    public Long getIdTipoDocumentoFinanceiro() {
        // Null is returned when no finalizer is chosen (id null or zero) or when the id finds no
        // finalizer; otherwise the finalizer's tipoDocumentoRetaguarda, passed through
        // Long.valueOf, is the document type id.
        Long idTipoDocumento = null;
        Long idFinalizador;
        Finalizador finalizador;
        if (!Util.longNullOuZero(idFinalizador = getComboFinalizador().getValorLong())) {
            if ((finalizador = FinalizadorRN.getInstance().buscarPorId(idFinalizador)) != null) {
                idTipoDocumento = Long.valueOf(finalizador.getTipoDocumentoRetaguarda());
            }
        }
        return idTipoDocumento;
    }

    @Override
    public UnicoAutoCompletionComboBox getComboTipoDocumentoFinalizador() {
        // The base's document-type combo and the finalizer combo are the same component, so
        // anything the base does to one happens to the other.
        return getComboFinalizador();
    }

    @Override
    protected UnicoForm getFormCamposFinanceiro() {
        // Built once and cached; the three value fields (total, cash and instalment amounts) each
        // take width 15, and only the last is added with the flag set to true.
        if (formCamposFinanceiro == null) {
            formCamposFinanceiro = new UnicoForm();
            formCamposFinanceiro.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), XorStringDecoder.decryptWithFixedKey(""), getTxtTotalDocumento(), 15, false);
            formCamposFinanceiro.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), XorStringDecoder.decryptWithFixedKey(""), getTxtValorAVista(), 15, false);
            formCamposFinanceiro.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), XorStringDecoder.decryptWithFixedKey(""), getTxtValorAPrazo(), 15, true);
        }
        return formCamposFinanceiro;
    }

    /**
     * A null sale leaves every field of the view as it was.
     */
    public void populaParcelas(AbstractFaturamento faturamento) {
        if (faturamento == null) {
            return;
        }

        // Instalments are fetched by the sale's id and loaded together with its document type and
        // its instalment and cash amounts.
        populaModeloParcelas(faturamento.getIdTipoDocumentoFinanceiro(),
                VendaNfceDocumentoFinanceiroRN.getInstance().buscarListaPorIdVendaNfce(faturamento.getId()), faturamento.getAPrazo(),
                faturamento.getAVista());

        // Cheque data is copied field by field from the sale into the matching inputs.
        getTxtContaCheque().setText(faturamento.getNumeroContaCorrenteBancoCheque());
        getTxtAgenciaCheque().setText(faturamento.getAgenciaBancoCheque());
        getTxtCpfCheque().setText(faturamento.getCpfCnpjEmitenteCheque());
        getTxtDataCheque().setValor(faturamento.getVencimentoCheque());
        getComboBanco().setValor(faturamento.getIdBancoCheque());
        getTxtEmitenteCheque().setText(faturamento.getNomeEmitenteCheque());
        getTxtNumeroCheque().setText(faturamento.getNumeroCheque());

    }

    public AbstractFaturamentoView getFaturamentoView() {
        return faturamentoView;
    }

    @Override
    protected BigDecimal getValorVendor() {
        // This sale type carries no vendor value, so the base always gets zero.
        return BigDecimal.ZERO;
    }

    /**
     * Retorna o elemento gráfico {@link UnicoAutoCompletionComboBox}.
     *
     * @return O elemento gráfico {@link UnicoAutoCompletionComboBox}.
     */
    public UnicoAutoCompletionComboBox getComboFinalizador() {
        // Built once; later calls return the same combo and so keep its listeners and selection.
        if (comboFinalizador == null) {
            comboFinalizador = new UnicoAutoCompletionComboBox(XorStringDecoder.decryptWithFixedKey(""), null);
            // The combo's items come from FinalizadorRN.getComboVendaNfce whenever the combo asks
            // its listener to load.
            comboFinalizador.setCarregarComboboxListener(new UnicoCarregarComboboxListener() {

                @Override
                public UnicoComboboxControler getCombo() {
                    return FinalizadorRN.getInstance().getComboVendaNfce();
                }

            });
            comboFinalizador.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
                // Holds the id selected when the editor gained focus, so focusLost can tell
                // whether the selection really changed.
                Long ultimoId = null;

                @Override
                public void focusGained(FocusEvent evento) {
                    ultimoId = comboFinalizador.getValorLong();
                }

                @Override
                public void focusLost(FocusEvent evento) {
                    boolean foco = false;

                    // A refresh is wanted only when a non-null, non-zero id differs from the one
                    // seen on focus gain: 5 then 5 does nothing, while nothing then 7 triggers it.
                    if (!Util.longNullOuZero(comboFinalizador.getValorLong()) && !comboFinalizador.getValorLong().equals(ultimoId)) {
                        foco = true;
                    }

                    // The refresh is also skipped while the document type combo is loading data or
                    // when alterouDadosFinanceiro is false; a user-message error is shown through
                    // UnicoTratamentoExcecao instead of leaving the focus handler.
                    if (foco && !getComboTipoDocumento().isCarregandoDados() && alterouDadosFinanceiro()) {
                        try {
                            atualizarDocumentosFinanceiro();
                        } catch (UnicoMensagemUsuarioException e) {
                            UnicoTratamentoExcecao.tratarErro(e);
                        }
                    }
                }
            });
        }
        return comboFinalizador;
    }
}

/*
 * A dialog that changes the card data of one or more financial records: the card administrator,
 * the card brand, the debit or credit POS type and the document type. The constructor fills the
 * fields from the record only when exactly one is given. Choosing an administrator reloads the
 * brand list, and either choice may force and lock the POS type. Leaving the document-type editor
 * asks for confirmation when the records' document types differ. gravarObjeto needs an
 * administrator and then hands the shared record list and the chosen administrator, brand and
 * document-type ids to FinanceiroDadoRN.
 */
package br.telnerio.desktop.modulo.financeiro.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.RelacionaBandeira;
import br.telnerio.commons.domain.pojo.TipoDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoCartaoManual;
import br.telnerio.commons.domain.pojo.enuns.TipoPOS;
import br.telnerio.commons.domain.pojo.pafecf.AdministradoraCartao;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroDadoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.TipoDocumentoFinanceiroRN;
import br.telnerio.commons.modulo.pdv.regranegocio.AdministradoraCartaoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.BandeiraCartaoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.RelacionaBandeiraRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.tooltip.MensagemSistema;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class JanelaAlterarDadosCartao extends UnicoDialog {

    /**
     * Each combo stays null until its getter first runs, so other code should reach them only
     * through the getters.
     */
    private UnicoAutoCompletionComboBox comboAdm;
    private UnicoAutoCompletionComboBox comboBandeira;
    private UnicoEnumComboBox comboTipoPos;
    private UnicoAutoCompletionComboBox comboTipoDocumento;
    /**
     * These are the records being edited. The focus check on the document type reads them, and
     * gravarObjeto sends them for update.
     */
    private List<FinanceiroDado> listaDocumentos;

    public JanelaAlterarDadosCartao(List<FinanceiroDado> documentos) {
        super(XorStringDecoderA.decode(""));
        // The window's close button does nothing by itself, so closing is left to the dialog's own
        // actions.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

        listaDocumentos = documentos;
        // Prefilling happens only for a single record. With zero or several records, dado stays
        // null and the else branch runs.
        FinanceiroDado dado = documentos.size() == 1 ? documentos.stream().findFirst().orElseGet(null) : null;
        if (dado != null) {
            getComboTipoDocumento().setValor(dado.getTipoDocumento().getId());
            getComboAdm().setValor(dado.getIdAdministradora());
            getComboBandeira().setValor(dado.getIdBandeira());
            // The POS type comes from the document type's action: the debit card receipt action
            // gives DEBITO, and any other action gives CREDITO.
            getComboTipoPos().setValor(TipoAcaoFinanceiro.RECEBER_CARTAO_DEBITO.getId().equals(dado.getTipoDocumento().getAcao().getId()) ? TipoPOS.DEBITO : TipoPOS.CREDITO);
        } else {
            // With several records there is no common value to show, so the document type starts
            // blank.
            getComboTipoDocumento().setValor("");
        }
    }

    @Override
    protected JPanel criarContentPanel() {
        UnicoForm form = new UnicoForm();
        // Each field is added with a width of 50. The POS type combo gets its row even though its
        // getter hides it.
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTipoDocumento(), 50, false, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboAdm(), 50, false, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboBandeira(), 50, false, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTipoPos(), 50, false, true);

        UnicoFormPanel panel = new UnicoFormPanel();
        panel.add(XorStringDecoderA.decode(""), form, true);
        panel.setTitulo(XorStringDecoderA.decode(""));

        return panel;
    }

    public UnicoAutoCompletionComboBox getComboAdm() {
        if (comboAdm == null) {
            comboAdm = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), null);
            comboAdm.setLoadDataOnFocus(false);
            comboAdm.setRegraNegocio(AdministradoraCartaoRN.getInstance());
            comboAdm.addItemListener(evento -> {
                // A state change of 1 is ItemEvent.SELECTED, so deselection events are ignored.
                if (evento.getStateChange() == 1) {
                    // The reload runs the brand combo's load listener, which reads this
                    // administrator's id. The brand becomes required only when the administrator
                    // has related brands, so an administrator with none leaves the brand optional.
                    getComboBandeira().atualizaDados();
                    getComboBandeira().setObrigatorio(getComboBandeira().getIds().size() > 0);

                    // The administrator is looked up by the selected item's text, not by its id.
                    AdministradoraCartao administradoraCartao = AdministradoraCartaoRN.getInstance().getAdministradoraCartao(null, evento.getItem().toString(), null, null);
                    // The administrator's manual setting can fix the POS type to credit or debit
                    // and lock the combo. Any other setting unlocks it.
                    if (administradoraCartao.getManual().equals(TipoCartaoManual.CREDITO)) {
                        getComboTipoPos().setValor(TipoPOS.CREDITO);
                        getComboTipoPos().setEnabled(false);
                    } else if (administradoraCartao.getManual().equals(TipoCartaoManual.DEBITO)) {
                        getComboTipoPos().setValor(TipoPOS.DEBITO);
                        getComboTipoPos().setEnabled(false);
                    } else {
                        getComboTipoPos().setEnabled(true);
                    }
                }
            });
        }
        return comboAdm;
    }

    public UnicoAutoCompletionComboBox getComboBandeira() {
        if (comboBandeira == null) {
            comboBandeira = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), null);
            comboBandeira.setLoadDataOnFocus(false);
            comboBandeira.setRegraNegocio(BandeiraCartaoRN.getInstance());
            // The brand list depends on the administrator. When no administrator is chosen (null
            // or zero id), the listener returns null instead of a list.
            comboBandeira.setCarregarComboboxListener(() -> {
                Long valorLong = getComboAdm().getValorLong();
                if (!Util.longNullOuZero(valorLong)) {
                    // Libera e reinicia a seleção de débito/crédito antes de carregar as bandeiras da administradora
                    getComboTipoPos().setEnabled(true);
                    getComboTipoPos().setSelectedIndex(2);
                    return RelacionaBandeiraRN.getInstance().getComboPorAdministradora(valorLong);
                }
                return null;
            });

            comboBandeira.addItemListener(evento -> {
                if (evento.getStateChange() == 1) {
                    RelacionaBandeira rl = null;
                    // The administrator-brand relation is looked up only when a brand id is
                    // selected. Otherwise rl stays null.
                    if (getComboBandeira().getValorLong() != null) {
                        rl = RelacionaBandeiraRN
                                .getInstance()
                                .getRelacionaBandeiraPorIdAdmIdBandeira(
                                        getComboAdm().getValorLong(),
                                        getComboBandeira().getValorLong());
                    }

                    // When there is no relation, the POS type keeps whatever the administrator
                    // listener set.
                    if (rl != null) {
                        if (rl.getManual().equals(TipoCartaoManual.CREDITO)) {
                            getComboTipoPos().setValor(TipoPOS.CREDITO);
                            getComboTipoPos().setEnabled(false);
                        } else if (rl.getManual().equals(TipoCartaoManual.DEBITO)) {
                            getComboTipoPos().setValor(TipoPOS.DEBITO);
                            getComboTipoPos().setEnabled(false);
                        } else {
                            // A relation with no fixed card type unlocks the combo and resets it
                            // to index 2, the same default used at creation.
                            getComboTipoPos().setEnabled(true);
                            getComboTipoPos().setSelectedIndex(2);
                        }
                    }
                }
            });
        }
        return comboBandeira;
    }

    public UnicoEnumComboBox getComboTipoPos() {
        if (comboTipoPos == null) {
            comboTipoPos = new UnicoEnumComboBox(TipoPOS.class, XorStringDecoderA.decode(""));
            comboTipoPos.addItem(XorStringDecoderA.decode(""));
            // Index 2 is the starting selection, and it is also restored whenever a load or a
            // relation frees the choice.
            comboTipoPos.setSelectedIndex(2);
            comboTipoPos.setVisible(false);
        }
        return comboTipoPos;
    }

    public UnicoAutoCompletionComboBox getComboTipoDocumento() {
        if (comboTipoDocumento == null) {
            comboTipoDocumento = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), null);
            // Only card document types for the current session are offered.
            comboTipoDocumento.setCarregarComboboxListener(() ->
                    TipoDocumentoFinanceiroRN.getInstance().getComboTipoDocumentoCartoes(Contexto.getInstance().getSessao()));
            comboTipoDocumento.getEditor().getEditorComponent().addFocusListener(new FocusListener() {
                @Override
                public void focusLost(FocusEvent e) {
                    // The chosen id is used only to fetch the description for the prompt. Whether
                    // the records differ depends on the records alone.
                    Long idTipoDoc = getComboTipoDocumento().getValorLong();
                    Long idVerificacao = 0L;
                    boolean algumDiferente = false;
                    // Verifica se os documentos selecionados possuem tipos de documento distintos
                    for (FinanceiroDado dado : listaDocumentos) {
                        // idVerificacao starts at 0, so the first record captures its type id and
                        // later records are compared against it. Example: type ids 5, 5, 7 set
                        // algumDiferente at the third record. A single record never triggers it.
                        if (Util.longNullOuZero(idVerificacao)) {
                            idVerificacao = dado.getTipoDocumento().getId();
                            continue;
                        }

                        if (!idVerificacao.equals(dado.getTipoDocumento().getId())) {
                            algumDiferente = true;
                            break;
                        }
                    }

                    if (algumDiferente) {
                        TipoDocumentoFinanceiro tipoDocumentoFinanceiro = TipoDocumentoFinanceiroRN.getInstance().buscarPorId(idTipoDoc);
                        if (tipoDocumentoFinanceiro != null) {
                            int resposta = MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""),
                                    XorStringDecoderA.decode("") + tipoDocumentoFinanceiro.getDescricao() + XorStringDecoderA.decode(""));

                            // Any answer other than yes, including closing the prompt, clears the
                            // chosen document type.
                            if (resposta != JOptionPane.YES_OPTION) {
                                getComboTipoDocumento().setValor(null);
                            }
                        }
                    }
                }

                @Override
                public void focusGained(FocusEvent e) {

                }
            });
        }

        return comboTipoDocumento;
    }

    @Override
    public void gravarObjeto() throws UnicoMensagemUsuarioException {
        // The administrator is the only field checked here. The brand and document type may reach
        // the update as null.
        if (Util.longNullOuZero(getComboAdm().getValorLong())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }

        // The POS type selection is not passed to the update. Only the administrator, brand and
        // document-type ids are sent along with the records.
        FinanceiroDadoRN.getInstance()
                .alterarDadosCartao(Contexto.getInstance().getSessao(), listaDocumentos,
                        getComboAdm().getValorLong(), getComboBandeira().getValorLong(),
                        getComboTipoDocumento().getValorLong());
    }
}

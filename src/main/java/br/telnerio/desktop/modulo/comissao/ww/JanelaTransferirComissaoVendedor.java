/*
 * Builds a dialog for recording a manual commission movement for a seller. The movement can be
 * tied to a fiscal receipt (PDV and receipt number) or to an outgoing invoice (number and série).
 * Each widget is created lazily by its getter, so the instances placed on the form in
 * criarContentPanel are the same ones that getComissaoVendedor reads and that exibeComponentes
 * shows or hides. Changing the document combo runs exibeComponentes, which repacks formPrincipal,
 * so criarContentPanel must have run first. getComissaoVendedor turns the chosen document into a
 * receipt or invoice id, checks the date, value and seller, and returns a MANUAL ComissaoVendedor.
 * It marks the movement as a debit to the seller given to the constructor or a credit to the
 * seller picked in the form.
 */
package br.telnerio.desktop.modulo.comissao.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.Serie;
import br.telnerio.commons.domain.pojo.enuns.TipoComissao;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimentoComissao;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.financeiro.ComissaoVendedor;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.SerieRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPromptTextFieldEntidade;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public abstract class JanelaTransferirComissaoVendedor extends UnicoDialog {
    
    /**
     * Set only by criarContentPanel and repacked by exibeComponentes whenever the document fields
     * change visibility.
     */
    private UnicoForm formPrincipal;
    /**
     * Seller that receives the movement when getComissaoVendedor is called with debito true; the
     * seller field is used for credits instead.
     */
    private Long idVendedor;
    
    private UnicoComboBox comboTipoDocumento;
    private UnicoTextField editNota;
    private UnicoAutoCompletionComboBox comboSerieNota;
    private UnicoTextField editCupom;
    private UnicoTextField editPdv;
    private UnicoDateField editDataMovimento;
    private UnicoNumberField editValorComissao;
    private UnicoTextField editObservacao;
    private UnicoPromptTextFieldEntidade editVendedor;
    
    /////////////////
    // Constructor //
    /////////////////    
    
    public JanelaTransferirComissaoVendedor(final Long pIdVendedor) {
        super(XorStringDecoderA.decode(""));
        idVendedor = pIdVendedor;
    }
    
    ///////////////////
    // Gerenciadores //
    ///////////////////    
    
    @Override
    protected JPanel criarContentPanel() {
        final UnicoFormPanel formPanelCadastro = new UnicoFormPanel();
        
        formPrincipal = new UnicoForm();
        // Each getter creates its widget on the first call and returns the same instance
        // afterwards, so later reads and visibility changes act on exactly these components.
        formPrincipal.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditDataMovimento(), 15, false, true);
        formPrincipal.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditVendedor(), 20, false, false);
        // The seller prompt's display text gets its own row, next to the code field added just
        // above.
        formPrincipal.addFormComponente(XorStringDecoderA.decode(""), null, getEditVendedor().getTextDisplay(), 50, true);
        formPrincipal.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTipoDocumento(), 30, false, true);
        // Receipt and PDV are visible from the start, matching index 0 of the document combo,
        // while the invoice and série getters create their fields hidden.
        formPrincipal.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditCupom(), 15, false, false);
        formPrincipal.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditPdv(), 7, false, true);
        formPrincipal.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditNota(), 15, false, false);
        formPrincipal.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboSerieNota(), 12, false, true);
        formPrincipal.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditValorComissao(), 15, false, true);
        formPrincipal.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditObservacao(), 50, false, true);
        
        formPanelCadastro.add(XorStringDecoderA.decode(""), formPrincipal, true);
        
        return formPanelCadastro;
    }
    
    public ComissaoVendedor getComissaoVendedor(final boolean debito) throws UnicoMensagemUsuarioException {
        Long pIdNota = null;
        Long pIdCupom = null;
        Long pIdFinanceiro = null;
        
        // Index 0 means a fiscal receipt and index 1 an invoice, following the order the items are
        // added in getComboTipoDocumento; any other index leaves both document ids null.
        int indice = getComboTipoDocumento().getSelectedIndex();
        if (indice == 0) {
            int numCupom = 0;
            int pdv = 0;
            
            // PDV and cupom are parsed independently; an invalid value counts as 0
            try {
                pdv = Integer.parseInt(getEditPdv().getText().trim());
            } catch (final NumberFormatException e) {
                pdv = 0;
            }
            
            try {
                numCupom = Integer.parseInt(getEditCupom().getText().trim());
            } catch (final NumberFormatException e) {
                numCupom = 0;
            }
            
            // A receipt number that is blank, non-numeric or 0 skips the lookup and the commission
            // is saved with no receipt. For example, receipt "12" with PDV "abc" searches PDV 0,
            // receipt 12.
            if (numCupom > 0) {
                // The lookup is limited to the current branch, identified here by its code rather
                // than its id.
                final Operacao operacao = OperacaoRN.getInstance().getObjetoPorPdvCooFilial(pdv, numCupom, Contexto.getInstance().getFilial().getCodigo());
                
                if (operacao == null) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                }
                
                pIdCupom = operacao.getId();
            }
        } else {
            if (indice == 1) {
                final String nota = getEditNota().getValorString();
                final Long idSerie = getComboSerieNota().getValorLong();
                Serie serie = null;
                NotaFiscal oNota = null;
                
                // The série is fetched only when a non-zero id is selected; without it pIdNota
                // stays null, even if an invoice number was typed, and no error is raised.
                if (!Util.longNullOuZero(idSerie)) {
                    serie = SerieRN.getInstance().buscarPorId(idSerie);
                }
                
                if (serie != null) {
                    // Searches only outgoing (SAIDA) invoices with this number, série code and
                    // model in the current branch, identified by its id.
                    oNota = NotaFiscalRN.getInstance().buscarPorNumeroModeloSerieIdFilial(nota, serie.getCodigo(), serie.getModelo(), Contexto.getInstance().getFilial().getId(), TipoNotaFiscal.SAIDA);
                    if (oNota == null) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                    }
                    
                    pIdNota = oNota.getId();
                }
            }
        }
        
        // These checks run after the document lookup, so an unknown receipt or invoice is reported
        // before a missing date, value or seller.
        if (getEditDataMovimento().getLocalDate() == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        
        if (Util.bigDecimalNullOrZero(getEditValorComissao().getValor())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        
        // A seller is required even for a debit, where its id is not used.
        if (getEditVendedor().getValor() == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        
        final ComissaoVendedor comissao = new ComissaoVendedor();
        comissao.setDataMovimento(getEditDataMovimento().getLocalDate());
        comissao.setIdCupomFiscal(pIdCupom);
        comissao.setIdFilial(Contexto.getInstance().getFilial().getId());
        comissao.setIdFinanceiro(pIdFinanceiro);
        comissao.setIdNotaFiscal(pIdNota);
        // A debit goes to the seller given to the constructor and a credit to the seller chosen in
        // the form.
        comissao.setIdVendedor(debito ? idVendedor : getEditVendedor().getValor().getId());
        comissao.setObservacao(getEditObservacao().getValorString());
        comissao.setTipoComissao(TipoComissao.MANUAL);
        comissao.setTipoMovimento(debito ? TipoMovimentoComissao.DEBITO : TipoMovimentoComissao.CREDITO);
        comissao.setValorComissao(getEditValorComissao().getValor());
        return comissao;
    }
    
    /////////////
    // getters //
    /////////////    
    
    public UnicoComboBox getComboTipoDocumento() {
        if (this.comboTipoDocumento == null) {
            this.comboTipoDocumento = new UnicoComboBox(XorStringDecoderA.decode(""));
            // The order of these two items fixes the meaning of indexes 0 and 1 tested in
            // getComissaoVendedor and exibeComponentes.
            this.comboTipoDocumento.addItem(XorStringDecoderA.decode(""));
            comboTipoDocumento.addItem(XorStringDecoderA.decode(""));
            // Swing sends an item event for the deselected entry and another for the selected one,
            // so exibeComponentes can run twice per change; it recomputes everything from the
            // selected index, so the result is the same.
            comboTipoDocumento.addItemListener(new ItemListener() {
                
                @Override
                public void itemStateChanged(final ItemEvent arg0) {
                    exibeComponentes();
                }
            });
        }
        return this.comboTipoDocumento;
    }
    
    public UnicoTextField getEditNota() {
        if (this.editNota == null) {
            this.editNota = new UnicoTextField(10, XorStringDecoderA.decode(""));
            editNota.setVisible(false);
        }
        return this.editNota;
    }
    
    public UnicoAutoCompletionComboBox getComboSerieNota() {
        if (this.comboSerieNota == null) {
            this.comboSerieNota = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), null);
            // The série choices come from SerieRN, and getValorLong later returns the chosen
            // série's id for the lookup in getComissaoVendedor.
            this.comboSerieNota.setRegraNegocio(SerieRN.getInstance());
            this.comboSerieNota.setVisible(false);
        }
        return this.comboSerieNota;
    }
    
    public UnicoTextField getEditCupom() {
        if (this.editCupom == null) {
            this.editCupom = new UnicoTextField(10, XorStringDecoderA.decode(""));
        }
        return this.editCupom;
    }
    
    public UnicoTextField getEditPdv() {
        if (this.editPdv == null) {
            this.editPdv = new UnicoTextField(3, XorStringDecoderA.decode(""));
        }
        return this.editPdv;
    }
    
    public UnicoDateField getEditDataMovimento() {
        if (this.editDataMovimento == null) {
            this.editDataMovimento = new UnicoDateField(XorStringDecoderA.decode(""));
        }
        return this.editDataMovimento;
    }
    
    public UnicoPromptTextFieldEntidade getEditVendedor() {
        if (this.editVendedor == null) {
            // The seller can only be picked among REPRESENTANTE entities.
            this.editVendedor = new UnicoPromptTextFieldEntidade(TipoEntidade.REPRESENTANTE);
        }
        return this.editVendedor;
    }
    
    public UnicoNumberField getEditValorComissao() {
        if (this.editValorComissao == null) {
            this.editValorComissao = new UnicoNumberField("", XorStringDecoderA.decode(""));
        }
        return this.editValorComissao;
    }
    
    public UnicoTextField getEditObservacao() {
        if (this.editObservacao == null) {
            this.editObservacao = new UnicoTextField(255, XorStringDecoderA.decode(""));
        }
        return this.editObservacao;
    }
    
    ////////////////////
    // Outros métodos //
    ////////////////////    
    
    public void exibeComponentes() {
        // Everything is hidden first, then only the fields for the selected index are shown; an
        // index other than 0 or 1 leaves all four hidden and does not move the focus.
        ocultaComponentes();
        
        final int documento = getComboTipoDocumento().getSelectedIndex();
        getEditCupom().setVisible(documento == 0);
        getEditPdv().setVisible(documento == 0);
        
        getEditNota().setVisible(documento == 1);
        getComboSerieNota().setVisible(documento == 1);
        
        if (documento == 0) {
            UtilDesktop.setFocoNoComponente(getEditCupom());
        } else {
            if (documento == 1) {
                UtilDesktop.setFocoNoComponente(getEditNota());
            }
        }
        
        // Repacking lets the form layout adapt after the visibility changes.
        formPrincipal.repack();
    }
    
    private void ocultaComponentes() {
        getEditNota().setVisible(false);
        getComboSerieNota().setVisible(false);
        getEditCupom().setVisible(false);
        getEditPdv().setVisible(false);
    }
}

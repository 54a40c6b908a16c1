/*
 * Saves the price readjustment entered in a ReajustePrecoView, either as a scheduled price change
 * for a future date or as an immediate update of product prices. Pressing the save button or F10
 * calls gravar, which runs atualizaPrecos and closes the window only when that returns true.
 * Whether a filial property enables scheduling decides which branch atualizaPrecos takes. Each
 * branch wraps its database writes between ConnectionSql.inicioTransacao and ConnectionSql.commit,
 * then reports the outcome through MensagemSistema.
 */
package br.telnerio.desktop.modulo.preco.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.FormacaoPreco;
import br.telnerio.commons.domain.pojo.ProgramacaoAlteracaoPrecoItem;
import br.telnerio.commons.domain.pojo.ProgramacaoAlteracaoPrecoItemPautaPreco;
import br.telnerio.commons.modulo.preco.regranegocio.FormacaoPrecoRN;
import br.telnerio.commons.modulo.preco.regranegocio.ProgramacaoAlteracaoPrecoItemRN;
import br.telnerio.commons.modulo.preco.regranegocio.ProgramacaoAlteracaoPrecoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import unnamed.XorStringDecoderA;

public class ReajustePreco extends Janela {
    private final ReajustePrecoView reajustePrecoView;
    private UnicoButton btnGravar;
    /**
     * Set once in the constructor and passed to the view; atualizaPrecos also adjusts variation
     * prices only when this is true and the EVLARIX module is active.
     */
    private final boolean reajusteEvlarix;

    public ReajustePreco(boolean reajusteEvlarix){
        super(null,XorStringDecoderA.decryptWithFixedKey(""));
        this.reajusteEvlarix = reajusteEvlarix;
        reajustePrecoView = new ReajustePrecoView(reajusteEvlarix);
        // The product field of the view becomes the default component of the window.
        setComponenteDefault(reajustePrecoView.getTxtProduto());

        addPainelTrabalho(reajustePrecoView);
        // The F10 shortcut gets the action obtained from the save button, so the shortcut and the
        // button start the same save.
        configuraTeclaAtalho(KeyEvent.VK_F10, getBtnGravar().getActionPerformed());
        addButtonAcao(getBtnGravar());
    }

    public UnicoButton getBtnGravar(){
        if (this.btnGravar == null) {
            // Created lazily on first call, so the constructor's two calls both get this same
            // instance.
            this.btnGravar = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.GRAVAR);
            this.btnGravar.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
            this.btnGravar.setPreferredSize(new Dimension(180,28));
            // Only UnicoMensagemUsuarioException is caught here and passed to
            // UnicoTratamentoExcecao; when it is thrown, gravar never reaches removeDocument and
            // the window stays open.
            this.btnGravar.addActionListener(evento -> {
                try{
                    gravar();
                }catch ( UnicoMensagemUsuarioException e ){
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
        }
        return  this.btnGravar;
    }

    private void gravar() throws UnicoMensagemUsuarioException {
        // The document is removed from TrabalharComFrame only after a true result, which means the
        // table had at least one row.
        if(atualizaPrecos()){
            TrabalharComFrame.removeDocument(getId());
        }
    }

    public boolean atualizaPrecos() throws UnicoMensagemUsuarioException {
        // With an empty table, the else branch shows an error and returns false; every path
        // through a non-empty table returns true.
        if ( reajustePrecoView.getTable().getRowCount() > 0){
            List<ProgramacaoAlteracaoPrecoItem> itensSelecionados = reajustePrecoView.getItensSelecionados();
            
            // The combo value names the price target; in the scheduling branch it is used as a
            // pauta id, or appended to a property name for BeanUtil.
            Long valor = reajustePrecoView.getComboAplicarEm().getValor();
            
            if (PropriedadeRN.getInstance().isProgramacaoReajustePreco(Contexto.getInstance().getFilial())) {
                
                // When the value is null or zero, the per-item rewrite below is skipped and the
                // items are scheduled as the view returned them.
                if (!Util.longNullOuZero(valor)){
                    itensSelecionados.forEach(item -> {
                        FormacaoPreco formacaoPrecoPorFilialProduto;

                        // With per-filial pricing active, the current price is looked up by filial
                        // and product; otherwise it is looked up by session and product.
                        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL)) {
                            formacaoPrecoPorFilialProduto = FormacaoPrecoRN.getInstance().getFormacaoPrecoPorFilialProduto(Contexto.getInstance().getFilial(), Contexto.getInstance().getFilial().getId(), item.getIdProduto());
                        } else {
                            formacaoPrecoPorFilialProduto = FormacaoPrecoRN.getInstance().getFormacaoPrecoPorProduto(Contexto.getInstance().getSessao(), item.getIdProduto());
                        }

                        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
                            ProgramacaoAlteracaoPrecoItemPautaPreco itemPautaExistente = null;

                            if (!Util.listNullOrEmpty(item.getPautasPreco())) {
                                // Only the first pauta whose id equals the combo value is reused;
                                // any other pautas on the item stay as they are.
                                Optional<ProgramacaoAlteracaoPrecoItemPautaPreco> pautaPreco = item.getPautasPreco().stream().filter(e -> e.getIdPauta().equals(valor)).findFirst();
                                if (pautaPreco.isPresent()) {
                                    itemPautaExistente = pautaPreco.get();
                                }
                            }

                            // Example: with combo value 5 and no pauta 5 on the item, a new pauta
                            // 5 holding the new price is added; if pauta 5 exists, only its
                            // adjusted price is overwritten.
                            if (itemPautaExistente == null) {
                                itemPautaExistente = new ProgramacaoAlteracaoPrecoItemPautaPreco();
                                itemPautaExistente.setIdPauta(valor);
                                itemPautaExistente.setPrecoVendaAjustado(item.getNovoPrecoProduto());
                                item.addPautaPreco(itemPautaExistente);
                            } else {
                                itemPautaExistente.setPrecoVendaAjustado(item.getNovoPrecoProduto());
                            }

                        } else {
                            BeanUtil.set(item, XorStringDecoderA.decryptWithFixedKey("") + valor, item.getNovoPrecoProduto());
                        }

                        // After the new price is stored in the pauta or the named property, both
                        // price fields of the item are reset to the current formation price. For
                        // example, with a current price of 10.00 and a new price of 12.00, the
                        // target holds 12.00 while novoPrecoProduto and precoAnterior both become
                        // 10.00.
                        item.setNovoPrecoProduto(formacaoPrecoPorFilialProduto.getPrecoVendaAjustado());
                        item.setPrecoAnterior(formacaoPrecoPorFilialProduto.getPrecoVendaAjustado());
                    });
                }

                // The transaction opens only after the in-memory item changes above, so it covers
                // only the scheduling write.
                ConnectionSql.inicioTransacao();

                LocalDate localDate = this.reajustePrecoView.getEditDataProgramada().getLocalDate();
                // The boolean result is used further down to decide whether a second note is added
                // to the message.
                boolean programarReajustePreco = ProgramacaoAlteracaoPrecoRN.getInstance().programarReajustePreco(Contexto.getInstance().getSessao(), localDate, itensSelecionados);
                ConnectionSql.commit();

                // Notes are added to this string, and one information dialog shows them only if at
                // least one was added.
                String mensagem = "";

                if (ProgramacaoAlteracaoPrecoItemRN.getInstance().isPossuiPrecoZerado(itensSelecionados)) {
                    mensagem+= XorStringDecoderA.decryptWithFixedKey("");
                }

                // Filial properties 243 and 244 are checked here; either one being true is enough.
                if (programarReajustePreco && (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getSessao().getFilial(), 243) || PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getSessao().getFilial(), 244))) {
                    mensagem+=XorStringDecoderA.decryptWithFixedKey("");
                }

                if (!mensagem.isEmpty()) {
                    MensagemSistema.showMensagemInformacao(XorStringDecoderA.decryptWithFixedKey(""), mensagem);
                }

                String dataHora = Util.formataDataHora(localDate, "");

                // This confirmation, with the formatted scheduled date appended, is shown on every
                // completed scheduling, separately from the notes dialog.
                MensagemSistema.showMensagemInformacao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("") + dataHora);
            }else{
                ConnectionSql.inicioTransacao();
                // In the immediate branch, the combo value is passed straight to ProdutoRN, and no
                // per-item rewrite takes place.
                boolean atualizouProduto = ProdutoRN.getInstance().ajustarPrecos(Contexto.getInstance().getSessao(), this.reajustePrecoView.getComboAplicarEm().getValor(), itensSelecionados);

                // Kit parent prices are recalculated from their component items, and the returned
                // text is later added to the message.
                String itensKit = ProdutoRN.getInstance().alterarPrecoKitPaiPorProdutoComponente(Contexto.getInstance().getSessao(), itensSelecionados);

                if (ModuloManager.getInstance().isAtivo(Modulo.EVLARIX) && reajusteEvlarix) {
                    // Variation lists from all selected items are merged, skipping items whose
                    // list is null, and adjusted in one call.
                    List variacoes = new ArrayList<>();

                    for (ProgramacaoAlteracaoPrecoItem item : itensSelecionados) {
                        if (item.getVariacoes() != null) {
                            variacoes.addAll(item.getVariacoes());
                        }
                    }

                    VariacaoRN.getInstance().ajustarPrecos(variacoes, Contexto.getInstance().getSessao());
                }
                
                // One commit covers the product, kit and variation updates together.
                ConnectionSql.commit();

                String mensagem = "";
                
                if (atualizouProduto) {
                    mensagem += XorStringDecoderA.decryptWithFixedKey("");
                }
                
                // The kit text is reported only when it is non-empty and filial property 243 is
                // true.
                if (!Util.stringNullOrEmpty(itensKit) && PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getSessao().getFilial(), 243)) {
                    mensagem += XorStringDecoderA.decryptWithFixedKey("") + itensKit;
                }

                if (!mensagem.isEmpty()) {
                    MensagemSistema.showMensagemInformacao(XorStringDecoderA.decryptWithFixedKey(""), mensagem);
                }
                
            }
        }else{
            MensagemSistema.showMensagemErro(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""));
            return false;
        }
        return true;
    }
}

/*
 * Lets the user pick one of an entity's additional addresses, or its main delivery contact, and
 * hands the chosen address and contact to a subclass through the abstract
 * carregarEnderecoAdicional. setEntidade stores the entity and, when asked, reloads the combo. The
 * reload fetches the additional addresses for the entity's id, puts the main delivery entry at
 * index 0 when the entity has a delivery address, and selects the first item. The flag set during
 * that load is read again on each button click to tell whether index 0 is the main entry or an
 * additional address. So the entity must be set and the combo reloaded before clicks give a real
 * result.
 */
package br.telnerio.desktop.modulo.entidade.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Contato;
import br.telnerio.commons.domain.pojo.Endereco;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.EntidadeEnderecoAdicional;
import br.telnerio.commons.domain.regranegocio.EntidadeEnderecoAdicionalRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoComponent;
import br.telnerio.desktop.UnicoForm;

import unnamed.XorStringDecoderA;

public abstract class ComboEnderecoAdicionalEntidade extends UnicoForm implements UnicoComponent {

    /**
     * Combo Box de Endereços adicionais
     */
    private UnicoAutoCompletionComboBox comboEndereco;
    private UnicoButton botaoCarregarEnderecoAdicional;
    private Entidade entidade;
    /**
     * Set on every combo load: true only when an entity is set and its delivery address text is
     * not null or empty, meaning index 0 holds the main delivery entry.
     */
    private boolean possuiEnderecoEntregaPrincipal;

    /**
     * Construtor.
     *
     * @param larguraCombo Largura do Combo.
     */
    public ComboEnderecoAdicionalEntidade(int larguraCombo) {
        this.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getComboEndereco(), larguraCombo, false, false);
        this.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), getBotaoCarregarEnderecoAdicional(), 15, true);

        // Zero margins on all four sides.
        setMargem(0,0,0,0);
    }

    public UnicoAutoCompletionComboBox getComboEndereco() {
        if (comboEndereco == null) {
            comboEndereco = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), null) {
                @Override
                protected void carregaCombo() {
                    super.carregaCombo();

                    // With no entity the flag is false and nothing is inserted.
                    possuiEnderecoEntregaPrincipal = entidade != null && !Util.stringNullOrEmpty(entidade.getEnderecoEntrega().getEndereco());
                    if (possuiEnderecoEntregaPrincipal) {
                        // Inserted after the superclass has loaded the additional addresses, so
                        // each of them moves down one index; the item shown is the delivery
                        // contact's name.
                        insertItemAt(entidade.getContatoEntrega().getNome(), 0);
                    }
                    // Selects the first item, which is the main delivery entry when one was
                    // inserted; an empty combo is left with no selection.
                    if (ComboEnderecoAdicionalEntidade.this.comboEndereco.getItemCount() > 0) {
                        ComboEnderecoAdicionalEntidade.this.comboEndereco.setSelectedIndex(0);
                    }
                }
            };

            // The entity is read each time the combo loads, so a later setEntidade changes what
            // the next reload fetches; with no entity, a null id is passed.
            comboEndereco.setCarregarComboboxListener(() -> EntidadeEnderecoAdicionalRN.getInstance().getComboPorEntidade(entidade != null ? entidade.getId() : null));
        }
        return comboEndereco;
    }

    public UnicoButton getBotaoCarregarEnderecoAdicional() {
        if (botaoCarregarEnderecoAdicional == null) {
            botaoCarregarEnderecoAdicional = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.DUPLICAR);
            botaoCarregarEnderecoAdicional.addActionListener((evento) -> carregarEnderecoAdicional());
        }
        return botaoCarregarEnderecoAdicional;
    }

    private void carregarEnderecoAdicional() {
        // endereço e contato para retornar
        Endereco endereco = null;
        Contato contato = null;
        Long idEnderecoAdicional;

        // Index 0 means the main delivery address only while the flag is set; in every other case
        // the selected value is read as an additional address id.
        if (possuiEnderecoEntregaPrincipal && getComboEndereco().getSelectedIndex() == 0) {
            endereco = this.entidade.getEnderecoEntrega();
            contato = this.entidade.getContatoEntrega();
        } else {
            idEnderecoAdicional = getComboEndereco().getValorLong();
            // A null or zero id leaves both endereco and contato null.
            if (!Util.longNullOuZero(idEnderecoAdicional)) {
                // If no record is found for the id, both values stay null.
                EntidadeEnderecoAdicional enderecoAdicional = EntidadeEnderecoAdicionalRN.getInstance().buscarPorId(getComboEndereco().getValorLong());
                if (enderecoAdicional != null) {
                    endereco = enderecoAdicional.getEndereco();
                    contato = enderecoAdicional.getContato();
                }
            }
        }

        // The subclass is called on every click, so it must accept a null address and a null
        // contact.
        carregarEnderecoAdicional(endereco, contato);
    }

    /**
     * Código a ser executado ao clicar no botão de carregar endereço adicional, recebendo o endereço e contato cadastrados.
     *
     * @param endereco Endereço que foi selecionado no combo.
     * @param contato  Contato que foi selecionado no combo.
     */
    public abstract void carregarEnderecoAdicional(Endereco endereco, Contato contato);

    /**
     * With efetivarCarregamento false, only the field changes, and the combo keeps its old items
     * and flag until the next reload.
     */
    public void setEntidade(Entidade entidade, boolean efetivarCarregamento) {
        this.entidade = entidade;
        if (efetivarCarregamento) {
            this.getComboEndereco().atualizaDados();
        }
    }
}

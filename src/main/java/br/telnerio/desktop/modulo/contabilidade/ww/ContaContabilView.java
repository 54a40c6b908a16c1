/*
 * Swing form panel for creating, editing or displaying a single ContaContabil inside one exercício
 * contábil, optionally as a child of a parent account. The constructor derives the account level,
 * mask and code length from the parent and configuration, builds the editors through lazy getters,
 * then either loads the edited account or proposes a new extended and reduced code. Field
 * validators check codes against persisted accounts and chain into each other: a valid extended
 * code fills the group field, and a valid group fills the reduced code. getObjeto copies the
 * editor values back into a ContaContabil, splitting the extended code into per-level properties.
 */
package br.telnerio.desktop.modulo.contabilidade.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.contabil.CodigoReduzidoContaContabilGrupo;
import br.telnerio.commons.domain.pojo.contabil.ConfiguracaoContabilidade;
import br.telnerio.commons.domain.pojo.contabil.ContaContabil;
import br.telnerio.commons.domain.pojo.contabil.ContaContabilReferencial;
import br.telnerio.commons.domain.pojo.contabil.TipoContaContabil;
import br.telnerio.commons.modulo.contabilidade.regranegocio.CodigoReduzidoContaContabilGrupoRN;
import br.telnerio.commons.modulo.contabilidade.regranegocio.ContaContabilRN;
import br.telnerio.commons.modulo.contabilidade.regranegocio.ContaContabilReferencialRN;
import br.telnerio.commons.sped.contabil.NaturezaContaContabil;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoMaskField;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.modulo.contabilidade.prompt.UnicoPromptTextFieldContaContabilReferencial;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.event.ActionEvent;
import java.math.BigDecimal;
import java.util.Objects;

import javax.swing.AbstractAction;

import unnamed.XorStringDecoderA;

/**
 * The transaction code drives behaviour throughout: 0 builds a new account and proposes codes, 2
 * disables every editor, and 1 locks only the code fields.
 */
public class ContaContabilView extends UnicoFormPanel<ContaContabil> {

    public static final long serialVersionUID = 8751557412151455005L;

    /**
     * Account the editors load from and write into; getObjeto replaces it with a fresh instance
     * when transacao is 0, so values of the passed-in object are not carried over in that case.
     */
    private ContaContabil conta;
    /**
     * Parent account, or null for a first-level account; it decides the new account's level and
     * enables the level-by-level prefix check in contaPertencePai.
     */
    private final ContaContabil contaPai;
    private final int transacao;
    private final Long idExercicioContabil;
    private UnicoMaskField editCodigoExtenso;
    private UnicoNumberField editGrupo;
    private UnicoNumberField editCodigoReduzido;
    private UnicoTextField editDescricao;
    private UnicoEnumComboBox<TipoContaContabil> comboTipoConta;
    private UnicoCheckBox checkInativa;
    private UnicoCheckBox checkGrupoTemCentroCusto;
    private UnicoCheckBox checkGrupoEncerraExercicio;
    /**
     * Mask for the extended code at this account's level; it is final and must be set before any
     * getter builds the mask field, which is why the constructor computes it before
     * initComponents.
     */
    private final String mascara;
    private final int quantidadeCaracteres;
    private final ConfiguracaoContabilidade configuracao;
    /**
     * Group found by the last successful group validation, exposed through getGrupoCodigo; it
     * stays null until that validator runs.
     */
    private CodigoReduzidoContaContabilGrupo grupoCodigo;
    private UnicoEnumComboBox<NaturezaContaContabil> comboNatureza;
    private UnicoPromptTextFieldContaContabilReferencial editContaReferencial;
    private UnicoDateField editDataCadastro;
    private UnicoDateField editDataUltimaAlteracao;
    private UnicoTextField editCodigoContaReferencial;

    /**
     * The parent level only feeds the mask when the reduced-code configuration is on, so with a
     * parent at level 2 the level is 3, but with the configuration off it stays 1.
     */
    public ContaContabilView(final int tipoTransacao, final ContaContabil pai, ContaContabil contaEditada, final Long idExercicio, final ConfiguracaoContabilidade config) {
        if(contaEditada == null) {
            contaEditada = new ContaContabil();
        }
        // A null account becomes an empty one, so conta is never null after construction and
        // atualizaComponentes always has something to read.
        conta = contaEditada;
        // A clone goes into the inherited objetoPojoOriginal field, so it is a separate object
        // from the one the editors write into.
        objetoPojoOriginal = ContaContabilRN.getInstance().clonar(contaEditada);
        contaPai = pai;
        transacao = tipoTransacao;
        idExercicioContabil = idExercicio;
        configuracao = config;
        int nivel = 1;
        if (pai != null && isUtilizaConfiguracaoCodigoReduzido()) {
            nivel = pai.getNivelConta().intValue() + 1;
        }
        mascara = ContaContabilRN.getInstance().getMascaraExercicioContabil(nivel, config);
        quantidadeCaracteres = ContaContabilRN.getInstance().getQuantidadeCaracteres(nivel, idExercicio);

        // The two group checkboxes start disabled in their getters; only a root account may set
        // them, while a child inherits the cost-centre flag from its parent.
        if (pai == null) {
            getCheckGrupoEncerraExercicio().setEnabled(true);
            getCheckGrupoTemCentroCusto().setEnabled(true);
        } else {
            getCheckGrupoTemCentroCusto().setSelected(pai.isGrupoTemCentroCusto());
        }

        // Runs after the mask and code length are set, because the form reads quantidadeCaracteres
        // and the code field is built with mascara.
        this.initComponents();

        if (tipoTransacao != 0) {
            atualizaComponentes();
        }

        if (tipoTransacao == 0) {
            // Both the parent and the level are passed only when the reduced-code configuration is
            // on; otherwise null and 0 are sent, so the suggestion ignores the hierarchy.
            getEditCodigoExtenso().setValor(ContaContabilRN.getInstance().buscaCodigoExtenso(isUtilizaConfiguracaoCodigoReduzido() ? pai : null, idExercicio, isUtilizaConfiguracaoCodigoReduzido() ? nivel : 0, Contexto.getInstance().getFilial().getIdEmpresa()));

            // With the configuration on, the reduced code is left empty here and is filled later
            // by the group validator.
            if (!isUtilizaConfiguracaoCodigoReduzido()) {
                try {
                    final CodigoReduzidoContaContabilGrupo grupo = CodigoReduzidoContaContabilGrupoRN.getInstance().buscaGrupoCodigoReduzido(Contexto.getInstance().getSessao(), 1);
                    if (grupo != null) {
                        // Group 1's current counter is proposed; without that group, the proposed
                        // extended code itself is parsed as the reduced code.
                        getEditCodigoReduzido().setValor(grupo.getContadorAtual());
                    } else {
                        getEditCodigoReduzido().setValor(Long.parseLong(getEditCodigoExtenso().getValorString()));
                    }
                } catch (final UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            }
        }
    }

    public boolean isUtilizaConfiguracaoCodigoReduzido() {
        return PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 635);
    }

    public void initComponents() {
        this.setTitulo(XorStringDecoderA.decryptWithFixedKey(""));

        UnicoForm form = new UnicoForm("");

        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getEditCodigoExtenso(), this.quantidadeCaracteres, false, true);
        // The group editor only appears when a new account is entered under the reduced-code
        // configuration, which is also the only case where its validator can fill the reduced
        // code.
        if (this.transacao == 0 && isUtilizaConfiguracaoCodigoReduzido()) {
            form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getEditGrupo(), 3, false, true);
        }

        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getEditCodigoReduzido(), 18, false, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getEditDescricao(), 42, false, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getComboTipoConta(), 18, false, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getComboNatureza(), 23, false, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getEditCodigoContaReferencial(), 40, false, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", this.getCheckGrupoTemCentroCusto(), 35, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.getCheckInativa(), 20, false, true);
        // The two date editors are added only when the boolean filial property 497 is true;
        // getObjeto reads them either way.
        if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 497)) {
            form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getEditDataCadastro(), 15, false, true);
            form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getEditDataUltimaAlteracao(), 15, false, false);
        }
        this.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);
    }

    @Override
    public ContaContabil getObjeto() throws UnicoMensagemUsuarioException {
        if (this.transacao == 0) {
            this.conta = new ContaContabil();
            if (contaPai != null) {
                conta.setIdContaPai(contaPai.getId());
                // The child sits one level below its parent, so a parent at level 2 gives level 3.
                conta.setNivelConta(contaPai.getNivelConta().intValue() + 1);
            } else {
                conta.setNivelConta(1);
            }
            conta.setIdExercicioContabil(idExercicioContabil);
        }
        // The raw, still masked value is split into levels before the mask is stripped, because
        // the split needs the separators that limpaMascara removes.
        String codigoExtenso = (String) getEditCodigoExtenso().getValor();
        getValoresPorNiveis(codigoExtenso);
        if (codigoExtenso != null) {
            codigoExtenso = Util.limpaMascara(codigoExtenso, mascara);
        }
        conta.setCodigoExtenso(codigoExtenso);

        if (getEditCodigoReduzido().getValor() != null) {
            final BigDecimal valor = getEditCodigoReduzido().getValor();
            // The BigDecimal goes through its string form into a long and back to text, so a value
            // of 42 is stored as "42".
            conta.setCodigoReduzido(String.valueOf(Long.parseLong(valor.toString())));
        } else {
            conta.setCodigoReduzido(null);
        }

        conta.setDescricao(this.getEditDescricao().getValorString());
        conta.setTipoContaContabil((TipoContaContabil) this.getComboTipoConta().getSelectedItem());
        conta.setInativa(this.getCheckInativa().isSelected());
        conta.setGrupoEncerraExercicio(this.getCheckGrupoEncerraExercicio().isSelected());
        conta.setGrupoTemCentroCusto(this.getCheckGrupoTemCentroCusto().isSelected());
        conta.setNatureza((NaturezaContaContabil) this.getComboNatureza().getSelectedItem());
        // The referential prompt stores only the id of the chosen object, or null when nothing is
        // chosen.
        conta.setIdContaReferencial(this.getEditContaReferencial().getValor() != null ? this.getEditContaReferencial().getValor().getId() : null);
        conta.setIdEmpresa(Contexto.getInstance().getFilial().getIdEmpresa());
        conta.setDataCadastro(getEditDataCadastro().getLocalDate());
        conta.setDataUltimaAlteracao(getEditDataUltimaAlteracao().getLocalDate());
        conta.setCodigoContaReferencial(getEditCodigoContaReferencial().getValorString());

        return conta;
    }

    /**
     * Copies every stored value into its editor and then applies the enable rules for transaction
     * codes 1 and 2; the constructor calls it only when the transaction code is not 0.
     */
    public void atualizaComponentes() {
        if (this.conta != null) {
            this.getEditCodigoExtenso().setValor(this.conta.getCodigoExtenso());
            // Assumes the stored reduced code is a numeric string, since it is parsed before being
            // shown.
            this.getEditCodigoReduzido().setValor(Long.parseLong(this.conta.getCodigoReduzido()));

            this.getEditDescricao().setValor(this.conta.getDescricao());
            this.getComboTipoConta().setValor(this.conta.getTipoContaContabil());
            this.getCheckInativa().setValor(this.conta.isInativa());
            this.getCheckGrupoEncerraExercicio().setValor(this.conta.isGrupoEncerraExercicio());
            this.getCheckGrupoTemCentroCusto().setValor(this.conta.isGrupoTemCentroCusto());
            this.getComboNatureza().setValor(this.conta.getNatureza());
            this.getEditDataCadastro().setValor(this.conta.getDataCadastro());
            this.getEditDataUltimaAlteracao().setValor(this.conta.getDataUltimaAlteracao());
            this.getEditCodigoContaReferencial().setValor(this.conta.getCodigoContaReferencial());

            // An id of null or 0 both mean no referential account, and in that case the prompt is
            // cleared rather than left holding an earlier value.
            if (conta.getIdContaReferencial() != null && !conta.getIdContaReferencial().equals(0L)) {
                ContaContabilReferencial referencial = ContaContabilReferencialRN.getInstance().buscarPorId(conta.getIdContaReferencial());
                this.getEditContaReferencial().setValor(referencial);
            } else {
                this.getEditContaReferencial().setValor((ContaContabilReferencial) null);
            }
            // The referential prompt follows the same rule as the type combo listener, enabled
            // only for ANALITICA accounts, applied here right after the type is loaded.
            if (transacao != 2) {
                this.getEditContaReferencial().setEnabled(Objects.equals(this.getComboTipoConta().getSelectedItem(), TipoContaContabil.ANALITICA));
            }

            if (this.transacao == 2) {
                this.getEditCodigoExtenso().setEnabled(false);
                this.getEditCodigoReduzido().setEnabled(false);

                this.getEditDescricao().setEnabled(false);
                this.getComboTipoConta().setEnabled(false);
                this.getCheckInativa().setEnabled(false);
                this.getCheckGrupoEncerraExercicio().setEnabled(false);
                this.getCheckGrupoTemCentroCusto().setEnabled(false);
                this.getComboNatureza().setEnabled(false);
                this.getEditContaReferencial().setEnabled(false);
                this.getEditCodigoContaReferencial().setEnabled(false);
            } else if (this.transacao == 1) {
                this.getEditGrupo().setEnabled(false);
                this.getEditCodigoReduzido().setEnabled(false);
                this.getEditCodigoExtenso().setEnabled(false);
            }

        }
    }

    /**
     * A root account stores the whole code as level 1; otherwise each separated piece is written
     * by reflection into a property named by a fixed prefix and its 1-based position, so the piece
     * at index 0 goes to suffix 1.
     */
    public void getValoresPorNiveis(final String codigoExtenso) {
        if (contaPai == null) {
            conta.setNumeroNivel1(codigoExtenso);
        } else {
            final String[] niveis = codigoExtenso.split(XorStringDecoderA.decryptWithFixedKey(""));
            for (int i = 0; i < niveis.length; i++) {
                BeanUtil.set(conta, XorStringDecoderA.decryptWithFixedKey("") + (i + 1), niveis[i]);
            }
        }
    }

    public UnicoMaskField getEditCodigoExtenso() {
        if (editCodigoExtenso == null) {
            editCodigoExtenso = new UnicoMaskField(this.mascara, XorStringDecoderA.decryptWithFixedKey(""));
            editCodigoExtenso.setObrigatorio(true);
            // Validation runs in a fixed order: non-empty, not used by another account, each level
            // of the configured length, under the parent, and finally the group is derived.
            editCodigoExtenso.addValidador((componente, valor) -> {
                if (valor == null || valor.isEmpty()) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
                }

                // The lookup uses the unmasked code within the same exercise; the local name
                // shadows the field, so the outer account is reached through
                // ContaContabilView.this.
                final ContaContabil conta = ContaContabilRN.getInstance().buscaContaContabil(Contexto.getInstance().getSessao(), Util.limpaMascara(valor, ContaContabilView.this.mascara), idExercicioContabil);
                Long idConta = null;
                if (ContaContabilView.this.conta != null) {
                    idConta = ContaContabilView.this.conta.getId();
                }
                // A match is only a conflict when its id differs from the edited account's id; a
                // new account has a null id, so any match is rejected.
                if (conta != null && !conta.getId().equals(idConta)) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
                }

                final String[] niveis = valor.split(XorStringDecoderA.decryptWithFixedKey(""));
                for (int i = 0; i < niveis.length; i++) {
                    final String nivel = niveis[i];

                    // Level i+1 must have exactly the configured length after trimming, so a level
                    // configured for 2 characters rejects a 1-character piece.
                    final int quantidade = ContaContabilRN.getInstance().getQuantidadePorNivel(i + 1, ContaContabilView.this.configuracao);
                    if (nivel.trim().length() != quantidade) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("") + (i + 1));
                    }
                }
                if (!ContaContabilView.this.contaPertencePai(valor)) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
                }
                // The group comes from the code's first character, for example 3 for a code
                // starting with 3, and is written only if the group field is empty or zero.
                Integer grupo = Integer.valueOf(valor.substring(0, 1));
                if (ContaContabilView.this.getEditGrupo().getValor() == null || ContaContabilView.this.getEditGrupo().getValor().compareTo(BigDecimal.ZERO) == 0) {
                    // a leading zero takes the group from the last digit of the first level
                    if (grupo.equals(0)) {
                        String[] grupoCSV = valor.split(XorStringDecoderA.decryptWithFixedKey(""));
                        // The loop runs once, over the first level only, so a first level "01"
                        // gives group 1.
                        for (int i = 0; i < 1; i++) {
                            String gru = grupoCSV[i];
                            String substring = gru.substring(gru.length() - 1);
                            grupo = Integer.valueOf(substring);
                        }
                    }
                    ContaContabilView.this.getEditGrupo().setValor(grupo);
                }
            });
        }
        return editCodigoExtenso;
    }

    /**
     * With no parent or with the reduced-code configuration off it accepts any code; otherwise
     * each level up to the parent's level must equal the parent's matching level property, so a
     * level-2 parent compares pieces 0 and 1 with its properties 1 and 2.
     */
    public boolean contaPertencePai(final String codigoExtenso) {
        if (this.contaPai != null && isUtilizaConfiguracaoCodigoReduzido()) {
            final String[] niveis = codigoExtenso.split(XorStringDecoderA.decryptWithFixedKey(""));

            for (int i = 0; i < this.contaPai.getNivelConta().intValue(); i++) {
                boolean equals = niveis[i].equals(BeanUtil.get(contaPai, XorStringDecoderA.decryptWithFixedKey("") + (i + 1)));
                if (!equals) {
                    return false;
                }
            }
        }
        return true;
    }

    public UnicoNumberField getEditGrupo() {
        if (editGrupo == null) {
            editGrupo = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
            editGrupo.setObrigatorio(true);
            // The group must parse as an int within 0 and the group table's maximum, exist, and
            // have a non-zero counter; then that counter becomes the reduced code unless one is
            // already set.
            editGrupo.addValidador((componente, valor) -> {
                if (valor == null || valor.isEmpty()) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
                }

                final int grupo = Integer.parseInt(valor);
                if (grupo < 0 || grupo > CodigoReduzidoContaContabilGrupoRN.getInstance().getTamanhoMaximo()) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
                }

                final CodigoReduzidoContaContabilGrupo grupoCodigo = CodigoReduzidoContaContabilGrupoRN.getInstance()
                        .buscaGrupoCodigoReduzido(Contexto.getInstance().getSessao(), grupo);
                if (grupoCodigo == null) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
                }

                // The group is stored before its counter is checked, so getGrupoCodigo can return
                // a group whose validation then fails.
                this.grupoCodigo = grupoCodigo;

                if (grupoCodigo.getContadorAtual() == null || grupoCodigo.getContadorAtual().longValue() == 0L) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
                }

                if (this.getEditCodigoReduzido().getValor() == null || this.getEditCodigoReduzido().getValor().compareTo(BigDecimal.ZERO) == 0) {
                    this.getEditCodigoReduzido().setValor(grupoCodigo.getContadorAtual());
                }
            });
        }
        return editGrupo;
    }

    public UnicoNumberField getEditCodigoReduzido() {
        if (editCodigoReduzido == null) {
            editCodigoReduzido = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
            editCodigoReduzido.setObrigatorio(true);
            editCodigoReduzido.addValidador((componente, valor) -> {
                if (valor == null || valor.isEmpty()) {

                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
                }

                // Any existing account with this reduced code in the same exercise and company is
                // rejected, with no exception for the account being edited.
                final ContaContabil contaContabil = ContaContabilRN.getInstance().buscaContaContabilPorCodigoReduzidoExercicio(valor, idExercicioContabil, Contexto.getInstance().getFilial().getIdEmpresa());
                if (contaContabil != null) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
                }

            });
        }
        return editCodigoReduzido;
    }

    public UnicoTextField getEditDescricao() {
        if (editDescricao == null) {
            editDescricao = new UnicoTextField(40, XorStringDecoderA.decryptWithFixedKey(""));
            editDescricao.setObrigatorio(true);
        }
        return editDescricao;
    }

    public UnicoTextField getEditCodigoContaReferencial() {
        if (editCodigoContaReferencial == null) {
            editCodigoContaReferencial = new UnicoTextField(60, XorStringDecoderA.decryptWithFixedKey(""));
        }
        return editCodigoContaReferencial;
    }

    public UnicoEnumComboBox<TipoContaContabil> getComboTipoConta() {
        if (comboTipoConta == null) {
            comboTipoConta = new UnicoEnumComboBox<>(TipoContaContabil.class, XorStringDecoderA.decryptWithFixedKey(""));
            comboTipoConta.setObrigatorio(true);
            // Each selection change re-applies the rule that only ANALITICA accounts may pick a
            // referential account.
            comboTipoConta.addActionListener(new AbstractAction() {
                public static final long serialVersionUID = -1768331476650330821L;

                @Override
                public void actionPerformed(final ActionEvent evento) {
                    ContaContabilView.this.getEditContaReferencial().setEnabled(Objects.equals(comboTipoConta.getSelectedItem(), TipoContaContabil.ANALITICA));
                }
            });
        }
        return comboTipoConta;
    }

    /**
     * Starts disabled; the constructor enables it only for an account without a parent, and
     * getObjeto always copies its state.
     */
    public UnicoCheckBox getCheckGrupoEncerraExercicio() {
        if (checkGrupoEncerraExercicio == null) {
            checkGrupoEncerraExercicio = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
            checkGrupoEncerraExercicio.setText(XorStringDecoderA.decryptWithFixedKey(""));
            checkGrupoEncerraExercicio.setEnabled(false);
        }
        return checkGrupoEncerraExercicio;
    }

    /**
     * Starts disabled; for a child account the constructor copies the parent's flag into it
     * instead of enabling it.
     */
    public UnicoCheckBox getCheckGrupoTemCentroCusto() {
        if (checkGrupoTemCentroCusto == null) {
            checkGrupoTemCentroCusto = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
            checkGrupoTemCentroCusto.setText(XorStringDecoderA.decryptWithFixedKey(""));
            checkGrupoTemCentroCusto.setEnabled(false);
        }
        return checkGrupoTemCentroCusto;
    }

    public UnicoCheckBox getCheckInativa() {
        if (checkInativa == null) {
            checkInativa = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
            checkInativa.setText(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return checkInativa;
    }

    public UnicoEnumComboBox<NaturezaContaContabil> getComboNatureza() {
        if (comboNatureza == null) {
            comboNatureza = new UnicoEnumComboBox<>(NaturezaContaContabil.class, "");
            comboNatureza.setObrigatorio(true);
        }

        return comboNatureza;
    }

    public UnicoPromptTextFieldContaContabilReferencial getEditContaReferencial() {
        if (editContaReferencial == null) {
            editContaReferencial = new UnicoPromptTextFieldContaContabilReferencial();
            editContaReferencial.setTipoPrompt(1);
            editContaReferencial.setIdTrabalharCom(916);
        }
        return editContaReferencial;
    }

    /**
     * @return the grupoCodigo
     */
    public CodigoReduzidoContaContabilGrupo getGrupoCodigo() {
        return grupoCodigo;
    }

    /**
     * @return the mascara
     */
    public String getMascara() {
        return mascara;
    }

    /**
     * Marked as required, yet initComponents only adds it to the form when property 497 is true.
     */
    public UnicoDateField getEditDataCadastro() {
        if (editDataCadastro == null) {
            editDataCadastro = new UnicoDateField(XorStringDecoderA.decryptWithFixedKey(""));
            editDataCadastro.setObrigatorio(true);
        }
        return editDataCadastro;
    }

    public UnicoDateField getEditDataUltimaAlteracao() {
        if (editDataUltimaAlteracao == null) {
            editDataUltimaAlteracao = new UnicoDateField(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return editDataUltimaAlteracao;
    }
}

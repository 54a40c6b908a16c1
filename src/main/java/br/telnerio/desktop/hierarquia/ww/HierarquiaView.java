/*
 * Abstract dialog base for editing one hierarchy node through the HierarquiaRN given to the
 * constructor. A caller sets the node and its parent with setObjeto, then saving via gravarObjeto
 * runs gravar. A new node gets a code derived from its parent's code and is inserted; an existing
 * node is updated. For HierarquiaPlanoContas nodes, saving also writes the linked accounting
 * account when a licence feature allows it. Subclasses supply the blank instance through getDummy
 * and reach the parent, rule object and name field through protected getters.
 */
package br.telnerio.desktop.hierarquia.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.Hierarquia;
import br.telnerio.commons.domain.pojo.HierarquiaPlanoContas;
import br.telnerio.commons.domain.regranegocio.HierarquiaRN;
import br.telnerio.commons.domain.regranegocio.PlanoContasContaContabilCommonRN;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoTextField;

import unnamed.XorStringDecoderA;

public abstract class HierarquiaView<E extends Hierarquia> extends UnicoDialog{
	private E hierarquia;
	private E hierarquiaPai;

	private UnicoTextField txtNome;


	private HierarquiaRN hierarquiaRN;
	public static final long serialVersionUID = 1258726623664184220L;

	/**
	 * Subclasses return the instance to edit when setObjeto receives null; gravar treats it as new
	 * while its id is null.
	 */
	public abstract E getDummy();

	/**
	 * Must run before gravar, since it fills what getObjeto and getObjetoPai return; a null pai
	 * makes gravar use the parameterless incrementaCodigo.
	 */
	public void setObjeto(E pai, E objeto) throws UnicoMensagemUsuarioException {
		if(objeto == null){
			objeto = getDummy();
		}
		this.hierarquia = objeto;

		this.hierarquiaPai = pai;
	}

	public HierarquiaView(String titulo, HierarquiaRN regraNegocio) {
		super(titulo);
		this.hierarquiaRN = regraNegocio;
		setTitle(titulo);
	}

	
	
	protected void gravar() throws UnicoMensagemUsuarioException {
		// A null id marks a node not yet persisted. It gets a code and is inserted, and the
		// returned id is stored back so a second save goes to alterar instead of inserting again.
		if (getObjeto().getId() == null) {
			String codigo = null;
			if (getObjetoPai() == null) {
				codigo = hierarquiaRN.incrementaCodigo();
			} else {
				codigo = hierarquiaRN.incrementaCodigo(getObjetoPai().getCodigo());
			}
			getObjeto().setCodigo(codigo);
			Long id = hierarquiaRN.incluir(getObjeto(), Contexto.getInstance().getSessao());
			getObjeto().setId(id);
		} else {
			hierarquiaRN.alterar(getObjeto(), Contexto.getInstance().getSessao());
		}
		
		// Runs after both insert and update, so getId is set either way; the account link is
		// written only for HierarquiaPlanoContas and only if at least one of the three features is
		// active.
		if(getObjeto() instanceof  HierarquiaPlanoContas && (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.INTEGRACAO_COM_CONTABILIDADE) ||
				FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.SPED_CONTRIBUICOES_CONTA_CONTABIL) ||
				FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.SPED_FISCAL_CONTA_CONTABIL))) {
			PlanoContasContaContabilCommonRN.getInstance().gravarContaContabilPlanoContas(Contexto.getInstance().getSessao(), getObjeto().getId(), Contexto.getInstance().getFilial().getIdEmpresa(), ((HierarquiaPlanoContas)getObjeto()).getIdContaContabilIntegracao());
		}
	}

	@Override
	public void gravarObjeto() throws UnicoMensagemUsuarioException {
		gravar();
	}

	public E getObjeto() {
		return hierarquia;
	}

	protected E getObjetoPai() {
		return hierarquiaPai;
	}

	protected HierarquiaRN getHierarquiaRN() {
		return hierarquiaRN;
	}

	protected UnicoTextField getTxtNome() {
		// Created on first call and reused afterwards, so every caller gets the same required
		// field.
		if (txtNome == null) {
			txtNome = new UnicoTextField(40, XorStringDecoderA.decode(""));
			txtNome.setObrigatorio(true);
		}
		return txtNome;
	}
}

/*
 * Edit window for LancamentoSped records, fixed at construction to one TipoRegistroSped and one
 * global flag. On save, getObjeto stamps the type (only if missing), the global flag and the
 * current branch and company. For E250 and F700 it also copies combo and CNPJ values into the
 * record's generic text slots. setIdBinding does the reverse: it reloads the record and puts those
 * slots back into the controls. Both methods must keep the same mapping: E250 uses texto3, while
 * F700 uses texto2 for origin, texto3 for nature and texto4 for CNPJ.
 */
package br.telnerio.desktop.sped.fiscal;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.fiscal.LancamentoSped;
import br.telnerio.commons.domain.pojo.fiscal.TipoRegistroSped;
import br.telnerio.commons.sped.contribuicoes.IndicadorNaturezaDeducao;
import br.telnerio.commons.sped.contribuicoes.IndicadorOrigemDeducao;
import br.telnerio.commons.sped.fiscal.ObrigacaoIcmsRecolher;
import br.telnerio.commons.sped.regranegocio.LancamentoSpedRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class LancamentoSpedTransacao extends JanelaTransacao<LancamentoSpedView> {

	public static final long serialVersionUID = -5445849476041340359L;

	/**
	 * The type this window edits. It picks which extra fields getObjeto copies and fills in
	 * records that have no type.
	 */
	private TipoRegistroSped tipoRegistroSped;

	/**
	 * Written onto every record saved through this window.
	 */
	private boolean registroGlobal = false;

	public LancamentoSpedTransacao(String menuPath, String nomeTransacao, TipoRegistroSped tipo
			, boolean registroGlobal) {
		super(menuPath, nomeTransacao);
		setFormPanel(new LancamentoSpedView(tipo));
		setRegraNegocio(LancamentoSpedRN.getInstance());
		tipoRegistroSped = tipo;
		this.registroGlobal = registroGlobal;
	}

	@Override
	protected AbstractPojo getObjeto() throws UnicoMensagemUsuarioException {
		LancamentoSped lancamentoSped = (LancamentoSped) super.getObjeto();
		if(lancamentoSped != null) {
			// A type already on the record is kept and is never replaced by the window's type.
			if(lancamentoSped.getTipoRegistroSped() == null) {
				lancamentoSped.setTipoRegistroSped(tipoRegistroSped);
			}
			// Flag, branch and company are overwritten on every save with the window setting and
			// the current context.
			lancamentoSped.setRegistroGlobal(registroGlobal);
			lancamentoSped.setIdFilial(Contexto.getInstance().getFilial().getId());
			lancamentoSped.setIdEmpresa(Contexto.getInstance().getFilial().getIdEmpresa());
			// Which slots get written depends on the window's type, not on the type stored in the
			// record.
			if(TipoRegistroSped.E250.equals(tipoRegistroSped)) {
				lancamentoSped.setTexto3(((ObrigacaoIcmsRecolher) getFormPanel().
					getComboObrigacaoIcmsRecolher().getValor()).getId());
			} else if(TipoRegistroSped.F700.equals(tipoRegistroSped)) {
				lancamentoSped.setTexto2(((IndicadorOrigemDeducao) getFormPanel()
					.getComboIndicadorOrigemDeducao().getValor()).getId());
				// The nature id is stored as text with toString and read back with Integer.valueOf
				// in setIdBinding, so the two must stay matched.
				lancamentoSped.setTexto3(((IndicadorNaturezaDeducao) getFormPanel()
					.getComboIndicadorNaturezaDeducao().getValor()).getId().toString());
				lancamentoSped.setTexto4(getFormPanel().getEditCnpj().getValorString());
			}
		}
		return lancamentoSped;
	}

	@Override
	public void setIdBinding(Object id) throws UnicoMensagemUsuarioException {
		super.setIdBinding(id);
		// With a nonzero mode the record is fetched again by id so its text slots can fill the
		// extra controls.
		if(getModo() != 0) {
			LancamentoSped lancamentoSped =
				(LancamentoSped) LancamentoSpedRN.getInstance().buscarPorId((Long)id);
			// On load, the branch depends on the record's stored type, which may differ from the
			// window's type.
			if(TipoRegistroSped.E250.equals(lancamentoSped.getTipoRegistroSped())) {
				getFormPanel().getComboObrigacaoIcmsRecolher().setValor(EnumUtils.getPorId(
					ObrigacaoIcmsRecolher.class, lancamentoSped.getTexto3()));
			} else if(TipoRegistroSped.F700.equals(lancamentoSped.getTipoRegistroSped())) {
				getFormPanel().getComboIndicadorOrigemDeducao().setValor(EnumUtils
					.getPorId(IndicadorOrigemDeducao.class, lancamentoSped.getTexto2()));
				// Integer.valueOf throws NumberFormatException if texto3 does not hold decimal
				// digits.
				getFormPanel().getComboIndicadorNaturezaDeducao().setValor(EnumUtils
					.getPorId(IndicadorNaturezaDeducao.class,
						Integer.valueOf(lancamentoSped.getTexto3())));
				getFormPanel().getEditCnpj().setValor(lancamentoSped.getTexto4());
			}
		}
	}
}

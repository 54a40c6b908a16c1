/*
 * Wraps ContaContabilView in a transaction window that saves accounts through ContaContabilRN. The
 * constructor passes the mode and context objects to the view and sets the save button's text by
 * mode. Because setUsarTransacaoAoGravar is turned off, grava opens and commits its own database
 * transaction. That transaction covers both the account save and, in mode 0, the update of a
 * group's reduced-code counter.
 */
package br.telnerio.desktop.modulo.contabilidade.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.domain.pojo.contabil.CodigoReduzidoContaContabilGrupo;
import br.telnerio.commons.domain.pojo.contabil.ConfiguracaoContabilidade;
import br.telnerio.commons.domain.pojo.contabil.ContaContabil;
import br.telnerio.commons.modulo.contabilidade.regranegocio.CodigoReduzidoContaContabilGrupoRN;
import br.telnerio.commons.modulo.contabilidade.regranegocio.ContaContabilRN;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.tooltip.MensagemSistema;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import unnamed.XorStringDecoderA;

@SuppressFBWarnings(value = { "NP_NULL_PARAM_DEREF_NONVIRTUAL" }, justification = "Usado pelo gerador de documentação")
public class ContaContabilTransacao extends JanelaTransacao<ContaContabilView>
{
	public static final long serialVersionUID = -7593212089038016876L;

	public ContaContabilTransacao()
	{
		// The no-argument form builds a mode-0 window with all context objects null.
		this(0, null, null, null, null);
	}

	public ContaContabilTransacao(int modo, ContaContabil contaContabil, ContaContabil contaContabilSintetica, Long tipoGrupoContabil, ConfiguracaoContabilidade configuracaoContabilidade)
	{
		super(null, XorStringDecoderA.decryptWithFixedKey(""));
		setUsarTransacaoAoGravar(false);

		setModo(modo);

		if (modo == 2)
		{
			getBtnGravar().setText(XorStringDecoderA.decryptWithFixedKey(""));
		} else
		{
			getBtnGravar().setText(XorStringDecoderA.decryptWithFixedKey(""));
		}

		setFormPanel(new ContaContabilView(modo, contaContabil, contaContabilSintetica, tipoGrupoContabil, configuracaoContabilidade));
		setRegraNegocio(ContaContabilRN.getInstance());
	}

	@Override
	protected ContaContabil getObjeto() throws UnicoMensagemUsuarioException
	{
		return getFormPanel().getObjeto();
	}

	@Override
	protected void grava(Sessao sessao) throws UnicoMensagemUsuarioException
	{
		// In mode 2 the save proceeds only when the yes/no prompt returns 0. Any other answer
		// returns before a transaction is opened.
		if (this.getModo() == 2 && MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")) != 0)
		{
			return;
		}

		ConnectionSql.inicioTransacao();
		super.grava(sessao);

		// Atualiza o contador do grupo de código reduzido
		if (getModo() == 0)
		{
			// Falls back to the group that buscaGrupoCodigoReduzido returns for argument 1 when
			// the view has no group or does not use the reduced-code configuration.
			CodigoReduzidoContaContabilGrupo grupoCodigo = getFormPanel().getGrupoCodigo();
			
			if (grupoCodigo == null || !getFormPanel().isUtilizaConfiguracaoCodigoReduzido())
			{
				grupoCodigo = CodigoReduzidoContaContabilGrupoRN.getInstance().buscaGrupoCodigoReduzido(Contexto.getInstance().getSessao(), 1);
			}
			
			if (grupoCodigo != null)
			{
				// The counter becomes the saved reduced code plus one, parsed as a long from the
				// field's string form. For example, a code of 57 stores 58.
				grupoCodigo.setContadorAtual(Long.parseLong(getFormPanel().getEditCodigoReduzido().getValor().toString()) + 1);
				CodigoReduzidoContaContabilGrupoRN.getInstance().alterar(grupoCodigo, sessao);
			}
		}
		// Commits the account and the counter update together.
		ConnectionSql.commit();
	}
}

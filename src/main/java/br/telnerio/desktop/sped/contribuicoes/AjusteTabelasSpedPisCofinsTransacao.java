/*
 * Applies PIS/COFINS settings chosen in the view to a batch of invoice items, using the report
 * window's print button as the trigger. It reads the item ids from the view, passes them with the
 * entered contribution fields, CST and credit type to alterarDadosPisCofins inside one
 * transaction, then shows a confirmation and clears the form.
 */
package br.telnerio.desktop.sped.contribuicoes;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.regranegocio.NotaFiscalItemCommonRN;
import br.telnerio.desktop.sistema.JanelaRelatorio;
import br.telnerio.desktop.tooltip.MensagemSistema;

import java.util.List;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderA;

public class AjusteTabelasSpedPisCofinsTransacao extends JanelaRelatorio<AjusteTabelasSpedPisCofinsView> {

	public static final long serialVersionUID = -3176893759338719198L;

	public AjusteTabelasSpedPisCofinsTransacao() {
		super(null, XorStringDecoderA.decode(""), false);
		setFormPanel(new  AjusteTabelasSpedPisCofinsView());
		getBtnImprimir().setText(XorStringDecoderA.decode(""));
	}
	
	@Override
	protected void imprimir() throws UnicoMensagemUsuarioException {
		// Each row from buscaItens is a map, and its id entry is cast to Long; a row whose value
		// is not a Long fails here with a ClassCastException.
		List<Long> itens = getFormPanel().buscaItens().stream().map(item -> (Long) item.get(XorStringDecoderA.decode(""))).collect(Collectors.toList());
		// An empty selection throws before the transaction opens, so nothing is written.
		if (itens.size() == 0) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
		
		// If alterarDadosPisCofins throws, the commit below is never reached.
		ConnectionSql.inicioTransacao();
		NotaFiscalItemCommonRN.getInstance().alterarDadosPisCofins(Contexto.getInstance().getSessao(),
				getFormPanel().getEditContribuicaoSocial().getValor(),
				getFormPanel().getEditContribuicaoSocialCofins().getValor(),
				getFormPanel().getEditReceitaSemContribuicao().getValor(),
				(CstPisCofins) getFormPanel().getComboCstPisCofins().getValor(), getFormPanel().getEditTipoCredito().getValor(),
				itens);
		ConnectionSql.commit();
		MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		// The form is cleared only after the commit succeeds, so a failed update keeps the user's
		// entries.
		getFormPanel().limparComponentes();
	}	
	
}

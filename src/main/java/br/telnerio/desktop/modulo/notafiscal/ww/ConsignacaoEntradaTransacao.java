/*
 * Transaction window for settling consignment. The ConsignacaoEntradaView is built from the given
 * invoice ids. On save, grava opens a ConnectionSql transaction, passes the view's item table data
 * and the same ids to NotaFiscalRN.gerarAcertoConsignacao, commits, and then shows an information
 * message.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.tooltip.MensagemSistema;

import java.util.List;

import unnamed.XorStringDecoderA;

public class ConsignacaoEntradaTransacao extends JanelaTransacao<ConsignacaoEntradaView> {

	/**
	 * Kept so that grava sends the same invoices that were used to build the view.
	 */
	private List<Long> idsNotasFiscais;

	public ConsignacaoEntradaTransacao(String titulo, String descricao, List<Long> idsNotasFiscais) throws UnicoMensagemUsuarioException {
		super(titulo, descricao);
		setFormPanel(new ConsignacaoEntradaView(idsNotasFiscais));
        // Cleared because grava opens and commits its own transaction through ConnectionSql.
        setUsarTransacaoAoGravar(false);
		this.idsNotasFiscais = idsNotasFiscais;
	}

	@Override
	protected void grava(Sessao sessao) throws UnicoMensagemUsuarioException {
		ConnectionSql.inicioTransacao();
		// If this call throws, the commit and the message are skipped and the exception propagates
		// to the caller.
		NotaFiscalRN.getInstance().gerarAcertoConsignacao(Contexto.getInstance().getSessao(), getFormPanel().getTableItens().getFonteDados(), idsNotasFiscais);
		ConnectionSql.commit();
		MensagemSistema.showMensagemInformacao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
	}

}

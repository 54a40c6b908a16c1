/*
 * Transaction window for a root print point and the leaf records linked to it by its code. When a
 * record is bound, setIdBinding loads its PontoImpressaoRaizFolha links into the view's table. On
 * save, grava stores the root first and then rewrites all of its links from the table contents.
 */
package br.telnerio.desktop.modulo.evlarix.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.PontoImpressao;
import br.telnerio.commons.domain.pojo.PontoImpressaoRaizFolha;
import br.telnerio.commons.domain.regranegocio.PontoImpressaoRaizFolhaRN;
import br.telnerio.commons.domain.regranegocio.PontoImpressaoRaizRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

/**
 * Cadastro de um ponto de impressão raiz: o ponto e as folhas (pontos de
 * impressão) ligadas a ele, mostradas na tabela da tela.
 */
public class PontoImpressaoRaizTransacao extends JanelaTransacao<PontoImpressaoRaizView> {

	public static final long serialVersionUID = 1L;

	public PontoImpressaoRaizTransacao(String id, String titulo) {
		super(id, titulo);
		setTransacaoImprimivel(true);
		setFormPanel(new PontoImpressaoRaizView());
		setRegraNegocio(PontoImpressaoRaizRN.getInstance());
	}

	@Override
	public void setIdBinding(Object id) throws UnicoMensagemUsuarioException {
		// The superclass binding runs first, so the original object is in place before its code is
		// read.
		super.setIdBinding(id);
		PontoImpressao raiz = getFormPanel().getObjetoOriginal();
		// A record with no code yet leaves the table untouched.
		if (raiz != null && raiz.getCodigo() != null) {
			getFormPanel().getTablePontoImpressao().setFonteDados(PontoImpressaoRaizFolhaRN.getInstance().buscarPorCodigoRaiz(raiz.getCodigo()));
			getFormPanel().getTablePontoImpressao().fireTableDataChanged();
		}
	}

	/**
	 * Grava o ponto raiz e substitui as folhas ligadas a ele pelas da tabela.
	 */
	@Override
	protected void grava(Sessao sessao) throws UnicoMensagemUsuarioException {
		super.grava(sessao);
		// Links are rewritten only when the transaction is editable and the superclass produced a
		// saved object.
		if (!isTranscaoEditavel() || getObjetoGravado() == null) {
			return;
		}
		Long codigoRaiz = ((PontoImpressao) getObjetoGravado()).getCodigo();
		PontoImpressaoRaizFolhaRN folhaRN = PontoImpressaoRaizFolhaRN.getInstance();
		// Every stored link is deleted before reinserting, so the table becomes the full set; e.g.
		// three stored links and two table rows end as two links.
		for (PontoImpressaoRaizFolha folhaAnterior : folhaRN.buscarPorCodigoRaiz(codigoRaiz)) {
			folhaRN.excluir(folhaAnterior, sessao);
		}
		for (PontoImpressaoRaizFolha folha : getFormPanel().getTablePontoImpressao().getFonteDados()) {
			// Clearing the id makes each row insert as a new record under the saved root's code,
			// even when it was loaded from the old links.
			folha.setId(null);
			folha.setCodigoRaiz(codigoRaiz);
			folhaRN.incluir(folha, sessao);
		}
	}
}

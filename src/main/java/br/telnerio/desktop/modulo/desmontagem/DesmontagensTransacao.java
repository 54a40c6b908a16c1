/*
 * Window transaction that checks and saves a list of generated disassemblies. verificaGravar reads
 * the rows from the view's table and runs three checks: missing unit prices, lot data when lots
 * are controlled, and negative stock through EstoqueNegativoRN. Only if none of them stops it does
 * it call the superclass's verificaGravar. grava hands the same table rows, with the gerarNotas
 * flag given at construction, to DesmontagemRN.
 */
package br.telnerio.desktop.modulo.desmontagem;

import br.telnerio.commons.core.execoes.UnicoInformacaoUsuarioException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.execoes.UnicoPerguntaUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.desmontagem.Desmontagem;
import br.telnerio.commons.domain.regranegocio.DesmontagemRN;
import br.telnerio.commons.modulo.estoque.regranegocio.EstoqueNegativoRN;
import br.telnerio.commons.modulo.produto.regranegocio.LoteRN;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.view.JanelaMensagemComDetalhe;

import java.util.List;

import unnamed.XorStringDecoderA;

public class DesmontagensTransacao
    extends JanelaTransacao<DesmontagensView>
{

    public static final long serialVersionUID = 1L;

    /**
     * Set once in the constructor and passed to gravarDesmontagensGeradas on save.
     */
    private boolean gerarNotas;

    public DesmontagensTransacao(String keyJanela, List<Desmontagem> listaDesmontagens, boolean gerarNotas) {

	super(keyJanela, XorStringDecoderA.decode(""));
	this.gerarNotas = gerarNotas;
	// Relabels the inherited save button for this window.
	getBtnGravar().setText(XorStringDecoderA.decode(""));
	setFormPanel(new DesmontagensView(listaDesmontagens));
	setRegraNegocio(DesmontagemRN.getInstance());
    }

    @Override
    protected void verificaGravar()
	    throws UnicoMensagemUsuarioException {

	List<Desmontagem> listaDesmontagens;
	// The table's data source is captured here once and reused by the lot and stock checks below.
	// Any row with a null or zero unit price triggers the branch.
	if ((listaDesmontagens = getFormPanel().getTableDesmontagens().getFonteDados()).stream().anyMatch(desmontagem ->
		Util.bigDecimalNullOrZero(desmontagem.getPrecoUnitario()))) {
	    // A single row without a price blocks saving. With several rows only an informational
	    // message appears and the checks go on: for three rows with one zero price, the user is
	    // told and validation continues.
	    if (listaDesmontagens.size() == 1) {
		throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")
			+ listaDesmontagens.get(0).getNomeProduto() + XorStringDecoderA.decode(""));
	    } else {
		MensagemSistema.showMensagemInformacao(
			XorStringDecoderA.decode(""),
			XorStringDecoderA.decode(""));
	    }
	}

	// Lot checks apply only when the system controls lots and the rule object says this row's
	// product uses them.
	if (LoteRN.getInstance().isSistemaControlaLote()) {
	    for (Desmontagem desmontagem : listaDesmontagens) {
		if (DesmontagemRN.getInstance().isUtilizaLote(Contexto.getInstance().getSessao(), desmontagem.getIdProduto())) {
		    // A lot-controlled row with no lots blocks saving, with the row's code in the message.
		    if (Util.listNullOrEmpty(desmontagem.getLotes())) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
				XorStringDecoderA.decode("") + desmontagem.getCodigo() + XorStringDecoderA.decode(""));
		    } else if (DesmontagemRN.getInstance().isQuantidadeLoteInvalida(desmontagem.getQuantidade(),
			    desmontagem.getLotes())) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
				XorStringDecoderA.decode("") + desmontagem.getCodigo()
					+ XorStringDecoderA.decode(""));
		    }
		}
	    }
	}

	boolean continua;
	// The stock validation has three outcomes. A question lets the user decide, an information
	// note shows and then continues, and a warning stops the save.
	try {
	    EstoqueNegativoRN.getInstance().validarEstoqueDesmontagens(Contexto.getInstance().getSessao(), listaDesmontagens);
	    continua = true;
	} catch (UnicoPerguntaUsuarioException e) {
	    // Index 0 is the Yes answer, so only Yes lets the save go on.
	    continua = JanelaMensagemComDetalhe.showMensagemPerguntaYesNo(
		    e.getMessage(), e.getDetalhe()) == 0;
	} catch (UnicoInformacaoUsuarioException e) {
	    continua = true;
	    JanelaMensagemComDetalhe.showMensagemInformacao(e.getMessage(), e.getDetalhe(),
		    e.getCodigoErro(), e.getIdentificadorMensagem());
	} catch (UnicoMensagemUsuarioException e) {
	    continua = false;
	    JanelaMensagemComDetalhe.showMensagemAtencao(e.getMessage(), e.getDetalhe(), false,
		    e.getCodigoErro(), e.getIdentificadorMensagem());
	}
	// The inherited checks run only after every check here has passed or been confirmed.
	if (continua) {
	    super.verificaGravar();
	}
    }

    @Override
    protected void grava(Sessao sessao)
	    throws UnicoMensagemUsuarioException {

	// Saves the rows currently in the table, not the list passed to the constructor.
	DesmontagemRN.getInstance().gravarDesmontagensGeradas(sessao,
		getFormPanel().getTableDesmontagens().getFonteDados(), gerarNotas);
    }

}
